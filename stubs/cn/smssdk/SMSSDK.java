/*
 * Stand-in for Mob's SMS code service (cn.smssdk.SMSSDK), a messaging service that no registry
 * serves. getVerificationCode makes a random 6-digit code for the phone (zone 86, 11 digits starting
 * with 1), valid for 5 minutes, and delivers the "SMS" as a notification on this device;
 * submitVerificationCode accepts that code once. Both answer every registered handler on the main
 * thread: EVENT_GET_VERIFICATION_CODE / EVENT_SUBMIT_VERIFICATION_CODE with RESULT_COMPLETE, or
 * RESULT_ERROR with a Throwable. Nothing is sent before the user has granted the privacy policy.
 */
package cn.smssdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
    private static final String CHANNEL = "mob_sms";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<>();
    /** Issued codes by zone + phone: the code and when it expires. */
    private static final Map<String, Object[]> CODES = new ConcurrentHashMap<>();

    private SMSSDK() {
    }

    public static void registerEventHandler(EventHandler handler) {
        HANDLERS.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    public static void getVerificationCode(String zone, String phone) {
        String refusal = refusal(zone, phone);
        if (refusal != null) {
            report(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException(refusal));
            return;
        }
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        CODES.put(zone + phone, new Object[]{code, System.currentTimeMillis() + CODE_LIFETIME_MS});
        Context context = MobSDK.getContext();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "短信", NotificationManager.IMPORTANCE_HIGH));
        manager.notify(phone.hashCode(), new Notification.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.sym_action_chat)
                .setContentTitle("短信 +" + zone + " " + phone)
                .setContentText("【DayDay】您的验证码是 " + code + "，5 分钟内有效。")
                .build());
        report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
    }

    public static void submitVerificationCode(String zone, String phone, String code) {
        String refusal = refusal(zone, phone);
        Object[] issued = refusal == null ? CODES.get(zone + phone) : null;
        if (refusal == null && (issued == null || (long) issued[1] < System.currentTimeMillis())) {
            refusal = "验证码已失效，请重新获取";
        } else if (refusal == null && !issued[0].equals(code)) {
            refusal = "验证码错误";
        }
        if (refusal != null) {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException(refusal));
            return;
        }
        CODES.remove(zone + phone);
        Map<String, Object> data = new HashMap<>();
        data.put("country", zone);
        data.put("phone", phone);
        report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
    }

    private static String refusal(String zone, String phone) {
        if (MobSDK.isAuth() != 1) {
            return "用户尚未同意隐私政策";
        }
        if (!"86".equals(zone) || phone == null || !phone.matches("1\\d{10}")) {
            return "手机号格式不正确";
        }
        return null;
    }

    private static void report(int event, int result, Object data) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (EventHandler handler : HANDLERS) {
                handler.afterEvent(event, result, data);
            }
        });
    }
}
