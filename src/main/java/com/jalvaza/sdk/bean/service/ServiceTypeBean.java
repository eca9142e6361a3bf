package com.jalvaza.sdk.bean.service;

/**
 * 客服类型 card of rebate/config: icon url, title and the QQ number to chat with.
 */
public class ServiceTypeBean {

    private String title;
    /**
     * An icon URL, not an image.
     */
    private String icon;
    /**
     * Kept as text, and passed on as it stands.
     */
    private String jump_qq;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getJump_qq() {
        return jump_qq;
    }

    public void setJump_qq(String jump_qq) {
        this.jump_qq = jump_qq;
    }
}
