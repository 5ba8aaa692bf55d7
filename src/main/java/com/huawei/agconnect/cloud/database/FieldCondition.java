package com.huawei.agconnect.cloud.database;

import java.lang.reflect.Field;

/**
 * Base class for query conditions on a single field of the queried object type.
 *
 * <p> Holds the field name, the query and the resolved field.
 *
 * <p> Provides methods {@code getQueryType}, {@code setField}, {@code getQuery}.
 */
abstract class FieldCondition<T extends CloudDBZoneObject> implements FetchStep {
    private final String fieldName;
    private final CloudDBZoneQuery<T> query;
    private final ConditionType queryType;
    private Field field;

    FieldCondition(CloudDBZoneQuery<T> query, String name, ConditionType type) {
        this.fieldName = name;
        this.query = query;
        this.queryType = type;
    }

    ConditionType getQueryType() {
        return queryType;
    }

    void setField(Field field) {
        this.field = field;
    }

    CloudDBZoneQuery<T> getQuery() {
        return query;
    }

    /**
     * This function may be called in the child class.
     *
     * <p> Throws if the field is encrypted and the query type does not support encrypted fields.
     */
    void checkEncryptionSupport(boolean isEncrypted) {
        // Encrypted fields are accepted only by count, paginate and order queries. Unencrypted
        // fields always pass.
        String queryName = getQueryType().getName();
        if (!QueryTypeMatcher.countMatcher.matches(queryName)
            && !QueryTypeMatcher.paginateMatcher.matches(queryName)
            && !QueryTypeMatcher.orderMatcher.matches(queryName)
            && isEncrypted) {
            throw new IllegalArgumentException(
                "Encrypted field does not support " + queryName + ".");
        }
    }

    /**
     * Resolve field and return it.
     */
    Field resolveField() {
        CloudDBFieldValidator.checkNotNull(this.fieldName, "Field name must not be null.");

        try {
            // Looks up the Java field name on this class only, not the mapped column name. A
            // missing field becomes IllegalArgumentException.
            return this.query.getClazz().getDeclaredField(this.fieldName);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("The field name is null or does not exist.");
        }
    }

    void checkNumericField(Field field) {
        String typeName = field.getType().getName();
        if (!FieldType.isNumericType(typeName)) {
            throw new IllegalArgumentException("The field type is not numeric.");
        }
    }

    /**
     * Resolves the field and checks it before the condition is applied.
     */
    @Override
    public void prepare() {
        this.field = resolveField();
        // Null checks skip the encryption check, so they are allowed on encrypted fields.
        if (getQueryType() != PredicateQueryType.IS_NULL && getQueryType() != PredicateQueryType.IS_NOT_NULL) {
            checkEncryptionSupport(ObjectAnnotationUtil.isEntireEncrypted(this.field));
        }
    }

    /**
     * Concatenate the current {@code StringBuilder} with the SQL statement of the query condition.
     */
    void appendCondition(StringBuilder sql) {
        // The column is the mapped name, quoted, followed by the query type's SQL suffix.
        sql.append(ConditionFactory.quoteString(getColumnName())).append(getQueryType().getSqlSuffix());
    }

    /**
     * Gets the field name of the column corresponding to the data in the database.
     */
    String getColumnName() {
        if (field == null) {
            // Resolves lazily, so this also works when prepare has not run.
            field = resolveField();
        }
        return ObjectAnnotationUtil.getFieldName(field);
    }
}
