/*
 * Posts a JSON string to a given URL on a pool of five threads, making up to three attempts. It
 * hands the body of the first 200 response, or null, to the callback. Each attempt builds a fresh
 * HttpClient with 20-second connect and read timeouts and shuts its connection manager down
 * afterwards. The callback runs on the pool thread, not on the caller's thread.
 */
package com.master.task;

import com.master.callback.MasterHttpCallBack;
import com.master.utils.LogUtil;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class MasterLogTrackTask {

	private static final int BUFFER_SIZE = 8192;
	/**
	 * Used for both the connection timeout and the read timeout, in milliseconds.
	 */
	private static final int TIME_OUT = 20 * 1000;// 超时时间20秒
	private static final int MAX_RETRY_TIME = 3;// 最大尝试次数为3次
	/**
	 * 5个线程的线程池
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(5);

	public static MasterLogTrackTask newInstance() {
		return new MasterLogTrackTask();
	}

	public void doRequest(final String url, final String jsonString,
			final MasterHttpCallBack callBack) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String result = null;
				int reTry = 0;// 重试次数
				// The loop stops at the first attempt that yields a body. Failures on tries 0 and
				// 1 with success on try 2 make three attempts, and three failures leave result
				// null.
				while (result == null && reTry < MAX_RETRY_TIME) {
					HttpClient httpClient = getHttpClient();
					HttpPost httpPost = new HttpPost(url);
					try {
						// The body is sent as UTF-8 with a JSON content type.
						StringEntity se = new StringEntity(jsonString, "utf-8");
						se.setContentType("application/json");
						httpPost.setEntity(se);
						
						HttpResponse httpResponse = httpClient
								.execute(httpPost);
						int code = httpResponse.getStatusLine().getStatusCode();
						if (code == HttpStatus.SC_OK) {
							result = EntityUtils.toString(
									httpResponse.getEntity(), "utf-8");
						} else {
							// Any non-200 code throws away the body and counts as a failed
							// attempt. A 200 with an empty body gives "" rather than null, so it
							// ends the loop.
							result = null;
						}
						LogUtil.e("Dev", "task", "code:" + code + "response:" + result);
					} catch (IOException e) {
						result = null;
					} finally {
						// Runs after both success and IOException, so each attempt's client is
						// closed before the next one is built.
						httpClient.getConnectionManager().shutdown();
					}
					reTry++;
				}
				// Called once the loop ends, with null when all three attempts failed.
				callBack.onResponse(result);
			}
		});
	}

	/**
	 * A new client is built for every attempt because the previous one is shut down in the finally
	 * block.
	 */
	private HttpClient getHttpClient() {
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIME_OUT);

		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, TIME_OUT);

		HttpConnectionParams.setSocketBufferSize(httpParameters, BUFFER_SIZE);

		// Set the default redirecting
		HttpClientParams.setRedirecting(httpParameters, true);

		return new DefaultHttpClient(httpParameters);
	}
}
