/*
 * Shows a small loading dialog that the user cannot cancel. onCreate picks a translucent,
 * full-screen, no-title style, and createView inflates a layout looked up by name. initWindowParam
 * sizes the window from two dimension resources, with no dim and no animation; there is no title
 * bar and nothing to fetch.
 */
package com.jalvaza.sdk.mvp.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class BaseLoadingDialog extends BaseDialogNewView {
    public static BaseLoadingDialog newInstance() {
        return new BaseLoadingDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //无标题
        // 无背景，无标题
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int id = ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_dialog_common_loading_layout");
        // Inflated with no parent, so the layout's root size attributes are not applied; the
        // window size comes from initWindowParam.
        View view = inflater.inflate(id, null);
        return view;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected WindowParams initWindowParam() {

        // Cancelable false keeps back presses from closing it, and an anim style of 0 replaces
        // whatever style the params already held.
        return getExactSizeDialog("lewan_dp_120", "lewan_dp_120")
                .setDimAmount(0f)
                .setCancelable(false)
                .setAnimStyle(0);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        return null;
    }

    @Override
    public void fetchData() {

    }
}
