// Plain stand-in for the JVerification one-key login SDK (not served by any registry): there is no
// carrier here, so verification is never available; loginAuth reports a failure and the app falls
// back to SMS login.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.util.Log;

public class JVerificationInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context, RequestCallback<String> callback) {
        callback.onResult(8000, "init success");
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener,
                                 AuthPageEventListener eventListener) {
        Log.d("print", "JVerificationInterface.loginAuth: verification not available");
        // The event listener is never called, as no auth page opens here.
        listener.onResult(6001, "fetch loginToken failed", "");
    }

    public static void dismissLoginAuthActivity() {
    }
}
