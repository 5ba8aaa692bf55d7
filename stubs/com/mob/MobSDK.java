/*
 * Stand-in for Mob's core SDK (com.mob.MobSDK), a messaging and sign-in service that no registry
 * serves. It keeps the user's privacy grant (isAuth() is 1 once submitPolicyGrantResult(true) ran,
 * also after a restart), the app key and secret from the manifest's meta-data Mob-AppKey and
 * Mob-AppSecret, and a random id of this install that the other Mob stand-ins derive account ids from.
 */
package com.mob;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.UUID;

public final class MobSDK {
    private static Context context;
    private static String appKey;
    private static String appSecret;

    private MobSDK() {
    }

    public static synchronized void init(Context context) {
        MobSDK.context = context.getApplicationContext();
        try {
            Bundle metaData = MobSDK.context.getPackageManager()
                    .getApplicationInfo(MobSDK.context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            appKey = metaData.getString("Mob-AppKey");
            appSecret = metaData.getString("Mob-AppSecret");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized Context getContext() {
        if (context == null) {
            throw new IllegalStateException("MobSDK.init(context) has not been called");
        }
        return context;
    }

    public static String getAppkey() {
        getContext();
        return appKey;
    }

    public static String getAppSecret() {
        getContext();
        return appSecret;
    }

    public static int isAuth() {
        return store().getBoolean("policy_grant", false) ? 1 : 0;
    }

    public static void submitPolicyGrantResult(boolean granted) {
        store().edit().putBoolean("policy_grant", granted).apply();
    }

    /** A random id of this install, made once. */
    public static synchronized String getInstallId() {
        String id = store().getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            store().edit().putString("install_id", id).apply();
        }
        return id;
    }

    private static SharedPreferences store() {
        return getContext().getSharedPreferences("mob_sdk", Context.MODE_PRIVATE);
    }
}
