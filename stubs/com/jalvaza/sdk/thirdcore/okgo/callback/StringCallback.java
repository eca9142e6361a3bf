// Stand-in for OkGo 2.1.4's com.lzy.okgo.callback.StringCallback (not on Maven Central).
package com.jalvaza.sdk.thirdcore.okgo.callback;

import com.jalvaza.sdk.thirdcore.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives the answer of a request as a string. All three callbacks run on the main thread,
 * except onBefore, which runs on the thread that calls execute().
 */
public abstract class StringCallback {
    /**
     * The request got a 2xx answer; s is its whole body.
     */
    public abstract void onSuccess(String s, Call call, Response response);

    /**
     * The request failed or got a non-2xx answer. call and response are null when the request
     * never went out, response is null when no answer came.
     */
    public void onError(Call call, Response response, Exception e) {
    }

    /**
     * Called just before the request is sent.
     */
    public void onBefore(BaseRequest request) {
    }
}
