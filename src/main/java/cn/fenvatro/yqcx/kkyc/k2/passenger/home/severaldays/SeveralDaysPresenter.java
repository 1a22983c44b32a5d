/*
 * Drives a multi-day booking screen. It keeps the chosen start and end places, city, departure
 * time and set of days, and hands them to an order-detail presenter for prices and car types and
 * to an order-submission presenter. Location comes from a cached fix, a location request, and a
 * reverse-geo lookup of the current city's coordinates, whose result flows into
 * notifyBeginAddressChanged. The earliest chosen day plus the chosen time form mOrderDate, and
 * price estimates are requested only once it exists. Event-bus subscriptions are registered in
 * onCreate and removed in onDestroy, and a select-time error listener follows the screen's hidden
 * state.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DiscountEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DispatchOrderEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.LoginEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GEOPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GeoContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderSeveralBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.OrderResultCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.SelectTimeErrorHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays.data.SeveralDaysLimitResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays.widget.daypicker.DayPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays.widget.daypicker.data.DayPickerBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays.widget.severalorderdetail.SeveralOrderDetailContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.location.sdk.interfaces.IOkLocationManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Function:多日租业务
 */
public class SeveralDaysPresenter extends AbsPresenter<SeveralDaysContract.SeveralDaysView>
        implements GeoContract.GeoView, IOkLocationManager.OnLocationDoneListener {

    private GEOPresenter mGEOPresenter;
    //起点，终点位置数据
    private PoiInfoBean mBeginPoiInfo;
    private PoiInfoBean mEndPoiInfo;

    //起点，终点位置经纬度信息
    private OkLocationInfo.LngLat mBeginLL;
    private OkLocationInfo.LngLat mEndLL;

    //定位城市
    private String mCityName;

    //定位城市
    private String mCityId;

    //多日租多日集合
    private List<Date> mMultiDateList = new ArrayList<>();
    /**
     * Raw picker selections, kept so the day picker reopens with the previous choice;
     * mMultiDateList holds the same days flattened to sorted Dates.
     */
    private final ArrayList<DayPickerBean> mMultiDayPickerBeanList = new ArrayList<>();

    //时间
    private Date mTimeDate;
    /**
     * Device position from the location SDK, either the cached fix or the answer to the request
     * made in initLocation; passed into submitted orders.
     */
    private OkLocationInfo mMyLocation;
    /**
     * Earliest chosen day combined with the chosen time of day; null until both exist, and the
     * guard for every price estimate request.
     */
    private Date mOrderDate;

    private OrderSubmitPresenter mSubmitPresenter;

    /**
     * 订单类型
     */
    private int mServiceType;
    private SeveralOrderDetailContract.SeveralOrderDetailPresenterContract mOrderDetailPresenter;
    private SelectTimeErrorHandler mSelectTimeError;
    /**
     * Mirrors the screen's hidden state so the select-time error callback does not pop a dialog on
     * a hidden screen.
     */
    private boolean isHidden;

    /**
     * Server limits for the day picker; null until the first successful fetch, and a later failure
     * keeps the last good value.
     */
    private SeveralDaysLimitResult mLimitResult;

    public SeveralDaysPresenter(@NonNull SeveralDaysContract.SeveralDaysView view,
                                SeveralOrderDetailContract.SeveralOrderDetailPresenterContract orderDetailPresenter) {
        super(view);
        mOrderDetailPresenter = orderDetailPresenter;
        // The service type is fixed at 10 here; dispatch events are matched against it, and it is
        // passed to the location picker and the order bean.
        mServiceType = 10;
        mOrderDetailPresenter.notifyServiceModeChanged(mServiceType);
        // Submission shares this screen's view, which the contract also makes an order-submit
        // view.
        mSubmitPresenter = new OrderSubmitPresenter(mView);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before the event-bus registration because a sticky login event can be delivered
        // during register, and its handler starts a geo search through this field.
        mGEOPresenter = new GEOPresenter(this);
        // With sticky subscriptions, onLogin and onDiscount may run right here if those events
        // were posted earlier.
        EventBus.getDefault().register(this);
        mSelectTimeError = new SelectTimeErrorHandler(getContext());
        // Comes after the handler is built; registerSelectTimeListener does nothing while it is
        // null.
        registerSelectTimeListener();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        // Hiding drops the select-time listener and showing adds it back, so only a visible screen
        // reacts.
        if (hidden) {
            releaseSelectTimeError();
        } else {
            registerSelectTimeListener();
        }
    }

    /**
     * Uses the cached fix if there is one, otherwise asks the location SDK, with OnLocationDone
     * storing the answer. It then reverse-geocodes the current city's coordinates, whose result
     * arrives in onGeoCompleted and may set the start place.
     */
    private void initLocation() {
        mMyLocation = OkLocation.getCurrentLocation();
        if (mMyLocation == null) {
            OkLocation.with(this).onDone(this).request();
        }
        if (CityManager.getInstance().getCityInfoCopy() != null) {
            requestGeoSearch(CityManager.getInstance().getCityInfoCopy().getLngLat());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLogin(LoginEvent loginEvent) {
        initCity();
        initLocation();
        BankCardChecker checker = new BankCardChecker(getContext());
        // Pay-type and car-type data are fetched only when the stored "business" flag is false.
        if (!checker.getBoolean("business")) {
            mOrderDetailPresenter.fetchPayTypeDescribe();
            mOrderDetailPresenter.fetchCarTypeInfo();
        }
        // Date limits are fetched on every login; until they arrive, toDaysPickerActivity only
        // shows a loading toast.
        fetchOrderDateLimit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDiscount(DiscountEvent discountEvent) {
        // The event carries nothing used here; the message is read from preferences.
        String discountMsg = PaxApplication.preferences.getDiscountMessage();
        mOrderDetailPresenter.notifyDiscountMsg(discountMsg);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDispatchOrderSuccess(DispatchOrderEvent event) {
        // Only a dispatched order of this screen's service type resets the form.
        if (mServiceType == event.mServiceType) {
            // initCity keeps the current city here, because it only fills empty fields.
            initCity();
            //起点坐标
            mBeginLL = null;
            mBeginPoiInfo = null;
            mView.showBeginLocationText("");
            //起点坐标
            initLocation();
            // Time is cleared before the date reset so updateOrderDate inside
            // notifyOrderDateChanged nulls mOrderDate; notifyOrderTimeChanged(null) then leaves it
            // null.
            mTimeDate = null;

            mEndLL = null;
            mEndPoiInfo = null;
            mView.showEndLocationText("");
            notifyOrderDateChanged(new ArrayList<DayPickerBean>());
            notifyOrderTimeChanged(null);

            mView.showLeaveTime("");

            mOrderDetailPresenter.resetPassengerChanged();
            //司机选择
            mOrderDetailPresenter.notifySelectDriverHasChanged(null);
            //价格
            mOrderDetailPresenter.resetEstimatePriceAndClearShow();
        }
    }

    // Geo部分

    public void requestGeoSearch(OkLocationInfo.LngLat currentLatLng) {
        mGEOPresenter.requestGeoSearch(currentLatLng);
    }

    public Date getCurrentTime() {
        return mTimeDate;
    }

    /**
     * Parses the server's start-of-day limit as hour and minute only. Returns null when limits are
     * not loaded yet or the text is not HH:mm, and the latter case also shows the limit error.
     */
    public Date getBeginTime() {
        Date date = null;
        if (mLimitResult != null) {
            try {
                date = new SimpleDateFormat("HH:mm").parse(mLimitResult.timeStart);
            } catch (ParseException e) {
                mView.showFetchDateLimitError();
            }
        }
        return date;
    }

    /**
     * Same as getBeginTime, but for the end-of-day limit.
     */
    public Date getEndTime() {
        Date date = null;
        if (mLimitResult != null) {
            try {
                date = new SimpleDateFormat("HH:mm").parse(mLimitResult.timeEnd);
            } catch (ParseException e) {
                mView.showFetchDateLimitError();
            }
        }
        return date;
    }

    /**
     * Packs this screen's state, lets the detail presenter add its own fields, then hands the bean
     * to the submit presenter; no check for missing places or dates is made here.
     */
    public void submitOrder() {

        OrderSeveralBean.Builder builder = new OrderSeveralBean.Builder();
        builder.setMultiDateList(mMultiDateList);
        builder.setBookingDateStr(getSelectedDatesText());
        builder.serviceType(mServiceType);
        builder.beginLocation(mBeginPoiInfo);
        builder.endLocation(mEndPoiInfo);
        builder.cityId(mCityId);
        builder.myLocation(mMyLocation);
        builder.orderDate(mOrderDate);
        mOrderDetailPresenter.fillOrderBean(builder);
        mSubmitPresenter.submitOrder(builder.buildBean());
    }

    public OrderSubmitPresenter getOrderSubmitPresenter() {
        return mSubmitPresenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        releaseSelectTimeError();

    }

    /**
     * Copies city id and name from CityManager only into fields that are still empty, so a city
     * already set by an address pick is kept; the detail presenter is notified even when nothing
     * changed.
     */
    private void initCity() {
        String cityId = CityManager.getInstance().getCityId();
        String cityName = CityManager.getInstance().getCityName();

        if (!TextUtils.isEmpty(cityId) && TextUtils.isEmpty(mCityId)) {
            mCityId = cityId;
        }

        if (!TextUtils.isEmpty(cityName) && TextUtils.isEmpty(mCityName)) {
            mCityName = cityName;

        }

        //通知城市变化
        mOrderDetailPresenter.notifyCityInfoHasChanged(mCityId);
    }

    /**
     * Re-estimates for the new pay type, but only when a full order date exists.
     */
    public void notifyPayTypeChanged() {
        if (mOrderDate != null) {
            mOrderDetailPresenter.fetchEstimatePrice(mBeginLL, mEndLL, mOrderDate);
        }
    }

    /**
     * For a new city name, resolves its id; if the lookup gives nothing, the name changes but the
     * id, price and car types stay as they were. With an id, it clears the old price and reloads
     * car types, and also the price when mOrderDate is set.
     */
    private void changeCityName(String cityName) {
        if (!cityName.equals(mCityName)) {
            mCityName = cityName;
            String cityId = CityQuery.getCityIdByName(cityName);
            if (!TextUtils.isEmpty(cityId)) {
                mCityId = cityId;
                //清空价格
                mOrderDetailPresenter.resetEstimatePrice();
                mOrderDetailPresenter.notifyCityInfoHasChanged(mCityId);
                //车辆类型和价格，如果有时间就加载价格，否则只加载车辆类型
                if (mOrderDate != null) {
                    mOrderDetailPresenter.fetchCarTypeInfoAndEstimatePrice(mBeginLL, mEndLL, mOrderDate);
                } else {
                    mOrderDetailPresenter.fetchCarTypeInfo();
                }
            }
        }
    }


    public void notifyBeginAddressChanged(PoiInfoBean poi) {
        if (poi != null) {
            // A start in another city goes through changeCityName, which refetches car types and
            // price itself; a start in the same city only refreshes the estimate.
            if (!TextUtils.equals(mCityName, poi.city)) {
                //选中城市有变化
                mBeginPoiInfo = poi;
                //render begin location
                mBeginLL = mBeginPoiInfo.location;
                changeCityName(mBeginPoiInfo.city);
            } else {
                //render begin location
                mBeginPoiInfo = poi;
                mBeginLL = mBeginPoiInfo.location;
                fetchEstimatePriceIfReady();
            }
            // Runs in both branches, pushing the possibly new city id back to CityManager.
            CityManager.getInstance().setCityId(mCityId);
            mView.showBeginLocationText(mBeginPoiInfo.name);
        }
    }

    public void notifyEndAddressChanged(PoiInfoBean poi) {
        if (poi != null) {
            mEndPoiInfo = poi;
            mEndLL = mEndPoiInfo.location;
            fetchEstimatePriceIfReady();
            mView.showEndLocationText(mEndPoiInfo.name);
        }
    }

    /**
     * Drops seconds and milliseconds, so 08:30:45.120 becomes 08:30:00.000; a null date keeps the
     * old time but still recomputes mOrderDate.
     */
    public void notifyOrderTimeChanged(Date date) {
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            mTimeDate = calendar.getTime();
            SimpleDateFormat formate = new SimpleDateFormat("HH:mm");
            mView.showLeaveTime(formate.format(mTimeDate));
        }
        updateOrderDate();
    }

    /**
     * Rebuilds the day list from scratch: each picker entry gives a month date and its selected
     * day numbers, and each day number becomes one Date.
     */
    public void notifyOrderDateChanged(ArrayList<DayPickerBean> result) {
        mMultiDayPickerBeanList.clear();
        mMultiDayPickerBeanList.addAll(result);
        mMultiDateList.clear();
        Calendar calendar = Calendar.getInstance();
        for (DayPickerBean selectInfo : result) {
            calendar.setTime(selectInfo.getCurrentMonthDate());
            for (int day : selectInfo.getSelectDayList()) {
                calendar.set(Calendar.HOUR, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                mMultiDateList.add(calendar.getTime());
            }
        }

        // Sorting makes index 0 the earliest day, which updateOrderDate and the range text rely
        // on.
        Collections.sort(mMultiDateList);

        mOrderDetailPresenter.notifyOrderDateChanged(mMultiDateList);

        String selectDate = getSelectedDatesText();
        //render showLeaveDay
        mView.showSelectDays(selectDate);
        updateOrderDate();
    }

    /**
     * Up to five days are listed, e.g. 03/05,03/07. More become a range plus a count: seven days
     * from 03/01 to 03/12 give "03/01-03/12  " followed by the count text for 7. No days give an
     * empty string.
     */
    @NonNull
    private String getSelectedDatesText() {
        String selectDate = "";
        SimpleDateFormat dimensionFormat = new SimpleDateFormat("MM/dd");
        if (mMultiDateList.size() > 5) {
            selectDate = dimensionFormat.format(mMultiDateList.get(0)) + "-" + dimensionFormat.format(mMultiDateList.get(mMultiDateList.size() - 1)) + "  " + getContext().getString(R.string.home_several_days_select_days_text, String.valueOf(mMultiDateList.size()));
        } else if (!mMultiDateList.isEmpty()) {
            selectDate = "";
            for (Date date : mMultiDateList) {
                selectDate += (dimensionFormat.format(date) + ",");
            }
            // Strips the trailing comma left by the loop.
            selectDate = selectDate.substring(0, selectDate.length() - 1);
        }
        return selectDate;
    }

    public void beginPositionToLocationPickerActivity(int serviceType) {
        // Nothing opens until a city name is known.
        if (mServiceType != -1) {
            if (TextUtils.isEmpty(mCityName)) {
                return;
            }
            LocationPickerActivity.start(getContext(), mServiceType, true, mCityName,
                    mBeginLL, serviceType);
        }
    }


    public void endPositionToLocationPickerActivity(int serviceType) {
        if (mServiceType != -1) {
            if (TextUtils.isEmpty(mCityName)) {
                return;
            }
            // The end picker opens in the end place's city when one is set, otherwise in the
            // current city, with no preset position.
            LocationPickerActivity.start(getContext(), mServiceType, false, getEndCityName(),
                    null, serviceType);
        }
    }

    private String getEndCityName() {
        if (mEndPoiInfo != null && mEndPoiInfo.city != null) {
            return mEndPoiInfo.city;
        }
        return mCityName;
    }

    /**
     * Needs the fetched limits for the maximum days and orders; without them only a loading toast
     * is shown. The context must be an Activity.
     */
    public void toDaysPickerActivity(int requestCode) {
        if (mLimitResult != null) {
            DayPickerActivity.startForResult((Activity) getContext(), mMultiDayPickerBeanList,
                    mLimitResult.daySize, mLimitResult.orderSize, requestCode);
        } else {
            showToast(getString(R.string.home_several_days_limit_data_loading));
        }
    }

    public void fetchOrderDateLimit() {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        PaxOk.post(ApiUrls.multiOrderSelectDateUrl())
                .params(params)
                .execute(new JsonBeanCallback<SeveralDaysLimitResult>(getContext()) {
                    @Override
                    public void onSuccess(SeveralDaysLimitResult o, Call call, Response response) {
                        handleDateLimitResult(o, call, response);
                    }

                    public void handleDateLimitResult(SeveralDaysLimitResult result, Call call, Response response) {
                        // A non-zero return code counts as failure and leaves any earlier limits
                        // in place.
                        if (result != null && result.returnCode == 0) {
                            mLimitResult = result;
                        } else {
                            mView.showFetchDateLimitError();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mView.showFetchDateLimitError();
                    }
                });
    }

    /**
     * Joins the earliest day's date with the chosen time, e.g. days 03/05 and 03/07 at 08:30 give
     * 03/05 08:30, then refreshes the estimate; if either part is missing, mOrderDate becomes
     * null.
     */
    private void updateOrderDate() {
        if (!mMultiDateList.isEmpty() && mTimeDate != null) {
            Date day = mMultiDateList.get(0);
            Calendar dayCalendar = Calendar.getInstance();
            dayCalendar.setTime(day);
            int year = dayCalendar.get(Calendar.YEAR);
            int month = dayCalendar.get(Calendar.MONTH);
            int dayOfMonth = dayCalendar.get(Calendar.DAY_OF_MONTH);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mTimeDate);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            mOrderDate = calendar.getTime();
            fetchEstimatePriceIfReady();

        } else {
            mOrderDate = null;
        }
    }

    /**
     * A failed reverse-geo lookup clears the start place, as a dispatched order does.
     */
    @Override
    public void onGeoError(int errorCode) {
        //清空数据
        mView.showBeginLocationText("");
        mBeginLL = null;
        mBeginPoiInfo = null;
    }

    private void fetchEstimatePriceIfReady() {
        if (mOrderDate != null) {
            mOrderDetailPresenter.fetchEstimatePrice(mBeginLL, mEndLL, mOrderDate);
        }
    }

    @Override
    public void onGeoCompleted(PoiInfoBean poi) {
        // Only results in a city known to CityQuery become the start place.
        if (CityQuery.existsCity(poi.city)) {
            notifyBeginAddressChanged(poi);
        }
    }

    @Override
    public void OnLocationDone(OkLocationInfo info) {
        mMyLocation = info;
    }

    private void registerSelectTimeListener() {
        if (mSelectTimeError != null) {
            mSelectTimeError.register(new OrderResultCallback() {
                @Override
                public void onResult(OrderResult result) {

                    if (!isHidden) {
                        mView.showDatePickDialog();
                    }
                }
            });
        }
    }


    private void releaseSelectTimeError() {
        // Requires the handler built in onCreate, which is null before that.
        mSelectTimeError.unregister();
    }


    public void notifyCityChange(CityInfo info) {
        // A null city only blanks the id, without notifying the detail presenter.
        if (info == null) {
            mCityId = "";
        } else {
            // For a different city, this clears the price, reruns initCity and relocates; initCity
            // keeps the new id because it is no longer empty.
            if (!TextUtils.equals(mCityId, info.getCityId())) {
                mCityId = info.getCityId();
                mOrderDetailPresenter.resetEstimatePriceAndClearShow();
                initCity();
                initLocation();
            }
        }
    }
}
