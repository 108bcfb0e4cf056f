/*
 * Tells whether the runtime permissions ended up granted or not.
 */
package com.master.callback;

/**
 * 动态权限申请回调
 */
public interface PermissionCallback {

    void onSuccess();

    void onFail();
}
