/*
 * Shows the detail page of one activity article in a full-screen dialog. newInstance stores the
 * article id in the arguments, and createView inflates the layout and starts the request at once.
 * The response HTML is then rendered in a WebView. The request is a GET to the article detail URL
 * with the id as its only parameter, and both callbacks hide the loading view before rendering or
 * showing a toast. The title bar has a back icon routed to clickBack and a close text that empties
 * DialogStack. fetchData does nothing, because the load already starts from createView.
 */
package com.jalvaza.sdk.mvp.view.strategy;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.controller.RequestManager;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import okhttp3.Call;
import okhttp3.Response;

public class ActionDeatilDialog extends BaseDialogNewView {

    /**
     * Assigned at the top of loadDetail, before any request is sent, so the callbacks below can
     * use it.
     */
    private WebView detailWebView;

    public static ActionDeatilDialog newInstance(String actionId) {

        ActionDeatilDialog dialog = new ActionDeatilDialog();
        Bundle bundle = new Bundle();
        // loadDetail reads the id back under the same "actionId" key; keeping it in the fragment
        // arguments lets it survive the fragment being recreated.
        bundle.putString("actionId", actionId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is looked up by name at run time through ResourceUtils and inflated without a
        // parent.
        View rootView = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_action_detail_layout"), null);
        loadDetail(rootView);
        return rootView ;
    }

    private void loadDetail(final View rootView) {


        detailWebView = (WebView) findView(rootView, "action_detail");
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing id falls back to an empty default, and that value is still sent as the
            // "id" parameter.
            String actionId = bundle.getString("actionId", "");

            showLoading();//显示加载中界面
            // 将html用url加载到webview组件里;
            HttpParams requestParams = new HttpParams();
            requestParams.put("id", actionId);
            // The dialog's fragment tag goes to RequestManager together with the detail URL and
            // the id parameter.
            RequestManager.getInstance().get(getTag(),
                    SdkConfig.getArticleDetailUrl(), requestParams, new StringCallback() {

                        @Override
                        public void onSuccess(String t, Call request,
                                      Response response) {
                            // 处理返回数据;
                            hideLoading();
                            // An empty body counts as a failure: only a toast is shown and the
                            // WebView stays blank.
                            if (!TextUtils.isEmpty(t)) {
                                detailWebView.loadData(Html.fromHtml(t).toString(), "text/html", "utf-8");
                                detailWebView.getSettings().setJavaScriptEnabled(true);
                                // The raw HTML is loaded a second time with a null base URL after
                                // JavaScript has been enabled, so the page finally shown is the
                                // original markup rather than the plain text that Html.fromHtml
                                // produced on the line above.
                                detailWebView.loadDataWithBaseURL(null, t, "text/html", "utf-8", null);

                                // SINGLE_COLUMN lays the content out in one column as wide as the
                                // view.
                                detailWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                            } else {
                                ToastUtils.showToast(getActivity().getApplicationContext(), "活动详情获取失败");
                            }
                        }

                        @Override
                        public void onError(Call request,
                                         Response response, Exception e) {
                            super.onError(request, response, e);

                            hideLoading();
                            // Loading is hidden first so the dialog is not left in its loading
                            // state, and then the exception message is shown as is.
                            ToastUtils.showMessage(mActivity, e.getMessage());
                        }

                    });
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    public void fetchData() {

    }

    @Override
    protected WindowParams initWindowParam() {
        return new WindowParams(mActivity).setFullscreen(true);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View rootView) {
        TitleBarLayout titleBar = (TitleBarLayout) findView(rootView, "tbl_account_layout");
        // The default back view is turned off and replaced by a white back icon sized by
        // lewan_dp_18, whose click goes to clickBack with this dialog.
        titleBar.setIsLeftBackView(false);
        titleBar.setLeftImage(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_sdk_bar_back_white"));
        titleBar.setLeftImageIconSize(getDimenResWithId("lewan_dp_18"));
        titleBar.setTitleLayoutBackground(getColorResWithId("lewan_transparent"));
        titleBar.setTitle(getStringResWithId("lewan_main_activity_sdk_action_detail"));
        titleBar.setTitleColor(getColorResWithId("lewan_white"));

        titleBar.setRightImage(0);
        titleBar.setBottomLineStyle(false, 0, 0);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBack(ActionDeatilDialog.this);
            }
        });

        titleBar.setRightText(getStringResWithId("lewan_main_activity_sdk_close"), getColorResWithId("lewan_white"));
        titleBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing empties the whole DialogStack, so every dialog on it goes, not just this
                // detail view.
                DialogStack.getInstance().dismissAll();
            }
        });
        return titleBar;
    }
}
