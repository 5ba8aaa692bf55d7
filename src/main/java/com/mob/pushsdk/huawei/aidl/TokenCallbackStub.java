/*
 * Receives replies from the core service for requests sent by HuaweiPushManager. onMessage reads
 * the "jsonBody" string of the body bundle as JSON. When that JSON has a non-empty "token", it
 * forwards the token to notifyCallback with code 1; otherwise it only logs the reply header. A
 * missing request, an empty uri and any parse failure are logged and ignored.
 */
package com.mob.pushsdk.huawei.aidl;

import android.os.Bundle;
import android.text.TextUtils;

import com.mob.pushsdk.huawei.HuaweiPushManager;
import com.mob.pushsdk.huawei.common.HuaweiLogger;
import com.mob.pushsdk.huawei.common.ObjectUtil;
import com.mob.pushsdk.huawei.common.PushRequest;
import com.mob.tools.utils.Hashon;

import java.util.HashMap;

public class TokenCallbackStub extends AidlCallback.AidlCallbackStub {
    private Hashon jsonParser = new Hashon();


    @Override
    public void onMessage(PushRequest request) {
        try {
            if (ObjectUtil.isNull(request) || TextUtils.isEmpty(request.uri)) {
                HuaweiLogger.getInstance().warn("In call, URI cannot be empty.");
                return;
            }
            Bundle body = null;
            // An empty body skips the token lookup and falls through to header logging.
            if (request.getBodySize() > 0) {
                body = request.getBody();
                // reading a key forces the bundle to unparcel
                body.get("this$0");
                HashMap<String, Object> bodyMap = jsonParser.fromJson(jsonParser.fromObject(body));
                HuaweiLogger.getInstance().warn("body:" + bodyMap);
                String jsonBody = (String) body.get("jsonBody");
                HashMap<String, Object> map = jsonParser.fromJson(jsonBody);
                String token = (String) map.get("token");
                HuaweiLogger.getInstance().warn("token:" + token);
                // Returning here means the header is not logged when a token is found.
                if (!TextUtils.isEmpty(token)) {
                    HuaweiPushManager.getInstance().notifyCallback(1, token);
                    return;
                }
            }
            // Reached only when the body is empty or holds no token.
            Bundle header = request.header;
            if (ObjectUtil.isNotNull(header)) {
                header.get("this$0");
                HuaweiLogger.getInstance().warn("header:" + header);
            }
        } catch (Throwable t) {
            HuaweiLogger.getInstance().debug(t);
        }
    }

}
