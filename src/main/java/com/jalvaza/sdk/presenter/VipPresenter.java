/*
 * Presenter for VIP data: the introduction HTML arrives through StringResultCallback, the user's
 * details through VipInfoCallback.
 */
package com.jalvaza.sdk.presenter;

import com.jalvaza.sdk.callback.StringResultCallback;
import com.jalvaza.sdk.callback.VipInfoCallback;

public interface VipPresenter extends BasePresenter {

    /**
     * Fetches the VIP introduction page (HTML).
     */
    void queryVipIntroduction(StringResultCallback callback);

    void queryVipInfo(VipInfoCallback callback);
}
