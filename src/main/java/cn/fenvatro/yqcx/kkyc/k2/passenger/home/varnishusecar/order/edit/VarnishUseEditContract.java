/*
 * View side of the edit-order screen, on top of the inherited submit and base views: the presenter
 * calls it to fill the form from a fetched order, show pickup and drop-off text, show the fare
 * estimate and report a finished update.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.edit;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimateFeeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.model.VarnishUseEditOrderDetailBean;
import cn.xuhao.android.lib.presenter.BaseView;

public class VarnishUseEditContract {
    public interface VarnishUseEditView extends OrderSubmitContract.OrderSubmitView, BaseView  {


        /**
         * 预估价获取成功
         * @param estimate
         */
        void refreshPrice(EstimateFeeResponse estimate);

        /**
         * 显示上车点文本
         */
        void showBeginLocationText(String text);

        /**
         * Called with the order detail once a fetch returns returnCode 0 with non-null data and
         * detail.
         */
        void updateBaseData(VarnishUseEditOrderDetailBean beanDetail);

        /**
         * 显示下车点文本
         */
        void showEndLocationText(String text);

        /**
         * Receives a message for the user, such as the server text after an update that returned
         * code 0.
         */
        void submitSuccess(String msg);

    }
}
