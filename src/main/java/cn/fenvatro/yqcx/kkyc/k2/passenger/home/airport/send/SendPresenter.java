/*
 * Presenter for the airport drop-off screen that collects a start point, a destination airport, an
 * optional flight and a departure time, and then submits the order. The start point, the flight or
 * a pushed airport order changes the city, the airport list and the time, and each of these
 * changes re-fetches prices through the shared detail-setting presenter. Its fields (begin
 * location, current airport, airport city, send date and flight) are read by every notify method,
 * so the order in which those methods are called decides which city and airport a price request
 * uses. EventBus events for login, pushed orders and dispatch success feed the same notify
 * methods, and commitOrder packs the final state into an order bean.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.send;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.AirlinePickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.AirportsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.AirportOrderPushEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DispatchOrderEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.LoginEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.AirPortBasePresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.data.AirPortResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderAirPlaneBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.OrderResultCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.SelectTimeErrorHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;

import cn.xuhao.android.lib.utils.CoordinateParser;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen state lives in base-class fields (mCityId, mCityName, mCurrentAirportEntity,
 * mAirportsEntityList) and in the fields below, and it is changed only through the notify and
 * event methods.
 */
public class SendPresenter extends AirPortBasePresenter<SendFragment> {

    /**
     * City whose airports fill the list; it can differ from mCityId when the chosen airport or
     * flight belongs to another city.
     */
    private String mAirPortCityId;

    /**
     * True while the screen runs in connect mode; it suppresses location lookup and car-type
     * fetches on login until the first real city change clears it.
     */
    private boolean isConnect;

    public SendPresenter(@NonNull SendFragment view, OrderDetailSettingPresenter detailSettingPresenter, boolean connect) {

        super(view, detailSettingPresenter);
        isConnect = connect;

        // Fixed service type for this screen; the dispatch handler and the select-time callback
        // both compare against this value.
        mServiceType = 5;
        mDetailSettingPresenter.notifyServiceModeChanged(mServiceType);
    }

    private AirPortResponse.AirPlaneEntity mAirPlaneEntity = null;


    protected OkLocationInfo.LngLat mBeginLL ;

    private Date mSendDate = null;
    private Date mSendEndDate = null;
    private boolean isHidden;

    protected PoiInfoBean mBeginPoiInfo;
    /**
     * Field initialisers run after the super constructor call and before the rest of the
     * constructor body, so this presenter receives whatever mView holds at that point.
     */
    protected OrderSubmitPresenter mSubmitPresenter = new OrderSubmitPresenter(mView);


    @Override
    public void onCreate() {
        super.onCreate();
        // On first creation the start time is "now" and is shown as the localized now text rather
        // than as a formatted time; clearing the flag afterwards makes later time changes display
        // the formatted value.
        notifySendDateHasChanged(new Date(),isFirstShowTime);
        // The handler must exist before registerSelectTimeListener, whose null check would
        // otherwise skip registration.
        mSelectTimeError = new SelectTimeErrorHandler(getContext());
        registerSelectTimeListener();
        isFirstShowTime = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterSelectTimeListener();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLogin(LoginEvent loginEvent) {
        initCity();
        initLocation();
        // Car types and pay-type text are fetched only outside connect mode and when the stored
        // "business" flag is false.
        if (!isConnect && !new BankCardChecker(getContext()).getBoolean("business")) {
            mDetailSettingPresenter.fetchCarTypeInfo();
            mDetailSettingPresenter.fetchPayTypeDescribe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAirportOrderPush(AirportOrderPushEvent event) {
        AirPortResponse.AirPlaneEntity airPlaneEntity = new AirPortResponse.AirPlaneEntity();
        airPlaneEntity.planeNumber = event.flightNum;
        airPlaneEntity.arrDate = event.flightArrDate;
        airPlaneEntity.airportName = event.endAdr;
        airPlaneEntity.planDate = event.flightDepartDate;
        airPlaneEntity.cityName = event.pushCity;
        airPlaneEntity.state = event.flightState;
        airPlaneEntity.arrCode = event.arrCode;
        airPlaneEntity.depCode = event.depCode;

        String cityId = CityQuery.getCityIdByName(airPlaneEntity.cityName);
        CityManager.getInstance().setCityId(cityId);
        notifyPlaneNumHasChanged(airPlaneEntity);
        notifyBeginLocationChanged(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDispatchOrderSuccess(DispatchOrderEvent dispatchOrderEvent) {
        // Only a dispatch for this screen's service type resets the form: start point, flight,
        // city, location, time (back to the now text), passengers, driver and price.
        if (mServiceType == dispatchOrderEvent.mServiceType) {
            mBeginLL = null;
            mBeginPoiInfo = null;
            mView.showBeginLocationText("");
            notifyPlaneNumHasChanged(null);
            initCity();
            initLocation();
            notifySendDateHasChanged(new Date(), true);
            mDetailSettingPresenter.resetPassengerChanged();
            mDetailSettingPresenter.notifySelectDriverHasChanged(null);
            mDetailSettingPresenter.resetEstimatePriceAndClearShow();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        // The select-time listener is kept only while the screen is visible, and its callback also
        // checks isHidden as a second guard.
        if (hidden) {
            unregisterSelectTimeListener();
        } else {
            registerSelectTimeListener();
        }
    }

    @Override
    protected void initCity() {
        super.initCity();
        // Airports are reloaded for the base city, and the first one is selected because no
        // airport to focus on is passed.
        mAirPortCityId = mCityId;
        loadAirports(null);
    }

    private void loadAirports(AirportsEntity airportsEntityFocus) {
        // The list is emptied before the lookup, so a city without airports leaves it empty and
        // also leaves the end-location text unchanged.
        mAirportsEntityList.clear();
        List<AirportsEntity> airportEntityList = CityQuery.getAirportsById(mAirPortCityId);
        if (airportEntityList != null) {
            mAirportsEntityList.addAll(airportEntityList);
            // With no focus the first airport (index 0) is selected; otherwise the given airport
            // is selected so a reload keeps the user's choice.
            if (airportsEntityFocus == null) {
                selectAirport(0);
            } else {
                selectAirport(airportsEntityFocus);
            }
            mView.loadAirportDataList(mAirportsEntityList);
            if (mCurrentAirportEntity != null) {
                mView.showEndLocationText(mCurrentAirportEntity.airportName);
            } else {
                mView.showEndLocationText("");
            }
        }
    }

    private String resolveAirportCityId() {
        // With a flight chosen, the airport city set from that flight is kept; without a flight,
        // the city of the start point decides it, unless that city name is empty.
        String airPortCityId = mAirPortCityId;
        if (mAirPlaneEntity == null) {
            if (mBeginPoiInfo != null && !TextUtils.isEmpty(mBeginPoiInfo.city)) {
                airPortCityId = CityQuery.getCityIdByName(mBeginPoiInfo.city);
            }
        }
        return airPortCityId;
    }

    private void updateCityName(String mCityName) {
        // When the city name is the same, only the price is refreshed, and only if a send date
        // exists, since the fetch needs a date.
        if (TextUtils.equals(this.mCityName, mCityName)) {
            if (mSendDate != null){
                mDetailSettingPresenter.fetchEstimatePrice(mBeginLL,getLLFromAirportEntity(mCurrentAirportEntity),mSendDate);
            }
            return;
        }
        this.mCityName = mCityName;
        String cityId = CityQuery.getCityIdByName(mCityName);
        // An unknown city name updates mCityName but leaves mCityId and the detail settings as
        // they were.
        if (!TextUtils.isEmpty(cityId)){
            mCityId = cityId;
            mDetailSettingPresenter.resetEstimatePrice();
            mDetailSettingPresenter.notifyCityInfoHasChanged(mCityId);

            // Outside business mode the car types are re-fetched together with the price when a
            // date exists, or without a price otherwise.
            if (!new BankCardChecker(getContext()).getBoolean("business")){
                if (mSendDate != null){
                    mDetailSettingPresenter.fetchCarTypeInfoAndEstimatePrice(mBeginLL, getLLFromAirportEntity(mCurrentAirportEntity), mSendDate);
                }else {
                    mDetailSettingPresenter.fetchCarTypeInfo();
                }
            }
        }
    }

    @Override
    protected void initLocation() {
        // In connect mode the base location lookup is skipped, so the location does not replace
        // the city handed in through notifyCityChange.
        if (!isConnect){
            super.initLocation();
        }
    }

    public void notifyCityChange(CityInfo cityInfo) {
        // A null city only clears the id; the same id as before does nothing, which avoids
        // reloading airports and resetting the price for an unchanged city.
        if (null == cityInfo){
            mCityId = "";
        }else if (!TextUtils.equals(mCityId,cityInfo.getCityId())){
            mCityId = cityInfo.getCityId();
            initCity();
            mDetailSettingPresenter.resetEstimatePriceAndClearShow();
            initLocation();
            // In connect mode the city name is applied directly, and the flag is then cleared so
            // later calls take the normal location path.
            if (isConnect){
                updateCityName(cityInfo.getCityName());
                isConnect = false;
            }
        }
    }

    @Override
    public void onGeoError(int errorCode) {

    }

    @Override
    public void OnLocationCancel() {

    }

    @Override
    public void onGeoCompleted(PoiInfoBean poiInfoBean) {
        // Results from cities unknown to CityQuery are dropped; otherwise airports are reloaded
        // with the first selected, that airport is applied, and then the geocoded point becomes
        // the start point.
        if (CityQuery.existsCity(poiInfoBean.city)) {
            loadAirports(null);
            notifyEndLocationChanged(mCurrentAirportEntity);
            notifyBeginLocationChanged(poiInfoBean);
        }
    }

    /**
     * Exposed through the contract interface so callers can only use the order-action operations.
     */
    public OrderSubmitContract.OrderActionPresenter getOrderSubmitPresenter() {
        return mSubmitPresenter;
    }

    @Override
    public void OnLocationField(int errCode) {

    }

    public void notifyPayTypeChanged() {
        // Price estimation needs a date, so no request is made while the flight has cleared the
        // send date.
        if (mSendDate != null){
            mDetailSettingPresenter.fetchEstimatePrice(mBeginLL,getLLFromAirportEntity(mCurrentAirportEntity),mSendDate);
        }
    }

    public Date getSendEndDate() {
        return mSendEndDate;
    }

    public Date getSendDate() {
        return mSendDate;
    }

    /**
     * A null date clears the time and shows empty text without fetching a price; a non-null date
     * is shown either as the now text or as "yyyy-MM-dd HH:mm" plus a time-zone label.
     */
    public void notifySendDateHasChanged(Date sendDate, boolean isFirstShowTime) {
        if (sendDate != null) {
            // The current default zone id is saved so it can be restored after the Shanghai
            // switch; the formatter below is built after the switch and takes the zone in effect
            // at construction.
            String defaultTimeZone = TimeZone.getDefault().getID();
            DateUtils.setShanghaiTimeZone();
            mSendDate = sendDate;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            if (isFirstShowTime) {
                mView.showSendDateText(getString(R.string.home_now));
            } else {
                mView.showSendDateText(simpleDateFormat.format(sendDate) + " " + getString(R.string.home_time_zone));
            }
            mDetailSettingPresenter.fetchEstimatePrice(mBeginLL, getLLFromAirportEntity(mCurrentAirportEntity),mSendDate);
            DateUtils.setTimeZone(defaultTimeZone);
        } else {
            mSendDate = null;
            mView.showSendDateText("");
        }

    }

    public void notifyPlaneNumHasChanged(AirPortResponse.AirPlaneEntity airPlaneEntity) {
        this.mAirPlaneEntity = airPlaneEntity;
        // Clearing the flight re-enables airport choice, drops the end date and resets the time to
        // now, shown as the now text only while isFirstShowTime is still true.
        if (mAirPlaneEntity == null) {
            mSendEndDate = null;
            mView.showSendPlaneNum("", "");
            mView.setAirportEnable(true);
            String defaultTimeZone = TimeZone.getDefault().getID();
            DateUtils.setShanghaiTimeZone();
            Date sendDate = new Date();
            DateUtils.setTimeZone(defaultTimeZone);
            notifySendDateHasChanged(sendDate, isFirstShowTime);
        } else {

            // With a flight the user-picked time is cleared, because the flight's departure gives
            // the end date instead.
            notifySendDateHasChanged(null, isFirstShowTime);

            List<AirportsEntity> airportsEntities = CityQuery.getAirportsByName(mAirPlaneEntity.cityName);
            if (airportsEntities != null && !airportsEntities.isEmpty()) {
                // The first airport in the flight's city whose name equals the flight's airport
                // name becomes the destination; if none matches, the current airport stays.
                for (int i = 0; i < airportsEntities.size(); i++) {
                    if (TextUtils.equals(mAirPlaneEntity.airportName, airportsEntities.get(i).airportName)) {
                        notifyEndLocationChanged(airportsEntities.get(i));
                        break;
                    }

                }
            }


            try {
                String defaultTimeZone = TimeZone.getDefault().getID();
                DateUtils.setShanghaiTimeZone();
                // The departure text is parsed to the minute in Shanghai time; if parsing fails,
                // the exception is swallowed and mSendEndDate keeps its earlier value.
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(mAirPlaneEntity.planDate);
                DateUtils.setTimeZone(defaultTimeZone);
                mSendEndDate = date;
            } catch (ParseException e) {
                //ignore
            }


            mView.showSendPlaneNum(mAirPlaneEntity.planeNumber, mAirPlaneEntity.planDate + " " + getContext().getString(R.string.home_take_off_text));
            mView.setAirportEnable(false);
            // A departure earlier than the current time adds a hint that joins the localized
            // prefix with the raw departure text.
            if (isTimeBeforeNow(mAirPlaneEntity.planDate)){
                String hintText = getString(R.string.airport_token_off_hint) + mAirPlaneEntity.planDate;
                mView.showAirportTokenOff(hintText);
            }
            mDetailSettingPresenter.resetEstimatePriceAndClearShow();
            // If a start point exists in a different city from the flight, the flight's city wins
            // and the start point is cleared; with no start point, the city is left alone.
            if (mBeginPoiInfo != null && !mAirPlaneEntity.cityName.equals(mBeginPoiInfo.city)) {
                updateCityName(mAirPlaneEntity.cityName);
                notifyBeginLocationChanged(null);
            }
        }


    }

    public void notifyBeginLocationChanged(PoiInfoBean poiInfoBean) {
        // A null point clears both the stored POI and its coordinates, so later price requests are
        // sent with a null start.
        if (poiInfoBean == null) {
            mBeginPoiInfo = null;
            mBeginLL = null;
            mView.showBeginLocationText("");
        } else {
            mBeginPoiInfo = poiInfoBean;
            mBeginLL = mBeginPoiInfo.location;

            // The airport city is resolved and the airports reloaded before updateCityName, so the
            // price request in that call uses the newly selected airport.
            notifyEndCityHasChanged(resolveAirportCityId());
            updateCityName(mBeginPoiInfo.city);
            // The global city id is pushed only after updateCityName has possibly replaced
            // mCityId.
            CityManager.getInstance().setCityId(mCityId);
            mView.showBeginLocationText(mBeginPoiInfo.name);
        }

    }

    public void notifyEndLocationChanged(AirportsEntity airportsEntity) {
        // Choosing an airport in another city first switches the airport city and reloads the list
        // focused on that airport; loadAirports then selects it and shows its name.
        if (mCurrentAirportEntity != null && !TextUtils.equals(mCurrentAirportEntity.cityId, airportsEntity.cityId)) {
            mCurrentAirportEntity = airportsEntity;
            mAirPortCityId = airportsEntity.cityId;
            loadAirports(airportsEntity);
        } else {
            selectAirport(airportsEntity);
            mCurrentAirportEntity = airportsEntity;
            if (mSendDate != null){
                mDetailSettingPresenter.fetchEstimatePrice(mBeginLL,getLLFromAirportEntity(mCurrentAirportEntity),mSendDate);
            }
            if (mCurrentAirportEntity == null) {
                mView.showEndLocationText("");
            } else {
                mView.showEndLocationText(mCurrentAirportEntity.airportName);
            }
        }
    }

    public void notifyEndCityHasChanged(String cityId) {
        // The list is reloaded only when the new id differs from mCityId, the base city, rather
        // than from the current airport city.
        if (!TextUtils.equals(mCityId, cityId)) {
            mAirPortCityId = cityId;
            loadAirports(null);
        }
    }

    public void gotoAirlinePickerActivity(int requestCode) {
        // The picker needs a selected airport, a set service type and a known city name; otherwise
        // the call returns without starting it.
        if (mCurrentAirportEntity == null || mServiceType == -1 || TextUtils.isEmpty(mCityName)) {
            return;
        }
        // An existing flight number is passed on so the picker opens prefilled with it.
        if (mAirPlaneEntity != null && !TextUtils.isEmpty(mAirPlaneEntity.planeNumber)) {
            AirlinePickerActivity.start(getContext(), mAirPlaneEntity.planeNumber, mServiceType, requestCode);
        } else {
            AirlinePickerActivity.start(getContext(), mServiceType, requestCode);
        }
    }

    public void gotoBeginLocationPickerActivity(int requestCode) {
        // Opening the start-point picker needs a set service type and a city name, and the current
        // start coordinates are passed on.
        if (mServiceType == -1 || TextUtils.isEmpty(mCityName)) {
            return;
        }
        LocationPickerActivity.start(getContext(), mServiceType, true, mCityName, mBeginLL, requestCode);
    }

    public void commitOrder() {

        // Without a destination airport nothing is submitted; the airport's text coordinates are
        // parsed into a point passed longitude first, then latitude.
        if (mCurrentAirportEntity != null){
            PoiInfoBean poiInfoBean = new PoiInfoBean();
            poiInfoBean.address = mCurrentAirportEntity.airportName;
            poiInfoBean.location = new OkLocationInfo.LngLat(CoordinateParser.parseCoordinate(mCurrentAirportEntity.common_longitude),
                    CoordinateParser.parseCoordinate(mCurrentAirportEntity.common_latitude));
            OrderAirPlaneBean.Builder bean = new OrderAirPlaneBean.Builder();
            bean.connectingFlight(isConnectingFlight)
                    .airPlaneInfo(mAirPlaneEntity)
                    .beginLocation(mBeginPoiInfo)
                    .endLocation(poiInfoBean)
                    .serviceType(mServiceType)
                    .cityId(mCityId)
                    .myLocation(mMyLocation)
                    .orderDate(mSendDate);
            // The detail-setting presenter adds its own fields, such as car type and payment, to
            // the builder before the bean is built and submitted.
            mDetailSettingPresenter.fillOrderBean(bean);
            mSubmitPresenter.submitOrder(bean.buildAirPlaneBean());
        }
    }

    private SelectTimeErrorHandler mSelectTimeError;
    /**
     * Starts true so that the first time shown in onCreate is the now text; onCreate sets it to
     * false afterwards.
     */
    private boolean isFirstShowTime = true;

    private void registerSelectTimeListener() {
        if (null != mSelectTimeError) {
            mSelectTimeError.register(new OrderResultCallback() {

                @Override
                public void onResult(OrderResult orderResult) {
                    if (!isHidden) {
                        // The date picker opens only for results whose service type is 5, the
                        // value this presenter sets in its constructor, and only while the screen
                        // is visible.
                        if (null != orderResult && 5 == orderResult.serviceType) {
                            mView.showDatePickDialog();
                        }
                    }
                }
            });
        }
    }

    private void unregisterSelectTimeListener() {
        mSelectTimeError.unregister();
    }

    /**
     * Parses to the minute ("yyyy-MM-dd HH:mm") in Shanghai time. It returns false when planDate
     * does not match that pattern, and the default zone is restored in every case.
     */
    private boolean isTimeBeforeNow(String planDate) {
        String defaultTimeZone = TimeZone.getDefault().getID();
        DateUtils.setShanghaiTimeZone();
        boolean done = false;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            Date startDate = format.parse(planDate);
            Date nowDate = new Date();


            long startTime = startDate.getTime();
            long nowTime = nowDate.getTime();

            // Example: a departure one minute earlier than the current instant gives startTime <
            // nowTime and returns true; an input such as "10:30", which has no date part, makes
            // parse throw, so false is returned.
            if (startTime < nowTime) {
                done = true;
            }


        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            DateUtils.setTimeZone(defaultTimeZone);
        }
        return done;
    }
}
