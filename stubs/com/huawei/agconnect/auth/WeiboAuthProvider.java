/* Stand-in for com.huawei.agconnect.auth.WeiboAuthProvider: a credential from a Weibo token and account id (see AGConnectAuth). */
package com.huawei.agconnect.auth;

public class WeiboAuthProvider {
    public static AGConnectAuthCredential credentialWithToken(String token, String uid) {
        return new AGConnectAuthCredential(AGConnectAuthCredential.WeiBo_Provider, token, uid);
    }
}
