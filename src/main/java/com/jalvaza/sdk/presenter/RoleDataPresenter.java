package com.jalvaza.sdk.presenter;

import com.jalvaza.sdk.publics.bean.GameRoleDataEntity;

/**
 * 角色数据上报
 */
public interface RoleDataPresenter extends BasePresenter {

    /**
     * 上报角色的信息
     */
    void uploadRoleData(GameRoleDataEntity data);
}
