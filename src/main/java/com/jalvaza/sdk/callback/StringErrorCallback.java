package com.jalvaza.sdk.callback;

/**
 * Same shape as StringResultCallback, kept as a separate type.
 */
public interface StringErrorCallback {
    void onSuccess(String result);

    void onError(int code, String msg);
}
