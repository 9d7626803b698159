/*
 * Exercises MembersActivity: price loading and per-method prices, orders that end unpaid, an order
 * forced to succeed through PayTask's test status, and the member button for a signed-out user.
 * Each signed-in test first calls MyTabTest.signIn with its own phone number. It then opens the
 * screen and waits until the price text no longer holds the placeholder dashes. After a purchase
 * attempt, refreshUserInfo fetches the user again, so SharedUtil's member flag reflects the server
 * before AppUtils.checkLoginAndMember reads it.
 */
package com.elredor.treasure.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elredor.treasure.R;
import com.elredor.treasure.TestUtil;
import com.elredor.treasure.stub.BackendStub;
import com.elredor.treasure.utils.AppUtils;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.view.main.activity.MainActivity;
import com.elredor.treasure.view.sonview.home.pidscan.PidScanActivity;
import com.elredor.treasure.view.sonview.my.MembersActivity;
import com.elredor.treasure.view.sonview.my.login.OneKeyLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Membership purchase against the stand-in server and the billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {

    /**
     * Casts the view to TextView, so the id must name a TextView or the cast throws.
     */
    private static String text(MembersActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static MembersActivity openWithPrices() {
        MembersActivity activity = Robolectric.buildActivity(MembersActivity.class).setup().get();
        // pricetext1 shows a placeholder containing "--" until the prices arrive. Waiting on it
        // keeps later assertions and pay taps from seeing the unloaded screen.
        TestUtil.waitFor(() -> !text(activity, R.id.pricetext1).contains("--"));
        return activity;
    }

    /** Taps the pay button; OnMultiClickListener ignores a tap within 1 s of the last one. */
    private static void pay(MembersActivity activity) throws InterruptedException {
        // 1100 ms is just past the 1 s window, so each call counts as a fresh tap even when two
        // pay calls follow each other.
        Thread.sleep(1100);
        activity.findViewById(R.id.gotopayment).performClick();
    }

    /** Fetches the user info the way every login does. */
    private static void refreshUserInfo() {
        // A one-element array lets the callback lambda set a flag that the wait can read, because
        // locals captured by a lambda must be effectively final.
        boolean[] done = new boolean[1];
        MainActivity.getUserInfo("39", () -> done[0] = true);
        TestUtil.waitFor(() -> done[0]);
    }

    @Test
    public void pricesLoadAndShowForEachPayMethod() throws Exception {
        MyTabTest.signIn("13812340011");
        // The controller stops at start, before resume, so the pay-method tap can be checked
        // before the prices are shown. At that point the tap gives the payment-system-fault toast.
        ActivityController<MembersActivity> controller = Robolectric.buildActivity(MembersActivity.class).create().start();
        MembersActivity activity = controller.get();
        activity.findViewById(R.id.playzfb).performClick();
        assertEquals("支付系统故障", ShadowToast.getTextOfLatestToast());

        controller.resume().visible();
        TestUtil.waitFor(() -> !text(activity, R.id.pricetext1).contains("--"));
        // Once loaded, with Alipay selected, slot 1 shows 18 and slot 3 shows 98, and the original
        // price 38 appears beside slot 1.
        assertEquals("￥18", text(activity, R.id.pricetext1));
        assertEquals("￥98", text(activity, R.id.pricetext3));
        assertEquals("全部功能畅用30天", text(activity, R.id.txtvtitle1));
        assertEquals("原价38", text(activity, R.id.pricedatetext1));
        // ell_product holds 24 child views once the product list is filled.
        assertEquals(24, ((ViewGroup) activity.findViewById(R.id.ell_product)).getChildCount());
        // Switching to WeChat changes slot 1 to 19 and switching back restores 18, so each method
        // shows its own price.
        activity.findViewById(R.id.playwx).performClick();
        assertEquals("￥19", text(activity, R.id.pricetext1));
        activity.findViewById(R.id.playzfb).performClick();
        assertEquals("￥18", text(activity, R.id.pricetext1));

        // Back is sent through onKeyDown, which shows a dialog instead of leaving; only that
        // dialog's close button finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ordersEndUnpaidWithNoMemberState() throws Exception {
        MyTabTest.signIn("13812340012");
        MembersActivity activity = openWithPrices();
        pay(activity);
        // The failed Alipay order is seen only through a log line with tag print that contains the
        // pay-failed text, and the screen stays open.
        TestUtil.waitFor(() -> ShadowLog.getLogsForTag("print").stream().anyMatch(l -> l.msg.contains("支付失败")));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.playwx).performClick();
        pay(activity);
        // The WeChat order stops at the toast saying the WeChat client is not installed.
        TestUtil.waitFor(() -> "您还未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));

        // Neither attempt was paid, so the refreshed member flag is false and the login-and-member
        // check refuses.
        refreshUserInfo();
        assertFalse(SharedUtil.getBoolean("member"));
        assertFalse(AppUtils.checkLoginAndMember(activity));
    }

    @Test
    public void aPaidOrderMakesTheUserAMember() throws Exception {
        String token = MyTabTest.signIn("13812340013");
        MembersActivity activity = openWithPrices();
        // The result status is set before the tap and cleared in finally, so a failing assertion
        // cannot leave the forced status in place for later code.
        PayTask.setTestResultStatus("9000");
        try {
            pay(activity);
            TestUtil.waitFor(activity::isFinishing);
        } finally {
            PayTask.setTestResultStatus(null);
        }
        // A paid order shows the membership-opened toast and closes the screen.
        assertEquals("会员开通成功", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendStub.markPaid(token));

        refreshUserInfo();
        assertTrue(SharedUtil.getBoolean("member"));
        assertTrue(AppUtils.checkLoginAndMember(activity));

        // Past the gate, a home tile asks for storage; the grant opens its screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tile asks for a permission first instead of opening its screen at once.
        main.findViewById(R.id.lly_pid_scan).performClick();
        // The test grants every requested permission in the shadow application and then replays
        // the result callback by hand, because Robolectric does not call it.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every
        // entry reads as granted.
        int[] granted = new int[request.requestedPermissions.length];
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertEquals(PidScanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedOutTheMemberButtonSendsToLogin() throws Exception {
        // Only the server is started; no user is signed in, so no userID is stored.
        TestUtil.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bottom_navigation_bar_5).performClick();
        // Idling the main looper runs the work queued by the tab switch, so the My tab's views
        // exist before imgv_open_privilege is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.imgv_open_privilege).performClick();
        // Signed out, the member button opens OneKeyLoginActivity, which LoginTest shows hands
        // over to LoginActivity.
        assertEquals(OneKeyLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
