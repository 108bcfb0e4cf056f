package com.soltarix.collect.callback;

/**
 * 回调函数
 * */

public interface HttpCallback<T> {

	/**
	 * 请求成功，返回T类型的实体对象
	 * 
	 * @param data
	 * 
	 * */
	void onSuccess(T data);

	/**
	 * 请求失败
	 * 
	 * */
	void onFailed();

}
