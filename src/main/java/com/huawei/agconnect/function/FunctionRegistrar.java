/*
 * Registers the function service with the AGConnect core: getServices returns a single entry
 * binding the AGConnectFunction interface to AGConnectFunctionImpl, and initialize does no work.
 */
package com.huawei.agconnect.function;

import android.content.Context;

import com.huawei.agconnect.core.Service;
import com.huawei.agconnect.core.ServiceRegistrar;
import com.huawei.agconnect.function.internal.AGConnectFunctionImpl;

import java.util.Collections;
import java.util.List;

public class FunctionRegistrar implements ServiceRegistrar {

    @Override
    public List<Service> getServices(Context context) {
        return Collections.singletonList(
            Service.builder(AGConnectFunction.class, AGConnectFunctionImpl.class).build());
    }

    @Override
    public void initialize(Context context) {
    }
}
