/*
 * Decides when the real-name authentication dialog is shown: at the login and pay-center entry
 * points from the init config, and again through a one-hour delayed check that startAuth schedules
 * on an inner Handler. A per-user display count is kept in preferences under an encrypted key
 * built from uid and appid, so non-repeating configs show the dialog only once. Whenever the
 * dialog is not shown, control moves on to the under-age notice for the same entry type. The
 * singleton, handler, fired flag and callback are shared state, and onDestroy resets all of them.
 */
package com.jalvaza.sdk.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.LewanConfigBean;
import com.jalvaza.sdk.bean.RealnameAuthenticationState;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.enums.EntryType;
import com.jalvaza.sdk.mvp.view.usercenter.UserAuthenticationDialog;
import com.jalvaza.sdk.presenter.RealNameAuthPresenter;
import com.jalvaza.sdk.publics.callback.IRealNameAuthenticationCallback;
import com.jalvaza.sdk.util.AppUtils;
import com.jalvaza.sdk.util.EncryptUtils;
import com.jalvaza.sdk.util.PreferenceUtils;

import java.lang.ref.WeakReference;

/**
 * 实名认证管理器
 */
public class RealNameAuthManager implements RealNameAuthPresenter {
    /**
     * The only message the handler acts on; any other what value is ignored.
     */
    private static final int MSG_ONE_HOUR_CHECK = 0;

    /**
     * onDestroy sets this back to null, so the next getInstance builds a new manager with fresh
     * state.
     */
    private static RealNameAuthPresenter instance;

    private boolean hourCheckFired = false;

    /**
     * Created lazily by showAuth or startAuth with the no-argument Handler constructor, so it
     * binds to the calling thread's Looper and its delayed check runs on that thread.
     */
    private CountdownHandler handler;

    private IRealNameAuthenticationCallback callback;

    private RealNameAuthManager() {}

    /**
     * 获取单例对象
     */
    public static RealNameAuthPresenter getInstance() {
        if (instance == null) {
            synchronized (RealNameAuthManager.class) {
                if (instance == null) {
                    instance = new RealNameAuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * 一些参数的释放和置空操作
     */
    @Override
    public void onDestroy(){
        // The pending message is removed before the handler reference is dropped; otherwise the
        // queued hour check would still run later.
        cancelHourCheck();
        handler = null;
        instance = null;
        hourCheckFired = false;
        callback = null;
    }

    @Override
    public void setCallback(IRealNameAuthenticationCallback callback) {
        this.callback = callback;
    }

    @Override
    public IRealNameAuthenticationCallback getCallback() {
        return callback;
    }

    /**
     * Only LoginPage and PaymentCenter trigger anything here. If the user info, init info or
     * authentication state is missing, nothing runs, not even the under-age notice.
     */
    @Override
    public void showAuth(Activity activity, EntryType entryType) {
        if (handler == null) {
            handler = new CountdownHandler(activity);
        }
        //拿到个人信息
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        //拿到sdk初始化信息
        InitialInfo initialInfo = SdkInitManager.getInstance().getInitialInfo();
        if (initialInfo != null && userInfo != null) {
            //拿到实名认证对象
            RealnameAuthenticationState state = initialInfo.getRealname_authentication();
            if(entryType == EntryType.LoginPage){
                //判断登录界面是否需要弹出实名认证
                if(state != null){
                    showAuthIfRequired(activity, userInfo, null, state.loginPageIsShowRealnameAuthentication(), state.isRepeatShow(), state.loginPageIsForceRealnameAuthentication(), entryType);
                }
            }else if(entryType == EntryType.PaymentCenter){
                //判断支付界面是否需要弹出实名认证
                if (state != null) {
                    showAuthIfRequired(activity, userInfo, null, state.paymentPageIsShowRealnameAuthentication(), state.isRepeatShow(), state.paymentPageIsForceRealnameAuthentication(), entryType);
                }
            }
        }
    }

    @Override
    public void startAuth(Activity activity) {
        if (handler == null) {
            handler = new CountdownHandler(activity);
        } else {
            // The hour check shows its dialog in the activity that started it last.
            handler.activityRef = new WeakReference<>(activity);
        }
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        InitialInfo initialInfo = SdkInitManager.getInstance().getInitialInfo();
        if (initialInfo != null && userInfo != null) {
            // hourCheckFired turns true once the hour check has fired, and from then on startAuth
            // schedules nothing more. Only cancelHourCheck or onDestroy clear it.
            if (!hourCheckFired) {
                RealnameAuthenticationState state = initialInfo.getRealname_authentication();
                if (state != null) {
                    // A timer is scheduled only for users who are not authenticated, and then
                    // either when repeat mode is on or when the stored count for this uid is 0.
                    // Example: non-repeat with a count of 1 schedules nothing.
                    if (state.oneHoursIsShowRealnameAuthentication()) {
                        //判断是否已经认证
                        //如果没有认证的话 开始，判断是否需要一直弹出
                        // 如果不需要，则判断当前是第几次弹窗
                        if (!userInfo.isAuthentication() &&
                                (state.isRepeatShow() || (!state.isRepeatShow() && (getAuthCount(activity.getApplicationContext(), userInfo.getUid()) == 0)))) {
                            //初始化并启动倒计时
                            handler.removeMessages(MSG_ONE_HOUR_CHECK);
                            // The check fires one hour later.
                            // Pending messages are removed first so repeated calls restart the
                            // timer instead of stacking it.
                            handler.sendEmptyMessageDelayed(MSG_ONE_HOUR_CHECK, SdkConfig.ONE_HOUR_MILLIS);
                        }
                    }
                }
            }
        }
    }

    /**
     * 是否需要显示实名认证
     * @param activity           activity
     * @param userInfo           用户信息bean
     * @param login_onehour_desc 文字描述
     * @param show               是否需要显示实名认证来自于初始化接口
     * @param isRepeat           是否一直弹出实名认证
     * @param force              是否必须实名认证来自于接口
     */
    private void showAuthIfRequired(Activity activity, UserInfo userInfo,String login_onehour_desc, boolean show, boolean isRepeat, boolean force, EntryType entryType){
        // When the user is authenticated, the config does not ask for the dialog, or a non-repeat
        // count is already above 0, the flow moves straight on to the under-age notice instead.
        if (userInfo != null && activity != null) {
            if (userInfo.isAuthentication() || !show) {
                //如果已经实名认证或者不需要显示实名认证则不显示实名认证对话框
                proceed(activity, entryType);
            } else {
                //如果没有认证的话 开始，判断是否需要一直弹出
                // 如果不需要，则判断当前是第几次弹窗
                if (isRepeat || (!isRepeat && (getAuthCount(activity, userInfo.getUid()) == 0))) {
                    //显示实名认证对话框
                    int authCount = getAuthCount(activity.getApplicationContext(), userInfo.getUid());
                    //记录当前弹出实名认证的次数
                    int newCount = authCount + 1;
                    // The key depends only on uid and appid, so reading it with the application
                    // context and writing it with the Application gives the same key.
                    String countKey = buildAuthCountKey(activity.getApplication(), userInfo.getUid());
                    Context appContext = activity.getApplicationContext();
                    // The count goes up before the dialog appears, so in non-repeat mode the next
                    // check for this uid reads 1 and skips the dialog.
                    PreferenceUtils.putInt(appContext, countKey, newCount);
                    //移除计时
                    handler.removeMessages(MSG_ONE_HOUR_CHECK);
                    // Entry points pass a null description, while the hour check passes the
                    // config's one-hour text; force comes from the config for that entry type.
                    UserAuthenticationDialog dialog = UserAuthenticationDialog.newInstance(userInfo, login_onehour_desc, force, entryType);
                    dialog.show(activity.getFragmentManager(), "UserAuthenticationDialog");
                    //保存用户信息
                    AppUtils.saveUserInfo(userInfo);
                } else {
                    proceed(activity, entryType);
                }
            }
        } else {
            proceed(activity, entryType);
        }
    }

    /**
     * An activity that is null, for example one already collected from the weak reference, means
     * nothing further is shown.
     */
    private void proceed(Activity activity, EntryType entryType){
        if(activity != null){
            UnderAgeNoticeManager.getInstance().showUnderAgeNotice(activity, entryType);
        }
    }

    /**
     * 获取用户的弹出次数
     */
    private int getAuthCount(Context context, String uid) {
        String key = buildAuthCountKey(context, uid);
        // A uid with no stored value counts as 0, which allows the first dialog in non-repeat
        // mode.
        return PreferenceUtils.getInt(context, key, 0);
    }

    /**
     * 构建用户弹出实名认证的key
     */
    private String buildAuthCountKey(Context context, String uid) {
        LewanConfigBean config = SdkInitManager.getInstance().getConfig();
        if (config != null) {
            // The fixed suffix keeps this count apart from other values in the same preferences
            // for the same uid and appid; when no config is loaded, null is returned.
            String key = uid+config.getAppid()+"RealNameAuthentication";
            return EncryptUtils.encrypt(key);
        } else {
            return null;
        }
    }

    @Override
    public void cancelHourCheck() {
        if (handler != null) {
            handler.removeMessages(MSG_ONE_HOUR_CHECK);
            hourCheckFired = false;
        }
    }

    /**
     * Declared as an inner class, not static, so it can set hourCheckFired and call
     * showAuthIfRequired on the manager.
     */
    private class CountdownHandler extends Handler {
        /**
         * The activity is held weakly so that a pending hour-long message does not keep a finished
         * activity alive. startAuth replaces it with the activity that calls it.
         */
        private WeakReference<Activity> activityRef;

        public CountdownHandler (Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        public Activity getActivity() {
            return this.activityRef.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_ONE_HOUR_CHECK) {
                UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                InitialInfo initialInfo = SdkInitManager.getInstance().getInitialInfo();
                if (initialInfo != null && userInfo != null) {
                    RealnameAuthenticationState state = initialInfo.getRealname_authentication();
                    if(state != null){
                        // The flag is set before the dialog is considered, so later startAuth
                        // calls stop rescheduling even if the dialog is skipped. A collected
                        // activity makes getActivity return null, and showAuthIfRequired then only
                        // calls proceed, which does nothing.
                        hourCheckFired = true;
                        showAuthIfRequired(getActivity(), userInfo, state.getLogin_onehour_desc(), state.oneHoursIsShowRealnameAuthentication(), state.isRepeatShow(), state.oneHoursPageIsForceRealnameAuthentication(), EntryType.CountDownOneHours);
                    }
                }
            }
        }
    }
}
