// Stand-in for OkGo 2.1.4's com.lzy.okgo.request.PostRequest (not on Maven Central).
package com.jalvaza.sdk.thirdcore.okgo.request;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * POST request: the params go into a form-encoded body.
 */
public class PostRequest extends BaseRequest<PostRequest> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder newRequestBuilder() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                body.add(entry.getKey(), value);
            }
        }
        return new Request.Builder().url(baseUrl).post(body.build());
    }
}
