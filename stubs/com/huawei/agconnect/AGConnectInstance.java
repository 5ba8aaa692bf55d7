/*
 * Stand-in for Huawei AGConnect core (com.huawei.agconnect.AGConnectInstance), which no registry
 * serves. It keeps the application context and the options, and hands out the services that the
 * registrars named in the manifest's meta-data (value com.huawei.agconnect.core.ServiceRegistrar)
 * register, as the real core's service discovery does.
 */
package com.huawei.agconnect;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.huawei.agconnect.annotation.Singleton;
import com.huawei.agconnect.core.Service;
import com.huawei.agconnect.core.ServiceRegistrar;

import java.util.HashMap;
import java.util.Map;

public class AGConnectInstance {
    private static AGConnectInstance instance;
    private final Context context;
    private final Bundle metaData;
    private final Map<Class<?>, Object> singletons = new HashMap<>();

    private AGConnectInstance(Context context) {
        this.context = context;
        try {
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            this.metaData = data == null ? new Bundle() : data;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void initialize(Context context) {
        instance = new AGConnectInstance(context.getApplicationContext());
    }

    public static synchronized AGConnectInstance getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AGConnectInstance.initialize(context) has not been called");
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Options come from the manifest's meta-data in this stub, unlike AGConnect, which reads them
     * from the project's agconnect-services.json configuration.
     */
    public AGConnectOptions getOptions() {
        return path -> {
            Object value = metaData.get(path);
            return value == null ? null : String.valueOf(value);
        };
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(Class<T> type) {
        if (singletons.containsKey(type)) {
            return (T) singletons.get(type);
        }
        for (String name : metaData.keySet()) {
            if (!ServiceRegistrar.class.getName().equals(metaData.get(name))) {
                continue;
            }
            try {
                ServiceRegistrar registrar = (ServiceRegistrar) Class.forName(name).newInstance();
                registrar.initialize(context);
                for (Service service : registrar.getServices(context)) {
                    if (service.getInterface() != type) {
                        continue;
                    }
                    Object impl = service.getType().getConstructor(Context.class, AGConnectInstance.class)
                            .newInstance(context, this);
                    if (service.getType().isAnnotationPresent(Singleton.class)) {
                        singletons.put(type, impl);
                    }
                    return (T) impl;
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + type.getName() + " from " + name, e);
            }
        }
        throw new IllegalStateException("no registrar in the manifest provides " + type.getName());
    }
}
