/*
 * Stand-in for Mob's one-click login SDK (cn.fly.verify.FlyVerify), a sign-in service that no
 * registry serves. The operator's part is played by this device's SIM: preVerify reads the line
 * number and the operator (TelephonyManager) and answers the masked number and the operator's
 * texts; verify hands out a one-time token for that number, which FreeLoginServer exchanges for
 * the number. Nothing is read before the user has granted the privacy policy. Callbacks run on
 * the main thread.
 */
package cn.fly.verify;

import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.fly.verify.common.callback.OperationCallback;
import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.pure.entity.PreVerifyResult;
import cn.fly.verify.pure.entity.UiElement;
import cn.fly.verify.pure.entity.VerifyResult;

import com.mob.MobSDK;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FlyVerify {
    /** Tokens handed out by verify and not exchanged yet: token -> phone number. */
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private FlyVerify() {
    }

    public static void preVerify(OperationCallback<PreVerifyResult> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                String phone = linePhone();
                String operator = operator();
                String name = "CMCC".equals(operator) ? "中国移动" : "CUCC".equals(operator) ? "中国联通" : "中国电信";
                callback.onComplete(new PreVerifyResult(
                        phone.substring(0, 3) + "****" + phone.substring(7),
                        new UiElement(name + "认证服务协议", "https://verify.example/" + operator + "/terms.html",
                                name + "提供认证服务")));
            } catch (VerifyException e) {
                callback.onFailure(e);
            }
        });
    }

    public static void verify(OperationCallback<VerifyResult> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                String phone = linePhone();
                String token = randomHex();
                TOKENS.put(token, phone);
                callback.onComplete(new VerifyResult(token, randomHex(), operator()));
            } catch (VerifyException e) {
                callback.onFailure(e);
            }
        });
    }

    private static String linePhone() throws VerifyException {
        if (MobSDK.isAuth() != 1) {
            throw new VerifyException("用户尚未同意隐私政策");
        }
        String number;
        try {
            number = MobSDK.getContext().getSystemService(TelephonyManager.class).getLine1Number();
        } catch (SecurityException e) {
            throw new VerifyException("无法读取本机号码");
        }
        String phone = number == null ? "" : number.replaceFirst("^\\+?86", "");
        if (!phone.matches("1\\d{10}")) {
            throw new VerifyException("未检测到本机号码");
        }
        return phone;
    }

    private static String operator() throws VerifyException {
        String mccMnc = MobSDK.getContext().getSystemService(TelephonyManager.class).getSimOperator();
        switch (mccMnc == null ? "" : mccMnc) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "CMCC";
            case "46001": case "46006": case "46009":
                return "CUCC";
            case "46003": case "46005": case "46011":
                return "CTCC";
            default:
                throw new VerifyException("不支持的运营商 " + mccMnc);
        }
    }

    private static String randomHex() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
