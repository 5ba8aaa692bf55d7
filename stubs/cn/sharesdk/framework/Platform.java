/*
 * Stand-in for cn.sharesdk.framework.Platform (see ShareSDK). showUser asks the user in a dialog
 * (when ShareSDK has an activity) and then stores a fresh token and the account id of this install
 * on the platform (a SHA-256 of the platform name and the install id, so it stays the same) under
 * "token" and the platform's id key, and reports action 8; a refusal reports onCancel. share checks
 * that the params hold what their share type needs and reports action 9, or onError. Listeners are
 * called on the main thread.
 */
package cn.sharesdk.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private static final SecureRandom RANDOM = new SecureRandom();
    private final String name;
    private final String label;
    private final String accountIdKey;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name, String label, String accountIdKey) {
        this.name = name;
        this.label = label;
        this.accountIdKey = accountIdKey;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The removeCookie argument is ignored here and only the stored values are cleared, whereas
     * ShareSDK also clears the platform's web cookies when it is true.
     */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    /**
     * The account argument is ignored and nothing is asked of any server. The id and nickname are
     * derived from the install id, whereas ShareSDK fetches the given account's profile from the
     * platform, with null meaning the signed-in user.
     */
    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Activity activity = ShareSDK.getActivity();
            if (activity == null) {
                authorize();
                return;
            }
            new AlertDialog.Builder(activity)
                    .setTitle(label + "授权")
                    .setMessage("是否允许 " + activity.getApplicationInfo().loadLabel(activity.getPackageManager())
                            + " 使用您的" + label + "账号登录？")
                    .setPositiveButton("授权", (dialog, which) -> authorize())
                    .setNegativeButton("取消", (dialog, which) -> dialog.cancel())
                    .setOnCancelListener(dialog -> report(l -> l.onCancel(this, ACTION_USER_INFOR)))
                    .show();
        });
    }

    private void authorize() {
        byte[] token = new byte[16];
        RANDOM.nextBytes(token);
        String accountId = hex(sha256(name + ":" + MobSDK.getInstallId()));
        db.put("token", hex(token));
        db.put(accountIdKey, accountId);
        db.put("nickname", label + "用户" + accountId.substring(0, 6));
        HashMap<String, Object> result = new HashMap<>();
        result.put(accountIdKey, accountId);
        result.put("nickname", db.get("nickname"));
        report(l -> l.onComplete(this, ACTION_USER_INFOR, result));
    }

    /**
     * Nothing is sent anywhere: the stub checks only the fields the share type needs and then
     * reports completion, whereas ShareSDK hands the content to the platform's app or API.
     */
    public void share(ShareParams params) {
        String missing = null;
        if (params.getShareType() == SHARE_TEXT && isEmpty(params.getText())) {
            missing = "text";
        } else if (params.getShareType() == SHARE_IMAGE && params.getImageData() == null) {
            missing = "imageData";
        } else if (params.getShareType() == SHARE_WEBPAGE && (isEmpty(params.getUrl()) || isEmpty(params.getTitle()))) {
            missing = "url / title";
        } else if (params.getShareType() != SHARE_TEXT && params.getShareType() != SHARE_IMAGE
                && params.getShareType() != SHARE_WEBPAGE) {
            missing = "shareType";
        }
        if (missing != null) {
            IllegalArgumentException error = new IllegalArgumentException(
                    "shareType " + params.getShareType() + " 缺少 " + missing);
            report(l -> l.onError(this, ACTION_SHARE, error));
            return;
        }
        HashMap<String, Object> result = new HashMap<>();
        result.put("shareType", params.getShareType());
        report(l -> l.onComplete(this, ACTION_SHARE, result));
    }

    private void report(java.util.function.Consumer<PlatformActionListener> call) {
        PlatformActionListener current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(() -> call.accept(current));
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static byte[] sha256(String value) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    public static class ShareParams {
        private String text;
        private String title;
        private String titleUrl;
        private String url;
        private Bitmap imageData;
        private int shareType;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Bitmap getImageData() {
            return imageData;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
