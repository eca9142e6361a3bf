package com.jalvaza.sdk.presenter;

import android.app.Activity;

/**
 * 生命周期控制器
 */
public interface LifecyclePresenter extends BasePresenter {

    void onStart();

    void onStop();

    void onConfigChanged();

    void onBackPressed();

    void onPause();

    void onFinish();

    void attach(Activity activity);

}
