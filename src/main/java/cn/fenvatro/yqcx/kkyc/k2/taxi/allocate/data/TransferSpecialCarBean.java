/*
 * Bundles text, price, group, trigger, address, location, city, date and navigation fields so they
 * can pass between Android components as a Parcelable. writeToParcel flattens them in a fixed
 * sequence that differs from the declaration order. The Parcel constructor, reached through
 * CREATOR, reads them back in exactly that sequence.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

/**
 * 转专车参数
 */
public class TransferSpecialCarBean implements Parcelable {
    /**
     * Fixed codes and string keys declared for other code; nothing in this class reads them.
     */
    public static final int TAXI_BACK_CAR = 1;
    public static final int TAXI_BACK_CANCLE = 2;
    public static final String TAXI_BACK_TYPE = "taxi_back_type";
    public static final String TAXI_TRANSFER_SPECIAL_CAR = "taxi_transfer_special_car";


    public String content;
    public String butContent;
    public String groupId;
    public String price;
    public String priceId;
    public String reSwitch;
    public String triggerTime;
    public PoiInfoBean upAddr;
    public PoiInfoBean offAddr;
    public int type;
    public OkLocationInfo.LngLat myLocation;
    public String cityId;
    public String bookingDate;
    public int navigationId;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.butContent);
        dest.writeString(this.groupId);
        dest.writeString(this.price);
        dest.writeString(this.priceId);
        dest.writeString(this.reSwitch);
        dest.writeString(this.triggerTime);
        // bookingDate is written here, ahead of the addresses rather than at its declared
        // position, and the constructor reads it at the same point.
        dest.writeString(this.bookingDate);
        // Nested Parcelables are written with their class name so the reader can find the matching
        // CREATOR; a null value is stored as null and reads back null.
        dest.writeParcelable(this.upAddr, flags);
        dest.writeParcelable(this.offAddr, flags);
        dest.writeParcelable(this.myLocation, flags);
        dest.writeString(this.cityId);
        dest.writeInt(this.type);
        dest.writeInt(this.navigationId);
    }

    public TransferSpecialCarBean() {

    }

    /**
     * Mirrors writeToParcel step for step; moving any read corrupts every value after it.
     */
    protected TransferSpecialCarBean(Parcel in) {
        this.content = in.readString();
        this.butContent = in.readString();
        this.groupId = in.readString();
        this.price = in.readString();
        this.priceId = in.readString();
        this.reSwitch = in.readString();
        this.triggerTime = in.readString();
        this.bookingDate = in.readString();
        // Each nested read passes the class loader of the expected type so the class name stored
        // in the parcel can be resolved.
        this.upAddr = in.readParcelable(PoiInfoBean.class.getClassLoader());
        this.offAddr = in.readParcelable(PoiInfoBean.class.getClassLoader());
        this.myLocation = in.readParcelable(OkLocationInfo.LngLat.class.getClassLoader());
        this.cityId = in.readString();
        this.type = in.readInt();
        this.navigationId = in.readInt();
    }

    public static final Creator<TransferSpecialCarBean> CREATOR = new Creator<TransferSpecialCarBean>() {
        @Override
        public TransferSpecialCarBean createFromParcel(Parcel source) {
            return new TransferSpecialCarBean(source);
        }

        @Override
        public TransferSpecialCarBean[] newArray(int size) {
            return new TransferSpecialCarBean[size];
        }
    };
}
