/* Stand-in for com.huawei.agconnect.AGConnectOptions: values by path, here from the manifest's meta-data. */
package com.huawei.agconnect;

public interface AGConnectOptions {
    String getString(String path);
}
