package cn.fenvatro.yqcx.kkyc.k2.passenger.data;

/**
 * Posted when the unread count of a chat (scene = order number) changed.
 */
public class ImMessageData {
    private String sceneId;
    /**
     * 0 until setUnread is called.
     */
    private int unread;

    /**
     * The scene id is fixed here, since the class has no setter for it.
     */
    public ImMessageData(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getUnreadCount() {
        return unread;
    }

    /**
     * The unread count shown on the chat entry's badge (0 hides it).
     */
    public int hasUnreadMessage() {
        return unread;
    }
}
