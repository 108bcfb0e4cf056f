// Stand-in for the Cocos2d-x engine's PSNetwork helper so the project's code can run in its host
// (Robolectric); not the real engine. It only keeps the activity.
package org.cocos2dx.utils;

import android.app.Activity;
import android.util.Log;

public class PSNetwork {
    private static final String TAG = "PSNetwork";
    private static Activity activity;

    public static void init(Activity a) {
        activity = a;
        Log.i(TAG, "init " + a);
    }
}
