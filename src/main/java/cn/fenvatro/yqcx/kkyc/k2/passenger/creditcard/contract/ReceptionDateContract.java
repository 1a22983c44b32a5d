/*
 * View side of the reception-date screen: shows a card number, reports a new year and month, and
 * closes.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.contract;

import cn.xuhao.android.lib.presenter.BaseView;

public class ReceptionDateContract {
    public interface ReceptionDateView extends BaseView{
        void finishPage();

        void showTvCardNo(String passengerCard);

        void showReceptionDateHasChanged(int year, int month);
    }
}
