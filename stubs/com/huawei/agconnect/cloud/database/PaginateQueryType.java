/* Stand-in for Cloud DB's internal PaginateQueryType (see CloudDBZone). */
package com.huawei.agconnect.cloud.database;

enum PaginateQueryType implements ConditionType {
    START_AT("StartAt"), START_AFTER("StartAfter"), END_AT("EndAt"), END_BEFORE("EndBefore");

    private final String typeName;

    PaginateQueryType(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }
}
