// Plain stand-in for the JVerification one-key login SDK (not served by any registry).
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
