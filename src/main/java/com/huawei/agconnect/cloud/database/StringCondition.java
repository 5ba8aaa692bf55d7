/*
 * Handles String predicates: besides comparisons and IN it supports BEGINS_WITH, ENDS_WITH and
 * CONTAINS, which become SQL wildcard patterns when the selection argument is added, and prepare
 * runs string value checks on top of the shared ones.
 */
package com.huawei.agconnect.cloud.database;

import java.util.HashSet;
import java.util.Set;

/**
 * The message condition for String type.
 *
 */
class StringCondition<T extends CloudDBZoneObject> extends ValueCondition<String, T> {

    StringCondition(CloudDBZoneQuery<T> query, String columName, String value, PredicateQueryType type) {
        super(query, columName, value, type);
    }

    private final HashSet<ConditionType> supportedTypes = new HashSet<ConditionType>() {
        {
            add(PredicateQueryType.BEGINS_WITH);
            add(PredicateQueryType.CONTAINS);
            add(PredicateQueryType.ENDS_WITH);
            add(PredicateQueryType.EQUAL_TO);
            add(PredicateQueryType.GREATER_THAN);
            add(PredicateQueryType.GREATER_THAN_OR_EQUAL_TO);
            add(PredicateQueryType.LESS_THAN);
            add(PredicateQueryType.LESS_THAN_OR_EQUAL_TO);
            add(PredicateQueryType.NOT_EQUAL_TO);
            add(PredicateQueryType.IN);
        }
    };

    @Override
    FieldType getFieldType() {
        return FieldType.OBJECT_FIELD_TYPE_STRING;
    }

    @Override
    public void attach(FetchRequest fetchRequest) {
        // The stored value stays raw for JSON and snapshots; only the argument gets wildcards, so
        // BEGINS_WITH "ab" binds ab%, ENDS_WITH binds %ab and CONTAINS binds %ab%.
        if (getQueryType() == PredicateQueryType.BEGINS_WITH) {
            fetchRequest.addSelectionArgs(getRawValue() + "%");
        } else if (getQueryType() == PredicateQueryType.ENDS_WITH) {
            fetchRequest.addSelectionArgs("%" + getRawValue());
        } else if (getQueryType() == PredicateQueryType.CONTAINS) {
            fetchRequest.addSelectionArgs("%" + getRawValue() + "%");
        } else {
            fetchRequest.addSelectionArgs(getRawValue());
        }
    }

    @Override
    public void prepare() {
        super.prepare();
        // TextCondition overrides getFieldType, so this extra check runs for plain strings only,
        // while checkStringValue runs for both.
        if (getFieldType() == FieldType.OBJECT_FIELD_TYPE_STRING) {
            ValidationUtil.checkStringFieldValue(getRawValue());
        }
        ValidationUtil.checkStringValue(getRawValue());
    }

    @Override
    Set<ConditionType> getSupportedTypes() {
        return supportedTypes;
    }
}
