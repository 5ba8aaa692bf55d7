/* Stand-in for com.mob.pushsdk.MobPushReceiver: told of each notification pushed to this device (see MobPush). */
package com.mob.pushsdk;

import android.content.Context;

public interface MobPushReceiver {
    void onNotifyMessageReceive(Context context, MobPushNotifyMessage message);
}
