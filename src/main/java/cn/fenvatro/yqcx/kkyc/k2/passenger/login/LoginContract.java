/*
 * Defines the contract between the login screen and its presenter: the presenter requests an SMS
 * code, logs in and watches incoming SMS, and reports back through View2, which drives the
 * send-code button and countdown, shows results and opens or closes the image-verification dialog.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.login;

import cn.fenvatro.yqcx.kkyc.k2.passenger.login.data.UserBean;
import cn.xuhao.android.lib.presenter.BaseView;

public class LoginContract {
    public interface View2 extends BaseView {
        void showCountDownNum(long second);

        void resetSendCodeBtnText();

        void disableSendCodeBtn();

        void enableSendCodeBtn();

        void showSendCodeSuccess();

        void showSendCodeError(int error);

        void showLoginSuccess(UserBean userBean);

        void showLoginError(int error);

        void fillVerifyCode(String code);

        void showImageVerificationDialog(String phone);

        void dismissImageVerificationDialog();
    }

    public interface Presenter {
        void fetchVerificationNumber(String phone);

        void login(String phone, String code);

        void observerSms();
    }
}
