/*
 * Bridges game-side calls to the platform layer. A single instance is built by init and holds the
 * host activity, a XinMeiGameProxy, a MasterSDK and a runner that posts work to the GL thread.
 * Login, logout, charge, exit and role data go straight to the proxy, with the host activity as
 * context. Every listener or callback the caller passes in is wrapped, so its methods run on the
 * GL thread rather than on the thread that called them back. pay parses a JSON order on the UI
 * thread, builds the SDK's pay info and hands it to sdkPay. init must run before getInstance,
 * which otherwise throws.
 */
package com.calratra.game.proxy;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lib.master.sdk.MasterSDK;
import com.master.callback.MasterCallBack;
import com.master.model.MasterErrorInfo;
import com.master.model.pay.MasterCpPayInfo;
import com.master.model.user.MasterCpUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GameProxyNativeStub extends Activity {

	/**
	 * Set once by init and never cleared here; getInstance throws IllegalStateException while it
	 * is null.
	 */
	private static GameProxyNativeStub instance;
	/**
	 * Cast from init's context, so init must receive an LJCocos2dxActivity or the constructor
	 * throws ClassCastException.
	 */
	private LJCocos2dxActivity m_cocosContext;
	private XinMeiGameProxy gameProxy;
	private XMGLThreadRunner glRunner;

	/**
	 * Assigned by init after construction rather than by the constructor; sdkPay calls through it.
	 */
	private MasterSDK sdk = null;

	private GameProxyNativeStub(Activity context, XinMeiGameProxy gameProxy,
			XMGLThreadRunner glRunner) {
		m_cocosContext = (LJCocos2dxActivity) context;
		this.gameProxy = gameProxy;
		Log.d("XM", "gameproxy: " + gameProxy);
		this.glRunner = glRunner;
	}

	public static GameProxyNativeStub getInstance() {
		if (instance == null) {
			throw new IllegalStateException("get instance before init instance");
		}
		return instance;
	}

	/**
	 * Double-checked locking builds the instance once, and later calls return with no effect, so
	 * their arguments, including a different sdk, are ignored. JniHelper.prepared is posted to the
	 * GL thread, so the native side receives the instance asynchronously, after init has returned.
	 */
	public static void init(final Activity context,MasterSDK sdk,
			final XinMeiGameProxy gameProxy, final XMGLThreadRunner glRunner) {
		if (instance == null) {
			synchronized (GameProxyNativeStub.class) {
				if (instance == null) {
					instance = new GameProxyNativeStub(context, gameProxy,
							glRunner);
					instance.sdk = sdk;
					glRunner.runOnGLThread(new Runnable() {

						@Override
						public void run() {
							JniHelper.prepared(instance);
						}
					});
				}
			}
		}
	}

	public Activity getCoco2dsActivity() {
		return m_cocosContext;
	}

	/**
	 * Wraps the listener so each of its three callbacks is re-posted to the GL thread; the
	 * arguments are final so the posted Runnable can still read them after the proxy's call has
	 * returned.
	 */
	public void setUserListener(final XMUserListener listener) {
		Log.d("XM", "gameproxy: " + gameProxy + " context:" + m_cocosContext
				+ " listener:" + listener);
		gameProxy.setUserListener(m_cocosContext, new XMUserListener() {

			@Override
			public void onLogout(final Object customParams) {
				glRunner.runOnGLThread(new Runnable() {

					@Override
					public void run() {
						listener.onLogout(customParams);
					}
				});
			}

			@Override
			public void onLoginSuccess(final XMUser user,
					final Object customParams) {
				glRunner.runOnGLThread(new Runnable() {

					@Override
					public void run() {
						listener.onLoginSuccess(user, customParams);
					}
				});
			}

			@Override
			public void onLoginFailed(final String reason,
					final Object customParams) {
				glRunner.runOnGLThread(new Runnable() {

					@Override
					public void run() {
						listener.onLoginFailed(reason, customParams);
					}
				});
			}

		});
	}

	public void login(String param) {
		gameProxy.login(m_cocosContext, param);
	}

	public void logout(String param) {
		gameProxy.logout(m_cocosContext, param);
	}

	/**
	 * Every argument except the callback reaches the proxy unchanged; the callback is wrapped so
	 * onSuccess or onFail reaches the caller on the GL thread.
	 */
	public void charge(String itemName, int unitPrice, int defaultNumber,
			String callbackInfo, String callbackUrl, final PayCallBack callback) {
		gameProxy.charge(m_cocosContext, itemName, unitPrice, defaultNumber,
				callbackInfo, callbackUrl, new PayCallBack() {

					@Override
					public void onSuccess(final String successInfo) {
						glRunner.runOnGLThread(new Runnable() {

							@Override
							public void run() {
								callback.onSuccess(successInfo);
							}
						});
					}

					@Override
					public void onFail(final String failInfo) {
						glRunner.runOnGLThread(new Runnable() {

							@Override
							public void run() {
								callback.onFail(failInfo);
							}
						});
					}
				});
	}

	/**
	 * The order total, product and player data all come from the info JSON. A missing key, or a
	 * value getInt cannot convert, throws JSONException, and the catch turns it into onFail on the
	 * GL thread. The outcome of the SDK payment reaches callback through sdkPay.
	 */
	public void pay(int amount, final String info, int count,
			String callbackInfo, String callbackUrl, final PayCallBack callback) {
		// 在主线程启动 支付流程
		m_cocosContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.i("XM", "payH5 --> info: " + info);

					JSONObject json = new JSONObject(info);
					int server_id = json.getInt("pay_id");// 区id
					String user_id = json.getString("user_id");// 账号id
					String user_name = json.getString("user_name");// 角色名字
					int user_level = json.getInt("user_level");// 等级
					int user_money = json.getInt("user_money");
					int vip_level = json.getInt("vip_level");
					String server_name = json.getString("server_name");// 区名字
					String user_account_id = json.getString("user_account_id");// 角色id
					String amount = json.getString("amount");// 金额
					String productName = json.getString("unit_name");// 商品名字
					String productId = json.getString("product_id");// 商品id

					// Extra data carried through the SDK as a JSON string, e.g.
					// {"area":3,"userId":"u1","productId":"p9"} for pay_id 3, user_id u1 and
					// product_id p9.
					JSONObject payload = new JSONObject();
					payload.put("area", server_id);
					payload.put("userId", user_id);
					payload.put("productId", productId);
					MasterCpUserInfo.Builder userBuild = new MasterCpUserInfo.Builder();
					MasterCpPayInfo.Builder payBuild = new MasterCpPayInfo.Builder();
					userBuild.setRoleName(user_name) // 角色名
							.setRoleId(user_account_id) // 角色id 改账号id
							.setUserId(user_id) // cp 的玩家id
							.setGameLevel(String.valueOf(user_level))// 游戏等级
							.setVipLevel(String.valueOf(vip_level))// vip
							.setBalance(String.valueOf(user_money));// 玩家余额
					// productId is used as both trade id and product id; the zone id is pay_id as
					// text, e.g. 3 becomes "3".
					payBuild.setCpUserInfo(userBuild.build())
							// 用户角色信息
							.setTradeId(productId) // 购买的商品id
							.setDeveloperUrl(callbackUrl)// 游戏通知回调的公网地址
							.setAmount(amount)// 订单总价 元
							.setCount(1) // 购买此商品的个数
							.setRatio(500)// 钻石兑换比例
							.setProductName(productName)// 钻石包名称
							.setProductNameNoCount("钻石")// 钻石包名称 没有个数
							.setProductId(productId)// 商品id
							.setAppName("全民大拉轰")// 游戏名
							.setZoneId(String.valueOf(server_id))// 区ID
							.setZoneName(server_name)// 区名字
							.setTerminalId("biaozhifu")// cp唯一标识
							.setExtraData(payload.toString());// 透传的参数
					MasterCpPayInfo masterCpPayInfo = payBuild.build();
					sdkPay(masterCpPayInfo,callback);
				} catch (final Exception e) {
					e.printStackTrace();
					glRunner.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							callback.onFail(e.getMessage());
						}
					});
				}
			}
		});
	}

	/**
	 * Called on the UI thread from pay. On success the caller gets the bundle's key_trade_id
	 * string, which is null if the key is absent. On failure it gets the error message, and every
	 * error code takes the same path.
	 */
	private void sdkPay(final MasterCpPayInfo masterCpPayInfo,final PayCallBack callback) {
		sdk.doPayBySDK(m_cocosContext, masterCpPayInfo, new MasterCallBack<Bundle>() {

			@Override
			public void onSuccess(Bundle bundle) {
				final String tradeId = bundle.getString("key_trade_id");
				glRunner.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						callback.onSuccess(tradeId);
					}
				});
			}

			@Override
			public void onFailed(final MasterErrorInfo errorInfo) {
				switch (errorInfo.getErrorCode()) {
				default:
					glRunner.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							callback.onFail(errorInfo.getErrorMsg());
						}
					});
					break;
				}
			}
		});
	}

	/**
	 * Either outcome the proxy reports is forwarded to the matching method of callback on the GL
	 * thread.
	 */
	public void exit(final XMExitCallback callback) {
		gameProxy.exit(m_cocosContext, new XMExitCallback() {

			@Override
			public void onNo3rdExiterProvide() {
				glRunner.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						callback.onNo3rdExiterProvide();
					}
				});
			}

			@Override
			public void onExit() {
				glRunner.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						callback.onExit();
					}
				});
			}
		});
	}

	public void setXMRoleData(String roleId, String roleName,
			String roleLevel, String zoneId, String zoneName) {
		Log.d("XMJni", "setXMRoleData " + roleId + " " + roleName + " "
				+ roleLevel + " " + zoneId + " " + zoneName);
		gameProxy.setXMRoleData(m_cocosContext, roleId, roleName, roleLevel,
				zoneId, zoneName);
	}

	public void openNotice(String url) {
		Log.d("url", "+++++++++++++++++++++++++url " + url);
		m_cocosContext.openNotice(url);
	}

	/**
	 * Absent keys become null or 0 through the safe getters instead of throwing. Invalid JSON, or
	 * a present key whose value cannot be read as an int, drops the whole update after printing
	 * the stack trace. roleId and vip are read as numbers and turned back into text, e.g. 1024
	 * becomes "1024". The _id value selects the report type in setUserInfo.
	 */
	public void setExtData(String json) {
		Log.d("XMJni", "+++++++++++++++++++++++++setExtData " + json);

		try {
			JSONObject data = new JSONObject(json);

			String subUserInfoType = this.safeGetJsonStringValue(data,
					"_id");
			int zoneId = this.safeGetJsonIntValue(data, "zoneId");
			String zoneName = this.safeGetJsonStringValue(data, "zoneName");
			int roleId = this.safeGetJsonIntValue(data, "roleId");
			String roleName = this.safeGetJsonStringValue(data, "roleName");
			int roleLevel = this.safeGetJsonIntValue(data, "roleLevel");
			int vip = this.safeGetJsonIntValue(data, "vip");
			String newName = this.safeGetJsonStringValue(data, "newName");

			m_cocosContext.setUserInfo(subUserInfoType, String.valueOf(roleId),
					roleName, String.valueOf(roleLevel), zoneId, zoneName,
					String.valueOf(vip), newName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the object or key is null or the key is absent; only a present key is read
	 * with getString.
	 */
	private String safeGetJsonStringValue(JSONObject jsonData, String key)
			throws JSONException {
		return (null == jsonData || null == key || (!jsonData.has(key))) ? null
				: jsonData.getString(key);
	}

	/**
	 * Uses the same guards as the string form but defaults to 0; a present value getInt cannot
	 * convert, such as "abc", throws JSONException.
	 */
	private int safeGetJsonIntValue(JSONObject jsonData, String key)
			throws JSONException {
		return (null == jsonData || null == key || (!jsonData.has(key))) ? 0
				: jsonData.getInt(key);
	}

	public String getAndroidManifestMeta(String name) {
		return XMUtils.getManifestMeta(m_cocosContext, name);
	}

	public void makeToast(String msg) {
		Toast.makeText(m_cocosContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Posts the shutdown to the UI thread and returns at once. When the task runs, the proxy
	 * receives pause, stop, destroy and applicationDestroy in that order, unless either field is
	 * null, in which case nothing is done.
	 */
	public void applicationDestroy() {
		m_cocosContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(gameProxy == null || m_cocosContext == null){
					return;
				}
				gameProxy.onPause(m_cocosContext);
				gameProxy.onStop(m_cocosContext);
				gameProxy.onDestroy(m_cocosContext);
				gameProxy.applicationDestroy(m_cocosContext);
			}
		});
	}

}
