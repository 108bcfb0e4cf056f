/*
 * Saves a snapshot of a role's details and two config flags into a private SharedPreferences file
 * named by methodName, and reads it back into a MasterSaveData. getSaveData reads every key under
 * the name saveDate wrote it with. Missing keys give -1 for numbers, null for strings and true for
 * both booleans. deleteSubmitedUserinfo clears the files "submitUserInfo1" through
 * "submitUserInfo" + MasterApplication.count, so it reaches only saves made under those names.
 */
package com.lib.master.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.soltarix.collect.constant.AppgameCollectAction;
import com.lib.master.model.MasterSaveData;
import com.lib.master.sdk.MasterApplication;
import com.master.model.MasterConfig;
import com.master.model.user.MasterPlatformSubUserInfo;
import com.master.utils.LogUtil;

/**
 * 文件存储内部数据的帮助类
 */
public class SharedPreferencesUtil {

    /**
     * 保存数据到本地
     */
    public static void saveDate(Context context, String methodName, int i, AppgameCollectAction action, MasterPlatformSubUserInfo userinfo, MasterConfig config) {
        // An empty name shows a toast and writes nothing. The name is the file name, so each name
        // has its own file and saving again under it overwrites the same keys.
        if (TextUtils.isEmpty(methodName)) {
            Toast.makeText(context, "方法名不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(methodName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("method", methodName);
        // action, userinfo and config are all dereferenced below, so none of them may be null.
        editor.putString("action", action.toString());
        editor.putInt("count", i);
        editor.putInt("professionId", userinfo.getProfessionId());
        editor.putString("profession", userinfo.getProfession());
        editor.putString("guildName", userinfo.getGuildName());
        editor.putInt("guildId", userinfo.getGuildId());
        editor.putInt("guildTitleId", userinfo.getGuildTitleId());
        editor.putString("guildTitleName", userinfo.getGuildTitleName());
        editor.putString("gender", userinfo.getGender());
        editor.putString("userId", userinfo.getUserId());
        editor.putString("roleName", userinfo.getRoleName());
        editor.putString("roleId", userinfo.getRoleId());
        editor.putString("gameLevel", userinfo.getGameLevel());
        editor.putInt("zoneId", userinfo.getZoneId());
        editor.putString("zoneName", userinfo.getZoneName());
        editor.putLong("roleCTime", userinfo.getRoleCTime());
        editor.putString("vipLevel", userinfo.getVipLevel());
        // The friend list is stored as the single string the user info object builds.
        editor.putString("friend", userinfo.buildQihoo360FriendList());
        // "screen" holds the landscape flag.
        editor.putBoolean("screen", config.isLandscape());
        editor.putBoolean("debug", config.isDebug());
        // commit writes synchronously and returns whether it succeeded.
        editor.commit();
        LogUtil.e("提交数据成功：" + editor.commit());
    }

    /**
     * 获取数据
     */
    public static MasterSaveData getSaveData(Context context, String methodName) {
        // Callers get null for an empty name and must handle it.
        if (TextUtils.isEmpty(methodName)) {
            Toast.makeText(context, "方法名不能为空", Toast.LENGTH_LONG).show();
            return null;
        }
        // A file that was never written still yields an object, with count -1 and every string
        // null.
        MasterSaveData data = new MasterSaveData();
        SharedPreferences preferences = context.getSharedPreferences(methodName, Context.MODE_PRIVATE);
        data.setAction(preferences.getString("action", null));
        data.setCount(preferences.getInt("count", -1));
        data.setProfessionId(preferences.getInt("professionId", -1));
        data.setProfession(preferences.getString("profession", null));
        data.setGuildName(preferences.getString("guildName", null));
        data.setGuildId(preferences.getInt("guildId", -1));
        data.setGuildTitleId(preferences.getInt("guildTitleId", -1));
        data.setGuildTitleName(preferences.getString("guildTitleName", null));
        data.setGender(preferences.getString("gender", null));
        data.setUserId(preferences.getString("userId", null));
        data.setRoleName(preferences.getString("roleName", null));
        data.setRoleCTime(preferences.getLong("roleCTime", -1));
        data.setRoleId(preferences.getString("roleId", null));
        data.setGameLevel(preferences.getString("gameLevel", null));
        data.setZoneId(preferences.getInt("zoneId", -1));
        data.setZoneName(preferences.getString("zoneName", null));
        data.setVipLevel(preferences.getString("vipLevel", null));
        data.setFriend(preferences.getString("friend", null));
        data.setMethod(preferences.getString("method", null));
        // When absent, both flags read as true, not false.
        data.setScreen(preferences.getBoolean("screen", true));
        data.setDebug(preferences.getBoolean("debug", true));
        LogUtil.e("提取数据：" + data.toString());
        return data;
    }

    /**
     * 清空保存的数据
     */
    public static void deleteSubmitedUserinfo(Context context) {
        // Runs from 1 to count inclusive: count 3 clears submitUserInfo1 to submitUserInfo3, and a
        // count of 0 or less clears nothing.
        for (int j = 1; j <= MasterApplication.count; ++j) {
            // clear removes every key, but the preferences file name stays in use for later saves.
            context.getSharedPreferences("submitUserInfo" + j, Context.MODE_PRIVATE).edit().clear().commit();
        }
    }
}
