package cn.prinodor.mob.DayDay;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.cloud.database.AGConnectCloudDB;
import com.huawei.agconnect.cloud.database.CloudDBZone;
import com.mob.MobSDK;
import com.mob.pushsdk.MobPush;

import cn.prinodor.mob.DayDay.utils.MobPushLogStore;

/**
 * The application: starts the SDKs and opens the Cloud DB zone of the diaries.
 */
public class MyApp extends Application {

    /**
     * The open Cloud DB zone; null until onCreate has opened it.
     */
    public static CloudDBZone mCloudDBZone;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        MobSDK.init(this);
        // Each notification pushed to this device is kept in the log that MobPushLogActivity shows.
        MobPush.addPushReceiver((context, message) ->
                MobPushLogStore.append(context, message.getTitle() + "：" + message.getContent()));
        AGConnectInstance.initialize(this);
        AGConnectCloudDB.initialize(this);
        mCloudDBZone = AGConnectCloudDB.getInstance().openCloudDBZone("DayDay");
    }
}
