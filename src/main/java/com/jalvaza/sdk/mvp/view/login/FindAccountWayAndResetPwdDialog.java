/*
 * One dialog class serves two screens, chosen by the "dialogShowType" argument. One is a menu of
 * account-recovery entries; the other is a password reset or change form whose logic lives in
 * PasswordPresenter. createView reads the type and picks the layout. setupViews then sets the
 * title and either wires the menu entries or binds the presenter with the type and the mobile
 * number. The presenter reports back through onPasswordChanged, which clears the stored password
 * in UserInfoStore and closes the dialog stack back to LoginNewDialog.
 */
package com.jalvaza.sdk.mvp.view.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.controller.UserInfoStore;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.dialog.LoginNewDialog;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.account.PasswordPresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 通过 2 种方式提供账号找回:
 * - 手机号码找回
 * - 充值记录找回
 */

public class FindAccountWayAndResetPwdDialog extends BaseDialogNewView implements LoginResultView {
    /**
     * These values select both the layout and the setup path. The reset- and change-password
     * types share a layout and differ only inside PasswordPresenter.
     */
    public static final int TYPE_FIND_ACCOUNT_WAY = 1;
    public static final int TYPE_RESET_PASSWORD = 2;
    public static final int TYPE_CHANGE_PASSWORD = 3;

    /**
     * The menu screen is the default when there are no arguments; createView overwrites this value
     * before setupViews reads it.
     */
    private int showType = TYPE_FIND_ACCOUNT_WAY;
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * mobile is only read by the reset and change types; the menu screen ignores it.
     */
    public static FindAccountWayAndResetPwdDialog newInstance(int type, String mobile) {
        FindAccountWayAndResetPwdDialog dialog = new FindAccountWayAndResetPwdDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("dialogShowType", type);
        bundle.putString("mobile", mobile);
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    public void fetchData() {

    }

    /**
     * Must run after createView has read showType, because both the title and the branch depend on
     * it.
     */
    private void setupViews(View rootView) {
        DialogStack.getInstance().push(this);

        // Each case replaces this initial title; a showType outside 1 to 3 keeps it and wires
        // nothing.
        TitleBarLayout titleBarLayout = getTitleBarLayout(rootView, getStringResWithId("lewan_com_name"), this);

        switch (showType) {
            case TYPE_FIND_ACCOUNT_WAY:
                titleBarLayout.setTitle(getStringResWithId("lewan_forget_account"));
                titleBarLayout.setTitleColor(getColorResWithId("lewan_color_249dec"));

                setupLoginEntries(rootView);
                break;
            case TYPE_RESET_PASSWORD:
            case TYPE_CHANGE_PASSWORD:
                titleBarLayout.setTitle(getStringResWithId("lewan_reset_password_reset_title"));
                titleBarLayout.setTitleColor(getColorResWithId("lewan_color_249dec"));

                // Stays empty without arguments; getString can still return null if a null mobile
                // was stored.
                String mobile = "";
                Bundle arguments = getArguments();
                if (arguments != null) {
                    mobile = arguments.getString("mobile");
                }

                ((PasswordPresenter) mPresenter).bindView(rootView, showType, mobile);

                break;
        }
    }

    /**
     * Each entry opens its search dialog on top, and this menu stays open underneath.
     */
    private void setupLoginEntries(View rootView) {
        //点击电话找回
        TextView phoneEntryView = (TextView) rootView.findViewById(ResourceUtils.getIdRes(mActivity, "tv_find_accountByPhone"));
        phoneEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindAccountByPhoneNumberDialog.newInstance().show(mActivity.getFragmentManager(), "FindAccountByPhoneNumberDialog");
            }
        });

        //点击充值记录找回
        TextView recordEntryView = (TextView) rootView.findViewById(ResourceUtils.getIdRes(mActivity, "tv_find_accountByRechargeInfo"));
        recordEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindAccountByRechargeRecordDialog.newInstance().show(mActivity.getFragmentManager(), "FindAccountByRechargeRecordDialog");
            }
        });

        TextView backToLogin = (TextView) rootView.findViewById(ResourceUtils.getIdRes(mActivity, "tv_find_accountBackToLogin"));
        backToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this dialog explicitly, then dismissExcept clears the rest of the stacked
                // flow so only LoginNewDialog remains.
                DialogStack.getInstance().dismissFragment(FindAccountWayAndResetPwdDialog.this);
                DialogStack.getInstance().dismissExcept(LoginNewDialog.class);
            }
        });
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The type must be known before the layout is chosen; without arguments showType keeps its
        // default.
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt returns 0 when the key is absent, and 0 matches no case.
            showType = arguments.getInt("dialogShowType");
        }

        // Default for unmatched types: a showType of 0 falls through both switches, keeping this
        // layout and leaving every view unwired.
        String layoutName = "lewan_sdk_dialog_find_account_way";

        switch (showType) {
            case TYPE_FIND_ACCOUNT_WAY:
                layoutName = "lewan_sdk_dialog_find_account_way";
                break;
            case TYPE_RESET_PASSWORD:
            case TYPE_CHANGE_PASSWORD:
                layoutName = "lewan_sdk_dialog_forget_password_reset";
                break;
        }

        View rootView = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", layoutName), null);

        setupViews(rootView);

        return rootView;
    }

    /**
     * createPresenter delegates here, and setupViews casts mPresenter to PasswordPresenter, which
     * this return type guarantees.
     */
    protected PasswordPresenter newPresenter() {
        return new PasswordPresenter(mActivity, this);
    }

    @Override
    protected WindowParams initWindowParam() {
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_300").setCancelable(false);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View rootView) {
        return null;
    }

    @Override
    public void onPasswordChanged(UserInfo userInfo, int type) {
        // TYPE_RESET_PASSWORD clears the stored password of the account that was reset and
        // broadcasts the user. TYPE_CHANGE_PASSWORD clears it for the currently saved uid instead.
        if (TYPE_RESET_PASSWORD == type) {
            // A null userInfo skips both the store update and the event, but the dialogs are still
            // closed below.
            if (null != userInfo) {
                // 清除本地保存的该账号密码
                List<UserInfo> userInfos = UserInfoStore.getInstance().findUsers(userInfo.getShort_uid());
                if (userInfos != null && userInfos.size() > 0) {
                    UserInfo storedUser = userInfos.get(0);

                    storedUser.setPassword("");
                    UserInfoStore.getInstance().saveUser(storedUser);
                }

                // Posted even when no stored copy was found.
                EventBus.getDefault().post(userInfo);
            }
        } else if (TYPE_CHANGE_PASSWORD == type) {
            // The change case ignores the userInfo argument and looks up the account by the saved
            // uid preference.
            String currentUserUID = PreferenceUtils.getStringOrEmpty(mActivity, "key_user_uid");
            List<UserInfo> storedUsers = UserInfoStore.getInstance().findUsers(currentUserUID);
            if (storedUsers != null && storedUsers.size() > 0) {
                UserInfo storedUser = storedUsers.get(0);
                storedUser.setPassword("");

                UserInfoStore.getInstance().saveUser(storedUser);
            }
        }

        // Every type, including unhandled ones, ends by closing the flow back to the login
        // dialog.
        DialogStack.getInstance().dismissFragment(FindAccountWayAndResetPwdDialog.this);
        DialogStack.getInstance().dismissExcept(LoginNewDialog.class);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only delegates to the base class; no state is released here.
        super.onDismiss(dialog);
    }
}
