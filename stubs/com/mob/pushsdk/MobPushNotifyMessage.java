/* Stand-in for com.mob.pushsdk.MobPushNotifyMessage: a pushed notification (see MobPush). */
package com.mob.pushsdk;

public class MobPushNotifyMessage {
    private final String messageId;
    private final String title;
    private final String content;
    private final long timestamp;

    MobPushNotifyMessage(String messageId, String title, String content, long timestamp) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
        this.timestamp = timestamp;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
