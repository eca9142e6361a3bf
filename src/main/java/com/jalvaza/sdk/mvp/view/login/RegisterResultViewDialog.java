/*
 * Shows a fixed-size result dialog after account registration, whose button signs the new account
 * in. The factory stores the message, button text and user in the fragment arguments, and initView
 * reads the message and user back when createView inflates the layout. When no user arrived,
 * pressing the button opens the manual login dialog; otherwise it starts a credential login with
 * this dialog as the UserStatusCallback. On success the callback schedules message pushes, loads
 * and shows notices, dismisses the dialog stack and opens one phone-binding dialog.
 */
package com.jalvaza.sdk.mvp.view.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.controller.AccountManager;
import com.jalvaza.sdk.controller.NoticeManager;
import com.jalvaza.sdk.controller.RealNameAuthManager;
import com.jalvaza.sdk.callback.UserStatusCallback;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.dialog.LoginNewDialog;
import com.jalvaza.sdk.enums.EntryType;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.account.LoginPresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.mvp.view.usercenter.BindPhoneDialog;
import com.jalvaza.sdk.mvp.view.usercenter.SettingDialog;
import com.jalvaza.sdk.util.AppUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class RegisterResultViewDialog extends BaseDialogNewView implements UserStatusCallback {

    /**
     * Set from the arguments in initView and replaced by the logged-in user in onSuccess; while it
     * is null the button falls back to manual login.
     */
    private UserInfo userInfo = null;
    /**
     * Copied from userInfo just before each login attempt.
     */
    private String password = "";
    /**
     * Created once by showBindPhoneDialog; a non-null value stops a second binding dialog from
     * being shown.
     */
    private BindPhoneDialog bindPhoneDialog;

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Values go into the fragment arguments Bundle, so they survive the framework recreating the
     * fragment; a null userInfo is treated by the button as a failed auto-login.
     */
    public static RegisterResultViewDialog newInstance(String content,String okMsg,UserInfo userInfo) {
        RegisterResultViewDialog registerResultViewDialog = new RegisterResultViewDialog();
        Bundle args = new Bundle();
        args.putString("resultDialogContent",content);
        args.putString("resultDialogBntText",okMsg);
        args.putParcelable("userInfo",userInfo);
        registerResultViewDialog.setArguments(args);
        return registerResultViewDialog;
    }

    private void initView(View view) {
        // Uses the three-argument title lookup, because the one-argument override in this class
        // returns null.
        TitleBarLayout titleLayout = getTitleBarLayout(view,getStringResWithId("lewan_com_name"), this);
        titleLayout.setLeftImage(0);
        titleLayout.setRightImage(0);
        TextView btnFunction = view.findViewById(ResourceUtils.getResourceId(mActivity,"id","btn_function_recharge_result_dialog"));
        TextView tvMsg = view.findViewById(ResourceUtils.getResourceId(mActivity,"id","tv_result_msg_recharge_result_dialog2"));

        Bundle args = getArguments();
        if (args != null) {
            userInfo = args.getParcelable("userInfo");
            // The default text applies only when the arguments lack the content key; with no
            // arguments at all the layout's own text stays.
            tvMsg.setText(args.getString("resultDialogContent","点击进入游戏尽情玩耍吧!"));
        }

        btnFunction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A missing user means registration did not hand over an account, so a toast is
                // shown and the manual login dialog is opened instead.
                if(userInfo ==null){
                    ToastUtils.showToast(mActivity,"抱歉!注册自动登录失败了,请手动登录...");
                    new LoginNewDialog().show(mActivity.getFragmentManager(),"LoginNewDialog");
                }else {
                    // Loading is hidden again in both onSuccess and onError, which the login
                    // reaches because this dialog is passed as its callback.
                    showLoading();
                    password = userInfo.getPassword();
                    AccountManager.getInstance().loginByCredentials(getActivity(), userInfo.getUsername(),
                            password,true,RegisterResultViewDialog.this);
                }
            }
        });
    }

    @Override
    public void onSuccess(boolean isNewAccount,UserInfo user) {
        hideLoading();
        // The account returned by the login replaces the argument copy, so the binding dialog
        // receives the logged-in user.
        userInfo = user;
        SettingDialog.scheduleMsgPush(getActivity(), true);
        NoticeManager.getInstance().loadMessages(getActivity(), null);
        NoticeManager.getInstance().showLoginNotice(getActivity(), user, isNewAccount, null);
        // The stack is dismissed before showBindPhoneDialog, so the binding dialog opens after the
        // others are closed.
        DialogStack.getInstance().dismissAll();
        showBindPhoneDialog();
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        hideLoading();
        // The message from the login is shown as is and this dialog stays open, so the button can
        // be pressed again.
        ToastUtils.showToast(mActivity,errorMsg);
    }

    @Override
    public void onSimpleResult(int action, Object data) {

    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceId(mActivity,"layout","lewan_sdk_dialog_register_result"),null);
        initView(view);
        return view;
    }

    @Override
    public void fetchData() {

    }

    /**
     * Keeps the presenter bound to this dialog as its view.
     */
    protected LoginPresenter buildPresenter(){
        return new LoginPresenter(mActivity, this);
    }

    @Override
    protected WindowParams initWindowParam() {
        // Width and height come from dimension resources, and cancellation is turned off in the
        // window parameters.
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_223").setCancelable(false);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        return null;
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reports the outcome to the SDK login listener. With no user, it passes a failure message and
     * shows the same text as a toast only when onFail returns false. Otherwise it records the uid
     * and current user, sends the converted user bean and opens real-name authentication for the
     * login-page entry. Both branches clear the dialog stack.
     */
    private void finishRegistration(){
        hideLoading();
        if (userInfo == null) {
            if(!AccountManager.getInstance().getLoginListener().onFail("获取用户数据失败!")){
                ToastUtils.showToast(mActivity,"获取用户数据失败!");
            }
            DialogStack.getInstance().dismissAll();
        } else {

            AccountManager.getInstance().setUid(userInfo.getUid());
            AccountManager.getInstance().setCurrentUser(userInfo);
            AccountManager.getInstance().getLoginListener().onSuccess(AppUtils.toUserInfoBean(userInfo));
            DialogStack.getInstance().dismissAll();
            RealNameAuthManager.getInstance().showAuth(getActivity(), EntryType.LoginPage);
        }
    }
    private void showBindPhoneDialog(){
        // The null check keeps repeated onSuccess calls from stacking binding dialogs.
        if (bindPhoneDialog==null) {
            bindPhoneDialog = BindPhoneDialog.newInstance(userInfo, BindPhoneDialog.TYPE_BIND, new BindPhoneDialog.OnPhoneBoundListener() {
                @Override
                public void onPhoneBound(UserInfo userInfo) {
                    // Only a toast; the bound user passed in is not stored.
                    ToastUtils.showToast(mActivity.getApplicationContext(),"绑定手机号码成功");
                }
            });
            bindPhoneDialog.show(mActivity.getFragmentManager(), "BindPhoneDialog");
        }
    }
}
