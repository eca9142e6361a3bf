/*
 * Shows a full-screen VIP status dialog. View creation builds a list with a scrolling header and
 * asks the shared VipInfoLoader for VIP info, and the MyVipInfo callback fills the header and
 * appends privilege rows. Tapping a row routes by its jump type to a recharge dialog, a QQ chat
 * intent or a recharge ad. The introduction link sends a second request through the same loader,
 * and its string result opens a WebDialog. The privilegeList field is shared by the adapter, the
 * fill step and the click handler, and the header shifts list positions by one against it.
 */
package com.jalvaza.sdk.mvp.view.vip;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvaza.sdk.adapter.vip.VipPrivilegeAdapter;
import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.bean.vip.MyVipInfo;
import com.jalvaza.sdk.bean.vip.MyVipPrivilegeBean;
import com.jalvaza.sdk.callback.StringResultCallback;
import com.jalvaza.sdk.callback.VipInfoCallback;
import com.jalvaza.sdk.controller.AccountManager;
import com.jalvaza.sdk.controller.AdManager;
import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.controller.VipInfoLoader;
import com.jalvaza.sdk.dialog.BaseMultipleDialogView;
import com.jalvaza.sdk.enums.JumpType;
import com.jalvaza.sdk.image.ImageLoader;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.pay.PayTabPresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.mvp.view.pay.base2.PayDialogView;
import com.jalvaza.sdk.mvp.view.pay.recharge.LeCoinRechargeDialog;
import com.jalvaza.sdk.mvp.view.web.WebDialog;
import com.jalvaza.sdk.presenter.VipPresenter;
import com.jalvaza.sdk.util.MoneyUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *   我的VIP弹窗
 */
public class MyVipDialog extends BaseMultipleDialogView<PayTabPresenter> implements StringResultCallback, VipInfoCallback,PayDialogView {


    /**
     * Inflated apart from the list and added as a header, so it scrolls with the rows and takes
     * list position 0.
     */
    private View headView;
    private ListView listView;


    private VipPrivilegeAdapter adapter;
    /**
     * Backing list handed to the adapter; onSuccess appends to it and notifies, and the click
     * handler indexes it.
     */
    private List<MyVipPrivilegeBean> privilegeList;
    private TextView tipsText;
    private ImageView avatarView;
    private TextView vipLevelText;
    private TextView experienceText;
    private ProgressBar experienceProgress;
    private TextView vipTipsText;


    /**
     * Taken once at construction; both queryVipInfo and queryVipIntroduction go through it, with
     * this dialog passed as the callback.
     */
    private VipPresenter infoPresenter = VipInfoLoader.getInstance();

    /**
     * Delegates to newPresenter, which binds a PayTabPresenter to mActivity and this view.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static MyVipDialog newInstance() {
        return new MyVipDialog();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // newInstance sets no arguments, so the bundle is null here and the method returns right
        // after super.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
    }

    /**
     * Runs from createView before the view is returned. It wires the list, header and listeners,
     * then starts the VIP info request; the showLoading here is ended by hideLoading in onSuccess
     * or onError.
     */
    private void initViews(View view) {
        headView=LayoutInflater.from(getActivity()).inflate(ResourceUtils.getLayoutRes(getActivity(),"lewan_sdk_my_vip_headview"),null);
        listView= findView(view,"lv_list");
        privilegeList=new ArrayList<>();
        adapter=new VipPrivilegeAdapter(privilegeList,getActivity());
        listView.setAdapter(adapter);
        listView.addHeaderView(headView);

        tipsText= findView(headView,"tv_tips1");
        vipLevelText= findView(headView,"tv_vip");
        experienceText= findView(headView,"tv_account_vip_experience_progress");
        experienceProgress= findView(headView,"progress_experience");
        vipTipsText= findView(headView,"tv_vip_tips2");
        avatarView= findView(headView,"iv_avatar");

        findView(headView,"tv_vip_introduction").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loading stays up until the string callback's onSuccess or onResultError hides
                // it.
                showLoading();
                infoPresenter.queryVipIntroduction(MyVipDialog.this);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the header, so row i maps to privilegeList.get(i-1); tapping
                // position 2 opens the second privilege.
                if(i!=0){
                    MyVipPrivilegeBean bean=privilegeList.get(i-1);
                    if(bean!=null){
                        // Jump types are assigned in onSuccess for the activity, recharge and
                        // service rows; level-0 rows keep whatever jump type their JSON carries.
                        if(bean.getJumpType()==JumpType.JUMPLECOINRECHARGE.getCode()){  //乐豆充值
                            LeCoinRechargeDialog.newInstance().show(mActivity.getFragmentManager(),"LeCoinRechargeDialog");
                        }else if(bean.getJumpType()==JumpType.JUMPQQ.getCode()){  //联系客服
                            // Without initial SDK info the tap does nothing.
                            InitialInfo info = SdkInitManager.getInstance().getInitialInfo();
                            if(info != null){
                                // startActivity throws when no app handles the chat scheme; the
                                // catch shows a toast asking the user to install QQ.
                                try {
                                    String url="mqqwpa://im/chat?chat_type=wpa&uin="+info.getService_qq();
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showLong(mActivity, "请安装手机QQ");
                                }
                            }
                        }else if(bean.getJumpType()==JumpType.JUMPTOADVPAGE.getCode()) { //限时活动页面
                            //点击进入跳转到扩展页面
                            AdManager.getInstance().showRechargeAd(MyVipDialog.this.getActivity());
                        }
                    }
                }
            }
        });
        // The VIP info request fires during view creation, so results can arrive before the dialog
        // is fully shown.
        showLoading();
        infoPresenter.queryVipInfo(this);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent; initViews runs first so every field the callbacks touch is
        // set.
        View view = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_dialog_my_vip_layout"),null);
        initViews(view);
        return view;
    }

    protected PayTabPresenter newPresenter() {
        return new PayTabPresenter(mActivity, this);
    }

    @Override
    protected WindowParams initWindowParam() {
        return new WindowParams(mActivity).setFullscreen(true);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        TitleBarLayout titleBar = findView(view, "tbl_account_layout");
        // Disables the bar's built-in back so the listener below decides what back does.
        titleBar.setIsLeftBackView(false);
        titleBar.setLeftImage(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_sdk_bar_back_white"));
        titleBar.setLeftImageIconSize(getDimenResWithId("lewan_dp_18"));
        titleBar.setTitleLayoutBackground(getColorResWithId("lewan_transparent"));
        titleBar.setTitle(getStringResWithId("lewan_str_my_vip"));
        titleBar.setTitleColor(getColorResWithId("lewan_white"));
        titleBar.setRightImage(0);
        titleBar.setBottomLineStyle(false, 0, 0);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through clickBack, while the right-hand close text dismisses every
                // dialog in DialogStack.
                clickBack(MyVipDialog.this);
            }
        });
        titleBar.setRightText(getStringResWithId("lewan_main_activity_sdk_close"), getColorResWithId("lewan_white"));
        titleBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().dismissAll();
            }
        });
        return titleBar;
    }

    /**
     * Nothing to do here; loading starts in initViews.
     */
    @Override
    public void fetchData() {

    }

    /**
     * 获取vip信息
     * @param bean
     */
    @Override
    public void onSuccess(MyVipInfo bean) {
        // A null bean only toasts and leaves the header and list unchanged; hideLoading runs in
        // both branches.
        if(bean!=null){
            tipsText.setText(bean.getTip());
            //设置vip等级
            if(bean.getUser_level()>0){
                // Any level above 0 gets the normal badge, level 0 the zero badge; the level
                // number is then formatted into the string resource.
                vipLevelText.setBackgroundResource(getDrawableResWithId("lewan_vip_bg"));
            }else {
                vipLevelText.setBackgroundResource(getDrawableResWithId("lewan_vip_zero_bg"));
            }
            vipLevelText.setText(String.format(getStringResWithId("lewan_vip_level"),bean.getUser_level()));
            // The avatar comes from the logged-in account, not the VIP response, and is skipped
            // when no user info exists.
            UserInfo info = AccountManager.getInstance().getUserInfo();
            if(info!=null) {
                ImageLoader.displayImageByTypeAndRadius(mActivity,avatarView,info.getAvatar_url(), 3,getDimenResWithId("lewan_dp_80"));
            }
            //经验值等信息
            if(bean.getUser_level()==10){  //VIP满级
                vipTipsText.setVisibility(View.GONE);
                experienceProgress.setProgress(100);
                experienceText.setText(String.format(getStringResWithId("lewan_str_recharge_total_amount"),bean.getTotal_amount()));
            }else {
                experienceText.setText(String.format(getStringResWithId("lewan_vip_experience_progress"),MoneyUtils.format(bean.getTotal_amount()),MoneyUtils.format(bean.getGap_amount())));
                // The bar value is total divided by gap times 100, cast to int.
                float temp=bean.getTotal_amount()/bean.getGap_amount()*100;
                experienceProgress.setProgress((int)temp);
                vipTipsText.setVisibility(View.VISIBLE);
                vipTipsText.setText(bean.getDesc());
            }
            //vip特权
            String json = getStringResWithId("lewan_str_vip_privilege_json");
            // Level 0 reads the "vip0" array from the bundled privilege JSON resource and hides
            // the row arrows. Other levels build rows from the server's my_privilege JSON with
            // arrows shown.
            if(bean.getUser_level()==0){
                JSONObject jobj = JSON.parseObject(json);
                adapter.setShowRightImage(false);
                privilegeList.addAll(JSON.parseArray(jobj.getString("vip0"),MyVipPrivilegeBean.class));
            }else {
                // The keys limit_activity, lb_recharge and service are each parsed into one row.
                // Their jump type is set here so the click handler can route them.
                JSONObject jobj = JSON.parseObject(bean.getMy_privilege());
                adapter.setShowRightImage(true);
                jobj=JSON.parseObject(bean.getMy_privilege());
                // The activity row appears only when the server flag is set; rows go in the order
                // activity, recharge, service.
                if(bean.isShowActivityTab()){  //显示专享活动
                    if (bean.getUser_level() != 0) {
                        MyVipPrivilegeBean limit_activity = JSON.parseObject(jobj.getString("limit_activity"), MyVipPrivilegeBean.class);
                        if (limit_activity != null) {
                            limit_activity.setJumpType(JumpType.JUMPTOADVPAGE.getCode());
                        }
                        privilegeList.add(limit_activity);
                    }
                }

                // The recharge row depends on a flag on the account's user info, so it is skipped
                // when no user info exists.
                if(info!=null&&info.isHavePrivilegeRebatr()){
                    //是否有权限充值了 则显示乐豆充值
                    MyVipPrivilegeBean lb_recharge= JSON.parseObject(jobj.getString("lb_recharge"), MyVipPrivilegeBean.class);
                    if(lb_recharge!=null){
                        lb_recharge.setJumpType(JumpType.JUMPLECOINRECHARGE.getCode());
                    }
                    privilegeList.add(lb_recharge);
                }

                MyVipPrivilegeBean service= JSON.parseObject(jobj.getString("service"), MyVipPrivilegeBean.class);
                if(service!=null){
                    service.setJumpType(JumpType.JUMPQQ.getCode());
                    privilegeList.add(service);
                }
            }
            // Rows are appended rather than replaced, so the adapter is told to redraw after the
            // additions.
            adapter.notifyDataSetChanged();
        }else{
            ToastUtils.showShort(getActivity(), "数据异常！");
        }
        hideLoading();
    }

    @Override
    public void onError(int code,String error) {
        hideLoading();
        ToastUtils.showShort(getActivity(), error);
        // A failed VIP info load closes this dialog, since the header would otherwise stay empty.
        clickBack(this);  //错误直接关闭
    }

    /**
     * Callback for queryVipIntroduction from the introduction link; an empty result only hides loading
     * and opens nothing.
     */
    @Override
    public void onSuccess(String url) {
        hideLoading();
        if(!TextUtils.isEmpty(url)){
            // Passes the result as HTML content under the introduction title. That title also
            // makes WebDialog's back button use clickBack.
            WebDialog dialog = WebDialog.newHtmlInstance(getStringResWithId("lewan_str_vip_introduce"),url);
            clickOpen(dialog);
        }
    }

    @Override
    public void onResultError(int code, String error) {
        // An introduction failure only toasts; the dialog stays open.
        hideLoading();
        ToastUtils.showShort(getActivity(), error);
    }
}
