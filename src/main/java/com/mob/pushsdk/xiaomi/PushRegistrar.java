/*
 * Registers the app with the Xiaomi push service on the device and sends it later commands, by
 * encoding binary payloads by hand and delivering them as service intents. register either asks
 * for a first registration or, when a registration id is already stored, replays a success
 * broadcast and reports client info if the app's version name changed. updateAcceptTime sends a
 * receive window shifted into GMT+8 time. Every outgoing payload goes through sendRequest, which
 * wraps it in a command envelope and picks the target service after an asynchronous package
 * lookup. The appId and appKey fields, set by register, are read by all the encoders.
 */
package com.mob.pushsdk.xiaomi;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mob.MobSDK;
import com.mob.pushsdk.xiaomi.bean.MiPushCommandMessage;
import com.mob.pushsdk.xiaomi.utils.BinaryWriter;
import com.mob.pushsdk.xiaomi.utils.PushLogger;
import com.mob.pushsdk.xiaomi.utils.RandomIdGenerator;
import com.mob.pushsdk.xiaomi.utils.PushPreferences;
import com.mob.pushsdk.xiaomi.utils.XiaomiServiceChecker;
import com.mob.tools.utils.DH;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class PushRegistrar {
    private static PushRegistrar instance;
    /**
     * Set by register; every encoder falls back to the PushPreferences copy when this is empty.
     */
    private String appId;
    /**
     * Set only by register, so updateAcceptTime returns early until register has run on this
     * instance.
     */
    private String appKey;

    public static PushRegistrar getInstance() {
        if (instance == null) {
            instance = new PushRegistrar();
        }
        return instance;
    }

    /**
     * Stores the keys in both the fields and PushPreferences before any payload is built, because
     * the encoders read the fields; every exception is caught and logged, so callers never see
     * one.
     */
    public void register(String appId, String appKey) {
        try {
            this.appId = appId;
            this.appKey = appKey;
            PushPreferences.setAppId(appId);
            PushPreferences.setAppKey(appKey);
            // A stored registration id decides the path: with none, a type 1 registration request
            // carrying the app info payload is sent and the method returns.
            String id = PushPreferences.getRegId();
            if (TextUtils.isEmpty(id)) {//首次调用该SDK
                sendRequest(ByteBuffer.wrap(buildAppInfoPayload().toByteArray()), 1);
                return;
            }

            // 已注册：直接广播注册结果
            MiPushCommandMessage command = new MiPushCommandMessage();
            command.setCommand("register");
            command.setResultCode(0L);
            command.setReason("success");
            List<String> list = new ArrayList<String>();
            list.add(id);
            command.setCommandArguments(list);
            Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
            intent.setPackage(DH.SyncMtd.getPackageName());
            intent.putExtra("message_type", 3);
            intent.putExtra("key_command", command);
            MobSDK.getContext().sendBroadcast(intent);


            // 应用版本变化时上报客户端信息
            if (!TextUtils.equals(DH.SyncMtd.getAppVersionName(), PushPreferences.getAppVersionName())) {
                PushLogger.getInstance().log("change app vn");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                BinaryWriter writer = new BinaryWriter(baos);

                // Each field is a type byte, a short field number, then the value: 3 is a fresh
                // 5-character random id, 4 the app id, 5 the command name, 6 a true flag.
                writer.writeByte((byte) 11);

                writer.writeShort((short) 3);
                writer.writeString(RandomIdGenerator.generate(5));

                writer.writeByte((byte) 11);
                writer.writeShort((short) 4);
                writer.writeString(TextUtils.isEmpty(appId) ? PushPreferences.getAppId() : appId);

                writer.writeByte((byte) 11);
                writer.writeShort((short) 5);
                writer.writeString("client_info_update");

                writer.writeByte((byte) 2);
                writer.writeShort((short) 6);
                writer.writeBool(true);

                // Field 8 holds a map: two type bytes for key and value, the entry count (5 here),
                // then alternating key and value strings; HashMap iteration means the pair order
                // is not fixed.
                writer.writeByte((byte) 13);
                writer.writeShort((short) 8);
                writer.writeByte((byte) 11);
                writer.writeByte((byte) 11);
                Map<String, String> info = new HashMap<String, String>();
                info.put("push_sdk_vc", String.valueOf(60001));
                info.put("app_version", DH.SyncMtd.getAppVersionName());
                info.put("app_version_code", String.valueOf(DH.SyncMtd.getAppVersion()));
                info.put("push_sdk_vn", "6_0_1-C");
                info.put("deviceid", PushPreferences.getDeviceId());
                writer.writeInt(info.size());
                for (Map.Entry<String, String> entry : info.entrySet()) {
                    writer.writeString(entry.getKey());
                    writer.writeString(entry.getValue());
                }
                // The closing 0 ends the struct, and the bytes become the inner payload of a type
                // 9 command.
                writer.writeByte((byte) 0);

                sendRequest(ByteBuffer.wrap(baos.toByteArray()), 9);
            }

        } catch (Throwable t) {
            PushLogger.getInstance().logError(t);
        }
    }

    /**
     * Builds the envelope synchronously, so it captures appId and the package name at call time.
     * It then looks up the com.xiaomi.xmsf package with its services and, in the async callback,
     * starts that package's push service with the envelope as mipush_payload. Errors inside the
     * callback are logged, not rethrown.
     */
    private void sendRequest(final ByteBuffer payload, final int type) {
        final ByteArrayOutputStream baos = buildCommandPayload(payload, type);
        DH.requester(MobSDK.getContext()).getPInfoForce(true, "com.xiaomi.xmsf", PackageManager.GET_SERVICES)
                .request(new DH.DHResponder() {
                    @Override
                    public void onResponse(DH.DHResponse response) throws Throwable {
                        try {
                            PackageInfo packageInfo = response.getPInfoForce();
                            // The newer service class is chosen only when XiaomiServiceChecker
                            // accepts the package and its versionCode is at least 106; for
                            // example, a versionCode of 105 or a failed check selects the xmsf
                            // class.
                            String service = XiaomiServiceChecker.isAvailable(packageInfo)
                                    && packageInfo.versionCode >= 106
                                    ? "com.xiaomi.push.service.XMPushService"
                                    : "com.xiaomi.xmsf.push.service.XMPushService";
                            Intent intent = new Intent();
                            intent.setPackage("com.xiaomi.xmsf");
                            intent.setClassName("com.xiaomi.xmsf", service);
                            intent.putExtra("mipush_app_package", DH.SyncMtd.getPackageName());
                            // Only type 1 is a registration, sent as REGISTER_APP with the app id,
                            // a null session and env type 1; types 9 and 10 go out as SEND_MESSAGE
                            // with caching off.
                            if (PushRegistrar.PushMsgType.TYPE_REGISTER != type) {
                                intent.setAction("com.xiaomi.mipush.SEND_MESSAGE");
                                intent.putExtra("com.xiaomi.mipush.MESSAGE_CACHE", false);
                            } else {
                                intent.setAction("com.xiaomi.mipush.REGISTER_APP");
                                intent.putExtra("mipush_app_id", TextUtils.isEmpty(appId)
                                        ? PushPreferences.getAppId() : appId);
                                intent.putExtra("mipush_session", (String) null);
                                intent.putExtra("mipush_env_chanage", false);
                                intent.putExtra("mipush_env_type", 1);
                            }
                            intent.putExtra("mipush_payload", baos.toByteArray());
                            MobSDK.getContext().startService(intent);
                        } catch (Throwable t) {
                            PushLogger.getInstance().logError(t);
                        }
                    }
                });
    }

    /**
     * Wraps an inner payload in the envelope that sendRequest delivers: field 1 the type, 2 a
     * flag, 3 always true, 4 the payload bytes, 5 the app id, 6 the package name, 7 a nested
     * struct.
     */
    private ByteArrayOutputStream buildCommandPayload(ByteBuffer payload, int type) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BinaryWriter writer = new BinaryWriter(baos);

        // 每个字段：类型字节 + 字段编号，然后是字段值；0 表示结构结束
        writer.writeByte((byte) 8);
        writer.writeShort((short) 1);
        writer.writeInt(type);

        writer.writeByte((byte) 2);
        writer.writeShort((short) 2);
        // True only for type 10; because TYPE_OPEN_ACCEPT_TIME shares that value, accept-time
        // commands set this flag too.
        writer.writeBool(PushRegistrar.PushMsgType.TYPE_NOTIFICATION == type);

        writer.writeByte((byte) 2);
        writer.writeShort((short) 3);
        writer.writeBool(true);

        writer.writeByte((byte) 11);
        writer.writeShort((short) 4);
        writer.writeBinary(payload);

        writer.writeByte((byte) 11);
        writer.writeShort((short) 5);
        writer.writeString(TextUtils.isEmpty(appId) ? PushPreferences.getAppId() : appId);

        writer.writeByte((byte) 11);
        writer.writeShort((short) 6);
        writer.writeString(DH.SyncMtd.getPackageName());

        // Field 7 opens a nested struct with fixed contents: the long 5 in field 1, then the
        // strings fakeid, xiaomi.com and an empty string.
        writer.writeByte((byte) 12);
        writer.writeShort((short) 7);

        writer.writeByte((byte) 10);
        writer.writeShort((short) 1);
        writer.writeLong(5L);

        writer.writeByte((byte) 11);
        writer.writeShort((short) 2);
        writer.writeString("fakeid");

        writer.writeByte((byte) 11);
        writer.writeShort((short) 3);
        writer.writeString("xiaomi.com");

        writer.writeByte((byte) 11);
        writer.writeShort((short) 4);
        writer.writeString("");

        // The first 0 closes the nested struct from field 7 and the second closes the envelope;
        // dropping either leaves the stream unterminated.
        writer.writeByte((byte) 0);

        writer.writeByte((byte) 0);
        return baos;
    }

    /**
     * Builds the type 1 registration payload: fresh random ids of 32 and 6 characters in fields 3
     * and 8, app id, version name, package name and app key in fields 4 to 7, the constant string
     * and int in 12 and 13, the version code in 14, and constant ints in 19 and 20.
     */
    private ByteArrayOutputStream buildAppInfoPayload() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BinaryWriter writer = new BinaryWriter(baos);

        writer.writeByte((byte) 11);
        writer.writeShort((short) 3);
        // Each call generates a new id, so repeated first registrations send different values
        // here.
        writer.writeString(RandomIdGenerator.generate(PushRegistrar.RegisterType.APP_ID_LENGTH));

        writer.writeByte((byte) 11);
        writer.writeShort((short) 4);
        writer.writeString(TextUtils.isEmpty(appId) ? PushPreferences.getAppId() : appId);

        writer.writeByte((byte) 11);
        writer.writeShort((short) 5);
        writer.writeString(DH.SyncMtd.getAppVersionName());

        writer.writeByte((byte) 11);
        writer.writeShort((short) 6);
        writer.writeString(DH.SyncMtd.getPackageName());

        writer.writeByte((byte) 11);
        writer.writeShort((short) 7);
        // Falls back to the stored app key when the field is empty.
        writer.writeString(TextUtils.isEmpty(appKey) ? PushPreferences.getAppKey() : appKey);

        writer.writeByte((byte) 11);
        writer.writeShort((short) 8);
        writer.writeString(RandomIdGenerator.generate(PushRegistrar.RegisterType.DEVICE_ID_LENGTH));

        writer.writeByte((byte) 11);
        writer.writeShort((short) 12);
        writer.writeString("6_0_1-C");

        writer.writeByte((byte) 8);
        writer.writeShort((short) 13);
        writer.writeInt(60001);

        writer.writeByte((byte) 8);
        writer.writeShort((short) 14);
        writer.writeInt(DH.SyncMtd.getAppVersion());

        writer.writeByte((byte) 8);
        writer.writeShort((short) 19);
        writer.writeInt(0);

        writer.writeByte((byte) 8);
        writer.writeShort((short) 20);
        writer.writeInt(2);

        writer.writeByte((byte) 0);
        return baos;
    }

    /**
     * Sends an accept-time command whose local window runs from midnight to 23:59 when isRestart
     * is true, or from midnight back to midnight when false, both shifted to GMT+8 time. Needs
     * appKey set by register and a stored app id. Unlike register, nothing here catches
     * exceptions.
     */
    public void updateAcceptTime(boolean isRestart) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(PushPreferences.getAppId())) {
            PushLogger.getInstance().log("appid null");
            return;
        }
        int accHour;
        int accMin;
        if (isRestart) {
            accHour = 23;
            accMin = 59;
        } else {
            accHour = 0;
            accMin = 0;
        }
        // 东八区与本地时区的分钟差，用于换算服务端接收时间
        long timeShiftInMillis = (TimeZone.getTimeZone("GMT+08").getRawOffset()
                - TimeZone.getDefault().getRawOffset()) / 1000 / 60;
        // Adding 24*60 before the modulo keeps the result non-negative for zones east of GMT+8; on
        // a GMT device the shift is 480, so start = (0+480+1440)%1440 = 480, shown as 08:00.
        long startTime = (0 + timeShiftInMillis + 24 * 60) % (24 * 60);
        // On GMT with isRestart, (1439+480+1440)%1440 = 479 gives 07:59; without it the result is
        // 480, so start and end are both 08:00.
        long endTime = (accHour * 60 + accMin + timeShiftInMillis + 24 * 60) % (24 * 60);
        ArrayList<String> serverAcceptTime = new ArrayList<String>();
        // Formats the minutes as zero-padded HH:mm; the same two strings are later joined and
        // stored for comparison.
        serverAcceptTime.add(String.format("%1$02d:%2$02d", startTime / 60, startTime % 60));
        serverAcceptTime.add(String.format("%1$02d:%2$02d", endTime / 60, endTime % 60));
        // Skips sending when the stored start,end already matches, so a repeated stop or restart
        // with an unchanged time zone sends nothing.
        if (isSameAcceptTime(serverAcceptTime.get(0), serverAcceptTime.get(1))) {
            PushLogger.getInstance().log("Same Time");
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BinaryWriter writer = new BinaryWriter(baos);
        // Payload fields: 3 a fresh 5-character id, 4 the app id, 5 the command name accept-time,
        // 6 the two-entry list, 7 the package name, then 0 to end.
        writer.writeByte((byte) 11);
        writer.writeShort((short) 3);
        writer.writeString(RandomIdGenerator.generate(5));

        writer.writeByte((byte) 11);
        writer.writeShort((short) 4);
        writer.writeString(TextUtils.isEmpty(appId) ? PushPreferences.getAppId() : appId);

        writer.writeByte((byte) 11);
        writer.writeShort((short) 5);
        writer.writeString("accept-time");

        // The list header is the element type followed by an int count, then the shifted window's
        // two entries.
        writer.writeByte((byte) 15);
        writer.writeShort((short) 6);
        writer.writeByte((byte) 11);
        writer.writeInt(serverAcceptTime.size());
        for (String time : serverAcceptTime) {
            writer.writeString(time);
        }
        writer.writeByte((byte) 11);
        writer.writeShort((short) 7);
        writer.writeString(DH.SyncMtd.getPackageName());

        writer.writeByte((byte) 0);

        // Sent as type 10; sendRequest returns before the async lookup starts the service.
        sendRequest(ByteBuffer.wrap(baos.toByteArray()), PushRegistrar.PushMsgType.TYPE_OPEN_ACCEPT_TIME);
        // Stored at once, so the next call with the same window is skipped by isSameAcceptTime.
        PushPreferences.setAcceptTime(serverAcceptTime.get(0) + "," + serverAcceptTime.get(1));
    }

    /**
     * Compares against the window saved by updateAcceptTime; when nothing is stored it never
     * matches.
     */
    private static boolean isSameAcceptTime(String start, String end) {
        String oldTime = PushPreferences.getAcceptTime();
        return TextUtils.equals(oldTime, start + "," + end);
    }

    /**
     * Lengths passed to RandomIdGenerator for the two random ids in the registration payload.
     */
    private interface RegisterType {
        int APP_ID_LENGTH = 32;
        int DEVICE_ID_LENGTH = 6;
    }

    /**
     * Type codes written to envelope field 1; NOTIFICATION and OPEN_ACCEPT_TIME share the value
     * 10, and the client info type 9 is passed as a literal.
     */
    private interface PushMsgType {
        int TYPE_REGISTER = 1;
        int TYPE_NOTIFICATION = 10;
        int TYPE_OPEN_ACCEPT_TIME = 10;
    }

}
