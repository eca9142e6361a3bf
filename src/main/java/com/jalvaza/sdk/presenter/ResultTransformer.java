package com.jalvaza.sdk.presenter;

import com.jalvaza.sdk.thirdcore.http.request.RequestParams;

public interface ResultTransformer {
     /**
      * Takes request parameters and returns the parameters to send, possibly modified.
      */
     RequestParams transform(RequestParams requestParams);
}
