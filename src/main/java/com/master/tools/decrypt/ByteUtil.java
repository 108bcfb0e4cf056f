package com.master.tools.decrypt;

import android.util.Base64;

/**
 * Base64 text of the zip bytes that DecryptUtil makes: the value form of sdk.properties.
 */
public class ByteUtil {

    public static byte[] StringToByte(String source) {
        if (source == null) {
            return null;
        }
        try {
            return Base64.decode(source, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String ByteToString(byte[] bytes) {
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
