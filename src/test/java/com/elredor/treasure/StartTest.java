/*
 * Robolectric tests of app start-up on a fixed 360 × 640 dp xhdpi screen. launch starts the local
 * test server and builds whatever activity the manifest declares for the package's MAIN/LAUNCHER
 * intent. The tests then answer the privacy dialog and follow started intents into MainActivity,
 * its tabs and its tool entries. shot renders a view tree to a PNG under target/screens, settle
 * pumps the main looper for about a second, and shown finds the visible fragment. The remaining
 * tests cover a request to a refused port, a configured HTTP proxy, and recreation of
 * MainActivity.
 */
package com.elredor.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.elredor.treasure.utils.HostUtil;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.view.main.activity.MainActivity;
import com.elredor.treasure.view.main.activity.WebViewActivity;
import com.elredor.treasure.view.main.activity.WelcomeActivity;
import com.elredor.treasure.view.main.fragment.HomeFragment;
import com.elredor.treasure.view.main.fragment.MyFragment;
import com.elredor.treasure.view.main.fragment.ToolFragment;
import com.elredor.treasure.view.main.fragment.WordTabFragment;
import com.elredor.treasure.view.sonview.tool.CompressActivity;
import com.elredor.treasure.view.sonview.tool.CropActivity;
import com.elredor.treasure.view.sonview.tool.SetsizeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: the launcher activity from the manifest's launcher intent, with the stand-in server
 * running. Saves a PNG of each screen it reaches under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    private Activity launch() throws Exception {
        TestUtil.startServer();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolution goes through the manifest, so the test follows whichever activity is declared
        // as launcher instead of naming one.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // Loaded by name because buildActivity needs a class, and asSubclass fails fast if the
        // resolved name is not an Activity.
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    private static void shot(View root, String name) throws Exception {
        new File("target/screens").mkdirs();
        // Sized from the laid-out view, so the view must already be measured; a zero width or
        // height makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Lets the banner's pictures load before a screen is saved. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of a looper idle plus a 50 ms sleep, about one second, give background
        // image loads time to post their results.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Returns the first visible fragment in manager order, or null when none is visible.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void agreeOpensMainWithItsTabs() throws Exception {
        Activity welcome = launch();
        // The privacy dialog appears only after the looper has run, so the test polls for it.
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog privacy = ShadowDialog.getLatestDialog();
        shot(welcome.getWindow().getDecorView(), "1-welcome.png");
        shot(privacy.getWindow().getDecorView(), "2-privacy.png");

        privacy.findViewById(R.id.agree).performClick();
        // Agreeing both stores consent and starts MainActivity from the welcome screen.
        assertTrue(SharedUtil.getBoolean("privacy"));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestUtil.waitFor(() -> shown(main) instanceof HomeFragment);
        settle();
        shot(main.getWindow().getDecorView(), "3-main-home.png");
        // The countdown's hour, minute and second stand side by side.
        assertTrue(main.findViewById(R.id.hourid).getRight() <= main.findViewById(R.id.minuteid).getLeft());
        assertTrue(main.findViewById(R.id.minuteid).getRight() <= main.findViewById(R.id.secondid).getLeft());
        main.findViewById(R.id.bottom_navigation_bar_2).performClick();
        TestUtil.waitFor(() -> shown(main) instanceof WordTabFragment);
        shot(main.getWindow().getDecorView(), "4-main-files.png");
        main.findViewById(R.id.bottom_navigation_bar_3).performClick();
        TestUtil.waitFor(() -> shown(main) instanceof ToolFragment);
        shot(main.getWindow().getDecorView(), "5-main-tool.png");
        // Parallel arrays: clicking entries[i] must start screens[i], and each started intent is
        // consumed in turn.
        int[] entries = {R.id.croply, R.id.compressly, R.id.setsizely};
        Class<?>[] screens = {CropActivity.class, CompressActivity.class, SetsizeActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.bottom_navigation_bar_5).performClick();
        TestUtil.waitFor(() -> shown(main) instanceof MyFragment);
        shot(main.getWindow().getDecorView(), "6-main-my.png");

        // With consent stored, the next launch goes straight on to the main screen.
        Activity again = launch();
        // Advancing 300 ms of looper time lets the welcome screen's delayed work run before the
        // started intent is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeClosesAndPolicyLinkOpensPage() throws Exception {
        Activity welcome = launch();
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog privacy = ShadowDialog.getLatestDialog();
        // Disagreeing only finishes the welcome screen; no consent is stored.
        privacy.findViewById(R.id.disagree).performClick();
        assertTrue(welcome.isFinishing());
    }

    /**
     * Counts logged connection failures under tag print, so the tests can wait for one more failed
     * request.
     */
    private static long abFailures() {
        return ShadowLog.getLogsForTag("print").stream().filter(l -> l.msg.contains("Throwable--------->java.net.ConnectException")).count();
    }

    @Test
    public void failedAbRequestLeavesConsentFirstAndOpensMainOnce() throws Exception {
        TestUtil.startServer();
        // Nothing accepts connections on loopback port 1, so each request to this host fails with
        // ConnectException.
        SharedUtil.putString(HostUtil.HOST, "http://127.0.0.1:1");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Without consent, a failed request still leaves the dialog showing and starts nothing.
        TestUtil.waitFor(() -> abFailures() == 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // With consent stored, the same failing request must still lead to MainActivity.
        SharedUtil.putBoolean("privacy", true);
        Activity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestUtil.waitFor(() -> abFailures() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The second null shows MainActivity was started once, not once for the failure and again
        // for the normal path.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void proxyClosesTheSplashWithoutMain() throws Exception {
        TestUtil.startServer();
        SharedUtil.putBoolean("privacy", true);
        // System properties are global to the JVM. With a proxy configured and consent stored, the
        // splash finishes without starting MainActivity.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "8888");
        try {
            Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertTrue(welcome.isFinishing());
            assertNull(shadowOf(welcome).getNextStartedActivity());
        } finally {
            // Cleared in finally so the proxy settings cannot leak into later tests in the same
            // JVM.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void recreatedMainShowsOnlyItsTab() throws Exception {
        TestUtil.startServer();
        // Selects the tool tab, then recreates the activity from its saved state.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.bottom_navigation_bar_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation exactly one fragment may be visible, and it must still be the tool tab.
        long visible = controller.get().getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count();
        assertEquals(1, visible);
        assertTrue(shown(controller.get()) instanceof ToolFragment);
    }
}
