package com.elredor.treasure.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.elredor.treasure.R;
import com.elredor.treasure.TestUtil;
import com.elredor.treasure.entity.Loginentity;
import com.elredor.treasure.stub.BackendStub;
import com.elredor.treasure.utils.Getmtdate;
import com.elredor.treasure.utils.HostUtil;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.view.sonview.my.FeedbackActivity;
import com.elredor.treasure.view.sonview.my.SetcentreActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The My tab's screens for a signed-in user: feedback and logout. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    /** Signs a phone in at the stand-in server the way LoginActivity does; stores and returns the token. */
    static String signIn(String phone) throws Exception {
        TestUtil.startServer();
        List<String> replies = new ArrayList<>();
        Getmtdate.OndateListener listener = new Getmtdate.OndateListener() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            public void onNext(String s) {
                replies.add(s);
            }
        };
        Getmtdate.getmktdate("/Publicapi/User/sendCode", "{\"joinType\":\"39\",\"phone\":\"" + phone + "\"}", listener);
        TestUtil.waitFor(() -> replies.size() == 1);
        Getmtdate.getmktdate("/Publicapi/User/codeRegister",
                "{\"joinType\":\"39\",\"phone\":\"" + phone + "\",\"codeNum\":\"" + BackendStub.smsCode(phone) + "\"}", listener);
        TestUtil.waitFor(() -> replies.size() == 2);
        String token = new Gson().fromJson(replies.get(1), Loginentity.class).getInfo().getUserToken();
        SharedUtil.putString("userID", token);
        return token;
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        signIn("13812340003");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        feedback.findViewById(R.id.submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.feedbackedit)).setText("希望增加更多证件照尺寸");
        feedback.findViewById(R.id.submit).performClick();
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void logoutClearsTheSessionOnly() throws Exception {
        signIn("13812340004");
        SharedUtil.putString("phonenumber", "13812340004");
        SharedUtil.putBoolean("member", true);
        SharedUtil.putBoolean("privacy", true);
        SetcentreActivity settings = Robolectric.buildActivity(SetcentreActivity.class).setup().get();

        settings.findViewById(R.id.logout).performClick();
        assertTrue(settings.isFinishing());
        assertNull(SharedUtil.getString("userID"));
        assertNull(SharedUtil.getString("phonenumber"));
        assertFalse(SharedUtil.getBoolean("member"));
        assertTrue(SharedUtil.getBoolean("privacy"));
        assertNotNull(SharedUtil.getString(HostUtil.HOST));
    }
}
