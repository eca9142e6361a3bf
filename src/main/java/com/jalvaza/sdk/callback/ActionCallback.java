/*
 * Callback with one no-argument method, carrying no result or error.
 */
package com.jalvaza.sdk.callback;

public interface ActionCallback {
	void onAction();
}
