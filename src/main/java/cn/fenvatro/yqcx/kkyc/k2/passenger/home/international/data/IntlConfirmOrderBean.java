/*
 * Gathers what an order confirmation shows and sends, and passes it between components through a
 * Parcel. That covers car type and icon, price figures, passenger and luggage counts, route,
 * booking date, day and range choices, flight details, product and channel codes, car type id,
 * city and language. writeToParcel and the Parcel constructor handle all 28 fields in declaration
 * order, and CREATOR rebuilds the bean through that constructor.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

public class IntlConfirmOrderBean implements Parcelable,NoProguard{

    public int mType;            // 用车类型
    public String mIcon;         // 车型图标
    public double mPrice;          // 价格
    public double mDiscount;       // 可抵扣卡券金额
    /**
     * Holds whatever value it is given. Nothing here computes it from mPrice and mDiscount.
     */
    public double mFinalPrice;

    public String mCarType;      // 车型
    public int mPassengerNum;    // 乘车人数
    public int mLuggageNum;      // 行李数量
    public String mDistance;     // 距离
    /**
     * Kept as a string, like mDistance, so neither one is numeric.
     */
    public String mDuration;


    public String mDistanceTip;  // 推荐优车路线
    public String mStartAddr;    // 出发地
    public String mEndAddr;      // 目的地
    public String mStartCoordinate;    // 出发地lo_la
    public String mEndCoordinate;      // 目的地lo_la

    public String mBookingDate;  // 乘车日期
    public String mServiceDay;   // 包车天数
    public String mServiceDayId;   // 包车天数id
    public String mServiceRange; // 包车范围
    /**
     * This id is an int while mServiceDayId is a string. The parcel uses writeInt for one and
     * writeString for the other, so changing either type means changing both parcel methods.
     */
    public int mServiceRangeId; // 包车范围id
    public String mAirlineCode;     // 航班类型
    public String mAirlineNo;    // 航班号

    public String mPid; //产品id
    public String mBuyoutMark;//是否买断标识
    public String mChannelsNum;//渠道码
    /**
     * A long, written with writeLong. An int carTypeId from InterQueryCarTypeResponse widens into
     * it without loss.
     */
    public long mCarTypeId;
    public String mCityId;
    public String languageVersion;

    /**
     * Leaves every field at its Java default: null for strings and 0 for numbers.
     */
    public IntlConfirmOrderBean() {
    }

    /**
     * Each read must match its write in both position and type, for example readDouble for mPrice
     * and readLong for mCarTypeId. Otherwise every byte after the mismatch is misread.
     */
    protected IntlConfirmOrderBean(Parcel in) {
        mType = in.readInt();
        mIcon = in.readString();
        mPrice = in.readDouble();
        mDiscount = in.readDouble();
        mFinalPrice = in.readDouble();
        mCarType = in.readString();
        mPassengerNum = in.readInt();
        mLuggageNum = in.readInt();
        mDistance = in.readString();
        mDuration = in.readString();
        mDistanceTip = in.readString();
        mStartAddr = in.readString();
        mEndAddr = in.readString();
        mStartCoordinate = in.readString();
        mEndCoordinate = in.readString();
        mBookingDate = in.readString();
        mServiceDay = in.readString();
        mServiceDayId = in.readString();
        mServiceRange = in.readString();
        mServiceRangeId = in.readInt();
        mAirlineCode = in.readString();
        mAirlineNo = in.readString();
        mPid = in.readString();
        mBuyoutMark = in.readString();
        mChannelsNum = in.readString();
        mCarTypeId = in.readLong();
        mCityId = in.readString();
        languageVersion = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must go at the same position here and in the Parcel constructor. Appending
        // it at the end of both keeps them aligned.
        dest.writeInt(mType);
        dest.writeString(mIcon);
        dest.writeDouble(mPrice);
        dest.writeDouble(mDiscount);
        dest.writeDouble(mFinalPrice);
        dest.writeString(mCarType);
        dest.writeInt(mPassengerNum);
        dest.writeInt(mLuggageNum);
        dest.writeString(mDistance);
        dest.writeString(mDuration);
        dest.writeString(mDistanceTip);
        dest.writeString(mStartAddr);
        dest.writeString(mEndAddr);
        dest.writeString(mStartCoordinate);
        dest.writeString(mEndCoordinate);
        dest.writeString(mBookingDate);
        dest.writeString(mServiceDay);
        dest.writeString(mServiceDayId);
        dest.writeString(mServiceRange);
        dest.writeInt(mServiceRangeId);
        dest.writeString(mAirlineCode);
        dest.writeString(mAirlineNo);
        dest.writeString(mPid);
        dest.writeString(mBuyoutMark);
        dest.writeString(mChannelsNum);
        dest.writeLong(mCarTypeId);
        dest.writeString(mCityId);
        dest.writeString(languageVersion);
    }

    public static final Creator<IntlConfirmOrderBean> CREATOR = new Creator<IntlConfirmOrderBean>() {
        @Override
        public IntlConfirmOrderBean createFromParcel(Parcel in) {
            return new IntlConfirmOrderBean(in);
        }

        @Override
        public IntlConfirmOrderBean[] newArray(int size) {
            return new IntlConfirmOrderBean[size];
        }
    };
}
