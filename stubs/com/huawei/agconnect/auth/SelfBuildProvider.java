/* Stand-in for com.huawei.agconnect.auth.SelfBuildProvider: a credential from the project's own token (see AGConnectAuth). */
package com.huawei.agconnect.auth;

public class SelfBuildProvider {
    public static AGConnectAuthCredential credentialWithToken(String token) {
        return new AGConnectAuthCredential(AGConnectAuthCredential.SelfBuild_Provider, token, null);
    }
}
