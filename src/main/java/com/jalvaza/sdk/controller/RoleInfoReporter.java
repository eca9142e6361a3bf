/*
 * Reports the game's role data to the server. uploadRoleData copies the role fields of
 * GameRoleDataEntity, plus resource_id from the initial info, into one JSON object. It sends that
 * object as a single role_detail POST parameter through RequestManager. The outcome is only
 * logged, so callers learn nothing of success or failure.
 */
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
        // A null entity or missing initial info is logged and dropped before any request is built.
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
        // Server field names differ from some getters: getMoneyNum goes to balance and
        // getOtherInfo goes to ext.
        JSONObject roleDetail = new JSONObject();
        roleDetail.put("resource_id", initialInfo.getResource_id());
        roleDetail.put("server_id", entity.getServerID());
        roleDetail.put("server_name", entity.getServerName());
        roleDetail.put("role_id", entity.getRoleID());
        roleDetail.put("role_name", entity.getRoleName());
        roleDetail.put("role_add_time", entity.getRoleAddTime());
        roleDetail.put("role_level", entity.getRoleLevel());
        roleDetail.put("capacity", entity.getCapacity());
        roleDetail.put("level_rank", entity.getLevelRank());
        roleDetail.put("capacity_rank", entity.getCapacityRank());
        roleDetail.put("balance", entity.getMoneyNum());
        roleDetail.put("ext", entity.getOtherInfo());
        // The whole object travels as one JSON string parameter, not as separate form fields.
        params.put("role_detail", roleDetail.toJSONString());
        RequestManager.getInstance().post(LoginPresenter.class, SdkConfig.getGameRoleReportUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String resp, Call request, Response response) {
                if (!TextUtils.isEmpty(resp)) {
                    // A code of 0 means success; any other code logs the server's message. An
                    // empty body is logged as a failure.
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
                // Transport errors are logged the same way as an empty body.
                LogUtil.log("提交角色信息失败");
            }
        });
    }
}
