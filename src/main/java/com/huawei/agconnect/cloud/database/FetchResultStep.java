/*
 * A fetch step that yields a value and attaches to a request.
 */
package com.huawei.agconnect.cloud.database;

interface FetchResultStep extends FetchStep {
    Object getValue();

    void attach(FetchRequest request);
}
