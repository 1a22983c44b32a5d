/*
 * Defines the view side of the trip rating screen, which a presenter drives through these calls.
 * The presenter pushes completed or cancelled order details, driver info, fare text and share
 * prompts into the view. It also switches the loading, start, rating and comment layouts. Query
 * methods such as isRateDriver, driverRateText and driverStarCount let it read the user's choices
 * back from the view instead of keeping them itself.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.trip;

import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data.TaxiDriverRateResponse;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.adapter.TaxiRateDriverAdapter;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiDriverInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiOrderDetailBean;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.List;

public class RateContract {
    public interface RateView extends BaseView {
        //完成订单详情
        void showCompleteTaxiTripDetailInfo(TaxiOrderDetailBean.DataBean.OrderInfoBean data);

        //订单取消详情
        void showCancelTaxiTripDetailInfo(TaxiOrderDetailBean.DataBean.OrderInfoBean data, boolean isDriver);

        void showDriverInfo(TaxiDriverInfoBean data);

        TaxiRateDriverAdapter getTaxiRateDriverAdapter();

        //获取是否可以评价司机评论
        boolean isRateDriver();

        //订单详情
        void getBillDetailUrl(String url);

        void showTripCompleteSubmitComment();

        //显示提交评论按钮
        void showSubmitComment();

        /**
         * Hands the rating tag options and an int to the view; TaxiRateDriverAdapter.setList takes
         * the same pair, and there an evaluation of 1 forces every tag to render checked.
         */
        void setDriverAdapter(List<TaxiDriverRateResponse> data, int state);

        String driverRateText();

        void setRvTextState(boolean b);

        //设置评分
        void showDriverRateText(String msg);

        //显示评价司机内容
        void showDriverRateLayout();

        //设置评论内容
        void showRvTextLayout();

        //加载视图
        void startLoadingLayout();
        void showStartLayout();
        void stopLoadingLayout();
        void setShareLayoutVisible(boolean isShow);
        //加载失败
        void failLoadingLayout();
        void setPayLayoutViewText(String factPayAmount, String factPayAmountMsg);
        void showShareDialog(int shareChannel, String shareTitle, String shareBody, String thumbnail, String shareDetailUrl);
        int driverStarCount();
        void setOrderStartNum(int orderStartNum);

        /**
         * Closes the rating screen, passing an int position back to whoever handles the result.
         */
        void finishPage(int position);
    }

}
