/*
 * Shows membership pricing as server-provided HTML in a full-screen WebView. initViews shows the
 * loading indicator and asks ResourceNoticeLoader for the page. Both the success and the error
 * callback hide the indicator, so it never stays up once an answer arrives.
 */
package com.jalvaza.sdk.mvp.view.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jalvaza.sdk.controller.ResourceNoticeLoader;
import com.jalvaza.sdk.callback.StringResultCallback;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

/**
 * 会员优惠界面
 */

public class VipDialog  extends BaseDialogNewView {

    private WebView webView;

    public static VipDialog newInstance() {
        return new VipDialog();
    }

    @Override
    public View createView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View view = layoutInflater.inflate(
                ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_vip_price_layout"), null);
        initViews(view);
        return view;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected WindowParams initWindowParam() {
        return new WindowParams(mActivity).setFullscreen(true);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        return null;
    }

    /**
     * Left empty; the page is requested from initViews during createView.
     */
    @Override
    public void fetchData() {

    }

    /**
     * 初始化views
     */
    private void initViews(View view) {
        webView = (WebView) findView(view, "webview");

        showLoading();
        ResourceNoticeLoader.getInstance().loadVipDetail(new StringResultCallback() {
            @Override
            public void onSuccess(String payPageHtml) {
                // JavaScript is enabled before the HTML is loaded, so scripts in the page can run.
                // A null base URL means the page is loaded without any origin of its own.
                webView.getSettings().setJavaScriptEnabled(true);//支持js
                webView.loadDataWithBaseURL(null, payPageHtml, "text/html", "utf-8", null);
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                hideLoading();
            }

            @Override
            public void onResultError(int code, String msg) {
                // On failure the WebView stays blank and only a toast shows the message.
                ToastUtils.showErrorToast(getActivity(), msg);
                hideLoading();
            }
        });

    }

}
