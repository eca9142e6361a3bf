package com.jalvaza.sdk.mvp.view.enums;

/**
 * Layouts WebDialog.newInstanceWithLayout can inflate. Each must hold a TitleBarLayout
 * tbl_account_layout, a WebView wv_jalvaza_lewan_sdk_web and a ProgressBar progress_bar_web.
 */
public enum WebLayout {

    LAYOUT_NAME_DEFAULT("lewan_sdk_web"),//普通网页
    LAYOUT_NAME_STRATEGY("lewan_sdk_web_strategy");//公告/攻略详情

    /**
     * The resource is looked up by this name, so renaming the layout means changing the string
     * here too.
     */
    private String layoutName;

    WebLayout(String layoutName) {
        this.layoutName = layoutName;
    }

    /**
     * @return the name of the layout resource
     */
    public String getLayoutName() {
        return layoutName;
    }
}
