/*
 * Holds one push message's eight fields and moves them in three ways. The all-fields constructor
 * and the setters serve PushInfoDao when it reads rows. The SocketPushMessageData constructor
 * fills a new message from socket data. The Parcel constructor and writeToParcel, reached through
 * CREATOR, carry the message between Android components. The Parcel reader and writer must keep
 * the same field order and types, or the fields come out shifted.
 */
package com.xuhao.android.libpush.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A received push message: stored in the "sqyc-push" database (one row per message id), shown as
 * a notification and carried in the OkPush broadcasts. channel says which channel brought it
 * (1: socket).
 */
public class PushInfo implements Parcelable {

    /**
     * Null until the row is inserted; PushInfoDao then sets it from the row id.
     */
    private Long id;
    private String messageId;
    private String title;
    private String message;
    private String action;
    private String extraMsg;
    private int channel;
    /**
     * Milliseconds since the epoch; the socket constructor takes it from System.currentTimeMillis.
     */
    private long receiveMills;

    /**
     * Leaves every field at its default: the id and strings null, channel and receiveMills 0.
     */
    public PushInfo() {
    }

    public PushInfo(Long id, String messageId, String title, String message, String action,
                    String extraMsg, int channel, long receiveMills) {
        this.id = id;
        this.messageId = messageId;
        this.title = title;
        this.message = message;
        this.action = action;
        this.extraMsg = extraMsg;
        this.channel = channel;
        this.receiveMills = receiveMills;
    }

    /**
     * A message just received over the socket; the arrival time is now.
     */
    public PushInfo(SocketPushMessageData data) {
        // id stays null, so inserting this object lets the database assign the key.
        this.messageId = data.getMsgId();
        this.title = data.getTitle();
        this.message = data.getMessage();
        this.action = data.getAction();
        this.extraMsg = data.getExtraMsg();
        this.receiveMills = System.currentTimeMillis();
    }

    protected PushInfo(Parcel in) {
        // The marker byte written by writeToParcel tells a null id (0) from a present one (1,
        // followed by the long).
        id = in.readByte() == 0 ? null : in.readLong();
        messageId = in.readString();
        title = in.readString();
        message = in.readString();
        action = in.readString();
        extraMsg = in.readString();
        channel = in.readInt();
        receiveMills = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no nullable long, so a presence byte comes before the id; the Parcel
        // constructor reads the same sequence.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(messageId);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(action);
        dest.writeString(extraMsg);
        dest.writeInt(channel);
        dest.writeLong(receiveMills);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    /**
     * Required by Parcelable: Android rebuilds PushInfo objects and arrays from parcels through
     * this field.
     */
    public static final Creator<PushInfo> CREATOR = new Creator<PushInfo>() {
        @Override
        public PushInfo createFromParcel(Parcel in) {
            return new PushInfo(in);
        }

        @Override
        public PushInfo[] newArray(int size) {
            return new PushInfo[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getExtraMsg() {
        return extraMsg;
    }

    public void setExtraMsg(String extraMsg) {
        this.extraMsg = extraMsg;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public long getReceiveMills() {
        return receiveMills;
    }

    public void setReceiveMills(long receiveMills) {
        this.receiveMills = receiveMills;
    }
}
