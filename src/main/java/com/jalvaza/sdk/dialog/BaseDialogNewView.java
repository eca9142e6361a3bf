/*
 * Shows each SDK screen as a DialogFragment whose window is sized, positioned and dimmed from a
 * WindowParams object, with data loading deferred until the view exists and is visible. The
 * callbacks onAttach, onCreateView, onViewCreated and onStart each refresh the activity, the
 * screen size, the presenter and the params from the subclass factories. onStart then applies the
 * params to the window in setDialogGravity. The navigation helpers work on the fragment list of
 * the MainActivity entry found through DialogStack. The nested ParamsBuilder writes settings into
 * a DialogConfig.DialogConfigData through chained setters.
 */
package com.jalvaza.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jalvaza.sdk.dialogbuilder.SuperDialog;
import com.jalvaza.sdk.dialogbuilder.config.DialogConfig;
import com.jalvaza.sdk.util.DensityUtil;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseLoadingDialog;
import com.jalvaza.sdk.mvp.view.LoadingView;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.activity.mainactivity.MainActivity;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.mvp.view.gift.GiftDialog;
import com.jalvaza.sdk.mvp.view.home.HomeDialog;
import com.jalvaza.sdk.mvp.view.service.ServiceDialog;
import com.jalvaza.sdk.mvp.view.strategy.ActionDialog;
import com.jalvaza.sdk.mvp.view.usercenter.UserCenterDialog;
import com.jalvaza.sdk.util.DeviceUtils;
import com.jalvaza.sdk.util.MoneyUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Base dialog fragment that recreates its presenter and window params at each lifecycle step,
 * pushes itself onto DialogStack when its dialog is built, and on dismiss leaves the stack and
 * detaches the presenter.
 * Subclasses supply the view, presenter, params, title bar and data loading.
 */
public abstract class BaseDialogNewView<P extends BasePresenter> extends DialogFragment implements LoadingView {
    /**
     * Holds the dialog built in onCreateDialog so that onCreateView can set its title feature and
     * outside-touch flag again.
     */
    private Dialog mDialog;
    /**
     * Reassigned by createPresenter() in every lifecycle callback that refreshes state, so
     * onDismiss detaches only the last instance created.
     */
    public P mPresenter;
    public Activity mActivity;
    public int mScreenWidth, mScreenHeight;
    /**
     * Static, so one timestamp is shared by every dialog of every subclass: a click in one dialog
     * also blocks clicks in another for the next second.
     */
    private static long lastClickTime;
    public WindowParams mParams;
    public BaseLoadingDialog loadingDialog;
    /**
     * Set once fetchData has run, so later prepareFetchData() calls skip the fetch unless
     * forceUpdate is true.
     */
    protected boolean isDataInitiated;
    protected boolean isViewInitiated;
    /**
     * Starts as true, so a dialog that never receives setUserVisibleHint still fetches its data as
     * soon as its view is created.
     */
    protected boolean isVisibleToUser = true;

    public BaseDialogNewView() {
        super();
    }
    /**
     * Returns true while under 1000 ms have passed since the last accepted click. Example: with
     * lastClickTime at 5000, a click at 5600 is a double click, and a click at 6100 is accepted
     * and becomes the new lastClickTime.
     */
    public static boolean isDoubleClick() {
        long now = SystemClock.uptimeMillis();
        /** 两次点击间隔不能少于1000ms */
        if (now - BaseDialogNewView.lastClickTime < 1000L) {
            return true;
        }
        // Only accepted clicks move the timestamp, so a burst of rapid taps is measured from its
        // first tap and not from the latest one.
        BaseDialogNewView.lastClickTime = now;
        return false;
    }
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Fills the fields before onCreateDialog runs, because that method reads
        // mParams.cancelable.
        mActivity = getActivity();
        mScreenWidth = DeviceUtils.getScreenWidth(mActivity);
        mScreenHeight = DeviceUtils.getScreenHeight(mActivity);
        mPresenter = createPresenter();
        mParams = initWindowParam();
        // A subclass may return null from initWindowParam(). A default WindowParams then keeps
        // every later mParams dereference working.
        if (mParams == null) {
            mParams = new WindowParams(mActivity);
        }
    }


    /**
     * 判断是否可以开始加载数据
     *
     * @return true，准备好加载数据，false没有准备好加载数据
     */
    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    /**
     * 开始加载数据
     *
     * @param forceUpdate 已加载过时是否重新加载
     * @return true，准备好加载数据，false没有准备好加载数据
     */
    public boolean prepareFetchData(boolean forceUpdate) {
        // All three conditions must hold. The view exists (onViewCreated has run), the dialog is
        // visible, and either no fetch has happened or forceUpdate asks for one again. Example: a
        // setUserVisibleHint(true) that arrives before onViewCreated does nothing, and the fetch
        // then happens from onViewCreated.
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            fetchData();
            // The flag is set after fetchData returns. If fetchData throws, the flag stays false
            // and the next call tries again.
            isDataInitiated = true;
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Final, so every subclass gets the same title-less dialog that is registered on
        // DialogStack.
        mDialog = super.onCreateDialog(savedInstanceState);
        if (mParams != null) {
            // requestWindowFeature has to come before the dialog gets its content, which is why it
            // is done here as the dialog is built.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setCanceledOnTouchOutside(mParams.cancelable);
        }
        // Pairs with the remove in onDismiss. Each dialog built here sits on DialogStack until it
        // is dismissed, which lets dismissTop and findByClass reach it.
        DialogStack.getInstance().push(this);
        return mDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        mScreenWidth = DeviceUtils.getScreenWidth(mActivity);
        mScreenHeight = DeviceUtils.getScreenHeight(mActivity);
        mPresenter = createPresenter();
        mParams = initWindowParam();
        if (mParams == null) {
            mParams = new WindowParams(mActivity);
        }
        // mDialog is set in onCreateDialog, which the platform calls before onCreateView. The null
        // check covers a fragment used without a dialog.
        if (mDialog != null) {
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setCanceledOnTouchOutside(mParams.cancelable);
        }
        // The subclass view is inflated only after mActivity and mParams are refreshed, so
        // createView can use the resource helpers.
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = getActivity();
        mScreenWidth = DeviceUtils.getScreenWidth(mActivity);
        mScreenHeight = DeviceUtils.getScreenHeight(mActivity);
        mPresenter = createPresenter();
        mParams = initWindowParam();
        if (mParams == null) {
            mParams = new WindowParams(mActivity);
        }
        // Lets the subclass find and configure its title bar in the inflated view before data
        // loading starts.
        getTitleBarLayout(view);
        // Marks the view as ready, then tries the fetch. This is the usual first point where
        // fetchData runs.
        isViewInitiated = true;
        prepareFetchData();
    }

    /**
     * 视图是否已经对用户可见，系统的方法
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stores the hint before re-checking, so hiding and showing a page in a pager triggers the
        // fetch the first time it becomes visible.
        this.isVisibleToUser = isVisibleToUser;
        prepareFetchData();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // However it closed (back key, outside touch, a button), the dialog leaves DialogStack.
        DialogStack.getInstance().remove(this);
        // Clearing the params means a later onStart builds fresh params through initWindowParam()
        // before the window is styled again.
        mParams = null;
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The refresh repeats here because onStart is where the window attributes are applied, and
        // they must use current screen dimensions, for example after rotation.
        mActivity = getActivity();
        mScreenWidth = DeviceUtils.getScreenWidth(mActivity);
        mScreenHeight = DeviceUtils.getScreenHeight(mActivity);
        mPresenter = createPresenter();
        mParams = initWindowParam();
        if (mParams == null) {
            mParams = new WindowParams(mActivity);
        }
        Dialog dialog = getDialog();
        if (dialog != null && mParams != null) {
            // Cancelability is taken from mParams.canceledOnTouchOutside, while onCreateDialog
            // feeds mParams.cancelable to setCanceledOnTouchOutside.
            setCancelable(mParams.canceledOnTouchOutside);
            // The window exists only once the dialog is built, so sizing and gravity are applied
            // here and not in onCreateView.
            setDialogGravity(dialog);
        }
    }

    /** the method is create view */
    public abstract View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * Called again on every lifecycle refresh, so an implementation should build a new presenter
     * cheaply and without side effects.
     */
    protected abstract P createPresenter();

    /**
     * May return null. The base class then uses new WindowParams(mActivity).
     */
    protected abstract WindowParams initWindowParam();

    protected abstract TitleBarLayout getTitleBarLayout(View v);

    /**
     * Runs through prepareFetchData only once the view is created and visible. Call
     * prepareFetchData(true) to run it again.
     */
    public abstract void fetchData();

    /**
     * Finds the bar by the resource id named tbl_account_layout. The layout must contain it, or
     * the setters below fail on a null view.
     */
    public TitleBarLayout getTitleBarLayout(View rootView, String title, final DialogFragment instance) {
        int tblAccountLayout = ResourceUtils.getResourceId(mActivity, "id", "tbl_account_layout");
        TitleBarLayout mLayout = (TitleBarLayout) rootView.findViewById(tblAccountLayout);
        mLayout.setTitleLayoutBackground(getColorResWithId("lewan_white"));
        mLayout.setIsLeftBackView(false);
        mLayout.setLeftImage(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_sdk_bar_back"));
        mLayout.setLeftImageIconSize(getDimenResWithId("lewan_dp_18"));
        mLayout.setRightImage(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_sdk_bar_close"));
        mLayout.setRightImageIconSize(getDimenResWithId("lewan_dp_15"));
        mLayout.setTitle(title);
        mLayout.setTitleSize(18);
        mLayout.setTitleColor(getColorResWithId("lewan_color_249dec"));
        mLayout.setRightTextColor(getColorResWithId("lewan_color_858585"));
        mLayout.setRightTextSize(getDimenResWithId("lewan_dp_12"));
        mLayout.setBottomLineStyle(true, getDimenResWithId("lewan_dp_2"), getColorResWithId("lewan_color_249dec"));
        // Both the close icon and the back area dismiss the top of DialogStack, which is the most
        // recently built dialog that has not yet been dismissed, not necessarily this one.
        mLayout.setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().dismissTop();
            }
        });
        mLayout.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().dismissTop();
            }
        });
        return mLayout;
    }

    /**
     * get exact size width and height in dialog
     *
     * @return WindowParams instance
     */
    public WindowParams getExactSizeDialog(String width) {
        // Resolves the named dimen to pixels. The cast truncates, so 310.75 px becomes 310. Height
        // is wrap-content.
        float mWidth = mActivity.getResources().getDimension(ResourceUtils.getResourceId(mActivity, "dimen", width));
        return new WindowParams(mActivity).setWidth((int) mWidth).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    /**
     * get exact size width and height in dialog
     *
     * @return WindowParams instance
     */
    public WindowParams getExactSizeDialog(String width, String height) {
        float mWidth = mActivity.getResources().getDimension(ResourceUtils.getResourceId(mActivity, "dimen", width));
        float mHeight = mActivity.getResources().getDimension(ResourceUtils.getResourceId(mActivity, "dimen", height));
        return new WindowParams(mActivity).setWidth((int) mWidth).setHeight((int) mHeight);
    }

    /**
     * Same as the one-argument version, but the height fills the parent.
     */
    public WindowParams getExactSizeDialogHightFull(String width) {
        float mWidth = mActivity.getResources().getDimension(ResourceUtils.getResourceId(mActivity, "dimen", width));
        return new WindowParams(mActivity).setWidth((int) mWidth).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The first named dimension becomes the window width and the second becomes the height.
     */
    public WindowParams getExactSizeWidthDialog(String width, String height) {
        float mWidth = mActivity.getResources().getDimension(ResourceUtils.getResourceId(mActivity, "dimen", width));
        float mHeight = mActivity.getResources().getDimension(ResourceUtils.getResourceId(mActivity, "dimen", height));
        return new WindowParams(mActivity).setWidth((int) mWidth).setHeight((int) mHeight);
    }

    /**
     * Builds params from the dimen named lewan_dp_310 as the reference width and a named reference
     * height. Both are passed through MoneyUtils.compute to get the ratio values applied below.
     */
    public WindowParams getBaseDialogParams(String standardHeightPixel) {
        WindowParams lp;
        float standardWidthPixel = mActivity.getResources().getDimension(ResourceUtils.getResourceId(mActivity, "dimen", "lewan_dp_310"));
        float mHeight = mActivity.getResources().getDimension(ResourceUtils.getResourceId(mActivity, "dimen", standardHeightPixel));
        float dialogH = MoneyUtils.compute(3, 3, 3, new BigDecimal(mHeight), new BigDecimal(standardWidthPixel));
        lp = new WindowParams(mActivity);
        // 屏幕小于 750 时按比例换算出固定宽度
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the threshold test uses the screen height; in portrait it uses the
            // screen width. Below the threshold the result is a pixel width with wrap-content
            // height.
            if (mScreenHeight < 750) {
                float w = MoneyUtils.compute(3, 3, 3, new BigDecimal(standardWidthPixel), new BigDecimal(mScreenHeight));
                lp.setWidth((int) (mScreenWidth * w));
                lp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                float w = MoneyUtils.compute(3, 3, 3, new BigDecimal(standardWidthPixel), new BigDecimal(mScreenHeight));
                lp.setWidthRatio(w);
                lp.setHeightRatio(dialogH);
            }
        } else {
            // In portrait the width is always set in pixels from mScreenWidth * w. Only the height
            // handling differs between the branches.
            if (mScreenWidth < 750) {
                float w = MoneyUtils.compute(3, 3, 3, new BigDecimal(standardWidthPixel), new BigDecimal(mScreenWidth));
                lp.setWidth((int) (mScreenWidth * w));
                lp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                float w = MoneyUtils.compute(3, 3, 3, new BigDecimal(standardWidthPixel), new BigDecimal(mScreenWidth));
                lp.setWidth((int) (mScreenWidth * w));
                lp.setHeightRatio(dialogH);
            }
        }
        return lp;
    }

    /**
     * Looks the color up by resource name and returns the resolved ARGB value, not the resource
     * id.
     */
    public int getColorResWithId(String resString) {
        return mActivity.getResources().getColor(ResourceUtils.getColorRes(mActivity, resString));
    }

    /**
     * Returns the dimension in pixels, truncated to an int.
     */
    public int getDimenResWithId(String resString) {
        return (int) mActivity.getResources().getDimension(ResourceUtils.getResourceId(mActivity, "dimen", resString));
    }

    public int getDrawableResWithId(String resString) {
        return ResourceUtils.getResourceId(mActivity, "drawable", resString);
    }

    public String getStringResWithId(String resString) {
        return mActivity.getString(ResourceUtils.getStringRes(mActivity, resString));
    }

    /**
     * Example: with the list [Home, A, B] and item B at index 2, A is shown and B is removed. With
     * [Home, Gift, B], the previous entry is a tab, so the tab at selectedIndex is shown instead.
     * If item is first or absent, indexOf gives 0 or -1, so the selected tab is shown and nothing
     * is removed.
     */
    public void clickBack(Fragment item) {
        DialogFragment instance = DialogStack.getInstance().findByClass(MainActivity.class);
        if (instance instanceof MainActivity) {
            MainActivity activity = (MainActivity) instance;
            List<Fragment> mFragments = activity.getFragments();
            int currentIndex = mFragments.indexOf(item);
            Fragment fragment = null;
            if (currentIndex > 0) {
                fragment = mFragments.get(currentIndex - 1);
                if (fragment instanceof HomeDialog || fragment instanceof GiftDialog ||
                        fragment instanceof UserCenterDialog || fragment instanceof ActionDialog
                        || fragment instanceof ServiceDialog) {
                    fragment = mFragments.get(activity.selectedIndex);
                }
            } else {
                fragment = mFragments.get(activity.selectedIndex);
            }
            activity.showFragment(mFragments.indexOf(fragment));
            // Removal happens after showFragment, using the index found before the list changed.
            // The removed entry comes later than the one shown, so the shown index stays valid.
            if (currentIndex > 0) {
                mFragments.remove(currentIndex);
            }
        }
        // Dismisses this dialog even when no MainActivity entry is found on DialogStack.
        dismissAllowingStateLoss();
    }

    public void clickOpen(Fragment item) {
        DialogFragment instance = DialogStack.getInstance().findByClass(MainActivity.class);
        if (instance instanceof MainActivity) {
            MainActivity activity = (MainActivity) instance;
            List<Fragment> mFragments = activity.getFragments();
            // Appends without a duplicate check. If item is already present, indexOf returns its
            // first position, and that is what is shown and recorded as pending.
            mFragments.add(item);
            int pendingIndex = mFragments.indexOf(item);
            activity.showFragment(pendingIndex);
            activity.setPendingIndex(pendingIndex);
        }
    }

    /**
     * Unchecked cast: a wrong T fails with ClassCastException where the result is assigned, not
     * here.
     */
    public <T extends View> T findView(View rootView, String viewById) {
        return (T) rootView.findViewById(ResourceUtils.getResourceId(mActivity, "id", viewById));
    }

    /**
     * 设置布局属性
     */
    private void setDialogGravity(final Dialog dialog) {
        // Returns silently when the dialog has no window, leaving every attribute unchanged.
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        // A zero resource means none was set. The transparent fallback removes the default dialog
        // frame, so only the content view draws.
        if (mParams.backgroundRes != 0) {
            window.setBackgroundDrawableResource(mParams.backgroundRes);
        } else {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        WindowManager.LayoutParams lp = window.getAttributes();

        // Full screen only hides the status bar and leaves lp.width and lp.height untouched.
        if (mParams.fullscreen) {//全屏
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (mParams.width != 0 && mParams.height != 0) {
            lp.width = mParams.width;
            lp.height = mParams.height;
        } else if (mParams.width != 0 && ViewGroup.LayoutParams.WRAP_CONTENT == mParams.height) {
            lp.width = mParams.width;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (ViewGroup.LayoutParams.WRAP_CONTENT == mParams.width && mParams.height != 0) {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = mParams.height;
        }
        else {
            //正常宽高
            lp.width = (int) (mScreenWidth * mParams.widthRatio);
            // Ratio sizing, where height scales from width. Example: portrait with mScreenWidth
            // 1080, widthRatio 0.8 and heightRatio 0.5 gives 864 by 432. In landscape the height
            // uses mScreenHeight instead, so 1080 × 0.8 × 0.5 is also 432.
            lp.height = (int) ((mScreenWidth * mParams.widthRatio) * mParams.heightRatio);
            if (this.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                lp.height = (int) (mScreenHeight * mParams.widthRatio * mParams.heightRatio);
            }

        }
        // 设置位置属性
        if (mParams.anchorView != null) {
            View view = mParams.anchorView;

            // Anchoring positions the window from the top-left. The anchor must already be laid
            // out, or getHeight() and its screen location read 0.
            lp.gravity = Gravity.START | Gravity.TOP;
            int height = view.getHeight();
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];

            lp.x = x + mParams.offsetX;
            // Places the window just below the anchor. Example: anchor top 300, height 100,
            // offsetY 10 and a 60 px status bar give y = 350, because window coordinates start
            // below the status bar.
            lp.y = y + mParams.offsetY + height - DeviceUtils.getSystemStatusBarHeight();//减去状态栏高度
        } else if (mParams.offsetGravity != 0) {
            lp.gravity = mParams.offsetGravity;
            lp.x = mParams.offsetX;
            // Offsets apply relative to the given gravity, with the same status-bar correction as
            // the anchor case.
            lp.y = mParams.offsetY - DeviceUtils.getSystemStatusBarHeight();//减去状态栏高度
        } else {
            lp.gravity = mParams.gravity;
        }

        //设置内容距离边框的距离
        if (mParams.padding != null) {
            int[] paddings = mParams.padding;
            // padding must hold at least four entries. Setting it forces full width,
            // overriding the size computed above.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.getDecorView().setPadding(DensityUtil.dpToPx(paddings[0]),
                    DensityUtil.dpToPx(paddings[1]), DensityUtil.dpToPx(paddings[2]),
                    DensityUtil.dpToPx(paddings[3]));
        }

        // Zero means no animation style was chosen, so the window keeps its theme animations.
        if (mParams.animStyle != 0) {
            window.setWindowAnimations(mParams.animStyle);
        }

        if (!mParams.dimBehind) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        //透明度
        if (0.f <= mParams.dimAmount && mParams.dimAmount <= 1.f) {
            // Values outside 0 to 1 are ignored, so the window keeps its current dim amount.
            window.setDimAmount(mParams.dimAmount);
        }

        // Nothing done to lp takes effect until it is written back here, so this must stay the
        // last step.
        window.setAttributes(lp);
    }


    @Override
    public void show(FragmentManager fm, String tag) {
        // Commits with state loss allowed, so showing after the activity has saved its state does
        // not throw IllegalStateException.
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void showLoading() {
        // An earlier loading dialog still showing is hidden first, so the reference replaced
        // below is never the only way to hide it.
        hideLoading();
        // Each call creates a new loading dialog on the activity's own FragmentManager, not this
        // dialog's child manager.
        loadingDialog = BaseLoadingDialog.newInstance();
        loadingDialog.show(mActivity.getFragmentManager(), "BaseLoadingDialog");
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            // The loading dialog is taken off DialogStack as well as dismissed, so dismissTop will
            // not pick it up afterwards.
            DialogStack.getInstance().removeAndDismiss(loadingDialog);
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Empty by default. Subclasses override it to react to presenter results.
     */
    @Override
    public void onSimpleResult(int type, Object data) {
    }

    /**
     * The self type T lets subclass builders chain their own setters after the ones inherited
     * here.
     */
    public static class ParamsBuilder<T extends ParamsBuilder> implements Serializable {
        /**
         * Every setter writes straight into this object, so it must be assigned before any setter
         * is called.
         */
        protected DialogConfig.DialogConfigData config;

        ParamsBuilder(Activity context) {
        }

        /**
         * 设置dialog的宽
         */
        public T setWidth(int width) {
            this.config.width = width;
            return (T) this;
        }

        /**
         * 设置dialog背景的透明度
         */
        public T setAlpha(@FloatRange(from = 0.0f, to = 1.0f) float alpha) {
            this.config.alpha = alpha;
            return (T) this;
        }

        public T setBackgroundColor(@ColorInt int backgroundColor) {
            this.config.backgroundColor = backgroundColor;
            return (T) this;
        }

        public T setTheme(int theme) {
            this.config.theme = theme;
            return (T) this;
        }

        public T setCancelable(boolean cancelable) {
            this.config.cancelable = cancelable;
            return (T) this;
        }

        public T setCanceledOnTouchOutside(boolean cancel) {
            this.config.canceledOnTouchOutside = cancel;
            return (T) this;
        }

        /**
         * 设置dialog的宽占屏幕比（值是0-1）
         */
        public T setWidthRatio(@FloatRange(from = 0.0f, to = 1.0f) float widthRatio) {
            this.config.widthRatio = widthRatio;
            return (T) this;
        }

        /**
         * dialog里边子控件的边距
         */
        public T setPadding(int left, int top, int right, int bottom) {
            this.config.padding = new int[]{left, top, right, bottom};
            return (T) this;
        }

        /**
         * 设置dialog的弹出动画
         */
        public T setWindowAnimations(int windowAnimations) {
            this.config.windowAnimations = windowAnimations;
            return (T) this;
        }

        /**
         * 设置dialog的背景
         */
        public T setBackgroundRes(int backgroundRes) {
            this.config.backgroundRes = backgroundRes;
            return (T) this;
        }

        /**
         * 设置dialog的showAsDropDown(...)的定位在那个View下边
         */
        public T setAnchorView(View anchorView) {
            this.config.anchorView = anchorView;
            return (T) this;
        }

        public T setAnchorView(View anchorView, int offsetX, int offsetY) {
            this.config.anchorView = anchorView;
            this.config.offsetX = offsetX;
            this.config.offsetY = offsetY;
            return (T) this;
        }


        /**
         * @param gravity gravity of the dialog
         * @param offsetX The x-position offset
         * @param offsetY The y-position offset
         */
        public T setGravity(int gravity, int offsetX, int offsetY) {
            // A gravity of 0 or less becomes START | TOP. Example: setGravity(0, 20, 40) places
            // the dialog 20 px right and 40 px down from the top-left.
            if (gravity <= 0) {
                gravity = Gravity.START | Gravity.TOP;
            }

            this.config.gravity = gravity;
            this.config.offsetX = offsetX;
            this.config.offsetY = offsetY;
            return (T) this;
        }

        /**
         * set dialog background color and translucency
         */
        public T setDimEnabled(boolean dimEnabled) {
            this.config.dimEnabled = dimEnabled;
            return (T) this;
        }

        public T setListener(SuperDialog.DialogListener listener) {
            this.config.listener = listener;
            return (T) this;
        }

        /**
         * Checked in this order: content first, then alpha, then widthRatio. The first failure
         * throws, so later problems are reported only after earlier ones are fixed.
         */
        void validate() {
            // Either a message or a custom content view is enough. Only when both are null does
            // validation fail.
            if (this.config.message == null && this.config.contentView == null) {
                throw new IllegalArgumentException("message is empty, please set");
            }

            // Both bounds are inclusive, so 0.0 and 1.0 pass and 1.01 throws.
            if (this.config.alpha < 0 || this.config.alpha > 1) {
                throw new IllegalArgumentException("alpha is 0.0 to 1.0, please setAlpha");
            }

            if (this.config.widthRatio < 0 || this.config.widthRatio > 1) {
                throw new IllegalArgumentException("width is 0.0 to 1.0, please setWidth");
            }
        }
    }
}
