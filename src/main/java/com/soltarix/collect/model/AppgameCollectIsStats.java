/*
 * Keeps a first-run flag in the private "isStats" preferences file under the key "stats", shared
 * through one lazily made instance.
 */
package com.soltarix.collect.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class AppgameCollectIsStats {

	private static AppgameCollectIsStats appgameCollectIsStats;

	private String is_stats;

	private SharedPreferences preferences;

	private static Object[] object = new Object[0];

	public AppgameCollectIsStats(Context context) {
		preferences = context.getSharedPreferences("isStats", Context.MODE_PRIVATE);
	}

	/**
	 * The Context from the first call opens the preferences; later calls reuse that instance and
	 * ignore their Context.
	 */
	public static AppgameCollectIsStats newInstance(Context context) {
		if (appgameCollectIsStats == null) {
			synchronized (object) {
				if (appgameCollectIsStats == null) {
					appgameCollectIsStats = new AppgameCollectIsStats(context);
				}
			}
		}
		return appgameCollectIsStats;
	}

	/**
	 * 首次调用返回"1"并保存"0"，之后返回保存的值
	 * */
	public String getStats() {
		// commit writes "0" synchronously, so the next call, even in a new process, already reads
		// "0".
		String is_stat = preferences.getString("stats", "");
		if (TextUtils.isEmpty(is_stat)) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("stats", "0");
			editor.commit();
			is_stat = "1";
		}
		return is_stat;
	}
}
