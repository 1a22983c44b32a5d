/*
 * View side of the card-binding screen: enables or disables the verification and submit buttons,
 * supplies the typed name, ID number and phone number, and receives the binding result and the
 * verification-code alert.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.contract;

import android.content.Intent;

import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.data.CreditCardEntity;
import cn.xuhao.android.lib.presenter.BaseView;

public class BindCardContract {
    public interface BindCardView extends BaseView{
        void isVerificationCanClick(boolean mIsVerificationCanClick);

        void isSubmitCanClick(boolean mIsSubmitCanClick);

        void bindCard();

        void finishPage();

        void acquireCodeAlert(CreditCardEntity entity);

        void setCanAcquire(boolean canAcquire);

        void setVerificationTxtColor(int i);

        String getName();

        String getIdNum();

        String getPhoneNum();

        void setReqResult(Intent data);
    }
}
