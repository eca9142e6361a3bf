/*
 * Runs SDK start-up: picks the configuration, validates its required fields, sets up networking
 * and helper modules, then asks the server for initial info. The cached config and initialInfo are
 * what RequestManager and NoticeManager read through getConfig and getInitialInfo, so init must
 * come before other requests. Success reaches InitCallback only after the init request answers
 * with code 0, and isInitialized turns true only when that answer carries parseable data. A
 * separate statistics request is fired alongside and only records a first-use flag. onDestroy
 * clears every field so a later init starts fresh.
 */
package com.jalvaza.sdk.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.LewanConfigBean;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.presenter.InitPresenter;
import com.jalvaza.sdk.crash.CrashHandler;
import com.jalvaza.sdk.image.ImageLoader;
import com.jalvaza.sdk.image.ImageOptions;
import com.jalvaza.sdk.publics.callback.InitCallback;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import com.jalvaza.sdk.util.AppUtils;
import com.jalvaza.sdk.util.DeviceUtils;
import com.jalvaza.sdk.util.LogUtil;
import com.jalvaza.sdk.util.PreferenceUtils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * All state lives in instance fields of the single holder-created object, so every caller of
 * getInstance shares one copy.
 */
public class SdkInitManager implements InitPresenter {
    private static class SingletonHolder {
        private static InitPresenter instance = new SdkInitManager();
    }

    /**
     * True only after the init request answered code 0 with data that parsed to InitialInfo; reset
     * by onDestroy.
     */
    private boolean initialized = false;

    /**
     * Set by initNetwork once RequestManager.initApplication returns; init checks it right after
     * that call.
     */
    private boolean networkReady = false;

    private boolean configFromAssets = false;

    /**
     * Read by RequestManager.buildBaseUrl for every request; while null, that method returns an
     * empty URL.
     */
    private LewanConfigBean config;

    /**
     * Holds the resource id used by NoticeManager.showLoginNotice; null until the init request
     * succeeds with data.
     */
    private InitialInfo initialInfo;

    private SdkInitManager() {
    }

    public static InitPresenter getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public InitialInfo getInitialInfo() {
        return initialInfo;
    }

    @Override
    public LewanConfigBean getConfig() {
        return config;
    }

    /**
     * The first non-null result is cached. configFromAssets picks the assets file over the
     * manifest, so setConfigFromAssets must be called before the first load. Once config is cached,
     * setConfigFromAssets has no effect until onDestroy clears it.
     */
    private LewanConfigBean loadConfig(Context context) {
        if (config == null) {
            config = configFromAssets ? AppUtils.readAssetConfig(context)
                    : AppUtils.readManifestConfig(context);
        }
        return config;
    }

    /**
     * A config passed by the caller replaces any cached one; otherwise the cached or freshly
     * loaded one is used. Validation stops at the first empty field, in the order appid, channel,
     * cid, version, uniquekey, and each failure returns before networking is touched.
     */
    @Override
    public void init(final Activity activity, LewanConfigBean config, final InitCallback callback) {
        if (config == null) {
            config = loadConfig(activity);
        } else {
            this.config = config;
        }
        // When a config was passed in it is already cached, so this call returns it; the check
        // fails only when no config could be loaded.
        if (loadConfig(activity) == null) {
            LogUtil.error("乐玩SDK初始化失败，参数获取异常！");
            if (callback != null) {
                callback.onFail("乐玩SDK初始化失败，参数获取异常！");
            }
            return;
        }
        if (TextUtils.isEmpty(config.getAppid())) {
            LogUtil.debug("乐玩SDK初始化失败，请检查配置参数,参数LEWAN_APPID为空!");
            if (callback != null) {
                callback.onFail("乐玩SDK初始化失败，请检查配置参数,参数LEWAN_APPID为空!");
            }
            return;
        }
        if (TextUtils.isEmpty(config.getChannelId())) {
            LogUtil.debug("乐玩SDK初始化失败，请检查配置参数,参数LEWAN_CHANNEL为空!");
            if (callback != null) {
                callback.onFail("乐玩SDK初始化失败，请检查配置参数,参数LEWAN_CHANNEL为空!");
            }
            return;
        }
        if (TextUtils.isEmpty(config.getCid())) {
            LogUtil.debug("乐玩SDK初始化失败，请检查配置参数,参数LEWAN_CID为空!");
            if (callback != null) {
                callback.onFail("乐玩SDK初始化失败，请检查配置参数,参数LEWAN_CID为空!");
            }
            return;
        }
        if (TextUtils.isEmpty(config.getSdkVersonName())) {
            LogUtil.debug("乐玩SDK初始化失败，请检查配置参数,参数LEWAN_VERSION为空!");
            if (callback != null) {
                callback.onFail("乐玩SDK初始化失败，请检查配置参数,参数LEWAN_VERSION为空!");
            }
            return;
        }
        if (TextUtils.isEmpty(config.getUniquekey())) {
            LogUtil.debug("乐玩SDK初始化失败，请检查配置参数,参数LEWAN_UNIQUEKEY为空!");
            if (callback != null) {
                callback.onFail("乐玩SDK初始化失败，请检查配置参数,参数LEWAN_UNIQUEKEY为空!");
            }
            return;
        }
        // initNetwork sets networkReady only for a non-null Application, so the flag check below
        // catches the null case.
        initNetwork(activity.getApplication());
        if (!networkReady) {
            LogUtil.error("初始化乐玩SDK失败，网络模块异常！");
            if (callback != null) {
                callback.onFail("初始化乐玩SDK失败，网络模块异常！");
            }
            return;
        }
        // These setups run before the first request; DeviceUtils is initialized before
        // buildBaseUrl reads its deviceId and networkType fields.
        CrashHandler.getInstance().init(activity.getApplicationContext());
        ImageLoader.initOptions(activity.getApplicationContext());
        ImageOptions.initDisplayOptions(activity.getApplicationContext());
        DeviceUtils.init(activity.getApplicationContext());
        HttpParams params = new HttpParams();
        RequestManager.getInstance().get(getClass(),
                SdkConfig.getInitUrl(), params, new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call httpRequest, Response httpResponse) {
                        if (!TextUtils.isEmpty(result)) {
                            CodeBean codeBean = JSON.parseObject(result, CodeBean.class);
                            if (codeBean.getCode() == 0) {
                                InitialInfo initialInfo = JSON.parseObject(
                                        codeBean.getData(), InitialInfo.class);
                                // If the data is missing, initialized stays false yet
                                // callback.onSuccess still runs, so isInitialized, not onSuccess,
                                // tells whether initial info was stored.
                                if (initialInfo != null) {
                                    SdkInitManager.this.initialized = true;
                                    SdkInitManager.this.initialInfo = initialInfo;
                                }
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } else if (callback != null) {
                                callback.onFail(codeBean.getMessage());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail("服务器返回信息异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Call httpRequest, Response httpResponse, Exception e) {
                        super.onError(httpRequest, httpResponse, e);
                        if (callback != null) {
                            // The exception comes from RequestManager.send, so the text is either
                            // 请求地址不合法 for a rejected URL or the 网络走丢啦 prefix plus the transport
                            // message.
                            callback.onFail(e.getMessage());
                        }
                    }
                });
        // Sent right after the init request without waiting for it; key_first_use is stored as
        // true whether this request succeeds or fails.
        RequestManager.getInstance().get(getClass(),
                SdkConfig.getStatBaseUrl(), null, new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call httpRequest, Response httpResponse) {
                        PreferenceUtils.put(activity.getApplicationContext(),
                                "key_first_use", true);
                    }

                    @Override
                    public void onError(Call httpRequest, Response httpResponse, Exception e) {
                        super.onError(httpRequest, httpResponse, e);
                        PreferenceUtils.put(activity.getApplicationContext(),
                                "key_first_use", true);
                    }
                });
    }

    private void initNetwork(Application application) {
        if (application == null) {
            LogUtil.error("LEWANTAG", "初始化网络失败 application为空!");
            return;
        }
        RequestManager.getInstance().initApplication(application);
        networkReady = true;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void setConfigFromAssets(boolean fromAssets) {
        configFromAssets = fromAssets;
    }

    /**
     * Clears all state, including configFromAssets, so setConfigFromAssets must be called again
     * before the next init if the assets file is wanted; the HTTP client configured by
     * RequestManager is not reset here.
     */
    @Override
    public void onDestroy() {
        initialized = false;
        networkReady = false;
        configFromAssets = false;
        config = null;
        initialInfo = null;
    }
}
