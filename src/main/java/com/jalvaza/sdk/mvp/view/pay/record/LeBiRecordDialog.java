/*
 * Shows a full-screen dialog listing LeBi recharge records a page at a time, together with the
 * account balance. initView builds the list over a records list and its adapter, then starts
 * loading. loadData shows the loading indicator and asks PaymentManager for the current page,
 * passing this dialog as the BiRecordCallback. onSuccess appends the returned rows and updates the
 * balance and the no-data view. onError shows the message as a toast and steps page back.
 * Load-more raises page before each request, and pull-to-refresh is disabled.
 */
package com.jalvaza.sdk.mvp.view.pay.record;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.sdk.adapter.record.LeBiRecordAdapter;
import com.jalvaza.sdk.bean.pay.record.LeBiRecordBean;
import com.jalvaza.sdk.controller.PaymentManager;
import com.jalvaza.sdk.callback.BiRecordCallback;
import com.jalvaza.sdk.dialog.BaseMultipleDialogView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.pay.PayTabPresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.mvp.view.pay.base2.PayDialogView;
import com.jalvaza.sdk.util.MoneyUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;
import com.jalvaza.sdk.widget.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 乐币充值记录
 */

public class LeBiRecordDialog extends BaseMultipleDialogView<PayTabPresenter> implements BiRecordCallback, PayDialogView {
    private TextView balanceText;
    private XListView listView;
    /**
     * Page to request, starting at 1. onLoadMore raises it before loadData, and onError lowers it
     * after a failed load-more so that a retry asks for the same page.
     */
    private int page = 1;
    private LeBiRecordAdapter adapter;
    /**
     * Created in initView and handed to the adapter; onSuccess only ever appends to it, so rows
     * from earlier pages stay listed.
     */
    private List<LeBiRecordBean> records;
    private LinearLayout noDataLayout;

    /**
     * Delegates to newPresenter, which is protected and can therefore be overridden to supply a
     * different PayTabPresenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static LeBiRecordDialog newInstance() {
        return new LeBiRecordDialog();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
        }
    }

    private void initView(View view) {
        listView = findView(view, "lv_list");
        // The list must exist before the adapter is built, so that the adapter wraps the same list
        // that onSuccess appends to.
        records = new ArrayList<>();
        noDataLayout = findView(view, "rv_gift_noDataImg");
        adapter = new LeBiRecordAdapter(getActivity(), records);
        listView.setAdapter(adapter);
        balanceText = findView(view, "tv_account_banlance");
        findView(view, "tv_refresh").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.show(getActivity(), "刷新数据");
            }
        });
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh is disabled below, so if this fires at all it only stops the
                // indicator.
                listView.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                page++;
                loadData();
            }
        });
        // Requests page 1 while createView is still building the view.
        loadData();
    }

    /**
     * Shows the loading indicator before every query; onSuccess and onError both hide it again.
     */
    private void loadData() {
        showLoading();
        PaymentManager.getInstance().queryBiRecords(page, this);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_dialog_lebi_record_layout"), null);
        initView(contentView);
        return contentView;
    }

    protected PayTabPresenter newPresenter() {
        return new PayTabPresenter(mActivity, this);
    }

    @Override
    protected WindowParams initWindowParam() {
        return new WindowParams(mActivity).setFullscreen(true);
    }

    /**
     * Builds the title bar: a white back icon on the left that calls clickBack for this dialog,
     * and a transparent bar with the white LeBi recharge record title. The close text on the right
     * dismisses every dialog in DialogStack, not only this one.
     */
    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        TitleBarLayout titleBarLayout = findView(view, "tbl_account_layout");
        titleBarLayout.setIsLeftBackView(false);
        titleBarLayout.setLeftImage(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_sdk_bar_back_white"));
        titleBarLayout.setLeftImageIconSize(getDimenResWithId("lewan_dp_18"));

        titleBarLayout.setTitleLayoutBackground(getColorResWithId("lewan_transparent"));
        titleBarLayout.setTitle(getStringResWithId("lewan_lebi_recharge_record"));
        titleBarLayout.setTitleColor(getColorResWithId("lewan_white"));
        titleBarLayout.setRightImage(0);
        titleBarLayout.setBottomLineStyle(false, 0, 0);
        titleBarLayout.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickBack(LeBiRecordDialog.this);
            }
        });
        titleBarLayout.setRightText(getStringResWithId("lewan_main_activity_sdk_close"), getColorResWithId("lewan_white"));
        titleBarLayout.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().dismissAll();
            }
        });
        return titleBarLayout;
    }

    @Override
    public void fetchData() {

    }

    /**
     * Appends the returned page. The no-data view replaces the list only while no record has been
     * shown, so an empty page after earlier ones keeps them.
     */
    @Override
    public void onSuccess(String balance, List<LeBiRecordBean> records) {
        if (records != null) {
            this.records.addAll(records);
            adapter.notifyDataSetChanged();
        }
        if (this.records.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        // An empty balance leaves the value already shown; otherwise MoneyUtils formats it for
        // display.
        if (!TextUtils.isEmpty(balance)) {
            balanceText.setText(MoneyUtils.formatAmount(balance));
        }
        // Both outcomes stop the footer and hide the loading indicator, so neither stays stuck
        // after a reply.
        listView.stopLoadMore();
        hideLoading();
    }

    @Override
    public void onError(int code, String message) {
        ToastUtils.show(getActivity(), message);
        // Example: load-more raised page from 2 to 3 and the request failed, so page goes back to
        // 2 and the next load-more asks for 3 again. Page 1 is never lowered.
        if (page > 1) {
            page--;
        }
        listView.stopLoadMore();
        hideLoading();
    }
}
