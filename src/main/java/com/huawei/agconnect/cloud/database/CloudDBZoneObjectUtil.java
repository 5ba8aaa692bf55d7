/*
 * Checks that every object in a list has the same package name and object type name as the first
 * one, which is how mixed batches are rejected.
 */
package com.huawei.agconnect.cloud.database;

import android.util.Log;

import java.util.List;

final class CloudDBZoneObjectUtil {
    public static boolean isSameObjectType(List<? extends CloudDBZoneObject> objects) {
        CloudDBFieldValidator.checkNotNull(objects, "The object list must not be null.");
        // An empty list counts as one type and only logs a warning.
        if (objects.isEmpty()) {
            Log.w("CloudDBZoneObjectUtil", "isSameObjectType:the object list is empty");
            return true;
        }
        String packageName = objects.get(0).getPackageName();
        String objectTypeName = objects.get(0).getObjectTypeName();
        for (CloudDBZoneObject object : objects) {
            if (!packageName.equals(object.getPackageName())
                || !objectTypeName.equals(object.getObjectTypeName())) {
                return false;
            }
        }
        return true;
    }
}
