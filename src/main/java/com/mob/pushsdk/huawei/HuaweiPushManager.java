/*
 * Gets a push token and switches notifications on or off by talking directly to the Huawei mobile
 * services core over AIDL. init stores the app id and callback, then requests a token. Each
 * request is a PushRequest whose body bundle holds a JSON header from buildHeader and a JSON
 * payload. The first request binds to the core service and sends once the service connects; later
 * requests reuse the cached interface until the service disconnects. Replies go to one shared
 * TokenCallbackStub, which reports back through notifyCallback to the callback given to init.
 */
package com.mob.pushsdk.huawei;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.mob.MobSDK;
import com.mob.pushsdk.huawei.aidl.AidlCallback;
import com.mob.pushsdk.huawei.aidl.AidlInvoke;
import com.mob.pushsdk.huawei.aidl.TokenCallbackStub;
import com.mob.pushsdk.huawei.common.AaidManager;
import com.mob.pushsdk.huawei.common.HuaweiLogger;
import com.mob.pushsdk.huawei.common.ObjectUtil;
import com.mob.pushsdk.huawei.common.PushRequest;
import com.mob.pushsdk.huawei.common.TransactionIdGenerator;
import com.mob.tools.utils.DH;
import com.mob.tools.utils.Hashon;

import java.util.HashMap;

public class HuaweiPushManager {
    /**
     * Single instance, created on first use and shared by PushHuawei and TokenCallbackStub.
     */
    private static HuaweiPushManager instance;
    private final Hashon jsonParser = new Hashon();
    private String appId;
    private IPushHuaweiCallback callback;
    /**
     * Volatile because ServiceConnection callbacks set and clear it while sendRequest reads it.
     */
    private volatile AidlInvoke aidlInvoke;
    private AidlCallback.AidlCallbackStub callbackStub;

    public static HuaweiPushManager getInstance() {

        if (instance == null) {
            instance = new HuaweiPushManager();
        }
        return instance;
    }

    public void init(String appId, IPushHuaweiCallback callback) {
        try {
            // Every "appid=" occurrence is removed, so "appid=12345" becomes "12345". An id
            // without the prefix is stored unchanged.
            if (appId.startsWith("appid=")) {
                this.appId = appId.replace("appid=", "");
            } else {
                this.appId = appId;
            }
            this.callback = callback;
            // The callback is stored before the token request is sent because the reply is
            // delivered through notifyCallback.
            requestToken();
        } catch (Throwable t) {
            HuaweiLogger.getInstance().info(t);
        }
    }

    private void requestToken() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("aaid", AaidManager.getAaid());
            map.put("app_id", appId);
            map.put("firstTime", false);
            map.put("isFastApp", false);
            map.put("isMultiSender", false);
            map.put("packageName", DH.SyncMtd.getPackageName());
            map.put("scope", "HCM");
            sendRequest("push.gettoken", jsonParser.fromHashMap(map));
        } catch (Throwable t) {
            HuaweiLogger.getInstance().info(t);
        }
    }

    public void setPushEnabled(boolean enabled) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("enable", enabled);
            map.put("packageName", DH.SyncMtd.getPackageName());
            sendRequest("push.setNotifyFlag", jsonParser.fromHashMap(map));
        } catch (Throwable t) {
            HuaweiLogger.getInstance().info(t);
        }
    }

    private HashMap<String, Object> buildHeader(String apiName) {
        HashMap<String, Object> header = new HashMap<>();
        header.put("version", "4.0");
        header.put("srv_name", "push");
        header.put("api_name", apiName);
        // The app id is sent with a trailing "|", for example "12345|".
        header.put("app_id", appId + "|");
        header.put("pkg_name", DH.SyncMtd.getPackageName());
        header.put("sdk_version", 61100302);
        header.put("kitSdkVersion", 61200300);
        header.put("apiLevel", 1);
        // A transaction id is generated from the app id and API name for each request.
        header.put("transaction_id", TransactionIdGenerator.generate(appId, apiName));
        return header;
    }

    private void sendRequest(String apiName, String json) {
        try {
            HashMap<String, Object> header = buildHeader(apiName);
            final PushRequest request = new PushRequest(apiName, 1);
            Bundle bundle = new Bundle();
            bundle.putString("jsonHeader", jsonParser.fromHashMap(header));
            bundle.putString("jsonObject", json);
            request.setBody(bundle);
            // One callback stub is created on the first send and reused for every later request.
            if (ObjectUtil.isNull(callbackStub)) {
                callbackStub = new TokenCallbackStub();
            }
            if (ObjectUtil.isNotNull(aidlInvoke)) {
                aidlInvoke.sendWithCallback(request, callbackStub);
            } else {
                Intent intent = new Intent("com.huawei.hms.core.aidlservice");
                intent.setPackage("com.huawei.hwid");
                ServiceConnection conn = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        try {
                            aidlInvoke = AidlInvoke.AidlInvokeStub.asInterface(service);
                            if (ObjectUtil.isNotNull(aidlInvoke)) {
                                aidlInvoke.sendWithCallback(request, callbackStub);
                            }
                        } catch (Throwable t) {
                            HuaweiLogger.getInstance().debug(t);
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        // Clearing the interface makes the next request bind again.
                        aidlInvoke = null;
                    }
                };
                MobSDK.getContext().bindService(intent, conn, Context.BIND_AUTO_CREATE);
            }
        } catch (Throwable t) {
            HuaweiLogger.getInstance().debug(t);
        }
    }

    /**
     * Code 1 delivers a token and code 3 an error message. Other codes, or a null callback, are
     * ignored, and a non-String obj for these codes throws a cast error that is only logged.
     */
    public void notifyCallback(int what, Object obj) {
        try {
            if (ObjectUtil.isNotNull(callback)) {
                if (1 == what) {
                    callback.onNewToken((String) obj);
                } else if (3 == what) {
                    callback.onError((String) obj);
                }
            }
        } catch (Throwable t) {
            HuaweiLogger.getInstance().debug(t);
        }
    }
}
