/*
 * Static wrapper around a single private SharedPreferences file named "config". init must run
 * before any other method, because the preferences object and its one shared editor are static
 * fields that start out null. Each put writes one value through that editor and commits it. Each
 * get returns a fixed default when the key is absent.
 */
package com.elredor.treasure.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class SharedUtil {

    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

    public static void init(@NonNull Context context) {
        sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public static void putString(String key, String value) {
        editor.putString(key, value);
        // commit() writes synchronously on the calling thread and blocks until the write finishes.
        editor.commit();
    }

    public static String getString(String key) {
        String result = sharedPreferences.getString(key, null);
        return result;
    }

    public static void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(String key) {
        // A missing key returns -1, so a stored -1 cannot be told apart from an absent key;
        // getLong behaves the same way.
        int result = sharedPreferences.getInt(key, -1);
        return result;
    }

    public static void putLong(String key, Long value) {
        // putLong takes a primitive long, so passing a null Long throws NullPointerException on
        // unboxing.
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLong(String key) {
        long result = sharedPreferences.getLong(key, -1);
        return result;
    }

    public static void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(String key) {
        // An absent key reads as false, the same as a stored false.
        boolean result = sharedPreferences.getBoolean(key, false);
        return result;
    }

    public static void clear() {
        editor.clear().commit();
    }
}
