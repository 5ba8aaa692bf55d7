package cn.prinodor.mob.DayDay.utils;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectUser;

public final class MyUtils {

    private MyUtils() {
    }

    /**
     * The signed-in AGConnect user, or null when nobody is signed in.
     */
    public static AGConnectUser getUserInfo() {
        return AGConnectAuth.getInstance().getCurrentUser();
    }
}
