/*
 * Declares the two sides of the airport drop-off screen's presenter and view pair. The presenter
 * side takes taps, picker results, city changes and order-submit results. The view side extends
 * the order-submit view, the detail-setting estimate callback and BaseView, and adds methods that
 * redraw the pick-up label, airport dialog, time label and detail layout.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.send;

import android.content.Context;

import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.listener.SelectionListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.AirportsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.titlebar.TitleCenterClickListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingContract;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.Date;
import java.util.List;

public interface SendContract {


    /**
     * SendPresenter2 implements this, and through the two parent interfaces it also receives the
     * picked airport in onSelected and title taps in onTitleCenterBtnClick.
     */
    interface Presenter extends
            SelectionListener<AirportsEntity>,
            TitleCenterClickListener {

        void clickBackBtn();

        void clickCommitOrder();

        /**
         * 选择出发机场
         */
        void clickChoiceGetOutAddr(List<AirportsEntity> airportsEntity);
        void clickChoiceUseCarTime();

        void clickChoiceGetOnAddr(Context context);

        void clickChooseOtherDriverDialogSureBtn();

        /**
         * In SendPresenter2 a null date stands for the current time, and the call still marks a
         * time as chosen.
         */
        void handUseCarTime(Date useCarTime);

        void handGetOnAddr(PoiInfoBean poiInfo);

        void handCommitOrderSucessResult(OrderResult orderResult);


        CarTypeResponse.CarType getCurrCarType();

        void onCityChange(CityInfo cityInfo);

        void startDispatchOrderActivity(OrderResult orderResult);

        void refreshPayFlag();
        void initAirportsEntity();

        void changePayType();
    }

    /**
     * The presenter calls both Unclick methods together when no city is known, and both Click
     * methods together whenever a pick-up address is applied.
     */
    interface View2 extends OrderSubmitContract.OrderSubmitView, OrderDetailSettingContract.EstimateCallback, BaseView{
        void initGetOnAddr();
        void updateGetOnAddrUI(String getOnAddr,String hintAddr);
        void updateAirportTerminalDialogTitleUI(String airportCityName);
        void updateAirportTerminalDialogPickerUI(List<AirportsEntity> airportsEntity);
        /**
         * SendPresenter2 passes type 1 with null when the drop-off is cleared, and type 2 with the
         * airport's location, name and city name when an estimate starts.
         */
        void updateOrderDetailLayoutUI(int type,PoiInfoBean poiInfoBean);
        void clearData();
        void updateGetOutAddrUI(String address);
        void updateGetOnAddrScreenCenter(PoiInfoBean addr);
        void showAirportTerminalDialog(AirportsEntity airportsEntity);
        void dissAirportTerminalDialog();
        void showUseCarChoiceTimeDialog(Date useCarTime);
        void updateUseCarTimeUI(String formatDateStr);
        void showChooseOtherDriverDialog();
        void setBeginLocationClick();
        void setBeginLocationUnclick();
        void setEndLocationClick();
        void setEndLocationUnclick();
    }
}
