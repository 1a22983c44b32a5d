package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter;

import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyTripSection;

/**
 * The business trip list (request type "2"), with the applications pending approval.
 */
public class BusinessTripPresenter extends AbsTripPresenter<BusinessTripContract.BusinessTripView> {

    public BusinessTripPresenter(@NonNull BusinessTripContract.BusinessTripView view, BaseQuickAdapter<MyTripSection, BaseViewHolder> adapter) {
        super(view, adapter);
    }

    @Override
    public int getTripPresenterType() {
        return BUSINESS_TRIP;
    }
}
