/*
 * Binds a phone number to the signed-in account in two SMS steps: requestCode asks for a
 * verification code, submitCode checks it, and a confirmed check links the number as a cloud
 * account. SMS SDK results come in through smsEventHandler, which forwards each one as a Message
 * to smsHandler. smsHandler then shows a toast or starts the link. pendingPhone holds the number
 * from the latest request or submit, and bindVerifiedPhone uses it.
 */
package cn.prinodor.mob.DayDay.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.prinodor.mob.DayDay.cloud.HuaweiAccountBindingStore;
import cn.prinodor.mob.DayDay.cloud.HuaweiAuthRepository;
import cn.prinodor.mob.DayDay.ui.miuix.MiuixScreenHost;
import cn.prinodor.mob.DayDay.utils.MyToastUtil;
import cn.prinodor.mob.DayDay.utils.MyUtils;

import java.util.Map;

public class AccountBindActivity extends BaseActivity {

    private String pendingPhone = "";

    /**
     * Created on the thread that builds the activity, so its messages are handled on that thread's
     * looper; arg1 carries the SMS event and arg2 the result.
     */
    private final Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Any result other than complete ends the step with a failure toast, whatever the
            // event was.
            if (msg.arg2 != SMSSDK.RESULT_COMPLETE) {
                hideLoading();
                MyToastUtil.showToast("短信验证失败");
                return;
            }
            if (msg.arg1 == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                hideLoading();
                MyToastUtil.showToast("验证码已发送");
            } else if (msg.arg1 == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                bindVerifiedPhone();
            }
        }
    };

    private final EventHandler smsEventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            Message message = new Message();
            message.arg1 = event;
            message.arg2 = result;
            message.obj = data;
            smsHandler.sendMessage(message);
        }
    };

    /**
     * Left empty because no layout is passed to setLayout, so the base onCreate never calls it.
     */
    @Override
    protected void init() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the screen can start a request, and unregistered in onDestroy.
        SMSSDK.registerEventHandler(smsEventHandler);
        MiuixScreenHost.showAccountBinding(
                this,
                findSelfBuildProvider()
                        ? HuaweiAccountBindingStore.getMaskedPhone(MyUtils.getUserInfo())
                        : "点击绑定",
                this::requestCode,
                this::submitCode
        );
    }

    private void requestCode(String phone) {
        // Only the length is checked: any 11-character string passes, and a 10-character one is
        // rejected.
        if (phone.length() != 11) {
            MyToastUtil.showToast("手机号格式不正确");
            return;
        }
        pendingPhone = phone;
        showLoading("正在发送验证码...");
        SMSSDK.getVerificationCode("86", phone);
    }

    private void submitCode(String phone, String code) {
        if (phone.length() != 11 || code.isEmpty()) {
            MyToastUtil.showToast("请填写手机号和验证码");
            return;
        }
        pendingPhone = phone;
        showLoading("正在验证验证码...");
        SMSSDK.submitVerificationCode("86", phone, code);
    }

    /**
     * Runs only after the SDK confirms the submitted code. On success the activity returns
     * RESULT_OK and closes; on failure it stays open for another try.
     */
    private void bindVerifiedPhone() {
        showLoading("正在绑定云端账号...");
        HuaweiAuthRepository.linkSelfBuildWithFunction(
                pendingPhone,
                "手机号用户",
                "",
                user -> {
                    hideLoading();
                    MyToastUtil.showToast("账号绑定成功");
                    setResult(RESULT_OK);
                    finish();
                },
                e -> {
                    hideLoading();
                    MyToastUtil.showToast("账号绑定失败");
                }
        );
    }

    /**
     * Returns false when there is no user info or no provider list, so the screen shows the bind
     * prompt instead of a masked number.
     */
    private boolean findSelfBuildProvider() {
        if (MyUtils.getUserInfo() == null || MyUtils.getUserInfo().getProviderInfo() == null) return false;
        for (Map<String, String> provider : MyUtils.getUserInfo().getProviderInfo()) {
            // "10" is the self-build provider id
            if ("10".equals(provider.get("provider"))) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        SMSSDK.unregisterEventHandler(smsEventHandler);
        super.onDestroy();
    }

}
