/*
 * Stand-in for Tencent SOTER's wrapper (com.tencent.soter.wrapper), which no registry serves; the
 * fingerprint sensor is a device. requestAuthorizeAndSign hands the request on to the platform's
 * FingerprintManager and reports to the app's state callback, on the main thread: start, then
 * succeed, failed (a finger not recognised; the sensor keeps listening), cancelled (the canceller
 * or tryStopAllSoterTask), or error (no sensor, no enrolled finger, or a sensor error).
 */
package com.tencent.soter.wrapper;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import com.tencent.soter.wrapper.wrap_biometric.SoterBiometricStateCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_task.AuthenticationParam;

public final class SoterWrapperApi {
    public static final int ERR_BIOMETRIC_NOT_AVAILABLE = 1001;
    public static final int ERR_USER_CANCELLED = 1002;

    private static CancellationSignal running;

    private SoterWrapperApi() {
    }

    public static void requestAuthorizeAndSign(SoterProcessCallback<SoterProcessAuthenticationResult> callback,
                                               AuthenticationParam param) {
        Handler main = new Handler(Looper.getMainLooper());
        SoterBiometricStateCallback state = param.getSoterBiometricStateCallback();
        FingerprintManager manager = param.getContext().getSystemService(FingerprintManager.class);
        if (param.getBiometricType() != 1 || manager == null || !manager.isHardwareDetected()
                || !manager.hasEnrolledFingerprints()) {
            main.post(() -> {
                state.onAuthenticationError(ERR_BIOMETRIC_NOT_AVAILABLE, "设备不支持指纹或尚未录入指纹");
                callback.onResult(new SoterProcessAuthenticationResult(ERR_BIOMETRIC_NOT_AVAILABLE, "biometric not available"));
            });
            return;
        }
        CancellationSignal signal = param.getSoterBiometricCanceller() == null
                ? new CancellationSignal() : param.getSoterBiometricCanceller().getSignalObj();
        running = signal;
        boolean[] finished = {false};
        // The platform sets its own listener on the signal it is given, so it gets a separate one.
        CancellationSignal platform = new CancellationSignal();
        signal.setOnCancelListener(() -> main.post(() -> {
            platform.cancel();
            if (!finished[0]) {
                finished[0] = true;
                state.onAuthenticationCancelled();
                callback.onResult(new SoterProcessAuthenticationResult(ERR_USER_CANCELLED, "cancelled"));
            }
        }));
        main.post(() -> {
            if (signal.isCanceled()) {
                return;
            }
            state.onStartAuthentication();
            manager.authenticate(null, platform, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    if (!finished[0]) {
                        finished[0] = true;
                        state.onAuthenticationSucceed();
                        callback.onResult(new SoterProcessAuthenticationResult(0, "ok"));
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    state.onAuthenticationFailed();
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    state.onAuthenticationHelp(helpCode, helpString);
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (!finished[0] && errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                        finished[0] = true;
                        state.onAuthenticationError(errorCode, errString);
                        callback.onResult(new SoterProcessAuthenticationResult(errorCode, String.valueOf(errString)));
                    }
                }
            }, main);
        });
    }

    public static void tryStopAllSoterTask() {
        if (running != null) {
            running.cancel();
            running = null;
        }
    }
}
