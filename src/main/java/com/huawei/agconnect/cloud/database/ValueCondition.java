/*
 * Base for predicates that compare a column with a value. apply runs buildQueryCondition, which
 * validates through prepare and records a JSON entry and a subscription snapshot, then joins the
 * SQL selection with AND, writes the placeholder text and binds the argument. Subclasses supply
 * the field type and supported predicate set and may override attach and getValue.
 */
package com.huawei.agconnect.cloud.database;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base condition for a field compared with a value.
 *
 */
abstract class ValueCondition<T, E extends CloudDBZoneObject>
    extends FieldCondition<E>
    implements FetchResultStep {

    ValueCondition(CloudDBZoneQuery<E> query, String columName, T value, PredicateQueryType type) {
        super(query, columName, type);
        this.value = value;
    }

    /**
     * getValue may be overridden, as InListCondition does to return a JSONArray; getRawValue
     * always gives this field.
     */
    private final T value;

    @Override
    public void apply(FetchRequest request) {
        buildQueryCondition(request);
        StringBuilder selection = request.getSqlRequest();
        this.getQuery().appendRelationType(selection, RelationType.AND);
        appendCondition(selection);
        attach(request);
    }

    @Override
    public void prepare() {
        super.prepare();
        checkSupportedType();
        checkFieldType(getFieldType());
        ValidationUtil.checkNotNull(value, "Value(s) must not be null.");
        checkNotEmpty();
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void attach(FetchRequest request) {
        request.addSelectionArgs(getRawValue());
    }

    /**
     * Get the expected data type of the value.
     *
     * @return The expected data type.
     */
    FieldType getFieldType() {
        return FieldType.OBJECT_FIELD_TYPE_INVALID;
    }

    /**
     *  the supported types of the field.
     *
     * @return The supported query types.
     */
    abstract Set<ConditionType> getSupportedTypes();

    void buildQueryCondition(FetchRequest request) {
        prepare();
        try {
            this.getQuery().checkAllQueryTypeCount();
            JSONObject queryObject = new JSONObject();
            queryObject.put("conditionType", getQueryType().getTypeName());
            queryObject.put("fieldName", this.getColumnName());
            queryObject.put("fieldType", getFieldType().getTypeCode());
            // Uses getValue, so IN lists store a JSONArray of element values, and the snapshot
            // gets the same object.
            queryObject.put("value", this.getValue());
            DataValue dataValue = new DataValue(getFieldType(), getValue());
            request.addSubscriptionCondition(
                new FetchRequest.SnapshotCondition(getColumnName(), getFieldType(), getQueryType().getTypeName(),
                    dataValue));
            this.getQuery().putQueryConditions(queryObject);
            this.getQuery().setLastQueryType(getQueryType());
        } catch (JSONException e) {
            throw new IllegalArgumentException();
        }
    }

    private void checkNotEmpty() {
        // Only an IN whose value is a JSONArray is checked, so an empty array passed to
        // InListCondition is rejected here.
        if (getQueryType() == PredicateQueryType.IN && getValue() instanceof JSONArray) {
            if (((JSONArray) getValue()).length() <= 0) {
                throw new IllegalArgumentException("Query value condition is empty.");
            }
        }
    }

    T getRawValue() {
        return value;
    }

    private void checkFieldType(FieldType fieldType) {
        // The declared generic type string of the resolved entity field is mapped to a field type,
        // and only type codes are compared.
        FieldType entityType = ValidationUtil.toFieldType(resolveField().getGenericType().toString());
        final boolean operationIllegal = entityType.getTypeCode() != fieldType.getTypeCode();
        if (operationIllegal) {
            throw new IllegalArgumentException("The field type mismatches the value type.");
        }
    }

    void checkSupportedType() {
        if (!getSupportedTypes().contains(getQueryType())) {
            throw new IllegalArgumentException("The predicate query type is not support the field type");
        }
    }

}
