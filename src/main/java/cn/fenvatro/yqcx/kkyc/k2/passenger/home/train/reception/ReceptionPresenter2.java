/*
 * Drives the train-station pickup order form. The user picks a train, a drop-off point and a delay
 * after arrival, and the presenter turns these into a fare estimate and then an order. Pickers are
 * started with request codes, and their results come back through onActivityResult, which stores
 * the choice and refreshes the view. The fields mEntity, mTrainsEntity, mEndPoiInfo and
 * mSelectedTime are shared by every step. Pricing, payment and drivers are delegated to
 * OrderDetailSettingPresenter, and submission to OrderSubmitPresenter. An EventBus subscription
 * clears the form after a service-type-11 order is dispatched.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.reception;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.DateUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.TrainsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DispatchOrderEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.ChooseOtherDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.data.DriverBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.BusinessReqActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data.ReqHomeData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderTrainBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.OrderSubmitSolution;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.InterAirLineResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.data.TrainResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;
import cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.TrainPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data.TransferSpecialCarBean;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.presenter.AbsPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo.LngLat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReceptionPresenter2 extends AbsPresenter<ReceptionContract.View2> implements ReceptionContract.Presenter {

    /**
     * Bundle keys for the local broadcasts sent by handleTrainResult: this one carries a
     * TransferSpecialCarBean, and the next carries an AirLineEntity.
     */
    public static final String TRAIN_TRANSFER_SPECIAL_CAR = "train_transfer_special_car";
    public static final String TRAIN_TRANSFER_INTERNATIONAL_CAR = "train_transfer_international_car";

    /**
     * Train returned by the train picker. It is null until a valid pick and again after any clear,
     * and its cityName and name select mTrainsEntity.
     */
    private TrainResponse.TrainEntity mEntity;
    /**
     * Station record matched to mEntity by city and station name. It supplies the pickup
     * coordinates and city id, and commitOrder submits nothing while it is null.
     */
    private TrainsEntity mTrainsEntity;
    protected PoiInfoBean mEndPoiInfo;

    /**
     * Delay after arrival chosen in the time dialog. getOrderDate parses it with Integer.valueOf,
     * so it must be a whole number of minutes whenever a train is set.
     */
    private String mSelectedTime;
    private OrderDetailSettingPresenter mOrderDetailSettingPresenter;
    private SelectContact mSelectContact;

    /**
     * Built from the same view, so submit results reach View2 directly.
     */
    protected OrderSubmitPresenter mSubmitPresenter;

    /**
     * The detail layout is wired to its own presenter here, so the city id and service type are
     * pushed before onCreate runs.
     */
    public ReceptionPresenter2(@NonNull ReceptionContract.View2 view, OrderDetailSettingLayout detailSettingLayout, FragmentManager fm) {
        super(view);
        mSubmitPresenter = new OrderSubmitPresenter(view);
        setupLayout(view,detailSettingLayout,fm);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with the unregister in onDestroy, so onDispatchOrderSucess only fires while this
        // presenter is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setupLayout(@NonNull ReceptionContract.View2 view, OrderDetailSettingLayout detailSettingLayout, FragmentManager fm) {
        mOrderDetailSettingPresenter = new OrderDetailSettingPresenter(detailSettingLayout,fm);
        detailSettingLayout.setPresenter(mOrderDetailSettingPresenter);
        detailSettingLayout.setExposedView(view);

        // Seeds the detail presenter with the current city; notifyCityInfoHasChanged ignores an
        // empty id.
        notifyCityInfoHasChanged(CityManager.getInstance().getCityId());
        mOrderDetailSettingPresenter.notifyServiceModeChanged(11);

        //如果打开了商务用车 则不需要拉去支付方式描述信息
        BankCardChecker bankCardChecker = new BankCardChecker(getContext());
        // When the stored business flag is on, the pay-type text is not fetched; scheduleEstimate
        // also skips estimates in that mode.
        if(!bankCardChecker.getBoolean("business")) {
            mOrderDetailSettingPresenter.fetchPayTypeDescribe();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, the picked train is kept only when the current city equals the
        // station's city, or when no station is set. Example: the station is in city A and the
        // user switched to city B elsewhere, so train, station and destination are cleared and the
        // train entry is disabled. A null city info also takes the clearing branch.
        if (!hidden) {
            CityInfo cityInfo = CityManager.getInstance().getCityInfoCopy();
            if (cityInfo != null && (mTrainsEntity == null || TextUtils.equals(cityInfo.getCityId(), mTrainsEntity.getCityId()))) {
                mView.setTrainClick();
                mView.isFirstSetTrainInfo(true);
                updateGetOnAddr();
            } else {//选择的城市与当前城市不一致 则需要用户重新输入行程信息
                notifyCityInfoHasChanged(cityInfo == null ? "" : cityInfo.getCityId());
                mView.setTrainUnclick();
                clearTrainInfo();
                refreshGetOutAddr();
                updateTrainNumUI();
            }
        }
    }

    /** 刷新起始地UI
    */
    private void updateGetOnAddr() {
        // Uses the station coordinates when known, else the map pin; city and name stay unset when
        // there is no train.
        PoiInfoBean poiInfo = new PoiInfoBean();
        poiInfo.location = currentGetOnLocation();
        if(mEntity != null){
            poiInfo.city = mEntity.cityName;
            poiInfo.name = mEntity.name;
        }
        mView.updateGetOnAddrScreenCenter(poiInfo);
    }

    @Override
    public void clickBackBtn(){
        resetOrderState();
        PaxApplication.preferences.removeFromIntList(11);
    }

    private void resetOrderState(){
        mEndPoiInfo = null;
        refreshGetOutAddr();
        // Passing false lets a picked train's own time list win over the resource defaults.
        updateReceptionTimeList(false);
        mView.updateOrderDetailLayoutUI(1, null);
    }

    private void updateReceptionTimeList(boolean forceDefaultValue) {
        List<String> timeList;
        String defaultTime;
        // Falls back to the resource array, whose first entry becomes the default, when forced or
        // when the train lacks either field. Otherwise the train's comma list is split. For
        // example, "0,30,60" gives three entries, and the train's defaultTime is kept as it is.
        if (forceDefaultValue || mEntity == null || TextUtils.isEmpty(mEntity.defaultTime) || TextUtils.isEmpty(mEntity.timeList)) {
            timeList = Arrays.asList(getContext().getResources().getStringArray(R.array.train_reception_choice_time_arr));
            defaultTime = timeList.get(0);
        }  else {
            timeList = Arrays.asList(mEntity.timeList.split(","));
            defaultTime = mEntity.defaultTime;
        }
        mView.updateReceptionChoiceTimeData(defaultTime, timeList);
    }

    public void clickCommitOrder() {
        commitOrder();
    }

    private void commitOrder() {

        // Without a matched station nothing is submitted and no message is shown.
        if (mTrainsEntity != null) {
            PoiInfoBean beginPointInfo = new PoiInfoBean();
            beginPointInfo.address = mTrainsEntity.name;
            // LngLat takes longitude first, so locationLo comes before locationLa.
            beginPointInfo.location = new OkLocationInfo.LngLat(CoordinateParser.toDouble(mTrainsEntity.locationLo),
                    CoordinateParser.toDouble(mTrainsEntity.locationLa));

            OrderTrainBean.Builder builder = new OrderTrainBean.Builder();
            // An unchosen delay falls back to the first resource entry, the same default that
            // updateReceptionTimeList shows. orderDate reads mSelectedTime itself, so with no
            // choice the order is for the current time.
            builder.setTrainInfo(mEntity)
                    .setConnectingFlight(false)
                    .setLaterMinute(TextUtils.isEmpty(mSelectedTime)? getContext().getResources().getStringArray(R.array.train_reception_choice_time_arr)[0]:mSelectedTime)
                    .beginLocation(beginPointInfo)
                    .endLocation(mEndPoiInfo)
                    .serviceType(11)
                    .cityId(mTrainsEntity.getCityId())
                    .orderDate(getOrderDate());

            // The detail presenter adds its payment, car type, passenger and driver choices before
            // the bean is built.
            mOrderDetailSettingPresenter.fillOrderBean(builder);

            mSubmitPresenter.submitOrder(builder.buildBean());
        }
    }

    @Override
    public void clickChoiceFlight(Context context) {
        // Request code 102 routes the picked train to handleTrainResult; the current train number
        // is passed along, or an empty string when there is none.
        TrainPickerActivity.start(context, mEntity == null? "" : mEntity.trainNo, 11, 102);
    }

    @Override
    public void clickChooseOtherDriverDialogSureBtn() {
        // Chosen drivers are emptied before resubmitting, so the new order is not tied to them.
        mOrderDetailSettingPresenter.notifySelectDriverHasChanged(new ArrayList<>());
        commitOrder();
    }

    @Override
    public void clickChoiceGetOutAddr(Context context) {
        String currentCityName = CityManager.getInstance().getCityName();

        // With neither a destination nor a current city name there is no city to open the picker
        // in.
        if(mEndPoiInfo == null && TextUtils.isEmpty(currentCityName)){
            return;
        }

        // A city on an earlier destination takes precedence over the current city.
        String cityName = currentCityName;
        if(mEndPoiInfo != null && !TextUtils.isEmpty(mEndPoiInfo.city)){
            cityName = mEndPoiInfo.city;
        }
        // Request code 106 returns the chosen place under "lat_lng" to onActivityResult.
        LocationPickerActivity.start(getContext(), 11, false, cityName, null, 106);
    }

    @Override
    public void clickFallGroundAfterTime() {
        // Reports a click code built from service type 11 and the suffix "112", then opens the
        // dialog on the current choice, which may be null.
        EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(11, "112"));
        mView.showReceptionChoiceTimeDialog(mSelectedTime);
    }

    @Override
    public void clearTrainNum() {
        clearTrainInfo();
        refreshGetOutAddr();
        // Empties the number and tips in the view and moves the pickup display back to the map
        // pin, since no station is left.
        refreshTrainUi();
    }

    private void clearTrainInfo(){
        mEntity = null;
        mTrainsEntity = null;
        mEndPoiInfo = null;
        // Passing true forces the resource list, because the train that supplied its own list is
        // gone.
        updateReceptionTimeList(true);//使用默认时间
    }

    private void refreshTrainUi(){
        updateTrainNumUI();
        updateGetOnAddr();
    }

    private void updateTrainNumUI() {
        String num ="";
        String tips="";
        if(mEntity != null){
            num = mEntity.trainNo;

            StringBuilder builder =buildTrainTips();

            tips = builder.toString();
        }
        mView.updateTrainNumAndTrainTipsUI(num, tips);
    }

    @NonNull
    private StringBuilder buildTrainTips() {
        StringBuilder builder = new StringBuilder();
        // Produces arrival time as month/day and hours:minutes, then the arrival string, then
        // getName(), all separated by single spaces.
        builder.append(DateUtil.convertFormat(mEntity.arriveTime, "MM/dd HH:mm")).append(" ").append(getString(R.string.train_arrival))
                .append(" ").append(mEntity.getName());
        return builder;
    }

    private void refreshGetOutAddr() {
        String addr = mEndPoiInfo != null? mEndPoiInfo.name : "";
        mView.updateGetOutAddrUI(addr);
    }

    @Override
    public void setSelectedTime(String time,boolean skipEstimate) {
        // skipEstimate lets a caller update the time without starting a fare estimate.
        mSelectedTime = time;
        mView.updateReceptionChoiceTimeUI(time);
        if(!skipEstimate) {
            scheduleEstimate();
        }
    }

    @Override
    public void handCommitOrderSucessResult(OrderResult orderResult) {
        // Code 0 opens dispatch. Code 230 clears the destination and time list and shows the
        // server message. Every other code is handed to OrderSubmitSolution with the view and the
        // submit presenter.
        if (orderResult.returnCode == 0) {
            startDispatchOrderActivity(orderResult);
        }else if(orderResult.returnCode == 230){
            resetOrderState();
            showToast(orderResult.msg);
        } else {
            OrderSubmitSolution.create(orderResult, mView, mSubmitPresenter).execute();
        }
    }

    @Override
    public void startDispatchOrderActivity(OrderResult orderResult) {
        // Request code 120 brings back a ChooseOtherDriver result, which is handled in
        // onActivityResult.
        DispatchOrderActivity.start(getContext(), orderResult, 120);
    }

    @Override
    public void refreshPayFlag() {
        mOrderDetailSettingPresenter.notifyBizStatusChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Cancelled pickers, and results without extras, change nothing.
        if (resultCode == -1) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                switch (requestCode) {
                    case 102: {//选择车次
                        handleTrainResult((TrainResponse.TrainEntity) bundle.getParcelable("train_info_result"),
                                bundle.getBoolean("train_info_result_is_invalide"));
                        break;
                    }
                    case 107:{
                        // Stored so that notifyPassengerSelected can forward it; a null parcel
                        // leaves the detail presenter unchanged.
                        mSelectContact = bundle.getParcelable("pax_selector");
                        notifyPassengerSelected();
                        break;
                    }
                    case 106:{//选择下车地点
                        // May be null if the extra is absent. Outside business mode,
                        // refreshGetOutAddr then shows an empty address and canEstimate stops the
                        // estimate.
                        mEndPoiInfo = bundle.getParcelable("lat_lng");
                        afterGetOutAddrChosen();
                        break;
                    }
                    case 108:{
                        List<DriverBean> dirvers = bundle.getParcelableArrayList("drivers");
                        notifyDriversSelected(dirvers);
                        break;
                    }
                    case 120:{
                        ChooseOtherDriver chooseOtherDriver = bundle.getParcelable("ChooseOtherDriver");
                        // The dialog's confirm button leads to
                        // clickChooseOtherDriverDialogSureBtn, which resubmits the order.
                        if (chooseOtherDriver != null && chooseOtherDriver.chooseOther) {
                            mView.showChooseOtherDriverDialog();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    private void handleTrainResult(TrainResponse.TrainEntity trainEntity, boolean isInvalide) {

        // There are three outcomes. An international train (internationalType 1) is broadcast as
        // an airline entity. A valid train becomes mEntity. An invalid one is broadcast as a
        // special-car transfer. Only the middle case changes this presenter's state.
        if (trainEntity != null && trainEntity.internationalType == 1) {
            Intent intent = new Intent("action_train_transfer_international_car");
            Bundle bundle2 = new Bundle();
            bundle2.putParcelable(ReceptionPresenter2.TRAIN_TRANSFER_INTERNATIONAL_CAR, toAirLine(trainEntity));
            intent.putExtras(bundle2);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        } else if(!isInvalide){
            mEntity = trainEntity;
            applyTrainEntity();
        }else{
            Intent intent = new Intent("action_train_transfer_special_car");
            Bundle bundle2 = new Bundle();
            bundle2.putParcelable(ReceptionPresenter2.TRAIN_TRANSFER_SPECIAL_CAR, toSpecialCarBean(trainEntity));
            intent.putExtras(bundle2);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    private TransferSpecialCarBean toSpecialCarBean(TrainResponse.TrainEntity mEntity) {
        TransferSpecialCarBean bean = new TransferSpecialCarBean();
        bean.navigationId = 1;
        bean.type = 1;
        // The city id is looked up from the train's city name, and the pickup point is the
        // matching station or null.
        bean.cityId = CityQuery.getCityIdByName(mEntity.cityName);
        PoiInfoBean poiInfo = new PoiInfoBean();
        poiInfo.location = trainLocation(mEntity);
        poiInfo.name = mEntity.name;
        poiInfo.city = mEntity.cityName;
        bean.upAddr = poiInfo;
        return bean;
    }

    private InterAirLineResponse.AirLineEntity toAirLine(TrainResponse.TrainEntity mEntity) {
        InterAirLineResponse.AirLineEntity airLine = new InterAirLineResponse.AirLineEntity();
        airLine.navigationId = 8;
        airLine.type = 25;
        // Drops everything from the last colon on; for example, a time ending "09:30:00" ends
        // "09:30". It throws if arriveTime contains no colon.
        airLine.arrive = mEntity.arriveTime.substring(0, mEntity.arriveTime.lastIndexOf(":"));
        airLine.airport = mEntity.name;
        airLine.number = mEntity.trainNo;
        airLine.airportCode = mEntity.arrCode;
        airLine.flightArr = mEntity.flightArr;
        airLine.depLa = mEntity.locationLa;//纬度
        airLine.depLo = mEntity.locationLo;//经度
        airLine.cityId = mEntity.cityId;//城市Id
        return airLine;
    }

    private LngLat trainLocation(TrainResponse.TrainEntity mEntity) {
        LngLat location = null;
        if (mEntity != null) {
            // Returns the first station in the train's city whose name equals the train's station
            // name. It returns null when none matches or the argument is null.
            List<TrainsEntity> trainsEntities = CityQuery.getTrainsByName(mEntity.cityName);
            if (trainsEntities != null && !trainsEntities.isEmpty()) {
                for (int i = 0; i < trainsEntities.size(); i++) {
                    if (TextUtils.equals(mEntity.name, trainsEntities.get(i).name)) {
                        TrainsEntity trains = trainsEntities.get(i);
                        return new LngLat(CoordinateParser.toDouble(trains.locationLo),
                                CoordinateParser.toDouble(trains.locationLa));
                    }
                }
            }
        }
        return location;
    }

    private void applyTrainEntity() {
        // The view is told this is a first set before the station is resolved.
        mView.isFirstSetTrainInfo(true);
        initTrainsEntity();
        // The train's own time list is loaded before the early return below, so the dialog offers
        // it even when the city is switched.
        updateReceptionTimeList(false);
        // When the station lies in another city, only the city is switched, and the method returns
        // before refreshing the train UI and estimating.
        if(mTrainsEntity != null && !TextUtils.equals(CityManager.getInstance().getCityId(), mTrainsEntity.cityId)) {
            CityManager.getInstance().setCityId(mTrainsEntity.getCityId());
            return;
        }
        refreshTrainUi();
        scheduleEstimate();
    }

    private void initTrainsEntity(){
        if(mEntity != null) {
            // mTrainsEntity is cleared first, so it stays null when no station matches.
            mTrainsEntity = null;
            List<TrainsEntity> list = CityQuery.getTrainsByName(mEntity.cityName);
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    if (TextUtils.equals(mEntity.name, list.get(i).name)) {
                        mTrainsEntity = list.get(i);
                        break;
                    }
                }
            }
        }

        if(mTrainsEntity != null) {
            notifyCityInfoHasChanged(CityQuery.getCityIdByName(mTrainsEntity.getCityId()));
        }
    }

    private void notifyCityInfoHasChanged(String cityId) {
        // Empty ids, and calls made before the detail presenter exists, are ignored. Otherwise the
        // old estimate is reset before the new city is passed on.
        if(mOrderDetailSettingPresenter != null && !TextUtils.isEmpty(cityId)) {
            mOrderDetailSettingPresenter.resetEstimatePrice();
            mOrderDetailSettingPresenter.notifyCityInfoHasChanged(cityId);
        }
    }

    private void afterGetOutAddrChosen() {
        //如果打开商务用车，则跳转到新的页面中
        BankCardChecker bankCardChecker = new BankCardChecker(getContext());
        // In business mode the chosen destination opens the business request screen instead of
        // updating the address and estimating here.
        if (bankCardChecker.getBoolean("business")) {
             BusinessApply();
        } else {
            refreshGetOutAddr();
            scheduleEstimate();
        }
    }

    public void BusinessApply() {
        // Any exception while building the request is printed, and no screen is started.
        try {
            ReqHomeData reqHomeData = new ReqHomeData();
            reqHomeData.setServiceType(11);
            reqHomeData.setTrainEntity(mEntity);
            reqHomeData.setEndInfo(mEndPoiInfo);
            // The order time is passed as epoch milliseconds from getOrderDate.
            reqHomeData.setOrderDate(getOrderDate().getTime());
            reqHomeData.setBeginCityId(CityQuery.getCityIdByName(mEntity.cityName));
            BusinessReqActivity.start(getContext(),false,reqHomeData);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    private void scheduleEstimate() {
        // Nothing is estimated in business mode, or while the train, destination or delay is
        // missing.
        BankCardChecker bankCardChecker = new BankCardChecker(getContext());
        if(!bankCardChecker.getBoolean("business")) {
            if(!canEstimate()){
                return;
            }
            // Runs 500 ms later on the handler of the calling thread. The inputs are checked
            // again when it runs, and nothing happens if they were cleared in the meantime.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!canEstimate()) {
                        return;
                    }
                    // Switches the form to state 2 with the destination; resetOrderState and
                    // onDispatchOrderSucess put it back to state 1.
                    mView.updateOrderDetailLayoutUI(2, mEndPoiInfo);
                    mOrderDetailSettingPresenter.setPayTypeId(1);
                    mOrderDetailSettingPresenter.fetchCarTypeInfoAndEstimatePrice(currentGetOnLocation(), mEndPoiInfo.location, getOrderDate());
                }
            }, 500);
        }
    }

    /**
     * 返回当前起始点的位置
     */
    private LngLat currentGetOnLocation() {
        // Station coordinates when a station is matched, otherwise the map pin from the view.
        return mTrainsEntity != null? new LngLat(CoordinateParser.toDouble(mTrainsEntity.locationLo), CoordinateParser.toDouble(mTrainsEntity.locationLa)) : mView.getPinLocation();
    }

    private void notifyPassengerSelected() {
        if(mOrderDetailSettingPresenter != null && mSelectContact != null){
            mOrderDetailSettingPresenter.notifyPassengerChanged(mSelectContact);
        }
    }

    private void notifyDriversSelected(List<DriverBean> drivers) {
        if(mOrderDetailSettingPresenter != null){
            mOrderDetailSettingPresenter.notifySelectDriverHasChanged(drivers);
        }
    }

    private Date getOrderDate() {
        Date orderTime;
        // With no train or no chosen delay the order is for now. Otherwise it is the arrival time
        // plus the delay in minutes: arrival 09:40 with "30" gives 10:10, and Calendar carries
        // past midnight into the next day.
        if(mEntity == null || TextUtils.isEmpty(mSelectedTime)){
            orderTime = new Date();
        }else{
            Calendar instance = Calendar.getInstance();
            instance.setTime(DateUtil.parseDefault(mEntity.arriveTime));
            instance.add(Calendar.MINUTE, Integer.valueOf(mSelectedTime));
            orderTime = instance.getTime();
        }
        return orderTime;
    }

    private boolean canEstimate(){
        // All three must be set; changePayType checks the destination and pickup coordinates
        // instead.
        return mEntity != null && mEndPoiInfo != null &&!TextUtils.isEmpty(mSelectedTime);
    }

    @Override
    public CarTypeResponse.CarType getCurrCarType() {
        // Null until the detail presenter exists.
        return mOrderDetailSettingPresenter != null? mOrderDetailSettingPresenter.getCarType() : null;
    }

    @Override
    public void onCityChange(CityInfo cityInfo) {
        // A null city passes "", which notifyCityInfoHasChanged ignores, and the train entry is
        // disabled.
        notifyCityInfoHasChanged(cityInfo == null? "":cityInfo.getCityId());
        if(cityInfo == null){
            mView.setTrainUnclick();
        }else{
            // With a station set, the train display and estimate are refreshed. Without one, the
            // train entry is enabled and the pickup display moves to the new city's LngLat.
            if(mTrainsEntity != null){
                refreshTrainUi();
                scheduleEstimate();
            }else{
                mView.setTrainClick();
                PoiInfoBean poiInfo = new PoiInfoBean();
                poiInfo.location = cityInfo.getLngLat();
                poiInfo.city = cityInfo.getCityName();
                mView.updateGetOnAddrScreenCenter(poiInfo);
            }
        }
    }

    @Override
    public void changePayType() {
        LngLat pax = currentGetOnLocation();
        // Unlike scheduleEstimate, this fetches at once, with no delay and no business check, and
        // needs only the pickup and destination coordinates.
        if(mEndPoiInfo == null || pax == null || mEndPoiInfo.location == null){
            return;
        }
        mOrderDetailSettingPresenter.fetchEstimatePrice(pax, mEndPoiInfo.location, getOrderDate());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDispatchOrderSucess(DispatchOrderEvent event){
        if (11 == event.mServiceType){
            mOrderDetailSettingPresenter.notifySelectDriverHasChanged(null);
            mOrderDetailSettingPresenter.resetPassengerChanged();
            // Returns the form to state 1 and clears the train, destination and time list, as
            // clearTrainNum does.
            mView.updateOrderDetailLayoutUI(1, null);
            clearTrainInfo();
            refreshGetOutAddr();
            refreshTrainUi();
        }
    }
}
