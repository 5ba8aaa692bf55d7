/*
 * Adds a field-only predicate such as IS_NULL to the query: buildQueryJson validates and records a
 * JSON entry, then apply joins the SQL selection with AND and writes the condition through
 * appendCondition.
 */
package com.huawei.agconnect.cloud.database;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Check the null for the field condition.
 *
 */
class NullCheckCondition<T extends CloudDBZoneObject> extends FieldCondition<T> {

    NullCheckCondition(CloudDBZoneQuery<T> query, String columName, ConditionType type) {
        super(query, columName, type);
    }

    @Override
    public void apply(FetchRequest request) {
        buildQueryJson();
        StringBuilder selection = request.getSqlRequest();
        this.getQuery().appendRelationType(selection, RelationType.AND);
        appendCondition(selection);
    }

    /**
     * Builds the JSON query condition for this field and adds it to the query.
     */
    void buildQueryJson() {
        // Validation runs first, so a failed check leaves no JSON entry in the query.
        prepare();
        try {
            this.getQuery().checkAllQueryTypeCount();
            JSONObject queryObject = new JSONObject();
            queryObject.put("fieldName", this.getColumnName());
            queryObject.put("conditionType", this.getQueryType().getTypeName());
            // Aggregate types go to the separate aggregate list and, unlike predicates, do not
            // become the last query type.
            if (this.getQueryType() instanceof AggregateQueryType) {
                this.getQuery().putAggregateQueryConditions(queryObject);
            } else {
                this.getQuery().putQueryConditions(queryObject);
                this.getQuery().setLastQueryType(this.getQueryType());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException();
        }
    }

}
