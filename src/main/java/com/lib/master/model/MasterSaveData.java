/*
 * Holds one snapshot of a player's role and session data in plain mutable fields: method and
 * action names, a count, profession, guild and guild title, gender, user and role ids, role name
 * and creation time, level, zone, VIP level, friend text and two flags. Each setter stores its
 * argument with no checks, and each getter returns it as stored. toString lists every field in
 * declaration order.
 */
package com.lib.master.model;

/**
 * 本地保存的提交数据, as SharedPreferencesUtil writes and reads it.
 */
public class MasterSaveData {
    /**
     * Method and action are free strings, and nothing here limits them to a fixed set of values.
     */
    private String method;
    private String action;
    /**
     * Count starts at 0, and the setter accepts any int, including negatives.
     */
    private int count;
    /**
     * Profession is kept both as an id and as a name. The two setters are independent, so nothing
     * keeps the pair in step; the guild and guild title pairs below work the same way.
     */
    private int professionId;
    private String profession;
    private String guildName;
    private int guildId;
    private int guildTitleId;
    private String guildTitleName;
    private String gender;
    private String userId;
    private String roleName;
    /**
     * Role creation time is a long, and this class does not fix its unit.
     */
    private long roleCTime;
    private String roleId;
    /**
     * Game level and VIP level are strings, unlike the int zone and guild ids, so a number must be
     * converted to text before it is set.
     */
    private String gameLevel;
    private int zoneId;
    private String zoneName;
    private String vipLevel;
    private String friend;
    /**
     * Both flags are false until they are set.
     */
    private boolean screen;
    private boolean debug;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getProfessionId() {
        return professionId;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getGuildName() {
        return guildName;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public int getGuildId() {
        return guildId;
    }

    public void setGuildId(int guildId) {
        this.guildId = guildId;
    }

    public int getGuildTitleId() {
        return guildTitleId;
    }

    public void setGuildTitleId(int guildTitleId) {
        this.guildTitleId = guildTitleId;
    }

    public String getGuildTitleName() {
        return guildTitleName;
    }

    public void setGuildTitleName(String guildTitleName) {
        this.guildTitleName = guildTitleName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(String gameLevel) {
        this.gameLevel = gameLevel;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getFriend() {
        return friend;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    public boolean isScreen() {
        return screen;
    }

    public void setScreen(boolean screen) {
        this.screen = screen;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public String toString() {
        // Values are joined without quotes, and null prints as null, so a value that contains ", "
        // cannot be split back out of this text reliably.
        return "MasterSaveData{" +
                "method=" + method +
                ", action=" + action +
                ", count=" + count +
                ", professionId=" + professionId +
                ", profession=" + profession +
                ", guildName=" + guildName +
                ", guildId=" + guildId +
                ", guildTitleId=" + guildTitleId +
                ", guildTitleName=" + guildTitleName +
                ", gender=" + gender +
                ", userId=" + userId +
                ", roleName=" + roleName +
                ", roleCTime=" + roleCTime +
                ", roleId=" + roleId +
                ", gameLevel=" + gameLevel +
                ", zoneId=" + zoneId +
                ", zoneName=" + zoneName +
                ", vipLevel=" + vipLevel +
                ", friend=" + friend +
                ", screen=" + screen +
                ", debug=" + debug +
                '}';
    }
}
