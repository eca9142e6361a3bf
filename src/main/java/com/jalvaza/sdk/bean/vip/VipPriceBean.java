/*
 * Declares an empty type with no fields or methods.
 */
package com.jalvaza.sdk.bean.vip;

public class VipPriceBean {
}
