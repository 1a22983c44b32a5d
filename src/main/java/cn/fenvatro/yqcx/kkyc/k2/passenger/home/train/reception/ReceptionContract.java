/*
 * Defines the two sides of the train-station pickup screen. View2 is what the presenter drives to
 * redraw the train number, the pickup and drop-off addresses, the after-arrival time picker and
 * the dialogs. Presenter is what the screen calls on user actions. View2 also inherits the
 * order-submission and estimate callbacks, so one view object serves both this presenter and the
 * submit presenter built from it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.reception;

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
     * The view keeps no order state of its own and is only pushed values. getPinLocation is the
     * one method here that returns a value, and the presenter uses it as the pickup point when no
     * station is matched.
     */
    interface View2 extends OrderSubmitContract.OrderSubmitView, OrderDetailSettingContract.EstimateCallback, BaseView {

        /**
         * @param flag 是否是第一次初始化车次
         */
        void isFirstSetTrainInfo(boolean flag);

        /**
         * 设置车次UI不能被点击
         */
        void setTrainUnclick();

        /**
         * 设置车次UI能被点击
         */
        void setTrainClick();

        /**
         * 更新表单布局的状态
         */
        void updateOrderDetailLayoutUI(int orderState, PoiInfoBean endPoi);

        /**
         * 更新车次数字和车次提示
         */
        void updateTrainNumAndTrainTipsUI(String trainNum, String trainTips);

        /**
         * 获取屏幕中间图标所在的落点位置
         */
        OkLocationInfo.LngLat getPinLocation();

        /**
         * 更新用车地点的UI
         */
        void updateGetOnAddrScreenCenter(PoiInfoBean poiInfo);

        /**
         * 更新目的地的UI
         */
        void updateGetOutAddrUI(String addr);

        /**
         * 显示选择落地时间的Dialog
         */
        void showReceptionChoiceTimeDialog(String selectedTime);

        /**
         * 展示选择其他司机的Dialog
         */
        void showChooseOtherDriverDialog();

        /**
         * 更新选择落地的UI
         */
        void updateReceptionChoiceTimeUI(String selectedTime);

        /**
         * 更新选择落地的数据源
         */
        void updateReceptionChoiceTimeData(String defaultTime, List<String> timeList);
    }

    /**
     * Implemented by ReceptionPresenter2, which keeps the chosen train, destination and delay as
     * its own fields and rebuilds the view from them.
     */
    interface Presenter {

        /**
         * 点击车次选择
         */
        void clickChoiceFlight(Context context);

        /**
         * 选择“落地后”的时间（多长时间后出行）
         */
        void clickFallGroundAfterTime();

        /**
         * 清除用户选择的车次
         */
        void clearTrainNum();

        /**
         * 选择我想要用车的时间（多长时间后出行）
         */
        void setSelectedTime(String time,boolean skipEstimate);

        /**
         * 点击选择下车点
         */
        void clickChoiceGetOutAddr(Context context);

        /** 处理下单成功的逻辑*/
        void handCommitOrderSucessResult(OrderResult orderResult);

        /** 跳转到派单页面*/
        void startDispatchOrderActivity(OrderResult orderResult);

        /**
         * In ReceptionPresenter2 this only tells the order detail presenter that the business
         * status changed; nothing is re-estimated here.
         */
        void refreshPayFlag();

        /**
         * 切换城市
         */
        void onCityChange(CityInfo cityInfo);

        /**
         * 更改支付方式
         */
        void changePayType();

        /**
         * Clears the destination, resets the time list and form layout, then removes service type
         * 11 from an int list kept in preferences.
         */
        void clickBackBtn();

        /**
         * 获取当前车型
         */
        CarTypeResponse.CarType getCurrCarType();
        /**
         * Called once the user accepts another driver. It empties the selected drivers and submits
         * the same order again.
         */
        void clickChooseOtherDriverDialogSureBtn();
    }

}
