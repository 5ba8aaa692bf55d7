/* Stand-in for com.huawei.agconnect.function.FunctionResult (see AGConnectFunction). */
package com.huawei.agconnect.function;

public interface FunctionResult {
    <T> T getValue(Class<T> clazz);

    String getValue();
}
