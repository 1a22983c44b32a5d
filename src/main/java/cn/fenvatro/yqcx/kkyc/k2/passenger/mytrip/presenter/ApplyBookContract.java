package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter;

import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyOrderTripData;
import cn.xuhao.android.lib.presenter.BaseView;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

/**
 * View contract of a booked business order waiting for its approval.
 */
public interface ApplyBookContract {

    interface ApplyBookView extends BaseView {
        void moveLngLatToCenter(OkLocationInfo.LngLat point, long duration);

        void showApprovalStream(MyOrderTripData data);

        void finishPage();
    }
}
