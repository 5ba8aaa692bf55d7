/* Stand-in for com.huawei.agconnect.function.internal.util.JSONDecodeUtil: a JSON object into a bean's fields. */
package com.huawei.agconnect.function.internal.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class JSONDecodeUtil {
    private JSONDecodeUtil() {
    }

    public static <T> T fromJson(String json, Class<T> clazz)
            throws IllegalAccessException, InstantiationException, JSONException {
        JSONObject object = new JSONObject(json);
        T bean = clazz.newInstance();
        for (Field field : clazz.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || !object.has(field.getName())) {
                continue;
            }
            field.setAccessible(true);
            Object value = object.get(field.getName());
            field.set(bean, value == JSONObject.NULL ? null : value);
        }
        return bean;
    }
}
