/*
 * Lets the user look up a forgotten account by phone number and opens FindAccountSuccessDialog
 * with the account found. The number is posted to the mobile account-search endpoint. The reply is
 * parsed in two stages: first into CodeBean for the status, then its data field into a
 * FindAccountResult. The dialog pushes itself onto DialogStack while its views are built, so the
 * success screen's back-to-login action can close it with the rest of the flow. Empty input, a
 * non-zero code, an empty body and a request error each end in a toast instead of a new dialog.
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
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.controller.RequestManager;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 找回方式 by 手机号
 */

public class FindAccountByPhoneNumberDialog extends BaseDialogNewView<BasePresenter> {

    /**
     * No arguments are stored, so all state comes from the inflated layout.
     */
    public static FindAccountByPhoneNumberDialog newInstance() {
        return new FindAccountByPhoneNumberDialog();
    }

    /**
     * Called once from createView with the freshly inflated root, so the listeners exist before
     * the view is returned.
     */
    private void setupViews(View view) {
        // Registering here is what lets dismissExcept(LoginNewDialog.class) in later screens close
        // this dialog.
        DialogStack.getInstance().push(this);
        getTitleBarLayout(view, getStringResWithId("lewan_forget_account"), this);

        // Declared final because the click listener reads the field's text only when the button is
        // tapped.
        final EditText phoneEdit = view.findViewById(ResourceUtils.getIdRes(mActivity,"et_find_accountNumberEdit"));
        TextView submitView = view.findViewById(ResourceUtils.getIdRes(mActivity,"tv_find_accountNumberSubmit"));
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString();
                // Only an empty string is rejected; the format is not checked, so any non-empty
                // text is sent to the server.
                if(TextUtils.isEmpty(phone)){
                    ToastUtils.showResToast(mActivity.getApplicationContext(), ResourceUtils.getResourceId(mActivity, "string", "lewan_input_phone_empty_tip"));
                    return;
                }
                HttpParams params = new HttpParams();
                params.put("mobile" , phone);
                RequestManager.getInstance().post(getTag(), SdkConfig.getMobileSearchAccountUrl() ,params,
                        new StringCallback(){
                            @Override
                            public void onSuccess(String s, Call httpRequest, Response httpResponse) {
                                // An empty body skips parsing and shows a fixed message.
                                if (!TextUtils.isEmpty(s)){
                                    CodeBean codeBean = JSON.parseObject(s, CodeBean.class);
                                    // Code 0 is the only success; any other code shows the
                                    // server's own message unchanged.
                                    if (codeBean.getCode() == 0){
                                        FindAccountResult accountInfo = JSON.parseObject(codeBean.getData(), FindAccountResult.class);

                                        // The success dialog opens on top, and this dialog stays
                                        // open underneath it.
                                        FindAccountSuccessDialog.newInstance(accountInfo).show(mActivity.getFragmentManager(), "FindAccountSuccessDialog");
                                    }else {
                                        ToastUtils.showToast(mActivity ,codeBean.getMessage());
                                    }
                                }else {
                                    ToastUtils.showToast(mActivity ,"服务器返回信息异常");
                                }

                            }

                            @Override
                            public void onError(Call httpRequest, Response httpResponse, Exception e) {
                                // Calls super first so StringCallback's own error handling runs
                                // before the toast with the exception message.
                                super.onError(httpRequest, httpResponse, e);
                                ToastUtils.showToast(mActivity ,e.getMessage());
                            }
                        });
            }
        });
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent because the dialog window hosts the view, not the container.
        View rootView = inflater.inflate(ResourceUtils.getResourceId(mActivity ,"layout" ,"lewan_sdk_dialog_find_account_phone_number" ),null);

        setupViews(rootView);

        return rootView;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter(mActivity, this);
    }


    @Override
    public void fetchData() {

    }

    @Override
    protected WindowParams initWindowParam() {
        // Fixed-size window built from two dimension resource names and marked non-cancelable.
        return getExactSizeDialog("lewan_dp_310" , "lewan_dp_223").setCancelable(false);
    }

    /**
     * This one-argument hook returns null; the title bar is set up through the three-argument call
     * in setupViews.
     */
    @Override
    protected TitleBarLayout getTitleBarLayout(View rootView) {
        return null;
    }
}
