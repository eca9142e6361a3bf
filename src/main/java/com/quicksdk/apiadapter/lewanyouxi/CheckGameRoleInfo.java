package com.quicksdk.apiadapter.lewanyouxi;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Holds the role the host reported last (through setGameRoleInfo or pay), so the adapters can read
 * its fields. Each getter returns null while no role is held.
 */
public class CheckGameRoleInfo {

    /**
     * One role per process. Each setGameRoleInfo call replaces it.
     */
    private static GameRoleInfo gameRoleInfo;

    private CheckGameRoleInfo() {
    }

    /**
     * Passing null clears the role, and every getter then returns null.
     */
    public static void setGameRoleInfo(GameRoleInfo info) {
        gameRoleInfo = info;
    }

    public static String getServerID() {
        return gameRoleInfo == null ? null : gameRoleInfo.getServerID();
    }

    public static String getServerName() {
        return gameRoleInfo == null ? null : gameRoleInfo.getServerName();
    }

    public static String getGameRoleID() {
        return gameRoleInfo == null ? null : gameRoleInfo.getGameRoleID();
    }

    public static String getGameRoleName() {
        return gameRoleInfo == null ? null : gameRoleInfo.getGameRoleName();
    }

    public static String getGameRoleLevel() {
        return gameRoleInfo == null ? null : gameRoleInfo.getGameRoleLevel();
    }

    public static String getRoleCreateTime() {
        return gameRoleInfo == null ? null : gameRoleInfo.getRoleCreateTime();
    }

    public static String getGameBalance() {
        return gameRoleInfo == null ? null : gameRoleInfo.getGameBalance();
    }
}
