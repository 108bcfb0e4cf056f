// Stand-in for the XinMei game proxy's proxy base so the project's code can run in its host
// (Robolectric); not the real SDK.
package com.calratra.game.proxy;

import android.app.Activity;
import android.content.Intent;

/**
 * Every member is abstract, so all behavior comes from GameProxy's overrides.
 */
public abstract class XinMeiGameProxy {
    public abstract void setUserListener(Activity activity, XMUserListener listener);
    public abstract void login(Activity activity, String customParams);
    public abstract void logout(Activity activity, String customParams);
    public abstract void charge(Activity activity, String itemName, int unitPrice, int defaultNumber,
            String callbackInfo, String callbackUrl, PayCallBack callback);
    public abstract void exit(Activity activity, XMExitCallback callback);
    public abstract void setXMRoleData(Activity activity, String roleId, String roleName, String roleLevel,
            String zoneId, String zoneName);
    public abstract void applicationInit(Activity activity);
    public abstract void applicationDestroy(Activity activity);
    public abstract void onCreate(Activity activity);
    public abstract void onStop(Activity activity);
    public abstract void onDestroy(Activity activity);
    public abstract void onResume(Activity activity);
    public abstract void onPause(Activity activity);
    public abstract void onRestart(Activity activity);
    public abstract void onNewIntent(Intent intent);
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
