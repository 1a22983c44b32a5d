package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter;

/**
 * View contract of the business trip list.
 */
public interface BusinessTripContract {

    interface BusinessTripView extends MyTripContract.MyTripView {
    }
}
