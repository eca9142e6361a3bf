/*
 * Completion callback whose onDone carries neither a result nor an error.
 */
package com.jalvaza.sdk.callback;

/**
 * 简单回调
 */
public interface SimpleCallback {
    void onDone();
}
