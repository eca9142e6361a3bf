/*
 * Plain Serializable holder for five configuration strings, each with a getter and setter and no
 * validation, so any of them stays null until set.
 */
package com.jalvaza.sdk.bean;

import java.io.Serializable;

public class LewanConfigBean implements Serializable{

    private String appid;

    /**
     * cid and channelId are stored separately, and no link between them is enforced.
     */
    private String cid;
    private String channelId;
    private String uniquekey;
    private String sdkVersonName;


    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getUniquekey() {
        return uniquekey;
    }

    public void setUniquekey(String uniquekey) {
        this.uniquekey = uniquekey;
    }

    public String getSdkVersonName() {
        return sdkVersonName;
    }

    public void setSdkVersonName(String sdkVersonName) {
        this.sdkVersonName = sdkVersonName;
    }

}
