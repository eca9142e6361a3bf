/*
 * Shows a paged list of one kind of billing record, picked by the requestType argument: 0 selects
 * game consumption records and any other value selects LeBi recharge records. initView sets up the
 * list and loads page 1. Load-more raises page and pull-to-refresh resets it to 1, and both go
 * through loadData. loadData posts the page number and merges the parsed CostRecordInfo rows into
 * the records list behind the adapter. Failed replies go through showError, which rolls page back
 * and shows the message. refreshState makes pull-to-refresh ignore pulls while a request is still
 * outstanding.
 */
package com.jalvaza.sdk.mvp.view.pay.record;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.adapter.record.CostRecordAdapter;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.pay.record.CostRecordInfo;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.controller.RequestManager;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;
import com.jalvaza.sdk.widget.xlist.XListView;
import com.jalvaza.sdk.widget.xlist.XListViewFooter;

import okhttp3.Call;
import okhttp3.Response;

import java.util.ArrayList;
import java.util.List;

public class CostAndLeCoinRecordRechargeFragment extends BaseDialogNewView<BasePresenter> {
    /**
     * Passed to the adapter in initView; loadData clears and appends to this same list and then
     * notifies the adapter, rather than assigning a new list.
     */
    private List<CostRecordInfo> records = new ArrayList<>();
    private XListView listView;
    private CostRecordAdapter adapter;
    private View loadingView;
    /**
     * Last page asked for, starting at 1. Load-more raises it before sending the request and
     * showError lowers it again on failure.
     */
    private int page = 1;
    /**
     * Read from the arguments in initView; 0 selects the order log URL, and any other value
     * selects the LeBi order log URL.
     */
    private int requestType;
    // -1 表示请求中，1 表示请求成功，2 表示请求失败
    private int refreshState = -1;

    /**
     * Stores the record type in the arguments, where initView reads it back; without arguments
     * initView sets up nothing and sends no request.
     */
    public static CostAndLeCoinRecordRechargeFragment newInstance(int requestType) {
        CostAndLeCoinRecordRechargeFragment fragment = new CostAndLeCoinRecordRechargeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("requestType", requestType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Ends a failed request for a non-zero response code, an empty body or a transport error. It
     * marks refreshState as failed so pull-to-refresh is accepted again, hides the loading view,
     * stops both list indicators and shows the message as a toast.
     */
    private void showError(String message) {
        refreshState = 2;
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (page > 1) {
            page--;
        }
        listView.setPullRefreshEnable(true);
        loadingView.setVisibility(View.GONE);
        if (listView !=null) {
            listView.stopLoadMore();
            listView.stopRefresh();
        }
        // After the rollback, page <= 1 with no records means not even the first page loaded, so
        // the list gets the empty look and load-more is turned off.
        if (page <= 1 && records.size() == 0) {
            listView.setBackgroundResource(ResourceUtils.getColorRes(mActivity, "lewan_transparent"));
            listView.setPullLoadEnable(false,false);
        }
        ToastUtils.showMessage(mActivity, message);
    }

    /**
     * The page parameter is what gets sent. The clear and no-more decisions read the page field
     * instead, which every caller sets to the same value just before calling.
     */
    private void loadData(int requestType, final int page) {
        // 0表示游戏消费账单，1表示乐币充值账单
        String url;
        if (requestType == 0) {
            url = SdkConfig.getOrderLogUrl();
        } else {
            url = SdkConfig.getLbOrderLogUrl();
        }
        HttpParams param = new HttpParams();
        param.put("page", page);
        RequestManager.getInstance().post(getTag(), url, param, new StringCallback() {
            @Override
            public void onSuccess(String content, Call call, Response response) {
                // An empty body is treated as an error; a body that parses to null is handled like
                // a success with no rows.
                if (!TextUtils.isEmpty(content)) {
                    CodeBean result = JSON.parseObject(content, CodeBean.class);
                    // Code 0 is success. Success also re-enables pull-to-refresh, which initView
                    // left off, so refresh is only offered after the first reply.
                    if (result == null || result.getCode() == 0) {
                        refreshState = 1;
                        listView.setPullRefreshEnable(true);
                        loadingView.setVisibility(View.GONE);
                        listView.stopRefresh();
                        if (result != null) {
                            List<CostRecordInfo> results = JSON.parseArray(result.getData(), CostRecordInfo.class);
                            if (adapter != null) {
                                // Page 1 means a first load or a refresh, so the old rows are
                                // dropped before the new ones are added.
                                if (CostAndLeCoinRecordRechargeFragment.this.page == 1) {
                                    records.clear();
                                }
                                if (results.size()>0 ) {
                                    records.addAll(results);
                                    adapter.notifyDataSetChanged();
                                    listView.stopLoadMore();
                                } else {
                                    // Example: page 3 comes back empty after pages 1 and 2 filled
                                    // the list, so the footer shows that there is no more data. An
                                    // empty page 1 with no rows instead gets the empty look and
                                    // load-more is turned off.
                                    if (CostAndLeCoinRecordRechargeFragment.this.page > 1 || records.size() > 0) {
                                        listView.noMoreData();
                                    } else {
                                        listView.setBackgroundResource(ResourceUtils.getColorRes(mActivity, "lewan_transparent"));
                                        listView.setPullLoadEnable(false,false);
                                    }
                                }
                            }
                        }else {
                            listView.setBackgroundResource(ResourceUtils.getColorRes(mActivity, "lewan_transparent"));
                            listView.setPullLoadEnable(false,false);
                        }
                    } else {
                        showError(result.getMessage());
                    }

                } else {
                    showError("服务器返回信息异常");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showError(e.getMessage());
            }
        });
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        return null;
    }

    @Override
    public void fetchData() {

    }

    private void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            loadingView = findView(view, "include_loading_dataRoot");
            requestType = bundle.getInt("requestType");
            listView = findView(view, "ls_cost_record_content_first");
            // Load-more starts on and pull-to-refresh starts off; the first reply, success or
            // failure, turns refresh on.
            listView.setPullLoadEnable(true,true);
            listView.setPullRefreshEnable(false);
            listView.setDividerHeight(0);
            listView.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    // refreshState is -1 before the first reply and after each refresh request, so
                    // a pull in that window is ignored rather than starting a second request.
                    if(-1!=refreshState) {
                        // Restores load-more and resets the footer, since an earlier empty page
                        // may have disabled load-more or marked the footer as having no more data.
                        listView.setPullLoadEnable(true,true);
                        XListViewFooter footer = listView.getmFooterView();
                        if (footer != null) {
                            footer.setState(XListViewFooter.STATE_NORMAL);
                        }
                        page = 1;
                        loadData(requestType, page);
                        // Set after loadData is called, marking the refresh as outstanding until
                        // onSuccess or showError changes the state.
                        refreshState = -1;
                    }
                }

                @Override
                public void onLoadMore() {
                    // Page moves forward before the request; showError moves it back if the
                    // request fails.
                    page++;
                    loadData(requestType, page);
                }
            });
            adapter = new CostRecordAdapter(mActivity, records, requestType);
            listView.setAdapter(adapter);
            // The loading view stays visible until the first reply hides it.
            loadingView.setVisibility(View.VISIBLE);
            loadData(requestType, page);
        }

    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_dialog_record_conten_layout"), null);
        initView(contentView);
        return contentView;
    }

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter<>(mActivity, this);
    }

    @Override
    protected WindowParams initWindowParam() {
        return null;
    }
}
