/* Stand-in for RxEasyHttp's ApiException (see com.zhouyou.http.EasyHttp). */
package com.zhouyou.http.exception;

public class ApiException extends Exception {
    public ApiException(Throwable cause, String message) {
        super(message, cause);
    }
}
