/*
 * Collects the parts of one fetch query and turns them into a handle-based request: SQL text,
 * target fields, order, limit, offset, condition string, selection arguments and snapshot
 * conditions. Selection arguments are queued as closures and only written once
 * generateNativeFetchRequest has created the handle, so they can be added before the handle
 * exists. The handle lives in a static ThreadLocal that every FetchRequest on a thread shares.
 * Generating the request, replaying the arguments, generateSnapshotCondition and destroy must all
 * run on the thread that built the request, and constructing another FetchRequest on that thread
 * resets the handle to 0.
 */
package com.huawei.agconnect.cloud.database;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class FetchRequest {
    private static final String TAG = "FetchRequest";
    /**
     * Holds one handle per thread, not per instance; 0 or an absent value means no request has
     * been generated on this thread.
     */
    private static ThreadLocal<Long> mFetchHandleThreadLocal = new ThreadLocal<>();
    /**
     * Deferred writers for selection arguments, run in insertion order by
     * generateNativeFetchRequest.
     */
    private final List<Runnable> mArgList = new ArrayList<>();
    private final List<SnapshotCondition> snapshotConditions = new ArrayList<>();
    private String mClassName;
    private StringBuilder mSqlRequest;
    private String mTargetFields;
    private String mTempTargetFields;
    private String mEntityName;
    private String mDatabaseName;
    private int mArgNum;
    private StringBuilder mOrder;
    private String mLimit;
    private String mOffset;
    private String mQueryCondition;

    FetchRequest(String dbName, Class<? extends CloudDBZoneObject> clazz) {
        mSqlRequest = new StringBuilder();
        mOrder = new StringBuilder();
        mClassName = clazz.getCanonicalName();
        mEntityName = dbName;
        mTempTargetFields = "";
        mTargetFields = "";
        mFetchHandleThreadLocal.set(0L);
    }

    /**
     * Returns 0 when the slot is empty, for example after destroy has removed it.
     */
    long getFetchHandle() {
        final Long fetchHandle = mFetchHandleThreadLocal.get();
        return fetchHandle == null ? 0 : fetchHandle;
    }

    String getDatabaseName() {
        return mDatabaseName;
    }

    void setDatabaseName(String databaseName) {
        this.mDatabaseName = databaseName;
    }

    String getEntityName() {
        return mEntityName;
    }

    void setEntityName(String entityName) {
        this.mEntityName = entityName;
    }

    String getTargetFields() {
        return mTargetFields;
    }

    void setTargetFields(String targetFields) {
        this.mTargetFields = targetFields;
    }

    /**
     * stashTargetFields and revertTargetFields give a single-level save and restore of the target
     * fields; a second stash overwrites the value saved by the first.
     */
    void stashTargetFields() {
        this.mTempTargetFields = this.mTargetFields;
    }

    void revertTargetFields() {
        this.mTargetFields = this.mTempTargetFields;
    }

    StringBuilder getSqlRequest() {
        return mSqlRequest;
    }

    /**
     * Copies the given builder, so later edits to the caller's builder do not reach this request;
     * setOrder, by contrast, keeps the caller's builder itself.
     */
    void setSqlRequest(StringBuilder sqlRequest) {
        this.mSqlRequest = new StringBuilder(sqlRequest);
    }

    StringBuilder getOrder() {
        return mOrder;
    }

    void setOrder(StringBuilder order) {
        this.mOrder = order;
    }

    String getLimit() {
        return mLimit;
    }

    void setLimit(String limit) {
        this.mLimit = limit;
    }

    String getOffset() {
        return mOffset;
    }

    void setOffset(String offset) {
        this.mOffset = offset;
    }

    <T> void addSelectionArgs(final T arg) {
        // The value type is only checked when the closure runs. Integer, Short, Byte and Boolean
        // end up stored as Long (true is 1, false is 0), Float and Double as Double, and String
        // unchanged; any other type is logged and skipped.
        mArgList.add(new Runnable() {
            @Override
            public void run() {
                if (arg instanceof Integer) {
                    nativeAddSelectionArgsInt(getFetchHandle(), (int) arg);
                } else if (arg instanceof Boolean) {
                    nativeAddSelectionArgsBoolean(getFetchHandle(), (boolean) arg);
                } else if (arg instanceof Long) {
                    nativeAddSelectionArgsLong(getFetchHandle(), (long) arg);
                } else if (arg instanceof Double) {
                    nativeAddSelectionArgsDouble(getFetchHandle(), (double) arg);
                } else if (arg instanceof String) {
                    nativeAddSelectionArgsString(getFetchHandle(), (String) arg);
                } else if (arg instanceof Float) {
                    nativeAddSelectionArgsDouble(getFetchHandle(), (float) arg);
                } else if (arg instanceof Short) {
                    nativeAddSelectionArgsInt(getFetchHandle(), (short) arg);
                } else if (arg instanceof Byte) {
                    nativeAddSelectionArgsInt(getFetchHandle(), (byte) arg);
                } else {
                    Log.w(TAG, "Failed to add argument into request, because value type is invalid.");
                }
            }
        });
        // Counts every call, including values whose type is later skipped, so getArgCount reports
        // queued arguments rather than written ones.
        mArgNum++;
    }

    int getArgCount() {
        return mArgNum;
    }

    void generateNativeFetchRequest() {
        // The handle is created and put in the thread slot before the closures run, because each
        // closure reads it back through getFetchHandle.
        long fetchHandle = nativeGenerateNativeFetchRequest(this);
        mFetchHandleThreadLocal.set(fetchHandle);
        for (Runnable arg : mArgList) {
            arg.run();
        }
    }

    void destroy() {
        final Long fetchHandle = mFetchHandleThreadLocal.get();

        // A handle of 0 means nothing was generated, so only a real handle is freed; the slot is
        // removed either way.
        if (fetchHandle != null && fetchHandle != 0) {
            nativeDestroy(fetchHandle);
        }
        mFetchHandleThreadLocal.remove();
    }

    String getQueryCondition() {
        return mQueryCondition;
    }

    void setQueryCondition(String queryCondition) {
        this.mQueryCondition = queryCondition;
    }

    void addSubscriptionCondition(SnapshotCondition condition) {
        snapshotConditions.add(condition);
    }

    /**
     * Must follow generateNativeFetchRequest on the same thread, because it passes getFetchHandle;
     * condition handles are created in the order the conditions were added.
     */
    void generateSnapshotCondition() {
        long[] handles = new long[snapshotConditions.size()];
        for (int i = 0; i < snapshotConditions.size(); i++) {
            handles[i] = snapshotConditions.get(i).generateNativeHandle();
        }
        generateNativeSnapshotCondition(getFetchHandle(), handles);
    }

    private long nativeGenerateNativeFetchRequest(FetchRequest request) {
        // Registers an empty list in NativeHandles; its key becomes the fetch handle, and the add
        // methods below append to that list.
        return NativeHandles.put(new ArrayList<Object>());
    }

    private void nativeAddSelectionArgsInt(long fetchHandle, int arg) {
        NativeHandles.<List<Object>>get(fetchHandle).add((long) arg);
    }

    private void nativeAddSelectionArgsBoolean(long fetchHandle, boolean arg) {
        NativeHandles.<List<Object>>get(fetchHandle).add(arg ? 1L : 0L);
    }

    private void nativeAddSelectionArgsLong(long fetchHandle, long arg) {
        NativeHandles.<List<Object>>get(fetchHandle).add(arg);
    }

    private void nativeAddSelectionArgsDouble(long fetchHandle, double arg) {
        NativeHandles.<List<Object>>get(fetchHandle).add(arg);
    }

    private void nativeAddSelectionArgsString(long fetchHandle, String arg) {
        NativeHandles.<List<Object>>get(fetchHandle).add(arg);
    }

    private static void nativeDestroy(long fetchHandle) {
        NativeHandles.remove(fetchHandle);
    }

    private native static void generateNativeSnapshotCondition(long fetchHandle, long[] handle);

    static class SnapshotCondition {
        private final String fieldName;
        private final FieldType fieldType;
        private final String text;
        private final DataValue dataValue;

        /**
         * A text-only condition uses the relation type with no field name and no data value.
         */
        SnapshotCondition(String text) {
            this(null, FieldType.OBJECT_FIELD_TYPE_RELATE, text, null);
        }

        SnapshotCondition(String fieldName, FieldType fieldType, String text, DataValue dataValue) {
            this.fieldName = fieldName;
            this.fieldType = fieldType;
            this.text = text;
            this.dataValue = dataValue;
        }

        public long generateNativeHandle() {
            // Relation conditions pass -1 instead of a data value handle, so the null dataValue of
            // the text-only constructor is never dereferenced; every other field type needs a
            // non-null dataValue.
            long dataValueHandle =
                (fieldType == FieldType.OBJECT_FIELD_TYPE_RELATE) ? -1L : dataValue.getHandle();

            return nativeCreate(fieldName, fieldType.getCode(), text, dataValueHandle);
        }

        private native static long nativeCreate(String fieldName, int fieldType, String text,
                                                long dataValueHandle);
    }
}
