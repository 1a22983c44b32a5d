/*
 * Holds a carpool order: the shared order fields plus a carpool marker, a seat count and an order
 * type. validate() adds one pay-flag rule on top of the parent's checks. The Builder uses the
 * parent's createInstance hook to produce this type. Parceling appends the three ints after the
 * parent data.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;

public class OrderCarpoolBean extends OrderBaseBean {
    /**
     * Set only via setIsCarpool or from a parcel; a freshly built bean holds 0.
     */
    protected int isCarpool;
    protected int mCarpoolPassenger;//拼车所需座位数
    protected int mOrderType;//订单类型

    private OrderCarpoolBean() {
    }

    public int getIsCarpool() {
        return isCarpool;
    }

    public void setIsCarpool(int isCarpool) {
        this.isCarpool = isCarpool;
    }

    public int getCarpoolPassenger() {
        return mCarpoolPassenger;
    }

    public void setCarpoolPassenger(int carpoolPassenger) {
        mCarpoolPassenger = carpoolPassenger;
    }

    public int getOrderType() {
        return mOrderType;
    }

    public void setOrderType(int orderType) {
        mOrderType = orderType;
    }

    @Override
    public void validate() throws IllegalArgumentException {
        // Parent checks run first, so a missing field is reported before the pay rule; after that,
        // pay flag 1 is refused with a localized message.
        super.validate();
        if (1 == mPayFlag) {
            throw new IllegalArgumentException(ResourceUtils.getString(R.string.home_carpool_select_pay_hint));
        }
    }

    /**
     * Only carpoolPassenger has a setter here; isCarpool and mOrderType stay 0 in the builder.
     */
    public static class Builder extends OrderBaseBean.Builder {
        private int isCarpool;
        private int mCarpoolPassenger;
        private int mOrderType;

        @Override
        protected OrderBaseBean createInstance() {
            return newCarpoolBean();
        }

        @Override
        public OrderBaseBean build() {
            return buildCarpoolBean();
        }

        public Builder carpoolPassenger(int carpoolPassenger) {
            this.mCarpoolPassenger = carpoolPassenger;
            return this;
        }

        /**
         * Copies isCarpool and mOrderType as 0, so set them on the bean with its setters after
         * building.
         */
        public OrderCarpoolBean buildCarpoolBean() {
            OrderCarpoolBean carpoolBean = (OrderCarpoolBean) super.build();
            carpoolBean.isCarpool = isCarpool;
            carpoolBean.mCarpoolPassenger = mCarpoolPassenger;
            carpoolBean.mOrderType = mOrderType;
            return carpoolBean;
        }

        protected OrderCarpoolBean newCarpoolBean() {
            return new OrderCarpoolBean();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.isCarpool);
        dest.writeInt(this.mCarpoolPassenger);
        dest.writeInt(this.mOrderType);
    }

    /**
     * Reads the three ints after the parent fields, in the order writeToParcel wrote them.
     */
    protected OrderCarpoolBean(Parcel in) {
        super(in);
        this.isCarpool = in.readInt();
        this.mCarpoolPassenger = in.readInt();
        this.mOrderType = in.readInt();
    }

    public static final Parcelable.Creator<OrderCarpoolBean> CREATOR = new Parcelable.Creator<OrderCarpoolBean>() {
        @Override
        public OrderCarpoolBean createFromParcel(Parcel source) {
            return new OrderCarpoolBean(source);
        }

        @Override
        public OrderCarpoolBean[] newArray(int size) {
            return new OrderCarpoolBean[size];
        }
    };
}
