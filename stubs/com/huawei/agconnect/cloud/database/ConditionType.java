/* Stand-in for Cloud DB's internal ConditionType (see CloudDBZone): a query step's name and SQL. */
package com.huawei.agconnect.cloud.database;

interface ConditionType {
    String getTypeName();

    String getName();

    String getSqlSuffix();
}
