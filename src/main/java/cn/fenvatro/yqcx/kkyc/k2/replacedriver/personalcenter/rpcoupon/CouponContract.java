/*
 * Defines the calls a coupon list screen takes from its presenter: show a fresh list, append a
 * page, report a failed page, close with a result Intent, and drive the full-screen loading view.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.rpcoupon;

import android.content.Intent;

import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.rpcoupon.data.RpDriverCouponBean;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.List;

public class CouponContract {

    public interface CouponView extends BaseView {
        void closePage(Intent intent);

        /**
         * 下拉重新加载数据
         */
        void showListData(List<RpDriverCouponBean.CouponItem> data);

        /**
         * 上推加载数据
         *
         * @param hasMoreData 是否有更多数据
         */
        void showLoadMoreData(boolean hasMoreData, List<RpDriverCouponBean.CouponItem> data);

        /**
         * 上推加载失败
         */
        void loadMoreFail();

        void startLoading();

        void stopLoading();

        /**
         * The presenter passes true when a first load succeeded with no coupons, and false for
         * errors.
         */
        void failLoading(boolean shouldTryAgain);
    }

}
