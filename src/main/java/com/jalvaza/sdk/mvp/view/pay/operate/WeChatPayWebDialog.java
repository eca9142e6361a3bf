/*
 * Hosts a payment web page in a WebView inside a dialog, passes deep links for external payment
 * apps to the system, and turns payment outcomes into result dialogs. The factory methods store
 * the page URL and an optional LeCoin recharge flag in the arguments. createView inflates the
 * layout, and initViews configures the WebView, then loads the URL after
 * CoinPayPresenter.decorateUrl has rewritten it. The page reports back through JsBridge.PayReturn,
 * which passes a message straight to the presenter's handler; this dialog was given to that
 * presenter as its view. The outcome callbacks run on the UI thread, notify IPaymentCallback at
 * most once through payFinished, post a HasPayOperationBean event and show PayResultViewDialog.
 */
package com.jalvaza.sdk.mvp.view.pay.operate;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalvaza.sdk.bean.pay.AliPayOrderInfo;
import com.jalvaza.sdk.bean.pay.HasPayOperationBean;
import com.jalvaza.sdk.bean.pay.WeChatOrderInfo;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.pay.CoinPayPresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.mvp.view.pay.base.LeCoinPayView;
import com.jalvaza.sdk.publics.callback.IPaymentCallback;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import org.greenrobot.eventbus.EventBus;

public class WeChatPayWebDialog extends BaseDialogNewView implements LeCoinPayView {


    /**
     * Read in initViews. It decides whether each result dialog opened here is built with
     * newRechargeResult or newInstance.
     */
    private boolean rechargeLeCoinModel = false;//是否为乐币充值的模式
    /**
     * Optional. If it is null, outcomes still show result dialogs, but nothing is notified and
     * payFinished stays false.
     */
    private IPaymentCallback paymentCallback;

    /**
     * Several places cast mPresenter to CoinPayPresenter, so any override of newPayPresenter must
     * still return one.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPayPresenter();
    }

    private WebView webView;
    private ProgressBar webDialogProgress;
    private View backButton;
    private ProgressBar progressBar;
    /**
     * The first success, fail or dealing outcome sets this to true. Later outcomes then skip the
     * callback and the event, but still show a result dialog.
     */
    private boolean payFinished = false;


    /**
     * Normal payment mode: the recharge flag is absent and reads back as false.
     */
    public static WeChatPayWebDialog newInstance(String weChatPayUrl){
        WeChatPayWebDialog dialog = new WeChatPayWebDialog();
        Bundle bundle = new Bundle();
        bundle.putString("weChatPayUrl", weChatPayUrl);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Recharge mode, so result dialogs are built with newRechargeResult and can lead to the
     * set-password prompt.
     */
    public static WeChatPayWebDialog newRechargeInstance(String weChatPayUrl){
        WeChatPayWebDialog dialog = new WeChatPayWebDialog();
        Bundle bundle = new Bundle();
        bundle.putString("weChatPayUrl", weChatPayUrl);
        bundle.putBoolean("isRechargeLeCoinModel", true);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Refreshes mActivity from the hosting activity when attached; resource lookups, presenter
     * construction and result dialogs all use it.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mActivity = getActivity();
    }

    @Override
    public void fetchData() {

    }

    /**
     * Must run after initViews has found webView. The page-facing bridge is registered under the
     * name JavaScriptInterface, so page script calls JavaScriptInterface.PayReturn(json).
     */
    private void setupWebSettings() {

        setupChromeClient();
        setupWebViewClient();
        WebSettings settings = webView.getSettings();
        // Text zoom is fixed at 100 percent, so the system font scale does not resize the page
        // text.
        if (Build.VERSION.SDK_INT > 14) {
            settings.setTextZoom(100);
        }
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);  //自适应屏幕
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setUseWideViewPort(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setSupportMultipleWindows(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= 21) {
            //android5.0起不允许Https页面加载Http内容
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.addJavascriptInterface(new JsBridge(), "JavaScriptInterface");
    }

    /**
     * 设置chromeClient
     */
    private void setupChromeClient() {
        // At progress 100, both progress bars are hidden and the back button appears. Below 100,
        // the thin bar is made visible and set to the value, so a report of 40 shows it at 40.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 加载进度完成 隐藏进度条
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    webDialogProgress.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    //不停更新进度条
                    progressBar.setProgress(newProgress);
                }

            }
        });
    }

    public void setPaymentCallback(IPaymentCallback paymentCallback) {
        this.paymentCallback = paymentCallback;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog-level spinner is shown again on each resume and is hidden only when the page
        // next reports progress 100.
        webDialogProgress.setVisibility(View.VISIBLE);
    }

    /**
     * 设置WebViewClient
     */
    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //解析跳转方案：
                //1. 微信第三方app
                //2. 支付宝app
                //3. 其他链接交给默认处理
                boolean flag;
                if (url.startsWith("weixin://") || url.startsWith("alipays:")
                        || url.startsWith("alipay")) {
                    openThirdPartyApp(url);
                    flag = true;
                } else {
                    flag = super.shouldOverrideUrlLoading(view, url);
                }
                return flag;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
    }

    /**
     * 跳转第三方app
     */
    private void openThirdPartyApp(String url) {
        // startActivity throws if no installed app handles the scheme. The exception is caught, a
        // toast is shown, and the dialog stays open on the current page.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(mActivity, "打开微信失败");
        }
    }

    /**
     * getTitleBarLayout installs its own left-click listener, and this method sets another one
     * right after it.
     */
    private void initViews(View view) {
        TitleBarLayout titleBarLayout = getTitleBarLayout(view);
        titleBarLayout.setTitle(getStringResWithId("lewan_recharge_center"));
        titleBarLayout.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().removeAndDismiss(WeChatPayWebDialog.this);
            }
        });

        webView = (WebView) view.findViewById(ResourceUtils.getResourceId(mActivity, "id","wv_jalvaza_lewan_sdk_web"));
        webDialogProgress = (ProgressBar) view.findViewById(ResourceUtils.getResourceId(mActivity, "id","web_dialog_progress"));
        backButton = view.findViewById(ResourceUtils.getResourceId(mActivity, "id","web_dialog_backBnt"));
        progressBar = (ProgressBar) view.findViewById(ResourceUtils.getResourceId(mActivity, "id","progress_bar_web"));
        setupWebSettings();

        Bundle arguments = getArguments();
        // A missing or empty URL skips loading entirely, leaving the WebView blank.
        String weChatPayUrl = "";
        if (arguments != null) {
            weChatPayUrl = arguments.getString("weChatPayUrl");
            rechargeLeCoinModel = arguments.getBoolean("isRechargeLeCoinModel");
        }
        if (!TextUtils.isEmpty(weChatPayUrl)) {
            // The presenter rewrites the URL before every load.
            weChatPayUrl = ((CoinPayPresenter)mPresenter).decorateUrl(weChatPayUrl);
            webView.loadUrl(weChatPayUrl);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().removeAndDismiss(WeChatPayWebDialog.this);
            }
        });
    }

    /**
     * The fragment is added directly with commitAllowingStateLoss instead of calling super.show,
     * so showing after the activity has saved its state does not throw.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss(); // 状态保存后也允许提交
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The WebView is destroyed on dismissal and its reference cleared. Nothing may touch
        // webView after this point.
        webView.destroy();
        webView = null;
    }

    /**
     * Only methods annotated with JavascriptInterface are reachable from page script on newer
     * platform versions.
     */
    public class JsBridge {

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void PayReturn(String jsonInfo) {
            // The message carries the page's JSON text with what set to 2. handleMessage is called
            // directly rather than posted, so it runs on the WebView's bridge thread; that is why
            // the outcome callbacks below switch to the UI thread.
            Message message = new Message();
            message.obj = jsonInfo;
            message.what = 2;
            ((CoinPayPresenter) mPresenter).getHandler().handleMessage(message);
        }

    }

    /**
     * Protected factory, so a subclass can supply its own CoinPayPresenter.
     */
    protected CoinPayPresenter newPayPresenter() {
        return new CoinPayPresenter(mActivity, this);
    }

    @Override
    protected WindowParams initWindowParam() {
        // 310 dp wide, with height wrapping the content.
        return new WindowParams(mActivity)
                .setWidth(getDimenResWithId("lewan_dp_310"))
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View container) {
        // White back image on a blue bar. A close image and its size are set first, but the later
        // setRightImage(0) call is the value left in place.
        TitleBarLayout titleBarLayout = (TitleBarLayout) findView(container, "tbl_account_layout");
        titleBarLayout.setTitleLayoutBackground(getColorResWithId("lewan_color_249dec"));
        titleBarLayout.setIsLeftBackView(false);
        titleBarLayout.setLeftImage(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_sdk_bar_back_white"));
        titleBarLayout.setLeftImageIconSize(getDimenResWithId("lewan_dp_18"));
        titleBarLayout.setRightImage(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_sdk_bar_close_white"));
        titleBarLayout.setRightImageIconSize(getDimenResWithId("lewan_dp_15"));
        titleBarLayout.setTitleSize(18);
        titleBarLayout.setTitleColor(getColorResWithId("lewan_white"));
        titleBarLayout.setBottomLineStyle(true, getDimenResWithId("lewan_dp_2"), getColorResWithId("lewan_color_249dec"));
        titleBarLayout.setRightImage(0);
        titleBarLayout.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().dismissFragment(WeChatPayWebDialog.this);
            }
        });
        return titleBarLayout;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_wechat_pay_web"), null);
        initViews(rootView);
        return rootView;
    }

    /**
     * Shows a result marked successful in recharge mode, then removes this dialog. Its
     * return-to-game label makes the result's button close every stacked dialog.
     */
    @Override
    public void showPayResult(String resultMsg) {
        String btnText = mActivity.getResources().getString(ResourceUtils.getStringRes(mActivity, "lewan_recharge_return_to_game"));
        (rechargeLeCoinModel
                ? PayResultViewDialog.newRechargeResult(resultMsg, btnText, null, true)
                : PayResultViewDialog.newInstance(resultMsg, btnText, null))
                .show(mActivity.getFragmentManager(), "PayResultViewDialog");
        DialogStack.getInstance().removeAndDismiss(WeChatPayWebDialog.this);
    }

    @Override
    public void onAliPayOrder(AliPayOrderInfo orderInfo) {

    }

    @Override
    public void onWeChatOrder(WeChatOrderInfo orderInfo) {

    }

    /**
     * Can be called from a non-UI thread, hence runOnUiThread. The callback and event fire only if
     * no outcome was handled before.
     */
    @Override
    public void onPaySuccess(final int code, final String msg) {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (paymentCallback != null && !payFinished) {
                    paymentCallback.paySuccess();
                    payFinished = true;
                    EventBus.getDefault().post(new HasPayOperationBean(payFinished));
                }
                // Shows the one result (showPayResult) and refreshes the balance.
                ((CoinPayPresenter)mPresenter).refreshBalanceAndShowResult(msg);
            }
        });
    }

    /**
     * A failure shows a result marked unsuccessful but leaves this dialog open, so repeated
     * failures each open another result dialog over it.
     */
    @Override
    public void onPayFail(final int code, final String msg) {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (paymentCallback != null && !payFinished) {
                    paymentCallback.payFail(code, msg);
                    payFinished = true;
                    EventBus.getDefault().post(new HasPayOperationBean(payFinished));
                }
                String btnText = mActivity.getResources().getString(ResourceUtils.getStringRes(mActivity, "lewan_recharge_return_to_game"));
                (rechargeLeCoinModel
                        ? PayResultViewDialog.newRechargeResult(msg, btnText, null, false)
                        : PayResultViewDialog.newInstance(msg, btnText, null))
                        .show(mActivity.getFragmentManager(), "PayResultViewDialog");
                //支付失败不关闭界面
            }
        });
    }


    /**
     * A pending payment shows a result marked unsuccessful, so no password prompt follows, and
     * then removes this dialog, unlike the failure path.
     */
    @Override
    public void onPayDealing(final int code, final String msg) {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (paymentCallback != null && !payFinished) {
                    payFinished = true;
                    paymentCallback.payDealing();
                    EventBus.getDefault().post(new HasPayOperationBean(payFinished));
                }
                String btnText = mActivity.getResources().getString(ResourceUtils.getStringRes(mActivity, "lewan_recharge_return_to_game"));
                (rechargeLeCoinModel
                        ? PayResultViewDialog.newRechargeResult(msg, btnText, null, false)
                        : PayResultViewDialog.newInstance(msg, btnText, null))
                        .show(mActivity.getFragmentManager(), "PayResultViewDialog");
                DialogStack.getInstance().removeAndDismiss(WeChatPayWebDialog.this);
            }
        });
    }

}
