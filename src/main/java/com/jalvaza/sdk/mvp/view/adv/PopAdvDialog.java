package com.jalvaza.sdk.mvp.view.adv;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jalvaza.sdk.bean.adv.AdvBean;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

/**
 * 广告弹窗. AdManager opens it with the adPopup content, after login (isRechargeAdv false) or from
 * the VIP privilege row (isRechargeAdv true). The content is HTML shown in a WebView. After login
 * the user can tick "don't show again", which sets the pref key_is_no_show_adv that AdManager
 * checks before asking for the login ad.
 */
public class PopAdvDialog extends BaseDialogNewView<BasePresenter> {

    /**
     * Only the content string is kept in the arguments, so the dialog survives re-creation
     * without the bean being parcelable.
     */
    public static PopAdvDialog newInstance(AdvBean advBean, boolean isRechargeAdv) {
        PopAdvDialog dialog = new PopAdvDialog();
        Bundle bundle = new Bundle();
        // advBean must not be null. A null content is stored as null, and getString with a default
        // turns it into "" in initViews.
        bundle.putString("advContent", advBean.getContent());
        bundle.putBoolean("isRechargeAdv", isRechargeAdv);
        dialog.setArguments(bundle);
        return dialog;
    }

    private void initViews(View view) {
        // Defaults for a dialog without arguments: an empty page and the login-ad behaviour.
        String content = "";
        boolean isRechargeAdv = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            content = bundle.getString("advContent", "");
            isRechargeAdv = bundle.getBoolean("isRechargeAdv");
        }
        TitleBarLayout titleBarLayout = getTitleBarLayout(view, getStringResWithId("lewan_adv_title"), this);
        titleBarLayout.setLeftImage(0);

        WebView webView = findView(view, "wv_adv_content");
        // A null base URL loads the HTML as about:blank, so relative links and resources in it do
        // not resolve.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

        CheckBox noShowCheck = findView(view, "cb_adv_no_show");
        // The pref only governs the login ad, so the box is hidden for the ad the user asked for.
        if (isRechargeAdv) {
            noShowCheck.setVisibility(View.GONE);
        } else {
            // Shows the stored choice, so unticking the box clears the pref again.
            noShowCheck.setChecked(PreferenceUtils.getBoolean(mActivity, "key_is_no_show_adv", false));
            // Added after setChecked, so restoring the stored value does not write the pref back.
            noShowCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Stored at once, so it holds however the dialog is closed.
                    PreferenceUtils.putBoolean(mActivity, "key_is_no_show_adv", isChecked);
                }
            });
        }
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View dialogView = inflater.inflate(ResourceUtils.getResourceId(mActivity,
                "layout", "lewan_sdk_dialog_pop_adv"), null);
        initViews(dialogView);
        return dialogView;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        // Returns null; initViews gets the title bar through the overload that takes the title.
        return null;
    }

    /**
     * Nothing to load, because the content arrives in the arguments.
     */
    @Override
    public void fetchData() {

    }

    @Override
    protected WindowParams initWindowParam() {
        // Sized from the lewan_dp_310 resource, which SdkConfig.DP_310_RES also names.
        return getExactSizeDialog("lewan_dp_310");
    }
}
