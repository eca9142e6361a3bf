/*
 * Shows a full-screen gift dialog with two tabs that swap fragments inside the
 * "sdk_gift_main_container" area. createView inflates the layout and wires both tab buttons.
 * onViewCreated then adds the all-types list as the starting fragment, so the list tab has content
 * before any click. Each button click creates its fragment only once, attaches it to the same
 * container and restyles both buttons through showFragmentAt. The close text on the title bar
 * dismisses every dialog held by DialogStack.
 */
package com.jalvaza.sdk.mvp.view.gift;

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

/**
 * 礼包列表dialog
 */
public class GiftDialog extends BaseMultipleDialogView<PayTabPresenter> implements PayDialogView {

    /**
     * Tab buttons; showFragmentAt restyles both on every switch, so both must be set by initViews
     * before any click arrives.
     */
    private Button listButton;
    private Button mineButton;
    /**
     * Each fragment is kept after its first creation and reused on later tab clicks instead of
     * being rebuilt.
     */
    private GiftAllTypeListFragment allTypeFragment;
    private GiftMyTypeFragment myTypeFragment;

    public static GiftDialog newInstance() {
        return new GiftDialog();
    }

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void fetchData() {

    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after createView, so the buttons already exist. The all-types fragment is added
        // here rather than attached, which makes it the first content shown. Button colors are not
        // set here, so the initial look comes from the layout.
        allTypeFragment = GiftAllTypeListFragment.newInstance();
        addFragment("sdk_gift_main_container", allTypeFragment);
    }

    private void initViews(View view) {
        listButton = findView(view, "gift_bntList");
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check keeps one instance per tab, so switching back returns the same
                // fragment along with what it has already loaded.
                if (allTypeFragment == null) {
                    allTypeFragment = GiftAllTypeListFragment.newInstance();
                }
                attachFragment("sdk_gift_main_container", allTypeFragment);
                showFragmentAt(0);
            }
        });
        mineButton = findView(view, "gift_bntMine");
        mineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myTypeFragment == null) {
                    myTypeFragment = GiftMyTypeFragment.newInstance();
                }
                attachFragment("sdk_gift_main_container", myTypeFragment);
                showFragmentAt(1);
            }
        });
    }

    /**
     * Index 0 marks the list tab as selected (white background, black text) and the mine tab as
     * unselected (light grey background, grey text); any other index does the reverse.
     */
    private void showFragmentAt(int index) {
        if (index == 0) {
            listButton.setBackgroundColor(getColorResWithId("lewan_white"));
            listButton.setTextColor(getColorResWithId("lewan_TextColorBlack"));
            mineButton.setBackgroundColor(getColorResWithId("lewan_light_gary_white"));
            mineButton.setTextColor(getColorResWithId("lewan_color_858585"));
        }else {
            mineButton.setBackgroundColor(getColorResWithId("lewan_white"));
            mineButton.setTextColor(getColorResWithId("lewan_TextColorBlack"));
            listButton.setBackgroundColor(getColorResWithId("lewan_light_gary_white"));
            listButton.setTextColor(getColorResWithId("lewan_color_858585"));
        }
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews runs on the freshly inflated view, before onViewCreated adds the first
        // fragment, so the button fields are set before any click can reach them.
        View view = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_dialog_giftlist_mine_layout"), null);
        initViews(view);
        return view;
    }

    /**
     * createPresenter delegates here; it is protected so a subclass can supply a different
     * presenter.
     */
    protected PayTabPresenter buildPresenter() {
        return new PayTabPresenter(mActivity, this);
    }

    @Override
    protected WindowParams initWindowParam() {
        return new WindowParams(mActivity).setFullscreen(true);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View contentView) {
        // Configures a transparent bar with a white title, no back arrow and no icons; the close
        // text on the right is its only action.
        TitleBarLayout titleBarLayout = findView(contentView, "tbl_account_layout");
        titleBarLayout.setTitleLayoutBackground(getColorResWithId("lewan_transparent"));
        titleBarLayout.setTitle(getStringResWithId("lewan_main_activity_sdk_gift"));
        titleBarLayout.setTitleColor(getColorResWithId("lewan_white"));
        titleBarLayout.setIsLeftBackView(false);
        titleBarLayout.setLeftImage(0);
        titleBarLayout.setRightImage(0);

        titleBarLayout.setBottomLineStyle(false, 0, 0);
        titleBarLayout.setRightImage(0);
        titleBarLayout.setRightText(getStringResWithId("lewan_main_activity_sdk_close"),getColorResWithId("lewan_white"));
        titleBarLayout.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses all dialogs tracked by DialogStack, not only this one.
                DialogStack.getInstance().dismissAll();
            }
        });
        return null;
    }

}
