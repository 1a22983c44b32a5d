/*
 * Pairs start and end LatLng2 points, exposed only through getters; either may be null when
 * absent.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data;

public class TripLocations {
    private LatLng2 startLocation;
    private LatLng2 endLocation;

    public LatLng2 getStartLocation() {
        return startLocation;
    }

    public LatLng2 getEndLocation() {
        return endLocation;
    }
}
