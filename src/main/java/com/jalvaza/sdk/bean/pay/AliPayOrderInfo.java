package com.jalvaza.sdk.bean.pay;

/**
 * 支付宝下单结果 of alipay/createOrder: order_info is the signed order string handed to
 * PayTask.payV2, orderid the server's order id.
 */
public class AliPayOrderInfo {

    /**
     * Handed to payV2 as it stands. Any change to the signed string breaks its signature.
     */
    private String order_info;
    private String orderid;

    public String getOrder_info() {
        return order_info;
    }

    public void setOrder_info(String order_info) {
        this.order_info = order_info;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
