package com.jalvaza.sdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager adapter over a fixed list of fragments, with one page title per fragment.
 */
public class BaseMultipleFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final List<String> titles;

    /**
     * The lists are held, not copied, so later changes to them show in the pager.
     */
    public BaseMultipleFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list counts as no pages.
        return fragments != null ? fragments.size() : 0;
    }

    /**
     * The title at the same index, or null when there are fewer titles than fragments.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // A null title list gives null for every page.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
