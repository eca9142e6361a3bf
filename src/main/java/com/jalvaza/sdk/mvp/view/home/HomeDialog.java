/*
 * Lays out a full-screen home dialog with three tab buttons that swap fragments inside the
 * "sdk_home_container" view. The rebate fragment is created and added in onViewCreated, while the
 * VIP and open-server fragments are built on their first click and then reused. Each click
 * attaches its fragment and then restyles all three buttons through showFragmentAt. Click handlers
 * read the fragment fields only when clicked, not when wired. The title bar's close text dismisses
 * every dialog on DialogStack.
 */
package com.jalvaza.sdk.mvp.view.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.dialog.BaseMultipleDialogView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.pay.PayTabPresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.mvp.view.pay.base2.PayDialogView;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class HomeDialog extends BaseMultipleDialogView<PayTabPresenter> implements PayDialogView {

    private RebateDialog rebateDialog;
    private VipDialog vipDialog;
    private OpenServerFragment openServerFragment;

    private Button rebateButton;

    private Button vipButton;

    private Button openServerButton;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * createPresenter delegates to this protected factory, so a subclass can supply a different
     * PayTabPresenter by overriding it.
     */
    protected PayTabPresenter newPresenter() {
        return new PayTabPresenter(mActivity, this);
    }

    @Override
    protected WindowParams initWindowParam() {
        return new WindowParams(mActivity)
                .setFullscreen(true);
    }

    @Override
    public void fetchData() {


    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View mRootView) {
        // Configures the bar in place: transparent background, white title, no back view or
        // images, and a white close text on the right. The method then returns null rather than
        // the bar.
        TitleBarLayout tb = findView(mRootView, "tbl_account_layout");
        tb.setTitleLayoutBackground(getColorResWithId("lewan_transparent"));
        tb.setTitle(getStringResWithId("lewan_main_activity_sdk_home"));
        tb.setTitleColor(getColorResWithId("lewan_white"));
        tb.setIsLeftBackView(false);
        tb.setLeftImage(0);
        tb.setRightImage(0);
        tb.setBottomLineStyle(false, 0, 0);
        tb.setRightImage(0);
        tb.setRightText(getStringResWithId("lewan_main_activity_sdk_close"), getColorResWithId("lewan_white"));
        tb.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes every dialog held by DialogStack, not just this one.
                DialogStack.getInstance().dismissAll();
            }
        });
        return null;
    }

    public static HomeDialog newInstance() {
        return new HomeDialog();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The rebate tab is the first content shown; showFragmentAt is not called here, so the
        // buttons keep their layout styling until the first click.
        rebateDialog = RebateDialog.newInstance();
        addFragment("sdk_home_container", rebateDialog);
    }

    private void initViews(View main) {
        rebateButton = findView(main, "home_bntList");
        vipButton = findView(main, "home_vip");
        rebateButton.setText(getStringResWithId("lewan_sdk_rebate_top_bar1"));
        rebateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is null only before onViewCreated has run; in that case the click just
                // restyles the buttons.
                if (rebateDialog != null) {
                    attachFragment("sdk_home_container", rebateDialog);
                }
                showFragmentAt(0);
            }
        });
        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Created on the first click and reused afterwards, so switching back reattaches
                // the same VipDialog instance with its state.
                if (vipDialog == null) {
                    vipDialog = new VipDialog();
                }
                attachFragment("sdk_home_container", vipDialog);
                showFragmentAt(1);
            }
        });
        InitialInfo initialInfo = SdkInitManager.getInstance().getInitialInfo();
        if (initialInfo != null) {
            // show_vip_tab 1 shows the VIP button and any other value hides it; with no init info,
            // the layout's own visibility is kept.
            if (initialInfo.getShow_vip_tab() == 1) {
                vipButton.setVisibility(View.VISIBLE);
            } else {
                vipButton.setVisibility(View.GONE);
            }
        }
        openServerButton = findView(main, "home_bntMine");
        openServerButton.setText(getStringResWithId("lewan_sdk_rebate_top_bar2"));
        openServerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same create-once-and-reuse rule as the VIP tab.
                if (openServerFragment == null) {
                    openServerFragment = OpenServerFragment.newInstance();
                }
                attachFragment("sdk_home_container", openServerFragment);
                showFragmentAt(2);
            }
        });
    }

    /**
     * Positions 0, 1 and 2 are the rebate, VIP and open-server tabs. The chosen button is styled
     * white with black text and the others grey. Any other value changes nothing.
     */
    private void showFragmentAt(int position) {
        if (position == 0) {
            rebateButton.setBackgroundColor(getColorResWithId("lewan_white"));
            rebateButton.setTextColor(getColorResWithId("lewan_TextColorBlack"));

            vipButton.setBackgroundColor(getColorResWithId("lewan_light_gary_white"));
            vipButton.setTextColor(getColorResWithId("lewan_color_858585"));

            openServerButton.setBackgroundColor(getColorResWithId("lewan_light_gary_white"));
            openServerButton.setTextColor(getColorResWithId("lewan_color_858585"));
        } else if (1 == position) {
            vipButton.setBackgroundColor(getColorResWithId("lewan_white"));
            vipButton.setTextColor(getColorResWithId("lewan_TextColorBlack"));

            rebateButton.setBackgroundColor(getColorResWithId("lewan_light_gary_white"));
            rebateButton.setTextColor(getColorResWithId("lewan_color_858585"));

            openServerButton.setBackgroundColor(getColorResWithId("lewan_light_gary_white"));
            openServerButton.setTextColor(getColorResWithId("lewan_color_858585"));
        } else if (2 == position) {
            openServerButton.setBackgroundColor(getColorResWithId("lewan_white"));
            openServerButton.setTextColor(getColorResWithId("lewan_TextColorBlack"));

            vipButton.setBackgroundColor(getColorResWithId("lewan_light_gary_white"));
            vipButton.setTextColor(getColorResWithId("lewan_color_858585"));

            rebateButton.setBackgroundColor(getColorResWithId("lewan_light_gary_white"));
            rebateButton.setTextColor(getColorResWithId("lewan_color_858585"));
        }
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is resolved by name; initViews wires the buttons before the view is returned.
        View main = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_dialog_home_layout"), null);
        initViews(main);
        return main;
    }
}
