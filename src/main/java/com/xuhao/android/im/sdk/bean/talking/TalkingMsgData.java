/*
 * A chat message that is built from the full constructor, from an IMsgBuilder or from a Parcel,
 * and that compares equal to another message by msgId alone. The boxed fields msgRead, identity,
 * cmdId and serveType may be null, while their primitive siblings default to 0. Every field is a
 * primitive, a String or a boxed number, so clone() yields an independent copy and the Parcel
 * round trip restores each value, nulls included.
 */
package com.xuhao.android.im.sdk.bean.talking;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * One chat message: the greenDAO entity of table TALKING_MSG_DATA (see TalkingMsgDataDao) and the
 * JSON body of the socket's message commands.
 */
public class TalkingMsgData implements Parcelable, Cloneable {

    /**
     * What a message builder hands over; build() copies it into a new TalkingMsgData.
     */
    public interface IMsgBuilder {
        String getFromTel();

        String getToTel();

        String getFromUID();

        String getToUID();

        /**
         * A primitive; the builder constructor boxes it, so msgRead is never null on a built
         * message.
         */
        int getMsgRead();

        /**
         * Also a primitive boxed into the Integer field, so identity is never null after building.
         */
        int getIdentity();

        /**
         * msgId drives equals and hashCode, so two built messages with the same id compare equal.
         */
        String getMsgId();

        String getSceneType();

        String getSceneId();

        int getMsgType();

        String getContent();

        long getTimeStamp();

        double getLon();

        double getLat();

        String getsAddress();

        String getAddress();

        String getDuration();

        String getDriverName();

        int getMsgStatus();

        String getLocalPath();

        /**
         * Its value lands in the field cmdId.
         */
        int getCommand();

        int getWidth();

        int getHeight();

        String getJumpUrl();

        String getVirtualPhone();

        String getImgTitle();

        String getJumpUrlType();

        /**
         * Boxed into serveType; only the full constructor or a Parcel can leave that field null.
         */
        int getServeType();
    }
    /**
     * The local row id and the local file are this device's own: only the @Expose fields go out
     * in the socket JSON (GsonUtils.toJsonString).
     */
    private Long id;
    @Expose
    private String fromTel;
    @Expose
    private String toTel;
    @Expose
    private String fromUID;
    @Expose
    private String toUID;
    /**
     * Boxed so it can be null: absent from the JSON, passed as null to the full constructor or
     * carried as null through a Parcel.
     */
    @Expose
    private Integer msgRead;
    @Expose
    private Integer identity;
    @Expose
    private String msgId;
    @Expose
    private String sceneType;
    @Expose
    private String sceneId;
    /**
     * Primitive, so a JSON body without msgType reads as 0.
     */
    @Expose
    private int msgType;
    @Expose
    private String content;
    @Expose
    private long timeStamp;
    @Expose
    private double lon;
    @Expose
    private double lat;
    @Expose
    private String sAddress;
    @Expose
    private String address;
    @Expose
    private String duration;
    @Expose
    private String driverName;
    @Expose
    private int msgStatus;
    private String localPath;
    @Expose
    private Integer cmdId;
    @Expose
    private int width;
    @Expose
    private int height;
    @Expose
    private String jumpUrl;
    @Expose
    private String virtualPhone;
    @Expose
    private String imgTitle;
    @Expose
    private String jumpUrlType;
    @Expose
    private Integer serveType;

    /**
     * Leaves every field at null or 0; Gson uses this constructor, so fields absent from the JSON
     * keep those values.
     */
    public TalkingMsgData() {
    }

    /**
     * Takes every field, id and localPath included, in declaration order; apart from the Parcel
     * constructor it is the only one that sets id.
     */
    public TalkingMsgData(Long id, String fromTel, String toTel, String fromUID, String toUID, Integer msgRead, Integer identity, String msgId, String sceneType, String sceneId, int msgType, String content, long timeStamp, double lon, double lat, String sAddress, String address, String duration, String driverName, int msgStatus, String localPath, Integer cmdId, int width, int height, String jumpUrl, String virtualPhone, String imgTitle, String jumpUrlType, Integer serveType) {
        this.id = id;
        this.fromTel = fromTel;
        this.toTel = toTel;
        this.fromUID = fromUID;
        this.toUID = toUID;
        this.msgRead = msgRead;
        this.identity = identity;
        this.msgId = msgId;
        this.sceneType = sceneType;
        this.sceneId = sceneId;
        this.msgType = msgType;
        this.content = content;
        this.timeStamp = timeStamp;
        this.lon = lon;
        this.lat = lat;
        this.sAddress = sAddress;
        this.address = address;
        this.duration = duration;
        this.driverName = driverName;
        this.msgStatus = msgStatus;
        this.localPath = localPath;
        this.cmdId = cmdId;
        this.width = width;
        this.height = height;
        this.jumpUrl = jumpUrl;
        this.virtualPhone = virtualPhone;
        this.imgTitle = imgTitle;
        this.jumpUrlType = jumpUrlType;
        this.serveType = serveType;
    }

    /**
     * id is not copied, so a message built this way has no row id until it is stored.
     */
    public TalkingMsgData(IMsgBuilder builder) {
        this.fromTel = builder.getFromTel();
        this.toTel = builder.getToTel();
        this.fromUID = builder.getFromUID();
        this.toUID = builder.getToUID();
        // The builder's int is autoboxed into the Integer field.
        this.msgRead = builder.getMsgRead();
        this.identity = builder.getIdentity();
        this.msgId = builder.getMsgId();
        this.sceneType = builder.getSceneType();
        this.sceneId = builder.getSceneId();
        this.msgType = builder.getMsgType();
        this.content = builder.getContent();
        this.timeStamp = builder.getTimeStamp();
        this.lon = builder.getLon();
        this.lat = builder.getLat();
        this.sAddress = builder.getsAddress();
        this.address = builder.getAddress();
        this.duration = builder.getDuration();
        this.driverName = builder.getDriverName();
        this.msgStatus = builder.getMsgStatus();
        this.localPath = builder.getLocalPath();
        this.cmdId = builder.getCommand();
        this.width = builder.getWidth();
        this.height = builder.getHeight();
        this.jumpUrl = builder.getJumpUrl();
        this.virtualPhone = builder.getVirtualPhone();
        this.imgTitle = builder.getImgTitle();
        this.jumpUrlType = builder.getJumpUrlType();
        this.serveType = builder.getServeType();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFromTel() {
        return fromTel;
    }

    public void setFromTel(String fromTel) {
        this.fromTel = fromTel;
    }

    public String getToTel() {
        return toTel;
    }

    public void setToTel(String toTel) {
        this.toTel = toTel;
    }

    public String getFromUID() {
        return fromUID;
    }

    public void setFromUID(String fromUID) {
        this.fromUID = fromUID;
    }

    public String getToUID() {
        return toUID;
    }

    public void setToUID(String toUID) {
        this.toUID = toUID;
    }

    public Integer getMsgRead() {
        return msgRead;
    }

    public void setMsgRead(Integer msgRead) {
        this.msgRead = msgRead;
    }

    public Integer getIdentity() {
        return identity;
    }

    public void setIdentity(Integer identity) {
        this.identity = identity;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getSAddress() {
        return sAddress;
    }

    public void setSAddress(String sAddress) {
        this.sAddress = sAddress;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public Integer getCmdId() {
        return cmdId;
    }

    public void setCmdId(Integer cmdId) {
        this.cmdId = cmdId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getVirtualPhone() {
        return virtualPhone;
    }

    public void setVirtualPhone(String virtualPhone) {
        this.virtualPhone = virtualPhone;
    }

    public String getImgTitle() {
        return imgTitle;
    }

    public void setImgTitle(String imgTitle) {
        this.imgTitle = imgTitle;
    }

    public String getJumpUrlType() {
        return jumpUrlType;
    }

    public void setJumpUrlType(String jumpUrlType) {
        this.jumpUrlType = jumpUrlType;
    }

    public Integer getServeType() {
        return serveType;
    }

    public void setServeType(Integer serveType) {
        this.serveType = serveType;
    }

    /**
     * Reads and writes the same sAddress as getSAddress and setSAddress; the lower-case form
     * matches IMsgBuilder.getsAddress.
     */
    public String getsAddress() {
        return sAddress;
    }

    public void setsAddress(String sAddress) {
        this.sAddress = sAddress;
    }

    @Override
    public TalkingMsgData clone() {
        try {
            // Object.clone copies each field value; since all are primitives, Strings or boxed
            // numbers, changing the copy's fields leaves the original as it was.
            return (TalkingMsgData) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone cannot throw here.
            throw new AssertionError(e);
        }
    }

    /**
     * Two messages are the same message when their msgIds match (the chat list replaces a message
     * by this when its status changes).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof lets a subclass instance equal a TalkingMsgData with the same msgId.
        if (!(o instanceof TalkingMsgData)) {
            return false;
        }
        String otherId = ((TalkingMsgData) o).msgId;
        // With msgId null this is true only when the other msgId is also null and super.equals,
        // which is reference identity, holds; this == o already covered that, so two distinct
        // messages without msgId are never equal.
        return msgId != null ? msgId.equals(otherId) : otherId == null && super.equals(o);
    }

    @Override
    public int hashCode() {
        // Matches equals: same msgId, same hash; without msgId the identity hash is used. Changing
        // msgId while the message sits in a hash-based collection leaves it filed under the old
        // hash.
        return msgId != null ? msgId.hashCode() : super.hashCode();
    }

    @Override
    public String toString() {
        // Prints only the identifying fields and content, not phones, names or location.
        return "TalkingMsgData{msgId='" + msgId + "', sceneId='" + sceneId + "', msgType=" + msgType
                + ", cmdId=" + cmdId + ", msgStatus=" + msgStatus + ", content='" + content + "'}";
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are set.
        return 0;
    }

    /**
     * writeValue is used for the boxed fields because it records null, which writeInt or writeLong
     * cannot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(fromTel);
        dest.writeString(toTel);
        dest.writeString(fromUID);
        dest.writeString(toUID);
        dest.writeValue(msgRead);
        dest.writeValue(identity);
        dest.writeString(msgId);
        dest.writeString(sceneType);
        dest.writeString(sceneId);
        dest.writeInt(msgType);
        dest.writeString(content);
        dest.writeLong(timeStamp);
        dest.writeDouble(lon);
        dest.writeDouble(lat);
        dest.writeString(sAddress);
        dest.writeString(address);
        dest.writeString(duration);
        dest.writeString(driverName);
        dest.writeInt(msgStatus);
        dest.writeString(localPath);
        dest.writeValue(cmdId);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(jumpUrl);
        dest.writeString(virtualPhone);
        dest.writeString(imgTitle);
        dest.writeString(jumpUrlType);
        dest.writeValue(serveType);
    }

    /**
     * Reads in exactly the writeToParcel order; a field added to one side must go in at the same
     * place on the other.
     */
    protected TalkingMsgData(Parcel in) {
        // readValue returns null where writeValue stored null, so the cast keeps an absent id
        // absent.
        id = (Long) in.readValue(Long.class.getClassLoader());
        fromTel = in.readString();
        toTel = in.readString();
        fromUID = in.readString();
        toUID = in.readString();
        msgRead = (Integer) in.readValue(Integer.class.getClassLoader());
        identity = (Integer) in.readValue(Integer.class.getClassLoader());
        msgId = in.readString();
        sceneType = in.readString();
        sceneId = in.readString();
        msgType = in.readInt();
        content = in.readString();
        timeStamp = in.readLong();
        lon = in.readDouble();
        lat = in.readDouble();
        sAddress = in.readString();
        address = in.readString();
        duration = in.readString();
        driverName = in.readString();
        msgStatus = in.readInt();
        localPath = in.readString();
        cmdId = (Integer) in.readValue(Integer.class.getClassLoader());
        width = in.readInt();
        height = in.readInt();
        jumpUrl = in.readString();
        virtualPhone = in.readString();
        imgTitle = in.readString();
        jumpUrlType = in.readString();
        serveType = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild messages from a Parcel; newArray
     * serves typed arrays.
     */
    public static final Creator<TalkingMsgData> CREATOR = new Creator<TalkingMsgData>() {
        @Override
        public TalkingMsgData createFromParcel(Parcel in) {
            return new TalkingMsgData(in);
        }

        @Override
        public TalkingMsgData[] newArray(int size) {
            return new TalkingMsgData[size];
        }
    };
}
