/*
 * Extends MyTripContract.MyTripView with one more callback that receives a tip string to display.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter;

/**
 * Description: 授权提示View接口
 */
public interface AuthTipContract {
    interface View2 extends MyTripContract.MyTripView {
        void showNotBizAuthTip(String tipsInfo);
    }
}
