package com.jalvaza.sdk.bean.strategy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录后公告 of v1/article/sdk-board: id, title and HTML content. needShowAuthentication is local:
 * NoticeManager sets it when it opens the notice after login, and closing the notice then leaves
 * the real-name dialog open instead of closing every dialog. Parcelable because
 * NoticeAfterLoginDialog keeps it in its arguments.
 */
public class NoticeBean implements Parcelable {

    private String id;
    private String title;
    private String content;
    private boolean needShowAuthentication;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isNeedShowAuthentication() {
        return needShowAuthentication;
    }

    public void setNeedShowAuthentication(boolean needShowAuthentication) {
        this.needShowAuthentication = needShowAuthentication;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so there are no special contents to
        // report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in this order.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        // Written as one byte, 1 for true and 0 for false; the constructor reads any nonzero byte
        // back as true.
        dest.writeByte(this.needShowAuthentication ? (byte) 1 : (byte) 0);
    }

    public NoticeBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, title, content, then the flag byte.
     * Reordering either side shifts every later field.
     */
    protected NoticeBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.needShowAuthentication = in.readByte() != 0;
    }

    /**
     * Lets the platform rebuild the notice from the dialog arguments after the dialog is
     * re-created.
     */
    public static final Creator<NoticeBean> CREATOR = new Creator<NoticeBean>() {
        @Override
        public NoticeBean createFromParcel(Parcel source) {
            return new NoticeBean(source);
        }

        @Override
        public NoticeBean[] newArray(int size) {
            return new NoticeBean[size];
        }
    };
}
