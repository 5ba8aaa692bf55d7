/* Stand-in for SOTER's SoterProcessAuthenticationResult: 0 is success (see com.tencent.soter.wrapper.SoterWrapperApi). */
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessAuthenticationResult {
    private final int errCode;
    private final String errMsg;

    public SoterProcessAuthenticationResult(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        return errCode == 0;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
