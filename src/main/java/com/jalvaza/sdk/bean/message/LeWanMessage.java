/*
 * Holds one message-center row with only getters and setters and no logic. type and id decide what
 * a tap opens. is_read is an int, so a bean whose is_read was never set holds 0, which counts as
 * unread.
 */
package com.jalvaza.sdk.bean.message;

/**
 * 消息中心的一条消息, as nativeapp/message lists them. type "0" opens url in a web page, "1"
 * opens the chat of this message id. is_read 0 = unread, 1 = read.
 */
public class LeWanMessage {

    private String id;
    /**
     * Kept as a string, so callers compare it with "0" or "1" as text, not as numbers.
     */
    private String type;
    private String url;
    private int is_read;
    private String icon_url;
    private String name;
    private String content;
    /**
     * The time stays as the server sent it; nothing here parses or formats it.
     */
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
