/*
 * Creates HashSets whose initial capacity lets the expected number of elements fit under the
 * default 0.75 load factor without a resize.
 */
package com.huawei.agconnect.cloud.database;

import java.util.HashSet;

class HashSetUtil {
    static <E> HashSet<E> newHashSet(int expectedSize) {
        return new HashSet<E>(computeCapacity(expectedSize));
    }

    private static int computeCapacity(int expectedSize) {
        // For example, 12 gives 12 / 0.75 + 1 = 17. Non-positive sizes give 16, and sizes of 2^30
        // or more give Integer.MAX_VALUE.
        if (expectedSize <= 0) {
            return 16;
        }
        if (expectedSize < 4) {
            return expectedSize + 1;
        }
        if (expectedSize < 1 << (Integer.SIZE - 2)) {
            return (int) (expectedSize / 0.75F) + 1;
        }
        return Integer.MAX_VALUE;
    }

}
