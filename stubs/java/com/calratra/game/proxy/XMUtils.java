// Stand-in for the XinMei game proxy's XMUtils helper so the project's code can run in its host
// (Robolectric); not the real SDK. Unlike the service stand-ins it does real work: it reads the
// application's manifest meta-data.
package com.calratra.game.proxy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class XMUtils {
    private static final String TAG = "XMUtils";

    private XMUtils() {
    }

    /** The meta-data value for name as a String; null if absent or on error. */
    @SuppressWarnings("deprecation") // Bundle.get: values may be ints, booleans or floats
    public static String getManifestMeta(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta == null || name == null) return null;
            Object value = meta.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            Log.w(TAG, "getManifestMeta " + name + " failed", e);
            return null;
        }
    }

    public static String getChannel(Context context) {
        return getManifestMeta(context, "XM_CHANNEL");
    }

    public static String getChannelLabel(Context context) {
        return getManifestMeta(context, "XM_CHANNEL_LABEL");
    }
}
