/*
 * Stand-in for the handles of Cloud DB's native library (see CloudDBZone): the first commit's
 * classes keep their native handles, and the Java bodies that replace their native methods keep
 * the objects behind those handles here.
 */
package com.huawei.agconnect.cloud.database;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class NativeHandles {
    private static final Map<Long, Object> OBJECTS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong();

    private NativeHandles() {
    }

    static long put(Object object) {
        long handle = NEXT.incrementAndGet();
        OBJECTS.put(handle, object);
        return handle;
    }

    @SuppressWarnings("unchecked")
    static <T> T get(long handle) {
        return (T) OBJECTS.get(handle);
    }

    @SuppressWarnings("unchecked")
    static <T> T remove(long handle) {
        return (T) OBJECTS.remove(handle);
    }

    /** A stored object of one object type: its class and its data map (ObjectData). */
    static final class Row {
        final String className;
        ObjectData data;

        Row(String className) {
            this.className = className;
        }
    }
}
