package com.jalvaza.sdk.publics.callback;

/**
 * Result of ILewanSDK.startPayment.
 */
public interface IPaymentCallback {

    /**
     * The payment is confirmed as completed. Unlike payDealing, no result is still pending.
     */
    void paySuccess();

    /**
     * The payment was sent but its result is not known yet (Alipay 8000 and the like).
     */
    void payDealing();

    /**
     * @param code the failure code (an Alipay resultStatus, a server code or -1)
     * @param msg  text to show
     */
    void payFail(int code, String msg);

    /**
     * The pay center was closed without a payment result.
     */
    void payCancel();
}
