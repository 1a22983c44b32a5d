/*
 * Defines the callbacks that UniqueLineOrderSucPresenter uses to drive the order page, covering
 * load progress, order data, cancel results, and pay success or failure codes.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.uniqueordersuccess;

import cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.data.UniqueCancelOrderApticipationBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.data.UniqueOrderSucBean;
import cn.xuhao.android.lib.presenter.BaseView;

public class UniqueLineOrderSucContract {
    public interface View2 extends BaseView {
        void showOrderSuc(UniqueOrderSucBean uniqueOrderSucBean);
        void finishPage();
        void doCancleReason(UniqueCancelOrderApticipationBean uniqueCancelOrderApticipationBean);
        void gotoPaySuc();
        void showPayFailDialog(int code,String msg);
        void loadFinish();
        void loadFail();
    }
}
