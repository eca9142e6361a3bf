/*
 * Shows a dialog that pays an order from the user's coin balance, shows the balance and conversion
 * tips, and lets the user switch small password-free payment on or off. createView inflates the
 * layout, and initViews wires the views from the UserPayBean argument set by newInstance and from
 * the user held by AccountManager. The pay button sends the amount, order ids, password and ext to
 * CoinPayPresenter. The presenter answers through onPaySuccess, onPayFail or onPayDealing. Each of
 * these notifies the optional IPaymentCallback and posts a HasPayOperationBean on EventBus;
 * failure and pending also swap this dialog for a PayResultViewDialog. While started, the dialog
 * is registered on EventBus and rebuilds its views when an updated UserInfo arrives.
 */
package com.jalvaza.sdk.mvp.view.pay.operate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.sdk.bean.pay.AliPayOrderInfo;
import com.jalvaza.sdk.bean.pay.HasPayOperationBean;
import com.jalvaza.sdk.bean.pay.UserPayBean;
import com.jalvaza.sdk.bean.pay.WeChatOrderInfo;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.controller.AccountManager;
import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.controller.UserInfoStore;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.pay.CoinPayPresenter;
import com.jalvaza.sdk.mvp.view.BaseWarnDialog;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.mvp.view.pay.base.LeCoinPayView;
import com.jalvaza.sdk.mvp.view.pay.paypwd.ForgetPayPwdDialog;
import com.jalvaza.sdk.mvp.view.pay.paypwd.OpenOrCloseSecretFreePaymentDialog;
import com.jalvaza.sdk.mvp.view.usercenter.BindPhoneDialog;
import com.jalvaza.sdk.publics.callback.IPaymentCallback;
import com.jalvaza.sdk.util.AppUtils;
import com.jalvaza.sdk.util.MoneyUtils;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class LeCoinPayDialog extends BaseDialogNewView implements View.OnClickListener, LeCoinPayView {
    @Override
    protected BasePresenter createPresenter() {
        // The presenter always comes from newPresenter, so mPresenter is a CoinPayPresenter; the
        // casts in the pay and success paths rely on that.
        return newPresenter();
    }

    View rootView;
    private TextView rechargeButton;
    private UserPayBean payBean;
    /**
     * Holds the password read at the last pay click. After a successful payment it is passed to
     * the dialog that turns on password-free payment.
     */
    private String payPassword;
    /**
     * Optional; every result callback checks it for null before calling it.
     */
    private IPaymentCallback paymentCallback;

    private EditText passwordInput;
    private TextView openSmallPayButton;
    private TextView forgetPwdButton;
    private TextView closeSmallPayButton;
    private LinearLayout payPwdLayout;
    /**
     * Set in initViews from AccountManager and read by the pay click, the success path and the
     * small-payment buttons.
     */
    UserInfo userInfo;

    /**
     * Stores the bean in the fragment arguments under the same key that initViews reads back, so
     * it stays with the fragment if it is recreated.
     */
    public static LeCoinPayDialog newInstance(UserPayBean leCoinPayUserBean) {
        LeCoinPayDialog dialog = new LeCoinPayDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("leCoinPayUserBean", leCoinPayUserBean);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    public void setPaymentCallback(IPaymentCallback paymentCallback) {
        this.paymentCallback = paymentCallback;
    }

    /**
     * Payment goes ahead when small password-free payment is set and the amount is below 500, or
     * when any password was typed. For example, an amount of "300" with the exemption on pays with
     * an empty password, while "500" needs one.
     */
    private void bindRechargeClick(final UserPayBean leCoinPayUserBean, final EditText edtRechargePwd) {
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPassword = edtRechargePwd.getText().toString();
                if ((userInfo.isSetSmallExemption() && !(Float.valueOf(payBean.getAmount()) >= 500)) || (!TextUtils.isEmpty(payPassword))) { //用户设置了小额免密且支付金额小于500，或者已输入密码，则可以支付
                    if (leCoinPayUserBean != null) {
                        // Disabling and greying the button blocks repeat submissions until
                        // onPaySuccess or onPayFail re-enables it.
                        rechargeButton.setEnabled(false);
                        rechargeButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_blue_button_shape_unclick"));
                        ((CoinPayPresenter) mPresenter).payWithCoins(leCoinPayUserBean.getAmount(), leCoinPayUserBean.getPre_orderid(), payPassword
                                , leCoinPayUserBean.getCp_orderid(), leCoinPayUserBean.getExt());
                    } else
                        ToastUtils.showErrorToast(mActivity, "获取乐币支付信息失败了!");
                } else {
                    ToastUtils.showErrorToast(mActivity, "请输入乐币支付密码！");
                }
            }
        });
    }

    /**
     * Both figures multiply by b_rate from the initial info: the order cost in coins and the coins
     * per one unit. For example, amount 6 at rate 10 gives 60 and 10 before formatting. If the
     * initial info is missing, the text is left unchanged.
     */
    private void showRechargeTips(TextView tvRechareCoinLebi) {
        if (SdkInitManager.getInstance().getInitialInfo() != null) {
            String rechargeCoin = MoneyUtils.format(Float.valueOf(payBean.getAmount()) * SdkInitManager.getInstance().getInitialInfo().getB_rate());
            String coin = MoneyUtils.format(1.0F * SdkInitManager.getInstance().getInitialInfo().getB_rate());
            tvRechareCoinLebi.setText(mActivity.getString(ResourceUtils.getStringRes(mActivity, "lewan_lecoin_recharge_tips_3"), rechargeCoin, coin));
        }
    }

    private void showLeCoinBalance(TextView textView) {
        // Looks up stored users by the uid saved in preferences and shows the balance of the last
        // match. With no match the text stays as it was.
        List<UserInfo> userInfos = UserInfoStore.getInstance().findUsers(PreferenceUtils.getStringOrEmpty(mActivity, "key_user_uid"));
        if (userInfos != null && userInfos.size() > 0) {
            UserInfo latestUser = userInfos.get(userInfos.size() - 1);
            textView.setText(mActivity.getString(ResourceUtils.getResourceId(mActivity, "string", "lewan_lebi_value3"), MoneyUtils.format(latestUser.getAmount())));
        }
    }

    /**
     * The coin flow has no Alipay or WeChat order step, so this method and onWeChatOrder are left
     * empty.
     */
    @Override
    public void onAliPayOrder(AliPayOrderInfo aliPayOrderInfo) {
    }

    @Override
    public void onWeChatOrder(WeChatOrderInfo weChatOrderInfo) {

    }

    //乐币异步调用接口
    @Override
    public void onPaySuccess(final int code, String message) {
        // View changes and the caller's callback are posted to the UI thread, because this result
        // arrives asynchronously.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (paymentCallback != null)
                    paymentCallback.paySuccess();
                postPayOperationDone();
                rechargeButton.setEnabled(true);
                rechargeButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_blue_button_shape"));
            }
        });
        //服务器调用
        ((CoinPayPresenter) mPresenter).refreshBalanceAndShowResult(message);

        //新手用户第一次使用乐币支付弹窗提示开启小额免密支付
        if (!userInfo.isSetSmallExemption() && userInfo.isFirstUseLbpay())
            showSecretPaymentDialog(true, payPassword);
    }

    @Override
    public void onPayFail(final int code, final String message) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (paymentCallback != null)
                    paymentCallback.payFail(code, message);
                postPayOperationDone();
                rechargeButton.setEnabled(true);
                rechargeButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_blue_button_shape"));
            }
        });

        // Replaces this dialog with a result dialog that shows the failure message and a
        // return-to-game button label. Both steps run on the calling thread, outside the runnable
        // above.
        PayResultViewDialog.newInstance(message, getStringResWithId("lewan_recharge_return_to_game"), null)
                .show(mActivity.getFragmentManager(), "PayResultViewDialog");
        DialogStack.getInstance().removeAndDismiss(LeCoinPayDialog.this);
    }

    @Override
    public void onPayDealing(final int code, final String message) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The pay button is not re-enabled on this path; the dialog is removed just below.
                if (paymentCallback != null)
                    paymentCallback.payDealing();
                postPayOperationDone();
            }
        });

        PayResultViewDialog.newInstance(message, getStringResWithId("lewan_recharge_return_to_game"), null)
                .show(mActivity.getFragmentManager(), "PayResultViewDialog");
        DialogStack.getInstance().removeAndDismiss(LeCoinPayDialog.this);
    }

    //用户信息更新后刷新界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoUpdated(UserInfo updatedUserInfo) {
        // Null events are ignored, so the current user stays in place.
        if (updatedUserInfo == null) {
            return;
        }

        this.userInfo = updatedUserInfo;

        // initViews finds the views again, re-reads the order and the user from AccountManager,
        // recomputes the visibility of the password row, and rebinds every click listener.
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so user updates arrive only while the dialog is
        // started; the Subscribe method then runs on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {

        // Views are found by resource name through ResourceUtils, so rootView must already be
        // inflated and contain these ids.
        passwordInput = (EditText) rootView.findViewById(ResourceUtils.getResourceId(mActivity, "id", "edt_account_psw_lewan_pay"));
        rechargeButton = (TextView) rootView.findViewById(ResourceUtils.getResourceId(mActivity, "id", "tv_go_recharge_lewan_pay"));
        TextView tvLeCoinBanlance = (TextView) rootView.findViewById(ResourceUtils.getResourceId(mActivity, "id", "tv_account_le_coin_banlance"));
        TextView tvOrderAmount = (TextView) rootView.findViewById(ResourceUtils.getResourceId(mActivity, "id", "tv_account_order_amount"));
        TextView tvRechareCoinLebi = (TextView) rootView.findViewById(ResourceUtils.getResourceId(mActivity, "id", "tv_order_le_coin_value"));
        openSmallPayButton = (TextView) rootView.findViewById(ResourceUtils.getResourceId(mActivity, "id", "tv_open_small_pay"));
        forgetPwdButton = (TextView) rootView.findViewById(ResourceUtils.getResourceId(mActivity, "id", "tv_forget_pay_pwd"));
        closeSmallPayButton = (TextView) rootView.findViewById(ResourceUtils.getResourceId(mActivity, "id", "tv_close_small_pay"));
        payPwdLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getResourceId(mActivity, "id", "ll_layout_pay_pwd_layout"));

        Bundle bundle = getArguments();
        // Reads back the bean stored by newInstance; the amount text below uses it directly.
        if (bundle != null)
            payBean = bundle.getParcelable("leCoinPayUserBean");

        showLeCoinBalance(tvLeCoinBanlance);
        showRechargeTips(tvRechareCoinLebi);
        tvOrderAmount.setText(String.format(getStringResWithId("lewan_order_amount_tips"), payBean.getAmount()));

        // Taken from AccountManager on every call, replacing whatever userInfo held before.
        userInfo = AccountManager.getInstance().getUserInfo();
        // If either the user or the order is missing, visibility stays as the layout defines it.
        if (userInfo != null && payBean != null) {
            if (userInfo.isSetSmallExemption() && (Float.valueOf(payBean.getAmount()) < 500)) { //用户设置了小额免密并且支付金额小于500则不需要输入支付密码
                // Below the limit, for example 499.99, the password row is hidden and the link to
                // close the exemption is shown.
                passwordInput.setVisibility(View.GONE);
                payPwdLayout.setVisibility(View.GONE);
                closeSmallPayButton.setVisibility(View.VISIBLE);
            } else {
                // At 500 or more, or with no exemption set, the password row is shown and the
                // close link hidden; 500 itself falls here.
                passwordInput.setVisibility(View.VISIBLE);
                payPwdLayout.setVisibility(View.VISIBLE);
                closeSmallPayButton.setVisibility(View.GONE);
            }
        }
        // Listeners are bound again on each call, replacing the earlier ones.
        bindRechargeClick(payBean, passwordInput);
        forgetPwdButton.setOnClickListener(this);
        openSmallPayButton.setOnClickListener(this);
        closeSmallPayButton.setOnClickListener(this);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and assigned before initViews, which searches rootView.
        rootView = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_dialog_le_coin_center_pay"), null);
        initViews();
        return rootView;
    }

    protected CoinPayPresenter newPresenter() {
        return new CoinPayPresenter(mActivity, this);
    }

    @Override
    protected WindowParams initWindowParam() {
        // Fixed width and height taken from the named dimension resources.
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_269");
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View rootView) {
        // Styles the title bar and turns its right icon into a close button that dismisses this
        // dialog through DialogStack.
        TitleBarLayout titleBarLayout = (TitleBarLayout) findView(rootView, "tbl_account_layout");
        titleBarLayout.setTitleLayoutBackground(getColorResWithId("lewan_white"));
        titleBarLayout.setIsLeftBackView(false);
        titleBarLayout.setTitleSize(18);
        titleBarLayout.setTitle(getStringResWithId("lewan_recharge_center"));
        titleBarLayout.setTitleColor(getColorResWithId("lewan_color_249dec"));
        titleBarLayout.setRightImage(0);
        titleBarLayout.setBottomLineStyle(true, getDimenResWithId("lewan_dp_2"), getColorResWithId("lewan_color_249dec"));
        titleBarLayout.setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().dismissFragment(LeCoinPayDialog.this);
            }
        });
        titleBarLayout.setRightImage(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_sdk_bar_close"));
        titleBarLayout.setRightImageIconSize(getDimenResWithId("lewan_dp_15"));
        return titleBarLayout;
    }

    /**
     * Nothing is loaded here; the data comes from the arguments, the initial info, the user store
     * and AccountManager in initViews.
     */
    @Override
    public void fetchData() {
    }

    @Override
    public void showPayResult(String msg) {
        // Shows the message in a result dialog with a return-to-game button label, then removes
        // this dialog through DialogStack.
        PayResultViewDialog.newInstance(msg, getStringResWithId("lewan_recharge_return_to_game"), null)
                .show(mActivity.getFragmentManager(), "PayResultViewDialog");
        DialogStack.getInstance().removeAndDismiss(LeCoinPayDialog.this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing the clicked id with the three buttons found in initViews; other
        // ids do nothing.
        if (v.getId() == forgetPwdButton.getId()) {
            showForgetPayPwdDialog();
        } else if (v.getId() == openSmallPayButton.getId()) {
            onSmallPayClick();
        } else if (v.getId() == closeSmallPayButton.getId()) {
            // Passing false asks the dialog to turn the exemption off; no password is supplied.
            showSecretPaymentDialog(false, null);
        }
    }

    //点击小额免密支付
    private void onSmallPayClick() {
        // Turning on the exemption requires a bound phone. Otherwise the user sees a toast and a
        // bind-phone dialog, whose listener only shows another toast, so the user has to click
        // again after binding.
        if (userInfo.isBindPhone()) {
            showSecretPaymentDialog(true, null);
        } else {
            ToastUtils.showToast(getActivity(), getStringResWithId("lewan_had_bind_phone_tips1"));
            BindPhoneDialog bindPhoneDialog = BindPhoneDialog.newInstance(userInfo, BindPhoneDialog.TYPE_BIND, new BindPhoneDialog.OnPhoneBoundListener() {
                @Override
                public void onPhoneBound(UserInfo userInfo) {
                    ToastUtils.showToast(getActivity(), "绑定手机号成功");
                }
            });
            bindPhoneDialog.show(getFragmentManager(), "BindPhoneDialog");
        }
    }

    /**
     * 设置小额免密支付
     *
     * @param pwd 支付密码
     */
    private void showSecretPaymentDialog(boolean enable, String pwd) {
        // enable chooses between turning the exemption on and off; pwd may be null, as the click
        // handlers pass it.
        OpenOrCloseSecretFreePaymentDialog.newInstance(enable, pwd).show(getFragmentManager(), "OpenOrCloseSecretFreePaymentDialog");
    }

    //显示忘记密码对话框
    private void showForgetPayPwdDialog() {
        // Without a user, nothing happens.
        if (userInfo == null) {
            return;
        }
        // With a bound phone the password-reset dialog opens. Otherwise a warning offers to
        // contact customer service through AppUtils, and cancelling does nothing.
        if (userInfo.isBindPhone()) {
            new ForgetPayPwdDialog().show(getFragmentManager(), "ForgetPayPwdDialog");
        } else {//未绑定手机号，则联系游戏客服
            BaseWarnDialog warnDialog = BaseWarnDialog.newInstance(getStringResWithId("lewan_str_forget_pay_pwd_tips1"), getStringResWithId("lewan_contact_service"));
            warnDialog.setListener(new BaseWarnDialog.WarnDialogListener() {
                @Override
                public void onConfirm() {
                    AppUtils.contactQq(getActivity());
                }

                @Override
                public void onCancel() {
                }
            });
            warnDialog.show(mActivity.getFragmentManager(), "BaseWarnDialog");
        }
    }

    //支付操作完成
    private void postPayOperationDone() {
        // Each of the three result callbacks calls this, so EventBus subscribers learn that a
        // payment attempt ended, whatever its outcome.
        HasPayOperationBean hasPayOperationBean = new HasPayOperationBean(true);
        EventBus.getDefault().post(hasPayOperationBean);
    }
}
