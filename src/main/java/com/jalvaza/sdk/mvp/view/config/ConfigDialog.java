/*
 * Builds a read-only panel from the SDK's current state. createView inflates the layout
 * lewan_sdk_dialog_config, looked up by name at run time, and hands it to initViews. initViews
 * fills each text view once from the SdkInitManager config and the static debug flag. Nothing is
 * fetched or refreshed afterwards, so the panel shows the values from the moment it was created.
 */
package com.jalvaza.sdk.mvp.view.config;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.sdk.bean.LewanConfigBean;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

/**
 * SDK 配置信息页面, opened by a long press in the user center and the main panel. It shows the
 * config the SDK was initialised with (LEWAN_APPID, LEWAN_CHANNEL, LEWAN_CID, LEWAN_UNIQUEKEY,
 * LEWAN_VERSION) and whether debug mode is on. Read-only.
 */
public class ConfigDialog extends BaseDialogNewView<BasePresenter> {

    /**
     * Each value is read directly as the view is built; the debug flag becomes text through
     * String.valueOf, so it shows true or false.
     */
    private void initViews(View view) {
        getTitleBarLayout(view, getStringResWithId("lewan_config_title"), this).setLeftImage(0);

        // Before init there is no config; the values are then left empty.
        LewanConfigBean config = SdkInitManager.getInstance().getConfig();
        ((TextView) findView(view, "tv_config_appid")).setText(config != null ? config.getAppid() : "");
        ((TextView) findView(view, "tv_config_channel")).setText(config != null ? config.getChannelId() : "");
        ((TextView) findView(view, "tv_config_cid")).setText(config != null ? config.getCid() : "");
        ((TextView) findView(view, "tv_config_uniquekey")).setText(config != null ? config.getUniquekey() : "");
        ((TextView) findView(view, "tv_config_version")).setText(config != null ? config.getSdkVersonName() : "");
        ((TextView) findView(view, "tv_config_debug")).setText(String.valueOf(SdkConfig.debugMode));
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The resource id is resolved from its name, so a missing layout only shows up when the
        // dialog opens.
        View dialogView = inflater.inflate(ResourceUtils.getResourceId(mActivity,
                "layout", "lewan_sdk_dialog_config"), null);
        initViews(dialogView);
        return dialogView;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        // Returns null because initViews sets up the title bar itself, through the three-argument
        // overload with this dialog passed as the listener.
        return null;
    }

    /**
     * Left empty, since initViews already reads everything synchronously.
     */
    @Override
    public void fetchData() {

    }

    @Override
    protected WindowParams initWindowParam() {
        // The width comes from the dimension resource lewan_dp_310.
        return getExactSizeDialog("lewan_dp_310");
    }
}
