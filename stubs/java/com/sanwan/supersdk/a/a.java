// Stand-in for the Sanwan channel SDK's application helper so the project's code can run in its
// host (Robolectric); not the real SDK. It only logs.
package com.sanwan.supersdk.a;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

public class a {
    private static final String TAG = "SwSDK";

    public a() {
    }

    public void a(Application app) {
        Log.i(TAG, "application onCreate " + app);
    }

    public void a(Configuration config) {
        Log.i(TAG, "application onConfigurationChanged " + config);
    }
}
