/* Stand-in for com.huawei.agconnect.auth.WeixinAuthProvider: a credential from a WeChat token and account id (see AGConnectAuth). */
package com.huawei.agconnect.auth;

public class WeixinAuthProvider {
    public static AGConnectAuthCredential credentialWithToken(String token, String openId) {
        return new AGConnectAuthCredential(AGConnectAuthCredential.WeiXin_Provider, token, openId);
    }
}
