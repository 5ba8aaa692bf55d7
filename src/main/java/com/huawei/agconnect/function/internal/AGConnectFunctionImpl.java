/*
 * Serves as the implementation that the registrar binds to AGConnectFunction; it keeps the
 * AGConnectInstance it is built with and passes it to each callable that wrap creates for a
 * function name.
 */
package com.huawei.agconnect.function.internal;

import android.content.Context;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.annotation.Singleton;
import com.huawei.agconnect.function.AGConnectFunction;
import com.huawei.agconnect.function.FunctionCallable;

@Singleton
public class AGConnectFunctionImpl extends AGConnectFunction {
    private final AGConnectInstance instance;

    public AGConnectFunctionImpl(Context context, AGConnectInstance instance) {
        this.instance = instance;
    }

    @Override
    public FunctionCallable wrap(String name) {
        // Each call returns a new callable with its own timeout options, so changing one callable
        // never affects another.
        return new FunctionCallableImpl(instance, name);
    }
}
