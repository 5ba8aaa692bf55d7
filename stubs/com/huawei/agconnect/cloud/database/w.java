/* Stand-in for Cloud DB's obfuscated internal class "w": field access, field types and string rules. */
package com.huawei.agconnect.cloud.database;

import java.lang.reflect.Field;

final class w {
    private w() {
    }

    static void a(Field field) {
        CloudDBFieldValidator.makeAccessible(field);
    }

    static FieldType a(String genericType) {
        return FieldType.of(genericType);
    }

    static void b(String value) {
        ValidationUtil.checkStringFieldValue(value);
    }

    static void c(String value) {
        ValidationUtil.checkStringValue(value);
    }
}
