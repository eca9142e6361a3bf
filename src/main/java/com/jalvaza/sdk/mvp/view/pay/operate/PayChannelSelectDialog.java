/*
 * Lists the payment channels and, when it is given an order, places a recharge for the chosen
 * channel through RechargePresenter. The rows come from PaymentManager.getPayWays, using the
 * amount and two start indices: one from the arguments and one from setPayWayListener. Each row
 * carries its PayWayInfo as its view tag. Tapping a row checks it, unchecks the rest and, when a
 * listener is set, reports the choice and dismisses the dialog. With a bean, submit applies the
 * recharge setting's limit, disables itself and orders for ownIndex 0 or 1; order and result
 * callbacks re-enable it, start Alipay or a WeChat web dialog, and show PayResultViewDialog.
 */
package com.jalvaza.sdk.mvp.view.pay.operate;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.WeChateChargeSettingState;
import com.jalvaza.sdk.bean.pay.AliPayOrderInfo;
import com.jalvaza.sdk.bean.pay.PayWayInfo;
import com.jalvaza.sdk.bean.pay.UserPayBean;
import com.jalvaza.sdk.bean.pay.WeChatOrderInfo;
import com.jalvaza.sdk.controller.PaymentManager;
import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.pay.RechargePresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.mvp.view.pay.base.LeCoinPayView;
import com.jalvaza.sdk.util.MoneyUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import java.util.List;
import java.util.Map;

public class PayChannelSelectDialog extends BaseDialogNewView implements LeCoinPayView {

    /**
     * Read once in initViews. When it is null, no WeChat tip is shown and the submit limit check
     * is skipped.
     */
    InitialInfo initialInfo;
    private TextView submitButton;
    private LinearLayout channelContainer;
    /**
     * Set only through setPayWayListener and 0 otherwise; it reaches getPayWays as initIndex.
     */
    private int initialPayWayIndex;
    /**
     * Null until a row with select set is added or a row is tapped; submit falls back to index 0
     * while it is null.
     */
    private PayWayInfo selectedPayWay;
    /**
     * Parsed from the bean's amount. It stays 0 with no bean, and that 0 then feeds getPayWays and
     * the WeChat tip check.
     */
    private float amount;

    @Override
    public void fetchData() {
    }

    public interface PayWayListener {
        void onPayWaySelected(PayWayInfo payWay);
    }

    private PayWayListener payWayListener;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * selectedPayWayIndex is stored as "initPayWayShow" and reaches getPayWays as payWayShow,
     * apart from the index given to setPayWayListener. A null bean is stored as is and leaves the
     * dialog without an active submit button.
     */
    public static PayChannelSelectDialog newInstance(int selectedPayWayIndex, UserPayBean userPayBean) {
        PayChannelSelectDialog dialog = new PayChannelSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("initPayWayShow", selectedPayWayIndex);
        bundle.putParcelable("userPayBean", userPayBean);
        dialog.setArguments(bundle);
        return dialog;
    }


    /**
     * Both values are kept only with a non-null listener, so a null listener leaves any earlier
     * index and listener in place. Call it before the dialog is shown, because initViews reads
     * initialPayWayIndex when the view is created.
     */
    public void setPayWayListener(int payWayIndex, PayWayListener payWayListener) {
        if (payWayListener != null) {
            this.initialPayWayIndex = payWayIndex;
            this.payWayListener = payWayListener;
        }
    }

    private void initViews(View view) {
        // 获取初始化信息
        initialInfo = SdkInitManager.getInstance().getInitialInfo();

        getTitleBarLayout(view, getStringResWithId("lewan_lecoin_recharge_title"), this);
        channelContainer = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(mActivity, "id", "ll_payChannelItemContainer"));
        TextView rechargeAmount = (TextView) view.findViewById(ResourceUtils.getResourceId(mActivity, "id", "tv_payTotalAmount"));
        submitButton = (TextView) view.findViewById(ResourceUtils.getResourceId(mActivity, "id", "tv_payChannelRechargeSubmit"));
        // Without arguments, payWayShow stays 0 and the bean stays null.
        int initialPayWayShow = 0;
        Bundle bundle = getArguments();
        UserPayBean userPayBean = null;
        if (bundle != null) {
            // 获取传递过来的参数
            initialPayWayShow = bundle.getInt("initPayWayShow");
            userPayBean = bundle.getParcelable("userPayBean");
        }
        if (userPayBean != null) {
            // MoneyUtils formats only the displayed text; amount keeps the parsed float for the
            // comparisons below.
            rechargeAmount.setText(MoneyUtils.formatAmount(userPayBean.getAmount()) + "\u5143");
            amount = Float.valueOf(userPayBean.getAmount());
            submitButton.setVisibility(View.VISIBLE);
            // Only this branch binds a submit click. With no bean the button is relabeled and
            // disabled and never gets a listener.
            bindSubmitClick(userPayBean);
        } else {
            submitButton.setText(mActivity.getResources().getString(ResourceUtils.getStringRes(mActivity, "lewan_lecoin_recharge_no_payInfo")));
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_blue_button_shape_unclick"));
        }
        // Runs after amount is set, so the channel list and the WeChat tips see the order amount,
        // or 0 when there is no bean.
        addPayChannelItems(channelContainer, initialPayWayIndex, initialPayWayShow);
    }

    public void addPayChannelItems(LinearLayout container, int initIndex, int payWayShow) {
        // Checks SdkInitManager again rather than the field. Without init info the container holds
        // a single text view with the no-channel message and no click handlers.
        if (SdkInitManager.getInstance().getInitialInfo() == null) {
            TextView title = new TextView(mActivity);
            title.setTextSize(16);
            title.setText(ResourceUtils.getStringRes(mActivity, "lewan_recharge_no_pay_channel"));
            container.addView(title);
        } else {

            // getPayWays receives the application context along with the amount and both start
            // indices.
            List<PayWayInfo> payWayInfos = PaymentManager.getInstance().getPayWays(getActivity().getApplicationContext(), amount, initIndex, payWayShow);

            final int size = payWayInfos.size();
            for (int i = 0; i < size; ++i) {
                PayWayInfo payWayInfo = payWayInfos.get(i);
                View itemView = createChannelItemView(payWayInfo);
                container.addView(itemView);
                // If several entries have select set, the last one becomes selectedPayWay, because
                // each assignment replaces the one before.
                if (payWayInfo.select) {
                    selectedPayWay = payWayInfo;
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox currentBox = (CheckBox) view.findViewById(ResourceUtils.getIdRes(mActivity, "cb_selectState"));
                        PayWayInfo payWay = (PayWayInfo) view.getTag();
                        if (payWay != null) {
                            currentBox.setChecked(true);
                            selectedPayWay = payWay;
                            // With a listener, the choice is reported first and the dialog is then
                            // dismissed through DialogStack. Without one, the row stays checked
                            // and submit uses it.
                            if (payWayListener != null) {
                                payWayListener.onPayWaySelected(payWay);
                                DialogStack.getInstance().dismissFragment(PayChannelSelectDialog.this);
                            }
                        }
                        //把其他的选中关闭
                        for (int i = 0; i < container.getChildCount(); ++i) {
                            // Boxes are compared by reference, so only the tapped row stays
                            // checked; each child is expected to hold a cb_selectState box.
                            CheckBox box = (CheckBox) container.getChildAt(i).findViewById(ResourceUtils.getIdRes(mActivity, "cb_selectState"));
                            if (currentBox != box) {
                                box.setChecked(false);
                            }
                        }
                    }
                });
            }
        }
    }

    private View createChannelItemView(PayWayInfo channelInfo) {
        View channelItem = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutRes(mActivity, "lewan_sdk_item_pay_channel_name_layout"), null);
        // The tag is what the click handler reads back as this row's PayWayInfo.
        channelItem.setTag(channelInfo);
        ImageView icon = (ImageView) channelItem.findViewById(ResourceUtils.getIdRes(mActivity, "iv_channelIcon"));
        TextView title = (TextView) channelItem.findViewById(ResourceUtils.getIdRes(mActivity, "tv_payChannelName"));
        CheckBox checkBox = (CheckBox) channelItem.findViewById(ResourceUtils.getIdRes(mActivity, "cb_selectState"));
        icon.setImageResource(channelInfo.iconId);
        title.setText(channelInfo.name);
        checkBox.setChecked(channelInfo.select);

        // Only the entry whose PAY_WAY equals PAY_WAY_WX can show a tip, and only when init info
        // is present.
        if(channelInfo.PAY_WAY == PayWayInfo.PAY_WAY_WX && initialInfo != null){
            WeChateChargeSettingState weChateChargeSettingState = initialInfo.getRecharge_setting();
            // The tip shows when the setting exists, tips are on and amount reaches the limit;
            // with a limit of 500, an amount of 500 or 600 shows it and 499 does not.
            if (weChateChargeSettingState != null && weChateChargeSettingState.isOpenWeChatPayTips()
                    && weChateChargeSettingState.isOpenWeChatPayTips() && amount >= initialInfo.getRecharge_setting().getLimit_amount()) {
                TextView rechargeTip = (TextView) channelItem.findViewById(ResourceUtils.getIdRes(mActivity, "tv_tips"));
                rechargeTip.setVisibility(View.VISIBLE);
                rechargeTip.setText(weChateChargeSettingState.getTip());
            }
        }

        return channelItem;
    }

    private void bindSubmitClick(final UserPayBean bean) {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int payWay = 0;
                // The pre-checked item counts as picked; with none checked, payWay defaults to 0.
                if (selectedPayWay != null) {
                    // ownIndex, not the row position, picks the branch below.
                    payWay = selectedPayWay.ownIndex;
                }

                // For index 0, an amount at or above the limit stops here with the formatted tip
                // and no order, and the button stays enabled. With a limit of 500, "800" shows the
                // tip and "100" goes on to the order.
                if (initialInfo != null && payWay == 0) {
                    WeChateChargeSettingState weChateChargeSettingState = initialInfo.getRecharge_setting();
                    if (weChateChargeSettingState != null && weChateChargeSettingState.isOpenWeChatPayTips()
                            && weChateChargeSettingState.isOpenWeChatPayTips() && Float.valueOf(bean.getAmount()) >= weChateChargeSettingState.getLimit_amount()) {
                        ToastUtils.showTip(getActivity(), String.format(getStringResWithId("lewan_wechat_quota_tips2"), weChateChargeSettingState.getLimit_amount()));
                        return;
                    }
                }

                // The button is disabled until onAliPayOrder, onWeChatOrder or onSimpleResult
                // re-enables it. Any payWay other than 0 or 1 reaches the default branch, so the
                // button is disabled and never re-enabled.
                submitButton.setEnabled(false);
                submitButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_blue_button_shape_unclick"));
                // The reserved argument is "1" here, whereas PayCenterDialog passes "0".
                String reserved = "1";
                switch (payWay) {
                    // Cases 0 and 1 make the same call with PaymentManager's notify URL; payWay
                    // itself tells the presenter which channel to use.
                    case 0:

                        ((RechargePresenter) mPresenter).pay(payWay, bean.getCp_orderid(), bean.getExt(), PaymentManager.getInstance().getNotifyUrl(), bean.getAmount(), reserved);

                        break;
                    case 1:

                        ((RechargePresenter) mPresenter).pay(payWay, bean.getCp_orderid(), bean.getExt(), PaymentManager.getInstance().getNotifyUrl(), bean.getAmount(), reserved);

                        break;
                    default:

                        break;
                }
            }
        });
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_dialog_pay_channel"), null);
        initViews(view);
        return view;
    }

    protected RechargePresenter newPresenter() {
        return new RechargePresenter(mActivity, this);
    }

    @Override
    protected WindowParams initWindowParam() {
        // The window is 310dp wide, as wide as PayCenterDialog's window, and as high as its
        // content.
        return new WindowParams(mActivity)
                .setWidth(getDimenResWithId("lewan_dp_310"))
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        return null;
    }

    @Override
    public void onAliPayOrder(final AliPayOrderInfo aliPayInfo) {
        // Re-enabling is posted to the UI thread before the Alipay payment starts.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_blue_button_shape"));
            }
        });
        // The catch covers reading aliPayInfo and starting the thread, so a null aliPayInfo ends
        // in the failure toast; exceptions inside payRunnable are not caught here.
        try {
            final String orderInfo = aliPayInfo.getOrder_info();
            final String orderId = aliPayInfo.getOrderid();
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // payV2 blocks until the Alipay flow ends, so it runs on a separate thread.
                    PayTask alipay = new PayTask(mActivity);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    // The result, with the order id added under "lewan_alipay_orderId", goes to
                    // RechargePresenter's handler as message 1.
                    msg.what = 1;
                    result.put("lewan_alipay_orderId", orderId);
                    msg.obj = result;
                    ((RechargePresenter) mPresenter).getHandler().sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToastRes(mActivity, ResourceUtils.getResourceId(mActivity, "string", "lewan_remote_call_failed"));
        }
    }

    @Override
    public void onWeChatOrder(WeChatOrderInfo weChatOrderInfo) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_blue_button_shape"));
            }
        });
        // The recharge variant of the web dialog is used, and no payment callback is handed to it.
        WeChatPayWebDialog weChatPayWebDialog = WeChatPayWebDialog.newRechargeInstance(weChatOrderInfo.getPay_url());
        weChatPayWebDialog.show(mActivity.getFragmentManager(), "WeChatPayWebDialog");
    }

    @Override
    public void onSimpleResult(int code, Object tag) {
        // The code and tag are ignored; only the submit button is re-enabled.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_blue_button_shape"));
            }
        });
    }

    /**
     * On success the presenter also receives the message through refreshBalanceAndShowResult.
     * Fail and dealing only show the result dialog.
     */
    @Override
    public void onPaySuccess(int code, String msg) {
        // All three result methods open the same dialog with the message, the return-to-game
        // label, a null bean and false.
        PayResultViewDialog
                .newRechargeResult(msg,mActivity.getResources().getString(ResourceUtils.getStringRes(mActivity, "lewan_recharge_return_to_game")),null, false)
                .show(mActivity.getFragmentManager(), "PayResultViewDialog");
        ((RechargePresenter) mPresenter).refreshBalanceAndShowResult(msg);
    }

    @Override
    public void onPayFail(int code, String msg) {
        PayResultViewDialog
                .newRechargeResult(msg,mActivity.getResources().getString(ResourceUtils.getStringRes(mActivity, "lewan_recharge_return_to_game")),null, false)
                .show(mActivity.getFragmentManager(), "PayResultViewDialog");
    }

    @Override
    public void onPayDealing(int code, String msg) {
        PayResultViewDialog
                .newRechargeResult(msg,mActivity.getResources().getString(ResourceUtils.getStringRes(mActivity, "lewan_recharge_return_to_game")),null, false)
                .show(mActivity.getFragmentManager(), "PayResultViewDialog");
    }

    @Override
    public void showPayResult(String message) {

    }
}
