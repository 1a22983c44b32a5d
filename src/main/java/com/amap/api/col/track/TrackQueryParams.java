/*
 * Holds the parameters for one live track query and carries them across a Parcel. The Parcel
 * constructor and writeToParcel must handle the fields in the same order: id, needTraces, yawTime,
 * tsTime, createTime.
 */
package com.amap.api.col.track;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 猎鹰查询参数类
 */
public class TrackQueryParams implements Parcelable, Cloneable {

    /**
     * Not written to the parcel, so a copy rebuilt from a Parcel has null userInfo.
     * TrackQueryRequest passes this value on to user parsing.
     */
    private String userInfo;

    /**
     * ID
     */
    private String id;

    /**
     * 是否返回轨迹点
     */
    private String needTraces = "0";

    /**
     * yawtime 参数
     */
    private String yawTime;

    /**
     * tstime 参数
     */
    private String tsTime;

    /**
     * 创建时间，用作历史轨迹查询的起始时间
     */
    private long createTime;

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every field after the change.
     */
    protected TrackQueryParams(Parcel in){
        id = in.readString();
        needTraces = in.readString();
        yawTime = in.readString();
        tsTime = in.readString();
        createTime = in.readLong();
    }

    /**
     * TrackQueryParams构造函数。
     *
     * @param id
     * ID
     * @param yawTime
     * yawtime 参数
     * @param tsTime
     * tstime 参数
     * @param createTime
     * 创建时间
     */
    public TrackQueryParams(String id, String yawTime, String tsTime, long createTime) {
        this.id = id;
        this.yawTime = yawTime;
        this.tsTime = tsTime;
        // needTraces keeps its default "0" here; only the Parcel constructor can set another
        // value.
        this.createTime = createTime;
    }

    /**
     * 获取ID。
     */
    public String getId() {
        return id;
    }

    /**
     * 是否返回轨迹点
     */
    public String getNeedTraces(){
        return needTraces;
    }

    /**
     * yawtime 参数
     *
     * @return
     */
    public String getYawTime() {
        return yawTime;
    }

    /**
     * tstime 参数
     * @return
     */
    public String getTsTime(){
        return tsTime;
    }

    /**
     * 创建时间
     */
    public long getCreateTime() {
        // RouteTrackManager uses this as the start of the history search window when stitching.
        return createTime;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(needTraces);
        dest.writeString(yawTime);
        dest.writeString(tsTime);
        dest.writeLong(createTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Declared with a raw Creator type. createFromParcel and newArray delegate to typed helpers,
     * so callers still get TrackQueryParams instances through the Object signatures.
     */
    public static final Parcelable.Creator<TrackQueryParams> CREATOR = new Parcelable.Creator() {

        public TrackQueryParams parse(Parcel in) {
            return new TrackQueryParams(in);
        }

        public TrackQueryParams[] create(int size) {
            return new TrackQueryParams[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return parse(in);
        }

        @Override
        public Object[] newArray(int size) {
            return create(size);
        }
    };

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

}
