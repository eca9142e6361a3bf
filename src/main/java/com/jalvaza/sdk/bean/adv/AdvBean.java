package com.jalvaza.sdk.bean.adv;

/**
 * 广告弹窗内容: the HTML content of resource/adPopup; AdManager shows the popup only when it is
 * not empty.
 */
public class AdvBean {

    /**
     * Kept as received. The empty check is AdManager's.
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
