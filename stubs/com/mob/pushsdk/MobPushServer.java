/*
 * Stand-in for Mob's push server (its push API): sends a notification to a registration id. A
 * message for this device's registration id is shown as a notification and handed to the receivers
 * added with MobPush.addPushReceiver, on the main thread; any other id reaches no device here.
 */
package com.mob.pushsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.UUID;

public final class MobPushServer {
    private static final String CHANNEL = "mob_push";

    private MobPushServer() {
    }

    /** Returns the message id, or null when no device here has that registration id. */
    public static String push(String registrationId, String title, String content) {
        if (!MobPush.registrationId().equals(registrationId)) {
            return null;
        }
        MobPushNotifyMessage message = new MobPushNotifyMessage(
                UUID.randomUUID().toString(), title, content, System.currentTimeMillis());
        Context context = MobSDK.getContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "推送", NotificationManager.IMPORTANCE_DEFAULT));
            manager.notify(message.getMessageId().hashCode(), new Notification.Builder(context, CHANNEL)
                    .setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(title)
                    .setContentText(content)
                    .build());
            for (MobPushReceiver receiver : MobPush.receivers()) {
                receiver.onNotifyMessageReceive(context, message);
            }
        });
        return message.getMessageId();
    }
}
