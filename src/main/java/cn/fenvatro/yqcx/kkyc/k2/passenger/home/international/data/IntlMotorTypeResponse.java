/*
 * Models the car-type answer for an international trip as three nested Parcelable levels. The
 * response holds its code and message; DataBean holds the list of car types and one SuggestBean
 * with cost, distance and a distance tip as text. Each level writes its own fields and then hands
 * the next level to the Parcel, and reading walks the same order. The whole tree can therefore
 * travel as a single Parcelable.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

/**
 * The car types offered for an international trip and the suggested route; responseCode 100000 is
 * success.
 */
public class IntlMotorTypeResponse implements Parcelable, NoProguard {
    public String responseMessage;
    public int responseCode;
    public DataBean data;

    public static class DataBean implements Parcelable, NoProguard {
        public List<IntlMotorTypeInfo> carList;
        public SuggestBean suggest;

        public static class SuggestBean implements Parcelable, NoProguard {
            public String cost;
            public String distance;
            public String distanceTip;

            public SuggestBean() {
            }

            /**
             * cost, distance and distanceTip are kept as strings in this fixed order, matching
             * writeToParcel.
             */
            protected SuggestBean(Parcel in) {
                this.cost = in.readString();
                this.distance = in.readString();
                this.distanceTip = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.cost);
                dest.writeString(this.distance);
                dest.writeString(this.distanceTip);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<SuggestBean> CREATOR = new Creator<SuggestBean>() {
                @Override
                public SuggestBean createFromParcel(Parcel source) {
                    return new SuggestBean(source);
                }

                @Override
                public SuggestBean[] newArray(int size) {
                    return new SuggestBean[size];
                }
            };
        }

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            // createTypedArrayList pairs with writeTypedList in writeToParcel and rebuilds each
            // element through IntlMotorTypeInfo.CREATOR. A null carList written there comes back
            // as null, not as an empty list.
            this.carList = in.createTypedArrayList(IntlMotorTypeInfo.CREATOR);
            // Must be read after the list, because it is written after it. SuggestBean's class
            // loader locates its CREATOR.
            this.suggest = in.readParcelable(SuggestBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this.carList);
            dest.writeParcelable(this.suggest, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }

    public IntlMotorTypeResponse() {
    }

    protected IntlMotorTypeResponse(Parcel in) {
        this.responseMessage = in.readString();
        // responseCode is an int read with readInt between the string and the object. Moving it on
        // either side would misalign every later read.
        this.responseCode = in.readInt();
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.responseMessage);
        dest.writeInt(this.responseCode);
        // data may be null; writeParcelable records that, and the constructor's readParcelable
        // then returns null.
        dest.writeParcelable(this.data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IntlMotorTypeResponse> CREATOR = new Creator<IntlMotorTypeResponse>() {
        @Override
        public IntlMotorTypeResponse createFromParcel(Parcel source) {
            return new IntlMotorTypeResponse(source);
        }

        @Override
        public IntlMotorTypeResponse[] newArray(int size) {
            return new IntlMotorTypeResponse[size];
        }
    };
}
