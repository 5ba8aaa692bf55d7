/*
 * Stand-in for Mob's one-click login server (its sdkClientFreeLogin endpoint): a small HTTP server on
 * this machine's loopback address. It takes the app's JSON {appkey, token, opToken, operator,
 * timestamp, sign}, checks the app key, the sign (MD5 of the other parameters sorted by name as
 * k=v joined by & with the app secret appended) and the one-time token that FlyVerify.verify
 * handed out, and answers {"status":200,"res":...}: the JSON {"phone":...} DES-encrypted with the
 * app secret (DES/ECB/PKCS5Padding) in Base64. Any failure gets a status other than 200 and no res.
 * The runs and the tests start it and point the app's setting at it.
 */
package cn.fly.verify;

import android.util.Base64;

import com.mob.MobSDK;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class FreeLoginServer {
    private static final String PATH = "/auth/auth/sdkClientFreeLogin";
    private static HttpServer server;

    private FreeLoginServer() {
    }

    /** Starts the server once; returns the URL of its sdkClientFreeLogin endpoint. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext(PATH, FreeLoginServer::handle);
            server.start();
        }
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + PATH;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String error;
        String res = null;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String secret = MobSDK.getAppSecret();
            TreeMap<String, String> params = new TreeMap<>();
            for (Iterator<String> keys = request.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!"sign".equals(key)) {
                    params.put(key, request.getString(key));
                }
            }
            StringBuilder signed = new StringBuilder();
            for (String key : params.keySet()) {
                signed.append(signed.length() == 0 ? "" : "&").append(key).append('=').append(params.get(key));
            }
            String phone = FlyVerify.TOKENS.remove(request.optString("token"));
            if (!MobSDK.getAppkey().equals(params.get("appkey"))) {
                error = "appkey 无效";
            } else if (!md5(signed + secret).equals(request.optString("sign"))) {
                error = "签名错误";
            } else if (phone == null) {
                error = "token 无效或已使用";
            } else {
                Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                        .generateSecret(new DESKeySpec(secret.getBytes(StandardCharsets.UTF_8))));
                res = Base64.encodeToString(cipher.doFinal(("{\"phone\":\"" + phone + "\"}")
                        .getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
                error = null;
            }
        } catch (Exception e) {
            error = String.valueOf(e.getMessage());
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("status", error == null ? 200 : 400);
        answer.put(error == null ? "res" : "error", error == null ? res : error);
        byte[] body = new JSONObject(answer).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
