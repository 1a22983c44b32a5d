/*
 * Carries a price estimate: trip figures such as mileage, time and distance as strings, a deposit
 * message, and a nested list of EstimatedInfoResponse groups. It is Parcelable, with the Parcel
 * constructor reading fields in the order writeToParcel writes them, so it can be passed between
 * Android components.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

import java.util.ArrayList;
import java.util.List;

/**
 * 估价数据
 */
public class EstimateFeeResponse implements Parcelable, NoProguard {
    public int returnCode;
    /**
     * 里程
     */
    public String mileage;

    /**
     * 预计时间
     */
    public String costTime;

    /**
     * 距离
     */
    public String distance;
    /**
     * 预估到达时间
     */
    public String duration;
    /**
     * 叫车需要支付定金
     */
    public String advanceDepositOrderPriceMsg;

    public String advanceDeposit;
    /**
     * 预估的类型
     */
    public String estimatePriceState;
    /**
     * 预估的集合
     */
    public List<List<EstimatedInfoResponse>> estimated = new ArrayList<>();
    /**
     * 线路Id
     */
    public String lineId;

    /**
     * The no-arg constructor leaves estimated as the empty list from its initializer.
     */
    public EstimateFeeResponse() {
    }

    protected EstimateFeeResponse(Parcel in) {
        returnCode = in.readInt();
        mileage = in.readString();
        costTime = in.readString();
        distance = in.readString();
        duration = in.readString();
        advanceDepositOrderPriceMsg = in.readString();
        advanceDeposit = in.readString();
        // The list is recreated before readList fills it, because readList appends to the list it
        // is given.
        estimated = new ArrayList<>();
        // estimated is written just before estimatePriceState, so it has to be read back at this
        // same point.
        in.readList(estimated, EstimatedInfoResponse.class.getClassLoader());
        estimatePriceState = in.readString();
        lineId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(returnCode);
        dest.writeString(mileage);
        dest.writeString(costTime);
        dest.writeString(distance);
        dest.writeString(duration);
        dest.writeString(advanceDepositOrderPriceMsg);
        dest.writeString(advanceDeposit);
        // writeList stores each inner list as a value; its EstimatedInfoResponse items implement
        // Serializable, a form Parcel can write as a value.
        dest.writeList(estimated);
        dest.writeString(estimatePriceState);
        dest.writeString(lineId);
    }

    public static final Creator<EstimateFeeResponse> CREATOR = new Creator<EstimateFeeResponse>() {
        @Override
        public EstimateFeeResponse createFromParcel(Parcel in) {
            return new EstimateFeeResponse(in);
        }

        @Override
        public EstimateFeeResponse[] newArray(int size) {
            return new EstimateFeeResponse[size];
        }
    };
}
