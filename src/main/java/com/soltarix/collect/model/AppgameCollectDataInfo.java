/*
 * Gathers one statistics record and turns it into a signed JSON string. The constructor copies
 * app, device and SDK-config values and the caller's Bundle into string fields at once, so later
 * changes to AppInfo or DeviceInfo do not reach an existing record. buildJson then writes the
 * common fields, the fields chosen by the action and finally the signature from buildSign. ExData
 * can be set between construction and buildJson, which is how the subclass attaches extra data.
 */
package com.soltarix.collect.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.soltarix.collect.constant.AppgameCollectAction;
import com.soltarix.collect.constant.AppgameCollectKEY;
import com.master.tools.AppPreference;
import com.master.tools.decrypt.DecryptUtil;
import com.master.utils.LogUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 统计信息类
 * */
public class AppgameCollectDataInfo implements Serializable {

	// 共同 保存的参数
	private String action;
	/**
	 * Fixed at construction, so a record built now and sent later keeps its build time.
	 */
	private String timestamp;
	/**
	 * The app id, sent as game_id.
	 */
	private String appkey;
	private String appver;
	private String channel;
	private String os;
	private String osver;

	private String device;
	private String serial;
	private String adverts;

	private String carrier;
	private String network;
	private String sdkver;

	private String method;
	/**
	 * Copied from AppInfo; when true, buildJson adds a debug flag.
	 */
	private boolean isCollectDebug;

	private String cps_id;
	/**
	 * Extra data attached by setExData; while it is null, buildJson leaves ExData out.
	 */
	private JSONObject ExData;
	private String signature;

	private String auto;
	private String tag1;
	private String tag2;

	// login
	private String account;
	private String server;
	/**
	 * Read from the UID key but sent as role_id.
	 */
	private String uid;
	/**
	 * Read from the LEVEL_NUM key and sent back under level_num.
	 */
	private String ulevel;
	private String ip;
	private String idfa;
	/**
	 * "1" for the first record after the stats preference was empty, otherwise the saved value.
	 */
	private String is_stats;
	private String role_old_name;
	private String role_new_name;

	/**
	 * 支付信息
	 */
	private String order_id;
	private String reason;
	private String point;
	private String currency_amount;
	private String currency_type = "CNY";
	private String payment_agent = "-";
	private String payment_method = "-";

	/**
	 * 容积币
	 * */
	private String coin_type;
	private String coin_count;
	private String coin_balance;

	// 道具对应
	private String item_type;
	private String item_id;
	private String item_count;
	private String item_balance;

	// 副本对应Key
	private String dungeon_type;
	private String dungeon_id;
	private String maiden;
	private String sweep;
	private String result;

	// 任务任务对应Key
	private String task_type;
	private String task_id;

	// 事件对应Key
	private String event_type;
	private String event_id;

	// 时长
	private String duration;

	// 报告对应Key
	private String summary;
	private String message;

	private AppInfo appInfo;

	/**
	 * 初始化统计收集信息
	 * 初始化默认数据参数
	 * */
	public AppgameCollectDataInfo(Context context, DeviceInfo deviceInfo, AppInfo appInfo, AppgameCollectAction action, AppgameCollectSDKConfig sdkConfig, Bundle params) {
		this.appInfo = appInfo;
		this.appkey = appInfo.getAppgameAppId();
		this.appver = appInfo.getGameVersionName();
		this.channel = sdkConfig.getPlatformName();
		this.os = deviceInfo.getOs();
		this.osver = deviceInfo.getOsVersion();
		this.device = deviceInfo.getDevice();
		this.serial = deviceInfo.getDeviceId();
		this.adverts = appInfo.getAppgameCpsId();
		// Carrier becomes "" rather than null, so OPEN and LOGIN always send the key.
		this.carrier = TextUtils.isEmpty(deviceInfo.getCarrier()) ? "" : deviceInfo.getCarrier();
		this.network = deviceInfo.getNetType();
		this.sdkver = "2.0.1";
		// Milliseconds are divided by 1000 with integer division, for example 1234999 ms gives
		// "1234".
		this.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		this.method = action.getActionString();
		this.isCollectDebug = appInfo.isCollectDebug();
		this.cps_id = appInfo.getAppgameCpsId();
		// Missing identity values become "", so LOGIN, LEVELUP and ROLERENAME still send these
		// keys and sign the same empty strings.
		this.server = TextUtils.isEmpty(params.getString(AppgameCollectKEY.SERVER_ID)) ? "" : params.getString(AppgameCollectKEY.SERVER_ID);
		this.account = TextUtils.isEmpty(params.getString(AppgameCollectKEY.ACCOUNT)) ? "" : params.getString(AppgameCollectKEY.ACCOUNT);
		this.uid = TextUtils.isEmpty(params.getString(AppgameCollectKEY.UID)) ? "" : params.getString(AppgameCollectKEY.UID);
		this.ulevel = TextUtils.isEmpty(params.getString(AppgameCollectKEY.LEVEL_NUM)) ? "" : params.getString(AppgameCollectKEY.LEVEL_NUM);
		this.ip = deviceInfo.getIp();
		// The device id doubles as idfa; DeviceInfo falls back to a UUID when no IMEI is
		// available.
		this.idfa = TextUtils.isEmpty(deviceInfo.getDeviceId()) ? "" : deviceInfo.getDeviceId();
		// getStats() 首次调用后会改写保存的值，只能调用一次
		String stats = AppgameCollectIsStats.newInstance(context).getStats();
		this.is_stats = TextUtils.isEmpty(stats) ? "1" : stats;
		this.role_old_name = TextUtils.isEmpty(params.getString(AppgameCollectKEY.ROLE_OLD_NAME)) ? "" : params.getString(AppgameCollectKEY.ROLE_OLD_NAME);
		this.role_new_name = TextUtils.isEmpty(params.getString(AppgameCollectKEY.ROLE_NEW_NAME)) ? "" : params.getString(AppgameCollectKEY.ROLE_NEW_NAME);
		// The event fields are read under the keys that buildJson sends them with. An absent key
		// leaves null, which buildJson drops, or the payment default.
		this.action = params.getString(AppgameCollectKEY.ACTION);
		this.tag1 = params.getString(AppgameCollectKEY.TAG1);
		this.tag2 = params.getString(AppgameCollectKEY.TAG2);
		this.order_id = params.getString(AppgameCollectKEY.ORDER_ID);
		this.reason = params.getString(AppgameCollectKEY.REASON);
		this.point = params.getString(AppgameCollectKEY.POINT);
		this.currency_amount = params.getString(AppgameCollectKEY.CURRENCY_AMOUNT);
		// The two-argument getString keeps the field's initial value when the key is absent, so no
		// currency_type key leaves "CNY".
		this.currency_type = params.getString(AppgameCollectKEY.CURRENCY_TYPE, currency_type);
		this.payment_agent = params.getString(AppgameCollectKEY.PAYMENT_AGENT, payment_agent);
		this.payment_method = params.getString(AppgameCollectKEY.PAYMENT_METHOD, payment_method);
		this.coin_type = params.getString(AppgameCollectKEY.COIN_TYPE);
		this.coin_count = params.getString(AppgameCollectKEY.COIN_COUNT);
		this.coin_balance = params.getString(AppgameCollectKEY.COIN_BALANCE);
		this.item_type = params.getString(AppgameCollectKEY.ITEM_TYPE);
		this.item_id = params.getString(AppgameCollectKEY.ITEM_ID);
		this.item_count = params.getString(AppgameCollectKEY.ITEM_COUNT);
		this.item_balance = params.getString(AppgameCollectKEY.ITEM_BALANCE);
		this.dungeon_type = params.getString(AppgameCollectKEY.DUNGEON_TYPE);
		this.dungeon_id = params.getString(AppgameCollectKEY.DUNGEON_ID);
		this.auto = params.getString(AppgameCollectKEY.AUTO);
		this.maiden = params.getString(AppgameCollectKEY.MAIDEN);
		this.sweep = params.getString(AppgameCollectKEY.SWEEP);
		this.result = params.getString(AppgameCollectKEY.RESULT);
		this.task_type = params.getString(AppgameCollectKEY.TASK_TYPE);
		this.task_id = params.getString(AppgameCollectKEY.TASK_ID);
		this.event_type = params.getString(AppgameCollectKEY.EVENT_TYPE);
		this.event_id = params.getString(AppgameCollectKEY.EVENT_ID);
		this.duration = params.getString(AppgameCollectKEY.DURATION);
		this.summary = params.getString(AppgameCollectKEY.SUMMARY);
		this.message = params.getString(AppgameCollectKEY.MESSAGE);
	}

	/**
	 * Must be called before buildJson for the data to appear in the payload; the object is held by
	 * reference, so later edits to it show in later builds.
	 */
	public void setExData(JSONObject exData) {
		this.ExData = exData;
	}

	private void saveDefaultUserInfo(Bundle params, AppPreference appPreference) {
		account = params.getString(AppgameCollectKEY.ACCOUNT);
		server = params.getString(AppgameCollectKEY.SERVERID);
		uid = params.getString(AppgameCollectKEY.UID);
		appPreference.setAccount(account);
		appPreference.setUID(uid);
		appPreference.setServerId(server);
	}

	/**
	 * Builds the payload for the given action, normally the one passed to the constructor. Common
	 * fields come first, then the action's own fields, then sign. Returns "" if a JSONException is
	 * thrown; otherwise it logs the finished JSON through LogUtil.e and returns it.
	 */
	public String buildJson(AppgameCollectAction action) {
		JSONObject json = new JSONObject();
		try {
			// The sent name and the chosen case both come from this argument, not from the stored
			// method field.
			json.put("method", action.getActionString());
			json.put(AppgameCollectKEY.T, timestamp);
			json.put(AppgameCollectKEY.GAME_ID, appkey);
			json.put(AppgameCollectKEY.CHANNEL, channel);
			json.put(AppgameCollectKEY.OS, os);
			json.put(AppgameCollectKEY.SDK_VER, sdkver);
			json.put(AppgameCollectKEY.NETWORK, network);
			json.put(AppgameCollectKEY.IS_STATS, is_stats);
			json.put(AppgameCollectKEY.DEVICE, device);
			json.put(AppgameCollectKEY.SERIAL, serial);
			// An empty or null cps_id is sent, and signed in buildSign, as "123456".
			json.put(AppgameCollectKEY.CPS_ID, TextUtils.isEmpty(cps_id) ? "123456" : cps_id);
			json.put(AppgameCollectKEY.EXDATA, this.ExData);
			// Only the true case adds the key; with debug off, no debug field is sent.
			if (isCollectDebug) {
				json.put("debug", true);
			}
			// LAUNCH, INSTALL, REGISTER, LOGOUT, CREATEORDER, UPDATEORDERS and ENTERSERVER have no
			// case, so they send only the common fields, ExData if set, and sign.
			switch (action) {
			case OPEN: {
				// 打开统计
				json.put(AppgameCollectKEY.CARRIER, carrier);
				// These fixed location values must match the ones buildSign puts in the map for
				// OPEN, or the signature would cover different values.
				json.put(AppgameCollectKEY.CONTINENT, "AS");
				json.put(AppgameCollectKEY.COUNTRY, "CHN");
				json.put(AppgameCollectKEY.REGION, "");
				json.put(AppgameCollectKEY.CITY, "");
				json.put(AppgameCollectKEY.IP, ip);
				json.put(AppgameCollectKEY.IDFA, idfa);
			}
				break;
			case LOGIN: {
				// 登录统计
				json.put(AppgameCollectKEY.ACCOUNT, account);
				json.put(AppgameCollectKEY.SERVER_ID, server);
				// The uid value is sent under role_id.
				json.put(AppgameCollectKEY.ROLE_ID, uid);
				json.put(AppgameCollectKEY.CARRIER, carrier);
				json.put(AppgameCollectKEY.CONTINENT, "AS");
				json.put(AppgameCollectKEY.COUNTRY, "CHN");
				json.put(AppgameCollectKEY.REGION, "");
				json.put(AppgameCollectKEY.CITY, "");
				json.put(AppgameCollectKEY.IP, ip);
				json.put(AppgameCollectKEY.IDFA, idfa);

			}
				break;
			case LEVELUP: {
				// 角色升级统计
				json.put(AppgameCollectKEY.SERVER_ID, server);
				json.put(AppgameCollectKEY.ACCOUNT, account);
				json.put(AppgameCollectKEY.LEVEL_NUM, ulevel);
				json.put(AppgameCollectKEY.ROLE_ID, uid);
			}
				break;
			// The braces close after ACTION, but tag1 and tag2 are still part of the MARK case,
			// because there is no break until after them.
			case MARK: // 自定义标记
			{
				json.put(AppgameCollectKEY.ACTION, this.action);
			}
				json.put(AppgameCollectKEY.TAG1, tag1);
				json.put(AppgameCollectKEY.TAG2, tag2);
				break;
			case PAY:
				// 支付统计
				json.put(AppgameCollectKEY.ORDER_ID, order_id);
				json.put(AppgameCollectKEY.REASON, reason);
				json.put(AppgameCollectKEY.POINT, point);
				json.put(AppgameCollectKEY.CURRENCY_AMOUNT, currency_amount);
				// Currency defaults to "CNY", and agent and method to "-", unless the Bundle gives them.
				json.put(AppgameCollectKEY.CURRENCY_TYPE, currency_type);
				json.put(AppgameCollectKEY.PAYMENT_AGENT, payment_agent);
				json.put(AppgameCollectKEY.PAYMENT_METHOD, payment_method);
				break;
			case COIN:
				// 获取容积币
				json.put(AppgameCollectKEY.ACTION, this.action);
				json.put(AppgameCollectKEY.REASON, reason);
				json.put(AppgameCollectKEY.POINT, point);
				json.put(AppgameCollectKEY.COIN_TYPE, coin_type);
				json.put(AppgameCollectKEY.COIN_COUNT, coin_count);
				json.put(AppgameCollectKEY.COIN_BALANCE, coin_balance);
				break;
			case ITEM:
				// 获取道具
				json.put(AppgameCollectKEY.ACTION, this.action);
				json.put(AppgameCollectKEY.REASON, reason);
				json.put(AppgameCollectKEY.POINT, point);
				json.put(AppgameCollectKEY.ITEM_TYPE, item_type);
				json.put(AppgameCollectKEY.ITEM_ID, item_id);
				json.put(AppgameCollectKEY.ITEM_COUNT, item_count);
				json.put(AppgameCollectKEY.ITEM_BALANCE, item_balance);
				break;
			case DUNGEON:
				// 副本事件
				json.put(AppgameCollectKEY.DUNGEON_TYPE, dungeon_type);
				json.put(AppgameCollectKEY.DUNGEON_ID, dungeon_id);
				json.put(AppgameCollectKEY.AUTO, auto);
				json.put(AppgameCollectKEY.MAIDEN, maiden);
				json.put(AppgameCollectKEY.SWEEP, sweep);
				json.put(AppgameCollectKEY.RESULT, result);
				json.put(AppgameCollectKEY.REASON, reason);
				json.put(AppgameCollectKEY.DURATION, duration);
				break;
			case TASK:
				// 任务事件
				json.put(AppgameCollectKEY.TASK_TYPE, task_type);
				json.put(AppgameCollectKEY.TASK_ID, task_id);
				json.put(AppgameCollectKEY.ACTION, this.action);
				json.put(AppgameCollectKEY.REASON, reason);
				json.put(AppgameCollectKEY.DURATION, duration);
				break;
			case EVENT:
				// 其他事件
				json.put(AppgameCollectKEY.EVENT_TYPE, event_type);
				json.put(AppgameCollectKEY.EVENT_ID, event_id);
				json.put(AppgameCollectKEY.ACTION, this.action);
				json.put(AppgameCollectKEY.DURATION, duration);
				break;
			case REPORT: {
				// 报告信息
				json.put(AppgameCollectKEY.SUMMARY, summary);
				json.put(AppgameCollectKEY.MESSAGE, message);
			}
				break;
			case ROLERENAME:
				// 角色改名
				json.put(AppgameCollectKEY.ACCOUNT, account);
				json.put(AppgameCollectKEY.ROLE_ID, uid);
				json.put(AppgameCollectKEY.SERVER_ID, server);
				json.put(AppgameCollectKEY.ROLE_OLD_NAME, role_old_name);
				json.put(AppgameCollectKEY.ROLE_NEW_NAME, role_new_name);
				break;
			default:
				break;
			}
			// The signature is computed from the fields, not from this JSON, so adding it last
			// does not change what it covers.
			json.put(AppgameCollectKEY.SIGN, buildSign(action));
		} catch (JSONException e) {
			return "";
		}
		LogUtil.e("统计信息buildJson " + json.toString());
		return json.toString();
	}

	/**
	 * Collects the signed values into a map: t, channel, game_id and cps_id for every action, plus
	 * per-action fields for OPEN, LOGIN, LEVELUP and ROLERENAME only. Every other action, PAY
	 * included, signs just the four common values. The map and app secret go to
	 * DecryptUtil.signMethod, and any exception is printed and leaves an empty sign.
	 */
	public String buildSign(AppgameCollectAction action) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(AppgameCollectKEY.T, timestamp);
		params.put(AppgameCollectKEY.CHANNEL, channel);
		params.put(AppgameCollectKEY.GAME_ID, appkey);
		// Uses the same default as buildJson, so the signed and sent cps_id agree.
		params.put(AppgameCollectKEY.CPS_ID, TextUtils.isEmpty(cps_id) ? "123456" : cps_id);
		switch (action) {
		case OPEN:
			params.put(AppgameCollectKEY.OS, os);
			params.put(AppgameCollectKEY.SDK_VER, sdkver);
			params.put(AppgameCollectKEY.NETWORK, network);
			params.put(AppgameCollectKEY.IS_STATS, is_stats);
			params.put(AppgameCollectKEY.DEVICE, device);
			params.put(AppgameCollectKEY.SERIAL, serial);
			params.put(AppgameCollectKEY.CARRIER, carrier);
			params.put(AppgameCollectKEY.CONTINENT, "AS");
			params.put(AppgameCollectKEY.COUNTRY, "CHN");
			params.put(AppgameCollectKEY.REGION, "");
			params.put(AppgameCollectKEY.CITY, "");
			params.put(AppgameCollectKEY.IP, ip);
			params.put(AppgameCollectKEY.IDFA, idfa);
			break;
		// LOGIN signs os, sdk_ver and the device fields too, as OPEN does, while LEVELUP and
		// ROLERENAME sign only their own role fields.
		case LOGIN:
			params.put(AppgameCollectKEY.ACCOUNT, account);
			params.put(AppgameCollectKEY.OS, os);
			params.put(AppgameCollectKEY.SDK_VER, sdkver);
			params.put(AppgameCollectKEY.SERVER_ID, server);
			params.put(AppgameCollectKEY.ROLE_ID, uid);
			params.put(AppgameCollectKEY.NETWORK, network);
			params.put(AppgameCollectKEY.IS_STATS, is_stats);
			params.put(AppgameCollectKEY.DEVICE, device);
			params.put(AppgameCollectKEY.SERIAL, serial);
			params.put(AppgameCollectKEY.CARRIER, carrier);
			params.put(AppgameCollectKEY.CONTINENT, "AS");
			params.put(AppgameCollectKEY.COUNTRY, "CHN");
			params.put(AppgameCollectKEY.REGION, "");
			params.put(AppgameCollectKEY.CITY, "");
			params.put(AppgameCollectKEY.IP, ip);
			params.put(AppgameCollectKEY.IDFA, idfa);
			break;
		// The signed set for LEVELUP is account, role_id and level_num; server_id is sent but not
		// put in this map.
		case LEVELUP:
			params.put(AppgameCollectKEY.ACCOUNT, account);
			params.put(AppgameCollectKEY.ROLE_ID, uid);
			params.put(AppgameCollectKEY.LEVEL_NUM, ulevel);
			break;
		case ROLERENAME:
			params.put(AppgameCollectKEY.ACCOUNT, account);
			params.put(AppgameCollectKEY.ROLE_ID, uid);
			params.put(AppgameCollectKEY.SERVER_ID, server);
			params.put(AppgameCollectKEY.ROLE_OLD_NAME, role_old_name);
			params.put(AppgameCollectKEY.ROLE_NEW_NAME, role_new_name);
			break;
		default:
			break;
		}
		LogUtil.e("统计信息签名map " + params);
		String sign = "";
		try {
			// The secret comes from AppInfo, so buildAppgameSDKInfo must have run first for it to
			// be set.
			sign = DecryptUtil.signMethod(params, appInfo.getAppgameAppSecret());
			LogUtil.e("统计信息sign = " + sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}
}
