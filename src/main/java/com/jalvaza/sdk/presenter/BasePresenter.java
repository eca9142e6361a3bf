/*
 * Root interface that the presenters extending it inherit, adding onDestroy.
 */
package com.jalvaza.sdk.presenter;

public interface BasePresenter {

    void onDestroy();
}
