package com.jalvaza.sdk.presenter;

import android.app.Activity;

/**
 * 界面控制器
 */
public interface ActivityPresenter extends BasePresenter {

    /**
     * Paired with onActivityDestroyed for the same activity instance.
     */
    void onActivityCreated(Activity activity);

    void onActivityDestroyed(Activity activity);
}
