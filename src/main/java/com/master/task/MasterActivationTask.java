/*
 * Posts the activation parameters built from the given info to the activation URL and reports the
 * result through the callback. Both onSuccess and onFailed receive null, so the caller learns only
 * whether activation worked.
 */
package com.master.task;

import com.master.callback.MasterCallBack;
import com.master.callback.MasterHttpCallBack;
import com.lib.master.utils.MasterAsyTask;
import com.master.http.MasterHttp;
import com.master.model.MasterActivationInfo;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激活任务
 */
public class MasterActivationTask {

	private MasterAsyTask task;

	public static MasterActivationTask newInstance() {
		return new MasterActivationTask();
	}

	public void doRequest(MasterActivationInfo channel,
			final MasterCallBack<MasterActivationInfo> callBack) {
		ArrayList<NameValuePair> parameter = channel.build();
		task = MasterAsyTask.newInstance();
		task.doPost(MasterHttp.getUrlActivation(), parameter,
				new MasterHttpCallBack() {

					@Override
					public void onResponse(String result) {
						if (result != null) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								String status = jsonObject.getString("status");
								// A reply counts as success only when its status field equals
								// "success", ignoring case. A reply with no status field makes
								// getString throw, which also ends in onFailed.
								if ("success".equalsIgnoreCase(status)) {
									callBack.onSuccess(null);
								} else {
									callBack.onFailed(null);
								}
							} catch (JSONException e) {
								callBack.onFailed(null);
							}
						} else {
							// A null reply from the post is treated as a failure.
							callBack.onFailed(null);
						}
					}

					@Override
					public void onCancel() {
					}
				});
	}
}
