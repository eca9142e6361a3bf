/*
 * Lets a user identify a lost account from a past recharge: payment method, recharge time, order
 * number and amount. The method and the time are picked in child dialogs (PayChannelSelectDialog
 * and DatePickerDialog). Their callbacks write into the shared TextViews and selectedPayIndex, and
 * submit later reads those fields back. Submit validates the four inputs in turn, maps the
 * selected row index to a pay_type code and posts everything to the record-search endpoint. A
 * success code opens FindAccountSuccessDialog with the parsed FindAccountResult, and every other
 * outcome shows a toast. Unlike the phone dialog, setupViews here does not push the dialog onto
 * DialogStack.
 */
package com.jalvaza.sdk.mvp.view.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.account.FindAccountResult;
import com.jalvaza.sdk.bean.pay.PayWayInfo;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.controller.RequestManager;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.enums.WebLayout;
import com.jalvaza.sdk.mvp.view.pay.operate.PayChannelSelectDialog;
import com.jalvaza.sdk.mvp.view.web.WebDialog;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.timepicker.DatePickerDialog;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import okhttp3.Call;
import okhttp3.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 忘记账号
 * - 充值信息找回
 */

public class FindAccountByRechargeRecordDialog extends BaseDialogNewView<BasePresenter> {
    /**
     * Shows the chosen payment method's name; while it still holds the placeholder text, submit
     * treats the method as not chosen.
     */
    private TextView rechargeTypeView;
    private EditText orderNumberEdit;
    private EditText amountEdit;
    /**
     * Holds the picked date-time text; submit compares it with a placeholder string to detect that
     * no time was picked.
     */
    private TextView dateTimeView;
    /**
     * Row index reported by PayChannelSelectDialog; -1 means nothing chosen yet, and the value is
     * handed back to the selector on each open.
     */
    private int selectedPayIndex = -1;

    public static FindAccountByRechargeRecordDialog newInstance() {
        return new FindAccountByRechargeRecordDialog();
    }

    /**
     * The fields must be assigned before the setup helpers run, because every listener they
     * install reads them.
     */
    private void setupViews(View rootView) {
        getTitleBarLayout(rootView, getStringResWithId("lewan_forget_account"), this);
        final TextView submitView = rootView.findViewById(ResourceUtils.getIdRes(mActivity,"tv_find_accountRechargeSubmit"));
        TextView howView = rootView.findViewById(ResourceUtils.getIdRes(mActivity,"tv_find_accountRechargeHow"));
        rechargeTypeView = rootView.findViewById(ResourceUtils.getIdRes(mActivity,"tv_find_accountRechargeType"));
        orderNumberEdit = rootView.findViewById(ResourceUtils.getIdRes(mActivity,"et_find_accountRechargeOrderNumber"));
        amountEdit = rootView.findViewById(ResourceUtils.getIdRes(mActivity,"et_find_accountRechargeAmount"));
        dateTimeView = rootView.findViewById(ResourceUtils.getIdRes(mActivity,"tv_find_accountRechargeDateTime"));

        setupPayTypeSelector();
        setupDateTimePicker();
        setupHowLink(howView);
        setupSubmit(submitView);
    }

    /**
     * The link opens an in-app web page, and the page's title is the link's own visible text.
     */
    private void setupHowLink(TextView howView) {
        howView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebDialog.newInstanceWithLayout(howView.getText().toString() , "https://user.vendor.example/nativeapp/page/rechargerecord" ,WebLayout.LAYOUT_NAME_DEFAULT.getLayoutName())
                        .show(mActivity.getFragmentManager() ,"WebDialog");
            }
        });
    }

    /**
     * Validation runs in a fixed order and stops at the first failure, so one tap shows at most
     * one toast.
     */
    private void setupSubmit(TextView submitView) {
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String payName = rechargeTypeView.getText().toString();
                String rechargeTime = dateTimeView.getText().toString();
                String orderIdStr = orderNumberEdit.getText().toString();
                String amountStr = amountEdit.getText().toString();

                // Both selectors count as unset when their text equals the same placeholder string
                // resource. The date check therefore relies on the date view starting with that
                // text too.
                if (getStringResWithId("lewan_recharge_type_select").equals(payName)) {
                    ToastUtils.showToast(mActivity, getStringResWithId("lewan_recharge_type_name_tips"));
                } else if (getStringResWithId("lewan_recharge_type_select").equals(rechargeTime)) {
                    ToastUtils.showToast(mActivity, getStringResWithId("lewan_find_account_select_time_tips"));
                } else if (TextUtils.isEmpty(orderIdStr)) {
                    ToastUtils.showToast(mActivity, getStringResWithId("lewan_recharge_order_number_tips"));
                } else if (TextUtils.isEmpty(amountStr)) {
                    ToastUtils.showToast(mActivity, getStringResWithId("lewan_find_account_recharge_amount_tips"));
                } else {
                    // Stays empty if selectedPayIndex is outside 0 to 2. The label only changes
                    // after a successful selection, which also sets the index.
                    String payType ="";

                    // 所选支付方式序号对应接口的 pay_type (PayWayInfo's server codes: row 0 WeChat
                    // 11, row 1 Alipay 39, row 2 Le coin 36)
                    switch (selectedPayIndex){
                        case 0:
                            payType = "11";
                            break;
                        case 1:
                            payType = "39";
                            break;
                        case 2:
                            payType = "36";
                            break;
                    }
                    // rechargeTime is sent exactly as the date view shows it, in whatever form the
                    // picker's handler wrote.
                    HttpParams params = new HttpParams();
                    params.put("pay_type" ,payType);
                    params.put("recharge_time" ,rechargeTime);
                    params.put("order_id" ,orderIdStr);
                    params.put("amount" ,amountStr);
                    RequestManager.getInstance().post(getTag(), SdkConfig.getRecordSearchAccountUrl(), params,
                            new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call httpRequest, Response httpResponse) {
                                    // An empty body skips parsing and shows a fixed message.
                                    if (!TextUtils.isEmpty(s)){
                                        CodeBean codeBean = JSON.parseObject(s, CodeBean.class);
                                        // Same two-stage parse as the phone flow: the status comes
                                        // from CodeBean, then the data is parsed into
                                        // FindAccountResult.
                                        if (codeBean.getCode() == 0){
                                            FindAccountResult accountInfo = JSON.parseObject(codeBean.getData(), FindAccountResult.class);
                                            FindAccountSuccessDialog.newInstance(accountInfo).show(mActivity.getFragmentManager(), "FindAccountSuccessDialog");
                                        }else {
                                            // A non-zero code shows the server's message
                                            // unchanged.
                                            ToastUtils.showToast(mActivity ,codeBean.getMessage());
                                        }
                                    }else {
                                        ToastUtils.showToast(mActivity ,"服务器返回信息异常");
                                    }

                                }

                                @Override
                                public void onError(Call httpRequest, Response httpResponse, Exception e) {
                                    // Runs StringCallback's own error handling before the toast
                                    // with the exception message.
                                    super.onError(httpRequest, httpResponse, e);
                                    ToastUtils.showToast(mActivity ,e.getMessage());
                                }
                            });
                }
            }
        });
    }

    private void setupDateTimePicker() {
        dateTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's range runs from a fixed start to the moment of the tap. The end is
                // formatted with the same yyyy-MM-dd HH:mm pattern as the start.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance("2018-01-01 00:00",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
                datePickerDialog.setHandler(new DatePickerDialog.ResultHandler() {
                    @Override
                    public void handle(String dateTime) {

                        // Replacing the placeholder is what lets submit's date check pass; the
                        // colour change marks the text as a real value.
                        dateTimeView.setText(dateTime);
                        dateTimeView.setTextColor(getColorResWithId("lewan_color_2e2e2e"));
                    }
                });
                // A new picker is built on each tap, so the previous choice is not preselected.
                datePickerDialog.show(mActivity.getFragmentManager(), "DatePickerDialog");

            }
        });
    }

    private void setupPayTypeSelector() {
        rechargeTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new selector is built on each tap; the current selectedPayIndex is passed to
                // it on the next call.
                PayChannelSelectDialog payChannelSelectDialog = PayChannelSelectDialog.newInstance(1, null);

                payChannelSelectDialog.setPayWayListener(selectedPayIndex, new PayChannelSelectDialog.PayWayListener() {
                    @Override
                    public void onPayWaySelected(PayWayInfo payWay) {

                        // A null selection leaves both the label and selectedPayIndex unchanged
                        // and only shows a fixed toast.
                        if (payWay != null) {
                            rechargeTypeView.setText(payWay.name);
                            // The switch in setupSubmit maps this ownIndex to pay_type, so the
                            // sent code depends directly on the selector's index values.
                            selectedPayIndex = payWay.ownIndex;

                            rechargeTypeView.setTextColor(getColorResWithId("lewan_color_2e2e2e"));
                        } else {
                            ToastUtils.showToast(mActivity, "选取支付方式失败");
                        }

                    }
                });
                payChannelSelectDialog.show(mActivity.getFragmentManager(), "PayChannelSelectDialogContainer");
            }
        });
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent; setupViews runs before the view is returned so every
        // listener is attached.
        View rootView = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_dialog_find_account_recharge_info"), null);

        setupViews(rootView);

        return rootView;
    }

    @Override
    public void fetchData() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter(mActivity, this);
    }

    @Override
    protected WindowParams initWindowParam() {
        // Taller than the phone dialog's window to fit four inputs, and likewise non-cancelable.
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_325").setCancelable(false);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View rootView) {
        return null;
    }
}
