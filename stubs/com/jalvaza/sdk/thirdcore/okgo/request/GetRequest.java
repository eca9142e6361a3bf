// Stand-in for OkGo 2.1.4's com.lzy.okgo.request.GetRequest (not on Maven Central).
package com.jalvaza.sdk.thirdcore.okgo.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * GET request: the params go into the query string of the address.
 */
public class GetRequest extends BaseRequest<GetRequest> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder newRequestBuilder() {
        return new Request.Builder().get().url(urlWithParams());
    }

    /**
     * baseUrl plus the key=value pairs, URL-encoded, after "?" (or "&" when it has a query
     * already; nothing when it ends in either). No params leave baseUrl as it is.
     */
    private String urlWithParams() {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    if (query.length() > 0) {
                        query.append('&');
                    }
                    query.append(entry.getKey()).append('=')
                            .append(URLEncoder.encode(value, "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        if (query.length() == 0) {
            return baseUrl;
        }
        String separator;
        if (baseUrl.endsWith("?") || baseUrl.endsWith("&")) {
            separator = "";
        } else if (baseUrl.indexOf('?') >= 0) {
            separator = "&";
        } else {
            separator = "?";
        }
        return baseUrl + separator + query;
    }
}
