package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount;

import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.RechargeAdsResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.RechargeSuccessBean;
import cn.xuhao.android.lib.presenter.BaseView;

/**
 * @描述 充值结果页
 */
public class RechargeResultContract {

    /**
     * 钱包充值页View
     */
    public interface RechargeResultView extends BaseView {

        /**
         * 关闭网络加载
         */
        void closeLoadingLayout();

        /**
         * 初始化广告栏信息
         *
         * @param data
         */
        void initAdsAndData(RechargeAdsResponse data);

        /**
         * 初始化显示余额和充值金额
         */
        void initNum(RechargeSuccessBean initNum);

    }
}
