/*
 * Builds the customer service dialog: a list whose header holds a row of service-type cards and
 * whose rows are QA entries. Service types render first from JSON cached in preferences, then are
 * replaced and re-cached when the config request succeeds. QA entries come from ServerQAManager
 * and switch between the tip plus footer and an empty view. A card's button asks for confirmation
 * in a BaseWarnDialog before opening a chat link for that card's number. QaListAdapter hands
 * picked links back through onResult, which opens chat links directly and others in a WebDialog.
 */
package com.jalvaza.sdk.mvp.view.service;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.adapter.QaListAdapter;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.ServerQABean;
import com.jalvaza.sdk.bean.service.ServiceTypeBean;
import com.jalvaza.sdk.bean.service.ServiceTypeMainBean;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.controller.RequestManager;
import com.jalvaza.sdk.controller.ServerQAManager;
import com.jalvaza.sdk.callback.ListResultCallback;
import com.jalvaza.sdk.callback.StringCallback;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.image.ImageLoader;
import com.jalvaza.sdk.image.ImageOptions;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseWarnDialog;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.mvp.view.enums.WebLayout;
import com.jalvaza.sdk.mvp.view.web.WebDialog;
import com.jalvaza.sdk.util.DeviceUtils;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import okhttp3.Call;
import okhttp3.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服中心系列Dialog
 */
public class ServiceDialog extends BaseDialogNewView implements StringCallback {
    public static ServiceDialog newInstance() {
        return new ServiceDialog();
    }

    private LinearLayout serviceGrid;
    /**
     * Shared by showServiceTypes, which clears and refills it, and ServiceTypeAdapter, which reads
     * it by position; it starts empty and is never reassigned.
     */
    private List<ServiceTypeBean> typeList = new ArrayList<ServiceTypeBean>();
    private TextView qaTips;
    /**
     * Must stay the same instance QaListAdapter was given, because the QA callback fills it in
     * place and then notifies the adapter.
     */
    private List<ServerQABean> qaList;
    private QaListAdapter qaAdapter;
    private ListView listView;
    private View footerView;
    private View headView;
    private LinearLayout contentLayout;
    private TextView onlineTip;
    /**
     * Shown only when the QA request returns no entries; hidden as soon as a non-empty result
     * arrives.
     */
    private View emptyView;

    private void initViews(View layout) {
        emptyView = findView(layout, "ll_foot");
        // Footer and header are inflated without a parent, because the ListView adopts them as its
        // header and footer views.
        footerView = LayoutInflater.from(getActivity()).inflate(ResourceUtils.getLayoutRes(getActivity(), "lewan_sdk_service_foot_view"), null);
        headView = LayoutInflater.from(getActivity()).inflate(ResourceUtils.getLayoutRes(getActivity(), "lewan_sdk_service_head_view"), null);
        qaList = new ArrayList<ServerQABean>();
        qaAdapter = new QaListAdapter(qaList, getActivity(), this);
        qaTips = (TextView) headView.findViewById(ResourceUtils.getIdRes(mActivity, "tv_game_qa_tips"));
        listView = (ListView) layout.findViewById(ResourceUtils.getIdRes(mActivity, "lv_list"));
        // The header is added before setAdapter; older platform versions reject addHeaderView once
        // an adapter is set.
        listView.addHeaderView(headView);
        listView.setAdapter(qaAdapter);

        serviceGrid = (LinearLayout) headView.findViewById(ResourceUtils.getIdRes(mActivity, "sdk_service_gridview"));

        onlineTip = (TextView) headView.findViewById(ResourceUtils.getIdRes(mActivity, "sdk_service_online"));

        // Show the cached service types first, then refresh them from the server
        String json = PreferenceUtils.getStringOrEmpty(mActivity, "key_service_content");
        // When this parse yields null, nothing is rendered from the cache and the card row stays
        // empty until the request answers.
        ServiceTypeMainBean mainBean = JSON.parseObject(json, ServiceTypeMainBean.class);
        if (mainBean != null) {
            showServiceTypes(mainBean);
        }
        // Success needs a non-blank body whose CodeBean envelope has code 0; its data field holds
        // the ServiceTypeMainBean JSON. Any other code toasts the server's message, and a blank
        // body toasts a generic error.
        RequestManager.getInstance().get(getTag(), SdkConfig.getRebateConfigUrl(), null, new com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback() {

            @Override
            public void onSuccess(String jsonString, Call request, Response response) {
                if (!TextUtils.isEmpty(jsonString)) {
                    CodeBean codeBean = JSON.parseObject(jsonString, CodeBean.class);
                    if (codeBean != null && codeBean.getCode() == 0) {
                        ServiceTypeMainBean mainBean = JSON.parseObject(codeBean.getData(), ServiceTypeMainBean.class);
                        if (mainBean != null) {
                            showServiceTypes(mainBean);
                        }

                        // Overwrites the cache key read above, so the next opening starts from
                        // this fresh result.
                        PreferenceUtils.putString(ServiceDialog.this.mActivity, "key_service_content", JSON.toJSONString(mainBean));
                    } else {
                        ToastUtils.showToast(mActivity, codeBean == null ? "服务器返回信息异常" : codeBean.getMessage());
                    }
                } else {
                    ToastUtils.showToast(mActivity, "服务器返回信息异常");
                }
            }

            @Override
            public void onError(Call request, Response httpResponse, Exception ex) {
                super.onError(request, httpResponse, ex);
                // Network failures surface only as a toast of the exception message; cards drawn
                // from the cache stay on screen.
                ToastUtils.showToast(mActivity, ex.getMessage());
            }
        });

        ServerQAManager.getInstance().requestServerQA(new ListResultCallback<ServerQABean>() {
            @Override
            public void onSuccess(List<ServerQABean> result) {
                // Appends rather than replaces, so the list grows by each result delivered.
                ServiceDialog.this.qaList.addAll(result);
                qaAdapter.notifyDataSetChanged();
                if (qaList.size() > 0) {
                    qaTips.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // The footer is attached only when there are entries; for an empty result the
                    // empty view takes its place.
                    listView.addFooterView(footerView);

                } else {
                    qaTips.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
            }
        });

    }

    /**
     * Rebuilds the card row from scratch: the list is cleared and refilled, old child views are
     * removed, and one card is added per type. A bean with a null list leaves the previous cards
     * and tip untouched.
     */
    private void showServiceTypes(ServiceTypeMainBean mainBean) {

        if (mainBean.getList() != null) {
            typeList.clear();
            typeList.addAll(mainBean.getList());
            serviceGrid.removeAllViews();

            int itemWidth = 0;
            // Each card gets half the display width in portrait, otherwise half the display
            // height. For example, a 1080-pixel portrait width gives 540-pixel cards, two across
            // the screen.
            int orientation = mActivity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                itemWidth = DeviceUtils.getDisplayWidth(mActivity) / 2;

            } else {
                itemWidth = DeviceUtils.getDisplayHeight(mActivity) / 2;

            }
            LinearLayout.LayoutParams lp;
            for (ServiceTypeBean typeBean : typeList) {
                lp = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);

                serviceGrid.addView(createTypeItem(typeBean), lp);

            }
            onlineTip.setText(mainBean.getOnline_tip());
            // Tip text and white background are applied after the cards, so the row stays unstyled
            // until the first successful render.
            serviceGrid.setBackgroundColor(getColorResWithId("lewan_white"));

        }


    }

    /**
     * Builds one card; its height comes from a dimension resource chosen by orientation, and its
     * button leads to the chat link.
     */
    private View createTypeItem(final ServiceTypeBean typeBean) {
        View item = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutRes(mActivity, "lewan_sdk_service_item_type"), null);


        ImageView typeImg = (ImageView) findView(item, "sdk_service_item_img");
        TextView typeTitle = (TextView) findView(item, "sdk_service_item_title");
        TextView typeJumpQQ = (TextView) findView(item, "sdk_service_item_jumpQQ");
        View typeBnt = findView(item, "sdk_service_item_bnt");
        View itemRoot = findView(item, "sdk_service_itemRoot");

        int orientation = mActivity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getDimenResWithId("lewan_dp_160"));
            itemRoot.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getDimenResWithId("lewan_dp_190"));
            itemRoot.setLayoutParams(layoutParams);
        }


        ImageLoader.displayImageByType(mActivity, typeImg, typeBean.getIcon(), ImageOptions.TYPE_ICON);
        typeTitle.setText(typeBean.getTitle());
        typeJumpQQ.setText(typeBean.getJump_qq());
        typeBnt.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Confirmation comes first; the chat intent is fired only from onConfirm.
                BaseWarnDialog dialog = BaseWarnDialog.newInstance(getStringResWithId("lewan_jump_qq_warn_content"), getStringResWithId("lewan_Ensure"));
                dialog.setListener(new BaseWarnDialog.WarnDialogListener() {
                    @Override
                    public void onConfirm() {
                        try {
                            // The card's number is appended to the chat scheme. If no app handles
                            // the URI, startActivity throws, and the toast replaces the crash.
                            String qq = "mqqwpa://im/chat?chat_type=wpa&uin=" + typeBean.getJump_qq();
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qq)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToastMessage(mActivity, "请安装手机QQ");
                        }
                    }

                    @Override
                    public void onCancel() {


                    }
                });
                // Shown through the activity's platform FragmentManager, under a fixed tag.
                dialog.show(mActivity.getFragmentManager(), "BaseWarnDialog");


            }
        });

        return item;
    }


    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, then initViews wires the views and starts both requests every
        // time the view is created.
        View layout = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_service_layout"), null);
        initViews(layout);
        return layout;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected WindowParams initWindowParam() {
        // Default window params, plus closing when the user touches outside the dialog.
        return new WindowParams(mActivity).setCanceledOnTouchOutside(true);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        // Styles the title bar with a transparent background and white title and close text. The
        // close text dismisses every dialog on DialogStack, not just this one. The method still
        // returns null.
        TitleBarLayout tbl_title = (TitleBarLayout) findView(view, "tbl_account_layout");
        tbl_title.setTitleLayoutBackground(getColorResWithId("lewan_transparent"));
        tbl_title.setTitle(getStringResWithId("lewan_main_activity_sdk_service"));
        tbl_title.setTitleColor(getColorResWithId("lewan_white"));
        tbl_title.setIsLeftBackView(false);
        tbl_title.setLeftImage(0);
        tbl_title.setRightImage(0);
        tbl_title.setBottomLineStyle(false, 0, 0);
        tbl_title.setRightImage(0);
        tbl_title.setRightText(getStringResWithId("lewan_main_activity_sdk_close"), getColorResWithId("lewan_white"));
        tbl_title.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().dismissAll();
            }
        });
        return null;
    }

    /**
     * Opens a link picked from the QA list: QQ chat links directly, others in a web dialog.
     */
    @Override
    public void onResult(String result) {
        // Null or empty results are ignored.
        if (!TextUtils.isEmpty(result)) {
            // The check uses contains, so a chat scheme anywhere in the string takes this branch.
            if (result.contains("mqqwpa://im/chat?chat_type=wpa&uin=")) {
                int startIndex = 7;
                int endIndex = result.length();
                String qq = result.substring(startIndex, endIndex);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qq));
                // As on the service cards, a phone without QQ is asked to install it.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.showToastMessage(mActivity, "请安装手机QQ");
                }
            } else {
                // Any other non-empty result is treated as a page address and opened through the
                // base class's clickOpen in a WebDialog with the strategy layout.
                clickOpen(WebDialog.newInstanceWithLayout(getStringResWithId("lewan_main_activity_sdk_gong_detail"), result, WebLayout.LAYOUT_NAME_STRATEGY.getLayoutName()));

            }

        }
    }

    @Override
    public void fetchData() {

    }


    /**
     * Caches a card's five views on the recycled row, so each inflated view is searched only once.
     */
    class ViewHolder {
        ImageView icon;
        TextView title;
        TextView jumpQq;
        View button;
        View root;
    }

    /**
     * Card adapter over typeList, where the position serves as both the item and the id.
     */
    private class ServiceTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return typeList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A new view is inflated only when none is recycled, and the holder rides on its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_service_item_type"), parent, false);
                holder.icon = (ImageView) findView(convertView, "sdk_service_item_img");
                holder.title = (TextView) findView(convertView, "sdk_service_item_title");
                holder.jumpQq = (TextView) findView(convertView, "sdk_service_item_jumpQQ");
                holder.button = findView(convertView, "sdk_service_item_bnt");
                holder.root = findView(convertView, "sdk_service_itemRoot");
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Portrait and landscape get the same heights as in createTypeItem.
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getDimenResWithId("lewan_dp_160"));
                holder.root.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getDimenResWithId("lewan_dp_190"));
                holder.root.setLayoutParams(layoutParams);

            }
            // Position must be below getCount, which is typeList's size.
            final ServiceTypeBean typeBean = typeList.get(position);

            ImageLoader.displayImageByType(mActivity, holder.icon, typeBean.getIcon(), ImageOptions.TYPE_ICON);
            holder.title.setText(typeBean.getTitle());
            holder.jumpQq.setText(typeBean.getJump_qq());
            // The listener is set again on each bind, so a recycled button opens the number of the
            // card now in that row, captured through the final typeBean.
            holder.button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    BaseWarnDialog dialog = BaseWarnDialog.newInstance(getStringResWithId("lewan_jump_qq_warn_content"), getStringResWithId("lewan_Ensure"));
                    dialog.setListener(new BaseWarnDialog.WarnDialogListener() {
                        @Override
                        public void onConfirm() {
                            try {
                                String qq = "mqqwpa://im/chat?chat_type=wpa&uin=" + typeBean.getJump_qq();
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qq)));
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showToastMessage(mActivity, "请安装手机QQ");

                            }


                        }

                        @Override
                        public void onCancel() {


                        }
                    });
                    // Same confirm-then-chat flow as in createTypeItem.
                    dialog.show(mActivity.getFragmentManager(), "BaseWarnDialog");


                }
            });

            return convertView;
        }
    }
}
