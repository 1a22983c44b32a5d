// Stand-in for MobTech's MobPush SDK (com.mob.pushsdk.MobPushNotifyMessage), which is not served:
// a notification push message, as given to MobPushReceiver.
package com.mob.pushsdk;

public class MobPushNotifyMessage {
    private final String messageId;
    private final String title;
    private final String content;

    public MobPushNotifyMessage(String messageId, String title, String content) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
    }

    @Override
    public String toString() {
        return "MobPushNotifyMessage{messageId=" + messageId + ", title=" + title + ", content=" + content + "}";
    }
}
