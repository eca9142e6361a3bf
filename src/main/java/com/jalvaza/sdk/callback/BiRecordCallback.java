/*
 * Delivers a list of LeBiRecordBean with a total given as a string, or an error code and message.
 */
package com.jalvaza.sdk.callback;

import com.jalvaza.sdk.bean.pay.record.LeBiRecordBean;

import java.util.List;

public interface BiRecordCallback {
    void onSuccess(String total, List<LeBiRecordBean> records);

    void onError(int code, String msg);
}
