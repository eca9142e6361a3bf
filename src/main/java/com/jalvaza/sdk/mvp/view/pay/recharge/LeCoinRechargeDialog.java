/*
 * A Le-coin recharge dialog in which the user picks a preset amount from a grid or types one, sees
 * the coins and bonuses it yields, and goes on to choose a payment channel. initViews shows
 * loading and asks PaymentManager for recharge info. onSuccess stores the ratio, VIP percentage,
 * activity flags and rebate settings, fills the account header and grid, and preselects the first
 * item. Every selection change goes through updateAmount, which either computes the coins locally
 * or hands the work to PaymentManager.calculateRebate, whose answer arrives in onResult. Typed
 * amounts reach updateAmount through a weakly held handler after a 500 ms delay. selectedAmount,
 * shared by the grid and the input, is what the recharge button pays.
 */
package com.jalvaza.sdk.mvp.view.pay.recharge;

import android.app.DialogFragment;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.sdk.adapter.recharge.RechargeListAdapter;
import com.jalvaza.sdk.bean.pay.UserPayBean;
import com.jalvaza.sdk.bean.pay.recharge.LeCoinRechargeListBean;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.bean.vip.RechargeRebateSettingBean;
import com.jalvaza.sdk.callback.RechargeInfoCallback;
import com.jalvaza.sdk.callback.ThreeStringCallback;
import com.jalvaza.sdk.controller.AccountManager;
import com.jalvaza.sdk.controller.PaymentManager;
import com.jalvaza.sdk.dialog.BaseMultipleDialogView;
import com.jalvaza.sdk.image.ImageLoader;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.pay.PayTabPresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.mvp.view.pay.base2.PayDialogView;
import com.jalvaza.sdk.mvp.view.pay.operate.PayChannelSelectDialog;
import com.jalvaza.sdk.util.AppUtils;
import com.jalvaza.sdk.util.KeyboardUtils;
import com.jalvaza.sdk.util.MoneyUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LeCoinRechargeDialog
        extends BaseMultipleDialogView<PayTabPresenter>
        implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener,
        ThreeStringCallback, RechargeInfoCallback, PayDialogView {
    private GridView rechargeListGrid;
    private RechargeListAdapter adapter;
    /**
     * This is the same list instance the adapter was built with. It is filled in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    private List<LeCoinRechargeListBean> rechargeList;

    private ImageView avatarView;
    private TextView accountNoView;
    private TextView vipView;
    private TextView vipGivePercentView;
    private TextView leCoinBalanceView;
    private TextView leCoinProportionView;
    private EditText rechargePriceInput;
    private LinearLayout vipRechargeLayout;
    private TextView vipGiveLeCoinView;
    private TextView rechargeGiveLeCoinView;
    private TextView totalLeCoinView;
    private Button rechargeButton;
    private TextView rechargeButtonTips;
    private LinearLayout vipGiveLayout;
    private LinearLayout rechargeGiveLayout;
    /**
     * The fields from here through rechargeGiveEnabled are set only in onSuccess and read by
     * updateAmount. Until onSuccess runs they hold zero, false and null.
     */
    private int vipGivePercent;
    private List<RechargeRebateSettingBean> rebateSettings;
    /**
     * Coins per unit of RMB, taken from totalRatio. For example, a ratio of 10 and an amount of 6
     * gives 60 coins in updateAmount.
     */
    private float leCoinRatio;
    private boolean vipGiveEnabled;
    private boolean rechargeGiveEnabled;
    /**
     * -1 means no grid item is selected, either because the amount was typed or because nothing
     * has been chosen yet.
     */
    protected int selectedIndex = -1;
    /**
     * The amount the recharge button pays. It is set by a grid click, by the preselection in
     * onSuccess, or immediately by typed input.
     */
    protected float selectedAmount = 0;

    /**
     * The handler holds the dialog only weakly, so a delayed message does not keep a closed dialog
     * in memory. onItemClick and onDestroy remove its pending message 0.
     */
    private WeakDialogHandler handler = new WeakDialogHandler(this);

    private static class WeakDialogHandler extends Handler {
        private final WeakReference<LeCoinRechargeDialog> dialogRef;

        public WeakDialogHandler(LeCoinRechargeDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // A null reference means the dialog was collected; the pending totals are then dropped.
            LeCoinRechargeDialog dialog = dialogRef.get();
            if (dialog != null) {
                // The message object is the Float boxed in afterTextChanged, which has already made
                // it selectedAmount; any other sender of a message to this handler must put a Float
                // there too.
                float amount = (float) msg.obj;
                dialog.updateAmount(amount);
            }
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * The arguments bundle stays empty; the dialog takes no parameters.
     */
    public static LeCoinRechargeDialog newInstance() {
        final LeCoinRechargeDialog dialog = new LeCoinRechargeDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        View decorView = window.getDecorView();
        // The fullscreen flag hides the status bar while the dialog is showing.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // The result is discarded; newInstance puts nothing into the bundle.
        getArguments();
    }

    private void initViews(View view) {
        avatarView = findView(view, "iv_avatar");
        accountNoView = findView(view, "tv_account_no");
        vipView = findView(view, "tv_vip");
        vipGivePercentView = findView(view, "tv_vip_give_percentage");
        leCoinBalanceView = findView(view, "tv_account_le_coin_banlance");
        leCoinProportionView = findView(view, "tv_le_coin_proportion");
        rechargePriceInput = findView(view, "et_recharge_price");
        vipRechargeLayout = findView(view, "ll_vip_recharge_activity");
        vipGiveLeCoinView = findView(view, "tv_vip_give_le_coin");
        rechargeGiveLeCoinView = findView(view, "tv_recharge_give_le_coin");
        totalLeCoinView = findView(view, "tv_recharge_total_le_coin");
        rechargeButtonTips = findView(view, "tv_recharge_button_tips");
        vipGiveLayout = findView(view, "ll_vip_give");
        rechargeGiveLayout = findView(view, "ll_recharge_give");


        rechargeButton = findView(view, "btn_recharge");
        rechargeListGrid = findView(view, "gv_recharge_list");
        // Color 0 is fully transparent, which removes the grid's default press highlight.
        // Selection is marked through each bean's selected flag, followed by notifyDataSetChanged.
        rechargeListGrid.setSelector(new ColorDrawable(0));
        rechargeList = new ArrayList<>();
        adapter = new RechargeListAdapter(rechargeList, getActivity());
        rechargeListGrid.setAdapter(adapter);
        rechargeListGrid.setOnItemClickListener(this);
        rechargeButton.setOnClickListener(this);
        // The loading indicator stays until onSuccess or onError hides it. This dialog is passed
        // in as the RechargeInfoCallback.
        showLoading();
        PaymentManager.getInstance().queryRechargeInfo(this);

        rechargePriceInput.addTextChangedListener(this);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
        View dialogView = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_dialog_le_coin_recharge"), null);
        initViews(dialogView);
        return dialogView;
    }

    protected PayTabPresenter buildPresenter() {
        return new PayTabPresenter(mActivity, this);
    }

    @Override
    protected WindowParams initWindowParam() {
        // Only a width resource is given here, unlike the square result dialog.
        return getExactSizeDialog("lewan_dp_330").setCancelable(false);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        TitleBarLayout titleBarLayout = findView(view, "tbl_account_layout");
        titleBarLayout.setTitleLayoutBackground(getColorResWithId("lewan_white"));
        titleBarLayout.setIsLeftBackView(false);
        titleBarLayout.setTitleSize(18);
        titleBarLayout.setTitle(getStringResWithId("lewan_lecoin_recharge_title"));
        titleBarLayout.setTitleColor(getColorResWithId("lewan_color_249dec"));
        titleBarLayout.setRightImage(0);
        titleBarLayout.setBottomLineStyle(true, getDimenResWithId("lewan_dp_2"), getColorResWithId("lewan_color_249dec"));
        titleBarLayout.setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through DialogStack rather than a direct dismiss.
                DialogStack.getInstance().dismissFragment(LeCoinRechargeDialog.this);
            }
        });
        titleBarLayout.setRightImage(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_sdk_bar_close"));
        titleBarLayout.setRightImageIconSize(getDimenResWithId("lewan_dp_15"));
        return titleBarLayout;
    }

    @Override
    public void fetchData() {

    }

    @Override
    public void onClick(View v) {
        // The accepted range is 0.01 to 10000 inclusive. An amount of 0 (nothing typed and no item
        // selected) or 20000 shows the range toast instead. String.valueOf turns 6.0f into "6.0"
        // for the pay bean.
        if (v.getId() == rechargeButton.getId()) {
            if (selectedAmount >= 0.01f
                    && 10000.0f >= selectedAmount) {
                UserPayBean userPayBean = new UserPayBean();
                userPayBean.setAmount(String.valueOf(selectedAmount));
                PayChannelSelectDialog.newInstance(2, userPayBean)
                        .show(mActivity.getFragmentManager(), "PayChannelSelectDialog");
                // Once the channel dialog has been shown, this dialog removes itself through
                // DialogStack.
                DialogStack.getInstance().dismissFragment(this);
            } else {
                ToastUtils.showToast(getActivity(), getStringResWithId("lewan_sdk_recharge_custom_amount_range"));
            }
        }
    }

    /**
     * The configuration is stored before the list is handled, because the preselection below calls
     * updateAmount, which reads those fields. If no user is logged in, the dialog closes without
     * showing anything.
     */
    @Override
    public void onSuccess(int vipLevel, float leCoinBalance, boolean payPasswordSet, int vipGivePercentage, boolean vipActivity, boolean rechargeActivity, List<LeCoinRechargeListBean> list, List<RechargeRebateSettingBean> rechargeRebateSettingBeanList, int totalRatio, String tip) {
        hideLoading();
        vipGivePercent = vipGivePercentage;
        vipGiveEnabled = vipActivity;
        rechargeGiveEnabled = rechargeActivity;
        rebateSettings = rechargeRebateSettingBeanList;
        leCoinRatio = totalRatio;


        UserInfo user = AccountManager.getInstance().getUserInfo();
        if (user != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏
                if (list != null && list.size() > 0) {
                    // 横屏去掉最后一项
                    list.remove(list.size() - 1);
                }
                ImageLoader.displayImageByTypeAndRadius(mActivity, avatarView, user.getAvatar_url(),
                        3, getDimenResWithId("lewan_dp_35"));
            } else {
                ImageLoader.displayImageByTypeAndRadius(mActivity, avatarView, user.getAvatar_url(),
                        3, getDimenResWithId("lewan_dp_50"));
            }
            // The server items are appended to the adapter's backing list. In landscape, the last
            // item has already been dropped.
            rechargeList.addAll(list);
            if (rechargeList != null && rechargeList.size() > 0) {
                // The first item is preselected so the button has a valid amount and the totals
                // show without a click.
                LeCoinRechargeListBean leCoinRechargeListBean = list.get(0);
                selectedIndex = 0;
                selectedAmount = leCoinRechargeListBean.getRmbValue();
                leCoinRechargeListBean.setSelected(true);
                updateAmount(leCoinRechargeListBean.getRmbValue());
            }
            accountNoView.setText(user.getUsername());
            if (vipLevel > 0) {
                vipView.setBackgroundResource(getDrawableResWithId("lewan_vip_bg"));
            } else {
                vipView.setBackgroundResource(getDrawableResWithId("lewan_vip_zero_bg"));
            }
            vipView.setText(String.format(getStringResWithId("lewan_vip_level"), vipLevel));
            leCoinProportionView.setText(String.format(getStringResWithId("lewan_lecoin_recharge_tips_2"), String.valueOf(totalRatio)));
            leCoinBalanceView.setText(String.format(getStringResWithId("lewan_str_vip_recharge_le_coin_banlance"), MoneyUtils.formatAmount(leCoinBalance)));
            // The percentage is shown as text with a sign appended, so 5 becomes "5%".
            vipGivePercentView.setText(String.format(getStringResWithId("lewan_str_vip_give_value"), vipLevel, vipGivePercent + "%"));
            adapter.notifyDataSetChanged();
        } else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Any failure to load the recharge info hides the loading indicator and closes the dialog; the
     * status and message are not shown.
     */
    @Override
    public void onError(int status, String errorStr) {
        hideLoading();
        dismissAllowingStateLoss();
    }


    /**
     * When neither activity is on, the total is computed here: ratio 10 × amount 6 gives 60,
     * formatted by MoneyUtils. Otherwise the bonus rows and tips are made visible, the calculation
     * goes to calculateRebate, and the totals arrive later in onResult. In that case the local
     * leCoinAmount is not shown.
     */
    public void updateAmount(float amount) {
        float leCoinAmount = leCoinRatio * amount;
        if (this.rechargeGiveEnabled || this.vipGiveEnabled) {
            vipRechargeLayout.setVisibility(View.VISIBLE);
            rechargeButtonTips.setVisibility(View.VISIBLE);
            // 调用接口获得值
            PaymentManager.getInstance().calculateRebate(vipGiveEnabled, rechargeGiveEnabled, amount, leCoinRatio, vipGivePercent, rebateSettings, this);
        } else {
            vipRechargeLayout.setVisibility(View.GONE);
            rechargeButtonTips.setVisibility(View.GONE);
            totalLeCoinView.setText(String.format(getStringResWithId("lewan_str_vip_recharge_le_coin_banlance2"), MoneyUtils.formatAmount(leCoinAmount)));
        }
    }

    /**
     * The three values come already formatted from calculateRebate. Each bonus row is shown only
     * when its activity flag is set, and the total is always updated.
     */
    @Override
    public void onResult(String vipGive, String rechargeGive, String totalCoin) {
        if (vipGiveEnabled) {
            vipGivePercentView.setVisibility(View.VISIBLE);
            vipGiveLayout.setVisibility(View.VISIBLE);
            vipGiveLeCoinView.setText(String.format(getStringResWithId("lewan_str_vip_recharge_le_coin_banlance2"), vipGive));
        } else {
            vipGiveLayout.setVisibility(View.GONE);
            vipGivePercentView.setVisibility(View.GONE);
        }


        if (rechargeGiveEnabled) {
            rechargeGiveLayout.setVisibility(View.VISIBLE);
            rechargeGiveLeCoinView.setText(String.format(getStringResWithId("lewan_str_vip_recharge_le_coin_banlance2"), rechargeGive));
        } else {
            rechargeGiveLayout.setVisibility(View.GONE);
        }

        totalLeCoinView.setText(String.format(getStringResWithId("lewan_str_vip_recharge_le_coin_banlance2"), totalCoin));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (handler != null) {
            // Any pending typed-amount message is dropped first, so a late message cannot
            // overwrite the totals for the clicked item.
            handler.removeMessages(0);
        }
        // Clicking the item that is already selected skips the recalculation but still clears the
        // input and refreshes the grid.
        if (selectedIndex != position) {
            if (selectedIndex != -1) {
                rechargeList.get(selectedIndex).setSelected(false);
            }
            LeCoinRechargeListBean leCoinRechargeListBean = rechargeList.get(position);
            leCoinRechargeListBean.setSelected(true);
            selectedIndex = position;
            selectedAmount = leCoinRechargeListBean.getRmbValue();
            updateAmount(leCoinRechargeListBean.getRmbValue());
        }
        rechargeListGrid.requestFocus();
        // Clearing the input fires afterTextChanged with an empty value, which is ignored there,
        // so the grid selection and selectedAmount stay as set above.
        rechargePriceInput.setText("");
        KeyboardUtils.hideSoftInput(getActivity().getApplicationContext(), rechargePriceInput);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String value = editable.toString().trim();
        // Empty text, including the clear done by onItemClick, changes nothing, so selectedAmount
        // keeps its previous value.
        if (!TextUtils.isEmpty(value)) {
            // Text that is not a valid decimal shows a toast and leaves selectedAmount and the
            // totals unchanged.
            if (AppUtils.isDecimal(value)) {
                float rmbValue = Float.valueOf(value);
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = rmbValue;
                // The typed amount is the one paid at once; the 500 ms delay debounces only the
                // shown totals, and a newer message replaces the one still waiting.
                selectedAmount = rmbValue;
                // Typing "5" and then "50" within 500 ms removes the first message, so
                // updateAmount runs only once, with 50.
                handler.removeMessages(0);
                handler.sendMessageDelayed(msg, 500);
                // A typed amount replaces the grid choice, so any selected item is cleared and the
                // grid is redrawn.
                if (selectedIndex != -1) {
                    rechargeList.get(selectedIndex).setSelected(false);
                    selectedIndex = -1;
                    adapter.notifyDataSetChanged();
                }
            } else {
                ToastUtils.showToast(getActivity(), "请输入正确的金额!");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // The pending message is removed so handleMessage cannot update views after the dialog
            // is destroyed.
            handler.removeMessages(0);
        }
    }
}
