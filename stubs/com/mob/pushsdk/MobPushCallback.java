/* Stand-in for com.mob.pushsdk.MobPushCallback (see MobPush). */
package com.mob.pushsdk;

public interface MobPushCallback<T> {
    void onCallback(T data);
}
