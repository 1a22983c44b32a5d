/*
 * Drives one taxi-booking home screen: it keeps the pickup, destination, pin and device positions,
 * and the chosen booking time, and forwards each change to the order-detail presenter so car types
 * and prices are fetched again. A new pin position starts a geocode through GEOPresenter, and the
 * result comes back through onGeoCompleted or onGeoError, which set or clear the pickup. Socket
 * connect events open a connection whose nearby-car pushes are diffed against the last snapshot so
 * the view can animate cars that stay, leave or appear. Near-car registration only happens while a
 * connection exists and the screen is both resumed and not hidden, so lifecycle and visibility
 * callbacks toggle it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.barrierfree;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.BaseResp;
import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DiscountEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DispatchOrderEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.LocationEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.LoginEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketConnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketDisconnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.barrierfree.data.AppointmentTime;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GEOPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GeoContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderNormalBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.OrderResultCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.SelectTimeErrorHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.BoardServiceResp;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.RecommendAddrResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.request.impl.NearCarRegisterRq;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;
import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.location.sdk.interfaces.IOkLocationManager;
import com.xuhao.android.locationmap.map.sdk.data.OkLngLatBounds;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Presenter for the fragment; besides its own lifecycle it receives location results from
 * OkLocation as done, cancel or failure callbacks, and geocode results from GEOPresenter, and it
 * subscribes to EventBus events.
 */
public class BarrierFreePresenter extends AbsPresenter<BarrierFreeFragment> implements GeoContract.GeoView
        ,IOkLocationManager.OnLocationCancelListener,IOkLocationManager.OnLocationDoneListener
        ,IOkLocationManager.OnLocationFieldListener{
    /**
     * isHidden and isResume together gate registerNearCars: cars are only requested while the
     * fragment is resumed and not hidden.
     */
    private boolean isHidden;
    private boolean isResume;
    private int mServiceType;
    private String mCityId;
    private String mCityName;

    private OkLocationInfo mMyLocation;//我的位置
    private OkLocationInfo.LngLat mMyLocationLL;//我的位置经纬度
    /**
     * Map centre that near-car registration, recommended-spot lookups and geocoding use;
     * updateBeginPoi, OnLocationDone, onResumeToFront and requestGeoInfoSearch move it.
     */
    private OkLocationInfo.LngLat mPinLocationLL;//大头针的位置（地图中心点）
    private OkLocationInfo.LngLat mBeginPosition;
    private OkLocationInfo.LngLat mEndPosition;
    private PoiInfoBean mBeginPoiInfo;
    private PoiInfoBean mEndPoiInfo;
    /**
     * Always placed in the submitted order, but only passed to price requests when mServiceType is
     * 37; null means no booking time chosen.
     */
    private Date mOrderDate = null;//用户选择的预约时间
    /**
     * Minutes added to now by getOrderBeginTime; replaced by the server value plus 5 once
     * fetchAppointmentTime succeeds.
     */
    private int mOrderDateMinuteGain = 35;//下单时间增量，表示当前时间加增量，作为预约时间的最小值
    private IOkMarker mSMark;//起点marker
    private IOkMarker mEMark;//终点marker

    private IConnectionManager mConnectionManager;
    private OrderDetailSettingPresenter mOrderDetailPresenter;
    /**
     * Field initializers run after super(view) returns, so this submit presenter receives whatever
     * the base constructor stored in mView.
     */
    private OrderSubmitPresenter mOrderSubmitPresenter = new OrderSubmitPresenter(mView);
    /**
     * Last car list pushed by the socket; updateCarInfoList diffs each new push against it, then
     * replaces it.
     */
    private List<CarInfo> mCurrentCarInfoList = new ArrayList<>();
    /**
     * Set from outside through notifyRecommendSportAttr and copied into the order in commitOrder.
     */
    private boolean mIsRecommendSportAddr;

    private SelectTimeErrorHandler mSelectTimeError;
    private GEOPresenter mGEOPresenter;

    public BarrierFreePresenter(@NonNull BarrierFreeFragment view, OrderDetailSettingPresenter orderDetailPresenter,int serviceType) {
        super(view);
        mOrderDetailPresenter = orderDetailPresenter;
        mServiceType = serviceType;
    }

    @Override
    public void onCreate() {
        // mGEOPresenter must exist before initLocation, because initLocation ends in
        // requestGeoInfoSearch, which calls into it.
        super.onCreate();
        mView.setDriverVisible(false);
        mGEOPresenter=new GEOPresenter(this);
        mOrderDetailPresenter.notifyServiceModeChanged(mServiceType);
        initLocation();
        // EventBus delivers any already-posted sticky SocketConnectEvent, LoginEvent or
        // DiscountEvent during registration, so those handlers can run here, after the location
        // set-up above and before the time-error handler below is built.
        EventBus.getDefault().register(this);
        mSelectTimeError = new SelectTimeErrorHandler(getContext());
        setupOrderTimeCallback();
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        // Only sends a request if a socket connection already exists; otherwise onSocketConnect
        // registers later.
        registerNearCars(mPinLocationLL);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        // Tells the server to stop pushing nearby cars; isResume is cleared first so no later call
        // re-registers until the next resume.
        unRegisterNearCars();
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        // Hiding stops car pushes and drops the booking-time callback; showing again restores both
        // for the current pin.
        if (isHidden) {
            unRegisterNearCars();
            cancelSelectTimeError();
        } else {
            registerNearCars(mPinLocationLL);
            setupOrderTimeCallback();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        releaseConnection();
        // Stops any pending location request started through OkLocation, using the application
        // context.
        OkLocation.with(getContext().getApplicationContext()).abort();
        cancelSelectTimeError();
    }

    private void releaseConnection() {
        if (mConnectionManager != null) {
            // Detaches the socket adapter so pushes stop reaching updateCarInfoList; the manager
            // is then dropped, and every near-car call becomes a no-op until the next connect
            // event.
            mConnectionManager.unRegisterReceiver(mSocketActionAdapter);
            mConnectionManager = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true,priority = 1)
    public void onSocketConnect(SocketConnectEvent event) {
        // Sticky with priority 1, so a connection posted before this presenter registered is still
        // picked up; the new manager gets the adapter and immediately asks for cars around the
        // pin.
        mConnectionManager = OkSocket.open(event.getConnectionInfo(), event.getOkOptions());
        mConnectionManager.registerReceiver(mSocketActionAdapter);
        registerNearCars(mPinLocationLL);
    }

    @Subscribe(threadMode = ThreadMode.MAIN,priority = 2)
    public void onSocketDisconnect(SocketDisconnectEvent event) {
        // Only releases when a connection is held, so repeated disconnect events are harmless.
        if (mConnectionManager != null) {
            releaseConnection();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueLocation(LocationEvent event) {
        // Continuous location updates move only the my-location dot; the pin and pickup stay where
        // they are.
        mMyLocation=event.getLocation();
        if(mMyLocation!=null){
            mMyLocationLL=mMyLocation.getLngLat();
            mView.showMyLocation(mMyLocationLL);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onLogin(LoginEvent event) {
        initCity();
        // The order detail's pay-type and car-type data are fetched only when the stored flag read
        // under "business" is false; the booking-time gain and on-board services are fetched in
        // every case.
        if(!new BankCardChecker(getContext()).getBoolean("business")) {
            mOrderDetailPresenter.fetchPayTypeDescribe();
            mOrderDetailPresenter.fetchCarTypeInfo();
        }
        fetchAppointmentTime();
        // Uses mCityId as set by initCity just above, so it can still be empty if CityManager had
        // no city yet.
        fetchBoardService(mCityId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onDiscount(DiscountEvent event){
        // The discount text comes from preferences, not from the event, so the event only acts as
        // a trigger.
        String discount = PaxApplication.preferences.getDiscountMessage();
        mOrderDetailPresenter.notifyDiscountMsg(discount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDispatchOrderSuccess(DispatchOrderEvent event){
        // Only the page whose service type matches the dispatched order resets: pickup and
        // destination are cleared, the location flow restarts and the order-detail selections and
        // price are reset.
        if(mServiceType==event.mServiceType) {
            initCity();
            mBeginPosition=null;
            mBeginPoiInfo=null;
            mEndPoiInfo=null;
            mEndPosition=null;
            mView.showBeginLocationText("");
            initLocation();
            mView.onEndAddSelect(null);
            mOrderDetailPresenter.resetPassengerChanged();
            mOrderDetailPresenter.notifySelectDriverHasChanged(null);
            mView.confirmViewState(false);
            mOrderDetailPresenter.resetEstimatePriceAndClearShow();
        }
    }

    /**
     * 注册获取某点范围内的车辆
     * @param location
     */
    public void registerNearCars(OkLocationInfo.LngLat location) {
        // All three conditions must hold; a call while hidden, paused or disconnected is silently
        // dropped rather than queued.
        if (mConnectionManager != null && !isHidden && isResume) {
            NearCarRegisterRq rq = new NearCarRegisterRq(getContext(), true);
            rq.setLocation(location);
            if (mOrderDetailPresenter != null) {
                rq.setCarType(mOrderDetailPresenter.getCarType());
            }
            mConnectionManager.send(rq);
            // Triggering the pulse right after the request makes the next heartbeat go out at once
            // instead of waiting for the regular interval.
            if(mConnectionManager.getPulseManager() != null) {
                mConnectionManager.getPulseManager().trigger();
            }
        }
    }

    /**
     * 获取中心点附近车辆
     */
    public void registerNearCarsNearPinLocation() {
        registerNearCars(mPinLocationLL);
    }

    /**
     * 是否使用推荐上车点
     * @param isRecommendSport
     */
    public void notifyRecommendSportAttr(boolean isRecommendSport) {
        mIsRecommendSportAddr = isRecommendSport;
    }

    private void unRegisterNearCars() {
        if (mConnectionManager != null) {
            // The false flag turns the registration off; no location or car type is needed for
            // that.
            mConnectionManager.send(new NearCarRegisterRq(getContext(), false));
        }
    }

    private void setupOrderTimeCallback() {
        if (mSelectTimeError != null) {
            mSelectTimeError.register(new OrderResultCallback() {
                @Override
                public void onResult(OrderResult result) {
                    // The handler reports a booking-time problem through this callback; the date
                    // picker is reopened only while the page is visible.
                    if (!isHidden) {
                        mView.showDatePickDialog();
                    }
                }
            });
        }
    }

    private void cancelSelectTimeError() {
        mSelectTimeError.unregister();
    }

    private void updateCarInfoList(JsonArray carInfoList, long interval) {
        List<CarInfo> newCarInfoList = new ArrayList<>();
        // A null, JSON-null or empty array leaves newCarInfoList empty, which takes the
        // all-cars-gone branch below.
        if (carInfoList != null && !carInfoList.isJsonNull() && carInfoList.size() > 0) {
            try {
                // A parse failure is only logged; the list then stays empty and every current car
                // is reported gone.
                newCarInfoList = new Gson().<List<CarInfo>>fromJson(carInfoList, new TypeToken<List<CarInfo>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (newCarInfoList == null) {
                newCarInfoList = new ArrayList<>();
            }
        }

        // Membership uses CarInfo.equals. Example: current {A,B}, new {B,C} gives stillHere {B},
        // gone {A}, new {C}.
        if (!newCarInfoList.isEmpty()) {
            List<CarInfo> tmpSet = new ArrayList<>();
            //retainAll的两个集合中都含有指定的元素，--停留车
            tmpSet.addAll(mCurrentCarInfoList);
            List<CarInfo> stillHereCars = new ArrayList<>();
            // retainAll keeps only the old cars also present in the new push, the ones that stay
            // on the map.
            tmpSet.retainAll(newCarInfoList);
            stillHereCars.addAll(tmpSet);
            tmpSet.clear();

            //获取mCurrentCarInfoList中有，新数据中没有的元素--消失车
            tmpSet.addAll(mCurrentCarInfoList);
            List<CarInfo> goneCars = new ArrayList<>();
            // Removing the staying cars from a copy of the old list leaves those that vanished.
            tmpSet.removeAll(stillHereCars);
            goneCars.addAll(tmpSet);
            tmpSet.clear();

            //获取新数据中有，mCurrentCarInfoList中没有的元素--新车
            tmpSet.addAll(mCurrentCarInfoList);
            List<CarInfo> newCars = new ArrayList<>();
            newCars.addAll(newCarInfoList);
            // Removing every old car from the new list leaves only first-time arrivals.
            newCars.removeAll(tmpSet);

            if (!stillHereCars.isEmpty()) {
                mView.showSomeStillHereCars(stillHereCars, interval);
            }

            if (!goneCars.isEmpty()) {
                mView.showSomeCarsAreGone(goneCars);
            }

            if (!newCars.isEmpty()) {
                mView.showSomeNewCars(newCars, interval);
            }
        } else {
            // An empty push means every car on the map has left.
            List<CarInfo> tmpSet = new ArrayList<>();
            tmpSet.addAll(mCurrentCarInfoList);
            if (!tmpSet.isEmpty()) {
                mView.showSomeCarsAreGone(tmpSet);
            }
        }

        // The new list becomes the baseline even when empty, so the next push is compared against
        // it.
        mCurrentCarInfoList = newCarInfoList;
    }

    private SocketActionAdapter mSocketActionAdapter = new SocketActionAdapter() {
        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
            // Only command 5001 is handled; its body's driverList array feeds the car diff, and a
            // missing or JSON-null array counts as no cars.
            switch (AbsSocketResponse.parse(data).getCmd()) {
                case 5001: {
                    JsonElement driverList = AbsSocketResponse.parseBody(data).getAsJsonObject().get("driverList");
                    JsonArray carInfoList = (driverList == null || driverList.isJsonNull()) ? null : driverList.getAsJsonArray();
                    // The pulse frequency is passed with the cars so the view can time its
                    // movement animation to the gap between pushes.
                    long interval = mConnectionManager.getOption().getPulseFrequency();
                    updateCarInfoList(carInfoList, interval);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 获取预约下单的最小时间增量
     */
    private void fetchAppointmentTime(){
        // Asks the server for the minimum booking lead time under the code "welcab_appointment"
        // using the login token.
        PostRequest<AppointmentTime> request= PaxOk.post(ApiUrls.welcabAppointmentUrl())
                .params("token", LoginManager.getToken())
                .params("code","welcab_appointment");
        request.execute(new JsonBeanCallback<AppointmentTime>(getContext()) {

            @Override
            public void onSuccess(AppointmentTime appointmentTime, Call call, Response response) {
                onAppointmentResponse(appointmentTime,call,response);
            }

            public void onAppointmentResponse(AppointmentTime appointmentTime,Call call, Response response){}

            @Override
            public void onAfter(AppointmentTime appointmentTime, Exception e) {
                onAppointmentAfter(appointmentTime,e);
            }
            public void onAppointmentAfter(AppointmentTime appointmentTime, Exception e) {
                // The result is applied in onAfter, so it runs once the request finishes; a
                // missing response or missing data keeps the current gain.
                super.onAfter(appointmentTime, e);
                if(appointmentTime!=null && appointmentTime.data!=null){
                    // A parsed value below zero falls back to 30; either way 5 is added, e.g. a
                    // remark of 30 gives a gain of 35 minutes.
                    int appointment = CoordinateParser.convert2Int(appointmentTime.data.remark);
                    if(appointment<0){
                        appointment=30;
                    }
                    mOrderDateMinuteGain=appointment+5;
                }
            }
        });
    }

    private void initLocation(){
        // Uses the last known fix without starting a new request; with no fix,
        // OnLocationDone(null) falls back to the city centre.
        OkLocationInfo location=OkLocation.getCurrentLocation();
        if(location!=null){
            mMyLocation=location;
            mMyLocationLL=new OkLocationInfo.LngLat(location.getLongitude(),location.getLatitude());
            mView.showMyLocation(mMyLocationLL);
            // When a city is known the map centres on the city point rather than the device; the
            // device position only sets the my-location dot.
            CityInfo info=CityManager.getInstance().getCityInfoCopy();
            if(info!=null){
                mView.showLocationInScreenCenter(info.getLngLat());
                fetchRecommendAddrPoint(info.getLngLat(),info.getCityName());
                mPinLocationLL=info.getLngLat();
            }else{
                mPinLocationLL=mMyLocationLL;
                mView.showLocationInScreenCenter(mMyLocationLL);
                fetchRecommendAddrPoint(mMyLocationLL,location.getCityName());
            }
        }else{
            OnLocationDone(null);
        }
        // Runs after both branches with whatever mPinLocationLL holds by then. That can be the
        // city centre, the device location, the last pin, or still null.
        requestGeoInfoSearch(mPinLocationLL);
    }

    private void initCity() {
        String cityId = CityManager.getInstance().getCityId();
        String cityName = CityManager.getInstance().getCityName();
        // Each field is filled only while still empty, so the first non-empty value sticks; later
        // city switches come through changeBeginCity.
        if (!TextUtils.isEmpty(cityId) && TextUtils.isEmpty(mCityId)) {
            mCityId = cityId;
        }
        if (!TextUtils.isEmpty(cityName) && TextUtils.isEmpty(mCityName)) {
            mCityName = cityName;
        }
        mOrderDetailPresenter.notifyCityInfoHasChanged(mCityId);
    }

    /**
     * 通知支付方式的变更，重新计算价格
     */
    public void notifyPayTypeChanged() {
        Date date=null;
        // Only service type 37 sends the booking time with the price request; others always pass
        // null.
        if (mServiceType == 37) {
            date = mOrderDate;
        }
        mOrderDetailPresenter.fetchEstimatePrice(mBeginPosition, mEndPosition, date);
    }

    /**
     * 设置起点位置信息
     */
    public void notifyBeginAddressChanged(PoiInfoBean info) {
        // updateBeginPoi moves the pin to the new pickup before it is used for cars, spots and
        // recentring.
        updateBeginPoi(info);
        registerNearCars(mPinLocationLL);
        fetchRecommendAddrPoint(mPinLocationLL,info.city);
        mView.showLocationInScreenCenter(mPinLocationLL);
    }

    /**
     * Re-prices when the city stays the same; the first pickup (mBeginPoiInfo null) or a city
     * change goes through changeBeginCity, which refreshes city, car types and price together.
     */
    private void updateBeginPoi(PoiInfoBean info){
        //起点城市变化时需要更新城市信息以及计价结果(mBeginPoiInfo为null时为初始化)
        if(mBeginPoiInfo!=null){
            if(!TextUtils.equals(mBeginPoiInfo.city,info.city)){
                mBeginPoiInfo=info;
                mBeginPosition=info.location;
                changeBeginCity(info.city);
            }else{
                mBeginPoiInfo=info;
                mBeginPosition=info.location;
                Date date=null;
                if (mServiceType == 37) {
                    date = mOrderDate;
                }
                mOrderDetailPresenter.fetchEstimatePrice(mBeginPosition, mEndPosition, date);
            }
        }else{
            mBeginPoiInfo=info;
            mBeginPosition=info.location;
            changeBeginCity(info.city);
        }
        // The pin always follows the pickup, and the view learns whether it now differs from the
        // device position.
        mPinLocationLL=mBeginPoiInfo.location;
        mView.locationChanged(isLocationChange());
        mView.showBeginLocationText(mBeginPoiInfo.name);
    }

    /**
     * 选择终点时的回调
     */
    public void notifyEndAddressChanged(PoiInfoBean info) {
        // A null info only clears mEndPoiInfo; no price is fetched and no confirm view opens.
        mEndPoiInfo = info;
        if (mEndPoiInfo != null) {
            mEndPosition = mEndPoiInfo.location;
            Date orderDate = null;
            if (mServiceType == 37) {
                orderDate = mOrderDate;
            }
            if (orderDate != null) {
                // The confirm view opens only when service type 37 has a booking time; otherwise
                // only the price is refreshed.
                mView.gotoConfirmView(mOrderDate, mOrderDateMinuteGain, mBeginPoiInfo, mEndPoiInfo);
            }
            //终点地址选择完毕后再次计算价格
            mOrderDetailPresenter.fetchEstimatePrice(mBeginPosition, mEndPosition, orderDate);
        }
    }

    /**
     * 从外部修改mOrderDetailPresenter
     * @param mode
     * @param orderDetailPresenter
     */
    public void notifyServiceModeChanged(int mode, OrderDetailSettingPresenter orderDetailPresenter) {
        if (orderDetailPresenter != null) {
            mOrderDetailPresenter=orderDetailPresenter;
            mOrderDetailPresenter.notifyServiceModeChanged(mode);
            mOrderDetailPresenter.loadDataForShow();
            // Work beyond refreshing the order detail happens only when the mode really changes:
            // on-board services reload, and a missing city shows the not-open hint.
            if (mServiceType != mode) {
                mServiceType = mode;
                //重新获取车上服务
                fetchBoardService(mCityId);
                if (CityManager.getInstance().getCityInfoCopy() == null) {
                    showServiceNotOpenHint(mServiceType);
                }
                // Date.compareTo returns -1, 0 or 1, so this re-prices only when the chosen time
                // is not earlier than now plus the minute gain.
                if (mServiceType == 37 && (mOrderDate != null && mOrderDate.compareTo(getOrderBeginTime()) != -1)) {
                    Date date=null;
                    if (mServiceType == 37) {
                        date = mOrderDate;
                    }
                    mOrderDetailPresenter.fetchCarTypeInfoAndEstimatePrice(mBeginPosition, mEndPosition, date);
                }
            }
        }
    }

    public void notifyOrderTimeChanged(Date date, Date time) {
        if (date != null && time != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(time);
            // Only the time argument becomes mOrderDate, truncated to the minute, e.g.
            // 14:30:27.512 becomes 14:30:00.000.
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            //用户选择的时间点
            mOrderDate = c.getTime();
            String orderTime = formatOrderTime(date, time, isSameDay(date, time));//界面显示用的格式化后的下单时间

            mView.showOrderDateString(orderTime);
            Date orderDate = null;
            if (mServiceType == 37) {
                orderDate = mOrderDate;
            }
            mOrderDetailPresenter.fetchEstimatePrice(mBeginPosition, mEndPosition, orderDate);
            if(mEndPoiInfo!=null){
                //跳转确认页
                mView.gotoConfirmView(mOrderDate, mOrderDateMinuteGain, mBeginPoiInfo, mEndPoiInfo);
            }
        } else {
            // A missing date or time clears the booking time and its label; the price is left as
            // it was.
            mOrderDate = null;
            mView.showOrderDateString("");
        }
    }

    private boolean isSameDay(Date date, Date time) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date);
        int day1 = c1.get(Calendar.DAY_OF_YEAR);
        c1.setTime(time);
        int day2 = c1.get(Calendar.DAY_OF_YEAR);
        return day1 == day2;
    }

    private String formatOrderTime(Date date, Date time, boolean isToday) {
        SimpleDateFormat format = new SimpleDateFormat();
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        format.applyPattern("yyyy/MM/dd HH:mm");
        return format.format(time);
    }

    /**
     * 定位自己位置
     */
    public void requestLocation() {
        // Starts a fresh location request; the result arrives in OnLocationDone, OnLocationCancel
        // or OnLocationField.
        OkLocation.with(this)
                .onDone(this)
                .onCancel(this)
                .onField(this)
                .request();
    }

    /**
     * 判断我的位置与大头针位置是否不同
     *
     * @return true:不同或任一位置为空, false:相同
     */
    public boolean isLocationChange() {
        // A missing position counts as changed, so the view treats an unknown location as away
        // from the device.
        if (mMyLocationLL == null || mPinLocationLL == null) {
            return true;
        }
        return !mMyLocationLL.equals(mPinLocationLL);
    }

    public void notifyPagerStatueChange(boolean visible) {
        List<CarInfo> currentCarInfoList = mCurrentCarInfoList;
        // Visible here means another pager covers the map: car pushes stop and cars are hidden; on
        // return they are re-registered and the kept list is redrawn with a fixed 5000 interval.
        if (visible) {
            unRegisterNearCars();
            mView.showSomeCarsAreGone(currentCarInfoList);
        } else {
            registerNearCars(mPinLocationLL);
            mView.showSomeNewCars(currentCarInfoList, 5000);
        }
    }

    public void changeBeginCity(String targetCity) {
        mCityName = targetCity;
        // mCityName is updated even when no id is found; the id, price reset and car-type refresh
        // happen only for a known city.
        String cityId = CityQuery.getCityIdByName(mCityName);
        if (!TextUtils.isEmpty(cityId)) {
            mOrderDetailPresenter.resetEstimatePrice();
            mCityId = cityId;
            mOrderDetailPresenter.notifyCityInfoHasChanged(mCityId);
            Date date=null;
            if (mServiceType == 37) {
                date = mOrderDate;
            }
            mOrderDetailPresenter.fetchCarTypeInfoAndEstimatePrice(mBeginPosition, mEndPosition, date);
        }
    }

    /**
     * 跳转到起点地址选择界面
     */
    public void beginPositionToLocationPickerActivity(int type) {
        // Needs a service type other than -1 and a known city; the current pickup is passed so the
        // picker can start there, and a click with suffix "107" is reported.
        if (mServiceType != -1 && !TextUtils.isEmpty(mCityName)) {
            LocationPickerActivity.start(getContext(), mServiceType, true, mCityName, mBeginPosition, type);
            EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType,"107"));
        }
    }

    /**
     * 跳转到终点地址选择界面
     */
    public void endPositionToLocationPickerActivity(int type) {
        if (mServiceType != -1 && !TextUtils.isEmpty(mCityName)) {
            // The destination picker starts with no position, in the destination's city when one
            // is chosen, otherwise the current city.
            LocationPickerActivity.start(getContext(), mServiceType, false, getEndCityName(), null, type);
            EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType,"105"));
        }
    }

    private String getEndCityName() {
        if (mEndPoiInfo != null && mEndPoiInfo.city != null) {
            return mEndPoiInfo.city;
        }

        return mCityName;
    }

    /**
     * 请求拉取推荐地址点
     * @param pinPoint
     * @param cityName
     */
    public void fetchRecommendAddrPoint(OkLocationInfo.LngLat pinPoint,String cityName){
        // Without a pin there is nothing to search around, so no request is sent.
        if(pinPoint==null){
            return;
        }
        String url=ApiUrls.recommendBoardingPointUrl();
        HttpParams params=new HttpParams();
        params.put("city",cityName);
        params.put("userId", LoginManager.getCustomerId());
        params.put("mobile", LoginManager.getPhone());
        params.put("platform",0);
        params.put("lat",pinPoint.mLatitude);
        params.put("lng",pinPoint.mLongitude);
        PostRequest<RecommendAddrResponse> request= PaxOk.post(url);
        // The read, connect and write timeouts are all 1500 ms, so a slow server yields no spots
        // instead of a late marker update.
        request.readTimeOut( 1500 );
        request.connTimeOut( 1500 );
        request.writeTimeOut( 1500 );
        request.params(params).execute(new JsonBeanCallback<RecommendAddrResponse>(getContext()) {
            @Override
            public void onSuccess(RecommendAddrResponse recommendAddrResponse, Call call, Response response) {
                handleRecommendAddr(recommendAddrResponse,call,response);
            }

            public void handleRecommendAddr(RecommendAddrResponse recommendAddrResponse,Call call, Response response){
                // Any non-zero returnCode or an empty list leaves the current spots untouched.
                if (recommendAddrResponse == null || recommendAddrResponse.returnCode != 0||recommendAddrResponse.spotList==null||recommendAddrResponse.spotList.isEmpty()) {
                    return;
                }
                List<RecommendAddrResponse.SpotsInfo> spotList=recommendAddrResponse.spotList;
                List<SportBean> data=new ArrayList<>();
                for(RecommendAddrResponse.SpotsInfo info:spotList){
                    if(info.location!=null&&!info.location.isEmpty()){
                        SportBean item=new SportBean();
                        item.setName(info.name);
                        item.setDistance(info.distance);
                        // Location is "lng,lat": the first part becomes the longitude, matching
                        // the LngLat(longitude, latitude) order used elsewhere; entries with fewer
                        // than two parts or no location are skipped.
                        String[] loc = info.location.split(",");
                        if (loc.length > 1) {
                            item.setLocation(new OkLocationInfo.LngLat(CoordinateParser.convert2Double(loc[0]), CoordinateParser.convert2Double(loc[1])));
                            data.add(item);
                        }
                    }
                }

                // Spots are shown nearest first, compared by distance with Double.compare.
                Collections.sort(data,new DistanceComparator());
                mView.showRecommendPort(data);
            }

            class DistanceComparator implements Comparator{
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByDistance((SportBean)lhs, (SportBean)rhs);
                }

                public int compareByDistance(SportBean lhs, SportBean rhs) {
                    return Double.compare(lhs.getDistance(),rhs.getDistance());
                }
            }
        });
    }

    public Date getOrderBeginTime() {
        // Seconds and milliseconds are zeroed before adding the gain, e.g. 10:07:42 with a gain of
        // 35 gives 10:42:00.
        Date now = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.SECOND, 0);
        c.add(Calendar.MINUTE, mOrderDateMinuteGain);
        return c.getTime();
    }

    public OrderSubmitContract.OrderActionPresenter getOrderSubmitPresenter() {
        return mOrderSubmitPresenter;
    }

    /**
     * 移动到点击的推荐上车点
     * @param marker
     */
    public void moveToRecommendSport(SportMarker marker){
        // The tapped spot becomes the pickup; city comes from the current city because the spot
        // carries none.
        OkLocationInfo.LngLat shotPoint=marker.getSport().getLocation();
        PoiInfoBean info=new PoiInfoBean();
        info.location=shotPoint;
        info.enterLocation=shotPoint;
        info.address=marker.getSport().getName();
        info.city=mCityName;
        info.name=marker.getSport().getName();
        updateBeginPoi(info);
        registerNearCars(mPinLocationLL);
        mView.showLocationInScreenCenterWithoutZoom(info);
    }

    /**
     * 下单流程
     */
    public void commitOrder(){
        OrderNormalBean.Builder normalBuilder=new OrderNormalBean.Builder();
        // This presenter supplies route, city, position, booking time and the recommended-spot
        // flag; the order-detail presenter then adds its own fields before submission.
        normalBuilder.serviceType(mServiceType)
                .beginLocation(mBeginPoiInfo)
                .endLocation(mEndPoiInfo)
                .cityId(mCityId)
                .myLocation(mMyLocation)
                .orderDate(mOrderDate)
                .addrSport(mIsRecommendSportAddr);
        mOrderDetailPresenter.fillOrderBean(normalBuilder);
        mOrderSubmitPresenter.submitOrder(normalBuilder.buildNormalBean());
    }

    public void requestGeoInfoSearch(OkLocationInfo.LngLat location){
        // Moves the pin first; the geocode result arrives later in onGeoCompleted or onGeoError.
        mPinLocationLL=location;
        mGEOPresenter.requestGeoSearch(location);
    }

    @Override
    public void OnLocationCancel() {
        Logger.e("定位取消,可能因为定位超时");
    }

    @Override
    public void OnLocationField(int i) {
        // A failed fix falls back to the city centre through OnLocationDone(null), then shows the
        // pickup prompt with empty text.
        showToast(getContext().getString(R.string.home_location_field));
        OnLocationDone(null);
        mView.showBeginLocationHintText(getString(R.string.home_hint_select_up_address));
        mView.showBeginLocationText("");
    }

    @Override
    public void onGeoError(int status){
        // A failed geocode clears the pickup so no stale address can be ordered.
        mView.showBeginLocationHintText(getString(R.string.home_hint_select_up_address));
        mView.showBeginLocationText("");
        mBeginPoiInfo = null;
        mBeginPosition = null;
    }

    @Override
    public void onGeoCompleted(PoiInfoBean info){
        if(info!=null){
            // Only cities known to CityQuery become the pickup; unknown ones reset the stored city
            // name to empty, clear the pickup and price, and show the not-open hint.
            if(CityQuery.existsCity(info.city)){
                mView.showBeginLocationHintText(getString(R.string.home_hint_select_up_address));
                mView.onGeoCompleted(info);
                CityManager.getInstance().setCityName(info.city);
                updateBeginPoi(info);
                registerNearCars(mPinLocationLL);
            }else{
                CityManager.getInstance().setCityName("");
                // The flag tells the view whether the geocoded city name equals 香港.
                mView.showCityIsNotInService(TextUtils.equals("香港",info.city));
                mView.showBeginLocationText("");
                showServiceNotOpenHint(mServiceType);
                if (mOrderDetailPresenter != null) {
                    mOrderDetailPresenter.resetEstimatePriceAndClearShow();
                }
                mBeginPoiInfo = null;
                mBeginPosition = null;
            }
        }
    }

    private void showServiceNotOpenHint(int serviceType){
        mView.showBeginLocationHintText(ResourceUtils.getString(R.string.home_city_has_not_service_v6_0_0,
                TripDataStatus.getServiceType(serviceType)));
    }

    public int getServiceType(){
        return mServiceType;
    }

    public String getCityId(){
        return mCityId;
    }

    /**
     * 从后台切换到前台
     * 需要重新搜索地址信息
     */
    public void onResumeToFront() {
        // Without a device position nothing moves, so the pin stays where the user left it.
        if (mMyLocationLL != null) {
            mPinLocationLL=mMyLocationLL;
            mView.showLocationInScreenCenter(mMyLocationLL);
            requestGeoInfoSearch(mMyLocationLL);
            fetchRecommendAddrPoint(mPinLocationLL, PaxApplication.preferences.getCityName());
        }
    }

    /**
     * 设置起点终点标记
     * @param okMapCtrl
     * @param orderDetailPanelLayoutHeight
     */
    public void drawStartAndEndMark(@NonNull IOkCtrl okMapCtrl,int orderDetailPanelLayoutHeight){
        OkLocationInfo.LngLat beginPosition=mBeginPosition;
        OkLocationInfo.LngLat endPosition=mEndPosition;
        // Both markers need both positions; with either missing, nothing is drawn and the map
        // doesn't move.
        if(okMapCtrl==null||beginPosition==null||endPosition==null){
            return;
        }
        // zIndex 500 keeps the start and end markers above the map's other markers with lower
        // values.
        mSMark = okMapCtrl.addMarker(okMapCtrl.getMarkerOptions()
                .position(beginPosition)
                .icon(R.drawable.ic_start)
                .zIndex(500));
        mEMark = okMapCtrl.addMarker(okMapCtrl.getMarkerOptions()
                .position(endPosition)
                .icon(R.drawable.ic_end)
                .zIndex(500));

        //绘制起终点标注名
        addBeginEndMarkerText(beginPosition,endPosition);
        moveToCenter(okMapCtrl,orderDetailPanelLayoutHeight);
    }

    /**
     * 调整地图视野以同时显示起点和终点
     * @param okMapCtrl
     * @param orderDetailPanelLayoutHeight
     */
    public void moveToCenter(@NonNull IOkCtrl okMapCtrl,int orderDetailPanelLayoutHeight){
        OkLocationInfo.LngLat beginPosition=mBeginPosition;
        OkLocationInfo.LngLat endPosition=mEndPosition;
        if(okMapCtrl==null||beginPosition==null||endPosition==null){
            return;
        }
        int realHeight = orderDetailPanelLayoutHeight;
        // The panel height is floored at 320dp, e.g. a 500px panel on a screen where 320dp is
        // 960px gives realHeight 960 and bottom padding 1000.
        if (orderDetailPanelLayoutHeight <= dp2px(320)) {
            realHeight = dp2px(320);
        }

        OkLngLatBounds.Builder builder=new OkLngLatBounds.Builder();
        builder.setLngLatList(beginPosition);
        builder.setLngLatList(endPosition);
        // Padding keeps both points clear of the top bar and the order panel at the bottom.
        builder.setPaddingTop(dp2px(100)).setPaddingBottom(realHeight + 40).setPaddingLeft(dp2px(50)).setPaddingRight(dp2px(50)).build();
        okMapCtrl.animateMapStatus(builder.build());
    }

    /**
     * 清除起点和终点标记
     * @param ctrl
     */
    public void clearStartAndEndMark(@NonNull IOkCtrl ctrl){
        if(ctrl!=null){
            // Returns the map to the pin at zoom 16 before the markers are dropped.
            ctrl.animateMapStatus(mPinLocationLL,16f,500);
        }
        if (mSMark != null) {
            // Each marker is removed from the map, destroyed and nulled, so a second call does
            // nothing.
            mSMark.remove();
            mSMark.destroy();
            mSMark = null;
        }

        if (mEMark != null) {
            mEMark.remove();
            mEMark.destroy();
            mEMark = null;
        }
    }

    /**
     * 在地图上标记地点名
     * @param beginPosition
     * @param endPosition
     */
    private void addBeginEndMarkerText(OkLocationInfo.LngLat beginPosition, OkLocationInfo.LngLat endPosition) {
        // Labels need both names as well as both positions.
        if (beginPosition == null || endPosition == null || mBeginPoiInfo == null || mEndPoiInfo == null) {
            return;
        }

        SportBean beginSport=new SportBean();
        beginSport.setName(mBeginPoiInfo.name);
        beginSport.setLocation(beginPosition);
        SportBean endSport=new SportBean();
        endSport.setName(mEndPoiInfo.name);
        endSport.setLocation(endPosition);
        mView.addMarkerText(beginSport,endSport);
    }

    @Override
    public void OnLocationDone(OkLocationInfo location) {
        // A fresh fix moves both the dot and the pin to the device, then geocodes and fetches
        // recommended spots there.
        if(location!=null){
            mMyLocation=location;
            mMyLocationLL=location.getLngLat();
            mView.showMyLocation(mMyLocationLL);
            mPinLocationLL=mMyLocationLL;
            mView.showLocationInScreenCenter(mMyLocationLL);
            requestGeoInfoSearch(mMyLocationLL);
            fetchRecommendAddrPoint(mPinLocationLL, PaxApplication.preferences.getCityName());
        }else{
            // With no fix the device position is forgotten; the pin falls back to the city centre
            // only if CityManager has one, otherwise it is left unchanged.
            mMyLocation=null;
            mMyLocationLL=null;
            CityInfo info=CityManager.getInstance().getCityInfoCopy();
            if(info!=null){
                mPinLocationLL=info.getLngLat();
                mView.showLocationInScreenCenter(mPinLocationLL);
                requestGeoInfoSearch(mPinLocationLL);
                fetchRecommendAddrPoint(mPinLocationLL, PaxApplication.preferences.getCityName());
            }
        }
    }

    public void fetchBoardService(String cityId){
        // Requests on-board services for the given city and the current service type, so callers
        // re-fetch after either changes.
        PostRequest<BaseResp<BoardServiceResp>> request= PaxOk.post(ApiUrls.vehicleListUrl())
                .params("cityId",cityId)
                .params("serviceTypeId",mServiceType);
        request.execute(new JsonBeanCallback<BaseResp<BoardServiceResp>>(getContext()) {

            @Override
            public void onSuccess(BaseResp<BoardServiceResp> boardServiceRespBaseResp, Call call, Response response) {
                handleBoardService(boardServiceRespBaseResp,call,response);
            }
            public void handleBoardService(BaseResp<BoardServiceResp> boardServiceResp,Call call, Response response){
                // A missing response or data clears the service list in the view.
                if(boardServiceResp!=null && boardServiceResp.data!=null){
                    List<BoardServiceResp.BoardServiceItem> list = boardServiceResp.data.list;
                    mView.showBoardServices(boardServiceResp.data.title,list);
                }else{
                    mView.showBoardServices(null,null);
                }
            }
        });
    }

    private int dp2px(int dp){
        // Uses the application context, so the conversion does not need an attached fragment.
        return DisplayUtils.dpToPx(PaxApplication.APP.getApplicationContext(), dp);
    }
}
