/*
 * Collects the reads and writes of one transaction on a CloudDBZone. executeQuery runs a
 * cloud-only query synchronously and records the returned objects by object type name; it is
 * refused once any write has been added, so all reads must come before writes. executeUpsert and
 * executeDelete turn each object of a same-typed batch into a data map handle, store the batch
 * with its operation code and add up the object sizes. sortNeedVerifyObjects orders the read
 * objects by type name and then by primary keys. release frees all handles and clears every list
 * and counter.
 */
package com.huawei.agconnect.cloud.database;

import android.util.Log;

import com.huawei.agconnect.cloud.database.exceptions.AGConnectCloudDBException;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;

/**
 * The transaction class for CloudDBZone object upsert, delete, or query operation.
 *
 * <p>You can add objects to a Transaction by calling the {@link Transaction#executeQuery},
 * {@link Transaction#executeUpsert}, and {@link Transaction#executeDelete} methods.
 *
 * @see Transaction.Function
 */
public class Transaction {
    private static final int INITIAL_CAPACITY = 2;
    private static final String TAG = "Transaction";
    // Native data map handles of the written objects, paired with the operation type code.
    List<AbstractMap.SimpleEntry<Integer, long[]>> transactionList =
        new ArrayList<>(INITIAL_CAPACITY);
    private final CloudDBZone mCloudDBZone;
    /**
     * Sum of getObjectSize over every object added by executeUpsert or executeDelete; release sets
     * it back to 0.
     */
    private long mTransactionObjectsSize = 0L;
    // Objects read by this transaction, filled in sorted order by sortNeedVerifyObjects.
    private List<CloudDBZoneObject> needVerifyObjects = new ArrayList<>();
    // Objects read by this transaction, grouped by object type name.
    private Map<String, List<CloudDBZoneObject>> needVerifyObjectsMap = new TreeMap<>();

    Transaction(CloudDBZone cloudDBZone) {
        mCloudDBZone = cloudDBZone;
    }

    /**
     * Empty until sortNeedVerifyObjects has run.
     */
    List<CloudDBZoneObject> getNeedVerifyObjects() {
        return needVerifyObjects;
    }

    /**
     * Sorts the read objects of each type by their primary keys in ascending order
     * and appends them to the objects that need verification.
     */
    void sortNeedVerifyObjects() {
        // The TreeMap yields type names in ascending order, so the result is grouped by type name
        // and ordered by primary key within each group. Each group's list is sorted in place, and
        // the sorted objects are appended to needVerifyObjects rather than replacing its contents.
        List<CloudDBZoneObject> sortedObjects = new ArrayList<>();
        for (Map.Entry<String, List<CloudDBZoneObject>> pair : needVerifyObjectsMap.entrySet()) {
            List<CloudDBZoneObject> cloudDBZoneObjects = pair.getValue();
            if (cloudDBZoneObjects == null || cloudDBZoneObjects.isEmpty()) {
                continue;
            }

            // The keys come from the first object's class, read once per group; all objects in a
            // group share a type name.
            final List<String> primaryKeys =
                ObjectAnnotationUtil.getPrimaryKeys(cloudDBZoneObjects.get(0).getClass());
            Collections.sort(cloudDBZoneObjects, new Comparator<CloudDBZoneObject>() {
                @Override
                public int compare(CloudDBZoneObject o1, CloudDBZoneObject o2) {
                    return compareObjects(o1, o2);
                }

                public int compareObjects(CloudDBZoneObject o1, CloudDBZoneObject o2) {
                    return compareCloudDBZoneObject(primaryKeys, o1, o2);
                }
            });

            sortedObjects.addAll(cloudDBZoneObjects);
        }
        needVerifyObjects.addAll(sortedObjects);
    }

    int compareCloudDBZoneObject(List<String> primaryKeys, CloudDBZoneObject o1,
        CloudDBZoneObject o2) {
        // Keys are compared in their declared order and the first non-zero result decides.
        // Example: with keys [id, name] and objects (1, "b") and (1, "a"), id gives 0 and name
        // gives "b".compareTo("a") = 1, so the first object sorts after the second.
        for (String pk : primaryKeys) {
            int result = getComparisonResult(o1, o2, pk);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    int getComparisonResult(CloudDBZoneObject o1, CloudDBZoneObject o2, String pk) {
        // Looks up the key field on o1's class, reads both values reflectively and compares them
        // by the key's field type. Only string, int, short and long keys are ordered; any other
        // type, a null on either side or an access failure yields 0, so those objects keep their
        // relative order under the stable Collections.sort.
        Field field = CloudDBZoneObjectSchema.getFieldByName(pk, o1.getClass());
        FieldType fieldType = CloudDBFieldValidator.parseFieldType(
            field.getGenericType().toString());
        // Runs before the reflective reads below, which throw IllegalAccessException on fields
        // they cannot access.
        CloudDBFieldValidator.makeAccessible(field);
        try {
            Object fieldObj1 = field.get(o1);
            Object fieldObj2 = field.get(o2);
            if (fieldObj1 == null || fieldObj2 == null) {
                Log.w(TAG, "Object field is null.");
                return 0;
            }

            switch (fieldType) {
                case OBJECT_FIELD_TYPE_STRING:
                    // Strings compare by character code, so "B" sorts before "a".
                    return String.valueOf(fieldObj1).compareTo(String.valueOf(fieldObj2));
                case OBJECT_FIELD_TYPE_INT:
                case OBJECT_FIELD_TYPE_SHORT:
                    // Int and short values are parsed back from their toString form into int
                    // before they are compared.
                    int intPk1 = Integer.parseInt(fieldObj1.toString());
                    int intPk2 = Integer.parseInt(fieldObj2.toString());
                    return CloudDBFieldValidator.compareValues(intPk1, intPk2);
                case OBJECT_FIELD_TYPE_LONG:
                    long longPk1 = Long.parseLong(fieldObj1.toString());
                    long longPk2 = Long.parseLong(fieldObj2.toString());
                    return CloudDBFieldValidator.compareValues(longPk1, longPk2);
                default:
                    break;
            }
        } catch (IllegalAccessException e) {
            Log.w(TAG, "getComparisonResult: " + e.getMessage());
        }
        return 0;
    }

    private void updateNeedVerifyObjectsMap(List<CloudDBZoneObject> objects) {
        // The first batch for a type stores the caller's list object itself, and later batches of
        // that type are appended to it. The type name comes from the first object only, and an
        // empty batch adds nothing.
        if (objects.isEmpty()) {
            return;
        }

        String objectTypeName = objects.get(0).getObjectTypeName();
        if (!needVerifyObjectsMap.containsKey(objectTypeName)) {
            needVerifyObjectsMap.put(objectTypeName, objects);
        } else {
            List<CloudDBZoneObject> cloudDBZoneObjects = needVerifyObjectsMap.get(objectTypeName);
            if (cloudDBZoneObjects != null) {
                cloudDBZoneObjects.addAll(objects);
            }
        }
    }

    /**
     * Queries objects from the cloud.
     *
     * @param query Query condition.
     * @param <T> CloudDBZoneObject.
     * @return Data queried from the cloud.
     */
    public <T extends CloudDBZoneObject> List<T> executeQuery(CloudDBZoneQuery<T> query)
        throws AGConnectCloudDBException {
        CloudDBFieldValidator.checkNotNull(query, "CloudDBZoneQuery must not be null.");

        // Once executeUpsert or executeDelete has added a non-empty batch, queries are refused.
        if (!transactionList.isEmpty()) {
            throw new IllegalStateException(
                "All transaction read need before all transaction write.");
        }

        Task<CloudDBZoneSnapshot<T>> queryTask = mCloudDBZone.executeQuery(
            query, CloudDBZoneQuery.CloudDBZoneQueryPolicy.POLICY_QUERY_FROM_CLOUD_ONLY);

        try {
            // Blocks the calling thread until the query finishes. An interrupt becomes
            // IllegalStateException; an execution failure is only logged here, because the task's
            // own exception is rethrown below.
            Tasks.await(queryTask);
        } catch (InterruptedException interruptedException) {
            throw new IllegalStateException("Await for query task fail.");
        } catch (ExecutionException executionException) {
            Log.w(TAG, "executeQuery: query task failed, execution exception occurred.");
        }

        // AGConnectCloudDBException and IllegalArgumentException are rethrown unchanged, and any
        // other exception is wrapped in IllegalStateException. A failed task that carries no
        // exception gives a bare IllegalStateException.
        if (!queryTask.isSuccessful()) {
            Log.e(TAG, "executeQuery: query task is failed.");
            final Exception e = queryTask.getException();
            if (e == null) {
                throw new IllegalStateException();
            }

            if (e instanceof AGConnectCloudDBException) {
                throw ((AGConnectCloudDBException) e);
            } else if (e instanceof IllegalArgumentException) {
                throw ((IllegalArgumentException) e);
            } else {
                throw new IllegalStateException(e);
            }
        }

        CloudDBZoneSnapshot<T> snapshot = queryTask.getResult();
        CloudDBZoneObjectList<T> objectList = snapshot.getSnapshotObjects();

        // The same objects go into two separate lists: results is returned to the caller and
        // matchResults becomes the recorded read set, so later changes to the returned list do not
        // alter what is verified.
        int queryObjectsSize = objectList.size();
        List<T> results = new ArrayList<>(queryObjectsSize);
        List<CloudDBZoneObject> matchResults = new ArrayList<>(queryObjectsSize);
        for (int i = 0; i < queryObjectsSize; i++) {
            results.add(objectList.get(i));
            matchResults.add(objectList.get(i));
        }
        updateNeedVerifyObjectsMap(matchResults);
        // The snapshot is released only after every object has been taken out of it.
        snapshot.release();
        return results;
    }

    private Transaction executeTransactionInternal(OperationType type,
        List<? extends CloudDBZoneObject> objects) {
        CloudDBFieldValidator.checkNotNull(objects, "The object list must not be null.");
        int size = objects.size();
        // An empty batch adds no entry and leaves the size unchanged.
        if (size <= 0) {
            return this;
        }

        // Objects being transact must be of the same type.
        if (!CloudDBZoneObjectUtil.isSameObjectType(objects)) {
            throw new IllegalArgumentException(
                "Only one object type is supported for batch operations.");
        }

        // There is one data map handle per object, in list order; the handles stay with this
        // transaction until release frees them.
        long[] objectsDataMapHandle = new long[size];

        for (int i = 0; i < size; i++) {
            CloudDBZoneObject object = objects.get(i);
            objectsDataMapHandle[i] = object.generateDataMap(object);
            mTransactionObjectsSize += object.getObjectSize();
        }

        // The entry key is the operation code (1 for upsert, 2 for delete), and batches keep the
        // order in which they were added.
        transactionList.add(new AbstractMap.SimpleEntry<>(type.getCode(), objectsDataMapHandle));
        return this;
    }

    /**
     * Adds an object upsert operation to the current transaction.
     *
     * @param objects List of the object to be inserted.
     */
    public Transaction executeUpsert(List<? extends CloudDBZoneObject> objects) {
        return executeTransactionInternal(OperationType.UPSERT, objects);
    }

    /**
     * Adds an object delete operation to the current transaction.
     *
     * @param objects List of the object to be deleted.
     */
    public Transaction executeDelete(List<? extends CloudDBZoneObject> objects) {
        return executeTransactionInternal(OperationType.DELETE, objects);
    }

    void release() {
        // Frees every data map handle created by executeTransactionInternal, then empties the read
        // and write state, so a second call frees nothing again.
        for (AbstractMap.SimpleEntry<Integer, long[]> pair : transactionList) {
            final long[] objectsHandle = pair.getValue();
            for (long objectHandle : objectsHandle) {
                CloudDBZoneObject.releaseNativeObject(objectHandle);
            }
        }

        transactionList.clear();
        needVerifyObjects.clear();
        needVerifyObjectsMap.clear();
        mTransactionObjectsSize = 0L;
    }

    boolean isTransactionEmpty() {
        // True only when no batch was added; empty batches never create entries, so any entry
        // makes this false.
        for (AbstractMap.SimpleEntry<Integer, long[]> pair : transactionList) {
            if (pair.getValue().length != 0) {
                return false;
            }
        }
        return true;
    }

    long getTransactionObjectsSize() {
        return mTransactionObjectsSize;
    }

    long getNeedVerifyObjectsSize() {
        // Sums over needVerifyObjects, so it returns 0 unless sortNeedVerifyObjects ran first.
        // Each data map is generated and released at once, so getObjectSize is read after
        // generateDataMap has run, as in executeTransactionInternal, without keeping a handle.
        long needVerifyObjectsSize = 0;
        for (CloudDBZoneObject object : needVerifyObjects) {
            CloudDBZoneObject.releaseNativeObject(object.generateDataMap(object));
            needVerifyObjectsSize += object.getObjectSize();
        }

        return needVerifyObjectsSize;
    }

    /**
     * Defines transaction behaviors for a cloud database.
     */
    public interface Function {
        /**
         * A function that defines a series of transaction behaviors.
         *
         * @param transaction The transaction that needs to be executed.
         */
        boolean apply(Transaction transaction);
    }

    /**
     * These codes become the keys of transactionList entries; this class itself only adds UPSERT
     * and DELETE.
     */
    enum OperationType {
        /**
         * none operation
         */
        NONE(0),

        /**
         * upsert operation
         */
        UPSERT(1),

        /**
         * delete operation
         */
        DELETE(2),

        /**
         * query operation
         */
        QUERY(3);

        private final int code;

        OperationType(int code) {
            this.code = code;
        }

        int getCode() {
            return code;
        }
    }
}
