/*
 * Lists the gifts the current user has received, loading them page by page from the server into an
 * XListView and caching the latest page per user in preferences. initViews wires pull-to-refresh,
 * load-more and item clicks, shows any cached list, then requests page 1. loadPage sends the
 * request, and its callback passes the results to showGifts or to onLoadError. showGifts replaces
 * or appends rows according to the shared page counter, while onLoadError resets or rolls back
 * that counter. A bus event of type 1 restarts loading from page 1; registration lasts from
 * onCreate to onDestroy.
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

/**
 * 我领取的礼包列表
 */
public class GiftMyGetFragment extends BaseDialogNewView<BasePresenter> {
    Disposable callback;
    private List<GiftItemData> gifts = new ArrayList<>();
    private XListView listView;
    private GiftListAdapter adapter;
    /**
     * Page number of the request in flight or last made, starting at 1. showGifts and onLoadError
     * both read it, so it must match the page whose response is being handled.
     */
    private int page = 1;
    private View      loadingView;
    /**
     * onRefresh ignores pulls while this is -1, so a refresh cannot start until the previous
     * refresh has succeeded or failed.
     */
    private int loadState = -1;//-1:未加载   1：加载成功   2：加载失败


    public static GiftMyGetFragment newInstance() {
        return new GiftMyGetFragment();
    }

    /**
     * Runs on the main thread for each posted GiftItemData. Only a type that parses to 1 triggers
     * a reload from page 1, and only once the list and adapter exist. A type that is not numeric
     * makes Integer.valueOf throw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftItem(GiftItemData giftItemData) {
        if (giftItemData instanceof GiftItemData) {
            if ((gifts != null) && (adapter != null) && (Integer.valueOf(giftItemData.getType()) == 1)) {
                page = 1;
                loadPage(page);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so the bus stops delivering events once
        // the fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews(View contentView) {
        listView = findView(contentView, "rv_gift_allList");
        loadingView = findView(contentView, "include_loading_dataRoot");
        // Load-more starts enabled and pull-refresh starts disabled; refresh is turned on only
        // after the first response or error.
        listView.setPullLoadEnable(true, true);
        listView.setPullRefreshEnable(false);
        listView.setDividerHeight(0);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Refresh is skipped while a refresh is pending (-1). It re-enables load-more,
                // resets the footer and sets page to 1. It then marks the state pending again
                // until the callback sets it to 1 or onLoadError sets it to 2.
                if (-1 != loadState) {
                    listView.setPullLoadEnable(true, true);
                    XListViewFooter footer = listView.getmFooterView();
                    if (footer != null) {
                        footer.setState(XListViewFooter.STATE_NORMAL);
                    }

                    page = 1;
                    loadPage(page);
                    loadState = -1;
                }
            }

            @Override
            public void onLoadMore() {
                // The page is incremented before the request; onLoadError rolls a failed page
                // back, so the next load-more asks for it again.
                page++;
                loadPage(page);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is shifted down by one, so position 0 maps to no gift. For
                // example, position 3 opens gifts.get(2), and positions outside 1..size are
                // ignored.
                if (((position - 1) >= 0) && ((position - 1) < gifts.size())) {
                    GiftDetailDialog giftDetailDialog = GiftDetailDialog.newInstance(gifts.get(position - 1));
                    clickOpen(giftDetailDialog);
                }
            }
        });
        adapter=new GiftListAdapter(mActivity,gifts);
        listView.setAdapter(adapter);

        // The cache key is the stored user id followed by "get", so each user gets a separate
        // cached list.
        String userID = PreferenceUtils.getStringOrEmpty(mActivity, "key_user_uid");
        String cacheGift = PreferenceUtils.getStringOrEmpty(mActivity, userID + "get");
        List<GiftItemData> cacheGifts = JSON.parseArray(cacheGift, GiftItemData.class);
        // Cached gifts are shown at once while page 1 loads. Because page is 1, showGifts replaces
        // the list rather than appending, and the network result later replaces them again.
        if (cacheGifts != null && cacheGifts.size() > 0) {
            showGifts(cacheGifts);
        }
        loadPage(page);
    }

    /**
     * On page 1 the list is cleared so stale items are not shown. On later pages the counter steps
     * back: a failed page 3 leaves page at 2, so the next load-more asks for 3 again.
     */
    private void onLoadError(String message) {
        if (page == 1) {
            gifts.clear();
            adapter.notifyDataSetChanged();
        } else {
            page--;
        }
        loadState = 2;
        listView.setPullRefreshEnable(true);
        loadingView.setVisibility(View.GONE);
        listView.stopLoadMore();
        listView.stopRefresh();
        // With no gifts to show, the list gets the transparent background and load-more is
        // disabled.
        if (gifts.size() == 0) {
            listView.setBackgroundResource(ResourceUtils.getColorRes(mActivity, "lewan_transparent"));
            listView.setPullLoadEnable(false, false);
        }
        ToastUtils.showToast(mActivity, message);
    }

    private void loadPage(int pageNo) {
        // The string copy is what is sent as the "page" parameter.
        final String pageString = String.valueOf(pageNo);
        // No request is made when the init info or a stored user for the saved uid is missing. In
        // that case no callback runs, so loadState and the loading view stay as they were.
        List<UserInfo> userInfos = UserInfoStore.getInstance().findUsers(PreferenceUtils.getStringOrEmpty(mActivity, "key_user_uid"));
        final InitialInfo initialInfo = SdkInitManager.getInstance().getInitialInfo();

        if ((initialInfo != null) && (userInfos != null) && (userInfos.size() > 0)) {
            HttpParams params = new HttpParams();
            // Only the short uid of the first matching user is sent, and type is fixed at "0".
            params.put("uid", userInfos.get(0).getShort_uid());
            params.put("type", "0");
            params.put("page", pageString);
            params.put("resource_id", initialInfo.getResource_id());

            RequestManager.getInstance().get(getTag(), SdkConfig.getMyCardUrl(), params, new StringCallback() {

                @Override
                public void onSuccess(String body, Call request, Response response) {
                    // An empty body is handled as an error with a fixed message, which clears the
                    // list or rolls back the page as usual.
                    if (TextUtils.isEmpty(body)) {
                        onLoadError("\u670d\u52a1\u5668\u8fd4\u56de\u4fe1\u606f\u5f02\u5e38");
                        return;
                    }

                    CodeBean codeBean = JSON.parseObject(body, CodeBean.class);
                    // A null parse result goes on to the null check below and its else branch.
                    if (codeBean == null || codeBean.getCode() == 0) {
                        loadState = 1;
                        listView.setPullRefreshEnable(true);
                        loadingView.setVisibility(View.GONE);
                        listView.stopRefresh();
                        if (codeBean != null) {
                            // The data field is parsed as a JSON array of gifts; a null or empty
                            // result falls into the else branch.
                            List<GiftItemData> list = JSON.parseArray(codeBean.getData(), GiftItemData.class);
                            if ((list != null) && (list.size() > 0)) {
                                showGifts(list);
                                // Only this page is written to the cache, overwriting any earlier
                                // page, so after a load-more the cache holds just the newest page.
                                String giftJson = JSON.toJSONString(list);
                                String userID = PreferenceUtils.getStringOrEmpty(mActivity, "key_user_uid");
                                PreferenceUtils.putString(mActivity, userID + "get", giftJson);
                                // An isContinue of 0 means the server has no further pages, so the
                                // footer shows the end and load-more stops.
                                if (codeBean.getIsContinue() == 0) {
                                    listView.noMoreData();
                                    listView.setPullLoadEnable(false, true);

                                }
                            }
                            else {
                                // An empty response with no gifts loaded at all shows the empty
                                // background; an empty later page instead marks the end of the
                                // list.
                                if (gifts.size() == 0) {
                                    listView.setBackgroundResource(ResourceUtils.getColorRes(mActivity, "lewan_transparent"));
                                    listView.setPullLoadEnable(false, false);
                                }
                                else {
                                    listView.noMoreData();
                                    listView.setPullLoadEnable(false, true);
                                }
                            }
                        }
                        else {
                            listView.setBackgroundResource(ResourceUtils.getColorRes(mActivity, "lewan_transparent"));
                            listView.setPullLoadEnable(false, false);
                        }
                    }
                    else {
                        // Any nonzero code counts as an error, and the server's message is what
                        // the toast shows.
                        onLoadError(codeBean.getMessage());
                    }
                }

                @Override
                public void onError(Call request, Response response, Exception exception) {
                    super.onError(request, response, exception);
                    // Transport failures take the same rollback path, with the exception text as
                    // the toast message.
                    onLoadError(exception.getMessage());
                }
            });
        }
    }

    /**
     * Stops the load-more spinner and restores the white background. Page 1 replaces the current
     * list while later pages append; for example, ten gifts followed by a page of five gives
     * fifteen rows.
     */
    private void showGifts(List<GiftItemData> list) {
        listView.stopLoadMore();
        listView.setBackgroundResource(ResourceUtils.getColorRes(mActivity, "lewan_white"));
        if (page == 1) {
            gifts.clear();
        }
        gifts.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void fetchData() {}

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_dialog_gift_type_list"), null);
        initViews(view);
        return view;
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View contentView) {
        return null;
    }

    @Override
    protected WindowParams initWindowParam() {
        return null;
    }

    @Override
    public BasePresenter createPresenter() {
        // A plain presenter; this view makes its own requests through RequestManager.
        return new BasePresenter<>(mActivity, this);
    }
}
