/*
 * Static entry points over HuaweiPushManager: init starts token retrieval, and stopPush and
 * restartPush send the notify flag as false or true through the same request path. Each call logs
 * any error instead of throwing.
 */
package com.mob.pushsdk.huawei;

import com.mob.pushsdk.huawei.common.HuaweiLogger;

public class PushHuawei {
    public static final String PUSH_SDK_VERSION = "1.0.0-6.12.3";

    public static void init(String appId, IPushHuaweiCallback callback) {
        try {
            HuaweiPushManager.getInstance().init(appId, callback);
        } catch (Throwable t) {
            HuaweiLogger.getInstance().debug(t);
        }
    }

    public static String getVersion() {
        return PUSH_SDK_VERSION;
    }

    public static void stopPush() {
        try {
            HuaweiPushManager.getInstance().setPushEnabled(false);
        } catch (Throwable t) {
            HuaweiLogger.getInstance().debug(t);
        }
    }

    public static void restartPush() {
        try {
            HuaweiPushManager.getInstance().setPushEnabled(true);
        } catch (Throwable t) {
            HuaweiLogger.getInstance().debug(t);
        }
    }
}
