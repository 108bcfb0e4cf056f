/*
 * Installs itself as the process's default uncaught-exception handler, saves each crash's stack
 * trace to AppPreference, then passes the exception on to the handler it replaced. On a later
 * start, checkCrashInfo turns the saved trace into a signed JSON report with app, device and
 * account fields and posts it through MasterLogTrackTask. init must run before a crash for the
 * trace to be saved, and it also supplies the device info that checkCrashInfo reads.
 */
package com.master.tools;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.master.api.MasterBaseSDK;
import com.master.callback.MasterHttpCallBack;
import com.master.http.MasterHttp;
import com.master.model.MasterDeviceInfo;
import com.master.model.MasterSDKConfigInfo;
import com.master.task.MasterLogTrackTask;
import com.master.tools.decrypt.DecryptUtil;
import com.master.utils.LogUtil;
import com.soltarix.collect.constant.AppgameCollectAction;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

/**
 * 异常捕获: keeps the trace of an uncaught exception and sends it at the next start.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler crashHandler;

    private Context context;
    private MasterDeviceInfo deviceInfo;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static synchronized CrashHandler getInstance() {
        if (crashHandler == null) {
            crashHandler = new CrashHandler();
        }
        return crashHandler;
    }

    private CrashHandler() {
    }

    /**
     * Becomes the default handler; the one before it still gets every exception.
     */
    public void init(Activity activity, MasterSDKConfigInfo configInfo, MasterDeviceInfo deviceInfo) {
        this.context = activity.getApplicationContext();
        this.deviceInfo = deviceInfo;
        // Checking for itself stops a second init from storing this handler as its own
        // predecessor, which would make uncaughtException call itself without end.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        // The trace is saved before the earlier handler runs, because that handler may end the
        // process.
        AppPreference.getInstance(context).setCrashInfo(writer.toString());
        // With no earlier handler, the exception stops here and only the saved trace remains.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Sends a kept trace, signed with DecryptUtil.signature; it is cleared once the server answers.
     */
    public void checkCrashInfo(Activity activity, MasterBaseSDK sdk) {
        final Context appContext = activity.getApplicationContext();
        AppPreference preference = AppPreference.getInstance(appContext);
        String crashInfo = preference.getCrashInfo();
        // A missing trace, or the empty string left after a sent report, means there is nothing to
        // send.
        if (TextUtils.isEmpty(crashInfo)) {
            return;
        }
        JSONObject report = new JSONObject();
        try {
            report.put("appkey", ConfigUtil.getAppgameAppId(appContext));
            report.put("appver", ConfigUtil.getVersionName(appContext));
            report.put("channel", sdk.getChannelName());
            // deviceInfo is the one given to init, so checkCrashInfo must run after init.
            report.put("os", deviceInfo.getOs());
            report.put("osver", deviceInfo.getOsVersion());
            report.put("idfa", deviceInfo.getDeviceId());
            report.put("device", deviceInfo.getDevice());
            report.put("serial", deviceInfo.getDeviceId());
            report.put("server", preference.getServerId());
            report.put("account", preference.getAccount());
            report.put("uid", preference.getUID());
            report.put("method", AppgameCollectAction.REPORT.getActionString());
            report.put("sdkver", sdk.getPlatformVersion());
            report.put("timestamp", System.currentTimeMillis() / 1000);
            // The first line of a printed stack trace is the throwable's class and message, so
            // that line becomes the summary.
            report.put("summary", crashInfo.split("\n")[0]);
            report.put("message", crashInfo);
            // The sign covers the report as built up to this point, so a field put after this line
            // would go out unsigned.
            report.put("sign", DecryptUtil.signature(report, ConfigUtil.getAppgameAppSecret(appContext)));
        } catch (Exception e) {
            LogUtil.e("异常日志构建失败:" + e);
            return;
        }
        MasterLogTrackTask.newInstance().doRequest(MasterHttp.getUrlCrashReport(), report.toString(), new MasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                // A null result means every attempt failed, so the trace is kept and sent again on
                // the next check.
                if (result != null) {
                    AppPreference.getInstance(appContext).setCrashInfo("");
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
