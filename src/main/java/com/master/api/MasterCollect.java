/*
 * Sends role statistics for the OPEN, LOGIN, LEVELUP and ROLERENAME actions to a remote log
 * service. collectUserInfo checks the input, and buildUserInfo turns the role info into a Bundle
 * of action-specific keys. collectDataWithCallBack then combines it with the device info, app info
 * and channel name into request data, which AsyncCollectTask sends on a shared thread pool. One
 * instance is kept in a static field, created on the first newInstance call.
 */
package com.master.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.soltarix.collect.callback.HttpCallback;
import com.soltarix.collect.constant.AppgameCollectAction;
import com.soltarix.collect.model.AppInfo;
import com.soltarix.collect.model.AppgameCollectSDKConfig;
import com.soltarix.collect.model.AppgameCollectSubInfo;
import com.soltarix.collect.model.DeviceInfo;
import com.soltarix.collect.net.AsyncCollectTask;
import com.master.model.user.MasterPlatformSubUserInfo;
import com.master.utils.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MasterCollect {
    private AppInfo appInfo;
    private DeviceInfo deviceInfo;
    private String channelName;
    private Context context;
    private AppgameCollectSDKConfig config;
    public static MasterCollect masterCollect;

    /**
     * One pool of five threads is shared by all collection requests, so at most five uploads run
     * at once; later ones wait in the pool's queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(5);

    public static MasterCollect newInstance(Context context, DeviceInfo deviceInfo, AppInfo appInfo, String channelName) {
        // The first call's arguments are kept. Later calls return that instance and ignore their
        // own arguments, including a different context or channel name.
        if (masterCollect == null) {
            masterCollect = new MasterCollect(context, deviceInfo, appInfo, channelName);
        }
        return masterCollect;
    }

    public MasterCollect(Context context, DeviceInfo deviceInfo, AppInfo appInfo, String channelName) {
        // All four values are required; the constructor throws for any null one, also when called
        // through newInstance.
        if (null == context || null == deviceInfo || null == appInfo || channelName == null) {
            throw new NullPointerException("context or deviceInfo or appInfo or channelName is null");
        }
        this.context = context;
        this.appInfo = appInfo;
        this.deviceInfo = deviceInfo;
        this.channelName = channelName;
    }

    public void collectUserInfo(AppgameCollectAction action, MasterPlatformSubUserInfo userInfo) {
        if (action == null) {
            LogUtil.e("统计角色信息传入的action不可为null");
            return;
        }
        // userInfo may be null only for OPEN, whose bundle reads nothing from it; every other
        // action needs it.
        if (userInfo == null && action != AppgameCollectAction.OPEN) {
            LogUtil.e("统计的角色信息不可为空");
            return;
        }

        // Any other action is logged and dropped without a request. The callback here only logs,
        // so the caller of collectUserInfo hears nothing about the outcome.
        if (action == AppgameCollectAction.OPEN || action == AppgameCollectAction.LOGIN || action == AppgameCollectAction.LEVELUP || action == AppgameCollectAction.ROLERENAME) {
            Bundle bundle = buildUserInfo(action, userInfo);
            collectDataWithCallBack(context, action, bundle, new HttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    LogUtil.i("统计成功，msg：" + o);
                }

                @Override
                public void onFailed() {
                    LogUtil.e("统计失败");
                }
            });
        } else {
            LogUtil.i(action + "不需做统计");
        }
    }

    public void collectDataWithCallBack(Context context, AppgameCollectAction action, Bundle params, HttpCallback mCallback) {
        // Unlike collectUserInfo, which logs and returns on a null action, this method throws for
        // a null context or action.
        if (context == null || action == null) {
            throw new NullPointerException();
        }
        // A fresh config carrying the channel name is made on each call, replacing the field's
        // earlier value.
        config = new AppgameCollectSDKConfig();
        config.setPlatformName(channelName);
        LogUtil.i("统计角色信息，平台" + config.getPlatformName());
        AppgameCollectSubInfo subInfo = new AppgameCollectSubInfo(context, action, params, deviceInfo, appInfo, config);
        String data = subInfo.buildSubData();
        LogUtil.v("统计信息网络请求data  " + data);
        // Empty data means building the submission failed. No request is made, and mCallback hears
        // onFailed.
        if (TextUtils.isEmpty(data)) {
            LogUtil.e(String.format("sign error,action=%s collect failed", action.getActionString()));
            mCallback.onFailed();
        } else {
            // The action string is appended to the endpoint path, so each action is sent to its
            // own address.
            AsyncCollectTask.newInstance().doRequest(executor, "https://log.collect.example/api/log/" + action.getActionString(), data, mCallback);
        }
    }

    /**
     * 按统计动作构建角色信息
     *
     * @param action
     * @param userInfo
     * @return
     */
    public Bundle buildUserInfo(AppgameCollectAction action, MasterPlatformSubUserInfo userInfo) {
        Bundle bundle = new Bundle();
        // OPEN falls into default and returns an empty bundle, so userInfo is never read for it.
        // Paired values are joined with a semicolon: role id 1001 and role name Hero give uid
        // 1001;Hero, and server_id joins the zone id and zone name the same way.
        switch (action) {
            case OPEN:
            default:
                break;
            case LOGIN:
                bundle.putString("uid", userInfo.getRoleId() + ";" + userInfo.getRoleName());
                bundle.putString("server_id", userInfo.getZoneId() + ";" + userInfo.getZoneName());
                bundle.putString("account", userInfo.getUserId());
                break;
            case LEVELUP:
                bundle.putString("server_id", userInfo.getZoneId() + ";" + userInfo.getZoneName());
                bundle.putString("uid", userInfo.getRoleId() + ";" + userInfo.getRoleName());
                bundle.putString("level_num", userInfo.getGameLevel());
                bundle.putString("account", userInfo.getUserId());
                break;
            case ROLERENAME:
                // ROLERENAME sends the user id under both game_id and account, and sends the role
                // id both on its own and inside uid.
                bundle.putString("game_id", userInfo.getUserId());
                bundle.putString("account", userInfo.getUserId());
                bundle.putString("role_id", userInfo.getRoleId());
                bundle.putString("uid", userInfo.getRoleId() + ";" + userInfo.getRoleName());
                bundle.putString("server_id", userInfo.getZoneId() + ";" + userInfo.getZoneName());
                bundle.putString("role_old_name", userInfo.getRoleOldName());
                bundle.putString("role_new_name", userInfo.getRoleNewName());
                break;
        }
        LogUtil.v("统计信息：" + bundle.toString());
        return bundle;
    }
}
