/*
 * Creates a payment order on the server after making sure the stored access token is still valid.
 * doRequest compares the saved login time plus the expiry spans with the clock. If only the access
 * token has expired it refreshes it through MasterReflashTokenTask first; if the refresh token has
 * expired too, it asks the user to log in again and sends no order. pay and pay2 share the task
 * and progressDialog fields, and dismissing the dialog cancels the pending post. The platform
 * field decides which parser and which success rule apply.
 */
package com.master.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.master.callback.MasterCallBack;
import com.master.callback.MasterHttpCallBack;
import com.lib.master.utils.MasterAsyTask;
import com.master.http.MasterHttp;
import com.master.model.MasterErrorInfo;
import com.master.model.pay.MasterGotPayInfo;
import com.master.model.pay.MasterPayChannel;
import com.master.tools.AppPreference;
import com.master.tools.DialogUtil;
import com.master.tools.JsonParseUtil;
import com.master.utils.LogUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;

/**
 * 支付订单号
 */
public class MasterGotPayOrderTask {
	private static final String TAG = "task";
	/**
	 * Shown by pay or pay2 and dismissed when the response or a cancel arrives.
	 */
	private ProgressDialog progressDialog;
	private Context context;
	/**
	 * Holds the most recent post so doCancel can stop it. It stays null until pay or pay2 runs.
	 */
	private MasterAsyTask task;
	/**
	 * Progress text for pay2. Only the three-argument factory sets it.
	 */
	private String msg;
	/**
	 * The value "Ysdk", in any case, routes orders through pay2. The one-argument factory leaves
	 * this null, and equalsIgnoreCase with null is false, so pay runs.
	 */
	private String platform;

	public static MasterGotPayOrderTask newInstance(Context context) {
		return new MasterGotPayOrderTask(context);
	}

	public static MasterGotPayOrderTask newInstance(Context context,
			String platform, String msg) {
		return new MasterGotPayOrderTask(context, platform, msg);
	}

	public void doRequest(final MasterPayChannel channel,
			final MasterCallBack<MasterGotPayInfo> callBack) {
		// Built once, before any refresh; after a refresh the order request takes the rebuilt
		// parameters, which carry the new access token.
		final ArrayList<NameValuePair> parameter = channel.build();
		LogUtil.i("准备生成订单号");
		LogUtil.i("Dev", TAG, "检测是否需要刷新token");
		// The access token is still valid, so the order is posted straight away with the
		// parameters built above.
		if (isTokenValid()) {
			LogUtil.i("Dev", TAG, "无需刷新token");
			LogUtil.i("开始生成订单");
			if ("Ysdk".equalsIgnoreCase(platform)) {
				pay2(msg, parameter, callBack);
			} else {
				pay(parameter, callBack);
			}
		} else {
			// The access token has expired but the refresh token has not, so the refresh must
			// finish before any order request is sent.
			if (isReflashTokenValid()) {
				LogUtil.i("Dev", TAG, "token 失效 但reflash token有效，将刷新token");
				MasterReflashTokenTask.newInstance(context).doRequest(channel,
						new MasterCallBack<ArrayList<NameValuePair>>() {
							@Override
							public void onSuccess(
									ArrayList<NameValuePair> result) {
								LogUtil.i("Dev", TAG, "刷新成功，刷新后token:"
										+ AppPreference
												.getInstance(context)
												.getAccessToken());
								LogUtil.i("开始生成订单");
								if ("Ysdk".equalsIgnoreCase(platform)) {
									pay2(msg, result, callBack);
								} else {
									pay(result, callBack);
								}
							}

							@Override
							public void onFailed(MasterErrorInfo errorInfo) {
								LogUtil.e("Dev", TAG, "刷新token失败，生成订单失败");
								toast("生成订单失败");
								if (callBack != null) {
									callBack.onFailed(errorInfo);
								}
							}
						});
			} else {
				// Both tokens have expired: no request is made, and the caller receives error
				// -100103 asking for a new login.
				LogUtil.e("Dev", TAG, "reflash Token 失效 请重新登陆");

				if (callBack != null) {
					LogUtil.e("通知用户重新登录");
					callBack.onFailed(new MasterErrorInfo(-100103,
							"请重新登陆"));
				}
			}
		}

	}

	/**
	 * Returns false when no post has started. Otherwise it passes true to the task's cancel and
	 * returns its result.
	 */
	public boolean doCancel() {
		if (task != null) {
			return task.cancel(true);
		} else {
			return false;
		}
	}

	private MasterGotPayOrderTask(Context context) {
		this.context = context;
	}

	private MasterGotPayOrderTask(Context context, String platform, String msg) {
		this.context = context;
		this.platform = platform;
		this.msg = msg;
	}

	private void pay(ArrayList<NameValuePair> parameter,
			final MasterCallBack<MasterGotPayInfo> callBack) {
		task = MasterAsyTask.newInstance();
		// Any dismissal of this dialog calls doCancel, which cancels the post that is about to
		// start.
		progressDialog = DialogUtil.showProgress(context, "正在生成订单..",
				new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						doCancel();
					}
				});
		task.doPost(MasterHttp.getUrlPay(), parameter,
				new MasterHttpCallBack() {
					@Override
					public void onResponse(String result) {
						LogUtil.i("Dev", TAG, "生成订单结果:" + result);
						// The dialog is dismissed before the callback null check, so it closes
						// even when nobody listens for the result.
						DialogUtil.dismiss(progressDialog);
						if (callBack != null) {
							MasterGotPayInfo orderInfo;
							try {
								orderInfo = JsonParseUtil
										.parsePayResponse(result);
							} catch (JSONException e) {
								toast("生成订单失败");
								callBack.onFailed(new MasterErrorInfo(
										-100000,
										"网络异常，请检查网络连接"));
								return;
							}
							// An empty error code means the order was created. Any other code
							// string is converted to an int for the error info, so "1001" becomes
							// 1001.
							if ("".equals(orderInfo.getErrorCode())) {// 为空表示生成成功
								callBack.onSuccess(orderInfo);
							} else {
								toast("生成订单失败");
								callBack.onFailed(new MasterErrorInfo(
										Integer.valueOf(orderInfo
												.getErrorCode()), orderInfo
												.getErrorMsg()));
							}
						}
					}

					@Override
					public void onCancel() {
						DialogUtil.dismiss(progressDialog);
					}
				});
	}

	private void pay2(String msg, ArrayList<NameValuePair> parameter,
			final MasterCallBack<MasterGotPayInfo> callBack) {
		task = MasterAsyTask.newInstance();
		// Unlike pay, the dialog shows the caller-supplied msg.
		progressDialog = DialogUtil.showProgress(context, msg,
				new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						doCancel();
					}
				});
		task.doPost(MasterHttp.getUrlPay(), parameter,
				new MasterHttpCallBack() {
					@Override
					public void onResponse(String result) {
						LogUtil.i("生成订单结果:" + result);
						DialogUtil.dismiss(progressDialog);
						if (callBack != null) {
							MasterGotPayInfo orderInfo;
							try {
								// This path uses the second response parser, which fits the
								// platform-specific reply format.
								orderInfo = JsonParseUtil
										.parsePayResponse2(result);
							} catch (JSONException e) {
								toast("生成订单失败");
								callBack.onFailed(new MasterErrorInfo(
										-100000,
										"网络异常，请检查网络连接"));
								return;
							}
							// Here success is judged only by content: the game order id and the
							// create time must both be non-empty. Anything else is reported as
							// -100201, whatever the server said.
							if (!TextUtils.isEmpty(orderInfo
									.getAppgameOrderId())
									&& !TextUtils.isEmpty(orderInfo
											.getCreateTime())) {// 为空表示生成失败
								callBack.onSuccess(orderInfo);
							} else {
								toast("生成订单失败");
								callBack.onFailed(new MasterErrorInfo(
										-100201,
										"支付失败"));
							}
						}
					}

					@Override
					public void onCancel() {
						DialogUtil.dismiss(progressDialog);
					}
				});
	}

	/**
	 * Valid while login time plus the token span is strictly greater than now, all in seconds.
	 * Example: login at 1000 with a span of 7200 stays valid up to 8199 and counts as expired at
	 * 8200.
	 */
	private boolean isTokenValid() {
		AppPreference appPreference = AppPreference.getInstance(context);
		LogUtil.d("Dev", TAG, "检测token是否有效:" + "登陆时设备时间:"
				+ appPreference.getLoginSystemTime());
		LogUtil.d("Dev", TAG, "检测token是否有效:" + "token 有效时间:"
				+ appPreference.getTokenExpiresIn());
		LogUtil.d(
				"Dev",
				TAG,
				"检测token是否有效:"
						+ "token 过期时间:"
						+ (appPreference.getLoginSystemTime() + appPreference
								.getTokenExpiresIn()));
		LogUtil.d("Dev", TAG, "检测token是否有效:" + "设备当前时间:" + getSystemTheTime());
		LogUtil.e(
				"Dev",
				TAG,
				"检测token是否有效:"
						+ ((appPreference.getLoginSystemTime() + appPreference
								.getTokenExpiresIn()) > getSystemTheTime()));
		return (appPreference.getLoginSystemTime() + appPreference
				.getTokenExpiresIn()) > getSystemTheTime();
	}

	/**
	 * Uses the same login time as the access-token check, so the refresh token's span is also
	 * counted from login. Example: login 1000 with span 86400 remains refreshable until second
	 * 87399.
	 */
	private boolean isReflashTokenValid() {
		AppPreference appPreference = AppPreference.getInstance(context);
		LogUtil.d("Dev", TAG, "检测reflash token是否有效:" + "登陆时设备时间:"
				+ appPreference.getLoginSystemTime());
		LogUtil.d("Dev", TAG, "检测reflash token是否有效:" + "reflash token 有效时间:"
				+ appPreference.getReflashTokenExpiresIn());
		LogUtil.d(
				"Dev",
				TAG,
				"检测reflash token是否有效:"
						+ "reflash token 过期时间:"
						+ (appPreference.getLoginSystemTime() + appPreference
								.getReflashTokenExpiresIn()));
		LogUtil.d("Dev", TAG, "检测reflash token是否有效:" + "设备当前时间:" + getSystemTheTime());
		LogUtil.e(
				"Dev",
				TAG,
				"检测reflash token是否有效:reflash token 有效:"
						+ ((appPreference.getLoginSystemTime() + appPreference
								.getReflashTokenExpiresIn()) > getSystemTheTime()));
		return (appPreference.getLoginSystemTime() + appPreference
				.getReflashTokenExpiresIn()) > getSystemTheTime();
	}

	/**
	 * 获取当前时间秒
	 */
	private long getSystemTheTime() {
		// Integer division gives whole seconds, the same unit the login task uses when it saves
		// the login time.
		return System.currentTimeMillis() / 1000;
	}

	private void toast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
