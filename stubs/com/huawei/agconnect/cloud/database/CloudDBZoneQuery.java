/*
 * Stand-in for com.huawei.agconnect.cloud.database.CloudDBZoneQuery (see CloudDBZone). Each
 * builder call applies the first commit's condition class for it at once, so a wrong field, a value
 * of the wrong type or a misplaced and()/or() fails at the call, as in the real SDK; the conditions
 * write the SQL and the arguments that the local store runs.
 */
package com.huawei.agconnect.cloud.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers only equalTo for String and Long values, contains, isNull, orderByDesc and limit, along
 * with grouping and and()/or(). The SDK's public CloudDBZoneQuery also has notEqualTo, the greater
 * and less comparisons, in, beginsWith, endsWith, isNotNull and orderByAsc. Its equalTo also takes
 * the other stored value types, and it has the startAt, startAfter, endAt and endBefore paging
 * calls.
 */
public class CloudDBZoneQuery<T extends CloudDBZoneObject> {
    private final Class<T> clazz;
    final FetchRequest request;
    private final JSONArray queryConditions = new JSONArray();
    private final JSONArray aggregateQueryConditions = new JSONArray();
    private final List<String> orderBys = new ArrayList<>();
    private ConditionType lastQueryType;
    private boolean needAppendAnd;
    private int openGroups;
    private boolean paginate;
    private boolean sorted;
    private boolean hasLimit;
    private String paginateOrderByType;
    private T paginateObject;
    private PaginateQueryType paginateType;

    private CloudDBZoneQuery(Class<T> clazz) {
        this.clazz = clazz;
        this.request = new FetchRequest(ObjectAnnotationUtil.getObjectTypeName(clazz), clazz);
    }

    public static <T extends CloudDBZoneObject> CloudDBZoneQuery<T> where(Class<T> clazz) {
        return new CloudDBZoneQuery<>(clazz);
    }

    public CloudDBZoneQuery<T> beginGroup() {
        return step(ConditionFactory.createRelationCondition(this, RelationType.BEGIN_GROUP));
    }

    public CloudDBZoneQuery<T> endGroup() {
        return step(ConditionFactory.createRelationCondition(this, RelationType.END_GROUP));
    }

    public CloudDBZoneQuery<T> and() {
        return step(ConditionFactory.createRelationCondition(this, RelationType.AND));
    }

    public CloudDBZoneQuery<T> or() {
        return step(ConditionFactory.createRelationCondition(this, RelationType.OR));
    }

    public CloudDBZoneQuery<T> equalTo(String fieldName, String value) {
        return step(ConditionFactory.createValueCondition(this, fieldName, value, PredicateQueryType.EQUAL_TO));
    }

    public CloudDBZoneQuery<T> equalTo(String fieldName, Long value) {
        return step(ConditionFactory.createValueCondition(this, fieldName, value, PredicateQueryType.EQUAL_TO));
    }

    public CloudDBZoneQuery<T> contains(String fieldName, String value) {
        return step(ConditionFactory.createValueCondition(this, fieldName, value, PredicateQueryType.CONTAINS));
    }

    public CloudDBZoneQuery<T> isNull(String fieldName) {
        return step(ConditionFactory.createFieldCondition(this, fieldName, PredicateQueryType.IS_NULL));
    }

    public CloudDBZoneQuery<T> orderByDesc(String fieldName) {
        return step(ConditionFactory.createFieldCondition(this, fieldName, PredicateQueryType.ORDER_BY_DESC));
    }

    public CloudDBZoneQuery<T> limit(int count) {
        return limit(count, 0);
    }

    public CloudDBZoneQuery<T> limit(int count, int offset) {
        if (count <= 0 || offset < 0) {
            throw new IllegalArgumentException("The limit must be positive and the offset must not be negative.");
        }
        if (hasLimit) {
            throw new IllegalArgumentException("Only one limit is supported.");
        }
        verifyQueryConditionTypeShouldNotAppearInGroup(PredicateQueryType.LIMIT_CONDITION.getTypeName());
        verifyQueryConditionTypeShouldNotNearByOrAnd(PredicateQueryType.LIMIT_CONDITION.getTypeName());
        hasLimit = true;
        lastQueryType = PredicateQueryType.LIMIT_CONDITION;
        request.setLimit(String.valueOf(count));
        request.setOffset(String.valueOf(offset));
        return this;
    }

    private CloudDBZoneQuery<T> step(FetchStep step) {
        step.apply(request);
        return this;
    }

    Class<T> getClazz() {
        return clazz;
    }

    void appendRelationType(StringBuilder selection, RelationType relationType) {
        if (needAppendAnd) {
            selection.append(relationType.getSqlToken());
        }
        needAppendAnd = true;
    }

    void isNeedAppendAnd(boolean needAppendAnd) {
        this.needAppendAnd = needAppendAnd;
    }

    /** The local store sets no cap on the number of conditions in one query. */
    void checkAllQueryTypeCount() {
    }

    void putQueryConditions(JSONObject condition) {
        queryConditions.put(condition);
    }

    void putAggregateQueryConditions(JSONObject condition) {
        aggregateQueryConditions.put(condition);
    }

    void setLastQueryType(ConditionType type) {
        lastQueryType = type;
    }

    ConditionType getLastQueryType() {
        return lastQueryType;
    }

    void verifyQueryConditionTypeShouldNotAppearInGroup(String typeName) {
        if (openGroups > 0) {
            throw new IllegalArgumentException("The query condition " + typeName + " cannot appear in a group.");
        }
    }

    void verifyQueryConditionTypeShouldNotNearByOrAnd(String typeName) {
        if (lastQueryType == RelationType.AND || lastQueryType == RelationType.OR) {
            throw new IllegalArgumentException("The query condition " + typeName + " cannot follow and() or or().");
        }
    }

    void checkBaseQueryTypeBefore(RelationType relationType) {
        if (lastQueryType == null || lastQueryType == RelationType.AND || lastQueryType == RelationType.OR
                || lastQueryType == RelationType.BEGIN_GROUP) {
            throw new IllegalArgumentException("near \"" + relationType.getTypeName() + "\": syntax error.");
        }
    }

    void appendAllGroupStr(RelationType relationType) {
        if (relationType == RelationType.BEGIN_GROUP) {
            openGroups++;
        } else if (openGroups-- == 0) {
            throw new IllegalArgumentException("endGroup() has no beginGroup().");
        }
    }

    boolean isPaginate() {
        return paginate;
    }

    void setPaginate(boolean paginate) {
        this.paginate = paginate;
    }

    void addAllOrderBys(String column) {
        orderBys.add(column);
    }

    void setPaginateOrderByType(String type) {
        paginateOrderByType = type;
    }

    boolean isSorted() {
        return sorted;
    }

    void setSorted(boolean sorted) {
        this.sorted = sorted;
    }

    void setPaginateObject(T object) {
        paginateObject = object;
    }

    T getPaginateObject() {
        return paginateObject;
    }

    void setPaginateType(PaginateQueryType type) {
        paginateType = type;
    }

    boolean isHasLimit() {
        return hasLimit;
    }

    public enum CloudDBZoneQueryPolicy {
        POLICY_QUERY_DEFAULT,
        POLICY_QUERY_FROM_CLOUD_ONLY
    }
}
