/*
 * Builds each endpoint address by joining a host to a fixed path. A static debug flag picks the
 * host for every endpoint except the crash report, which always uses the log host.
 */
package com.master.http;

/**
 * 接口地址: debug picks the test host, otherwise the release host.
 */
public class MasterHttp {
    private static final String RELEASE_HOST = "https://sdk.master.example";
    private static final String TEST_HOST = "https://sdktest.master.example";
    private static final String LOG_HOST = "https://log.collect.example";

    /**
     * This flag is shared by the whole process and is false until setIsDebug runs, so any URL
     * built before that call uses the release host.
     */
    private static boolean isDebug = false;

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    private static String host() {
        return isDebug ? TEST_HOST : RELEASE_HOST;
    }

    public static String getUrlLogin() {
        return host() + "/api/user/login";
    }

    public static String getUrlReflashToken() {
        return host() + "/oauth/token";
    }

    public static String getUrlPay() {
        return host() + "/api/pay/order";
    }

    public static String getUrlPayCancel() {
        return host() + "/api/pay/cancel";
    }

    public static String getUrlActivation() {
        return host() + "/api/device/activation";
    }

    /**
     * 异常日志上报, on the collection host beside the other statistics.
     */
    public static String getUrlCrashReport() {
        return LOG_HOST + "/api/log/report";
    }
}
