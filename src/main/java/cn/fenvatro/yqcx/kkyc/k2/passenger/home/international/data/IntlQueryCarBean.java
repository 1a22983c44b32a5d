/*
 * Carries an international car query between screens as a Parcelable: addresses, booking date,
 * service day and range, city, flight number, airport code, both airports' coordinates and a
 * nested IntlMotorTypeResponse. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them. Adding or reordering a field means changing both together, or every
 * later field is read into the wrong slot.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

public class IntlQueryCarBean implements Parcelable, NoProguard {
    public int mType;
    public String mStartAddr;
    public String mEndAddr;
    public String mBookingDate;//出行日期
    public String mServiceDay;
    public String mServiceRange;
    public int mServiceRangeId;
    public String mCityId;
    public String mAirlineNo;
    public String mServiceDayId;//服务时长
    public String mAirportCode;//机场三字码

    public String mDepartLat;//启机场Lat
    public String mDepartLon;//机场Lon
    public String mArriveLat;//抵机场Lat
    public String mArriveLon;//抵机场Lon

    /**
     * Travels as a nested Parcelable, so IntlMotorTypeResponse must itself implement Parcelable.
     */
    public IntlMotorTypeResponse mQueryCarBean;

    /**
     * No-argument constructor, for filling the bean field by field before it is parcelled.
     */
    public IntlQueryCarBean() {
    }

    protected IntlQueryCarBean(Parcel in) {
        mType = in.readInt();
        mStartAddr = in.readString();
        mEndAddr = in.readString();
        mBookingDate = in.readString();
        mServiceDay = in.readString();
        mServiceRange = in.readString();
        mServiceRangeId = in.readInt();
        mCityId = in.readString();
        mAirlineNo = in.readString();
        mServiceDayId = in.readString();
        mAirportCode = in.readString();
        mDepartLat = in.readString();
        mDepartLon = in.readString();
        mArriveLat = in.readString();
        mArriveLon = in.readString();
        // The class loader lets the platform find the nested type's CREATOR; a null that was
        // written reads back as null.
        mQueryCarBean = in.readParcelable(IntlMotorTypeResponse.class.getClassLoader());
    }

    /**
     * The Parcelable contract requires this; the platform uses it to rebuild single instances and
     * arrays.
     */
    public static final Creator<IntlQueryCarBean> CREATOR = new Creator<IntlQueryCarBean>() {
        @Override
        public IntlQueryCarBean createFromParcel(Parcel in) {
            return new IntlQueryCarBean(in);
        }

        @Override
        public IntlQueryCarBean[] newArray(int size) {
            return new IntlQueryCarBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Holds no file descriptors, so it reports no special content.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeString(mStartAddr);
        dest.writeString(mEndAddr);
        dest.writeString(mBookingDate);
        dest.writeString(mServiceDay);
        dest.writeString(mServiceRange);
        dest.writeInt(mServiceRangeId);
        dest.writeString(mCityId);
        dest.writeString(mAirlineNo);
        dest.writeString(mServiceDayId);
        dest.writeString(mAirportCode);
        dest.writeString(mDepartLat);
        dest.writeString(mDepartLon);
        dest.writeString(mArriveLat);
        dest.writeString(mArriveLon);
        // Passes flags through so the nested object is written under the same context.
        dest.writeParcelable(mQueryCarBean, flags);
    }
}
