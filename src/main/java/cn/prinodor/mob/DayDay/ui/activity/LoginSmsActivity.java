/*
 * Runs the login screen, which offers three sign-in routes: an SMS code, one-click login through
 * FlyVerify pre-verification, and QQ, WeChat or Weibo authorization through ShareSDK. Every route
 * first checks isAgree, which changes only through the cbAgree listener set in init. The screen's
 * callbacks write the phone and code into the binding fields, and requestCode and submitCode read
 * them back from there. SMS results come back on smsEventHandler, are handed to smsHandler on the
 * main thread, and a confirmed code ends in a cloud sign-in through HuaweiAuthRepository.
 */
package cn.prinodor.mob.DayDay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.Toast;

import cn.fly.verify.FlyVerify;
import cn.fly.verify.common.callback.OperationCallback;
import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.pure.entity.PreVerifyResult;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.prinodor.mob.DayDay.cloud.HuaweiAuthRepository;
import cn.prinodor.mob.DayDay.databinding.ActivityLoginSmsBinding;
import cn.prinodor.mob.DayDay.ui.miuix.MiuixScreenHost;
import cn.prinodor.mob.DayDay.utils.MyToastUtil;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;

import java.util.HashMap;

public class LoginSmsActivity extends BaseActivity {
    private boolean isAgree;
    private ActivityLoginSmsBinding binding;
    private String phoneNum = "";
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs the activity, which is the main thread; this lets handleMessage touch loading and
     * toasts directly.
     */
    private final Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int event = msg.arg1;
            int result = msg.arg2;
            // A completed code request only hides the loading, because the user still has to type
            // the code; every other event/result pair, including failed results for either event,
            // falls to the last branch.
            if (result == SMSSDK.RESULT_COMPLETE && event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                hideLoading();
                MyToastUtil.showToast("验证码已发送");
            } else if (result == SMSSDK.RESULT_COMPLETE && event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                // Loading is left showing here and is hidden only when the cloud sign-in callback
                // runs; phoneNum is the field last set by submitCode.
                signInPhone(phoneNum);
            } else {
                hideLoading();
                MyToastUtil.showToast("短信验证失败");
            }
        }
    };
    /**
     * SMSSDK may call afterEvent off the main thread, so event, result and data are packed into
     * arg1, arg2 and obj and posted to smsHandler; handleMessage never reads obj.
     */
    private final EventHandler smsEventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            Message msg = new Message();
            msg.arg1 = event;
            msg.arg2 = result;
            msg.obj = data;
            smsHandler.sendMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The binding is inflated and passed to setLayout before super.onCreate, and its views
        // then act as the state behind the screen.
        binding = ActivityLoginSmsBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        super.onCreate(savedInstanceState);
        // The agreement toggle only sets cbAgree, and cbAgree's listener updates isAgree, so the
        // screen and the checks stay in step through the checkbox.
        MiuixScreenHost.showLogin(
                this,
                phone -> {
                    binding.account.setText(phone);
                    requestCode();
                },
                (phone, code) -> {
                    binding.account.setText(phone);
                    binding.password.setText(code);
                    submitCode();
                },
                this::startOneClickLogin,
                () -> startSocialLogin(QQ.NAME),
                () -> startSocialLogin(Wechat.NAME),
                () -> startSocialLogin(SinaWeibo.NAME),
                checked -> binding.cbAgree.setChecked(checked),
                () -> startActivity(new Intent(this, PrivacyPolicyActivity.class).putExtra("type", 2))
        );
    }

    @Override
    protected void init() {
        BarUtils.setStatusBarLightMode(this, true);
        // Finishes every other activity, so this screen is left as the only one in the stack.
        ActivityUtils.finishOtherActivities(LoginSmsActivity.class);
        // Registration is paired with the unregister in onDestroy; without it no SMS result ever
        // reaches smsHandler.
        SMSSDK.registerEventHandler(smsEventHandler);
        binding.cbAgree.setOnCheckedChangeListener((buttonView, isChecked) -> isAgree = isChecked);
    }

    private void requestCode() {
        // Stored in the field so the submit-success branch of smsHandler can still reach the
        // number.
        phoneNum = binding.account.getText().toString();
        if (!isAgree) {
            showAgreementReminder();
            return;
        }
        // Only the length is checked, not the digits: "1380013800" has 10 characters and is
        // rejected, while any 11-character text passes. Agreement is checked first.
        if (phoneNum.length() != 11) {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading("正在发送验证码...");
        // The country code is fixed at 86; the outcome arrives later through smsEventHandler.
        SMSSDK.getVerificationCode("86", phoneNum);
    }

    private void submitCode() {
        phoneNum = binding.account.getText().toString();
        String code = binding.password.getText().toString();
        if (!isAgree) {
            showAgreementReminder();
            return;
        }
        // Both parts are needed; an empty code or a number that isn't 11 characters long only
        // shows a toast and sends nothing.
        if (phoneNum.length() == 11 && !code.isEmpty()) {
            showLoading("正在验证验证码...");
            SMSSDK.submitVerificationCode("86", phoneNum, code);
        } else {
            MyToastUtil.showToast("请填写手机号和验证码");
        }
    }

    /**
     * The parameter shadows the phoneNum field of the same name.
     */
    private void signInPhone(String phoneNum) {
        HuaweiAuthRepository.signInWithFunction(phoneNum, "手机号用户", "", user -> {
            hideLoading();
            MyToastUtil.showToast("登录成功");
            openHomeAfterLogin();
        }, e -> {
            hideLoading();
            MyToastUtil.showToast("云端登录失败");
        });
    }

    private void startSocialLogin(String platformName) {
        if (!isAgree) {
            showAgreementReminder();
            return;
        }
        showLoading("正在授权...");
        Platform platform = ShareSDK.getPlatform(platformName);
        ShareSDK.setActivity(LoginSmsActivity.this);
        // onError and onCancel move to the UI thread with runOnUiThread, while onComplete hands
        // straight off to HuaweiAuthRepository.signInWithSocial.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                HuaweiAuthRepository.signInWithSocial(platform, user -> {
                    hideLoading();
                    openHomeAfterLogin();
                }, e -> {
                    hideLoading();
                    MyToastUtil.showToast("社交登录失败，请重试");
                });
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                runOnUiThread(() -> {
                    hideLoading();
                    MyToastUtil.showToast("授权失败");
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
                runOnUiThread(() -> {
                    hideLoading();
                    MyToastUtil.showToast("已取消授权");
                });
            }
        });
        // Clears any stored authorization first, so showUser has to authorize again and its result
        // reaches the listener above.
        platform.removeAccount(true);
        platform.showUser(null);
    }

    private void startOneClickLogin() {
        if (!isAgree) {
            showAgreementReminder();
            return;
        }
        showLoading("正在预取号...");
        // On success, the masked number and the operator's UI texts are passed as extras to
        // SecVerifyLoginActivity, which reads "phoneNum" and "slogan" to build its screen.
        FlyVerify.preVerify(new OperationCallback<PreVerifyResult>() {
            @Override
            public void onComplete(PreVerifyResult preVerifyResult) {
                hideLoading();
                Intent intent = new Intent(LoginSmsActivity.this, SecVerifyLoginActivity.class);
                intent.putExtra("phoneNum", preVerifyResult.getSecurityPhone());
                intent.putExtra("privacyName", preVerifyResult.getUiElement().getPrivacyName());
                intent.putExtra("privacyUrl", preVerifyResult.getUiElement().getPrivacyUrl());
                intent.putExtra("slogan", preVerifyResult.getUiElement().getSlogan());
                startActivity(intent);
            }

            @Override
            public void onFailure(VerifyException e) {
                hideLoading();
                MyToastUtil.showToast("预取号失败");
            }
        });
    }

    private void showAgreementReminder() {
        MyToastUtil.showToast("请先阅读并同意隐私政策");
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops SMSSDK from holding this destroyed activity
        // and posting into its handler.
        SMSSDK.unregisterEventHandler(smsEventHandler);
        super.onDestroy();
    }
}
