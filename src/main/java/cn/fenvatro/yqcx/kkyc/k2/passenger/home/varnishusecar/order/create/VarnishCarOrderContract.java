/*
 * Declares the view side of the order-creation screen, which a presenter drives. The view receives
 * the car list and base data, price estimates and updates, start and end location text, the submit
 * result with its order id, and error or alert messages.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimateFeeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.model.VarnishUseOrderBaseBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.model.VarnishUserOrderFeeBean;
import cn.xuhao.android.lib.presenter.BaseView;

public class VarnishCarOrderContract {

    /**
     * The view also inherits the order-submit and base view callbacks, so an implementer must
     * provide both sets.
     */
    public interface VarnishUseOrderView extends OrderSubmitContract.OrderSubmitView, BaseView {
        void refreshCarList(VarnishUseOrderBaseBean result);

        void showEndLocationText(String endText);

        void showBeginLocationText(String text);

        void showCommitErrorFinish(String message);

        void refreshPrice(EstimateFeeResponse response);

        void updateBaseData(VarnishUseOrderBaseBean result);

        void refreshPriceUpdate(VarnishUserOrderFeeBean result);

        void submitSuccess(String orderId);

        void showAlertDialog(String msg);
    }
}
