// Stand-in for the Alipay SDK's PayTask (billing): it answers unpaid unless a test says otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * No payment is made. payV2 answers resultStatus "6001" (the user cancelled) unless a test has
 * called setTestResultStatus.
 */
public class PayTask {

    private static final String CANCELLED = "6001";

    private static volatile String testResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * For tests only: the resultStatus later payV2 calls answer, e.g. "9000" (paid) or "8000"
     * (processing); null goes back to "6001".
     */
    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /**
     * Returns a mutable map with "resultStatus", "memo" and "result", as Alipay does.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // orderInfo and showLoading are ignored here, and no payment runs; Alipay's payV2 carries
        // out the payment orderInfo describes.
        String status = testResultStatus;
        if (status == null) {
            status = CANCELLED;
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("memo", CANCELLED.equals(status) ? "用户中途取消" : "");
        result.put("result", "");
        return result;
    }
}
