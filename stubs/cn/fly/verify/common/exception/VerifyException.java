/* Stand-in for cn.fly.verify.common.exception.VerifyException (see cn.fly.verify.FlyVerify). */
package cn.fly.verify.common.exception;

public class VerifyException extends Exception {
    public VerifyException(String message) {
        super(message);
    }
}
