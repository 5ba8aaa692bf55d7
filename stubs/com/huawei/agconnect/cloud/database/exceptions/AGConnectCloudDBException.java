/* Stand-in for com.huawei.agconnect.cloud.database.exceptions.AGConnectCloudDBException (see CloudDBZone). */
package com.huawei.agconnect.cloud.database.exceptions;

import com.huawei.agconnect.exception.AGCException;

public class AGConnectCloudDBException extends AGCException {
    public AGConnectCloudDBException(String errMsg, int code) {
        super(errMsg, code);
    }
}
