/*
 * Builds a Boolean field predicate that permits only equality and inequality tests and reports the
 * boolean field type, which ValueCondition.prepare compares with the entity field's declared type.
 */
package com.huawei.agconnect.cloud.database;

import java.util.HashSet;
import java.util.Set;

/**
 * The condition for boolean type.
 *
 */
class BooleanCondition<T extends CloudDBZoneObject> extends ValueCondition<Boolean, T> {

    BooleanCondition(CloudDBZoneQuery<T> query, String columName, boolean value, PredicateQueryType type) {
        super(query, columName, value, type);
    }

    /**
     * Read by checkSupportedType during prepare; a predicate such as GREATER_THAN on a Boolean
     * value throws there.
     */
    private final HashSet<ConditionType> supportedTypes = new HashSet<ConditionType>() {
        {
            add(PredicateQueryType.EQUAL_TO);
            add(PredicateQueryType.NOT_EQUAL_TO);
        }
    };

    @Override
    public FieldType getFieldType() {
        return FieldType.OBJECT_FIELD_TYPE_BOOLEAN;
    }

    @Override
    Set<ConditionType> getSupportedTypes() {
        return supportedTypes;
    }
}
