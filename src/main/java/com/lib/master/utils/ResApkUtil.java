/*
 * Decodes a bitmap from an asset file and closes the stream whatever happens.
 */
package com.lib.master.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ResApkUtil {

    /**
     * assets 中的图片, null when it cannot be read.
     */
    public static Bitmap getBitmapFromAssets(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // If close throws, the outer catch returns null even when decoding succeeded.
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
