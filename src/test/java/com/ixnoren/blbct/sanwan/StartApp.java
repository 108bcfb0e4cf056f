/*
 * Walks the app from InitActivity to Herosgame in a single test, printing each screen it opens.
 * Each round of the loop reads the current screen's next started intent and its last permission
 * request. An intent with no component together with a request is treated as the permission prompt
 * and answered with every permission granted. An intent that has a component builds that activity,
 * and with neither the main looper runs one second of queued work. Once Herosgame is reached the
 * test waits for the game's prepared log, the first backend event and cleared activation, then
 * prints the log lines under TAGS.
 */
package com.ixnoren.blbct.sanwan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.master.tools.AppPreference;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.herosgame.Herosgame;
import org.cocos2dx.herosgame.InitActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): launches InitActivity under MasterApplication in its host, Robolectric, and
 * follows every screen the app opens, granting the permission prompt as a user would, until the
 * game is up. Prints each screen and what reached the stand-ins and the backend.
 */
public class StartApp extends GameTestBase {
    /**
     * Only log lines under these tags are printed at the end.
     */
    private static final List<String> TAGS = Arrays.asList("SwSDK", "GameProxy", "PSNative", "game", "Backend");

    @Test
    public void start() throws Exception {
        System.out.println("== backend stand-in up on 127.0.0.1:443 over HTTPS (stubs/hosts maps the SDK hosts there)");
        Activity screen = open(Robolectric.buildActivity(InitActivity.class).setup().get());
        while (!(screen instanceof Herosgame)) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            if (next != null && next.getComponent() == null && request != null) {
                System.out.println("   permission prompt " + Arrays.toString(request.requestedPermissions) + ": grant");
                // Granted in the shadow application as well as reported to the activity, so later
                // permission checks also pass.
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            } else if (next != null) {
                // The intent names the next activity class; that activity is built with the same
                // intent so its extras reach it.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = open(Robolectric.buildActivity(type, next).setup().get());
            } else {
                // Advancing the main looper one second lets delayed posts start the next screen.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
        }
        // Reaching Herosgame is not enough, because the native game, the open event and activation
        // each finish asynchronously.
        waitFor("the native game to be prepared", () -> logged("game", "prepared "));
        waitFor("the OPEN event", () -> !server.events().isEmpty());
        waitFor("the activation", () -> !AppPreference.getInstance(app).isNeedActivation());
        System.out.println("== what reached the stand-ins and the backend:");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (TAGS.contains(item.tag)) {
                System.out.println("   [" + item.tag + "] " + item.msg);
            }
        }
        System.out.println("== the game is up: " + screen.getClass().getSimpleName() + " in " + app.getPackageName());
    }

    private static Activity open(Activity activity) {
        // A finishing screen is one that started the next screen and then closed itself.
        System.out.println("== screen: " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (opened the next and finished)" : ""));
        return activity;
    }
}
