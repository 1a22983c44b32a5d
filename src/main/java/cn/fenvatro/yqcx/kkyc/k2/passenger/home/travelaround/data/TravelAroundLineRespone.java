/*
 * Holds the parsed line-list response: a status code, a message and the list of lines. Each
 * DataBean describes one line and is Parcelable, so a chosen line can travel in an Intent extra.
 * The constructor that takes a Parcel must read fields in exactly the order writeToParcel writes
 * them, so any new field has to be added at the same place in both.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class TravelAroundLineRespone implements NoProguard {
    public static final int ALL_LINE_TYPE = 2;
    public static final int COME_AND_GO_TYPE = 0;
    public static final int ONE_PATH_TYPE = 1;
    public int code;
    public List<DataBean> data;
    public String msg;

    public static class DataBean implements Parcelable, NoProguard {
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
        public String imgUrl;
        /**
         * Tri-state: null means not yet decided, and the parcel format keeps that apart from
         * false.
         */
        public Boolean hasEllipsis = null;
        public int id;
        public String lineName;
        public String introduction;
        public String cityName;
        public String cityId;
        public String lineType;
        public boolean isShowAll;

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            id = in.readInt();
            lineName = in.readString();
            introduction = in.readString();
            cityName = in.readString();
            cityId = in.readString();
            lineType = in.readString();
            isShowAll = in.readByte() != 0;
            // 0 = null, 1 = true, 2 = false
            byte ellipsisFlag = in.readByte();
            hasEllipsis = ellipsisFlag == 0 ? null : Boolean.valueOf(ellipsisFlag == 1);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(lineName);
            dest.writeString(introduction);
            dest.writeString(cityName);
            dest.writeString(cityId);
            dest.writeString(lineType);
            dest.writeByte((byte) (isShowAll ? 1 : 0));
            // Encodes null as 0, true as 1 and false as 2; for example Boolean.FALSE writes 2,
            // which the reading constructor turns back into false.
            dest.writeByte((byte) (hasEllipsis != null ? hasEllipsis.booleanValue() ? 1 : 2 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
