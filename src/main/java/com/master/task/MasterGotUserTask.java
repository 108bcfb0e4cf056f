/*
 * Posts login parameters to the login URL behind a progress dialog and parses the reply. On an
 * "ok" status it saves the token values, platform id and user name in AppPreference, then passes a
 * newly built user info object to the callback. The login time and expiry spans saved here are
 * what the pay-order task later checks against the clock to decide whether to refresh. Dismissing
 * the dialog cancels the post through doCancel.
 */
package com.master.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.master.callback.MasterCallBack;
import com.master.callback.MasterHttpCallBack;
import com.lib.master.utils.MasterAsyTask;
import com.master.http.MasterHttp;
import com.master.model.MasterErrorInfo;
import com.master.model.user.MasterGotUserInfo;
import com.master.model.user.MasterLoginChannel;
import com.master.tools.AppPreference;
import com.master.tools.DialogUtil;
import com.master.tools.JsonParseUtil;
import com.master.utils.LogUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;

/**
 * 登陆请求任务
 */
public class MasterGotUserTask {
	private static final String TAG = "task";
	private ProgressDialog progressDialog;
	private Context context;
	private MasterAsyTask task;

	public static MasterGotUserTask newInstance(Context context) {
		return new MasterGotUserTask(context);
	}

	public void doRequest(final MasterLoginChannel channel,
			final MasterCallBack<MasterGotUserInfo> callBack) {
		ArrayList<NameValuePair> parameter = channel.build();
		task = MasterAsyTask.newInstance();
		// Dismissing the dialog triggers doCancel on the post that starts just below.
		progressDialog = DialogUtil.showProgress(context, "正在获取用户信息..",
				new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						doCancel();
					}
				});
		task.doPost(MasterHttp.getUrlLogin(), parameter,
				new MasterHttpCallBack() {
					@Override
					public void onResponse(String result) {
						LogUtil.e("-----登录结果-----:" + result);
						DialogUtil.dismiss(progressDialog);
						if (callBack != null) {
							MasterGotUserInfo gotUserInfo = null;
							try {
								gotUserInfo = JsonParseUtil
										.parseLoginResponse(result);
								if (gotUserInfo == null) {// 失败
									return;
								}
							} catch (JSONException e) {
								// A reply that cannot be parsed is reported as a network error,
								// -100000.
								callBack.onFailed(new MasterErrorInfo(
										-100000,
										"网络异常，请检查网络连接"));
								return;
							}
							// The status is compared ignoring case. Any other status fails with
							// -99999 and the server's message.
							if ("ok".equalsIgnoreCase(gotUserInfo.getStatus())) {
								/**
								 * 登录成功,设置token信息
								 */
								setTokenInfo(gotUserInfo);
								/**
								 * 保存平台用户ID
								 */
								AppPreference
										.getInstance(context)
										.setPlatformId(
												gotUserInfo.getPlatformId());
								/**
								 * 保存userName
								 */
								AppPreference.getInstance(context).setUserName(
										gotUserInfo.getUserName());
								// Reads back the platform id just stored, showing the value the
								// preferences now hold.
								LogUtil.d(
										"Dev",
										TAG,
										"登录成功平台ID:"
												+ AppPreference
														.getInstance(context)
														.getPlatformId());

								// The callback receives a new object with only selected fields
								// copied, and the server's id becomes userId. The refresh token
								// and the expiry values are not copied.
								MasterGotUserInfo masterUserInfo = new MasterGotUserInfo();
								masterUserInfo.setAccessToken(gotUserInfo
										.getAccessToken());
								masterUserInfo
										.setUserId(gotUserInfo.getId());
								masterUserInfo.setPlatformId(gotUserInfo
										.getPlatformId());
								masterUserInfo.setPassportId(gotUserInfo
										.getPassportId());
								masterUserInfo.setUserName(gotUserInfo
										.getUserName());
								masterUserInfo.setEmail(gotUserInfo.getEmail());
								masterUserInfo
										.setMobile(gotUserInfo.getMobile());
								masterUserInfo
										.setAvatar(gotUserInfo.getAvatar());
								masterUserInfo.setNickName(gotUserInfo
										.getNickName());
								masterUserInfo.setExtraInfo(gotUserInfo
										.getExtraInfo());
								masterUserInfo.setNewUser(gotUserInfo.isNewUser());
								callBack.onSuccess(masterUserInfo);
							} else {
								callBack.onFailed(new MasterErrorInfo(
										-99999,
										gotUserInfo.getMsg()));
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
	 * Returns false before any post has started. Otherwise it passes true to the task's cancel and
	 * returns that result.
	 */
	public boolean doCancel() {
		if (task != null) {
			return task.cancel(true);
		} else {
			return false;
		}
	}

	private MasterGotUserTask(Context context) {
		this.context = context;
	}

	/**
	 * 页面保存token基本信息
	 */
	public void setTokenInfo(MasterGotUserInfo mGrant) {
		// Every write goes to the shared AppPreference instance that the pay-order task reads for
		// its token checks.
		AppPreference preference = AppPreference.getInstance(context);
		preference.setAccessToken(mGrant.getAccessToken());// Token
		preference.setReflashAccessToken(mGrant.getRefreshToken());// 刷新token
		preference.setTokenExpires(mGrant.getExpires());

		// The login time is saved in whole seconds of the device clock, and the expiry spans count
		// from it. For example, expiresIn 7200 saved at second 1000 makes the pay-order check
		// treat the token as valid until second 8200.
		long systemtime = System.currentTimeMillis() / 1000;// 系统当前时间
		preference.setLoginSystemTime(systemtime);// 保存登陆时刻系统时间
		preference.setTokenExpiresIn(mGrant.getExpiresIn());
		// The pay-order checks read only the ExpiresIn spans and the login time, not these
		// absolute expiry values.
		preference.setReflashTokenExpires(mGrant.getRefreshTokenExpires());
		preference.setReflashTokenExpiresIn(mGrant.getRefreshTokenExpiresIn());

		preference.setAccount(mGrant.getUserName());// 设置账号
		preference.setUID(mGrant.getId());// 设置UID
	}

}
