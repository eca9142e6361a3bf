/*
 * Marker view type for pay dialogs; adds nothing to LoadingView.
 */
package com.jalvaza.sdk.mvp.view.pay.base2;

import com.jalvaza.sdk.mvp.view.LoadingView;

public interface PayDialogView extends LoadingView{
}
