/*
 * Confirms the device's own phone number and signs in with it. verify gets carrier tokens from
 * FlyVerify, signs them with the MobSDK app secret, and passes them to requestPhone. requestPhone
 * posts them as JSON on a single background thread, decodes the reply into a phone number, and
 * returns to the UI thread for the HuaweiAuthRepository sign-in. Every failure along this path
 * hides the loading and shows one common toast.
 */
package cn.prinodor.mob.DayDay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import cn.fly.FlySDK;
import cn.fly.verify.FlyVerify;
import cn.fly.verify.common.callback.OperationCallback;
import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.pure.entity.VerifyResult;
import cn.prinodor.mob.DayDay.cloud.HuaweiAuthRepository;
import cn.prinodor.mob.DayDay.databinding.ActivitySecDiyBinding;
import cn.prinodor.mob.DayDay.ui.miuix.MiuixScreenHost;
import cn.prinodor.mob.DayDay.utils.Base64Utils;
import cn.prinodor.mob.DayDay.utils.DES;
import cn.prinodor.mob.DayDay.utils.MyToastUtil;
import cn.prinodor.mob.DayDay.utils.SignUtil;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.mob.MobSDK;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SecVerifyLoginActivity extends BaseActivity {
    /**
     * The default exchange endpoint, used when no override is stored under
     * VERIFY_PHONE_URL_SETTING.
     */
    private static final String VERIFY_PHONE_URL = "https://identify.verify.mob.com/auth/auth/sdkClientFreeLogin";
    /** The setting that can point the phone exchange at another server. */
    static final String VERIFY_PHONE_URL_SETTING = "verify_phone_url";

    private ActivitySecDiyBinding binding;
    /**
     * A single thread runs requests one after another off the main thread; onDestroy shuts it
     * down.
     */
    private final ExecutorService networkExecutor = Executors.newSingleThreadExecutor();

    private boolean agreed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        binding = ActivitySecDiyBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        super.onCreate(savedInstanceState);
        MiuixScreenHost.showSecVerifyLogin(
                this,
                getIntent().getStringExtra("phoneNum"),
                getIntent().getStringExtra("slogan"),
                this::verify,
                checked -> binding.cbAgree.setChecked(checked),
                () -> startActivity(new Intent(this, PrivacyPolicyActivity.class).putExtra("type", 2))
        );
    }

    @Override
    protected void init() {
        BarUtils.setStatusBarLightMode(this, true);
        // agreed follows the checkbox, which the screen's toggle callback drives through
        // setChecked.
        binding.cbAgree.setOnCheckedChangeListener((buttonView, isChecked) -> agreed = isChecked);
    }

    private void verify() {
        if (!agreed) {
            showAgreementReminder();
            return;
        }

        showLoading("正在验证本机号码...");
        FlyVerify.verify(new OperationCallback<VerifyResult>() {
            @Override
            public void onComplete(VerifyResult verifyResult) {
                Map<String, Object> params = new HashMap<>();
                params.put("appkey", FlySDK.getAppkey());
                params.put("token", verifyResult.getToken());
                params.put("opToken", verifyResult.getOpToken());
                params.put("operator", verifyResult.getOperator());
                // The timestamp is the current epoch time in milliseconds, put in as a string.
                params.put("timestamp", String.valueOf(System.currentTimeMillis()));
                // The signature is computed over the map before "sign" is added, so it covers
                // appkey, token, opToken, operator and timestamp but not itself.
                params.put("sign", SignUtil.getSign(params, MobSDK.getAppSecret()));
                requestPhone(params);
            }

            @Override
            public void onFailure(VerifyException e) {
                hideLoading();
                MyToastUtil.showToast("本机号码验证失败");
            }
        });
    }

    private void requestPhone(Map<String, Object> params) {
        networkExecutor.execute(() -> {
            try {
                // Any exception here, including a non-2xx status, bad JSON or a failed decode,
                // takes the same failure path below.
                String body = postJson(SPStaticUtils.getString(VERIFY_PHONE_URL_SETTING, VERIFY_PHONE_URL), new JSONObject(params).toString());
                String phone = decodePhone(body);
                runOnUiThread(() -> signInWithPhone(phone));
            } catch (Exception e) {
                runOnUiThread(() -> {
                    hideLoading();
                    MyToastUtil.showToast("本机号码验证失败");
                });
            }
        });
    }

    private String postJson(String urlText, String payload) throws Exception {
        URL url = new URL(urlText);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");

            byte[] bytes = payload.getBytes(StandardCharsets.UTF_8);
            // Fixed-length mode takes the UTF-8 byte count, not the character count, so multi-byte
            // characters in the payload still give a correct Content-Length.
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream outputStream = connection.getOutputStream()) {
                outputStream.write(bytes);
            }

            int code = connection.getResponseCode();
            // Any status outside 200–299 throws before the body is read, so an error page is never
            // parsed as a result.
            if (code < 200 || code >= 300) {
                throw new IllegalStateException("verify request failed");
            }

            try (InputStream inputStream = connection.getInputStream();
                 BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                StringBuilder builder = new StringBuilder();
                String line;
                // readLine drops line breaks, so the lines are joined without separators; JSON
                // parsing is unaffected.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                return builder.toString();
            }
        } finally {
            // disconnect runs on success and on every throw above.
            connection.disconnect();
        }
    }

    private String decodePhone(String body) throws Exception {
        JSONObject root = new JSONObject(body);
        // optString gives an empty string for a missing key, so a reply without "res" throws here.
        String res = root.optString("res");
        if (res.isEmpty()) {
            throw new IllegalStateException("verify response missing phone result");
        }

        // "res" is Base64-decoded, then DES-decrypted with the UTF-8 bytes of the app secret as
        // key, and the result is read as UTF-8 JSON that must have a non-empty "phone".
        byte[] encrypted = Base64Utils.decode(res.getBytes(StandardCharsets.UTF_8));
        byte[] decrypted = DES.decode(encrypted, MobSDK.getAppSecret().getBytes(StandardCharsets.UTF_8));
        String content = new String(decrypted, StandardCharsets.UTF_8);
        String phone = new JSONObject(content).optString("phone");
        if (phone.isEmpty()) {
            throw new IllegalStateException("verify response missing phone");
        }
        return phone;
    }

    private void signInWithPhone(String phone) {
        // The network reply can come after the user has left; a finishing activity skips the
        // sign-in.
        if (isFinishing()) return;
        HuaweiAuthRepository.signInWithFunction(phone, "本机号码用户", "", user -> {
            hideLoading();
            openHomeAfterLogin();
        }, e -> {
            hideLoading();
            MyToastUtil.showToast("云端登录失败");
        });
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts a request still in flight and refuses new ones, so no work
        // outlives the activity.
        networkExecutor.shutdownNow();
        super.onDestroy();
    }

    private void showAgreementReminder() {
        MyToastUtil.showToast("请先阅读并同意隐私政策");
    }
}
