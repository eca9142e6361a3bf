/*
 * Generic callback giving a list of T on success, or an error code and message.
 */
package com.jalvaza.sdk.callback;

import java.util.List;

public interface ListResultCallback<T> {
    void onSuccess(List<T> list);

    void onError(int code, String msg);
}
