// Stand-in for the QuickSDK host framework's SwitchAccountNotifier (the game's account-switch result listener).
package com.quicksdk.notifier;

public interface SwitchAccountNotifier extends AccountNotifier {
}
