// Stand-in for the QuickSDK host framework's LoginNotifier (the game's login result listener).
package com.quicksdk.notifier;

public interface LoginNotifier extends AccountNotifier {
}
