/* Stand-in for Cloud DB's internal PredicateQueryType (see CloudDBZone). */
package com.huawei.agconnect.cloud.database;

enum PredicateQueryType implements ConditionType {
    EQUAL_TO("EqualTo", " = ?"),
    NOT_EQUAL_TO("NotEqualTo", " != ?"),
    GREATER_THAN("GreaterThan", " > ?"),
    GREATER_THAN_OR_EQUAL_TO("GreaterThanOrEqualTo", " >= ?"),
    LESS_THAN("LessThan", " < ?"),
    LESS_THAN_OR_EQUAL_TO("LessThanOrEqualTo", " <= ?"),
    IN("In", ""),
    IS_NULL("IsNull", " IS NULL"),
    IS_NOT_NULL("IsNotNull", " IS NOT NULL"),
    BEGINS_WITH("BeginsWith", " LIKE ?"),
    ENDS_WITH("EndsWith", " LIKE ?"),
    CONTAINS("Contains", " LIKE ?"),
    ORDER_BY("OrderBy", ""),
    // the names of the two directions are written into the SQL order clause
    ORDER_BY_ASC("ASC", ""),
    ORDER_BY_DESC("DESC", ""),
    LIMIT_CONDITION("Limit", "");

    private final String typeName;
    private final String sqlSuffix;

    PredicateQueryType(String typeName, String sqlSuffix) {
        this.typeName = typeName;
        this.sqlSuffix = sqlSuffix;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public String getSqlSuffix() {
        return sqlSuffix;
    }
}
