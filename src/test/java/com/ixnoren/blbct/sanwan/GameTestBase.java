package com.ixnoren.blbct.sanwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import backend.BackendServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.cocos2dx.herosgame.Herosgame;
import org.cocos2dx.herosgame.InitActivity;
import org.cocos2dx.herosgame.SplashActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the backend stand-in and gives each test the app as a user launches it. Every test
 * runs in the one sandbox that loaded libgame.so, so app singletons are cleared between tests.
 */
@RunWith(GameTestBase.Runner.class)
public abstract class GameTestBase {
    /**
     * Takes the whole Apache client from httpclient: android-all still holds its 4.0-era SSL
     * socket factory, which the sandbox would prefer and httpclient's HTTPS scheme can't use.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http.").build();
        }
    }

    public static final String APP_ID = "AG20001";
    public static final String APP_SECRET = "c0ffee5ecret20001";
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    protected Application app;
    protected BackendServer server;

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = BackendServer.start(APP_ID, APP_SECRET);
        server.reset();
        clearStatic("com.lib.master.sdk.MasterSDK", "masterSDK");
        clearStatic("com.master.api.MasterCollect", "masterCollect");
        clearStatic("com.master.api.MasterBaseSDK", "masterDeviceInfo");
        clearStatic("com.calratra.game.proxy.GameProxyNativeStub", "instance");
        clearStatic("com.soltarix.collect.model.AppgameCollectIsStats", "appgameCollectIsStats");
        clearStatic("com.lib.master.ui.FloatView", "floatView");
        clearStatic("com.master.tools.PermissionUtil", "requested");
    }

    private static void clearStatic(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Launches InitActivity and follows the app to the splash, answering its permission prompt. */
    protected ActivityController<SplashActivity> launchToSplash() {
        Activity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        Intent next = shadowOf(init).getNextStartedActivity();
        assertNotNull("InitActivity started nothing", next);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, next).setup();
    }

    /** Answers the splash's permission request as the user would. */
    protected Intent answerPermissions(ActivityController<SplashActivity> splash, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(splash.get()).getLastRequestedPermission();
        assertNotNull("no permission was requested", request);
        // The request itself was started as an activity; what the answer starts comes after it.
        shadowOf(splash.get()).getNextStartedActivity();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        splash.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    /** The whole launch: InitActivity, the splash with permissions granted (once asked), then the game. */
    protected ActivityController<Herosgame> launchGame() {
        ActivityController<SplashActivity> splash = launchToSplash();
        Intent game = shadowOf(splash.get()).getLastRequestedPermission() == null
                ? shadowOf(splash.get()).getNextStartedActivity() : answerPermissions(splash, true);
        assertNotNull("the splash started nothing", game);
        assertEquals(Herosgame.class.getName(), game.getComponent().getClassName());
        ActivityController<Herosgame> controller = Robolectric.buildActivity(Herosgame.class, game).setup();
        idle();
        return controller;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: work on other threads posts back to it. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
            idle();
        }
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected static boolean logged(String tag, String start) {
        for (String message : logs(tag)) {
            if (message.startsWith(start)) {
                return true;
            }
        }
        return false;
    }
}
