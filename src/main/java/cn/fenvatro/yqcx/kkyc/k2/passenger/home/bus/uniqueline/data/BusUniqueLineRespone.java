/*
 * Describes the bus line list response: a status code, message, time and a list of lines. Each
 * line can be written to an Android Parcel and rebuilt from it, so it can travel in an Intent. The
 * parcel constructor and writeToParcel must handle the fields in the same order and with the same
 * types, or the rebuilt lines get shifted values.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

/**
 * 定制巴士地图线路列表
 */

public class BusUniqueLineRespone implements NoProguard {

    public int code;
    public String msg;
    public long time;
    public List<DataBean> data;

    /**
     * Besides id, name, texts, type and begin and end times, each line carries three display
     * flags, and all of these fields survive a parcel round trip.
     */
    public static class DataBean  implements Parcelable,NoProguard {

        public boolean isShowAll;
        /**
         * Null means not yet decided; the tri-state byte encoding used in the parcel keeps null
         * distinct from false.
         */
        public Boolean hasEllipsis = null;

        public Boolean isSelectComeGOBtn;
        public int id;
        public String name;
        public String introduction;
        public String cityName;
        public String status;
        public int lineType;
        public long beginTime;
        public long endTime;

        public DataBean() {
        }


        /**
         * Reads the fields in exactly the order writeToParcel writes them, including the
         * single-byte flags at the end.
         */
        protected DataBean(Parcel in) {
            id = in.readInt();
            name = in.readString();
            introduction = in.readString();
            cityName = in.readString();
            status = in.readString();
            lineType = in.readInt();
            beginTime = in.readLong();
            endTime = in.readLong();
            isShowAll = in.readByte() != 0;
            // 0 = null, 1 = true, 2 = false
            byte tmpHasEllipsis = in.readByte();
            // Any byte other than 0 or 1 decodes as false, and writeToParcel writes 2 for false.
            hasEllipsis = tmpHasEllipsis == 0 ? null : tmpHasEllipsis == 1;

            byte tmpIsSelectComeGOBtn = in.readByte();
            isSelectComeGOBtn = tmpIsSelectComeGOBtn == 0 ? null : tmpIsSelectComeGOBtn == 1;

        }




        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(id);
            parcel.writeString(name);
            parcel.writeString(introduction);
            parcel.writeString(cityName);
            parcel.writeString(status);
            parcel.writeInt(lineType);
            parcel.writeLong(beginTime);
            parcel.writeLong(endTime);
            parcel.writeByte((byte) (isShowAll ? 1 : 0));
            parcel.writeByte((byte) (hasEllipsis == null ? 0 : hasEllipsis ? 1 : 2));
            parcel.writeByte((byte) (isSelectComeGOBtn == null ? 0 : isSelectComeGOBtn ? 1 : 2));

        }
    }
}
