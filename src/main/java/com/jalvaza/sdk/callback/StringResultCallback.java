package com.jalvaza.sdk.callback;

/**
 * Success carries one string; failures arrive through onError with a numeric code.
 */
public interface StringResultCallback {
    void onSuccess(String result);

    void onError(int code, String msg);
}
