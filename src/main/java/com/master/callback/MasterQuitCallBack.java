/*
 * UIUtil's quit dialog calls quit on confirm and cancel on refusal.
 */
package com.master.callback;

/**
 * 退出回调
 */
public interface MasterQuitCallBack {

    void quit();

    void cancel();
}
