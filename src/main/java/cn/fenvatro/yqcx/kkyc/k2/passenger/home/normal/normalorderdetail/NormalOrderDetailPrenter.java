/*
 * A presenter for the normal order detail screen that reuses OrderDetailSettingPresenter
 * unchanged. It binds the presenter's view type to NormalOrderDetailView and passes the view and
 * fragment manager to the superclass.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.normalorderdetail;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingPresenter;

public class NormalOrderDetailPrenter extends OrderDetailSettingPresenter<NormalOrderDetailContract
        .NormalOrderDetailView> implements OrderDetailSettingContract.Presenter {
    public NormalOrderDetailPrenter(@NonNull NormalOrderDetailContract.NormalOrderDetailView NormalOrderDetailView,FragmentManager fm) {
        super(NormalOrderDetailView,fm);
    }
}
