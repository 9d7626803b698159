/*
 * Tests the My tab and the screens it opens for a signed-in user: profile display, the update
 * check and download, feedback and logout. signIn is also used by MembersTest. It signs a phone in
 * with two Getmtdate calls in order, first sendCode and then codeRegister with the code
 * BackendStub recorded, and stores the returned token as userID. openMyTab builds MainActivity,
 * switches to the fifth bottom tab and waits until MyFragment shows the phone. The update tests
 * raise the server's version with BackendStub.setVersion and put it back to 0 in finally, so later
 * tests meet the ordinary version again.
 */
package com.elredor.treasure.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elredor.treasure.R;
import com.elredor.treasure.TestUtil;
import com.elredor.treasure.entity.Loginentity;
import com.elredor.treasure.stub.BackendStub;
import com.elredor.treasure.utils.Getmtdate;
import com.elredor.treasure.utils.HostUtil;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.view.main.activity.MainActivity;
import com.elredor.treasure.view.sonview.my.FeedbackActivity;
import com.elredor.treasure.view.sonview.my.SetcentreActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The My tab of a signed-in user: profile, update check, feedback and logout. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    /** Signs a phone in at the stand-in server the way LoginActivity does; stores and returns the token. */
    public static String signIn(String phone) throws Exception {
        TestUtil.startServer();
        // Replies are kept in arrival order. The two waits count them, so codeRegister is sent
        // only after sendCode has answered and the code exists.
        List<String> replies = new ArrayList<>();
        Getmtdate.OndateListener listener = new Getmtdate.OndateListener() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                // Any error reported to the listener is rethrown as an assertion failure instead
                // of being ignored.
                throw new AssertionError(e);
            }

            public void onNext(String s) {
                replies.add(s);
            }
        };
        // The body is built by string concatenation, so phone must contain nothing that needs JSON
        // escaping; the digit strings used here contain none.
        Getmtdate.getmktdate("/Publicapi/User/sendCode", "{\"joinType\":\"39\",\"phone\":\"" + phone + "\"}", listener);
        TestUtil.waitFor(() -> replies.size() == 1);
        // codeRegister takes the code that smsCode returns for the same phone, which is set once
        // the sendCode reply has arrived.
        Getmtdate.getmktdate("/Publicapi/User/codeRegister",
                "{\"joinType\":\"39\",\"phone\":\"" + phone + "\",\"codeNum\":\"" + BackendStub.smsCode(phone) + "\"}", listener);
        TestUtil.waitFor(() -> replies.size() == 2);
        // The second reply is parsed as Loginentity, and its userToken becomes the stored session.
        // A reply without info would throw a NullPointerException here.
        String token = new Gson().fromJson(replies.get(1), Loginentity.class).getInfo().getUserToken();
        SharedUtil.putString("userID", token);
        return token;
    }

    /**
     * Set by openMyTab and read by tests that follow the tab's taps to the activities it starts;
     * tests that never call openMyTab leave it null.
     */
    private ActivityController<MainActivity> main;

    /** Signs in, opens the My tab and waits for the tab's own user reply and the phone; returns the tab's view. */
    private View openMyTab(String phone) throws Exception {
        signIn(phone);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.bottom_navigation_bar_5).performClick();
        // Runs the queued fragment switch so MyFragment has its view before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // MyFragment is found by its class name, which serves as its tag; a different tag would
        // make getView throw a NullPointerException.
        View tab = main.get().getSupportFragmentManager().findFragmentByTag(
                "com.elredor.treasure.view.main.fragment.MyFragment").getView();
        TextView shown = tab.findViewById(R.id.myphone);
        View reply = tab.findViewById(R.id.myphonely);
        TestUtil.waitFor(() -> reply.getVisibility() == View.VISIBLE && phone.equals(shown.getText().toString()));
        return tab;
    }

    @Test
    public void myTabShowsTheSignedInUserAndChecksForUpdates() throws Exception {
        View tab = openMyTab("13812340002");
        // A phone account's nickname holds 普通用户 until WeChat is bound: the avatar asks for WeChat.
        assertEquals("点击获取微信头像", ((TextView) tab.findViewById(R.id.mynametext)).getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.nologin).getVisibility());
        // Tapping the avatar tries WeChat; with no WeChat installed it shows the not-installed
        // toast.
        tab.findViewById(R.id.imagemyheard).performClick();
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());

        // rl2 runs the update check. With the server's version at 0 the reply is the
        // already-latest toast.
        tab.findViewById(R.id.rl2).performClick();
        TestUtil.waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // Version 999 with a note makes the next check find an update and show a dialog carrying
        // that note.
        BackendStub.setVersion("999", "修复了一些问题");
        try {
            tab.findViewById(R.id.rl2).performClick();
            TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.versiontext)).getText().toString());
            // Confirming closes the dialog and starts the download, which is announced by the
            // downloading toast.
            dialog.findViewById(R.id.confirm).performClick();
            assertFalse(dialog.isShowing());
            assertEquals("正在下载", ShadowToast.getTextOfLatestToast());
        } finally {
            BackendStub.setVersion("0", "");
        }
    }

    @Test
    public void mainScreenUpdateDownloadsTheApkAndStartsItsInstall() throws Exception {
        // Here the update check runs by itself when MainActivity is built, without opening the My
        // tab.
        signIn("13812340009");
        BackendStub.setVersion("999", "修复了一些问题");
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
            // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity
            // below returns the same ACTION_VIEW install intent.
            TestUtil.waitFor(() -> {
                Intent next = shadowOf(activity).peekNextStartedActivity();
                return next != null && Intent.ACTION_VIEW.equals(next.getAction());
            });
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The apk is handed over through the app's FileProvider authority, and the downloaded
            // treasureBox.apk in the external cache must be non-empty.
            assertEquals("com.elredor.treasure.provider", install.getData().getAuthority());
            assertTrue(new java.io.File(activity.getExternalCacheDir(), "treasureBox.apk").length() > 0);
        } finally {
            BackendStub.setVersion("0", "");
        }
    }

    @Test
    public void mainScreenResumedAgainKeepsOneUpdateDialog() throws Exception {
        signIn("13812342901");
        BackendStub.setVersion("999", "修复了一些问题");
        try {
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            // getShownDialogs lists every dialog shown so far, including closed ones. Pause and
            // resume run the check again and show a second dialog, and the filter then requires
            // exactly one of the two to be still open.
            TestUtil.waitFor(() -> ShadowDialog.getShownDialogs().size() == 1);
            screen.pause().resume();
            TestUtil.waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
            assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        } finally {
            BackendStub.setVersion("0", "");
        }
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        View tab = openMyTab("13812340003");
        tab.findViewById(R.id.rl5).performClick();
        // The feedback row's intent is built into a new controller, because Robolectric records
        // started activities but does not launch them.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();

        // Submitting with the edit left empty is refused with the toast asking for feedback text.
        feedback.findViewById(R.id.submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.feedbackedit)).setText("希望增加更多证件照尺寸");
        feedback.findViewById(R.id.submit).performClick();
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The agree button of the dialog shown after a successful submit closes FeedbackActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void logoutClearsTheSessionOnly() throws Exception {
        View tab = openMyTab("13812340004");
        // privacy is set to true first, so the test can show that logout leaves it untouched.
        SharedUtil.putBoolean("privacy", true);
        tab.findViewById(R.id.rl7).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // MainActivity is paused while settings are in front, so the later resume can refresh the
        // tab.
        main.pause();
        SetcentreActivity settings = Robolectric.buildActivity(SetcentreActivity.class, next).setup().get();

        // Logout finishes the settings screen and clears userID, phonenumber and member, but keeps
        // privacy and the stored host.
        settings.findViewById(R.id.logout).performClick();
        assertTrue(settings.isFinishing());
        assertNull(SharedUtil.getString("userID"));
        assertNull(SharedUtil.getString("phonenumber"));
        assertFalse(SharedUtil.getBoolean("member"));
        assertTrue(SharedUtil.getBoolean("privacy"));
        assertNotNull(SharedUtil.getString(HostUtil.HOST));

        // Resuming and idling refreshes the tab: nologin shows and the phone row hides.
        main.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.nologin).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.myphonely).getVisibility());
    }
}
