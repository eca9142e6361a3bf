/*
 * Lists the articles of one class as a paged, pull-to-load list in a full-screen window, used for
 * both the activity list and the gong list. On creation it reads the class from the arguments,
 * shows the list last cached in preferences for that class, and then requests page 1 from the
 * article list URL. Each successful page either replaces (page 1) or extends the shared items
 * list, is written back to the cache, and may switch load-more off. Failures go through showError,
 * which rolls the page counter back. Tapping an item opens an activity detail dialog or a web
 * dialog, depending on the class.
 */
package com.jalvaza.sdk.mvp.view.strategy;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.adapter.StrategyListAdapter;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.strategy.StrategyItemBean;
import com.jalvaza.sdk.controller.RequestManager;
import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.enums.WebLayout;
import com.jalvaza.sdk.mvp.view.web.WebDialog;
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

public class StrategyListDialog extends BaseDialogNewView {
    /**
     * Backing list shared with the adapter; changes appear only after notifyDataSetChanged.
     */
    private List<StrategyItemBean> items = new ArrayList<StrategyItemBean>();
    private XListView listView;
    private StrategyListAdapter adapter;
    private View rootView, loadingView;
    /**
     * The page last requested, starting at 1. onLoadMore raises it before each request and
     * showError lowers it again when a later page fails.
     */
    private int page = 1;
    /**
     * Defaults to CLASS_ID_GONG and is replaced from the arguments in initViews. It is sent as the
     * "type" request parameter and chooses the cache key.
     */
    private int classId = CLASS_ID_GONG;
    public final static int CLASS_ID_GONG = 1;
    public final static int CLASS_ID_ACTION = 6;
    /**
     * Only onRefresh reads this, to ignore a refresh while loadState is LOADING.
     */
    private int loadState = -1;// -1,加载中；1，加载成功；2，加载失败

    public static StrategyListDialog newInstance(int classId){
        StrategyListDialog dialog=new StrategyListDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("class_id", classId);
        dialog.setArguments(bundle);
        return dialog;
    }
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_dialog_strategy_list"), null);
        initViews();
        return rootView;
    }

    private void initViews() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The class from the arguments decides both the cache key below and the request type.
            classId = arguments.getInt("class_id");
        }
        listView = (XListView) findView(rootView, "rv_strategy_list");
        loadingView = findView(rootView, "include_loading_dataRoot");

        setListeners();

        adapter = new StrategyListAdapter(mActivity, items);

        listView.setAdapter(adapter);

        // 取出缓存数据显示

        String strategyListJson = "";
        // Only CLASS_ID_GONG and CLASS_ID_ACTION have a cache key; any other class starts without
        // cached items.
        switch (classId) {
            case CLASS_ID_GONG:
                strategyListJson = PreferenceUtils.getStringOrEmpty(
                        mActivity, "key_strateg_list_gone");

                break;
            case CLASS_ID_ACTION:
                strategyListJson = PreferenceUtils.getStringOrEmpty(mActivity,
                        "key_strateg_list_action");
                break;

            default:
                break;
        }

        List<StrategyItemBean> list = JSON.parseArray(strategyListJson, StrategyItemBean.class);
        // Cached items are shown at once so the list is not blank while page 1 loads. Because page
        // is still 1, showItems clears items before adding, so each cached entry ends up in the
        // list once.
        if (list != null && list.size() > 0) {
            items.addAll(list);
            showItems(list);
        }

        // Page 1 is requested even when cached items are showing; a non-empty result replaces
        // them.
        requestPage(page);
    }


    private void setListeners() {

        // Load-more starts on and pull-to-refresh starts off; refresh is turned on only in the
        // response and error paths below.
        listView.setPullLoadEnable(true, true);
        listView.setPullRefreshEnable(false);
        listView.setDividerHeight(10);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A refresh is ignored while loadState is LOADING. That is also its starting
                // value, so no refresh runs until the first result sets LOADED or LOADERROR.
                if (LOADING != loadState) {
                    listView.setPullLoadEnable(true, true);
                    XListViewFooter mFooterView = listView.getmFooterView();
                    if (mFooterView!=null){
                        // The footer is reset from a possible no-more-data state before reloading
                        // from page 1.
                        mFooterView.setState(XListViewFooter.STATE_NORMAL);
                    }

                    page = 1;
                    requestPage(page);
                    // Marked LOADING so a second pull is ignored until this request answers.
                    loadState = LOADING;
                }

            }

            @Override
            public void onLoadMore() {
                // The page rises before the request, for example from 1 to 2; if page 2 fails,
                // showError puts it back to 1, so the next pull asks for page 2 again.
                page++;
                requestPage(page);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are one past the items index, so position 1 opens items[0]; position 0
                // and anything past the last item are ignored.
                int i = position - 1;
                if (i >= 0 && i < items.size()) {
                    StrategyItemBean itemBean = items.get(i);
                    // Items without a share URL do nothing when tapped, even activity items whose
                    // detail is fetched by id.
                    if (!TextUtils.isEmpty(itemBean.getShare_url())) {
                        // Activity items open ActionDeatilDialog by item id; all other items open
                        // the share URL in a WebDialog with the strategy web layout and the gong
                        // detail title.
                        if (classId == CLASS_ID_ACTION) {
                            // 活动
                            ActionDeatilDialog actionDetailDialog = ActionDeatilDialog.newInstance(itemBean.getId());
                            clickOpen(actionDetailDialog);
                        } else {
                            // 公告
                            WebDialog webDetailDialog = WebDialog.newInstanceWithLayout(getStringResWithId("lewan_main_activity_sdk_gong_detail"), itemBean.getShare_url(), WebLayout.LAYOUT_NAME_STRATEGY.getLayoutName());
                            clickOpen(webDetailDialog);
                        }
                    }
                }
            }
        });
    }

    private static final int LOADING = -1;
    private static final int LOADED = 1;
    private static final int LOADERROR = 2;

    /**
     * On page 1 the list is emptied so old cached items do not stay beside the error; on a later
     * page the counter steps back so the next load-more retries the failed page.
     */
    private void showError(String message) {
        if (page == 1) {
            items.clear();// 清空
            adapter.notifyDataSetChanged();
        } else {
            page--;// 下次加载更多时重新请求这一页
        }
        loadState = LOADERROR;
        // After an error, refresh is enabled so a pull can start again from page 1, and the
        // loading view and load-more footer are stopped.
        listView.setPullRefreshEnable(true);
        loadingView.setVisibility(View.GONE);
        listView.stopLoadMore();

        ToastUtils.showMessage(mActivity, message);
        // When nothing is left to show, the list background turns transparent and load-more is
        // switched off.
        if (items.size() == 0) {
            // 说明没有数据
            listView.setBackgroundResource(ResourceUtils.getColorRes(mActivity, "lewan_transparent"));
            listView.setPullLoadEnable(false, false);
        }

    }

    private void requestPage(final int pageIndex) {

        HttpParams params = new HttpParams();
        // The class, the resource id from the SDK init info and the page number are all sent as
        // strings.
        params.put("type", String.valueOf(classId));
        params.put("resource_id", SdkInitManager.getInstance().getInitialInfo().getResource_id());
        params.put("page", String.valueOf(pageIndex));

        RequestManager.getInstance().get(getTag(), SdkConfig.getArticleListUrl(), params, new StringCallback() {

            @Override
            public void onSuccess(String t, Call request, Response response) {
                // 处理返回数据
                if (!TextUtils.isEmpty(t)) {
                    CodeBean info = JSON.parseObject(t, CodeBean.class);
                    // Code 0 means success, and a null parse result is handled the same way with
                    // no data, so loading ends and load-more is switched off; any other code goes
                    // to showError with the server's message.
                    if (info == null || info.getCode() == 0) {
                        loadState = LOADED;
                        listView.setPullRefreshEnable(true);
                        loadingView.setVisibility(View.GONE);
                        listView.stopRefresh();
                        // 处理info
                        if (info == null) {
                            listView.setBackgroundResource(ResourceUtils.getColorRes(mActivity, "lewan_transparent"));
                            listView.setPullLoadEnable(false, false);

                        } else {
                            // The items arrive as a JSON array inside the data field.
                            List<StrategyItemBean> list = JSON.parseArray(info.getData(), StrategyItemBean.class);
                            if (list != null && list.size() > 0) {
                                // Each non-empty page is shown and then cached, and the cache
                                // keeps only this latest page, so the next start shows that page
                                // rather than page 1.
                                showItems(list);
                                // 缓存
                                String listJson = JSON.toJSONString(list);
                                switch (classId) {
                                    case CLASS_ID_GONG:
                                        PreferenceUtils.putString(mActivity,
                                                "key_strateg_list_gone", listJson);

                                        break;
                                    case CLASS_ID_ACTION:

                                        PreferenceUtils.putString(mActivity,
                                                "key_strateg_list_action", listJson);
                                        break;
                                    default:
                                        break;
                                }

                                // An isContinue of 0 means there are no further pages: the footer
                                // shows no more data and load-more is disabled.
                                if (0 == info.getIsContinue()) {
                                    listView.noMoreData();
                                    listView.setPullLoadEnable(false, true);
                                }
                            } else {
                                // An empty page with items already shown marks the end of the
                                // list; with nothing shown, the list turns transparent and
                                // load-more is removed.
                                if (items.size() == 0) {
                                    // 说明没有数据
                                    listView.setBackgroundResource(ResourceUtils.getColorRes(mActivity,
                                            "lewan_transparent"));
                                    listView.setPullLoadEnable(false, false);
                                } else {
                                   listView.noMoreData();
                                    listView.setPullLoadEnable(false, true);
                                }
                            }

                        }
                    } else {
                        showError(info.getMessage());
                    }
                } else {
                    // A blank body is reported with a fixed message through the same error path.
                    showError("服务器返回信息异常");
                }
            }

            @Override
            public void onError(Call request,
                          Response response, Exception e) {
                super.onError(request, response, e);
                // Request failures show the exception message and roll the page back in the same
                // way as a server error.
                showError(e.getMessage());
            }

        });

    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    public void fetchData() {

    }

    @Override
    protected WindowParams initWindowParam() {
        // Full-screen on a white background, the same colour showItems sets on the list when it
        // has items.
        return new WindowParams(mActivity).setFullscreen(true).setBackgroundRes(ResourceUtils.getColorRes(mActivity, "lewan_white"));
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View rootView) {
        return null;
    }

    /**
     * With page 1 it replaces the contents, otherwise it appends. It also stops the load-more
     * footer and restores the white background that the empty states set to transparent.
     */
    private void showItems(List<StrategyItemBean> items) {
        listView.stopLoadMore();
        listView.setBackgroundResource(ResourceUtils.getColorRes(mActivity, "lewan_white"));
        if (page == 1) {
            this.items.clear();
        }
        this.items.addAll(items);
        adapter.notifyDataSetChanged();

    }


}
