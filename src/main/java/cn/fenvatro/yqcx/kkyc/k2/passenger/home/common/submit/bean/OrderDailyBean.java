/*
 * Holds a daily-rental order using only the shared order fields. Its validate() repeats the parent
 * checks without the drop-off location, so a null end point is accepted. The Builder supplies this
 * subclass through the parent's createInstance hook. Parceling uses the inherited writeToParcel
 * unchanged, and the Parcel constructor only delegates to the parent, so the two stay in step.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;

import java.util.ArrayList;
import java.util.List;

public class OrderDailyBean extends OrderBaseBean {
    private OrderDailyBean() {
    }

    @Override
    public void validate() throws IllegalArgumentException {
        // Same order as the parent checks, minus mEndLocation; the parent validate() is not
        // called, so changes there do not carry over here.
        if (TextUtils.isEmpty(mCityId)) {
            throw new IllegalArgumentException("城市ID不能为空");
        } else if (mServiceType == -1) {
            throw new IllegalArgumentException("服务类型不能为默认值");
        } else if (mPayFlag == -999) {
            throw new IllegalArgumentException("支付方式不能为默认值");
        } else if (mCarType == null) {
            throw new IllegalArgumentException("选中车型不能为空");
        } else if (mEstimateFee == null || mEstimateFee.estimated == null || mEstimateFee.estimated.isEmpty()) {
            throw new IllegalArgumentException("预估价格不能为空");
        } else if (mBeginLocation == null) {
            throw new IllegalArgumentException("上车地点不能为空");
        } else if (mOrderDate == null) {
            throw new IllegalArgumentException("用车时间不能为空");
        }
    }

    public static class Builder extends OrderBaseBean.Builder {
        private List<CarTypeResponse.CarType> carTypes = new ArrayList<>();

        @Override
        protected OrderBaseBean createInstance() {
            return newDailyBean();
        }

        @Override
        public OrderBaseBean build() {
            return buildDailyBean();
        }

        protected OrderDailyBean newDailyBean() {
            return new OrderDailyBean();
        }

        /**
         * The cast holds because createInstance() returns an OrderDailyBean.
         */
        public OrderDailyBean buildDailyBean() {
            return (OrderDailyBean) super.build();
        }
    }

    /**
     * Reads exactly what the inherited writeToParcel wrote, since this class adds no fields.
     */
    protected OrderDailyBean(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<OrderDailyBean> CREATOR = new Parcelable.Creator<OrderDailyBean>() {
        @Override
        public OrderDailyBean createFromParcel(Parcel source) {
            return new OrderDailyBean(source);
        }

        @Override
        public OrderDailyBean[] newArray(int size) {
            return new OrderDailyBean[size];
        }
    };
}
