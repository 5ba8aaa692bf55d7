/*
 * Stand-in for Mob's ShareSDK (cn.sharesdk.framework), a social sign-in and sharing service that no
 * registry serves. It offers the platforms QQ, Wechat and SinaWeibo (see Platform); the activity
 * given to setActivity hosts the authorisation dialog.
 */
package cn.sharesdk.framework;

import android.app.Activity;

import com.mob.MobSDK;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new LinkedHashMap<>();
    private static WeakReference<Activity> activity = new WeakReference<>(null);

    static {
        for (Platform platform : new Platform[]{new QQ(), new Wechat(), new SinaWeibo()}) {
            PLATFORMS.put(platform.getName(), platform);
        }
    }

    private ShareSDK() {
    }

    public static Platform getPlatform(String name) {
        return PLATFORMS.get(name);
    }

    public static Platform[] getPlatformList() {
        return PLATFORMS.values().toArray(new Platform[0]);
    }

    public static void setActivity(Activity activity) {
        ShareSDK.activity = new WeakReference<>(activity);
    }

    /** The activity given to setActivity, unless it has gone (finished, or of an earlier start of the app). */
    static Activity getActivity() {
        Activity current = activity.get();
        return current == null || current.isFinishing() || current.isDestroyed()
                || current.getApplication() != MobSDK.getContext() ? null : current;
    }
}
