/*
 * Declares the contract for the airport reception order screen. Presenter lists the user actions
 * and data requests the screen sends down. View2 lists the UI updates the presenter pushes back,
 * and it also takes the estimate callback and the order-submit view.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.reception;

import android.content.Context;

import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingContract;
import cn.xuhao.android.lib.presenter.BaseView;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.util.List;

public interface ReceptionContract {
    /**
     * ReceptionPresenter2 implements these actions. Most of them change its flight, destination or
     * time state and then refresh the view.
     */
    interface Presenter {

        void clickBackBtn();

        void clickCommitOrder();//提交订单

        void clickChoiceFlight(Context context);//选择航班

        void clearFlightNum();//清除航班号

        void clickChooseOtherDriverDialogSureBtn(); //司机派单弹框重新选择司机点击事件

        void clickChoiceGetOutAddr(Context context); //选择目的地

        void clickFallGroundAfterTime();//落地时间

        /**
         * When the second argument is true, only the time item is refreshed. When it is false, a
         * delayed price estimate also runs if flight, destination and time are all set.
         */
        void setSelectedTime(String timeStr, boolean noUpdateEstimatePrice); //设置预约时间

        void handCommitOrderSucessResult(OrderResult orderResult);//订单提交成功后处理返回结果

        void startDispatchOrderActivity(OrderResult orderResult);

        void refreshPayFlag();

        CarTypeResponse.CarType getCurrCarType();//获取当前车型信息

        void onCityChange(CityInfo cityInfo);

        void changePayType();
    }

    /**
     * The presenter calls these methods and passes it the values it keeps as state. getPinLocation
     * is the one call that returns data to the presenter, as the fallback start point when no
     * airport is matched.
     */
    interface View2 extends BaseView, OrderDetailSettingContract.EstimateCallback, OrderSubmitContract.OrderSubmitView {
        /**
         * The implementation passes 1 with a null end to return to the first layout state, and 2
         * with the chosen destination once an estimate is about to run.
         */
        void updateOrderDetailLayoutUI(int transitionTo, PoiInfoBean endInfo);

        void updateFlighNumAndFlightTipsUI(String flightNum, String flightTips); //设置航班号信息
        void updateGetOutAddrUI(String getOutAddrStr);
        void showReceptionChoiceTimeDialog(String checkTime); //预约时间滚轮弹框
        void updateReceptionChoiceTimeUI(String timeStr);

        void updateReceptionChoiceTimeData(String timeStr, List<String> timeListSrc);

        void isFirstSetFlightInfo(boolean isFirstSetFlightInfo);

        void setAirPortUnclick();

        void setAirportClick();

        void showChooseOtherDriverDialog(); //司机派单弹框

        void updateGetOnAddrScreenCenter(PoiInfoBean poiInfoBean);

        OkLocationInfo.LngLat getPinLocation();

    }
}
