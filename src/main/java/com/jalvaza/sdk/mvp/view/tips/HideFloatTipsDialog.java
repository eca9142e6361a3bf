/*
 * Asks the user to confirm hiding the floating ball, with a checkbox to stop asking in future.
 * showOrHideFloat is the entry point: it reads the stored no-show preference and either opens this
 * dialog, or, if the user opted out earlier, hides the ball and closes all stacked dialogs at
 * once. Inside the dialog the checkbox state is kept only in memory until Hide is pressed. Hide
 * then hides the ball, saves the choice and dismisses every dialog on DialogStack, while Cancel
 * dismisses only this one. A static flag stops a second dialog from opening while one is already
 * shown.
 */
package com.jalvaza.sdk.mvp.view.tips;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvaza.sdk.controller.FloatBallController;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.LoadingView;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class HideFloatTipsDialog extends BaseDialogNewView<BasePresenter> implements LoadingView {

    /**
     * In-memory "don't ask again" choice, seeded from the stored preference in setupViews and
     * written back only when Hide is pressed, so a toggle followed by Cancel is discarded.
     */
    private boolean checked;
    private ImageView checkBox;
    /**
     * Static so that only one instance can be shown at a time across calls to showOrHideFloat; it
     * is reset on dismissAllowingStateLoss and onCancel only.
     */
    private static boolean showing = false;

    /**
     * Swaps the checkbox image between two drawables to match checked; it needs checkBox, which is
     * found in setupViews before the first call.
     */
    private void updateCheckBox() {
        if (checked) {
            checkBox.setImageResource(ResourceUtils.getDrawableRes(mActivity, "lewan_sdk_login_cbox"));
        } else {
            checkBox.setImageResource(ResourceUtils.getDrawableRes(mActivity, "lewan_sdk_login_checkbox_selecror"));
        }
    }

    private void setupViews(View view) {
        // Records in preferences that this tip has been displayed; the write happens each time the
        // view is built.
        PreferenceUtils.putBoolean(getActivity(), "key_is_show_float_hide_tips", true);
        checkBox = (ImageView) view.findViewById(ResourceUtils.getResourceId(mActivity, "id", "iv_check_box"));
        checked = PreferenceUtils.getBoolean(mActivity, "key_is_no_show_float_hide_tips", false);
        updateCheckBox();
        view.findViewById(ResourceUtils.getResourceId(mActivity, "id", "ll_is_show_tips")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checked = !checked;
                updateCheckBox();
            }
        });
        view.findViewById(ResourceUtils.getResourceId(mActivity, "id", "btn_hide")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters: hide the ball, persist the checkbox choice so that later
                // showOrHideFloat calls skip the dialog when it is set, then close every dialog on
                // DialogStack, this one included.
                FloatBallController.getInstance().hideOnShake();
                PreferenceUtils.putBoolean(mActivity, "key_is_no_show_float_hide_tips", checked);
                DialogStack.getInstance().dismissAll();
            }
        });
        view.findViewById(ResourceUtils.getResourceId(mActivity, "id", "btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * 设置隐藏悬浮球提示
     */
    public static void showOrHideFloat(Activity activity) {
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        boolean isNoShow = PreferenceUtils.getBoolean(activity, "key_is_no_show_float_hide_tips", false);//是否已经提示过并不在弹窗
        // Opens the dialog only when a fragment manager exists, none is already showing and the
        // user has not opted out; a call made while one is showing and not opted out does nothing.
        if (fragmentManager != null && !showing && !isNoShow) {
            showing = true;
            HideFloatTipsDialog hideFloatTipsDialog = new HideFloatTipsDialog();
            hideFloatTipsDialog.show(fragmentManager, "HideFloatTipsDialog");
        } else {
            if (isNoShow) {
                //不在提醒的话自动不显示悬浮球
                FloatBallController.getInstance().hideOnShake();
                DialogStack.getInstance().dismissAll();
            }
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Clears the static flag after dismissing so that showOrHideFloat can open the dialog again.
        super.dismissAllowingStateLoss();
        showing = false;
    }

    @Override
    public void onCancel(DialogInterface di) {
        super.onCancel(di);
        showing = false;
    }

    @Override
    public void fetchData() {

    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_dialog_hide_float_tips_layout"), null);
        setupViews(rootView);
        return rootView;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter();
    }

    /**
     * Requests a fixed 310 by 310 size from dimension resources, with both cancel and
     * outside-touch cancel turned off, so the dialog is meant to close through its two buttons.
     */
    @Override
    protected WindowParams initWindowParam() {
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_310")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        return null;
    }


}
