/*
 * Defines the callbacks and presenter operations of the order detail settings panel, where car
 * type, pay type, passenger, luggage and drivers are chosen and a fare is estimated.
 * EstimateCallback carries the estimate and car-type load results. MapCallback adds a map refresh
 * with the carpool flag, and View2 adds the panel's own visibility toggles, pickers and list
 * fills. The Presenter fetches car types, pay-type descriptions and estimates, takes notice of
 * changed service mode, city, discount text and drivers, and writes the chosen settings into an
 * order builder through fillOrderBean.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting;

import android.support.annotation.Nullable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.data.DriverBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderBaseBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.PayWayData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;
import cn.xuhao.android.lib.presenter.BaseView;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.util.Date;
import java.util.List;

public interface OrderDetailSettingContract {

    /**
     * Shared by View2 and MapCallback, so one estimate result type can be delivered to both the
     * panel and the map.
     */
    interface EstimateCallback {

        void estimateInProgress(boolean inProgress);

        void showEstimateInfo(String estimateFee, String discountFee, String estFeeAd);

        void clearEstimateInfo(String estimateFee, String discountFee, String estFeeAd);

        void showEstimateError();

        void confirmBtnCanClick(boolean canClick);

        void showLoadCarTypeSuccess(CarTypeResponse.CarType defaultCarType);

        void showLoadCarTypeError();

        void showPayTypeHasChanged(PayWayData payTypeData);
    }

    /**
     * Map side of the estimate flow; refreshMapStatus gets the carpool flag so the map can redraw
     * its own state.
     */
    interface MapCallback extends EstimateCallback {
        void refreshMapStatus(boolean isCarpool);
    }

    /**
     * An object implementing View2 also receives every EstimateCallback call, so a single view
     * serves both roles.
     */
    interface View2 extends EstimateCallback, BaseView {

        void showEstimateErrorLayout();

        void hideEstimateErrorLayout();

        void showLoadDataErrorLayout();

        void hideLoadDataErrorLayout();

        void setEstimateNameTv(String name);

        void fillPassengerData(@Nullable SelectContact passenger);

        void fillCarTypeListData(List<CarTypeResponse.CarType> carTypeList, CarTypeResponse.CarType defaultCarType);

        void showPassagerNum(String passagerNumShowString);

        void showLuggageNum(String luggageNumShowString);

        /**
         * The luggage and passenger pickers take the same arguments: the values to show, the
         * currently checked string, an id for the wheel and the dialog title.
         */
        void showLuggageNumberPickDialog(List<String> showValueList, String checkStr,
                                         int wheelTypeId, String title);

        void showPassageNumberPickDialog(List<String> showValueList, String checkStr,
                                         int wheelTypeId, String title);

        void setPayTypeVisible(boolean visible);

        void setDriverVisible(boolean visible);

        void setLineVisible(boolean visible);

        void setBusPayAndPassagerVisible(boolean visible);

        void isShowPassageAndLuggageNumLayout(boolean visible);

        void fillPayTypeData(List<PayWayData> payTypeDataList, PayWayData defaultPayTypeData);

        void fillDiscountTip(String discountTipContent);

        void fillEstFeeAd(String estFeeAdContent);


        void setSelecteLayoutVisible(boolean visible);

        void setCarTypeVisible(boolean visible);

        void fillSelectDriverData(List<DriverBean> selectDriveDataBeanList);

        void busDeafultSelectCarType(int seatNum);
    }

    interface Presenter {


        void resetPassengerChanged();

        void resetEstimatePriceAndClearShow();

        void fetchCarTypeInfo();

        void fetchCarTypeInfoAndEstimatePrice(OkLocationInfo.LngLat startll, OkLocationInfo.LngLat endLngLat, Date reserveTime);

        <T extends OrderBaseBean.Builder> void fillOrderBean(T dataBeanBuilder);

        void fetchPayTypeDescribe();

        void notifyServiceModeChanged(int type);

        void notifyDiscountMsg(String info);

        void notifyCityInfoHasChanged(String cityId);

        void notifySelectDriverHasChanged(List<DriverBean> mainDriverBeanList);

        /**
         * Takes the start and end points as LngLat and the service time as a Date, the same kinds
         * of arguments as fetchCarTypeInfoAndEstimatePrice.
         */
        void fetchEstimatePrice(OkLocationInfo.LngLat startAddLatLng, OkLocationInfo.LngLat endAddLatLng, Date serviceTime);

        void resetEstimatePrice();
    }
}
