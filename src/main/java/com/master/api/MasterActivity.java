package com.master.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 带splash流程的Activity基类
 *
 */
public abstract class MasterActivity extends Activity{

    /**
     * splash界面结束前调用
     * @param context
     * @param results
     */
    protected abstract void onSplashBefore(Context context, Bundle results);


    /**
     * splash界面结束时调用
     */
    public abstract void onSplashFinish();



}
