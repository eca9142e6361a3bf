/*
 * Renders gift packs and lets the user act on them. bindView fills the icon, name and a type-based
 * frame; bindStatusInfo and bindButton then branch on the card status: claimable, one of two
 * received states, or STATUS_AMOY_NO. The action button's tag holds the user's code for received
 * gifts and the gift id otherwise, and its click handler reads that tag. The handler either copies
 * the code or sends the id with the stored user's token to the claim or Tao endpoint. On success
 * the returned GiftItemData is posted on EventBus, and failures reset the button through
 * showButtonError.
 */
package com.jalvaza.sdk.adapter.gift;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.adapter.BaseListAdapter;
import com.jalvaza.sdk.adapter.ViewHolder;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.gift.GiftItemData;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.controller.RequestManager;
import com.jalvaza.sdk.controller.UserInfoStore;
import com.jalvaza.sdk.image.ImageLoader;
import com.jalvaza.sdk.image.ImageOptions;
import com.jalvaza.sdk.mvp.view.enums.GiftState;
import com.jalvaza.sdk.mvp.view.enums.TagType;
import com.jalvaza.sdk.mvp.view.gift.GetGiftKeySuccessDialog;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import com.jalvaza.sdk.util.ClipboardUtil;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import okhttp3.Call;
import okhttp3.Response;

import java.util.List;

public class GiftListAdapter extends BaseListAdapter<GiftItemData> {

    public GiftListAdapter(Context context, List<GiftItemData> items) {
        super(context, items);
    }

    @Override
    public int getItemLayoutId() {
        return ResourceUtils.getLayoutRes(context, "lewan_sdk_item_gift_list");
    }

    @Override
    public void bindView(int i, ViewHolder holder) {
        //边框
        ImageView ivGiftBg = holder.findView(ResourceUtils.getIdRes(context, "iv_game_icon_border_item_gift_list"));
        //游戏图标
        ImageView ivGameIcon = holder.findView(ResourceUtils.getIdRes(context, "iv_game_icon_item_gift_list"));
        //礼包名称
        TextView tvGiftName = holder.findView(ResourceUtils.getIdRes(context, "tv_gift_name_item_gift_list"));
        //礼包描述
        TextView tvGiftContent = holder.findView(ResourceUtils.getIdRes(context, "tv_gift_content_item_gift_list"));
        //价值
        TextView tvGiftValue = holder.findView(ResourceUtils.getIdRes(context, "tv_gift_value_item_gift_list"));
        //文字描述领取码数量
        TextView tvGiftNum = holder.findView(ResourceUtils.getIdRes(context, "tv_gift_num_item_gift_list"));
        //礼包码数量
        ProgressBar pbGiftPercent = holder.findView(ResourceUtils.getIdRes(context, "pb_gift_num_item_gift_list"));
        //领取或淘礼包
        TextView tvFunction = holder.findView(ResourceUtils.getIdRes(context, "tv_function_item_gift_list"));

        GiftItemData item = items.get(i);
        tvGiftName.setText(item.getName());
        // The icon is loaded with the TYPE_ICON options.
        ImageLoader.displayImageByType(context, ivGameIcon, item.getIcon_url(), ImageOptions.TYPE_ICON);

        // The click handlers in bindButton read this tag: the user's code for the copy action, or
        // the gift id for a request. A value that is not a String reaches them as empty and shows
        // an error toast.
        if (item.getCard_status() == GiftState.STATUS_RECEIVED.getCode() || item.getCard_status() == GiftState.STATUS_RECEIVED_WASH.getCode()) {
            tvFunction.setTag(item.getUser_code());
        } else {
            tvFunction.setTag(item.getId());
        }

        // Both the button and the status text are bound on every pass, because a recycled view may
        // have shown an item with a different status.
        bindButton(tvFunction, item.getCard_status());
        bindStatusInfo(tvGiftValue, tvGiftContent, tvGiftNum, pbGiftPercent, item);

        // type is converted to an integer on each check. A value that matches neither tag code
        // hides the frame, so a recycled view does not keep a stale tag.
        if (Integer.valueOf((item.getType())) == TagType.TAG_TYPE_RIVILEGE.getCode()) {
            ivGiftBg.setVisibility(View.VISIBLE);
            ivGiftBg.setBackgroundResource(ResourceUtils.getDrawableRes(context, "jalvaza_lewan_sdk_gift_tag_rivilege"));
        } else if (Integer.valueOf((item.getType())) == TagType.TAG_TYPE_NAVICE.getCode()) {
            ivGiftBg.setVisibility(View.VISIBLE);
            ivGiftBg.setBackgroundResource(ResourceUtils.getDrawableRes(context, "jalvaza_lewan_sdk_gift_tag_navice"));
        } else {
            ivGiftBg.setVisibility(View.GONE);
        }
    }

    private void bindStatusInfo(TextView tvGiftValue, TextView tvGiftContent, TextView tvGiftNum, ProgressBar pbGiftPercent, GiftItemData item) {
        // An empty value hides the value view entirely rather than showing blank space.
        if (TextUtils.isEmpty(item.getValue())) {
            tvGiftValue.setVisibility(View.GONE);
        } else {
            tvGiftValue.setVisibility(View.VISIBLE);
            tvGiftValue.setText(item.getValue());
        }

        // Claimable gifts show the description, the progress bar and the share of codes left; for
        // example, 40 is shown as the formatted text followed by "40%".
        if (item.getCard_status() == GiftState.STATUS_RECEIVE.getCode()) {
            tvGiftContent.setText(Html.fromHtml(item.getDescription()));
            tvGiftContent.setTextColor(getColorByName("lewan_color_989898"));
            tvGiftNum.setTextColor(Color.WHITE);
            pbGiftPercent.setProgress(item.getReceive_code_percentage());
            tvGiftNum.setText(context.getString(ResourceUtils.getStringRes(context, "lewan_gift_received_num"), item.getReceive_code_percentage()) + "%");

            // Gravity and visibility are set in every branch, because recycled views move between
            // statuses.
            pbGiftPercent.setVisibility(View.VISIBLE);
            tvGiftNum.setGravity(Gravity.CENTER);
        } else if (item.getCard_status() == GiftState.STATUS_RECEIVED.getCode() || item.getCard_status() == GiftState.STATUS_RECEIVED_WASH.getCode()) {
            // Received gifts show the user's code in red. The count line shows the end time for
            // STATUS_RECEIVED and the start time, under a different label, for
            // STATUS_RECEIVED_WASH.
            tvGiftContent.setTextColor(Color.RED);
            tvGiftContent.setText(context.getString(ResourceUtils.getStringRes(context, "lewan_online_game_tv_gift_receive_code"), item.getUser_code()));

            pbGiftPercent.setVisibility(View.GONE);
            tvGiftNum.setTextColor(getColorByName("lewan_color_989898"));
            tvGiftNum.setText(item.getCard_status() == GiftState.STATUS_RECEIVED.getCode() ? "截止:" + item.getEnd_time() : "领取日期:" + item.getStart_time());
            tvGiftNum.setGravity(Gravity.LEFT);
        } else if (item.getCard_status() == GiftState.STATUS_AMOY_NO.getCode()) {
            // STATUS_AMOY_NO shows the description and the Tao count from a formatted string, and
            // no progress bar.
            tvGiftContent.setTextColor(getColorByName("lewan_color_989898"));
            tvGiftContent.setText(Html.fromHtml(item.getDescription()));
            pbGiftPercent.setVisibility(View.GONE);
            tvGiftNum.setTextColor(getColorByName("lewan_color_989898"));
            tvGiftNum.setText(context.getString(ResourceUtils.getStringRes(context, "lewan_gift_amoyed_num"), item.getTao_num()));
            tvGiftNum.setGravity(Gravity.LEFT);
        }
    }

    /**
     * 显示错误信息并重置按钮
     */
    private void showButtonError(TextView button, String msg){
        // Re-enables the button and restores the blue background that was replaced when a request
        // began; every failure path of both requests ends here.
        button.setEnabled(true);
        button.setBackgroundResource(ResourceUtils.getResourceId(context,"drawable","lewan_sdk_btn_blue_selector_new"));
        ToastUtils.show(context,msg);
    }

    /**
     * Each branch sets the text, color, background and its own click listener, replacing what a
     * recycled view carried. Any other status leaves the button as it was.
     */
    private void bindButton(TextView button, int cardStatus) {
        if (cardStatus == GiftState.STATUS_RECEIVE.getCode()) {
            button.setText(ResourceUtils.getStringRes(context, "lewan_online_game_btn_receive"));
            button.setTextColor(Color.WHITE);
            button.setBackgroundResource(ResourceUtils.getDrawableRes(context, "lewan_sdk_btn_blue_selector_new"));

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The tag is read when the tap happens, so the id comes from the item this
                    // view shows at that moment.
                    String cardId = "";
                    if (view.getTag() instanceof String) {
                        cardId = (String) view.getTag();
                    }

                    if (TextUtils.isEmpty(cardId)) {
                        ToastUtils.show(context, "获取礼包Id失败了");
                        return;
                    }
                    // The uid saved in preferences selects the stored user. With no match, the tap
                    // does nothing and shows no message.
                    String uid = PreferenceUtils.getStringOrEmpty(context, "key_user_uid");
                    List<UserInfo> users = UserInfoStore.getInstance().findUsers(uid);
                    if (null == users || users.size() <= 0) {
                        return;
                    }
                    final UserInfo userInfo = users.get(0);
                    // Disabled before the request is sent, so repeated taps are blocked until a
                    // response or an error arrives.
                    button.setEnabled(false);
                    button.setBackgroundResource(ResourceUtils.getResourceId(context, "drawable", "lewan_blue_button_shape_unclick"));
                    HttpParams params = new HttpParams();
                    // Each put passes an empty boolean array as its trailing argument.
                    params.put("token", userInfo.getToken(), new boolean[0]);
                    params.put("uid", userInfo.getShort_uid(), new boolean[0]);
                    params.put("card_id", cardId, new boolean[0]);

                    // getClass() here returns the anonymous click listener's class, passed as the
                    // first argument along with the claim URL.
                    RequestManager.getInstance().get(getClass(), SdkConfig.getCardReceiveUrl(), params, new StringCallback() {

                        @Override
                        public void onSuccess(String result, Call request, Response response) {
                            if (!TextUtils.isEmpty(result)) {
                                CodeBean codeBean = JSON.parseObject(result, CodeBean.class);

                                // Only code 0 counts as success. Any other code shows the server's
                                // message, and a failed parse shows a fixed message.
                                if (codeBean != null && codeBean.getCode() == 0) {
                                    // The data field is parsed a second time into GiftItemData. If
                                    // that yields null, the event and the dialog are skipped, but
                                    // the button still changes to its received text.
                                    GiftItemData keyBean = JSON.parseObject(codeBean.getData(), GiftItemData.class);
                                    if (keyBean != null) {
                                        //通知我的礼包，我领取了礼包
                                        EventBus.getDefault().post(keyBean);

                                        // The context must be an Activity for this cast. The
                                        // dialog shows the user code returned by the server.
                                        GetGiftKeySuccessDialog.newInstance(keyBean.getUser_code()).show(((Activity) context).getFragmentManager(), "GetGiftKeySuccessDialog");
                                    }
                                    button.setText(ResourceUtils.getStringRes(context, "lewan_gift_received"));
                                    button.setEnabled(true);
                                    button.setBackgroundResource(ResourceUtils.getResourceId(context,"drawable","lewan_sdk_btn_blue_selector_new"));
                                } else {
                                    showButtonError(button,codeBean == null ? "服务器返回信息异常" : codeBean.getMessage());
                                }
                            } else {
                                showButtonError(button,"服务器返回信息异常");
                            }
                        }

                        @Override
                        public void onError(Call request, Response response, Exception e) {
                            super.onError(request, response, e);
                            // The base callback's error handling runs first, then the button is
                            // reset with the exception's message.
                            showButtonError(button,e.getMessage());
                        }
                    });
                }
            });

        } else if (cardStatus == GiftState.STATUS_RECEIVED.getCode() || cardStatus == GiftState.STATUS_RECEIVED_WASH.getCode()) {
            // The copy action uses grey text on an input-style background, instead of the blue
            // request style.
            button.setText(ResourceUtils.getStringRes(context, "lewan_online_game_btn_copy"));
            button.setTextColor(getColorByName("lewan_color_989898"));
            button.setBackgroundResource(ResourceUtils.getDrawableRes(context, "lewan_input_shape"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For received gifts, the tag holds the user's code set in bindView, not the
                    // gift id.
                    String key = "";
                    if (view.getTag() instanceof String) {
                        key = (String) view.getTag();
                    }
                    if (TextUtils.isEmpty(key)) {
                        ToastUtils.show(context, "获取礼包Key失败了");
                        return;
                    }
                    // The clip label is fixed, and the toast repeats the copied code so the user
                    // sees what was copied.
                    ClipboardUtil.copy(context, "online_game_btn_copy", key);
                    ToastUtils.show(context, "已复制:" + key);
                }
            });
        } else if (cardStatus == GiftState.STATUS_AMOY_NO.getCode()) {
            // This branch makes the same checks and builds the same parameters as the claim
            // branch; only the endpoint and the success handling differ.
            button.setText(ResourceUtils.getStringRes(context, "lewan_online_game_btn_amoy_no"));
            button.setTextColor(Color.WHITE);
            button.setBackgroundResource(ResourceUtils.getDrawableRes(context, "lewan_sdk_btn_blue_selector_new"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String cardId = "";
                    if (view.getTag() instanceof String) {
                        cardId = (String) view.getTag();
                    }
                    if (TextUtils.isEmpty(cardId)) {
                        ToastUtils.show(context, "获取礼包Id失败了");
                        return;
                    }
                    String uid = PreferenceUtils.getStringOrEmpty(context, "key_user_uid");
                    List<UserInfo> users = UserInfoStore.getInstance().findUsers(uid);
                    if (null == users || users.size() <= 0) {
                        return;
                    }
                    final UserInfo userInfo = users.get(0);
                    button.setEnabled(false);
                    button.setBackgroundResource(ResourceUtils.getResourceId(context, "drawable", "lewan_blue_button_shape_unclick"));
                    HttpParams params = new HttpParams();
                    params.put("token", userInfo.getToken(), new boolean[0]);
                    params.put("uid", userInfo.getShort_uid(), new boolean[0]);
                    params.put("card_id", cardId, new boolean[0]);

                    // Sends to the Tao endpoint instead of the claim endpoint.
                    RequestManager.getInstance().get(getClass(), SdkConfig.getCardTaoUrl(), params, new StringCallback() {
                        @Override
                        public void onSuccess(String result, Call request, Response response) {
                            if (!TextUtils.isEmpty(result)) {
                                CodeBean codeBean = JSON.parseObject(result, CodeBean.class);
                                if (codeBean != null && codeBean.getCode() == 0) {

                                    // On success the parsed gift is posted if present, but no
                                    // dialog opens; a toast is shown instead.
                                    GiftItemData keyBean = JSON.parseObject(codeBean.getData(), GiftItemData.class);
                                    if (keyBean != null) {
                                        //通知我的礼包，我领取了礼包
                                        EventBus.getDefault().post(keyBean);
                                    }
                                    // Only the enabled state and the text change on success; the
                                    // background keeps the disabled shape set before the request.
                                    button.setEnabled(true);
                                    button.setText(ResourceUtils.getStringRes(context, "lewan_gift_amoy_no_ed"));
                                    ToastUtils.show(context, "淘号成功,请在我的礼包中查看!");
                                } else {
                                    showButtonError(button, codeBean == null ? "服务器返回信息异常" : codeBean.getMessage());
                                }
                            } else {
                                showButtonError(button, "服务器返回信息异常");
                            }
                        }

                        @Override
                        public void onError(Call request, Response response, Exception e) {
                            super.onError(request, response, e);
                            // Network errors reset the button the same way as a server error, with
                            // the exception's message in the toast.
                            showButtonError(button, e.getMessage());
                        }
                    });
                }
            });

        }
    }
}
