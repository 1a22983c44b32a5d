/*
 * Holds a reply listing service areas, each with an int type, a display text, a description and a
 * place string. The outer class is Parcelable, but the parcel covers only responseDate,
 * responseCode and responseMessage, in that order. An object rebuilt through CREATOR therefore has
 * null data.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

/**
 * Describle:  包车可选服务范围模型
 * <p>
 */
public class InterRentRangeResponse implements Parcelable,NoProguard{

    public String responseMessage;
    public int responseCode;
    public DataBean data;
    public String responseDate;

    public static class DataBean  implements NoProguard{

        public List<AreaBean> area;

        public static class AreaBean implements NoProguard{
            public int type;
            public String typeView;
            public String typeDesc;
            public String place;
        }
    }

    /**
     * Reads date, code and message in the order writeToParcel writes them. Reordering either side
     * swaps the values.
     */
    protected InterRentRangeResponse(Parcel in) {
        responseDate = in.readString();
        responseCode = in.readInt();
        responseMessage = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(responseDate);
        dest.writeInt(responseCode);
        dest.writeString(responseMessage);
    }

    public static final Creator<InterRentRangeResponse> CREATOR = new Creator<InterRentRangeResponse>() {
        @Override
        public InterRentRangeResponse createFromParcel(Parcel in) {
            return new InterRentRangeResponse(in);
        }

        @Override
        public InterRentRangeResponse[] newArray(int size) {
            return new InterRentRangeResponse[size];
        }
    };
}
