/*
 * Mutable holder for one decoded message, filled by AbsSocketResponse.parse. The command default
 * of -1 is always overwritten by the constructor, and the strings start empty, so they are
 * non-null unless a setter receives null.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response;

/**
 * socket消息处理, socket返回实体
 */
public class SocketResponse {
    private int mCmd = -1;
    private String mData = "";
    private String mMsgId = "";

    public SocketResponse(int cmd) {
        mCmd = cmd;
    }

    public int getCmd() {
        return mCmd;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        this.mData = data;
    }

    public String getMsgId() {
        return mMsgId;
    }

    public void setMsgId(String msgId) {
        this.mMsgId = msgId;
    }
}
