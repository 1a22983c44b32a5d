/*
 * Declares the view contract that the payment presenter drives: loading-state callbacks, showing
 * the fee data and the built fee rows, and three ways to leave the screen (post-pay, driver
 * rating, closing the page).
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.pay;

import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.MultiItemEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.pay.data.FeeDetailBean;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.List;

public class PaymentContract {
    interface PaymentView extends BaseView {
        void showLoading();

        void closeLoading();

        void failLoading();

        void showOrderPayData(FeeDetailBean.DtoEntity feeDetailEny);

        void updateAdapter(List<MultiItemEntity> levels);

        void gotoPostPayOrder(String orderId, String orderNo);

        void gotoDriverRate(String orderId, String orderNo, int orderStatus);

        void closePage();
    }
}
