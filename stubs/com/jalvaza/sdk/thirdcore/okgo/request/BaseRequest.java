// Stand-in for OkGo 2.1.4's com.lzy.okgo.request.BaseRequest (not on Maven Central).
package com.jalvaza.sdk.thirdcore.okgo.request;

import com.jalvaza.sdk.thirdcore.okgo.OkGo;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request to baseUrl with its params, sent through OkGo's okhttp3 client.
 *
 * @param <R> the concrete request type, returned by the chained setters
 */
public abstract class BaseRequest<R extends BaseRequest> {
    protected final String baseUrl;
    protected Object tag;
    protected final HttpParams params = new HttpParams();

    protected BaseRequest(String url) {
        this.baseUrl = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /**
     * Adds the given params; a key already present gets the new values. null adds nothing.
     */
    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        if (params != null) {
            this.params.urlParamsMap.putAll(params.urlParamsMap);
        }
        return (R) this;
    }

    /** The address the request was made with, before any params are added. */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** The okhttp3 request for this method, address and params. */
    protected abstract Request.Builder newRequestBuilder();

    /**
     * Calls onBefore, then sends the request asynchronously. The answer comes back on the main
     * thread: onSuccess with the body for a 2xx answer, else onError. A network failure is retried
     * OkGo's retry count times before it is reported.
     */
    public void execute(final StringCallback callback) {
        // This stub never calls the callback's onAfter, unlike OkGo, which calls onAfter once
        // onSuccess or onError has been delivered. Code that relies on onAfter for cleanup gets no
        // such call here.
        callback.onBefore(this);
        final OkGo okGo = OkGo.getInstance();
        Request request;
        try {
            request = newRequestBuilder().tag(tag).build();
        } catch (final IllegalArgumentException e) {
            // The address cannot be parsed: the request never goes out.
            deliverError(okGo, callback, null, null, e);
            return;
        }
        okGo.getOkHttpClient().newCall(request).enqueue(new Callback() {
            private int retried;

            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled() && retried < okGo.getRetryCount()) {
                    retried++;
                    call.clone().enqueue(this);
                    return;
                }
                deliverError(okGo, callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    deliverError(okGo, callback, call, response,
                            new IOException("HTTP " + response.code() + " " + response.message()));
                    return;
                }
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    deliverError(okGo, callback, call, response, e);
                    return;
                }
                okGo.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(body, call, response);
                    }
                });
            }
        });
    }

    private static void deliverError(OkGo okGo, final StringCallback callback, final Call call,
                                     final Response response, final Exception e) {
        okGo.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
            }
        });
    }
}
