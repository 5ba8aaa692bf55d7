/* Stand-in for Cloud DB's internal CloudDBFieldValidator (see CloudDBZone). */
package com.huawei.agconnect.cloud.database;

import java.lang.reflect.Field;

final class CloudDBFieldValidator {
    private CloudDBFieldValidator() {
    }

    static void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }

    static FieldType parseFieldType(String genericType) {
        return FieldType.of(genericType);
    }

    static void makeAccessible(Field field) {
        field.setAccessible(true);
    }

    static int compareValues(long first, long second) {
        return Long.compare(first, second);
    }
}
