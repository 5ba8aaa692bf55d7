/*
 * Stand-in for Mob's push SDK (com.mob.pushsdk.MobPush), a messaging service that no registry
 * serves. This install has a registration id made once (from the Mob install id) and a device
 * token derived from it (there is no vendor channel offline, so the token is Mob's own); messages
 * that MobPushServer sends to this registration id reach the receivers added here. Callbacks run
 * on the main thread.
 */
package com.mob.pushsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MobPush {
    private static final List<MobPushReceiver> RECEIVERS = new CopyOnWriteArrayList<>();
    // The app whose process holds the receivers: a new app start (each test under Robolectric is
    // one) begins with none.
    private static Context process;

    private MobPush() {
    }

    public static void getRegistrationId(MobPushCallback<String> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCallback(registrationId()));
    }

    public static void getDeviceToken(MobPushCallback<String> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCallback("mob:" + digest("token:" + registrationId())));
    }

    public static synchronized void addPushReceiver(MobPushReceiver receiver) {
        receivers().add(receiver);
    }

    static synchronized List<MobPushReceiver> receivers() {
        if (process != MobSDK.getContext()) {
            RECEIVERS.clear();
            process = MobSDK.getContext();
        }
        return RECEIVERS;
    }

    static String registrationId() {
        return digest("rid:" + MobSDK.getInstallId()).substring(0, 20);
    }

    private static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
