/*
 * Collects every field of one outgoing chat message and hands itself to TalkingMsgData, which
 * reads the values back through the IMsgBuilder getters. The constructor prefills sender data from
 * UserSettings and receiver and scene data from the Conversation. It also sets a current
 * timestamp, a random UUID message id, status SENDDING and read flag UNREAD. Subclasses then set
 * only the content fields their message type needs and call build. Setters return this, cast to
 * the type parameter, so calls can be chained.
 */
package com.xuhao.android.imm.message;

import android.support.annotation.IntRange;

import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.im.type.Message;
import com.xuhao.android.im.type.MessageStatus;
import com.xuhao.android.im.type.Reader;
import com.xuhao.android.imm.sdk.Conversation;
import com.xuhao.android.imm.utils.UserSettings;

import java.util.UUID;

/**
 * T stands for the concrete builder, but the subclasses here extend the raw type. T therefore
 * erases to AbstractMsgBuilder, and each subclass adds its own withX methods to keep the chain
 * typed.
 */
public abstract class AbstractMsgBuilder<T extends AbstractMsgBuilder> implements TalkingMsgData.IMsgBuilder {
    /**
     * 发送方电话号码
     */
    protected String fromTel;

    /**
     * 接收方电话号码
     */
    protected String toTel;

    /**
     * 发送方uid
     */
    protected String fromUID;

    /**
     * 接收方UID
     */
    protected String toUID;

    /**
     * 1 已读，0 未读
     */
    protected Integer msgRead;

    /**
     * 发送方身份
     */
    protected int identity;

    /**
     * 消息ID
     */
    protected String msgId;

    /**
     * 消息命令
     */
    protected int command;

    /**
     * 消息类型
     */
    protected int msgType = Message.UNKNOWN;

    /**
     * 场景类型
     */
    protected String sceneType;

    /**
     * 对应的不同场景ID
     */
    protected String sceneId;

    /**
     * 绑定的虚拟电话
     */
    protected String virtualPhone;

    /**
     * 消息体内容
     */
    protected String content;

    /**
     * 时间戳
     */
    protected long timeStamp;

    /**
     * 经度
     */
    protected double lon;

    /**
     * 纬度
     */
    protected double lat;

    /**
     * 地址
     */
    protected String address;

    /**
     * 简短地址
     */
    protected String sAddress;

    /**
     * 音频长度
     */
    protected String duration;

    /**
     * 司机姓名
     */
    protected String driverName;

    /**
     * 消息状态 0 默认,1发送中,3发送失败
     */
    protected int msgStatus;

    /**
     * 本地文件路径
     */
    protected String localPath;
    /**
     * 宽度
     */
    protected int width;

    /**
     * 高度
     */
    protected int height;

    /**
     * 跳转URL
     */
    protected String jumpUrl;
    /**
     * 图片标题
     */
    private String imgTitle;

    /**
     * 跳转URL的类型
     */
    private String jumpUrlType;

    /**
     * 服务类型
     */
    private int serveType;

    /**
     * The conversation must be non-null, since every receiver and scene field is read from it.
     * Subclass constructors run after this one, so they can overwrite any of these defaults, as
     * ShareLocationBuilder does with the status and read flag.
     */
    public AbstractMsgBuilder(Conversation conversation, int command, @Message.Type int msgType) {
        this.setCommand(command)
                .setMsgType(msgType)
                .setIdentity(UserSettings.getIdentity())
                .setFromTel(UserSettings.getUserTel())
                .setFromUID(UserSettings.getUserID())
                .setToTel(conversation.getToTel())
                .setToUID(conversation.getToUID())
                .setSceneId(conversation.getSceneId())
                .setSceneType(conversation.getSceneType())
                .setVirtualPhone(conversation.getToVirtualPhone())
                .setServeType(conversation.getServeType())
                .setTimeStamp(System.currentTimeMillis())
                .setMsgId(UUID.randomUUID().toString())
                .setMsgStatus(MessageStatus.SENDDING)
                .setMsgRead(Reader.UNREAD);
    }

    /**
     * Each call passes this builder to a new TalkingMsgData. The msgId is fixed in the
     * constructor, not here, so repeated builds see the same id.
     */
    public TalkingMsgData build() {
        return new TalkingMsgData(this);
    }

    /**
     * Accepts any int; the codes come from Command, for example MSG_R 2001 for chat content.
     */
    public T setCommand(int command) {
        this.command = command;
        // The cast is unchecked and holds only when this object is an instance of T, as the
        // self-typed pattern assumes.
        return (T) this;
    }

    public T setFromTel(String fromTel) {
        this.fromTel = fromTel;
        return (T) this;
    }

    public T setToTel(String toTel) {
        this.toTel = toTel;
        return (T) this;
    }

    public T setFromUID(String fromUID) {
        this.fromUID = fromUID;
        return (T) this;
    }

    public T setToUID(String toUID) {
        this.toUID = toUID;
        return (T) this;
    }

    /**
     * Expected to be an Identity code, 0 for driver or 1 for passenger; the constructor takes it
     * from UserSettings.
     */
    public T setIdentity(int identity) {
        this.identity = identity;
        return (T) this;
    }

    /**
     * The constructor's value is a random UUID string; an id set here replaces it, with no check
     * for duplicates.
     */
    public T setMsgId(String msgId) {
        this.msgId = msgId;
        return (T) this;
    }

    public T setMsgType(@Message.Type int msgType) {
        this.msgType = msgType;
        return (T) this;
    }

    public T setSceneType(String sceneType) {
        this.sceneType = sceneType;
        return (T) this;
    }

    public T setSceneId(String sceneId) {
        this.sceneId = sceneId;
        return (T) this;
    }

    /**
     * Milliseconds since the epoch, as the constructor fills it from System.currentTimeMillis.
     */
    public T setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
        return (T) this;
    }

    public T setVirtualPhone(String virtualPhone) {
        this.virtualPhone = virtualPhone;
        return (T) this;
    }

    /**
     * From here on, the setters are protected. Subclasses override them as public and forward to
     * their typed withX methods, so each message type exposes only the fields it uses.
     */
    protected T setMsgRead(Integer msgRead) {
        this.msgRead = msgRead;
        return (T) this;
    }

    protected T setContent(String content) {
        this.content = content;
        return (T) this;
    }

    protected T setLon(double lon) {
        this.lon = lon;
        return (T) this;
    }

    protected T setLat(double lat) {
        this.lat = lat;
        return (T) this;
    }

    protected T setSAddress(String sAddress) {
        this.sAddress = sAddress;
        return (T) this;
    }

    protected T setAddress(String address) {
        this.address = address;
        return (T) this;
    }

    protected T setDuration(String duration) {
        this.duration = duration;
        return (T) this;
    }

    protected T setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
        return (T) this;
    }

    protected T setLocalPath(String localPath) {
        this.localPath = localPath;
        return (T) this;
    }

    protected T setServeType(@IntRange int serveType) {
        this.serveType = serveType;
        return (T) this;
    }

    @Override
    public String getFromTel() {
        return fromTel;
    }

    @Override
    public String getToTel() {
        return toTel;
    }

    @Override
    public String getFromUID() {
        return fromUID;
    }

    @Override
    public String getToUID() {
        return toUID;
    }

    @Override
    public int getMsgRead() {
        // Unboxes msgRead, so it throws NullPointerException if msgRead was set to null.
        return msgRead;
    }

    @Override
    public int getIdentity() {
        return identity;
    }

    @Override
    public String getMsgId() {
        return msgId;
    }

    @Override
    public String getSceneType() {
        return sceneType;
    }

    @Override
    public String getSceneId() {
        return sceneId;
    }

    @Override
    public int getMsgType() {
        return msgType;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public double getLon() {
        return lon;
    }

    @Override
    public double getLat() {
        return lat;
    }

    /**
     * The lower-case s follows the interface method name, while the setter here is setSAddress.
     */
    @Override
    public String getsAddress() {
        return sAddress;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getDuration() {
        return duration;
    }

    @Override
    public String getDriverName() {
        return driverName;
    }

    @Override
    public int getMsgStatus() {
        return msgStatus;
    }

    @Override
    public String getLocalPath() {
        return localPath;
    }

    @Override
    public int getCommand() {
        return command;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public String getJumpUrl() {
        return jumpUrl;
    }

    @Override
    public String getVirtualPhone() {
        return virtualPhone;
    }

    @Override
    public String getImgTitle() {
        return imgTitle;
    }

    @Override
    public String getJumpUrlType() {
        return jumpUrlType;
    }

    @Override
    public int getServeType() {
        return serveType;
    }
}
