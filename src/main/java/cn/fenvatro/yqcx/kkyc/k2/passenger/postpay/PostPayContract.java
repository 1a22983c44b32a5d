/*
 * Declares the screen callbacks that the post-payment presenter drives. They show the bill and the
 * pay-method buttons, open and close a progress dialog, report success, and show an error message.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.postpay;

import cn.fenvatro.yqcx.kkyc.k2.passenger.postpay.data.ButtonListBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.postpay.data.PostPayBean;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.List;

public interface PostPayContract {

    interface PostPayView extends BaseView {

        void showPostPayData(PostPayBean bean);

        void showButton(List<ButtonListBean> data);

        void showDialog();

        void dismissDialog();

        void showSuccess();

        void showErrorDialog(String msg);

    }
}
