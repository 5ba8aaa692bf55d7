/*
 * Builds the two HTTPS calls the login flow needs and returns each response as a string for the
 * caller to parse. A POST exchanges an authorization code for a token, and a GET reads the user
 * profile with that token.
 */
package cn.sharesdk.lark;

import cn.sharesdk.framework.network.SSDKNetworkHelper;

import com.mob.tools.network.KVPair;

import java.util.ArrayList;

public class LarkApi {

    private static final String HTTPS_PROTO_PREFIX = "https://";

    private static final String ACCESS_AUTHORIZE = "open.feishu.cn/open-apis/authen/v2/oauth/token";
    private static final String REQUEST_USER_INFO = "open.feishu.cn/open-apis/authen/v1/user_info";

    public static String requestAccessToken(String appId, String appSecret, String code) throws Throwable{
        ArrayList<KVPair<String>> params = new ArrayList<KVPair<String>>();
        // The app id and secret go as client_id and client_secret with grant type
        // authorization_code. The 74 passed to httpPost equals the value Lark.getPlatformId
        // returns.
        params.add(new KVPair<String>("client_id", appId));
        params.add(new KVPair<String>("client_secret", appSecret));
        params.add(new KVPair<String>("grant_type", "authorization_code"));
        params.add(new KVPair<String>("code", code));
        return SSDKNetworkHelper.getInstance().httpPost(HTTPS_PROTO_PREFIX + ACCESS_AUTHORIZE, params, "/access_token", 74);
    }

    public static String requestUserInfo(String accessToken) throws Throwable{
        ArrayList<KVPair<String>> header = new ArrayList<KVPair<String>>();
        // The token is sent only in a Bearer Authorization header. The request itself passes no
        // query parameters.
        header.add(new KVPair<String>("Authorization", "Bearer " + accessToken));
        header.add(new KVPair<String>("Content-Type", "application/json; charset=utf-8"));
        return SSDKNetworkHelper.getInstance().httpGet(HTTPS_PROTO_PREFIX + REQUEST_USER_INFO, null, header, null, "/access_token", 74);
    }
}
