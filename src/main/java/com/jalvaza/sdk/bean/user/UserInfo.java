/*
 * Holds a signed-in account's identity, token, credentials, balance and last-login details, plus
 * integer flags where 1 means yes. It travels between Android components as a Parcelable:
 * writeToParcel and the protected Parcel constructor share one field order, and CREATOR uses that
 * constructor. The boolean helpers, such as isAuthentication and isBindPhone, derive their answers
 * from the stored fields rather than keeping separate state.
 */
package com.jalvaza.sdk.bean.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class UserInfo implements Parcelable {

    private String uid;                      //用户id
    private String short_uid;               //用户短id
    private String username;              //用户名
    private String mobile;                  //用户手机绑定号码
    private String token;                   //AccessToken
    private String password;              //用户密码
    private String email;                   //邮箱
    private String avatar_url;              //头像链接
    /**
     * Not written to or read from the parcel, so a copy rebuilt from a Parcel has it at 0. No
     * boolean helper reads it.
     */
    private int is_underage;        //用户是否未成年
    /**
     * isAuthentication treats only the value 1 as verified. Any other number, such as 2, reads as
     * not verified.
     */
    private int has_authentication;       //用户是否已实名认证(1=已认证, 0=未认证)
    private float amount;
    private String lastAccountName;      //当前帐号的登陆账号
    private String lastLoginPackage;    //当前帐号的登陆包名
    private String lastLoginGameName;
    private long lastLoginTime;            //帐号登陆时间

    /**
     * The initializer runs for every constructor, but the Parcel constructor overwrites it with
     * the stored byte and the long constructor overwrites it with its argument. Only the
     * no-argument constructor keeps true.
     */
    private boolean is_auto_login = true;  //是否自动登录

    /**
     * The four flags here besides vip_level read as true only when equal to 1, through
     * isFirstUseLbpay, isSetSmallExemption, isHavePrivilegeRebatr and isSetPayPwd. None of these
     * five fields is parcelled, so all of them come back as 0 after a round trip.
     */
    private int is_first_use_lbpay;
    private int is_set_small_exemption;
    private int show_privilege_rebate;
    private int vip_level;
    private int is_set_pay_password;


    public UserInfo() {
    }

    public boolean isFirstUseLbpay() {
        return is_first_use_lbpay == 1;
    }

    public int getIs_first_use_lbpay() {
        return is_first_use_lbpay;
    }

    public void setIs_first_use_lbpay(int is_first_use_lbpay) {
        this.is_first_use_lbpay = is_first_use_lbpay;
    }

    public boolean isSetSmallExemption() {
        return is_set_small_exemption == 1;
    }

    public int getIs_set_small_exemption() {
        return is_set_small_exemption;
    }

    public void setIs_set_small_exemption(int is_set_small_exemption) {
        this.is_set_small_exemption = is_set_small_exemption;
    }

    public boolean isHavePrivilegeRebatr() {
        //1=有特权返利
        return show_privilege_rebate == 1;
    }

    public int getShow_privilege_rebate() {
        return show_privilege_rebate;
    }

    public void setShow_privilege_rebate(int show_privilege_rebate) {
        this.show_privilege_rebate = show_privilege_rebate;
    }

    public boolean isSetPayPwd() {
        return is_set_pay_password == 1;
    }

    public int getVip_level() {
        return vip_level;
    }

    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }

    public int getIs_set_pay_password() {
        return is_set_pay_password;
    }

    public void setIs_set_pay_password(int is_set_pay_password) {
        this.is_set_pay_password = is_set_pay_password;
    }

    public boolean isAuthentication() {
        return has_authentication == 1;
    }

    /**
     * Takes the same fifteen values that cross a parcel, and the other six int fields stay 0 until
     * their setters run. The argument order differs from the field declaration order, so callers
     * must follow this signature position by position.
     */
    public UserInfo(String uid, String username, String mobile, String token, String password, String lastAccountName, String lastLoginPackage, String lastLoginGameName, long lastLoginTime, String avatar_url, boolean is_auto_login, float amount, String short_uid, String email, int has_authentication) {
        this.uid = uid;
        this.username = username;
        this.mobile = mobile;
        this.token = token;
        this.password = password;
        this.lastAccountName = lastAccountName;
        this.lastLoginPackage = lastLoginPackage;
        this.lastLoginGameName = lastLoginGameName;
        this.lastLoginTime = lastLoginTime;
        this.avatar_url = avatar_url;
        this.is_auto_login = is_auto_login;
        this.amount = amount;
        this.short_uid = short_uid;
        this.email = email;
        this.has_authentication = has_authentication;
    }

    //是否已绑定手机
    public boolean isBindPhone() {
        // TextUtils.isEmpty is true for null or a zero-length string, so a null mobile gives
        // false, while a string of spaces counts as bound.
        return !TextUtils.isEmpty(mobile);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must match this sequence read for read. A mismatch would make
        // every later read take a value of the wrong field or type.
        dest.writeString(this.uid);
        dest.writeString(this.username);
        dest.writeString(this.mobile);
        dest.writeString(this.token);
        dest.writeString(this.password);
        dest.writeString(this.lastAccountName);
        dest.writeString(this.lastLoginPackage);
        dest.writeString(this.lastLoginGameName);
        dest.writeLong(this.lastLoginTime);
        dest.writeString(this.avatar_url);
        // Parcel has no boolean write here, so the flag goes out as one byte, 1 or 0. The reader
        // treats any nonzero byte as true.
        dest.writeByte(this.is_auto_login ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.amount);
        dest.writeString(this.short_uid);
        dest.writeString(this.email);
        dest.writeInt(this.has_authentication);
    }

    /**
     * Reads in writeToParcel's order: eight strings, a long, a string, the auto-login byte, a
     * float, two strings and an int.
     */
    protected UserInfo(Parcel in) {
        this.uid = in.readString();
        this.username = in.readString();
        this.mobile = in.readString();
        this.token = in.readString();
        this.password = in.readString();
        this.lastAccountName = in.readString();
        this.lastLoginPackage = in.readString();
        this.lastLoginGameName = in.readString();
        this.lastLoginTime = in.readLong();
        this.avatar_url = in.readString();
        this.is_auto_login = in.readByte() != 0;
        this.amount = in.readFloat();
        this.short_uid = in.readString();
        this.email = in.readString();
        this.has_authentication = in.readInt();
    }

    /**
     * Android finds this static field by name to recreate instances from a Parcel.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public int getIs_underage() {
        return is_underage;
    }

    public void setIs_underage(int is_underage) {
        this.is_underage = is_underage;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLastAccountName() {
        return lastAccountName;
    }

    public void setLastAccountName(String lastAccountName) {
        this.lastAccountName = lastAccountName;
    }

    public String getLastLoginPackage() {
        return lastLoginPackage;
    }

    public void setLastLoginPackage(String lastLoginPackage) {
        this.lastLoginPackage = lastLoginPackage;
    }

    public String getLastLoginGameName() {
        return lastLoginGameName;
    }

    public void setLastLoginGameName(String lastLoginGameName) {
        this.lastLoginGameName = lastLoginGameName;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public boolean getIs_auto_login() {
        return is_auto_login;
    }

    public void setIs_auto_login(boolean is_auto_login) {
        this.is_auto_login = is_auto_login;
    }

    /**
     * The balance is a float, so decimal amounts such as 0.1 are held only approximately.
     */
    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getShort_uid() {
        return short_uid;
    }

    public void setShort_uid(String short_uid) {
        this.short_uid = short_uid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getHas_authentication() {
        return has_authentication;
    }

    public void setHas_authentication(int has_authentication) {
        this.has_authentication = has_authentication;
    }

}
