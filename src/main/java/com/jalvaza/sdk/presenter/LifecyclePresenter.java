/*
 * Presenter covering shake-sensor registration and reset, hiding, message point updates and
 * attaching to an activity.
 */
package com.jalvaza.sdk.presenter;

import android.app.Activity;

/**
 * 生命周期控制器
 */
public interface LifecyclePresenter extends BasePresenter {

    void hideOnShake();

    void hide();

    void registerShakeSensor();

    void updateMessagePoint();

    void resetShake();

    void unregisterShakeSensor();

    void attach(Activity activity);

}
