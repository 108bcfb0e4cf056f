/*
 * Robolectric tests for the game activity's quit path, native crash hook, in-game notice web layer
 * and the GameProxyNativeStub bridge. Each test launches the game through GameTestBase and drives
 * it with key presses, stub calls or reflection. Posted work only runs when the main looper is
 * idled. Results are read from messages logged under a tag, AppPreference values and Robolectric
 * shadows. pressKey swaps in a SecurityManager so that a System.exit call surfaces as a status
 * code instead of ending the test JVM.
 */
package com.ixnoren.blbct.sanwan;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.calratra.game.proxy.GameProxyNativeStub;
import com.calratra.game.proxy.XMExitCallback;
import com.calratra.game.proxy.XMUser;
import com.calratra.game.proxy.XMUserListener;
import com.master.tools.AppPreference;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.herosgame.Herosgame;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ExitNoticeBridgeTest extends GameTestBase {

    /** Presses a key with System.exit turned into an exception; gives the status asked for, or -1. */
    private static int pressKey(Herosgame game, int keyCode) {
        // The previous manager is kept so the finally block can put it back; otherwise exits in
        // later tests would stay blocked.
        SecurityManager old = System.getSecurityManager();
        // A one-element array lets the anonymous manager record the status. -1 is returned when
        // exit was never asked for.
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, so the rest of the key handling runs normally
            // under the temporary manager.
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int code) {
                status[0] = code;
                // Throwing here is what stops the exit; the exception is swallowed by the empty
                // catch below.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            game.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(old);
        }
        // For example, BACK returns 0 because the game calls exit(0), while VOLUME_UP returns -1.
        return status[0];
    }

    @Test
    public void backKeyQuitsThroughSwSdkClearsTheUserAndExits() {
        Herosgame game = launchGame().get();
        AppPreference.getInstance(game).setPlatformId("p42");
        AppPreference.getInstance(game).setUserName("player");

        // A key other than BACK must not quit through the channel SDK or finish the activity.
        assertEquals(-1, pressKey(game, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(logged("SwSDK", "sdkExit"));
        assertFalse(game.isFinishing());

        assertEquals(0, pressKey(game, KeyEvent.KEYCODE_BACK));
        // No role was submitted, so the role passed to sdkExit has a null id and name. The logged
        // messages serve as the failure text.
        assertTrue(logs("SwSDK").toString(), logged("SwSDK", "sdkExit RoleInfo{roleId=null, roleName=null"));
        // Quitting resets the stored platform id and user name to empty strings.
        assertEquals("", AppPreference.getInstance(game).getPlatformId());
        assertEquals("", AppPreference.getInstance(game).getUserName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void quitHandsTheLastSubmittedRoleToSwSdk() {
        Herosgame game = launchGame().get();
        // The role submitted as ext data with _id levelUp is the one handed over at quit. zoneId 3
        // and zoneName z3 come out as serverId and serverName.
        GameProxyNativeStub.getInstance().setExtData("{\"_id\":\"levelUp\",\"zoneId\":3,\"zoneName\":\"z3\","
                + "\"roleId\":7,\"roleName\":\"hero\",\"roleLevel\":12}");

        assertEquals(0, pressKey(game, KeyEvent.KEYCODE_BACK));
        assertTrue(logs("SwSDK").toString(), logged("SwSDK",
                "sdkExit RoleInfo{roleId=7, roleName=hero, roleLevel=12, serverId=3, serverName=z3}"));
    }

    @Test
    public void nativeCrashHookPrintsItsTrace() {
        // System.err is captured so the trace printed by the static hook can be checked. The
        // finally block restores it even if the hook throws.
        PrintStream old = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err, true));
        try {
            Herosgame.onNativeCrashed();
        } finally {
            System.setErr(old);
        }
        assertTrue(err.toString(), err.toString().startsWith(
                "java.lang.RuntimeException: crashed here(native trace should follow after the Java trace)"));
    }

    private static FrameLayout noticeLayer(Herosgame game) throws Exception {
        // m_webLayout is private, so the notice layer is reached by reflection.
        Field field = Herosgame.class.getDeclaredField("m_webLayout");
        field.setAccessible(true);
        return (FrameLayout) field.get(game);
    }

    private static WebView page(FrameLayout layer) {
        // The layer must hold exactly one container, whose first child is the WebView. Zero or
        // extra containers fail here.
        assertEquals(1, layer.getChildCount());
        return (WebView) ((ViewGroup) layer.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void noticeOpensOnceClosesFromThePageAndOpensAgain() throws Exception {
        FrameLayout layer = noticeLayer(launchGame().get());
        GameProxyNativeStub stub = GameProxyNativeStub.getInstance();
        stub.openNotice("http://notice.test/a");
        // A second open while a notice is showing is ignored, so the page still shows URL a.
        stub.openNotice("http://notice.test/b");
        idle();
        WebView web = page(layer);
        assertEquals("http://notice.test/a", shadowOf(web).getLastLoadedUrl());

        // closeNotice is called the way page script would call it, through the object registered
        // as the javaClient JavaScript interface.
        Object js = shadowOf(web).getJavascriptInterface("javaClient");
        Method close = js.getClass().getMethod("closeNotice");
        close.setAccessible(true);
        close.invoke(js);
        idle();
        // Closing removes the container entirely, so the next open builds a new page rather than
        // reusing one.
        assertEquals(0, layer.getChildCount());

        stub.openNotice("http://notice.test/c");
        idle();
        assertEquals("http://notice.test/c", shadowOf(page(layer)).getLastLoadedUrl());
    }

    @Test
    public void noticeLinksLoadInPlaceAndTelLinksAreDropped() throws Exception {
        FrameLayout layer = noticeLayer(launchGame().get());
        GameProxyNativeStub.getInstance().openNotice("http://notice.test/a");
        idle();
        WebView web = page(layer);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Returning true means the client handles the link itself: an ordinary link is loaded into
        // the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://notice.test/more"));
        assertEquals("http://notice.test/more", shadowOf(web).getLastLoadedUrl());
        // A tel: link is also claimed but never loaded, so the last loaded URL stays at "more".
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        assertEquals("http://notice.test/more", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void proxyAnswersReachTheListenerOnTheGlRunner() {
        launchGame();
        GameProxyNativeStub stub = GameProxyNativeStub.getInstance();
        List<String> heard = new ArrayList<String>();
        stub.setUserListener(new XMUserListener() {
            @Override public void onLoginSuccess(XMUser user, Object params) {
                // Only the guest prefix is checked because the rest of the user id is generated.
                heard.add("login " + user.getUserID().startsWith("guest") + " " + params);
            }
            @Override public void onLoginFailed(String reason, Object params) { heard.add("failed " + reason); }
            @Override public void onLogout(Object params) { heard.add("logout " + params); }
        });
        stub.login("p1");
        stub.logout("p2");
        stub.exit(new XMExitCallback() {
            @Override public void onNo3rdExiterProvide() { heard.add("no exiter"); }
            @Override public void onExit() { heard.add("exit"); }
        });
        // Listener calls are queued for the GL runner, which in this sandbox runs only when the
        // main looper is idled.
        assertEquals("answers must wait for the GL runner", 0, heard.size());
        idle();
        // The answers arrive in call order. With no third-party exiter, exit reports
        // onNo3rdExiterProvide and never onExit.
        assertEquals(asList("login true p1", "logout p2", "no exiter"), heard);

        stub.setXMRoleData("7", "hero", "12", "3", "z3");
        // The five role strings are logged in the order they were passed.
        assertTrue(logged("GameProxy", "setXMRoleData 7 hero 12 3 z3"));
    }

    @Test
    public void nativeHelpersReadMetaToastAndTearDownTheProxyInOrder() {
        launchGame();
        GameProxyNativeStub stub = GameProxyNativeStub.getInstance();
        // The value comes from the manifest meta-data entry XM_CHANNEL.
        assertEquals("sanwan", stub.getAndroidManifestMeta("XM_CHANNEL"));

        stub.makeToast("hello");
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // Earlier logs are cleared so that only the teardown messages are compared. The proxy sees
        // pause, stop and destroy before applicationDestroy.
        ShadowLog.clear();
        stub.applicationDestroy();
        idle();
        assertEquals(asList("onPause", "onStop", "onDestroy", "applicationDestroy"), logs("GameProxy"));
    }
}
