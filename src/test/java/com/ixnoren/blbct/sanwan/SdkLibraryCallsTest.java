/*
 * Calls SDK library entry points directly against real activities under Robolectric and checks
 * their effects through shadows: the window manager for the float view, toasts and alert dialogs,
 * the activity manager's task list, and shared preferences. The float test sets the top task with
 * topTask, reads added views with windowViews and drives the sprite with gesture. The save test
 * writes submissions with save and reads them back with getSaveData and savedCount. The other
 * tests each check single calls. Static SDK state changed by a test, MasterApplication.count and
 * the debug flags, is set back inside that test.
 */
package com.ixnoren.blbct.sanwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.lib.master.model.MasterSaveData;
import com.lib.master.sdk.MasterApplication;
import com.lib.master.sdk.MasterSDK;
import com.lib.master.ui.FloatView;
import com.lib.master.utils.SharedPreferencesUtil;
import com.master.callback.MasterCallBack;
import com.master.callback.MasterQuitCallBack;
import com.master.http.MasterHttp;
import com.master.model.MasterConfig;
import com.master.model.MasterErrorInfo;
import com.master.model.MasterSDKConfigInfo;
import com.master.model.PermissionInfo;
import com.master.model.user.MasterGotUserInfo;
import com.master.model.user.MasterPlatformSubUserInfo;
import com.master.tools.AppPreference;
import com.master.tools.ConfigUtil;
import com.master.tools.DialogUtil;
import com.master.tools.UIUtil;
import com.master.utils.LogUtil;
import com.soltarix.collect.constant.AppgameCollectAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.cocos2dx.herosgame.Herosgame;
import org.cocos2dx.herosgame.InitActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The SDK's library calls, which the app never makes, made from the app's activities. */
public class SdkLibraryCallsTest extends GameTestBase {

    private static void topTask(Context context, String packageName) {
        // Replaces the shadow ActivityManager's task list with one task whose top activity belongs
        // to packageName, which decides whether the float view treats the app as on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, "Top");
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    private static List<View> windowViews(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Copied so callers can call removeAll without changing the shadow's own list.
        return new ArrayList<>(((ShadowWindowManagerImpl) shadowOf(wm)).getViews());
    }

    /** Presses the sprite, moves to toX `moves` times, releases: the float's x then. */
    private static int gesture(View sprite, float toX, int moves) {
        // Event times rise by one per step, so the down, moves and up stay in order.
        long t = SystemClock.uptimeMillis();
        sprite.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= moves; i++) {
            // Every move goes straight to toX, so only the number of moves separates a tap from a
            // drag.
            sprite.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, toX, 10, 0));
        }
        sprite.dispatchTouchEvent(MotionEvent.obtain(t, t + moves + 1, MotionEvent.ACTION_UP, toX, 10, 0));
        idle();
        // idle() runs posted work first; x is read from the window layout params of the sprite's
        // parent, the root view that was added.
        return ((WindowManager.LayoutParams) ((View) sprite.getParent()).getLayoutParams()).x;
    }

    @Test
    public void floatOnlyOnTopHiddenDragsSnapsAndTapsTheLatestListener() {
        Herosgame game = launchGame().get();
        FloatView floatView = FloatView.getInstance(game);
        List<View> before = windowViews(game);
        List<String> taps = new ArrayList<>();
        // First another package is on top, then the app's own package is on top but lacks overlay
        // permission; neither case adds a window view.
        topTask(game, "com.other.app");
        floatView.createFloatView(null);
        assertEquals("another app is on top", before, windowViews(game));

        topTask(game, game.getPackageName());
        floatView.createFloatView(null);
        assertEquals("no overlay permission", before, windowViews(game));
        ShadowSettings.setCanDrawOverlays(true);
        // With the permission, one root view is added holding the sprite with its bitmap, and it
        // stays hidden until showFloat.
        floatView.createFloatView(v -> taps.add("first"));
        List<View> added = windowViews(game);
        added.removeAll(before);
        assertEquals(1, added.size());
        ViewGroup root = (ViewGroup) added.get(0);
        ImageView sprite = (ImageView) root.getChildAt(0);
        assertNotNull("master_float.png", ((BitmapDrawable) sprite.getDrawable()).getBitmap());
        assertEquals(View.GONE, root.getVisibility());
        floatView.showFloat();
        assertEquals(View.VISIBLE, root.getVisibility());
        floatView.hideFloat();
        assertEquals(View.GONE, root.getVisibility());
        floatView.showFloat();

        int width = game.getResources().getDisplayMetrics().widthPixels;
        // A second create only swaps the listener: no view is added, and a tap calls the newest
        // listener.
        floatView.createFloatView(v -> taps.add("second"));
        assertEquals("a tap snaps it right", width / 2, gesture(sprite, 10, 0));
        assertEquals(Collections.singletonList("second"), taps);
        assertEquals("nothing rebuilt", before.size() + 1, windowViews(game).size());
        // A tap leaves x at width/2. Nine moves to x=100 still keep width/2, while ten count as a
        // drag and end at -width/2.
        assertEquals("nine moves are no drag", width / 2, gesture(sprite, 100, 9));
        assertEquals("ten moves drag it left", -width / 2, gesture(sprite, 100, 10));

        // removeFloat takes the root out of the window manager.
        floatView.removeFloat();
        assertFalse(windowViews(game).contains(root));
    }

    private static void save(Context context, String name, int count) {
        // Every field is set, so the read-back string shows each one surviving the save.
        MasterPlatformSubUserInfo info = (MasterPlatformSubUserInfo) new MasterPlatformSubUserInfo.Builder()
                .setProfessionId(3).setProfession("mage").setGender("f").setGuildId(4).setGuildName("g")
                .setGuildTitleId(5).setGuildTitleName("t").setRoleId("r1").setRoleName("n").setGameLevel("9")
                .setVipLevel("2").setUserId("u1").setZoneId(6).setZoneName("z").setRoleCTime(77L).build();
        MasterConfig config = new MasterConfig();
        // Debug is switched on so the saved debug flag reads back true.
        config.setDebug(true);
        SharedPreferencesUtil.saveDate(context, name, count, AppgameCollectAction.LOGIN, info, config);
    }

    private static int savedCount(Context context, String name) {
        // Gives -1 for a name never saved.
        return SharedPreferencesUtil.getSaveData(context, name).getCount();
    }

    @Test
    public void savedSubmissionsComeBackAndOnlyNumberedOnesAreDeleted() {
        Activity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        save(activity, "submitUserInfo1", 8);
        MasterSaveData d = SharedPreferencesUtil.getSaveData(activity, "submitUserInfo1");
        // The last three values were not set by save: friend comes back as 无, screen as false and
        // debug as true.
        assertEquals("submitUserInfo1 LOGIN 8 3 mage f 4 g 5 t r1 n 9 2 u1 6 z 77 无 false true",
                String.join(" ", d.getMethod(), d.getAction(), "" + d.getCount(), "" + d.getProfessionId(),
                        d.getProfession(), d.getGender(), "" + d.getGuildId(), d.getGuildName(),
                        "" + d.getGuildTitleId(), d.getGuildTitleName(), d.getRoleId(), d.getRoleName(),
                        d.getGameLevel(), d.getVipLevel(), d.getUserId(), "" + d.getZoneId(), d.getZoneName(),
                        "" + d.getRoleCTime(), d.getFriend(), "" + d.isScreen(), "" + d.isDebug()));
        assertEquals(-1, savedCount(activity, "never"));

        // An empty method name is refused with a toast; nothing is written, and reading it back
        // gives null rather than a count.
        save(activity, "", 1);
        assertEquals("方法名不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSharedPreferences("", Context.MODE_PRIVATE).getAll().isEmpty());
        assertNull(SharedPreferencesUtil.getSaveData(activity, ""));

        save(activity, "submitUserInfo2", 2);
        save(activity, "submitUserInfo3", 3);
        save(activity, "submitUserInfo0", 4);
        // With count 2 the numbered saves 1 and 2 are deleted while 3 and 0 stay. The static count
        // is set back to 0 for the tests that follow.
        MasterApplication.count = 2;
        SharedPreferencesUtil.deleteSubmitedUserinfo(activity);
        MasterApplication.count = 0;
        assertEquals(-1, savedCount(activity, "submitUserInfo1"));
        assertEquals(-1, savedCount(activity, "submitUserInfo2"));
        assertEquals(3, savedCount(activity, "submitUserInfo3"));
        assertEquals(4, savedCount(activity, "submitUserInfo0"));
    }

    @Test
    public void baseCallsToastLoginReadIdSetFlagQuitAndKeepPermissions() throws Exception {
        Herosgame game = launchGame().get();
        MasterSDK sdk = MasterSDK.getInstance();
        // submitGiftCode shows the code in a toast.
        sdk.submitGiftCode(game, "GIFT7");
        assertEquals("提交礼包码信息giftCode:GIFT7", ShadowToast.getTextOfLatestToast());

        AtomicReference<MasterGotUserInfo> user = new AtomicReference<>();
        // userCenter with a null argument logs in; the user it returns has the platform id that
        // getPlatformId then gives.
        sdk.userCenter(game, null, new MasterCallBack<MasterGotUserInfo>() {
            @Override
            public void onSuccess(MasterGotUserInfo info) {
                user.set(info);
            }

            @Override
            public void onFailed(MasterErrorInfo info) {
            }
        });
        waitFor("the user center's login", () -> user.get() != null);
        assertFalse(user.get().getPlatformId().isEmpty());
        assertEquals(user.get().getPlatformId(), sdk.getPlatformId(game));

        assertFalse(AppPreference.getInstance(game).isLoginOtherDevice());
        // Sets the other-device flag in AppPreference, which starts as false.
        sdk.loginInOtherDevice(game);
        assertTrue(AppPreference.getInstance(game).isLoginOtherDevice());

        List<String> answers = new ArrayList<>();
        MasterQuitCallBack quit = new MasterQuitCallBack() {
            @Override
            public void quit() {
                answers.add("quit");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        UIUtil.showDefaultQuit(game, quit);
        // The positive button calls quit and the negative button calls cancel; idle() lets both
        // answers land before the check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UIUtil.showDefaultQuit(game, quit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("[quit, cancel]", answers.toString());

        PermissionInfo permissions = PermissionInfo.getInstance();
        String[] asked = permissions.getPermissions();
        // With a null activity the permission array stays the same instance and the request code
        // stays 1, not the 9 passed.
        sdk.getDynamicPermission(null, 9, false, "tips");
        assertSame(asked, permissions.getPermissions());
        assertEquals(1, permissions.getRequestCode());
    }

    @Test
    public void configFailsWithoutItsFileElseDecodesAndNetErrorDialogShows() {
        Activity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        // Serving the system assets hides the app's config file, so loadConfig fails with code 1.
        Context noFile = new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        assertEquals(1, ConfigUtil.loadConfig(noFile, new String[]{"appId"}).getErrorCode());
        MasterConfig debug = new MasterConfig();
        debug.setDebug(true);
        try {
            // initApplication on that context does not apply the debug config, so the login URL
            // keeps its non-debug prefix; finally clears both static debug flags whether or not
            // the assertion passed.
            MasterSDK.getInstance().initApplication(noFile, debug);
            assertTrue("debug flags left alone", MasterHttp.getUrlLogin().startsWith("https://sdk.master"));
        } finally {
            MasterHttp.setIsDebug(false);
            LogUtil.setCPLogDebug(false);
        }

        // With the app's own assets the file loads: error code 0, the appId, the game name, and
        // production debug off.
        MasterSDKConfigInfo config = ConfigUtil.loadConfig(activity, new String[]{"appId"});
        assertEquals(0, config.getErrorCode());
        assertEquals(APP_ID, config.getSdkConfigMap().get("appId"));
        assertEquals("herosgame", config.getGameName());
        assertFalse(config.isProDebug());

        List<Integer> clicks = new ArrayList<>();
        // The listener receives the clicked button's id, which is BUTTON_POSITIVE for the confirm
        // button.
        DialogUtil.showNetErrorDialog(activity, (dialog, which) -> clicks.add(which));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络连接失败,请检查连接后重试", shadowOf(dialog).getMessage().toString());
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("确定", ok.getText().toString());
        ok.performClick();
        idle();
        assertEquals(Collections.singletonList(DialogInterface.BUTTON_POSITIVE), clicks);
    }
}
