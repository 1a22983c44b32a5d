/*
 * Presenter for a train-station pickup booking screen (service type 11), tracking a chosen train,
 * a pickup station, a destination and a pickup time. Each change to the station, destination or
 * time goes back to the detail-setting presenter as a new estimate-price request, using the
 * station's coordinates, mEndLL and mReceptionDate. City changes reload the station list from
 * CityQuery and keep mCityId and mCityName aligned. EventBus events refill the form from a pushed
 * train order or clear it after a dispatch. commitOrder hands everything to OrderSubmitPresenter,
 * and a date-pick callback is registered only while the screen is visible.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.reception;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.TrainsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DispatchOrderEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.LoginEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.TrainOrderPushEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderTrainBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract.OrderActionPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.OrderResultCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.SelectTimeErrorHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.TrainBasePresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.data.TrainResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.TrainPickerActivity;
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
 * The three location-listener interfaces are implemented with empty bodies, so only the geo
 * callbacks inherited from the base presenter affect the screen.
 */
public class ReceptionPresenter extends TrainBasePresenter<ReceptionFragment> implements IOkLocationManager.OnLocationCancelListener, IOkLocationManager.OnLocationDoneListener, IOkLocationManager.OnLocationFieldListener {


    /**
     * Mirrors the fragment's hidden state; the date-pick callback reads it so a dialog is not
     * shown on a screen that is not visible.
     */
    private boolean isHidden;
    /**
     * 航班信息
     */
    private TrainResponse.TrainEntity mTrainEntity = null;

    /**
     * Pickup time sent with price requests and the order; notifyReceptionDateHasChanged never
     * stores a time earlier than the moment it runs.
     */
    private Date mReceptionDate = null;

    /**
     * Train arrival time, kept even when the pickup time was pushed forward to now; null when no
     * train is chosen.
     */
    private Date mReceptionStartDate = null;


    private SelectTimeErrorHandler mSelectTimeError;

    /**
     * Destination; notifyEndLocationChanged keeps mEndLL equal to its location, or null together
     * with it.
     */
    protected PoiInfoBean mEndPoiInfo;
    protected OkLocationInfo.LngLat mEndLL;

    protected OrderSubmitPresenter mSubmitPresenter;

    public ReceptionPresenter(@NonNull ReceptionFragment view,
                              OrderDetailSettingPresenter detailSettingPresenter) {
        // mServiceType must be 11 before notifyServiceModeChanged runs, since that call reads it.
        super(view, detailSettingPresenter);
        mSubmitPresenter = new OrderSubmitPresenter(mView);
        mServiceType = 11;
        mDetailSettingPresenter.notifyServiceModeChanged(mServiceType);

    }

    /**
     * Sticky, so a login event posted before this subscriber registers is still delivered and the
     * city, location and options get loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLogin(LoginEvent event) {
        initCity();
        initLocation();
        // Car types and pay-type text are fetched only when the stored "business" flag is false.
        if (!new BankCardChecker(getContext()).getBoolean("business")) {
            mDetailSettingPresenter.fetchCarTypeInfo();
            mDetailSettingPresenter.fetchPayTypeDescribe();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Starts the pickup time at now, with the label showing the "now" string instead of a
        // formatted time.
        notifyReceptionDateHasChanged(new Date(), true);
        mSelectTimeError = new SelectTimeErrorHandler(getContext());
        // Runs after the handler is created, because registerDatePickCallback does nothing while
        // mSelectTimeError is null.
        registerDatePickCallback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterDatePickCallback();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrainOrderPush(TrainOrderPushEvent event) {
        // Copies the pushed order's flight-named fields into a train entity. Its name (the event's
        // startAdr) is later matched against the station names of cityName.
        TrainResponse.TrainEntity trainEntity = new TrainResponse.TrainEntity();
        trainEntity.trainNo = event.flightNum;
        trainEntity.arriveTime = event.flightArrDate;
        trainEntity.name = event.startAdr;
        trainEntity.departTime = event.departTime;
        trainEntity.cityName = event.pushCity;
        trainEntity.state = event.flightState;
        trainEntity.arrCode = event.arrCode;
        trainEntity.depCode = event.depCode;
        notifyTrainNumHasChanged(trainEntity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDispatchOrderSuccess(DispatchOrderEvent event) {
        // Ignores dispatches for other service types. A matching one clears the destination,
        // train, passengers, driver and price, then reloads the city and location and resets the
        // time to now.
        if (mServiceType == event.mServiceType) {
            mEndLL = null;
            mEndPoiInfo = null;
            mView.showEndLocationText("");
            notifyTrainNumHasChanged(null);
            initCity();
            initLocation();
            notifyReceptionDateHasChanged(new Date(), true);
            mDetailSettingPresenter.resetPassengerChanged();
            mDetailSettingPresenter.notifySelectDriverHasChanged(null);
            mDetailSettingPresenter.resetEstimatePriceAndClearShow();
        }
    }


    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        this.isHidden = isHidden;
        if (this.isHidden) {
            unregisterDatePickCallback();
        } else {
            registerDatePickCallback();
        }
    }

    @Override
    protected void initCity() {
        super.initCity();
        // Passing null makes the reloaded station list select its first entry.
        loadTrainsForCity(null);
    }

    public void notifyPayTypeChanged() {
        mDetailSettingPresenter.fetchEstimatePrice(getLLFromTrainEntity(mCurrentTrainEntity), mEndLL, mReceptionDate);
    }

    public Date getReceptionStartDate() {
        if (mReceptionStartDate == null) {
            mReceptionStartDate = new Date();
        }
        // Falls back to now when no train has set an arrival time.
        return DateUtils.toShanghaiTime(mReceptionStartDate);
    }

    public Date getReceptionDate() {
        // Passes mReceptionDate through as is, which is null before onCreate sets the first date.
        return DateUtils.toShanghaiTime(mReceptionDate);
    }

    public void notifyReceptionDateHasChanged(Date date, boolean isNow) {
        if (date != null) {
            String originTimeZone = TimeZone.getDefault().getID();
            // The formatter below is created while the Shanghai zone is in effect, so the shown
            // text is Shanghai time. The saved zone ID is restored afterwards.
            DateUtils.setShanghaiTimeZone();

            Date curDate = new Date();
            // A past time is clamped to now. For example, a train that arrived an hour ago gets a
            // pickup time of now.
            if (date.getTime() < curDate.getTime()) {
                mReceptionDate = curDate;
            } else {
                mReceptionDate = date;
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            if (isNow) {
                mView.showReceptionDateText(getString(R.string.home_now));
            } else {
                mView.showReceptionDateText(simpleDateFormat.format(mReceptionDate) + " " + getString(R.string.home_time_zone));
            }
            DateUtils.setTimeZone(originTimeZone);

            // Re-estimates on every non-null date; a null date changes nothing.
            mDetailSettingPresenter.fetchEstimatePrice(getLLFromTrainEntity(mCurrentTrainEntity), mEndLL, mReceptionDate);
        }
    }


    public void notifyTrainNumHasChanged(TrainResponse.TrainEntity trainEntity) {
        mTrainEntity = trainEntity;
        // Clearing the train unlocks train entry and resets the time to now. Because isNow is
        // false, the label shows the formatted time rather than the "now" text.
        if (mTrainEntity == null) {
            mReceptionStartDate = null;
            mView.showReceptionTrainNum("", "");
            mView.setTrainEnable(true);
            notifyReceptionDateHasChanged(new Date(), false);
        } else {
            // Picks the station whose name equals the train's name within the train's city; with
            // no match, the current station is kept.
            List<TrainsEntity> entityList = CityQuery.getTrainsByName(mTrainEntity.cityName);
            if (entityList != null && !entityList.isEmpty()) {
                for (int i = 0; i < entityList.size(); i++) {
                    if (TextUtils.equals(mTrainEntity.name, entityList.get(i).name)) {
                        notifyBeginLocationChanged(entityList.get(i));
                        break;
                    }
                }
            }
            try {
                String originTimeZone = TimeZone.getDefault().getID();
                DateUtils.setShanghaiTimeZone();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // arriveTime must read as "yyyy-MM-dd HH:mm" in Shanghai time. On a ParseException
                // the date and start time stay as they were, but the train number is still shown.
                final Date date = simpleDateFormat.parse(mTrainEntity.arriveTime);
                DateUtils.setTimeZone(originTimeZone);
                notifyReceptionDateHasChanged(date, false);
                // Set after the date update, so this keeps the real arrival time even when
                // mReceptionDate was clamped to now.
                mReceptionStartDate = date;
            } catch (ParseException e) {
            }
            mView.showReceptionTrainNum(mTrainEntity.trainNo, mTrainEntity.arriveTime + " " + getContext().getString(R.string.home_arrive_text));
            mView.setTrainEnable(false);
        }
    }

    public void notifyBeginLocationChanged(TrainsEntity trainsEntity) {
        // Same city (or no station yet): just select the station and refresh price and label. A
        // different city first switches the city, then reloads that city's list with this station
        // selected.
        if (mCurrentTrainEntity == null || TextUtils.equals(mCurrentTrainEntity.cityId, trainsEntity.cityId)) {
            selectTrain(trainsEntity);
            mCurrentTrainEntity = trainsEntity;
            if (mReceptionDate != null) {
                mDetailSettingPresenter.fetchEstimatePrice(getLLFromTrainEntity(mCurrentTrainEntity), mEndLL, mReceptionDate);
            }
            if (mCurrentTrainEntity == null) {
                mView.showBeginLocationText("");
            } else {
                mView.showBeginLocationText(mCurrentTrainEntity.name);
            }
        } else {
            mCurrentTrainEntity = trainsEntity;
            CityManager.getInstance().setCityId(trainsEntity.getCityId());
            // Must run before loadTrainsForCity, which reads mCityId to find the station list.
            applyCityName(CityQuery.getCityNameById(trainsEntity.getCityId()));
            loadTrainsForCity(trainsEntity);
        }
    }

    /**
     * A null poiInfo clears both the destination and its coordinates.
     */
    public void notifyEndLocationChanged(PoiInfoBean poiInfo) {
        mEndPoiInfo = poiInfo;
        if (mEndPoiInfo == null) {
            mEndLL = null;
        } else {
            mEndLL = mEndPoiInfo.location;
        }
        if (mReceptionDate != null) {
            mDetailSettingPresenter.fetchEstimatePrice(getLLFromTrainEntity(mCurrentTrainEntity), mEndLL, mReceptionDate);
        }
        if (poiInfo == null) {
            mView.showEndLocationText("");
        } else {
            mView.showEndLocationText(poiInfo.name);
        }
    }

    @Override
    public void OnLocationCancel() {

    }

    @Override
    public void OnLocationField(int errCode) {

    }

    @Override
    public void onGeoError(int errCode) {

    }

    @Override
    public void onGeoCompleted(PoiInfoBean poiInfo) {
        // Reloads the list with its first station, then reuses the same-city branch of
        // notifyBeginLocationChanged to refresh the price and label for it.
        loadTrainsForCity(null);
        notifyBeginLocationChanged(mCurrentTrainEntity);
    }

    public void notifyCityHasChanged(String newCityName) {
        // The argument is compared with mCityId and passed to getCityNameById, so callers supply a
        // city ID here.
        if (!TextUtils.equals(mCityId, newCityName)) {
            applyCityName(CityQuery.getCityNameById(newCityName));
            loadTrainsForCity(null);
        }
    }

    private void applyCityName(String newCityName) {
        // Does nothing when the name is unchanged. It also stops when CityQuery finds no ID for
        // the name, leaving mCityId as it was.
        if (!newCityName.equals(mCityName)) {
            mCityName = newCityName;
            String cityId = CityQuery.getCityIdByName(mCityName);
            if (!TextUtils.isEmpty(cityId)) {
                mCityId = cityId;
                mDetailSettingPresenter.resetEstimatePrice();
                mDetailSettingPresenter.notifyCityInfoHasChanged(mCityId);
                if (!new BankCardChecker(getContext()).getBoolean("business")) {
                    if (mReceptionDate != null) {
                        // A known pickup time lets car types and price be fetched together;
                        // otherwise only car types are fetched.
                        mDetailSettingPresenter.fetchCarTypeInfoAndEstimatePrice(getLLFromTrainEntity(mCurrentTrainEntity), mEndLL, mReceptionDate);
                    } else {
                        mDetailSettingPresenter.fetchCarTypeInfo();
                    }
                }
            }
        }
    }


    private void loadTrainsForCity(TrainsEntity beginTrainEntity) {
        // The shared list is cleared first. When CityQuery returns null for mCityId, the list
        // stays empty and the view is not updated.
        mTrainsEntityList.clear();
        List<TrainsEntity> list = CityQuery.getTrainsById(mCityId);
        if (list != null) {
            mTrainsEntityList.addAll(list);
            if (beginTrainEntity == null) {
                selectTrain(0);

            } else {
                selectTrain(beginTrainEntity);
            }
            mView.loadTrainDataList(mTrainsEntityList);
            if (mCurrentTrainEntity != null) {
                mView.showBeginLocationText(mCurrentTrainEntity.name);
            } else {
                mView.showBeginLocationText("");
            }
        }

    }

    public void gotoTrainPickerActivity(int pickType) {
        // Opens the picker only once a station, a service type and a city are set. A known train
        // number is passed so the picker starts with it.
        if (mCurrentTrainEntity != null && mServiceType != -1 && !TextUtils.isEmpty(mCityName)) {
            if (mTrainEntity != null && !TextUtils.isEmpty(mTrainEntity.trainNo)) {
                TrainPickerActivity.start(getContext(), mTrainEntity.trainNo, mServiceType, pickType);
            } else {
                TrainPickerActivity.start(getContext(), mServiceType, pickType);
            }
        }
    }

    /**
     * 前往设置目的地页面
     */
    public void gotoEndLocationPickerActivity(int pickType) {
        // The destination search is scoped to getEndCityName.
        if (mServiceType != -1 && !TextUtils.isEmpty(mCityName)) {
            LocationPickerActivity.start(getContext(), mServiceType, false, getEndCityName(), null, pickType);
        }
    }

    private String getEndCityName() {
        // Uses the chosen destination's city, falling back to the current city when there is no
        // destination or it has no city.
        return (mEndPoiInfo != null && mEndPoiInfo.city != null) ? mEndPoiInfo.city : mCityName;
    }

    public void commitOrder() {
        // Without a selected station nothing is submitted.
        if (mCurrentTrainEntity != null) {
            PoiInfoBean poiInfoBeanBegin = new PoiInfoBean();
            poiInfoBeanBegin.address = mCurrentTrainEntity.name;
            // The station's longitude string goes first and latitude second, each parsed to a
            // double.
            poiInfoBeanBegin.location = new OkLocationInfo.LngLat(CoordinateParser.parseDouble(mCurrentTrainEntity.locationLo), CoordinateParser.parseDouble(mCurrentTrainEntity.locationLa));
            OrderTrainBean.Builder builder = new OrderTrainBean.Builder();
            builder.setTrainInfo(mTrainEntity)
                    .setConnectingFlight(isConnectingFlight)
                    .serviceType(mServiceType)
                    .beginLocation(poiInfoBeanBegin)
                    .endLocation(mEndPoiInfo)
                    .cityId(mCityId)
                    .myLocation(mMyLocation)
                    .orderDate(mReceptionDate);
            // Must run before buildBean so the detail presenter's settings are included in the
            // order.
            mDetailSettingPresenter.fillOrderBean(builder);
            mSubmitPresenter.submitOrder(builder.buildBean());
        }
    }

    public OrderActionPresenter getOrderSubmitPresenter() {
        return mSubmitPresenter;
    }

    private void registerDatePickCallback() {
        if (mSelectTimeError != null) {
            mSelectTimeError.register(new OrderResultCallback() {
                @Override
                public void onResult(OrderResult result) {
                    // Reacts only to results for service type 11 while the screen is visible.
                    if (!isHidden && result != null && 11 == result.serviceType) {
                        mView.showDatePickDialog();
                    }
                }
            });
        }
    }

    private void unregisterDatePickCallback() {
        mSelectTimeError.unregister();
    }

    public void notifyCityChange(CityInfo mCurrentCityInfo) {
        if (mCurrentCityInfo == null) {
            mCityId = "";
        } else {
            // mCityId is updated before loadTrainsForCity, which reads it; applyCityName then
            // syncs the name and price data. A null city only blanks mCityId.
            if (!TextUtils.equals(mCurrentCityInfo.getCityId(), mCityId)) {
                mCityId = mCurrentCityInfo.getCityId();
                loadTrainsForCity(null);
                applyCityName(mCurrentCityInfo.getCityName());
            }

        }
    }
}
