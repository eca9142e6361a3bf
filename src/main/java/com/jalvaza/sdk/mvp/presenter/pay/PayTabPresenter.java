/*
 * Sets up the payment-method tabs. The indicator's height and text size come from dimen resources,
 * looked up by name at runtime. Clicking a tab moves the ViewPager to that position, and the pager
 * gets an adapter over the supplied fragments. Titles go to both the indicator and the adapter, so
 * fragmentList and mTitles must line up by index.
 */
package com.jalvaza.sdk.mvp.presenter.pay;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.jalvaza.sdk.adapter.BaseMultipleFragmentAdapter;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.pay.base2.PayDialogView;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.widget.viewpagerlib.indicator.TabIndicator;

import java.util.List;

/**
 * 支付方式的选择的Tab; Presenter
 */

public class PayTabPresenter extends BasePresenter<PayDialogView> {

    private Activity activity;
    private PayDialogView dialogView;

    public PayTabPresenter(Activity activity, PayDialogView view) {
        super(activity,view);
        this.activity = activity;
        this.dialogView = view;
    }

    public void setupTabs(FragmentManager fragmentManager, TabIndicator tabIndicator, final ViewPager viewPager, List<Fragment> fragmentList, List<String> mTitles) {

        // getDimension returns pixels as a float; the cast to int truncates any fraction.
        float indicatorHeight = activity.getResources().getDimension(ResourceUtils.getResourceId(activity, "dimen", "lewan_dp_2"));
        tabIndicator.setTabIndicatorHeight((int)indicatorHeight);

        tabIndicator.setTabIndicatorTextsize((int)activity.getResources().getDimension(ResourceUtils
                .getResourceId(activity, "dimen", "lewan_dp_14")));

        //设置Tab界面切换的速度
        tabIndicator.setViewPagerSwitchSpeed(viewPager, 500);
        //绑定TabWidget 和 ViewPager之间的关系
        tabIndicator.setTabData(viewPager, mTitles,
                new TabIndicator.TabClickListener() {
                    @Override
                    public void onClick(final int position) {
                        viewPager.setCurrentItem(position);
                    }
                });
        // 为ViewPager设置适配器
        BaseMultipleFragmentAdapter mAdapter = new BaseMultipleFragmentAdapter(fragmentManager, fragmentList, mTitles);
        viewPager.setAdapter(mAdapter);
    }




}
