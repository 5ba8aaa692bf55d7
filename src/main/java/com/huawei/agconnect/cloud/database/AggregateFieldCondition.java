package com.huawei.agconnect.cloud.database;

import java.lang.reflect.Field;

/**
 * Condition on an aggregated field; for aggregates other than count the field
 * must be numeric and its encryption must be supported by the query type.
 */
class AggregateFieldCondition<T extends CloudDBZoneObject>
    extends NullCheckCondition<T> {
    AggregateFieldCondition(CloudDBZoneQuery<T> query,
        String fieldName, AggregateQueryType type) {
        super(query, fieldName, type);
    }

    @Override
    public void apply(FetchRequest request) {
        buildQueryJson();
    }

    @Override
    public void prepare() {
        Field field = resolveField();
        setField(field);

        // Validate aggregation field
        if (getQueryType() != AggregateQueryType.COUNT) {
            checkNumericField(field);
            checkEncryptionSupport(ObjectAnnotationUtil.isEntireEncrypted(field));
        }
    }
}
