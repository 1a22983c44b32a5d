/*
 * Carries a taxi order request between Android components as a Parcelable. It holds the service
 * and popup settings, the booking start and end places, the current position, rider details and
 * dispatch options. writeToParcel and the Parcel constructor move each of the 27 fields in one
 * fixed order. CREATOR lets the platform rebuild instances from a Parcel.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;
import cn.xuhao.android.lib.NoProguard;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

public class TaxiOrderBean implements Parcelable, NoProguard {


    //=0为高速模式， 1为老司机模式，2为数据埋点

    public int serviceType;

    //弹泡开关 0关/1开
    public int popupSwitch;

    //H5测试链接 html
    public String H5URL;

    //弹出时间
    public int popupTime;

    //订单id
    public String orderId;

    //推送下单类型（人工派单还是系统派单） 0为人工，1为系统
    public String dispatch;

    //经纬度
    public OkLocationInfo.LngLat lngLat;

    /**
     * Marked as a new order; it travels through the parcel as a single byte.
     */
    public boolean newOrder;
    //预订起点城市
    public String bookingStartCity;
    //预订起点名称
    public String bookingStartName;
    //预订起点详细地址
    public String bookingStartAddr;
    //预订起点
    public String bookingStartPoint;
    //预订终点城市
    public String bookingEndCity;
    //预订终点名称
    public String bookingEndName;
    //预订终点详细地址
    public String bookingEndAddr;
    //预订终点
    public String bookingEndPoint;
    //预订日期
    public String bookingDate;
    public int status;
    public String cityId;
    //当前地点城市
    public String currAddr;
    //当前地点
    public String currPoint;

    //乘车人姓名
    public String riderUserName;
    //乘车人手机号
    public String riderUserPhone;

    //改派选择
    public boolean isChangeDispatch;//该派
    public SelectContact selectContact;//选中乘车人


    public int dispatchTime;//派单时间 单位分

    /**
     * The existing comment lists four values, but nothing in this class checks the range.
     */
    public int orderType;//派单类型 0-快车 1-专车 2-企业专车 3-出租车

    /**
     * Left empty so callers can build an order field by field before parcelling it.
     */
    public TaxiOrderBean() {
    }

    /**
     * The platform looks up this static field by name to rebuild instances, so it must stay
     * public, static and called CREATOR.
     */
    public static final Creator<TaxiOrderBean> CREATOR = new Creator<TaxiOrderBean>() {
        @Override
        public TaxiOrderBean createFromParcel(Parcel source) {
            return new TaxiOrderBean(source);
        }

        @Override
        public TaxiOrderBean[] newArray(int size) {
            return new TaxiOrderBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract: the Parcel constructor reads the same 27 values in the same
        // sequence. Adding a field to one side only would shift every later read, so the next
        // string would come back as the wrong field.
        dest.writeInt(this.serviceType);
        dest.writeInt(this.popupSwitch);
        dest.writeString(this.H5URL);
        dest.writeInt(this.popupTime);
        dest.writeString(this.orderId);
        dest.writeString(this.dispatch);
        // Nested Parcelables such as lngLat and selectContact are written with their class names,
        // which is why the reading side supplies class loaders.
        dest.writeParcelable(this.lngLat, flags);
        // Booleans are stored as bytes: true becomes 1, and on reading any nonzero byte counts as
        // true.
        dest.writeByte(this.newOrder ? (byte) 1 : (byte) 0);
        dest.writeString(this.bookingStartCity);
        dest.writeString(this.bookingStartName);
        dest.writeString(this.bookingStartAddr);
        dest.writeString(this.bookingStartPoint);
        dest.writeString(this.bookingEndCity);
        dest.writeString(this.bookingEndName);
        dest.writeString(this.bookingEndAddr);
        dest.writeString(this.bookingEndPoint);
        dest.writeString(this.bookingDate);
        dest.writeInt(this.status);
        dest.writeString(this.cityId);
        dest.writeString(this.currAddr);
        dest.writeString(this.currPoint);
        dest.writeString(this.riderUserName);
        dest.writeString(this.riderUserPhone);
        dest.writeByte(this.isChangeDispatch ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.selectContact, flags);
        dest.writeInt(this.dispatchTime);
        dest.writeInt(this.orderType);
    }

    /**
     * Mirrors writeToParcel step for step; a read out of order would mix up fields of the same
     * type, such as two adjacent strings.
     */
    protected TaxiOrderBean(Parcel in) {
        this.serviceType = in.readInt();
        this.popupSwitch = in.readInt();
        this.H5URL = in.readString();
        this.popupTime = in.readInt();
        this.orderId = in.readString();
        this.dispatch = in.readString();
        // The class loader of OkLocationInfo.LngLat is needed to find that nested type when it is
        // read back.
        this.lngLat = in.readParcelable(OkLocationInfo.LngLat.class.getClassLoader());
        this.newOrder = in.readByte() != 0;
        this.bookingStartCity = in.readString();
        this.bookingStartName = in.readString();
        this.bookingStartAddr = in.readString();
        this.bookingStartPoint = in.readString();
        this.bookingEndCity = in.readString();
        this.bookingEndName = in.readString();
        this.bookingEndAddr = in.readString();
        this.bookingEndPoint = in.readString();
        this.bookingDate = in.readString();
        this.status = in.readInt();
        this.cityId = in.readString();
        this.currAddr = in.readString();
        this.currPoint = in.readString();
        this.riderUserName = in.readString();
        this.riderUserPhone = in.readString();
        this.isChangeDispatch = in.readByte() != 0;
        this.selectContact = in.readParcelable(SelectContact.class.getClassLoader());
        this.dispatchTime = in.readInt();
        this.orderType = in.readInt();
    }
}
