// Stand-in for the QuickSDK host framework's Connect (the host's login verification).
package com.quicksdk.net;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.AccountNotifier;

/**
 * The real host checks a channel login with its own server before telling the game. This stand-in
 * has no such server: it hands the user straight to the notifier.
 */
public class Connect {

    private static final String TAG = "QuickSDK.Connect";

    private static final Connect INSTANCE = new Connect();

    private Connect() {
    }

    public static Connect getInstance() {
        return INSTANCE;
    }

    /**
     * Reports userInfo to notifier.onSuccess; with no notifier registered nothing is reported.
     */
    public void login(Activity activity, UserInfo userInfo, AccountNotifier notifier) {
        Log.d(TAG, "login uid=" + userInfo.getUID());
        if (notifier != null) {
            notifier.onSuccess(userInfo);
        }
    }
}
