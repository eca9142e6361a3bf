package com.jalvaza.sdk.callback;

/**
 * Success carries one string; failures arrive through onResultError with a numeric code.
 */
public interface StringResultCallback {
    void onSuccess(String result);

    void onResultError(int code, String msg);
}
