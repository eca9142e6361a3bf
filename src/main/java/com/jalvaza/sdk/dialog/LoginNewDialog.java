/*
 * Shows a login dialog whose account and password fields are prefilled from the first user in
 * UserInfoStore. Valid credentials go to AccountManager.loginByCredentials with this dialog as the
 * UserStatusCallback. onSuccess schedules message push, loads notices and dismisses through
 * DialogStack, and onError re-enables the login button. EventBus subscriptions, active only
 * between onStart and onStop, clear the password when a found account or user-info event matches
 * the typed account. The account dropdown is bound only after the account row's first layout pass,
 * because the popup's width comes from the row's measured width.
 */
package com.jalvaza.sdk.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvaza.sdk.bean.account.FindAccountResult;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.callback.UserStatusCallback;
import com.jalvaza.sdk.controller.AccountManager;
import com.jalvaza.sdk.controller.NoticeManager;
import com.jalvaza.sdk.controller.UserInfoStore;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.account.LoginPresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.mvp.view.login.ForgetAccountPwdDialog;
import com.jalvaza.sdk.mvp.view.login.RegisterDialog;
import com.jalvaza.sdk.mvp.view.usercenter.SettingDialog;
import com.jalvaza.sdk.thirdcore.login.auth.callback.AuthCallback;
import com.jalvaza.sdk.util.AccountSelectPopup;
import com.jalvaza.sdk.util.SoftKeyboardChecker;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.CustomPopupWindow;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Implements UserStatusCallback so that AccountManager can report the login outcome back through
 * onSuccess, onError and onSimpleResult.
 */
public class LoginNewDialog extends BaseDialogNewView implements UserStatusCallback {

    AuthCallback loginRequest;
    AuthCallback registerRequest;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_SELECTING = 1;
    public static final int STATE_REGISTER = 2;
    public static final int STATE_ERROR = 3;
    private EditText accountInput;
    private TextView loginButton;
    private EditText passwordInput;
    private CheckBox showPwdCheck;
    private CheckBox savePwdCheck;
    /**
     * Holds the popup that AccountSelectPopup most recently returned; both the selection
     * listener's dismiss and the showAsDropDown call go through this field.
     */
    private CustomPopupWindow accountPopup;
    /**
     * Measured width of the account row, read in the one-shot layout callback; it stays 0 until
     * that callback runs.
     */
    private int popupWidth;
    /**
     * Records whether the arrow currently shows the up image, so the image is swapped once per
     * opening and reset by the dismiss listener.
     */
    private boolean popupShowing;
    private boolean isNewUser;
    private View loginRootView;
    private ImageView arrowImage;
    private View rootView;
    private boolean accountSelected;
    /**
     * Set to true when the account row is tapped while SoftKeyboardChecker.check() passes.
     */
    private boolean accountPopupPending;
    /**
     * Time in milliseconds of the last tap on the title bar's right text, or 0 after a tap that
     * was counted as a repeat.
     */
    private long lastClickTime;
    /**
     * Last user handed to onSuccess, or the user passed with eventType 2 in onSimpleResult.
     */
    private UserInfo currentUser = null;



    @Override
    public BasePresenter createPresenter() {
        // Delegates to newPresenter, so mPresenter is a LoginPresenter; the casts in the click
        // handlers depend on this.
        return newPresenter();
    }

    /**
     * Handles a FindAccountResult posted on the default EventBus while the dialog is started. It
     * clears the password and then puts the found uid into the account field. A null event is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFindAccountResult(final FindAccountResult findAccountResult){
        if (findAccountResult!=null) {
            // ThreadMode.MAIN already delivers on the main thread, and there runOnUiThread runs
            // the block at once.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    passwordInput.setText("");
                    accountInput.setText(findAccountResult.getUid());
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(final UserInfo info) {
        if (info != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    String account = accountInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(info.getMobile())) {
                        if (!TextUtils.isEmpty(account) && account.equals(info.getMobile())) {
                            passwordInput.setText("");
                        }
                    }
                    if (!TextUtils.isEmpty(info.getUsername())) {
                        if (!TextUtils.isEmpty(account) && account.equals(info.getUsername())) {
                            passwordInput.setText("");
                        }
                    }
                    if (!TextUtils.isEmpty(info.getUid())) {
                        if (!TextUtils.isEmpty(account) && account.equals(info.getUid())) {
                            passwordInput.setText("");
                        }
                    }
                }
            });
        }


    }

    @Override
    public void onStart() {
        // Registration here and unregistration in onStop limit both subscriber methods to the
        // started state. EventBus throws if the same subscriber is registered twice, so the two
        // calls must stay paired.
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called from createView, before the view is attached. Work that needs a measured size
     * therefore waits for a global layout callback instead of running here.
     */
    public void initViews(View view) {
        rootView = view;
        TitleBarLayout titleBarLayout = getTitleBarLayout(view);
        View rl_account_layout = findView(view, "rl_account_layout");
        loginRootView = findView(view, "loginViewRoot");
        accountInput = (EditText) findView(view, "et_account");
        passwordInput = (EditText) findView(view, "et_password");
        loginButton = (TextView) findView(view, "tv_login");
        arrowImage = (ImageView) findView(view, "iv_select_account");
        showPwdCheck = (CheckBox) findView(view, "cb_passowrd");
        savePwdCheck = (CheckBox) findView(view, "cb_savePwd");

        // Only the first stored user is used, and its mobile wins over its username when the
        // mobile is non-empty. With a saved password, the save box is checked and the
        // show-password box is disabled, so the stored password cannot be revealed. Without one,
        // both boxes go back to editable defaults.
        List<UserInfo> allUsers = UserInfoStore.getInstance().getAllUsers();
        if (allUsers != null && allUsers.size() > 0) {
            UserInfo user = allUsers.get(0);
            String account = !TextUtils.isEmpty(user.getMobile()) ? user.getMobile() : user.getUsername();
            String password = user.getPassword();
            accountInput.setText(account);
            if (!TextUtils.isEmpty(password)) {
                passwordInput.setText(password);
                savePwdCheck.setChecked(true);
                showPwdCheck.setEnabled(false);
            }else {
                savePwdCheck.setChecked(false);
                showPwdCheck.setEnabled(true);
            }
        }
        TextView forgetView = (TextView) findView(view, "tv_forget_accountPwd");

        bindLoginClick(passwordInput);
        bindPasswordToggle(showPwdCheck);
        bindGenerateAccountClick();
        bindForgetPassword(forgetView);

        accountInput.addTextChangedListener(new TextWatcher() {

            // Starts at the prefilled length. Example: a prefilled "alice" has length 5, and one
            // backspace gives "alic" with length 4; since 4 < 5, the password is cleared. Typing
            // that only makes the text longer keeps the password.
            private int lastSize = accountInput.length();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length()<lastSize) {
                    passwordInput.setText("");
                }
                // Updated after every change, so each deletion is measured against the previous
                // length, not the original one.
                lastSize = s.length();
            }
        });

        accountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Moves the password cursor to the length of the trimmed text. Returning false
                // keeps the editor's default handling of the action.
                String text = passwordInput.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    passwordInput.setSelection(text.length());
                }
                return false;
            }
        });

        ViewTreeObserver viewTreeObserver = rl_account_layout.getViewTreeObserver();
        // One-shot listener: on the first layout it records the row width for the popup and only
        // then binds the dropdown click. Taps before that reach no click handler from this code.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so that later layout passes neither overwrite popupWidth nor bind
                // the click again.
                rl_account_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                popupWidth = rl_account_layout.getWidth();

                int orientation = getResources().getConfiguration().orientation;
                if (orientation!= Configuration.ORIENTATION_PORTRAIT) {
                    int[] location = new int[2];
                    rl_account_layout.getLocationOnScreen(location);
                }

                bindAccountDropDown(rl_account_layout);
            }
        });
        View anchorView = findView(view, "accountSelect_anchor");
        ViewTreeObserver obv = anchorView.getViewTreeObserver();
        obv.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                anchorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int[] location = new int[2];
                anchorView.getLocationInWindow(location);
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-enables the show-password toggle once the field is empty. This lifts the
                // disabling applied when a saved password was filled in, so a password typed by
                // hand can be shown.
                if (TextUtils.isEmpty(s)) {
                    showPwdCheck.setEnabled(true);
                }
            }
        });

    }

    /**
     * Binds the title bar's right text to LoginPresenter.fetchRandomUsername, with a 1000 ms
     * repeat guard in front of it.
     */
    private void bindGenerateAccountClick() {
        TitleBarLayout titleBarLayout = getTitleBarLayout(rootView);

        titleBarLayout.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lastClickTime starts at 0, so on the first tap the delta equals the current
                // epoch time in milliseconds and the tap passes the guard.
                long now = System.currentTimeMillis();
                long deltaTimeOfTwoClicket = now - lastClickTime;
                lastClickTime = now;
                // Two clicks within 1000 ms count as a repeat: a toast is shown instead of a
                // second fetchRandomUsername call, and lastClickTime is reset to 0 so that the next
                // click always goes through.
                if (deltaTimeOfTwoClicket<1000){
                    lastClickTime = 0l;
                    ToastUtils.show(getActivity(), "账号生成中...请稍等!");
                }else {
                    ((LoginPresenter) mPresenter).fetchRandomUsername();
                }
            }
        });
    }

    /**
     * An empty account field clears only the password. An account equal to the user's username or
     * mobile clears both fields. Any other account, or a null info, changes nothing. Unlike
     * onUserInfoEvent, this method does not trim the text and does not compare the uid.
     */
    public void clearIfAccountMatches(UserInfo info) {
        if (info!=null) {
            String account = accountInput.getText().toString();
            if (TextUtils.isEmpty(account)) {
                passwordInput.setText("");
            }else if (account.equals(info.getUsername())||account.equals(info.getMobile())) {
                accountInput.setText("");
                passwordInput.setText("");
            }
        }
    }

    private void bindForgetPassword(TextView forgetView) {
        forgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown through the activity's FragmentManager with its own tag; this dialog is
                // not dismissed, so it is still present when that one closes.
                ForgetAccountPwdDialog.createDialog().show(getActivity().getFragmentManager(), "ForgetAccountPwdDialogContainer");
            }
        });
    }

    /**
     * Called only from the one-shot layout callback, once popupWidth has been set.
     */
    private void bindAccountDropDown(final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftKeyboardChecker checker = SoftKeyboardChecker.getInstance(mActivity);
                // When check() passes, the tap only sets accountPopupPending and hides the
                // keyboard; the account popup opens only when check() returns false.
                if (checker.check()) {
                    accountPopupPending = true;
                    ((LoginPresenter) mPresenter).hideKeyboard(accountInput);

                } else {
                    showAccountPopup();
                }
            }
        });
    }

    /**
     * Builds the account list popup at the measured row width and a fixed dimension height,
     * anchors it under the account row, and keeps the arrow pointing up until the popup is
     * dismissed.
     */
    private void showAccountPopup() {
        int popupHeight = getDimenResWithId("lewan_dp_170");
        accountPopup = AccountSelectPopup.showAccountSelectPopup(this, popupWidth, popupHeight, new AccountSelectPopup.OnAccountSelectListener() {
            @Override
            public void onAccountSelected(UserInfo user) {
                // Dismissed first; the dismiss listener set below then restores the down arrow and
                // clears popupShowing.
                accountPopup.dismiss();
                String account = !TextUtils.isEmpty(user.getMobile()) ? user.getMobile() : user.getUsername();
                String password = user.getPassword();
                // The account is set before the password. If the new account is shorter, the
                // account watcher clears the password first, and the following line then writes
                // the saved one.
                accountInput.setText(account);
                if (!TextUtils.isEmpty(password)) {
                    passwordInput.setText(password);
                    savePwdCheck.setChecked(true);
                    // Unchecking fires the toggle listener, which switches the field back to
                    // masked input before the toggle is disabled. A picked saved password is
                    // therefore never left visible.
                    showPwdCheck.setChecked(false);
                    showPwdCheck.setEnabled(false);
                }else {
                    // With no saved password, the field is emptied so that the previous account's
                    // password is not carried over to the picked one.
                    passwordInput.setText("");
                    showPwdCheck.setEnabled(true);
                    savePwdCheck.setChecked(false);
                }
            }
        });
        View view = findView(rootView, "rl_account_layout");
        accountPopup.showAsDropDown(view, 0, 0);
        if (!popupShowing) {
            arrowImage.setImageResource(ResourceUtils.getDrawableRes(getActivity(), "lewan_sdk_arrow_up_normal"));
            popupShowing = true;
        }
        // Attached after every showAsDropDown because each call to showAccountPopup creates a new
        // popup object.
        accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowImage.setImageResource(ResourceUtils.getDrawableRes(getActivity(), "lewan_sdk_arrow_down_press"));
                popupShowing = false;
            }
        });
    }

    private void bindPasswordToggle(final CheckBox view) {
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked sets the visible-password variation, so the text shows in plain form;
                // unchecked sets the password variation, which masks it. Both branches
                // move the cursor to the end because changing the input type resets the selection.
                if (isChecked) {
                    // Only the checked branch sets a background drawable; the unchecked branch
                    // changes the input type alone.
                    view.setBackgroundResource(ResourceUtils.getResourceId(getActivity(),"drawable", "jalvaza_lewan_sdk_eye_open_selector"));
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    String passowrd = passwordInput.getText().toString();
                    if (!TextUtils.isEmpty(passowrd)) {
                        passwordInput.setSelection(passowrd.length());
                    }

                } else {
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    String passowrd = passwordInput.getText().toString();
                    if (!TextUtils.isEmpty(passowrd)) {
                        passwordInput.setSelection(passowrd.length());
                    }
                }
            }
        });
    }

    private void bindLoginClick(final EditText passwordInput) {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither field is trimmed, so spaces count as characters in the emptiness and
                // length checks.
                String account = accountInput.getText().toString();
                String password = passwordInput.getText().toString();
                // Checks run in order and only the first failure shows a tip: empty account, then
                // empty password, then a length outside 6 to 20 inclusive. Example: 5 or 21
                // characters get the length tip, while 6 or 20 characters pass.
                if (TextUtils.isEmpty(account)) {
                    ToastUtils.showById(getActivity(), ResourceUtils.getResourceId(getActivity(), "string","lewan_input_account_empty_tip"));
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.showById(getActivity(),ResourceUtils.getResourceId(getActivity(),"string", "lewan_input_password_empty_tip"));
                } else if (password.length() < 6 || password.length() > 20) {
                    ToastUtils.showById(getActivity(), ResourceUtils.getResourceId(getActivity(), "string", "lewan_input_password_length_tip"));
                } else {
                    // Passes the save-password flag from savePwdCheck to AccountManager together
                    // with the credentials.
                    showLoading();
                    AccountManager.getInstance().loginByCredentials(getActivity(), account, password, savePwdCheck.isChecked(), LoginNewDialog.this);

                    // Disabled so that a second request cannot start while one is pending. onError
                    // re-enables it, and onSuccess closes the dialog instead.
                    loginButton.setEnabled(false);
                    loginButton.setBackgroundResource(ResourceUtils.getResourceId(getActivity(), "drawable", "lewan_blue_button_shape_unclick"));

                }

            }
        });
    }


    @Override
    public View createView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Inflated with a null parent, so no layout parameters come from a container, and
        // initViews runs on the unattached view.
        View view = layoutInflater.inflate(ResourceUtils.getResourceId(mActivity,"layout", "lewan_sdk_dialog_login"), null);
        initViews(view);
        return view;
    }



    @Override
    public void fetchData() {

    }

    public LoginPresenter newPresenter() {
        // Binds the presenter to the current activity and to this dialog as its view.
        return new LoginPresenter(getActivity(), this);
    }

    @Override
    protected WindowParams initWindowParam() {
        // Width and height both come from the same dimension resource. Turning off cancel and
        // outside-touch cancel means back presses and taps outside do not close the dialog, so it
        // stays until code dismisses it.
        return getExactSizeWidthDialog("lewan_dp_310", "lewan_dp_310")
                .setCancelable(false)

                .setCanceledOnTouchOutside(false);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        TitleBarLayout titleBarLayout = (TitleBarLayout) findView(view,"tbl_account_layout");
        titleBarLayout.setTitleLayoutBackground(getColorResWithId("lewan_white"));
        titleBarLayout.setIsLeftBackView(false);
        titleBarLayout.setLeftImage(ResourceUtils.getResourceId(getActivity(),"drawable","lewan_sdk_login_top"));
        titleBarLayout.setLeftImageIconSize(getDimenResWithId("lewan_dp_110"));
        titleBarLayout.setRightImage(0);
        titleBarLayout.setRightTextColor(getColorResWithId("lewan_color_858585"));
        titleBarLayout.setRightTextSize(14);
        titleBarLayout.setRightText(getStringResWithId("lewan_register_phone_register_quick"));
        titleBarLayout.setBottomLineStyle(true,getDimenResWithId("lewan_dp_2"),getColorResWithId("lewan_color_249dec"));
        titleBarLayout.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return titleBarLayout;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSimpleResult(int eventType, Object args) {
        // eventType 2 casts args to UserInfo and opens RegisterDialog with that user's username,
        // so callers must pass a UserInfo for this type. Every other event type only hides the
        // loading indicator.
        switch (eventType){
            //跳转到普通注册
            case 2:
                currentUser = (UserInfo) args;
                RegisterDialog.createWithUsername(currentUser.getUsername()).show(getActivity().getFragmentManager(), "RegisterDialogContainer");
                break;
            default:
                hideLoading();
        }
    }

    @Override
    public void onSuccess(boolean isNewUser, UserInfo userInfo) {
        hideLoading();
        this.isNewUser = isNewUser;
        currentUser = userInfo;

        SettingDialog.scheduleMsgPush(getActivity(), true);

        NoticeManager.getInstance().loadMessages(getActivity(), null);

        NoticeManager.getInstance().showLoginNotice(getActivity(),currentUser,isNewUser,null);

        DialogStack.getInstance().dismissFragment(this);
    }


    @Override
    public void onError(int code, String message) {
        // Undoes the disabled state and unclickable background that the login click applied, then
        // toasts the given message.
        hideLoading();
        loginButton.setEnabled(true);
        loginButton.setBackgroundResource(ResourceUtils.getResourceId(getActivity(),"drawable", "lewan_blue_button_shape"));
        ToastUtils.show(mActivity, message);
    }
}
