/*
 * Stand-in for Huawei Cloud DB (com.huawei.agconnect.cloud.database), a database server that no
 * registry serves. A zone is an SQLite database on the device with one table per object type (its
 * declared fields are the columns, its @PrimaryKeys the key). Queries run the SQL that the first
 * commit's condition classes write, so they really filter, sort, count and page; upserts replace by
 * primary key; a transaction applies all its writes or none, and its task carries the Boolean that
 * the function returned. Tasks complete before they are returned. String matching follows SQLite:
 * contains() is LIKE, which ignores the case of ASCII letters. The query policies are accepted as
 * given: there is one store, no cache.
 */
package com.huawei.agconnect.cloud.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Has no executeDelete, unlike Cloud DB's zone.
 */
public class CloudDBZone {
    private final String zoneName;
    private final SQLiteDatabase database;
    private final Set<String> tables = new HashSet<>();

    CloudDBZone(String zoneName, SQLiteDatabase database) {
        this.zoneName = zoneName;
        this.database = database;
    }

    public <T extends CloudDBZoneObject> Task<CloudDBZoneSnapshot<T>> executeQuery(
            CloudDBZoneQuery<T> query, CloudDBZoneQuery.CloudDBZoneQueryPolicy policy) {
        try (Cursor cursor = select(query, "*")) {
            List<T> objects = new ArrayList<>();
            while (cursor.moveToNext()) {
                objects.add(read(query.getClazz(), cursor));
            }
            return Tasks.fromResult(new CloudDBZoneSnapshot<>(new CloudDBZoneObjectList<>(zoneName, NativeHandles.put(objects))));
        } catch (RuntimeException | ReflectiveOperationException e) {
            return Tasks.fromException(e);
        }
    }

    public <T extends CloudDBZoneObject> Task<Long> executeCountQuery(
            CloudDBZoneQuery<T> query, String fieldName, CloudDBZoneQuery.CloudDBZoneQueryPolicy policy) {
        try {
            FieldCondition<?> count = (FieldCondition<?>) ConditionFactory.createFieldCondition(query, fieldName, AggregateQueryType.COUNT);
            count.apply(query.request);
            try (Cursor cursor = select(query, "COUNT(" + ConditionFactory.quoteString(count.getColumnName()) + ")")) {
                cursor.moveToFirst();
                return Tasks.fromResult(cursor.getLong(0));
            }
        } catch (RuntimeException e) {
            return Tasks.fromException(e);
        }
    }

    public Task<Integer> executeUpsert(CloudDBZoneObject object) {
        return executeUpsert(Collections.singletonList(object));
    }

    public Task<Integer> executeUpsert(List<? extends CloudDBZoneObject> objects) {
        Transaction transaction = new Transaction(this);
        try {
            transaction.executeUpsert(objects);
            commit(transaction);
            return Tasks.fromResult(objects.size());
        } catch (RuntimeException e) {
            return Tasks.fromException(e);
        } finally {
            transaction.release();
        }
    }

    public Task<Boolean> runTransaction(Transaction.Function function) {
        Transaction transaction = new Transaction(this);
        try {
            boolean applied = function.apply(transaction);
            if (applied) {
                commit(transaction);
            }
            return Tasks.fromResult(applied);
        } catch (RuntimeException e) {
            return Tasks.fromException(e);
        } finally {
            transaction.release();
        }
    }

    private synchronized void commit(Transaction transaction) {
        database.beginTransaction();
        try {
            for (AbstractMap.SimpleEntry<Integer, long[]> operation : transaction.transactionList) {
                for (long handle : operation.getValue()) {
                    NativeHandles.Row row = NativeHandles.get(handle);
                    Class<? extends CloudDBZoneObject> type =
                            Class.forName(row.className).asSubclass(CloudDBZoneObject.class);
                    String table = ConditionFactory.quoteString(createTable(type));
                    Map<String, Object> columns = row.data.columns();
                    List<String> names = new ArrayList<>();
                    List<Object> values = new ArrayList<>();
                    if (operation.getKey() == Transaction.OperationType.UPSERT.getCode()) {
                        for (Map.Entry<String, Object> column : columns.entrySet()) {
                            names.add(ConditionFactory.quoteString(column.getKey()));
                            values.add(column.getValue());
                        }
                        database.execSQL("INSERT OR REPLACE INTO " + table + " (" + String.join(", ", names)
                                + ") VALUES (" + String.join(", ", Collections.nCopies(names.size(), "?")) + ")", values.toArray());
                    } else {
                        for (String key : ObjectAnnotationUtil.getPrimaryKeys(type)) {
                            names.add(ConditionFactory.quoteString(key) + " = ?");
                            values.add(columns.get(key));
                        }
                        database.execSQL("DELETE FROM " + table + " WHERE " + String.join(" AND ", names), values.toArray());
                    }
                }
            }
            database.setTransactionSuccessful();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            database.endTransaction();
        }
    }

    private Cursor select(CloudDBZoneQuery<?> query, String columns) {
        FetchRequest request = query.request;
        request.generateNativeFetchRequest();
        List<Object> args = new ArrayList<>(NativeHandles.<List<Object>>get(request.getFetchHandle()));
        request.destroy();
        StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM ")
                .append(ConditionFactory.quoteString(createTable(query.getClazz())));
        if (request.getSqlRequest().length() > 0) {
            sql.append(" WHERE ").append(request.getSqlRequest());
        }
        sql.append(request.getOrder());
        if (request.getLimit() != null) {
            sql.append(" LIMIT CAST(? AS INTEGER) OFFSET CAST(? AS INTEGER)");
            args.add(Long.valueOf(request.getLimit()));
            args.add(Long.valueOf(request.getOffset()));
        }
        String[] selectionArgs = new String[args.size()];
        for (int i = 0; i < selectionArgs.length; i++) {
            selectionArgs[i] = String.valueOf(args.get(i));
        }
        return database.rawQuery(sql.toString(), selectionArgs);
    }

    /**
     * Each table is made on first use from the class's declared fields, whereas Cloud DB needs
     * createObjectType on AGConnectCloudDB before a zone's objects can be used.
     */
    private synchronized String createTable(Class<? extends CloudDBZoneObject> type) {
        String table = ObjectAnnotationUtil.getObjectTypeName(type);
        if (tables.add(table)) {
            List<String> columns = new ArrayList<>();
            for (Field field : type.getDeclaredFields()) {
                columns.add(ConditionFactory.quoteString(ObjectAnnotationUtil.getFieldName(field)) + " "
                        + FieldType.of(field.getGenericType().toString()).sqlType);
            }
            List<String> keys = new ArrayList<>();
            for (String key : ObjectAnnotationUtil.getPrimaryKeys(type)) {
                keys.add(ConditionFactory.quoteString(key));
            }
            database.execSQL("CREATE TABLE IF NOT EXISTS " + ConditionFactory.quoteString(table) + " ("
                    + String.join(", ", columns) + ", PRIMARY KEY (" + String.join(", ", keys) + "))");
        }
        return table;
    }

    private static <T extends CloudDBZoneObject> T read(Class<T> type, Cursor cursor) throws ReflectiveOperationException {
        T object = type.getDeclaredConstructor().newInstance();
        for (Field field : type.getDeclaredFields()) {
            int column = cursor.getColumnIndexOrThrow(ObjectAnnotationUtil.getFieldName(field));
            field.setAccessible(true);
            field.set(object, cursor.isNull(column) ? null : value(FieldType.of(field.getGenericType().toString()), cursor, column));
        }
        return object;
    }

    private static Object value(FieldType type, Cursor cursor, int column) {
        switch (type) {
            case OBJECT_FIELD_TYPE_BOOLEAN:
                return cursor.getInt(column) != 0;
            case OBJECT_FIELD_TYPE_BYTE:
                return (byte) cursor.getInt(column);
            case OBJECT_FIELD_TYPE_SHORT:
                return cursor.getShort(column);
            case OBJECT_FIELD_TYPE_INT:
                return cursor.getInt(column);
            case OBJECT_FIELD_TYPE_LONG:
                return cursor.getLong(column);
            case OBJECT_FIELD_TYPE_FLOAT:
                return cursor.getFloat(column);
            case OBJECT_FIELD_TYPE_DOUBLE:
                return cursor.getDouble(column);
            case OBJECT_FIELD_TYPE_BYTE_ARRAY:
                return cursor.getBlob(column);
            case OBJECT_FIELD_TYPE_TEXT:
                return new Text(cursor.getString(column));
            case OBJECT_FIELD_TYPE_DATE:
                return new Date(cursor.getLong(column));
            default:
                return cursor.getString(column);
        }
    }
}
