/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

public class TripDataMarker {
}
