/*
 * Holds one entry of an article list as plain strings, set and read through getters and setters
 * with no checks or conversions of its own.
 */
package com.jalvaza.sdk.bean.strategy;

/**
 * 活动/公告列表的一项 of v1/article/list; share_url is the detail page, empty when there is none.
 */
public class StrategyItemBean {

    private String id;
    private String title;
    private String description;
    /**
     * The date stays a string exactly as received; nothing here parses or formats it.
     */
    private String create_date;
    private String share_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
}
