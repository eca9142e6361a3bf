/*
 * Pairs the list of service types with the tip text for online support. Both fields start null,
 * and setList keeps the caller's list reference itself.
 */
package com.jalvaza.sdk.bean.service;

import java.util.List;

public class ServiceTypeMainBean {

    private List<ServiceTypeBean> list;//服务类型列表

    private String online_tip;//联系在线客服时显示的文字

    public List<ServiceTypeBean> getList() {
        return list;
    }

    public void setList(List<ServiceTypeBean> list) {
        this.list = list;
    }

    public String getOnline_tip() {
        return online_tip;
    }

    public void setOnline_tip(String online_tip) {
        this.online_tip = online_tip;
    }
}
