/* Stand-in for com.huawei.agconnect.auth.AGConnectAuthCredential: a provider id, a token and the account id. */
package com.huawei.agconnect.auth;

/**
 * Declares only the four providers that have credential factories here; the real class also lists
 * others, such as phone and email.
 */
public class AGConnectAuthCredential {
    public static final int WeiXin_Provider = 4;
    public static final int QQ_Provider = 6;
    public static final int WeiBo_Provider = 7;
    public static final int SelfBuild_Provider = 10;

    private final int provider;
    final String token;
    final String accountId;

    AGConnectAuthCredential(int provider, String token, String accountId) {
        this.provider = provider;
        this.token = token;
        this.accountId = accountId;
    }

    public int getProvider() {
        return provider;
    }
}
