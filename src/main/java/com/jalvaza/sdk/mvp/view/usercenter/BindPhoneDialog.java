/*
 * Binds or unbinds a user's phone number through SMS verification. newInstance packs the user, the
 * open type and a serializable listener into the arguments. initWindowParam reads the open type,
 * and createView then builds the title and texts for that type and wires the two buttons. The
 * send-code button posts to the SMS URL and, on success, runs a 60-second RxJava countdown that
 * keeps the button disabled. The submit button posts phone and code to the bind or unbind URL; on
 * a zero response code the user's mobile is updated, the listener is told, the user is saved and
 * made current, and the dialog closes.
 */
package com.jalvaza.sdk.mvp.view.usercenter;

import android.content.DialogInterface;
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
import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.controller.AccountManager;
import com.jalvaza.sdk.controller.RequestManager;
import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.controller.UserInfoStore;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import okhttp3.Call;
import okhttp3.Response;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * description : 绑定手机页面
 */

public class BindPhoneDialog extends BaseDialogNewView<BasePresenter> {
    /**
     * Values for openType; TYPE_BIND_FROM_RECHARGE follows TYPE_BIND in every switch here and
     * differs only in how the title bar close icon is chosen.
     */
    public static final int TYPE_BIND = 0x01;//绑定手机
    public static final int TYPE_UNBIND = 0x02;//解绑手机
    public static final int TYPE_BIND_FROM_RECHARGE = 0x03;//绑定手机后充值金额

    private TextView sendCodeButton;
    /**
     * Read from arguments in setupViews; when null, sending a code only shows a toast and a
     * successful submit leaves everything unchanged.
     */
    private UserInfo userInfo;//要绑定的用户
    /**
     * Handle of the running countdown; it is disposed on send failure, on dismiss and before a new
     * countdown starts, so only one countdown updates the button at a time.
     */
    private Disposable countDownDisposable;
    /**
     * Restored from arguments as a Serializable, which is why OnPhoneBoundListener extends
     * Serializable; it may be null.
     */
    private OnPhoneBoundListener callback;
    /**
     * Assigned only in initWindowParam; until then it is 0, which matches none of the type
     * constants, so the switches in setupViews and getTitleBarLayout depend on that call having
     * run first.
     */
    private int openType;

    @Override
    public void fetchData() {

    }

    /**
     * The argument keys used here must match those read back in initWindowParam and setupViews;
     * the listener goes in through putSerializable.
     */
    public static BindPhoneDialog newInstance(UserInfo userInfo, int type, OnPhoneBoundListener onPhoneBoundListener) {
        BindPhoneDialog instance = new BindPhoneDialog();
        Bundle args = new Bundle();
        args.putParcelable("userInfo", userInfo);
        args.putInt("openType", type);
        args.putSerializable("mBindPhoneCallBack", onPhoneBoundListener);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Picks the title and texts by openType, then reads userInfo and callback from arguments
     * before wiring both buttons, whose click handlers use those fields.
     */
    private void setupViews(View view) {
        TextView tvDialogTextName = (TextView) findView(view, "tv_dialogTypeName");
        EditText etPhone = (EditText) findView(view, "et_bindPhone");
        EditText etSmsCode = (EditText) findView(view, "et_smsCode");
        sendCodeButton = (TextView) findView(view, "tv_bntVerificate");
        TextView tvBindPhone = ((TextView) findView(view, "tv_bindPhone"));
        TitleBarLayout tbl_account_layout = getTitleBarLayout(view);
        switch (openType) {
            case TYPE_BIND_FROM_RECHARGE:
            case TYPE_BIND:
                tbl_account_layout.setTitle(getStringResWithId("lewan_recharge_bind_phone"));
                tvDialogTextName.setText(getStringResWithId("lewan_bind_phone_tips"));
                break;
            case TYPE_UNBIND:
                tbl_account_layout.setTitle(getStringResWithId("lewan_unbind_phone"));
                tvDialogTextName.setText(getStringResWithId("lewan_unbind_phone_submit_tips"));
                tvBindPhone.setText(getStringResWithId("lewan_unbind_phone_submit"));
                // For unbinding, prefills the phone from the first stored user that matches the
                // saved uid and locks the field; with no match the field stays empty and editable.
                List<UserInfo> userInfos = UserInfoStore.getInstance().findUsers(PreferenceUtils.getStringOrEmpty(mActivity, "key_user_uid"));
                if (userInfos != null && userInfos.size() > 0) {
                    String mobile = userInfos.get(0).getMobile();
                    etPhone.setText(mobile);
                    etPhone.setEnabled(false);
                }
                break;
        }
        // Arguments are read after the switch because the switch depends only on openType.
        Bundle extra = getArguments();
        if (extra != null) {
            userInfo = extra.getParcelable("userInfo");
            callback = (OnPhoneBoundListener) extra.getSerializable("mBindPhoneCallBack");
        }
        bindSendCodeListener(etPhone, openType);
        bindSubmitListener(etPhone, etSmsCode, tvBindPhone, openType);
    }

    /**
     * Shows the message, then re-enables the submit button on the UI thread and restores its
     * normal background, undoing the disable step done before the request.
     */
    private void showErrorAndEnable(final TextView submitButton, String message) {
        ToastUtils.showToast(mActivity.getApplicationContext(), message);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_blue_button_shape"));

            }
        });
    }

    private void bindSubmitListener(final EditText phoneInput, final EditText smsCodeInput, final TextView
            submitButton, final int openType) {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = phoneInput.getText().toString();
                final String smsCode = smsCodeInput.getText().toString();
                // Checks the phone first and then the code, so at most one empty-field toast
                // appears per click and no request is sent.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToastRes(mActivity, ResourceUtils.getResourceId(mActivity, "string", "lewan_input_phone_empty_tip"));
                } else if (TextUtils.isEmpty(smsCode)) {
                    ToastUtils.showToastRes(mActivity, ResourceUtils.getResourceId(mActivity, "string", "lewan_input_sms_code_empty_tip"));
                } else {
                    // Disables the button before posting so it cannot be clicked again while this
                    // request is pending; every failure path below re-enables it.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            submitButton.setEnabled(false);
                            submitButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_blue_button_shape_unclick"));
                        }
                    });
                    HttpParams params = new HttpParams();
                    params.put("mobile", phone);
                    params.put("code", smsCode);
                    String url = null;
                    // Both bind types share the bind URL, and unbinding uses its own.
                    switch (openType) {
                        case TYPE_BIND_FROM_RECHARGE:
                        case TYPE_BIND:
                            url = SdkConfig.getBindUrl();
                            break;
                        case TYPE_UNBIND:
                            url = SdkConfig.getUnbindUrl();
                            break;
                    }
                    RequestManager.getInstance().post(getTag(), url, params, new StringCallback() {
                        @Override
                        public void onSuccess(String result, Call call, Response response) {
                            if (!TextUtils.isEmpty(result)) {
                                CodeBean codeBean = JSON.parseObject(result, CodeBean.class);
                                // A code of 0 means success; any other code shows the server's
                                // message and re-enables the button.
                                if (codeBean.getCode() == 0) {
                                    submitButton.setEnabled(true);
                                    submitButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_blue_button_shape"));
                                    // With no userInfo, a successful response re-enables the
                                    // button but leaves the user unchanged and the dialog open.
                                    if (userInfo != null) {
                                        switch (openType) {
                                            case TYPE_BIND_FROM_RECHARGE:
                                            case TYPE_BIND:
                                                userInfo.setMobile(phone);
                                                break;
                                            case TYPE_UNBIND:
                                                // Unbinding stores an empty string as the mobile
                                                // rather than null.
                                                userInfo.setMobile("");
                                                break;
                                        }
                                        // The listener sees the already updated userInfo before it
                                        // is saved and set as the current user, and before the
                                        // dialog closes.
                                        if (callback != null) {
                                            callback.onPhoneBound(userInfo);
                                        }
                                        UserInfoStore.getInstance().saveUser(userInfo);//绑定手机成功后修改用户信息
                                        AccountManager.getInstance().setCurrentUser(userInfo);//更新缓存在单例中的用户
                                        DialogStack.getInstance().dismissFragment(BindPhoneDialog.this);
                                    }
                                } else {
                                    showErrorAndEnable(submitButton, codeBean.getMessage());
                                }
                            } else {
                                showErrorAndEnable(submitButton, "服务器返回信息异常");
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            // Network or server errors show the exception's message and re-enable
                            // the button.
                            showErrorAndEnable(submitButton, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_dialog_bind_phone"), null);
        setupViews(rootView);
        return rootView;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter(mActivity, this);
    }

    /**
     * Reads openType here, defaulting to TYPE_BIND when there are no arguments, then asks for a
     * 310 by 285 size with cancel turned off.
     */
    @Override
    protected WindowParams initWindowParam() {
        Bundle arguments = getArguments();
        openType = arguments != null ? arguments.getInt("openType") : TYPE_BIND;
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_285").setCancelable(false);
    }

    /**
     * Styles the title bar and sets the right close icon; any click on it dismisses this dialog
     * through DialogStack.
     */
    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        TitleBarLayout tbl_account_layout = (TitleBarLayout) view.findViewById(ResourceUtils.getResourceId(mActivity, "id", "tbl_account_layout"));
        tbl_account_layout.setTitleLayoutBackground(getColorResWithId("lewan_white"));
        tbl_account_layout.setIsLeftBackView(false);
        tbl_account_layout.setLeftImage(0);
        // In the recharge flow the close icon is shown only when the initial info's
        // is_close_recharge is nonzero and cleared when it is 0; with no initial info the right
        // image is not set here at all.
        if (TYPE_BIND_FROM_RECHARGE == openType) {
            InitialInfo initialInfo = SdkInitManager.getInstance().getInitialInfo();
            if (initialInfo != null) {
                if (initialInfo.getIs_close_recharge() != 0) {
                    tbl_account_layout.setRightImage(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_sdk_bar_close"));
                } else {
                    tbl_account_layout.setRightImage(0);
                }
            }
        } else {
            tbl_account_layout.setRightImage(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_sdk_bar_close"));
        }
        tbl_account_layout.setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().dismissFragment(BindPhoneDialog.this);
            }
        });
        tbl_account_layout.setRightImageIconSize(getDimenResWithId("lewan_dp_15"));
        tbl_account_layout.setTitleSize(18);
        tbl_account_layout.setTitleColor(getColorResWithId("lewan_color_249dec"));
        tbl_account_layout.setRightTextColor(getColorResWithId("lewan_color_858585"));
        tbl_account_layout.setRightTextSize(getDimenResWithId("lewan_dp_12"));
        tbl_account_layout.setBottomLineStyle(true, getDimenResWithId("lewan_dp_2"), getColorResWithId("lewan_color_249dec"));
        return tbl_account_layout;
    }

    /**
     * Shared by every send-code failure: stops any countdown and puts the button back to its
     * enabled label and background so the user can retry.
     */
    private void onSendCodeFailed(String message) {
        ToastUtils.showToast(mActivity.getApplicationContext(), "验证码发送失败:" + message);
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
        }
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(ResourceUtils.getStringRes(mActivity, "lewan_forget_password_get_sms_code"));
        sendCodeButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_blue_button_shape"));
    }

    private void bindSendCodeListener(final EditText phoneInput, final int openType) {
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInput.getText().toString();
                // Requires a user with a short uid before checking the phone, because that uid is
                // sent with the request.
                if (userInfo == null) {
                    ToastUtils.showToast(mActivity, "empty_uid");
                } else if (TextUtils.isEmpty(userInfo.getShort_uid())) {
                    ToastUtils.showToast(mActivity, "empty_uid");
                } else if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToastRes(mActivity, ResourceUtils.getResourceId(mActivity, "string", "lewan_input_phone_empty_tip"));
                } else {
                    HttpParams params = new HttpParams();
                    // The type field is 2 for both bind kinds and 3 for unbinding.
                    switch (openType) {
                        case TYPE_BIND_FROM_RECHARGE:
                        case TYPE_BIND:
                            params.put("type", "2");
                            break;
                        case TYPE_UNBIND:
                            params.put("type", "3");
                            break;
                    }
                    params.put("mobile", phone);
                    params.put("uid", userInfo.getShort_uid());
                    RequestManager.getInstance().post(getClass(), SdkConfig.getSmsCodeUrl(), params, new StringCallback() {
                        @Override
                        public void onSuccess(String result, Call call, Response response) {
                            if (!TextUtils.isEmpty(result)) {
                                CodeBean codeBean = JSON.parseObject(result, CodeBean.class);
                                if (codeBean.getCode() == 0) {
                                    // Only a code of 0 starts the 60-second wait; other codes and
                                    // request errors go to onSendCodeFailed.
                                    startCountdown(60L);
                                    ToastUtils.showToast(mActivity.getApplicationContext(), "验证码已发送");
                                } else {
                                    onSendCodeFailed(codeBean.getMessage());
                                }
                            } else {
                                onSendCodeFailed("服务器返回信息异常");
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            onSendCodeFailed(e.getMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * Disposing here stops the countdown from updating the button after the dialog is gone.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
        }
    }

    /**
     * Counts down from startSeconds to 0 once per second, delivered on the main thread; negative
     * input is clamped to 0, which emits a single 0 and then completes.
     */
    private void startCountdown(Long startSeconds) {
        if (startSeconds <= 0) {
            startSeconds = 0L;
        }
        // A second send that also succeeds replaces the running countdown instead of adding one.
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
        }
        // Final copy so the anonymous map function can read the clamped value.
        final Long finalStartSeconds = startSeconds;
        // interval emits 0, 1, 2, and so on, starting at once; take(startSeconds + 1) keeps that
        // many ticks and map turns tick n into startSeconds - n. For 60 the button shows 60, 59,
        // down to 0 over about a minute, then onComplete restores it.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(startSeconds + 1)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return finalStartSeconds - aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // Disables the button as soon as the countdown is subscribed, before the first
                    // tick arrives.
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        sendCodeButton.setEnabled(false);
                        sendCodeButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_blue_button_shape_unclick"));
                    }
                })
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stores the handle so that onSendCodeFailed, onDismiss and a later
                        // startCountdown can stop this countdown.
                        countDownDisposable = d;
                    }

                    @Override
                    public void onNext(Long secondsLeft) {
                        sendCodeButton.setText("剩余" + secondsLeft + "秒");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setText(ResourceUtils.getStringRes(mActivity, "lewan_forget_password_get_sms_code"));
                        sendCodeButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_blue_button_shape"));
                    }
                });
    }

    /**
     * Extends Serializable because the listener travels inside the dialog's argument Bundle
     * through putSerializable.
     */
    public interface OnPhoneBoundListener extends Serializable {
        void onPhoneBound(UserInfo userInfo);
    }
}
