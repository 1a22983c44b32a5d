/*
 * Declares the PayView callbacks for a payment screen: loading states, evaluation data, post-pay
 * state, trip details, and toggles for the call button and the post-pay loading indicator.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip;

import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.replacedriver.data.PayStateResponse;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.driverrate.data.RpDriverEvaluationResponse;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data.TripResponse;
import cn.xuhao.android.lib.presenter.BaseView;

public class RpDriverPayContract {

    public interface PayView extends BaseView {

        void failLoading();

        void showLoading();

        void closeLoading();

        void setRateEvaluationData(RpDriverEvaluationResponse bean);

        void setPostPayData(PayStateResponse data);

        /**
         * The trip data is marked non-null, so callers must have a loaded TripResponse before
         * calling.
         */
        void showTripInfo(@NonNull TripResponse itemData);

        void setCallPhoneEnable(boolean b);

        void showOrHidePostPayLoading(boolean b);
    }
}
