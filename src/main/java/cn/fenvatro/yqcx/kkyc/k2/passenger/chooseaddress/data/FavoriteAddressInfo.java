/*
 * Describes one saved address and passes it between Android components as a Parcelable.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor, which CREATOR
 * calls, reads them back in exactly that order. Nested LBSChildBean entries travel along through
 * writeList and readList. Equality and hashing use only the address name and the address text.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAddressInfo implements Parcelable, NoProguard {
    /**
     * The parcel carries positions, not field names. Each read must match the type and place of
     * its write in writeToParcel, or every later field is read shifted.
     */
    protected FavoriteAddressInfo(Parcel in) {
        addrId = in.readInt();
        addrName = in.readString();
        address = in.readString();
        common_addressPointLo = in.readString();
        common_addressPointLa = in.readString();
        customerId = in.readString();
        poiId = in.readString();
        cityId = in.readString();
        addDistrict = in.readString();
        type = in.readString();
        cityName = in.readString();
        // Booleans travel as one byte each, and any nonzero byte reads back as true.
        isShowDelete = in.readByte() != 0;
        isShowCollect = in.readByte() != 0;
        isCollect = in.readByte() != 0;
        addressType = in.readInt();
        typeNum = in.readInt();
        // After unparceling, children is always a new ArrayList, filled through LBSChildBean's
        // class loader.
        children = new ArrayList<LBSChildBean>();
        in.readList(children, LBSChildBean.class.getClassLoader());
    }

    public static final Creator<FavoriteAddressInfo> CREATOR = new Creator<FavoriteAddressInfo>() {
        @Override
        public FavoriteAddressInfo createFromParcel(Parcel in) {
            return new FavoriteAddressInfo(in);
        }

        @Override
        public FavoriteAddressInfo[] newArray(int size) {
            return new FavoriteAddressInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(addrId);
        dest.writeString(addrName);
        dest.writeString(address);
        dest.writeString(common_addressPointLo);
        dest.writeString(common_addressPointLa);
        dest.writeString(customerId);
        dest.writeString(poiId);
        dest.writeString(cityId);
        dest.writeString(addDistrict);
        dest.writeString(type);
        dest.writeString(cityName);
        dest.writeByte((byte) (isShowDelete ? 1 : 0));
        dest.writeByte((byte) (isShowCollect ? 1 : 0));
        dest.writeByte((byte) (isCollect ? 1 : 0));
        dest.writeInt(addressType);
        dest.writeInt(typeNum);
        dest.writeList(children);
    }

    public int addrId;
    public String addrName = "";
    public String address = "";
    public String common_addressPointLo = "";
    public String common_addressPointLa = "";
    public String customerId = "";
    public String poiId = "";
    public String cityId = "";
    public String addDistrict = "";
    public String type = "";
    public String cityName = "";
    /**
     * These two flags default to true, while isCollect starts false.
     */
    public boolean isShowDelete = true;
    public boolean isShowCollect = true;
    public boolean isCollect;
    public int addressType = 0;

    public int typeNum;
    /**
     * These type codes are strings, unlike the int addressType and typeNum fields.
     */
    public static final String ADD_COMMON_ADDRESS_TYPE = "1";
    public static final String COMPANY_ADDRESS_TYPE = "5";
    public static final String HOME_ADDRESS_TYPE = "4";
    public static final String FAVORETE_ADDRESS_TYPE = "3";

    /**
     * The no-argument constructor leaves this null.
     */
    public List<LBSChildBean> children;

    public FavoriteAddressInfo() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Comparing getClass means a subclass instance never equals this class, even when its
        // fields match.
        if (obj == null || getClass() != obj.getClass()) return false;

        FavoriteAddressInfo that = (FavoriteAddressInfo) obj;
        // addrId, coordinates, poiId and the flags are ignored, so two records with the same name
        // and address text are equal.
        return addrName.equals(that.addrName) && address.equals(that.address);
    }


    /**
     * hashCode uses addrName and address only, matching equals, so equal objects hash alike.
     */
    @Override
    public int hashCode() {
        int result = 0;
        // For example, addrName "a" (hash 97) and address "b" (hash 98) give 31 * 97 + 98 = 3105.
        result = 31 * result + addrName.hashCode();
        result = 31 * result + address.hashCode();
        return result;
    }
}
