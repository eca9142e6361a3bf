/*
 * Decides whether to show the under-age protection notice at login or payment, and otherwise falls
 * back to the login ad. showUnderAgeNotice reads the user info and the underage settings from the
 * initial info, then picks the switch for the given page. showNotice shows the dialog if that
 * switch is on and either repeat display is allowed or this user has not seen it. Each showing
 * increments a per-user count in preferences, stored under a key that EncryptUtils builds from
 * uid, appid and a fixed suffix.
 */
package com.jalvaza.sdk.controller;

import android.app.Activity;
import android.content.Context;

import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.LewanConfigBean;
import com.jalvaza.sdk.bean.UnderAgeProtectNoticeState;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.presenter.RealNameDialogPresenter;
import com.jalvaza.sdk.enums.EntryType;
import com.jalvaza.sdk.mvp.view.login.UnderAgeProtectNoticeDialog;
import com.jalvaza.sdk.util.EncryptUtils;
import com.jalvaza.sdk.util.PreferenceUtils;

/**
 * 防沉迷玩家对话框管理器
 * <p/>
 * 用于控制防沉迷玩家对话框显示
 */

public class UnderAgeNoticeManager implements RealNameDialogPresenter {
    private static RealNameDialogPresenter instance;

    private UnderAgeNoticeManager() {

    }

    /**
     * Lazily creates the singleton on first call under a class lock.
     */
    public static RealNameDialogPresenter getInstance() {
        if (instance == null) {
            synchronized (UnderAgeNoticeManager.class) {
                if (instance == null) {
                    instance = new UnderAgeNoticeManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        // Clearing the static field makes the next getInstance build a fresh instance; the object
        // holds no other state.
        instance = null;
    }


    @Override
    public void showUnderAgeNotice(Activity activity, EntryType entryType) {
        // Nothing is shown, not even the ad, when the activity, user info, initial info or
        // underage state is missing, or for entry types other than these two.
        if (activity != null) {
            UserInfo userInfo = AccountManager.getInstance().getUserInfo();
            InitialInfo initialInfo = SdkInitManager.getInstance().getInitialInfo();
            UnderAgeProtectNoticeState state;
            if (initialInfo != null && userInfo != null) {
                state = initialInfo.getUnderage();
                if (entryType == EntryType.LoginPage) {
                    if (state != null) {
                        showNotice(activity, entryType, userInfo, state.getPopup_desc(), state.loginPageIsShowUnderAgeProtectNotice(), state.isRepeatShow());
                    }
                } else if (entryType == EntryType.PaymentCenter) {
                    if (state != null) {
                        showNotice(activity, entryType, userInfo, state.getPopup_desc(), state.paymentPageIsShowUnderAgeProtectNotice(), state.isRepeatShow());
                    }
                }
            }
        }
    }

    private void showNotice(Activity activity, EntryType entryType, UserInfo userInfo, String popupDesc, boolean isShow, boolean repeatShow) {
        if (userInfo != null) {
            if (isShow) {
                // With repeatShow false: count 0 shows the dialog and stores 1, and the next call
                // sees 1 and shows the login ad instead.
                if (repeatShow || getShownCount(activity, userInfo.getUid()) == 0) {
                    int shownCount = getShownCount(activity.getApplicationContext(), userInfo.getUid());
                    shownCount = shownCount + 1;
                    // The key is built from the same inputs as in getShownCount, so the stored
                    // count is the one read next time.
                    String key = buildCountKey(activity.getApplication(), userInfo.getUid());
                    PreferenceUtils.putInt(activity.getApplicationContext(), key, shownCount);
                    UnderAgeProtectNoticeDialog.newInstance(popupDesc, entryType).show(activity.getFragmentManager(), "UnderAgeProtectNoticeDialog");
                } else {
                    showAdvPopup(activity, entryType);
                }
            } else {
                showAdvPopup(activity, entryType);
            }
        }
    }

    private int getShownCount(Context context, String uid) {
        String key = buildCountKey(context, uid);
        return PreferenceUtils.getInt(context, key, 0);
    }

    private String buildCountKey(Context context, String uid) {
        // Returns null when SdkInitManager has no config.
        LewanConfigBean config = SdkInitManager.getInstance().getConfig();
        if (config != null) {
            return EncryptUtils.encrypt(uid + config.getAppid() + "UnderAgeProtectNotice");
        }
        return null;
    }

    private void showAdvPopup(Activity activity, EntryType entryType) {
        // Only the login page has a fallback ad; at payment the fallback shows nothing.
        if (activity != null && entryType == EntryType.LoginPage) {
            AdManager.getInstance().showLoginAd(activity);
        }
    }
}
