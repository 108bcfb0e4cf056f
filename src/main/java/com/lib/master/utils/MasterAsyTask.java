/*
 * Runs one HTTP request, a form-encoded POST or a plain GET, on an AsyncTask background thread
 * with Apache HttpClient, and passes the body to a MasterHttpCallBack on the UI thread. doPost or
 * doGet stores the callback and starts the task. The task type fixed at construction decides how
 * the arguments are read: the URL at index 0 and, for POST, the parameter list at index 1. Only
 * the body of a 200 response counts as a result; other statuses or IO errors on all three attempts
 * give null. Cancellation calls onCancel instead of onResponse, and the callback is cleared after
 * either call.
 */
package com.lib.master.utils;

import android.os.AsyncTask;

import com.master.callback.MasterHttpCallBack;
import com.master.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class MasterAsyTask extends AsyncTask<Object, Void, String> {

    private MasterHttpCallBack callBack;
    private TASK task;
    /**
     * Counts attempts made, starting at 0, so MAX_RETRY_TIME allows three attempts in total.
     */
    private int retryCount; // 重试次数
    private static final int MAX_RETRY_TIME = 3; // 最大重试次数
    /**
     * 请求数据的超时时间
     */
    private static final int TIME_OUT = 20 * 1000;
    /**
     * 缓存的大小
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * doPost must be paired with TASK.POST and doGet with TASK.GET, because doInBackground reads
     * its arguments by task type, not by which method started it.
     */
    public MasterAsyTask(TASK task) {
        this.task = task;
    }

    /**
     * A new POST task, the kind every SDK request uses.
     */
    public static MasterAsyTask newInstance() {
        return new MasterAsyTask(TASK.POST);
    }

    public void doPost(String url, ArrayList<NameValuePair> parameter, MasterHttpCallBack callBack) {
        this.callBack = callBack;
        // A null list becomes an empty one, so the POST is sent with an empty form body.
        if (parameter == null) {
            parameter = new ArrayList<NameValuePair>();
        }
        // An AsyncTask can be executed only once, so each request needs a new instance.
        this.execute(url, parameter);
    }

    public void doGet(String url, MasterHttpCallBack callBack) {
        this.callBack = callBack;
        this.execute(url);
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        // Repeats until a body arrives or three attempts are used: a 500, then a 500, then a 200
        // returns the third response's body.
        while (result == null && retryCount < MAX_RETRY_TIME) {
            // Checked before each attempt, so a cancel stops further retries.
            if (isCancelled()) {
                result = null;
                break;
            }
            // A new client per attempt, shut down in the finally block, so every attempt releases
            // its connections.
            HttpClient httpClient = getHttpClient();
            try {
                HttpUriRequest request = null;
                if (task == TASK.POST) {
                    HttpPost httppost = new HttpPost(String.valueOf(params[0]));
                    httppost.setEntity(new UrlEncodedFormEntity((ArrayList<NameValuePair>) params[1], "utf-8"));
                    request = httppost;
                } else if (task == TASK.GET) {
                    HttpGet httpGet = new HttpGet(String.valueOf(params[0]));
                    request = httpGet;
                }

                HttpResponse httpResponse = httpClient.execute(request);
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                LogUtil.d("StatusCode:" + statusCode);

                // Any status other than 200 leaves result null, which makes the loop try again.
                if (statusCode == HttpStatus.SC_OK) {
                    result = EntityUtils.toString(httpResponse.getEntity());
                }
                if (statusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                    LogUtil.d("code:" + statusCode + "\t msg:" + EntityUtils.toString(httpResponse.getEntity()));
                }
            } catch (ClientProtocolException e) {
                result = null;
            } catch (IOException e) {
                result = null;
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            retryCount++;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // A cancelled task reports through onCancelled instead, so onResponse is skipped here.
        if (callBack != null && !isCancelled()) {
            callBack.onResponse(s);
            callBack = null;
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (callBack != null) {
            callBack.onCancel();
            callBack = null;
        }
    }

    /**
     * 配置HttpParams
     */
    private HttpClient getHttpClient() {
        // 连接参数
        HttpParams httpParams = new BasicHttpParams();
        /**
         * 设置连接超时和请求数据的时间
         */
        HttpConnectionParams.setConnectionTimeout(httpParams, TIME_OUT);
        HttpConnectionParams.setSoTimeout(httpParams, TIME_OUT);
        /**
         * 设置请求数据的时的缓存
         */
        HttpConnectionParams.setSocketBufferSize(httpParams, BUFFER_SIZE);
        /**
         * 设置是否自动重定向
         */
        HttpClientParams.setRedirecting(httpParams, true);
        // Each client uses 20-second connect and read timeouts, an 8 KB socket buffer and follows
        // redirects.
        return new DefaultHttpClient(httpParams);
    }

    public enum TASK {
        POST, GET
    }

}
