/*
 * Holds a driver order: the shared order fields plus dynamic fee, dynamic rate, fee maximum and a
 * bonus serial, all as strings. validate() is overridden with an empty body, so none of the
 * parent's required fields are checked. The Builder creates this type through createInstance() and
 * then copies the four strings. Parceling appends them after the parent's data in a fixed order.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 红包代驾
 */
public class OrderRpDriverBean extends OrderBaseBean {
    protected String mDynamicFee, mDynamicRate, mFeeMax;
    protected String mbonusSn;

    public String getBounSn(){
        return mbonusSn;
    }
    public String getDynamicFee() {
        return mDynamicFee;
    }

    public String getDynamicRate() {
        return mDynamicRate;
    }

    public String getFeeMax() {
        return mFeeMax;
    }

    private OrderRpDriverBean(){}
    @Override
    public void validate() throws IllegalArgumentException {

    }

    public static class Builder extends OrderBaseBean.Builder{
        private String mDynamicFee, mDynamicRate, mFeeMax;
        /**
         * Defaults to an empty string, so a built bean holds a non-null serial unless
         * bonusSn(null) is called.
         */
        private String mbonusSn = "";
        @Override
        protected OrderBaseBean createInstance() {
            return newRpDriverBean();
        }

        @Override
        public OrderBaseBean build() {
            return buildRpDriverBean();
        }
        /**
         * These setters return the parent Builder type, so after one of them only inherited
         * setters can follow without a cast.
         */
        public OrderBaseBean.Builder bonusSn(String bounsSn){
            mbonusSn = bounsSn;
            return this;
        }
        public OrderBaseBean.Builder dynamicFee(String dynamicFee){
            mDynamicFee = dynamicFee;
            return this;
        }

        public OrderBaseBean.Builder dynamicRate(String dynamicRate){
            mDynamicRate = dynamicRate;
            return this;
        }

        public OrderBaseBean.Builder feeMax(String feeMax){
            mFeeMax = feeMax;
            return this;
        }

        public OrderRpDriverBean buildRpDriverBean(){
            // The cast holds because createInstance() returns an OrderRpDriverBean.
            OrderRpDriverBean rpDriverBean = (OrderRpDriverBean) super.build();
            rpDriverBean.mbonusSn = mbonusSn;
            rpDriverBean.mDynamicFee = mDynamicFee;
            rpDriverBean.mDynamicRate = mDynamicRate;
            rpDriverBean.mFeeMax = mFeeMax;
            return rpDriverBean;
        }

        protected OrderRpDriverBean newRpDriverBean(){
            return new OrderRpDriverBean();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mDynamicFee);
        dest.writeString(this.mDynamicRate);
        dest.writeString(this.mFeeMax);
        // The bonus serial goes last, after the three fee strings; the Parcel constructor reads
        // all four in this order after super(in).
        dest.writeString(this.mbonusSn);
    }

    protected OrderRpDriverBean(Parcel in) {
        super(in);
        this.mDynamicFee = in.readString();
        this.mDynamicRate = in.readString();
        this.mFeeMax = in.readString();
        this.mbonusSn = in.readString();
    }

    public static final Parcelable.Creator<OrderRpDriverBean> CREATOR = new Parcelable.Creator<OrderRpDriverBean>() {
        @Override
        public OrderRpDriverBean createFromParcel(Parcel source) {
            return new OrderRpDriverBean(source);
        }

        @Override
        public OrderRpDriverBean[] newArray(int size) {
            return new OrderRpDriverBean[size];
        }
    };
}
