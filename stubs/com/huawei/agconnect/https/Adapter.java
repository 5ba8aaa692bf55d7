/* Stand-in for com.huawei.agconnect.https.Adapter: body converters of the HTTP layer, which the local gateway does not use. */
package com.huawei.agconnect.https;

public interface Adapter {
    interface Factory {
    }
}
