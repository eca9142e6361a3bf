/*
 * A plain bean of a game role's data that is filled through setters and read back through getters.
 * It does no validation or conversion, so whatever the game sets is what gets read. The String
 * fields are null until set, and the int fields are 0.
 */
package com.jalvaza.sdk.publics.bean;

/**
 * Role data the game uploads with ILewanSDK.uploadGameRoleData; RoleInfoReporter sends it as the
 * role_detail of api/user/gamerolereport.
 */
public class GameRoleDataEntity {

    /**
     * 1 = role created, 2 = first report after login, 3 = later reports (not sent to the server)
     */
    private int dataType;
    /**
     * Server and role ids are kept as Strings, so any id format the game uses is kept as given.
     */
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * Role creation time.
     */
    private String roleAddTime;
    /**
     * Level, capacity and money are Strings while the two ranks are ints, so only the ranks are
     * numbers in this bean.
     */
    private String roleLevel;
    /**
     * Combat power.
     */
    private String capacity;
    /**
     * An unset rank reads as 0, which cannot be told apart from an explicit 0.
     */
    private int levelRank;
    private int capacityRank;
    /**
     * The role's game currency balance.
     */
    private String moneyNum;
    /**
     * Sent as ext.
     */
    private String otherInfo;

    public int getDataType() {
        return dataType;
    }

    /**
     * Any int is accepted; nothing here limits the value to the codes listed on the field.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleAddTime() {
        return roleAddTime;
    }

    public void setRoleAddTime(String roleAddTime) {
        this.roleAddTime = roleAddTime;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public int getLevelRank() {
        return levelRank;
    }

    public void setLevelRank(int levelRank) {
        this.levelRank = levelRank;
    }

    public int getCapacityRank() {
        return capacityRank;
    }

    public void setCapacityRank(int capacityRank) {
        this.capacityRank = capacityRank;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }
}
