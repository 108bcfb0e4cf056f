/*
 * Builds a record as its parent does, then attaches extra data from the Bundle's ExData key and
 * builds the JSON once, in the constructor, after that data is set. buildSubData returns that
 * stored string and never null.
 */
package com.soltarix.collect.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.soltarix.collect.constant.AppgameCollectAction;
import com.soltarix.collect.constant.AppgameCollectKEY;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppgameCollectSubInfo extends AppgameCollectDataInfo implements Serializable {

	private AppInfo appgameSDKInfo;
	private String subJsonString;

	public AppgameCollectSubInfo(Context context, AppgameCollectAction action, Bundle params, DeviceInfo deviceInfo, AppInfo appgameSDKInfo, AppgameCollectSDKConfig appgameSDKConfig) {
		super(context, deviceInfo, appgameSDKInfo, action, appgameSDKConfig, params);
		this.appgameSDKInfo = appgameSDKInfo;
		AppgameCollectExtraDataMap extraDataMap = null;
		try {
			// A value of another type throws ClassCastException here, and a String value is then
			// wrapped under "old_version"; an absent key leaves the map null and ExData unset.
			extraDataMap = (AppgameCollectExtraDataMap) params.get(AppgameCollectKEY.EXDATA);
		} catch (Exception e) {
			String exdata = params.getString(AppgameCollectKEY.EXDATA);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("old_version", exdata);
			} catch (JSONException jsonException) {
			}
			setExData(jsonObject);
		}

		// A map whose inner map is null leaves ExData unset, so the payload has no ExData field.
		if (extraDataMap != null) {
			if (extraDataMap.getMap() != null) {
				JSONObject jsonObject = new JSONObject(extraDataMap.getMap());
				setExData(jsonObject);
			}
		}

		// 构建统计信息json
		subJsonString = buildJson(action);
	}

	public String buildSubData() {
		return TextUtils.isEmpty(subJsonString) ? "" : subJsonString;

	}
}
