/*
 * Builds intents that ask the device's push manager service to start push or to switch it on or
 * off, then starts that service through the SDK context. Both public methods reject a blank app id
 * or key, put a strategy type and its parameters on a fresh intent, and hand it to
 * sendServiceIntent, which adds the shared identity extras, target package and action. Any
 * exception on the way is caught and logged, so callers never see a failure.
 */
package com.mob.pushsdk.meizu;

import android.content.Intent;
import android.text.TextUtils;

import com.mob.MobSDK;
import com.mob.pushsdk.meizu.util.PushIdStore;
import com.mob.pushsdk.meizu.util.PushLogger;
import com.mob.tools.utils.DH;

public class MzPushSender {

    /**
     * Created on the first getInstance call; the sender keeps no other state, so every caller
     * shares this one object.
     */
    private static MzPushSender instance;

    public static MzPushSender getInstance() {
        if (instance == null) {
            instance = new MzPushSender();
        }
        return instance;
    }

    /**
     * 开启推送的api
     */
    public void startPush(String appid, String appkey) {
        try {
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey)) {
                PushLogger.getInstance().log("mz empty id:" + appid + ",key:" + appkey);
                return;
            }
            Intent intent = new Intent();
            // startPush sends strategy type 2 with no child type or parameters, unlike the switch
            // request.
            intent.putExtra("strategy_type", 2);
            sendServiceIntent(appid, appkey, intent);
        } catch (Throwable t) {
            PushLogger.getInstance().log(t);
        }

    }

    /**
     * 关闭或者开启推送的api。当开启pushEnable时则开启推送，当关闭pushEnable时关闭推送
     */
    public void switchPush(String appid, String appkey, Boolean pushEnable) {
        try {
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey)) {
                PushLogger.getInstance().log("mz empty id:" + appid + ",key:" + appkey);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("strategy_type", 16);
            intent.putExtra("strategy_child_type", 0);
            // The enable flag travels as the string "1" or "0"; a null pushEnable throws when
            // unboxed here and is caught and logged below.
            intent.putExtra("strategy_params", pushEnable ? "1" : "0");
            // The id saved from an earlier register status identifies this client; before any
            // registration PushIdStore returns whatever the preferences hold, or an empty string
            // if reading throws.
            intent.putExtra("push_id", PushIdStore.getPushId());
            sendServiceIntent(appid, appkey, intent);
        } catch (Throwable t) {
            PushLogger.getInstance().log(t);
        }
    }

    private void sendServiceIntent(String appid, String appkey, Intent intent) {
        intent.putExtra("app_id", appid);
        intent.putExtra("app_key", appkey);
        intent.putExtra("strategy_package_name", DH.SyncMtd.getPackageName());
        // Setting the package makes the intent explicit, which startService requires on Android
        // 5.0 and later.
        intent.setPackage("com.meizu.cloud");
        intent.setAction("com.meizu.cloud.pushservice.action.PUSH_MANAGER_SERVICE");
        MobSDK.getContext().startService(intent);
    }
}
