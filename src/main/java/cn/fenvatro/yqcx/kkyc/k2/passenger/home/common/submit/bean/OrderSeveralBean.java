/*
 * Holds the extra fields of a multi-day order submission on top of the shared order fields in
 * OrderBaseBean: a list of dates, a booking date string and a deposit amount. Instances come from
 * the nested Builder, whose build() copies its own fields onto the object the base builder
 * produces. The bean travels between components as a Parcelable, with the base fields written and
 * read first. validate() extends the base check so a built bean can be rejected before it is
 * submitted.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderSeveralBean extends OrderBaseBean {
    //订单提交非共有内容
    private List<Date> mMultiDateList = new ArrayList<>();
    private String mBookingDateStr = "";
    private String mOrderDeposit = "";

    private OrderSeveralBean() {
    }

    public List<Date> getMultiDateList() {
        return mMultiDateList;
    }

    public String getBookingDateStr() {
        return mBookingDateStr;
    }

    public String getOrderDeposit() {
        return mOrderDeposit;
    }

    /**
     * Runs the base checks first, then throws on the first empty field, in the order deposit,
     * booking date string, date list. A null string counts as empty for TextUtils.isEmpty. Because
     * the builder's defaults are empty, a bean built without these setters fails here.
     */
    @Override
    public void validate() throws IllegalArgumentException {
        super.validate();
        if (TextUtils.isEmpty(mOrderDeposit)) {
            throw new IllegalArgumentException("多日接送订金金额不能为空");
        }
        if (TextUtils.isEmpty(mBookingDateStr)) {
            throw new IllegalArgumentException("多日接送日期不能为空");
        }
        if (mMultiDateList.isEmpty()) {
            throw new IllegalArgumentException("多日接送日期不能为空");
        }
    }

    public static class Builder extends OrderBaseBean.Builder {

        //订单提交非共有内容
        private List<Date> mMultiDateList = new ArrayList<>();
        private String mBookingDateStr = "";
        private String mOrderDeposit = "";

        @Override
        protected OrderBaseBean createInstance() {
            return newInstance();
        }

        @Override
        public OrderBaseBean build() {
            return buildBean();
        }

        //订单提交非共有内容
        public Builder setOrderDeposit(String orderDeposit) {
            mOrderDeposit = orderDeposit;
            return this;
        }

        /**
         * Keeps the caller's list reference. buildBean hands that same list to the bean, so later
         * changes to it show up in the built bean.
         */
        public Builder setMultiDateList(List<Date> multiDateList) {
            mMultiDateList = multiDateList;
            return this;
        }

        //订单提交非共有内容
        public Builder setBookingDateStr(String bookingDateStr) {
            mBookingDateStr = bookingDateStr;
            return this;
        }

        public OrderSeveralBean buildBean() {
            OrderSeveralBean orderBean = (OrderSeveralBean) super.build();
            //订单提交非共有内容
            orderBean.mMultiDateList = mMultiDateList;
            orderBean.mBookingDateStr = mBookingDateStr;
            orderBean.mOrderDeposit = mOrderDeposit;
            return orderBean;
        }

        protected OrderSeveralBean newInstance() {
            return new OrderSeveralBean();
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.mMultiDateList);
        dest.writeString(this.mBookingDateStr);
        dest.writeString(this.mOrderDeposit);
    }

    protected OrderSeveralBean(Parcel in) {
        super(in);
        in.readList(this.mMultiDateList, Date.class.getClassLoader());
        this.mBookingDateStr = in.readString();
        this.mOrderDeposit = in.readString();
    }

    public static final Parcelable.Creator<OrderSeveralBean> CREATOR = new Parcelable.Creator<OrderSeveralBean>() {
        @Override
        public OrderSeveralBean createFromParcel(Parcel source) {
            return new OrderSeveralBean(source);
        }

        @Override
        public OrderSeveralBean[] newArray(int size) {
            return new OrderSeveralBean[size];
        }
    };
}
