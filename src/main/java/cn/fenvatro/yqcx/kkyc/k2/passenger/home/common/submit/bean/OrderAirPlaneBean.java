/*
 * Holds an airport order: the shared order fields plus flight info, a connecting-flight flag and a
 * delay value kept as a string. build() forwards to buildAirPlaneBean(), which calls the parent
 * build(). That call gets an OrderAirPlaneBean from the overridden createInstance() hook and fills
 * it, and the three flight fields are copied on afterwards. Parceling appends these fields after
 * the parent's data.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.data.AirPortResponse;

public class OrderAirPlaneBean extends OrderBaseBean{
    protected AirPortResponse.AirPlaneEntity mAirPlaneInfo;
    protected boolean isConnectingFlight = false;   // 是否是联程航班
    protected String laterMinute; // 航班晚点时间

    public OrderAirPlaneBean() {
    }

    public AirPortResponse.AirPlaneEntity getAirPlaneInfo() {
        return mAirPlaneInfo;
    }

    public boolean isConnectingFlight() {
        return isConnectingFlight;
    }

    public String getLaterMinute() {
        return laterMinute;
    }

    /**
     * Extends the raw parent Builder, so inherited setters return the parent type; chain
     * airPlaneInfo, connectingFlight and laterMinute before any inherited setter, or cast.
     */
    public static class Builder extends OrderBaseBean.Builder{
        private AirPortResponse.AirPlaneEntity mAirPlaneInfo;
        private boolean isConnectingFlight = false;
        private String laterMinute; // 航班晚点时间
        @Override
        protected OrderBaseBean createInstance() {
            return newAirPlaneBean();
        }

        @Override
        public OrderBaseBean build() {
            return buildAirPlaneBean();
        }

        public Builder airPlaneInfo(AirPortResponse.AirPlaneEntity airplanInfo){
            this.mAirPlaneInfo = airplanInfo;
            return this;
        }

        public Builder connectingFlight(boolean isConnectingFlight){
            this.isConnectingFlight = isConnectingFlight;
            return this;
        }

        public Builder laterMinute(String laterMinute){
            this.laterMinute = laterMinute;
            return this;
        }

        public OrderAirPlaneBean buildAirPlaneBean() {
            OrderAirPlaneBean airPlaneBean = (OrderAirPlaneBean) super.build();
            airPlaneBean.mAirPlaneInfo = mAirPlaneInfo;
            airPlaneBean.isConnectingFlight = isConnectingFlight;
            airPlaneBean.laterMinute = laterMinute;
            return airPlaneBean;
        }

        protected OrderAirPlaneBean newAirPlaneBean() {
            return new OrderAirPlaneBean();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.mAirPlaneInfo, flags);
        // Written as one byte, 1 for true and 0 for false; the reader treats any nonzero byte as
        // true.
        dest.writeByte(this.isConnectingFlight ? (byte) 1 : (byte) 0);
        dest.writeString(this.laterMinute);
    }

    /**
     * Parent fields come first through super(in), then flight info, flag and delay, in the order
     * writeToParcel wrote them.
     */
    protected OrderAirPlaneBean(Parcel in) {
        super(in);
        this.mAirPlaneInfo = in.readParcelable(AirPortResponse.AirPlaneEntity.class.getClassLoader());
        this.isConnectingFlight = in.readByte() != 0;
        this.laterMinute = in.readString();
    }

    public static final Parcelable.Creator<OrderAirPlaneBean> CREATOR = new Parcelable.Creator<OrderAirPlaneBean>() {
        @Override
        public OrderAirPlaneBean createFromParcel(Parcel source) {
            return new OrderAirPlaneBean(source);
        }

        @Override
        public OrderAirPlaneBean[] newArray(int size) {
            return new OrderAirPlaneBean[size];
        }
    };
}
