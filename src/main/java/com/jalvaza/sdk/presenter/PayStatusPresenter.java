package com.jalvaza.sdk.presenter;

import com.jalvaza.sdk.callback.StringResultCallback;

public interface PayStatusPresenter extends BasePresenter {

    /**
     * Loads the VIP detail page (HTML) of the game's resource.
     */
    void loadVipDetail(StringResultCallback callback);
}
