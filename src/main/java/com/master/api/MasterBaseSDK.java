/*
 * Supplies the shared default behaviour for a platform SDK adapter. Concrete subclasses provide
 * the version, channel name, quit-UI flag and required config keys, and inherit the rest. Setup
 * must run in order: initApplication stores the request config and loads the response config, then
 * initGameActivity builds the device and app info, requests activation when needed and starts
 * crash capture. Login and payment only store their callbacks in public fields, quit also shows
 * the default exit dialog, and user and order lookups are forwarded to request tasks. Most
 * activity lifecycle hooks only log.
 */
package com.master.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.soltarix.collect.constant.AppgameCollectAction;
import com.soltarix.collect.model.AppInfo;
import com.soltarix.collect.model.AppgameCollectSDKConfig;
import com.soltarix.collect.model.DeviceInfo;
import com.master.callback.MasterCallBack;
import com.master.callback.MasterQuitCallBack;
import com.master.contacts.MSPlatform;
import com.master.http.MasterHttp;
import com.master.model.MasterActivationInfo;
import com.master.model.MasterConfig;
import com.master.model.MasterDeviceInfo;
import com.master.model.MasterErrorInfo;
import com.master.model.MasterSDKConfigInfo;
import com.master.model.PermissionInfo;
import com.master.model.pay.MasterCpPayInfo;
import com.master.model.pay.MasterGotPayInfo;
import com.master.model.pay.MasterPayChannel;
import com.master.model.user.MasterGotUserInfo;
import com.master.model.user.MasterLoginChannel;
import com.master.model.user.MasterPlatformSubUserInfo;
import com.master.task.MasterActivationTask;
import com.master.task.MasterGotPayOrderTask;
import com.master.task.MasterGotUserTask;
import com.master.tools.AppPreference;
import com.master.tools.ConfigUtil;
import com.master.tools.CrashHandler;
import com.master.tools.UIUtil;
import com.master.utils.LogUtil;

import java.util.Map;

public abstract class MasterBaseSDK implements MasterApi.MasterPlatformAPI, MasterApi.MasterAppgameAPI {
    /**
     * 初始化配置信息 request
     */
    public MasterConfig masterConfig;

    /**
     * 初始化配置信息 response
     */
    public MasterSDKConfigInfo configInfo;

    public static Object[] objects = new Object[0];

    /**
     * 登陆回调
     */
    public MasterCallBack<MasterGotUserInfo> loginCallBack;

    /**
     * 支付回调
     */
    public MasterCallBack<Bundle> payCallBack;

    /**
     * 退出接口
     */
    public MasterQuitCallBack quitCallBack;

    /**
     * 获取平台version
     *
     * @return
     */
    public abstract String getPlatformVersion();

    /**
     * 获取渠道名字
     *
     * @return
     */
    public abstract String getChannelName();

    /**
     * 三方平台，是否拥有退出界面 <br/>
     *
     * @return true : 调用三方界面 <br/>
     * false : 调用默认界面<br/>
     */
    public abstract boolean hadPlatformQuitUI();

    /**
     * SDK所必须的配置信息的键
     *
     * @return
     */
    public abstract String[] getConfigKeys();

    /**
     * 设备信息
     */
    public static MasterDeviceInfo masterDeviceInfo = null;

    /**
     * 统计业务中，所需的必须参数
     */
    private DeviceInfo deviceInfo;
    /**
     * Filled by initGameActivity together with deviceInfo; while either is still null,
     * submitUserInfo sends nothing.
     */
    private AppInfo appInfo;
    private AppgameCollectSDKConfig config;


    /**
     * @param permissions        申请的权限
     * @param requestCode        comeBack requestCode
     * @param isShowTipsDialog   是否展示Tips
     * @param tipsInfo           Tips的信息
     */
    @Override
    public void getDynamicPermission(String[] permissions, int requestCode, boolean isShowTipsDialog, String tipsInfo) {
        // A null array only logs. Otherwise the four arguments are copied into the PermissionInfo
        // from getInstance; this method stores them and requests nothing itself.
        if (permissions != null) {
            PermissionInfo permissionInfo = PermissionInfo.getInstance();
            permissionInfo.setPermissions(permissions);
            permissionInfo.setRequestCode(requestCode);
            permissionInfo.setShowTipsDialog(isShowTipsDialog);
            permissionInfo.setTipsInfo(tipsInfo);
        } else {
            LogUtil.v("==========getDynamicPermission permissions is null==========");
        }
    }

    /**
     * 加载配置信息<br/>
     * 配置日志<br/>
     *
     * @param context
     * @param masterConfig
     */
    @Override
    public void initApplication(Context context, MasterConfig masterConfig) {
        LogUtil.i("==========initApplication==========");
        // masterConfig is kept before the config check, so initGameActivity's null check passes
        // even when the properties load failed.
        this.masterConfig = masterConfig;
        // The subclass's getConfigKeys names the keys the loaded configInfo must hold; a nonzero
        // error code marks a failed load.
        configInfo = ConfigUtil.loadConfig(context, getConfigKeys());
        if (configInfo.getErrorCode() != 0) {
            LogUtil.d("缺少sdk.properties文件");
        } else {
            // The log helper and the HTTP layer follow masterConfig.isDebug() only when the load
            // succeeded; otherwise their settings are left as they were.
            LogUtil.setCPLogDebug(masterConfig.isDebug());
            MasterHttp.setIsDebug(masterConfig.isDebug());
        }
    }

    @Override
    public void initGameActivity(final Activity activity) {
        LogUtil.i("==========initGameActivity==========");
        // initApplication must run first. Without it masterConfig is null and this throws, so no
        // device info, activation or crash capture is set up.
        if (masterConfig == null) {
            LogUtil.e("============masterConfig is null ,please init application==============");
            throw new NullPointerException();
        }
        if (masterConfig.isDebug()) {
            Toast.makeText(activity, "正在使用测试环境", Toast.LENGTH_SHORT).show();
        }
        /**
         * 统计数据
         */
        deviceInfo = DeviceInfo.getInstance().buildDeviceInfo(activity);
        // Together with deviceInfo, appInfo is what submitUserInfo needs. masterDeviceInfo, kept
        // in a static field, is passed to activation and the crash handler below, so it must be
        // built before them.
        appInfo = AppInfo.getInstance().buildAppgameSDKInfo(activity);
        masterDeviceInfo = MasterDeviceInfo.getInstance(activity).buildDeviceInfo();
        // Activation is requested while the stored flag says so. The flag is cleared only in
        // onSuccess, so a failed request leaves it set and the next initGameActivity call tries
        // again.
        if (AppPreference.getInstance(activity).isNeedActivation()) {
            MasterActivationInfo activationInfo = new MasterActivationInfo(activity, getChannelName(), masterDeviceInfo);
            LogUtil.d("激活游戏");
            MasterActivationTask.newInstance().doRequest(activationInfo, new MasterCallBack<MasterActivationInfo>() {

                @Override
                public void onSuccess(MasterActivationInfo masterActivationInfo) {
                    AppPreference.getInstance(activity).setNeedActivation(false);
                }

                @Override
                public void onFailed(MasterErrorInfo info) {

                }
            });
        } else {
            LogUtil.d("无需激活");
        }
        /**
         * 初始化异常捕获，并检查已有的异常日志
         */
        CrashHandler crashHandler = CrashHandler.getInstance();
        // The crash handler receives the loaded configInfo and the device info built above;
        // checkCrashInfo then looks at crash logs that are already stored, with this SDK passed
        // in.
        crashHandler.init(activity, configInfo, masterDeviceInfo);
        crashHandler.checkCrashInfo(activity, this);
    }

    @Override
    public void login(Context context, MasterCallBack<MasterGotUserInfo> callBack) {
        LogUtil.i("==========login==========");
        // The base login shows no UI; it only keeps the callback in loginCallBack, replacing any
        // earlier one.
        loginCallBack = callBack;
    }

    @Override
    public void login2(Context context, MSPlatform type, MasterCallBack<MasterGotUserInfo> callBack) {
        // Does nothing beyond logging in the base class; the callback is neither stored nor
        // called.
        LogUtil.i("==========login2==========");
    }

    @Override
    public void logout(Context context, MasterCallBack<Object> callBack) {
        LogUtil.i("==========logout==========");
    }

    @Override
    public void setFloatViewSwitchAccountListener(Context context, MasterCallBack<MasterGotUserInfo> callBack) {
        LogUtil.i("==========setFloatViewSwitchAccountListener==========");
    }

    @Override
    public void doPayBySDK(Context context, MasterCpPayInfo masterCpPayInfo, MasterCallBack<Bundle> masterPayCallBack) {
        LogUtil.i("==========doPayBySDK==========");
        // Only the callback is kept; the pay info is not used here.
        payCallBack = masterPayCallBack;
    }

    @Override
    public void submitGiftCode(final Context context, final String code) {
        // Shows the code in a toast and sends nothing.
        Toast.makeText(context, "提交礼包码信息giftCode:" + code, Toast.LENGTH_LONG).show();
    }

    @Override
    public void submitUserInfo(Context context, AppgameCollectAction action, MasterPlatformSubUserInfo params) {
        LogUtil.i("==========submitUserInfo==========");
        // Before initGameActivity both are null, and the call only logs. MasterCollect.newInstance
        // keeps the first instance it creates, so the context and channel name from the first
        // successful call are used from then on.
        if (deviceInfo != null && appInfo != null) {
            MasterCollect masterCollect = MasterCollect.newInstance(context, deviceInfo, appInfo, getChannelName());
            masterCollect.collectUserInfo(action, params);
        } else {
            LogUtil.i("==========deviceInfo == null && appInfo == null===========");
        }
    }

    @Override
    public void quit(Context context, MasterQuitCallBack quitCallBack) {
        LogUtil.i("==========quit==========");
        // hadPlatformQuitUI is only logged here; the base class always shows the default quit
        // dialog with the given callback.
        LogUtil.i("==========this platform have exit ui:" + hadPlatformQuitUI() + "================");
        this.quitCallBack = quitCallBack;
        UIUtil.showDefaultQuit(context, quitCallBack);
    }

    @Override
    public void destroySDK(Context context) {
        LogUtil.i("==========destroySDK==========");
        // Writes empty strings over the stored platform id and user name.
        AppPreference.getInstance(context).setPlatformId("");
        AppPreference.getInstance(context).setUserName("");
    }

    @Override
    public String getPlatformId(Context context) {
        return AppPreference.getInstance(context).getPlatformId();
    }

    @Override
    public void onGotUserInfo(Context context, String platformName, Map<String, String> params, MasterCallBack<MasterGotUserInfo> callBack) {
        // The platform name and raw login parameters are wrapped in a MasterLoginChannel and sent
        // by a MasterGotUserTask with the caller's callback, not loginCallBack.
        MasterLoginChannel masterLoginChannel = new MasterLoginChannel(context, platformName, params);
        MasterGotUserTask.newInstance(context).doRequest(masterLoginChannel, callBack);
    }

    @Override
    public void onGotOrderInfo(Context context, String platformName, MasterCpPayInfo payParams, Map<String, Object> platformSpecialParams, MasterCallBack<MasterGotPayInfo> callBack) {
        // The pay info and platform-specific extras are wrapped in a MasterPayChannel and sent by
        // a MasterGotPayOrderTask with the caller's callback.
        MasterPayChannel masterPayChannel = new MasterPayChannel(context, platformName, payParams, platformSpecialParams);
        MasterGotPayOrderTask.newInstance(context).doRequest(masterPayChannel, callBack);
    }

    @Override
    public void loginInOtherDevice(Context context) {
        // Only records a flag in preferences; no logout and no callback happens here.
        AppPreference.getInstance(context).setLoginOtherDevice(true);
    }

    @Override
    public void userCenter(Context mContext, Bundle params, MasterCallBack<MasterGotUserInfo> callBack) {
        LogUtil.i("==========userCenter==========");
        // Delegates to login, so in the base class this only replaces loginCallBack with callBack;
        // params is ignored.
        login(mContext, callBack);
    }

    @Override
    public void onCreate(Context context) {
        // The hooks from here to onActivityResult only log in the base class. Any platform
        // handling has to come from an override.
        LogUtil.i("==========onCreate==========");
    }

    @Override
    public void onStart(Context context) {
        LogUtil.i("==========onStart==========");
    }

    @Override
    public void onResume(Context context) {
        LogUtil.i("==========onResume==========");
    }

    @Override
    public void onPause(Context context) {
        LogUtil.i("==========onPause==========");
    }

    @Override
    public void onStop(Context context) {
        LogUtil.i("==========onStop==========");
    }

    @Override
    public void onDestroy(Context context) {
        LogUtil.i("==========onDestroy==========");
    }

    @Override
    public void onRestart(Context context) {
        LogUtil.i("==========onRestart==========");
    }

    @Override
    public void onNewIntent(Context mContext, Intent intent) {
        LogUtil.i("============onNewIntent=============");
    }

    @Override
    public void onActivityResult(Context mContext, int requestCode, int resultCode, Intent data) {
        LogUtil.i("==========onActivityResult==========");
    }

    /**
     * Configuration changes and saved state are ignored here, with no logging.
     */
    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {

    }

    @Override
    public void onSaveInstanceState(Context context, Bundle savedInstanceState) {

    }
}
