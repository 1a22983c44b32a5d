/*
 * Drives a train-related order form with service type 12: the start is a picked place and the end
 * is an entry from the current city's train list, which `CityQuery` supplies. A train (number,
 * departure time) can come from a push event or the picker; choosing one clears the order time,
 * fills the end entry and locks the train field. Start, end, city and time changes flow into
 * `mDetailSettingPresenter` to refresh car types and price estimates, and `commitOrder` assembles
 * all of this into an `OrderTrainBean`. Date parsing and formatting run with the default time zone
 * switched to Shanghai by `DateUtils`, and the prior zone id is restored afterwards.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.send;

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
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderTrainBean;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SendPresenter extends TrainBasePresenter<SendFragment> {
    /**
     * Coordinates of the chosen start place, always set and cleared together with `mBeginPoiInfo`.
     */
    protected OkLocationInfo.LngLat mBeginLL;

    /**
     * Chosen train; null means no train, which keeps the train field enabled and lets
     * `resolveTrainCityId` follow the start place's city.
     */
    private TrainResponse.TrainEntity mTrainEntity = null;
    /**
     * Order time used for price estimates; it becomes null once a train is chosen, which stops
     * estimate fetches until a new time is set.
     */
    private Date mSendDate = null;
    /**
     * Departure time parsed from the chosen train; null when there is no train.
     */
    private Date mSendEndDate = null;
    protected PoiInfoBean mBeginPoiInfo;
    /**
     * City whose train list is loaded into `mTrainsEntityList`; it can differ from `mCityId` when
     * the end entry lies in another city.
     */
    private String mTrainCityId;
    protected OrderSubmitPresenter mSubmitPresenter;
    /**
     * True only until `onCreate` finishes, so the first time shown reads as "now".
     */
    private boolean isFirstShowTime = true;
    /**
     * Tracks fragment visibility so the time-error callback ignores results while hidden.
     */
    private boolean isHidden;
    private SelectTimeErrorHandler mSelectTimeError;
    /**
     * While true, `initLocation` skips locating and `onLogin` skips car-type and pay-type fetches;
     * `notifyCityChange` clears it once a city arrives.
     */
    private boolean isConnect = false;

    public SendPresenter(@NonNull SendFragment view, OrderDetailSettingPresenter detailSettingPresenter, boolean isConnect) {
        super(view, detailSettingPresenter);
        // The submit presenter shares this presenter's view and receives the built order in
        // `commitOrder`.
        mSubmitPresenter = new OrderSubmitPresenter(mView);
        this.isConnect = isConnect;
        mServiceType = 12;
        // Tells the detail settings the service mode at once, before any fetch that depends on it.
        mDetailSettingPresenter.notifyServiceModeChanged(mServiceType);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Passes true here (`isFirstShowTime`), so the initial time shows the "now" label and
        // still triggers a price estimate.
        notifySendDateHasChanged(new Date(), isFirstShowTime);

        // The handler must exist before `setupSelectTimeListener`, which does nothing while it is
        // null; `releaseSelectTimeError` relies on it too.
        mSelectTimeError = new SelectTimeErrorHandler(getContext());
        setupSelectTimeListener();
        isFirstShowTime = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseSelectTimeError();
    }

    /**
     * Sticky, so the last posted `LoginEvent` is delivered as soon as this presenter registers,
     * not only on later logins.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLogin(LoginEvent loginInfo) {
        initCity();
        initLocation();
        // Car types and pay types are fetched only when not connecting and the stored "business"
        // flag is false.
        if (!isConnect && !new BankCardChecker(getContext()).getBoolean("business")) {
            mDetailSettingPresenter.fetchCarTypeInfo();
            mDetailSettingPresenter.fetchPayTypeDescribe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrainOrderPush(TrainOrderPushEvent event) {
        TrainResponse.TrainEntity trainEntity = new TrainResponse.TrainEntity();
        trainEntity.trainNo = event.trainNum;
        trainEntity.arriveTime = event.arriveTime;
        trainEntity.name = event.endAdr;
        trainEntity.departTime = event.departTime;
        trainEntity.cityName = event.pushCity;
        trainEntity.state = event.state;
        trainEntity.arrCode = event.arrCode;
        trainEntity.depCode = event.depCode;

        // Moves the shared city to the pushed city before applying the train, so later lookups use
        // that city.
        String cityId = CityQuery.getCityIdByName(trainEntity.cityName);
        CityManager.getInstance().setCityId(cityId);
        notifyTrainNumHasChanged(trainEntity);
        // The start place is cleared because it may belong to a different city than the pushed
        // train.
        notifyBeginLocationChanged(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDispatchOrderSuccess(DispatchOrderEvent dispatchOrderEvent) {
        // Only orders of this presenter's service type reset the form; other order types leave it
        // untouched.
        if (mServiceType == dispatchOrderEvent.mServiceType) {
            mBeginLL = null;
            mBeginPoiInfo = null;
            mView.showBeginLocationText("");
            notifyTrainNumHasChanged(null);
            initCity();
            initLocation();
            // After the reset the time goes back to "now", as on first creation.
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
        // The time-error callback is unregistered while hidden and registered again when shown.
        if (isHidden) {
            releaseSelectTimeError();
        } else {
            setupSelectTimeListener();
        }
    }

    @Override
    protected void initCity() {
        super.initCity();
        // The train list follows the base city after `super.initCity()` sets `mCityId`, with the
        // first entry selected.
        mTrainCityId = mCityId;
        loadTrainsForCity(null);
    }

    private void loadTrainsForCity(TrainsEntity trainsEntity) {
        // The list is cleared first; if `CityQuery` has no trains for the city, it stays empty and
        // the view is not updated.
        mTrainsEntityList.clear();
        List<TrainsEntity> trainsEntityList = CityQuery.getTrainsById(mTrainCityId);
        if (trainsEntityList != null) {
            mTrainsEntityList.addAll(trainsEntityList);
            if (trainsEntity == null) {
                // With no requested entry the first one is picked; otherwise the given entry is
                // re-selected in the new list.
                selectTrain(0);
            } else {
                selectTrain(trainsEntity);
            }
            mView.loadTrainDataList(mTrainsEntityList);
            if(mCurrentTrainEntity!=null) {
                mView.showEndLocationText(mCurrentTrainEntity.name);
            }else{
                mView.showEndLocationText("");
            }
        }
    }

    /**
     * The start place's city wins only when no train is chosen and that city name is non-empty; a
     * chosen train keeps the current train city.
     */
    private String resolveTrainCityId() {
        String trainCityId;
        if (mTrainEntity == null) {
            if (mBeginPoiInfo != null && !TextUtils.isEmpty(mBeginPoiInfo.city)) {
                trainCityId = CityQuery.getCityIdByName(mBeginPoiInfo.city);
            } else {
                trainCityId = mTrainCityId;
            }
        } else {
            trainCityId = mTrainCityId;
        }
        return trainCityId;
    }

    private void updateCityName(String cityName) {
        // Same city: only the estimate is refreshed, if a time exists. New city: the name is
        // stored, and the id and dependent data change only when `CityQuery` resolves the name to
        // a non-empty id.
        if (TextUtils.equals(mCityName, cityName)) {
            if (mSendDate != null) {
                mDetailSettingPresenter.fetchEstimatePrice(mBeginLL, getLLFromTrainEntity(mCurrentTrainEntity), mSendDate);
            }
        } else {
            mCityName = cityName;
            String cityId = CityQuery.getCityIdByName(cityName);
            if (!TextUtils.isEmpty(cityId)) {
                mCityId = cityId;
                mDetailSettingPresenter.resetEstimatePrice();
                mDetailSettingPresenter.notifyCityInfoHasChanged(mCityId);
                // As in `onLogin`, the "business" flag gates car-type fetches; with a time set,
                // the price estimate is fetched in the same call.
                if (!(new BankCardChecker(getContext()).getBoolean("business"))) {
                    if (mSendDate != null) {
                        mDetailSettingPresenter.fetchCarTypeInfoAndEstimatePrice(mBeginLL, getLLFromTrainEntity(mCurrentTrainEntity), mSendDate);
                    } else {
                        mDetailSettingPresenter.fetchCarTypeInfo();
                    }
                }
            }
        }
    }

    @Override
    public void onGeoError(int errorCode) {

    }

    @Override
    public void onGeoCompleted(PoiInfoBean poiInfoBean) {
        // Geocoded results in cities unknown to `CityQuery` are dropped; otherwise the train list
        // reloads and its first entry becomes the end before the start is applied.
        if (CityQuery.existsCity(poiInfoBean.city)) {
            loadTrainsForCity(null);
            notifyEndLocationChanged(mCurrentTrainEntity);
            notifyBeginLocationChanged(poiInfoBean);
        }
    }

    public OrderSubmitContract.OrderActionPresenter getOrderSubmitPresenter() {
        return mSubmitPresenter;
    }

    @Override
    public void OnLocationCancel() {
    }

    @Override
    public void OnLocationField(int field) {
    }

    /**
     * Pay type affects the estimate, so it is refetched, but only while an order time exists.
     */
    public void notifyPayTypeChanged() {
        if (mSendDate != null) {
            mDetailSettingPresenter.fetchEstimatePrice(mBeginLL, getLLFromTrainEntity(mCurrentTrainEntity), mSendDate);
        }
    }

    public Date getSendEndDate() {
        return mSendEndDate;
    }

    public Date getSendDate() {
        return mSendDate;
    }

    public void notifySendDateHasChanged(Date orderTime, boolean isNowTime) {
        if (orderTime != null) {
            String tzId = TimeZone.getDefault().getID();
            // The zone is switched before the formatter is created, so the displayed time uses
            // Shanghai time; the saved id is restored after the estimate request.
            DateUtils.setShanghaiTimeZone();
            mSendDate = orderTime;
            SimpleDateFormat stf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            if (isNowTime) {
                mView.showSendDateText(getString(R.string.home_now));
            } else {
                String sendDate = stf.format(orderTime) + " " + getString(R.string.home_time_zone);
                mView.showSendDateText(sendDate);
            }
            // Every non-null time triggers an estimate with the current start and end, even when
            // either is still null.
            mDetailSettingPresenter.fetchEstimatePrice(mBeginLL, getLLFromTrainEntity(mCurrentTrainEntity), mSendDate);
            DateUtils.setTimeZone(tzId);
        } else {
            // Null clears the time without fetching an estimate; choosing a train takes this path.
            mSendDate = null;
            mView.showSendDateText("");
        }
    }

    public void notifyTrainNumHasChanged(TrainResponse.TrainEntity trainEntity) {
        mTrainEntity = trainEntity;

        // No train: departure is cleared, the train field unlocked and the time reset to the
        // current moment.
        if (mTrainEntity == null) {
            mSendEndDate = null;
            mView.showSendTrainNum("", "");
            mView.setTrainEnable(true);

            String tzId = TimeZone.getDefault().getID();
            DateUtils.setShanghaiTimeZone();
            Date currentDate = new Date();
            DateUtils.setTimeZone(tzId);
            notifySendDateHasChanged(currentDate, isFirstShowTime);

        } else {
            // A chosen train replaces the free order time, so the price estimate waits until a
            // time is set again.
            notifySendDateHasChanged(null, isFirstShowTime);
            List<TrainsEntity> trainsEntities = CityQuery.getTrainsByName(mTrainEntity.cityName);
            if (trainsEntities != null && !trainsEntities.isEmpty()) {
                // The first list entry whose name equals the train's `name` becomes the end; with
                // no match the end is unchanged.
                for (int i = 0; i < trainsEntities.size(); i++) {
                    if (TextUtils.equals(mTrainEntity.name, trainsEntities.get(i).name)) {
                        notifyEndLocationChanged(trainsEntities.get(i));
                        break;
                    }
                }
            }

            String tzId = TimeZone.getDefault().getID();
            try {
                DateUtils.setShanghaiTimeZone();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // The departure must match "yyyy-MM-dd HH:mm"; if parsing fails, `mSendEndDate`
                // keeps its previous value and the zone is still restored in `finally`.
                Date dt = df.parse(mTrainEntity.departTime);
                mSendEndDate = dt;
            } catch (ParseException e) {
            } finally {
                DateUtils.setTimeZone(tzId);
            }

            mView.showSendTrainNum(mTrainEntity.trainNo, mTrainEntity.departTime + " " + getContext().getString(R.string.home_take_off_train_text));
            mView.setTrainEnable(false);

            // isTimeBeforeNow reads the departure to the minute, so a train already departed shows
            // a warning.
            if (isTimeBeforeNow(mTrainEntity.departTime)) {
                String tokenOffTimeHint = getString(R.string.train_token_off_hint) + mTrainEntity.departTime;
                mView.showTrainTokenOff(tokenOffTimeHint);
            }

            mDetailSettingPresenter.resetEstimatePriceAndClearShow();
            // If the start place lies in another city than the train, the city switches to the
            // train's and the start is cleared so the user picks one there.
            if (mBeginPoiInfo != null && !mTrainEntity.cityName.equals(mBeginPoiInfo.city)) {
                updateCityName(mTrainEntity.cityName);
                notifyBeginLocationChanged(null);
            }
        }
    }

    public void notifyBeginLocationChanged(PoiInfoBean poiInfo) {
        // Null clears the start place and its coordinates and shows empty text.
        if (poiInfo == null) {
            mBeginPoiInfo = null;
            mBeginLL = null;
            mView.showBeginLocationText("");
        } else {
            mBeginPoiInfo = poiInfo;
            mBeginLL = poiInfo.location;
            // The end city is resolved and compared against `mCityId` before `updateCityName` may
            // change it, so the order of these two calls matters.
            notifyEndCityHasChanged(resolveTrainCityId());
            updateCityName(poiInfo.city);
            // The shared city follows `mCityId`, which `updateCityName` may have just changed.
            CityManager.getInstance().setCityId(mCityId);
            mView.showBeginLocationText(poiInfo.name);
        }
    }

    public void notifyEndLocationChanged(TrainsEntity trainsEntity) {
        // An entry from another city reloads that city's list and selects it there; same city (or
        // no current end) selects it in place and refreshes the estimate when a time exists.
        if (mCurrentTrainEntity != null && !TextUtils.equals(mCurrentTrainEntity.cityId, trainsEntity.cityId)) {
            mCurrentTrainEntity = trainsEntity;
            mTrainCityId = mCurrentTrainEntity.cityId;
            loadTrainsForCity(mCurrentTrainEntity);
        } else {
            selectTrain(trainsEntity);
            mCurrentTrainEntity = trainsEntity;
            if (mSendDate != null) {
                mDetailSettingPresenter.fetchEstimatePrice(mBeginLL, getLLFromTrainEntity(mCurrentTrainEntity), mSendDate);
            }
            if (mCurrentTrainEntity == null) {
                mView.showEndLocationText("");
            } else {
                mView.showEndLocationText(mCurrentTrainEntity.name);
            }
        }
    }

    public void notifyEndCityHasChanged(String cityId) {
        // Example: with `mCityId` "A", passing "A" does nothing; passing "B" loads city B's list
        // and selects its first entry.
        if (!TextUtils.equals(mCityId, cityId)) {
            mTrainCityId = cityId;
            loadTrainsForCity(null);
        }
    }

    public void gotoTrainPickerActivity(int requestCode) {
        // The picker opens only with an end entry, a set service type and a known city; an
        // existing train number is passed along when one is set.
        if (mCurrentTrainEntity != null && mServiceType != -1 && !TextUtils.isEmpty(mCityName)) {
            if (mTrainEntity != null && !TextUtils.isEmpty(mTrainEntity.trainNo)) {
                TrainPickerActivity.start(getContext(), mTrainEntity.trainNo, mServiceType, requestCode);
            } else {
                TrainPickerActivity.start(getContext(), mServiceType, requestCode);
            }
        }
    }

    public void gotoBeginLocationPickerActivity(int requestCode) {
        // Opens the place picker in the current city around the current start coordinates; nothing
        // happens until a city name is known.
        if (mServiceType != -1 && !TextUtils.isEmpty(mCityName)) {
            LocationPickerActivity.start(getContext(), mServiceType, true, mCityName, mBeginLL, requestCode);
        }
    }

    public void commitOrder() {
        // An order needs an end entry; without one nothing is submitted.
        if (mCurrentTrainEntity == null) {
            return;
        }

        PoiInfoBean endLocation = new PoiInfoBean();
        endLocation.address = mCurrentTrainEntity.name;

        // The end coordinates are parsed from the entry's `locationLo` and `locationLa` strings
        // with `CoordinateParser`.
        endLocation.location = new OkLocationInfo.LngLat(CoordinateParser.toDouble(mCurrentTrainEntity.locationLo), CoordinateParser.toDouble(mCurrentTrainEntity.locationLa));

        OrderTrainBean.Builder builder = new OrderTrainBean.Builder();
        builder.setConnectingFlight(isConnectingFlight)
                .setTrainInfo(mTrainEntity)
                .beginLocation(mBeginPoiInfo)
                .endLocation(endLocation)
                .serviceType(mServiceType)
                .cityId(mCityId)
                .myLocation(mMyLocation)
                .orderDate(mSendDate);
        //detailed setting
        mDetailSettingPresenter.fillOrderBean(builder);

        // The detail settings fill their fields into the builder first, so the submitted bean
        // holds both route and settings.
        mSubmitPresenter.submitOrder(builder.buildBean());
    }

    private void setupSelectTimeListener() {
        if (mSelectTimeError != null) {
            mSelectTimeError.register(new OrderResultCallback() {
                @Override
                public void onResult(OrderResult result) {
                    // The date picker reopens only while visible and only for results of service
                    // type 12.
                    if (!isHidden && result != null && 12 == result.serviceType) {
                        mView.showDatePickDialog();
                    }
                }
            });
        }
    }

    private void releaseSelectTimeError() {
        // Requires `onCreate` to have created the handler.
        mSelectTimeError.unregister();
    }


    /**
     * 判断传入当前时间是否在实际时间之前
     */
    private boolean isTimeBeforeNow(String time) {
        // The input is parsed in Shanghai time and compared to the current instant; a departure
        // one minute earlier than now returns true, and an unparsable string returns false.
        String tzId = TimeZone.getDefault().getID();
        DateUtils.setShanghaiTimeZone();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            Date inputDate = sdf.parse(time);
            Date nowDate = new Date();
            long futureTime = inputDate.getTime();
            long nowTime = nowDate.getTime();
            if (futureTime < nowTime) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        } finally {
            DateUtils.setTimeZone(tzId);
        }
    }
    
    @Override
    protected void initLocation() {
        // While connecting, the base location lookup is skipped.
        if (!isConnect) {
            super.initLocation();
        }
    }
    
    public void notifyCityChange(CityInfo cityInfo) {
        // Null clears only the city id; the same id as before changes nothing.
        if (cityInfo == null) {
            mCityId = "";
        } else if (!TextUtils.equals(mCityId, cityInfo.getCityId())) {
            mCityId = cityInfo.getCityId();
            initCity();
            mDetailSettingPresenter.resetEstimatePriceAndClearShow();
            // `initLocation` runs here while `isConnect` may still be true, so on the connecting
            // path it is skipped once.
            initLocation();
            if (isConnect) {
                // On the connecting path the city name is applied directly, and the flag clears so
                // later calls behave normally.
                updateCityName(cityInfo.getCityName());
                isConnect = false;
            }
        }
    }
}
