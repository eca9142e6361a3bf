package com.jalvaza.sdk.callback;

/**
 * Success carries one string; failures arrive through onError2 with a numeric code.
 */
public interface StringResultCallback {
    void onSuccess(String result);

    void onError2(int code, String msg);
}
