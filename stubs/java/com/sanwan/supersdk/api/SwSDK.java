// Stand-in for the Sanwan channel SDK's SwSDK entry point so the project's code can run in its host
// (Robolectric); not the real SDK. Sign-in makes a guest, billing always answers unpaid, the rest
// only logs. Every answer is given synchronously from the call.
package com.sanwan.supersdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sanwan.supersdk.api.entity.PayInfo;
import com.sanwan.supersdk.api.entity.RoleInfo;
import com.sanwan.supersdk.api.listener.OnExitListener;
import com.sanwan.supersdk.api.listener.OnLoginListener;
import com.sanwan.supersdk.api.listener.OnLogoutListener;
import com.sanwan.supersdk.api.listener.OnPayListener;

import java.util.Random;
import java.util.UUID;

public class SwSDK {
    private static final String TAG = "SwSDK";
    private static final Random RANDOM = new Random();
    private static OnLogoutListener logoutListener;
    private static RoleInfo roleInfo;

    private SwSDK() {
    }

    public static void setOnLogoutListener(OnLogoutListener listener) {
        logoutListener = listener;
        Log.i(TAG, "setOnLogoutListener " + listener);
    }

    /** Signs in a fresh guest and answers at once. */
    public static void sdkLogin(Activity activity, OnLoginListener listener) {
        // The user id is "guest" plus a number from 100000 to 999999, and the token is a random
        // UUID without dashes; the Bundle carries only key_user_id and key_token.
        String userId = "guest" + (100000 + RANDOM.nextInt(900000));
        Bundle b = new Bundle();
        b.putString("key_user_id", userId);
        b.putString("key_token", UUID.randomUUID().toString().replace("-", ""));
        Log.i(TAG, "sdkLogin " + userId + " ");
        listener.onLoginSuccess(b);
    }

    public static void sdkLogout(Activity activity) {
        Log.i(TAG, "sdkLogout");
        // Logout answers with an empty Bundle, and only after setOnLogoutListener has been called.
        if (logoutListener != null) logoutListener.onLogout(new Bundle());
    }

    /** Billing is not rebuilt: always unpaid. */
    public static void recharge(Activity activity, PayInfo payInfo, OnPayListener listener) {
        Log.i(TAG, "recharge " + payInfo);
        listener.onPayFailed("payment is not available in this stand-in SDK");
    }

    public static void sdkExit(Activity activity, RoleInfo role, OnExitListener listener) {
        Log.i(TAG, "sdkExit " + role);
        listener.onSdkExit();
    }

    public static void onStartGame(RoleInfo role) {
        // The role is kept, but nothing in this class reads it back.
        roleInfo = role;
        Log.i(TAG, "onStartGame " + role);
    }

    public static void onRoleChange(RoleInfo role) {
        roleInfo = role;
        Log.i(TAG, "onRoleChange " + role);
    }

    // Lifecycle calls: only logged.
    public static void onActivityCreate(Activity a) { Log.i(TAG, "onActivityCreate"); }
    public static void onActivityStart(Activity a) { Log.i(TAG, "onActivityStart"); }
    public static void onActivityResume(Activity a) { Log.i(TAG, "onActivityResume"); }
    public static void onActivityRestart(Activity a) { Log.i(TAG, "onActivityRestart"); }
    public static void onActivityNewIntent(Activity a, Intent intent) { Log.i(TAG, "onActivityNewIntent " + intent); }
    public static void onActivityPause(Activity a) { Log.i(TAG, "onActivityPause"); }
    public static void onActivityStop(Activity a) { Log.i(TAG, "onActivityStop"); }
    public static void onActivityDestroy(Activity a) { Log.i(TAG, "onActivityDestroy"); }

    public static void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }
}
