/* Stand-in for com.huawei.agconnect.auth.AGConnectUser: a user of the device's store (see AGConnectAuth). */
package com.huawei.agconnect.auth;

import com.huawei.hmf.tasks.Task;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AGConnectUser {
    private final String uid;
    private final JSONObject record;

    AGConnectUser(String uid, JSONObject record) {
        this.uid = uid;
        this.record = record;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return record.isNull("displayName") ? null : record.optString("displayName");
    }

    public String getPhotoUrl() {
        return record.isNull("photoUrl") ? null : record.optString("photoUrl");
    }

    /** One entry per linked account: "provider" is the provider id, "uid" the account's id there. */
    public List<Map<String, String>> getProviderInfo() {
        List<Map<String, String>> infos = new ArrayList<>();
        JSONObject links = record.optJSONObject("links");
        for (Iterator<String> providers = links.keys(); providers.hasNext(); ) {
            String provider = providers.next();
            Map<String, String> info = new HashMap<>();
            info.put("provider", provider);
            info.put("uid", links.optString(provider));
            infos.add(info);
        }
        return infos;
    }

    public Task<SignInResult> link(AGConnectAuthCredential credential) {
        return AGConnectAuth.getInstance().link(uid, credential);
    }
}
