package com.jalvaza.sdk.bean;

/**
 * 客服页面常见问题. One FAQ row from resource/faq: title, content (HTML), and two display flags
 * (title_color_set: 0 black title, other red; is_overstriking: 0 normal, other bold). expand is
 * local: whether the row is opened in the list.
 */
public class ServerQABean {

    private String title;
    private String content;
    /**
     * Only 0 gives a black title; any other value, not just 1, gives red.
     */
    private int title_color_set;
    /**
     * Only 0 is normal; any other value is bold.
     */
    private int is_overstriking;
    /**
     * A primitive boolean defaults to false, so every row starts closed.
     */
    private boolean expand;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTitle_color_set() {
        return title_color_set;
    }

    public void setTitle_color_set(int title_color_set) {
        this.title_color_set = title_color_set;
    }

    public int getIs_overstriking() {
        return is_overstriking;
    }

    public void setIs_overstriking(int is_overstriking) {
        this.is_overstriking = is_overstriking;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
