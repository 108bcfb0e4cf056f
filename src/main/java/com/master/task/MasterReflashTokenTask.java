/*
 * Exchanges the stored refresh token for new tokens while a progress dialog is shown. It saves the
 * returned token data in AppPreference, then gives the caller the parameter list that
 * MasterPayChannel builds for the given channel. Dismissing the dialog calls doCancel, and both
 * onResponse and onCancel dismiss it. A parsed reply with a non-empty status counts as a refused
 * login; a JSON parse error is reported as a network failure.
 */
package com.master.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.master.callback.MasterCallBack;
import com.master.callback.MasterHttpCallBack;
import com.lib.master.utils.MasterAsyTask;
import com.master.http.MasterHttp;
import com.master.model.MasterErrorInfo;
import com.master.model.pay.MasterPayChannel;
import com.master.model.user.MasterGotUserInfo;
import com.master.tools.AppPreference;
import com.master.tools.ConfigUtil;
import com.master.tools.DialogUtil;
import com.master.tools.JsonParseUtil;
import com.master.utils.LogUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class MasterReflashTokenTask {
    private static final String TAG = "task";
    private Context context;
    private MasterAsyTask task;
    private ProgressDialog progressDialog;

    public static MasterReflashTokenTask newInstance(Context context) {
        return new MasterReflashTokenTask(context);
    }

    private MasterReflashTokenTask(Context context) {
        this.context = context;
    }

    public void doRequest(final MasterPayChannel channel, final MasterCallBack<ArrayList<NameValuePair>> callBack) {
        // Shown before the request starts so it covers the whole network call; dismissing it
        // aborts the request through doCancel.
        progressDialog = DialogUtil.showProgress(context, "正在检测用户..", new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                doCancel();
            }
        });

        task = MasterAsyTask.newInstance();
        task.doPost(MasterHttp.getUrlReflashToken(), buildParameter(), new MasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                DialogUtil.dismiss(progressDialog);
                LogUtil.d("Tony", TAG, "刷新token结果:" + response);
                try {
                    // A non-empty status in the parsed reply means the refresh was refused: the
                    // caller gets error -100103 and no token data is written.
                    MasterGotUserInfo gotUserInfo = JsonParseUtil.parseReflashTokenResponse(response);
                    if (!TextUtils.isEmpty(gotUserInfo.getStatus())) {
                        callBack.onFailed(new MasterErrorInfo(-100103, "请重新登陆"));
                    } else {
                        // Tokens are stored before the channel list is built, so anything read
                        // from AppPreference during build already sees the new values.
                        setTokenInfo(gotUserInfo);
                        if (callBack != null)
                            callBack.onSuccess(new MasterPayChannel(context, channel).build());
                    }
                } catch (JSONException e) {
                    callBack.onFailed(new MasterErrorInfo(-100000, "网络异常，请检查网络连接"));
                }
            }

            @Override
            public void onCancel() {
                DialogUtil.dismiss(progressDialog);
            }
        });
    }

    /**
     * OAuth2-style refresh_token grant. The client id and secret come from manifest meta-data
     * through ConfigUtil, and the refresh token from AppPreference, which is empty if none was
     * saved.
     */
    private ArrayList<NameValuePair> buildParameter() {
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("grant_type", "refresh_token"));
        list.add(new BasicNameValuePair("client_id", ConfigUtil.getAppgameAppId(context)));
        list.add(new BasicNameValuePair("client_secret", ConfigUtil.getAppgameAppSecret(context)));
        list.add(new BasicNameValuePair("refresh_token", AppPreference.getInstance(context).getReflashAccessToken()));
        return list;
    }

    public boolean doCancel() {
        return task != null ? task.cancel(true) : false;
    }

    /**
     * Writes seven values, each with its own commit. Login time is stored in whole seconds:
     * currentTimeMillis / 1000 turns 1700000000123 ms into 1700000000.
     */
    public void setTokenInfo(MasterGotUserInfo gotUserInfo) {
        AppPreference appPreferences = AppPreference.getInstance(context);

        appPreferences.setAccessToken(gotUserInfo.getAccessToken());
        appPreferences.setReflashAccessToken(gotUserInfo.getRefreshToken());
        appPreferences.setTokenExpires(gotUserInfo.getExpires());
        appPreferences.setLoginSystemTime(System.currentTimeMillis() / 1000);
        appPreferences.setTokenExpiresIn(gotUserInfo.getExpiresIn());
        appPreferences.setReflashTokenExpires(gotUserInfo.getRefreshTokenExpires());
        appPreferences.setReflashTokenExpiresIn(gotUserInfo.getRefreshTokenExpiresIn());
    }
}
