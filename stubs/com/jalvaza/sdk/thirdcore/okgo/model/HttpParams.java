// Stand-in for OkGo 2.1.4's com.lzy.okgo.model.HttpParams (not on Maven Central).
package com.jalvaza.sdk.thirdcore.okgo.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Request parameters in insertion order; a key may hold several values.
 */
public class HttpParams {
    /** Every parameter, key to its values, in the order they were put. */
    public LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();

    public HttpParams() {
    }

    /**
     * Adds a value under key. replace (default true) drops the key's earlier values first.
     * A null key or value is ignored.
     */
    public void put(String key, String value, boolean... replace) {
        if (key == null || value == null) {
            return;
        }
        boolean isReplace = replace == null || replace.length == 0 || replace[0];
        List<String> values = urlParamsMap.get(key);
        if (values == null) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        if (isReplace) {
            values.clear();
        }
        values.add(value);
    }

    public void put(String key, int value, boolean... replace) {
        put(key, String.valueOf(value), replace);
    }
}
