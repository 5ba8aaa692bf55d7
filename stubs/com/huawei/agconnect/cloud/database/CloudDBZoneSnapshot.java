/* Stand-in for com.huawei.agconnect.cloud.database.CloudDBZoneSnapshot: the objects of one query (see CloudDBZone). */
package com.huawei.agconnect.cloud.database;

public class CloudDBZoneSnapshot<T extends CloudDBZoneObject> {
    private final CloudDBZoneObjectList<T> objects;

    CloudDBZoneSnapshot(CloudDBZoneObjectList<T> objects) {
        this.objects = objects;
    }

    public CloudDBZoneObjectList<T> getSnapshotObjects() {
        return objects;
    }

    public void release() {
        objects.release();
    }
}
