/*
 * Shows a paged list of servers for one class, passed as class_id, in an XListView that loads the
 * next page on pull, and caches the latest non-empty page for that class in preferences. initViews
 * shows any cached list, then loadServers fetches page 1. The list listeners fetch page 1 again or
 * the next page, and each response goes to appendServers on success or to showError on failure.
 * serverList is the same list the adapter reads, so changes to it are followed by
 * notifyDataSetChanged. pageNo and loadState are shared between the listeners and the callbacks:
 * loadState stays -1 while a request is pending, which blocks new pull gestures.
 */
package com.jalvaza.sdk.mvp.view.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.adapter.server.ServerListAdapter;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.home.ServerItemBean;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.controller.RequestManager;
import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;
import com.jalvaza.sdk.widget.xlist.XListView;
import com.jalvaza.sdk.widget.xlist.XListViewFooter;

import okhttp3.Call;
import okhttp3.Response;

import java.util.ArrayList;
import java.util.List;

public class ServerListDialog extends BaseDialogNewView {

    /**
     * The list instance handed to the adapter. It is changed in initViews, appendServers and
     * showError.
     */
    private List<ServerItemBean> serverList = new ArrayList<>();

    private ServerListAdapter adapter;

    private XListView listView;

    /**
     * 1-based number of the last page requested. showError steps it back by one when a later page
     * fails.
     */
    private int pageNo = 1;

    /**
     * Sent as the class parameter and used to pick the cache key. It stays 1 when no arguments are
     * set.
     */
    private int serverClass = 1;
    // -1 : 默认状态 1: 成功 2：加载失败
    private int loadState = -1;

    private View rootView;

    private View loadingView;



    /**
     * The class id travels in the arguments bundle, so it survives fragment re-creation.
     */
    public static ServerListDialog newInstance(int classId) {
        ServerListDialog dialog = new ServerListDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("class_id", classId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        rootView = layoutInflater.inflate(
                ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_dialog_strategy_list"), null);
        initViews();
        return rootView;
    }


    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected WindowParams initWindowParam() {
        return new WindowParams(mActivity).setFullscreen(true).setBackgroundRes(ResourceUtils.getColorRes(mActivity, "lewan_white"));
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        return null;
    }

    /**
     * Left empty; loading starts from initViews during createView.
     */
    @Override
    public void fetchData() {

    }

    /**
     * 初始化views
     */
    private void initViews() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // A bundle without class_id gives 0, which matches no cache key below.
            serverClass = bundle.getInt("class_id");
        }
        listView = (XListView) findView(rootView, "rv_strategy_list");
        loadingView = findView(rootView, "include_loading_dataRoot");
        setupListeners();
        // The adapter gets the same serverList instance, so later changes to it only need a
        // notify.
        adapter = new ServerListAdapter(mActivity, serverList);
        listView.setAdapter(adapter);

        String content = "";
        // Classes other than 1, 2 and 3 have no cache key, so content stays empty and nothing
        // cached is shown.
        switch (serverClass) {
            case 1:
                content = PreferenceUtils.getStringOrEmpty(mActivity, "key_openserver_list_class_one");
                break;
            case 2:
                content = PreferenceUtils.getStringOrEmpty(mActivity, "key_openserver_list_class_two");
                break;
            case 3:
                content = PreferenceUtils.getStringOrEmpty(mActivity, "key_openserver_list_class_three");
                break;
            default:
                break;
        }

        List<ServerItemBean> serverItemBeanList = JSON.parseArray(content, ServerItemBean.class);
        if (null != serverItemBeanList && serverItemBeanList.size() > 0) {
            serverList.addAll(serverItemBeanList);
            // pageNo is still 1, so appendServers clears serverList and adds the cached items.
            appendServers(serverItemBeanList);
        }

        // Page 1 is always fetched, even after cached data is shown. Pull gestures are ignored
        // until its callback sets loadState.
        loadServers(pageNo);
    }

    /**
     * 绑定监听器
     */
    private void setupListeners() {
        // Load-more is on from the start and pull-to-refresh is off. Refresh is turned on only
        // after the first response, whether it succeeds or fails.
        listView.setPullLoadEnable(true, true);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Ignored while a request is pending (loadState -1). A refresh turns load-more
                // back on and resets the footer, in case an earlier last page had marked it as
                // having no more data.
                if (-1 != loadState) {
                    listView.setPullLoadEnable(true, true);
                    XListViewFooter footer = listView.getmFooterView();
                    if (null != footer) {
                        footer.setState(XListViewFooter.STATE_NORMAL);
                    }
                    pageNo = 1;
                    loadServers(pageNo);
                    // Marks the request as pending; its callback later sets loadState to 1 or 2.
                    loadState = -1;
                }
            }

            @Override
            public void onLoadMore() {
                if (-1 != loadState) {
                    // For example, after page 2 has loaded this requests page 3. If that fails,
                    // showError moves pageNo back to 2, so the next pull asks for page 3 again.
                    pageNo = pageNo + 1;
                    loadServers(pageNo);
                    loadState = -1;
                }
            }
        });
    }


    private void showError(final String message) {
        // A failed first page drops any cached items, so an error leaves an empty list rather than
        // stale data; a failed later page is asked for again by the next load-more.
        if (pageNo == 1) {
            serverList.clear();
            adapter.notifyDataSetChanged();
        } else {
            pageNo = pageNo - 1;
        }
        // State 2 lets the listeners act again, and pull-to-refresh is turned on as the retry
        // path.
        loadState = 2;
        listView.setPullRefreshEnable(true);
        loadingView.setVisibility(View.GONE);
        listView.stopRefresh();
        listView.stopLoadMore();
        // With nothing to show, the list goes transparent and load-more is switched off, leaving
        // refresh as the only gesture.
        if (serverList.size() == 0) {
            listView.setBackgroundResource(ResourceUtils.getColorRes(mActivity, "lewan_transparent"));
            listView.setPullLoadEnable(false, false);
        }
        ToastUtils.showToast(getActivity(), message);
    }

    private void loadServers(final int pageIndex) {
        HttpParams requestParams = new HttpParams();
        requestParams.put("class", String.valueOf(serverClass));
        requestParams.put("type", "1");
        InitialInfo initialInfo = SdkInitManager.getInstance().getInitialInfo();
        requestParams.put("resource_id", initialInfo.getResource_id());
        // pageIndex is sent as given; pageNo was already moved by the caller.
        requestParams.put("page", String.valueOf(pageIndex));
        RequestManager.getInstance().get(getActivity(), SdkConfig.getNewServerUrl(), requestParams, new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                if (!TextUtils.isEmpty(body)) {
                    CodeBean codeBean = JSON.parseObject(body, CodeBean.class);
                    // A body that parses to no codeBean is treated as success with no data. Any
                    // non-zero code goes to showError with the server's message.
                    if (null == codeBean || codeBean.getCode() == 0) {

                        loadState = 1;
                        listView.setPullRefreshEnable(true);
                        loadingView.setVisibility(View.GONE);
                        // Only the refresh animation is stopped here; appendServers stops the
                        // load-more animation.
                        listView.stopRefresh();

                        // A body that parses to no codeBean ends in this else branch.
                        if (null != codeBean) {
                            List<ServerItemBean> serverItemBeanList = JSON.parseArray(codeBean.getData(), ServerItemBean.class);
                            if (null != serverItemBeanList && serverItemBeanList.size() > 0) {
                                appendServers(serverItemBeanList);
                                // The cache for a class is overwritten with this page alone. After
                                // page 2 loads, it holds only page-2 items, and the next time the
                                // dialog opens it shows those items by themselves.
                                String serverItemBeanStr = JSON.toJSONString(serverItemBeanList);
                                switch (serverClass) {
                                    case 1:
                                        PreferenceUtils.putString(mActivity, "key_openserver_list_class_one", serverItemBeanStr);
                                        break;
                                    case 2:
                                        PreferenceUtils.putString(mActivity, "key_openserver_list_class_two", serverItemBeanStr);
                                        break;
                                    case 3:
                                        PreferenceUtils.putString(mActivity, "key_openserver_list_class_three", serverItemBeanStr);
                                        break;
                                    default:
                                        break;
                                }
                                int isContinue = codeBean.getIsContinue();
                                // This check assumes a page size of 20. For example, a page of 12
                                // items, or a full page of 20 with isContinue 0, ends paging: the
                                // list shows no-more-data and load-more is disabled.
                                if (serverItemBeanList.isEmpty() || serverItemBeanList.size() < 20 || 0 == isContinue) {
                                    listView.noMoreData();
                                    listView.setPullLoadEnable(false,true);
                                }
                            } else {
                                //列表为空
                                if(serverList.size()==0){
                                    listView.setBackgroundResource(ResourceUtils.getColorRes(mActivity, "lewan_transparent"));
                                    listView.setPullLoadEnable(false, false);
                                }else{
                                    listView.noMoreData();
                                    listView.setPullLoadEnable(false,true);
                                }
                            }
                        } else {
                            listView.setBackgroundResource(ResourceUtils.getColorRes(mActivity, "lewan_transparent"));
                            listView.setPullLoadEnable(false, false);
                        }

                    } else {
                        // codeBean is non-null here, because the null case took the success branch
                        // above.
                        showError(codeBean.getMessage());
                    }
                } else {
                    showError("服务器返回信息异常");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception exception) {
                super.onError(call, response, exception);
                showError(exception.getMessage());
            }
        });
    }

    //添加并显示服务器列表
    private void appendServers(List<ServerItemBean> serverItemBeanList) {
        // Stops the load-more animation and restores the white background that an empty result may
        // have replaced. On page 1 it replaces the list; on later pages it extends it.
        listView.stopLoadMore();
        listView.setBackgroundResource(ResourceUtils.getColorRes(mActivity, "lewan_white"));
        if (pageNo == 1) {
            serverList.clear();
        }
        serverList.addAll(serverItemBeanList);
        adapter.notifyDataSetChanged();
    }

}
