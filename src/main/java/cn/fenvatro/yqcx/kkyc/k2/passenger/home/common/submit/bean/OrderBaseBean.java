/*
 * Carries the data shared by every kind of order submission: city, service type, pay flag, car
 * type, fare estimate, start and end points, current location, contact, drivers, counts and time.
 * A generic Builder collects these values. Its build() asks the overridable createInstance() hook
 * for the concrete instance before copying them in, which lets subclass builders reuse it.
 * validate() rejects a bean missing a required field. The Parcelable methods write and read every
 * field in one fixed order, which subclasses extend by appending their own.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.data.DriverBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimateFeeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.util.Date;
import java.util.List;

public class OrderBaseBean implements Parcelable {
    /**
     * Starts at -1; the Builder never sets it, so it keeps that value unless setmIsBusiness is
     * called or a parcel supplies it.
     */
    protected int mIsBusiness = -1; // 是否是因公出行
    /**
     * -1 means unset, and validate() rejects it.
     */
    public int mServiceType = -1;
    /**
     * -999 means no pay method was chosen; validate() rejects it.
     */
    protected int mPayFlag = -999;
    protected PoiInfoBean mBeginLocation;
    protected PoiInfoBean mEndLocation;
    protected OkLocationInfo mMyLocation;
    protected SelectContact mSelectContact;
    protected String mCityId;
    protected CarTypeResponse.CarType mCarType;
    protected EstimateFeeResponse mEstimateFee;
    protected List<DriverBean> mSelectDriverList;
    /**
     * Filled only by setShortAddr or from a parcel, since the Builder holds no value for it;
     * otherwise 0.
     */
    protected int mShortAddr;
    protected boolean mIsAddrSport;
    /**
     * Like mShortAddr, price and price id are filled only through their setters or from a parcel.
     */
    protected String mPrice;
    protected String mPriceId;
    protected String mPassagerNum;
    protected String mLuggageNum;
    /**
     * Null means no time chosen; the parcel encodes that as -1 milliseconds.
     */
    protected Date mOrderDate;

    protected OrderBaseBean() {
    }

    public void setShortAddr(int shortAddr) {
        mShortAddr = shortAddr;
    }

    public int getShortAddr() {
        return mShortAddr;
    }

    public void setPrice(String price) {
        this.mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPriceId(String priceId) {
        this.mPriceId = priceId;
    }

    public String getPriceId() {
        return mPriceId;
    }

    public OkLocationInfo getMyLocation() {
        return mMyLocation;
    }

    public PoiInfoBean getBeginLocation() {
        return mBeginLocation;
    }

    public PoiInfoBean getEndLocation() {
        return mEndLocation;
    }

    public SelectContact getSelectContact() {
        return mSelectContact;
    }

    public String getCityId() {
        return mCityId;
    }

    public int getServiceType() {
        return mServiceType;
    }

    public int getmIsBusiness() {
        return mIsBusiness;
    }

    public void setmIsBusiness(int mIsBusiness) {
        this.mIsBusiness = mIsBusiness;
    }

    public int getPayFlag() {
        return mPayFlag;
    }

    public CarTypeResponse.CarType getCarType() {
        return mCarType;
    }

    public EstimateFeeResponse getEstimateFee() {
        return mEstimateFee;
    }

    public List<DriverBean> getSelectDriverList() {
        return mSelectDriverList;
    }

    public Date getOrderDate() {
        return mOrderDate;
    }

    public boolean isAddrSport() {
        return mIsAddrSport;
    }

    public String getPassagerNum() {
        return mPassagerNum;
    }

    public String getLuggageNum() {
        return mLuggageNum;
    }

    /**
     * Checks if the instance is correctly setup and ready to be used, and throws an
     * {@code IllegalArgumentException} if not.
     *
     * @throws IllegalArgumentException if the instance is not correctly setup.
     */
    public void validate() throws IllegalArgumentException {
        // Checks run in a fixed order and only the first failure is thrown, so a bean missing both
        // city and car type reports the city. The fare check needs a non-null response whose
        // estimated value is neither null nor empty.
        if (TextUtils.isEmpty(mCityId)) {
            throw new IllegalArgumentException("城市ID不能为空");
        } else if (mServiceType == -1) {
            throw new IllegalArgumentException("服务类型不能为默认值");
        } else if (mPayFlag == -999) {
            throw new IllegalArgumentException("支付方式不能为默认值");
        } else if (mCarType == null) {
            throw new IllegalArgumentException("选中车型不能为空");
        } else if (mEstimateFee == null || mEstimateFee.estimated == null || mEstimateFee.estimated.isEmpty()) {
            throw new IllegalArgumentException("预估价格不能为空");
        } else if (mBeginLocation == null) {
            throw new IllegalArgumentException("上车地点不能为空");
        } else if (mEndLocation == null) {
            throw new IllegalArgumentException("下车地点不能为空");
        } else if (mOrderDate == null) {
            throw new IllegalArgumentException("用车时间不能为空");
        }
    }

    /**
     * T is the concrete bean type. Subclass builders extend the raw type and override
     * createInstance so that build() produces their own class.
     */
    public static class Builder<T extends OrderBaseBean> {
        private Date mOrderDate;
        private PoiInfoBean mBeginLocation;
        private PoiInfoBean mEndLocation;
        private OkLocationInfo mMyLocation;
        private SelectContact mSelectContact;
        private String mCityId;
        /**
         * Same sentinel defaults as the bean, so leaving service type or pay flag unset still
         * fails validate().
         */
        private int mServiceType = -1;
        private int mPayFlag = -999;
        private CarTypeResponse.CarType mCarType;
        private EstimateFeeResponse mEstimateFee;
        private List<DriverBean> mSelectDriverList;
        private boolean mIsAddrSport;
        private String mPassagerNum;
        private String mLuggageNum;

        /**
         * Some setters return the raw Builder and some return Builder<T>; a chain passing through
         * a raw one gets OrderBaseBean from build() at compile time.
         */
        public Builder addrSport(boolean isSport) {
            mIsAddrSport = isSport;
            return this;
        }

        public Builder<T> orderDate(Date orderDate) {
            this.mOrderDate = orderDate;
            return this;
        }

        public Builder beginLocation(PoiInfoBean beginLocation) {
            this.mBeginLocation = beginLocation;
            return this;
        }

        public Builder endLocation(PoiInfoBean endLocation) {
            this.mEndLocation = endLocation;
            return this;
        }

        public Builder<T> myLocation(OkLocationInfo location) {
            this.mMyLocation = location;
            return this;
        }

        public Builder selectContact(SelectContact selectContact) {
            this.mSelectContact = selectContact;
            return this;
        }

        public Builder cityId(String cityId) {
            this.mCityId = cityId;
            return this;
        }

        public Builder serviceType(int serviceType) {
            this.mServiceType = serviceType;
            return this;
        }

        public Builder payFlag(int payFlag) {
            this.mPayFlag = payFlag;
            return this;
        }

        public Builder carType(CarTypeResponse.CarType carType) {
            this.mCarType = carType;
            return this;
        }

        public Builder estimateFee(EstimateFeeResponse estimateFee) {
            this.mEstimateFee = estimateFee;
            return this;
        }

        public Builder selectDriverList(List<DriverBean> driverList) {
            this.mSelectDriverList = driverList;
            return this;
        }

        public Builder passagerNum(String passagerNum) {
            this.mPassagerNum = passagerNum;
            return this;
        }

        public Builder luggageNum(String luggageNum) {
            this.mLuggageNum = luggageNum;
            return this;
        }

        /**
         * Creates the instance through the hook, then copies each builder value onto it.
         * mIsBusiness, mShortAddr, mPrice and mPriceId are not touched and keep the bean's
         * defaults.
         */
        public T build() {
            T orderBaseBean = createInstance();
            orderBaseBean.mOrderDate = mOrderDate;
            orderBaseBean.mBeginLocation = mBeginLocation;
            orderBaseBean.mEndLocation = mEndLocation;
            orderBaseBean.mMyLocation = mMyLocation;
            orderBaseBean.mSelectContact = mSelectContact;
            orderBaseBean.mCityId = mCityId;
            orderBaseBean.mServiceType = mServiceType;
            orderBaseBean.mPayFlag = mPayFlag;
            orderBaseBean.mCarType = mCarType;
            orderBaseBean.mEstimateFee = mEstimateFee;
            orderBaseBean.mSelectDriverList = mSelectDriverList;
            orderBaseBean.mIsAddrSport = mIsAddrSport;
            orderBaseBean.mPassagerNum = mPassagerNum;
            orderBaseBean.mLuggageNum = mLuggageNum;
            orderBaseBean.mLuggageNum = mLuggageNum;
            return orderBaseBean;
        }

        /**
         * Unchecked cast; subclass builders override this so the casts in their typed build
         * methods hold.
         */
        protected T createInstance() {
            return (T) new OrderBaseBean();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format. The Parcel constructor reads fields in exactly this
        // order, and subclasses append after it, so reordering or inserting a field needs the same
        // change in the reader.
        dest.writeInt(this.mIsBusiness);
        dest.writeParcelable(this.mBeginLocation, flags);
        dest.writeParcelable(this.mEndLocation, flags);
        dest.writeParcelable(this.mMyLocation, flags);
        dest.writeParcelable(this.mSelectContact, flags);
        dest.writeString(this.mCityId);
        dest.writeInt(this.mServiceType);
        dest.writeInt(this.mPayFlag);
        dest.writeParcelable(this.mCarType, flags);
        dest.writeParcelable(this.mEstimateFee, flags);
        // writeTypedList writes a count and then each driver; createTypedArrayList on the reading
        // side restores a null list as null.
        dest.writeTypedList(this.mSelectDriverList);
        dest.writeInt(this.mShortAddr);
        dest.writeByte(this.mIsAddrSport ? (byte) 1 : (byte) 0);
        dest.writeString(this.mPrice);
        dest.writeString(this.mPriceId);
        dest.writeString(this.mPassagerNum);
        dest.writeString(this.mLuggageNum);
        dest.writeLong(this.mOrderDate != null ? this.mOrderDate.getTime() : -1);
    }

    /**
     * Reads in the same order writeToParcel writes. Subclass Parcel constructors call this first
     * so their own fields follow.
     */
    protected OrderBaseBean(Parcel in) {
        this.mIsBusiness = in.readInt();
        this.mBeginLocation = in.readParcelable(PoiInfoBean.class.getClassLoader());
        this.mEndLocation = in.readParcelable(PoiInfoBean.class.getClassLoader());
        this.mMyLocation = in.readParcelable(OkLocationInfo.class.getClassLoader());
        this.mSelectContact = in.readParcelable(SelectContact.class.getClassLoader());
        this.mCityId = in.readString();
        this.mServiceType = in.readInt();
        this.mPayFlag = in.readInt();
        this.mCarType = in.readParcelable(CarTypeResponse.CarType.class.getClassLoader());
        this.mEstimateFee = in.readParcelable(EstimateFeeResponse.class.getClassLoader());
        this.mSelectDriverList = in.createTypedArrayList(DriverBean.CREATOR);
        this.mShortAddr = in.readInt();
        this.mIsAddrSport = in.readByte() != 0;
        this.mPrice = in.readString();
        this.mPriceId = in.readString();
        this.mPassagerNum = in.readString();
        this.mLuggageNum = in.readString();
        long tmpMOrderDate = in.readLong();
        this.mOrderDate = tmpMOrderDate == -1 ? null : new Date(tmpMOrderDate);
    }

    /**
     * Yields only base-type beans; each subclass declares its own CREATOR so unparceling recreates
     * the subclass.
     */
    public static final Parcelable.Creator<OrderBaseBean> CREATOR = new Parcelable.Creator<OrderBaseBean>() {
        @Override
        public OrderBaseBean createFromParcel(Parcel source) {
            return new OrderBaseBean(source);
        }

        @Override
        public OrderBaseBean[] newArray(int size) {
            return new OrderBaseBean[size];
        }
    };
}
