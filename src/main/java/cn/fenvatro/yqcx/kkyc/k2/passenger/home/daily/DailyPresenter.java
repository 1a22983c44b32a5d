/*
 * Runs the daily charter booking screen. It keeps the city, start and end addresses, order date
 * and service type, and passes most changes on to the detail presenter, which refetches car types
 * or estimated prices. A sticky login event starts city setup, the location fix, a geo search on
 * the current city's coordinates, the pay-type text and the advance-time request that sets the
 * earliest bookable time. A geo search result comes back through notifyBeginAddressChanged, which
 * may switch the city. Submission builds an OrderDailyBean from this state plus the detail
 * presenter's fields and hands it to the submit presenter. A dispatch-success event for the same
 * service type clears the form.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.BaseResp;
import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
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
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.RunnableRegistry;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GEOPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GeoContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderDailyBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.OrderResultCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.SelectTimeErrorHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.data.DailyCharterResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.data.DailyComboResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.data.DailyTimeLimitResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.widget.dailyorderdetail.DailyOrderDetailPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.location.sdk.interfaces.IOkLocationManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the geo search view for start-address results, as the combo listener for half-day and
 * all-day text, and as the location listener for the user's own position.
 */
public class DailyPresenter extends AbsPresenter<DailyFragment> implements GeoContract.GeoView, DailyContracts.DailyComboListener, IOkLocationManager.OnLocationDoneListener {

    private OrderSubmitPresenter mSubmitPresenter;/*包时下单的Presenter*/
    private GEOPresenter mGEOPresenter; /*自动定位*/
    private OkLocationInfo mMyLocation;/*当前位置*/

    private DailyOrderDetailPresenter mDetailPresenter;

    private OkLocationInfo.LngLat mBeginLL;
    private OkLocationInfo.LngLat mEndLL;

    private PoiInfoBean mBeginPoiInfo; /*起点地址*/
    private PoiInfoBean mEndPoiInfo;/*终点地址*/

    /**
     * -1 means unset, and both picker launchers do nothing while it is -1; updateComboDisplay maps
     * 6 to the all-day text and 7 to the half-day text.
     */
    private int mServiceType = -1;/*服务类型*/
    /**
     * Advance time in minutes from the time-limit request; it stays -1 until that request
     * succeeds, and getStartDate returns null while it is -1.
     */
    private int mSkipMinute = -1;/*预提前时间*/
    private String mCityId;/*城市id*/
    private String mCityName;/*城市名称*/
    private Date mOrderDate;/*预约时间*/
    /**
     * Stays null until a combo request succeeds, and onBefore clears it so a failed request leaves
     * no old text to redraw on a service type switch.
     */
    private DailyComboResponse mComboResponse;/*当半日 全日文案变化后的类*/
    /**
     * Keeps retry runnables under string keys; serviceTypeTroubleShot runs and removes the combo
     * retry.
     */
    private RunnableRegistry mTroubleshooters = new RunnableRegistry();
    /**
     * Lets the time-error callback skip opening the date picker while the fragment is hidden.
     */
    private boolean isHidden;
    private SelectTimeErrorHandler mSelectTimeError;/*时间错误dialog处理*/


    /**
     * Tells the detail presenter the starting service type at once, so its mode is set before any
     * fetch.
     */
    public DailyPresenter(@NonNull DailyFragment view, int serviceType, DailyOrderDetailPresenter detailPresenter) {
        super(view);
        mSubmitPresenter = new OrderSubmitPresenter(mView);
        mDetailPresenter = detailPresenter;
        mServiceType = serviceType;
        mDetailPresenter.notifyServiceModeChanged(serviceType);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The geo presenter has to exist before the register call below, because EventBus delivers
        // a sticky login event during register and onLogin reaches initLocation.
        mGEOPresenter = new GEOPresenter(this);
        EventBus.getDefault().register(this);
        mSelectTimeError = new SelectTimeErrorHandler(getContext());
        // Covers the visible state at creation; after that, onHiddenChanged turns the callback off
        // and on.
        registerSelectTimeListener();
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
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterSelectTimeListener();
    }

    private void initLocation() {
        // Uses a cached fix if one exists; otherwise it requests one, and OnLocationDone fills
        // mMyLocation later.
        mMyLocation = OkLocation.getCurrentLocation();
        if (mMyLocation == null) {
            OkLocation.with(this).onDone(this).request();
        }
        // The geo result arrives in onGeoCompleted or onGeoError, and onGeoCompleted can set the
        // start address and switch the city.
        if (CityManager.getInstance().getCityInfoCopy() != null) {
            mGEOPresenter.requestGeoSearch(CityManager.getInstance().getCityInfoCopy().getLngLat());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLogin(LoginEvent loginEvent) {
        initCity();
        initLocation();
        // Pay-type text is fetched only when the "business" flag is false.
        if (!new BankCardChecker(getContext()).getBoolean("business")) {
            mDetailPresenter.fetchPayTypeDescribe();
        }
        fetchDailyPreTime();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDiscount(DiscountEvent discountEvent) {
        // Reads the stored discount message rather than anything carried by the event.
        String discountMsg = PaxApplication.preferences.getDiscountMessage();
        mDetailPresenter.notifyDiscountMsg(discountMsg);
    }
    /*拥有订单成功事件*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDispatchOrderSuccess(DispatchOrderEvent event) {
        // Only the screen whose service type matches the dispatched order resets its form.
        if (mServiceType != event.mServiceType) return;
        //1. 城市
        initCity();
        //2. 起点位置
        mBeginLL = null;
        mBeginPoiInfo = null;
        mView.showBeginLocationText("");
        // Reruns the location fix and the geo search, which can fill the start address again
        // through onGeoCompleted.
        initLocation();
        //3. 终点
        mEndLL = null;
        mEndPoiInfo = null;
        mView.showEndLocationText("");
        //4. 乘车人
        mDetailPresenter.resetPassengerChanged();
        //5. 包车司机
        mDetailPresenter.notifySelectDriverHasChanged(null);
        //6. 包车日期
        mOrderDate = null;
        mView.showOrderDateText("");
        //7. 预估价格
        mDetailPresenter.resetEstimatePriceAndClearShow();
    }

    /*初始化城市*/
    private void initCity() {
        // Fills mCityId and mCityName only while they are empty, so a city already chosen by
        // address or by notifyCityChange is kept; the detail presenter is notified either way.
        String cityId = CityManager.getInstance().getCityId();
        String cityName = CityManager.getInstance().getCityName();
        if (!TextUtils.isEmpty(cityId) && TextUtils.isEmpty(mCityId)) {
            mCityId = cityId;
        }
        if (!TextUtils.isEmpty(cityName) && TextUtils.isEmpty(mCityName)) {
            mCityName = cityName;
        }
        mDetailPresenter.notifyCityInfoHasChanged(mCityId);
    }

    /*改变城市*/
    private void changeCity(String cityName) {
        // cityName must be non-null here. The name is stored even when CityQuery finds no id, and
        // in that case mCityId and the prices stay as they were. With a date set, car types and
        // price are fetched together; without one, only car types.
        if (!cityName.equals(mCityName)) {
            mCityName = cityName;
            String cityId = CityQuery.getCityIdByName(cityName);
            if (!TextUtils.isEmpty(cityId)) {
                mCityId = cityId;
                mDetailPresenter.resetEstimatePrice();
                mDetailPresenter.notifyCityInfoHasChanged(mCityId);
                if (mOrderDate != null) {
                    mDetailPresenter.fetchCarTypeInfoAndEstimatePrice(mBeginLL, mEndLL, mOrderDate);
                } else {
                    mDetailPresenter.fetchCarTypeInfo();
                }
            }
        }
    }

    /* 通知起点改变*/
    public void notifyBeginAddressChanged(PoiInfoBean beginPoiInfo) {
        if (beginPoiInfo != null) {
            // A start point in another city goes through changeCity, which refetches car types; in
            // the same city only the price is refetched.
            if (!TextUtils.equals(mCityName, beginPoiInfo.city)) {
                mBeginPoiInfo = beginPoiInfo;
                mBeginLL = mBeginPoiInfo.location;
                changeCity(mBeginPoiInfo.city);
            } else {
                mBeginPoiInfo = beginPoiInfo;
                mBeginLL = mBeginPoiInfo.location;
                mDetailPresenter.fetchEstimatePrice(mBeginLL, mEndLL, mOrderDate);
            }
            // Runs in both branches, so when the city lookup fails, CityManager gets the previous
            // id back.
            CityManager.getInstance().setCityId(mCityId);
            mView.showBeginLocationText(mBeginPoiInfo.name);
        }
    }

    /* 通知终点改变*/
    public void notifyEndLocationChanged(PoiInfoBean endPoiInfo) {
        // endPoiInfo must be non-null; unlike the start address, there is no null check and no
        // city switch.
        mEndPoiInfo = endPoiInfo;
        mEndLL = mEndPoiInfo.location;
        mView.showEndLocationText(mEndPoiInfo.name);
        mDetailPresenter.fetchEstimatePrice(mBeginLL, mEndLL, mOrderDate);
    }

    /* 通知包车时间改变*/
    public void notifyOrderDateHasChanged(Date time) {
        mOrderDate = time;
        String orderDate = DateUtils.formatChatTime(mOrderDate);
        mView.showOrderDateText(orderDate);
        mDetailPresenter.fetchEstimatePrice(mBeginLL, mEndLL, mOrderDate);
    }

    /* 通知服务类型选择改变*/
    public void notifyServiceTypeHasChanged(int serviceType) {
        // The same type is ignored. A change updates the detail mode and redraws the combo text
        // from the cached response without a new request.
        if (mServiceType != serviceType) {
            mServiceType = serviceType;
            mDetailPresenter.notifyServiceModeChanged(mServiceType);
            updateComboDisplay();
        }
    }

    /* 获取当半日，包全日服务指示的详细信息*/
    @Override
    public void fetchDailyComboData(final String groupId) {
        // An empty groupId sends nothing and leaves the previous combo text in place.
        if (!TextUtils.isEmpty(groupId)) {
            HttpParams params = new HttpParams();
            params.put(("token"), LoginManager.getToken());
            params.put(("cityId"), mCityId);
            params.put(("groupId"), groupId);
            PaxOk.post(ApiUrls.setMealUrl())
                    .params(params)
                    .execute(new JsonBeanCallback<BaseResp<DailyComboResponse>>(getContext()) {

                        @Override
                        public void onBefore(BaseRequest request) {
                            // Clears the error and the cached response before sending, so a switch
                            // of service type during the request shows nothing stale.
                            mView.hideServiceTypeError();
                            mComboResponse = null;
                        }

                        @Override
                        public void onSuccess(BaseResp<DailyComboResponse> o, Call call, Response response) {
                            handleSuccess(o, call, response);
                        }

                        public void handleSuccess(BaseResp<DailyComboResponse> result, Call call, Response response) {
                            // Code 0 is success. Any other code shows the error and registers a
                            // retry that repeats the request with the same groupId, run later by
                            // serviceTypeTroubleShot.
                            if (result != null && result.code == 0) {
                                mComboResponse = result.data;
                                updateComboDisplay();
                            } else {
                                mView.showServiceTypeError();
                                mTroubleshooters.register("fetchDailyComboData", new Runnable() {
                                    @Override
                                    public void run() {
                                        fetchDailyComboData(groupId);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // A network failure registers the same retry as a non-zero code.
                            mView.showServiceTypeError();
                            mTroubleshooters.register("fetchDailyComboData", new Runnable() {
                                @Override
                                public void run() {
                                    fetchDailyComboData(groupId);
                                }
                            });
                        }
                    });
        }
    }

    private void updateComboDisplay() {
        if (mComboResponse != null) {
            String zhuntiText = "";
            String prompt = "";
            // Any type other than 6 or 7 leaves both strings empty, so the view gets an empty
            // title and prompt.
            switch (mServiceType) {
                case 6:
                    zhuntiText = mComboResponse.allDayTitle;
                    prompt = joinLines(mComboResponse.allDay);
                    break;
                case 7:
                    zhuntiText = mComboResponse.halfDayTitle;
                    prompt = joinLines(mComboResponse.halfDay);
                    break;
            }
            mView.showServiceTypeText(zhuntiText);
            mView.mealChanged(prompt);
        }
    }

    public void notifyPayTypeChanged() {
        // A pay type change can change the price, so the estimate is requested again with the
        // current points and date.
        mDetailPresenter.fetchEstimatePrice(mBeginLL, mEndLL, mOrderDate);
    }

    /*去下单*/
    public void submitOrder() {
        // Builds the same bean as canSubmit, but first sets pay type id 1 on the detail presenter
        // so that fillOrderBean copies it in.
        OrderDailyBean.Builder builder = new OrderDailyBean.Builder();
        builder.serviceType(mServiceType);
        builder.beginLocation(mBeginPoiInfo);
        builder.endLocation(mEndPoiInfo);
        builder.cityId(mCityId);
        builder.myLocation(mMyLocation);
        builder.orderDate(mOrderDate);
        mDetailPresenter.setPayTypeId(1);
        mDetailPresenter.fillOrderBean(builder);
        mSubmitPresenter.submitOrder(builder.buildDailyBean());
    }

    /*去选择起点地址*/
    public void toBeginLocationPickerActivity(int requestCode) {
        // Passes the current start point to the picker; nothing happens until a service type and a
        // city name are known.
        if (mServiceType != -1 && !TextUtils.isEmpty(mCityName))
            LocationPickerActivity.start(getContext(), mServiceType, true, mCityName, mBeginLL, requestCode);
    }

    /*去选择终点地址*/
    public void toEndLocationPickerActivity(int requestCode) {
        if (mServiceType != -1 && !TextUtils.isEmpty(mCityName)) {
            // Passes no start point and opens in the end address's city, or in the current city if
            // there is none.
            LocationPickerActivity.start(getContext(), mServiceType, false, getEndCityName(), null, requestCode);
        }
    }

    private String getEndCityName() {
        // For example, an end address with its own city uses that city; with no end address, or
        // one with no city, the current city is used.
        return (mEndPoiInfo != null && mEndPoiInfo.city != null) ? mEndPoiInfo.city : mCityName;
    }

    /*包车提前量*/
    public void fetchDailyPreTime() {
        PaxOk.post(ApiUrls.charteredOrderTimeLimitUrl())
                .params(("token"), LoginManager.getToken())
                .execute(new JsonBeanCallback<DailyTimeLimitResponse>(getContext()) {

                    @Override
                    public void onBefore(BaseRequest request) {
                        // Clears the advance time and the chosen date before sending, so
                        // getStartDate returns null and the old date is dropped while the request
                        // is in flight.
                        mSkipMinute = -1;
                        mOrderDate = null;
                        mView.hideStartDateError();
                    }

                    @Override
                    public void onSuccess(DailyTimeLimitResponse o, Call call, Response response) {
                        handleSuccess(o, call, response);
                    }

                    public void handleSuccess(DailyTimeLimitResponse result, Call call, Response response) {
                        if (result != null && result.returnCode == 0) {
                            // time counts hours: 1.5 becomes 90 minutes. The cast truncates, so
                            // 0.01 hours (0.6 minutes) becomes 0.
                            mSkipMinute = (int) (result.time * 60.0);
                            // mOrderDate was cleared in onBefore, so this fetch runs with no date.
                            mDetailPresenter.fetchCarTypeInfoAndEstimatePrice(mBeginLL, mEndLL, mOrderDate);
                        } else {
                            mView.showStartDateError();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        mView.showStartDateError();
                        // A network failure also shows the detail panel's load-error layout, which
                        // a non-zero return code does not.
                        mDetailPresenter.getView().showLoadDataErrorLayout();
                    }
                });
    }

    public void decideUsable() {
        PaxOk.post(ApiUrls.dailyCharterUrl())
                .execute(new JsonBeanCallback<DailyCharterResponse>(getContext()) {
                    @Override
                    public void onSuccess(DailyCharterResponse o, Call call, Response response) {
                        handleSuccess(o, call, response);
                    }

                    public void handleSuccess(DailyCharterResponse result, Call call, Response response) {
                        // returnCode 0 and mark 0 mean usable. Any other mark shows the server
                        // message, and a missing body gives null as the message.
                        if (result != null && result.returnCode == 0) {
                            if (result.mark == 0) {
                                mView.showUsable();
                            } else {
                                mView.showUnUsable(result.msg);
                            }
                        } else {
                            mView.showUnUsable(result == null ? null : result.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The exception message is shown as is, and it can be null.
                        mView.showUnUsable(e.getMessage());
                    }
                });
    }

    @Nullable
    public Date getStartDate() {
        // For example, at 10:17:42 with mSkipMinute 90, this returns 11:47:00.000 on the same day.
        if (mSkipMinute == -1) {
            return null;
        }
        // 当前时间加上提前量，秒和毫秒清零
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.MINUTE, mSkipMinute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    @Nullable
    public Date getOrderDate() {
        return mOrderDate;
    }

    public OrderSubmitPresenter getOrderSubmitPresenter() {
        return mSubmitPresenter;
    }

    /**
     * Builds the bean from the same state as submitOrder, without setting the pay type id, and
     * reports whether building and validating it throw IllegalArgumentException; any other
     * exception propagates.
     */
    public boolean canSubmit() {
        OrderDailyBean.Builder builder = new OrderDailyBean.Builder();
        builder.serviceType(mServiceType);
        builder.beginLocation(mBeginPoiInfo);
        builder.endLocation(mEndPoiInfo);
        builder.cityId(mCityId);
        builder.myLocation(mMyLocation);
        builder.orderDate(mOrderDate);
        mDetailPresenter.fillOrderBean(builder);
        try {
            OrderDailyBean orderDailyBean = builder.buildDailyBean();
            orderDailyBean.validate();
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public int getServiceType() {
        return mServiceType;
    }

    public void serviceTypeTroubleShot() {
        // Does anything only if a combo request failed and registered its retry.
        mTroubleshooters.runAndRemove("fetchDailyComboData");
    }


    @Override
    public void onGeoError(int errorCode) {
        // Clears the start address and its text, so the form needs a manual start pick.
        mView.showBeginLocationText("");
        mBeginLL = null;
        mBeginPoiInfo = null;
    }

    @Override
    public void onGeoCompleted(PoiInfoBean poiInfoBean) {
        // Results in cities unknown to CityQuery are ignored, and the start address stays as it
        // was.
        if (CityQuery.existsCity(poiInfoBean.city)) {
            notifyBeginAddressChanged(poiInfoBean);
        }
    }

    @Override
    public void OnLocationDone(OkLocationInfo okLocationInfo) {
        // Stores the late fix used by submitOrder and canSubmit.
        mMyLocation = okLocationInfo;
    }

    private void registerSelectTimeListener() {
        if (mSelectTimeError != null) {
            mSelectTimeError.register(new OrderResultCallback() {
                @Override
                public void onResult(OrderResult result) {
                    // Checks visibility when the callback fires, since the handler may report
                    // after the screen was hidden.
                    if (!isHidden) {
                        mView.showDatePickDialog();
                    }
                }
            });
        }
    }

    private void unregisterSelectTimeListener() {
        // Lets a hidden or destroyed screen stop reacting to time-selection errors.
        mSelectTimeError.unregister();
    }

    public void notifyCityChange(CityInfo cityInfo) {
        // A null city clears only the id, and the same id does nothing. A new id resets the price
        // display and reruns city and location setup, and initCity keeps the new id because
        // mCityId is no longer empty.
        if (cityInfo == null) {
            mCityId = "";
        } else if (!TextUtils.equals(mCityId, cityInfo.getCityId())) {
            mCityId = cityInfo.getCityId();
            mDetailPresenter.resetEstimatePriceAndClearShow();
            initCity();
            initLocation();
        }
    }

    /**
     * For example, ["a", "b"] becomes "a", a newline, then "b"; a null or empty list gives an
     * empty string.
     */
    private String joinLines(List<String> items) {
        String ret = "";
        if (items != null && items.size() > 0) {
            for (String item : items) {
                ret += item + '\n';
            }
            // Cuts the newline added after the last item; ret is never empty here, because each
            // item adds at least a newline.
            ret = TextUtils.isEmpty(ret) ? "" : ret.substring(0, ret.length() - 1);
        }
        return ret;
    }
}
