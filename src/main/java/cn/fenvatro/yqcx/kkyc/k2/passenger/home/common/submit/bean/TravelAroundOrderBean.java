/*
 * Extends the shared order fields with a line id, a line name and an integer buyout flag. The
 * nested Builder collects these values, and buildBean() copies them onto the instance the base
 * build produces. The bean is a Parcelable that writes these three after the base fields and reads
 * them back in the same order.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TravelAroundOrderBean extends OrderBaseBean {
    protected String lineId;
    protected String lineName;
    protected int buyoutFlag;

    /**
     * Unlike the sibling beans, this no-argument constructor is public. The bean can therefore
     * also be created without the Builder, which leaves all three fields at null or 0.
     */
    public TravelAroundOrderBean() {
    }

    public int getBuyoutFlag() {
        return buyoutFlag;
    }

    public String getLineId() {
        return lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public static class Builder extends OrderBaseBean.Builder {

        private String lineId;
        private String lineName;
        /**
         * Left at 0 unless setBuyoutFlag is called; buildBean copies it as is.
         */
        private int buyoutFlag;

        @Override
        protected OrderBaseBean createInstance() {
            return newInstance();
        }

        @Override
        public OrderBaseBean build() {
            return buildBean();
        }

        public Builder setLineId(String lineId) {
            this.lineId = lineId;
            return this;
        }

        public Builder setLineName(String lineName) {
            this.lineName = lineName;
            return this;
        }

        public Builder setBuyoutFlag(int buyoutFlag) {
            this.buyoutFlag = buyoutFlag;
            return this;
        }


        public TravelAroundOrderBean buildBean() {
            TravelAroundOrderBean orderBean = (TravelAroundOrderBean) super.build();
            orderBean.lineId = lineId;
            orderBean.lineName = lineName;
            orderBean.buyoutFlag = buyoutFlag;
            return orderBean;
        }

        protected TravelAroundOrderBean newInstance() {
            return new TravelAroundOrderBean();
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.lineId);
        dest.writeString(this.lineName);
        // Written as a plain int after the two strings, so the Parcel constructor must read it
        // last.
        dest.writeInt(this.buyoutFlag);
    }

    protected TravelAroundOrderBean(Parcel in) {
        super(in);
        this.lineId = in.readString();
        this.lineName = in.readString();
        this.buyoutFlag = in.readInt();
    }

    public static final Parcelable.Creator<TravelAroundOrderBean> CREATOR = new Parcelable.Creator<TravelAroundOrderBean>() {
        @Override
        public TravelAroundOrderBean createFromParcel(Parcel source) {
            return new TravelAroundOrderBean(source);
        }

        @Override
        public TravelAroundOrderBean[] newArray(int size) {
            return new TravelAroundOrderBean[size];
        }
    };
}
