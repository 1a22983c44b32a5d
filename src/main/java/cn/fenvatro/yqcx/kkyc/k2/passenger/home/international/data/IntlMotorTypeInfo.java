/*
 * Describes one car type offer and carries it through a Parcel. It holds product and channel
 * codes, a car type id, a price and price text, a discount, a name, seat and baggage counts, an
 * image, two descriptions, an extra string, a logo, a language version and an optional priority.
 * The Parcel constructor and writeToParcel share one field order, which differs from the
 * declaration order: carTypeId comes before channelsNum, and priority sits between extra and logo.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

public class IntlMotorTypeInfo implements Parcelable, NoProguard {

        public String PID;
        public String channelsNum;
        public long carTypeId;
        public double price;
        public String priceMark;
        public String discount;
        public String name;
        public int seats;
        public int baggage;
        public String image;
        /**
         * A boxed Short, so a missing priority can be null. Parcel has no nullable short, so
         * writeToParcel encodes it as an int.
         */
        public Short priority;
        public String description;
        public String descriptionCar;
        public String extra;
        public String logo;
        public String languageVersion;

        protected IntlMotorTypeInfo(Parcel in) {
            PID = in.readString();
            carTypeId = in.readLong();
            channelsNum = in.readString();
            price = in.readDouble();
            priceMark = in.readString();
            discount = in.readString();
            name = in.readString();
            seats = in.readInt();
            baggage = in.readInt();
            image = in.readString();
            description = in.readString();
            descriptionCar = in.readString();
            extra = in.readString();
            // Starts at null, so the null case needs no else branch below.
            priority = null;
            final int readInt = in.readInt();
            // A short only spans -32768 to 32767, so no real priority can equal the marker. For
            // example, priority 3 is written as 3 and read back as (short) 3.
            if (readInt != Integer.MAX_VALUE) {  //Integer.MAX_VALUE表示priority为null
                priority = (short) readInt;
            }
            logo = in.readString();
            languageVersion = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(PID);
            dest.writeLong(carTypeId);
            dest.writeString(channelsNum);
            dest.writeDouble(price);
            dest.writeString(priceMark);
            dest.writeString(discount);
            dest.writeString(name);
            dest.writeInt(seats);
            dest.writeInt(baggage);
            dest.writeString(image);
            dest.writeString(description);
            dest.writeString(descriptionCar);
            dest.writeString(extra);
            // Unboxes priority when it is set. A null priority is written as 2147483647, and 5 is
            // written as 5.
            dest.writeInt(priority != null ? priority : Integer.MAX_VALUE);
            dest.writeString(logo);
            dest.writeString(languageVersion);
        }

        public static final Creator<IntlMotorTypeInfo> CREATOR = new Creator<IntlMotorTypeInfo>() {
            @Override
            public IntlMotorTypeInfo createFromParcel(Parcel in) {
                return new IntlMotorTypeInfo(in);
            }

            @Override
            public IntlMotorTypeInfo[] newArray(int size) {
                return new IntlMotorTypeInfo[size];
            }
        };
}
