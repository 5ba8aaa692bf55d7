/*
 * Unwraps a Text value into its string and reuses string matching, but reports the text field
 * type, which skips StringCondition's plain string check.
 */
package com.huawei.agconnect.cloud.database;

/**
 * The message condition for text field.
 *
 */
class TextCondition<T extends CloudDBZoneObject> extends StringCondition<T> {

    TextCondition(CloudDBZoneQuery<T> query, String columName, Text value, PredicateQueryType type) {
        super(query, columName, value.get(), type);
    }

    @Override
    FieldType getFieldType() {
        return FieldType.OBJECT_FIELD_TYPE_TEXT;
    }
}
