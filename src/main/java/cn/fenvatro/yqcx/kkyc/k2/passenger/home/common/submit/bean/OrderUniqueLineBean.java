/*
 * Adds the start and end city names of an order submission to OrderBaseBean's shared fields. The
 * nested Builder holds the names, and buildBean() copies them onto the instance that the base
 * build returns. The bean crosses component boundaries as a Parcelable, writing and reading these
 * two strings after the base fields.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderUniqueLineBean extends OrderBaseBean {
    //订单提交特有内容
    private String mStartCityName;
    private String mEndCityName;

    public String getStartCityName() {
        return mStartCityName;
    }

    public String getEndCityName() {
        return mEndCityName;
    }

    private OrderUniqueLineBean() {
    }

    public static class Builder extends OrderBaseBean.Builder {

        //订单提交特有内容
        private String mStartCityName = "";
        private String mEndCityName = "";

        @Override
        protected OrderBaseBean createInstance() {
            return newInstance();
        }

        @Override
        public OrderBaseBean build() {
            return buildBean();
        }

        //订单提交非共有内容
        public Builder setStartCityName(String startCityName) {
            mStartCityName = startCityName;
            return this;
        }

        public Builder setEndCityName(String endCityName) {
            mEndCityName = endCityName;
            return this;
        }

        public OrderUniqueLineBean buildBean() {
            OrderUniqueLineBean orderBean = (OrderUniqueLineBean) super.build();
            //订单提交非共有内容
            orderBean.mStartCityName = mStartCityName;
            orderBean.mEndCityName = mEndCityName;
            return orderBean;
        }

        protected OrderUniqueLineBean newInstance() {
            return new OrderUniqueLineBean();
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mStartCityName);
        dest.writeString(this.mEndCityName);
    }

    /**
     * Reads the two names in the same order writeToParcel wrote them, start city first; swapping
     * either side would exchange the cities.
     */
    protected OrderUniqueLineBean(Parcel in) {
        super(in);
        this.mStartCityName = in.readString();
        this.mEndCityName = in.readString();
    }

    public static final Parcelable.Creator<OrderUniqueLineBean> CREATOR = new Parcelable.Creator<OrderUniqueLineBean>() {
        @Override
        public OrderUniqueLineBean createFromParcel(Parcel source) {
            return new OrderUniqueLineBean(source);
        }

        @Override
        public OrderUniqueLineBean[] newArray(int size) {
            return new OrderUniqueLineBean[size];
        }
    };
}
