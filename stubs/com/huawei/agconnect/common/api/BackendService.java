/*
 * Stand-in for AGConnect's gateway client (com.huawei.agconnect.common.api.BackendService), which no
 * registry serves. Instead of Huawei's servers it hands a request to the cloud functions deployed in
 * a local registry: the last segment of the request's @Url names the function and its @Body goes in
 * as JSON. The project's own function login-$latest is deployed there (see LoginFunction).
 */
package com.huawei.agconnect.common.api;

import cn.prinodor.mob.DayDay.server.LoginFunction;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.exception.AGCException;
import com.huawei.agconnect.https.Adapter;
import com.huawei.agconnect.https.annotation.Body;
import com.huawei.agconnect.https.annotation.Url;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class BackendService {
    /** HTTP status codes of the gateway, carried by the AGCException of a failed call. */
    private static final int NOT_FOUND = 404;
    private static final int SERVER_ERROR = 500;

    /** A deployed cloud function: JSON request body in, response body out. */
    public interface CloudFunction {
        String call(String body) throws Exception;
    }

    private static final Map<String, CloudFunction> FUNCTIONS = new HashMap<>();

    static {
        FUNCTIONS.put("login-$latest", LoginFunction::call);
    }

    private BackendService() {
    }

    @SuppressWarnings("unchecked")
    public static <T> Task<T> sendRequest(BaseRequest request, int retries, Class<T> responseType, Options options) {
        String url = null;
        Object body = null;
        for (Class<?> type = request.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                field.setAccessible(true);
                try {
                    if (field.isAnnotationPresent(Url.class)) {
                        url = (String) field.get(request);
                    } else if (field.isAnnotationPresent(Body.class)) {
                        body = field.get(request);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        String name = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        CloudFunction function = FUNCTIONS.get(name);
        if (function == null) {
            return Tasks.fromException(new AGCException("function " + name + " is not deployed", NOT_FOUND));
        }
        try {
            String json = body instanceof Map ? new JSONObject((Map<?, ?>) body).toString() : String.valueOf(body);
            return Tasks.fromResult((T) function.call(json));
        } catch (Exception e) {
            return Tasks.fromException(new AGCException(String.valueOf(e.getMessage()), SERVER_ERROR));
        }
    }

    public enum AccessTokenType {
        EXPECT
    }

    /** The transport settings of a request; the local registry has no transport to apply them to. */
    public static final class Options {
        private Options() {
        }

        public static final class Builder {
            public Builder clientToken(boolean clientToken) {
                return this;
            }

            public Builder accessToken(boolean accessToken) {
                return this;
            }

            public Builder accessTokenExtra(boolean accessTokenExtra) {
                return this;
            }

            public Builder accessTokenType(AccessTokenType type) {
                return this;
            }

            public Builder factory(Adapter.Factory factory) {
                return this;
            }

            public Builder timeout(long timeout) {
                return this;
            }

            public Builder timeUnit(TimeUnit timeUnit) {
                return this;
            }

            public Builder app(AGConnectInstance instance) {
                return this;
            }

            public Options build() {
                return new Options();
            }
        }
    }
}
