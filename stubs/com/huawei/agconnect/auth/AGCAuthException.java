/* Stand-in for com.huawei.agconnect.auth.AGCAuthException (see AGConnectAuth). */
package com.huawei.agconnect.auth;

import com.huawei.agconnect.exception.AGCException;

public class AGCAuthException extends AGCException {
    public AGCAuthException(String errMsg, int code) {
        super(errMsg, code);
    }
}
