// Plain stand-in for the JVerification one-key login SDK (not served by any registry).
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
