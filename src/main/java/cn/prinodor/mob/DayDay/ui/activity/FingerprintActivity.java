/*
 * Shows a fingerprint screen for the signed-in user and runs biometric authentication through the
 * Soter wrapper. startFingerprint builds the authentication parameters with a fresh canceller and
 * a state callback, then starts the request. The callback shows or dismisses the prompt and toasts
 * each outcome; a success opens HomeActivity. cancelBiometricAuthentication and onPause use the
 * stored canceller to stop a running attempt.
 */
package cn.prinodor.mob.DayDay.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.prinodor.mob.DayDay.ui.miuix.MiuixFingerprintPromptController;
import cn.prinodor.mob.DayDay.ui.miuix.MiuixScreenHost;
import cn.prinodor.mob.DayDay.utils.MyToastUtil;
import cn.prinodor.mob.DayDay.utils.MyUtils;

import com.tencent.soter.wrapper.SoterWrapperApi;
import com.tencent.soter.wrapper.wrap_biometric.SoterBiometricCanceller;
import com.tencent.soter.wrapper.wrap_biometric.SoterBiometricStateCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_task.AuthenticationParam;

public class FingerprintActivity extends BaseActivity {

    private SoterBiometricCanceller mCanceller;
    private AuthenticationParam param;
    /**
     * Passed to the screen host, which renders the prompt; the state callbacks show and dismiss
     * it.
     */
    private final MiuixFingerprintPromptController fingerprintPrompt = new MiuixFingerprintPromptController();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set, so the base skips init. When there is no user info, the name and photo
        // URL are empty strings.
        MiuixScreenHost.showFingerprint(
                this,
                MyUtils.getUserInfo() == null ? "" : MyUtils.getUserInfo().getDisplayName(),
                MyUtils.getUserInfo() == null ? "" : MyUtils.getUserInfo().getPhotoUrl(),
                fingerprintPrompt,
                this::startFingerprint,
                this::cancelBiometricAuthentication
        );
    }

    private void startFingerprint() {
        if (mCanceller != null) mCanceller = null;
        // A new canceller for each attempt, so cancelling reaches the latest request.
        mCanceller = new SoterBiometricCanceller();
        param = new AuthenticationParam.AuthenticationParamBuilder()
                .setScene(0)
                .setContext(mContext)
                .setBiometricType(1)
                .setSoterBiometricCanceller(mCanceller)
                .setPrefilledChallenge("test challenge").setSoterBiometricStateCallback(new SoterBiometricStateCallback() {
                    @Override
                    public void onStartAuthentication() {
                        fingerprintPrompt.show();
                    }

                    @Override
                    public void onAuthenticationHelp(int i, CharSequence charSequence) {
                        MyToastUtil.showToast(charSequence.toString());
                    }

                    @Override
                    public void onAuthenticationSucceed() {
                        fingerprintPrompt.dismiss();
                        MyToastUtil.showToast("指纹验证成功");
                        // This activity is not finished, so it stays beneath HomeActivity in the
                        // back stack.
                        startActivity(new Intent(mContext, HomeActivity.class));
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        fingerprintPrompt.dismiss();
                        MyToastUtil.showToast("指纹验证失败");
                    }

                    @Override
                    public void onAuthenticationCancelled() {
                        fingerprintPrompt.dismiss();
                        MyToastUtil.showToast("指纹验证取消");
                        // Cleared so that a later cancelBiometricAuthentication does nothing until
                        // startFingerprint runs again.
                        mCanceller = null;
                    }

                    @Override
                    public void onAuthenticationError(int errCode, CharSequence errMsg) {
                        fingerprintPrompt.dismiss();
                        MyToastUtil.showToast("指纹验证暂不可用，请重试");
                    }
                }).build();
        SoterWrapperApi.requestAuthorizeAndSign(new SoterProcessCallback<SoterProcessAuthenticationResult>() {
            @Override
            public void onResult(SoterProcessAuthenticationResult soterProcessAuthenticationResult) {

            }
        }, param);
    }


    private void cancelBiometricAuthentication() {
        // Null before the first attempt or after a cancellation, when there is nothing to cancel.
        if (mCanceller != null) {
            mCanceller.asyncCancelBiometricAuthentication();
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen dismisses the prompt, cancels the current attempt and stops every
        // pending Soter task, so none keeps running in the background.
        super.onPause();
        fingerprintPrompt.dismiss();
        cancelBiometricAuthentication();
        SoterWrapperApi.tryStopAllSoterTask();
    }

    /**
     * Empty because the base onCreate never calls it when no layout is set.
     */
    @Override
    protected void init() {
    }
}
