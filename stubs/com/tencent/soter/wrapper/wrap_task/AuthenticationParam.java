/* Stand-in for SOTER's AuthenticationParam and its builder (see com.tencent.soter.wrapper.SoterWrapperApi). */
package com.tencent.soter.wrapper.wrap_task;

import android.content.Context;

import com.tencent.soter.wrapper.wrap_biometric.SoterBiometricCanceller;
import com.tencent.soter.wrapper.wrap_biometric.SoterBiometricStateCallback;

public class AuthenticationParam {
    private int scene;
    private Context context;
    private int biometricType;
    private SoterBiometricCanceller canceller;
    private String challenge;
    private SoterBiometricStateCallback stateCallback;

    public Context getContext() {
        return context;
    }

    public int getBiometricType() {
        return biometricType;
    }

    public SoterBiometricCanceller getSoterBiometricCanceller() {
        return canceller;
    }

    public SoterBiometricStateCallback getSoterBiometricStateCallback() {
        return stateCallback;
    }

    public static class AuthenticationParamBuilder {
        private final AuthenticationParam param = new AuthenticationParam();

        public AuthenticationParamBuilder setScene(int scene) {
            param.scene = scene;
            return this;
        }

        public AuthenticationParamBuilder setContext(Context context) {
            param.context = context;
            return this;
        }

        public AuthenticationParamBuilder setBiometricType(int biometricType) {
            param.biometricType = biometricType;
            return this;
        }

        public AuthenticationParamBuilder setSoterBiometricCanceller(SoterBiometricCanceller canceller) {
            param.canceller = canceller;
            return this;
        }

        /**
         * In this stub setScene and setPrefilledChallenge only store their values and no getter
         * reads them back, so no signature over the challenge is made, unlike SOTER, which signs
         * the prefilled challenge when authentication succeeds.
         */
        public AuthenticationParamBuilder setPrefilledChallenge(String challenge) {
            param.challenge = challenge;
            return this;
        }

        public AuthenticationParamBuilder setSoterBiometricStateCallback(SoterBiometricStateCallback callback) {
            param.stateCallback = callback;
            return this;
        }

        public AuthenticationParam build() {
            return param;
        }
    }
}
