/* Stand-in for SOTER's SoterBiometricCanceller (see com.tencent.soter.wrapper.SoterWrapperApi). */
package com.tencent.soter.wrapper.wrap_biometric;

import android.os.CancellationSignal;

public class SoterBiometricCanceller {
    private final CancellationSignal signal = new CancellationSignal();

    public CancellationSignal getSignalObj() {
        return signal;
    }

    public boolean asyncCancelBiometricAuthentication() {
        signal.cancel();
        return true;
    }
}
