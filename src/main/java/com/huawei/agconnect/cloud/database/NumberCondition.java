/*
 * Carries a numeric predicate whose field type is fixed by the caller, either a number type
 * derived from the value's class or the date type from DateCondition; the supported set allows
 * comparisons, equality and IN.
 */
package com.huawei.agconnect.cloud.database;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The message condition for number type.
 *
 */
class NumberCondition<T extends Number, E extends CloudDBZoneObject> extends ValueCondition<T, E> {

    private final FieldType fieldType;

    /**
     * Wrapped as unmodifiable because getSupportedTypes hands out this instance itself.
     */
    private final Set<ConditionType> supportedTypes = Collections.unmodifiableSet(new HashSet<ConditionType>() {
        {
            add(PredicateQueryType.EQUAL_TO);
            add(PredicateQueryType.NOT_EQUAL_TO);
            add(PredicateQueryType.GREATER_THAN);
            add(PredicateQueryType.GREATER_THAN_OR_EQUAL_TO);
            add(PredicateQueryType.LESS_THAN);
            add(PredicateQueryType.LESS_THAN_OR_EQUAL_TO);
            add(PredicateQueryType.IN);
        }
    });

    NumberCondition(CloudDBZoneQuery<E> query, String columName, T value, PredicateQueryType type,
                    FieldType fieldType) {
        super(query, columName, value, type);
        this.fieldType = fieldType;
    }

    @Override
    public FieldType getFieldType() {
        return fieldType;
    }

    @Override
    Set<ConditionType> getSupportedTypes() {
        return supportedTypes;
    }

}
