// Stand-in for the QuickSDK host framework's ExitNotifier (the game's exit result listener).
package com.quicksdk.notifier;

/**
 * onSuccess means the player chose to quit, so the game should close.
 */
public interface ExitNotifier {

    void onSuccess();

    void onFailed(String message, String trace);
}
