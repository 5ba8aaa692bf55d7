/*
 * Receives push broadcasts, moves matching message intents onto the single-thread TaskExecutor,
 * and routes them by their method extra. Notification extras are parsed into MessageData, checked,
 * converted to MzPushMessage and passed to the arrived or clicked hooks. Register status JSON is
 * copied into a RegisterStatus, its push id is saved to PushIdStore for later switch requests, and
 * the result goes to onRegisterStatus. Switch status is only parsed and logged, and the public
 * hooks themselves only log.
 */
package com.mob.pushsdk.meizu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mob.pushsdk.meizu.util.MessageChecker;
import com.mob.pushsdk.meizu.util.PushIdStore;
import com.mob.pushsdk.meizu.util.PushLogger;
import com.mob.pushsdk.meizu.util.TaskExecutor;
import com.mob.pushsdk.meizu.base.MessageData;
import com.mob.pushsdk.meizu.base.MzPushMessage;
import com.mob.pushsdk.meizu.base.RegisterStatus;
import com.mob.tools.utils.Hashon;

import org.json.JSONObject;

public class MzPushMessageReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignored intents and intents with no action stop here, before any work is queued.
        if (MessageChecker.isIgnored(intent) || TextUtils.isEmpty(intent.getAction())) {
            PushLogger.getInstance().log("no action", new Object[0]);
            return;
        }
        PushLogger.getInstance().log("MzPushMessageReceiver action:" + intent.getAction(), new Object[0]);
        if ("com.meizu.flyme.push.intent.MESSAGE".equals(intent.getAction())) {
            // Work runs on the executor's single thread, so messages are handled one at a time in
            // arrival order while onReceive returns at once; exceptions are caught inside the task
            // rather than reaching the executor.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        dispatchIntent(intent);
                    } catch (Throwable t) {
                        PushLogger.getInstance().log(t);
                    }
                }
            });
        } else {
            PushLogger.getInstance().log("no Match action");
        }
    }

    /**
     * Picks a handler by the method extra; an unknown value is dropped with no log, and a missing
     * or empty one is logged.
     */
    private void dispatchIntent(Intent intent) {
        String method = intent.getStringExtra("method");
        PushLogger.getInstance().log("method:" + method);
        if (!TextUtils.isEmpty(method)) {
            if ("notification_arrived".equals(method)) {
                MessageData messageData = parseMessage(intent);
                // parseMessage returns null on any failure, so only messages that pass
                // isValidMessage reach the hook.
                if (MessageChecker.isValidMessage(messageData)) {
                    MzPushMessage mzPushMessage = MzPushMessage.fromMessage(messageData);
                    onNotificationArrived(mzPushMessage);
                }
            } else if ("private".equals(method)) {
                MessageData messageData = parseMessage(intent);
                if (MessageChecker.isValidMessage(messageData)) {
                    MzPushMessage mzPushMessage = MzPushMessage.fromMessage(messageData);
                    onNotificationClicked(mzPushMessage);
                }
            } else if ("push_status".equals(method)) {
                handlePushSwitchStatus(intent);
            } else if ("register_status".equals(method)) {
                handleRegisterStatus(intent);
            }
        } else {
            PushLogger.getInstance().log("mtd null");
        }
    }

    /**
     * Serializes the pushMessage extra to a string with Hashon and converts it to MessageData.
     * Returns null when the bundle check fails, the key is missing, the string is empty or
     * anything throws; a parsed but empty message is still returned and only logged.
     */
    private MessageData parseMessage(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            if (MessageChecker.isValidBundle(bundle) && bundle.containsKey("pushMessage")) {
                String messageValue = new Hashon().fromObject(bundle.get("pushMessage"));
                if (TextUtils.isEmpty(messageValue)) {
                    PushLogger.getInstance().logError("getMessage fail, messageValue is empty");
                    return null;
                }
                MessageData messageData = MessageData.stringToMessageData(messageValue);
                if (MessageChecker.isEmptyMessage(messageData)) {
                    PushLogger.getInstance().logError("getMessage fail, messageData is null");
                } else {
                    PushLogger.getInstance().logError("getMessage success:" + messageData);
                }
                return messageData;
            }
        } catch (Throwable e) {
            PushLogger.getInstance().logError("getMessage error, " + e);
        }
        return null;
    }

    private void handlePushSwitchStatus(Intent intent) {
        try {
            // The status extra is serialized and read as JSON; getString on push_id throws when
            // that key is absent, so such a status is rejected before the two flags, which are
            // read only for logging.
            String switchStatusValue = new Hashon().fromObject(intent.getSerializableExtra("extra_app_push_switch_status"));
            if (TextUtils.isEmpty(switchStatusValue)) {
                PushLogger.getInstance().logError("getMessage fail, messageValue is empty");
                return;
            }
            JSONObject jsonObject = new JSONObject(switchStatusValue);
            jsonObject.getString("push_id");
            boolean isSwitchNotification = jsonObject.getBoolean("is_switch_notification");
            boolean isSwitchThrough = jsonObject.getBoolean("is_switch_through");
            PushLogger.getInstance().logError("getMessage success, isSwitchNotification:" + isSwitchNotification + ",isSwitchThrough" + isSwitchThrough);
        } catch (Throwable e) {
            PushLogger.getInstance().logError("getMessage error, " + e);
        }
    }

    private void handleRegisterStatus(Intent intent) {
        try {
            // Each field below is copied only when present and not JSON null, so absent fields
            // leave the RegisterStatus defaults.
            String registerStatusValue = new Hashon().fromObject(intent.getSerializableExtra("extra_app_push_register_status"));
            if (TextUtils.isEmpty(registerStatusValue)) {
                PushLogger.getInstance().logError("getMessage fail, messageValue is empty");
                return;
            }
            JSONObject jsonObject = new JSONObject(registerStatusValue);
            RegisterStatus registerStatus = new RegisterStatus();
            if (!jsonObject.isNull("app_id")) {
                registerStatus.setAppId(jsonObject.getString("app_id"));
            }
            if (!jsonObject.isNull("code")) {
                registerStatus.setCode(jsonObject.getString("code"));
            }
            if (!jsonObject.isNull("message")) {
                registerStatus.setMessage(jsonObject.getString("message"));
            }
            if (!jsonObject.isNull("pushId")) {
                String pushId = jsonObject.getString("pushId");
                // Only a non-empty push id is saved; switchPush later sends this stored id with
                // each switch request.
                if (!TextUtils.isEmpty(pushId)) {
                    PushIdStore.savePushId(pushId);
                    PushLogger.getInstance().logError("getMessage warn success, pushId: " + pushId);
                    registerStatus.setPushId(pushId);
                } else {
                    PushLogger.getInstance().logError("getMessage warn, pushId is empty");
                }
            }
            if (!jsonObject.isNull("expireTime")) {
                // getInt throws for a non-numeric expireTime, and like any throw here that skips
                // onRegisterStatus entirely.
                registerStatus.setExpireTime(jsonObject.getInt("expireTime"));
            }
            onRegisterStatus(registerStatus);
        } catch (Throwable e) {
            PushLogger.getInstance().logError("getMessage error, " + e.getMessage());
        }
    }

    /**
     * Called on the executor thread, not the main thread, as are the two notification hooks below.
     */
    public void onRegisterStatus(RegisterStatus registerStatus) {
        PushLogger.getInstance().logError("onRegisterStatus, registerStatus: " + registerStatus);
    }

    public void onNotificationClicked(MzPushMessage mzPushMessage) {
        PushLogger.getInstance().logError("onNotificationClicked,  mzPushMessage: " + mzPushMessage);
    }

    public void onNotificationArrived(MzPushMessage mzPushMessage) {
        PushLogger.getInstance().logError("onNotificationArrived, mzPushMessage: " + mzPushMessage);
    }
}
