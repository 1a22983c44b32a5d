/*
 * Holds a reply listing entries, each with country, pinyin, id, area_code and letter strings plus
 * a top flag. Both the reply and each entry are Parcelable. writeToParcel writes date, code and
 * message, then the entry list via writeTypedList. The Parcel constructor reads them back in that
 * order and rebuilds entries through DataBean.CREATOR.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class IntlNumberListResponse implements Parcelable,NoProguard{

    public String responseMessage;
    public int responseCode;
    public String responseDate;
    public List<DataBean> data;

    protected IntlNumberListResponse(Parcel in) {
        responseDate = in.readString();
        responseCode = in.readInt();
        responseMessage = in.readString();
        // Calls DataBean.CREATOR once per entry. A null list that went through writeTypedList
        // comes back as null, and an empty list comes back empty.
        data = in.createTypedArrayList(DataBean.CREATOR);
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
        dest.writeTypedList(data);
    }

    public static final Creator<IntlNumberListResponse> CREATOR = new Creator<IntlNumberListResponse>() {
        @Override
        public IntlNumberListResponse createFromParcel(Parcel in) {
            return new IntlNumberListResponse(in);
        }

        @Override
        public IntlNumberListResponse[] newArray(int size) {
            return new IntlNumberListResponse[size];
        }
    };

    /**
     * Parcelable on its own, so a single entry can be parceled without the outer reply.
     */
    public static class DataBean  implements Parcelable,NoProguard{

        public String country;
        public String pinyin;
        public String id;
        public String area_code;
        public String letter;
        public boolean mIsTop;

        protected DataBean(Parcel in) {
            country = in.readString();
            pinyin = in.readString();
            id = in.readString();
            area_code = in.readString();
            letter = in.readString();
            // The flag travels as one byte: true is written as 1 and false as 0, and any nonzero
            // byte reads back as true.
            mIsTop = in.readByte() != 0;
        }



        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(country);
            dest.writeString(pinyin);
            dest.writeString(id);
            dest.writeString(area_code);
            dest.writeString(letter);
            dest.writeByte((byte) (mIsTop ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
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

        /**
         * isTop and setTop wrap mIsTop, which code can also reach directly because it is public.
         */
        public boolean isTop() {
            return mIsTop;
        }

        public void setTop(boolean top) {
            mIsTop = top;
        }
    }
}
