/* Stand-in for com.huawei.agconnect.auth.SignInResult (see AGConnectAuth). */
package com.huawei.agconnect.auth;

public class SignInResult {
    private final AGConnectUser user;

    SignInResult(AGConnectUser user) {
        this.user = user;
    }

    public AGConnectUser getUser() {
        return user;
    }
}
