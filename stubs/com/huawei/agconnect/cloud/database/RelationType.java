/* Stand-in for Cloud DB's internal RelationType (see CloudDBZone). */
package com.huawei.agconnect.cloud.database;

enum RelationType implements ConditionType {
    AND("And", " AND "),
    OR("Or", " OR "),
    BEGIN_GROUP("BeginGroup", "("),
    END_GROUP("EndGroup", ")");

    private final String typeName;
    private final String sqlToken;

    RelationType(String typeName, String sqlToken) {
        this.typeName = typeName;
        this.sqlToken = sqlToken;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    String getSqlToken() {
        return sqlToken;
    }
}
