/*
 * Passes three strings in one call, as calculateRebate does with its results.
 */
package com.jalvaza.sdk.callback;

public interface ThreeStringCallback {
    void onResult(String first, String second, String third);
}
