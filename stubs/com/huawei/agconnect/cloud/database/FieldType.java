/*
 * Stand-in for Cloud DB's internal FieldType (see CloudDBZone): the stored types, looked up by a
 * Java type's name ("java.lang.Long", "long") or its generic type string ("class java.lang.Long").
 */
package com.huawei.agconnect.cloud.database;

import java.util.Arrays;
import java.util.List;

enum FieldType {
    OBJECT_FIELD_TYPE_INVALID(0, null),
    OBJECT_FIELD_TYPE_BOOLEAN(1, "INTEGER", "java.lang.Boolean", "boolean"),
    OBJECT_FIELD_TYPE_BYTE(2, "INTEGER", "java.lang.Byte", "byte"),
    OBJECT_FIELD_TYPE_SHORT(3, "INTEGER", "java.lang.Short", "short"),
    OBJECT_FIELD_TYPE_INT(4, "INTEGER", "java.lang.Integer", "int"),
    OBJECT_FIELD_TYPE_LONG(5, "INTEGER", "java.lang.Long", "long"),
    OBJECT_FIELD_TYPE_FLOAT(6, "REAL", "java.lang.Float", "float"),
    OBJECT_FIELD_TYPE_DOUBLE(7, "REAL", "java.lang.Double", "double"),
    OBJECT_FIELD_TYPE_BYTE_ARRAY(8, "BLOB", "[B", "[Ljava.lang.Byte;"),
    OBJECT_FIELD_TYPE_STRING(9, "TEXT", "java.lang.String"),
    OBJECT_FIELD_TYPE_TEXT(10, "TEXT", Text.class.getName()),
    OBJECT_FIELD_TYPE_DATE(11, "INTEGER", "java.util.Date"),
    OBJECT_FIELD_TYPE_RELATE(12, null);

    private static final List<FieldType> NUMBERS = Arrays.asList(OBJECT_FIELD_TYPE_BYTE, OBJECT_FIELD_TYPE_SHORT,
            OBJECT_FIELD_TYPE_INT, OBJECT_FIELD_TYPE_LONG, OBJECT_FIELD_TYPE_FLOAT, OBJECT_FIELD_TYPE_DOUBLE);

    private final int code;
    /** The SQLite column type that the local store keeps this type in. */
    final String sqlType;
    private final List<String> javaNames;

    FieldType(int code, String sqlType, String... javaNames) {
        this.code = code;
        this.sqlType = sqlType;
        this.javaNames = Arrays.asList(javaNames);
    }

    static FieldType of(String typeName) {
        String name = typeName.startsWith("class ") ? typeName.substring("class ".length()) : typeName;
        for (FieldType type : values()) {
            if (type.javaNames.contains(name)) {
                return type;
            }
        }
        return OBJECT_FIELD_TYPE_INVALID;
    }

    int getTypeCode() {
        return code;
    }

    int getCode() {
        return code;
    }

    /** A boxed number class name, such as "java.lang.Long". */
    static boolean isNumberType(String className) {
        return className.startsWith("java.lang.") && NUMBERS.contains(of(className));
    }

    static FieldType getNumberFieldType(String className) {
        return of(className);
    }

    /** An array class name of a stored type, such as "[Ljava.lang.Long;". */
    static boolean isArrayType(String className) {
        return getArrayFieldType(className) != OBJECT_FIELD_TYPE_INVALID;
    }

    static FieldType getArrayFieldType(String className) {
        if (!className.startsWith("[L") || !className.endsWith(";")) {
            return OBJECT_FIELD_TYPE_INVALID;
        }
        return of(className.substring(2, className.length() - 1));
    }

    /** A boxed or primitive number type name. */
    static boolean isNumericType(String typeName) {
        return NUMBERS.contains(of(typeName));
    }
}
