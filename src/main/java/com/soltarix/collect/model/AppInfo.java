/*
 * Holds one process-wide copy of the app id, secret, game version name, cps id and debug flag, all
 * read through ConfigUtil. getInstance creates it lazily under a lock. The fields stay null until
 * buildAppgameSDKInfo runs with a Context, so that call must come before the getters are used.
 */
package com.soltarix.collect.model;

import android.content.Context;

import com.master.tools.ConfigUtil;

/**
 * APPSDK信息，统计需要用的信息
 * 
 * */
public class AppInfo {
	private static AppInfo appInfo = null;

	private static Object[] objects = new Object[0];

	private String appgameAppId;
	private String appgameAppSecret;
	private String gameVersionName;
	private String appgameCpsId;
	private boolean collectDebug;

	public static AppInfo getInstance() {
		if (appInfo == null) {
			synchronized (objects) {
				if (appInfo == null) {
					appInfo = new AppInfo();
				}
			}
		}
		return appInfo;
	}

	private AppInfo() {
	}

	public AppInfo buildAppgameSDKInfo(Context context) {
		appgameAppId = ConfigUtil.getAppgameAppId(context);
		appgameAppSecret = ConfigUtil.getAppgameAppSecret(context);
		gameVersionName = ConfigUtil.getVersionName(context);
		appgameCpsId = ConfigUtil.getAppgameCpsId(context);
		// Only a config value of exactly 1 turns debug on, which adds "debug": true to each
		// payload.
		if (1 == ConfigUtil.getCollectDebug(context)) {
			collectDebug = true;
		} else {
			collectDebug = false;
		}
		return appInfo;
	}

	public String getAppgameAppId() {
		return appgameAppId;
	}

	public String getAppgameAppSecret() {
		return appgameAppSecret;
	}

	public String getGameVersionName() {
		return gameVersionName;
	}

	public String getAppgameCpsId() {
		return appgameCpsId;
	}

	public boolean isCollectDebug() {
		return collectDebug;
	}

}
