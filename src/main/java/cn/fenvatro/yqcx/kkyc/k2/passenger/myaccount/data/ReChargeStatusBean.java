/*
 * Bundles the outcome of a recharge so that it can be passed through a Bundle to RechargeDialog.
 * statusCode picks the outcome from the RECHARGE_*_STATUS values 0 to 4. status says whether the
 * success ad image is shown, and adURL and mJumpURL give that image and its link target. The
 * Parcelable write and the protected read constructor handle the same five fields in the same
 * order.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ReChargeStatusBean implements Parcelable {
    private int statusCode;
    private String amountMoney;
    private String adURL;
    private int status;
    private String mJumpURL;

    /**
     * The status-code constants and the image constants overlap: success and image-close are both
     * 0, and cancel and image-open are both 1. Each value only means something when compared with
     * the field it belongs to.
     */
    public static final int RECHARGE_SUCESS_STATUS = 0;
    public static final int RECHARGE_SUCESS_IMAGE_OPEN = 1;
    public static final int RECHARGE_SUCESS_IMAGE_CLOSE = 0;
    public static final int RECHARGE_CANCEL_STATUS = 1;
    public static final int RECHARGE_FAIL_STATUS = 2;
    public static final int RECHARGE_FLOOR_STATUS = 3;
    public static final int RECHARGE_PASS_STATUS = 4;

    /**
     * Amount and URLs stay null and status stays 0, which equals RECHARGE_SUCESS_IMAGE_CLOSE.
     */
    public ReChargeStatusBean(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Used where only an amount matters; status defaults to 0, so no ad image is enabled.
     */
    public ReChargeStatusBean(int statusCode, String amountMoney) {
        this.statusCode = statusCode;
        this.amountMoney = amountMoney;
    }

    /**
     * The link URL is the fourth argument and status is the fifth, which is a different order from
     * the field list.
     */
    public ReChargeStatusBean(int statusCode, String amountMoney, String adURL, String JumpURL, int status
            ) {
        this.statusCode = statusCode;
        this.amountMoney = amountMoney;
        this.adURL = adURL;
        this.status = status;
        this.mJumpURL = JumpURL;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getAmountMoney() {
        return amountMoney;
    }

    public String getAdURL() {
        return adURL;
    }

    public int getStatus() {
        return status;
    }

    public String getJumpUrl() {
        return mJumpURL;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The write order is statusCode, amountMoney, adURL, status, mJumpURL. Reordering it without
     * changing the read constructor the same way would put values into the wrong fields.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.statusCode);
        dest.writeString(this.amountMoney);
        dest.writeString(this.adURL);
        dest.writeInt(this.status);
        dest.writeString(this.mJumpURL);
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them.
     */
    protected ReChargeStatusBean(Parcel in) {
        this.statusCode = in.readInt();
        this.amountMoney = in.readString();
        this.adURL = in.readString();
        this.status = in.readInt();
        this.mJumpURL = in.readString();
    }

    public static final Parcelable.Creator<ReChargeStatusBean> CREATOR = new Parcelable.Creator<ReChargeStatusBean>() {
        @Override public ReChargeStatusBean createFromParcel(Parcel source) {
            return new ReChargeStatusBean(source);
        }

        @Override public ReChargeStatusBean[] newArray(int size) {
            return new ReChargeStatusBean[size];
        }
    };
}
