/* Stand-in for Cloud DB's internal DataValue (see CloudDBZone): a typed value with a handle. */
package com.huawei.agconnect.cloud.database;

class DataValue {
    final FieldType type;
    final Object value;

    DataValue(FieldType type, Object value) {
        this.type = type;
        this.value = value;
    }

    long getHandle() {
        return NativeHandles.put(this);
    }
}
