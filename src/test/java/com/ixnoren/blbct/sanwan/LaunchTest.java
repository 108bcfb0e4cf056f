/*
 * Robolectric tests of the launch chain from InitActivity through SplashActivity or
 * HealthyActivity to the game. They cover SDK configuration loading, the permission prompt, the
 * restart flag kept in CacheUtils, the timed health notice, and the application passing itself to
 * the channel helper. Each screen is built with Robolectric.buildActivity, and the next screen is
 * read from the intent the previous one started.
 */
package com.ixnoren.blbct.sanwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.master.sdk.MasterSDK;

import java.time.Duration;

import org.cocos2dx.herosgame.HealthyActivity;
import org.cocos2dx.herosgame.Herosgame;
import org.cocos2dx.herosgame.InitActivity;
import org.cocos2dx.herosgame.SplashActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import utils.CacheUtils;

public class LaunchTest extends GameTestBase {

    @Test
    public void launchReachesTheGameAndPreparesTheNativeSide() throws Exception {
        launchGame();
        waitFor("prepared in the native game", () -> logged("game", "prepared "));
        // The first game-tag message names GameProxyNativeStub as the prepared bridge.
        assertTrue(logs("game").toString(), logs("game").get(0).contains("GameProxyNativeStub"));
    }

    @Test
    public void normalLaunchReadsSdkPropertiesAndOpensTheSplash() {
        ActivityController<InitActivity> init = Robolectric.buildActivity(InitActivity.class).setup();
        // InitActivity loads the SDK properties before moving on: the appId matches APP_ID and the
        // error code is 0.
        assertEquals(APP_ID, MasterSDK.getInstance().configInfo.getSdkConfigMap().get("appId"));
        assertEquals(0, MasterSDK.getInstance().configInfo.getErrorCode());
        Intent next = shadowOf(init.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // InitActivity finishes after starting the splash, so Back does not return to it.
        assertTrue(init.get().isFinishing());
    }

    @Test
    public void grantedPermissionsOpenTheGameWithRequestCodeOne() {
        ActivityController<SplashActivity> splash = launchToSplash();
        // The splash asks for permissions with request code 1.
        assertEquals(1, shadowOf(splash.get()).getLastRequestedPermission().requestCode);
        Intent game = answerPermissions(splash, true);
        assertEquals(Herosgame.class.getName(), game.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void deniedPermissionsShowTheTipsAndCloseTheSplash() {
        ActivityController<SplashActivity> splash = launchToSplash();
        // Denial starts no activity. A tips dialog shows, and the splash stays open until its
        // positive button is clicked.
        assertNull(answerPermissions(splash, false));
        AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no tips dialog", tips);
        assertFalse("closed before the tips were read", splash.get().isFinishing());
        tips.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(splash.get().isFinishing());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void restartFlagGoesStraightToTheGameOnce() {
        // An isRestart of "1" skips the splash and goes straight to the game.
        CacheUtils.saveString(app, "isRestart", "1");
        ActivityController<InitActivity> first = Robolectric.buildActivity(InitActivity.class).setup();
        Intent next = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(Herosgame.class.getName(), next.getComponent().getClassName());
        assertNotNull("the SDK was not initialised", MasterSDK.getInstance().configInfo);
        // InitActivity resets the flag to "0", so the second launch below takes the splash path
        // again.
        assertEquals("0", CacheUtils.getString(app, "isRestart"));

        ActivityController<InitActivity> second = Robolectric.buildActivity(InitActivity.class).setup();
        next = shadowOf(second.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void healthyNoticeOpensTheGameAfterThreeSeconds() {
        // Only create is run here; the test then checks that the notice view shows the expected
        // warning text.
        ActivityController<HealthyActivity> healthy = Robolectric.buildActivity(HealthyActivity.class).create();
        ViewGroup layout = (ViewGroup) ((ViewGroup) healthy.get().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) layout.getChildAt(0)).getText().toString().contains("沉迷游戏伤身"));
        // After 2999 ms nothing has started. One more millisecond, exactly 3000 ms, starts the
        // game and finishes the notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertNull(shadowOf(healthy.get()).peekNextStartedActivity());
        assertFalse(healthy.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent game = shadowOf(healthy.get()).getNextStartedActivity();
        assertEquals(Herosgame.class.getName(), game.getComponent().getClassName());
        assertTrue(healthy.get().isFinishing());
    }

    @Test
    public void applicationHandsItselfAndItsConfigurationToTheChannelHelper() {
        // The application logs itself on create under SwSDK and passes later configuration changes
        // the same way.
        assertTrue(logs("SwSDK").toString(), logged("SwSDK", "application onCreate " + app));
        Configuration config = new Configuration(app.getResources().getConfiguration());
        app.onConfigurationChanged(config);
        assertTrue(logged("SwSDK", "application onConfigurationChanged " + config));
    }
}
