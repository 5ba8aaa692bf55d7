/*
 * Stand-in for the project's cloud function "login" (server code that the repository does not
 * hold), deployed in the local gateway (BackendService) as login-$latest. For {uid, displayName,
 * photoUrl} it answers {"success":true,"data":{"token":...}}: a self-build token, an HS256 JWT
 * signed with the key that AGConnect Auth is set up with (meta-data self_build/secret). An empty
 * uid gets {"success":false,"msg":...}.
 */
package cn.prinodor.mob.DayDay.server;

import android.util.Base64;

import com.huawei.agconnect.AGConnectInstance;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class LoginFunction {
    private static final long TOKEN_LIFETIME_SECONDS = 3600;
    private static final int BASE64_URL = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private LoginFunction() {
    }

    public static String call(String body) throws Exception {
        JSONObject request = new JSONObject(body);
        String uid = request.optString("uid");
        if (uid.isEmpty()) {
            return new JSONObject().put("success", false).put("msg", "uid 不能为空").toString();
        }
        long now = System.currentTimeMillis() / 1000;
        JSONObject claims = new JSONObject()
                .put("sub", uid)
                .put("displayName", request.optString("displayName"))
                .put("photoUrl", request.optString("photoUrl"))
                .put("iat", now)
                .put("exp", now + TOKEN_LIFETIME_SECONDS);
        String unsigned = encode("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + encode(claims.toString().getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA256");
        String secret = AGConnectInstance.getInstance().getOptions().getString("self_build/secret");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String token = unsigned + "." + encode(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
        return new JSONObject().put("success", true).put("data", new JSONObject().put("token", token)).toString();
    }

    private static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, BASE64_URL);
    }
}
