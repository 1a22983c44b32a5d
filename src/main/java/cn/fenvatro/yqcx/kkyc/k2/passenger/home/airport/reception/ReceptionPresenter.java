/*
 * Drives the airport pickup order screen. It holds the chosen flight, pickup airport, destination
 * and pickup time, and after each change it updates the fragment view and asks the detail-setting
 * presenter for a new price estimate. Choosing a flight sets the airport and time from the
 * flight's city and arrival time, and clearing it unlocks the airport choice again. EventBus
 * events for login, a pushed flight and a dispatched order fill in or reset this state.
 * commitOrder builds an OrderAirPlaneBean from the state and hands it to the submit presenter.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.reception;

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
import com.xuhao.android.locationmap.location.sdk.interfaces.IOkLocationManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>接机下单</p>
 */
public class ReceptionPresenter extends AirPortBasePresenter<ReceptionFragment> implements IOkLocationManager.OnLocationCancelListener, IOkLocationManager.OnLocationDoneListener, IOkLocationManager.OnLocationFieldListener {

    /**
     * Selected flight, or null when none is chosen. While it is set, airport selection is disabled
     * and the pickup time comes from its arrival time.
     */
    private AirPortResponse.AirPlaneEntity mAirPlaneEntity;

    protected PoiInfoBean mEndPoiInfo;

    /**
     * Pickup time used for estimates and the order. notifyReceptionDateHasChanged moves it up to
     * the current moment if the given time has already passed.
     */
    private Date mReceptionDate;

    /**
     * Arrival time of the chosen flight. It is cleared when the flight is cleared, and the getter
     * falls back to the current time.
     */
    private Date mReceptionStartDate;

    /**
     * Destination coordinates, kept equal to mEndPoiInfo.location, or null when there is no
     * destination.
     */
    protected OkLocationInfo.LngLat mEndLL;

    protected OrderSubmitPresenter mSubmitPresenter;

    private SelectTimeErrorHandler mSelectTimeError;

    /**
     * Lets the select-time callback ignore results while the fragment is hidden.
     */
    private boolean isHidden;

    public ReceptionPresenter(@NonNull ReceptionFragment view, OrderDetailSettingPresenter detailSettingPresenter) {
        super(view, detailSettingPresenter);
        this.mAirPlaneEntity = null;

        this.mReceptionDate = null;
        this.mReceptionStartDate = null;
        this.mSubmitPresenter = new OrderSubmitPresenter(mView);
        // Service type 3 marks airport pickup. The same value is compared with DispatchOrderEvent
        // and OrderResult service types below.
        this.mServiceType = 3;

        this.mDetailSettingPresenter.notifyServiceModeChanged(mServiceType);
    }

    /**
     * Sticky, so a login event posted before this presenter registered is still delivered. Car
     * types and the pay description are fetched only when the "business" flag of BankCardChecker
     * is false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLogin(LoginEvent event) {
        initCity();
        initLocation();
        BankCardChecker bankCardChecker = new BankCardChecker(getContext());
        if (!bankCardChecker.getBoolean("business")) {
            mDetailSettingPresenter.fetchCarTypeInfo();
            mDetailSettingPresenter.fetchPayTypeDescribe();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // isPickDate is true here, so the view shows the "now" label instead of a formatted time.
        notifyReceptionDateHasChanged(new Date(), true);
        // The handler must be created before registerSelectTimeListener, which does nothing while
        // it is null.
        mSelectTimeError = new SelectTimeErrorHandler(getContext());
        registerSelectTimeListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterSelectTimeListener calls the handler without a null check, so onCreate must
        // have run first.
        unregisterSelectTimeListener();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAirportOrderPush(AirportOrderPushEvent event) {
        // Copies the pushed flight fields into an entity and sends it down the same path as a
        // flight the user picked.
        AirPortResponse.AirPlaneEntity airPlaneEntity = new AirPortResponse.AirPlaneEntity();
        airPlaneEntity.planeNumber = event.flightNum;
        airPlaneEntity.arrDate = event.flightArrDate;
        airPlaneEntity.airportName = event.startAdr;
        airPlaneEntity.planDate = event.flightDepartDate;
        airPlaneEntity.cityName = event.pushCity;
        airPlaneEntity.state = event.flightState;
        airPlaneEntity.arrCode = event.arrCode;
        airPlaneEntity.depCode = event.depCode;
        notifyPlaneNumHasChanged(airPlaneEntity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDispatchOrderSuccess(DispatchOrderEvent event) {
        // Resets the form only for orders of this screen's service type.
        if (mServiceType == event.mServiceType) {
            mEndPoiInfo = null;
            mEndLL = null;
            mView.showEndLocationText("");
            // Clearing the flight sets the time with isPickDate false. The later call with true
            // sets the label back to "now".
            notifyPlaneNumHasChanged(null);
            initCity();
            initLocation();
            notifyReceptionDateHasChanged(new Date(), true);
            mDetailSettingPresenter.resetPassengerChanged();
            mDetailSettingPresenter.notifySelectDriverHasChanged(null);
            mDetailSettingPresenter.resetEstimatePriceAndClearShow();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if (isHidden) {
            unregisterSelectTimeListener();
        } else {
            registerSelectTimeListener();
        }
    }

    @Override
    protected void initCity() {
        super.initCity();
        // A null argument makes refreshAirports select the first airport of the current city.
        refreshAirports(null);
    }

    public void notifyPayTypeChanged() {
        mDetailSettingPresenter.fetchEstimatePrice(getLLFromAirportEntity(mCurrentAirportEntity), mEndLL, mReceptionDate);
    }

    public Date getReceptionStartDate() {
        if (mReceptionStartDate == null) {
            mReceptionStartDate = new Date();
        }
        // Falls back to the current time when no flight arrival is set. The stored value is then
        // kept.
        return DateUtils.toShanghaiTime(mReceptionStartDate);
    }

    public Date getReceptionDate() {
        return DateUtils.toShanghaiTime(mReceptionDate);
    }

    public void notifyReceptionDateHasChanged(Date date, boolean isPickDate) {
        // A null date leaves the time unchanged and triggers no estimate fetch.
        if (date == null) {
            return;
        }
        // 临时切换时区处理时间，结束后恢复原时区
        String timeZoneOld = TimeZone.getDefault().getID();
        // The default time zone is switched to Shanghai so the comparison and formatting use that
        // zone, and it is restored before the estimate request. For example, a requested 10:00
        // when it is now 10:05 stores 10:05.
        DateUtils.setShanghaiTimeZone();
        Date nowLocalDate = new Date();
        if (date.getTime() < nowLocalDate.getTime()) {
            mReceptionDate = nowLocalDate;
        } else {
            mReceptionDate = date;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (isPickDate) {
            mView.showReceptionDateText(getString(R.string.home_now));
        } else {
            // A picked time is shown as "yyyy-MM-dd HH:mm" followed by the time-zone label string.
            mView.showReceptionDateText(dateFormat.format(mReceptionDate) + " "
                    + getString(R.string.home_time_zone));
        }
        DateUtils.setTimeZone(timeZoneOld);
        mDetailSettingPresenter.fetchEstimatePrice(getLLFromAirportEntity(mCurrentAirportEntity), mEndLL, mReceptionDate);
    }

    public void notifyPlaneNumHasChanged(AirPortResponse.AirPlaneEntity planeNum) {
        this.mAirPlaneEntity = planeNum;
        if (mAirPlaneEntity == null) {
            mReceptionStartDate = null;
            mView.showReceptionPlaneNum("", "");
            mView.setAirportEnable(true);
            notifyReceptionDateHasChanged(new Date(), false);
        } else {
            // Looks up the airports of the flight's city and selects the first one whose name
            // matches the flight's airportName. If none matches, the current airport stays
            // selected.
            List<AirportsEntity> list = CityQuery.getAirportsByName(mAirPlaneEntity.cityName);
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    if (TextUtils.equals(mAirPlaneEntity.airportName, list.get(i).airportName)) {
                        notifyBeginLocationChanged(list.get(i));
                        break;
                    }
                }
            }
            try {
                String timeZoneOld = TimeZone.getDefault().getID();
                DateUtils.setShanghaiTimeZone();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // The arrival string is parsed in the Shanghai zone. If parsing fails, both the
                // pickup time and the start date keep their earlier values.
                Date date = df.parse(mAirPlaneEntity.arrDate);
                DateUtils.setTimeZone(timeZoneOld);
                notifyReceptionDateHasChanged(date, false);
                // Assigned after notifyReceptionDateHasChanged, so it holds the parsed arrival
                // time and not the clamped value.
                mReceptionStartDate = date;
            } catch (ParseException e) {
            }
            mView.showReceptionPlaneNum(mAirPlaneEntity.planeNumber, mAirPlaneEntity.arrDate + " "
                    + getContext().getString(R.string.home_arrive_text));
            mView.setAirportEnable(false);
        }
    }

    public void notifyBeginLocationChanged(AirportsEntity entity) {
        // An airport in a different city switches the city first, and refreshAirports then
        // reselects the entity within the new list. In that branch the entity must be non-null.
        // When no airport is selected yet, the else branch runs.
        if (mCurrentAirportEntity != null && !TextUtils.equals(mCurrentAirportEntity.cityId, entity.cityId)) {
            mCurrentAirportEntity = entity;
            CityManager.getInstance().setCityId(mCurrentAirportEntity.getCityId());
            changeCity(CityQuery.getCityNameById(mCurrentAirportEntity.getCityId()));
            refreshAirports(entity);
        } else {
            selectAirport(entity);
            mCurrentAirportEntity = entity;

            // No estimate is requested until a pickup time exists.
            if (mReceptionDate != null) {
                mDetailSettingPresenter.fetchEstimatePrice(getLLFromAirportEntity(mCurrentAirportEntity), mEndLL, mReceptionDate);
            }
            if (mCurrentAirportEntity == null) {
                mView.showBeginLocationText("");
            } else {
                mView.showBeginLocationText(mCurrentAirportEntity.airportName);
            }
        }
    }

    public void notifyEndLocationChanged(PoiInfoBean pointInfo) {
        mEndPoiInfo = pointInfo;
        if (pointInfo == null) {
            mEndLL = null;
        } else {
            // The destination coordinates always follow the chosen POI.
            mEndLL = pointInfo.location;
        }
        if (mReceptionDate != null) {
            mDetailSettingPresenter.fetchEstimatePrice(getLLFromAirportEntity(mCurrentAirportEntity), mEndLL, mReceptionDate);
        }
        if (pointInfo == null) {
            mView.showEndLocationText("");
        } else {
            mView.showEndLocationText(pointInfo.name);
        }
    }

    public void notifyCityHasChanged(final String cityId) {
        // Does nothing when the city id has not changed.
        if (!TextUtils.equals(mCityId, cityId)) {
            changeCity(CityQuery.getCityNameById(cityId));
            refreshAirports(null);
        }
    }

    private void changeCity(String cityName) {
        // cityName must be non-null. The name is stored even when no id is found for it, but the
        // id and the fetches are updated only when a lookup succeeds.
        if (!cityName.equals(mCityName)) {
            mCityName = cityName;
            String cid = CityQuery.getCityIdByName(cityName);
            if (!TextUtils.isEmpty(cid)) {
                mCityId = cid;
                mDetailSettingPresenter.resetEstimatePrice();
                mDetailSettingPresenter.notifyCityInfoHasChanged(mCityId);
                BankCardChecker bankCardChecker = new BankCardChecker(getContext());
                if (!bankCardChecker.getBoolean("business")) {
                    // When a pickup time exists, car types and the estimate are fetched together.
                    // Otherwise only car types are fetched.
                    if (mReceptionDate != null) {
                        mDetailSettingPresenter.fetchCarTypeInfoAndEstimatePrice(getLLFromAirportEntity(mCurrentAirportEntity), mEndLL, mReceptionDate);
                    } else {
                        mDetailSettingPresenter.fetchCarTypeInfo();
                    }
                }
            }
        }
    }

    private void refreshAirports(AirportsEntity airportsEntity) {
        mAirportsEntityList.clear();
        // Airports come from mCityId, so callers must set the id first. If the lookup returns
        // null, the list stays empty and the view is not updated.
        List<AirportsEntity> list = CityQuery.getAirportsById(mCityId);
        if (list != null) {
            mAirportsEntityList.addAll(list);
            if (airportsEntity == null) {
                selectAirport(0);
            } else {
                selectAirport(airportsEntity);
            }
            mView.loadAirportDataList(mAirportsEntityList);
            if (mCurrentAirportEntity != null) {
                mView.showBeginLocationText(mCurrentAirportEntity.airportName);
            } else {
                mView.showBeginLocationText("");
            }
        }
    }

    public void gotoAirlinePickerActivity(int requestCode) {
        // The picker opens only once an airport, a service type and a city name are set. The
        // current flight number is passed along when there is one.
        if (mCurrentAirportEntity == null || mServiceType == -1 || TextUtils.isEmpty(mCityName)) {
            return;
        }
        if (mAirPlaneEntity != null && !TextUtils.isEmpty(mAirPlaneEntity.planeNumber)) {
            AirlinePickerActivity.start(getContext(), mAirPlaneEntity.planeNumber, mServiceType, requestCode);
        } else {
            AirlinePickerActivity.start(getContext(), mServiceType, requestCode);
        }
    }

    public void gotoEndLocationPickerActivity(int requestCode) {
        if (mServiceType == -1 || TextUtils.isEmpty(mCityName)) {
            return;
        }
        // The destination picker opens in the city of the current destination if it has one, and
        // in the current city otherwise.
        LocationPickerActivity.start(getContext(), mServiceType, false, getEndCityName(), null, requestCode);
    }

    private String getEndCityName() {
        String cityName = null;

        if (mEndPoiInfo != null && mEndPoiInfo.city != null) {
            cityName = mEndPoiInfo.city;
        } else {
            cityName = mCityName;
        }

        return cityName;
    }

    public void commitOrder() {
        // No order is built without a pickup airport.
        if (mCurrentAirportEntity == null) {
            return;
        }

        PoiInfoBean beginLocation = new PoiInfoBean();
        beginLocation.address = mCurrentAirportEntity.airportName;
        // The start point uses the airport's common_longitude and common_latitude strings, parsed
        // by CoordinateParser.
        beginLocation.location = new OkLocationInfo.LngLat(CoordinateParser.parseDouble(mCurrentAirportEntity.common_longitude),
                CoordinateParser.parseDouble(mCurrentAirportEntity.common_latitude));
        OrderAirPlaneBean.Builder builder = new OrderAirPlaneBean.Builder();
        builder.airPlaneInfo(mAirPlaneEntity)
                .connectingFlight(isConnectingFlight)
                .serviceType(mServiceType)
                .beginLocation(beginLocation)
                .endLocation(mEndPoiInfo)
                .cityId(mCityId)
                .myLocation(mMyLocation)
                .orderDate(mReceptionDate);
        // 由订单详情设置补全下单参数
        mDetailSettingPresenter.fillOrderBean(builder);
        // fillOrderBean must run before buildAirPlaneBean so the detail settings are included in
        // the order.
        mSubmitPresenter.submitOrder(builder.buildAirPlaneBean());
    }

    @Override
    public void onGeoCompleted(PoiInfoBean pointInfo) {
        // Reloads the city's airports, then announces the selected airport again so its label and
        // the estimate are refreshed.
        refreshAirports(null);
        notifyBeginLocationChanged(mCurrentAirportEntity);

    }

    public OrderSubmitContract.OrderActionPresenter getOrderSubmitPresenter() {
        return mSubmitPresenter;
    }

    @Override
    public void OnLocationField(int type) {

    }

    @Override
    public void onGeoError(int error) {

    }

    @Override
    public void OnLocationCancel() {

    }

    private void registerSelectTimeListener() {
        if (mSelectTimeError != null) {
            // Each call registers a new anonymous callback. It opens the date picker only for
            // service type 3 results while the fragment is visible.
            mSelectTimeError.register(new OrderResultCallback() {
                @Override
                public void onResult(OrderResult result) {
                    if (!isHidden && result != null) {
                        if (3 == result.serviceType) {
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

    public void notifyCityChange(CityInfo cityEntity) {
        // A null city clears the id and leaves the airports and the name unchanged.
        if (cityEntity == null) {
            mCityId = "";
            return;
        }
        if (!TextUtils.equals(cityEntity.getCityId(), this.mCityId)) {
            // The id is set before refreshAirports so the airports of the new city are loaded.
            // changeCity compares names rather than ids, so it still runs even though the id is
            // already updated.
            this.mCityId = cityEntity.getCityId();
            refreshAirports(null);
            changeCity(cityEntity.getCityName());
        }
    }
}
