package com.jalvaza.sdk.bean.pay;

import java.util.Map;

/**
 * 支付宝支付结果: reads the map PayTask.payV2 returns. resultStatus "9000" = paid, "8000" =
 * being processed, anything else = failed; result is the signed result string and memo the
 * description.
 */
public class AliPayResult {

    private String resultStatus;
    private String result;
    private String memo;

    /**
     * A key missing from the map leaves its field null.
     */
    public AliPayResult(Map<String, String> rawResult) {
        // Compared as a string, so "9000" and "8000", not numbers.
        this.resultStatus = rawResult.get("resultStatus");
        this.result = rawResult.get("result");
        this.memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
