/*
 * Maps each jump target to an integer code readable through getCode, numbered 3 down to 1 in
 * declaration order.
 */
package com.jalvaza.sdk.enums;

import java.io.Serializable;

/**
 * 跳转类型
 *
 */
public enum JumpType implements Serializable {

    JUMPTOADVPAGE(3),//跳转到广告详情页
    JUMPLECOINRECHARGE(2),//跳转到乐币充值页面
    JUMPQQ(1);//点击确定跳转至QQ群


    private int code;

    JumpType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
