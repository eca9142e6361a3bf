/*
 * Shows the service-agreement prompt before login. Agreeing stores a preference flag and opens the
 * login dialog, and declining releases the SDK and ends the process. setAgreementText turns two
 * fixed character ranges of the notice string into links, each opening a web dialog with an
 * agreement page. The first span call creates the builder and the second is handed that same
 * builder with its return value dropped, so only the first call's builder is set on the TextView.
 * The window can't be cancelled or closed by an outside touch, leaving the two buttons as the way
 * out.
 */
package com.jalvaza.sdk.mvp.view.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.sdk.LewanSDK;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.dialog.LoginNewDialog;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.LoadingView;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.enums.WebLayout;
import com.jalvaza.sdk.mvp.view.web.WebDialog;
import com.jalvaza.sdk.util.ClipboardUtil;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

/**
 * description:用户协议提示窗口
 */
public class UserAgreementTipsDialog extends BaseDialogNewView<BasePresenter>  implements LoadingView {


    /**
     * Kept so initView can hand it to setAgreementText.
     */
    private TextView contentView;


    /**
     * No arguments are needed, because the text comes from a string resource.
     */
    public static UserAgreementTipsDialog newInstance() {
        return new UserAgreementTipsDialog();
    }

    private void initView(View view) {
        contentView = view.findViewById(ResourceUtils.getResourceId(mActivity, "id", "privacy_notice_content"));
        view.findViewById(ResourceUtils.getResourceId(mActivity, "id", "privacy_notice_btn1")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agreement is saved under key_is_agree_service_policy before the dialog closes,
                // so the choice persists in preferences.
                PreferenceUtils.putBoolean(getActivity(), "key_is_agree_service_policy", true);
                dismissAllowingStateLoss();
                new LoginNewDialog().show(mActivity.getFragmentManager(),"LoginNewDialog");
            }
        });
        view.findViewById(ResourceUtils.getResourceId(mActivity, "id", "privacy_notice_btn2")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
                // The SDK is released before System.exit(0), which ends the whole app process and
                // not just this dialog.
                LewanSDK.getInstance().releaseLewanSdk();
                System.exit(0);
            }
        });
        setAgreementText(getActivity(), contentView);
    }


    /**
     * 设置协议文字
     */
    public void setAgreementText(Activity activity,TextView contentTv) {

        // Without a LinkMovementMethod the spans would be drawn but taps would never reach their
        // onClick.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        String content = getStringResWithId("lewan_privacy_notice_content");
        // The offset pairs 34 to 40 and 41 to 47 are fixed positions in the resource string, so
        // editing or translating that string shifts which characters become links. The null
        // argument has this call build a new builder.
        SpannableStringBuilder spannableStringBuilder = ClipboardUtil.applyClickableSpan(
                content,
                null,
                34,
                40,
                0,
                getColorResWithId("lewan_color_249dec"),
                0,0,
                false,false,
                new ClickableSpan(){

                    @Override
                    public void onClick(@android.support.annotation.NonNull View widget) {
                        // A quick repeated tap returns here, so only one web dialog opens.
                        if (isDoubleClick()) {
                            return;
                        }
                        // Opens the account agreement page in the default web layout, titled from
                        // a string resource.
                        WebDialog  webDialog =
                                WebDialog.newInstanceWithLayout(
                                        getStringResWithId("lewan_register_account_agreement"),
                                        "https://user.portal.example/nativeapp/page/protocol",
                                        WebLayout.LAYOUT_NAME_DEFAULT.getLayoutName());
                        webDialog.show(mActivity.getFragmentManager(), "WeChatPayWebDialog");
                    }

                    @Override
                    public void updateDrawState(@android.support.annotation.NonNull TextPaint ds) {
                        //去除点击后的背景色
                        ds.bgColor = getColorResWithId("lewan_white");
                        //点击字体去除下划线
                        ds.setUnderlineText(false);
                    }
                }
        );

        // Adds the privacy link to the builder created above; the returned value is not used.
        ClipboardUtil.applyClickableSpan(
                content,
                spannableStringBuilder,
                41,
                47,
                0,
                getColorResWithId("lewan_color_249dec"),
                0,0,
                false,false,
                new ClickableSpan(){

                    @Override
                    public void onClick(@android.support.annotation.NonNull View widget) {
                        if (isDoubleClick()) {
                            return;
                        }
                        // Same flow as the first link, but with the privacy clause title and page.
                        WebDialog webDialog = WebDialog.newInstanceWithLayout(
                                getStringResWithId("lewan_register_privacy_clause"),
                                "https://api.gamehub.example/v1/page/privacy",
                                WebLayout.LAYOUT_NAME_DEFAULT.getLayoutName());
                        // Both links show their dialog under the same fragment tag.
                        webDialog.show(mActivity.getFragmentManager(), "WeChatPayWebDialog");
                    }

                    @Override
                    public void updateDrawState(@android.support.annotation.NonNull TextPaint ds) {
                        //去除点击后的背景色
                        ds.bgColor = getColorResWithId("lewan_white");
                                //点击字体去除下划线
                                ds.setUnderlineText(false);
                    }
                }
        );

        // Set only after both spans are applied, so the text carries both links.
        contentTv.setText(spannableStringBuilder);

    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_dialog_account_agreement_tips"), null);
        initView(view);
        return view;
    }

    @Override
    public void fetchData() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        return null;
    }

    @Override
    protected WindowParams initWindowParam() {
        // Cancellation and outside-touch dismissal are both turned off in the window parameters.
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_310").setCancelable(false).setCanceledOnTouchOutside(false);
    }
}
