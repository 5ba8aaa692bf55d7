/*
 * Public entry points that forward to the PushRegistrar singleton: getToken registers or
 * re-reports the token, and stopPush and restartPush set the accept-time window.
 */
package com.mob.pushsdk.xiaomi;

/**
 * mob_push 小米SDK对外类
 */
public class PushXiaomi {
    // 小米SDK版本号
    public static final String PUSH_SDK_VERSION = "1.0.0-6.0.1";

    public static String getVersion() {
        return PUSH_SDK_VERSION;
    }

    public static void getToken(String appId, String appKey) {
        PushRegistrar.getInstance().register(appId, appKey);
    }

    public static void stopPush() {
        //接收时间设为00:00-00:00，相当于关闭推送
        PushRegistrar.getInstance().updateAcceptTime(false);
    }

    public static void restartPush() {
        //恢复接收时间为00:00-23:59
        PushRegistrar.getInstance().updateAcceptTime(true);
    }
}
