/*
 * Carries one address between Android components through a Parcel: a name, an address string, the
 * mPointLo and mPointLa strings, a city id and a city name. writeToParcel and the Parcel
 * constructor walk the six strings in the same order, and CREATOR rebuilds the object through that
 * constructor.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

public class InterAddressBean  implements Parcelable, NoProguard{

    public String mAddrName;
    public String mAddress;
    public String mPointLo;
    public String mPointLa;
    public String mCityId;
    public String mCityName;

    public InterAddressBean() {
        // Sets every field to an empty string, so a new bean has no null fields until code assigns
        // one.
        mAddrName = "";
        mAddress = "";
        mPointLo = "";
        mPointLa = "";
        mCityId = "";
        mCityName = "";
    }

    protected InterAddressBean(Parcel in) {
        // The read order must match writeToParcel exactly. Moving one read shifts every value
        // after it into the wrong field.
        mAddrName = in.readString();
        mAddress = in.readString();
        mPointLo = in.readString();
        mPointLa = in.readString();
        mCityId = in.readString();
        mCityName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAddrName);
        dest.writeString(mAddress);
        dest.writeString(mPointLo);
        dest.writeString(mPointLa);
        dest.writeString(mCityId);
        dest.writeString(mCityName);
    }

    public static final Creator<InterAddressBean> CREATOR = new Creator<InterAddressBean>() {
        @Override
        public InterAddressBean createFromParcel(Parcel in) {
            return new InterAddressBean(in);
        }

        @Override
        public InterAddressBean[] newArray(int size) {
            return new InterAddressBean[size];
        }
    };
}
