/*
 * Owns the shared HTTP client setup and the common request path for the SDK. initApplication
 * configures OkGo with 4-second timeouts, no retries, a persistent cookie store and a TLS socket
 * factory backed by the platform's default trust store. post and get both rewrite the URL through
 * buildBaseUrl, which appends device and config fields, a signature over those fields and the
 * account token, then hand the request to send. send rejects URLs that AppUtils.isUrl refuses and
 * otherwise executes the request, forwarding its events to the caller and holding back code 8 or
 * 10 responses when AccountManager.runPendingCallback() returns true.
 */
package com.jalvaza.sdk.controller;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvaza.sdk.LewanSDK;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.LewanConfigBean;
import com.jalvaza.sdk.presenter.ResultTransformer;
import com.jalvaza.sdk.presenter.SdkInitializer;

import com.jalvaza.sdk.thirdcore.okgo.OkGo;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.cookie.store.PersistentCookieStore;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import com.jalvaza.sdk.thirdcore.okgo.request.BaseRequest;
import com.jalvaza.sdk.thirdcore.okgo.request.GetRequest;
import com.jalvaza.sdk.thirdcore.okgo.request.PostRequest;
import com.jalvaza.sdk.util.AppUtils;
import com.jalvaza.sdk.util.DeviceUtils;
import com.jalvaza.sdk.util.EncryptUtils;
import com.jalvaza.sdk.util.LogUtil;
import com.jalvaza.sdk.util.SignatureUtils;

import okhttp3.Call;
import okhttp3.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Singleton typed as SdkInitializer; NoticeManager and SdkInitManager reach it only through
 * getInstance.
 */
public class RequestManager implements SdkInitializer {
    private static class SingletonHolder {
        private static SdkInitializer instance = new RequestManager();
    }

    /**
     * Applied separately to connect, read and write, so a slow request can take up to 4 s per
     * phase rather than 4 s in total.
     */
    private static final int TIMEOUT_MS = 4000;

    /**
     * Set once in the constructor; every params object passes through its transform before being
     * attached to a request.
     */
    private ResultTransformer paramsLogger;

    private RequestManager() {
        paramsLogger = RequestLogger.getInstance();
    }

    public static SdkInitializer getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Must run before any post or get; SdkInitManager calls it from initNetwork during init. An
     * IllegalStateException from the trust setup propagates to that caller, so networkReady is
     * then never set.
     */
    @Override
    public void initApplication(Application application) {
        System.getProperties();

        X509TrustManager trustManager = defaultTrustManager();

        // OkGo.init receives the Application before the instance is configured; a retry count of 0
        // means a failed request is reported once and not repeated.
        OkGo.init(application);
        OkGo
                .getInstance()
                .debug("TAG", Level.INFO,
                        LewanSDK.getInstance().isDebug())
                .setConnectTimeout(TIMEOUT_MS)
                .setReadTimeOut(TIMEOUT_MS)
                .setWriteTimeOut(TIMEOUT_MS)
                .setRetryCount(0)
                .setCookieStore(new PersistentCookieStore())
                .getOkHttpClientBuilder()
                // SSL
                .sslSocketFactory(defaultSocketFactory(trustManager), trustManager);
    }

    /**
     * Passing a null KeyStore to init makes the factory use the platform's default trusted CA
     * certificates. The first X509TrustManager found is returned; finding none, or any security
     * failure, becomes an IllegalStateException.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
            throw new IllegalStateException("No X509TrustManager available");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds a TLS context with no client key managers and the default random source, trusting
     * exactly what the given manager trusts; the same manager is also passed to sslSocketFactory,
     * which OkHttp requires to match the factory.
     */
    private static SSLSocketFactory defaultSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 为请求地址添加公共参数和签名
     */
    private String buildBaseUrl(String url) {
        StringBuilder sbUrl = new StringBuilder();
        // An empty url or a missing config yields an empty string, which then goes to send and its
        // AppUtils.isUrl check before anything is executed.
        if (!TextUtils.isEmpty(url)) {
            LewanConfigBean configBean = SdkInitManager.getInstance().getConfig();
            if (configBean != null) {
                // The first field is appended directly after the url, so the given url must
                // already end in '?' or '&'.
                sbUrl.append(url);
                sbUrl.append("network_mode=").append(DeviceUtils.networkType);
                sbUrl.append("&");
                sbUrl.append("channel=").append(configBean.getChannelId());
                sbUrl.append("&");
                sbUrl.append("imei=").append(DeviceUtils.deviceId);
                sbUrl.append("&");
                sbUrl.append("version=").append(configBean.getSdkVersonName());
                sbUrl.append("&");
                sbUrl.append("appid=").append(configBean.getAppid());
                sbUrl.append("&");
                sbUrl.append("cid=").append(configBean.getCid());
                sbUrl.append("&");
                // The TreeMap orders keys alphabetically (appid, channel, cid, imei, network_mode,
                // version), so the signed string does not depend on insertion order; the token is
                // not part of the signature.
                TreeMap<String, String> parseMap = new TreeMap<>();
                parseMap.put("appid", configBean.getAppid());
                parseMap.put("channel", configBean.getChannelId());
                parseMap.put("cid", configBean.getCid());
                parseMap.put("imei", DeviceUtils.deviceId);
                parseMap.put("network_mode", DeviceUtils.networkType);
                parseMap.put("version", configBean.getSdkVersonName());

                String signature = SignatureUtils.buildSignString(parseMap);
                sbUrl.append("signature=").append(EncryptUtils.encrypt(signature));
                sbUrl.append("&");
                // The token comes last; the log lines in post, get and send mask its value by
                // replacing token= and everything up to the next '&'.
                sbUrl.append("token=").append(AccountManager.getInstance().getToken());
            }
        }
        return sbUrl.toString();
    }

    /**
     * 将请求参数拼接到请求地址后
     */
    private String appendParams(String url, HttpParams params) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(url) && params != null) {
            String result = "";
            sb.append(url);
            sb.append("&");

            LinkedHashMap<String, List<String>> hashMap = params.urlParamsMap;

            Iterator<Map.Entry<String, List<String>>> iterator = hashMap
                    .entrySet().iterator();

            JSONObject wrapper = new JSONObject();
            if (hashMap.size() > 0) {
                while (iterator.hasNext()) {
                    Map.Entry<String, List<String>> next = iterator.next();
                    ArrayList<String> valueList = (ArrayList<String>) next
                            .getValue();
                    sb.append(next.getKey()).append("=")
                            .append(next.getValue()).append("&");
                }
            }

            result = sb.toString();
            result = result.substring(0, result.length() - 1);
            return result;
        }
        return url;
    }

    @Override
    public void post(Object tag, String url, HttpParams params,
                     StringCallback callback) {
        // post sends a POST and get sends a GET. Both share the same URL building.
        url = buildBaseUrl(url);

        // The request is tagged with the caller's object, which NoticeManager and SdkInitManager
        // pass as their class.
        PostRequest postRequest = OkGo.post(url).tag(tag);
        // For example token=abc123&x=1 is logged as token=***&x=1.
        LogUtil.debug("LEWANTAG", "post 请求地址 = " + url.replaceAll("token=[^&]*", "token=***"));
        postRequest.params(paramsLogger.transform(params));

        send(postRequest, callback);
    }

    @Override
    public void get(Object tag, String url,
                    HttpParams params,
                    StringCallback callback) {
        url = buildBaseUrl(url);
        GetRequest getRequest = OkGo.get(url).tag(tag);
        LogUtil.debug("LEWANTAG", "get 请求地址 = " + url.replaceAll("token=[^&]*", "token=***"));
        getRequest.params(paramsLogger.transform(params));

        send(getRequest, callback);
    }

    @Override
    public void shutdown() {
        // Cancels every request OkGo tracks, not only those carrying one tag.
        OkGo.getInstance().cancelAll();
    }

    /**
     * The caller sees a relayed stream of events: onBefore is forwarded after the base class runs,
     * success bodies pass the code 8/10 filter, and every failure is rewrapped with a fixed
     * prefix.
     */
    private void send(BaseRequest req, final StringCallback callback) {
        String url = req.getBaseUrl();
        // An invalid URL never reaches the network; the callback gets onError with a null call and
        // response, so callers must not dereference those.
        if (!AppUtils.isUrl(url)) {
            Exception exception = new Exception("请求地址不合法");
            LogUtil.error("请求地址不合法urk=" + String.valueOf(url).replaceAll("token=[^&]*", "token=***"));
            if (callback != null) {
                callback.onError(null, null, exception);
            }
        } else if (req != null) {
            req.execute(new StringCallback() {
                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                    if (callback != null) {
                        callback.onBefore(request);
                    }
                }

                @Override
                public void onSuccess(String result, Call request,
                              Response response) {
                    // Because || short-circuits, runPendingCallback() is only called for code 8 or
                    // 10: code 0 is delivered directly, while code 8 is delivered only if
                    // runPendingCallback() returns false.
                    try {
                        CodeBean codeBean = JSON.parseObject(result,
                                CodeBean.class);
                        // 返回码为8或10且 runPendingCallback() 为真时不再回调
                        if ((codeBean == null
                                || codeBean.getCode() != 8 && codeBean.getCode() != 10
                                || !AccountManager.getInstance().runPendingCallback())
                                && callback != null) {
                            LogUtil.debug("LEWANTAG", result);
                            callback.onSuccess(result, request, response);
                        }
                    } catch (Exception ex) {
                        // A body that fastjson cannot parse as a CodeBean is still delivered
                        // unchanged, so callers receive malformed bodies and parse them
                        // themselves.
                        if (callback != null) {
                            callback.onSuccess(result, request, response);
                        }
                    }
                }

                @Override
                public void onError(Call request,
                              Response response, Exception exception) {
                    super.onError(request, response, exception);
                    String message = exception.getMessage();
                    // The original message is kept after the prefix; e.g. a transport message
                    // "timeout" reaches callers as 网络走丢啦timeout.
                    Exception e = new Exception("网络走丢啦" + message);
                    if (callback != null) {
                        callback.onError(request, response, e);
                    }
                }
            });
        }
    }
}
