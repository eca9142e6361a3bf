/*
 * Shows the main panel as a full-screen dialog anchored at the bottom, with five tabs that switch
 * child page fragments inside it. createView inflates the layout, and initViews sizes the panel by
 * orientation, wires the tabs, shows the unread badge and selects home. A tab tap runs updateTabs,
 * which resets the old tab's look, highlights the new one and creates its page on first visit.
 * showFragment and switchFragment then hide the visible page and show the chosen one through the
 * child fragment manager, tracked by currentIndex, while a tap on the click area or the back key
 * closes every dialog in DialogStack.
 */
package com.jalvaza.sdk.mvp.view.activity.mainactivity;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.sdk.controller.FloatBallController;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.config.ConfigDialog;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.mvp.view.gift.GiftDialog;
import com.jalvaza.sdk.mvp.view.home.HomeDialog;
import com.jalvaza.sdk.mvp.view.service.ServiceDialog;
import com.jalvaza.sdk.mvp.view.strategy.ActionDialog;
import com.jalvaza.sdk.mvp.view.tips.HideFloatTipsDialog;
import com.jalvaza.sdk.mvp.view.usercenter.UserCenterDialog;
import com.jalvaza.sdk.util.DeviceUtils;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseDialogNewView<BasePresenter> {

    /**
     * Tab view now highlighted; updateTabs reads its tag to restore that tab's normal look, so it
     * must be set before updateTabs first runs.
     */
    private View selectedTab;
    /**
     * Pages in the order their tabs were first opened; currentIndex and selectedIndex are indexes
     * into this list. Home is entry 0 because initViews selects it before any tab can be tapped.
     */
    private List<Fragment> fragments=new ArrayList<Fragment>();
    private ImageView homeIcon;
    private ImageView actionIcon;
    private ImageView giftIcon;
    private ImageView serviceIcon;
    private ImageView mineIcon;


    private TextView homeText;
    private TextView actionText;
    private TextView giftText;
    private TextView serviceText;
    private TextView mineText;
    private TextView msgSignView;

    /**
     * Index of the visible page; it starts at 0, which is home.
     */
    private int currentIndex = 0;
    public int selectedIndex;


    /**
     * Each page is created on its tab's first tap and reused afterwards.
     */
    private HomeDialog homeDialog;
    private GiftDialog giftDialog;
    private UserCenterDialog userCenterDialog;
    private ActionDialog actionDialog;
    private ServiceDialog serviceDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //无标题
        // 无背景，无标题
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }
    /**
     * The flag is set after super.onStart, once the dialog's window exists, and is applied again
     * each time the panel starts.
     */
    @Override
     public void onStart() {
        super.onStart();
        //隐藏状态栏
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }


    @Override
    public void dismissAllowingStateLoss() {
        // Every close through this method registers the shake sensor with FloatBallController
        // again.
        super.dismissAllowingStateLoss();
        FloatBallController.getInstance().registerShakeSensor();
    }

    private void initViews(View view) {
        View   mainRoot = findView(view, "main_activityRoot");
        View   clickRoot = findView(view, "clickMainRoot");
        // In portrait the panel takes half the display height. In landscape, its width equals the
        // display height, so 1080 gives a 1080 px wide panel.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){

            // In portrait the panel and the click area share these params: full width and half the
            // display height, so a 1920 px tall display gives a 960 px panel.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils.getDisplayHeight(getActivity())/2);
            mainRoot.setLayoutParams(layoutParams);
            clickRoot.setLayoutParams(layoutParams);

        }else {
            // The hide-float entry is wired only in landscape; tapping it calls
            // HideFloatTipsDialog.showOrHideFloat.
            int viewId = ResourceUtils.getResourceId(getActivity(), "id", "ll_hide_float");
            view.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HideFloatTipsDialog.showOrHideFloat(mActivity);
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceUtils.getDisplayHeight(getActivity()),LinearLayout.LayoutParams.MATCH_PARENT);
            mainRoot.setLayoutParams(layoutParams);
            clickRoot.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtils.getDisplayHeight(getActivity()),LinearLayout.LayoutParams.MATCH_PARENT));

        }
        // Tapping the click area closes every dialog in DialogStack, not just this panel.
        clickRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().dismissAll();
            }
        });

        // Each tab's tag is what updateTabs matches on, so these strings and its branches must
        // stay the same.
        View bntHomeItem = findView(view, "sdk_home");
        bntHomeItem.setTag("bntHomeItem");
        bntHomeItem.setOnClickListener(tabClickListener);
        View bntActionItem = findView(view, "sdk_action");
        bntActionItem.setTag("bntActionItem");
        bntActionItem.setOnClickListener(tabClickListener);
        View bntGiftItem = findView(view, "sdk_gift");
        bntGiftItem.setTag("bntGiftItem");
        bntGiftItem.setOnClickListener(tabClickListener);
        View bntServiceItem = findView(view, "sdk_service");
        bntServiceItem.setTag("bntServiceItem");
        bntServiceItem.setOnClickListener(tabClickListener);
        View bntMineItem = findView(view, "sdk_mine");
        bntMineItem.setTag("bntMineItem");
        bntMineItem.setOnClickListener(tabClickListener);

        homeText=findView(view, "sdk_home_text");
        actionText=findView(view, "sdk_action_text");
        giftText=findView(view, "sdk_gift_text");
        serviceText=findView(view, "sdk_service_text");
        mineText=findView(view, "sdk_mine_text");

        msgSignView=findView(view, "sdk_msg_sign");

        //tab图标
        homeIcon=findView(view, "sdk_home_img");
        actionIcon=findView(view, "sdk_action_img");
        giftIcon=findView(view, "sdk_gift_img");
        serviceIcon=findView(view, "sdk_service_img");
        mineIcon=findView(view, "sdk_mine_img");


        String loginUserId = PreferenceUtils.getStringOrEmpty(mActivity, "key_user_uid");
        // The unread count is stored per user under the key with the uid appended, so uid "42"
        // reads "key_cache_lewan_size_mesage=42". A missing value gives 0, which hides the badge.
        int loginMesgSize= PreferenceUtils.getInt(mActivity,"key_cache_lewan_size_mesage=" + loginUserId, 0);

        if(loginMesgSize>0){
            setMsgSignVisible(true);
        }else{
            setMsgSignVisible(false);
        }
        // Home is made the selected tab before updateTabs so the reset step finds a tag, and home
        // becomes the first page in fragments.
        selectedTab = bntHomeItem;
        updateTabs(selectedTab);
    }

     @Override
     public void onPause() {
         super.onPause();
     }

    public void setMsgSignVisible(boolean visible){

        // INVISIBLE rather than GONE keeps the badge's space, so the tab row keeps its layout.
        if(visible){
            msgSignView.setVisibility(View.VISIBLE);
        }else{
            msgSignView.setVisibility(View.INVISIBLE);
        }
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // updateTabs runs before selectedTab changes because it uses the old tab to reset its
            // look. Tapping the selected tab again resets and re-highlights it, and showFragment
            // does nothing since the index equals currentIndex.
            updateTabs(v);
            selectedTab = v;
        }
    };

    private void updateTabs(View v) {
        // First pass: return the previously selected tab to its normal icon and grey text.
        if (selectedTab.getTag() != null) {
            String oldTag = (String) selectedTab.getTag();
            if (TextUtils.equals(oldTag, "bntHomeItem")) {
                homeIcon.setBackgroundResource(ResourceUtils.getDrawableRes(getActivity(),"lewan_sdk_home_img_normal"));
                homeText.setTextColor(getColorResWithId("lewan_color_aaaaaa"));
            } else if (TextUtils.equals(oldTag, "bntActionItem")) {
                actionIcon.setBackgroundResource(ResourceUtils.getDrawableRes(getActivity(),"lewan_sdk_action_img_normal"));
                actionText.setTextColor(getColorResWithId("lewan_color_aaaaaa"));
            } else if (TextUtils.equals(oldTag, "bntGiftItem")) {
                giftIcon.setBackgroundResource(ResourceUtils.getDrawableRes(getActivity(),"lewan_sdk_gift_img_normal"));
                giftText.setTextColor(getColorResWithId("lewan_color_aaaaaa"));
            } else if (TextUtils.equals(oldTag, "bntServiceItem")) {
                serviceIcon.setBackgroundResource(ResourceUtils.getDrawableRes(getActivity(),"lewan_sdk_service_normal"));
                serviceText.setTextColor(getColorResWithId("lewan_color_aaaaaa"));
            } else if (TextUtils.equals(oldTag, "bntMineItem")) {
                mineIcon.setBackgroundResource(ResourceUtils.getDrawableRes(getActivity(),"lewan_sdk_mine_img_normal"));
                mineText.setTextColor(getColorResWithId("lewan_color_aaaaaa"));
            }
        }
        // Second pass: highlight the tapped tab and bring up its page.
        if (v != null && v.getTag() != null) {
            String newTag = (String) v.getTag();
            if (TextUtils.equals(newTag, "bntHomeItem")) {
                homeIcon.setBackgroundResource(ResourceUtils.getDrawableRes(getActivity(),"lewan_sdk_home_img_pressed"));
                homeText.setTextColor(getColorResWithId("lewan_color_249dec"));

                // Home's first page goes straight into the container with replace, not through
                // showFragment; currentIndex, already 0, matches it as the first entry.
                if (homeDialog == null) {
                    homeDialog = HomeDialog.newInstance();
                    fragments.add(homeDialog);
                    FragmentTransaction transaction = beginChildTransaction();
                    transaction.replace(ResourceUtils.getResourceId(getActivity(), "id", "main_activity_container"), homeDialog);
                    transaction.commitAllowingStateLoss();
                }else {
                    selectedIndex = fragments.indexOf(homeDialog);
                    showFragment(selectedIndex);
                }
            } else if (TextUtils.equals(newTag, "bntActionItem")) {
                actionIcon.setBackgroundResource(ResourceUtils.getDrawableRes(getActivity(),"lewan_sdk_action_img_pressed"));
                actionText.setTextColor(getColorResWithId("lewan_color_249dec"));
                // On first visit the page is appended, so indexOf gives the last index. With only
                // home opened, the action page lands at 1, and showFragment(1) adds it and
                // switches from 0 to 1.
                if (actionDialog == null) {
                    actionDialog = ActionDialog.newInstance();
                    fragments.add(actionDialog);
                    selectedIndex = fragments.indexOf(actionDialog);
                    showFragment(selectedIndex);
                }else {
                    selectedIndex = fragments.indexOf(actionDialog);
                    showFragment(selectedIndex);
                }
            } else if (TextUtils.equals(newTag, "bntGiftItem")) {
                giftIcon.setBackgroundResource(ResourceUtils.getDrawableRes(getActivity(),"lewan_sdk_gift_img_pressed"));
                giftText.setTextColor(getColorResWithId("lewan_color_249dec"));
                if (giftDialog == null) {
                    giftDialog = GiftDialog.newInstance();
                    fragments.add(giftDialog);
                    selectedIndex = fragments.indexOf(giftDialog);
                    showFragment(selectedIndex);
                }else {
                    selectedIndex = fragments.indexOf(giftDialog);
                    showFragment(selectedIndex);
                }
            } else if (TextUtils.equals(newTag, "bntServiceItem")) {
                serviceIcon.setBackgroundResource(ResourceUtils.getDrawableRes(getActivity(),"lewan_sdk_service_presse"));
                serviceText.setTextColor(getColorResWithId("lewan_color_249dec"));
                if (serviceDialog == null) {
                    serviceDialog = ServiceDialog.newInstance();
                    fragments.add(serviceDialog);
                    selectedIndex = fragments.indexOf(serviceDialog);
                    showFragment(selectedIndex);
                }else {
                    selectedIndex = fragments.indexOf(serviceDialog);
                    showFragment(selectedIndex);
                }
            } else if (TextUtils.equals(newTag, "bntMineItem")) {
                mineIcon.setBackgroundResource(ResourceUtils.getDrawableRes(getActivity(),"lewan_sdk_mine_img_pressed"));
                mineText.setTextColor(getColorResWithId("lewan_color_249dec"));
                if (userCenterDialog == null) {
                    userCenterDialog = UserCenterDialog.newInstance();
                    fragments.add(userCenterDialog);
                    selectedIndex = fragments.indexOf(userCenterDialog);
                    showFragment(selectedIndex);
                }else {
                    selectedIndex = fragments.indexOf(userCenterDialog);
                    showFragment(selectedIndex);
                }
            }
        }
    }
    private int pendingIndex;

    public void setPendingIndex(int index) {
        this.pendingIndex = index;
    }

    /**
     * Returns the list itself, so callers see pages added later.
     */
    public List<Fragment> getFragments() {
        return fragments;
    }
    public void showFragment(int index) {
        // Nothing happens when the index is already visible. A page that is already added is
        // refreshed by calling its onResume directly, since hiding and showing does not run
        // onResume; a new page is added to the container. switchFragment then commits the hide and
        // show in its own transaction and moves currentIndex.
        if (currentIndex != index) {
            Fragment fragment = fragments.get(index);
            FragmentTransaction transaction = beginChildTransaction();
            if (fragment.isAdded()) {
                fragment.onResume();
            } else {
                transaction.add(ResourceUtils.getResourceId(getActivity(), "id", "main_activity_container"), fragment);
            }
            switchFragment(index);
            transaction.commitAllowingStateLoss();
        }
    }
    private void switchFragment(int index) {
        FragmentTransaction transaction = beginChildTransaction();
        if (currentIndex != index) {
            Fragment from = fragments.get(currentIndex);
            transaction.hide(from);
            Fragment to = fragments.get(index);
            transaction.show(to);
            transaction.commitAllowingStateLoss();
            currentIndex = index;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The root view must hold focus for its key listener to receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so a press acts once; returning true consumes it so
                // default back handling does not also run.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
                    //删除所有dialog
                    DialogStack.getInstance().dismissAll();
                    return true;
                }
                return false;
            }
        });
    }

    private FragmentTransaction beginChildTransaction() {
        // Child transactions keep the pages inside this dialog's view and tied to its lifecycle.
        return getChildFragmentManager().beginTransaction();
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int resouceId = ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_main_activity_layout");
        // Inflated with no parent; the panel's size comes from initWindowParam and the params set
        // in initViews.
        View view = inflater.inflate(resouceId, null);
        initViews(view);
        return view;
    }

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter<>();
    }

    /**
     * The anim style given here replaces the default one that the WindowParams constructor loads.
     */
    @Override
    protected WindowParams initWindowParam() {
        // Full screen with the status bar hidden, anchored to the bottom, with no dim.
        return new WindowParams(getActivity())
                .setFullscreen(true)
                .setGravity(Gravity.BOTTOM)
                .setDimAmount(0)
                .setAnimStyle(ResourceUtils.getResourceId(mActivity, "style", "lewan_anim_main_dialog"));
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        return null;
    }

    @Override
    public void fetchData() {

    }

    /**
     * Message code 0 opens ConfigDialog on the host activity's fragment manager, not this panel's
     * child manager; other codes are ignored. The no-argument Handler handles messages on the
     * looper of the thread that builds this fragment.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ConfigDialog configDialog = new ConfigDialog();
                    configDialog.show(MainActivity.this.getActivity().getFragmentManager(),"ConfigDialog");
                    break;

                default:
                    break;
            }
        }

    };

}
