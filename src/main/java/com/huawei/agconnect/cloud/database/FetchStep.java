/*
 * A query-building step with a prepare hook and a FetchRequest apply hook.
 */
package com.huawei.agconnect.cloud.database;

interface FetchStep {
    void apply(FetchRequest request);

    void prepare();
}
