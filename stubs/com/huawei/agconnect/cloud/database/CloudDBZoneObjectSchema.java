/* Stand-in for Cloud DB's internal CloudDBZoneObjectSchema (see CloudDBZone). */
package com.huawei.agconnect.cloud.database;

import java.lang.reflect.Field;

final class CloudDBZoneObjectSchema {
    private CloudDBZoneObjectSchema() {
    }

    static Field getFieldByName(String fieldName, Class<? extends CloudDBZoneObject> clazz) {
        Field field = ObjectAnnotationUtil.findFieldByMappedName(clazz, fieldName);
        if (field == null) {
            throw new IllegalArgumentException("The field " + fieldName + " does not exist.");
        }
        return field;
    }
}
