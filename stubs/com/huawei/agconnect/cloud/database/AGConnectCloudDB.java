/* Stand-in for com.huawei.agconnect.cloud.database.AGConnectCloudDB: opens a zone kept on the device (see CloudDBZone). */
package com.huawei.agconnect.cloud.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class AGConnectCloudDB {
    private static AGConnectCloudDB instance;
    private final Context context;
    private final List<SQLiteDatabase> opened = new ArrayList<>();

    private AGConnectCloudDB(Context context) {
        this.context = context;
    }

    /** Starts over: the zones that an earlier initialisation opened are closed. */
    public static synchronized void initialize(Context context) {
        if (instance != null) {
            for (SQLiteDatabase database : instance.opened) {
                database.close();
            }
        }
        instance = new AGConnectCloudDB(context.getApplicationContext());
    }

    public static synchronized AGConnectCloudDB getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AGConnectCloudDB.initialize(context) has not been called");
        }
        return instance;
    }

    /**
     * Takes only a zone name, unlike Cloud DB, whose openCloudDBZone takes a CloudDBZoneConfig and
     * an allow-create flag.
     */
    public synchronized CloudDBZone openCloudDBZone(String zoneName) {
        SQLiteDatabase database = context.openOrCreateDatabase("clouddb_" + zoneName + ".db", Context.MODE_PRIVATE, null);
        opened.add(database);
        return new CloudDBZone(zoneName, database);
    }
}
