/*
 * Shows web content in a square dialog whose size comes from a dimension resource. The factory
 * methods store the title, URL or HTML content, an HTML flag and a layout name in the arguments.
 * createView reads the layout name, and initViews finds the WebView, configures it and loads
 * either the URL or the HTML. A WebViewClient catches package-download links and QQ links and asks
 * for confirmation through BaseWarnDialog before handing them to an external ACTION_VIEW intent. A
 * WebChromeClient drives the progress bar and supplies a title when none was given, and the title
 * string decides how the back and close buttons behave.
 */
package com.jalvaza.sdk.mvp.view.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseWarnDialog;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class WebDialog extends BaseDialogNewView {
	private TitleBarLayout titleBar;
	private WebView webView;
	/**
	 * Empty by default; arguments may set it to null or a value. TextUtils.isEmpty treats both
	 * null and empty as missing, and then the page's own title fills the bar.
	 */
	private String title = "";
	private String htmlContent;
	/**
	 * Set only by newHtmlInstance; it picks HTML loading over loadUrl in initViews.
	 */
	private boolean isHtmlContent = false;
	private ProgressBar progressBar;

	/**
	 * 根据布局名称打开webview
	 * @param title
	 * @param url
	 * @param layoutName
     * @return
     */
	public static WebDialog newInstanceWithLayout(String title, String url,String layoutName) {
		// The named layout must hold the WebView and progress bar ids that initViews looks up by
		// name.
		WebDialog dialog = new WebDialog();
		Bundle bundle = new Bundle();
		bundle.putString("webDialogTitle", title);
		bundle.putString("webUrl", url);
		bundle.putString("layoutName",layoutName);
		dialog.setArguments(bundle);
		return dialog;
	}


	public static WebDialog newInstance(String title, String url) {
		WebDialog dialog = new WebDialog();
		Bundle bundle = new Bundle();
		bundle.putString("webDialogTitle", title);
		bundle.putString("webUrl", url);
		bundle.putString("layoutName","lewan_sdk_web");
		dialog.setArguments(bundle);
		return dialog;
	}

	/**
	 * No webUrl is stored, so the URL read in initViews is null and only the HTML branch can load.
	 */
	public static WebDialog newHtmlInstance(String title, String htmlContent) {
		WebDialog dialog = new WebDialog();
		Bundle bundle = new Bundle();
		bundle.putString("webDialogTitle", title);
		bundle.putString("htmlContent", htmlContent);
		bundle.putBoolean("isLoadHtmlContent", true);
		bundle.putString("layoutName","lewan_sdk_web");
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Set on attach so the name-based resource lookups in createView and initWindowParam have
		// a context.
		mActivity = getActivity();
	}


	@Override
	public void fetchData() {

	}



	/**
	 * Both clients are installed before any load, since initViews calls this before loadUrl or
	 * loadData.
	 */
	private void initWebSettings() {
		setupWebViewClient();
		setupChromeClient();

		WebSettings settings = webView.getSettings();
		// Fixing text zoom at 100 keeps the system font scale from resizing page text.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			settings.setTextZoom(100);
		}
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setJavaScriptEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);
		settings.setLoadWithOverviewMode(true);
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		settings.setUseWideViewPort(true);
		settings.setSaveFormData(true);
		settings.setSavePassword(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		settings.setSupportMultipleWindows(false);//是否支持多窗体
		settings.setDefaultTextEncodingName("UTF-8");
		/*
		 * 用户缓存
		 */
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAppCacheEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			settings.setSafeBrowsingEnabled(false);
		}
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// On Lollipop and later, compatibility mode lets some plain-HTTP subresources load inside
		// HTTPS pages.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
	}

	/**
	 * 设置web
	 */
	private void setupChromeClient() {
		webView.setWebChromeClient(new WebChromeClient() {


			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Hidden at 100 and shown again for any lower value, so a new navigation starting
				// at 10 brings the bar back.
				if(newProgress==100){
					progressBar.setVisibility(View.GONE);//加载完成后隐藏进度条
				}else {
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				//标题
				if(TextUtils.isEmpty(WebDialog.this.title) && titleBar!=null){
					titleBar.setTitle(title);
				}
			}


		});
	}

	private void setupWebViewClient() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returns true for the intercepted cases, so the WebView does not load them; other
				// URLs defer to the default handling.
				boolean isSuccess = true;
				// Matches package links that end with the extension or carry a query string after
				// it.
				if (url.endsWith(".apk") || url.endsWith(".wpk") ||
						url.contains(".apk?") || url.contains(".wpk?") ) {
					showDownloadWarning(url);
				} else if (url.startsWith("brlewan")) {
					// The substring starts at the first '=' and keeps it, so "uin" + qq in
					// showQqChatWarning forms "uin=value".
					String qq = url.substring(url.indexOf("="));
					showQqChatWarning(qq);
				} else if (url.contains("wpa.qq")) {
					showQqJumpWarning(url);
				} else {
					 isSuccess = super.shouldOverrideUrlLoading(view, url);
				}
				return isSuccess;
			}


			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

				// Any certificate error cancels the request, so the page does not load.
				handler.cancel();
			}
		});
	}

	/**
	 * QQ跳转提示
	 * @param url
	 */
	private void showQqJumpWarning(final String url) {
		// Confirm hands the link to any app that handles it; cancel does nothing.
		BaseWarnDialog dialog = BaseWarnDialog.newInstance(getStringResWithId("lewan_jump_qq_warn_content"), getStringResWithId("lewan_Ensure"));
		dialog.setListener(new BaseWarnDialog.WarnDialogListener() {
			@Override
			public void onConfirm() {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}

			@Override
			public void onCancel() {

			}
		});
		dialog.show(mActivity.getFragmentManager(), "BaseWarnDialog");
	}

	/**
	 * 下载链接提示
	 * @param url
	 */
	private void showDownloadWarning(final String url) {
		BaseWarnDialog dialog = BaseWarnDialog.newInstance(getStringResWithId("lewan_jump_down_browser_content"), getStringResWithId("lewan_Ensure"));
		dialog.setListener(new BaseWarnDialog.WarnDialogListener() {
			@Override
			public void onConfirm() {
				// An empty link makes confirm do nothing.
				if (!TextUtils.isEmpty(url)) {
					Uri content_url = Uri.parse(url);
					Intent intent =new Intent(Intent.ACTION_VIEW,content_url);
					startActivity(intent);
				}

			}

			@Override
			public void onCancel() {

			}
		});
		dialog.show(mActivity.getFragmentManager(), "BaseWarnDialog");
	}


	/**
	 * QQ链接提示
	 *
	 * @param qq
	 */
	private void showQqChatWarning(final String qq) {
		BaseWarnDialog dialog = BaseWarnDialog.newInstance(getStringResWithId("lewan_jump_qq_warn_content"), getStringResWithId("lewan_Ensure"));
		dialog.setListener(new BaseWarnDialog.WarnDialogListener() {
			@Override
			public void onConfirm() {
				if (!TextUtils.isEmpty(qq)) {
					// If no app handles the chat scheme, startActivity throws and the catch shows
					// an install-QQ toast.
					try {
						String url="mqqwpa://im/chat?chat_type=wpa&uin" + qq;
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showLong(mActivity, "请安装手机QQ");
					}
				}
			}

			@Override
			public void onCancel() {

			}
		});
		dialog.show(mActivity.getFragmentManager(), "BaseWarnDialog");
	}

	private void initViews(View view) {
		// Ids are resolved by name, so any layout passed to the factories must define both.
		webView = (WebView) view.findViewById(ResourceUtils.getResourceId(mActivity, "id", "wv_jalvaza_lewan_sdk_web"));
		progressBar = (ProgressBar) view.findViewById(ResourceUtils.getResourceId(mActivity, "id", "progress_bar_web"));

		initWebSettings();
		Bundle bundle = getArguments();
		String url = "";
		// Without arguments the URL stays empty and nothing loads.
		if (bundle != null) {
			title = bundle.getString("webDialogTitle");
			url = bundle.getString("webUrl");
			isHtmlContent = bundle.getBoolean("isLoadHtmlContent");
			htmlContent = bundle.getString("htmlContent");
		}

		if (!isHtmlContent) {
			if (!TextUtils.isEmpty(url)) {
				webView.loadUrl(url);
			}
		} else {
			if (!TextUtils.isEmpty(htmlContent)) {
				// Two loads run in order: first the text from Html.fromHtml, then the raw markup
				// with a null base URL; single-column layout is set after both.
				webView.loadData(Html.fromHtml(htmlContent).toString(), "text/html", "utf-8");
				webView.getSettings().setJavaScriptEnabled(true);
				webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
				webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			}
		}
	}


	@Override
	protected WindowParams initWindowParam() {
		// Width and height both use one dimension converted to pixels and cast to int; touches
		// outside the dialog do not close it.
		float size = mActivity.getResources().getDimension(ResourceUtils.getResourceId(mActivity, "dimen", "lewan_dp_310"));
		return new WindowParams(mActivity).setFullscreen(false).setWidth((int) size).setHeight((int) size).setCanceledOnTouchOutside(false);
	}

	@Override
	protected TitleBarLayout getTitleBarLayout(View view) {
		titleBar = (TitleBarLayout) findView(view, "tbl_account_layout");
		titleBar.setIsLeftBackView(false);//重写返回

		titleBar.setTitle(title);
		titleBar.setTitleColor(getColorResWithId("lewan_white"));
		titleBar.setLeftImage(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_sdk_bar_back_white"));
		titleBar.setLeftImageIconSize(getDimenResWithId("lewan_dp_18"));
		titleBar.setTitleLayoutBackground(getColorResWithId("lewan_transparent"));
		titleBar.setRightImage(0);
		titleBar.setBottomLineStyle(false,0,0);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Titles matching the help-center, two detail pages or the VIP introduction go
				// back through clickBack. Any other title removes only this dialog through
				// DialogStack.dismissFragment.
				if (!TextUtils.isEmpty(title) && (title.equals(getStringResWithId("lewan_title_help_center"))||title.equals(getStringResWithId("lewan_main_activity_sdk_gong_detail"))||title.equals(getStringResWithId("lewan_main_activity_sdk_msg_detail"))||title.equals(getStringResWithId("lewan_str_vip_introduce")))) {
					clickBack(WebDialog.this);
				} else {
					DialogStack.getInstance().dismissFragment(WebDialog.this);
				}
			}
		});

		// The VIP introduction title is left out here, so that page gets no close text.
		if (!TextUtils.isEmpty(title)&&(title.equals(getStringResWithId("lewan_title_help_center"))||title.equals(getStringResWithId("lewan_main_activity_sdk_gong_detail"))||title.equals(getStringResWithId("lewan_main_activity_sdk_msg_detail")))){
			titleBar.setRightText(getStringResWithId("lewan_main_activity_sdk_close"),getColorResWithId("lewan_white"));
			titleBar.setRightTextClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Close first steps back through WebView history and dismisses all dialogs
					// only when there is no history left.
					if(webView.canGoBack()){
						webView.goBack();
					}else {
						DialogStack.getInstance().dismissAll();
					}
				}
			});
		} else {
			titleBar.setRightText("");
		}
		return titleBar;
	}

	@Override
	public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// The default applies only without arguments; every factory stores a layoutName.
		String layoutName="lewan_sdk_web";
		if(bundle!=null){
			layoutName=bundle.getString("layoutName");
		}
		View view = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", layoutName), null);
		initViews(view);
		return view;
	}



	@Override
	protected BasePresenter createPresenter() {
		// A plain BasePresenter, because fetchData loads nothing.
		return new BasePresenter(mActivity, this);
	}
}
