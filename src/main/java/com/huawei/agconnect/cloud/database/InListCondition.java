/*
 * Handles IN over an array by building one child condition per element through ConditionFactory,
 * each with the same column and IN type. The children supply validation, selection arguments and
 * JSON values, while this class writes one placeholder per child.
 */
package com.huawei.agconnect.cloud.database;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * The IN condition over a list of values.
 *
 */
class InListCondition<T, E extends CloudDBZoneObject> extends ValueCondition<List<T>, E> {
    private final FieldType fieldType;

    private final HashSet<ConditionType> supportedTypes = new HashSet<ConditionType>() {
        {
            add(PredicateQueryType.IN);
        }
    };

    /**
     * Built in the constructor, so an element of unsupported class throws at construction; one
     * whose class lacks IN in its supported set, such as a Boolean, fails later in prepare.
     */
    private final List<FetchResultStep> conditions;

    InListCondition(CloudDBZoneQuery<E> query, String columName, List<T> values, PredicateQueryType type,
                    FieldType fieldType) {
        super(query, columName, values, type);
        this.fieldType = fieldType;
        conditions = new ArrayList<FetchResultStep>(getRawValue().size());
        for (T v : getRawValue()) {
            conditions.add(ConditionFactory.buildValueCondition(query, columName, v, type));
        }
    }

    @Override
    FieldType getFieldType() {
        return fieldType;
    }

    @Override
    public void attach(FetchRequest fetchRequest) {
        // Arguments are added in element order, matching the placeholder order written by
        // appendCondition.
        for (FetchResultStep fetchResultStep : conditions) {
            fetchResultStep.attach(fetchRequest);
        }
    }

    @Override
    public Object getValue() {
        return toJsonArray();
    }

    @Override
    Set<ConditionType> getSupportedTypes() {
        return supportedTypes;
    }

    @Override
    public void prepare() {
        super.prepare();
        // Each child repeats its own checks, including the field type match against the same
        // column.
        for (FetchStep fetchStep : conditions) {
            fetchStep.prepare();
        }
    }

    @Override
    void appendCondition(StringBuilder sqlCondition) {
        sqlCondition.append(ConditionFactory.quoteString(this.getColumnName()));
        sqlCondition.append(" IN ");
        sqlCondition.append(" ( ");
        // Three values give "col" IN  ( ? ,? ,? ); an empty list gives "col" IN  (  ).
        int size = conditions.size();
        if (size == 0) {
            sqlCondition.append(" )");
            return;
        }
        for (int i = 0; i < size; i++) {
            sqlCondition.append(i < size - 1 ? "? ," : "? )");
        }
    }

    /**
     * Collects the values of the element conditions into a JSON array.
     */
    public JSONArray toJsonArray() {
        // Child values, not raw elements, are collected, so a Date element contributes its
        // millisecond long.
        List<Object> values = new ArrayList<Object>(getRawValue().size());
        for (FetchResultStep fetchResultStep : conditions) {
            values.add(fetchResultStep.getValue());
        }
        return new JSONArray(values);
    }
}
