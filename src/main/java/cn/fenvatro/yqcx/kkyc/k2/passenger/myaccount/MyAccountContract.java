package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount;

import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.AdvertisingGuideBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.ChargeDataBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.RechargeResultBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.RechargeSuccessBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.WXPayBean;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.List;

/**
 * @描述 我的钱包契约对象
 */
public class MyAccountContract {

    /**
     * 我的钱包View
     */
    public interface MyAccountView extends BaseView {

        /**
         * 显示充值类型列表
         */
        void setChargeTypeList(List<ChargeDataBean.DataBean.RechargeWayListBean> list);

        /**
         * 更新充值类型列表
         *
         * @param list
         */
        void notifyChargeTypeList(List<ChargeDataBean.DataBean.RechargeWayListBean> list);

        /**
         * 显示更多支付方式
         */
        void showMoreType();

        /**
         * 隐藏更多支付方式
         */
        void hideMoreType();

        /**
         * 执行微信支付
         */
        void initWxPayReq(WXPayBean data);

        /**
         * 执行支付宝支付
         *
         * @param order       支付参数
         * @param rechargeAmt 金额
         */
        void executeAliPay(String order, String rechargeAmt);

        /**
         * 显示支付类型的对话框
         */
        void showChargeDialog(int switchfalg, double downgradeAmount);

        /**
         * 关闭网络加载
         */
        void closeLoadingLayout();

        /**
         * 显示网络加载
         */
        void startLoadingLayout();

        /**
         * 调起信息栏Dielog
         */
        void showUnBindCarDiaolg(String errorMessage);

        /**
         * 调起未绑定车牌Dielog
         */
        void showBindCarDiaolg(String errorMessage);

        /**
         * @param amount 充值金额
         */
        void getRechargeReviewAmount(String amount);

        /**
         * 获取广告imagview
         */
        void getAdvertisingGuide(AdvertisingGuideBean.DataBean dataBean);

        /**
         * 显示加载错误,失败
         */
        void failedLoadingLayout();

        /**
         * 初始化广告栏信息
         *
         * @param data
         */
        void initAdsAndData(ChargeDataBean data, double amount);

        /**
         * 初始化显示余额和充值金额
         */
        void initNum(RechargeSuccessBean initNum);

        /**
         * 处理充值结果
         */
        void checkResult(RechargeResultBean data, String code, int version);

        /**
         * 显示未实名制弹窗
         */
        void showUnRealNameDialog(String leftText, String rightText);

        /**
         * 显示关键字
         */
        void showKeywords(String statement);


    }
}
