/*
 * Delivers a list of LeWanMessage on success, or an error code and message.
 */
package com.jalvaza.sdk.callback;

import com.jalvaza.sdk.bean.message.LeWanMessage;

import java.util.List;

public interface MessageListCallback {
    void onSuccess(List<LeWanMessage> messages);

    void onError(int code, String msg);
}
