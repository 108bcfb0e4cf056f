/*
 * Reports an asynchronous result: a typed value, or a MasterErrorInfo.
 */
package com.master.callback;

import com.master.model.MasterErrorInfo;

/**
 * 通用回调
 */
public interface MasterCallBack<T> {

    void onSuccess(T result);

    void onFailed(MasterErrorInfo errorInfo);
}
