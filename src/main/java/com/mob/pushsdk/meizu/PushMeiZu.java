/*
 * Static entry points that forward to the sender singleton: init starts push, while stopPush and
 * restartPush send the switch request with false or true.
 */
package com.mob.pushsdk.meizu;

public class PushMeiZu {
    public static final String PUSH_SDK_VERSION = "1.0.0-5.0.2";

    public static String getVersion() {
        return PUSH_SDK_VERSION;
    }

    public static void init(String appid, String appkey) {
        MzPushSender.getInstance().startPush(appid, appkey);
    }

    public static void stopPush(String appid, String appkey) {
        MzPushSender.getInstance().switchPush(appid, appkey, false);
    }

    public static void restartPush(String appid, String appkey) {
        MzPushSender.getInstance().switchPush(appid, appkey, true);
    }
}
