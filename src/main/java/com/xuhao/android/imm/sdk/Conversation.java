/*
 * Parcelable value object describing one chat session: peer contact details, a scene id and type,
 * a disabled flag and a service type. BaseChatActivity receives it in the launch bundle and
 * instance state under the key "conversation", and compares sceneId to choose between updating the
 * open screen and relaunching it. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.xuhao.android.imm.sdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntRange;

public class Conversation implements Parcelable {
    private String toTel;
    private String sceneId;
    /**
     * Default used by the no-arg constructor; the other constructors overwrite it, with null if
     * null is passed or parcelled.
     */
    private String sceneType = "0";
    /**
     * Surfaced to the chat screen through isPanelDisable.
     */
    private boolean isDisable = false;
    private String licensePlates;
    private String driverName;
    private String toUID;
    private String toVirtualPhone;
    private int serveType;

    public Conversation() {

    }

    public Conversation(String toTel, String sceneId, String sceneType, boolean isDisable, String licensePlates, String driverName, String toUID, String toVirtualPhone, @IntRange int serveType) {
        this.toTel = toTel;
        this.sceneId = sceneId;
        this.sceneType = sceneType;
        this.isDisable = isDisable;
        this.licensePlates = licensePlates;
        this.driverName = driverName;
        this.toUID = toUID;
        this.toVirtualPhone = toVirtualPhone;
        this.serveType = serveType;
    }

    /**
     * Reads must match writeToParcel one for one; any mismatch shifts every later field. The
     * boolean travels as a byte, and any nonzero byte reads as true.
     */
    protected Conversation(Parcel in) {
        toTel = in.readString();
        sceneId = in.readString();
        sceneType = in.readString();
        isDisable = in.readByte() != 0;
        licensePlates = in.readString();
        driverName = in.readString();
        toUID = in.readString();
        toVirtualPhone = in.readString();
        serveType = in.readInt();
    }

    /**
     * The Android parcel framework uses this static CREATOR to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel in) {
            return new Conversation(in);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toTel);
        dest.writeString(sceneId);
        dest.writeString(sceneType);
        // Parcel has no boolean write here, so the flag is written as 1 or 0.
        dest.writeByte((byte) (isDisable ? 1 : 0));
        dest.writeString(licensePlates);
        dest.writeString(driverName);
        dest.writeString(toUID);
        dest.writeString(toVirtualPhone);
        dest.writeInt(serveType);
    }

    public String getToTel() {
        return toTel;
    }

    public void setToTel(String toTel) {
        this.toTel = toTel;
    }

    /**
     * BaseChatActivity.parseBundle compares this value with equals to decide whether an incoming
     * conversation belongs to the open screen.
     */
    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public boolean isDisable() {
        return isDisable;
    }

    public void setDisable(boolean disable) {
        isDisable = disable;
    }

    public String getLicensePlates() {
        return licensePlates;
    }

    public void setLicensePlates(String licensePlates) {
        this.licensePlates = licensePlates;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getToUID() {
        return toUID;
    }

    public void setToUID(String toUID) {
        this.toUID = toUID;
    }

    public String getToVirtualPhone() {
        return toVirtualPhone;
    }

    public void setToVirtualPhone(String toVirtualPhone) {
        this.toVirtualPhone = toVirtualPhone;
    }

    public int getServeType() {
        return serveType;
    }

    public void setServeType(@IntRange int serveType) {
        this.serveType = serveType;
    }
}
