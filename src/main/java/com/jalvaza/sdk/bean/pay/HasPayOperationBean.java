/*
 * Wraps one mutable boolean, so code holding the same instance sees a change made through the
 * setter elsewhere during payment.
 */
package com.jalvaza.sdk.bean.pay;

/**
 * 用于在支付过程中，传递是否执行过的状态
 */

public class HasPayOperationBean {
    private boolean isHasPayOperationBean;

    public HasPayOperationBean(boolean isHasPayOperationBean) {
        this.isHasPayOperationBean = isHasPayOperationBean;
    }

    public boolean isHasPayOperationBean() {
        return isHasPayOperationBean;
    }

    public void setHasPayOperationBean(boolean hasPayOperationBean) {
        isHasPayOperationBean = hasPayOperationBean;
    }
}
