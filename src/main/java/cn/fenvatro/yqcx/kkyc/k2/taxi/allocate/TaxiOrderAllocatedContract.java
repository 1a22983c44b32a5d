/*
 * Declares the contract between the taxi dispatch-waiting screen and its presenter: callbacks to
 * show a nearby car, tick a countdown, close, offer re-dispatch, confirm a cancel, dismiss a
 * dialog and offer a special-car transfer.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.allocate;

import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data.TransferSpecialCarBean;
import cn.xuhao.android.lib.presenter.BaseView;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

public interface TaxiOrderAllocatedContract {

    interface TaxiOrderAllocatedView extends BaseView {
        void showNearbyCarLngLat(OkLocationInfo.LngLat lngLat);

        void updateCountdown(String timeText);

        void closePage();

        void showContinueOrder();

        void cancelSuccess(String msg);

        void dismissDialog();
        void showTaxiTransferSpecialCarDialog(TransferSpecialCarBean transferSpecialCarBean);
    }
}
