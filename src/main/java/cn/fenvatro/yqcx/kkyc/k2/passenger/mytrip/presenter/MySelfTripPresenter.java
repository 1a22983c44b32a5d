package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter;

import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyTripSection;

/**
 * The personal trip list (request type "1").
 */
public class MySelfTripPresenter extends AbsTripPresenter<AuthTipContract.View2> {

    public MySelfTripPresenter(@NonNull AuthTipContract.View2 view, BaseQuickAdapter<MyTripSection, BaseViewHolder> adapter) {
        super(view, adapter);
    }

    @Override
    public int getTripPresenterType() {
        return MY_SELF_TRIP;
    }
}
