package com.jalvaza.sdk.presenter;

import android.app.Activity;

import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.LewanConfigBean;
import com.jalvaza.sdk.publics.callback.InitCallback;

/**
 * 介绍: 初始化控制器
 */
public interface InitPresenter extends BasePresenter {

    /**
     * sdk初始化
     */
    void init(Activity activity, LewanConfigBean baseConfig, InitCallback callback);

    /**
     * 获取配置
     */
    LewanConfigBean getConfig();

    /**
     * 获取数据
     */
    InitialInfo getInitialInfo();

    /**
     * Reports whether init has completed, so callers can avoid using getConfig or getInitialInfo
     * before that.
     */
    boolean isInitialized();

    /**
     * true: the config is read from assets/lewan_sdk_config.xml instead of the manifest.
     */
    void setConfigFromAssets(boolean fromAssets);

}
