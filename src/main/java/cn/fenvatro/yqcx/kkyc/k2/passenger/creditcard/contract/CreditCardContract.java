/*
 * View side of the card-entry screen: shows the card name, fills the number, CVN and validity
 * date, enables the next button, shows the bind dialog and closes with a result code and Intent.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.contract;

import android.content.Intent;

import cn.xuhao.android.lib.presenter.BaseView;

public class CreditCardContract {
    public interface CreditCardView extends BaseView{
        void failLoadingLayout();

        void stopLoadingLayout();

        void showCreditCardName(String cardName);

        void setEtNum(String etNum);

        void setEtCVN(String etCVN);

        void setTvDate(int day, int month);

        void setTvDateColor(int color);

        void setDateTip();

        void isNextCanClick(boolean clickAble);

        void isSelectDate(boolean selectDate);

        void showBundDialog();

        void finishPage(int resultCode, Intent data);

        void setValidDate(int day, int month);
    }


}
