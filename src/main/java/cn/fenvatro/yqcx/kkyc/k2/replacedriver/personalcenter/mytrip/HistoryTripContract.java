/*
 * Names the history-trip view type; it adds nothing to TripView.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip;

public interface HistoryTripContract {

    interface HistoryTripView extends RpDriverTripContract.TripView {
    }
}
