package com.jalvaza.sdk.callback;

/**
 * Like StringResultCallback, but failures arrive through onError.
 */
public interface StringErrorCallback {
    void onSuccess(String result);

    void onError(int code, String msg);
}
