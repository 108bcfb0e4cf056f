/*
 * Prepares the signed parameters of a login request for a given provider. The constructor does all
 * the work in order: it Base64-encodes a JSON form of the login data map, reads the app id from
 * config, takes the current time in whole seconds and signs the three. The signature and timestamp
 * are therefore fixed when the object is created, however late build() is called. build() then
 * lists those values and, when device information is available, adds a device JSON that is not
 * part of the signature.
 */
package com.master.model.user;

import android.content.Context;
import android.util.Base64;

import com.master.api.MasterBaseSDK;
import com.master.tools.ConfigUtil;
import com.master.tools.decrypt.MD5Util;
import com.master.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterLoginChannel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String privateId;
	private String data;
	private String clientId;
	private String t;
	private String sign;
	private Context mContext;

	/**
	 * Returns an empty string when no device info is registered or JSON building fails. build()
	 * treats the empty string as the signal to leave the parameter out.
	 */
	private String buildExtra_data() {
		if (MasterBaseSDK.masterDeviceInfo == null) {
			return "";
		}
		JSONObject loginExtraData = new JSONObject();
		try {
			loginExtraData.put("device_id",
					MasterBaseSDK.masterDeviceInfo.getDeviceId());
			loginExtraData.put("sdk_version", "3.0.0");
			loginExtraData.put("device",
					MasterBaseSDK.masterDeviceInfo.getDevice());
			loginExtraData.put("os", MasterBaseSDK.masterDeviceInfo.getOs());
			loginExtraData.put("osver",
					MasterBaseSDK.masterDeviceInfo.getOsVersion());
			LogUtil.i("Rowan", "login extra-data:" + loginExtraData.toString());
			return loginExtraData.toString();
		} catch (JSONException ignored) {
			return "";
		}
	}

	/**
	 * Hashes data, client id and time concatenated, appends the secret and hashes again, so it
	 * must run after those three fields are set. On an exception the field keeps its old value,
	 * which is null during construction.
	 */
	private String getSignByMD5(String appsecret) {
		try {
			String signStringBefore = MD5Util.MD5Encode(this.data
					+ this.clientId + this.t);
			this.sign = MD5Util.MD5Encode(signStringBefore + appsecret);
		} catch (Exception ignored) { }
		return this.sign;
	}

	public MasterLoginChannel(Context context, String privateId, Map<String, String> dataJson) {
		this.mContext = context;
		this.privateId = privateId;
		this.data = getTokenByBase64(dataJson);
		this.clientId = ConfigUtil.getAppgameAppId(context);
		// Uses integer division of milliseconds by 1000, so 12345678 ms becomes "12345".
		this.t = String.valueOf(System.currentTimeMillis() / 1000L);
		this.sign = getSignByMD5(ConfigUtil.getAppgameAppSecret(context));
        LogUtil.d("Rowan", "privateId:" + this.privateId);
        LogUtil.d("Rowan", "data-base64:" + this.data);
        LogUtil.d("Rowan", "clientId:" + this.clientId);
        LogUtil.d("Rowan", "t:" + this.t);
        LogUtil.d("Rowan", "sign:" + this.sign);
	}

	private String getTokenByBase64(Map<String, String> dataJson) {
		JSONObject json = new JSONObject();
		for (String key : dataJson.keySet()) {
			try {
				json.put(key, dataJson.get(key));
			} catch (JSONException ignored) {

			}
		}
		String data = json.toString();
        LogUtil.d("Rowan", "login data-json:" + data);
		// Android's DEFAULT flag wraps long output with line breaks and adds a trailing newline,
		// and those characters become part of both the sent and the signed data.
		return new String(Base64.encode(data.getBytes(), Base64.DEFAULT));
	}

	public ArrayList<NameValuePair> build() {
		ArrayList<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("provider_id", this.privateId));
		params.add(new BasicNameValuePair("data", this.data));
		params.add(new BasicNameValuePair("client_id", this.clientId));
		params.add(new BasicNameValuePair("t", this.t));
		String extraData = buildExtra_data();
		if (!"".equalsIgnoreCase(extraData))
			params.add(new BasicNameValuePair("extra_data", extraData));
		params.add(new BasicNameValuePair("sign", this.sign));
		return params;
	}
}
