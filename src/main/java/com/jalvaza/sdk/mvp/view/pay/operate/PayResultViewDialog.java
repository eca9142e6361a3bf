/*
 * Shows the outcome of a payment or LeCoin recharge in a fixed-size dialog with a message and a
 * single action button. The factory methods pack the message, the button label, a UserPayBean and
 * the recharge flags into the fragment arguments. createView inflates the layout, and setupViews
 * reads those arguments back and chooses the button's click behavior by comparing its label with
 * known string resources. After wiring the button, it opens a set-payment-password dialog if the
 * result is a successful LeCoin recharge and the logged-in user has no payment password.
 */
package com.jalvaza.sdk.mvp.view.pay.operate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.sdk.bean.pay.UserPayBean;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.controller.AccountManager;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.mvp.view.pay.paypwd.SetPayPwdDialog;
import com.jalvaza.sdk.mvp.view.pay.recharge.LeCoinRechargeDialog;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class PayResultViewDialog extends BaseDialogNewView {

    /**
     * Read from the arguments in setupViews and combined with transactionSuccess in
     * showSetPayPwdIfNeeded. Dialogs built by newInstance never store this key, so it reads back
     * as false for them.
     */
    private boolean rechargeLeCoinModel = false;//是否为乐币充值的模式
    /**
     * Only newRechargeResult stores this flag; for other dialogs Bundle.getBoolean falls back to
     * false.
     */
    private boolean transactionSuccess;

    /**
     * Plain payment result with no recharge flags, so the set-password prompt cannot appear for
     * it.
     */
    public static PayResultViewDialog newInstance(String resultMsg, String btnText, UserPayBean bean) {
        PayResultViewDialog dialog = new PayResultViewDialog();
        Bundle bundle = new Bundle();
        bundle.putString("resultDialogContent", resultMsg);
        bundle.putString("resultDialogBntText", btnText);
        bundle.putParcelable("userPayBean", bean);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Recharge result: recharge mode is true and the outcome is recorded. For example,
     * newRechargeResult(msg, label, null, true) for a logged-in user without a payment password
     * ends with SetPayPwdDialog being shown.
     */
    public static PayResultViewDialog newRechargeResult(String resultMsg, String btnText, UserPayBean bean, boolean transactionSuccess) {
        PayResultViewDialog dialog = new PayResultViewDialog();
        Bundle bundle = new Bundle();
        bundle.putString("resultDialogContent", resultMsg);
        bundle.putString("resultDialogBntText", btnText);
        bundle.putBoolean("isRechargeLeCoinModel", true);
        bundle.putBoolean("isTransactionSucess", transactionSuccess);
        bundle.putParcelable("userPayBean", bean);
        dialog.setArguments(bundle);
        return dialog;
    }


    /**
     * Looks views up inside the given root, so it must run after inflation; createView calls it on
     * the freshly inflated layout.
     */
    private void setupViews(View view) {
        TitleBarLayout titleBarLayout = getTitleBarLayout(view);
        titleBarLayout.setTitle(getStringResWithId("lewan_recharge_center"));

        TextView tv_resultMsg = (TextView) view.findViewById(ResourceUtils.getResourceId(mActivity, "id", "tv_result_msg_recharge_result_dialog"));
        TextView btn_function = (TextView) view.findViewById(ResourceUtils.getResourceId(mActivity, "id", "btn_function_recharge_result_dialog"));
        // These fallback texts are used only if the dialog was created without arguments.
        String resultMsg = "获得支付结果失败了...";
        String btnText = mActivity.getResources().getString(ResourceUtils.getStringRes(mActivity, "lewan_recharge_return_to_game"));
        Bundle arguments = getArguments();
        if (arguments != null) {
            resultMsg = arguments.getString("resultDialogContent");
            btnText = arguments.getString("resultDialogBntText");
            rechargeLeCoinModel = arguments.getBoolean("isRechargeLeCoinModel");
            transactionSuccess = arguments.getBoolean("isTransactionSucess");
        }
        tv_resultMsg.setText(resultMsg);
        btn_function.setText(btnText);
        //如果是返回到游戏
        if (btnText.equals(mActivity.getResources().getString(ResourceUtils.getStringRes(mActivity, "lewan_recharge_return_to_game")))) {
            // Reached only when the label equals the return-to-game text. The message check is a
            // plain substring test on the result text.
            if (!resultMsg.contains("乐币")) {
                onNonLeCoinResult();
            }
            btn_function.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Return-to-game closes every dialog on the DialogStack, not just this one, so
                    // the whole payment flow goes away at once.
                    DialogStack.getInstance().dismissAll();
                }
            });
        }
        //操作成功的确定返回也是关闭充值结果
        if (btnText.equals(mActivity.getResources().getString(ResourceUtils.getStringRes(mActivity, "lewan_Ensure")))) {
            btn_function.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A confirm label closes only this dialog and leaves any dialogs beneath it on
                    // the stack.
                    DialogStack.getInstance().dismissFragment(PayResultViewDialog.this);
                }
            });
        }
        //如果是立即充值,那么是go to recharge
        if (btnText.equals(mActivity.getResources().getString(ResourceUtils.getStringRes(mActivity, "lewan_now_recharge")))) {
            btn_function.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle arguments = getArguments();
                    if (arguments != null) {
                        UserPayBean userPayBean = arguments.getParcelable("userPayBean");
                    }
                    // The recharge dialog is shown first and this result dialog is dismissed after
                    // it.
                    LeCoinRechargeDialog.newInstance().show(mActivity.getFragmentManager(), "LeCoinRechargeDialog");
                    DialogStack.getInstance().dismissFragment(PayResultViewDialog.this);
                }
            });
        }
        //乐币充值返回按钮
        if (btnText.equals(mActivity.getResources().getString(ResourceUtils.getStringRes(mActivity, "lewan_recharge_lecoin_return")))) {
            btn_function.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The LeCoin-return label also closes only this dialog. A label matching none
                    // of the four resources leaves the button without any listener.
                    DialogStack.getInstance().dismissFragment(PayResultViewDialog.this);
                }
            });
        }

        // Runs last so the recharge flags have already been read from the arguments.
        showSetPayPwdIfNeeded();
    }

    /**
     * 结果信息不含乐币时调用, 目前不做处理
     */
    private void onNonLeCoinResult() {
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the dialog's size comes from initWindowParam, not from the
        // layout's root parameters.
        View resultView = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_dialog_recharge_result"), null);
        setupViews(resultView);
        return resultView;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected WindowParams initWindowParam() {
        // Fixed 310 by 223 dp window marked not cancelable, so the user leaves through the action
        // button or the title bar's left image.
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_223").setCancelable(false);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        // Title bar with a white background, blue title and underline, and a back image on the
        // left. Tapping the left image dismisses only this dialog.
        TitleBarLayout titleBarLayout = (TitleBarLayout) view.findViewById(ResourceUtils.getResourceId(mActivity, "id", "tbl_account_layout"));
        titleBarLayout.setTitleLayoutBackground(getColorResWithId("lewan_white"));
        titleBarLayout.setIsLeftBackView(false);
        titleBarLayout.setLeftImage(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_sdk_bar_back"));
        titleBarLayout.setLeftImageIconSize(getDimenResWithId("lewan_dp_18"));
        titleBarLayout.setRightImage(0);
        titleBarLayout.setTitleSize(18);
        titleBarLayout.setTitleColor(getColorResWithId("lewan_color_249dec"));
        titleBarLayout.setBottomLineStyle(true, getDimenResWithId("lewan_dp_2"), getColorResWithId("lewan_color_249dec"));
        titleBarLayout.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().dismissFragment(PayResultViewDialog.this);
            }
        });
        return titleBarLayout;
    }

    @Override
    public void fetchData() {

    }

    private void showSetPayPwdIfNeeded() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // A null UserInfo, meaning no logged-in user, suppresses the prompt. All three conditions
        // must hold.
        if (rechargeLeCoinModel && transactionSuccess && (userInfo != null && !userInfo.isSetPayPwd())) {
            SetPayPwdDialog.newInstance(false)
                    .show(getFragmentManager(), "SetPayPwdDialog");
        }
    }
}
