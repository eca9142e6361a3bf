/*
 * A singleton facade that a game calls to set up the SDK, log in, pay, report role data, show the
 * floating ball, open the real-name dialog and confirm exit. Each call checks its preconditions,
 * then passes the work to a controller singleton held in a field. Initialisation must come first.
 * While the init manager reports not initialised, payment, login, role upload, floating-ball and
 * real-name calls return early with a toast or a log warning. Payment and real-name also require
 * isLoggedIn(). releaseLewanSdk tears the controllers down, and both exit dialogs call it before
 * handing the exit to the game's listener.
 */
package com.jalvaza.sdk;

import android.app.Activity;
import android.util.Log;

import com.jalvaza.sdk.bean.LewanConfigBean;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.controller.AccountManager;
import com.jalvaza.sdk.controller.FloatBallController;
import com.jalvaza.sdk.controller.PaymentManager;
import com.jalvaza.sdk.controller.RealNameAuthManager;
import com.jalvaza.sdk.controller.RequestManager;
import com.jalvaza.sdk.controller.RoleInfoReporter;
import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.presenter.AccountPresenter;
import com.jalvaza.sdk.presenter.InitPresenter;
import com.jalvaza.sdk.presenter.LifecyclePresenter;
import com.jalvaza.sdk.presenter.PaymentPresenter;
import com.jalvaza.sdk.presenter.RoleDataPresenter;
import com.jalvaza.sdk.enums.EntryType;
import com.jalvaza.sdk.mvp.view.BaseWarnDialog;
import com.jalvaza.sdk.mvp.view.quit.QuitGameDialog;
import com.jalvaza.sdk.mvp.view.usercenter.UserAuthenticationDialog;
import com.jalvaza.sdk.publics.bean.GameRoleDataEntity;
import com.jalvaza.sdk.publics.callback.IExitGameListenter;
import com.jalvaza.sdk.publics.callback.IPaymentCallback;
import com.jalvaza.sdk.publics.callback.IRealNameAuthenticationCallback;
import com.jalvaza.sdk.publics.callback.InitCallback;
import com.jalvaza.sdk.publics.callback.LoginCallbackListener;
import com.jalvaza.sdk.publics.callback.LoginOutCallback;
import com.jalvaza.sdk.publics.interfaces.ILewanSDK;
import com.jalvaza.sdk.thirdcore.permission.PermissionCallback;
import com.jalvaza.sdk.thirdcore.permission.PermissionHelper;
import com.jalvaza.sdk.util.LogUtil;
import com.jalvaza.sdk.util.ToastUtils;

import java.util.List;

public class LewanSDK implements ILewanSDK {

    /**
     * Controllers are stored under their presenter interfaces and fetched once in the constructor.
     * Every later call, including calls made after releaseLewanSdk, goes to these same objects.
     */
    private InitPresenter mILewanSdkInitModel;//SDK初始化Model
    private AccountPresenter mIAccountModel;//账号管理Model
    private LifecyclePresenter mFloatBallModel;//悬浮球Model
    private PaymentPresenter mIPaymentModel;//支付管理Model
    private RoleDataPresenter mUploadGameRoleImpl;//角色信息Model
    /**
     * The last activity passed to an entry point. showFloat reads it; the other methods use their
     * own parameter.
     */
    private Activity mActivity;

    /**
     * Private, so the only instance is the one SingletonHolder creates.
     */
    private LewanSDK() {
        mILewanSdkInitModel = SdkInitManager.getInstance();
        mIAccountModel = AccountManager.getInstance();
        mFloatBallModel = FloatBallController.getInstance();
        mIPaymentModel = PaymentManager.getInstance();
        mUploadGameRoleImpl = RoleInfoReporter.getInstance();
        mActivity = null;
    }

    public static ILewanSDK getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * Initialization-on-demand holder. The JVM creates the instance when getInstance first touches
     * this class, lazily and without explicit locking.
     */
    private static class SingletonHolder {
        private static ILewanSDK instance = new LewanSDK();
    }

    @Override
    public void initLewanSDK(Activity activity, InitCallback initListener) {
        this.mActivity = activity;
        if (mActivity == null) {
            if (initListener != null) {
                initListener.onFail("乐玩SDK初始化失败 参数 Activity is null");
            }
            return;
        }
        Log.d("LEWANTAG", "调用initLewanSDK");
        initSdk(activity, null, initListener);
    }

    @Override
    public void initLewanSDK(Activity activity, LewanConfigBean infoEntity, InitCallback initListener) {
        this.mActivity = activity;
        if (mActivity == null) {
            if (initListener != null) {
                initListener.onFail("乐玩SDK初始化失败 参数 Activity is null");
            }
            return;
        }
        Log.d("LEWANTAG", "调用initLewanSDK");
        initSdk(activity, infoEntity, initListener);

    }

    /**
     * Shared by both init overloads; infoEntity may be null here.
     */
    private void initSdk(Activity activity, LewanConfigBean infoEntity, InitCallback initListener) {
        if (mILewanSdkInitModel != null) {
            mILewanSdkInitModel.init(activity, infoEntity, initListener);
        }
    }

    @Override
    public void setDebug(boolean isDebug) {
        // Writes a static flag, so it affects every user of SdkConfig, not just this instance.
        SdkConfig.debugMode = isDebug;
    }

    @Override
    public boolean isDebug() {
        return SdkConfig.debugMode;
    }

    @Override
    public void setNotifyUrl(String notifyUrl) {
        // The URL is passed straight to the payment manager; nothing is stored here.
        if (mIPaymentModel != null) {
            mIPaymentModel.setNotifyUrl(notifyUrl);
        }
    }

    @Override
    public void startPayment(Activity activity, String orderNumber, String
            amount, String ext, IPaymentCallback paymentListener) {
        this.mActivity = activity;
        // Init is checked before login, so an uninitialised SDK shows the init toast, and
        // paymentListener is never called on either early return.
        if (!mILewanSdkInitModel.isInitialized()) {
            ToastUtils.show(activity, "请先初始化乐玩SDK");
            return;
        }

        // Payment proceeds only when isLoggedIn() returns true; otherwise the user gets a toast and
        // no callback fires.
        if (!mIAccountModel.isLoggedIn()) {
            ToastUtils.show(activity, "请先登录乐玩SDK");
            return;
        }

        Log.d("LEWANTAG", "调用支付 startPayment");
        if (mIPaymentModel != null) {
            mIPaymentModel.pay(activity, orderNumber, amount, ext, paymentListener);
        }

    }

    @Override
    public void setConfigParameterForAssets(boolean isForAssets) {
        // The assets flag is forwarded to the init manager's setConfigFromAssets, not to
        // SdkConfig.debugMode.
        if (mILewanSdkInitModel != null) {
            mILewanSdkInitModel.setConfigFromAssets(isForAssets);
        }
    }

    @Override
    public void startLogin(final Activity activity, final LoginCallbackListener
            loginCallbackListener) {


        // Checks run in order: activity, listener, init state. Each failure returns with a toast
        // and without calling the listener.
        if (activity == null) {
            ToastUtils.showError(activity, "activity is empty");
            return;
        }
        this.mActivity = activity;

        if (loginCallbackListener == null) {
            ToastUtils.showError(activity, "loginCallbackListener is empty");
            return;
        }

        if (!mILewanSdkInitModel.isInitialized()) {
            ToastUtils.show(activity, "请先初始化乐玩SDK");
            return;
        }

        Log.d("LEWANTAG", "调用登录 startLogin");
        //权限申请
        boolean isHasPermission = PermissionHelper.getInstance().requestPermissions(activity, 100,
                new PermissionCallback() {

                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        if (mIAccountModel != null) {
                            mIAccountModel.login(activity, loginCallbackListener);
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        // loginCallbackListener was already checked non-null above, so denial
                        // always reaches onFail.
                        if (loginCallbackListener != null) {
                            loginCallbackListener.onFail("权限申请失败");
                        }
                    }

                }, "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
        if (isHasPermission) {
            if (mIAccountModel != null) {
                mIAccountModel.login(activity, loginCallbackListener);
            }
        }

    }

    @Override
    public void setLoginOutCallback(LoginOutCallback logoutCallback) {
        if (mIAccountModel != null) {
            mIAccountModel.setLogoutCallback(logoutCallback);
        }
    }

    @Override
    public void setRealNameAuthenticationCallback(IRealNameAuthenticationCallback callback) {
        // Goes straight to RealNameAuthManager; no field here holds that manager.
        RealNameAuthManager.getInstance().setCallback(callback);
    }

    @Override
    public void loginOut() {
        if (mIAccountModel != null) {
            mIAccountModel.logout();
        }
    }

    /**
     * These lifecycle hooks have empty bodies, so calling them changes nothing.
     */
    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the host activity's permission results to PermissionHelper, the same helper
        // startLogin requests permissions through.
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String getSdkVersion() {
        // Returns null in two cases: the init model is null, or init has not completed (which also
        // logs a warning). Otherwise it reads the version name from the init manager's config.
        String sdkVersion = null;
        if (mILewanSdkInitModel != null) {
            if (!mILewanSdkInitModel.isInitialized()) {
                LogUtil.warn("请先初始化乐玩SDK");
                return null;
            } 
            sdkVersion = mILewanSdkInitModel.getConfig().getSdkVersonName();
        }
        return sdkVersion;
    }

    @Override
    public void uploadGameRoleData(GameRoleDataEntity entity) {

        // An uninitialised SDK or a null entity only logs a warning; nothing is kept for a later
        // retry.
        if (!mILewanSdkInitModel.isInitialized()) {
            LogUtil.warn("请先初始化乐玩SDK");
            return;
        }

        if (entity != null) {
            if (mUploadGameRoleImpl != null) {
                mUploadGameRoleImpl.uploadRoleData(entity);
            }
        } else {
            LogUtil.warn("上传游戏扩展数据失败，扩展数据为空！");
        }
    }

    @Override
    public void showFloat(Activity activity) {
        this.mActivity = activity;
        if (!mILewanSdkInitModel.isInitialized()) {
            LogUtil.warn("请先初始化乐玩SDK");
            return;
        }

        // mActivity was just set from the activity parameter, so attach receives the same object.
        mFloatBallModel.attach(mActivity);
    }

    @Override
    public void hideFloat() {
        if (!mILewanSdkInitModel.isInitialized()) {
            LogUtil.warn("请先初始化乐玩SDK");
            return;
        }
        // Hides the ball through hide, not onDestroy, so it can be shown again.
        mFloatBallModel.hide();
    }

    @Override
    public void releaseLewanSdk() {
        // Destroys the init, account, float-ball and payment controllers, each only if non-null,
        // then shuts down RequestManager and destroys RealNameAuthManager. The singleton and its
        // fields stay in place.
        if (mILewanSdkInitModel != null) {
            mILewanSdkInitModel.onDestroy();
        }

        if (mIAccountModel != null) {
            mIAccountModel.onDestroy();
        }

        if (mFloatBallModel != null) {
            mFloatBallModel.onDestroy();
        }

        if (mIPaymentModel != null) {
            mIPaymentModel.onDestroy();
        }

        RequestManager.getInstance().shutdown();
        RealNameAuthManager.getInstance().onDestroy();

    }

    @Override
    public void showRealNameAuthentication(Activity activity) {
        this.mActivity = activity;
        if (!mILewanSdkInitModel.isInitialized()) {
            LogUtil.warn("请先初始化乐玩SDK");
            return;
        }

        // Same isLoggedIn() gate as startPayment; the toast is shown only when an activity is
        // present.
        if (!mIAccountModel.isLoggedIn()) {
            if (activity != null) {
                ToastUtils.showMessage(activity, "请先登录乐玩SDK");
            }
            return;
        }

        // The dialog path needs user info, init info, and game_show_authentication equal to 1. If
        // any of these fails, the method returns without any message.
        UserInfo userInfo = mIAccountModel.getUserInfo();
        if (userInfo != null && SdkInitManager.getInstance().getInitialInfo() != null
                && SdkInitManager.getInstance().getInitialInfo().getGame_show_authentication() == 1) {
            // An unauthenticated user gets the authentication dialog tagged EntryType.MANUALCALL.
            // An authenticated user gets a toast instead.
            if (!userInfo.isAuthentication()) {
                UserAuthenticationDialog
                        .newInstance(userInfo, null, false, EntryType.MANUALCALL)
                        .show(activity.getFragmentManager(), "UserAuthenticationDialog");
            } else {
                ToastUtils.showMessage(activity, "当前账号已完成实名认证！");
            }
        }
    }

    @Override
    public void showExitGameDialog(Activity activity, IExitGameListenter listener) {
        this.mActivity = activity;
        // The custom QuitGameDialog is used only when the SDK is initialised and init info has
        // quit_popup_set and resource_status both equal to 1. Every other case, including missing
        // init info, falls back to a plain confirm dialog.
        if (mILewanSdkInitModel.isInitialized() && SdkInitManager.getInstance().getInitialInfo() != null
                && SdkInitManager.getInstance().getInitialInfo().getQuit_popup_set() == 1
                && SdkInitManager.getInstance().getInitialInfo().getResource_status() == 1) {
            QuitGameDialog.newInstance(new IExitGameListenter() {
                @Override
                public void onExitGame() {
                    // The release happens before the game's onExitGame and only when a listener
                    // was supplied. With a null listener, choosing exit neither releases the SDK
                    // nor notifies anyone.
                    if (listener != null) {
                        releaseLewanSdk();
                        listener.onExitGame();
                    }
                }

                @Override
                public void onBackGame() {
                    if (listener != null) {
                        listener.onBackGame();
                    }
                }
            }).show(activity.getFragmentManager(), "QuitGameDialog");
        } else {

            // The fallback dialog gets a fixed question and confirm-button label.
            BaseWarnDialog baseWarnDialog = BaseWarnDialog.newInstance("是否退出游戏？", "退出");
            baseWarnDialog.setListener(new BaseWarnDialog.WarnDialogListener() {
                @Override
                public void onConfirm() {
                    // Mirrors the QuitGameDialog branch: release first, then notify, and only when
                    // a listener exists.
                    if (listener != null) {
                        releaseLewanSdk();
                        listener.onExitGame();
                    }
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onBackGame();
                    }
                }
            });
            baseWarnDialog.show(activity.getFragmentManager(), "BaseWarnDialog");

        }
    }

}
