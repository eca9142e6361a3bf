/*
 * One chat message between a user and the service side, carried between Android components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, and CREATOR hands that constructor to the framework. copy() builds a separate instance
 * field by field, so one message's fields can be changed without altering another's.
 */
package com.jalvaza.sdk.bean.message;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageChat implements Parcelable {

    private String id;//消息id主键
    private int type;//发送方式 1为用户 2为服务
    private String user_nickname;//用户昵称
    private String content;//消息内容
    private String user_avatar;//用户头像
    private String service_nickname;//客服昵称
    private String service_avatar;//客服头像
    private String time;//发送时间
    /**
     * Starts at 1 for objects built with new MessageChat(); the Parcel constructor and copy()
     * overwrite it with the carried value.
     */
    private int current_status = 1;//状态 1=已发送  2是发送中  3是 发送失败
    private String message_id; //未发送修改用uuid

    public MessageChat() {
    }

    /**
     * Reads ten untagged values in the sequence writeToParcel uses, so adding, removing or
     * reordering a field on only one side makes every later read land on the wrong value.
     */
    protected MessageChat(Parcel in) {
        id = in.readString();
        type = in.readInt();
        user_nickname = in.readString();
        content = in.readString();
        user_avatar = in.readString();
        service_nickname = in.readString();
        service_avatar = in.readString();
        time = in.readString();
        current_status = in.readInt();
        message_id = in.readString();
    }

    /**
     * Android requires this static field to be named CREATOR; it rebuilds single messages and
     * arrays from a Parcel.
     */
    public static final Creator<MessageChat> CREATOR = new Creator<MessageChat>() {
        @Override
        public MessageChat createFromParcel(Parcel in) {
            return new MessageChat(in);
        }

        @Override
        public MessageChat[] newArray(int size) {
            return new MessageChat[size];
        }
    };

    /**
     * Goes through the setters rather than a Parcel, so a new field must be added here too, or the
     * copy keeps that field's default; for current_status that default would be 1.
     */
    public MessageChat copy() {
        MessageChat messageChat = new MessageChat();
        messageChat.setId(id);
        messageChat.setType(type);
        messageChat.setUser_nickname(user_nickname);
        messageChat.setContent(content);
        messageChat.setUser_avatar(user_avatar);
        messageChat.setService_nickname(service_nickname);
        messageChat.setService_avatar(service_avatar);
        messageChat.setTime(time);
        messageChat.setCurrent_status(current_status);
        messageChat.setMessage_id(message_id);
        return messageChat;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public int getCurrent_status() {
        return current_status;
    }

    public void setCurrent_status(int current_status) {
        this.current_status = current_status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getService_nickname() {
        return service_nickname;
    }

    public void setService_nickname(String service_nickname) {
        this.service_nickname = service_nickname;
    }

    public String getService_avatar() {
        return service_avatar;
    }

    public void setService_avatar(String service_avatar) {
        this.service_avatar = service_avatar;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order matched with MessageChat(Parcel): id, type, user_nickname, content,
        // user_avatar, service_nickname, service_avatar, time, current_status, message_id.
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(user_nickname);
        dest.writeString(content);
        dest.writeString(user_avatar);
        dest.writeString(service_nickname);
        dest.writeString(service_avatar);
        dest.writeString(time);
        dest.writeInt(current_status);
        dest.writeString(message_id);
    }
}
