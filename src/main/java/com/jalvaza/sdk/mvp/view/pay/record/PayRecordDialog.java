/*
 * Shows a full-screen recharge record dialog that holds one CostAndLeCoinRecordRechargeFragment at
 * a time in sdk_pay_record_container, with the user's account line above it. The currentType
 * argument picks the starting fragment: 0 gives game consumption records, and any other value
 * gives LeBi recharge records. Two tab buttons switch between the fragments. Each fragment is
 * built when first needed and reused after that, and updateTabs restyles the buttons to mark the
 * selected one. The tab row is hidden when init info is missing or says LeBi payment is hidden.
 */
package com.jalvaza.sdk.mvp.view.pay.record;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.controller.AccountManager;
import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.dialog.BaseMultipleDialogView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.pay.PayTabPresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.mvp.view.pay.base2.PayDialogView;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class PayRecordDialog extends BaseMultipleDialogView<PayTabPresenter> implements PayDialogView {
    /**
     * Read from the arguments in onViewCreated and only compared against 0.
     */
    private int currentType;
    private Button gameButton;
    private Button leCoinButton;
    /**
     * Each fragment is created either by onViewCreated or lazily by its tab's click handler, then
     * reused on later clicks.
     */
    private CostAndLeCoinRecordRechargeFragment gameFragment;
    private CostAndLeCoinRecordRechargeFragment leCoinFragment;


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Stores currentType in the arguments; without arguments, onViewCreated adds no fragment.
     */
    public static PayRecordDialog newInstance(int currentType) {
        PayRecordDialog dialog = new PayRecordDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("currentType", currentType);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            currentType = bundle.getInt("currentType");
            // Any non-zero type opens the LeBi recharge records (fragment type 1); 0 opens the
            // game consumption records (fragment type 0).
            if (currentType != 0) {
                leCoinFragment = CostAndLeCoinRecordRechargeFragment.newInstance(1);
                addFragment("sdk_pay_record_container", leCoinFragment);
            } else {
                gameFragment = CostAndLeCoinRecordRechargeFragment.newInstance(0);
                addFragment("sdk_pay_record_container", gameFragment);
            }

        }
    }

    private void initView(View view) {
        TextView uidView = findView(view, "tv_personal_uid_recharge_personal_dialog");
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo != null) {
            // Filled only when AccountManager has user info; the string resource is formatted with
            // the username first and the short uid second.
            String accountText = mActivity.getString(ResourceUtils.getStringRes(mActivity, "lewan_account"), userInfo.getUsername(), userInfo.getShort_uid());
            uidView.setText(accountText);
        }
        // When this row is hidden, no tab can be clicked, so only the fragment that onViewCreated
        // added is ever shown.
        View tabRoot = view.findViewById(ResourceUtils.getIdRes(mActivity, "recharge_recordTabRoot"));
        InitialInfo initialInfo = SdkInitManager.getInstance().getInitialInfo();
        /** 隐藏乐币明细 */
        if(initialInfo==null || initialInfo.getHide_lbpay()==1){
            tabRoot.setVisibility(View.GONE);
        }
        gameButton = findView(view, "recharge_recordGame");
        gameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null when the dialog opened on the LeBi tab; created on the first click here and
                // reused on later ones.
                if (gameFragment == null) {
                    gameFragment = CostAndLeCoinRecordRechargeFragment.newInstance(0);
                }
                attachFragment("sdk_pay_record_container", gameFragment);
                updateTabs(0);
            }
        });
        leCoinButton = findView(view, "recharge_recordLeCoin");
        leCoinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null when the dialog opened on the game tab; built the same lazy way as the game
                // fragment.
                if (leCoinFragment == null) {
                    leCoinFragment = CostAndLeCoinRecordRechargeFragment.newInstance(1);
                }
                attachFragment("sdk_pay_record_container", leCoinFragment);
                updateTabs(1);
            }
        });
    }

    /**
     * Index 0 highlights the game button and any other value highlights the LeBi button. The
     * selected button gets a white background with black text, and the other gets the light grey
     * background with grey text.
     */
    private void updateTabs(int toIndex) {
        if (toIndex == 0) {
            gameButton.setBackgroundColor(getColorResWithId("lewan_white"));
            gameButton.setTextColor(getColorResWithId("lewan_TextColorBlack"));
            leCoinButton.setBackgroundColor(getColorResWithId("lewan_light_gary_white"));
            leCoinButton.setTextColor(getColorResWithId("lewan_color_858585"));
        } else {
            leCoinButton.setBackgroundColor(getColorResWithId("lewan_white"));
            leCoinButton.setTextColor(getColorResWithId("lewan_TextColorBlack"));
            gameButton.setBackgroundColor(getColorResWithId("lewan_light_gary_white"));
            gameButton.setTextColor(getColorResWithId("lewan_color_858585"));
        }
    }

    /**
     * Inflates the layout and wires up the account line and tabs in initView; the starting
     * fragment is added separately in onViewCreated.
     */
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_dialog_recharge_record_layout"), null);
        initView(contentView);
        return contentView;
    }

    protected PayTabPresenter newPresenter() {
        return new PayTabPresenter(mActivity, this);
    }

    @Override
    protected WindowParams initWindowParam() {
        return new WindowParams(mActivity).setFullscreen(true);
    }

    /**
     * Same title bar styling as the LeBi record dialog but with the recharge record title; the
     * close text on the right dismisses every dialog in DialogStack.
     */
    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        TitleBarLayout titleBarLayout = findView(view, "tbl_account_layout");
        titleBarLayout.setIsLeftBackView(false);
        titleBarLayout.setLeftImage(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_sdk_bar_back_white"));
        titleBarLayout.setLeftImageIconSize(getDimenResWithId("lewan_dp_18"));

        titleBarLayout.setTitleLayoutBackground(getColorResWithId("lewan_transparent"));
        titleBarLayout.setTitle(getStringResWithId("lewan_recharge_record"));
        titleBarLayout.setTitleColor(getColorResWithId("lewan_white"));
        titleBarLayout.setRightImage(0);
        titleBarLayout.setBottomLineStyle(false, 0, 0);
        titleBarLayout.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickBack(PayRecordDialog.this);
            }
        });
        titleBarLayout.setRightText(getStringResWithId("lewan_main_activity_sdk_close"), getColorResWithId("lewan_white"));
        titleBarLayout.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().dismissAll();
            }
        });
        return titleBarLayout;
    }

    @Override
    public void fetchData() {

    }
}
