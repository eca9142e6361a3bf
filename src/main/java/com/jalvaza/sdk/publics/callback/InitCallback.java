package com.jalvaza.sdk.publics.callback;

/**
 * Result of ILewanSDK.initLewanSDK.
 */
public interface InitCallback {

    /**
     * Config checked and the server's init answer stored.
     */
    void onSuccess();

    /**
     * @param msg why init failed: a config error, the server's message or the exception text
     */
    void onFail(String msg);
}
