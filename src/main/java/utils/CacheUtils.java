/*
 * Stores and reads strings in one private SharedPreferences file named "cache", so every caller
 * using the same key shares one value across app starts.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存, one private preferences file.
 */
public class CacheUtils {
    private static final String NAME = "cache";

    public static String getString(Context context, String key) {
        // A key that was never saved reads as the empty string, not null.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is stored when saveString returns.
        editor.commit();
    }
}
