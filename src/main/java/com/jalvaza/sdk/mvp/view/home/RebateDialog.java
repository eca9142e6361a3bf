/*
 * Shows a full-screen rebate panel whose HTML text comes from the server and is cached in
 * preferences, with a button that opens a QQ chat after a confirmation dialog. When the view is
 * built, initViews first renders any cached copy through showRebate, or shows the loading view if
 * nothing is cached. It then requests fresh data and, on success, caches it and renders it again.
 * showRebate is the only path that fills the text and wires the button. A failed or rejected
 * request hides the whole panel and shows a toast.
 */
package com.jalvaza.sdk.mvp.view.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.home.RebateBean;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.controller.RequestManager;
import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseWarnDialog;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 折扣详情
 */

public class RebateDialog  extends BaseDialogNewView {

    /**
     * Outer container. It is hidden whenever the request fails or returns no rebate data, even if
     * cached content was already on screen.
     */
    private LinearLayout rootLayout;
    private LinearLayout topRootLayout;
    private TextView contentView;
    /**
     * Clickable text that gets its listener only in showRebate, so it does nothing until some
     * rebate data has been shown.
     */
    private TextView jumpQQButton;
    private View loadingView;

    public static RebateDialog newInstance() {
        return new RebateDialog();
    }

    @Override
    public View createView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // The layout is looked up by name at run time. initViews must run before the view is
        // returned because it fills in every field above.
        View view = layoutInflater.inflate(
                ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_rebate_layout"), null);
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
     * Left empty; data is loaded from initViews during createView instead.
     */
    @Override
    public void fetchData() {

    }

    /**
     * 初始化views
     */
    private void initViews(View view) {
        loadingView = findView(view, "include_loading_dataRoot");
        rootLayout = (LinearLayout) findView(view, "sdk_rebate_root");
        topRootLayout = (LinearLayout) findView(view, "sdk_rebate_topRoot");
        contentView = (TextView) findView(view, "rebate_web_content");
        jumpQQButton = (TextView) findView(view, "rebate_bnt_jumpQQ");

        // JSON saved by the last successful response. The callbacks below capture content to tell
        // whether anything was shown before the request.
        String content = PreferenceUtils.getStringOrEmpty(mActivity, "key_rebate_content");
        if (!TextUtils.isEmpty(content)) {
            RebateBean rebateBean = JSON.parseObject(content, RebateBean.class);
            showRebate(rebateBean);
        }else {
            // Nothing is cached yet, so the loading view stays until the request answers.
            loadingView.setVisibility(View.VISIBLE);
        }
        final InitialInfo initialInfo = SdkInitManager.getInstance().getInitialInfo();
        // Without init info there is no resource id to send, so no request is made. The dialog
        // keeps showing either the cached data or the loading view.
        if (null != initialInfo) {
            HttpParams requestParams = new HttpParams();
            requestParams.put("resource_id", initialInfo.getResource_id());
            RequestManager.getInstance().get(getActivity(),
                    SdkConfig.getRebateHomeUrl(), requestParams, new StringCallback() {
                        @Override
                        public void onSuccess(String body, Call call, Response response) {
                            if (!TextUtils.isEmpty(body)) {
                                CodeBean codeBean = JSON.parseObject(body, CodeBean.class);
                                // Code 0 marks success. data holds the rebate JSON as a string,
                                // which is parsed a second time into a RebateBean.
                                if (codeBean.getCode() == 0) {
                                    loadingView.setVisibility(View.GONE);
                                    RebateBean rebateBean = JSON.parseObject(codeBean.getData(), RebateBean.class);
                                    if (null != rebateBean) {
                                        // Re-serialising the parsed bean means the cache holds
                                        // exactly the fields RebateBean keeps, which is what the
                                        // cache read at the start of initViews parses back.
                                        String rebateBeanStr = JSON.toJSONString(rebateBean);
                                        PreferenceUtils.putString(mActivity, "key_rebate_content", rebateBeanStr);
                                        showRebate(rebateBean);
                                    } else {
                                        rootLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    // A rejected request hides the panel even when cached content
                                    // was showing, so the user sees only the server's message as a
                                    // toast.
                                    loadingView.setVisibility(View.GONE);
                                    rootLayout.setVisibility(View.GONE);
                                    ToastUtils.showToast(mActivity, codeBean.getMessage());
                                    if (TextUtils.isEmpty(content)) {
                                        rootLayout.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                loadingView.setVisibility(View.GONE);
                                rootLayout.setVisibility(View.GONE);
                                ToastUtils.showToast(mActivity, "服务器返回信息异常");
                                if (TextUtils.isEmpty(content)) {
                                    rootLayout.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception exception) {
                            super.onError(call, response, exception);
                            loadingView.setVisibility(View.GONE);
                            rootLayout.setVisibility(View.GONE);
                            ToastUtils.showToast(mActivity, exception.getMessage());
                            if (TextUtils.isEmpty(content)) {
                                rootLayout.setVisibility(View.GONE);
                            }
                        }
                    });

        }
    }

    /**
     * Does nothing for a null bean. Otherwise it makes both containers visible, renders
     * rebate_content as HTML and replaces the button's listener, so repeated calls leave only the
     * newest bean's QQ number wired.
     */
    private void showRebate(final RebateBean rebateBean) {
        if (null != rebateBean) {
            topRootLayout.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.VISIBLE);
            contentView.setText(Html.fromHtml(rebateBean.getRebate_content()));
            jumpQQButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseWarnDialog warnDialog = BaseWarnDialog.newInstance(
                            getStringResWithId("lewan_jump_qq_warn_content"),
                            getStringResWithId("lewan_Ensure"));
                    warnDialog.setListener(new BaseWarnDialog.WarnDialogListener() {
                        @Override
                        public void onConfirm() {
                            try {
                                String url="mqqwpa://im/chat?chat_type=wpa&uin="+rebateBean.getJump_qq();
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showErrorToast(mActivity,"请安装手机QQ");
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    // Shown through the activity's fragment manager under a fixed tag.
                    warnDialog.show(mActivity.getFragmentManager(),"BaseWarnDialog");
                }
            });
        }
    }
}
