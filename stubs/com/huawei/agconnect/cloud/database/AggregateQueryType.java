/* Stand-in for Cloud DB's internal AggregateQueryType (see CloudDBZone). */
package com.huawei.agconnect.cloud.database;

enum AggregateQueryType implements ConditionType {
    COUNT("Count");

    private final String typeName;

    AggregateQueryType(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }
}
