/*
 * Wraps a city list result: a return code, the CityEntity list, the isNew flag and the newest list
 * version. IS_NEW holds the value 1 for comparing isNew. All four fields are parcelled in one
 * fixed order.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

import java.util.ArrayList;

/**
 * 城市列表实体类
 */
public class CityBean implements Parcelable, NoProguard {
    public int returnCode;
    public ArrayList<CityEntity> list;
    public int isNew;//判断本地城市列表和服务端城市列表是否相等，如果isNew=1说明相等
    public int newCityVersion;//最新的城市列表版本号
    public static final int IS_NEW = 1;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.returnCode);
        // writeTypedList parcels each CityEntity through its own writeToParcel; a null list is
        // written as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.list);
        dest.writeInt(this.isNew);
        dest.writeInt(this.newCityVersion);
    }

    public CityBean() {
    }

    protected CityBean(Parcel in) {
        this.returnCode = in.readInt();
        this.list = in.createTypedArrayList(CityEntity.CREATOR);
        this.isNew = in.readInt();
        this.newCityVersion = in.readInt();
    }

    public static final Parcelable.Creator<CityBean> CREATOR = new Parcelable.Creator<CityBean>() {
        @Override
        public CityBean createFromParcel(Parcel source) {
            return new CityBean(source);
        }

        @Override
        public CityBean[] newArray(int size) {
            return new CityBean[size];
        }
    };
}
