/*
 * Keeps the push id in shared preferences that are opened once, on first use, under a synchronized
 * null check. Save and get both catch and log failures, and get returns an empty string when
 * reading throws.
 */
package com.mob.pushsdk.meizu.util;

import android.content.Context;

import com.mob.MobSDK;
import com.mob.tools.utils.SharePrefrenceHelper;

public class PushIdStore {

    /**
     * Stays null until the first save or get opens the preferences.
     */
    private static SharePrefrenceHelper prefs;

    private static synchronized void openPrefs() {
        if (prefs == null) {
            Context context = MobSDK.getContext();
            prefs = new SharePrefrenceHelper(context);
            prefs.open("PUSH_XIAOMI", 1);
        }
    }

    public static void savePushId(String pushId) {
        try {
            openPrefs();
            prefs.putString("push_id", pushId);
        } catch (Throwable t) {
            PushLogger.getInstance().log(t);
        }
    }

    public static String getPushId() {
        try {
            openPrefs();
            return prefs.getString("push_id");
        } catch (Throwable t) {
            PushLogger.getInstance().log(t);
        }
        return "";
    }

}
