/*
 * Shows a pay-center dialog for one order. It reads a UserPayBean from its arguments, shows the
 * amount and the game name, and lets the user pick a payment channel and start payment. The
 * channel row opens PayChannelSelectDialog, whose listener writes the chosen ownIndex into
 * payWayIndex. The pay button reads that index to choose between a balance check and a direct
 * order through CoinPayPresenter. The presenter answers through the LeCoinPayView methods: order
 * callbacks re-enable the pay button and hand off to Alipay's PayTask or a WeChat web dialog,
 * while result callbacks show PayResultViewDialog and forward the outcome to paymentCallback.
 */
package com.jalvaza.sdk.mvp.view.pay.operate;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jalvaza.sdk.bean.pay.AliPayOrderInfo;
import com.jalvaza.sdk.bean.pay.PayWayInfo;
import com.jalvaza.sdk.bean.pay.UserPayBean;
import com.jalvaza.sdk.bean.pay.WeChatOrderInfo;
import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.pay.CoinPayPresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.pay.base.LeCoinPayView;
import com.jalvaza.sdk.publics.callback.IPaymentCallback;
import com.jalvaza.sdk.util.DeviceUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import java.util.Map;

public class PayCenterDialog extends BaseDialogNewView implements LeCoinPayView {

    private TextView payButton;
    /**
     * Set through setPaymentCallback and may stay null. onPaySuccess, onPayFail and onPayDealing
     * check it for null, while onWeChatOrder passes it on as it is.
     */
    public IPaymentCallback paymentCallback;
    /**
     * Holds the ownIndex of the PayWayInfo picked in the selector. It starts at 0, and it decides
     * whether the order goes through the balance check (2) or straight to pay.
     */
    private int payWayIndex;// 支付方式索引

    @Override
    public void fetchData() {

    }

    /**
     * Delegates to newPresenter, which returns a CoinPayPresenter; the click handlers and the
     * Alipay thread in this class cast mPresenter to that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The bean is stored in the fragment arguments under "payCenterUserBean", the key initViews
     * reads back. A null bean is stored as is and leads to the failure toast on every pay tap.
     */
    public static PayCenterDialog newInstance(UserPayBean userPayBean) {

        PayCenterDialog payCenterDialog = new PayCenterDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("payCenterUserBean",userPayBean);
        payCenterDialog.setArguments(bundle);
        return payCenterDialog;
    }

    private void bindPayButton(final UserPayBean bean) {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean is null when the dialog has no arguments or was built with a null bean;
                // the tap then only shows a toast.
                if(bean != null){
                    // Index 2 asks hasEnoughBalance about the amount, parsed as a float, before
                    // any order is placed; for example, an amount of "6.00" is checked as 6.0f.
                    if(2 == payWayIndex){
                        // When the check passes, pay receives the literal "localHost" where the
                        // other branch passes DeviceUtils.deviceId, and the button stays enabled.
                        if(((CoinPayPresenter)mPresenter).hasEnoughBalance(Float.valueOf(bean.getAmount()))){
                            ((CoinPayPresenter)mPresenter).pay(payWayIndex, bean.getCp_orderid(),
                                    bean.getExt(), "localHost", bean.getAmount(), "0");
                        }else{
                            // With too little balance no order is sent. A toast appears and
                            // PayResultViewDialog opens with the tip and a recharge label; unlike
                            // the result callbacks below, it receives the bean rather than null.
                            ToastUtils.showToast(mActivity,"乐币不足,请先进行乐币充值");
                            PayResultViewDialog.newInstance(mActivity.getResources()
                                            .getString(ResourceUtils.getStringRes(mActivity, "lewan_recharge_balance_non_enough_tips")),
                                    mActivity.getResources().getString(ResourceUtils.getStringRes(mActivity, "lewan_now_recharge")),bean)
                                    .show(mActivity.getFragmentManager(), "PayResultViewDialog");
                        }
                    }else{
                        // The button is disabled before the order request. onSimpleResult,
                        // onAliPayOrder or onWeChatOrder enable it again, which blocks duplicate
                        // orders from repeated taps. The index 2 path leaves the button enabled.
                        payButton.setEnabled(false);
                        // The unclickable background goes with the disabled state; every
                        // re-enabling callback restores lewan_blue_button_shape.
                        payButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_blue_button_shape_unclick"));
                        ((CoinPayPresenter) mPresenter).pay(payWayIndex, bean.getCp_orderid(),
                                bean.getExt(), DeviceUtils.deviceId, bean.getAmount(), "0");
                    }
                }else{
                    ToastUtils.showToast(mActivity,"获取支付信息失败");
                }
            }
        });
    }

    /**
     * 绑定支付方式选择界面
     *
     * @param container
     * @param title       当前支付方式标题
     * @param rechargeTip 当前是否展示默认充值标识
     * @param imageView   当前支付方式图标
     */
    private void bindChannelSelector(final LinearLayout container, final TextView title, final TextView rechargeTip, final ImageView imageView) {
        // Each tap builds a fresh PayChannelSelectDialog with index 0 and a null bean, so that
        // dialog shows no usable submit button and works here only as a picker.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayChannelSelectDialog channelSelectDialog = PayChannelSelectDialog.newInstance(0, null);
                // The current payWayIndex becomes the picker's initial index. It is set before
                // show, so it is in place when the picker builds its rows in its own createView.
                channelSelectDialog.setPayWayListener(payWayIndex, new PayChannelSelectDialog.PayWayListener() {
                    @Override
                    public void onPayWaySelected(PayWayInfo selectedPayWay) {
                        if (selectedPayWay != null) {
                            title.setText(selectedPayWay.name);
                            // The entry's ownIndex, not its row position, becomes payWayIndex,
                            // which bindPayButton reads on the next pay tap.
                            payWayIndex = selectedPayWay.ownIndex;
                            imageView.setImageResource(selectedPayWay.iconId);
                            // The default-recharge tip shows only for index 0; picking index 2,
                            // for example, hides it.
                            if(payWayIndex == 0){
                                rechargeTip.setVisibility(View.VISIBLE);
                            }else{
                                rechargeTip.setVisibility(View.GONE);
                            }
                        } else {
                            // A null choice keeps the previous title, icon and payWayIndex.
                            ToastUtils.showToast(mActivity,"选取支付方式失败");
                        }
                    }
                });
                channelSelectDialog.show(mActivity.getFragmentManager(),"PayChannelSelectDialog");
            }
        });
    }

    public void setPaymentCallback(IPaymentCallback paymentCallback) {
        this.paymentCallback = paymentCallback;
    }

    @Override
    public void onSimpleResult(int code, Object tag) {
        // runOnUiThread lets the presenter call this from any thread. The code and tag are
        // ignored, and only the pay button is re-enabled.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payButton.setEnabled(true);
                payButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_blue_button_shape"));
            }
        });
    }

    @Override
    public void onAliPayOrder(AliPayOrderInfo aliPayInfo) {

        // Re-enabling is posted to the UI thread while this method goes on to start the Alipay
        // payment.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payButton.setEnabled(true);
                payButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_blue_button_shape"));
            }
        });
        // The catch covers reading aliPayInfo and starting the thread, so a null aliPayInfo throws
        // NullPointerException here and ends in the failure toast. Anything thrown inside
        // payRunnable happens on the new thread and is not caught here.
        try {
            final String orderInfo = aliPayInfo.getOrder_info();
            final String orderId = aliPayInfo.getOrderid();
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // payV2 blocks until the Alipay flow finishes, so it runs on its own thread
                    // rather than the caller's.
                    PayTask alipay = new PayTask(mActivity);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    // The result map gains the order id under "lewan_alipay_orderId" and reaches
                    // the presenter's handler as message 1, so it is processed on that handler's
                    // thread.
                    msg.what = 1;
                    result.put("lewan_alipay_orderId", orderId);
                    msg.obj = result;
                    ((CoinPayPresenter)mPresenter).getHandler().sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToastRes(mActivity,ResourceUtils.getResourceId(mActivity, "string", "lewan_remote_call_failed"));
        }
    }

    @Override
    public void onWeChatOrder(WeChatOrderInfo weChatOrderInfo) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payButton.setEnabled(true);
                payButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_blue_button_shape"));
            }
        });
        // The web dialog is built from the order's pay URL and receives this dialog's
        // paymentCallback.
        WeChatPayWebDialog weChatPayWebDialog = WeChatPayWebDialog.newInstance(weChatOrderInfo.getPay_url());
        weChatPayWebDialog.setPaymentCallback(paymentCallback);
        weChatPayWebDialog.show(mActivity.getFragmentManager(),"WeChatPayWebDialog");
    }

    @Override
    public void onPaySuccess(int code, final String msg) {
        // The callback is posted to the UI thread, and the result dialog opens with the message, a
        // return-to-game label and no bean.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (paymentCallback != null) {
                    paymentCallback.paySuccess();
                }
            }
        });
        PayResultViewDialog.newInstance(msg,mActivity.getResources().getString(ResourceUtils.getStringRes(mActivity, "lewan_recharge_return_to_game")),null)
                .show(mActivity.getFragmentManager(), "PayResultViewDialog");
    }

    @Override
    public void onPayFail(final int code,final String msg) {
        // Fail and dealing show the dialog first and then post the callback, the reverse of
        // onPaySuccess; on the UI thread runOnUiThread runs the callback at once.
        PayResultViewDialog.newInstance(msg,mActivity.getResources().getString(ResourceUtils.getStringRes(mActivity, "lewan_recharge_return_to_game")),null)
                .show(mActivity.getFragmentManager(), "PayResultViewDialog");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (paymentCallback != null) {
                    // The code and message reach the caller unchanged.
                    paymentCallback.payFail(code,msg);
                }
            }
        });
    }

    @Override
    public void onPayDealing(final int code, final String msg) {
        PayResultViewDialog.newInstance(msg,mActivity.getResources().getString(ResourceUtils.getStringRes(mActivity, "lewan_recharge_return_to_game")),null)
                .show(mActivity.getFragmentManager(), "PayResultViewDialog");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (paymentCallback != null) {
                    paymentCallback.payDealing();
                }
            }
        });
    }

    @Override
    public void showPayResult(String message) {

    }

    /**
     * Each view is found by its resource name through ResourceUtils rather than by R constants.
     */
    private void initViews(View v) {
        getTitleBarLayout(v,getStringResWithId("lewan_recharge_center"),this);

        LinearLayout channelSelectLayout = (LinearLayout) v.findViewById(ResourceUtils.getResourceId(mActivity, "id", "ll_selectChannel"));
        payButton = (TextView) v.findViewById(ResourceUtils.getResourceId(mActivity, "id", "tv_startPay"));
        TextView payTypeName = (TextView) v.findViewById(ResourceUtils.getResourceId(mActivity, "id", "tv_payTypeName"));
        TextView payGameName = (TextView) v.findViewById(ResourceUtils.getResourceId(mActivity, "id", "tv_payGameName"));
        // The game name is filled in only when SdkInitManager already holds init info; otherwise
        // the layout's own text stays.
        if (SdkInitManager.getInstance().getInitialInfo() != null) {
            payGameName.setText(SdkInitManager.getInstance().getInitialInfo().getName());
        }
        TextView payAmount = (TextView) v.findViewById(ResourceUtils.getResourceId(mActivity, "id", "tv_payTotalAmount"));
        TextView payTypeTip = (TextView) v.findViewById(ResourceUtils.getResourceId(mActivity, "id", "tv_recharge_default_tips"));
        ImageView payTypeImg = (ImageView) v.findViewById(ResourceUtils.getResourceId(mActivity, "id", "iv_selectChannelIcon"));
        // Reads back the bean stored by newInstance; with no arguments the bean stays null.
        Bundle bundle = getArguments();
        UserPayBean bean = null;
        if(bundle != null){
            bean = bundle.getParcelable("payCenterUserBean");
        }
        if(bean != null){
            // The amount string is shown as given, without the MoneyUtils formatting the picker
            // uses; for example, "6.00" becomes "￥6.00元".
            payAmount.setText("￥" + bean.getAmount()+"元");
        }
        // Both bindings run even with a null bean, in which case the pay button only reports the
        // failure.
        bindChannelSelector(channelSelectLayout, payTypeName, payTypeTip, payTypeImg);
        bindPayButton(bean);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View v) {
        return null;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews runs here, so payButton is assigned only once the view exists, and the
        // presenter callbacks depend on that.
        View v = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_dialog_pay_center"), null);
        initViews(v);
        return v;
    }

    protected CoinPayPresenter newPresenter() {
        return new CoinPayPresenter(mActivity, this);
    }

    @Override
    protected WindowParams initWindowParam() {
            // The window gets a fixed size taken from the two named dimension resources.
            return getExactSizeDialog("lewan_dp_310","lewan_dp_269");
    }

}
