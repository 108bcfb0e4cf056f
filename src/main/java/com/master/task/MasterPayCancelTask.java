/*
 * Sends a signed request to cancel a payment order and reports the result through a
 * MasterCallBack. It can run silently or behind a non-cancelable progress dialog. Each request
 * stores its MasterAsyTask in the task field, so doCancel aborts the most recent one; in
 * doRequest, dismissing the dialog also calls doCancel. The request body holds the stored access
 * token, the trade id and a sign made by hashing those two and then hashing again with the app
 * secret. The callback gets an empty Bundle on success and null on failure.
 */
package com.master.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.master.callback.MasterCallBack;
import com.master.callback.MasterHttpCallBack;
import com.lib.master.utils.MasterAsyTask;
import com.master.http.MasterHttp;
import com.master.tools.AppPreference;
import com.master.tools.ConfigUtil;
import com.master.tools.DialogUtil;
import com.master.tools.decrypt.MD5Util;
import com.master.utils.LogUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterPayCancelTask {
    private static final String TAG = "task";
    private Context context;
    /**
     * Holds the latest request only; each doRequest or doRequestWithoutDialog call replaces it, so
     * doCancel can reach only the newest one.
     */
    private MasterAsyTask task;
    /**
     * Assigned only in doRequest; DialogUtil.dismiss does nothing with null, so onCancel in the
     * silent path has no effect unless doRequest ran earlier on this instance.
     */
    private ProgressDialog progressDialog;

    private MasterPayCancelTask(Context context) {
        this.context = context;
    }

    public static MasterPayCancelTask newInstance(Context context) {
        return new MasterPayCancelTask(context);
    }

    public void doRequestWithoutDialog(final String tradeId, final MasterCallBack<Bundle> callback) {
        task = MasterAsyTask.newInstance();

        LogUtil.e("Tony", TAG, "取消订单号:" + tradeId);

        task.doPost(MasterHttp.getUrlPayCancel(), buildList(tradeId), new MasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                LogUtil.e("Tony", TAG, "取消订单结果:" + response);

                // Success needs a non-empty body that parses as a JSON object with no error_code
                // key; anything else gives onFailed(null). For example {} succeeds, while
                // {"error_code":1} or plain text fails.
                if (TextUtils.isEmpty(response)) {
                    callback.onFailed(null);
                } else {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                    } catch (JSONException e) {
                        callback.onFailed(null);
                        return;
                    }
                    if (jsonObject.has("error_code")) {
                        callback.onFailed(null);
                    } else {
                        callback.onSuccess(new Bundle());
                    }
                }
            }

            @Override
            public void onCancel() {
                DialogUtil.dismiss(progressDialog);
            }
        });
    }


    public void doRequest(final String tradeId, final MasterCallBack<Bundle> callback) {
        task = MasterAsyTask.newInstance();

        LogUtil.i("Tony", TAG, "需要取消订单号:" + tradeId);

        // Any dismissal of this dialog runs doCancel, including the dismiss that onResponse
        // performs before reporting.
        progressDialog = DialogUtil.showProgress(context, "正在取消订单..", new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                doCancel();
            }
        });

        task.doPost(MasterHttp.getUrlPayCancel(), buildList(tradeId), new MasterHttpCallBack() {
            @Override
            public void onResponse(String response) {

                // Dismissed before the callback runs, so the caller's code never sees the dialog
                // still on screen.
                DialogUtil.dismiss(progressDialog);
                LogUtil.d("Tony", TAG, "取消订单结果:" + response);

                if (TextUtils.isEmpty(response)) {
                    callback.onFailed(null);
                } else {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                    } catch (JSONException e) {
                        callback.onFailed(null);
                        return;
                    }
                    if (jsonObject.has("error_code")) {
                        callback.onFailed(null);
                    } else {
                        callback.onSuccess(new Bundle());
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
     * Returns false when no request was ever started; otherwise returns what
     * MasterAsyTask.cancel(true) reports.
     */
    public boolean doCancel() {
        return task != null ? task.cancel(true) : false;
    }

    /**
     * The token read here is the same value that feeds the sign, so the signed text matches the
     * access_token and trade_id fields sent beside it.
     */
    private ArrayList<NameValuePair> buildList(String tradeId) {
        String accessToken = AppPreference.getInstance(context).getAccessToken();

        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("access_token", accessToken));
        list.add(new BasicNameValuePair("trade_id", tradeId));
        list.add(new BasicNameValuePair("sign", buildSign(accessToken, tradeId)));

        LogUtil.i("Tony", TAG, "trade_id:" + tradeId);
        LogUtil.i("Tony", TAG, "sign:" + buildSign(accessToken, tradeId));

        return list;
    }

    /**
     * Two rounds: first MD5Encode of "access_token=<token>&trade_id=<id>", then MD5Encode of that
     * digest with the app secret from the manifest appended directly, with no separator.
     */
    private String buildSign(String accessToken, String tradeId) {
        String value = "";

        try {
            value = MD5Util.MD5Encode("access_token=" + accessToken + "&trade_id=" + tradeId);

            value = MD5Util.MD5Encode(value + ConfigUtil.getAppgameAppSecret(context));
        } catch (Exception e) {
        }
        return value;
    }


}
