/*
 * Declares the view callbacks for the step after payment: showing and closing a loading dialog,
 * and reporting a successful payment with its pay type.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.pay;

import cn.xuhao.android.lib.presenter.BaseView;

/**
 * 支付成功后的操作
 */

public interface PaySuccessContract {
    interface PaySuccessView extends BaseView {
        void showLoadingDialog();
        void closeLoadingDialog();
        void onPaySuccess(int payType);
    }
}
