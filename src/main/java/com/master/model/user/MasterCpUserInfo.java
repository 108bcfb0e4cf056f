/*
 * Describes the game role a player is using, built once through the nested Builder: id, name,
 * levels, balance, zone, role creation time, and old and new names. The constructor copies each
 * builder field and passes the builder's user id to the superclass setter, so the user id lives in
 * inherited state rather than in this class. This class declares only getters, so the role values
 * it holds stay as they were set at build time.
 */
package com.master.model.user;

import java.io.Serializable;

public class MasterCpUserInfo extends MasterBaseUserInfo implements Serializable
{
    private String roleId;
    private String roleName;
    private String gameLevel;
    private String vipLevel;
    private String balance;
    /**
     * An int here, while the pay info keeps its zone id as text. It is 0 when the builder never
     * set it.
     */
    private int zoneId;
    private String zoneName;
    /**
     * Stored as given without conversion, and 0 when never set.
     */
    private long roleCTime;
    private String roleOldName;
    private String roleNewName;

    public MasterCpUserInfo(Builder builder) {
        // Goes through the superclass setter because the user id field belongs to the superclass.
        // Reading it through the builder's getter means subclass builders, which inherit the
        // field, work the same way.
        super.setUserId(builder.getUserId());
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
        this.gameLevel = builder.gameLevel;
        this.vipLevel = builder.vipLevel;
        this.balance = builder.balance;
        this.zoneId = builder.zoneId;
        this.zoneName = builder.zoneName;
        this.roleCTime = builder.roleCTime;
        this.roleOldName = builder.roleOldName;
        this.roleNewName =  builder.roleNewName;
    }

    public String getRoleId() { return this.roleId; }

    public String getRoleName() {
        return roleName;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getBalance() {
        return balance;
    }

    public int getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public String getRoleOldName() { return roleOldName; }

    public String getRoleNewName() { return roleNewName; }

    /**
     * Holds values until build(). Each setter returns this builder for chaining, and getUserId
     * exposes the one value that the constructor forwards to the superclass.
     */
    public static class Builder {
        private String roleId;
        private String roleName;
        private String gameLevel;
        private String vipLevel;
        private String userId;
        private String balance;
        private int zoneId;
        private String zoneName;
        private long roleCTime;
        private String roleOldName;
        private String roleNewName;

        public Builder() {
        }

        public MasterCpUserInfo build() {
            return new MasterCpUserInfo(this);
        }

        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder setGameLevel(String gameLevel) {
            this.gameLevel = gameLevel;
            return this;
        }

        public Builder setVipLevel(String vipLevel) {
            this.vipLevel = vipLevel;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setBalance(String balance) {
            this.balance = balance;
            return this;
        }

        public Builder setZoneId(int zoneId) {
            this.zoneId = zoneId;
            return this;
        }

        public Builder setZoneName(String zoneName) {
            this.zoneName = zoneName;
            return this;
        }

        public Builder setRoleCTime(long roleCTime) {
            this.roleCTime = roleCTime;
            return this;
        }


        public String getUserId() { return userId; }

        public Builder setRoleOldName(String roleOldName) {
            this.roleOldName = roleOldName;
            return this;
        }

        public Builder setRoleNewName(String roleNewName) {
            this.roleNewName = roleNewName;
            return this;
        }
    }
}
