/* Stand-in for Cloud DB's obfuscated internal class "a": names of object types and fields. */
package com.huawei.agconnect.cloud.database;

import java.lang.reflect.Field;

final class a {
    private a() {
    }

    static String b(Class<? extends CloudDBZoneObject> type) {
        return ObjectAnnotationUtil.getObjectTypeName(type);
    }

    static String e(Field field) {
        return ObjectAnnotationUtil.getFieldName(field);
    }

    static Field a(Class<? extends CloudDBZoneObject> type, String fieldName) {
        return ObjectAnnotationUtil.findFieldByMappedName(type, fieldName);
    }
}
