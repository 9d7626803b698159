package com.elredor.treasure.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.elredor.treasure.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens whose names were given to destoryActivity, so finishAll can close them
 * together (e.g. the GIF maker once its GIF is saved).
 */
public class DestroyActivityUtil {

    /**
     * These are simple class names, so classes with the same simple name in different packages all
     * match.
     */
    private static List<String> names = new ArrayList<>();
    private static List<Activity> activities = new ArrayList<>();
    private static Application application;

    private static Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Collected on start rather than on create, so the screen that registers in its
            // onCreate is still caught by its own onStart. The contains check stops a restarted
            // screen from being added twice.
            if (names.contains(activity.getClass().getSimpleName()) && !activities.contains(activity)) {
                activities.add(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Destroyed screens are dropped so that the list holds no dead activities.
            activities.remove(activity);
        }
    };

    /**
     * Marks the screens of this name, from the one calling it in its onCreate on, as screens
     * finishAll closes.
     */
    public static void destoryActivity(String name) {
        if (!names.contains(name)) {
            names.add(name);
        }
        // The context must be the Application; anything else makes this cast throw.
        Application app = (Application) AppContext.getContext();
        // The callbacks are registered once per Application. If the Application changes, they move
        // to the new one and screens collected under the old one are cleared.
        if (app != application) {
            if (application != null) {
                application.unregisterActivityLifecycleCallbacks(callbacks);
            }
            application = app;
            activities.clear();
            app.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    public static void finishAll() {
        // Iterates over a copy, so changes to the list during the loop cannot throw
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // The names stay registered, so later screens with those names are still collected.
        activities.clear();
    }
}
