/*
 * Maps a request's HttpParams to the HttpParams that transform returns.
 */
package com.jalvaza.sdk.presenter;

import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;

public interface ResultTransformer {
     HttpParams transform(HttpParams requestParams);
}
