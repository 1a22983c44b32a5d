/*
 * Methods CreditCardPresenter calls on its view: ending or failing the loading layout, showing the
 * card, and reporting an unbind through a dialog or toast.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.contract;

import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.data.CreditCardEntity;
import cn.xuhao.android.lib.presenter.BaseView;

public class UnbindContract {
    public interface UnbindView extends BaseView {

        void stopLoadingLayout();

        void failLoadingLayout();

        void showUnbundSucDialog(String returnTextMessage);

        void showMyToast(String content);

        void showCreditInfo(CreditCardEntity entity);
    }
}
