/*
 * Wraps one private SharedPreferences file named masterSDK behind typed getters and setters for
 * login tokens, their expiry values, ids and flags. getInstance returns one shared instance and
 * rebinds the static preferences handle to the Context given on every call, so it must run before
 * any accessor. Every setter writes through commit. Getters return fixed defaults for absent keys:
 * "" for tokens, user name, platform id and crash info; "-" for account, uid and server id; 0 for
 * all longs; true for needActivation; false for loginOtherDevice.
 */
package com.master.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreference {

    // 文件名称
    private static final String PERFERENCE_NAME = "masterSDK";

    private static final String ACCESS_TOKEN = "accessToken";
    private static final String ACCESS_TOKEN_REFLASH = "accessTokenReflash";
    private static final String ACCOUNT = "account";
    private static final String UID = "uid";

    private static final String TOKEN_EXPIRES = "tokenExpires";
    private static final String TOKEN_EXPIRES_IN = "tokenExpiresIn";
    private static final String TOKEN_REFLASH_EXPIRES = "reflashTokenExpires";
    private static final String TOKEN_REFLASH_EXPIRES_IN = "reflashTokenExpiresIn";

    private static final String LOGIN_SYSTEM_TIME = "loginSystemTime";


    private static final String SERVERID = "serverId";//游戏ServerId


    private static final String PLATFORM_ID = "platformId";//平台ID

    private static final String NEED_ACTIVATION = "needActivation";

    private static final String CRASH_INFO = "crashHandler";

    private static final String USERNAME = "userName";

    private static final String LOGIN_OTHER_DEVICE = "loginOtherDevice";

    /**
     * Static state shared by every caller; preferences is replaced on each getInstance call rather
     * than kept from the first.
     */
    private static AppPreference appConfigPreference = null;
    private static SharedPreferences preferences = null;
    private static Object[] objects = {};

    public static AppPreference getInstance(Context context) {
        // The instance is built only on the first call and reused afterwards.
        if (appConfigPreference == null) {
            synchronized (objects) {
                appConfigPreference = new AppPreference();
            }
        }
        // Runs on every call, so the handle always comes from the most recently supplied Context.
        preferences = context.getSharedPreferences(PERFERENCE_NAME,
                Context.MODE_PRIVATE);
        return appConfigPreference;
    }

    /**
     * Each put helper opens its own editor and commits at once, so storing several values, as the
     * token refresh does, means one synchronous commit per value.
     */
    private void putLong(String key, long values) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, values);
        editor.commit();
    }

    private long getLong(String key, long defaultValues) {
        return preferences.getLong(key, defaultValues);
    }

    private void putString(String key, String values) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, values);
        editor.commit();
    }

    private String getString(String key, String defaultValues) {
        return preferences.getString(key, defaultValues);
    }

    private boolean getBoolean(String key, boolean defaultValues) {
        return preferences.getBoolean(key, defaultValues);
    }

    private void putBoolean(String key, boolean values) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, values);
        editor.commit();
    }

    public void setAccessToken(String accessToken) {
        putString(ACCESS_TOKEN, accessToken);
    }

    public String getAccessToken() {
        return getString(ACCESS_TOKEN, "");
    }

    public void setReflashAccessToken(String values) {
        putString(ACCESS_TOKEN_REFLASH, values);
    }

    public String getReflashAccessToken() {
        return getString(ACCESS_TOKEN_REFLASH, "");
    }

    public void setAccount(String values) {
        putString(ACCOUNT, values);
    }

    public String getAccount() {
        return getString(ACCOUNT, "-");
    }

    public void setUID(String values) {
        putString(UID, values);
    }

    public String getServerId() {
        return getString(SERVERID, "-");
    }

    public void setServerId(String values) {
        putString(SERVERID, values);
    }

    public String getUID() {
        return getString(UID, "-");
    }

    public void setTokenExpires(long values) {
        putLong(TOKEN_EXPIRES, values);
    }

    /**
     * Long keys default to 0 when never written, so an unset expiry reads the same as a stored
     * zero.
     */
    public long getTokenExpires() {
        return getLong(TOKEN_EXPIRES, 0);
    }

    public void setTokenExpiresIn(long values) {
        putLong(TOKEN_EXPIRES_IN, values);
    }

    public long getTokenExpiresIn() {
        return getLong(TOKEN_EXPIRES_IN, 0);
    }

    public void setLoginSystemTime(long values) {
        putLong(LOGIN_SYSTEM_TIME, values);
    }

    public long getLoginSystemTime() {
        return getLong(LOGIN_SYSTEM_TIME, 0);
    }


    public void setReflashTokenExpires(long values) {
        putLong(TOKEN_REFLASH_EXPIRES, values);
    }

    public long getReflashTokenExpires() {
        return getLong(TOKEN_REFLASH_EXPIRES, 0);
    }

    public void setReflashTokenExpiresIn(long values) {
        putLong(TOKEN_REFLASH_EXPIRES_IN, values);
    }

    public long getReflashTokenExpiresIn() {
        return getLong(TOKEN_REFLASH_EXPIRES_IN, 0);
    }

    public void setPlatformId(String values) {
        putString(PLATFORM_ID, values);
    }

    public String getPlatformId() {
        return getString(PLATFORM_ID, "");
    }


    /**
     * Defaults to true, so a fresh install reports activation as needed until false is stored.
     */
    public boolean isNeedActivation() {
        return getBoolean(NEED_ACTIVATION, true);
    }

    public void setNeedActivation(boolean isNeed) {
        putBoolean(NEED_ACTIVATION, isNeed);
    }

    public void setCrashInfo(String crashInfo) {
        putString(CRASH_INFO, crashInfo);
    }

    public String getCrashInfo() {
        return getString(CRASH_INFO, "");
    }

    public void setUserName(String userName) {
        putString(USERNAME, userName);
    }

    public String getUserName() {
        return getString(USERNAME, "");
    }

    public boolean isLoginOtherDevice() {
        return getBoolean(LOGIN_OTHER_DEVICE, false);
    }

    public void setLoginOtherDevice(boolean loginOtherDevice) {
        putBoolean(LOGIN_OTHER_DEVICE, loginOtherDevice);
    }
}
