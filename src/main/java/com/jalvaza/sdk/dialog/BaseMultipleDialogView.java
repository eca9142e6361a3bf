package com.jalvaza.sdk.dialog;

import android.app.Fragment;
import android.app.FragmentTransaction;

import com.jalvaza.sdk.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现一个Dialog内多个Fragment切换
 * 使用方法：
 * 1.继承这个类
 * 2.使用addFragment(id, fragment)添加到列表
 * 3.使用switchFragment(id, index)切换到对应的位置
 */
public abstract class BaseMultipleDialogView<P> extends BaseDialogNewView<com.jalvaza.sdk.mvp.presenter.BasePresenter> {

    /**
     * Holds the child fragments in insertion order; switchFragment positions index into this list.
     * currentIndex is the position of the fragment shown.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private int currentIndex = 0;

    /**
     * replace是每次都load新的数据
     */
    public void addFragment(String mId, Fragment contentFragment) {
        // A new fragment replaces the container content, so the page reloads. A known fragment
        // only switches to its position.
        if (!fragments.contains(contentFragment)) {
            fragments.add(contentFragment);
            FragmentTransaction transaction = beginChildTransaction();
            int index = ResourceUtils.getResourceId(mActivity, "id", mId);
            transaction.replace(index, contentFragment);
            transaction.commitAllowingStateLoss();
            currentIndex = fragments.size() - 1;
        } else {
            int position = fragments.indexOf(contentFragment);
            switchFragment(mId, position);
        }
    }

    /**
     * attach只要第一次load一次数据，使用这种方法
     */
    public void attachFragment(String mId, Fragment contentFragment) {
        if (!fragments.contains(contentFragment)) {
            fragments.add(contentFragment);
            // Both branches switch to the fragment's position. A new fragment is added to the
            // container on that first switch.
            int position = fragments.indexOf(contentFragment);
            switchFragment(mId, position);
        } else {
            int position = fragments.indexOf(contentFragment);
            switchFragment(mId, position);
        }
    }


    /**
     * 切换到指定下标的Fragment
     *
     * @param mId 显示内容的地方的ID
     */
    public void switchFragment(String mId, int position) {
        // Switching to the current position does nothing once that fragment is added; the first
        // fragment attached to an empty list is added here.
        Fragment targetFragment = fragments.get(position);
        if (currentIndex == position && targetFragment.isAdded()) {
            return;
        }
        FragmentTransaction perTransaction = beginChildTransaction();
        if (targetFragment.isAdded()) {
            // 已添加过的直接恢复
            targetFragment.onResume();
        } else {
            perTransaction.add(ResourceUtils.getResourceId(mActivity, "id", mId), targetFragment);
        }
        // The hide/show transaction is committed before the add transaction, so show runs on a
        // fragment that is not yet added.
        showFragmentAt(position);
        perTransaction.commitAllowingStateLoss();
    }

    /**
     * 显示制定下标的Fragment
     */
    private void showFragmentAt(int position) {
        FragmentTransaction transaction = beginChildTransaction();
        if (currentIndex != position) {
            transaction.hide(fragments.get(currentIndex));
            transaction.show(fragments.get(position));
            transaction.commitAllowingStateLoss();

            currentIndex = position;
        }
    }

    private FragmentTransaction beginChildTransaction() {
        return getChildFragmentManager().beginTransaction();
    }
}
