/*
 * Extends the role description with profession, gender, guild, power and a friend list, built
 * through a Builder that extends the base role builder. The constructor hands the same builder to
 * the parent constructor, which reads the inherited role fields, and then copies its own fields.
 * The inherited setters return the base builder type, so in a chain the subclass setters must come
 * before them. The overridden build() still produces this subclass when reached through the base
 * type. The friend list can be rendered as JSON array text.
 */
package com.master.model.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

public class MasterPlatformSubUserInfo extends MasterCpUserInfo implements Serializable {

    @Override
    public String toString() {
        // Prints only this class's own fields; the inherited role fields and the user id do not
        // appear.
        return "MasterPlatformSubUserInfo{" +
                "professionId=" + professionId +
                ", profession='" + profession + '\'' +
                ", gender='" + gender + '\'' +
                ", guildId=" + guildId +
                ", guildName='" + guildName + '\'' +
                ", guildTitleId=" + guildTitleId +
                ", guildTitleName='" + guildTitleName + '\'' +
                ", power=" + power +
                ", friendsList=" + friendsList +
                '}';
    }

    private int professionId;
    private String profession;
    private String gender;
    private int guildId;
    private String guildName;
    private int guildTitleId;
    private String guildTitleName;
    private int power;
    /**
     * Each entry is a map of one friend's attributes. The list reference is shared with the
     * builder and with the caller, not copied.
     */
    private ArrayList<Map<String, Object>> friendsList;

    public MasterPlatformSubUserInfo(Builder builder) {
        // Passing the same builder lets the parent constructor read the inherited role values and
        // the user id before the subclass fields are copied.
        super(builder);
        this.professionId = builder.professionId;
        this.profession = builder.profession;
        this.gender = builder.gender;
        this.guildId = builder.guildId;
        this.guildName = builder.guildName;
        this.guildTitleId = builder.guildTitleId;
        this.guildTitleName = builder.guildTitleName;
        this.power = builder.power;
        this.friendsList = builder.friendsList;
    }

    public static class Builder extends MasterCpUserInfo.Builder {
        private int professionId;
        private String profession;
        private String gender;
        private int guildId;
        private String guildName;
        private int guildTitleId;
        private String guildTitleName;
        private int power;
        private ArrayList<Map<String, Object>> friendsList;

        public Builder setProfessionId(int professionId) {
            this.professionId = professionId;
            return this;
        }

        public Builder setProfession(String profession) {
            this.profession = profession;
            return this;
        }

        public Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder setGuildId(int guildId) {
            this.guildId = guildId;
            return this;
        }

        public Builder setGuildName(String guildName) {
            this.guildName = guildName;
            return this;
        }

        public Builder setGuildTitleId(int guildTitleId) {
            this.guildTitleId = guildTitleId;
            return this;
        }

        public Builder setGuildTitleName(String guildTitleName) {
            this.guildTitleName = guildTitleName;
            return this;
        }

        public Builder setPower(int power) {
            this.power = power;
            return this;
        }

        public Builder setFriendsList(ArrayList<Map<String, Object>> friendsList) {
            this.friendsList = friendsList;
            return this;
        }

        /**
         * Overrides the base build() with a covariant return type. A builder typed as the base
         * class still creates this subclass through dynamic dispatch, although the static type
         * seen there is the base class.
         */
        @Override
        public MasterPlatformSubUserInfo build() {
            return new MasterPlatformSubUserInfo(this);
        }
    }

    public int getProfessionId() {
        return professionId;
    }

    public String getProfession() {
        return profession;
    }

    public String getGender() {
        return gender;
    }

    public int getGuildId() {
        return guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public int getGuildTitleId() {
        return guildTitleId;
    }

    public String getGuildTitleName() {
        return guildTitleName;
    }

    public int getPower() {
        return power;
    }

    /**
     * A null or empty list yields a fixed placeholder text instead of an empty array. Otherwise
     * each map becomes a JSON object inside one array, so a single friend map with roleid 7 gives
     * [{"roleid":7}].
     */
    public String buildQihoo360FriendList() {
        if (friendsList == null || friendsList.size() <= 0) {
            return "无";
        }
        else {
            JSONArray jsonArray = new JSONArray(friendsList);
            return jsonArray.toString();
        }
    }

    /**
     * Lowercase key names offered as public constants.
     */
    public static final String KEY_ROLE_ID = "roleid";
    public static final String KEY_NEXUS_NAME = "nexusname";
    public static final String KEY_NEXUS_ID = "nexusid";
    public static final String KEY_INTIMACY = "intimacy";
}
