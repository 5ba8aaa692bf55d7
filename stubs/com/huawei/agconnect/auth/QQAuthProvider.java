/* Stand-in for com.huawei.agconnect.auth.QQAuthProvider: a credential from a QQ token and account id (see AGConnectAuth). */
package com.huawei.agconnect.auth;

public class QQAuthProvider {
    public static AGConnectAuthCredential credentialWithToken(String token, String openId) {
        return new AGConnectAuthCredential(AGConnectAuthCredential.QQ_Provider, token, openId);
    }
}
