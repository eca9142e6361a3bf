package com.jalvaza.sdk.publics.interfaces;

import android.app.Activity;

import com.jalvaza.sdk.bean.LewanConfigBean;
import com.jalvaza.sdk.publics.bean.GameRoleDataEntity;
import com.jalvaza.sdk.publics.callback.IExitGameListenter;
import com.jalvaza.sdk.publics.callback.IPaymentCallback;
import com.jalvaza.sdk.publics.callback.IRealNameAuthenticationCallback;
import com.jalvaza.sdk.publics.callback.InitCallback;
import com.jalvaza.sdk.publics.callback.LoginCallbackListener;
import com.jalvaza.sdk.publics.callback.LoginOutCallback;

/**
 * What a game calls on the SDK, through LewanSDK.getInstance(). Init must come first; login,
 * payment and the other user calls need it.
 */
public interface ILewanSDK {

    /**
     * Inits the SDK with the config read from the manifest meta-data (or from assets after
     * setConfigParameterForAssets(true)).
     */
    void initLewanSDK(Activity activity, InitCallback initListener);

    /**
     * Inits the SDK with the given config.
     */
    void initLewanSDK(Activity activity, LewanConfigBean infoEntity, InitCallback initListener);

    /**
     * Switches the debug mode (HTTP logging).
     */
    void setDebug(boolean isDebug);

    /**
     * Returns the mode last set with setDebug.
     */
    boolean isDebug();

    /**
     * Sets the notify_url sent with game orders.
     */
    void setNotifyUrl(String notifyUrl);

    /**
     * Opens the pay center for a game order; needs init and a logged-in user.
     */
    void startPayment(Activity activity, String orderNumber, String amount, String ext,
            IPaymentCallback paymentListener);

    /**
     * true: init reads its config from assets/lewan_sdk_config.xml instead of the manifest.
     */
    void setConfigParameterForAssets(boolean isForAssets);

    /**
     * Opens the login; needs init.
     */
    void startLogin(Activity activity, LoginCallbackListener loginCallbackListener);

    /**
     * Register before loginOut or an account switch can happen, or that logout is not reported to
     * the game.
     */
    void setLoginOutCallback(LoginOutCallback logoutCallback);

    /**
     * The callback receives the user rebuilt with its new authentication and under-age flags.
     */
    void setRealNameAuthenticationCallback(IRealNameAuthenticationCallback callback);

    /**
     * Logs the current user out; the LoginOutCallback is told.
     */
    void loginOut();

    /**
     * These lifecycle methods mirror the Activity callbacks of the same names and are called from
     * the game's Activity.
     */
    void onCreate();

    void onResume();

    void onStart();

    void onRestart();

    void onPause();

    void onStop();

    void onDestroy();

    /**
     * Forward the game Activity's permission result here unchanged.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * @return the LEWAN_VERSION of the config, null before init
     */
    String getSdkVersion();

    /**
     * Reports the role to the server; needs init.
     */
    void uploadGameRoleData(GameRoleDataEntity entity);

    /**
     * Shows the floating ball for the logged-in user.
     */
    void showFloat(Activity activity);

    /**
     * Hides the floating ball shown by showFloat.
     */
    void hideFloat();

    /**
     * Releases every manager of the SDK.
     */
    void releaseLewanSdk();

    /**
     * Opens the real-name authentication for the logged-in user when the game asks for it.
     */
    void showRealNameAuthentication(Activity activity);

    /**
     * Opens the exit dialog.
     */
    void showExitGameDialog(Activity activity, IExitGameListenter listener);
}
