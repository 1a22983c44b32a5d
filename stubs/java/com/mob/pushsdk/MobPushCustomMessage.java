// Stand-in for MobTech's MobPush SDK (com.mob.pushsdk.MobPushCustomMessage), which is not served:
// a pass-through (custom) push message, as given to MobPushReceiver.
package com.mob.pushsdk;

public class MobPushCustomMessage {
    private final String messageId;
    private final String content;

    public MobPushCustomMessage(String messageId, String content) {
        this.messageId = messageId;
        this.content = content;
    }

    @Override
    public String toString() {
        return "MobPushCustomMessage{messageId=" + messageId + ", content=" + content + "}";
    }
}
