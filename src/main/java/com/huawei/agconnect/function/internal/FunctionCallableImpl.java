/*
 * Calls one named cloud function and adapts its reply. call passes the argument to
 * FunctionBackend.requestFunction together with this object's HttpsOptions and instance, then
 * relays the backend's string result or exception into a second task that carries a
 * FunctionResultImpl. The timeout is read from httpsOptions when the request is built, so
 * setTimeout must come before call to take effect.
 */
package com.huawei.agconnect.function.internal;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.function.FunctionCallable;
import com.huawei.agconnect.function.FunctionResult;
import com.huawei.agconnect.function.internal.server.FunctionBackend;
import com.huawei.agconnect.function.internal.server.HttpsOptions;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.TaskExecutors;

import java.util.concurrent.TimeUnit;

public class FunctionCallableImpl implements FunctionCallable {
    private final String functionName;

    private final AGConnectInstance instance;

    /**
     * Owned by this callable alone; it starts at the HttpsOptions default of 70 seconds.
     */
    private final HttpsOptions httpsOptions = new HttpsOptions();

    public FunctionCallableImpl(AGConnectInstance instance, String functionName) {
        this.functionName = functionName;
        this.instance = instance;
    }

    private <T> Task<FunctionResult> invokeFunction(T t) {
        final TaskCompletionSource source = new TaskCompletionSource();
        Task<String> task = FunctionBackend.requestFunction(functionName, t, httpsOptions, instance);
        // The immediate executor runs the listener on the thread that completes the backend task,
        // without a further hand-off.
        task.addOnCompleteListener(TaskExecutors.immediate(), new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    FunctionResultImpl result = new FunctionResultImpl();
                    result.setValue(task.getResult());
                    source.setResult(result);
                } else {
                    source.setException(task.getException());
                }
            }
        });
        return source.getTask();
    }

    @Override
    public Task<FunctionResult> call() {
        // A call without an argument sends a null request body.
        return call(null);
    }

    @Override
    public <T> Task<FunctionResult> call(T t) {
        return invokeFunction(t);
    }

    @Override
    public FunctionCallable clone(long timeout, TimeUnit timeUnit) {
        // The copy starts from default options and receives only the new timeout; this callable's
        // own timeout stays unchanged.
        FunctionCallableImpl callable = new FunctionCallableImpl(instance, functionName);
        callable.setTimeout(timeout, timeUnit);
        return callable;
    }

    @Override
    public long getTimeout() {
        // The value is in whatever unit was last set, seconds by default; the unit itself is not
        // returned here.
        return httpsOptions.getTimeout();
    }

    @Override
    public void setTimeout(long timeout, TimeUnit timeUnit) {
        httpsOptions.setTimeout(timeout, timeUnit);
    }
}
