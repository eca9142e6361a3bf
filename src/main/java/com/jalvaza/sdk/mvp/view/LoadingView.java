/*
 * Contract for a view that shows and hides loading and receives simple results by code.
 */
package com.jalvaza.sdk.mvp.view;

public interface LoadingView  {
        public void showLoading();
        public void hideLoading();
        /**
         * 针对简单功能，没必要写过多模板代码，通过异步获取结果值
         * @param whatCode
         */
        public void onSimpleResult(int whatCode, Object data);

}
