package com.jalvaza.sdk.controller;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.presenter.RoleDataPresenter;
import com.jalvaza.sdk.mvp.presenter.account.LoginPresenter;
import com.jalvaza.sdk.publics.bean.GameRoleDataEntity;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import com.jalvaza.sdk.util.LogUtil;

import okhttp3.Call;
import okhttp3.Response;

public class RoleInfoReporter implements RoleDataPresenter {

    private static class Holder {
        private static RoleDataPresenter instance = new RoleInfoReporter();
    }

    private RoleInfoReporter() {
    }

    public static RoleDataPresenter getInstance() {
        return Holder.instance;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void uploadRoleData(GameRoleDataEntity entity) {
        if (entity == null) {
            LogUtil.log("提交角色信息失败:角色信息对象为空!");
            return;
        }
        InitialInfo initialInfo = SdkInitManager.getInstance().getInitialInfo();
        if (initialInfo == null) {
            LogUtil.log("提交角色信息失败:初始化信息为空!");
            return;
        }
        HttpParams params = new HttpParams();
        JSONObject jsonObjectWrapper = new JSONObject();
        jsonObjectWrapper.put("resource_id", initialInfo.getResource_id());
        jsonObjectWrapper.put("server_id", entity.getServerID());
        jsonObjectWrapper.put("server_name", entity.getServerName());
        jsonObjectWrapper.put("role_id", entity.getRoleID());
        jsonObjectWrapper.put("role_name", entity.getRoleName());
        jsonObjectWrapper.put("role_add_time", entity.getRoleAddTime());
        jsonObjectWrapper.put("role_level", entity.getRoleLevel());
        jsonObjectWrapper.put("capacity", entity.getCapacity());
        jsonObjectWrapper.put("level_rank", entity.getLevelRank());
        jsonObjectWrapper.put("capacity_rank", entity.getCapacityRank());
        jsonObjectWrapper.put("balance", entity.getMoneyNum());
        jsonObjectWrapper.put("ext", entity.getOtherInfo());
        String json = jsonObjectWrapper.toJSONString();
        params.put("role_detail", json);
        RequestManager.getInstance().post(LoginPresenter.class, SdkConfig.getGameRoleReportUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String resp, Call request, Response response) {
                if (!TextUtils.isEmpty(resp)) {
                    CodeBean codeBean = JSON.parseObject(resp, CodeBean.class);
                    if (codeBean.getCode() == 0) {
                        LogUtil.log("提交角色信息成功");
                    }else {
                        LogUtil.log(codeBean.getMessage());
                    }
                } else {
                    LogUtil.log("提交角色信息失败");
                }
            }

            @Override
            public void onError(Call request, Response response, Exception e) {
                super.onError(request, response, e);
                LogUtil.log("提交角色信息失败");
            }
        });
    }
}
