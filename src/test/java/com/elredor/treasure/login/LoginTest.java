/*
 * Drives LoginActivity under Robolectric against the server that TestUtil.startServer brings up.
 * The test asks for a code for a phone number and reads back the code BackendStub recorded for
 * that number. It then checks three things: the agreement checkbox gates login, a different code
 * is refused without storing a user, and the issued code stores userID and phonenumber in
 * SharedUtil and finishes the screen. A second test checks that OneKeyLoginActivity finishes at
 * once and starts LoginActivity instead.
 */
package com.elredor.treasure.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.elredor.treasure.R;
import com.elredor.treasure.TestUtil;
import com.elredor.treasure.stub.BackendStub;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.view.sonview.my.login.LoginActivity;
import com.elredor.treasure.view.sonview.my.login.OneKeyLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** SMS login against the stand-in server, and the one-key fallback. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void smsLoginWithTheIssuedCodeAndNotAWrongOne() throws Exception {
        TestUtil.startServer();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phonenumber)).setText("13812340001");
        activity.findViewById(R.id.getcode).performClick();
        // smsCode stays null until the server has handled the getcode request, so the code is read
        // only after this wait.
        TestUtil.waitFor(() -> BackendStub.smsCode("13812340001") != null);
        String issued = BackendStub.smsCode("13812340001");
        EditText code = activity.findViewById(R.id.code);

        code.setText(issued);
        activity.findViewById(R.id.sure).performClick();
        // The protocol checkbox is still unticked here, so even the issued code stops at the toast
        // asking the user to agree to the user agreement and privacy policy. This check must stay
        // before setChecked.
        assertEquals("请同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(R.id.protocol)).setChecked(true);

        // Picks a code that always differs from the issued one: if the server issued 0000 the
        // wrong code is 1111, otherwise it is 0000.
        code.setText(issued.equals("0000") ? "1111" : "0000");
        activity.findViewById(R.id.sure).performClick();
        TestUtil.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves no userID behind, so the session is written only on success.
        assertNull(SharedUtil.getString("userID"));

        code.setText(issued);
        activity.findViewById(R.id.sure).performClick();
        // Finishing is the sign that login succeeded; the stored values are checked only after it.
        TestUtil.waitFor(activity::isFinishing);
        assertNotNull(SharedUtil.getString("userID"));
        assertEquals("13812340001", SharedUtil.getString("phonenumber"));
    }

    @Test
    public void oneKeyLoginFallsBackToSmsLogin() {
        OneKeyLoginActivity activity = Robolectric.buildActivity(OneKeyLoginActivity.class).setup().get();
        // The one-key screen finishes during setup and hands over to LoginActivity, which is the
        // next activity it started.
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
