/*
 * Presenter with one request that delivers ServerQABean items, or an error, through a
 * ListResultCallback.
 */
package com.jalvaza.sdk.presenter;

import com.jalvaza.sdk.bean.ServerQABean;
import com.jalvaza.sdk.callback.ListResultCallback;

/**
 * 客服问答
 */
public interface ServerQAPresenter extends BasePresenter {

    void requestServerQA(ListResultCallback<ServerQABean> serverQAListener);

}
