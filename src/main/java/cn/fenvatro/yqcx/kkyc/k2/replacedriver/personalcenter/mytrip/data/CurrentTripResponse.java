/*
 * Pairs an integer result code with one current-trip data bean, exposed only through getters, with
 * no setters.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data;

public class CurrentTripResponse {
    private int code;
    private RpDriverCurrentTripDataBean tripData;


    public RpDriverCurrentTripDataBean getTripData() {
        return tripData;
    }

    public int getCode() {
        return code;
    }

}
