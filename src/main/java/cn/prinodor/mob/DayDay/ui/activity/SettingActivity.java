/*
 * Builds the settings screen from the signed-in AGConnect user and local preferences, and handles
 * the actions it offers. onCreate checks which auth providers are already linked and passes
 * MiuixScreenHost labels, toggles and callbacks; a row whose provider is linked gets null instead
 * of a callback. Social binding runs ShareSDK authorization, turns the returned token into an
 * AGConnect credential and links it to the current user. It then calls recreate() so onCreate
 * recomputes every label. Logout and account deletion both end on LoginSmsActivity.
 */
package cn.prinodor.mob.DayDay.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.prinodor.mob.DayDay.cloud.HuaweiAccountBindingStore;
import cn.prinodor.mob.DayDay.ui.miuix.MiuixScreenHost;
import cn.prinodor.mob.DayDay.utils.MyToastUtil;
import cn.prinodor.mob.DayDay.utils.MyUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.huawei.agconnect.auth.AGCAuthException;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectAuthCredential;
import com.huawei.agconnect.auth.AGConnectUser;
import com.huawei.agconnect.auth.QQAuthProvider;
import com.huawei.agconnect.auth.WeiboAuthProvider;
import com.huawei.agconnect.auth.WeixinAuthProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends BaseActivity {
    /**
     * Request code that lets onActivityResult pick out the phone-binding result.
     */
    private static final int REQUEST_BIND_ACCOUNT = 401;

    @Override
    protected void init() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null when nobody is signed in; then name, photo and uid are passed as empty
        // strings and isProviderBound reports every provider as unbound.
        AGConnectUser u = MyUtils.getUserInfo();
        boolean phoneBound = isProviderBound("10");
        boolean wechatBound = isProviderBound("4");
        boolean qqBound = isProviderBound("6");
        boolean weiboBound = isProviderBound("7");
        // Binding state is read only here, so labels change only after recreate(). The fingerprint
        // flag uses the same preference key that SplashActivity reads to choose
        // FingerprintActivity. Personalized recommendation defaults to true when it was never set.
        MiuixScreenHost.showSettings(this, u == null ? "" : u.getDisplayName(), u == null ? "" : u.getPhotoUrl(), u == null ? "" : u.getUid(), phoneBound ? HuaweiAccountBindingStore.getMaskedPhone(u) : "点击绑定", wechatBound ? "已绑定" : "点击绑定", qqBound ? "已绑定" : "点击绑定", weiboBound ? "已绑定" : "点击绑定", SPStaticUtils.getBoolean("指纹锁"), SPUtils.getInstance().getBoolean("personalized_recommendation", true), this::finish, phoneBound ? null : () -> startActivityForResult(new Intent(this, AccountBindActivity.class), REQUEST_BIND_ACCOUNT), wechatBound ? null : () -> bindSocial(Wechat.NAME), qqBound ? null : () -> bindSocial(QQ.NAME), weiboBound ? null : () -> bindSocial(SinaWeibo.NAME), enabled -> SPStaticUtils.put("指纹锁", enabled), enabled -> SPUtils.getInstance().put("personalized_recommendation", enabled), this::logout, this::deleteAccount, () -> startActivity(new Intent(this, MobSdkDemoActivity.class)), () -> startActivity(new Intent(this, PrivacyPolicyActivity.class).putExtra("type", 2)), () -> startActivity(new Intent(this, ComplaintSuggestionsActivity.class)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful phone bind restarts the activity, which reruns onCreate so the phone
        // row shows the masked number; other results leave the screen unchanged.
        if (requestCode == REQUEST_BIND_ACCOUNT && resultCode == RESULT_OK) recreate();
    }

    /**
     * Maps the ShareSDK platform name to its provider id and checks the user's provider list
     * first, so an already linked platform is never authorized again.
     */
    private void bindSocial(String platformName) {
        String providerId = providerIdFor(platformName);
        if (isProviderBound(providerId)) {
            MyToastUtil.showToast("该平台已绑定");
            return;
        }
        showLoading("正在授权并绑定...");
        Platform platform = ShareSDK.getPlatform(platformName);
        ShareSDK.setActivity(this);
        // Clears the platform's stored account data so showUser asks for fresh authorization and a
        // current token instead of reusing a stored one.
        platform.removeAccount(true);
        // The listener is set before showUser starts authorization. Each callback hides the
        // loading dialog on the UI thread, so every outcome ends the loading state.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform resultPlatform, int action, HashMap<String, Object> res) {
                AGConnectUser user = MyUtils.getUserInfo();
                AGConnectAuthCredential credential = credentialFor(resultPlatform);
                if (user == null || credential == null) {
                    runOnUiThread(() -> {
                        hideLoading();
                        MyToastUtil.showToast("未获取到可绑定的账号凭据");
                    });
                    return;
                }
                // On success recreate() refreshes the bound labels; on failure
                // handleBindingFailure chooses the message.
                user.link(credential).addOnSuccessListener(r -> runOnUiThread(() -> {
                    hideLoading();
                    MyToastUtil.showToast("绑定成功");
                    recreate();
                })).addOnFailureListener(e -> runOnUiThread(() -> handleBindingFailure(e)));
            }

            @Override
            public void onError(Platform resultPlatform, int action, Throwable throwable) {
                runOnUiThread(() -> {
                    hideLoading();
                    LogUtils.e("ShareSDK bind failed", throwable);
                    MyToastUtil.showToast("第三方授权失败，请重试");
                });
            }

            @Override
            public void onCancel(Platform resultPlatform, int action) {
                runOnUiThread(() -> {
                    hideLoading();
                    MyToastUtil.showToast("已取消绑定");
                });
            }
        });
        // Starts authorization; the result arrives later through the listener above, not as a
        // return value.
        platform.showUser(null);
    }

    /**
     * Non-AGConnect exceptions get a generic message; any AGCAuthException other than the one
     * below has its numeric code appended to the toast.
     */
    private void handleBindingFailure(Exception e) {
        hideLoading();
        LogUtils.e("AGConnect bind failed", e);
        if (e instanceof AGCAuthException) {
            int code = ((AGCAuthException) e).getCode();
            // third-party account already linked to another user
            if (code == 203818038) {
                MyToastUtil.showToast("绑定失败：该平台已绑定到其他账号");
                return;
            }
            MyToastUtil.showToast("绑定失败，请稍后重试（错误码 " + code + "）");
            return;
        }
        MyToastUtil.showToast("绑定失败，请稍后重试");
    }

    /**
     * Finishes after starting login so Back does not lead to the settings of a signed-out user.
     */
    private void logout() {
        AGConnectAuth.getInstance().signOut();
        startActivity(new Intent(this, LoginSmsActivity.class));
        finish();
    }

    /**
     * Deletion is asynchronous: loading is shown first and hidden in both listeners. On success
     * the local session is signed out too before routing to login.
     */
    private void deleteAccount() {
        if (MyUtils.getUserInfo() == null) {
            MyToastUtil.showToast("当前没有可注销的账号");
            return;
        }
        showLoading("正在注销账号...");
        AGConnectAuth.getInstance().deleteUser().addOnSuccessListener(v -> {
            hideLoading();
            AGConnectAuth.getInstance().signOut();
            MyToastUtil.showToast("账号已注销");
            startActivity(new Intent(this, LoginSmsActivity.class));
            finish();
        }).addOnFailureListener(e -> {
            hideLoading();
            LogUtils.e("AGConnect delete user failed", e);
            // a recent sign-in is required before the account can be deleted
            if (e instanceof AGCAuthException && ((AGCAuthException) e).getCode() == 203818081) {
                MyToastUtil.showToast("注销前需重新验证身份，请重新登录后再试");
                AGConnectAuth.getInstance().signOut();
                startActivity(new Intent(this, LoginSmsActivity.class));
                finish();
                return;
            }
            // Other AGConnect errors keep the user signed in and show the code; any other
            // exception gets a generic failure message.
            if (e instanceof AGCAuthException) {
                MyToastUtil.showToast("注销失败，请稍后重试（错误码 " + ((AGCAuthException) e).getCode() + "）");
                return;
            }
            MyToastUtil.showToast("注销云端账号失败，请稍后重试");
        });
    }

    /**
     * Looks for a provider info entry whose provider value equals providerId. Returns false when
     * there is no user or no list, so a signed-out screen shows every row as unbound.
     */
    private boolean isProviderBound(String providerId) {
        AGConnectUser user = MyUtils.getUserInfo();
        if (user == null) return false;
        List<Map<String, String>> providerInfo = user.getProviderInfo();
        if (providerInfo == null) return false;
        for (Map<String, String> item : providerInfo) {
            if (providerId.equals(item.get("provider"))) return true;
        }
        return false;
    }

    /**
     * Builds the credential from the token ShareSDK stored in the platform db: Wechat pairs it
     * with openid, while QQ and SinaWeibo pair it with userID. Other platforms yield null, which
     * onComplete reports as missing credentials.
     */
    private AGConnectAuthCredential credentialFor(Platform platform) {
        if (Wechat.NAME.equals(platform.getName())) {
            return WeixinAuthProvider.credentialWithToken(platform.getDb().get("token"), platform.getDb().get("openid"));
        }
        if (QQ.NAME.equals(platform.getName())) {
            return QQAuthProvider.credentialWithToken(platform.getDb().get("token"), platform.getDb().get("userID"));
        }
        if (SinaWeibo.NAME.equals(platform.getName())) {
            return WeiboAuthProvider.credentialWithToken(platform.getDb().get("token"), platform.getDb().get("userID"));
        }
        return null;
    }

    /**
     * These ids must match the ones onCreate passes to isProviderBound, otherwise bindSocial's
     * duplicate check and the row labels would disagree. Unhandled names give an empty string.
     */
    private String providerIdFor(String platformName) {
        if (Wechat.NAME.equals(platformName)) return "4";
        if (QQ.NAME.equals(platformName)) return "6";
        if (SinaWeibo.NAME.equals(platformName)) return "7";
        return "";
    }
}
