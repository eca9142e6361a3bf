/*
 * Delivers one NoticeBean on success, or an error code and message.
 */
package com.jalvaza.sdk.callback;

import com.jalvaza.sdk.bean.strategy.NoticeBean;

public interface NoticeCallback {
    void onSuccess(NoticeBean noticeBean);
    void onError(int code, String msg);
}
