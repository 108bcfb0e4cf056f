/*
 * Drives role events from the game's extData JSON through GameProxyNativeStub.setExtData and
 * checks two outputs: the onStartGame and onRoleChange lines logged under SwSDK, and the collect
 * events posted to the backend server. Every test begins with launchAndOpen, which waits until the
 * open event is the server's only event, so the event a test causes is read at index 1 through
 * nextEvent. ext wraps a type in the _id key together with extra fields, and ROLE supplies the
 * common zone and role fields. The last tests call the collect classes directly, building sub data
 * from a Bundle or posting with a callback.
 */
package com.ixnoren.blbct.sanwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import backend.BackendServer;

import com.calratra.game.proxy.GameProxyNativeStub;
import com.lib.master.sdk.MasterSDK;
import com.master.api.MasterCollect;
import com.master.model.user.MasterPlatformSubUserInfo;
import com.soltarix.collect.callback.HttpCallback;
import com.soltarix.collect.constant.AppgameCollectAction;
import com.soltarix.collect.model.AppInfo;
import com.soltarix.collect.model.AppgameCollectExtraDataMap;
import com.soltarix.collect.model.AppgameCollectSDKConfig;
import com.soltarix.collect.model.AppgameCollectSubInfo;
import com.soltarix.collect.model.DeviceInfo;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.cocos2dx.herosgame.Herosgame;
import org.json.JSONObject;
import org.junit.Test;

public class RoleEventTest extends GameTestBase {
    /**
     * Zone 3 "S3" and role 1001 "Hero" at level 8; events join id and name with ';', giving
     * "1001;Hero" and "3;S3".
     */
    private static final String ROLE = "\"zoneId\":3,\"zoneName\":\"S3\",\"roleId\":1001,\"roleName\":\"Hero\",\"roleLevel\":8,\"vip\":2";

    private Herosgame launchAndOpen() throws Exception {
        Herosgame game = launchGame().get();
        // Exactly one event means only the open event has arrived, so index 1 is free for the
        // event under test.
        waitFor("the open event", () -> server.events().size() == 1);
        return game;
    }

    private static void ext(String type, String more) {
        GameProxyNativeStub.getInstance().setExtData("{\"_id\":\"" + type + "\"," + more + "}");
    }

    private List<String> roleCalls() {
        return logs("SwSDK").stream().filter(m -> m.startsWith("onStartGame") || m.startsWith("onRoleChange"))
                .collect(Collectors.toList());
    }

    private JSONObject nextEvent() throws Exception {
        waitFor("a second event", () -> server.events().size() == 2);
        return server.events().get(1);
    }

    @Test
    public void enterServerStartsTheGameThenChangesRoleAndPostsLoginWithTheAccount() throws Exception {
        Herosgame game = launchAndOpen();
        game.loginSDK();
        waitFor("login in the native game", () -> logged("game", "onLoginSuccess"));
        // Takes the first non-space token after "user=" in the game's login line, which the login
        // event must carry as account.
        String user = logs("game").stream().filter(m -> m.startsWith("onLoginSuccess")).findFirst().get()
                .replaceAll("^onLoginSuccess user=(\\S+).*", "$1");
        ext("enterServer", ROLE);
        String role = "RoleInfo{roleId=1001, roleName=Hero, roleLevel=8, serverId=3, serverName=S3}";
        // enterServer gives onStartGame and then onRoleChange with the same role, in that order.
        assertEquals(List.of("onStartGame " + role, "onRoleChange " + role), roleCalls());
        JSONObject login = nextEvent();
        assertEquals("login", login.getString("method"));
        assertEquals("1001;Hero", login.getString("role_id"));
        assertEquals("3;S3", login.getString("server_id"));
        assertEquals(user, login.getString("account"));
        // The login event arrives, and nothing is requested at /api/log/enterserver.
        assertEquals(0, server.requests("/api/log/enterserver"));
    }

    @Test
    public void createRoleRegistersWithItsCreationTimeAndIsNotCollected() throws Exception {
        Herosgame game = launchAndOpen();
        long before = System.currentTimeMillis();
        ext("createRole", ROLE);
        // m_playerInfo is a private field of Herosgame's superclass, read by reflection to see the
        // creation time that was set.
        Field f = game.getClass().getSuperclass().getDeclaredField("m_playerInfo");
        f.setAccessible(true);
        long created = ((MasterPlatformSubUserInfo.Builder) f.get(game)).build().getRoleCTime();
        // Bounded by clock readings taken before and after, so the time is taken while createRole
        // is handled.
        assertTrue(created >= before && created <= System.currentTimeMillis());
        // createRole gives only onRoleChange, with no onStartGame and no /api/log/reg request.
        assertEquals(List.of("onRoleChange RoleInfo{roleId=1001, roleName=Hero, roleLevel=8, serverId=3, serverName=S3}"),
                roleCalls());
        assertEquals(0, server.requests("/api/log/reg"));
    }

    @Test
    public void levelUpPostsTheLevel() throws Exception {
        launchAndOpen();
        ext("levelUp", ROLE);
        JSONObject level = nextEvent();
        assertEquals("level", level.getString("method"));
        // level_num is roleLevel 8 sent as a string.
        assertEquals("8", level.getString("level_num"));
        assertEquals("1001;Hero", level.getString("role_id"));
    }

    @Test
    public void reNamePostsTheOldAndNewName() throws Exception {
        launchAndOpen();
        ext("reName", ROLE + ",\"newName\":\"Knight\"");
        JSONObject rename = nextEvent();
        assertEquals("role/change", rename.getString("method"));
        // The old name comes from roleName and the new one from newName.
        assertEquals("Hero", rename.getString("role_old_name"));
        assertEquals("Knight", rename.getString("role_new_name"));
    }

    @Test
    public void unreadableJsonIsOnlyLoggedAndMissingKeysOfAnUnknownTypeGoOutAsNullAndZero() throws Exception {
        launchAndOpen();
        GameProxyNativeStub.getInstance().setExtData("{not json");
        // Unreadable JSON produces no role call.
        assertEquals(List.of(), roleCalls());
        ext("openShop", "\"roleLevel\":5");
        // A type other than the handled ones still starts the game; missing ids become 0 and
        // missing names null, so the login event carries "0;null".
        assertEquals("onStartGame RoleInfo{roleId=0, roleName=null, roleLevel=5, serverId=0, serverName=null}",
                roleCalls().get(0));
        JSONObject login = nextEvent();
        assertEquals("0;null", login.getString("role_id"));
        assertEquals("0;null", login.getString("server_id"));
    }

    @Test
    public void aSubmitBeforeTheGameActivityIsDropped() throws Exception {
        // Submitted with the application context before any game activity exists; the later launch
        // must not send it.
        MasterSDK.getInstance().submitUserInfo(app, AppgameCollectAction.LOGIN,
                new MasterPlatformSubUserInfo.Builder().build());
        launchAndOpen();
        assertEquals(0, server.requests("/api/log/login"));
    }

    @Test
    public void eventFieldsAreTakenFromTheBundle() throws Exception {
        launchAndOpen();
        Bundle bundle = new Bundle();
        bundle.putString("action", "gain");
        bundle.putString("coin_count", "5");
        bundle.putString("order_id", "o1");
        // The same bundle feeds both actions: COIN reads action and coin_count, and PAY reads
        // order_id and fills currency_type with CNY although the bundle has none.
        JSONObject coin = new JSONObject(new AppgameCollectSubInfo(app, AppgameCollectAction.COIN, bundle,
                DeviceInfo.getInstance(), AppInfo.getInstance(), new AppgameCollectSDKConfig()).buildSubData());
        JSONObject pay = new JSONObject(new AppgameCollectSubInfo(app, AppgameCollectAction.PAY, bundle,
                DeviceInfo.getInstance(), AppInfo.getInstance(), new AppgameCollectSDKConfig()).buildSubData());
        assertEquals("gain", coin.getString("action"));
        assertEquals("5", coin.getString("coin_count"));
        assertEquals("o1", pay.getString("order_id"));
        assertEquals("CNY", pay.getString("currency_type"));
    }

    private String collect(Bundle bundle) throws Exception {
        // Turns the callback into a value the test thread can poll; onFailed carries no detail, so
        // only "ok" or "failed" is kept.
        AtomicReference<String> answer = new AtomicReference<>();
        MasterCollect.masterCollect.collectDataWithCallBack(app, AppgameCollectAction.LOGIN, bundle, new HttpCallback<String>() {
            @Override
            public void onSuccess(String body) {
                answer.set("ok");
            }

            @Override
            public void onFailed() {
                answer.set("failed");
            }
        });
        waitFor("the collect callback", () -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void exDataBecomesAnObjectAndARejectedSignIsHeardAsFailed() throws Exception {
        launchAndOpen();
        Bundle map = new Bundle();
        // ExData given as a map is sent as a JSON object; given as a plain string it is sent as an
        // object holding old_version.
        map.putSerializable("ExData", new AppgameCollectExtraDataMap(Map.of("vip", (Object) 2)));
        Bundle text = new Bundle();
        text.putString("ExData", "1.0.3");
        assertEquals("ok", collect(map));
        assertEquals("ok", collect(text));
        // Indexes 1 and 2 follow the open event at 0.
        assertEquals(2, server.events().get(1).getJSONObject("ExData").getInt("vip"));
        assertEquals("1.0.3", server.events().get(2).getJSONObject("ExData").getString("old_version"));
        // Starting the backend with another secret makes it reject the SDK's signature; finally
        // starts it again with APP_SECRET so later tests are unaffected.
        BackendServer.start(APP_ID, "an0ther5ecret");
        try {
            assertEquals("failed", collect(map));
        } finally {
            BackendServer.start(APP_ID, APP_SECRET);
        }
        // The rejected post added no event.
        assertEquals(3, server.events().size());
    }
}
