/*
 * Declares the calls the presenter makes on the pay-result screen: filling order details, setting
 * pay-type text, ending the spinner in success or failure, closing the page and handling a cancel
 * reply.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.uniquepayordersuc;

import cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.data.UniqueCancelOrderApticipationBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.data.UniquePayOrderSucBean;
import cn.xuhao.android.lib.presenter.BaseView;

public class UniquePayOrderSucContract {
    public static interface PayOrderSucView extends BaseView {

        void showInfo(UniquePayOrderSucBean uniquePayOrderSucBean);

        void finishPage();

        void setPayType(String payTypeDescreption);

        void loadFinish();

        void loadFail();

        void doCancleReason(UniqueCancelOrderApticipationBean apticipationBean);
    }
}
