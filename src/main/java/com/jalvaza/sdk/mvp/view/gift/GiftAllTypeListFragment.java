/*
 * Shows every gift as a paged list inside a dialog view, first from a cached copy and then from
 * the server. initViews wires the XListView, renders the cached JSON and requests page 1. loadPage
 * sends resource_id, page and uid, and its callback hands rows to onGiftsLoaded or errors to
 * onLoadFailed. Those paths share the fields page, loadState and gifts, and each change to gifts
 * is followed by notifyDataSetChanged because the adapter was given the same list. onCreate
 * registers with EventBus and onDestroy unregisters, so gift updates posted after a claim mark the
 * matching row while the fragment lives.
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
import com.jalvaza.sdk.bean.gift.GiftItemData;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.controller.RequestManager;
import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.enums.GiftState;
import com.jalvaza.sdk.thirdcore.login.auth.callback.AuthCallback;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;
import com.jalvaza.sdk.widget.xlist.XListView;
import com.jalvaza.sdk.widget.xlist.XListViewFooter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import okhttp3.Call;
import okhttp3.Response;

import java.util.ArrayList;
import java.util.List;

public class GiftAllTypeListFragment extends BaseDialogNewView<BasePresenter> {

    private XListView listView;
    private GiftListAdapter adapter;
    /**
     * One-based page of the last request: load-more raises it, refresh resets it to 1, and a
     * failed later page lowers it again so the next load-more asks for the same page.
     */
    private int page = 1;
    AuthCallback giftListHost;

    private View loadingView;
    /**
     * Backing list handed to the adapter; it is only cleared and appended in place, never
     * reassigned.
     */
    private List<GiftItemData> gifts = new ArrayList<>();
    private int loadState = -1; // -1:正在加载   1: 加载成功    2:加载失败

    public static GiftAllTypeListFragment newInstance() {
        return new GiftAllTypeListFragment();
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View contentView) {
        return null;
    }

    private void initViews(View contentView) {
        listView = findView(contentView, "rv_gift_allList");
        loadingView = findView(contentView, "include_loading_dataRoot");

        listView.setPullLoadEnable(true, true);
        // Pull-to-refresh starts off and is switched on only when a load finishes, in success or
        // in failure.
        listView.setPullRefreshEnable(false);
        listView.setDividerHeight(0);

        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                //如果不在加载状态，就能刷新
                if (-1 != loadState) {
                    // A page that reported no more data turned load-more off, so a refresh turns
                    // it back on and resets the footer before reloading.
                    listView.setPullLoadEnable(true, true);
                    XListViewFooter footer = listView.getmFooterView();
                    if (footer != null) {
                        footer.setState(XListViewFooter.STATE_NORMAL);
                    }
                    // Page 1 makes onGiftsLoaded replace the rows instead of appending to them.
                    page = 1;
                    loadPage(page);
                    loadState = -1;
                }
            }

            @Override
            public void onLoadMore() {
                //需要分页
                page++;
                loadPage(page);
            }
        });

        /**
         * 设置单击事件
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row indexes are one less than the list position, so tapping position 3 opens
                // gifts.get(2); position 0 and positions past the last gift are ignored.
                if (position-1 < 0 || position-1 > gifts.size() - 1) return;

                GiftDetailDialog dialog = GiftDetailDialog.newInstance(gifts.get(position-1));
                clickOpen(dialog);
            }
        });

        adapter = new GiftListAdapter(mActivity,gifts);
        //加载自定义的适配器
        listView.setAdapter(adapter);

        //先显示缓存的礼包列表
        List<GiftItemData> list = JSON.parseArray(PreferenceUtils.getStringOrEmpty(mActivity, "key_gift_alltype_content"), GiftItemData.class);
        if(list != null && list.size() > 0) {
            onGiftsLoaded(list);
        }

        //加载的内容
        loadPage(page);
    }

    // 礼包领取后通过EventBus收到的更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftUpdate(GiftItemData dataTemp) {
        // Rows are matched by id; each match takes the posted user code and the received status,
        // whatever status the posted item carries. The list is redrawn even when nothing matched
        // or the event is null.
        if (adapter != null && gifts != null) {
            for (GiftItemData data : gifts) {
                if (dataTemp != null && dataTemp.getId().equals(data.getId())) {
                    data.setUser_code(dataTemp.getUser_code());
                    data.setCard_status(GiftState.STATUS_RECEIVED.getCode());
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps onGiftUpdate from being called for
        // a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void onLoadFailed(String message) {
        // On a failed first page the rows, including cached ones, are dropped so the list shows
        // empty rather than stale data; a failed later page is asked for again by the next load.
        if (page == 1) {
            gifts.clear();
            adapter.notifyDataSetChanged();
        } else {
            page--;
        }

        // State 2 with refresh switched on lets the user pull to retry.
        loadState = 2;
        listView.setPullRefreshEnable(true);
        loadingView.setVisibility(View.GONE);
        if (listView != null) {
            listView.stopLoadMore();
            listView.stopRefresh();
        }

        ToastUtils.showToast(mActivity, message);

        // With no rows left, the list turns transparent and load-more is switched off, leaving an
        // empty view instead of a footer.
        if (gifts.size() == 0) {
            listView.setBackgroundResource(ResourceUtils.getColorRes(mActivity, "lewan_transparent"));
            listView.setPullLoadEnable(false,false);
        }
    }

    private void loadPage(int page) {
        // The request carries the resource id from the SDK init data, the page as a string and the
        // stored user uid.
        String resourceId = SdkInitManager.getInstance().getInitialInfo().getResource_id();
        String pageStr = String.valueOf(page);

        HttpParams params = new HttpParams();
        params.put("resource_id",resourceId);
        params.put("page",pageStr);
        params.put("uid",PreferenceUtils.getStringOrEmpty(getActivity(),"key_user_uid"));
        // The fragment tag is passed to RequestManager as the request tag.
        RequestManager.getInstance().get(getTag(), SdkConfig.getCardListUrl(), params,
                new StringCallback() {
            //http请求回调类，请求成功后回调完成方法：
            @Override
            public void onSuccess(String t, Call request, Response response) {
                if (!TextUtils.isEmpty(t)) {
                    CodeBean codeBean = JSON.parseObject(t, CodeBean.class);
                    //code等于0则代表成功
                    if (codeBean == null || codeBean.getCode() == 0) {
                        loadState = 1;
                        listView.setPullRefreshEnable(true);
                        loadingView.setVisibility(View.GONE);
                        listView.stopRefresh();//刷新成功后

                        if(codeBean != null) {
                            List<GiftItemData> list = JSON.parseArray(codeBean.getData(), GiftItemData.class);// json字符串转成LIST
                            if(list != null && list.size() > 0) {
                                onGiftsLoaded(list);

                                // The cache is overwritten with just this page's rows, so after
                                // page 2 loads, the next opening first shows page 2's rows.
                                String content = JSON.toJSONString(list);//将list转成Json字符串
                                PreferenceUtils.putString(mActivity, "key_gift_alltype_content", content);//缓存

                                if(codeBean.getIsContinue() == 0) {//没有更多数据
                                    // An isContinue of 0 ends paging: the footer shows no more
                                    // data and load-more is turned off.
                                    listView.noMoreData();
                                    listView.setPullLoadEnable(false,true);
                                }
                            } else {// 没有获取到数据
                                //如果列表中没有数据
                                if (gifts.size() ==0 ) {
                                    listView.setBackgroundResource(ResourceUtils.getColorRes(mActivity, "lewan_transparent"));
                                    listView.noMoreData();// 提示无更多数据
                                    listView.setPullLoadEnable(false,false);
                                } else {
                                    listView.noMoreData();
                                    listView.setPullLoadEnable(false,true);
                                }
                            }
                        } else {
                            // Reached only when the body parsed to null: the rows stay as they
                            // are, the list goes transparent and load-more stops.
                            listView.setBackgroundResource(ResourceUtils.getColorRes(mActivity, "lewan_transparent"));
                            listView.setPullLoadEnable(false,false);
                        }
                    } else {
                        // Any non-zero code goes to onLoadFailed with the server's message.
                        onLoadFailed(codeBean.getMessage());
                    }
                } else {
                    onLoadFailed("服务器返回信息异常");
                }
            }

            @Override
            public void onError(Call requset, Response response,Exception e) {
                super.onError(requset, response, e);
                // Request errors reach onLoadFailed with the exception message as the toast text.
                onLoadFailed(e.getMessage());
            }
        });
    }

    private void onGiftsLoaded(List<GiftItemData> list) {
        // Stops the load-more footer and restores the white background that the empty state
        // replaced. It then replaces the rows on page 1 or appends them on later pages, e.g. page
        // 1 with 10 rows followed by page 2 with 10 leaves 20.
        listView.stopLoadMore();

        listView.setBackgroundResource(ResourceUtils.getColorRes(mActivity, "lewan_white"));

        if (page == 1) {//加载第一页时清空数据
            gifts.clear();
        }
        gifts.addAll(list);
        adapter.notifyDataSetChanged();//刷新界面
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceId(mActivity,"layout","lewan_sdk_dialog_gift_type_list"), null);
        initViews(view);
        return view;
    }


    @Override
    public void fetchData() {

    }

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter<>(mActivity,this);
    }

    @Override
    protected WindowParams initWindowParam() {
        return null;
    }
}
