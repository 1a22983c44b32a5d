/*
 * Holds a list of car types under charteredgroup plus a returnCode. Each CarType starts with empty
 * strings, fee values of "0", count 0 and carCount 1, so where the object is built through the
 * no-arg constructor, a field the input leaves out keeps these defaults instead of null. CarType
 * is Parcelable: writeToParcel and the Parcel constructor handle the same fields in the same
 * order, and CREATOR is what Android calls to rebuild it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

import java.util.ArrayList;
import java.util.List;

public class CarTypeResponse implements NoProguard {
    /**
     * Starts as an empty list, so a reply without car types gives an empty list rather than null
     * unless the input sets it to null.
     */
    public List<CarType> charteredgroup = new ArrayList<>();
    public int returnCode;

    public static class CarType implements Parcelable, NoProguard {
        public String groupName = "";
        public String subHead = "";
        public String groupId = "";
        public String imgUrl = "";
        public String selectedImgUrl = "";
        public String memo = "";
        public int count = 0;
        public boolean tagSelect = false;
        public String fee = "0";
        public String feeTotal = "0";
        public String defaultSelection;
        public int seatNum;
        public int isBaseOut;
        public String baseOutDesc;
        public String isPing;
        public String ruleId;
        public String energyWriting;
        public int couponsId;
        /**
         * Defaults to 1 rather than 0, so a freshly built CarType counts as one car.
         */
        public int carCount = 1;

        public CarType() {
        }

        protected CarType(Parcel in) {
            groupName = in.readString();
            subHead = in.readString();
            groupId = in.readString();
            imgUrl = in.readString();
            selectedImgUrl = in.readString();
            memo = in.readString();
            count = in.readInt();
            // Booleans travel as a byte: writeToParcel writes 1 for true and 0 for false, and any
            // non-zero byte reads back as true.
            tagSelect = in.readByte() != 0;
            fee = in.readString();
            feeTotal = in.readString();
            defaultSelection = in.readString();
            seatNum = in.readInt();
            isBaseOut = in.readInt();
            baseOutDesc = in.readString();
            isPing = in.readString();
            ruleId = in.readString();
            energyWriting = in.readString();
            // Reads must follow writeToParcel's order exactly; a Parcel keeps no field names, so
            // moving or adding a field on one side alone shifts every later value.
            carCount = in.readInt();
        }

        /**
         * Return a bitmask indicating the set of special object types marshalled
         * by the Parcelable.
         *
         * @return a bitmask indicating the set of special object types marshalled
         * by the Parcelable.
         */
        @Override
        public int describeContents() {
            // No file descriptors are written, so no special content flags are reported.
            return 0;
        }

        /**
         * Flatten this object in to a Parcel.
         *
         * @param dest  The Parcel in which the object should be written.
         * @param flags Additional flags about how the object should be written.
         *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(groupName);
            dest.writeString(subHead);
            dest.writeString(groupId);
            dest.writeString(imgUrl);
            dest.writeString(selectedImgUrl);
            dest.writeString(memo);
            dest.writeInt(count);
            dest.writeByte((byte) (tagSelect ? 1 : 0));
            dest.writeString(fee);
            dest.writeString(feeTotal);
            dest.writeString(defaultSelection);
            dest.writeInt(seatNum);
            dest.writeInt(isBaseOut);
            dest.writeString(baseOutDesc);
            dest.writeString(isPing);
            dest.writeString(ruleId);
            dest.writeString(energyWriting);
            dest.writeInt(carCount);
        }

        public static final Creator<CarType> CREATOR = new Creator<CarType>() {
            @Override
            public CarType createFromParcel(Parcel in) {
                return new CarType(in);
            }

            @Override
            public CarType[] newArray(int size) {
                return new CarType[size];
            }
        };
    }

}
