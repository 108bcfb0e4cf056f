/*
 * Wraps android.util.Log behind two static switches and a default tag. The one-argument forms use
 * the default tag and the three-argument forms prefix the message, and each passes its call to a
 * two-argument form that checks the switches. v is the exception: it checks the switches itself
 * and logs under the default tag.
 */
package com.master.utils;

import android.util.Log;

/**
 * SDK 日志: written to android.util.Log only while the CP debug flag (MasterConfig) or the
 * project flag (sdk.properties "debug") is on. The three-argument forms name an author first.
 */
public class LogUtil {
    private static final String TAG = "MasterSDK";
    private static boolean cpLogDebug = false;
    private static boolean proLog = false;

    public static void setCPLogDebug(boolean debug) {
        cpLogDebug = debug;
    }

    public static void setProLog(boolean debug) {
        proLog = debug;
    }

    /**
     * Either switch alone turns logging on; both must be off to silence it.
     */
    private static boolean isOn() {
        return cpLogDebug || proLog;
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isOn()) {
            Log.i(tag, msg);
        }
    }

    public static void i(String author, String tag, String msg) {
        // Author a, tag t and message m log the text a: m under tag t.
        i(tag, author + ": " + msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isOn()) {
            Log.d(tag, msg);
        }
    }

    public static void d(String author, String tag, String msg) {
        d(tag, author + ": " + msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isOn()) {
            Log.e(tag, msg);
        }
    }

    public static void e(String author, String tag, String msg) {
        e(tag, author + ": " + msg);
    }

    public static void v(String msg) {
        if (isOn()) {
            Log.v(TAG, msg);
        }
    }
}
