/* Stand-in for com.huawei.agconnect.function.FunctionCallable (see AGConnectFunction). */
package com.huawei.agconnect.function;

import com.huawei.hmf.tasks.Task;

import java.util.concurrent.TimeUnit;

public interface FunctionCallable {
    Task<FunctionResult> call();

    <T> Task<FunctionResult> call(T t);

    FunctionCallable clone(long timeout, TimeUnit timeUnit);

    long getTimeout();

    void setTimeout(long timeout, TimeUnit timeUnit);
}
