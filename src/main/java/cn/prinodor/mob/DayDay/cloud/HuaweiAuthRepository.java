/*
 * Turns app-side logins into AGConnect Auth sessions. Self-built logins send uid, name and avatar
 * to the "login" cloud function. A returned token becomes a SelfBuildProvider credential, which is
 * then used either to sign in or to link to the current user. Social logins build a WeChat, QQ or
 * Weibo credential from the ShareSDK platform's stored token and id, then sign in. Every outcome
 * is reported through exactly one of the two callbacks: a result on success, or an exception from
 * the function call, from parsing or from AGConnect.
 */
package cn.prinodor.mob.DayDay.cloud;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectAuthCredential;
import com.huawei.agconnect.auth.AGConnectUser;
import com.huawei.agconnect.auth.QQAuthProvider;
import com.huawei.agconnect.auth.SelfBuildProvider;
import com.huawei.agconnect.auth.WeiboAuthProvider;
import com.huawei.agconnect.auth.WeixinAuthProvider;
import com.huawei.agconnect.function.AGConnectFunction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class HuaweiAuthRepository {

    private HuaweiAuthRepository() {
    }

    public static void signInWithFunction(String uid, String displayName, String headImg,
                                          Callback<AGConnectUser> callback,
                                          ErrorCallback errorCallback) {
        // Sign-in starts only after the cloud function has returned a credential, and a function
        // error goes straight to errorCallback without a sign-in attempt.
        requestSelfBuildCredential(uid, displayName, headImg, credential ->
                AGConnectAuth.getInstance().signIn(credential)
                        .addOnSuccessListener(signInResult -> {
                            // The uid is saved as the phone, but HuaweiAccountBindingStore keeps
                            // it only if it looks like an 11-digit number starting with 1.
                            HuaweiAccountBindingStore.savePhone(signInResult.getUser(), uid);
                            callback.onResult(signInResult.getUser());
                        })
                        .addOnFailureListener(errorCallback::onError), errorCallback);
    }

    public static void linkSelfBuildWithFunction(String uid, String displayName, String headImg,
                                                 Callback<AGConnectUser> callback,
                                                 ErrorCallback errorCallback) {
        requestSelfBuildCredential(uid, displayName, headImg, credential -> {
            // The current user is read when the credential arrives, not when the method is called.
            // A user who signed out in the meantime produces an error instead of a link.
            AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();
            if (user == null) {
                errorCallback.onError(new IllegalStateException("当前没有可绑定的华为账号"));
                return;
            }
            user.link(credential)
                    .addOnSuccessListener(signInResult -> {
                        HuaweiAccountBindingStore.savePhone(signInResult.getUser(), uid);
                        callback.onResult(signInResult.getUser());
                    })
                    .addOnFailureListener(errorCallback::onError);
        }, errorCallback);
    }

    // Calls the "login" cloud function and turns the returned token into a self-build credential
    private static void requestSelfBuildCredential(String uid, String displayName, String headImg,
                                                   Callback<AGConnectAuthCredential> callback,
                                                   ErrorCallback errorCallback) {
        Map<String, Object> params = new HashMap<>();
        // Null arguments are sent as empty strings, so the function always receives all three
        // keys.
        params.put("uid", uid == null ? "" : uid);
        params.put("displayName", displayName == null ? "" : displayName);
        params.put("photoUrl", headImg == null ? "" : headImg);
        AGConnectFunction.getInstance()
                .wrap("login-$latest")
                .call(params)
                .addOnCompleteListener(task -> {
                    // A failed task without an exception still ends in an error, so errorCallback
                    // always fires.
                    if (!task.isSuccessful()) {
                        Exception exception = task.getException();
                        errorCallback.onError(exception == null ? new IllegalStateException("AGConnect Function 登录失败") : exception);
                        return;
                    }
                    try {
                        // The function result is parsed as a JSON string. A parse error or a null
                        // result is caught below and passed to errorCallback.
                        JSONObject response = new JSONObject(task.getResult().getValue());
                        // A missing "success" field counts as false. The server's "msg" is used as
                        // the error text when present.
                        if (!response.optBoolean("success")) {
                            errorCallback.onError(new IllegalStateException(response.optString("msg", "云端登录失败")));
                            return;
                        }
                        JSONObject data = response.optJSONObject("data");
                        // A missing "data" object and an empty token both end in the same
                        // missing-token error.
                        String token = data == null ? "" : data.optString("token");
                        if (token.isEmpty()) {
                            errorCallback.onError(new IllegalStateException("云端登录结果缺少 token"));
                            return;
                        }
                        callback.onResult(SelfBuildProvider.credentialWithToken(token));
                    } catch (Exception exception) {
                        errorCallback.onError(exception);
                    }
                });
    }

    /**
     * Only WeChat, QQ and Weibo are mapped; any other platform gets an IllegalArgumentException
     * through errorCallback. Unlike the self-built path, this sign-in stores no phone.
     */
    public static void signInWithSocial(Platform platform, Callback<AGConnectUser> callback, ErrorCallback errorCallback) {
        AGConnectAuthCredential credential;
        // Building the credential can throw when the platform's stored values are absent, and the
        // catch passes that to errorCallback before any sign-in is tried.
        try {
            if (Wechat.NAME.equals(platform.getName())) {
                // WeChat is identified by its openid, while QQ and Weibo use the stored userID.
                credential = WeixinAuthProvider.credentialWithToken(platform.getDb().get("token"), platform.getDb().get("openid"));
            } else if (QQ.NAME.equals(platform.getName())) {
                credential = QQAuthProvider.credentialWithToken(platform.getDb().get("token"), platform.getDb().get("userID"));
            } else if (SinaWeibo.NAME.equals(platform.getName())) {
                credential = WeiboAuthProvider.credentialWithToken(platform.getDb().get("token"), platform.getDb().get("userID"));
            } else {
                errorCallback.onError(new IllegalArgumentException("当前平台不支持 AGConnect 登录"));
                return;
            }
        } catch (Exception exception) {
            errorCallback.onError(exception);
            return;
        }

        AGConnectAuth.getInstance().signIn(credential)
                .addOnSuccessListener(signInResult -> callback.onResult(signInResult.getUser()))
                .addOnFailureListener(errorCallback::onError);
    }

    /**
     * Receives the successful result; in every path here it is called at most once, and never
     * together with ErrorCallback.
     */
    public interface Callback<T> {
        void onResult(T result);
    }

    public interface ErrorCallback {
        void onError(Exception exception);
    }
}
