// Stand-in for the XinMei game proxy's GameProxy so the project's code can run in its host
// (Robolectric); not the real SDK. Sign-in makes a guest, billing always answers unpaid, the rest
// only logs. Answers are given synchronously from the call.
package com.calratra.game.proxy;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.Random;
import java.util.UUID;

public class GameProxy extends XinMeiGameProxy {
    private static final String TAG = "GameProxy";
    private static final GameProxy INSTANCE = new GameProxy();
    private final Random random = new Random();
    private XMUserListener userListener;

    private GameProxy() {
    }

    public static GameProxy getInstance() {
        return INSTANCE;
    }

    @Override
    public void setUserListener(Activity activity, XMUserListener listener) {
        userListener = listener;
        Log.i(TAG, "setUserListener " + listener);
    }

    /** Signs in a fresh guest and answers the kept listener. */
    @Override
    public void login(Activity activity, String customParams) {
        // The id is "guest" plus a number from 100000 to 999999, drawn fresh on each call, and
        // customParams comes back to the listener unchanged.
        String id = "guest" + (100000 + random.nextInt(900000));
        Log.i(TAG, "login " + id + " " + customParams);
        // With no listener set, a login is only logged and no answer comes.
        if (userListener != null) {
            XMUser user = new XMUser(id, "guest", UUID.randomUUID().toString().replace("-", ""), id, "");
            userListener.onLoginSuccess(user, customParams);
        }
    }

    @Override
    public void logout(Activity activity, String customParams) {
        Log.i(TAG, "logout " + customParams);
        if (userListener != null) userListener.onLogout(customParams);
    }

    /** Billing is not rebuilt: always unpaid. */
    @Override
    public void charge(Activity activity, String itemName, int unitPrice, int defaultNumber,
            String callbackInfo, String callbackUrl, PayCallBack callback) {
        Log.i(TAG, "charge " + itemName + " " + unitPrice + " " + defaultNumber + " " + callbackInfo
                + " " + callbackUrl);
        callback.onFail("payment is not available in this stand-in SDK");
    }

    @Override
    public void exit(Activity activity, XMExitCallback callback) {
        Log.i(TAG, "exit");
        // Exit always answers onNo3rdExiterProvide and never onExit.
        callback.onNo3rdExiterProvide();
    }

    @Override
    public void setXMRoleData(Activity activity, String roleId, String roleName, String roleLevel,
            String zoneId, String zoneName) {
        Log.i(TAG, "setXMRoleData " + roleId + " " + roleName + " " + roleLevel + " " + zoneId + " " + zoneName);
    }

    // Lifecycle calls: only logged.
    @Override public void applicationInit(Activity activity) { Log.i(TAG, "applicationInit"); }
    @Override public void applicationDestroy(Activity activity) { Log.i(TAG, "applicationDestroy"); }
    @Override public void onCreate(Activity activity) { Log.i(TAG, "onCreate"); }
    @Override public void onStop(Activity activity) { Log.i(TAG, "onStop"); }
    @Override public void onDestroy(Activity activity) { Log.i(TAG, "onDestroy"); }
    @Override public void onResume(Activity activity) { Log.i(TAG, "onResume"); }
    @Override public void onPause(Activity activity) { Log.i(TAG, "onPause"); }
    @Override public void onRestart(Activity activity) { Log.i(TAG, "onRestart"); }
    @Override public void onNewIntent(Intent intent) { Log.i(TAG, "onNewIntent " + intent); }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }
}
