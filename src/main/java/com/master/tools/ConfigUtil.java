/*
 * Reads SDK settings from two sources. The sdk.properties asset supplies keys that are decrypted
 * into a MasterSDKConfigInfo, plus a game name and a debug switch. The app's manifest meta-data
 * supplies the app id, secret, channel id and collection debug flag. Version name and code come
 * from PackageManager. Lookups that throw NameNotFoundException fall back to fixed values: "-1"
 * for app id and secret, "" for channel id, 0 for the debug flag.
 */
package com.master.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.master.model.MasterSDKConfigInfo;
import com.master.tools.decrypt.DecryptUtil;
import com.master.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigUtil {


    public static MasterSDKConfigInfo loadConfig(Context context, String[] keys) {
        MasterSDKConfigInfo masterSDKConfigInfo = new MasterSDKConfigInfo();
        Properties pro = new Properties();// 属性集合对象
        try (InputStream inputStream = context.getAssets().open("sdk.properties")) {
            pro.load(inputStream);// 将属性文件流装载到Properties对象中
        } catch (IOException e) {
            // Error code 1 marks an asset that couldn't be opened or read; no keys are filled in
            // that case.
            masterSDKConfigInfo.setErrorCode(1);
            return masterSDKConfigInfo;
        }
        masterSDKConfigInfo.setErrorCode(0);
        for (String key : keys) {
            // A missing key reads as "", and each value is trimmed before DecryptUtil.decrypt. The
            // game and debug entries below are read as plain text.
            String value = DecryptUtil.decrypt(pro.getProperty(key, "").trim());
            masterSDKConfigInfo.put(key, value);
        }

        masterSDKConfigInfo.setGameName(pro.getProperty("game", ""));

        // A missing key defaults to "0"; any other value turns debug on, compared ignoring case,
        // so "1" or "true" enables it.
        String isDebug = pro.getProperty("debug", "0");
        if (!"0".equalsIgnoreCase(isDebug)) {
            LogUtil.setProLog(true);
            masterSDKConfigInfo.setProDebug(true);
        } else {
            masterSDKConfigInfo.setProDebug(false);
        }

        return masterSDKConfigInfo;

    }

    /*获取appid*/
    public static String getAppgameAppId(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // "-1" appears only when the package lookup fails; if meta-data lacks the key, getString
        // returns null instead.
        return appInfo == null ? "-1" : appInfo.metaData.getString("APPGAME_APPID");
    }

    /*获取appsecret*/
    public static String getAppgameAppSecret(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appInfo == null ? "-1" : appInfo.metaData.getString("APPGAME_SECRET");
    }

    /*获取渠道号*/
    public static String getAppgameCpsId(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Checks for a missing entry before calling toString. The entry may be stored as a
            // number, and toString gives its text.
            if (appInfo.metaData.get("CPS_ID") == null) {
                return "";
            }
            String result = appInfo.metaData.get("CPS_ID").toString();
            if (result == null) {
                return "";
            }
            return result;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * Returns null when the lookup throws for any reason; the GET_CONFIGURATIONS flag only adds
     * configuration data to the result.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /*统计调试开关: 1 turns the collection debug flag on*/
    public static int getCollectDebug(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // getInt returns the 0 default when the key is absent.
            return appInfo.metaData.getInt("APPGAME_COLLECT_DEBUG", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

}
