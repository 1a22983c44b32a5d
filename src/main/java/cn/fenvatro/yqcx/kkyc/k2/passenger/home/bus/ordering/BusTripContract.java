/*
 * Declares the view contract BusTripActivity implements for its presenter: loading-state control,
 * filling the order, cancel and driver sections, visibility toggles, and top-bar setup. It also
 * inherits BaseView and BusPayCallback typed to BusSecondPayResponse, so every view must handle
 * those pay callbacks as well.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.ordering;

import android.text.Spanned;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusCancelMsgBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusDriverMsgBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusOrderMsgBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusPayCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusSecondPayResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.BusCancelOrderDamageResponse;
import cn.xuhao.android.lib.presenter.BaseView;

public class BusTripContract {
    /**
     * Package-private, so only classes in this package can name this type.
     */
    interface BusTripView extends BaseView, BusPayCallback<BusSecondPayResponse> {

        void showLoading();

        void closeLoading();

        void failLoading();

        void fillOrderMsg(BusOrderMsgBean busOrderMsgBean);

        void fillCancelMsg(BusCancelMsgBean busCancelMsgBean);

        void fillDriverMsg(BusDriverMsgBean busDriverMsgBean);

        void setOrderStatus(String status);

        void doCancelReason(BusCancelOrderDamageResponse.CancelOrderDamageEntity cancelOrderDamageEntity);

        /**
         * Parameter order is left, right, top, bottom, not the left, top, right, bottom order of
         * View.setPadding.
         */
        void setContainerPadding(int left, int right, int top, int bottom);

        void setNotifyCancel(String cancelNotifyTxt);

        void setTripInfo(Spanned tripInfo);

        void showTripInfoTv(boolean isShow);

        /**
         * Loads the entries the top bar's "more" popup reads, so it should run before any menu
         * tap.
         */
        void initPopWindow();

        /**
         * isComplaint chooses which right-hand action the top bar installs.
         */
        void setTopBarRightViewAndClick(String txt, boolean isComplaint);

        void showDriverInfoRl(boolean isShow);

        void showCommitButton(boolean isShow);

        void showCancelMsgLayout(boolean isShow);

        void showNotifyCancel(boolean isShow);

        void setFeeAmount(String amount);

        void showFeeLayout(boolean isShow);

    }

}
