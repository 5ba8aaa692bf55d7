/*
 * Sends a function invocation to the AGConnect backend and turns the reply into a string task.
 * requestFunction reads the client cp_id and product_id from the instance options to build a
 * FunctionRequest, asks BackendService to send it with client and access tokens and the caller's
 * timeout, and relays the outcome into its own TaskCompletionSource. Every failure reaches the
 * caller as an AGCFunctionException.
 */
package com.huawei.agconnect.function.internal.server;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.common.api.BackendService;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.exception.AGCException;
import com.huawei.agconnect.function.AGCFunctionException;
import com.huawei.agconnect.https.Adapter;
import com.huawei.agconnect.https.adapter.JsonBodyAdapterFactory;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FunctionBackend {
    /**
     * A static pool of three threads, shared by all requests, on which every backend completion
     * listener runs.
     */
    private static final Executor executor = Executors.newFixedThreadPool(3);

    /**
     * One JSON body adapter factory is reused for every request.
     */
    private static final Adapter.Factory bodyAdapterFactory = new JsonBodyAdapterFactory();

    public static <T> Task<String> requestFunction(String functionName, T requestBody, HttpsOptions httpOptions,
            AGConnectInstance instance) {
        Logger.d("FunctionBackend", "sendRequest");
        final TaskCompletionSource source = new TaskCompletionSource();
        String cpId = instance.getOptions().getString("client/cp_id");
        String productId = instance.getOptions().getString("client/product_id");
        FunctionRequest request = new FunctionRequest(cpId, productId, functionName);
        request.setBody(requestBody);
        // The timeout and unit come from the caller's HttpsOptions, for example 70 seconds unless
        // setTimeout was called.
        BackendService.Options options = new BackendService.Options.Builder().clientToken(true)
                .accessToken(true).accessTokenExtra(true)
                .accessTokenType(BackendService.AccessTokenType.EXPECT).factory(bodyAdapterFactory)
                .timeout(httpOptions.getTimeout()).timeUnit(httpOptions.getTimeUnit()).app(instance).build();
        Task<String> task = BackendService.<String>sendRequest(request, 1, String.class, options);
        task.addOnCompleteListener(executor, new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                Logger.d("FunctionBackend", "sendFunctionRequest");
                if (task.isSuccessful()) {
                    Logger.d("FunctionBackend", "onSuccess");
                    String result = task.getResult();
                    source.setResult(result);
                } else {
                    Logger.w("FunctionBackend", "onFail");
                    AGCFunctionException exception;
                    // An AGCException keeps its backend message and code; any other exception
                    // keeps only its message and gets code -1.
                    if (task.getException() instanceof AGCException) {
                        AGCException temp = (AGCException)task.getException();
                        exception = new AGCFunctionException(temp.getErrMsg(), temp.getCode());
                    } else {
                        exception = new AGCFunctionException(task.getException().getMessage(), -1);
                    }
                    source.setException(exception);
                }
            }
        });
        return source.getTask();
    }
}
