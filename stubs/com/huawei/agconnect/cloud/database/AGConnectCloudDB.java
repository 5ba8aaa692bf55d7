/* Stand-in for com.huawei.agconnect.cloud.database.AGConnectCloudDB: opens a zone kept on the device (see CloudDBZone). */
package com.huawei.agconnect.cloud.database;

import android.content.Context;

public final class AGConnectCloudDB {
    private static AGConnectCloudDB instance;
    private final Context context;

    private AGConnectCloudDB(Context context) {
        this.context = context;
    }

    public static synchronized void initialize(Context context) {
        instance = new AGConnectCloudDB(context.getApplicationContext());
    }

    public static synchronized AGConnectCloudDB getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AGConnectCloudDB.initialize(context) has not been called");
        }
        return instance;
    }

    public CloudDBZone openCloudDBZone(String zoneName) {
        return new CloudDBZone(zoneName,
                context.openOrCreateDatabase("clouddb_" + zoneName + ".db", Context.MODE_PRIVATE, null));
    }
}
