/*
 * Acts as a ResultTransformer that logs outgoing request parameters at debug level and returns the
 * same parameters unchanged. Each key's values are concatenated into one string and collected into
 * a JSON object, with the value under the key password replaced by a fixed mask. A null input is
 * replaced with an empty HttpParams, so the result is never null, and any exception during logging
 * is printed and swallowed.
 */
package com.jalvaza.sdk.controller;

import com.alibaba.fastjson.JSONObject;
import com.jalvaza.sdk.presenter.ResultTransformer;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import com.jalvaza.sdk.util.LogUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RequestLogger implements ResultTransformer {

    private RequestLogger() {
    }

    private static class SingletonHolder {
        private static ResultTransformer instance = new RequestLogger();
    }

    public static ResultTransformer getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public HttpParams transform(HttpParams params) {
        if (params == null) {
            params = new HttpParams();
        }
        try {
            List<String> paramValues;
            Iterator<Map.Entry<String, List<String>>> iterator = params.urlParamsMap.entrySet().iterator();
            Map.Entry<String, List<String>> entry;
            StringBuffer stringBuffer = new StringBuffer();
            while (iterator.hasNext()) {
                entry = iterator.next();
                paramValues = entry.getValue();
                for (String value : paramValues) {
                    stringBuffer.append(value);
                }
            }
            Iterator<Map.Entry<String, List<String>>> iteratorNew = params.urlParamsMap.entrySet().iterator();
            StringBuffer buffer;
            JSONObject objectWrapper = new JSONObject();
            while (iteratorNew.hasNext()) {
                Map.Entry<String, List<String>> itemNew = iteratorNew.next();
                // A key's values are joined with no separator, so ["a", "b"] is logged as "ab".
                buffer = new StringBuffer();
                List<String> values = itemNew.getValue();
                for (String value : values) {
                    buffer.append(value);
                }
                //密码不写入日志
                objectWrapper.put(itemNew.getKey(), "password".equals(itemNew.getKey()) ? "******" : buffer.toString());
            }
            LogUtil.debug("LEWANTAG", " 请求参数 = " + objectWrapper.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
