/*
 * Holds a regular order: the shared order fields plus a new-energy flag. The Builder's build()
 * routes through buildNormalBean(). That method gets this type from the parent build() via
 * createInstance() and then copies the flag. Parceling appends the flag as one byte after the
 * parent fields.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderNormalBean extends OrderBaseBean {
    /**
     * Written to the Parcel, so it survives unparceling.
     */
    protected boolean isNewEnergy;

    public boolean isNewEnergy() {
        return isNewEnergy;
    }

    public void setNewEnergy(boolean newEnergy) {
        isNewEnergy = newEnergy;
    }

    private OrderNormalBean() {
    }

    public static class Builder extends OrderBaseBean.Builder {
        protected boolean isNewEnergy;

        @Override
        protected OrderBaseBean createInstance() {
            return newNormalBean();
        }

        @Override
        public OrderBaseBean build() {
            return buildNormalBean();
        }

        /**
         * Returns this subclass Builder; call it before inherited setters, which return the parent
         * type.
         */
        public Builder newEnergy(boolean newEnergy) {
            isNewEnergy = newEnergy;
            return this;
        }

        public OrderNormalBean buildNormalBean() {
            OrderNormalBean normalBean = (OrderNormalBean) super.build();
            normalBean.isNewEnergy = isNewEnergy;
            return normalBean;
        }

        protected OrderNormalBean newNormalBean() {
            return new OrderNormalBean();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // 1 for true and 0 for false; the reader treats any nonzero byte as true.
        dest.writeByte(isNewEnergy ? (byte) 1 : (byte) 0);
    }

    protected OrderNormalBean(Parcel in) {
        super(in);
        // Read after super(in) because writeToParcel writes the flag after the parent's data.
        isNewEnergy = in.readByte() != 0;
    }

    public static final Parcelable.Creator<OrderNormalBean> CREATOR = new Parcelable.Creator<OrderNormalBean>() {
        @Override
        public OrderNormalBean createFromParcel(Parcel source) {
            return new OrderNormalBean(source);
        }

        @Override
        public OrderNormalBean[] newArray(int size) {
            return new OrderNormalBean[size];
        }
    };
}
