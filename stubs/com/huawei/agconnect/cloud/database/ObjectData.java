/* Stand-in for Cloud DB's internal ObjectData (see CloudDBZone): an object's field names and values. */
package com.huawei.agconnect.cloud.database;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

class ObjectData {
    private final Object[] values;
    private String[] names;
    private long handle;

    ObjectData(int capacity) {
        values = new Object[capacity];
    }

    void putNull(int position, int type) {
        values[position] = null;
    }

    void putBoolean(int position, boolean value) {
        values[position] = value;
    }

    void putInt8(int position, byte value) {
        values[position] = value;
    }

    void putInt16(int position, short value) {
        values[position] = value;
    }

    void putInt32(int position, int value) {
        values[position] = value;
    }

    void putInt64(int position, long value) {
        values[position] = value;
    }

    void putFloat(int position, float value) {
        values[position] = value;
    }

    void putDouble(int position, double value) {
        values[position] = value;
    }

    void putString(int position, String value) {
        values[position] = value;
    }

    void putText(int position, String value) {
        values[position] = value;
    }

    void putDatetime(int position, Date value) {
        values[position] = value.getTime();
    }

    void putBlob(int position, byte[] value, int length) {
        values[position] = Arrays.copyOf(value, length);
    }

    void setNameTable(String[] names, int capacity) {
        this.names = Arrays.copyOf(names, capacity);
    }

    long getObjectDataPtr() {
        if (handle == 0) {
            handle = NativeHandles.put(this);
        }
        return handle;
    }

    void destroy() {
        NativeHandles.remove(handle);
        handle = 0;
    }

    /** The declared fields' column names and values, without the row id and the naturalbase_ fields. */
    Map<String, Object> columns() {
        Map<String, Object> columns = new LinkedHashMap<>();
        for (int i = 1; i < names.length; i++) {
            if (names[i] != null && !names[i].startsWith("naturalbase_")) {
                columns.put(names[i], values[i]);
            }
        }
        return columns;
    }
}
