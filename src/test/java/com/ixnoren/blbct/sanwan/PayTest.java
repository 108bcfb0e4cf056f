/*
 * Exercises the payment path from a logged-in game: a pay request goes through
 * GameProxyNativeStub, the SDK makes an order at the backend server, and the order is then handed
 * to the proxy's billing, whose answer reaches payCallBack. Every callback here appends to the
 * shared results list. Each test waits either on the size of that list or on pay(), which removes
 * the first entry so the list is empty again for the next call. loginAgo moves the stored login
 * time back so the SDK treats the login as older. server.expireAccessTokens, reset and stop then
 * decide whether a token refresh or an order request gets an answer.
 */
package com.ixnoren.blbct.sanwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.calratra.game.proxy.GameProxyNativeStub;
import com.calratra.game.proxy.PayCallBack;
import com.lib.master.sdk.MasterSDK;
import com.master.callback.MasterCallBack;
import com.master.model.MasterErrorInfo;
import com.master.model.pay.MasterCpPayInfo;
import com.master.model.user.MasterCpUserInfo;
import com.master.task.MasterPayCancelTask;
import com.master.tools.AppPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.herosgame.Herosgame;
import org.junit.Test;

public class PayTest extends GameTestBase {
    /**
     * The entry payCallBack records when the proxy's charge fails: "fail " followed by the message
     * GameProxy.charge passes to onFail.
     */
    private static final String UNPAID = "fail payment is not available in this stand-in SDK";
    /**
     * Entries are "ok", "ok <info>" or "fail ..." in the order the answers arrive, shared by every
     * callback this class creates.
     */
    private final List<String> results = new ArrayList<>();

    private Herosgame loggedIn() throws Exception {
        Herosgame game = launchGame().get();
        game.loginSDK();
        // Waits for the game's own onLoginSuccess log, so a test starts only after the SDK login
        // has completed.
        waitFor("login", () -> logged("game", "onLoginSuccess"));
        return game;
    }

    private PayCallBack payCallBack() {
        return new PayCallBack() {
            public void onSuccess(String info) { results.add("ok " + info); }
            public void onFail(String info) { results.add("fail " + info); }
        };
    }

    private <T> MasterCallBack<T> callBack() {
        return new MasterCallBack<T>() {
            public void onSuccess(T result) { results.add("ok"); }
            public void onFailed(MasterErrorInfo e) {
                // A null error gives a bare "fail"; the cancel test relies on that to see an
                // unknown order refused with no error info.
                results.add(e == null ? "fail" : "fail " + e.getErrorCode() + " " + e.getErrorMsg());
            }
        };
    }

    private String pay() throws Exception {
        // Amount 6 and the JSON fields feed the order: pay_id becomes game_server_id and the area
        // in private_info, user_account_id becomes role_id, and product_id is the key the server
        // stores the order under.
        GameProxyNativeStub.getInstance().pay(6, "{pay_id:3,user_id:'u1',user_name:'Ann',user_level:12,"
                + "user_money:50,vip_level:2,server_name:'S3',user_account_id:'r9',amount:'6',"
                + "unit_name:'60钻',product_id:'p60'}", 1, "cb", "http://game.example/cb", payCallBack());
        waitFor("pay result", () -> !results.isEmpty());
        // Removing the answer leaves results empty, so a later wait on isEmpty or on a size sees
        // only new answers.
        return results.remove(0);
    }

    private void loginAgo(long seconds) {
        AppPreference pref = AppPreference.getInstance(app);
        // Subtracting pushes the stored login time into the past; 7200 seconds is two hours and
        // 2592000 is thirty days.
        pref.setLoginSystemTime(pref.getLoginSystemTime() - seconds);
    }

    @Test
    public void payMakesTheOrderAndHandsItToTheChannelBilling() throws Exception {
        loggedIn();
        assertEquals(UNPAID, pay());
        // The order exists on the server although billing failed, so it can be read back by
        // product id.
        Map<String, String> order = server.order("p60");
        assertEquals("6", order.get("amount"));
        assertEquals("3", order.get("game_server_id"));
        assertEquals("{\"private_info\":\"{\\\"area\\\":3,\\\"userId\\\":\\\"u1\\\",\\\"productId\\\":\\\"p60\\\"}\","
                + "\"role_id\":\"r9\"}", order.get("extra_data"));
        // The order id the channel billing gets is the one the server issued.
        assertTrue(logs("SwSDK").contains("recharge PayInfo{price=6, orderId=" + order.get("appgame_order_id")
                + ", serverId=3, serverName=S3, roleId=r9, roleName=Ann, roleLevel=12}"));
    }

    @Test
    public void expiredAccessTokenIsRefreshedAndTheOrderUsesTheNewOne() throws Exception {
        loggedIn();
        String old = AppPreference.getInstance(app).getAccessToken();
        loginAgo(7200);
        server.expireAccessTokens();
        // With a two-hour-old login and expired tokens, pay refreshes once at /oauth/token and
        // stores the new token before ordering.
        assertEquals(UNPAID, pay());
        String fresh = AppPreference.getInstance(app).getAccessToken();
        assertNotEquals(old, fresh);
        assertEquals(1, server.requests("/oauth/token"));
        Map<String, String> order = server.order("p60");
        assertEquals(fresh, order.get("access_token"));
        assertTrue(order.get("extra_data"), order.get("extra_data").contains("\"role_id\":\"r9\""));
        // Aged again before the second order; results is empty here because pay() took its answer.
        loginAgo(7200);
        MasterCpPayInfo info = new MasterCpPayInfo.Builder().setTradeId("q1").setAmount("6").setZoneId("3")
                .setDeveloperUrl("cb").setProductName("60钻").setTerminalId("t1").setCpUserInfo(new MasterCpUserInfo.Builder().setRoleId("r9").build()).build();
        // The extra map travels with the Ysdk order: amount_in_currency 60 reaches the server as
        // "60".
        MasterSDK.getInstance().onGotOrderInfo(app, "Ysdk", info, Map.of("amount_in_currency", 60), callBack());
        waitFor("Ysdk order", () -> !results.isEmpty());
        assertEquals("[ok]", results.toString());
        assertEquals("60", server.order("q1").get("amount_in_currency"));
    }

    @Test
    public void withoutUsableTokensThePlayerMustLogInAgain() throws Exception {
        loggedIn();
        server.reset();
        loginAgo(7200);
        // After reset, a two-hour-old login makes one refresh request and still fails with the
        // log-in-again message.
        assertEquals("fail 请重新登陆", pay());
        assertEquals(1, server.requests("/oauth/token"));
        loginAgo(2592000);
        // At thirty days old the pay fails without another refresh request, the count staying at
        // 1, and no order is requested at all.
        assertEquals("fail 请重新登陆", pay());
        assertEquals(1, server.requests("/oauth/token"));
        assertEquals(0, server.requests("/api/pay/order"));
    }

    @Test
    public void serverRefusalAndUnreadableAnswerReachTheCaller() throws Exception {
        Herosgame game = loggedIn();
        MasterCpPayInfo info = new MasterCpPayInfo.Builder().setTradeId("p1").setAmount("6")
                .setCpUserInfo(new MasterCpUserInfo.Builder().build()).build();
        // First answer: the expired token is refused by the server with code 40001.
        server.expireAccessTokens();
        MasterSDK.getInstance().doPayBySDK(game, info, callBack());
        waitFor("refusal", () -> results.size() == 1);
        // With the server stopped, neither the order nor, once the login is aged, the token
        // refresh gets an answer; both end as -100000.
        server.stop();
        MasterSDK.getInstance().doPayBySDK(game, info, callBack());
        waitFor("no answer", () -> results.size() == 2);
        loginAgo(7200);
        MasterSDK.getInstance().doPayBySDK(game, info, callBack());
        waitFor("no refresh answer", () -> results.size() == 3);
        assertEquals("[fail 40001 access token invalid, fail -100000 网络异常，请检查网络连接, "
                + "fail -100000 网络异常，请检查网络连接]", results.toString());
    }

    @Test
    public void cancelEndsAKnownOrderAndRefusesAnUnknownOne() throws Exception {
        Herosgame game = loggedIn();
        // pay() leaves order p60 on the server for the cancel to find.
        pay();
        MasterPayCancelTask.newInstance(game).doRequest("p60", callBack());
        waitFor("cancel", () -> results.size() == 1);
        assertEquals("canceled", server.order("p60").get("status"));
        // p61 was never ordered; its refusal reaches onFailed with null and is recorded as a bare
        // "fail".
        MasterPayCancelTask.newInstance(game).doRequestWithoutDialog("p61", callBack());
        waitFor("cancel refused", () -> results.size() == 2);
        assertEquals("[ok, fail]", results.toString());
    }

    @Test
    public void proxyChargeAnswersUnpaidOnTheGlRunner() throws Exception {
        loggedIn();
        GameProxyNativeStub.getInstance().charge("60钻", 6, 1, "cb", "http://game.example/cb", payCallBack());
        // The charge does not answer within the call, only once idle() runs the posted work.
        assertTrue(results.isEmpty());
        idle();
        assertEquals("[" + UNPAID + "]", results.toString());
    }
}
