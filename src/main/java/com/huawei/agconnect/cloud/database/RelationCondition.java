/*
 * Applies a connector or grouping step between predicates. prepare checks the query's type count
 * and, for AND and OR, that a base query type comes before. apply then writes the SQL token, a
 * JSON entry and a subscription snapshot for OR and the group markers, and each successful apply
 * makes the relation the last query type.
 */
package com.huawei.agconnect.cloud.database;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The relation condition for the fetch.
 *
 */
class RelationCondition<T extends CloudDBZoneObject> implements FetchStep {

    private final CloudDBZoneQuery<T> query;
    private final RelationType relationType;

    protected RelationCondition(CloudDBZoneQuery<T> query, RelationType relationType) {
        this.query = query;
        this.relationType = relationType;
    }

    @Override
    public void apply(FetchRequest request) {
        prepare();
        switch (relationType) {
            // AND writes nothing here; it only becomes the last query type.
            case AND:
                break;
            case OR:
                appendOr(request);
                break;
            case BEGIN_GROUP:
                appendBeginGroup(request);
                break;
            case END_GROUP:
                appendEndGroup(request);
                break;
            default:
                throw new IllegalArgumentException(
                    "The relation type '" + relationType.getTypeName() + "' is not support.");
        }
        query.setLastQueryType(relationType);
    }

    @Override
    public void prepare() {
        this.query.checkAllQueryTypeCount();
        // Group markers skip the check that a base query type precedes them.
        if (!(RelationType.BEGIN_GROUP == this.relationType
            || RelationType.END_GROUP == this.relationType)) {
            this.query.checkBaseQueryTypeBefore(relationType);
        }
    }

    private void appendOr(FetchRequest request) {
        putRelationType();
        StringBuilder selection = request.getSqlRequest();
        this.query.appendRelationType(selection, RelationType.OR);
        request.setSqlRequest(selection);
        addSubscription(relationType, request);
        // Passes false to isNeedAppendAnd after the OR is written, as appendBeginGroup also does
        // after its token.
        query.isNeedAppendAnd(false);
    }

    private void appendBeginGroup(FetchRequest request) {
        putRelationType();
        StringBuilder selection = request.getSqlRequest();
        // The group is joined to what precedes it through appendRelationType with AND before its
        // opening token is written.
        this.query.appendRelationType(selection, RelationType.AND);
        selection.append(RelationType.BEGIN_GROUP.getSqlToken());
        this.query.appendAllGroupStr(RelationType.BEGIN_GROUP);
        addSubscription(RelationType.BEGIN_GROUP, request);

        query.isNeedAppendAnd(false);
    }

    private void appendEndGroup(FetchRequest request) {
        putRelationType();
        // A closing marker right after an opening one is an empty group and is refused.
        if (this.query.getLastQueryType() == RelationType.BEGIN_GROUP) {
            throw new IllegalArgumentException(
                "near \"" + RelationType.END_GROUP.getTypeName() + "\": syntax error.");
        }
        this.query.verifyQueryConditionTypeShouldNotNearByOrAnd(RelationType.END_GROUP.getTypeName());
        request.getSqlRequest().append(RelationType.END_GROUP.getSqlToken());
        this.query.appendAllGroupStr(RelationType.END_GROUP);
        addSubscription(RelationType.END_GROUP, request);
    }

    /**
     * Relation snapshots carry only the type name, with no field or value.
     */
    private void addSubscription(ConditionType type, FetchRequest request) {
        request.addSubscriptionCondition(new FetchRequest.SnapshotCondition(type.getTypeName()));
    }

    /**
     * Records a JSON entry holding just the condition type; a JSON exception is rethrown as
     * IllegalArgumentException.
     */
    private void putRelationType() {
        try {
            JSONObject queryObject = new JSONObject();
            queryObject.put("conditionType", this.relationType.getTypeName());
            this.query.putQueryConditions(queryObject);
        } catch (JSONException e) {
            throw new IllegalArgumentException();
        }
    }
}
