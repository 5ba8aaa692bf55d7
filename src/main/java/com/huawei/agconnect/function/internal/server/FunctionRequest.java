package com.huawei.agconnect.function.internal.server;

import com.huawei.agconnect.common.api.BaseRequest;
import com.huawei.agconnect.function.internal.util.HashUtil;
import com.huawei.agconnect.https.annotation.Body;
import com.huawei.agconnect.https.annotation.Header;
import com.huawei.agconnect.https.annotation.Url;

import java.text.MessageFormat;

/**
 * Annotated fields map onto the HTTP request: url, the clientId and accessToken headers, and the
 * JSON body.
 */
public class FunctionRequest extends BaseRequest {
    /**
     * function url.
     */
    private static final String URL_FORMAT = "/agc/apigw/wisefunction/functions/{0}/{1}";

    @Url
    private String url;

    /**
     * Header clientId.
     */
    @Header("clientId")
    private String clientId;

    /**
     * Header functionAccessToken.
     */
    @Header("accessToken")
    private String functionAccessToken;

    /**
     * HttpBody.
     */
    @Body
    private Object body;

    FunctionRequest(String cpId, String productId, String functionName) {
        setSdkServiceName("agconnect-function");
        setSdkVersion("1.9.6.300");
        // Captured once at construction; setClientId can replace it before the request is sent.
        this.clientId = getHeaderClientId();
        // The path becomes /agc/apigw/wisefunction/functions/<hash of cpId and
        // productId>/<functionName>, with the name inserted without escaping.
        String functionUrl = MessageFormat.format(URL_FORMAT,
                HashUtil.namespacedHash(cpId, productId), functionName);
        this.url = "http://localhost" + functionUrl;
    }

    /**
     * get header clientId.
     *
     * @return the clientId
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * get header functionAccessToken.
     *
     * @return the functionAccessToken
     */
    public String getFunctionAccessToken() {
        return functionAccessToken;
    }

    /**
     * Set functionAccessToken.
     *
     * @param accessToken the functionAccessToken to set
     */
    @Override
    public void setAccessToken(String accessToken) {
        super.setAccessToken(accessToken);
        // Keeps the base class token and copies it into the field sent as the accessToken header.
        this.functionAccessToken = accessToken;
    }

    /**
     * Set HttpBody.
     *
     * @param body the body to set
     */
    public <T> void setBody(T body) {
        this.body = body;
    }

    /**
     * Set clientId.
     *
     * @param clientId the clientId to set
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
