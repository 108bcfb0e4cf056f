/*
 * Application entry point that creates one helper of type a when the process starts and forwards
 * each configuration change to it; onCreate must run first, because onConfigurationChanged uses
 * the helper it sets.
 */
package com.lib.master.sdk;

import android.app.Application;
import android.content.res.Configuration;

import com.sanwan.supersdk.a.a;

public class MasterApplication extends Application {

    /**
     * How many submitUserInfoN preference files SharedPreferencesUtil.deleteSubmitedUserinfo clears.
     */
    public static int count;

    private a mApplicationHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplicationHelper = new a();
        mApplicationHelper.a(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mApplicationHelper.a(newConfig);
    }
}
