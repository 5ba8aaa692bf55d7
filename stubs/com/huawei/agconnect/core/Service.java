/* Stand-in for com.huawei.agconnect.core.Service: an interface and the class that implements it. */
package com.huawei.agconnect.core;

public final class Service {
    private final Class<?> serviceInterface;
    private final Class<?> type;

    private Service(Class<?> serviceInterface, Class<?> type) {
        this.serviceInterface = serviceInterface;
        this.type = type;
    }

    public static Builder builder(Class<?> serviceInterface, Class<?> type) {
        return new Builder(serviceInterface, type);
    }

    public Class<?> getInterface() {
        return serviceInterface;
    }

    public Class<?> getType() {
        return type;
    }

    public static final class Builder {
        private final Class<?> serviceInterface;
        private final Class<?> type;

        private Builder(Class<?> serviceInterface, Class<?> type) {
            this.serviceInterface = serviceInterface;
            this.type = type;
        }

        public Service build() {
            return new Service(serviceInterface, type);
        }
    }
}
