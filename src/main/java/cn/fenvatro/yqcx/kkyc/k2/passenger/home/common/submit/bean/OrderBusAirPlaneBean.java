/*
 * Holds an airport bus order: the shared order fields plus flight info, a city name and a selected
 * line entry. The Builder's build() goes to buildBusAirPlaneBean(). That method gets this type
 * from the parent build() through the overridden createInstance() and then copies the three extra
 * fields. Parceling appends those fields after the parent's data and reads them back in the same
 * order.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.data.AirPortResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline.data.BusUniqueLineRespone;

/**
 * 机场巴士
 */
public class OrderBusAirPlaneBean extends OrderBaseBean{
    protected AirPortResponse.AirPlaneEntity mAirPlaneInfo;
    protected String mCityName;
    protected BusUniqueLineRespone.DataBean mSelectUniqueData;

    public AirPortResponse.AirPlaneEntity getAirPlaneInfo() {
        return mAirPlaneInfo;
    }

    public String getCityName() {
        return mCityName;
    }

    public BusUniqueLineRespone.DataBean getSelectUniqueData() {
        return mSelectUniqueData;
    }

    /**
     * Private, so instances come only from the nested Builder or the Parcel constructor.
     */
    private OrderBusAirPlaneBean(){}
    /**
     * Extends the raw parent Builder, so inherited setters return the parent type; chain
     * airPlaneInfo and selectUniqueData before them.
     */
    public static class Builder extends OrderBaseBean.Builder{
        private AirPortResponse.AirPlaneEntity mAirPlaneInfo;
        private String mCityName;
        private BusUniqueLineRespone.DataBean mSelectUniqueData;

        @Override
        protected OrderBaseBean createInstance() {
            return newBusAirPlaneBean();
        }

        @Override
        public OrderBaseBean build() {
            return buildBusAirPlaneBean();
        }

        public Builder airPlaneInfo(AirPortResponse.AirPlaneEntity airPlaneInfo){
            mAirPlaneInfo = airPlaneInfo;
            return this;
        }

        /**
         * Returns nothing, unlike the other setters, so call it as its own statement before
         * build().
         */
        public void setCityName(String cityName) {
            mCityName = cityName;
        }

        public Builder selectUniqueData(BusUniqueLineRespone.DataBean uniqueData){
            mSelectUniqueData = uniqueData;
            return this;
        }

        /**
         * The cast holds because createInstance() returns an OrderBusAirPlaneBean.
         */
        public OrderBusAirPlaneBean buildBusAirPlaneBean(){
            OrderBusAirPlaneBean airPlaneBusBean = (OrderBusAirPlaneBean) super.build();
            airPlaneBusBean.mAirPlaneInfo = mAirPlaneInfo;
            airPlaneBusBean.mCityName = mCityName;
            airPlaneBusBean.mSelectUniqueData = mSelectUniqueData;
            return airPlaneBusBean;
        }

        protected OrderBusAirPlaneBean newBusAirPlaneBean() {
            return new OrderBusAirPlaneBean();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.mAirPlaneInfo, flags);
        dest.writeString(this.mCityName);
        dest.writeParcelable(this.mSelectUniqueData, flags);
    }

    /**
     * Parent fields come first via super(in), then flight info, city name and line entry, matching
     * writeToParcel.
     */
    protected OrderBusAirPlaneBean(Parcel in) {
        super(in);
        this.mAirPlaneInfo = in.readParcelable(AirPortResponse.AirPlaneEntity.class.getClassLoader());
        this.mCityName = in.readString();
        this.mSelectUniqueData = in.readParcelable(BusUniqueLineRespone.DataBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<OrderBusAirPlaneBean> CREATOR = new Parcelable.Creator<OrderBusAirPlaneBean>() {
        @Override
        public OrderBusAirPlaneBean createFromParcel(Parcel source) {
            return new OrderBusAirPlaneBean(source);
        }

        @Override
        public OrderBusAirPlaneBean[] newArray(int size) {
            return new OrderBusAirPlaneBean[size];
        }
    };
}
