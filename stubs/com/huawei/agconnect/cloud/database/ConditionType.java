/* Stand-in for Cloud DB's internal ConditionType (see CloudDBZone): a query step's name and SQL. */
package com.huawei.agconnect.cloud.database;

interface ConditionType {
    String getTypeName();

    default String getName() {
        return getTypeName();
    }

    /** What follows the column in the SQL; only predicates write one. */
    default String getSqlSuffix() {
        return "";
    }
}
