/*
 * Turns the JSON text of login, token-refresh and payment responses into MasterGotUserInfo and
 * MasterGotPayInfo objects. Each public parser rejects null or empty input with a JSONException,
 * parses the text and chooses a success or failure branch from a status field or from the presence
 * of an error key. The login and refresh parsers share parseTokenInfo, which fills the token
 * fields on the user object it is given.
 */
package com.master.tools;

import android.text.TextUtils;

import com.master.model.pay.MasterGotPayInfo;
import com.master.model.user.MasterGotUserInfo;
import com.master.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtil {

	/**
	 * 玩家登录
	 */
	public static MasterGotUserInfo parseLoginResponse(String response)
			throws JSONException {
		// A null or "" response is thrown as a JSONException with an empty message, so callers
		// handle a single exception type.
		if (TextUtils.isEmpty(response)) {
			throw new JSONException("");
		}
		MasterGotUserInfo user = new MasterGotUserInfo();
		JSONObject registResult = new JSONObject(response);
		String status = registResult.getString("status");
		user.setStatus(status);
		// Case is ignored, so "OK" also succeeds; any other status, including "", takes the
		// failure branch, which requires a "message" key or getString throws.
		if ("ok".equalsIgnoreCase(status)) {
			user.setId(registResult.getString("id"));
			user.setPassportId(registResult.getString("passport_id"));
			user.setUserName(registResult.getString("username"));
			user.setEmail(registResult.getString("email"));
			user.setMobile(registResult.getString("mobile"));
			user.setAvatar(registResult.getString("avatar"));
			user.setNickName(registResult.getString("nickname"));
			// The token fields sit at the top level of the same response, so the whole string is
			// parsed a second time; the returned object is the same user and is not needed.
			parseTokenInfo(response, user);
			LogUtil.d("tag", "parseToken");
			// provider_info must be a nested object, and the platform id is its own "id" key.
			JSONObject jsonObject = registResult.getJSONObject("provider_info");
			String platform = jsonObject.getString("id");
			user.setPlatformId(platform);
			// optString gives "" when extra_info is absent, while every other login field here is
			// required.
			user.setExtraInfo(registResult.optString("extra_info"));
			user.setNewUser(registResult.getBoolean("is_new_user"));
		} else {
			String msg = registResult.getString("message");
			user.setMsg(msg);
		}
		return user;
	}

	/**
	 * All seven token keys are required; the expiry values are read as longs, and any missing key
	 * throws and stops the calling parser.
	 */
	private static MasterGotUserInfo parseTokenInfo(String response, MasterGotUserInfo user) throws JSONException{
		JSONObject tokenObj = new JSONObject(response);
		user.setAccessToken(tokenObj.getString("access_token"));
		user.setTokenType(tokenObj.getString("token_type"));
		user.setExpires(tokenObj.getLong("expires"));
		user.setExpiresIn(tokenObj.getLong("expires_in"));
		user.setRefreshToken(tokenObj.getString("refresh_token"));
		user.setRefreshTokenExpires(tokenObj.getLong("refresh_token_expires"));
		user.setRefreshTokenExpiresIn(tokenObj.getLong("refresh_token_expires_in"));
		return user;
	}
	
	/**
	 * 刷新Token
	 */
	public static MasterGotUserInfo parseReflashTokenResponse(String response) throws JSONException {
		if (TextUtils.isEmpty(response)) {
			throw new JSONException("");
		}
		MasterGotUserInfo user = new MasterGotUserInfo();
		JSONObject tokenObj = new JSONObject(response);
		// The presence of an "error" key alone marks failure, and its value becomes the status;
		// success leaves the status as "".
		if(tokenObj.has("error")) {
			String errorCode = tokenObj.getString("error");
			user.setStatus(errorCode);
		}else {
			user.setStatus("");
			parseTokenInfo(response, user);
		}
		return user;
	}
	
	/**
	 * 支付
	 * @throws JSONException  
	 */
	public static MasterGotPayInfo parsePayResponse(String response) throws JSONException {
		if (TextUtils.isEmpty(response)) {
			throw new JSONException("");
		}
		MasterGotPayInfo pay = new MasterGotPayInfo();
		JSONObject payObj = new JSONObject(response);
		// Same pattern as token refresh: error_code and error_msg are both required on failure,
		// and an errorCode of "" marks success.
		boolean containErrorCode = payObj.has("error_code");
		if(containErrorCode) {
			String errorCode = payObj.getString("error_code");
			String errorMsg = payObj.getString("error_msg");
			pay.setErrorCode(errorCode);
			pay.setErrorMsg(errorMsg);
		}else {
			pay.setErrorCode("");
			pay.setTradeId(payObj.getString("trade_id"));
			pay.setAppgameOrderId(payObj.getString("appgame_order_id"));
			pay.setAmount(payObj.getString("amount"));
			pay.setProvider(payObj.getString("provider"));
			pay.setCallBackUrl(payObj.getString("callback_url"));
			pay.setStatus(payObj.getString("status"));
			pay.setCreateTime(payObj.getString("created_at"));
			// extra_data is the only optional payment field.
			pay.setExtraData(payObj.optString("extra_data"));
		}
		return pay;
	}
	
	/**
	 * Reads only the order id and the creation time; every other field of the result is left
	 * unset.
	 */
	public static MasterGotPayInfo parsePayResponse2(String response) throws JSONException {
		if (TextUtils.isEmpty(response)) {
			throw new JSONException("");
		}
		MasterGotPayInfo pay = new MasterGotPayInfo();
		JSONObject payObj = new JSONObject(response);
		pay.setAppgameOrderId(payObj.getString("appgame_order_id"));
		pay.setCreateTime(payObj.getString("created_at"));
		return pay;
	}
	
}
