package com.elredor.treasure;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.elredor.treasure.stub.StubServer;
import com.elredor.treasure.utils.HostUtil;
import com.elredor.treasure.utils.SharedUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the stand-in server and the host setting, and waiting on the main looper. */
public class TestUtil {

    /** Starts the stand-in server and points the app at it, over WiFi. */
    public static String startServer() throws Exception {
        String base = StubServer.start();
        // Cleared on every start so FileProvider resolves paths for this test's application.
        clearFileProviderCache();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected WiFi network lets the app's network checks pass.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Each test has a new application, so preferences are bound again before the host is
        // written.
        SharedUtil.init(RuntimeEnvironment.getApplication());
        SharedUtil.putString(HostUtil.HOST, base);
        return base;
    }

    /** FileProvider keeps the first test's folders in a static cache; each Robolectric test has new ones. */
    public static void clearFileProviderCache() throws Exception {
        // Reads a private field by name; a rename in androidx makes this throw
        // NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, since background threads run outside the looper's
        // clock.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling before each check lets the condition see results already posted to the main
            // thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 20 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
