/*
 * Turns a Date predicate into a number predicate on its getTime() milliseconds, tagged with the
 * date field type for the entity type check.
 */
package com.huawei.agconnect.cloud.database;

import java.util.Date;

/**
 * The message condition for Date field.
 *
 */
class DateCondition<T extends CloudDBZoneObject> extends NumberCondition<Long, T> {

    DateCondition(CloudDBZoneQuery<T> query, String columName, Date value,
                  PredicateQueryType type) {
        super(query, columName, value.getTime(), type, FieldType.OBJECT_FIELD_TYPE_DATE);
    }
}
