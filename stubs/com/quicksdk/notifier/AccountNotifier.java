// Stand-in for the QuickSDK host framework's common supertype of the login and switch-account notifiers.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

/**
 * What a login and an account switch report; Connect.login verifies either one and answers
 * through this type.
 */
public interface AccountNotifier {

    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
