/*
 * Contract between CouponPresenter and both coupon screens: the presenter pushes page results,
 * loading state and the exchange outcome through CouponView.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.coupon;

import cn.fenvatro.yqcx.kkyc.k2.passenger.coupon.data.CouponBean;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.List;

public class CouponContract {
   public interface CouponView extends BaseView{
        void showListData(List<CouponBean.ListBean> listData);

        void showLoadMoreData(boolean hasMore,List<CouponBean.ListBean> listData);

        void showEtCoupon(String couponkey);

        void closeSoftInput();

        void stopLoading();

        void failLoading();
    }
}
