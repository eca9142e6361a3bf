/*
 * A fixed-size dialog that reports the result of turning small-amount password-free payment on or
 * off. newInstance stores the on/off flag in the fragment arguments. createView inflates the
 * layout and calls initViews, which reads the flag back and fills the title and two message views
 * with either the "opened" or the "closed" texts. The back-to-game button dismisses the dialog.
 */
package com.jalvaza.sdk.mvp.view.pay.paypwd;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.LoadingView;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

/**
 * 设置免密支付页面
 */
public class SetSecretFreePaymentRequsetDialog extends
        BaseDialogNewView<BasePresenter> implements LoadingView {
    private TextView warnContent;
    private TextView warnTips;
    private TextView titleView;
    private boolean secretFreeOpen;

    /**
     * The flag goes into the arguments bundle rather than a field, so it is still present when the
     * system recreates the fragment. initViews reads it back under the same key.
     */
    public static SetSecretFreePaymentRequsetDialog newInstance(boolean isOpenSecretFreePayment) {
        SetSecretFreePaymentRequsetDialog dialog = new SetSecretFreePaymentRequsetDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOpenSecretFreePayment", isOpenSecretFreePayment);
        dialog.setArguments(bundle);
        return dialog;
    }

    private void initViews(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments, secretFreeOpen keeps its default of false, so the "closed" texts
            // are shown.
            secretFreeOpen = bundle.getBoolean("isOpenSecretFreePayment");
        }

        warnContent = findView(view, "tv_warn_content");
        warnTips = findView(view, "tv_warn_tips");
        titleView = findView(view, "tv_title");

        if (secretFreeOpen) { // 开启
            warnContent.setText(getStringResWithId("lewan_str_is_open_xezfmm_sucess"));
            warnTips.setText(getStringResWithId("lewan_str_is_open_xezfmm_content"));
            titleView.setText("开启成功");
        } else { // 关闭
            warnContent.setText(getStringResWithId("lewan_str_is_close_xezfmm_sucess"));
            warnTips.setText(getStringResWithId("lewan_str_is_close_xezfmm_content"));
            titleView.setText("关闭成功");
        }
        findView(view, "tv_back_game").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss lets the dismissal go through even after the activity
                // has saved its state, instead of throwing.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // initViews needs the inflated view, so it runs here before the view is returned. Any view
        // lookups must wait until after this inflate.
        View dialogView = inflater.inflate(ResourceUtils.getResourceId(mActivity,
                "layout", "lewan_sdk_dialog_open_or_close_small_no_pay_pwd_payment_request"), null);

        initViews(dialogView);

        return dialogView;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        return null;
    }

    @Override
    public void fetchData() {

    }

    @Override
    protected WindowParams initWindowParam() {
        // Width and height come from the same dimension resource, so the dialog is square. It is
        // marked not cancelable, which leaves the back-to-game button as the way to close it.
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_310").setCancelable(false);
    }
}
