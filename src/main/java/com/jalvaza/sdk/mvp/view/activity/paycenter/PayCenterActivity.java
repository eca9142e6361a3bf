/*
 * Shows a payment dialog for the bean passed in through newInstance: initViews reads the amount,
 * lists the pay ways from PaymentManager as rows where only one can be checked, and wires the pay
 * button. A click looks up the stored user and goes through the phone-binding flow before startPay
 * picks a path. That path is either a coin payment checked against the balance or an order request
 * to CoinPayPresenter. The presenter answers through the LeCoinPayView callbacks. Order callbacks
 * re-enable the button and open Alipay on a worker thread or a WeChat web dialog. Result callbacks
 * set payFinished, notify the PaymentManager callback and show a result dialog, and onDismiss
 * reads payFinished to decide whether to report a cancel.
 */
package com.jalvaza.sdk.mvp.view.activity.paycenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.WeChateChargeSettingState;
import com.jalvaza.sdk.bean.pay.AliPayOrderInfo;
import com.jalvaza.sdk.bean.pay.HasPayOperationBean;
import com.jalvaza.sdk.bean.pay.PayWayInfo;
import com.jalvaza.sdk.bean.pay.UserPayBean;
import com.jalvaza.sdk.bean.pay.WeChatOrderInfo;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.controller.AccountManager;
import com.jalvaza.sdk.controller.BindPhoneManager;
import com.jalvaza.sdk.controller.PaymentManager;
import com.jalvaza.sdk.controller.RealNameAuthManager;
import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.controller.UserInfoStore;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.pay.CoinPayPresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.mvp.view.pay.base.LeCoinPayView;
import com.jalvaza.sdk.mvp.view.pay.operate.PayResultViewDialog;
import com.jalvaza.sdk.mvp.view.pay.operate.WeChatPayWebDialog;
import com.jalvaza.sdk.mvp.view.pay.paypwd.SetPayPwdDialog;
import com.jalvaza.sdk.mvp.view.usercenter.BindPhoneDialog;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;
import com.jalvaza.sdk.enums.EntryType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.Map;

/**
 * 功能介绍: 支付页面
 */

public class PayCenterActivity extends BaseDialogNewView implements LeCoinPayView {

    /**
     * Filled from SdkInitManager in initViews. When it is null, only a "no pay channel" text is
     * listed and startPay skips the WeChat limit check.
     */
    InitialInfo initialInfo;
    private LinearLayout channelContainer;
    private TextView startPayButton;
    /**
     * The ownIndex of the last row the user tapped. It stays 0 until a row is tapped, whichever
     * row's checkbox starts checked from PayWayInfo.select.
     */
    private int selectedPayWay;
    /**
     * Parsed from payBean before addPayChannels runs, because getPayWays and the WeChat tip check
     * in createChannelView both read it.
     */
    private float amount;
    /**
     * 上页面带回来的参数
     */
    private UserPayBean payBean = null;
    /**
     * True once any pay result has been reported. onDismiss sends payCancel only while this is
     * false.
     */
    private boolean payFinished = false;


    /**
     * Delegates to buildPresenter, so mPresenter is always a CoinPayPresenter. The casts in
     * startPay and the Alipay runnable depend on that.
     */
    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * 创建支付页面并传入支付参数
     */
    public static PayCenterActivity newInstance(UserPayBean mPayBean) {
        // Arguments are used instead of constructor parameters, so the bean sits in the fragment's
        // Bundle and is read back in initViews.
        PayCenterActivity activity = new PayCenterActivity();
        Bundle arguments = new Bundle();
        // The key "payCenterUserBean" must match the one read in initViews, or payBean stays null
        // and no channels or pay listener are set up.
        arguments.putParcelable("payCenterUserBean", mPayBean);
        activity.setArguments(arguments);
        return activity;
    }


    /**
     * Called from createView on the freshly inflated root. It must run before any click, because
     * it sets channelContainer, startPayButton, amount and payBean.
     */
    private void initViews(View rootView) {
        initialInfo = SdkInitManager.getInstance().getInitialInfo();

        channelContainer = (LinearLayout) rootView.findViewById(ResourceUtils.getResourceId(mActivity, "id", "ll_payChannelItemContainer"));
        startPayButton = (TextView) findView(rootView, "tv_startPay");
        TextView payGameName = (TextView) findView(rootView, "tv_payGameName");
        // The game name is shown only when init info exists; otherwise the layout's default text
        // stays.
        if (SdkInitManager.getInstance().getInitialInfo() != null) {
            payGameName.setText(SdkInitManager.getInstance().getInitialInfo().getName());
        }
        TextView payTotalAmount = (TextView) findView(rootView, "tv_payTotalAmount");
        Bundle arguments = getArguments();
        if (arguments != null) {
            payBean = arguments.getParcelable("payCenterUserBean");
        }
        if (payBean != null) {
            // Float.valueOf throws NumberFormatException on a non-numeric amount string. For
            // example, "6.00" gives 6.0f and the total reads "￥6.00元".
            amount = Float.valueOf(payBean.getAmount());
            payTotalAmount.setText("￥" + payBean.getAmount() + "元");
            // Channels, the pay listener and the real-name check are all set up only when a bean
            // arrived. Without one, the button has no listener.
            addPayChannels(channelContainer, 0);
            bindStartPayClick(payBean);
            //调用支付中心前，进行实名认证检测
            RealNameAuthManager.getInstance().showAuth(getActivity(), EntryType.PaymentCenter);
        }
    }


    /**
     * Delivered on the main thread. It copies the event's flag, so an event can also set
     * payFinished back to false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasPayOperation(HasPayOperationBean payOperationBean) {
        payFinished = payOperationBean.isHasPayOperationBean();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limits event delivery to the fragment's
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Builds one row per pay way, or a single text line when init info is missing. Only rows added
     * by the else branch get click listeners.
     */
    private void addPayChannels(LinearLayout channelContainer, int fromType) {
        if (null == initialInfo) {
            TextView textView = new TextView(mActivity);
            textView.setTextSize(16);
            textView.setText(ResourceUtils.getStringRes(mActivity, "lewan_recharge_no_pay_channel"));
            channelContainer.addView(textView);
        } else {
            // The list comes from PaymentManager for this amount and fromType. The -1 argument is
            // passed through as given.
            List<PayWayInfo> payWays = PaymentManager.getInstance().getPayWays(getActivity().getApplicationContext()
                    , amount, -1, fromType);
            int size = payWays.size();
            int i = 0;
            for (; i < size; i++) {
                final PayWayInfo payWayInfo = payWays.get(i);
                View viewPayChannel = createChannelView(payWayInfo);
                channelContainer.addView(viewPayChannel);
                // Tapping a row checks its box and stores the row's ownIndex. Every other child's
                // box is then unchecked by comparing checkbox instances. For example, with three
                // rows, tapping the second leaves only the second checked and sets selectedPayWay
                // to its ownIndex.
                viewPayChannel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View targetView) {
                        CheckBox cb_selectState = (CheckBox) targetView.findViewById(ResourceUtils.getIdRes(mActivity, "cb_selectState"));
                        // The tag was set by createChannelView, so it is the same PayWayInfo the
                        // row was built from.
                        PayWayInfo payWayInfo = (PayWayInfo) targetView.getTag();
                        if (payWayInfo != null) {
                            cb_selectState.setChecked(true);
                            selectedPayWay = payWayInfo.ownIndex;
                        }
                        // The loop expects every child to hold a cb_selectState checkbox. That
                        // holds here, because this branch adds only inflated channel rows.
                        for (int i = 0; i < channelContainer.getChildCount(); i++) {
                            View childAt = channelContainer.getChildAt(i);

                            CheckBox viewById = (CheckBox) childAt.findViewById(ResourceUtils.getIdRes(mActivity, "cb_selectState"));

                            if (cb_selectState != viewById) {
                                viewById.setChecked(false);
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * 创建选中Item
     */
    private View createChannelView(PayWayInfo channelInfo) {
        // Inflated without a parent, then tagged with its PayWayInfo so the click listener can
        // find the chosen way.
        View inflate = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutRes(mActivity, "lewan_sdk_item_pay_channel_name_layout"), null);
        inflate.setTag(channelInfo);
        ImageView iv_channelIcon = (ImageView) inflate.findViewById(ResourceUtils.getIdRes(mActivity, "iv_channelIcon"));
        TextView tv_payChannelName = (TextView) inflate.findViewById(ResourceUtils.getIdRes(mActivity, "tv_payChannelName"));
        CheckBox cb_selectState = (CheckBox) inflate.findViewById(ResourceUtils.getIdRes(mActivity, "cb_selectState"));
        // Only WeChat rows can show the tip: tips must be enabled and the amount must reach the
        // limit. For example, with a limit of 500, an amount of 500 shows the tip and 499.99
        // leaves it hidden.
        if (channelInfo.PAY_WAY == PayWayInfo.PAY_WAY_WX && initialInfo != null) {
            WeChateChargeSettingState recharge_setting = initialInfo.getRecharge_setting();
            if (recharge_setting != null && recharge_setting.isOpenWeChatPayTips()) {
                if (recharge_setting.isOpenWeChatPayTips() && amount >= initialInfo.getRecharge_setting().getLimit_amount()) {
                    TextView tv_tips = (TextView) inflate.findViewById(ResourceUtils.getIdRes(mActivity, "tv_tips"));
                    tv_tips.setVisibility(View.VISIBLE);
                    tv_tips.setText(recharge_setting.getTip());
                }
            }

        }
        iv_channelIcon.setImageResource(channelInfo.iconId);
        tv_payChannelName.setText(channelInfo.name);
        // The starting check state comes from the pay way's select flag and does not change
        // selectedPayWay.
        cb_selectState.setChecked(channelInfo.select);
        return inflate;
    }

    /**
     * 开始付款
     */
    private void bindStartPayClick(final UserPayBean userPayBean) {
        // The listener keeps the bean passed here. A click looks up users by the uid stored under
        // "key_user_uid" and uses the first match. If no user is found, the click does nothing.
        startPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userPayBean != null) {
                    List<UserInfo> userInfoList = UserInfoStore.getInstance().findUsers(PreferenceUtils.getString(getActivity(), "key_user_uid"));
                    if (null != userInfoList && userInfoList.size() > 0) {
                        UserInfo userInfo = userInfoList.get(0);
                        showBindPhoneDialog(userInfo, userPayBean);
                    }
                } else {
                    ToastUtils.showMessage(getActivity(), "获取支付信息失败");
                }
            }
        });
    }

    /**
     * 显示绑定手机对话框
     */
    private void showBindPhoneDialog(UserInfo userInfo, final UserPayBean userPayBean) {
        // startPay runs only when the bind-phone listener reports a non-null user. A null result
        // ends the flow without any message.
        BindPhoneManager.getInstance().showBindPhone(getActivity(), new BindPhoneDialog.OnPhoneBoundListener() {
            @Override
            public void onPhoneBound(UserInfo boundUser) {
                if (boundUser != null) {
                    startPay(userPayBean);
                }
            }
        });
    }

    /**
     * 调用支付，开始支付
     */
    private void startPay(UserPayBean userPayBean) {
        // Way 0 is refused when tips are enabled and the amount reaches the limit. For example,
        // with a limit of 500 and an amount of "600", a tip formatted with 500 is shown and no
        // order is placed.
        if (initialInfo != null && 0 == selectedPayWay) {
            WeChateChargeSettingState recharge_setting = initialInfo.getRecharge_setting();
            if (recharge_setting != null && recharge_setting.isOpenWeChatPayTips()) {
                if (recharge_setting.isOpenWeChatPayTips() && Float.valueOf(userPayBean.getAmount()) >= recharge_setting.getLimit_amount()) {
                    ToastUtils.showTip(getActivity(), String.format(getStringResWithId("lewan_wechat_quota_tips2"), recharge_setting.getLimit_amount()));
                    return;
                }
            }

        }
        // Way 2 pays from the coin balance. With enough balance and no pay password set, only the
        // set-password dialog opens and nothing is paid. With a password set, the presenter pays
        // directly with "localHost" in place of the notify URL.
        if (2 == selectedPayWay) {
            UserInfo userInfo = AccountManager.getInstance().getUserInfo();
            if (((CoinPayPresenter) mPresenter).hasEnoughBalance(Float.valueOf(userPayBean.getAmount()))) {
                if (!userInfo.isSetPayPwd()) {
                    //设置支付密码
                    SetPayPwdDialog.newInstance(false).show(getFragmentManager(), "SetPayPwdDialog");
                } else {
                    //余额足够直接支付
                    ((CoinPayPresenter) mPresenter).pay(selectedPayWay, userPayBean.getCp_orderid(), userPayBean.getExt(), "localHost", userPayBean.getAmount(), "0");
                }
            } else {
                // With too little balance, the recharge dialog opens, carrying the bean, unless
                // init info hides coin recharge. In that case only a toast asks for another way.
                if (!initialInfo.isHideLeCoinRecharge()) {
                    //去充值
                    ToastUtils.showMessage(getActivity(), "乐币不足,请先进行乐币充值");
                    PayResultViewDialog.newInstance(getResources().getString(ResourceUtils.getStringRes(getActivity(), "lewan_recharge_balance_non_enough_tips")), getResources().getString(ResourceUtils.getStringRes(getActivity(), "lewan_now_recharge")), userPayBean).show(getFragmentManager(), "PayResultViewDialog");
                } else {
                    ToastUtils.showMessage(getActivity(), "乐币余额不足，请选择其他支付方式");
                }
            }
        } else {
            // Every other way disables the button until the presenter answers. onSimpleResult,
            // onAliPayOrder or onWeChatOrder re-enable it, which prevents a second order from
            // being submitted while one is in flight.
            startPayButton.setEnabled(false);
            startPayButton.setBackgroundResource(ResourceUtils.getResourceId(getActivity(), "drawable", "lewan_blue_button_shape_unclick"));
            ((CoinPayPresenter) mPresenter).pay(selectedPayWay, userPayBean.getCp_orderid(), userPayBean.getExt(), PaymentManager.getInstance().getNotifyUrl(), userPayBean.getAmount(), "0");
        }
    }


    //--------------------------------支付结果回调------------------------------

    @Override
    public void showPayResult(String result) {

    }

    @Override
    public void fetchData() {

    }


    /**
     * Undoes startPay's disabling: the button is enabled again and its normal background restored.
     * runOnUiThread lets this be called from any thread; type and obj are not read.
     */
    @Override
    public void onSimpleResult(int type, Object obj) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startPayButton.setEnabled(true);
                startPayButton.setBackgroundResource(ResourceUtils.getResourceId(getActivity(), "drawable", "lewan_blue_button_shape"));
            }
        });
    }

    /**
     * Re-enables the pay button, then starts the Alipay SDK payment for the returned order string.
     */
    @Override
    public void onAliPayOrder(AliPayOrderInfo aliPayOrderInfo) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startPayButton.setEnabled(true);
                startPayButton.setBackgroundResource(ResourceUtils.getResourceId(getActivity(), "drawable", "lewan_blue_button_shape"));
            }
        });
        // This catch covers only reading the order and starting the thread. Exceptions thrown
        // inside payRunnable happen on the new thread and are not caught here.
        try {
            final String orderInfo = aliPayOrderInfo.getOrder_info();
            final String orderId = aliPayOrderInfo.getOrderid();
            // payV2 blocks, so it runs on a new thread. Its result map is tagged with the order id
            // under "lewan_alipay_orderId" and sent as message what=1 to the handler, which
            // handles it on the UI thread.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(getActivity());
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = 1;
                    // The order id is added to the SDK's result map, so the handler can tell which
                    // order the result belongs to.
                    result.put("lewan_alipay_orderId", orderId);
                    msg.obj = result;
                    ((CoinPayPresenter) mPresenter).getHandler().sendMessage(msg);
                }
            };
            // 在子线程中发起支付宝支付
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showStringRes(getActivity(), ResourceUtils.getResourceId(getActivity(), "string", "lewan_remote_call_failed"));
        }
    }


    /**
     * Re-enables the button and opens the web dialog on the order's pay_url. The PaymentManager
     * callback is handed to the dialog, so the dialog reports the outcome of that payment.
     */
    @Override
    public void onWeChatOrder(WeChatOrderInfo weChatOrder) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startPayButton.setEnabled(true);
                startPayButton.setBackgroundResource(ResourceUtils.getResourceId(getActivity(), "drawable", "lewan_blue_button_shape"));
            }
        });
        String payUrl = weChatOrder.getPay_url();
        WeChatPayWebDialog weChatPayWebDialog = WeChatPayWebDialog.newInstance(payUrl);
        weChatPayWebDialog.setPaymentCallback(PaymentManager.getInstance().getPaymentCallback());
        weChatPayWebDialog.show(getFragmentManager(), "WeChatPayWebDialog");
    }

    /**
     * payFinished is set first, so a later dismiss does not also report a cancel. The game
     * callback runs on the UI thread, the presenter refreshes the balance, and a result dialog
     * with a "return to game" button and no bean is shown.
     */
    @Override
    public void onPaySuccess(int code, final String message) {
        payFinished = true;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PaymentManager.getInstance().getPaymentCallback() != null) {
                    PaymentManager.getInstance().getPaymentCallback().paySuccess();
                }
            }
        });
        ((CoinPayPresenter) mPresenter).refreshBalanceAndShowResult(message);
        PayResultViewDialog.newInstance(message, getResources().getString(ResourceUtils.getStringRes(getActivity(), "lewan_recharge_return_to_game")), null).show(getFragmentManager(), "PayResultViewDialog");
    }

    /**
     * Shows the result dialog right away. payFinished is set inside the UI-thread runnable, just
     * before payFail forwards the code and message.
     */
    @Override
    public void onPayFail(final int code, final String message) {
        PayResultViewDialog.newInstance(message, getResources().getString(ResourceUtils.getStringRes(getActivity(), "lewan_recharge_return_to_game")), null).show(getFragmentManager(), "PayResultViewDialog");

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payFinished = true;
                if (PaymentManager.getInstance().getPaymentCallback() != null) {
                    PaymentManager.getInstance().getPaymentCallback().payFail(code, message);
                }
            }
        });
    }

    /**
     * A pending result counts as finished, like success and failure. The game gets payDealing
     * instead of a cancel when the dialog closes.
     */
    @Override
    public void onPayDealing(final int code, final String message) {
        payFinished = true;
        PayResultViewDialog.newInstance(message, getResources().getString(ResourceUtils.getStringRes(getActivity(), "lewan_recharge_return_to_game")), null).show(getFragmentManager(), "PayResultViewDialog");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PaymentManager.getInstance().getPaymentCallback() != null) {
                    PaymentManager.getInstance().getPaymentCallback().payDealing();
                }
            }
        });
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is looked up by name through ResourceUtils, then initViews wires it before it
        // is returned.
        View rootView = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_dialog_pay_center"), null);
        initViews(rootView);
        return rootView;
    }

    /**
     * Creates the CoinPayPresenter that drives payment and balance calls and reports back through
     * this view.
     */
    public CoinPayPresenter buildPresenter() {
        return new CoinPayPresenter(getActivity(), this);
    }

    @Override
    protected WindowParams initWindowParam() {
        // The window is built non-cancelable. The lewan_dp_310 dimension is passed as the X offset
        // and WRAP_CONTENT as the Y offset.
        float maxWidth = mActivity.getResources().getDimension(ResourceUtils.getResourceId(mActivity, "dimen", "lewan_dp_310"));
        WindowParams windowParams = new WindowParams(mActivity).setCancelable(false).setOffsetX((int) maxWidth).setOffsetY(WindowManager.LayoutParams.WRAP_CONTENT);
        return windowParams;
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View rootView) {
        // Styles the title bar: no built-in back view, a custom back icon, blue title and bottom
        // line, and no right icon.
        TitleBarLayout titleBarLayout = (TitleBarLayout) findView(rootView, "tbl_account_layout");
        titleBarLayout.setTitle(getStringResWithId("lewan_recharge_center"));
        titleBarLayout.setTitleLayoutBackground(getColorResWithId("lewan_white"));
        titleBarLayout.setIsLeftBackView(false);
        titleBarLayout.setLeftImage(ResourceUtils.getResourceId(getActivity(), "drawable", "lewan_sdk_bar_back"));
        titleBarLayout.setLeftImageIconSize(getDimenResWithId("lewan_dp_18"));
        titleBarLayout.setRightImage(0);
        titleBarLayout.setTitleSize(18);
        titleBarLayout.setTitleColor(getColorResWithId("lewan_color_249dec"));
        titleBarLayout.setBottomLineStyle(true, getDimenResWithId("lewan_dp_2"), getColorResWithId("lewan_color_249dec"));
        titleBarLayout.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon closes every dialog in DialogStack, not just this one.
                DialogStack.getInstance().dismissAll();
            }
        });
        return titleBarLayout;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reports a cancel only when no pay result has been recorded; payFinished is set by
        // success, failure, a pending result or a HasPayOperationBean event, so closing after any
        // of those does not also send payCancel.
        if (PaymentManager.getInstance().getPaymentCallback() != null && !payFinished) {
            PaymentManager.getInstance().getPaymentCallback().payCancel();
        }
        super.onDismiss(dialog);
    }


}
