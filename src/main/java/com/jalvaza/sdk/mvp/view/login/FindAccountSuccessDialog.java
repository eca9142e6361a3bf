/*
 * Shows the account found by either search dialog and leads the user back to login. The
 * FindAccountResult travels in the fragment arguments as a Parcelable. It is read once to fill the
 * account-name and last-login TextViews, and again when the back button is tapped, when it is
 * posted on the default EventBus. The dialog is then dismissed and
 * DialogStack.dismissExcept(LoginNewDialog.class) is called. Missing arguments or a null result
 * leave both fields as laid out and skip the event, but the dialogs still close.
 */
package com.jalvaza.sdk.mvp.view.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.sdk.bean.account.FindAccountResult;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.dialog.LoginNewDialog;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * 找回成功
 */

public class FindAccountSuccessDialog extends BaseDialogNewView {
    /**
     * Putting the result in arguments instead of a field keeps it available if Android recreates
     * the fragment.
     */
    public static FindAccountSuccessDialog newInstance(FindAccountResult accountInfo) {
        FindAccountSuccessDialog dialog = new FindAccountSuccessDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("findAccountResult" ,accountInfo);
        dialog.setArguments(bundle);
        return dialog;
    }

    private void setupViews(View rootView) {
        getTitleBarLayout(rootView, getStringResWithId("lewan_forget_account"), this);
        // Final so the click listener below can read the same bundle later.
        final Bundle arguments = getArguments();
        if (arguments != null) {
            FindAccountResult accountInfo = arguments.getParcelable("findAccountResult");
            if (null != accountInfo){
                final TextView accountNameView = (TextView) findView(rootView,"find_successAccountName");
                final TextView lastLoginTimeView = (TextView) findView(rootView,"find_successLastLoginTime");
                accountNameView.setText(accountInfo.getUid());
                lastLoginTimeView.setText(accountInfo.getLast_visit());
            }
        }
        // Reads the Parcelable again at click time instead of capturing the earlier local; both
        // come from the same arguments bundle.
        findView(rootView ,"find_successBackToLogin").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != arguments){
                    FindAccountResult accountInfo = arguments.getParcelable("findAccountResult");
                    if (accountInfo !=null){
                        // Posted as a FindAccountResult, so only EventBus subscribers for that
                        // type receive it.
                        EventBus.getDefault().post(accountInfo);
                    }
                }
                // This dialog is dismissed by itself first, then dismissExcept closes the rest of
                // the flow apart from LoginNewDialog.
                DialogStack.getInstance().dismissFragment(FindAccountSuccessDialog.this);
                DialogStack.getInstance().dismissExcept(LoginNewDialog.class);
            }
        });
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceId(mActivity ,"layout" ,"lewan_sdk_dialog_find_account_success" ),null);

        setupViews(rootView);

        return rootView;
    }

    @Override
    public void fetchData() {

    }

    @Override
    protected BasePresenter createPresenter() {
        // Uses the no-argument BasePresenter, unlike the two search dialogs.
        return new BasePresenter();
    }

    @Override
    protected WindowParams initWindowParam() {
        // Unlike the search dialogs, cancelable is not set to false here.
        return getExactSizeDialog("lewan_dp_310" , "lewan_dp_269");
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View rootView) {
        return null;
    }
}
