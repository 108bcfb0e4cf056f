/*
 * Puts the app id, the channel, four device fields and a timestamp into the name/value form of an
 * activation request, then appends a signature over them. ConfigUtil reads the app id and secret
 * through the activity. The device info must already be built, or its fields go out as null.
 */
package com.master.model;

import android.app.Activity;

import com.master.tools.CommonUtil;
import com.master.tools.ConfigUtil;
import com.master.tools.decrypt.MD5Util;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 激活信息: the form that MasterActivationTask posts.
 */
public class MasterActivationInfo {
    private Activity activity;
    private String channelName;
    private MasterDeviceInfo deviceInfo;

    public MasterActivationInfo(Activity activity, String channelName, MasterDeviceInfo deviceInfo) {
        this.activity = activity;
        this.channelName = channelName;
        this.deviceInfo = deviceInfo;
    }

    /**
     * Signed like MasterPayChannel: md5(md5(sorted name=value pairs) + app secret).
     */
    public ArrayList<NameValuePair> build() {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("app_id", ConfigUtil.getAppgameAppId(activity)));
        params.add(new BasicNameValuePair("channel", channelName));
        params.add(new BasicNameValuePair("device_id", deviceInfo.getDeviceId()));
        params.add(new BasicNameValuePair("device", deviceInfo.getDevice()));
        params.add(new BasicNameValuePair("os", deviceInfo.getOs()));
        params.add(new BasicNameValuePair("osver", deviceInfo.getOsVersion()));
        // The timestamp is in whole seconds: 1234567 ms becomes 1234.
        params.add(new BasicNameValuePair("t", String.valueOf(System.currentTimeMillis() / 1000L)));
        // The sign is computed from the seven pairs above and then appended. A pair added after
        // this line would be sent but not signed.
        String sign = MD5Util.MD5Encode(MD5Util.MD5Encode(CommonUtil.sort(params))
                + ConfigUtil.getAppgameAppSecret(activity));
        params.add(new BasicNameValuePair("sign", sign));
        return params;
    }
}
