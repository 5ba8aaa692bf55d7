/*
 * Stand-in for AGConnect Cloud Functions' entry (com.huawei.agconnect.function.AGConnectFunction),
 * which no registry serves. The instance is the service that FunctionRegistrar registers
 * (AGConnectFunctionImpl, kept from the first commit).
 */
package com.huawei.agconnect.function;

import com.huawei.agconnect.AGConnectInstance;

public abstract class AGConnectFunction {
    public static AGConnectFunction getInstance() {
        return AGConnectInstance.getInstance().getService(AGConnectFunction.class);
    }

    public abstract FunctionCallable wrap(String name);
}
