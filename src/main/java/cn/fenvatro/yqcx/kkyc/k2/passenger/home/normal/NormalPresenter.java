/*
 * Drives the passenger home screen for one service type: it tracks the device location, the map
 * pin and the chosen begin and end addresses, asks the order-detail presenter for car types and
 * price estimates, and submits normal or carpool orders. Each new pin goes through
 * requestGeoInfoSearch, whose onGeoCompleted result feeds updateBeginPoiInfo, and that sets the
 * begin address and city and refreshes the estimate. Nearby cars arrive over a socket opened on
 * SocketConnectEvent; registerNearCars sends a registration only while the screen is resumed,
 * visible and not on the confirm view. Each car reply is diffed against the stored list to add,
 * keep or remove markers. EventBus registration made in onCreate is undone in onDestroy, which
 * also drops the socket receiver and aborts location; map helpers keep the markers and walking
 * polyline in fields so later calls can remove them.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.BaseResp;
import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.CarTypeChangedEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DiscountEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DispatchOrderEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.LocationEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.LoginEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.NavigationEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketConnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketDisconnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.BusinessReqActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data.ReqHomeData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GEOPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GeoContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderCarpoolBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderNormalBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.OrderResultCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.SelectTimeErrorHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.BoardServiceResp;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.GuessWhereResp;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.RecommendAddrResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.request.impl.NearCarRegisterRq;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.SocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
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
import com.xuhao.android.locationmap.map.sdk.data.route.OkWalkRouteResult;
import com.xuhao.android.locationmap.map.sdk.data.route.OkWalkStep;
import com.xuhao.android.locationmap.map.sdk.data.route.RoutePlanOption;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarker;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkPolyline;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkPolylineOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own geocoding view and OkLocation listener, so GEOPresenter results and one-shot
 * location callbacks land on this instance, while UI work goes to the fragment passed to super.
 */
public class NormalPresenter extends AbsPresenter<NormalFragment> implements GeoContract.GeoView, IOkLocationManager.OnLocationCancelListener,
        IOkLocationManager.OnLocationDoneListener, IOkLocationManager.OnLocationFieldListener {
    private OrderSubmitPresenter mOrderSubmitPresenter;
    private OrderDetailSettingPresenter mOrderDetailPresenter;
    private GEOPresenter mGEOPresenter;
    private SelectTimeErrorHandler mSelectTimeError;

    /**
     * The code treats 1 as immediate booking (no date sent to price estimates, the current time
     * used as order date) and 2 as reserved booking, which needs mOrderDate before a confirm view
     * or business request; carpool orders are sent with 999 instead.
     */
    private int mServiceType;
    /**
     * isResume and isHidden are both checked by registerNearCars, so the flags must be updated
     * before that call in the lifecycle methods.
     */
    private boolean isResume;
    private boolean isHidden;
    /**
     * Passed to both order builders as addrSport when an order is submitted.
     */
    private boolean mIsRecommendSportAddr;  //是否是推荐的上车点
    /**
     * Set by notifyPagerStatueChange; while true, registerNearCars sends nothing even if the
     * screen is resumed and visible.
     */
    private boolean isConfirmView;

    /**
     * Filled once from CityManager by initCity while it is empty, and replaced by changeBeginCity
     * when the begin address moves to another city with a known id.
     */
    private String mCityId;
    private String mCityName;
    /**
     * Stays -1 until an end address is chosen; businessApply sends it as text, so a missing end
     * city goes out as "-1".
     */
    private int mEndCityId;
    private OkLocationInfo mMyLocation;
    /**
     * Device position; null when the last location request failed, which makes isLocationChange
     * return true.
     */
    private OkLocationInfo.LngLat mMyLocationLL;
    private OkLocationInfo.LngLat mBeginPosition;
    /**
     * Target of the walking route; starts as a copy of mBeginPosition but
     * changeWalkStartStationOptions can move it to another boarding point, and
     * clearStartAndEndMark resets it to null.
     */
    private OkLocationInfo.LngLat mWalkRouteBeginPosition;
    private OkLocationInfo.LngLat mEndPosition;
    /**
     * Position under the map pin, used for near-car registration, recommended spots and the camera
     * reset in clearStartAndEndMark; updateBeginPoiInfo moves it to each new begin address.
     */
    private OkLocationInfo.LngLat mPinLocationLL;

    private PoiInfoBean mEndPoiInfo;
    private PoiInfoBean mBeginPoiInfo;

    /**
     * Cars shown on the map at the last socket reply; diffAndShowCars compares the next reply
     * against it and then replaces it with the new list.
     */
    private List<CarInfo> mCurrentCarInfoList;

    /**
     * Reservation time truncated to the minute by notifyOrderTimeChanged; null means no time has
     * been chosen.
     */
    private Date mOrderDate = null;
    /**
     * getOrderBeginTime adds this many minutes to now; fetchMinuteGain replaces the default with 5
     * plus the server value, for example 30 gives 35.
     */
    private int mOrderDateMinuteGain = 35; //预估价格发车时间控制
    private int mCarpoolPersonNum = 1;

    /**
     * Null until a SocketConnectEvent arrives and again after releaseSocketConnection; every
     * socket call checks it before use except the reply handler, which runs only while the adapter
     * is registered on it.
     */
    private IConnectionManager mConnectionManager;
    /**
     * Start and end markers and the dotted walking line are held here so clearWalkRoute and
     * clearStartAndEndMark can remove the exact objects they added.
     */
    private IOkMarker mSMark;
    private IOkMarker mEMark;
    private IOkPolyline onWalkIOkPolyline;

    public NormalPresenter(@NonNull NormalFragment view, OrderDetailSettingPresenter orderDetailSettingPresenter, int serviceType) {
        super(view);
        // mEndCityId starts at -1 so an order with no end address never carries a parsed city id.
        mCurrentCarInfoList = new ArrayList<>();
        mEndCityId = -1;
        mOrderDetailPresenter = orderDetailSettingPresenter;
        mOrderSubmitPresenter = new OrderSubmitPresenter(mView);
        mServiceType = serviceType;
        // The detail presenter is used here without a null check, so callers must pass one;
        // onCreate repeats the notification with a check.
        mOrderDetailPresenter.notifyServiceModeChanged(mServiceType);
    }

    @Override
    public void onCreate() {
        // GEOPresenter is created before initLocation because initLocation ends in
        // requestGeoInfoSearch, which calls it directly.
        super.onCreate();
        mGEOPresenter = new GEOPresenter(this);
        if (mOrderDetailPresenter != null) {
            mOrderDetailPresenter.notifyServiceModeChanged(mServiceType);
        }
        initLocation();
        // Registering after initLocation means sticky events such as the socket connect and login
        // events are delivered only once the location and pin fields are set.
        EventBus.getDefault().register(this);
        mSelectTimeError = new SelectTimeErrorHandler(getContext());
        // Depends on mSelectTimeError just being created; registerDatePickCallback silently does
        // nothing while it is null.
        registerDatePickCallback();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set before registering because registerNearCars refuses to send while
        // isResume is false.
        isResume = true;
        registerNearCars(mPinLocationLL);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared first so a register call arriving while paused is ignored; the unregister below
        // is sent whenever a connection exists.
        isResume = false;
        unRegisterNearCars();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops the car feed and the date-pick callback; showing again registers both, with
        // cars at the current pin.
        isHidden = hidden;
        if (isHidden) {
            unRegisterNearCars();
            cancelSelectTime();
        } else {
            registerNearCars(mPinLocationLL);
            registerDatePickCallback();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus first so no socket or login event can reopen resources that
        // the following lines release.
        EventBus.getDefault().unregister(this);
        releaseSocketConnection();
        OkLocation.with(getContext().getApplicationContext()).abort();
        cancelSelectTime();
    }

    private void releaseSocketConnection() {
        // Removing the receiver before dropping the reference stops further car replies reaching
        // diffAndShowCars; the null makes later register and unregister calls no-ops.
        if (mConnectionManager != null) {
            mConnectionManager.unRegisterReceiver(mSocketActionAdapter);
            mConnectionManager = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void onSocketConnect(final SocketConnectEvent event) {
        // Sticky with priority 1, so a connect event posted before this presenter registered is
        // still handled at registration; each event opens the connection from its own info and
        // options.
        mConnectionManager = OkSocket.open(event.getConnectionInfo(), event.getOkOptions());
        mConnectionManager.registerReceiver(mSocketActionAdapter);
        // Cars are requested at once for the current pin, subject to the visibility and
        // confirm-view checks in registerNearCars.
        registerNearCars(mPinLocationLL);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void onSocketDisconnect(SocketDisconnectEvent event) {
        // Higher priority than the connect handler; releasing only when a connection exists keeps
        // repeated disconnect events harmless.
        if (mConnectionManager != null) {
            releaseSocketConnection();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueLocation(final LocationEvent locationEvent) {
        // Continuous updates move only the my-location dot; the pin and begin address are left
        // alone.
        mMyLocation = locationEvent.getLocationInfo();
        if (mMyLocation != null) {
            mMyLocationLL = mMyLocation.getLngLat();
            mView.showMyLocation(mMyLocationLL);
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLogin(final LoginEvent event) {
        // Runs first so mCityId is filled before the minute-gain, board-service and guess-where
        // requests below send it.
        initCity();

        // 判断当前选择的支付方式是否为企业支付
        if (!new BankCardChecker(getContext()).getBoolean("business")) {
            // 获取支付方式，用于判断预估价格使用哪种接口
            mOrderDetailPresenter.fetchPayTypeDescribe();
        }

        mView.getExtendData();
        // 获取预约用车的时间增量
        fetchMinuteGain();
        // 拉取上车服务
        fetchBoardService(mCityId);
        // 拉取后地址建议
        fetchGuessWhere(mCityId);
    }

    /**
     * 处理优惠券消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDiscount(final DiscountEvent discountEvent) {
        // The event's own content is not read; the text comes from stored preferences.
        String msg = PaxApplication.preferences.getDiscountMessage();
        mOrderDetailPresenter.notifyDiscountMsg(msg);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDispatchOrderSuccess(final DispatchOrderEvent dispatchOrderEvent) {
        // 仅处理本类型的订单
        if (mServiceType != dispatchOrderEvent.mServiceType) {
            return;
        }

        // initCity keeps a non-empty mCityId, so the begin city chosen for the dispatched order
        // stays in place.
        initCity();
        mBeginPosition = null;
        mBeginPoiInfo = null;
        mEndPoiInfo = null;
        mEndPosition = null;

        mView.showBeginLocationText("");
        // Re-centres on the cached location and re-geocodes the pin, which refills the begin
        // address through onGeoCompleted after it was cleared above.
        initLocation();
        mView.onEndAddSelect(null);
        mOrderDetailPresenter.resetPassengerChanged();
        mOrderDetailPresenter.notifySelectDriverHasChanged(null);
        mView.confirmViewState(false);
        // Clears the shown estimate last, after the passenger, driver and confirm-view state have
        // been reset.
        mOrderDetailPresenter.resetEstimatePriceAndClearShow();
    }

    public void registerNearCars(OkLocationInfo.LngLat location) {
        // Sends nothing unless a socket exists and the screen is visible, resumed and not showing
        // the confirm view; the location is passed as given, including null when no pin has been
        // set yet.
        if (mConnectionManager != null && !isHidden && isResume && !isConfirmView) {
            NearCarRegisterRq nearCarRegisterRq = new NearCarRegisterRq(getContext(), true);
            nearCarRegisterRq.setLocation(location);
            if (mOrderDetailPresenter != null) {
                // The car type from the detail presenter filters which nearby cars the
                // registration asks for.
                nearCarRegisterRq.setCarType(mOrderDetailPresenter.getCarType());
            }
            mConnectionManager.send(nearCarRegisterRq);
            if (mConnectionManager.getPulseManager() != null) {
                mConnectionManager.getPulseManager().trigger();
            }
        }
    }

    /**
     * Lets the fragment re-register at the current pin without knowing it.
     */
    public void registerNearCarsNearPinLocation() {
        registerNearCars(mPinLocationLL);
    }

    /**
     * 是否为推荐的上车点
     */
    public void notifyRecommendSportAttr(boolean isShow) {
        mIsRecommendSportAddr = isShow;
    }

    public void unRegisterNearCars() {
        if (mConnectionManager != null) {
            // The false flag marks an unregistration; unlike registerNearCars this is sent
            // whatever the visibility flags are.
            NearCarRegisterRq nearCarRegisterRq = new NearCarRegisterRq(getContext(), false);
            mConnectionManager.send(nearCarRegisterRq);
        }
    }

    private void registerDatePickCallback() {
        if (mSelectTimeError != null) {
            // Each call registers a fresh callback on the handler; cancelSelectTime unregisters it
            // when the screen hides or is destroyed.
            mSelectTimeError.register(new OrderResultCallback() {
                @Override
                public void onResult(OrderResult result) {
                    //保证只有当前fragment在显示的时候才弹出时间选择弹窗
                    if (isHidden) {
                        return;
                    }
                    mView.showDatePickDialog();
                }
            });
        }
    }

    private void cancelSelectTime() {
        if (mSelectTimeError != null) {
            mSelectTimeError.unregister();
        }
    }

    /**
     * 判断此时是否变更了用车类型
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUseCarTypeChanged(final CarTypeChangedEvent event) {
        // Clearing the stored list makes the next socket reply treat every car as new; otherwise a
        // new registration is sent so the feed follows the new car type.
        if (event.needClearCars()) {
            mView.clearAllMarkers();
            mCurrentCarInfoList.clear();
        } else {
            registerNearCars(mPinLocationLL);
        }
    }

    /**
     * @param showCarList 即将展示的新车
     * @param pulseFrequency 心跳周期
     */

    private void diffAndShowCars(List<CarInfo> showCarList,long pulseFrequency) {

        // With the business flag set no markers change and mCurrentCarInfoList keeps its old
        // value.
        if (new BankCardChecker(getContext()).getBoolean("business")) {
            return;
        }

        // A null reply is treated like an empty one, so every shown car is removed and the stored
        // list becomes empty.
        if (showCarList == null) {
            showCarList = new ArrayList<>();
        }
        List<CarInfo> carAddList = null;
        List<CarInfo> carUnchangedList = null;
        List<CarInfo> carRemoveList = null;


        //如果这次心跳的车为空，需要移除地图上已有的标记点
        if(showCarList.isEmpty()){
            //当前位置没有车
            List<CarInfo> carInfoList = new ArrayList<>();
            // The copy is handed to the view so the later replacement of mCurrentCarInfoList does
            // not change the list the view received.
            carInfoList.addAll(mCurrentCarInfoList);
            if(!carInfoList.isEmpty()){
                mView.showSomeCarsAreGone(carInfoList);
            }
        }
        else {
            //不为空，需要做一下diff



            carAddList = new ArrayList<>();
            List<CarInfo> copyCarInfoList = new ArrayList<>();
            copyCarInfoList.addAll(mCurrentCarInfoList);
            carUnchangedList = new ArrayList<>();
            // Cars shown before and still in the reply, matched by CarInfo equality; for current
            // [A,B,C] and reply [B,C,D] this leaves [B,C].
            copyCarInfoList.retainAll(showCarList);
            carUnchangedList.addAll(copyCarInfoList);


            //获得除去前后都有的车的list
            carRemoveList = new ArrayList<>();
            copyCarInfoList.clear();
            copyCarInfoList.addAll(mCurrentCarInfoList);
            // Shown cars missing from the reply; for the same example this gives [A].
            copyCarInfoList.removeAll(carUnchangedList);
            carRemoveList.addAll(copyCarInfoList);

            //获得增加的车的list
            copyCarInfoList.clear();
            copyCarInfoList.addAll(mCurrentCarInfoList);
            carAddList.addAll(showCarList);
            // Reply cars not shown before; for the same example this gives [D]. After these three
            // calls the reply becomes the stored list.
            carAddList.removeAll(copyCarInfoList);


            if (!carUnchangedList.isEmpty()) {
                // Still-present cars get the pulse period so their movement can be paced to the
                // next reply.
                mView.showSomeStillHereCars(carUnchangedList,pulseFrequency);
            }

            if (!carRemoveList.isEmpty()) {
                mView.showSomeCarsAreGone(carRemoveList);
            }


            //显示新增的车
            if (!carAddList.isEmpty()) {
                mView.showSomeNewCars(carAddList,pulseFrequency);
            }

        }

            //当前所有车的情况
            mCurrentCarInfoList = showCarList;

    }

    private SocketActionAdapter mSocketActionAdapter = new SocketActionAdapter() {
        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
            // Only command 5001 is handled; any other command in a reply is ignored.
            SocketResponse response = AbsSocketResponse.parse(data);
            switch (response.getCmd()) {
                case 5001:
                    JsonElement driverList = AbsSocketResponse.parseBody(data).
                            getAsJsonObject().get("driverList");
                    // A missing or JSON-null driverList yields no cars, which removes every car
                    // marker in the diff.
                    JsonArray taxiList = (driverList == null || driverList.isJsonNull()) ? null : driverList.getAsJsonArray();

                    //获得发送心跳的周期
                    long pulseFrequency =  mConnectionManager.getOption().getPulseFrequency();

                    List<CarInfo> cars = new ArrayList<>();
                    if (taxiList != null && !taxiList.isJsonNull() && taxiList.size() > 0) {
                        try {
                            // If parsing fails the list stays empty, so a malformed reply clears
                            // the map just like an empty one.
                            cars = new Gson().fromJson(taxiList, new TypeToken<List<CarInfo>>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    diffAndShowCars(cars,pulseFrequency);

                    break;

            }
        }


    };

    private void fetchMinuteGain() {
        // Posts the city id; the result is applied in onAfter, which runs after both success and
        // failure.
        PostRequest request = PaxOk.post(ApiUrls.dailyCharterUrl());
        request.params("cityId", mCityId);
        request.execute(new HttpJsonDataCallback(getContext()) {
            @Override
            public void onAfter(HttpJSONData data, Exception e) {
                applyMinuteGain(data, e);
            }

            @Override
            public void onSuccess(final HttpJSONData data, final Call call,
                                  final Response response) {
                onMinuteGainResponse(data, call, response);
            }

            public void onMinuteGainResponse(HttpJSONData data, Call call, Response response) {

            }

            public void applyMinuteGain(final HttpJSONData data, final Exception e) {
                // Keeps the base class's onAfter handling before reading the result.
                super.onAfter(data, e);
                if (data != null) {
                    // A missing sjsdTime counts as 30, giving a gain of 35; when data is null the
                    // gain keeps its previous value.
                    int sjsd = data.getResult().optInt("sjsdTime", 30);
                    mOrderDateMinuteGain = 5 + sjsd;
                }
            }
        });
    }

    private void initLocation() {
        // Uses the last cached location instead of waiting for a new fix.
        OkLocationInfo info = OkLocation.getCurrentLocation();
        if (info != null) {
            mMyLocation = info;
            mMyLocationLL = new OkLocationInfo.LngLat(info.getLongitude(), info.getLatitude());
            mView.showMyLocation(mMyLocationLL);
            // With city info the map centres on the city and recommended spots are fetched there;
            // otherwise the device location is used for both.
            CityInfo cityInfo = CityManager.getInstance().getCityInfoCopy();
            if (cityInfo != null) {
                mView.showLocationInScreenCenter(cityInfo.getLngLat());
                Logger.d("showLocationInScreenCenter", "move to screen center -2");
                fetchRecommendAddrPoint(cityInfo.getLngLat(), cityInfo.getCityName());
                // The pin is set to the city centre when city info exists. With no city info
                // the pin is set to the user's location instead.
                mPinLocationLL = cityInfo.getLngLat();
            } else {
                mPinLocationLL = mMyLocationLL;
                mView.showLocationInScreenCenter(mMyLocationLL);
                Logger.d("showLocationInScreenCenter", "move to screen center -3");
                fetchRecommendAddrPoint(mMyLocationLL, info.getCityName());
            }
        } else {
            // With no cached location this falls back to the city centre inside OnLocationDone.
            OnLocationDone(null);
        }
        // Geocodes whatever pin was set above; if neither a location nor city info exists the pin
        // may still be null here.
        requestGeoInfoSearch(mPinLocationLL);
    }

    private void initCity() {
        String cityId = CityManager.getInstance().getCityId();
        String cityName = CityManager.getInstance().getCityName();
        // Only empty fields are filled, so a city set by changeBeginCity survives later calls; the
        // detail presenter is notified each time.
        if (!TextUtils.isEmpty(cityId) && TextUtils.isEmpty(mCityId)) {
            mCityId = cityId;
        }

        if (!TextUtils.isEmpty(cityName) && TextUtils.isEmpty(mCityName)) {
            mCityName = cityName;
        }
        mOrderDetailPresenter.notifyCityInfoHasChanged(mCityId);
    }

    public void notifyPayTypeChanged() {
        Date orderDate = mOrderDate;
        // Immediate booking sends no date to the estimate; reserved booking sends mOrderDate,
        // which may still be null.
        if (mServiceType == 1) {
            orderDate = null;
        }
        mOrderDetailPresenter.fetchEstimatePrice(mBeginPosition, mEndPosition, orderDate);
    }

    /**
     * 出发地址变化、收到滑动地图通知时均需要进行处理
     */
    public void notifyBeginAddressChanged(PoiInfoBean poiInfo) {
        // The pop message uses the new address, and updateBeginPoiInfo must run before the pin is
        // used below because it moves mPinLocationLL to the new address.
        mView.sendMapPopMsg(poiInfo.city, poiInfo.location);
        updateBeginPoiInfo(poiInfo);
        registerNearCars(mPinLocationLL);
        // Recommended spots are fetched around the new pin in the new address's city.
        fetchRecommendAddrPoint(mPinLocationLL, poiInfo.city);
        mView.showLocationInScreenCenter(mPinLocationLL);
        Logger.d("showLocationInScreenCenter", "move to screen center -4");
    }

    private void updateBeginPoiInfo(PoiInfoBean poiInfoBean) {
        // Three cases: first begin address or a change of city goes through changeBeginCity, which
        // resets the estimate; a new address in the same city re-estimates in place unless the
        // business flag is set.
        if (mBeginPoiInfo != null) {
            if (!TextUtils.equals(mBeginPoiInfo.city, poiInfoBean.city)) {
                mBeginPoiInfo = poiInfoBean;
                mBeginPosition = mBeginPoiInfo.location;
                changeBeginCity(mBeginPoiInfo.city);
            } else {
                mBeginPoiInfo = poiInfoBean;
                mBeginPosition = mBeginPoiInfo.location;
                Date date = mOrderDate;
                if (mServiceType == 1) {
                    date = null;
                }
                if (!new BankCardChecker(getContext()).getBoolean("business")) {
                    mOrderDetailPresenter.fetchEstimatePrice(mBeginPosition, mEndPosition, date);
                }
            }
        } else {
            mBeginPoiInfo = poiInfoBean;
            mBeginPosition = mBeginPoiInfo.location;
            changeBeginCity(mBeginPoiInfo.city);
        }
        // The pin follows the begin address in every case, which also feeds isLocationChange
        // below.
        mPinLocationLL = mBeginPoiInfo.location;

        mView.locationChanged(isLocationChange());
        mView.showBeginLocationText(mBeginPoiInfo.name);
    }

    public void notifyEndAddressChanged(PoiInfoBean poiInfoBean) {
        // A null address only clears the stored end info; positions, prices and the confirm view
        // are left as they were.
        mEndPoiInfo = poiInfoBean;
        if (mEndPoiInfo != null) {
            // The city id is looked up by the end address's city name and parsed to an int.
            mEndCityId = CoordinateParser.convert2Int(CityQuery.getCityIdByName(mEndPoiInfo.city));
            mEndPosition = poiInfoBean.location;
            Date orderDate = mOrderDate;
            if (mServiceType == 1) {
                orderDate = null;
            }

            if (new BankCardChecker(getContext()).getBoolean("business")) {
                businessApply(mEndPoiInfo);
            } else {
                // Immediate booking goes to the confirm view at once; reserved booking waits until
                // a time has been chosen.
                if (mServiceType == 1 || (mServiceType == 2 && orderDate != null)) {
                    mView.gotoConfirmView(mOrderDate, mOrderDateMinuteGain, mBeginPoiInfo, mEndPoiInfo);
                }
                // 支付类型填写:1
                mOrderDetailPresenter.setPayTypeId(1);
                // Car types and the price are fetched for both modes, with the date left null for
                // immediate booking.
                mOrderDetailPresenter.fetchCarTypeInfoAndEstimatePrice(mBeginPosition, mEndPosition, orderDate, mEndCityId, mBeginPoiInfo, mEndPoiInfo);
            }
        }
    }

    // 商务功能，重置首页数据并跳转至商务用车请求界面
    public void businessApply(final PoiInfoBean endPoiInfoBean) {
        // Needs both addresses; the end address passed in is stored only after this check.
        if (mBeginPoiInfo == null || mEndPoiInfo == null) {
            return;
        }

        mEndPoiInfo = endPoiInfoBean;
        // The request data is built from the current fields before they are cleared, so the
        // business screen gets the pre-reset values.
        ReqHomeData data = new ReqHomeData();
        data.setServiceType(mServiceType);
        data.setBeginInfo(mBeginPoiInfo);
        if (mServiceType == 2) {
            // A reserved booking without a time returns before anything is reset, so the form
            // keeps its data.
            if (mOrderDate == null) {
                return;
            }
            data.setOrderDate(mOrderDate.getTime());
        }
        data.setEndInfo(mEndPoiInfo);
        data.setBeginCityId(mCityId);
        data.setEndCityId(String.valueOf(mEndCityId));

        // Resets the time, addresses and positions, clears the view and re-centres through
        // initLocation before the business screen opens.
        initCity();
        mOrderDate = null;
        mBeginPosition = null;
        mBeginPoiInfo = null;
        mEndPoiInfo = null;
        mEndPosition = null;

        mView.showBeginLocationText("");
        mView.clearData();
        initLocation();
        mView.onEndAddSelect(null);

        BusinessReqActivity.start(getContext(), false, data);
    }

    public void notifyServiceModeChanged(int serviceMode, OrderDetailSettingPresenter orderDetailSettingPresenter) {
        if (orderDetailSettingPresenter == null) {
            return;
        }
        // The detail presenter is replaced and refreshed even when the mode is unchanged;
        // everything after the equality check runs only on a real mode change.
        mOrderDetailPresenter = orderDetailSettingPresenter;
        mOrderDetailPresenter.notifyServiceModeChanged(serviceMode);
        mOrderDetailPresenter.loadDataForShow();
        if (mServiceType == serviceMode) {
            return;
        }

        mServiceType = serviceMode;

        fetchBoardService(mCityId);
        // Guess-where suggestions are fetched for immediate booking only; the other mode clears
        // them below.
        if (mServiceType == 1) {//实时约车
            fetchGuessWhere(mCityId);
        }

        int stringRes = mServiceType == 1 ?
                R.string.home_submit_order_text_now : R.string.home_submit_order_text;
        mView.setBtnText(ResourceUtils.getString(stringRes));

        // Without city info the new mode is shown as unavailable, with the address fields made
        // unclickable.
        if (CityManager.getInstance().getCityInfoCopy() == null) {
            showServiceUnavailable(mServiceType);
        }

        if (mServiceType == 1) {  // 实时约车
            // Switching to immediate booking with both addresses set goes straight to the confirm
            // view.
            if (mBeginPoiInfo != null && mEndPoiInfo != null) {
                mView.gotoConfirmView(mOrderDate, mOrderDateMinuteGain, mBeginPoiInfo, mEndPoiInfo);
            }
        } else {
            mView.showGuessWhere(null);
            if (mOrderDate != null) {
                if (mOrderDate.compareTo(getOrderBeginTime()) != -1) {
                }
            }
        }
    }

    /**
     * 预约用车时间变化时，需要进行处理
     */
    public void notifyOrderTimeChanged(Date beginDate, Date orderDate) {
        // Either date missing clears the chosen time and its text, and nothing is re-estimated.
        if (beginDate == null || orderDate == null) {
            mOrderDate = null;
            mView.showOrderDateString("");
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(orderDate);
        // Seconds and milliseconds are dropped, so 14:35:42.500 is stored as 14:35:00.000.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        mOrderDate = calendar.getTime();

        // The text is formatted from the date passed in, not the truncated copy.
        String orderTime = DateUtils.formatChatTime(orderDate);
        mView.showOrderDateString(orderTime);

        //实时约车不传用车时间
        final Date beginTime = (mServiceType == 1) ? null : mOrderDate;

        // The estimate is fetched even without an end address.
        mOrderDetailPresenter.fetchEstimatePrice(mBeginPosition, mEndPosition, beginTime);
        if (mEndPoiInfo != null) {
            // With an end address the business flag decides between opening the business request
            // and the confirm view.
            if (new BankCardChecker(getContext()).getBoolean("business")) {
                businessApply(mEndPoiInfo);
            } else {
                mView.gotoConfirmView(mOrderDate, mOrderDateMinuteGain, mBeginPoiInfo, mEndPoiInfo);
            }
        }
    }

    public void requestLocation() {
        // One-shot request; done, cancel and failure all come back to this presenter.
        OkLocation.with(this).
                onDone(this).
                onCancel(this).
                onField(this).
                request();
    }

    public boolean isLocationChange() {
        // Returns true when either position is unknown or the pin differs from the device
        // position, using LngLat equality.
        return mMyLocationLL == null || mPinLocationLL == null || !mMyLocationLL.equals
                (mPinLocationLL);
    }

    /**
     * 拼车人数
     */
    public void fetchCarpoolPersonNum(int num) {
        mCarpoolPersonNum = num;

    }

    /**
     * 获得步行路线的策略
     */

    public RoutePlanOption fetchWalkRouteOptions() {

        RoutePlanOption routePlanOption = null;
        // Needs both the device position and a begin position; otherwise null is returned.
        if (mMyLocationLL != null && mBeginPosition != null) {
            //1.构造步行路线策略的起点
            OkLocationInfo.LngLat starLoction = new OkLocationInfo.LngLat
                    (mMyLocationLL.mLongitude, mMyLocationLL.mLatitude);
            //2.构造步行路线策略的终点
            if (mWalkRouteBeginPosition == null) {
                mWalkRouteBeginPosition = new OkLocationInfo.LngLat(mBeginPosition.mLongitude, mBeginPosition.mLatitude);
            }

            routePlanOption = new RoutePlanOption(starLoction, mWalkRouteBeginPosition, 4);
        }
        return routePlanOption;
    }

    /**
     * 切换上车点之后得调用这个方法
     */
    public RoutePlanOption changeWalkStartStationOptions(OkLocationInfo.LngLat lngLat) {
        RoutePlanOption routePlanOption = null;
        // Replaces the walking target with a copy of the chosen point, which
        // walkRouteStartLocationChange then estimates from.
        if (lngLat != null && mMyLocationLL != null) {
            OkLocationInfo.LngLat starLoction = new OkLocationInfo.LngLat
                    (mMyLocationLL.mLongitude, mMyLocationLL.mLatitude);

            mWalkRouteBeginPosition = new OkLocationInfo.LngLat(lngLat.mLongitude, lngLat.mLatitude);
            routePlanOption = new RoutePlanOption(starLoction, mWalkRouteBeginPosition, 4);
        }

        return routePlanOption;
    }

    /**
     * 判断该点是否为起点或终点
     */
    public boolean judgeStartOrEndLocation(OkLocationInfo.LngLat station) {
        boolean isStartOrEnd = false;
        OkLocationInfo.LngLat startPoint = mBeginPosition;
        OkLocationInfo.LngLat endPoint = mEndPosition;

        // Needs both begin and end positions; coordinates are compared with exact double equality,
        // so only the very same point matches.
        if (station != null && startPoint != null && endPoint != null) {
            if ((startPoint.mLatitude == station.mLatitude && startPoint.mLongitude == station
                    .mLongitude) || (
                    endPoint.mLatitude == station.mLatitude && endPoint.mLongitude == station
                            .mLongitude)) {
                isStartOrEnd = true;
            }
        }
        return isStartOrEnd;
    }

    /**
     * 步行路线切换上车点
     */
    public void walkRouteStartLocationChange() {
        // Estimates from the walking target instead of the begin position, with no date for
        // immediate booking.
        mOrderDetailPresenter.fetchEstimatePrice(mWalkRouteBeginPosition, mEndPosition, mServiceType == 1 ? null : mOrderDate);
    }

    /**
     * @param isShowConfirmView true: 取消附近车辆注册，并移除地图上的车
     *                          false: 注册附近车辆，并展示地图上的车
     */
    public void notifyPagerStatueChange(boolean isShowConfirmView) {
        // The flag is stored before the registration call, so registerNearCars sees the new
        // value when the confirm view closes.
        isConfirmView = isShowConfirmView;
        // Uses the stored list itself, so the same cars that vanish on entering the confirm view
        // reappear on leaving it.
        List<CarInfo> showCars = mCurrentCarInfoList;
        if(isShowConfirmView){
            unRegisterNearCars();
            mView.showSomeCarsAreGone(showCars);
        }
        else {
            registerNearCars(mPinLocationLL);
            // Falls back to 5000 when no connection or options are available.
            long pulseFrequency = 5 * 1000;
            if (mConnectionManager != null && mConnectionManager.getOption() != null) {
                pulseFrequency = mConnectionManager.getOption().getPulseFrequency();
            }
            mView.showSomeNewCars(showCars,pulseFrequency);
        }
    }

    public void changeBeginCity(String cityName) {
        mCityName = cityName;
        // The name is stored even when no id is found; in that case the estimate and city id are
        // left unchanged.
        String cityId = CityQuery.getCityIdByName(mCityName);
        if (TextUtils.isEmpty(cityId)) {
            return;
        }
        // 切换城市重置预估价格
        mOrderDetailPresenter.resetEstimatePrice();
        mCityId = cityId;
        mOrderDetailPresenter.notifyCityInfoHasChanged(mCityId);
        if (mServiceType != 1) {
            Date orderDate = mOrderDate;
        }
    }

    /**
     * 跳转到位置搜索界面
     */
    public void beginPositionToLocationPickerActivity(int type) {
        // Needs a service type other than -1 and a known city name; the click is reported with
        // suffix "107".
        if ((mServiceType != -1) && !TextUtils.isEmpty(mCityName)) {
            LocationPickerActivity.start(getContext(), mServiceType, true, mCityName, mBeginPosition, type);
            EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, "107"));
        }
    }

    public void endPositionToLocationPickerActivity(int type) {
        if ((mServiceType != -1) && !TextUtils.isEmpty(mCityName)) {
            // Searches in the end address's city when known, otherwise the begin city; the click
            // is reported with suffix "105".
            LocationPickerActivity.start(getContext(), mServiceType, false, getEndCityName(), null, type);
            EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, "105"));
        }
    }

    private String getEndCityName() {
        if (mEndPoiInfo != null && mEndPoiInfo.city != null) {
            return mEndPoiInfo.city;
        }
        return mCityName;
    }

    /**
     * 拉取地图上显示的推荐上车点
     */
    public void fetchRecommendAddrPoint(OkLocationInfo.LngLat location, String cityName) {
        // Without a location nothing is requested and the shown spots stay as they are.
        if (location == null) return; //经纬度不合法 直接return
        String url = ApiUrls.recommendBoardingPointUrl();
        HttpParams params = new HttpParams();
        params.put("city", cityName);
        params.put("userId", LoginManager.getCustomerId());
        params.put("mobile", LoginManager.getPhone());
        params.put("platform", 0);
        params.put("lat", location.mLatitude);
        params.put("lng", location.mLongitude);

        PostRequest request = PaxOk.post(url);

        //设置超时时间1.5s
        request.readTimeOut(1500);
        request.connTimeOut(1500);
        request.writeTimeOut(1500);
        request.params(params);

        request.execute(new JsonBeanCallback<RecommendAddrResponse>(getContext()) {
            @Override
            public void onSuccess(RecommendAddrResponse o, Call call, Response response) {
                showRecommendSpots(o, call, response);
            }

            public void showRecommendSpots(RecommendAddrResponse recommendAddrResponse, Call call,
                                            Response response) {
                // A null response, a non-zero return code or an empty list returns without
                // touching the shown spots.
                if (recommendAddrResponse == null || recommendAddrResponse.returnCode != 0
                        || recommendAddrResponse.spotList == null || recommendAddrResponse
                        .spotList.isEmpty()) {
                    return;
                }
                List<RecommendAddrResponse.SpotsInfo> sportsList = recommendAddrResponse
                        .spotList;
                List<SportBean> sportBeanList = new ArrayList<>();
                for (RecommendAddrResponse.SpotsInfo spot : sportsList) {
                    // Spots without a location are skipped.
                    if (spot.location == null || spot.location.isEmpty()) {
                        continue;
                    }
                    SportBean sportBean = new SportBean();
                    sportBean.setName(spot.name);
                    sportBean.setDistance(spot.distance);
                    // The location is split on commas as longitude then latitude, matching the
                    // LngLat constructor order used elsewhere; "121.47,31.23" gives longitude
                    // 121.47 and latitude 31.23.
                    String[] coordinates = spot.location.split(",");
                    // A location with fewer than two parts is dropped.
                    if (coordinates.length > 1) {
                        OkLocationInfo.LngLat lngLat = new OkLocationInfo.LngLat(CoordinateParser.convert2Double(coordinates[0]),
                                CoordinateParser.convert2Double(coordinates[1]));
                        sportBean.setLocation(lngLat);
                        sportBeanList.add(sportBean);
                    }

                }
                //对距离进行排序
                Collections.sort(sportBeanList, new DistanceComparator());
                mView.showRecommendPort(sportBeanList);
            }

            // A raw Comparator that casts both arguments, so the list must hold only SportBean
            // items.
            class DistanceComparator implements Comparator {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareDistance((SportBean) o1, (SportBean) o2);
                }

                public int compareDistance(SportBean o1, SportBean o2) {
                    return Double.compare(o1.getDistance(), o2.getDistance());
                }
            }
        });
    }


    public Date getOrderBeginTime() {
        // Now, truncated to the minute, plus the gain; at 10:07:45 with a gain of 35 this returns
        // 10:42:00.
        Date endDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endDate);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.MINUTE, mOrderDateMinuteGain);
        return calendar.getTime();
    }

    public OrderSubmitContract.OrderActionPresenter getOrderSubmitPresenter() {
        return mOrderSubmitPresenter;
    }


    /**
     * 选中上车点之后 保存相关数据并请求网络,以此移动地图
     */
    public void moveToRecommendSport(SportMarker sportMarker) {
        // Builds an address from the spot, using its name as both name and address and the current
        // begin city.
        OkLocationInfo.LngLat lngLat = sportMarker.getSport().getLocation();
        PoiInfoBean poiInfo = new PoiInfoBean();
        poiInfo.location = lngLat;
        poiInfo.enterLocation = lngLat;
        poiInfo.address = sportMarker.getSport().getName();
        poiInfo.city = mCityName;
        poiInfo.name = sportMarker.getSport().getName();

        // Sets the spot as the begin address, which also moves the pin before cars are registered
        // there.
        updateBeginPoiInfo(poiInfo);
        registerNearCars(mPinLocationLL);

        mView.sendMapPopMsg(poiInfo.city, poiInfo.location);
        // Centres on the spot without changing the zoom.
        mView.showLocationInScreenCenterWithoutZoom(poiInfo);

    }

    public void commitOrder(boolean isCarpool) {
        if (isCarpool) {
            // Carpool orders carry the person count and a fixed service type of 999 instead of
            // mServiceType.
            OrderCarpoolBean.Builder builder = new OrderCarpoolBean.Builder();
            builder.carpoolPassenger(mCarpoolPersonNum)
                    .serviceType(999)
                    .beginLocation(mBeginPoiInfo)
                    .endLocation(mEndPoiInfo)
                    .cityId(mCityId)
                    .myLocation(mMyLocation)
                    .orderDate(getOrderDate())
                    .addrSport(mIsRecommendSportAddr);
            // The detail presenter fills the remaining order fields before the builder is built.
            mOrderDetailPresenter.fillOrderBean(builder);
            mOrderSubmitPresenter.submitOrder(builder.build()); //提交拼车请求
        } else {
            OrderNormalBean.Builder builder = new OrderNormalBean.Builder();
            // Normal orders take the new-energy flag from the view and the current service type.
            builder.newEnergy(mView.isEnergy())
                    .serviceType(mServiceType)
                    .beginLocation(mBeginPoiInfo)
                    .endLocation(mEndPoiInfo)
                    .cityId(mCityId)
                    .myLocation(mMyLocation)
                    .orderDate(getOrderDate())
                    .addrSport(mIsRecommendSportAddr);
            mOrderDetailPresenter.fillOrderBean(builder);
            mOrderSubmitPresenter.submitOrder(builder.build()); //提交约车请求
        }
    }

    private Date getOrderDate() {

        // Immediate booking uses the current time; reserved booking uses the chosen time, which
        // may be null.
        return mServiceType == 1 ? new Date() : mOrderDate;
    }

    public void requestGeoInfoSearch(OkLocationInfo.LngLat lngLat) {
        // The pin is set before the search, so calls made during geocoding see the new position.
        mPinLocationLL = lngLat;
        mGEOPresenter.requestGeoSearch(lngLat);
    }

    @Override
    public void onGeoError(int geoCode) {
        // Keeps both address fields clickable and clears the begin address so no order is sent
        // from a stale point.
        mView.showBeginLocationHintText(ResourceUtils.getString(R.string.home_hint_select_up_address));
        mView.setBeginLocationClick();
        mView.setEndLocationClick();
        mView.showBeginLocationText("");
        mBeginPoiInfo = null;
        mBeginPosition = null;
    }

    @Override
    public void onGeoCompleted(PoiInfoBean poiBean) {

        // A null result is ignored and the previous begin address stays.
        if (poiBean != null) {
            mView.sendMapPopMsg(poiBean.city, poiBean.location);
            // For a city outside the service list the stored city name is cleared, the view is
            // told whether the city equals one fixed name, the estimate is cleared and the begin
            // address dropped.
            if (!CityQuery.existsCity(poiBean.city)) {
                CityManager.getInstance().setCityName("");
                mView.showCityIsNotInService(TextUtils.equals("香港", poiBean.city));
                mView.showBeginLocationText("");
                showServiceUnavailable(mServiceType);
                if (mOrderDetailPresenter != null) {
                    mOrderDetailPresenter.resetEstimatePriceAndClearShow();
                }
                mBeginPoiInfo = null;
                mBeginPosition = null;
                return;
            } else {
                //在服务城市范围之内，展示地址
                mView.showBeginLocationHintText(ResourceUtils.getString(R.string.home_hint_select_up_address));
                mView.setBeginLocationClick();
                mView.setEndLocationClick();
                mView.onGeoCompleted(poiBean);
                CityManager.getInstance().setCityName(poiBean.city);
                updateBeginPoiInfo(poiBean);
                registerNearCars(mPinLocationLL);
            }
        }
    }

    /**
     * 当前城市不在服务范围内时，涉及的UI变更，对应下OnGeoCompleted中的showCityIsNotInService方法
     */
    private void showServiceUnavailable(int mServiceType) {
        // The parameter shadows the field; the message names the mode passed in.
        mView.showBoardServices(null, null);
        mView.showBeginLocationHintText(ResourceUtils.getString(R.string
                .home_city_has_not_service_v6_0_0, TripDataStatus
                .getServiceType(mServiceType)));
        mView.setBeginLocationUnclick();
        mView.setEndLocationUnclick();
    }

    public int getServiceType() {
        return mServiceType;
    }

    public String getCityId() {
        return mCityId;
    }

    /**
     * resume to front
     */
    public void onResumeToFront() {
        // Only a known device position re-centres the map, re-geocodes and refreshes recommended
        // spots with the city stored in preferences.
        if (mMyLocationLL != null) {
            mPinLocationLL = mMyLocationLL;
            mView.showLocationInScreenCenter(mMyLocationLL);
            Logger.d("showLocationInScreenCenter", "move to screen center -5");
            requestGeoInfoSearch(mMyLocationLL);
            fetchRecommendAddrPoint(mPinLocationLL, PaxApplication.preferences.getCityName());
        }
    }


    //////////////////////////////////////////////////////Default Location Override/////////////////////////////////////////////////


    @Override
    public void OnLocationDone(OkLocationInfo info) {
        // A fix moves both the dot and the pin to the device and starts geocoding there.
        if(info != null){
            mMyLocation = info;
            mMyLocationLL = mMyLocation.getLngLat();
            mView.showMyLocation(mMyLocationLL);

            mPinLocationLL = mMyLocationLL;
            mView.showLocationInScreenCenter(mMyLocationLL);
            Logger.d("showLocationInScreenCenter", "move to screen center -6");
            requestGeoInfoSearch(mMyLocationLL);
            fetchRecommendAddrPoint(mPinLocationLL, PaxApplication.preferences.getCityName());
        }
        else {
            // Without a fix the device position is cleared and the pin falls back to the city
            // centre; with no city info nothing is pinned.
            mMyLocation = null;
            mMyLocationLL = null;
            CityInfo cityInfo = CityManager.getInstance().getCityInfoCopy();
            if (cityInfo != null) {
                mPinLocationLL = cityInfo.getLngLat();
                mView.showLocationInScreenCenter(mPinLocationLL);
                Logger.d("showLocationInScreenCenter", "move to screen center -7");
                requestGeoInfoSearch(mPinLocationLL);
                fetchRecommendAddrPoint(mPinLocationLL, PaxApplication.preferences.getCityName());
            }
        }
    }


    @Override
    public void OnLocationCancel() {
        // Cancellation only logs; the map and fields are left as they are.
        Logger.e("定位取消,可能因为定位超时");
    }

    @Override
    public void OnLocationField(int error) {
        // The city-centre fallback runs first, then the begin field is reset to its hint and both
        // address fields made clickable.
        showToast(ResourceUtils.getString(R.string.home_location_field));
        OnLocationDone(null);
        mView.showBeginLocationHintText(ResourceUtils.getString(R.string.home_hint_select_up_address));
        mView.setBeginLocationClick();
        mView.setEndLocationClick();
        mView.showBeginLocationText("");
    }

    /**
     * 绘制起点和终点的地图标记
     */
    public void drawStartAndEndMark(@NonNull IOkCtrl locationDisplayCtrl, int bottom) {
        OkLocationInfo.LngLat startPoint = mBeginPosition;
        OkLocationInfo.LngLat endPoint = mEndPosition;
        // Needs both begin and end positions; otherwise nothing is drawn.
        if (locationDisplayCtrl == null || startPoint == null || endPoint == null) {
            return;
        }
        //绘制标记
        mSMark = locationDisplayCtrl.addMarker(locationDisplayCtrl.getMarkerOptions()
                .position(startPoint).icon(R.drawable.ic_start).zIndex(500));
        mEMark = locationDisplayCtrl.addMarker(locationDisplayCtrl.getMarkerOptions().position
                (endPoint).icon(R.drawable.ic_end).zIndex(500));
        showMarkerTexts(startPoint, endPoint);
        // moveToCenter clears the walking route first, which also removes the start marker just
        // stored in mSMark before adding a new one.
        moveToCenter(locationDisplayCtrl, bottom);
    }


    private int dp2px(int dp) {
        // Uses the application context so the conversion works without a live view.
        return DisplayUtils.dpToPx(PaxApplication.APP.getApplicationContext(), dp);
    }

    /**
     * 将起点与终点移动到同一个视野
     */
    public void moveToCenter(@NonNull IOkCtrl locationDisplayCtrl, int bottom) {
        // Removes any walking line and start marker before drawing the start marker again.
        clearWalkRoute();
        OkLocationInfo.LngLat startPoint = mBeginPosition;
        OkLocationInfo.LngLat endPoint = mEndPosition;
        if (locationDisplayCtrl == null || startPoint == null || endPoint == null) {
            return;
        }
        //绘制标记
        mSMark = locationDisplayCtrl.addMarker(locationDisplayCtrl.getMarkerOptions()
                .position(startPoint).icon(R.drawable.ic_start).zIndex(500));
        int minBottomPx = dp2px(320);
        Logger.d("moveToCenterData", "dp2px=\t" + minBottomPx + ",\tbottom=\t" + bottom);
        // Bottom padding is at least 320 dp; on a screen where that is 960 px, a bottom of 600
        // becomes 960.
        if (bottom <= minBottomPx) {
            bottom = minBottomPx;
        }
        List<OkLocationInfo.LngLat> lngLats = new ArrayList<>();
        lngLats.add(startPoint);
        lngLats.add(endPoint);
        animateToBounds(locationDisplayCtrl, lngLats, bottom);
    }

    /**
     * 将步行路线的所有点移动到同一个视野
     */
    public void moveWalkPathToCenter(@NonNull IOkCtrl locationDisplayCtrl, List<OkWalkStep> walkSteps, int bottom) {
        // Returns without moving when no steps exist; otherwise both mMyLocationLL and
        // mBeginPosition must be set, as they are read directly.
        if (walkSteps == null || walkSteps.size() <= 0) {
            return;
        }
        OkLocationInfo.LngLat walkStartPoint = new OkLocationInfo.LngLat(mMyLocationLL.mLongitude,
                mMyLocationLL.mLatitude);
        OkLocationInfo.LngLat walkEndPoint = new OkLocationInfo.LngLat(mBeginPosition.mLongitude,
                mBeginPosition.mLatitude);

        List<OkLocationInfo.LngLat> lngLats = new ArrayList<>();
        lngLats.add(walkStartPoint);

        // The bounds cover the device position, every step's polyline points and the begin
        // position.
        for (OkWalkStep step : walkSteps) {
            lngLats.addAll(step.getPolyline());
        }
        lngLats.add(walkEndPoint);

        animateToBounds(locationDisplayCtrl, lngLats, bottom);
    }

    /**
     * 步行路线请求完成 对步行路线进行相关操作
     *
     * @param locationDisplayCtrl  地图管理器
     * @param walkRouteResult      请求返回的数据信息
     * @param bottom               控件高度
     */
    public void walkRouteProcess(@NonNull IOkCtrl locationDisplayCtrl, @NonNull OkWalkRouteResult walkRouteResult, int
            bottom) {
        // Clears the previous line and start marker so repeated routes do not stack.
        clearWalkRoute(); //先清除之前的路线

        //对步行路线进行绘制 绘制点 及描点动画效果操作
        List<OkWalkStep> walkSteps = walkRouteResult.getWalkPaths().get(0).getOkWalkSteps();
        List<OkLocationInfo.LngLat> lngLats = new ArrayList<>();

        String text = ResourceUtils.getString(R.string.walk_route_distance_txt);
        //绘制起始点 并展示文字效果

        mSMark = locationDisplayCtrl.addMarker(locationDisplayCtrl.getMarkerOptions()
                .position(mWalkRouteBeginPosition).title(text).icon(R.drawable.ic_start).zIndex
                        (500));
        // The start marker sits at the walking target and shows the distance text in its info
        // window.
        mSMark.showInfoWindow();

        // The line runs from the device position through every step's points to the walking
        // target.
        lngLats.add(mMyLocationLL);

        for (int i = 0; i < walkSteps.size(); i++) {
            lngLats.addAll(walkSteps.get(i).getPolyline());
        }
        lngLats.add(mWalkRouteBeginPosition);

        IOkPolylineOptions alPolylineOptions =
                locationDisplayCtrl.
                        getPolylineOptions().
                        color(ResourceUtils.getColor(R.color.map_walk_route_blue)).
                        width(40F).
                        setDottedLine(true).
                        setDottedLineType(1); //设定虚线类型

        // The dotted line keeps its handle in onWalkIOkPolyline so clearWalkRoute can remove it.
        alPolylineOptions.setPoints(lngLats);
        onWalkIOkPolyline = locationDisplayCtrl.addPolyline(alPolylineOptions);
        //对所有的步行路线点进行屏幕居中效果显示
        moveWalkPathToCenter(locationDisplayCtrl, walkSteps, bottom);
    }
    /**
     * 将若干个点移动到同一个视野
     */
    private void animateToBounds(@NonNull IOkCtrl locationDisplayCtrl, List<OkLocationInfo
            .LngLat> list, int bottom) {
        // An empty or null list leaves the camera where it is.
        if (list != null && list.size() > 0) {
            OkLngLatBounds.Builder builder = new OkLngLatBounds.Builder();
            builder.setLngLatList(list);
            // Top padding 100 dp, side padding 50 dp, and the bottom is the given pixel value plus
            // 40.
            builder.setPaddingTop(dp2px(100))
                    .setPaddingBottom(bottom + 40)
                    .setPaddingLeft(dp2px(50))
                    .setPaddingRight(dp2px(50))
                    .build();
            locationDisplayCtrl.animateMapStatus(builder.build());
        }
    }


    /**
     * 清除地图上的标记点，并将地图移回当前选中的位置
     */
    public void clearStartAndEndMark(@NonNull IOkCtrl locationDisplayCtrl) {
        // Each marker is removed from the map and destroyed before its field is cleared, so a
        // repeated call does nothing.
        if (mSMark != null) {
            mSMark.remove();
            mSMark.destroy();
            mSMark = null;
        }

        if (mEMark != null) {
            mEMark.remove();
            mEMark.destroy();
            mEMark = null;
        }
        // Resetting the walking target makes the next fetchWalkRouteOptions start again from the
        // begin position.
        mWalkRouteBeginPosition = null;
        clearWalkRoute();
        if (locationDisplayCtrl != null) {
            // The camera returns to the pin at zoom 16.
            locationDisplayCtrl.animateMapStatus(mPinLocationLL, 16, 500);
        }
    }

    /**
     * 清除步行路线和起点标记
     */
    private void clearWalkRoute() {

        // Also removes the start marker, so any caller that clears the route must redraw the start
        // marker if it still wants one.
        if (onWalkIOkPolyline != null) {
            onWalkIOkPolyline.remove();
            onWalkIOkPolyline = null;
        }

        if (mSMark != null) {
            mSMark.hideInfoWindow();
            mSMark.remove();
            mSMark.destroy();
            mSMark = null;
        }
    }


    /**
     * 展示起点和终点的标记文字
     */
    private void showMarkerTexts(OkLocationInfo.LngLat startPoint, OkLocationInfo.LngLat endPoint) {
        // Needs both positions and both addresses, since the labels use the address names.
        if (startPoint == null || endPoint == null || mBeginPoiInfo == null || mEndPoiInfo ==
                null) {
            return;
        }
        SportBean startSportBean = new SportBean();
        startSportBean.setName(mBeginPoiInfo.name);
        startSportBean.setLocation(startPoint);
        SportBean endSportBean = new SportBean();
        endSportBean.setName(mEndPoiInfo.name);
        endSportBean.setLocation(endPoint);
        mView.addMarkerText(startSportBean, endSportBean);
    }



    public void fetchBoardService(final String cityId) {
        PostRequest request = PaxOk.post(ApiUrls.vehicleListUrl());
        // Posts the city id and current service type; the view is updated in onAfter after both
        // success and failure.
        request.params("cityId", cityId);
        request.params("serviceTypeId", mServiceType);
        request.execute(new JsonBeanCallback<BaseResp<BoardServiceResp>>(getContext()) {
            @Override
            public void onAfter(BaseResp<BoardServiceResp> data, Exception e) {
                applyBoardServices(data, e);
            }

            @Override
            public void onSuccess(BaseResp<BoardServiceResp> o, Call call, Response response) {
                onBoardServiceResponse(o, call, response);
            }

            public void onBoardServiceResponse(BaseResp<BoardServiceResp> o, Call call, Response
                    response) {


            }

            public void applyBoardServices(BaseResp<BoardServiceResp> data, Exception e) {
                super.onAfter(data, e);
                // A missing response or body hides the board services by passing null title and
                // list.
                if (data != null && data.data != null) {
                    List<BoardServiceResp.BoardServiceItem> mList = data.data.list;
                    mView.showBoardServices(data.data.title, mList);
                } else {
                    mView.showBoardServices(null, null);
                }
            }
        });
    }

    public void fetchGuessWhere(final String cityId) {
        PostRequest request = PaxOk.post(ApiUrls.guessGoWhereUrl());
        request.params("cityId", cityId);
        request.params("serviceTypeId", mServiceType);
        // Sends channel 1 with the city and service type; begin address fields are added only when
        // a begin address exists.
        request.params("channel", 1);

        if (mBeginPoiInfo != null) {
            // 起点地址，用户屏幕中心点地址信息
            request.params("bookingStartAddr", mBeginPoiInfo.address);
            request.params("bookingStartShortAddr", mBeginPoiInfo.name);
            OkLocationInfo.LngLat lngLat = mBeginPoiInfo.location;
            if (lngLat != null) {
                // 起点位置经纬度
                request.params("bookingStartPointLa", lngLat.mLatitude);
                request.params("bookingStartPointLo", lngLat.mLongitude);
            }
        }
        request.execute(new JsonBeanCallback<BaseResp<GuessWhereResp>>(getContext()) {
            @Override
            public void onSuccess(BaseResp<GuessWhereResp> o, Call call, Response response) {
                showGuessWhereResult(o, call, response);
            }

            public void showGuessWhereResult(BaseResp<GuessWhereResp> respData, Call call, Response response) {
                // A null response clears the suggestions instead of keeping old ones.
                if (respData == null) {
                    mView.showGuessWhere(null);
                } else {
                    mView.showGuessWhere(respData.data);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTabData(NavigationEvent event) {
        // Passes the navigation list from the event straight to the view's tab list.
        mView.updateTabList(event.navigationList);
    }

}
