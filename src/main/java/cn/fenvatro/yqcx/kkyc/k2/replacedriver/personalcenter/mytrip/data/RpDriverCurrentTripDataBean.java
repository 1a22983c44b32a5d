/*
 * Holds one current-trip payload: next, pollingState and pollingCount as Strings, plus a list of
 * RpDriverCurrentDriversBean, each field with a getter and setter.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class RpDriverCurrentTripDataBean implements NoProguard{

    private String next;
    private String pollingState;
    /**
     * A count kept as text; callers must parse it before comparing or incrementing.
     */
    private String pollingCount;
    private List<RpDriverCurrentDriversBean> drivers;

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getPollingState() {
        return pollingState;
    }

    public void setPollingState(String pollingState) {
        this.pollingState = pollingState;
    }

    public String getPollingCount() {
        return pollingCount;
    }

    public void setPollingCount(String pollingCount) {
        this.pollingCount = pollingCount;
    }

    /**
     * Returns the stored list reference, so edits through it change this bean; returns null if
     * never set.
     */
    public List<RpDriverCurrentDriversBean> getDrivers() {
        return drivers;
    }

    public void setDrivers(List<RpDriverCurrentDriversBean> drivers) {
        this.drivers = drivers;
    }
}
