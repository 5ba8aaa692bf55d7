package com.huawei.agconnect.cloud.database;

import android.util.Log;

import com.huawei.agconnect.cloud.database.exceptions.AGConnectCloudDBException;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Iterator access to objects.
 * This class is not thread-safe, if there are multiple threads access methods of
 * iterator at the same time, there will be some errors, thread safety should be guaranteed by the user
 */
public class CloudDBZoneObjectList<E extends CloudDBZoneObject> {
    private static final String TAG = "CloudDBZoneObjectList";

    private String mRegionName;

    /**
     * Zero means there is no native list. Every public accessor throws IllegalStateException on
     * zero, and release sets it back to zero.
     */
    private long mNativeObjectListHandle = 0;

    /**
     * Cursor used only by next and hasNext. It is never reset, and get(position) does not move it.
     */
    private int pos = 0;

    private CloudDBZoneObjectList() {
    }

    CloudDBZoneObjectList(String regionName, long cursorHandle) {
        this.mRegionName = regionName;
        // If creation returns zero, the list is unusable and every public accessor throws.
        this.mNativeObjectListHandle = nativeCreate(cursorHandle);
    }

    /**
     * Get the native handle of this CloudDBZoneObjectList.
     *
     * @return the CloudDBZoneObjectList native handle
     */
    long getObjectListHandle() {
        return mNativeObjectListHandle;
    }

    /**
     * Get the size of object list
     *
     * @return return the number of objects in cloudObjectList.
     */
    public int size() {
        if (mNativeObjectListHandle == 0) {
            throw new IllegalStateException("Native handle is invalid.");
        }
        return nativeSize(mNativeObjectListHandle);
    }

    /**
     * Get the object at the specified position.
     *
     * @param position the element position specified
     *
     * @return the object at the specified position, or null if none was returned.
     */
    public E get(int position) throws AGConnectCloudDBException {
        if (mNativeObjectListHandle == 0) {
            throw new IllegalStateException("Native handle is invalid.");
        }
        if (mRegionName.isEmpty()) {
            throw new IllegalStateException("Region name is empty.");
        }
        // The native side appends the object found at position. An empty list afterwards means no
        // object, and null is returned.
        List<E> cloudDBZoneObjectList = new ArrayList(1);
        nativeGet(mNativeObjectListHandle, position, cloudDBZoneObjectList);
        Log.i(TAG, "get: after nativeGetObjectFromCursor." );
        if (cloudDBZoneObjectList.isEmpty()) {
            Log.w(TAG, "get: cloudDBZoneObjectList is empty." );
            return null;
        } else {
            return cloudDBZoneObjectList.get(0);
        }
    }

    /**
     * Get next object of the current one.
     *
     * @return the next object
     */
    public E next() throws AGConnectCloudDBException {
        if (mNativeObjectListHandle == 0) {
            throw new IllegalStateException("Native handle is invalid.");
        }
        // Size is read from the native list on every call, not cached.
        int size = size();
        // Whether there is a next object
        if (pos >= size) {
            Log.w(TAG, "next: there is no next element, size: " + size + " pos: " + pos);
            throw new NoSuchElementException("There is no next element.");
        }
        // pos is advanced before get runs, so it moves on even when get throws or returns null.
        return get(pos++);
    }

    /**
     * Return whether there is a next object of the current one.
     *
     * @return whether there is a next object
     */
    public boolean hasNext() throws AGConnectCloudDBException {
        if (mNativeObjectListHandle == 0) {
            throw new IllegalStateException("Native handle is invalid.");
        }
        // Does not advance the cursor.
        return pos < size();
    }

    /**
     * Release the native object list.
     *
     * @return whether to release successfully
     */
    boolean release() {
        boolean result = true;
        if (mNativeObjectListHandle != 0) {
            // The handle is zeroed even if native release reports failure. A second call then
            // returns true without a native call.
            result = nativeRelease(mNativeObjectListHandle);
            mNativeObjectListHandle = 0;
        }
        return result;
    }

    /**
     * Set the CloudDBZoneObjectList native handle.
     *
     * @param handle CloudDBZoneObjectList native handle
     */
    void setNativeHandle(long handle) {
        // Replaces the handle as is and leaves pos unchanged.
        this.mNativeObjectListHandle = handle;
    }

    private static long nativeCreate(long cursorHandle) {
        return cursorHandle;
    }

    private static boolean nativeRelease(long objectListHandle) {
        return NativeHandles.remove(objectListHandle) != null;
    }

    private int nativeSize(long objectListHandle) {
        return NativeHandles.<List<E>>get(objectListHandle).size();
    }

    private void nativeGet(long objectListHandle, int position, List<E> cloudDBZoneObjectList) throws AGConnectCloudDBException {
        List<E> objects = NativeHandles.get(objectListHandle);
        if (position >= 0 && position < objects.size()) {
            cloudDBZoneObjectList.add(objects.get(position));
        }
    }
}
