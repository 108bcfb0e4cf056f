package com.master.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.soltarix.collect.constant.AppgameCollectAction;
import com.master.callback.MasterCallBack;
import com.master.callback.MasterQuitCallBack;
import com.master.contacts.MSPlatform;
import com.master.model.MasterConfig;
import com.master.model.pay.MasterCpPayInfo;
import com.master.model.pay.MasterGotPayInfo;
import com.master.model.user.MasterGotUserInfo;
import com.master.model.user.MasterPlatformSubUserInfo;

import java.util.Map;

/**
 * Contracts an SDK adapter fulfils. One side faces the game and the other faces the collection
 * backend. MasterBaseSDK implements both, so a platform adapter extends it and overrides only what
 * its platform needs.
 */
public interface MasterApi {

    /**
     * Calls made by the game. initApplication must run before initGameActivity, because the base
     * initGameActivity throws NullPointerException when no config was stored. The onXxx methods
     * mirror Activity callbacks and are forwarded from the host Activity, with that Activity as
     * the context. The base versions only log or do nothing. Results of login, logout, payment and
     * quit come back through the callback arguments, not through return values.
     */
    interface MasterPlatformAPI{
        /**
         * 初始化时调用该方法
         */
        public void initApplication(Context context, MasterConfig params);

        /**
         * 游戏Activity初始化，需先调用{@link #initApplication(Context, MasterConfig)}
         */
        public void initGameActivity(Activity activity);

        /**
         * 登录
         * @param context
         * @param callBack
         */
        public void login(Context context, MasterCallBack<MasterGotUserInfo> callBack);

        /**
         * 登录
         * @param context
         * @param type
         * @param callBack
         */
        public void login2(Context context, MSPlatform type, MasterCallBack<MasterGotUserInfo> callBack);

        /**
         * 注销
         * @param context
         */
        public void logout(Context context, MasterCallBack<Object> callBack);

        /**
         * 礼包码
         * @param context
         * @param code
         */
        public void submitGiftCode(final Context context, final String code);

        /**
         * 存取用户信息
         * @param context
         * @param action 操作
         * @param params 用户信息
         */
        public void submitUserInfo(Context context, AppgameCollectAction action, MasterPlatformSubUserInfo params);

        /**
         * 开始支付
         * @param context
         * @param params
         */
        public void doPayBySDK(Context context, MasterCpPayInfo params,
                               MasterCallBack<Bundle> callBack);

        /**
         * 设置悬浮菜单的切换账号接口
         *
         * @param context
         * @param callBack
         */
        public void setFloatViewSwitchAccountListener(Context context, MasterCallBack<MasterGotUserInfo> callBack);


        /**
         * 退出游戏
         * @param context
         * @param callBack 回调
         */
        public void quit(Context context, MasterQuitCallBack callBack);
        /**
         * 析构游戏
         * @param context
         */
        public void destroySDK(Context context);

        /**
         * 设置动态权限申请信息
         * @param permissions
         * @param requestCode
         * @param isShowTipsDialog
         * @param tipsInfo
         */
        public void getDynamicPermission(String[] permissions, int requestCode, boolean isShowTipsDialog, String tipsInfo);

        /**
         * 配置变化
         * @param context
         * @param newConfig
         */
        public void onConfigurationChanged(Context context, Configuration newConfig);


        /**
         * 保存界面状态
         * @param context
         * @param savedInstanceState
         */
        public void onSaveInstanceState(Context context, Bundle savedInstanceState);


        /**
         * Activity方法onCreate
         * @param context Activity
         */
        public void onCreate(Context context);

        /**
         * Activity方法onStart
         * @param context Activity
         */
        public void onStart(Context context);

        /**
         * Activity方法onResume
         * @param context Activity
         */
        public void onResume(Context context);

        /**
         * Activity方法onPause
         * @param context Activity
         */
        public void onPause(Context context);

        /**
         * Activity方法onStop
         * @param context Activity
         */
        public void onStop(Context context);

        /**
         * Activity方法onDestroy
         * @param context Activity
         */
        public void onDestroy(Context context);

        /**
         * Activity方法onRestart
         * @param context Activity
         */
        public void onRestart(Context context);

        /**
         * 新的意图
         * @param context
         * @param intent
         */
        public void onNewIntent(Context context, Intent intent);

        /**
         * 监听ActivityResult结果
         * @param context
         * @param requestCode
         * @param resultCode
         * @param data
         */
        public void onActivityResult(Context context, int requestCode, int resultCode, Intent data);
    }

    /**
     * Calls into the backend after a third-party step has produced data. onGotUserInfo passes the
     * platform's raw login parameters on to obtain the user. onGotOrderInfo passes the game's pay
     * info plus platform-specific fields on to obtain an order. platformName tells which platform
     * the parameters came from, and results reach the caller only through the callback.
     * getPlatformId reads the stored id, and loginInOtherDevice only records a flag.
     */
    interface MasterAppgameAPI {
        /**
         * 获取用户信息成功后，调用获取用户信息的任务
         *
         * @param mContext
         * @param platformName
         * @param params
         */
        public void onGotUserInfo(Context mContext, String platformName, Map<String, String> params,
                                  MasterCallBack<MasterGotUserInfo> callBack);

        /**
         * 下单成功后，调用获取订单信息的任务
         * @param mContext
         * @param platformName
         * @param payParams
         * @param platformSpecialParams
         */
        public void onGotOrderInfo(Context mContext, String platformName, MasterCpPayInfo payParams, Map<String, Object> platformSpecialParams,
                                   MasterCallBack<MasterGotPayInfo> callBack);
        /**
         * 获取平台ID
         * @param context
         * @return
         */
        public String getPlatformId(Context context);


        /**
         * 账号在其他设备登录
         */
        public void loginInOtherDevice(Context context);

        /**
         * 用户中心接口
         * @param mContext
         * @param params
         * @param callBack
         */
        public void userCenter(Context mContext, Bundle params, MasterCallBack<MasterGotUserInfo> callBack);
    }
}
