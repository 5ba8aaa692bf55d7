/*
 * Adds a sort step that writes into the request's order clause rather than the selection, records
 * the column in the query's order-by state and adds a JSON ORDER_BY entry. Pagination must come
 * after all sorts, because prepare rejects an order-by once the query is marked paginated.
 */
package com.huawei.agconnect.cloud.database;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order-by condition for a field.
 *
 */
class OrderByCondition<T extends CloudDBZoneObject> extends NullCheckCondition<T> {

    OrderByCondition(CloudDBZoneQuery<T> query, String columName, ConditionType type) {
        super(query, columName, type);
    }

    @Override
    public void prepare() {
        super.prepare();
        getQuery().verifyQueryConditionTypeShouldNotAppearInGroup(getQueryType().getTypeName());
        getQuery().verifyQueryConditionTypeShouldNotNearByOrAnd(getQueryType().getTypeName());
        // PaginateCondition.apply sets this flag, so any order-by applied after it throws.
        if (getQuery().isPaginate()) {
            throw new IllegalArgumentException("The query condition of pagination must follow OrderBy.");
        }
    }

    @Override
    public void apply(FetchRequest request) {
        buildQueryJson();
        StringBuilder selection = request.getOrder();
        appendCondition(selection);
    }

    @Override
    void buildQueryJson() {
        prepare();
        getQuery().addAllOrderBys(getColumnName());
        getQuery().setLastQueryType(getQueryType());
        getQuery().setPaginateOrderByType(getQueryType().getTypeName());
        getQuery().checkAllQueryTypeCount();
        try {
            // A fully encrypted field is named with the #ope suffix in the JSON entry, while the
            // SQL order clause keeps the plain name.
            boolean isEntirelyEncrypted = ObjectAnnotationUtil.isEntireEncrypted(resolveField());
            JSONObject queryObject = new JSONObject();
            if (isEntirelyEncrypted) {
                queryObject.put("fieldName", this.getColumnName() + "#ope");
            } else {
                queryObject.put("fieldName", this.getColumnName());
            }

            // The entry's type is the generic ORDER_BY; the specific direction travels as its
            // value.
            queryObject.put("conditionType", PredicateQueryType.ORDER_BY.getTypeName());
            queryObject.put("value", getQueryType().getTypeName());
            this.getQuery().putQueryConditions(queryObject);
        } catch (JSONException e) {
            Log.w("CloudDBZoneQuery", "addOrderByCondition: add direction condition failed.");
            throw new IllegalArgumentException();
        }
    }

    @Override
    void appendCondition(StringBuilder sqlCondition) {
        // The first sort on a query writes the order by keyword and sets the sorted flag; later
        // ones add a comma, so sorting on age then name gives order by "age" <direction> ,"name"
        // <direction>.
        if (getQuery().isSorted()) {
            sqlCondition.append(',');
        } else {
            sqlCondition.append(" order by ");
            getQuery().setSorted(true);
        }
        sqlCondition.append(ConditionFactory.quoteString(getColumnName()));
        sqlCondition.append(' ');
        sqlCondition.append(getQueryType().getTypeName());
        sqlCondition.append(' ');
    }
}
