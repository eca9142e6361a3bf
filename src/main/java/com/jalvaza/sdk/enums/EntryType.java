/*
 * Pairs each trigger point for real-name checks with a fixed integer code; login uses LoginPage.
 */
package com.jalvaza.sdk.enums;

import java.io.Serializable;

/**
 * 实名认证入口枚举
 *
 */
public enum EntryType implements Serializable {

    LoginPage(1),//登录界面
    PaymentCenter(2),//充值中心
    CountDownOneHours(3),//监听游戏在线一小时
    MANUALCALL(4),//手动调用
    PERSONALCENTERCALL(5);//个人中心调用


    private int code;

    EntryType(int code) {
        this.code = code;
    }

}
