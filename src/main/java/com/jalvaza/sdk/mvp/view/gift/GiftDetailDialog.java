/*
 * Shows one gift's details and a single action button whose text, colors and click depend on the
 * gift's card status: claim it, copy its code, or take one through the amoy request. newInstance
 * passes the gift as a Parcelable argument; createView inflates the layout, and initViews fills
 * the fields and calls bindButton. receiveGift and amoyGift send the first stored account's token
 * and short uid with the gift id. On success they post the returned gift on EventBus, where the
 * list fragment updates its row, then rebind the button from it. The title bar goes back through
 * clickBack or, from its right-hand text, closes every dialog on DialogStack.
 */
package com.jalvaza.sdk.mvp.view.gift;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.gift.GiftItemData;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.controller.RequestManager;
import com.jalvaza.sdk.controller.UserInfoStore;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.image.ImageLoader;
import com.jalvaza.sdk.image.ImageOptions;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.pay.PayTabPresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.mvp.view.enums.GiftState;
import com.jalvaza.sdk.mvp.view.pay.base2.PayDialogView;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import com.jalvaza.sdk.util.ClipboardUtil;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import org.greenrobot.eventbus.EventBus;
import okhttp3.Call;
import okhttp3.Response;

import java.util.List;

/**
 * Declared with a raw BaseDialogNewView and implementing PayDialogView, so its presenter can be
 * the PayTabPresenter built in newPresenter.
 */
public class GiftDetailDialog extends BaseDialogNewView implements PayDialogView {
    /**
     * Kept in a field so the request callbacks can rebind it after a claim or amoy.
     */
    private TextView copyButton;
    /**
     * Filled only for claimed or amoy states: with the user's code or with the amoy count.
     */
    private TextView codeView;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the protected newPresenter, so a subclass can supply another presenter.
        return newPresenter();
    }

    public static GiftDetailDialog newInstance(GiftItemData data) {
        GiftDetailDialog dialog = new GiftDetailDialog();

        Bundle bundle = new Bundle();
        bundle.putParcelable("giftItemData",data);
        dialog.setArguments(bundle);

        return dialog;
    }

    private void initViews(View contentView) {
        Bundle bundle = getArguments();
        // Without arguments or a gift, the views keep their layout defaults and the button gets no
        // listener.
        if(bundle != null) {
            GiftItemData data = bundle.getParcelable("giftItemData");
            if(data != null) {
                copyButton = (TextView) findView(contentView, "tv_copy_activity_gift_detial");
                codeView = (TextView) findView(contentView,"tv_code_activity_gift_detial");
                TextView nameView = (TextView) findView(contentView,"tv_app_name_activity_gift_detial");
                ImageView icon = (ImageView) findView(contentView,"iv_app_icon_activity_gift_detail");
                TextView serverAreaView = (TextView) findView(contentView, "tv_server_area_fragment_gift_content");
                TextView descriptionView = (TextView) findView(contentView, "tv_gift_content_fragment_gift_content");
                TextView timeView = (TextView) findView(contentView, "tv_time_fragment_gift_content");
                TextView giftWayView = (TextView) findView(contentView, "tv_get_way_fragment_gift_content");
                TextView remarkView = (TextView) findView(contentView, "tv_note_fragment_gift_content");

                nameView.setText(data.getName());
                ImageLoader.displayImageByType(mActivity,icon,data.getIcon_url(),ImageOptions.TYPE_ICON);
                serverAreaView.setText(data.getService_area());
                // Description and rule arrive as HTML; Html.fromHtml renders them to plain text,
                // and trim drops leading and trailing whitespace.
                descriptionView.setText(Html.fromHtml(data.getDescription()).toString().trim());
                // Shows the validity window as start and end joined by a dash, as in "start -
                // end".
                timeView.setText(String.format("%s - %s",data.getStart_time(),data.getEnd_time()));
                giftWayView.setText(Html.fromHtml(data.getRule()).toString().trim());
                remarkView.setText(data.getRemark());

                bindButton(copyButton, data);
            }
        }
    }

    private void bindButton(TextView view, final GiftItemData item) {
        // Each branch sets text, color, background and listener for one status. A status matching
        // none of the three leaves the button as it was, including any earlier listener, which
        // matters when a callback rebinds it.
        if (item.getCard_status() == GiftState.STATUS_RECEIVE.getCode()) {
            view.setText(ResourceUtils.getStringRes(mActivity, "lewan_online_game_btn_receive"));
            view.setTextColor(Color.WHITE);
            view.setBackgroundResource(ResourceUtils.getDrawableRes(mActivity, "lewan_sdk_btn_blue_selector_new"));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    receiveGift(item);
                }
            });
        }else if (item.getCard_status() == GiftState.STATUS_RECEIVED.getCode() ||
                item.getCard_status() ==  GiftState.STATUS_RECEIVED_WASH.getCode()){
            view.setText(ResourceUtils.getStringRes(mActivity, "lewan_online_game_btn_copy"));
            // STATUS_RECEIVED and STATUS_RECEIVED_WASH both show the code through a format string
            // resource and switch the button to copying.
            codeView.setText(mActivity.getString(ResourceUtils.getStringRes(mActivity, "lewan_online_game_tv_gift_receive_code"), item.getUser_code()));
            view.setTextColor(getColorResWithId("lewan_color_676767"));
            view.setBackgroundResource(ResourceUtils.getDrawableRes(mActivity, "lewan_input_shape"));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the item's user code, not the code view's text, which holds the
                    // formatted string.
                    ClipboardUtil.copyToClipboard(mActivity, "tv_copy_activity_gift_detial", item.getUser_code());
                    ToastUtils.showToast(mActivity, "已复制" + item.getUser_code());
                }
            });
        }else if (item.getCard_status() == GiftState.STATUS_AMOY_NO.getCode()) {
            view.setText(ResourceUtils.getStringRes(mActivity, "lewan_online_game_btn_amoy_no"));
            view.setTextColor(Color.WHITE);
            // The amoy state shows the count from getTao_num through a format string resource.
            codeView.setText(mActivity.getString(ResourceUtils.getStringRes(mActivity, "lewan_gift_amoyed_num"), item.getTao_num()));
            view.setBackgroundResource(ResourceUtils.getDrawableRes(mActivity, "lewan_sdk_btn_blue_selector_new"));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    amoyGift(item);
                }
            });
        }
    }

    private void amoyGift(GiftItemData item) {
        // Only the first account stored under the saved uid is used; when none is found, nothing
        // is sent and no message is shown.
        List<UserInfo> users = UserInfoStore.getInstance().findUsers(PreferenceUtils.getStringOrEmpty(mActivity, "key_user_uid"));
        if (users != null && users.size() > 0) {
            HttpParams params = new HttpParams();
            params.put("token",users.get(0).getToken());
            params.put("uid",users.get(0).getShort_uid());//使用短的uid
            params.put("card_id",item.getId());

            RequestManager.getInstance().get(getClass(), SdkConfig.getCardTaoUrl(), params, new StringCallback() {
                @Override
                public void onSuccess(String t, Call request, Response response) {
                    if (!TextUtils.isEmpty(t)) {
                        CodeBean codeBean = JSON.parseObject(t, CodeBean.class);
                        // Success needs a parsed body with code 0; anything else shows the server
                        // message or a fixed error text.
                        if (codeBean != null && codeBean.getCode() == 0) {
                            GiftItemData data = JSON.parseObject(codeBean.getData(), GiftItemData.class);
                            if(data != null) {
                                // Posting the returned gift lets the open list update the row with
                                // the same id.
                                EventBus.getDefault().post(data);
                            }
                            // The success toast appears even when no gift could be parsed from the
                            // data.
                            ToastUtils.showToast(mActivity, getStringResWithId("lewan_gift_receive_success"));

                            // The button is rebound from the server's copy of the gift, so the new
                            // status decides the next action; without one it stays as it is.
                            if (data != null) {
                                bindButton(copyButton, data);
                            }
                        } else {
                            ToastUtils.showToast(mActivity, codeBean == null ? "服务器返回信息异常" : codeBean.getMessage());
                        }
                    } else {
                        ToastUtils.showToast(mActivity, "服务器返回信息异常");
                    }
                }

                @Override
                public void onError(Call requset, Response response, Exception e) {
                    super.onError(requset, response, e);

                    // Request errors show only the exception message; the button stays as it was.
                    ToastUtils.showToast(mActivity, e.getMessage());
                }
            });
        }
    }

    private void receiveGift(final GiftItemData item) {
        // Same lookup and parameters as amoyGift, sent to the claim URL instead.
        List<UserInfo> users = UserInfoStore.getInstance().findUsers(PreferenceUtils.getStringOrEmpty(mActivity, "key_user_uid"));
        if (users != null && users.size() > 0) {
            HttpParams params = new HttpParams();
            params.put("token",users.get(0).getToken());
            params.put("uid",users.get(0).getShort_uid());//同上使用短的uid
            params.put("card_id",item.getId());

            RequestManager.getInstance().get(getClass(), SdkConfig.getCardReceiveUrl(), params, new StringCallback() {
                @Override
                public void onSuccess(String t, Call request, Response response) {
                    if (!TextUtils.isEmpty(t)) {
                        CodeBean codeBean = JSON.parseObject(t, CodeBean.class);
                        // Both the null-body case and a non-zero code fall to the message toast
                        // below.
                        if (codeBean != null && codeBean.getCode() == 0) {
                            GiftItemData data = JSON.parseObject(codeBean.getData(), GiftItemData.class);
                            if(data != null) {
                                // Posted so GiftAllTypeListFragment.onGiftUpdate marks the row
                                // received and stores its code.
                                EventBus.getDefault().post(data);
                            }
                            ToastUtils.showToast(mActivity, getStringResWithId("lewan_gift_receive_success"));

                            if (data != null) {
                                // Rebinds from the returned status; a claimed status turns the
                                // button into the copy button and fills the code view.
                                bindButton(copyButton, data);
                            }
                        } else {
                            ToastUtils.showToast(mActivity, codeBean == null ? "服务器返回信息异常" : codeBean.getMessage());
                        }
                    } else {
                        ToastUtils.showToast(mActivity, "服务器返回信息异常");
                    }
                }

                @Override
                public void onError(Call requset, Response response, Exception e) {
                    super.onError(requset, response, e);

                    ToastUtils.showToast(mActivity, e.getMessage());
                }
            });
        }
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // The layout resource is looked up by name, then initViews fills it from the arguments.
        View view = inflater.inflate(ResourceUtils.getResourceId(mActivity,"layout","lewan_sdk_gift_detail"), null);

        initViews(view);

        return view;
    }


    @Override
    public void fetchData() {

    }

    protected PayTabPresenter newPresenter() {
        // Builds a PayTabPresenter bound to this view, which it accepts because the class
        // implements PayDialogView.
        return new PayTabPresenter(mActivity, this);
    }

    @Override
    protected WindowParams initWindowParam() {
        // Full screen, with the status bar hidden.
        return new WindowParams(mActivity).setFullscreen(true);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View contentView) {
        // Styles a transparent bar with a white title, a white back icon sized from a dimension
        // resource, no right image and no bottom line.
        TitleBarLayout tbl = (TitleBarLayout) findView(contentView, "tbl_account_layout");
        tbl.setIsLeftBackView(false);
        tbl.setTitle(getStringResWithId("lewan_online_game_tv_gift_detail"));
        tbl.setTitleColor(getColorResWithId("lewan_white"));
        tbl.setLeftImage(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_sdk_bar_back_white"));
        tbl.setLeftImageIconSize(getDimenResWithId("lewan_dp_18"));
        tbl.setTitleLayoutBackground(getColorResWithId("lewan_transparent"));
        tbl.setRightImage(0);
        tbl.setBottomLineStyle(false, 0, 0);
        tbl.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left icon goes back through clickBack with this dialog.
                clickBack(GiftDetailDialog.this);
            }
        });

        tbl.setRightText(getStringResWithId("lewan_main_activity_sdk_close"),getColorResWithId("lewan_white"));
        tbl.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right-hand close text dismisses every dialog on DialogStack, not only this
                // one.
                DialogStack.getInstance().dismissAll();
            }
        });

        return tbl;
    }
}
