/*
 * Hosts two StrategyListDialog lists as tabs inside one full-screen dialog, both sharing the
 * "sdk_action_container" slot. onViewCreated places the CLASS_ID_ACTION list in that slot first.
 * createView binds the two tab buttons, and each click builds its list only once, attaches it to
 * the same container and restyles both buttons through showFragmentAt. The two list fields and two
 * button fields are the state these steps share. The presenter is a PayTabPresenter that receives
 * this dialog as its PayDialogView.
 */
package com.jalvaza.sdk.mvp.view.strategy;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalvaza.sdk.dialog.BaseMultipleDialogView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.pay.PayTabPresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.mvp.view.pay.base2.PayDialogView;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class ActionDialog extends BaseMultipleDialogView<PayTabPresenter> implements PayDialogView {
    /**
     * Each list is built at most once and reused on later tab switches; actionListDialog is
     * created in onViewCreated, gongListDialog only on the first click of its button.
     */
    private StrategyListDialog actionListDialog, gongListDialog;
    private Button gongButton, actionButton;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the protected buildPresenter, so overriding that one method changes which
        // PayTabPresenter is used.
        return buildPresenter();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 活动 dialog
        actionListDialog = StrategyListDialog.newInstance(StrategyListDialog.CLASS_ID_ACTION);
        // The activity list goes into the container as soon as the view exists, so it is the tab
        // shown first; the gong list waits for its button.
        addFragment("sdk_action_container", actionListDialog);
    }


    private void bindTabButtons(View rootView) {
        actionButton = findView(rootView, "action_bntAct");
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An existing instance is reused, so switching tabs does not create a new list
                // dialog each time.
                if (actionListDialog == null) {
                    actionListDialog = StrategyListDialog.newInstance(StrategyListDialog.CLASS_ID_ACTION);
                }
                attachFragment("sdk_action_container", actionListDialog);
                // Index 0 gives the left action button the selected look.
                showFragmentAt(0);
            }
        });
        gongButton = findView(rootView, "action_bntGong");
        gongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gongListDialog == null) {
                    gongListDialog = StrategyListDialog.newInstance(StrategyListDialog.CLASS_ID_GONG);
                }
                attachFragment("sdk_action_container", gongListDialog);
                // Index 1 gives the right gong button the selected look.
                showFragmentAt(1);
            }
        });
    }


    /**
     * Any index other than 0 selects the right tab. For example, showFragmentAt(1) gives
     * gongButton the right_select drawable and the selected text colour, while actionButton gets
     * left_normal and the grey colour resource; index 0 mirrors this.
     */
    private void showFragmentAt(int index) {
        if (index == 0) {
            actionButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_app_tab_left_select"));
            actionButton.setTextColor(getColorResWithId("lewan_color_249dec"));
            gongButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_app_tab_right_normal"));
            gongButton.setTextColor(getColorResWithId("lewan_color_858585"));
        } else {
            actionButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_app_tab_left_normal"));
            actionButton.setTextColor(getColorResWithId("lewan_color_858585"));
            gongButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_app_tab_right_select"));
            gongButton.setTextColor(getColorResWithId("lewan_color_249dec"));
        }

    }

    /**
     * 创建一个ActionDialog实例
     */
    public static ActionDialog newInstance() {
        return new ActionDialog();
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tab buttons are wired on the freshly inflated view before it is returned.
        View rootView = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_dialog_action_gong_layout"), null);
        bindTabButtons(rootView);
        return rootView;
    }


    @Override
    public void fetchData() {


    }

    protected PayTabPresenter buildPresenter() {
        // The presenter is built with the host activity and this dialog as its view callback.
        return new PayTabPresenter(mActivity, this);
    }

    @Override
    protected WindowParams initWindowParam() {
        // Full-screen, the same window setting the hosted list dialogs use.
        return new WindowParams(mActivity).setFullscreen(true);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View rootView) {

        // The bar shows no icons, only the title and a right-hand close text that dismisses every
        // dialog in DialogStack.
        TitleBarLayout actionDialogTitle_bar = findView(rootView,"tbl_account_layout");
        actionDialogTitle_bar.setTitleLayoutBackground(getColorResWithId("lewan_transparent"));
        actionDialogTitle_bar.setTitle(getStringResWithId("lewan_main_activity_sdk_action"));
        actionDialogTitle_bar.setTitleColor(getColorResWithId("lewan_white"));
        actionDialogTitle_bar.setIsLeftBackView(false);
        actionDialogTitle_bar.setLeftImage(0);
        actionDialogTitle_bar.setRightImage(0);
        actionDialogTitle_bar.setBottomLineStyle(false, 0, 0);

        actionDialogTitle_bar.setRightImage(0);

        actionDialogTitle_bar.setRightText(getStringResWithId("lewan_main_activity_sdk_close"), getColorResWithId("lewan_white"));
        actionDialogTitle_bar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().dismissAll();
            }
        });
        return null;

    }


}
