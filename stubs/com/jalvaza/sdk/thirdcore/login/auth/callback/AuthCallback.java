// Stand-in for the SDK's own thirdcore.login.auth.callback.AuthCallback.
package com.jalvaza.sdk.thirdcore.login.auth.callback;

/**
 * Marker for an object that handles an auth request's answer; callers only hold fields of it.
 */
public interface AuthCallback {
}
