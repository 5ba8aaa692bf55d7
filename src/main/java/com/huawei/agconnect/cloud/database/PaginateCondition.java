/*
 * Records a pagination anchor on the query: prepare validates the anchor object and the step's
 * position, and apply then stores the object, its type and the paginate flag in the query.
 */
package com.huawei.agconnect.cloud.database;

/**
 * The paginate condition for the field condition.
 *
 */
class PaginateCondition<T extends CloudDBZoneObject> implements FetchStep {

    private final CloudDBZoneQuery<T> query;
    private final PaginateQueryType paginateType;
    private final T paginateObject;

    protected PaginateCondition(CloudDBZoneQuery<T> query, PaginateQueryType paginateType, T object) {
        this.query = query;
        this.paginateType = paginateType;
        this.paginateObject = object;
    }

    @Override
    public void apply(FetchRequest request) {
        prepare();
        this.query.setLastQueryType(this.paginateType);
        this.query.setPaginateObject(this.paginateObject);
        this.query.setPaginateType(this.paginateType);
        // Set last; OrderByCondition.prepare checks this flag and rejects any later sort.
        this.query.setPaginate(true);
    }

    @Override
    public void prepare() {
        // The anchor's string fields are checked by the object itself.
        if (paginateObject == null) {
            throw new IllegalArgumentException("The object to be queried in pagination mode cannot be empty.");
        } else {
            paginateObject.checkStringFieldValid(paginateObject);
        }
        // A stored anchor means a pagination step was already applied to this query.
        if (query.getPaginateObject() != null) {
            throw new IllegalArgumentException("Only one pagination query is supported.");
        }
        if (query.isHasLimit()) {
            throw new IllegalArgumentException("The query condition of pagination must be before Limit.");
        }
        this.query.verifyQueryConditionTypeShouldNotAppearInGroup(paginateType.getTypeName());
        this.query.verifyQueryConditionTypeShouldNotNearByOrAnd(paginateType.getTypeName());
        this.query.checkAllQueryTypeCount();
    }
}
