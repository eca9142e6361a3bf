/*
 * Shows the personal center for the account whose uid is stored under key_user_uid: avatar, name,
 * short uid, last login, real-name status, VIP level, coin balance, bound phone and unread
 * messages, plus rows that open other dialogs. createView inflates the layout and initViews fills
 * these views from UserInfoStore and wires listeners; the entry rows carry integer tags that one
 * debounced listener dispatches on. While started, the dialog is registered with EventBus and
 * repaints from UserInfo and LeWanMessage events on the main thread. A tap on the refresh icon or
 * balance sets a flag that the next UserInfo event consumes to show a success toast. Holding the
 * login-time text for 10 seconds posts a Handler message that opens a config dialog; an early
 * release or dismissAllowingStateLoss removes that message.
 */
package com.jalvaza.sdk.mvp.view.usercenter;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.message.LeWanMessage;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.controller.AccountManager;
import com.jalvaza.sdk.controller.FloatBallController;
import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.controller.UserInfoStore;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.enums.EntryType;
import com.jalvaza.sdk.image.ImageLoader;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.account.LoginPresenter;
import com.jalvaza.sdk.mvp.view.BaseWarnDialog;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.activity.mainactivity.MainActivity;
import com.jalvaza.sdk.mvp.view.config.ConfigDialog;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.mvp.view.enums.WebLayout;
import com.jalvaza.sdk.mvp.view.login.FindAccountWayAndResetPwdDialog;
import com.jalvaza.sdk.mvp.view.message.MessageListDialog;
import com.jalvaza.sdk.mvp.view.pay.recharge.LeCoinRechargeDialog;
import com.jalvaza.sdk.mvp.view.pay.record.LeBiRecordDialog;
import com.jalvaza.sdk.mvp.view.pay.record.PayRecordDialog;
import com.jalvaza.sdk.mvp.view.vip.MyVipDialog;
import com.jalvaza.sdk.mvp.view.web.WebDialog;
import com.jalvaza.sdk.util.DateUtils;
import com.jalvaza.sdk.util.MoneyUtils;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 个人中心
 */

public class UserCenterDialog extends BaseDialogNewView implements View.OnClickListener, View.OnTouchListener {

    /**
     * Account shown by the dialog. initViews sets it from UserInfoStore; UserInfo events and the
     * bind-phone callback replace it. Click handlers read it at click time, so they act on the
     * latest value. It stays null when the store has no match for the stored uid.
     */
    private UserInfo userInfo;
    private TextView unreadText;
    /**
     * Unread count last read from preferences; updateUnreadMessage and onLeWanMessage both
     * overwrite it rather than add to it.
     */
    private int unreadCount = 0;
    /**
     * Set only by a tap on the refresh icon or balance and cleared by the next non-null UserInfo
     * event, so the success toast appears once per refresh and not for UserInfo events that arrive
     * unprompted.
     */
    private boolean refreshing=false;
    private TextView lebiBalanceText;
    private TextView rechargeLebiText;
    private ImageView refreshIcon;
    private TextView vipText;
    private LinearLayout switchAccountLayout;
    private TextView realNameText;
    private View realNameLayout;
    private TextView phoneText;
    /**
     * Init settings captured once in initViews; when null, the customer-service text and the
     * coin-section visibility keep their layout defaults.
     */
    private InitialInfo initialInfo;
    TextView loginTimeText;
    /**
     *  第二次点击登录时间时显示SDK版本
     */
    private boolean loginTimeClicked;
    /**
     * Time of the last ACTION_DOWN on the login-time text, compared in onTouch against the release
     * time.
     */
    private long touchDownTime;
    /**
     * Hold length in milliseconds (10,000), used both as the delay of the posted message and as
     * the threshold checked on release.
     */
    private final long longPressDelay = 10 * 1000;
    /**
     * Time of the last accepted row click, shared by every row bound through bindItemClick; a
     * value of 0 lets the next click pass the debounce.
     */
    private long lastClickTime;
    View realNameArrow;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, which builds a LoginPresenter bound to the host activity and
        // this dialog.
        return newPresenter();
    }

    public static UserCenterDialog newInstance() {
        return new UserCenterDialog();
    }
    
    Disposable authCallback;
    private void startRefreshAnimation(){
        // Rotates from 0 to 360 degrees around the icon's centre. With a 2000 ms duration and a
        // repeat count of 1 it plays twice, about 4 seconds, and setFillAfter keeps the final
        // angle. The spin is not tied to the refresh finishing.
        RotateAnimation rotateAnimation=new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        LinearInterpolator linearInterpolator=new LinearInterpolator();
        rotateAnimation.setInterpolator(linearInterpolator);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(1);
        rotateAnimation.setFillAfter(true);
        refreshIcon.startAnimation(rotateAnimation);
    }

    /**
     * Runs on the main thread because it changes views. It ignores null events, stores the new
     * UserInfo and repaints the real-name status, balance and VIP badge, but not the name, avatar,
     * login time or phone text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoUpdate(UserInfo userInfo) {
        if (userInfo != null) {
            this.userInfo = userInfo;
            // A has_authentication value of 1 means verified, and the arrow is hidden with
            // INVISIBLE rather than GONE, so the row keeps its layout; any other value shows the
            // arrow and the not-verified text.
            if (userInfo.getHas_authentication() == 1) {
                realNameText.setText(ResourceUtils.getStringRes(mActivity,
                        "lewan_already_real_name_center"));
                realNameArrow.setVisibility(View.INVISIBLE);
            } else {
                realNameText.setText(ResourceUtils.getStringRes(mActivity,
                        "lewan_non_real_name_center"));
                realNameArrow.setVisibility(View.VISIBLE);
            }
            lebiBalanceText.setText(String.format(getStringResWithId("lewan_lebi_value"),
                    MoneyUtils.formatAmount(this.userInfo.getAmount())));
            updateVipLevel();
            // Only the event that follows a user-started refresh shows the toast, because the flag
            // is cleared here.
            if (refreshing){
                ToastUtils.showSuccessToast(getActivity(),"刷新成功!");
                refreshing=false;
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeWanMessage(LeWanMessage leWanMessage) {
        // The event's payload is not read; the handler rereads the per-uid unread count cached in
        // preferences, under the same key that updateUnreadMessage uses.
        String uid = PreferenceUtils.getStringOrEmpty(mActivity, "key_user_uid");
        unreadCount = PreferenceUtils.getInt(mActivity,
                "key_cache_lewan_size_mesage="+uid, 0);
        // A zero count also clears the floating ball's message point and, if a MainActivity dialog
        // is in the DialogStack, hides its message sign; a non-zero count changes only this
        // dialog's label.
        if (unreadCount==0){
            unreadText.setVisibility(View.GONE);
            FloatBallController.getInstance().updateMessagePoint();
            DialogFragment fragment=DialogStack.getInstance().findByClass(MainActivity.class);
            if (fragment instanceof MainActivity){
                ((MainActivity)fragment).setMsgSignVisible(false);
            }
        }else {
            unreadText.setVisibility(View.VISIBLE);
            unreadText.setText(unreadCount+"条未读");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so UserInfo and LeWanMessage events posted
        // while the dialog is stopped do not reach these handlers and do not update its views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requires userInfo to be non-null; it is called only after a match from UserInfoStore or from
     * a non-null event. A level above 0 gets the regular badge background and 0 or less gets the
     * zero-level one; the level is formatted into the lewan_vip_level string either way.
     */
    public void updateVipLevel(){
        if (userInfo.getVip_level()>0){
            vipText.setBackgroundResource(getDrawableResWithId("lewan_vip_bg"));
        }else {
            vipText.setBackgroundResource(getDrawableResWithId("lewan_vip_zero_bg"));
        }
        vipText.setText(String.format(getStringResWithId("lewan_vip_level"),
                userInfo.getVip_level()));
    }
    /**
     * Looks up every view by resource name, wires the listeners, then fills in the account fields.
     * Entry rows get integer tags (0 and 2 to 7) that the shared listener from bindItemClick
     * switches on, so a new row needs both a tag here and a case there.
     */
    private void initViews(View view) {
        ImageView avatarIcon = (ImageView) findView(view,
                "iv_personal_icon_recharge_personal_dialog");
        TextView nameText = (TextView) findView(view,
                "tv_personal_name_recharge_personal_dialog");
        TextView personalUidText = (TextView) findView(view,
                "tv_personal_uid_recharge_personal_dialog");
        loginTimeText = (TextView) findView(view,
                "tv_personal_login_time_recharge_personal_dialog");
        //客服QQ
        TextView customer = (TextView) findView(view, "tv_customer_number");
        switchAccountLayout = (LinearLayout) findView(view, "ll_switch_account");
        //实名认证
        realNameText = (TextView) findView(view, "tv_real_name");
        realNameLayout = findView(view, "ll_real_name_dialog");
        realNameArrow = findView(view,"real_name_right_arrow");

        vipText = (TextView) findView(view, "tv_vip");
        vipText.setOnClickListener(this);

        lebiBalanceText = (TextView) findView(view, "tv_lebi_banlance");
        rechargeLebiText = (TextView) findView(view, "tv_recharge_lebi");
        refreshIcon = (ImageView) findView(view, "iv_Refresh");
        refreshIcon.setOnClickListener(this);
        lebiBalanceText.setOnClickListener(this);
        rechargeLebiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LeCoinRechargeDialog.newInstance().show(getFragmentManager(),
                        "LeCoinRechargeDialog");
            }
        });
        View lebiRecordLayout = findView(view, "ll_recharge_lebi_record_dialog");
        lebiRecordLayout.setTag(7);
        bindItemClick(lebiRecordLayout);
        initialInfo = SdkInitManager.getInstance().getInitialInfo();
        // Coin visibility comes from the init settings. hideLeCoinRecharge alone hides only the
        // recharge link; the balance, refresh icon and coin-record row are hidden only when
        // hideLeCoinRecharge and hideLeCoinPay are both true. For example, recharge hidden with
        // pay shown keeps the balance visible without the recharge link.
        if (initialInfo != null) {
            customer.setText("QQ:" + initialInfo.getService_qq());
            if (initialInfo.isHideLeCoinRecharge()) {//当前包隐藏乐币充值
                rechargeLebiText.setVisibility(View.GONE);
            } else {
                rechargeLebiText.setVisibility(View.VISIBLE);
            }
            if (initialInfo.isHideLeCoinRecharge() && initialInfo.isHideLeCoinPay()) {
                lebiBalanceText.setVisibility(View.GONE);
                lebiRecordLayout.setVisibility(View.GONE);
                refreshIcon.setVisibility(View.GONE);
            }else{
                lebiBalanceText.setVisibility(View.VISIBLE);
                refreshIcon.setVisibility(View.VISIBLE);
                lebiRecordLayout.setVisibility(View.VISIBLE);
                refreshIcon.setOnClickListener(this);
                lebiBalanceText.setOnClickListener(this);
            }
        }
        // 交易记录
        View recordLy = findView(view, "ll_recharge_record_recharge_personal_dialog");
        recordLy.setTag(0);
        bindItemClick(recordLy);

        // 消息中心
        View messageCenter = findView(view,
                "ll_message_center_recharge_personal_dialog");
        messageCenter.setTag(2);
        bindItemClick(messageCenter);

        // 联系客服
        View customerService = findView(view,
                "ll_customer_recharge_personal_dialog");
        customerService.setTag(3);
        bindItemClick(customerService);

        // 绑定手机
        View bindMobile = findView(view,
                "ll_binding_phone_recharge_personal_dialog");
        bindMobile.setTag(4);
        bindItemClick(bindMobile);

        // 修改密码
        View resetPassword = findView(view,
                "ll_edit_password_recharge_personal_dialog");
        resetPassword.setTag(5);
        bindItemClick(resetPassword);

        // 帮助中心
        View helpCenter = findView(view, "ll_help_recharge_personal_dialog");
        helpCenter.setTag(6);
        bindItemClick(helpCenter);

        unreadText = (TextView) findView(view, "tv_unread_message");
        // Shows the cached unread count at creation; later changes arrive through onLeWanMessage.
        updateUnreadMessage(unreadText);

        phoneText = (TextView) findView(view, "tv_bind_phone");

        // Takes the first stored user that matches the uid saved in preferences. With no uid or no
        // match, userInfo keeps its current value and the block below is skipped when that value
        // is null. The login-time, real-name and switch-account views then get no click listeners.
        List<UserInfo> userInfos = UserInfoStore.getInstance().findUsers(
                PreferenceUtils.getStringOrEmpty(mActivity,
                        "key_user_uid"));
        if (userInfos != null && userInfos.size() > 0) {
            userInfo = userInfos.get(0);
        }

        if (userInfo != null) {
            ImageLoader.displayImageByTypeAndRadius(mActivity, avatarIcon,
                    userInfo.getAvatar_url(), 3,
                    getDimenResWithId("lewan_dp_80"));
            lebiBalanceText.setText(String.format(getStringResWithId("lewan_lebi_value"),
                    MoneyUtils.formatAmount(userInfo.getAmount())));
            updateVipLevel();
            nameText.setText(userInfo.getUsername());
            if (userInfo.getHas_authentication() == 1) {
                realNameText.setText(ResourceUtils.getStringRes(mActivity,
                        "lewan_already_real_name_center"));
                realNameArrow.setVisibility(View.INVISIBLE);
            } else {
                realNameText.setText(ResourceUtils.getStringRes(mActivity,
                        "lewan_non_real_name_center"));
                realNameArrow.setVisibility(View.VISIBLE);
            }
            // The lewan_account format string receives the username and then the short uid, in
            // that order.
            String uidText = mActivity.getString(ResourceUtils.getStringRes(
                    mActivity, "lewan_account"), userInfo.getUsername(), userInfo.getShort_uid());
            personalUidText.setText(uidText);

            // The last login time is formatted as month, day, hour and minute and inserted into
            // the lewan_login_time string.
            String loginTime = DateUtils.formatDate(userInfo.getLastLoginTime(), "MM月dd日 HH:mm");
            loginTimeText.setText(mActivity.getString(ResourceUtils.getStringRes(mActivity,
                    "lewan_login_time"), loginTime));
            updatePhoneText();
            // Alternates on each click. The first click only sets loginTimeClicked; the second
            // toasts the SDK version name from the init config and resets the flag. The version
            // therefore shows on every second click.
            loginTimeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!loginTimeClicked) {
                        loginTimeClicked = true;
                        return;
                    } else {
                        ToastUtils.showToast(mActivity,
                                SdkInitManager.getInstance().getConfig().getSdkVersonName());
                        loginTimeClicked = false;
                    }
                }
            });
            // The touch listener runs alongside the click listener. onTouch returns true only for
            // a release after a full hold, which keeps that release from the view's own touch
            // handling and so from counting as a click.
            loginTimeText.setOnTouchListener(this);
            // 实名认证
            realNameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks the field at click time, so if a later UserInfo event reports the
                    // account as verified, this row shows the already-verified toast instead.
                    if (userInfo.getHas_authentication() != 1) {
                        UserAuthenticationDialog dialog = UserAuthenticationDialog
                                .newInstance(userInfo, null, false, EntryType.MANUALCALL);
                        dialog.show(mActivity.getFragmentManager(),
                                "UserAuthenticationDialog");
                    } else {
                        ToastUtils.showWarnToast(getActivity(), getStringResWithId(
                                "lewan_already_real_name_center_tips"));
                    }
                }
            });
            switchAccountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Switching accounts goes through a confirmation dialog: only confirm calls
                    // AccountManager logout, and cancel does nothing.
                    BaseWarnDialog warnDialog = BaseWarnDialog.newInstance("是否切换账号？", "确认");
                    warnDialog.setListener(new BaseWarnDialog.WarnDialogListener() {
                        @Override
                        public void onConfirm() {
                            AccountManager.getInstance().logout();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    warnDialog.show(mActivity.getFragmentManager(), "BaseWarnDialog");
                }
            });
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        // Removes any pending long-press message so that ConfigDialog does not open after the
        // dialog is dismissed this way.
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    private void updatePhoneText() {
        // Masks the middle of the number and appends the bound label. For 12345678901,
        // substring(3) has length 8, so the prefix is the first 11 - 8 = 3 characters, 123, and
        // substring(7) gives 8901, producing 123****8901(已绑定). A null or empty mobile shows the
        // lewan_unbind_phone_tips string instead.
        String phoneNum = userInfo.getMobile();
        if (!TextUtils.isEmpty(phoneNum)) {
            String str = phoneNum.substring(3);
            str = phoneNum.substring(0, phoneNum.length() - str.length())
                    + "****" + phoneNum.substring(7) + "(已绑定)";
            phoneText.setText(str);
        } else {
            phoneText.setText(getStringResWithId("lewan_unbind_phone_tips"));
        }
    }

    /**
     * Every bound row shares one debounce through lastClickTime and then dispatches on its integer
     * tag; untagged views and unknown tags do nothing.
     */
    private void bindItemClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A click less than 1000 ms after the previous one is dropped and lastClickTime is
                // reset to 0, so the click after a dropped one always passes. Example: clicks at
                // 5000 and 5400 ms drop the second, and a third at 5600 ms has an interval of 5600
                // and opens its dialog.
                long currentClickTime = System.currentTimeMillis();
                long timeInterval = currentClickTime - lastClickTime;
                lastClickTime = currentClickTime;
                if (timeInterval < 1000) {
                    lastClickTime = 0;
                    return;
                }
                if (v.getTag() == null) {
                    return;
                }
                // The tags set in initViews map as follows: 0 payment records, 2 message list, 3
                // customer service, 4 phone binding, 5 password change, 6 help web page, 7 coin
                // records.
                switch (((int) v.getTag())) {
                    case 0:
                        PayRecordDialog dialog = PayRecordDialog.newInstance(0);
                        clickOpen(dialog);
                        break;
                    case 2:
                        MessageListDialog messageListDialog = MessageListDialog.newInstance();
                        clickOpen(messageListDialog);
                        break;
                    case 3:
                        // Customer service first asks for confirmation. On confirm it builds a
                        // chat URI from the service QQ number in the current init info and opens
                        // it with ACTION_VIEW. Any exception, such as no app handling the URI, is
                        // caught and shown as an install prompt; with no init info nothing
                        // happens.
                        BaseWarnDialog callService = BaseWarnDialog.newInstance(getStringResWithId("lewan_jump_qq_warn_content"),
                                getStringResWithId("lewan_Ensure"));
                        callService.setListener(new BaseWarnDialog.WarnDialogListener() {
                            @Override
                            public void onConfirm() {
                                InitialInfo info = SdkInitManager.getInstance()
                                        .getInitialInfo();
                                if (info != null) {
                                    try {
                                        String qq = "mqqwpa://im/chat?chat_type=wpa&uin="
                                                + info.getService_qq();
                                        startActivity(new Intent(
                                                Intent.ACTION_VIEW, Uri
                                                .parse(qq)));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtils.showWarnToast(mActivity, "请安装手机QQ");
                                    }
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        callService.show(mActivity.getFragmentManager(), "BaseWarnDialog");
                        break;
                    case 4:
                        // Phone actions need a loaded account; without one a plain toast is shown
                        // and no dialog opens.
                        if (userInfo == null) {
                            ToastUtils.showToast(mActivity, "empty userInfo");
                            return;
                        }
                        // With a bound phone the user sees a warning first and then the unbind
                        // dialog; with no phone the bind dialog opens directly.
                        if (!TextUtils.isEmpty(userInfo.getMobile())) {
                            showUnbindPhoneWarning();
                        } else {
                            showBindPhoneDialog(BindPhoneDialog.TYPE_BIND);
                        }
                        break;
                    case 5:
                        if (userInfo == null) {
                            ToastUtils.showToast(mActivity, "empty userInfo");
                            return;
                        }
                        // Changing the password requires a bound phone; without one the bind
                        // dialog opens instead of the password dialog.
                        if (TextUtils.isEmpty(userInfo.getMobile())) {
                            showBindPhoneDialog(BindPhoneDialog.TYPE_BIND);
                        } else {
                            FindAccountWayAndResetPwdDialog.newInstance(FindAccountWayAndResetPwdDialog.TYPE_CHANGE_PASSWORD, "")
                                    .show(mActivity.getFragmentManager(), "FindAccountWayAndResetPwdDialog");
                        }
                        break;
                    case 6:
                        // The help page opens in a WebDialog with the default web layout and the
                        // help-center title.
                        WebDialog webDialog = WebDialog.newInstanceWithLayout(
                                getStringResWithId("lewan_title_help_center"),
                                "https://user.sdk.example/nativeapp/page/help", WebLayout.LAYOUT_NAME_DEFAULT.getLayoutName());
                        clickOpen(webDialog);
                        break;
                    case 7:
                        LeBiRecordDialog record = LeBiRecordDialog.newInstance();
                        clickOpen(record);
                        break;
                    default:
                        break;

                }
            }
        });
    }

    private void showUnbindPhoneWarning() {
        // Confirm opens the bind dialog in unbind mode; cancel leaves everything unchanged.
        BaseWarnDialog unbind = BaseWarnDialog.newInstance(getStringResWithId("lewan_unbind_phone_warn_tips"),
                getStringResWithId("lewan_Ensure"),
                getStringResWithId("lewan_jalvaza_pay_cancel"));
        unbind.setListener(new BaseWarnDialog.WarnDialogListener() {
            @Override
            public void onConfirm() {
                showBindPhoneDialog(BindPhoneDialog.TYPE_UNBIND);
            }

            @Override
            public void onCancel() {

            }
        });
        unbind.show(mActivity.getFragmentManager(), "BaseWarnDialog");
    }

    /**
     *
     * @param type
     *            1,绑定手机号; 2, 解绑手机号
     */
    private void showBindPhoneDialog(int type) {
        // The listener replaces userInfo with the account the bind dialog reports and redraws the
        // phone text, so the next row click sees the new mobile state.
        BindPhoneDialog dialog = BindPhoneDialog.newInstance(userInfo, type,
                new BindPhoneDialog.OnPhoneBoundListener() {
                    @Override
                    public void onPhoneBound(UserInfo boundUser) {
                        // The guard tests the field, not the new boundUser. If boundUser has a
                        // mobile the bind toast shows, otherwise the unbind toast.
                        if (userInfo != null) {
                            userInfo = boundUser;
                            if (!TextUtils.isEmpty(userInfo.getMobile())) {
                                ToastUtils.showToast(
                                        mActivity.getApplicationContext(),
                                        "绑定手机号码成功");
                            } else {
                                ToastUtils.showToast(
                                        mActivity.getApplicationContext(),
                                        "解除手机号码成功");
                            }
                            updatePhoneText();
                        }
                    }
                });
        dialog.show(mActivity.getFragmentManager(), "BindPhoneDialog");
    }

    private void updateUnreadMessage(TextView unread) {
        // Reads the same preference as onLeWanMessage but does not touch the floating ball or
        // MainActivity. The key joins a fixed prefix with the stored uid, and a missing value
        // reads as 0, which hides the label.
        String uid = PreferenceUtils.getStringOrEmpty(mActivity, "key_user_uid");
        unreadCount = PreferenceUtils.getInt(mActivity,
                "key_cache_lewan_size_mesage="+uid, 0);
        if (unreadCount == 0) {
            unread.setVisibility(View.GONE);
        } else {
            unread.setVisibility(View.VISIBLE);
            unread.setText(unreadCount + "条未读");
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is found by name through ResourceUtils and inflated without a parent.
        // initViews must run before the view is returned, because the event handlers and onClick
        // use the fields it sets.
        View view = inflater.inflate(
                ResourceUtils.getResourceId(mActivity, "layout",
                        "lewan_sdk_dialog_user_center"), null);
        initViews(view);
        return view;
    }

    protected LoginPresenter newPresenter() {
        return new LoginPresenter(mActivity, this);
    }

    @Override
    protected WindowParams initWindowParam() {
        // Builds a fullscreen window whose background colour comes from a named colour resource.
        return new WindowParams(mActivity).setFullscreen(true)
                .setBackgroundRes(ResourceUtils.getColorRes(mActivity, "lewan_color_f5f5f5"));
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View contentView) {
        // The close button dismisses every dialog in the DialogStack, not only this one; no title
        // bar object is returned.
        View closeButton = findView(contentView, "tv_close");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().dismissAll();
            }
        });
        return null;
    }

    @Override
    public void fetchData() {

    }


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (getActivity() != null)
                    new ConfigDialog().show(getActivity().getFragmentManager(), "ConfigDialog");
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // handle stays false for ACTION_DOWN, so the view still receives the press and can produce
        // clicks.
        boolean handle=false;
        int id = v.getId();
        if (id == loginTimeText.getId()) {
            // DOWN clears any earlier pending message before posting a new one, so only the latest
            // press can open the config dialog. On UP, a hold of at least longPressDelay consumes
            // the event, and by then the message has already been handled; a shorter hold removes
            // the pending message.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 按住10秒后打开配置界面
                    handler.removeMessages(0);
                    touchDownTime = System.currentTimeMillis();
                    handler.sendEmptyMessageDelayed(0, longPressDelay);
                    break;
                case MotionEvent.ACTION_UP:
                    long time = System.currentTimeMillis();
                    if (time - touchDownTime >= longPressDelay) {
                        handle=true;
                    } else {
                        handler.removeMessages(0);
                    }
                    break;
                default:
                    break;
            }
        }
        return handle;
    }

    @Override
    public void onClick(View v) {
        // One click handler serves the VIP badge, the refresh icon and the balance text. The
        // checks are separate ifs, each matching on the view id.
        if (v.getId()==vipText.getId()){
            clickOpen(MyVipDialog.newInstance());
        }
        if (v.getId()==refreshIcon.getId()||v.getId()==lebiBalanceText.getId()){
            // The flag and the spin start before the request is sent. A second tap during a
            // refresh restarts the animation and sends another request, and the first UserInfo
            // event to arrive clears the flag.
            refreshing=true;
            startRefreshAnimation();
            // The refresh re-runs AccountManager refreshUserInfo. The result arrives later as a
            // UserInfo event, which handles the refreshing flag.
            AccountManager.getInstance().refreshUserInfo(getActivity().getApplicationContext());
        }
    }
}
