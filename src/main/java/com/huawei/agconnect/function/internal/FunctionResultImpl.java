/*
 * Holds the raw string returned by a function call and converts it when the caller asks, either as
 * plain text or decoded from JSON into a given class.
 */
package com.huawei.agconnect.function.internal;

import com.huawei.agconnect.function.FunctionResult;
import com.huawei.agconnect.function.internal.util.JSONDecodeUtil;

import java.security.InvalidParameterException;

import org.json.JSONException;

public class FunctionResultImpl implements FunctionResult {
    private String value;

    public void setValue(String data) {
        value = data;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getValue(Class<T> clazz) {
        // A request for String returns the raw text without parsing, null included.
        if (String.class.equals(clazz)) {
            return (T)value;
        }
        try {
            return JSONDecodeUtil.fromJson(value, clazz);
        } catch (IllegalAccessException illegalAccessException) {
            throw new InvalidParameterException(illegalAccessException.getMessage());
        } catch (InstantiationException instantiationException) {
            throw new InvalidParameterException(instantiationException.getMessage());
        } catch (JSONException jsonException) {
            // Malformed JSON yields null instead of an exception, whereas reflection failures
            // while building clazz are rethrown as InvalidParameterException.
            return null;
        }
    }

    @Override
    public String getValue() {
        return value;
    }
}
