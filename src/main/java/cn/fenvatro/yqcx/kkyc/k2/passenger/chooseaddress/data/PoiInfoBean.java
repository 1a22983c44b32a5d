/*
 * Holds a point of interest for address choosing, built from a map SDK OkPoiItem, from a Parcel,
 * or empty. It carries ids, name, address, city, a location, an entrance location, and selection
 * and LBS flags. writeToParcel and the Parcel constructor share one field order.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.data.poi.result.OkPoiItem;

@SuppressWarnings({"FieldCanBeLocal", "WeakerAccess", "UnusedReturnValue"})
public class PoiInfoBean implements Parcelable, NoProguard {

    public boolean isSelect;//是否选择标记
    public int addrId;//地址 id

    public String name = "";//POI名称
    public String uid = "";//POI id
    public String address = "";//地址
    public String city = "";//城市名称

    public OkLocationInfo.LngLat location;//位置 LngLat
    public OkLocationInfo.LngLat enterLocation;//入口 LngLat
    public boolean isLBS;

    // okPoiItem must be non-null. The constructor copies title, poi id, snippet, city and both
    // points, and leaves addrId at 0 and both flags false. A null getter result replaces the
    // empty-string default.
    public PoiInfoBean(OkPoiItem okPoiItem) {
        name = okPoiItem.getTitle();
        uid = okPoiItem.getPoiId();
        address = okPoiItem.getSnippet();
        city = okPoiItem.getCityName();
        location = okPoiItem.getLngLatPoint();
        enterLocation = okPoiItem.getEnter();
    }

    protected PoiInfoBean(Parcel in) {
        isSelect = in.readByte() != 0;
        addrId = in.readInt();
        name = in.readString();
        uid = in.readString();
        address = in.readString();
        city = in.readString();
        // Both points use LngLat's class loader, and a point written as null reads back null.
        location = in.readParcelable(OkLocationInfo.LngLat.class.getClassLoader());
        enterLocation = in.readParcelable(OkLocationInfo.LngLat.class.getClassLoader());
        isLBS = in.readByte() != 0;
    }

    public static final Creator<PoiInfoBean> CREATOR = new Creator<PoiInfoBean>() {
        @Override
        public PoiInfoBean createFromParcel(Parcel in) {
            return new PoiInfoBean(in);
        }

        @Override
        public PoiInfoBean[] newArray(int size) {
            return new PoiInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: a byte, an int, four strings, two
        // points, a byte.
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeInt(addrId);
        dest.writeString(name);
        dest.writeString(uid);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeParcelable(location, flags);
        dest.writeParcelable(enterLocation, flags);
        dest.writeByte((byte) (isLBS ? 1 : 0));
    }

    // Keeps the empty-string defaults and leaves both points null.
    public PoiInfoBean() {
    }
}
