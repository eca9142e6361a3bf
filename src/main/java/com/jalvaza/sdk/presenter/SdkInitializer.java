package com.jalvaza.sdk.presenter;

import android.app.Application;

import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;

public interface SdkInitializer {
    /**
     * Called with the Application, separate from any Activity-based init.
     */
    void initApplication(Application application);

    /**
     * Sends a POST to url, tagged with tag; the result or failure comes back through the
     * StringCallback.
     */
    void post(Object tag, String url, HttpParams params, StringCallback callback);

    /**
     * Cancels all requests; requests sent afterwards are not covered by this contract.
     */
    void shutdown();

    /**
     * Same arguments as post, but sends a GET.
     */
    void get(Object tag, String url, HttpParams params, StringCallback callback);
}
