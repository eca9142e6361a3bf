/*
 * Shows a fixed-size notice whose text comes from the fragment arguments, together with the entry
 * point that opened it. initView fills the text when a non-empty message was given and keeps the
 * entry type. Its one button removes the dialog through DialogStack. The dismissAllowingStateLoss
 * override also shows the login ad when the entry was the login page.
 */
package com.jalvaza.sdk.mvp.view.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.sdk.controller.AdManager;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.enums.EntryType;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class UnderAgeProtectNoticeDialog extends BaseDialogNewView<BasePresenter>{

    private TextView contentView;
    /**
     * Read from the arguments in initView; it stays null without arguments, and then dismissal
     * shows no ad.
     */
    private EntryType callingLocation;

    /**
     * The entry type is stored as a Serializable, which every enum is, and read back with a cast.
     */
    public static UnderAgeProtectNoticeDialog newInstance(String msg, EntryType locationEnum) {
        UnderAgeProtectNoticeDialog dialog = new UnderAgeProtectNoticeDialog();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        args.putSerializable("mCallingLocationEnum", locationEnum);
        dialog.setArguments(args);
        return dialog;
    }

    public void initView(View view) {
        contentView = view.findViewById(ResourceUtils.getIdRes(getActivity(), "tv_content"));
        view.findViewById(ResourceUtils.getIdRes(getActivity(), "btn_wzd")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogStack.getInstance().dismissFragment(UnderAgeProtectNoticeDialog.this);
            }
        });
        Bundle args = getArguments();
        if (args != null) {
            String msg = args.getString("msg");
            // 获取调用位置
            callingLocation = (EntryType) args.getSerializable("mCallingLocationEnum");
            // An empty or missing message leaves the layout's default text in place.
            if (!TextUtils.isEmpty(msg)) {
                contentView.setText(msg);
            }
        }

    }

    @Override
    public void dismissAllowingStateLoss() {
        // The superclass dismissal runs first, and the ad check follows it.
        super.dismissAllowingStateLoss();
        // Only the login-page entry goes on to the login ad; a null or other entry does nothing
        // extra.
        if (callingLocation == EntryType.LoginPage){
            AdManager.getInstance().showLoginAd(getActivity());
        }
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching it, so the root's layout parameters are
        // resolved against that container.
        View view = inflater.inflate(ResourceUtils.getLayoutRes(getActivity(),"lewan_sdk_dialog_under_age_protect_notice_layout"), container,false);
        initView(view);
        return view;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    protected WindowParams initWindowParam() {
        // Width and height come from dimension resources, and cancellation is turned off.
        return getExactSizeWidthDialog("lewan_dp_270", "lewan_dp_300")
                .setCancelable(false);
    }

    @Override
    public void fetchData() {

    }



    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        return null;
    }

}
