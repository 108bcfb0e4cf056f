/*
 * Turns a purchase description into the form parameters of a payment order request, adding the
 * stored access token, a provider configuration JSON and an MD5 signature. Either constructor
 * gathers the values. One reads them from a MasterCpPayInfo plus a provider name and config map;
 * the other copies them from an existing channel, re-reading the access token and rebuilding the
 * config JSON. build() then lays out the parameters in a fixed order, signs those already present
 * and appends extra data after the signature. Both constructors need a pay info whose user info is
 * set, since the role id is read from it.
 */
package com.master.model.pay;

import android.content.Context;
import android.text.TextUtils;

import com.master.tools.AppPreference;
import com.master.tools.CommonUtil;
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

public class MasterPayChannel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String accessToken;
	private String tradeId;
	private String provider;
	private String providerConfig;
	private String developerUrl;
	private String amount;
	private String productName;
	private String gameServerId;
	private String roleId;
	private String terminalId;
	private String sign;
	private String extraData;
	/**
	 * Raw provider settings. They are serialized into providerConfig at construction, and build()
	 * also reads them directly for the currency amount.
	 */
	private Map<String, Object> map;
	private Context context;
	private MasterCpPayInfo masterPayInfo;

	/**
	 * The token is read from preferences at copy time rather than taken from the source, so a
	 * token stored after the source was built is picked up here.
	 */
	public MasterPayChannel(final Context context,final  MasterPayChannel payChannel) {
		this.accessToken = "";
		this.tradeId = "";
		this.provider = "";
		this.providerConfig = "";
		this.developerUrl = "";
		this.amount = "";
		this.productName = "";
		this.gameServerId = "";
		this.terminalId = "";
		this.sign = "";
		this.extraData = "";
		this.roleId = "";
		this.context = context;
		this.map = payChannel.getMap();
		masterPayInfo = payChannel.getMasterPayInfo();
		this.accessToken = AppPreference.getInstance(context).getAccessToken();
		this.tradeId = payChannel.getTradeId();
		this.provider = payChannel.getProvider();
		this.providerConfig = buildPrivaterConfig(payChannel.getMap());
		this.developerUrl = payChannel.getDeveloperUrl();
		this.amount = payChannel.getAmount();
		this.productName = payChannel.getProductName();
		this.gameServerId = payChannel.getGameServerId();
		this.terminalId = payChannel.getTerminalId();
		// The role id comes from the pay info's user info, not from the source channel, so a null
		// pay info or null user info throws at this point.
		this.roleId = masterPayInfo.getCpUserInfo().getRoleId();
		this.extraData = payChannel.getExtraData();
	}

	public MasterPayChannel(final Context context,final  String provider, final MasterCpPayInfo payInfo,final  Map<String, Object> map) {
		this.accessToken = "";
		this.tradeId = "";
		this.provider = "";
		this.providerConfig = "";
		this.developerUrl = "";
		this.amount = "";
		this.productName = "";
		this.gameServerId = "";
		this.terminalId = "";
		this.sign = "";
		this.extraData = "";
		this.roleId = "";
		this.context = context;
		this.map = map;
		masterPayInfo = payInfo;
		this.accessToken = AppPreference.getInstance(context).getAccessToken();
		this.tradeId = payInfo.getTradeId();
		this.provider = provider;
		this.providerConfig = buildPrivaterConfig(map);
		this.developerUrl = payInfo.getDeveloperUrl();
		this.amount = payInfo.getAmount();
		this.productName = payInfo.getProductName();
		// The pay info's zone id is what the server receives as the game server id.
		this.gameServerId = payInfo.getZoneId();
		this.terminalId = payInfo.getTerminalId();
		this.roleId = payInfo.getCpUserInfo().getRoleId();
		this.extraData = payInfo.getExtraData();
	}

	public ArrayList<NameValuePair> build() {
		ArrayList<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("access_token", this.accessToken));
		params.add(new BasicNameValuePair("trade_id", this.tradeId));
		params.add(new BasicNameValuePair("provider", this.provider));
		params.add(new BasicNameValuePair("provider_config", this.providerConfig));
		params.add(new BasicNameValuePair("developerurl", this.developerUrl));
		params.add(new BasicNameValuePair("amount", this.amount));
		params.add(new BasicNameValuePair("product_name", this.productName));
		params.add(new BasicNameValuePair("game_server_id", this.gameServerId));
		params.add(new BasicNameValuePair("terminalid", this.terminalId));
		// For this one provider name, compared ignoring case, a currency code and a currency
		// amount are added before signing, so the signature covers them. The map must then contain
		// amount_in_currency, or the toString call throws.
		if ("Ysdk".equalsIgnoreCase(this.provider)) {
			params.add(new BasicNameValuePair("currency", "XYY"));
			params.add(new BasicNameValuePair("amount_in_currency", this.map.get("amount_in_currency").toString()));
		}

		// The signature covers only the parameters added so far. extra_data is added after it and
		// is not signed, so any new parameter that must be signed has to go above this line.
		params.add(new BasicNameValuePair("sign", buildSign(params)));
		params.add(new BasicNameValuePair("extra_data", buildExtraData()));
		return params;
	}

	/**
	 * Always produces both keys, with an empty string in place of a null or empty value. For
	 * example, extraData null and roleId "42" give private_info "" and role_id "42".
	 */
	private String buildExtraData() {
		JSONObject extraObject = new JSONObject();
		try {
			if (TextUtils.isEmpty(this.extraData))
				extraObject.put("private_info", "");
			else {
				extraObject.put("private_info", this.extraData);
			}
			if (TextUtils.isEmpty(this.roleId)) {
				extraObject.put("role_id", "");
			} else
				extraObject.put("role_id", this.roleId);
		} catch (JSONException ignored) {
		}
		LogUtil.d("Rowan", "got-pay-extra-json:" + extraObject.toString());
		return extraObject.toString();
	}

	/**
	 * Uses a double MD5: the sorted parameter text is hashed, the app secret is appended to that
	 * digest, and the result is hashed again. Any exception leaves the signature as an empty
	 * string instead of failing the request.
	 */
	private String buildSign(ArrayList<NameValuePair> params) {
		String sign = "";
		try {
			String signStringBefore = MD5Util.MD5Encode(CommonUtil
					.sort(params));
			sign = MD5Util.MD5Encode(signStringBefore + ConfigUtil
					.getAppgameAppSecret(this.context));
		} catch (Exception ignored) {
		}
		return sign;
	}

	/**
	 * Copies every map entry into a JSON object and converts the values by JSONObject's rules. The
	 * map must not be null, and entries that JSONObject rejects are skipped without notice.
	 */
	public String buildPrivaterConfig(Map<String, Object> map) {
		JSONObject json = new JSONObject();
		for (String key : map.keySet()) {
			try {
				json.put(key, map.get(key));
			} catch (JSONException ignored) {

			}
		}
		LogUtil.i("Rowan", "got-pay-data-json:" + json.toString());
		return json.toString();
	}

	public String getProvider() {
		return provider;
	}

	public String getDeveloperUrl() {
		return developerUrl;
	}

	public String getAmount() {
		return amount;
	}

	public String getProductName() {
		return productName;
	}

	public String getGameServerId() {
		return gameServerId;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public String getExtraData() {
		return extraData;
	}

	public String getTradeId() {
		return tradeId;
	}

	public Map<String, Object> getMap() {
		return map;
	}

	public MasterCpPayInfo getMasterPayInfo() {
		return masterPayInfo;
	}
}
