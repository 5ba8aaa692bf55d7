/*
 * Stand-in for Huawei AGConnect Auth (com.huawei.agconnect.auth), a sign-in service that no
 * registry serves. Users live on the device (SharedPreferences "agconnect_auth"): a uid, a display
 * name, a photo URL and the provider accounts linked to it ("10" self-build, "4" WeChat, "6" QQ,
 * "7" Weibo). The signed-in user is kept across restarts. A self-build token must be an HS256 JWT
 * signed with the key in the meta-data self_build/secret (see LoginFunction), not expired.
 */
package com.huawei.agconnect.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Iterator;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AGConnectAuth {
    /** Codes of the stand-in's own refusals; 203818038 is the code the app checks for. */
    static final int CREDENTIAL_INVALID = 203817986;
    static final int NO_USER_SIGNED_IN = 203817990;
    static final int ACCOUNT_LINKED_TO_ANOTHER_USER = 203818038;

    private static final String USERS = "users";
    private static final String CURRENT = "current";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final SharedPreferences store;

    private AGConnectAuth(Context context) {
        store = context.getSharedPreferences("agconnect_auth", Context.MODE_PRIVATE);
    }

    public static AGConnectAuth getInstance() {
        return new AGConnectAuth(AGConnectInstance.getInstance().getContext());
    }

    public AGConnectUser getCurrentUser() {
        String uid = store.getString(CURRENT, null);
        JSONObject user = uid == null ? null : users().optJSONObject(uid);
        return user == null ? null : new AGConnectUser(uid, user);
    }

    /**
     * The returned task has already completed, unlike AGConnect Auth, whose sign-in completes
     * later, after a round trip to its server.
     */
    public Task<SignInResult> signIn(AGConnectAuthCredential credential) {
        try {
            String[] identity = identify(credential);
            JSONObject users = users();
            String uid = ownerOf(users, credential.getProvider(), identity[0]);
            // A first sign-in with an account creates the user here, with a uid drawn at random on
            // the device, whereas the real service creates the user and assigns its uid on its
            // server.
            if (uid == null) {
                uid = Long.toString(RANDOM.nextLong() & Long.MAX_VALUE);
                users.put(uid, new JSONObject()
                        .put("displayName", identity[1])
                        .put("photoUrl", identity[2])
                        .put("links", new JSONObject().put(String.valueOf(credential.getProvider()), identity[0])));
            }
            store.edit().putString(USERS, users.toString()).putString(CURRENT, uid).apply();
            return Tasks.fromResult(new SignInResult(new AGConnectUser(uid, users.getJSONObject(uid))));
        } catch (AGCAuthException | JSONException e) {
            return Tasks.fromException(e);
        }
    }

    Task<SignInResult> link(String uid, AGConnectAuthCredential credential) {
        try {
            String[] identity = identify(credential);
            JSONObject users = users();
            String owner = ownerOf(users, credential.getProvider(), identity[0]);
            if (owner != null && !owner.equals(uid)) {
                throw new AGCAuthException("该账号已关联其他用户", ACCOUNT_LINKED_TO_ANOTHER_USER);
            }
            JSONObject user = users.optJSONObject(uid);
            if (user == null) {
                throw new AGCAuthException("用户不存在", NO_USER_SIGNED_IN);
            }
            user.getJSONObject("links").put(String.valueOf(credential.getProvider()), identity[0]);
            store.edit().putString(USERS, users.toString()).apply();
            return Tasks.fromResult(new SignInResult(new AGConnectUser(uid, user)));
        } catch (AGCAuthException | JSONException e) {
            return Tasks.fromException(e);
        }
    }

    public void signOut() {
        store.edit().remove(CURRENT).apply();
    }

    public Task<Void> deleteUser() {
        String uid = store.getString(CURRENT, null);
        if (uid == null) {
            return Tasks.fromException(new AGCAuthException("没有已登录的用户", NO_USER_SIGNED_IN));
        }
        JSONObject users = users();
        users.remove(uid);
        store.edit().putString(USERS, users.toString()).remove(CURRENT).apply();
        return Tasks.fromResult(null);
    }

    private JSONObject users() {
        try {
            return new JSONObject(store.getString(USERS, "{}"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String ownerOf(JSONObject users, int provider, String accountId) throws JSONException {
        for (Iterator<String> uids = users.keys(); uids.hasNext(); ) {
            String uid = uids.next();
            if (accountId.equals(users.getJSONObject(uid).getJSONObject("links").optString(String.valueOf(provider)))) {
                return uid;
            }
        }
        return null;
    }

    /** The provider account of a credential: {account id, display name, photo URL}. */
    private static String[] identify(AGConnectAuthCredential credential) throws AGCAuthException {
        String token = credential.token;
        if (token == null || token.isEmpty()) {
            throw new AGCAuthException("凭证缺少 token", CREDENTIAL_INVALID);
        }
        // For every provider but self-build, any non-empty token is accepted, as long as an
        // account id comes with it; the real service verifies such tokens with the provider.
        if (credential.getProvider() != AGConnectAuthCredential.SelfBuild_Provider) {
            if (credential.accountId == null || credential.accountId.isEmpty()) {
                throw new AGCAuthException("凭证缺少账号 id", CREDENTIAL_INVALID);
            }
            return new String[]{credential.accountId, null, null};
        }
        try {
            String[] parts = token.split("\\.");
            String secret = AGConnectInstance.getInstance().getOptions().getString("self_build/secret");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] expected = mac.doFinal((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8));
            if (parts.length != 3 || !MessageDigest.isEqual(expected, Base64.decode(parts[2], Base64.URL_SAFE))) {
                throw new AGCAuthException("token 签名无效", CREDENTIAL_INVALID);
            }
            JSONObject claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
            if (claims.getLong("exp") * 1000 < System.currentTimeMillis()) {
                throw new AGCAuthException("token 已过期", CREDENTIAL_INVALID);
            }
            return new String[]{claims.getString("sub"), claims.optString("displayName"), claims.optString("photoUrl")};
        } catch (GeneralSecurityException | JSONException | IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            throw new AGCAuthException("token 无法解析", CREDENTIAL_INVALID);
        }
    }
}
