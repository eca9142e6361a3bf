/*
 * Shows a full-screen view with two tabs that swap the received-gifts fragment and
 * GiftMyWashFragment inside "sdk_gift_my_container". createView inflates the layout and wires the
 * tab buttons, and onViewCreated then adds the received-gifts list as the first tab. Each button
 * creates its fragment once, attaches it to the shared container and calls showFragmentAt, which
 * swaps the left and right tab drawables and text colors. GiftDialog attaches this view as its
 * second tab.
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
import com.jalvaza.sdk.mvp.view.pay.base2.PayDialogView;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class GiftMyTypeFragment extends BaseMultipleDialogView<PayTabPresenter> implements PayDialogView {

    private Button myGetButton;
    private Button myWashButton;
    /**
     * Each tab's fragment is created once and reused, so switching tabs keeps its loaded list and
     * page counter.
     */
    private GiftMyGetFragment myGetFragment;
    private GiftMyWashFragment myWashFragment;

    public static GiftMyTypeFragment newInstance() {
        return new GiftMyTypeFragment();
    }

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void fetchData() {

    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_dialog_gift_my_layout"), null);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new received-gifts fragment is created every time the view is created, replacing any
        // earlier instance held in the field.
        myGetFragment = GiftMyGetFragment.newInstance();
        addFragment("sdk_gift_my_container", myGetFragment);
    }

    private void initViews(View view) {
        myGetButton = findView(view, "gift_bntMyGet");
        myGetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created on first click if missing, then attached to the same container the other
                // tab uses.
                if (myGetFragment == null) {
                    myGetFragment = GiftMyGetFragment.newInstance();
                }
                attachFragment("sdk_gift_my_container", myGetFragment);
                showFragmentAt(0);
            }
        });
        myWashButton = findView(view, "gift_bntMyWash");
        myWashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wash fragment is built only when its tab is first clicked, so nothing is
                // created for it if the user never opens it.
                if (myWashFragment == null) {
                    myWashFragment = GiftMyWashFragment.newInstance();
                }
                attachFragment("sdk_gift_my_container", myWashFragment);
                showFragmentAt(1);
            }
        });
    }

    /**
     * Index 0 gives the left (received) tab the selected drawable and blue text and sets the right
     * tab to normal; any other index selects the right tab instead. Both buttons are restyled on
     * every call, so exactly one looks selected.
     */
    private void showFragmentAt(int index) {
        if (index == 0) {
            myGetButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_app_tab_left_select"));
            myGetButton.setTextColor(getColorResWithId("lewan_color_249dec"));
            myWashButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_app_tab_right_normal"));
            myWashButton.setTextColor(getColorResWithId("lewan_color_858585"));
        } else {
            myGetButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_app_tab_left_normal"));
            myGetButton.setTextColor(getColorResWithId("lewan_color_858585"));
            myWashButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_app_tab_right_select"));
            myWashButton.setTextColor(getColorResWithId("lewan_color_249dec"));
        }
    }

    /**
     * createPresenter returns this PayTabPresenter; the method is protected so a subclass can
     * replace it.
     */
    protected PayTabPresenter buildPresenter() {
        return new PayTabPresenter(mActivity, this);
    }

    @Override
    protected WindowParams initWindowParam() {
        // Full-screen window, matching the GiftDialog that hosts it.
        return new WindowParams(mActivity).setFullscreen(true);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View contentView) {
        return null;
    }

}
