/*
 * Holds the trip request assembled on the home screen as a Parcelable so it can travel between
 * components. It carries the order time, start and end points with their city ids, a service type,
 * and optional flight or train details. The protected Parcel constructor and writeToParcel handle
 * the same eight fields in the same order, and the two must stay aligned.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.data.AirPortResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.data.TrainResponse;

public class ReqHomeData implements Parcelable {
    /**
     * 用车时间
     */
    long orderDate = -1;
    /**
     * 起点信息
     */
    PoiInfoBean beginInfo;
    /**
     * 终点信息
     */
    PoiInfoBean endInfo;
    /**
     * 用车属性
     */
    int serviceType = -1;
    /**
     * 起点城市id
     */
    String beginCityId;
    /**
     * 终点城市id
     */
    String endCityId;
    /**
     * 航班信息
     */
    private AirPortResponse.AirPlaneEntity airEntity;
    /**
     * 火车信息
     */
    private TrainResponse.TrainEntity trainEntity;



    /**
     * Built this way, orderDate and serviceType start at -1 instead of Java's default 0; the other
     * fields stay null until set.
     */
    public ReqHomeData() {
    }

    /**
     * Restores fields in write order. Each nested Parcelable is read with its own class's loader
     * so its concrete class can be found, and one written as null reads back as null. orderDate
     * and serviceType take the written values, so a -1 survives a round trip.
     */
    protected ReqHomeData(Parcel in) {
        orderDate = in.readLong();
        beginInfo = in.readParcelable(PoiInfoBean.class.getClassLoader());
        endInfo = in.readParcelable(PoiInfoBean.class.getClassLoader());
        serviceType = in.readInt();
        beginCityId = in.readString();
        endCityId = in.readString();
        airEntity = in.readParcelable(AirPortResponse.AirPlaneEntity.class.getClassLoader());
        trainEntity = in.readParcelable(TrainResponse.TrainEntity.class.getClassLoader());
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // orderDate is a long and must stay paired with readLong; writing it as an int would
        // misalign every later field.
        parcel.writeLong(orderDate);
        parcel.writeParcelable(beginInfo, i);
        parcel.writeParcelable(endInfo, i);
        parcel.writeInt(serviceType);
        parcel.writeString(beginCityId);
        parcel.writeString(endCityId);
        // Both flight and train entries are always written, even when only one is set or both are
        // null.
        parcel.writeParcelable(airEntity, i);
        parcel.writeParcelable(trainEntity, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReqHomeData> CREATOR = new Creator<ReqHomeData>() {
        @Override
        public ReqHomeData createFromParcel(Parcel in) {
            return new ReqHomeData(in);
        }

        @Override
        public ReqHomeData[] newArray(int size) {
            return new ReqHomeData[size];
        }
    };

    public AirPortResponse.AirPlaneEntity getAirEntity() {
        return airEntity;
    }

    public void setAirEntity(AirPortResponse.AirPlaneEntity airEntity) {
        this.airEntity = airEntity;
    }

    public TrainResponse.TrainEntity getTrainEntity() {
        return trainEntity;
    }

    public void setTrainEntity(TrainResponse.TrainEntity trainEntity) {
        this.trainEntity = trainEntity;
    }
    public long getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(long orderDate) {
        this.orderDate = orderDate;
    }


    public PoiInfoBean getBeginInfo() {
        return beginInfo;
    }

    public void setBeginInfo(PoiInfoBean beginInfo) {
        this.beginInfo = beginInfo;
    }

    public PoiInfoBean getEndInfo() {
        return endInfo;
    }

    public void setEndInfo(PoiInfoBean endInfo) {
        this.endInfo = endInfo;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public String getBeginCityId() {
        return beginCityId;
    }

    public void setBeginCityId(String beginCityId) {
        this.beginCityId = beginCityId;
    }

    public String getEndCityId() {
        return endCityId;
    }

    public void setEndCityId(String endCityId) {
        this.endCityId = endCityId;
    }





}
