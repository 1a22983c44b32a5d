package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * A page of the designated-driver trip history; code 0 is success.
 */
public class RpDriverTripData implements NoProguard {
    private int code;
    /**
     * Stays null unless filled, so check code and null before using it.
     */
    private RpDriverTripResponseBean data;

    public int getCode() {
        return code;
    }

    public RpDriverTripResponseBean getData() {
        return data;
    }
}
