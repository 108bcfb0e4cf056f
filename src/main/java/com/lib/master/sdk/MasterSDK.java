/*
 * Adapts the game framework's MasterBaseSDK calls to the SwSDK channel SDK. Login and payment each
 * go through SwSDK first, then through a base-class server step (onGotUserInfo, onGotOrderInfo).
 * Results are reported through the loginCallBack and payCallBack fields rather than the callback
 * arguments. Role data sent by submitUserInfo is kept in roleInfo and reused by quit. Each
 * activity hook calls the base class and SwSDK, and each method that hands its Context to SwSDK
 * casts it to Activity, so callers must pass an Activity.
 */
package com.lib.master.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltarix.collect.constant.AppgameCollectAction;
import com.master.api.MasterBaseSDK;
import com.master.callback.MasterCallBack;
import com.master.callback.MasterQuitCallBack;
import com.master.model.MasterErrorInfo;
import com.master.model.pay.MasterCpPayInfo;
import com.master.model.pay.MasterGotPayInfo;
import com.master.model.user.MasterGotUserInfo;
import com.master.model.user.MasterPlatformSubUserInfo;
import com.master.utils.LogUtil;
import com.sanwan.supersdk.api.SwSDK;
import com.sanwan.supersdk.api.entity.PayInfo;
import com.sanwan.supersdk.api.entity.RoleInfo;
import com.sanwan.supersdk.api.listener.OnExitListener;
import com.sanwan.supersdk.api.listener.OnLoginListener;
import com.sanwan.supersdk.api.listener.OnLogoutListener;
import com.sanwan.supersdk.api.listener.OnPayListener;

import java.util.HashMap;

public class MasterSDK extends MasterBaseSDK {

    /**
     * Created lazily by the first getInstance call; all later calls return this same instance.
     */
    private static MasterSDK masterSDK;
    /**
     * Last role reported through submitUserInfo; it stays null until one arrives, and in that case
     * quit sends an empty RoleInfo instead.
     */
    private RoleInfo roleInfo;

    public static MasterSDK getInstance() {
        if (masterSDK == null) {
            masterSDK = new MasterSDK();
        }
        return masterSDK;
    }

    @Override
    public boolean hadPlatformQuitUI(){
        // Fixed at true; quit hands the whole exit flow to SwSDK.sdkExit and calls quitCallBack
        // only when SwSDK reports the exit.
        return true;
    }


    @Override
    public String[] getConfigKeys() {
        // login reads this same "appId" key from configInfo.getSdkConfigMap(), so renaming one
        // requires renaming the other.
        return new String[]{"appId"};
    }

    @Override
    public String getChannelName() {
        return "Sanwan";
    }

    @Override
    public String getPlatformVersion() {
        return "V1.0.0";
    }

    /**
     * 初始化
     */
    @Override
    public void initGameActivity(Activity activity) {
        super.initGameActivity(activity);
        // Registered each time a game activity is initialised; a logout coming from SwSDK is
        // reported as a login failure with code -1000103, so the game sees its session as lost.
        SwSDK.setOnLogoutListener(new OnLogoutListener() {
            @Override
            public void onLogout(Bundle bundle) {
                loginCallBack.onFailed(new MasterErrorInfo(-1000103,"用户失效"));
            }
        });
    }

    /**
     * 登录
     */
    @Override
    public void login(final Context context, final MasterCallBack<MasterGotUserInfo> callBack) {
        // The base call runs first; the listeners below answer through the loginCallBack field,
        // not through the callBack argument.
        super.login(context, callBack);
        SwSDK.sdkLogin((Activity) context, new OnLoginListener() {
            @Override
            public void onLoginSuccess(Bundle bundle) {
                // SwSDK returns the account under these bundle keys; each value is passed on as
                // read, even if its key is absent.
                String userId = bundle.getString("key_user_id");
                String token = bundle.getString("key_token");
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("appid", configInfo.getSdkConfigMap().get("appId"));
                paramsMap.put("userid", userId);
                paramsMap.put("token", token);
                // token is left out of the log
                LogUtil.v("userid = " + userId);
                // The user id and token are checked through the base class's onGotUserInfo with
                // the configured appid, and only that step's result, success or failure, reaches
                // loginCallBack.
                onGotUserInfo(context, "Sanwan", paramsMap, new MasterCallBack<MasterGotUserInfo>() {
                    @Override
                    public void onSuccess(MasterGotUserInfo masterGotUserInfo) {
                        loginCallBack.onSuccess(masterGotUserInfo);
                    }

                    @Override
                    public void onFailed(MasterErrorInfo masterErrorInfo) {
                        loginCallBack.onFailed(masterErrorInfo);
                    }
                });
            }

            @Override
            public void onLoginFailed(String errorMsg) {
                // A failure inside SwSDK login uses code -100103 with the SDK's own message,
                // distinct from the -1000103 used for a logout.
                loginCallBack.onFailed(new MasterErrorInfo(-100103, errorMsg));
            }
        });
    }

    /**
     * 支付
     */
    @Override
    public void doPayBySDK(final Context context, final MasterCpPayInfo masterCpPayInfo, MasterCallBack<Bundle> masterPayCallBack) {
        super.doPayBySDK(context, masterCpPayInfo, masterPayCallBack);


        // Left empty, so no channel-specific fields are added to the order request.
        HashMap<String, Object> paramMap = new HashMap<>();
        onGotOrderInfo(context, "Sanwan", masterCpPayInfo, paramMap, new MasterCallBack<MasterGotPayInfo>() {
            @Override
            public void onSuccess(MasterGotPayInfo masterGotPayInfo) {
                // Runs only after onGotOrderInfo succeeds, so SwSDK receives the order id returned
                // by that step rather than the game's trade id.
                PayInfo payInfo = new PayInfo();
                // The price is the payment amount as given, with no unit conversion.
                payInfo.setPrice(Integer.valueOf(masterCpPayInfo.getAmount()));
                payInfo.setOrderId(masterGotPayInfo.getAppgameOrderId());
                payInfo.setServerId(masterCpPayInfo.getZoneId());
                payInfo.setServerName(masterCpPayInfo.getZoneName());
                payInfo.setRoleId( masterCpPayInfo.getCpUserInfo().getRoleId());
                payInfo.setRoleName(masterCpPayInfo.getCpUserInfo().getRoleName());
                payInfo.setRoleLevel(masterCpPayInfo.getCpUserInfo().getGameLevel());
                LogUtil.v("payInfo = " +payInfo.toString());
                SwSDK.recharge((Activity) context, payInfo, new OnPayListener() {

                    @Override
                    public void onPaySuccess(Bundle b) {
                        Bundle bundle = new Bundle();
                        // Success reports only the game's own trade id under key_trade_id; the
                        // bundle SwSDK passes in is not forwarded.
                        bundle.putString("key_trade_id", masterCpPayInfo.getTradeId());
                        payCallBack.onSuccess(bundle);
                    }

                    @Override
                    public void onPayFailed(String s) {
                        // A payment failure (-100201) and a user cancel (-100200) both reach the
                        // game through onFailed and are told apart only by code.
                        payCallBack.onFailed(new MasterErrorInfo(-100201, s));
                    }

                    @Override
                    public void onPayCancel() {
                        payCallBack.onFailed(new MasterErrorInfo(-100200, "支付取消"));
                    }
                });
            }

            @Override
            public void onFailed(MasterErrorInfo masterErrorInfo) {
                // If the order could not be created, SwSDK.recharge is never called and the base
                // class's error is passed on unchanged.
                payCallBack.onFailed(masterErrorInfo);
            }
        });
    }


    /**
     * 注销
     */
    @Override
    public void logout(Context context, MasterCallBack<Object> callBack) {
        super.logout(context, callBack);
        // Only starts the SwSDK logout; the outcome reaches the game through the OnLogoutListener
        // set in initGameActivity, as a loginCallBack failure.
        SwSDK.sdkLogout((Activity) context);
    }
    /**
     * 上传数据
     */
    @Override
    public void submitUserInfo(Context context, AppgameCollectAction action, MasterPlatformSubUserInfo masterPlatformSubUserInfo) {
        super.submitUserInfo(context,action,masterPlatformSubUserInfo);
        // A null role still goes to the base class, but nothing is sent to SwSDK and roleInfo
        // keeps its previous value.
        if (masterPlatformSubUserInfo != null) {
            roleInfo =new RoleInfo();
            roleInfo.setRoleId(masterPlatformSubUserInfo.getRoleId());
            roleInfo.setRoleName(masterPlatformSubUserInfo.getRoleName());
            roleInfo.setRoleLevel(masterPlatformSubUserInfo.getGameLevel());
            // SwSDK takes the server id as a string, so the zone id is converted with
            // String.valueOf.
            roleInfo.setServerId(String.valueOf(masterPlatformSubUserInfo.getZoneId()));
            roleInfo.setServerName(masterPlatformSubUserInfo.getZoneName());
            // LOGIN starts the game session in SwSDK; every other action is sent as a role change.
            if (action == AppgameCollectAction.LOGIN) {
                SwSDK.onStartGame(roleInfo);
            } else {
                SwSDK.onRoleChange(roleInfo);
            }
        }

    }

    @Override
    public void quit(Context context, final MasterQuitCallBack quitCallBack) {
        // Before any role has been submitted, an empty RoleInfo is sent, so sdkExit always gets a
        // non-null role.
        if (roleInfo == null){
            roleInfo = new RoleInfo();
        }
        SwSDK.sdkExit((Activity) context, roleInfo, new OnExitListener() {
            @Override
            public void onSdkExit() {
                // The game quits only when SwSDK calls onSdkExit; if that never happens,
                // quitCallBack is never called.
                quitCallBack.quit();
            }
        });
    }

    /**
     * activity生命周期管理
     */
    @Override
    public void onCreate(Context context) {
        // Unlike the other activity hooks, which call the base class first, onCreate tells SwSDK
        // before the base class.
        SwSDK.onActivityCreate((Activity) context);
        super.onCreate(context);
    }

    @Override
    public void onStart(Context context) {
        super.onStart(context);
        SwSDK.onActivityStart((Activity) context);
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        SwSDK.onActivityResume((Activity) context);
    }

    @Override
    public void onRestart(Context context) {
        super.onRestart(context);
        SwSDK.onActivityRestart((Activity) context);
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        super.onNewIntent(context, intent);
        SwSDK.onActivityNewIntent((Activity) context, intent);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        SwSDK.onActivityPause((Activity) context);
    }

    @Override
    public void onStop(Context context) {
        super.onStop(context);
        SwSDK.onActivityStop((Activity) context);
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
        SwSDK.onActivityDestroy((Activity) context);
    }


    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context, requestCode, resultCode, data);
        SwSDK.onActivityResult((Activity) context, requestCode, resultCode, data);
    }
}
