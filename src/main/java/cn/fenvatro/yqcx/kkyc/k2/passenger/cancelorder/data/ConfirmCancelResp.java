/*
 * Carries the details of a confirmed cancellation between Android components as a Parcelable. It
 * holds the service type, order number, cancel type, picture URL, message and fee, and is rebuilt
 * on the receiving side through CREATOR.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

public class ConfirmCancelResp implements Parcelable, NoProguard {
    public int serviceType;
    public String orderNo;
    public String cancelType;
    public String cancelPicUrl;
    public String cancelMsg;
    public String orderFee;
    public boolean isCarpool;

    public ConfirmCancelResp() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is a contract with the Parcel constructor below, which reads
        // the values back in the same sequence.
        dest.writeInt(this.serviceType);
        dest.writeString(this.orderNo);
        dest.writeString(this.cancelType);
        dest.writeString(this.cancelPicUrl);
        dest.writeString(this.cancelMsg);
        dest.writeString(this.orderFee);
    }

    /**
     * Reads the values in exactly the order writeToParcel writes them; reordering either side
     * would shift every later value into the wrong field.
     */
    protected ConfirmCancelResp(Parcel in) {
        this.serviceType = in.readInt();
        this.orderNo = in.readString();
        this.cancelType = in.readString();
        this.cancelPicUrl = in.readString();
        this.cancelMsg = in.readString();
        this.orderFee = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel, so it has to
     * stay public static and named CREATOR.
     */
    public static final Parcelable.Creator<ConfirmCancelResp> CREATOR = new Parcelable.Creator<ConfirmCancelResp>() {
        @Override
        public ConfirmCancelResp createFromParcel(Parcel source) {
            return new ConfirmCancelResp(source);
        }

        @Override
        public ConfirmCancelResp[] newArray(int size) {
            return new ConfirmCancelResp[size];
        }
    };
}
