/*
 * Holds startup settings as int flags, a few strings, one float and five nested state objects. It
 * can be passed between Android components as a Parcelable, where writeToParcel and the Parcel
 * constructor work as a matched pair over one fixed field order. Most flags are reached through
 * raw getters. A few boolean helpers turn them into yes or no answers, and each helper has its own
 * rule for which value counts as true.
 */
package com.jalvaza.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Startup settings. Every field survives a Parcel round trip; the nested states travel as JSON.
 */
public class InitialInfo implements Parcelable {
    private String name;
    private String resource_id;
    /**
     * is_termination and the other int flags are stored and returned unchanged; no range is
     * checked on set or read.
     */
    private int is_termination;
    private String termination_msg;
    private String msg;
    private int hide_alipay;
    private int show_float_ball;

    /**
     * Any non-zero value counts as on, so 2 or -1 show the ball, unlike the hide checks that need
     * exactly 1.
     */
    public boolean isShowFloatBall(){
        return show_float_ball!=0;
    }
    public void setShow_float_ball(int show_float_ball) {
        this.show_float_ball = show_float_ball;
    }

    public int getShow_float_ball() {
        return show_float_ball;
    }

    /**
     * True only when hide_lbpay is exactly 1, so 0 or 2 give false; the fields read here are
     * declared further down.
     */
    public boolean isHideLeCoinPay() {
        return hide_lbpay == 1;
    }
    /**
     * Same exactly-1 rule, applied to hide_lb_recharge.
     */
    public boolean isHideLeCoinRecharge(){
        return hide_lb_recharge == 1;
    }
    //隐藏微信支付
    private int hide_h5_wxpay;
    //关闭乐币支付
    private int hide_lbpay;
    //关闭乐币充值
    private int hide_lb_recharge;
    /**
     * The three search-account flags, like hide_alipay and hide_h5_wxpay, have no boolean helper,
     * so callers compare the raw ints.
     */
    private int hide_search_account_alipay;
    private int hide_search_account_wechat;
    private int hide_search_account_lbpay;
    //乐币兑换比率
    private float b_rate;
    //乐币充值金额
    private String lb_recharge_amounts;
    private String service_qq;
    /**
     * is_popup, is_close and is_close_recharge have only setters and getters; nothing in this
     * class interprets them.
     */
    private int is_popup;
    private int is_close;
    private int is_close_recharge;

    private int quit_popup_set;

    private int resource_status;

    private int game_show_authentication;

    private int show_vip_tab;

    /**
     * The nested states stay null until a setter or the Parcel constructor fills them, and their
     * getters hand back that same object.
     */
    private PopAdvSettingState ad_setting;

    private WeChateChargeSettingState recharge_setting;

    private UnderAgeProtectNoticeState underage;

    private MobileAuthenticationState mobile_authentication;
    private RealnameAuthenticationState realname_authentication;

    public int getGame_show_authentication() {
        return game_show_authentication;
    }

    public void setGame_show_authentication(int game_show_authentication) {
        this.game_show_authentication = game_show_authentication;
    }

    public int getResource_status() {
        return resource_status;
    }

    public void setResource_status(int resource_status) {
        this.resource_status = resource_status;
    }

    public int getQuit_popup_set() {
        return quit_popup_set;
    }

    public void setQuit_popup_set(int quit_popup_set) {
        this.quit_popup_set = quit_popup_set;
    }

    public int getShow_vip_tab() {
        return show_vip_tab;
    }

    public void setShow_vip_tab(int show_vip_tab) {
        this.show_vip_tab = show_vip_tab;
    }

    public PopAdvSettingState getAd_setting() {
        return ad_setting;
    }

    public void setAd_setting(PopAdvSettingState ad_setting) {
        this.ad_setting = ad_setting;
    }

    public WeChateChargeSettingState getRecharge_setting() {
        return recharge_setting;
    }

    public void setRecharge_setting(WeChateChargeSettingState recharge_setting) {
        this.recharge_setting = recharge_setting;
    }

    public UnderAgeProtectNoticeState getUnderage() {
        return underage;
    }

    public void setUnderage(UnderAgeProtectNoticeState underage) {
        this.underage = underage;
    }

    public MobileAuthenticationState getMobile_authentication() {
        return mobile_authentication;
    }

    public void setMobile_authentication(MobileAuthenticationState mobile_authentication) {
        this.mobile_authentication = mobile_authentication;
    }

    public RealnameAuthenticationState getRealname_authentication() {
        return realname_authentication;
    }

    public void setRealname_authentication(RealnameAuthenticationState realname_authentication) {
        this.realname_authentication = realname_authentication;
    }

    /**
     * Dereferences mobile_authentication, so it throws NullPointerException when that state is
     * null; a popup_num of 0 or 2 returns true, and only 1 returns false.
     */
    public boolean isReportShowBindPhonePage() {
        return mobile_authentication.getPopup_num() != 1;

    }


    public void setName(String name) {
        this.name = name;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    public void setIs_termination(int is_termination) {
        this.is_termination = is_termination;
    }

    public void setTermination_msg(String termination_msg) {
        this.termination_msg = termination_msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setHide_alipay(int hide_alipay) {
        this.hide_alipay = hide_alipay;
    }

    public void setHide_h5_wxpay(int hide_h5_wxpay) {
        this.hide_h5_wxpay = hide_h5_wxpay;
    }

    public void setHide_lbpay(int hide_lbpay) {
        this.hide_lbpay = hide_lbpay;
    }

    public void setHide_lb_recharge(int hide_lb_recharge) {
        this.hide_lb_recharge = hide_lb_recharge;
    }

    public void setHide_search_account_alipay(int hide_search_account_alipay) {
        this.hide_search_account_alipay = hide_search_account_alipay;
    }

    public void setHide_search_account_wechat(int hide_search_account_wechat) {
        this.hide_search_account_wechat = hide_search_account_wechat;
    }

    public void setHide_search_account_lbpay(int hide_search_account_lbpay) {
        this.hide_search_account_lbpay = hide_search_account_lbpay;
    }

    public void setB_rate(float b_rate) {
        this.b_rate = b_rate;
    }

    public void setLb_recharge_amounts(String lb_recharge_amounts) {
        this.lb_recharge_amounts = lb_recharge_amounts;
    }

    public void setService_qq(String service_qq) {
        this.service_qq = service_qq;
    }

    public void setIs_popup(int is_popup) {
        this.is_popup = is_popup;
    }

    public void setIs_close(int is_close) {
        this.is_close = is_close;
    }

    public void setIs_close_recharge(int is_close_recharge) {
        this.is_close_recharge = is_close_recharge;
    }

    /**
     * No file descriptors are written, so 0 is the contents mask.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.resource_id);
        dest.writeInt(this.is_termination);
        dest.writeString(this.termination_msg);
        dest.writeString(this.msg);
        dest.writeInt(this.hide_alipay);
        dest.writeInt(this.hide_h5_wxpay);
        dest.writeInt(this.hide_lbpay);
        dest.writeInt(this.hide_lb_recharge);
        dest.writeInt(this.hide_search_account_alipay);
        dest.writeInt(this.hide_search_account_wechat);
        dest.writeInt(this.hide_search_account_lbpay);
        dest.writeFloat(this.b_rate);
        dest.writeString(this.lb_recharge_amounts);
        dest.writeString(this.service_qq);
        dest.writeInt(this.is_popup);
        dest.writeInt(this.is_close);
        dest.writeInt(this.is_close_recharge);
        // show_float_ball is written here, after is_close_recharge, not at its declared position;
        // the constructor reads it at this same spot.
        dest.writeInt(this.show_float_ball);
        dest.writeInt(this.quit_popup_set);
        dest.writeInt(this.resource_status);
        dest.writeInt(this.game_show_authentication);
        dest.writeInt(this.show_vip_tab);
        // The nested state classes are not Parcelable, so each one goes out as a fastjson string
        // and is parsed back into its class on the read side.
        dest.writeString(JSON.toJSONString(this.ad_setting));
        dest.writeString(JSON.toJSONString(this.recharge_setting));
        dest.writeString(JSON.toJSONString(this.underage));
        dest.writeString(JSON.toJSONString(this.mobile_authentication));
        dest.writeString(JSON.toJSONString(this.realname_authentication));
    }

    /**
     * Leaves every int and float at 0 and every String and nested state null until setters run.
     */
    public InitialInfo() {
    }

    /**
     * Rebuilds an instance from the data writeToParcel produced, reading in exactly that order; it
     * is reached through CREATOR.
     */
    protected InitialInfo(Parcel in) {
        this.name = in.readString();
        this.resource_id = in.readString();
        this.is_termination = in.readInt();
        this.termination_msg = in.readString();
        this.msg = in.readString();
        this.hide_alipay = in.readInt();
        this.hide_h5_wxpay = in.readInt();
        this.hide_lbpay = in.readInt();
        this.hide_lb_recharge = in.readInt();
        this.hide_search_account_alipay = in.readInt();
        this.hide_search_account_wechat = in.readInt();
        this.hide_search_account_lbpay = in.readInt();
        this.b_rate = in.readFloat();
        this.lb_recharge_amounts = in.readString();
        this.service_qq = in.readString();
        this.is_popup = in.readInt();
        this.is_close = in.readInt();
        this.is_close_recharge = in.readInt();
        this.show_float_ball = in.readInt();
        this.quit_popup_set = in.readInt();
        this.resource_status = in.readInt();
        this.game_show_authentication = in.readInt();
        this.show_vip_tab = in.readInt();
        // Each parseObject names the class that matches the string written at this position, so
        // reordering one side alone swaps the types.
        this.ad_setting = JSON.parseObject(in.readString(), PopAdvSettingState.class);
        this.recharge_setting = JSON.parseObject(in.readString(), WeChateChargeSettingState.class);
        this.underage = JSON.parseObject(in.readString(), UnderAgeProtectNoticeState.class);
        this.mobile_authentication = JSON.parseObject(in.readString(), MobileAuthenticationState.class);
        // realname_authentication is read last, matching its last position in writeToParcel, so
        // any new field must be appended on both sides together.
        this.realname_authentication = JSON.parseObject(in.readString(), RealnameAuthenticationState.class);
    }

    /**
     * These getters return fields as stored, so a String is null whenever the setter or the parcel
     * supplied null.
     */
    public String getName() {
        return name;
    }

    public String getResource_id() {
        return resource_id;
    }

    public int getIs_termination() {
        return is_termination;
    }

    public String getTermination_msg() {
        return termination_msg;
    }

    public String getMsg() {
        return msg;
    }

    public int getHide_alipay() {
        return hide_alipay;
    }

    public int getHide_h5_wxpay() {
        return hide_h5_wxpay;
    }

    public int getHide_lbpay() {
        return hide_lbpay;
    }

    public int getHide_lb_recharge() {
        return hide_lb_recharge;
    }

    public int getHide_search_account_alipay() {
        return hide_search_account_alipay;
    }

    public int getHide_search_account_wechat() {
        return hide_search_account_wechat;
    }

    public int getHide_search_account_lbpay() {
        return hide_search_account_lbpay;
    }

    public float getB_rate() {
        return b_rate;
    }

    public String getLb_recharge_amounts() {
        return lb_recharge_amounts;
    }

    public String getService_qq() {
        return service_qq;
    }

    public int getIs_popup() {
        return is_popup;
    }

    public int getIs_close() {
        return is_close;
    }

    public int getIs_close_recharge() {
        return is_close_recharge;
    }

    /**
     * Android looks up this static CREATOR by name to unparcel InitialInfo; createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of nulls of the requested
     * size.
     */
    public static final Creator<InitialInfo> CREATOR = new Creator<InitialInfo>() {
        @Override
        public InitialInfo createFromParcel(Parcel source) {
            return new InitialInfo(source);
        }

        @Override
        public InitialInfo[] newArray(int size) {
            return new InitialInfo[size];
        }
    };
}
