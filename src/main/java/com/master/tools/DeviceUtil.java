/*
 * Gathers device and network details from Android system services and Build fields: telephony
 * identifiers, a UUID derived from them, manufacturer and model strings, a carrier name and the
 * connection type. Every method is static and keeps no state.
 */
package com.master.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.UUID;

public class DeviceUtil {
    /*获取IMEI*/
    public static String getIMEI(Context ctx) {
        String result = "";
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Both null and "" from getDeviceId leave the result as "".
        if (!TextUtils.isEmpty(tm.getDeviceId())) {
            result = tm.getDeviceId();
        }
        return result;
    }

    /*生成设备uuid*/
    public static String getDeviceUUID(Context ctx) {
        final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        // Concatenating with "" turns a null from the system into the text "null", so hashCode
        // below never runs on null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();

        androidId = "" + Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The high 64 bits take the Android ID hash, sign-extended from int. The low 64 bits put
        // the device id hash in the top half and OR in the SIM serial hash. Because that hash is
        // sign-extended too, a negative one sets all 32 upper bits. The same inputs always yield
        // the same UUID.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();
    }

    /**
     * 获取手机制造商
     */
    public final static String getMobileManufacturer() {
        String manufacturer = "";
        Process pro = null;
        try {
            // Takes the first line printed for this property. If the command fails, or prints
            // nothing so readLine gives null and toUpperCase throws, the exception is caught and
            // Build.MANUFACTURER is used instead.
            pro = Runtime.getRuntime().exec("getprop apps.customerservice.device");
            BufferedReader br = new BufferedReader(new InputStreamReader(pro.getInputStream()));
            manufacturer = br.readLine();
            manufacturer = manufacturer.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pro != null) {
                pro.destroy();
            }
        }
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = Build.MANUFACTURER;
        }

        // Uppercased again so the Build fallback is also returned in upper case.
        return manufacturer.toUpperCase();
    }

    /***
     * 获取手机型号
     */
    public final static String getMobileModel() {
        return android.os.Build.MODEL;
    }

    /***
     * 获取Android系统版本名
     */
    public static String getSystemVersionRelease() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取系统开发代号名称
     */
    public static String getSystemName() {
        return android.os.Build.PRODUCT;
    }

    /*获取运营商*/
    public static String getCarrier(Context context) {
        String carrier = null;
        final TelephonyManager telManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        // The IMSI prefix selects the carrier name. A null IMSI, or a prefix not listed below,
        // returns null.
        final String imsi = telManager.getSubscriberId();
        if (imsi == null)
            return carrier;
        if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
            carrier = "中国移动";
        } else if (imsi.startsWith("46001")) {
            carrier = "中国联通";
        } else if (imsi.startsWith("46003")) {
            carrier = "中国电信";
        }
        return carrier;
    }

    /*获取网络类型: wifi, mobile, or none without a connection*/
    public static String getCurrentNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No ConnectivityManager, no active network or a network not connected all give "none";
        // any connected type other than Wi-Fi is reported as "mobile".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

}
