/*
 * Reads mapping annotations from object classes and their fields through reflection. It supplies
 * primary keys, nullability, encryption, auto-increment and default-value flags, and the type and
 * column names used for storage. Names fall back to the class simple name or the Java field name
 * when no mapping annotation is present. Primary keys are matched against mapped field names, so
 * renaming a field through FieldMapping must be mirrored in PrimaryKeys. A class without a
 * PrimaryKeys annotation makes getPrimaryKeys, isPrimaryKeyField and isNotNullField throw
 * IllegalArgumentException.
 */
package com.huawei.agconnect.cloud.database;

import com.huawei.agconnect.cloud.database.annotations.AutoIncrement;
import com.huawei.agconnect.cloud.database.annotations.DefaultValue;
import com.huawei.agconnect.cloud.database.annotations.EntireEncrypted;
import com.huawei.agconnect.cloud.database.annotations.FieldMapping;
import com.huawei.agconnect.cloud.database.annotations.NotNull;
import com.huawei.agconnect.cloud.database.annotations.ObjectTypeMapping;
import com.huawei.agconnect.cloud.database.annotations.PrimaryKeys;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

final class ObjectAnnotationUtil {
    /**
     * Matches by mapped name: with FieldMapping "uid" on field userId, PrimaryKeys must list "uid"
     * for this to return true.
     */
    static boolean isPrimaryKeyField(Class<? extends CloudDBZoneObject> type, Field field) {
        final List<String> primaryKeys = getPrimaryKeys(type);
        return primaryKeys.contains(getFieldName(field));
    }

    static boolean isNotNullField(Class<? extends CloudDBZoneObject> clazz, Field field) {
        // Primary-key fields count as not-null even without a NotNull annotation; because this
        // check runs first, a class lacking PrimaryKeys throws here too.
        if (isPrimaryKeyField(clazz, field)) {
            return true;
        }
        final NotNull notNull = field.getAnnotation(NotNull.class);
        return notNull != null;
    }

    static boolean isEntireEncrypted(Field field) {
        final EntireEncrypted encrypted = field.getAnnotation(EntireEncrypted.class);
        // Both the annotation and its isEncrypted flag are needed; a missing annotation means
        // false.
        return (encrypted != null) && encrypted.isEncrypted();
    }

    static boolean isAutoIncrement(Field field) {
        final AutoIncrement annotation = field.getAnnotation(AutoIncrement.class);
        return (annotation != null) && annotation.isIncreased();
    }

    static boolean hasDefaultValue(Field field) {
        final DefaultValue annotation = field.getAnnotation(DefaultValue.class);
        return annotation != null;
    }

    static DataValue getDefaultValue(Field field) {
        final DefaultValue annotation = field.getAnnotation(DefaultValue.class);
        if (annotation == null) {
            return null;
        }

        // Returns null when there is no DefaultValue annotation or the parsed field type has no
        // case below; otherwise it reads the annotation member that matches the field type parsed
        // from the generic type name.
        final FieldType fieldType = CloudDBFieldValidator.parseFieldType(field.getGenericType().toString());
        switch (fieldType) {
            case OBJECT_FIELD_TYPE_STRING:
                // String and text defaults longer than 200 characters are rejected; exactly 200
                // characters is accepted.
                if (annotation.stringValue().length() > 200) {
                    throw new IllegalArgumentException("String default value length cannot be greater than 200.");
                }
                return new DataValue(FieldType.OBJECT_FIELD_TYPE_STRING, annotation.stringValue());
            case OBJECT_FIELD_TYPE_TEXT:
                if (annotation.textValue().length() > 200) {
                    throw new IllegalArgumentException("String default value length cannot be greater than 200.");
                }
                // A text default is wrapped with the string field type, not the text type.
                return new DataValue(FieldType.OBJECT_FIELD_TYPE_STRING, annotation.textValue());
            case OBJECT_FIELD_TYPE_BOOLEAN:
                return new DataValue(fieldType, annotation.booleanValue());
            case OBJECT_FIELD_TYPE_SHORT:
                return new DataValue(fieldType, annotation.shortValue());
            case OBJECT_FIELD_TYPE_INT:
                return new DataValue(fieldType, annotation.intValue());
            case OBJECT_FIELD_TYPE_LONG:
                return new DataValue(fieldType, annotation.longValue());
            case OBJECT_FIELD_TYPE_DOUBLE:
                return new DataValue(fieldType, annotation.doubleValue());
            case OBJECT_FIELD_TYPE_FLOAT:
                return new DataValue(fieldType, annotation.floatValue());
            case OBJECT_FIELD_TYPE_BYTE:
                return new DataValue(fieldType, annotation.byteValue());
            default:
                return null;
        }
    }

    static List<String> getPrimaryKeys(Class<? extends CloudDBZoneObject> type) {
        PrimaryKeys primaryKeys = type.getAnnotation(PrimaryKeys.class);
        if (primaryKeys == null) {
            throw new IllegalArgumentException("The class does not have primary key annotations.");
        } else {
            // Arrays.asList gives a fixed-size view of the annotation's array, so adding or
            // removing keys through it throws UnsupportedOperationException.
            return Arrays.asList(primaryKeys.value());
        }
    }

    static String getObjectTypeName(Class<? extends CloudDBZoneObject> type) {
        final ObjectTypeMapping mapping = type.getAnnotation(ObjectTypeMapping.class);
        if (mapping == null) {
            return type.getSimpleName();
        } else {
            return mapping.value();
        }
    }

    static String getFieldName(Field field) {
        final FieldMapping mapping = field.getAnnotation(FieldMapping.class);
        if (mapping == null) {
            return field.getName();
        } else {
            return mapping.value();
        }
    }

    static Field findFieldByMappedName(Class<? extends CloudDBZoneObject> clazz, String name) {
        // Scans only the fields declared by the class itself, not inherited ones, and returns the
        // first one whose mapped name equals name; a null or unknown name yields null.
        final Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            if (getFieldName(field).equals(name)) {
                return field;
            }
        }
        return null;
    }
}
