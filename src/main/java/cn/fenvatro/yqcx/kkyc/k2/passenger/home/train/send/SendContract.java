/*
 * Declares how the screen for riding to a train station splits work between presenter and view.
 * The view forwards taps, picker results and city changes to SendPresenterActions, and the
 * presenter makes every screen update through SendView. Each side also extends other interfaces:
 * listeners for the title button and station selection on the presenter side, and order
 * submission, price estimate and base view callbacks on the view side.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.send;

import android.content.Context;

import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.TrainsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.listener.TitleCenterListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.listener.OnSelectedListener;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.Date;
import java.util.List;

public interface SendContract {
    /**
     * The click methods react to taps, and the hand methods deliver values the user has already
     * picked.
     */
    interface SendPresenterActions extends TitleCenterListener, OnSelectedListener<TrainsEntity> {
        void clickBackBtn();

        void initTrainsEntity();

        void clickChoiceGetOutAddr(List<TrainsEntity> trainsEntities);

        void clickChoiceUseCarTime();

        void clickChoiceGetOnAddr(Context context);

        void clickChooseOtherDriverDialogSureBtn();

        void changePayType();

        void handUseCarTime(Date date);

        void handGetOnAddr(PoiInfoBean poiInfoBean);

        void handCommitOrderSucessResult(OrderResult result);

        void startDispatchOrderActivity(OrderResult result);

        void refreshPayFlag();

        CarTypeResponse.CarType getCurrCarType();

        void onCityChange(CityInfo info);
    }

    /**
     * Each Click and Unclick pair enables or disables the pickup entry or the station entry.
     */
    interface SendView extends OrderSubmitContract.OrderSubmitView, OrderDetailSettingContract.EstimateCallback, BaseView{
        void initGetOnAddr();

        void showTrainTerminalDialog(TrainsEntity trainsEntity);

        void updateTrainTerminalDialogPickerUI(List<TrainsEntity> trainsEntities);

        void updateTrainTerminalDialogTitleUI(String cityName);

        void showUseCarChoiceTimeDialog(Date date);

        void updateUseCarTimeUI(String time);

        void dissTrainTerminalDialog();

        void updateGetOnAddrUI(String getOnAddr, String addrHint);

        void updateGetOutAddrUI(String getOutName);

        void setBeginLocationClick();

        void setBeginLocationUnclick();

        void setEndLocationClick();

        void setEndLocationUnclick();

        void updateGetOnAddrScreenCenter(PoiInfoBean poi);

        /**
         * SendPresenter2 passes state 1 with a null end location when it resets, and state 2 with
         * the station location just before it fetches a price.
         */
        void updateOrderDetailLayoutUI(int state, PoiInfoBean endLocation);

        void clearData();

        void showChooseOtherDriverDialog();
    }
}
