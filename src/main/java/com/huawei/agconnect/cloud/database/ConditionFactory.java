/*
 * Chooses the condition class for each query step. Value predicates are dispatched on the runtime
 * class of the value, field-only steps on the condition type, and relation and pagination steps go
 * straight to their classes. Value lists recurse, since InListCondition calls buildValueCondition
 * again for each element. Every path ends either in a new condition bound to the query or in an
 * IllegalArgumentException.
 */
package com.huawei.agconnect.cloud.database;

import java.util.Arrays;
import java.util.Date;

/**
 * The utils for the query condition.
 *
 */
class ConditionFactory {

    /**
     * Same dispatch as buildValueCondition; the result is only widened to FetchStep for callers
     * that need the step form.
     */
    @SuppressWarnings("unchecked")
    static <T, E extends CloudDBZoneObject> FetchStep createValueCondition(CloudDBZoneQuery<E> query,
                                                                           String columnName,
                                                                           T value,
                                                                           PredicateQueryType type) {
        return buildValueCondition(query, columnName, value, type);
    }

    @SuppressWarnings("unchecked")
    static <T, E extends CloudDBZoneObject> FetchResultStep buildValueCondition(CloudDBZoneQuery<E> query,
                                                                                String columnName,
                                                                                T value,
                                                                                PredicateQueryType type) {
        // Null is rejected before getClass is reached; the message names values in the plural when
        // the type is IN.
        ValidationUtil.checkNotNull(value, PredicateQueryType.IN == type
            ? "Values must not be null."
            : "Value must not be null.");
        // The runtime class name, for example java.lang.Integer for an Integer, drives the number
        // and array lookups below.
        String typeName = value.getClass().getName();
        if (value instanceof Number && FieldType.isNumberType(typeName)) {
            return new NumberCondition<Number, E>(query, columnName, (Number) value, type,
                FieldType.getNumberFieldType(typeName));
        }
        // Only object arrays pass; a primitive array such as int[] is not an Object[] and,
        // matching no later check, ends in the exception below.
        if (value instanceof Object[] && FieldType.isArrayType(typeName)) {
            return new InListCondition<Object, E>(query, columnName,
                Arrays.asList((Object[]) value), type, FieldType.getArrayFieldType(typeName));
        }
        if (value instanceof Boolean) {
            return new BooleanCondition<E>(query, columnName, (Boolean) value, type);
        }
        // A Date becomes a number condition on its milliseconds, see DateCondition.
        if (value instanceof Date) {
            return new DateCondition<E>(query, columnName, (Date) value, type);
        }
        if (value instanceof String) {
            return new StringCondition<E>(query, columnName, (String) value, type);
        }
        if (value instanceof Text) {
            return new TextCondition<E>(query, columnName, (Text) value, type);
        }
        // Reached for any other value class, such as a Character or an ArrayList rather than an
        // array.
        throw new IllegalArgumentException("The type of field name '"
            + columnName + "' is not support for joint query.");
    }

    /**
     * Handles steps that name a column but carry no value: the two sort directions, the two null
     * checks and any aggregate type; a comparison type such as EQUAL_TO throws here.
     */
    static <T extends CloudDBZoneObject> FetchStep createFieldCondition(CloudDBZoneQuery<T> query,
                                                                        String columnName,
                                                                        ConditionType type) {
        if ((type == PredicateQueryType.ORDER_BY_ASC) || (type == PredicateQueryType.ORDER_BY_DESC)) {
            return new OrderByCondition<T>(query, columnName, type);
        } else if ((type == PredicateQueryType.IS_NULL) || (type == PredicateQueryType.IS_NOT_NULL)) {
            return new NullCheckCondition<T>(query, columnName, type);
        } else if (type instanceof AggregateQueryType) {
            return new AggregateFieldCondition<T>(query, columnName, (AggregateQueryType) type);
        }
        throw new IllegalArgumentException("The query type '" + type.getTypeName() + "' is not support.");
    }

    static <T extends CloudDBZoneObject> FetchStep createRelationCondition(
        CloudDBZoneQuery<T> query, RelationType relationType) {
        return new RelationCondition<T>(query, relationType);
    }

    static <T extends CloudDBZoneObject> FetchStep createPaginateCondition(
        CloudDBZoneQuery<T> query, PaginateQueryType paginateType, T paginateObject) {
        return new PaginateCondition<T>(query, paginateType, paginateObject);
    }

    /**
     * Wraps a column name in double quotes for SQL, so age becomes "age"; a null or empty name
     * gives an empty string rather than a pair of quotes.
     */
    static String quoteString(String fieldName) {
        if (fieldName == null || fieldName.isEmpty()) {
            return "";
        }

        return "\"" + fieldName + "\"";
    }

}
