package com.jalvaza.sdk.controller;

import android.text.TextUtils;

import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.config.AppConfig2;
import com.jalvaza.sdk.presenter.RoleDataPresenter;
import com.jalvaza.sdk.mvp.presenter.account.LoginPresenter;
import com.jalvaza.sdk.publics.bean.GameRoleDataEntity;
import com.jalvaza.sdk.thirdcore.a.a_2;
import com.jalvaza.sdk.thirdcore.d.i.b;
import com.jalvaza.sdk.thirdcore.e.ad;
import com.jalvaza.sdk.util.LogUtil;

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
        b params = new b();
        com.jalvaza.sdk.thirdcore.a.e jsonObjectWrapper = new com.jalvaza.sdk.thirdcore.a.e();
        jsonObjectWrapper.a("resource_id", initialInfo.getResource_id());
        jsonObjectWrapper.a("server_id", entity.getServerID());
        jsonObjectWrapper.a("server_name", entity.getServerName());
        jsonObjectWrapper.a("role_id", entity.getRoleID());
        jsonObjectWrapper.a("role_name", entity.getRoleName());
        jsonObjectWrapper.a("role_add_time", entity.getRoleAddTime());
        jsonObjectWrapper.a("role_level", entity.getRoleLevel());
        jsonObjectWrapper.a("capacity", entity.getCapacity());
        jsonObjectWrapper.a("level_rank", entity.getLevelRank());
        jsonObjectWrapper.a("capacity_rank", entity.getCapacityRank());
        jsonObjectWrapper.a("balance", entity.getMoneyNum());
        jsonObjectWrapper.a("ext", entity.getOtherInfo());
        String json = jsonObjectWrapper.a();
        params.a("role_detail", json);
        RequestManager.getInstance().reportEvent(LoginPresenter.class, AppConfig2.getGameRoleReportUrl(), params, new com.jalvaza.sdk.thirdcore.d.c.e() {
            @Override
            public void a(String resp, com.jalvaza.sdk.thirdcore.e.e request, ad response) {
                if (!TextUtils.isEmpty(resp)) {
                    CodeBean codeBean = a_2.a(resp, CodeBean.class);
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
            public void a(com.jalvaza.sdk.thirdcore.e.e request, ad response, Exception e) {
                super.a(request, response, e);
                LogUtil.log("提交角色信息失败");
            }
        });
    }
}
