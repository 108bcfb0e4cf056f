/*
 * Sends a JSON body by HTTP POST on the caller's executor and reports the body of the first 200
 * answer, retrying a failed post. Each post opens its own connection and disconnects it in the
 * finally block, whether the post succeeds or fails.
 */
package com.soltarix.collect.net;

import com.soltarix.collect.callback.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;

/**
 * 统计请求: posts a JSON body on the given executor, up to three tries until a 200 answer.
 */
public class AsyncCollectTask {

	private static final int TIME_OUT = 20 * 1000;// 超时时间20秒
	private static final int MAX_RETRY_TIME = 3;// 最大尝试次数为3次

	public static AsyncCollectTask newInstance() {
		return new AsyncCollectTask();
	}

	/**
	 * The callback runs on the executor's thread: onSuccess with the body, or onFailed after the
	 * last try.
	 */
	public void doRequest(ExecutorService executor, final String url, final String json,
			final HttpCallback<String> callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String result = null;
				// The loop stops at the first non-null result. A 500 then a 200 makes two posts;
				// three failures make three posts and leave result null.
				for (int reTry = 0; result == null && reTry < MAX_RETRY_TIME; reTry++) {
					result = post(url, json);
				}
				// With no callback the request still runs; only the report is skipped.
				if (callback == null) {
					return;
				}
				if (result != null) {
					callback.onSuccess(result);
				} else {
					callback.onFailed();
				}
			}
		});
	}

	private String post(String url, String json) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIME_OUT);
			connection.setReadTimeout(TIME_OUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			// The body is written as UTF-8 to match the charset declared in the header.
			out.write(json.getBytes("utf-8"));
			out.close();
			// Any status other than 200, including other 2xx codes, counts as a failure and is
			// retried.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			return body.toString("utf-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
