/*
 * Trip-list presenter that passes its view and list adapter to AbsRpDriverTripPresenter and relies
 * on that base class for the trip list behaviour. It forwards current-trip data to the base
 * implementation unchanged and reports 0 as its presenter type.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip;

import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data.CurrentTripResponse;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data.RpDriverTripSection;

public class RpDriverSelfTripPresenter extends AbsRpDriverTripPresenter<HistoryTripContract.HistoryTripView> {
    public RpDriverSelfTripPresenter(@NonNull HistoryTripContract.HistoryTripView view, BaseQuickAdapter<RpDriverTripSection, BaseViewHolder> adapter) {
        super(view, adapter);
    }

    @Override
    public void notifyCurrentTripData(CurrentTripResponse currentTrip) {
        super.notifyCurrentTripData(currentTrip);
    }

    @Override
    public int getTripPresenterType() {
        return 0;
    }
}
