/*
 * Robolectric tests of login and logout between the native game, MasterSDK and the backend.
 * loggedIn launches the game, calls loginSDK and waits for the success line logged under the game
 * tag. failedLogin wraps the login callback that the game installs, to capture the error it
 * receives. Failure cases replace the backend with one using a wrong secret, then with a plain
 * HTTP page, and check the error codes. The Ysdk case swaps in a MasterSDK subclass to reach the
 * QQ or WeChat chooser without any login request.
 */
package com.ixnoren.blbct.sanwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ImageButton;

import backend.BackendServer;

import com.lib.master.sdk.MasterSDK;
import com.master.callback.MasterCallBack;
import com.master.model.MasterErrorInfo;
import com.master.model.user.MasterGotUserInfo;
import com.master.tools.AppPreference;
import com.sun.net.httpserver.HttpServer;
import com.xt.prism.R;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.List;

import org.cocos2dx.herosgame.Herosgame;
import org.cocos2dx.herosgame.InitActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends GameTestBase {

    private Herosgame loggedIn() throws Exception {
        Herosgame game = launchGame().get();
        game.loginSDK();
        waitFor("login in the native game", () -> logged("game", "onLoginSuccess "));
        return game;
    }

    /**
     * Returns the newest message for the tag; an empty list throws.
     */
    private static String last(String tag) {
        List<String> lines = logs(tag);
        return lines.get(lines.size() - 1);
    }

    /** Logs in from the game as the native side does, recording what its callback is handed. */
    private static MasterErrorInfo failedLogin(Herosgame game) throws Exception {
        game.loginSDK();
        MasterSDK sdk = MasterSDK.getInstance();
        // The callback installed by the game is wrapped after loginSDK sets it, so the game still
        // gets the answer and the test sees it too.
        MasterCallBack<MasterGotUserInfo> fromGame = sdk.loginCallBack;
        MasterErrorInfo[] failed = new MasterErrorInfo[1];
        sdk.loginCallBack = new MasterCallBack<MasterGotUserInfo>() {
            public void onSuccess(MasterGotUserInfo user) {
                fromGame.onSuccess(user);
            }

            public void onFailed(MasterErrorInfo error) {
                failed[0] = error;
                fromGame.onFailed(error);
            }
        };
        // The login answer arrives on another thread, so the test polls until it is recorded.
        waitFor("the login answer", () -> failed[0] != null);
        // Idling lets any work the callback posted to the main looper run before the result is
        // checked.
        idle();
        return failed[0];
    }

    @Test
    public void loginSdkSignsInThroughTheBackendAndTellsTheNativeGame() throws Exception {
        Herosgame game = loggedIn();
        AppPreference pref = AppPreference.getInstance(game);
        assertEquals("onLoginSuccess user=1 token=" + pref.getAccessToken() + " channel=sanwan name="
                + URLEncoder.encode(pref.getUserName(), "utf-8") + " label=sw|Sanwan cuid=1 params=success", last("game"));
        assertTrue(pref.getPlatformId(), pref.getPlatformId().startsWith("guest"));
        // The user name is the channel name plus the platform id, for example Sanwan_guest... for
        // a guest id.
        assertEquals("Sanwan_" + pref.getPlatformId(), pref.getUserName());
        // The stored token lifetime is 7200.
        assertEquals(7200, pref.getTokenExpiresIn());
    }

    @Test
    public void refusedOrUnreadableLoginFailsWithoutReachingTheNativeGame() throws Exception {
        Herosgame game = launchGame().get();
        // With a backend using a different secret, the login fails with code -99999 and message
        // "sign error".
        BackendServer.start(APP_ID, "not-" + APP_SECRET);
        MasterErrorInfo refused = failedLogin(game);
        assertEquals(-99999, refused.getErrorCode());
        assertEquals("sign error", refused.getErrorMsg());

        server.stop();
        // A plain HTTP server on loopback port 80 answers every path with an HTML page, which the
        // client cannot read as a login reply.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        other.createContext("/", ex -> {
            byte[] page = "<html>busy</html>".getBytes();
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        other.start();
        try {
            // An unreadable answer fails with -100000.
            assertEquals(-100000, failedLogin(game).getErrorCode());
        } finally {
            other.stop(0);
            // The backend with the right secret is started again, even if the assertion above
            // fails.
            BackendServer.start(APP_ID, APP_SECRET);
        }
        // Neither failure may reach the native game as any onLogin message.
        assertFalse(logs("game").toString(), logged("game", "onLogin"));
    }

    @Test
    public void platformLogoutReachesTheNativeGameAsLoginFailed() throws Exception {
        Herosgame game = loggedIn();
        MasterSDK.getInstance().logout(game, null);
        idle();
        // A platform-side logout reaches the native game as onLoginFailed with reason 用户失效, not as
        // onLogout.
        assertEquals("onLoginFailed reason=用户失效 params=fail", last("game"));
    }

    @Test
    public void gameLogoutSubmitsLogoutAndTellsTheNativeGame() throws Exception {
        Herosgame game = loggedIn();
        game.logout();
        idle();
        assertEquals("onLogout params=logout", last("game"));
        // Logging out from the game also reports a role change to the channel SDK.
        assertTrue(logs("SwSDK").toString(), last("SwSDK").startsWith("onRoleChange RoleInfo{"));
    }

    @Test
    public void ysdkChannelOpensTheQqOrWxChooser() throws Exception {
        Field field = MasterSDK.class.getDeclaredField("masterSDK");
        field.setAccessible(true);
        // The singleton is replaced before InitActivity runs, so every later MasterSDK.getInstance
        // call sees the Ysdk channel.
        field.set(null, new MasterSDK() {
            @Override
            public String getChannelName() {
                return "Ysdk";
            }
        });
        Robolectric.buildActivity(InitActivity.class).setup(); // Ysdk goes on to HealthyActivity, then the game
        Robolectric.buildActivity(Herosgame.class).setup().get().loginSDK();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        // Both the QQ and the WeChat button must have an image set.
        for (int id : new int[] {R.id.login_qq, R.id.login_wx}) {
            ImageButton button = chooser.findViewById(id);
            assertNotNull(button.getDrawable());
        }
        // The chooser is only shown; no login request reaches the backend until a choice is made.
        assertEquals(0, server.requests("/api/user/login"));
    }
}
