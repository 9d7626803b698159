// Plain stand-in for the Alipay SDK (not served by any registry): payV2 answers unpaid
// (resultStatus "6001", user cancelled). Only a test's own call to setTestResultStatus changes that.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String testResultStatus;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the resultStatus payV2 answers from now on (e.g. "9000"); null for unpaid.
     */
    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /**
     * Answers at once; the real payV2 blocks until Alipay returns.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Log.d("print", "PayTask.payV2 stand-in");
        Map<String, String> result = new HashMap<>();
        String status = testResultStatus;
        result.put("resultStatus", status != null ? status : "6001");
        result.put("result", "");
        result.put("memo", status != null ? "" : "用户取消");
        return result;
    }
}
