/*
 * Robolectric tests of the network and lifecycle work that runs when the game starts: device
 * activation, the OPEN statistics event, crash keeping and reporting, one-time preparation of the
 * native bridge, and the game screen's layout and wake lock. Requests go to the BackendServer
 * started by GameTestBase and run off the main thread. The tests therefore poll with waitFor,
 * which idles the main looper between checks. Several tests launch the game more than once to
 * check what is remembered between starts.
 */
package com.ixnoren.blbct.sanwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calratra.game.proxy.GameProxyNativeStub;
import com.master.api.MasterBaseSDK;
import com.master.tools.AppPreference;
import com.master.tools.CrashHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.herosgame.Herosgame;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

public class GameStartTest extends GameTestBase {

    @Test
    public void gameStartActivatesTheDeviceOnce() throws Exception {
        launchGame();
        // Activation runs on another thread, and the need-activation flag clears only once its
        // answer is posted back.
        waitFor("activation", () -> !AppPreference.getInstance(app).isNeedActivation());
        Map<String, String> form = server.activations().get(0);
        assertEquals(APP_ID, form.get("app_id"));
        assertEquals("Sanwan", form.get("channel"));
        assertEquals(MasterBaseSDK.masterDeviceInfo.getDeviceId(), form.get("device_id"));

        launchGame();
        // The second launch gets 300 ms plus an idle to send anything. Only one activation request
        // may ever reach the server.
        Thread.sleep(300);
        idle();
        assertEquals("asked again after success", 1, server.requests("/api/device/activation"));
    }

    @Test
    public void refusedActivationIsAskedAgainAtTheNextStart() throws Exception {
        // This server holds a different secret, so it refuses the activation and the
        // need-activation flag must stay set.
        server = backend.BackendServer.start(APP_ID, "another secret");
        launchGame();
        waitFor("the refused activation", () -> server.requests("/api/device/activation") == 1);
        Thread.sleep(300);
        idle();
        assertTrue(AppPreference.getInstance(app).isNeedActivation());

        // A server with the right secret stands in at the next start, which must activate exactly
        // once.
        server = backend.BackendServer.start(APP_ID, APP_SECRET);
        launchGame();
        waitFor("activation at the next start", () -> !AppPreference.getInstance(app).isNeedActivation());
        assertEquals(1, server.activations().size());
    }

    @Test
    public void openEventIsCountedAsFirstOnlyOnce() throws Exception {
        launchGame();
        waitFor("the OPEN event", () -> server.events().size() == 1);
        JSONObject open = server.events().get(0);
        assertEquals("open", open.getString("method"));
        assertEquals("Sanwan", open.getString("channel"));
        // is_stats is "1" on the first OPEN event and "0" on every later one.
        assertEquals("1", open.getString("is_stats"));
        // The OPEN request went over TLS, as the recorded protocol starts with TLSv1.
        assertTrue(server.protocol("/api/log/open").startsWith("TLSv1."));

        launchGame();
        waitFor("the second OPEN event", () -> server.events().size() == 2);
        assertEquals("0", server.events().get(1).getString("is_stats"));

        // CPS_ID is removed from the installed package's meta-data. The event must still carry
        // 123456 as its cps_id.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("CPS_ID");
        launchGame();
        waitFor("an OPEN event without a CPS id", () -> server.events().size() == 3);
        assertEquals("123456", server.events().get(2).getString("cps_id"));
    }

    @Test
    public void crashIsKeptHandedOnAndReportedAtTheNextStart() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handedOn = new ArrayList<Throwable>();
        // The recording handler is installed before launch, so CrashHandler takes it as the
        // handler to pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        try {
            launchGame();
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            // Launching makes the CrashHandler singleton the default handler.
            assertSame(CrashHandler.getInstance(), handler);
            RuntimeException crash = new RuntimeException("boom in the game");
            handler.uncaughtException(Thread.currentThread(), crash);
            assertEquals(1, handedOn.size());
            // The crash is passed on exactly once and its trace is kept in preferences for the
            // next start.
            assertTrue(AppPreference.getInstance(app).getCrashInfo().contains("boom in the game"));

            // With the server down the report fails, and the kept trace must survive that failure.
            server.stop();
            launchGame();
            Thread.sleep(500);
            assertTrue("dropped while the server was down",
                    AppPreference.getInstance(app).getCrashInfo().contains("boom in the game"));

            server = backend.BackendServer.start(APP_ID, APP_SECRET);
            launchGame();
            waitFor("the crash report", () -> server.reports().size() == 1);
            JSONObject report = server.reports().get(0);
            assertTrue(report.getString("message").contains("boom in the game"));
            // The trace is cleared only after the report is accepted, which can happen after the
            // report is recorded.
            waitFor("the kept trace cleared", () -> AppPreference.getInstance(app).getCrashInfo().isEmpty());
        } finally {
            // The JVM-wide handler is restored whatever the outcome, so later tests are not
            // affected.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void nativeBridgeIsPreparedOnceAndNotBeforeInit() throws Exception {
        try {
            // setUpApp cleared the stub's instance, so getInstance throws IllegalStateException
            // until the game initialises it.
            GameProxyNativeStub.getInstance();
            fail("getInstance before init");
        } catch (IllegalStateException expected) {
        }
        launchGame();
        launchGame();
        waitFor("prepared", () -> logged("game", "prepared "));
        // Two launches leave exactly one game-tag message, the single "prepared" line.
        assertEquals(1, logs("game").size());
    }

    @Test
    public void gameScreenShowsTheEngineAndNoticeLayerAndHoldsTheWakeLockWhileResumed() {
        ActivityController<Herosgame> game = launchGame();
        ViewGroup content = game.get().findViewById(android.R.id.content);
        // The engine surface is the first content child and the notice layer the second.
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        FrameLayout.LayoutParams notice = (FrameLayout.LayoutParams) content.getChildAt(1).getLayoutParams();
        DisplayMetrics dm = game.get().getResources().getDisplayMetrics();
        // The notice size uses integer percent. For example, a 480-pixel width gives 480*95/100 =
        // 456.
        assertEquals(dm.widthPixels * 95 / 100, notice.width);
        assertEquals(dm.heightPixels * 95 / 100, notice.height);
        assertEquals(Gravity.CENTER, notice.gravity);

        // The wake lock is held while resumed and released on pause, alongside the matching calls
        // to the channel SDK and the proxy.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        assertTrue(logged("SwSDK", "onActivityResume") && logged("GameProxy", "onResume"));
        game.pause();
        assertFalse(lock.isHeld());
        assertTrue(logged("SwSDK", "onActivityPause") && logged("GameProxy", "onPause"));
    }
}
