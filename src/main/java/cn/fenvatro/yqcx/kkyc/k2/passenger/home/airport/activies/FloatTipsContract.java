/*
 * Declares the two sides of the floating order-hint banner: the view renders FloatTipData and
 * shows alert text, while the actions request hints, handle the banner's buttons and taps, and
 * apply CIP updates.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.data.FloatTipData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.data.RequestOrderHintBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.CIP;
import cn.xuhao.android.lib.presenter.BaseView;

public interface FloatTipsContract {

    interface FloatTipsView extends BaseView {

        void updateFloatTipsUI(FloatTipData floatTipData);

        void alertMoneyThanLessDialog(String alertMsg);

    }

    interface FloatTipsActions {

        void requestOrderHint(RequestOrderHintBean requestBean);

        void clickGoRechargeBtn();

        void clickWaitMinutesBtn();

        void clickFloatView();

        void handCip(CIP cip);

    }

}
