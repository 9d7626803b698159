// Plain stand-in for the JVerification one-key login SDK (not served by any registry).
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T result);
}
