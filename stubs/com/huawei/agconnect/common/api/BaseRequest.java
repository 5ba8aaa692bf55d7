/* Stand-in for com.huawei.agconnect.common.api.BaseRequest: the SDK fields of a gateway request. */
package com.huawei.agconnect.common.api;

import com.huawei.agconnect.AGConnectInstance;

public class BaseRequest {
    private String sdkServiceName;
    private String sdkVersion;
    private String accessToken;

    public void setSdkServiceName(String sdkServiceName) {
        this.sdkServiceName = sdkServiceName;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getHeaderClientId() {
        return AGConnectInstance.getInstance().getOptions().getString("client/client_id");
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
