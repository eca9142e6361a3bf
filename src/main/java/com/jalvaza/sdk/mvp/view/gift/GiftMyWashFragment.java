/*
 * Shows a paged list of gift items fetched from the my-card endpoint, and fills the first screen
 * at once from a per-user cache kept in preferences. initViews wires the list, shows any cached
 * rows and requests page 1. loadWashPage sends each page request; its callback appends rows
 * through showItems on success and passes failures to showMessage. The page, items and loadState
 * fields are shared by these paths and by the pull listeners, so page must still hold the
 * requested number when a response arrives. A type-2 gift event from EventBus reloads from page 1,
 * which is why registration is paired across onCreate and onDestroy.
 */
package com.jalvaza.sdk.mvp.view.gift;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.adapter.gift.GiftListAdapter;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.gift.GiftItemData;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.controller.RequestManager;
import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.controller.UserInfoStore;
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

import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import okhttp3.Call;
import okhttp3.Response;

import java.util.ArrayList;
import java.util.List;

public class GiftMyWashFragment extends BaseDialogNewView<BasePresenter> {
    /**
     * Backing list handed to the adapter; it is changed in place and followed by
     * notifyDataSetChanged, so the adapter keeps seeing the same instance.
     */
    private List<GiftItemData> items = new ArrayList<>();
    private XListView listView;
    private GiftListAdapter adapter;
    private View loadingView;
    /**
     * 1-based number of the latest page request: raised by load-more, reset to 1 by refresh and
     * gift events, and lowered again by showMessage when a later page fails.
     */
    private int page = 1;

    Disposable washHelper;
    //1为加载成功,2为加载失败,-1为初始状态
    private int loadState = -1;

    public static GiftMyWashFragment newInstance() {
        return new GiftMyWashFragment();
    }

    /**
     * Runs on the main thread for each GiftItemData posted on the default EventBus and does
     * nothing until the adapter exists. getType must hold a decimal integer string because
     * Integer.valueOf parses it; only type 2 resets to page 1 and reloads, and other types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftUpdated(GiftItemData giftItemData) {
        if (giftItemData instanceof GiftItemData && items != null && adapter != null) {
            int type = Integer.valueOf(giftItemData.getType());
            if (type == 2) {
                page = 1;
                loadWashPage(page);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach this fragment only
        // between those two callbacks.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews(View main) {
        listView = findView(main, "rv_gift_allList");
        loadingView = findView(main, "include_loading_dataRoot");
        // Load-more starts enabled and pull-to-refresh disabled; both response paths turn refresh
        // on once a first answer, success or failure, arrives.
        listView.setPullLoadEnable(true, true);
        listView.setPullRefreshEnable(false);
        listView.setDividerHeight(0);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                //每次从头开始加载
                if (-1 != loadState) {
                    // Re-enables load-more and resets the footer, undoing a no-more-data state
                    // that an earlier last page may have left.
                    listView.setPullLoadEnable(true, true);
                    XListViewFooter footer = listView.getmFooterView();
                    if (footer != null) {
                        footer.setState(XListViewFooter.STATE_NORMAL);
                    }
                    page = 1;
                    loadWashPage(page);
                    // Set only after the request is sent; the response callback later sets 1 or 2,
                    // so until then further refresh pulls fall through the -1 check above.
                    loadState = -1;
                }
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request; showMessage rolls a failed page back, so
                // the next load-more asks for it again.
                page++;
                loadWashPage(page);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one from items, so position 1 opens items[0];
                // position 0 and any position past the last item map to no gift and the click is
                // ignored.
                int dataIndex = position - 1;
                if (dataIndex >= 0 && dataIndex < items.size()) {
                    GiftDetailDialog giftDetailDialog = GiftDetailDialog.newInstance(items.get(dataIndex));
                    clickOpen(giftDetailDialog);
                }
            }
        });
        adapter = new GiftListAdapter(mActivity, items);
        listView.setAdapter(adapter);
        // Cached rows are keyed by the stored uid plus "wash" and shown before the network request
        // so the list is not empty while page 1 loads; any page-1 response, success or failure,
        // clears them first.
        String uid = PreferenceUtils.getStringOrEmpty(mActivity, "key_user_uid");
        String cacheJson = PreferenceUtils.getStringOrEmpty(mActivity, uid + "wash");
        List<GiftItemData> cachedItems = JSON.parseArray(cacheJson, GiftItemData.class);
        if (cachedItems != null && cachedItems.size() > 0) {
            showItems(cachedItems);
        }
        loadWashPage(page);
    }

    private void showMessage(String message) {
        // Clears items only when page is 1, so a failed first load leaves no stale rows. A failed
        // later page keeps what is already shown and is asked for again by the next load-more.
        if (page == 1) {
            items.clear();
            adapter.notifyDataSetChanged();
        } else {
            page--;
        }
        loadState = 2;
        listView.setPullRefreshEnable(true);
        loadingView.setVisibility(View.GONE);
        if (listView != null) {
            listView.stopLoadMore();
            listView.stopRefresh();
        }
        // With no rows left, for example after a failed first page, load-more is switched off, so
        // the only retry is pull-to-refresh, which turns it back on.
        if (items.size() == 0) {
            listView.setBackgroundResource(ResourceUtils.getColorRes(mActivity, "lewan_transparent"));
            listView.setPullLoadEnable(false, false);
        }
        ToastUtils.showToast(mActivity, message);
    }

    /**
     * Sends one page request for the current user, identified by the short_uid of the first stored
     * UserInfo that matches the saved uid, together with the resource_id from the init data. If
     * the init data or a matching user is missing, nothing is sent and no callback runs, so
     * neither showItems nor showMessage is reached.
     */
    private void loadWashPage(final int pageNo) {
        final String pageNoString = pageNo + "";
        final List<UserInfo> userInfoList = UserInfoStore.getInstance().findUsers(PreferenceUtils.getStringOrEmpty(mActivity, "key_user_uid"));
        InitialInfo initialInfo = SdkInitManager.getInstance().getInitialInfo();
        if (initialInfo != null && userInfoList != null && userInfoList.size() > 0) {
            HttpParams params = new HttpParams();
            params.put("uid", userInfoList.get(0).getShort_uid(), new boolean[0]);
            params.put("type", "1", new boolean[0]);
            params.put("page", pageNoString, new boolean[0]);
            params.put("resource_id", initialInfo.getResource_id(), new boolean[0]);
            RequestManager.getInstance().get(getTag(), SdkConfig.getMyCardUrl(), params, new StringCallback() {
                @Override
                public void onSuccess(String responseInfo, Call httpRequest, Response httpResponse) {
                    if (!TextUtils.isEmpty(responseInfo)) {
                        CodeBean codeBean = JSON.parseObject(responseInfo, CodeBean.class);
                        // A null codeBean goes on to the later null check and its else branch.
                        if (codeBean == null || codeBean.getCode() == 0) {
                            // A page-1 response replaces the list, dropping cached rows and rows
                            // from before a refresh; later pages append through showItems.
                            if (pageNo == 1) {
                                items.clear();
                                adapter.notifyDataSetChanged();
                            }
                            // A value of 1 re-arms the guard in onRefresh.
                            loadState = 1;
                            listView.setPullRefreshEnable(true);
                            loadingView.setVisibility(View.GONE);
                            listView.stopRefresh();
                            if (codeBean != null) {
                                // The data field is itself JSON text parsed as a list. Only a
                                // non-empty page is shown and written to the cache, so the cache
                                // holds the latest non-empty page alone; for example, after page 2
                                // loads it holds page 2's rows only.
                                List<GiftItemData> giftItemDatas = JSON.parseArray(codeBean.getData(), GiftItemData.class);
                                if (giftItemDatas != null && giftItemDatas.size() > 0) {
                                    showItems(giftItemDatas);
                                    String json = JSON.toJSONString(giftItemDatas);
                                    String uid = PreferenceUtils.getStringOrEmpty(mActivity, "key_user_uid");
                                    PreferenceUtils.putString(mActivity, uid + "wash", json);
                                    // isContinue 0 marks the last page and stops load-more with
                                    // the no-more footer; any other value leaves load-more on for
                                    // the next page.
                                    if (codeBean.getIsContinue() == 0) {
                                        listView.noMoreData();
                                        listView.setPullLoadEnable(false, true);
                                    }
                                } else {
                                    // An empty page with nothing shown turns the list transparent
                                    // and disables load-more; an empty page after earlier rows is
                                    // treated as the end of the list.
                                    if (items.size() == 0) {
                                        listView.setBackgroundResource(ResourceUtils.getColorRes(mActivity, "lewan_transparent"));
                                        listView.setPullLoadEnable(false, false);
                                    } else {
                                        listView.noMoreData();
                                        listView.setPullLoadEnable(false, true);
                                    }
                                }
                            } else {
                                // Reached only when the body parsed to null; it is handled like an
                                // empty first page.
                                listView.setBackgroundResource(ResourceUtils.getColorRes(mActivity, "lewan_transparent"));
                                listView.setPullLoadEnable(false, false);
                            }
                        } else {
                            // A non-zero code shows the server's message; for a page after the
                            // first, showMessage also rolls the page counter back.
                            showMessage(codeBean.getMessage());
                        }
                    } else {
                        showMessage("服务器返回信息异常");
                    }
                }

                @Override
                public void onError(Call httpRequest, Response httpResponse, Exception e) {
                    super.onError(httpRequest, httpResponse, e);
                    // Network and callback failures show the exception message through the same
                    // failure path.
                    showMessage(e.getMessage());
                }
            });
        }
    }

    /**
     * Stops the load-more spinner, sets the white background used for a non-empty list and appends
     * the rows. It clears first only when the page field is 1, so cached rows and page-1 responses
     * replace the list while later pages extend it.
     */
    private void showItems(List<GiftItemData> giftItemDatas) {
        listView.stopLoadMore();
        listView.setBackgroundResource(ResourceUtils.getColorRes(mActivity, "lewan_white"));
        if (page == 1) {
            items.clear();
        }
        items.addAll(giftItemDatas);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected WindowParams initWindowParam() {
        return null;
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View mRootView) {
        return null;
    }

    @Override
    public void fetchData() {

    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is looked up by name at runtime; initViews runs before the view is returned,
        // so the list and the first request are set up inside createView.
        View main = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_dialog_gift_type_list"), null);
        initViews(main);
        return main;
    }

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter(mActivity, this);
    }
}
