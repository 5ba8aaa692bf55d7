/*
 * Receives push events in two ways, as start intents and as Messenger messages from a bound
 * client, and sends both through dispatch. For a token event, dispatch updates the cached token
 * when it has changed and then calls onNewToken. Every other event goes to parseRemoteData, which
 * inflates a compressed byte extra, reads the "data" field of the resulting JSON and passes it
 * with the message id to onMessageReceived. Subclasses override these two empty hooks, and the
 * handler runs on the main looper. Errors at each stage are logged and swallowed.
 */
package com.mob.pushsdk.honor.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.mob.pushsdk.honor.common.HonorLogger;
import com.mob.pushsdk.honor.common.HonorPushUtil;
import com.mob.pushsdk.honor.common.HonorTokenCache;
import com.mob.pushsdk.honor.base.HonorPushDataMsg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.zip.InflaterInputStream;

import org.json.JSONObject;

public class HonorMessageService extends Service {
    private static final String EVENT_TYPE = "event_type";
    private static final String TOKEN = "push_token";
    private static final String EVENT_TYPE_TOKEN = "down_msg_receive_token";
    /**
     * The handler keeps only a weak reference to this service, so a message that arrives after the
     * service is collected is dropped instead of keeping the service alive.
     */
    public final ServiceHandler messageHandler = new ServiceHandler(Looper.getMainLooper(), this);
    /**
     * A client that binds gets this messenger's binder, and each message it sends is handled by
     * messageHandler.
     */
    public final Messenger messenger = new Messenger(messageHandler);

    /**
     * Empty hook. dispatch calls it on every token event, even when the new token equals the
     * cached one.
     */
    public void onNewToken(String token) {

    }

    /**
     * Empty hook, called once for each decoded message whose JSON has a non-empty "data" string.
     */
    public void onMessageReceived(HonorPushDataMsg msg) {
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        HonorLogger.getInstance().info("HonorMessageService handle message for service.");
        dispatch(intent);
        // START_NOT_STICKY tells the system not to restart the service after it is killed while no
        // start request is pending.
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    public final void dispatch(Intent intent) {
        try {
            String eventType = intent.getStringExtra(EVENT_TYPE);
            boolean isTokenEvent = TextUtils.equals(eventType, EVENT_TYPE_TOKEN);
            if (isTokenEvent) {
                String newToken = intent.getStringExtra(TOKEN);
                String token = HonorTokenCache.getToken();
                // The cache is written only when the incoming token differs from the cached one.
                if (!token.equals(newToken)) {
                    HonorTokenCache.saveToken(newToken);
                }
                HonorLogger.getInstance().info("HonorMessageService onNewToken:" + newToken);
                onNewToken(newToken);
            } else {
                parseRemoteData(intent);
            }
            HonorLogger.getInstance().info("HonorMessageService dispatch message end.");
        } catch (Throwable t) {
            HonorLogger.getInstance().warn("HonorMessageService dispatch message error. " + t.getMessage());
        }
    }

    public static class ServiceHandler extends Handler {
        public final WeakReference<HonorMessageService> serviceRef;

        public ServiceHandler(Looper looper, HonorMessageService honorMessageService) {
            super(looper);
            this.serviceRef = new WeakReference<HonorMessageService>(honorMessageService);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                HonorMessageService service = serviceRef.get();
                if (service == null) {
                    HonorLogger.getInstance().debug("HonorMessageService service is null for release");
                    return;
                }
                HonorLogger.getInstance().info("HonorMessageService handle message for broadcast.");
                // The message bundle is copied into the extras of a blank intent, so dispatch
                // reads the event type and payload exactly as it does for a start intent.
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    service.dispatch(intent);
                }
            } catch (Throwable t) {
                HonorLogger.getInstance().info(t);
            }
        }
    }

    public final void parseRemoteData(Intent intent) {
        try {
            HonorLogger.getInstance().info("HonorMessageService parse remote data start.");
            if (!HonorPushUtil.isValid(intent)) {
                return;
            }
            // msg_id stays 0 when the extra is absent or cannot be read.
            long msgId = 0;
            try {
                msgId = intent.getLongExtra("msg_id", 0);
            } catch (Throwable t) {
                HonorLogger.getInstance().debug("parserMsgId" + t, new Object[0]);
            }

            byte[] msgContent = null;
            try {
                msgContent = intent.getByteArrayExtra("msg_content");
            } catch (Throwable t) {
                HonorLogger.getInstance().debug("parseMsgContent" + t, new Object[0]);
            }
            String content = null;
            // A missing or empty payload leaves content null, so parsing stops below and no hook
            // is called.
            if (msgContent == null || msgContent.length == 0) {
                HonorLogger.getInstance().debug("DeflateUtil un zip data is empty");
            } else {
                ByteArrayInputStream in = new ByteArrayInputStream(msgContent);
                InflaterInputStream zin = new InflaterInputStream(in);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    byte[] buffer = new byte[256];
                    int r;
                    // Copies the inflated bytes into out, at most 256 bytes per read, until the
                    // stream reports its end.
                    while ((r = zin.read(buffer)) > 0) {
                        out.write(buffer, 0, r);
                    }
                    content = out.toString("UTF-8");
                } catch (IOException ioException) {
                    HonorLogger.getInstance().debug("DeflateUtil unZipString" + ioException);
                } finally {
                    closeQuietly(in);
                    closeQuietly(zin);
                    closeQuietly(out);
                }
            }
            if (content == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject(content);
                // optString returns an empty string when "data" is missing, which the check below
                // treats like an empty value, so the hook is skipped.
                String data = json.optString("data");
                if (!TextUtils.isEmpty(data)) {
                    HonorPushDataMsg msg = new HonorPushDataMsg();
                    msg.setMsgId(msgId);
                    msg.setData(data);
                    onMessageReceived(msg);
                }
            } catch (Throwable t) {
                HonorLogger.getInstance().debug(t);
            }
        } catch (Throwable t) {
            HonorLogger.getInstance().info(t);
        }
    }

    /**
     * Logs a close failure instead of throwing it. This lets the finally block above close all
     * three streams even if one close fails.
     */
    public static void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (Exception e) {
            HonorLogger.getInstance().info("DeflateUtil", "close" + e);
        }
    }
}
