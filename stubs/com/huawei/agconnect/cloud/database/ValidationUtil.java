/* Stand-in for Cloud DB's internal ValidationUtil (see CloudDBZone): the rules for query values. */
package com.huawei.agconnect.cloud.database;

final class ValidationUtil {
    private static final int MAX_STRING_LENGTH = 200;

    private ValidationUtil() {
    }

    static void checkNotNull(Object object, String message) {
        CloudDBFieldValidator.checkNotNull(object, message);
    }

    /** A value of a String field: at most 200 characters. */
    static void checkStringFieldValue(String value) {
        if (value.length() > MAX_STRING_LENGTH) {
            throw new IllegalArgumentException("String type length cannot be greater than 200.");
        }
    }

    /** A string or text value: no NUL character, which the store cannot keep. */
    static void checkStringValue(String value) {
        if (value.indexOf('\0') >= 0) {
            throw new IllegalArgumentException("The string contains an illegal character.");
        }
    }

    static FieldType toFieldType(String genericType) {
        return FieldType.of(genericType);
    }
}
