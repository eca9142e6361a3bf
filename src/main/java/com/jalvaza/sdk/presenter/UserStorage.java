package com.jalvaza.sdk.presenter;

import com.jalvaza.sdk.bean.user.UserInfo;

import java.util.List;

/**
 * 介绍:数据保存，用户信息
 */
public interface UserStorage {

    /**
     * 保存用户组
     */
    void saveUsers(List<UserInfo> users);

    /**
     * 寻找用户
     */
    List<UserInfo> findUsers(String uid);

    /**
     * 存储用户
     */
    void saveUser(UserInfo user);

    /**
     * 获取所有用户
     */
    List<UserInfo> getAllUsers();

    /**
     * 是否有用户
     */
    boolean hasUser(String uid);

    /**
     * 删除用户
     */
    void deleteUser(UserInfo user);

}
