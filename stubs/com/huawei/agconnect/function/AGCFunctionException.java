/* Stand-in for com.huawei.agconnect.function.AGCFunctionException (see AGConnectFunction). */
package com.huawei.agconnect.function;

import com.huawei.agconnect.exception.AGCException;

public class AGCFunctionException extends AGCException {
    public AGCFunctionException(String errMsg, int code) {
        super(errMsg, code);
    }
}
