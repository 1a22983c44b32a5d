/*
 * Holds what the server returns once an order is placed: identifiers, service type codes,
 * messages, start and end points, payment and dispatch flags, and an OrderNormalBean. It is
 * Parcelable so it can be handed between Android components; the Parcel constructor and
 * writeToParcel cover the same fields in the same order, and CREATOR is the entry point Android
 * uses to rebuild it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderNormalBean;
import cn.xuhao.android.lib.NoProguard;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

/**
 * 下单之后返回的数据
 */
public class OrderResult implements Parcelable, NoProguard {
    /**
     * 结果码
     */
    public int returnCode;
    /**
     * 订单号
     */
    public String orderNo;
    /**
     * 订单Id
     */
    public String orderId;
    /**
     * 预约单号
     */
    public String bookingId;
    /**
     * 代驾才用
     */
    public String authorizeQuota;
    /**
     * 代驾才用
     */
    public String bookingType;
    /**
     * CUSTOMIZED表示定制车 REGULAR表示人工车
     */
    public int serviceType;
    /**
     * code 进行中定义的orderServiceType 对不上
     * 0 人工 1 定制车 2 拼车
     */
    public int orderServiceType;
    /**
     * 代驾才用
     */
    public String doormanAmount;
    /**
     * 代驾才用
     */
    public String restrictedHours;
    /**
     * 代驾才用
     */
    public String cancelCount;
    /**
     * 提示
     */
    public String message;
    /**
     * 提示 代驾才用
     */
    public String msg;
    /**
     * 开始位置
     */
    public OkLocationInfo.LngLat beginLocation;
    /**
     * 结束位置
     */
    public OkLocationInfo.LngLat endLocation;
    /**
     * 开启商务支付
     */
    public boolean bussnissPay;
    /**
     * 团队标识，多个用逗号隔开
     */
    public String groupIds;
    /**
     * 推送未抢完的司机标示
     */
    public boolean otherDrivers;
    /**
     * Written and read with writeParcelable and readParcelable, so OrderNormalBean must itself be
     * Parcelable.
     */
    public OrderNormalBean orderBaseBean;
    public int maxReleaseTime;
    /**
     * 是否调度成功
     */
    public boolean isDispatchSucess;

    public OrderResult() {
    }

    protected OrderResult(Parcel in) {
        // Every read here mirrors one write in writeToParcel at the same position; a Parcel stores
        // values without names, so changing the order on one side alone misreads every later
        // field, e.g. swapping orderNo and orderId swaps their values.
        returnCode = in.readInt();
        orderNo = in.readString();
        orderId = in.readString();
        bookingId = in.readString();
        authorizeQuota = in.readString();
        bookingType = in.readString();
        serviceType = in.readInt();
        orderServiceType = in.readInt();
        doormanAmount = in.readString();
        restrictedHours = in.readString();
        cancelCount = in.readString();
        message = in.readString();
        msg = in.readString();
        // readParcelable needs a class loader to find the LngLat class; a null location written by
        // writeParcelable comes back as null.
        beginLocation = in.readParcelable(OkLocationInfo.LngLat.class.getClassLoader());
        endLocation = in.readParcelable(OkLocationInfo.LngLat.class.getClassLoader());
        // Booleans are stored as one byte, 1 for true and 0 for false, and read back as true when
        // non-zero.
        bussnissPay = in.readByte() != 0;
        groupIds = in.readString();
        otherDrivers = in.readByte() != 0;
        orderBaseBean = in.readParcelable(OrderNormalBean.class.getClassLoader());
        maxReleaseTime = in.readInt();
        // isDispatchSucess is the last value written, so it must stay the last one read.
        isDispatchSucess = in.readByte() != 0;
    }

    public static final Creator<OrderResult> CREATOR = new Creator<OrderResult>() {
        @Override
        public OrderResult createFromParcel(Parcel in) {
            return new OrderResult(in);
        }

        @Override
        public OrderResult[] newArray(int size) {
            return new OrderResult[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values need special content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(returnCode);
        dest.writeString(orderNo);
        dest.writeString(orderId);
        dest.writeString(bookingId);
        dest.writeString(authorizeQuota);
        dest.writeString(bookingType);
        dest.writeInt(serviceType);
        dest.writeInt(orderServiceType);
        dest.writeString(doormanAmount);
        dest.writeString(restrictedHours);
        dest.writeString(cancelCount);
        dest.writeString(message);
        dest.writeString(msg);
        // flags is passed on so nested Parcelables see the same write flags as this object.
        dest.writeParcelable(beginLocation, flags);
        dest.writeParcelable(endLocation, flags);
        dest.writeByte((byte) (bussnissPay ? 1 : 0));
        dest.writeString(groupIds);
        dest.writeByte((byte) (otherDrivers ? 1 : 0));
        dest.writeParcelable(orderBaseBean, flags);
        dest.writeInt(maxReleaseTime);
        dest.writeByte((byte) (isDispatchSucess ? 1 : 0));
    }
}
