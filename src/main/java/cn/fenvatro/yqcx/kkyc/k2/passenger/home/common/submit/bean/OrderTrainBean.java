/*
 * Carries the extra fields of a train order submission on top of OrderBaseBean's shared fields:
 * the chosen train entry, a connecting flag and a later-minute string. The nested Builder collects
 * them, and buildBean() copies them onto the object the base build produces. The bean is passed
 * around as a Parcelable that writes and reads these fields after the base ones, in the same
 * order.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.data.TrainResponse;

public class OrderTrainBean extends OrderBaseBean {
    protected TrainResponse.TrainEntity mTrainInfo;
    protected boolean isConnectingFlight = false;
    protected String laterMinute;

    private OrderTrainBean() {
    }

    public TrainResponse.TrainEntity getTrainInfo() {
        return mTrainInfo;
    }

    public boolean isConnectingFlight() {
        return isConnectingFlight;
    }

    public String getLaterMinute() {
        return laterMinute;
    }

    public static class Builder extends OrderBaseBean.Builder {

        private TrainResponse.TrainEntity mTrainInfo;
        private boolean isConnectingFlight = false;
        private String laterMinute;

        @Override
        protected OrderBaseBean createInstance() {
            return newInstance();
        }

        /**
         * Delegates to buildBean(), which calls the base build() directly rather than this
         * override, so there is no loop. Callers who want the subtype without a cast can call
         * buildBean() themselves.
         */
        @Override
        public OrderBaseBean build() {
            return buildBean();
        }

        public Builder setTrainInfo(TrainResponse.TrainEntity mTrainInfo) {
            this.mTrainInfo = mTrainInfo;
            return this;
        }

        public Builder setConnectingFlight(boolean isConnectingFlight) {
            this.isConnectingFlight = isConnectingFlight;
            return this;
        }

        public Builder setLaterMinute(String laterMinute) {
            this.laterMinute = laterMinute;
            return this;
        }

        public OrderTrainBean buildBean() {
            OrderTrainBean orderBean = (OrderTrainBean) super.build();
            orderBean.mTrainInfo = mTrainInfo;
            orderBean.isConnectingFlight = isConnectingFlight;
            orderBean.laterMinute = laterMinute;
            return orderBean;
        }

        protected OrderTrainBean newInstance() {
            return new OrderTrainBean();
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.mTrainInfo, flags);
        // The flag goes out as a single byte, 1 for true and 0 for false. The constructor below
        // turns any nonzero byte back into true.
        dest.writeByte(this.isConnectingFlight ? (byte) 1 : (byte) 0);
        dest.writeString(this.laterMinute);
    }

    protected OrderTrainBean(Parcel in) {
        super(in);
        // Reads must match writeToParcel's order exactly. The train entry's own class loader is
        // passed so its Parcelable creator can be found.
        this.mTrainInfo = in.readParcelable(TrainResponse.TrainEntity.class.getClassLoader());
        this.isConnectingFlight = in.readByte() != 0;
        this.laterMinute = in.readString();
    }

    public static final Parcelable.Creator<OrderTrainBean> CREATOR = new Parcelable.Creator<OrderTrainBean>() {
        @Override
        public OrderTrainBean createFromParcel(Parcel source) {
            return new OrderTrainBean(source);
        }

        @Override
        public OrderTrainBean[] newArray(int size) {
            return new OrderTrainBean[size];
        }
    };
}
