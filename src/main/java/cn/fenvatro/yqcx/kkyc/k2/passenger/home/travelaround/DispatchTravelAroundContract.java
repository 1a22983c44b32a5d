/*
 * Declares the view side of the travel-around home screen as a contract interface whose only
 * member is a nested view type, which a presenter holding that view uses for every screen change.
 * The view methods fall into groups: pickup and drop-off address text, car markers split into
 * still-present, newly appeared and departed sets (a time difference is passed for the first two),
 * dialogs for choosing a drop-off point and a date within a range, staged map updates, one-way
 * versus round-trip tabs and selection, route history, button enablement, loading states and
 * switching between the route-selection and order-detail pages. Nothing here holds state; all
 * behaviour lives in the implementing class.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround;

import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline.data.GetOffLocationResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.gaode.RecommendBoardingPointContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GeoContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.data.TravelAroundLineRespone;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingContract;
import cn.xuhao.android.lib.presenter.BaseView;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.util.Date;
import java.util.List;

/**
 * 周边游首页
 */

public interface DispatchTravelAroundContract {

    /**
     * The view inherits the recommended-boarding-point, geocoding, order-submit and estimate
     * callbacks together with the base view, so one implementation must satisfy all of them, and a
     * presenter typed on any of those contracts can be handed this same object. The map methods
     * are named by stage: pickup point with a duration, after a destination is chosen, once the
     * user location arrives, and a two-point route; the screen-centre update takes both points
     * while the map is scrolled.
     */
    interface DispatchTravelAroundView extends RecommendBoardingPointContract.RecommendView, GeoContract.GeoView,
            OrderSubmitContract.OrderSubmitView, OrderDetailSettingContract.EstimateCallback, BaseView {
        /**
         * 更新上车地点
         */
        void updateGetOnUI(String address);

        /**
         * 更新下车地点
         * 已选目的地地址
         */
        void updateGetOffUI(String address);

        /**
         * 显示仍然在的车
         *
         * @param stillHereCars 仍然在的车
         *
         * @param diffTime 时间差
         */
        void showSomeStillHereCars(List<CarInfo> stillHereCars, long diffTime);

        /**
         * 显示某处新增加的车
         *
         * @param newCars 新增加的车
         *
         * @param diffTime 时间差
         */
        void showSomeNewCars(List<CarInfo> newCars, long diffTime);

        /**
         * 显示已经离开的车
         *
         * @param goneCars 离开的车
         */
        void showSomeCarsAreGone(List<CarInfo> goneCars);

        /**
         * 显示下车点弹窗
         */
        void showGetOffDialog(GetOffLocationResponse.DataBean mostPossible, List<GetOffLocationResponse.DataBean> more);

        /**
         * 显示时间选择框
         */
        void showDatePickDialog(Date minData, Date maxData);

        /** 显示车辆正在加载遮罩的UI */
        void startLoadingLayout();

        /** 显示车辆正在加载结束的UI */
        void closeLoadingLayout();

        /**
         * 更新mapUI第一阶段
         * 选择上车点
         */
        void updateMapGetOnUI(OkLocationInfo.LngLat point, int duration);

        /**
         * 更新mapUI 第二阶段
         * 选择下车点后
         */
        void updateMapOneStepUI(OkLocationInfo.LngLat point);

        /**
         * 更新mapUI第三阶段
         * 我的位置获取到
         */
        void updateMapMyLocationUI(OkLocationInfo.LngLat point);

        /**
         * 选择两地一路线
         */
        void updateMapTwoStepUI(PoiInfoBean startPlacePoiInfoBean, PoiInfoBean endPlacePoiInfoBean);

        /**
         * 滚动地图时更新地址UI
         */
        void updateMapToScreenCenterUI(OkLocationInfo.LngLat startPlace, OkLocationInfo.LngLat endPlace);
        /**
         * 更新往返的UI
         */
        void updateComeAndGoSelectUI();
        /**
         * 更新单程的UI
         */
        void updateOnePathSelectUI();

        /**
         * 显示往返的Tab
         */
        void showComeAndGoTab();

        /**
         * 更新周边游线路历史
         *
         * @param lineBeans 周边游的线路信息
         */
        void updateLineHistoryUI(List<TravelAroundLineRespone.DataBean> lineBeans);

        /**
         * 显示单程的Tab
         */
        void showOnePathTab();

        /**
         * 显示全部Tab
         */
        void showAllTab();

        /**
         * 更新开始预约按钮的状态
         */
        void updateStartBespeakBtnEnable(boolean isEnable);

        /**
         * 更新提交按钮的状态
         */
        void updateCommitBtnEnable(boolean isEnable);

        /**
         * 切换到选择线路的页面
         */
        void showSelectLineUI();

        /**
         * 切换到订单详情的页面
         */
        void showOrderDetailUI();

        /**
         * 更新时间显示的UI
         */
        void updateUseCarTimeUI(String timeShow);

        /**加载失败的UI显示*/
        void updateLoadingFailUI(boolean isShow);

    }

}
