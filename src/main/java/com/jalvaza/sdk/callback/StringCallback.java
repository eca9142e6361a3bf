/*
 * Passes one string result, with no separate error path.
 */
package com.jalvaza.sdk.callback;

public interface StringCallback {
    void onResult(String result);
}
