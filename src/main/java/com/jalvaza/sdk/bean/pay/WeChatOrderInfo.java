package com.jalvaza.sdk.bean.pay;

/**
 * 微信H5下单结果 of wapwechat/createOrder (and wapalipay/createOrder): pay_url is the H5 pay page
 * opened in WeChatPayWebDialog.
 */
public class WeChatOrderInfo {

    /**
     * The same bean serves both H5 order endpoints; only pay_url is read.
     */
    private String pay_url;

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }
}
