/*
 * Holds the string keys shared by callers and the collector. The same constant names a value in
 * the Bundle handed to AppgameCollectDataInfo and, mostly, the field that value is sent under in
 * the JSON payload. A few differ between the two sides, such as the uid read from UID and sent as
 * ROLE_ID.
 */
package com.soltarix.collect.constant;

/**
 * 统计信息对应Key值
 * */
public class AppgameCollectKEY {

	// 公共
	public static final String ACTION = "action";
	/**
	 * Carries the record's build time in whole seconds, not milliseconds.
	 */
	public static final String T = "t";
	public static final String GAME_ID = "game_id";
	public static final String CHANNEL = "channel";
	public static final String OS = "os";
	public static final String SDK_VER = "sdk_ver";
	public static final String NETWORK = "network";
	/**
	 * Sent as "1" for the first record after the stats preference is empty, and as the saved "0"
	 * afterwards.
	 */
	public static final String IS_STATS = "is_stats";
	public static final String DEVICE = "device";
	public static final String SERIAL = "serial";
	/**
	 * Both sent and signed; an empty value is replaced by the same fixed default on both sides.
	 */
	public static final String CPS_ID = "cps_id";
	/**
	 * The Bundle value may be an extra-data map, sent as its JSON object, or a String, sent
	 * wrapped under "old_version".
	 */
	public static final String EXDATA = "ExData";
	public static final String TAG1 = "tag1";
	public static final String TAG2 = "tag2";
	/**
	 * Holds the signature over t, channel, game_id, cps_id and a per-action subset of fields; it
	 * is the last field put into the payload.
	 */
	public static final String SIGN = "sign";
	public static final String CREATED_AT = "created_at";
	public static final String TXN_ID = "txn_id";
	public static final String APPGAME_ORDER_ID = "appgame_order_id";
	public static final String SERVER_ID = "server_id";
	public static final String TASK_TYPE = "task_type";
	public static final String EVENT_TYPE = "event_type";
	public static final String MESSAGE = "message";
	public static final String UID = "uid";
	public static final String ULEVEL = "ulevel";
	public static final String TASK_ID = "task_id";
	public static final String EVENT_ID = "event_id";
	public static final String ACCOUNT = "account";
	public static final String DURATION = "duration";
	/**
	 * Bundle key for the role level; LEVELUP sends the value back under this same key.
	 */
	public static final String LEVEL_NUM = "level_num";
	/**
	 * Sent with the value read from the UID Bundle key.
	 */
	public static final String ROLE_ID = "role_id";
	public static final String ROLE_NEW_NAME = "role_new_name";
	public static final String ROLE_OLD_NAME = "role_old_name";

	// 单独
	public static final String REASON = "reason";
	public static final String POINT = "point";
	public static final String CURRENCY_AMOUNT = "currency_amount";
	public static final String CURRENCY_TYPE = "currency_type";
	public static final String PAYMENT_AGENT = "payment_agent";
	public static final String PAYMENT_METHOD = "payment_method";

	/**
	 * 容积币
	 * */
	public static final String COIN_TYPE = "coin_type";
	public static final String COIN_COUNT = "coin_count";
	public static final String COIN_BALANCE = "coin_balance";

	// 道具对应Key
	public static final String ITEM_TYPE = "item_type";
	public static final String ITEM_ID = "item_id";
	public static final String ITEM_COUNT = "item_count";
	public static final String ITEM_BALANCE = "item_balance";

	// 副本对应Key
	public static final String DUNGEON_TYPE = "dungeon_type";
	public static final String DUNGEON_ID = "dungeon_id";
	public static final String MAIDEN = "maiden";
	public static final String SWEEP = "sweep";
	public static final String RESULT = "result";

	// 登录时的信息，拆分
	public static final String AUTO = "auto";
	/**
	 * These location keys go out only for OPEN and LOGIN; continent and country are fixed values,
	 * and region and city are empty strings.
	 */
	public static final String CARRIER = "carrier";
	public static final String CONTINENT = "continent";
	public static final String COUNTRY = "country";
	public static final String REGION = "region";
	public static final String CITY = "city";
	public static final String IP = "ip";
	public static final String IDFA = "idfa";

	/**
	 * 异常日志信息
	 * */
	public static final String SUMMARY = "summary";

	// 其他
	public static final String AMOUNT = "amount";
	public static final String AMOUNT_IN_CURRENCY = "amount_in_currency";
	public static final String BALANCE_AMOUNT = "balance_amount";
	public static final String CANCELED_AT = "canceled_at";
	public static final String COMPLETED_AT = "completed_at";
	public static final String CURRENCY = "currency";
	public static final String MOBILE = "mobile";
	public static final String ORDER_ID = "order_id";
	public static final String PRODUCT_NAME = "product_name";
	public static final String PROVIDER_AMOUNT = "provider_amount";
	public static final String SANDBOX = "sandbox";
	public static final String SERVERID = "server";
	public static final String STATUS = "status";
	public static final String TRADE_ID = "trade_id";

}
