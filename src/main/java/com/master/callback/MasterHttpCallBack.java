package com.master.callback;

/**
 * 网络请求回调: the response body, or null after every attempt failed.
 */
public interface MasterHttpCallBack {

    void onResponse(String result);

    void onCancel();
}
