/* Stand-in for cn.fly.FlySDK (see cn.fly.verify.FlyVerify): the Mob app key. */
package cn.fly;

import com.mob.MobSDK;

public final class FlySDK {
    private FlySDK() {
    }

    public static String getAppkey() {
        return MobSDK.getAppkey();
    }
}
