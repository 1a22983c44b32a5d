/*
 * Defines the callbacks the wallet presenter uses to push account summaries, ads and dialogs into
 * its view.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.wallet;

import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.ExternalAdsBean;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.List;

public interface WalletContract {

    interface WalletView extends BaseView {
        void showCoupon(String couponName, String integralHint, String couponUrl);

        /**
         * isShowAuth is true only when the server's switchStatus is 1.
         */
        void showRealName(int realStatus, boolean isShowAuth);

        void showMyAccount(String amount, String balanceName);

        void showReloadDialog();

        void showWatchDialog(String kindlyTips, String superviseAmount);

        void initAdsAndData(List<ExternalAdsBean.DataBean> data);//运营活动
    }
}
