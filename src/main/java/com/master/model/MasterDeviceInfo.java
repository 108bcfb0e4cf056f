/*
 * Keeps one device record for the whole process. getInstance always returns the same object with
 * the newest context, and buildDeviceInfo fills the id, model, OS name and version through
 * DeviceUtil. The fields stay null until buildDeviceInfo runs, so it must run before the getters
 * are read.
 */
package com.master.model;

import android.content.Context;
import android.text.TextUtils;

import com.master.tools.DeviceUtil;

/**
 * 设备信息, sent with activation, login and crash reports.
 */
public class MasterDeviceInfo {
    private static MasterDeviceInfo masterDeviceInfo;

    private Context context;
    private String deviceId;
    private String device;
    private String os;
    private String osVersion;

    public static synchronized MasterDeviceInfo getInstance(Context context) {
        if (masterDeviceInfo == null) {
            masterDeviceInfo = new MasterDeviceInfo();
        }
        // The context is replaced on every call, so buildDeviceInfo uses whichever context was
        // passed last.
        masterDeviceInfo.context = context;
        return masterDeviceInfo;
    }

    private MasterDeviceInfo() {
    }

    /**
     * The IMEI, or a UUID made from the phone's ids when there is none.
     */
    public MasterDeviceInfo buildDeviceInfo() {
        deviceId = DeviceUtil.getIMEI(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceUtil.getDeviceUUID(context);
        }
        device = DeviceUtil.getMobileModel();
        // The OS name is a constant; only the version is read from the device.
        os = "android";
        osVersion = DeviceUtil.getSystemVersionRelease();
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDevice() {
        return device;
    }

    public String getOs() {
        return os;
    }

    public String getOsVersion() {
        return osVersion;
    }
}
