package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * The running fee of the current trip.
 */
public class CurrentTripOrderFee implements NoProguard {
    private String cost;

    public String getCost() {
        return cost;
    }
}
