/*
 * Runs a car-booking home map screen. It tracks the device location and a pin location,
 * reverse-geocodes the pin into a start address, and keeps a nearby-car subscription on a socket
 * in step with the screen's visibility. Driver lists pushed over the socket are compared with the
 * previous list, so the view is told which cars stayed, left or appeared. Lifecycle callbacks and
 * EventBus subscribers share the flags isHidden and isResume, which gate every registration, and
 * mPinLocationLL is the position that registrations, recommendation requests and map centering all
 * read. HTTP calls fetch the booking lead time, recommended pickup spots, the vehicle list,
 * destination guesses and the protocol status.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar;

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
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.LocationEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.LoginEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.NavigationEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketConnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketDisconnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GEOPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GeoContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.OrderResultCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.SelectTimeErrorHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.BoardServiceResp;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.GuessWhereResp;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.RecommendAddrResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.model.BaseResps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.request.impl.NearCarRegisterRq;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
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
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkPolyline;

import java.lang.reflect.Type;
import java.util.ArrayList;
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
 * The presenter is itself the done, cancel and failure listener passed to OkLocation in
 * requestLocation, and the result view for its GEOPresenter.
 */
public class VarnishUseCarPresenter extends AbsPresenter<VarnishUseCarFragment> implements GeoContract.GeoView, IOkLocationManager.OnLocationCancelListener, IOkLocationManager.OnLocationDoneListener, IOkLocationManager.OnLocationFieldListener {
    /**
     * Set only by onHiddenChanged; while true, registerNearCars sends nothing.
     */
    private boolean isHidden;//fragment显示状态
    /**
     * True between onResume and onPause; registerNearCars also requires it.
     */
    private boolean isResume;//页面可交互

    private PoiInfoBean mEndPoiInfo;
    private PoiInfoBean mBeginPoiInfo;

    /**
     * Last full location fix; set to null when a location request fails, and mMyLocationLL with
     * it.
     */
    private OkLocationInfo mMyLocation;

    private IOkMarker mEMark;
    /**
     * Start marker created in moveToCenter; each removal path calls remove, then destroy, then
     * nulls the field, so a marker is never destroyed twice.
     */
    private IOkMarker mSMark;
    private GEOPresenter mGEOPresenter;
    /**
     * Non-null only between onSocketConnect and closeSocket; every socket send checks it first.
     */
    private IConnectionManager mConnectionManager;

    private OkLocationInfo.LngLat mBeginPosition;
    private OkLocationInfo.LngLat mEndPosition;

    /**
     * Starts at 60 and changes only through notifyServiceModeChanged. It is sent as serviceTypeId
     * and passed to the location picker, and a value of -1 blocks both picker launches.
     */
    private int mServiceType = 60;

    /**
     * Device coordinate; isLocationChange compares it with the pin.
     */
    private OkLocationInfo.LngLat mMyLocationLL;

    /**
     * Current start or map-center coordinate. It is written by initLocation, updateBeginAddress,
     * requestGeoInfoSearch, OnLocationDone and onResumeToFront, and read by every near-car
     * registration.
     */
    private OkLocationInfo.LngLat mPinLocationLL;
    private String mCityName;
    /**
     * initCity fills this only while it is empty; changeBeginCity overwrites it whenever a city
     * lookup succeeds.
     */
    private String mCityId;

    private Date mOrderDate = null;
    /**
     * Default 35 matches the fallback lead time of 30 plus 5 used in fetchDispatchConfig; for
     * example, a server value of 45 makes it 50.
     */
    private int mOrderDateMinuteGain = 35;

    private OrderSubmitPresenter mOrderSubmitPresenter;

    /**
     * The car list the view currently shows, used as the baseline for the next comparison;
     * updateNearCars replaces the reference rather than copying into it.
     */
    private List<CarInfo> mCurrentCarInfoList = new ArrayList<>();
    private int mCarpoolPersonNum = 1;
    private int mEndCityId = -1;
    private IOkPolyline onWalkIOkPolyline;
    private SelectTimeErrorHandler mSelectTimeError;
    private OkLocationInfo.LngLat mWalkRouteBeginPosition;
    private boolean mIsRecommendSportAddr;
    /**
     * Starts false; while true, registerNearCars sends nothing.
     */
    private boolean isConfirmView = false;

    /**
     * Reacts only to socket command 5001 and hands its driverList to updateNearCars. Other
     * commands are ignored.
     */
    private SocketActionAdapter mSocketActionAdapter = new SocketActionAdapter() {
        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
            switch (AbsSocketResponse.parse(data).getCmd()) {
                case 5001:
                    JsonElement element = AbsSocketResponse.parseBody(data).getAsJsonObject().get("driverList");
                    // A missing or JSON-null driverList gives a null array, which leaves the list
                    // empty, so every car shown is reported gone.
                    JsonArray driverList = (element == null || element.isJsonNull()) ? null : element.getAsJsonArray();
                    // The connection's pulse frequency is forwarded to the view together with the
                    // cars as their time value.
                    long time = mConnectionManager.getOption().getPulseFrequency();
                    List<CarInfo> currentCarInfoList = new ArrayList<>();
                    if (driverList != null && !driverList.isJsonNull() && driverList.size() > 0) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<CarInfo>>() {
                            }.getType();
                            // If parsing throws, the list stays the empty one created above, so a
                            // malformed payload clears the cars just like an empty one.
                            currentCarInfoList = gson.fromJson(driverList, type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    updateNearCars(currentCarInfoList, time);
                    break;
                default:
                    break;
            }
        }
    };

    public VarnishUseCarPresenter(@NonNull VarnishUseCarFragment view, OrderDetailSettingPresenter presenter) {
        super(view);
        // The order-submission presenter shares this presenter's view.
        mOrderSubmitPresenter = new OrderSubmitPresenter(view);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The GEO presenter must exist before initLocation, because initLocation ends with
        // requestGeoInfoSearch, which calls into it.
        mGEOPresenter = new GEOPresenter(this);
        initLocation();
        // Registering here delivers any sticky SocketConnectEvent, LoginEvent or DiscountEvent
        // posted earlier straight away.
        EventBus.getDefault().register(this);
        mSelectTimeError = new SelectTimeErrorHandler(getContext());
        registerSelectTimeListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        // If the socket is not connected yet this is a no-op; onSocketConnect registers again once
        // it is.
        registerNearCars(mPinLocationLL);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        // Unregistering is not gated by the visibility flags, only by having a connection.
        unRegisterNearCars();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.isHidden = hidden;
        // Hiding stops both the car subscription and the time-error listener; showing again
        // restores both, with registration still subject to isResume.
        if (isHidden) {
            unRegisterNearCars();
            releaseSelectTimeError();
        } else {
            registerNearCars(mPinLocationLL);
            registerSelectTimeListener();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering from EventBus first means no later connect event can attach a new
        // connection after closeSocket.
        EventBus.getDefault().unregister(this);
        closeSocket();
        // Aborts outstanding location requests through the application context.
        OkLocation.with(getContext().getApplicationContext()).abort();
        releaseSelectTimeError();
    }

    /**
     * Detaches this presenter's receiver and drops the manager reference; it makes no disconnect
     * call of its own.
     */
    private void closeSocket() {
        if (mConnectionManager != null) {
            mConnectionManager.unRegisterReceiver(mSocketActionAdapter);
            mConnectionManager = null;
        }
    }

    /**
     * Sticky, so a connection announced before this presenter registered is still picked up.
     * Registration afterwards is still gated by the visibility flags.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void onSocketConnect(SocketConnectEvent event) {
        mConnectionManager = OkSocket.open(event.getConnectionInfo(), event.getOkOptions());
        mConnectionManager.registerReceiver(mSocketActionAdapter);
        registerNearCars(mPinLocationLL);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void onSocketDisconnect(SocketDisconnectEvent event) {
        if (mConnectionManager != null) {
            closeSocket();
        }
    }

    /**
     * Continuous location updates move only the my-location indicator; the pin and the start
     * address stay where they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueLocation(LocationEvent event) {
        mMyLocation = event.getLocationInfo();
        if (mMyLocation != null) {
            mMyLocationLL = mMyLocation.getLngLat();
            mView.showMyLocation(mMyLocationLL);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLogin(LoginEvent event) {
        // initCity runs first so that mCityId is filled before the three requests below send it.
        initCity();
        BankCardChecker checker = new BankCardChecker(getContext());
        if (!checker.getBoolean("business")) {
        }
        fetchDispatchConfig();
        fetchBoardService(mCityId);
        fetchGuessWhere(mCityId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDiscount(DiscountEvent event) {
        PaxApplication.preferences.getDiscountMessage();
    }

    /**
     * 告诉服务器关注周边的车辆信息
     * 页面隐藏、不可交互或处于确认页时不注册。
     */
    public void registerNearCars(OkLocationInfo.LngLat locationLL) {
        // All four conditions must hold: a live connection, a visible fragment, a resumed page and
        // no confirm view.
        if (mConnectionManager != null && !isHidden && isResume && !isConfirmView) {
            // Built with true here; unRegisterNearCars builds the same request with false and no
            // location.
            NearCarRegisterRq request = new NearCarRegisterRq(getContext(), true);
            request.setLocation(locationLL);
            mConnectionManager.send(request);
            if (mConnectionManager.getPulseManager() != null) {
                // The pulse manager is triggered right after each registration whenever one
                // exists.
                mConnectionManager.getPulseManager().trigger();
            }
        }
    }

    public void registerNearCarsNearPinLocation() {
        registerNearCars(mPinLocationLL);
    }

    public void notifyRecommendSportAttr(boolean isRecommendSportAddr) {
        mIsRecommendSportAddr = isRecommendSportAddr;
    }

    public void unRegisterNearCars() {
        if (mConnectionManager != null) {
            NearCarRegisterRq request = new NearCarRegisterRq(getContext(), false);
            mConnectionManager.send(request);
        }
    }

    private void registerSelectTimeListener() {
        if (mSelectTimeError != null) {
            // Registered again each time the fragment is shown, and released when it is hidden or
            // destroyed.
            mSelectTimeError.register(new OrderResultCallback() {
                @Override
                public void onResult(OrderResult order) {
                    if (!isHidden) {
                    }
                }
            });
        }
    }

    private void releaseSelectTimeError() {
        if (mSelectTimeError != null) {
            mSelectTimeError.unregister();
        }
    }

    /**
     * 类型切换清空车辆信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUseCarTypeChanged(CarTypeChangedEvent event) {
        // Clearing both the markers and the baseline list means the next push reports every car as
        // new. Otherwise the presenter re-registers so the server sends cars for the new type.
        if (event.shouldClear()) {
            mView.clearAllMarkers();
            mCurrentCarInfoList.clear();
        } else {
            registerNearCars(mPinLocationLL);
        }
    }

    /**
     * 车辆信息更新
     */
    private void updateNearCars(List<CarInfo> nextList, long time) {
        // When the stored "business" flag is true, pushes are ignored completely and the baseline
        // list is left unchanged.
        BankCardChecker preferenceCache = new BankCardChecker(getContext());
        if (preferenceCache.getBoolean("business")) {
            return;
        }
        if (nextList == null) {
            nextList = new ArrayList<>();
        }
        // Three-way comparison. For example, old [A,B,C] and next [B,C,D] give still-here [B,C],
        // gone [A] and new [D]. Matching depends on CarInfo.equals, because retainAll and
        // removeAll use it.
        if (!nextList.isEmpty()) {
            List<CarInfo> list = new ArrayList<>();
            list.addAll(mCurrentCarInfoList);
//            list 原车辆列表
            List<CarInfo> stillHereList = new ArrayList<>();
            // retainAll keeps the old entries that equal some entry in the new list, so still-here
            // cars are the old objects.
            list.retainAll(nextList);
            stillHereList.addAll(list);
// stillHereList 存在车辆

//            list 原车辆列表
            list.clear();
            list.addAll(mCurrentCarInfoList);
            List<CarInfo> gotoList = new ArrayList<>();
//            delete 消失车辆
            list.removeAll(stillHereList);
            gotoList.addAll(list);

//            list 原车辆列表
            list.clear();
            list.addAll(mCurrentCarInfoList);
            List<CarInfo> newList = new ArrayList<>();
// 新车辆
            newList.addAll(nextList);
            // New cars are taken from the received list minus anything already shown.
            newList.removeAll(list);
            // The view is told about still-here cars first, then gone ones, then new ones, and
            // only for lists that are not empty.
            if (!stillHereList.isEmpty()) {
                mView.showSomeStillHereCars(stillHereList, time);
            }

            if (!gotoList.isEmpty()) {
                mView.showSomeCarsAreGone(gotoList);
            }

            if (!newList.isEmpty()) {
                mView.showSomeNewCars(newList, time);
            }
        } else {
            // An empty push means every car currently shown has gone.
            List<CarInfo> gotoList = new ArrayList<>();
            gotoList.addAll(mCurrentCarInfoList);
            if (!gotoList.isEmpty()) {
                mView.showSomeCarsAreGone(gotoList);
            }
        }
        // The received list, even when it is empty, becomes the baseline for the next push.
        mCurrentCarInfoList = nextList;
    }


    /**
     * 获取预约配置
     */
    private void fetchDispatchConfig() {
        PostRequest request = PaxOk.<HttpJSONData>post(ApiUrls.dailyCharterUrl());
        // mCityId can still be null here if no city has been resolved yet.
        request.params("cityId", mCityId);
        request.execute(new HttpJsonDataCallback(getContext()) {

            @Override
            public void onSuccess(HttpJSONData data, Call call, Response response) {
                handleSuccess(data, call, response);
            }

            @Override
            public void onAfter(HttpJSONData data, Exception e) {
                handleAfter(data, e);
            }

            public void handleSuccess(HttpJSONData data, Call call, Response response) {

            }

            // onAfter runs after both success and failure, so data may be null; in that case the
            // lead time keeps its previous value.
            public void handleAfter(HttpJSONData data, Exception e) {
                super.onAfter(data, e);
                if (data != null) {
                    // A missing sjsdTime falls back to 30 minutes, giving 35; a value of 20 gives
                    // 25.
                    int aheadTime = data.getResult().optInt("sjsdTime", 30);
                    mOrderDateMinuteGain = aheadTime + 5;
                }
            }
        });
    }

    //--------------------------------------------------------------------------------------------------------------
    //region 定位 地址相关
    //--------------------------------------------------------------------------------------------------------------

    private void initLocation() {
        // Starts from the cached fix if one exists, without waiting for a new request.
        OkLocationInfo locationInfo = OkLocation.getCurrentLocation();
        if (locationInfo != null) {
            mMyLocation = locationInfo;
            mMyLocationLL = new OkLocationInfo.LngLat(locationInfo.getLongitude(), locationInfo.getLatitude());
            mView.showMyLocation(mMyLocationLL);
            // When the city manager has a city, the map centers on the city's coordinate rather
            // than on the device fix, and pickup spots are requested for that coordinate.
            CityInfo info = CityManager.getInstance().getCityInfoCopy();
            if (info != null) {
                mView.showLocationInScreenCenter(info.getLngLat());
                Logger.d("showLocationInScreenCenter", "move to screen center -2");
                fetchRecommendAddrPoint(info.getLngLat(), info.getCityName());
                // Both branches set the pin here before the geo search below.
                mPinLocationLL = info.getLngLat();
            } else {
                // Without city info, the pin starts at the device position.
                mPinLocationLL = mMyLocationLL;
                mView.showLocationInScreenCenter(mMyLocationLL);
                Logger.d("showLocationInScreenCenter", "move to screen center -3");
                fetchRecommendAddrPoint(mMyLocationLL, locationInfo.getCityName());
            }
        } else {
            // With no cached fix, this takes the same fallback path as a failed location request.
            OnLocationDone(null);
        }
        // The geocode result arrives later in onGeoCompleted or onGeoError.
        requestGeoInfoSearch(mPinLocationLL);
    }

    /**
     * Fills only fields that are still empty, so a city already set through changeBeginCity
     * survives a later login event.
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
    }

    /**
     * 更新起点地址
     *
     * @param poiInfo poi地址信息
     */
    public void notifyBeginAddressChanged(PoiInfoBean poiInfo) {
        mView.sendMapPopMsg(poiInfo.city, poiInfo.location);
        // updateBeginAddress moves mPinLocationLL to the new start point, so it must run before
        // the registration, recommendation and centering below, which all read the pin.
        updateBeginAddress(poiInfo);
        registerNearCars(mPinLocationLL);
        //请求友好推荐上车点
        fetchRecommendAddrPoint(mPinLocationLL, poiInfo.city);
        mView.showLocationInScreenCenter(mPinLocationLL);
        Logger.d("showLocationInScreenCenter", "move to screen center -4");
    }

    /**
     * starPoi must not be null. When the city differs from the previous start, or when there was
     * no previous start, changeBeginCity updates the city name and id.
     */
    private void updateBeginAddress(PoiInfoBean starPoi) {
        if (mBeginPoiInfo != null) {
            if (!TextUtils.equals(mBeginPoiInfo.city, starPoi.city)) {
                mBeginPoiInfo = starPoi;
                mBeginPosition = starPoi.location;
                changeBeginCity(starPoi.city);
            } else {
                mBeginPoiInfo = starPoi;
                mBeginPosition = starPoi.location;
                if (mServiceType != 1) {
                    if (mOrderDate != null) {
                    }
                }
            }
        } else {
            mBeginPoiInfo = starPoi;
            mBeginPosition = starPoi.location;
            changeBeginCity(starPoi.city);
        }
        // The pin always follows the start point, whichever branch ran above.
        mPinLocationLL = mBeginPoiInfo.location;
        // The view is told whether the pin now differs from the device position.
        mView.locationChanged(isLocationChange());
        mView.showBeginLocationText(mBeginPoiInfo.name);
    }

    /**
     * 更新目的地地址
     *
     * @param poiInfo poi地址信息
     */
    public void notifyEndAddressChanged(PoiInfoBean poiInfo) {
        // A null poi clears the destination, but mEndCityId and mEndPosition keep their previous
        // values.
        mEndPoiInfo = poiInfo;
        if (mEndPoiInfo != null) {
            String endCityId = CityQuery.getCityIdByName(mEndPoiInfo.city);
            // The city id found by name is converted to an int by CoordinateParser.
            mEndCityId = CoordinateParser.convert2Int(endCityId);
            mEndPosition = poiInfo.location;
            if (mServiceType != 1) {
                if (mOrderDate != null) {
                }
            }
        }
    }

    public void notifyServiceModeChanged(int serviceType, OrderDetailSettingPresenter settingPresenter) {
        // Nothing happens unless a setting presenter is given and the type actually changes.
        if (settingPresenter != null && mServiceType != serviceType) {
            mServiceType = serviceType;

            // The vehicle list is fetched again for the new type; destination guesses are fetched
            // only for type 1.
            fetchBoardService(mCityId);
            if (mServiceType == 1) {
                fetchGuessWhere(mCityId);
            }

            if (mServiceType == 1) {
            } else {
            }

            if (CityManager.getInstance().getCityInfoCopy() == null) {
                handleServiceTypeUnavailable(mServiceType);
            }
            // The call runs right away, before any asynchronous guess response, so old guesses are
            // cleared first and a type-1 response may fill them in afterwards.
            mView.showGuessWhere(null);
        }
    }

    /**
     * 更新定位
     */
    public void requestLocation() {
        OkLocation.with(this).onDone(this)
                .onCancel(this)
                .onField(this).request();
    }

    /**
     * 标识初始位置和当前位置是否相同
     */
    public boolean isLocationChange() {
        // Returns true when either coordinate is unknown or when the two differ by LngLat.equals.
        return mMyLocationLL == null || mPinLocationLL == null || !mMyLocationLL.equals(mPinLocationLL);
    }

    /**
     * 判断是否是选择是起始或者终点，
     *
     * @param mark 当前点击的Mark
     */
    public boolean judgeStartOrEndLocation(OkLocationInfo.LngLat mark) {
        // Uses exact double equality. A mark matches only if begin and end are both set and the
        // mark equals one of them, so a point 0.000001 degrees away does not match.
        boolean isStartOrEndLocation;
        OkLocationInfo.LngLat startCar = mBeginPosition;
        OkLocationInfo.LngLat endCar = mEndPosition;
        if (mark == null || startCar == null || endCar == null) {
            isStartOrEndLocation = false;
        } else if ((startCar.mLatitude == mark.mLatitude && startCar.mLongitude == mark.mLongitude) ||
                (endCar.mLatitude == mark.mLatitude && endCar.mLongitude == mark.mLongitude)) {
            isStartOrEndLocation = true;
        } else {
            isStartOrEndLocation = false;
        }
        return isStartOrEndLocation;
    }

    /**
     * The name is always replaced, but the id changes only when the name lookup returns a
     * non-empty id, so an unknown name keeps the previous id.
     */
    public void changeBeginCity(String city) {
        mCityName = city;
        String cityId = CityQuery.getCityIdByName(mCityName);
        if (!TextUtils.isEmpty(cityId)) {
            mCityId = cityId;
            if (mServiceType != 1) {
                if (mOrderDate != null) {
                }
            }
        }
    }

    /**
     * 起点地址选择跳转
     *
     * @param requestCode RequestCode
     */
    public void beginPositionToLocationPickerActivity(int requestCode) {
        // Without a known city name, or with type -1, the tap does nothing. Otherwise a click code
        // built from the type and "107" is reported.
        if (mServiceType != -1 && !TextUtils.isEmpty(mCityName)) {
            LocationPickerActivity.start(getContext(), mServiceType, true, mCityName, mBeginPosition, requestCode);
            EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, "107"));
        }
    }

    /**
     * 目的地地址选择跳转
     *
     * @param requestCode RequestCode
     */
    public void endPositionToLocationPickerActivity(int requestCode) {
        if (mServiceType != -1 && !TextUtils.isEmpty(mCityName)) {
            // Opens the picker in the destination's city, with no preset position.
            LocationPickerActivity.start(getContext(), mServiceType, false, getEndCityName(), null, requestCode);
            EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, "105"));
        }
    }

    /**
     * Uses the destination's city if it has one, otherwise the start city.
     */
    private String getEndCityName() {
        String endCityName;
        if (mEndPoiInfo == null || mEndPoiInfo.city == null) {
            endCityName = mCityName;
        } else {
            endCityName = mEndPoiInfo.city;
        }
        return endCityName;
    }

    public void fetchRecommendAddrPoint(OkLocationInfo.LngLat location, String city) {
        // A null location sends nothing. The read, connect and write timeouts are each set to 1500
        // ms.
        if (null != location) {
            String url = ApiUrls.recommendBoardingPointUrl();
            HttpParams params = new HttpParams();
            params.put("city", city, new boolean[0]);
            params.put("userId", LoginManager.getCustomerId(), new boolean[0]);
            params.put("mobile", LoginManager.getPhone(), new boolean[0]);
            params.put("platform", 0, new boolean[0]);
            params.put("lat", location.mLatitude, new boolean[0]);
            params.put("lng", location.mLongitude, new boolean[0]);
            PostRequest<RecommendAddrResponse> request = PaxOk.<RecommendAddrResponse>post(url);
            request.readTimeOut(1500);
            request.connTimeOut(1500);
            request.writeTimeOut(1500);
            request.params(params).execute(new JsonBeanCallback<RecommendAddrResponse>(getContext()) {
                @Override
                public void onSuccess(RecommendAddrResponse data, Call call, Response response) {
                    handleSuccess(data, call, response);
                }

                public void handleSuccess(RecommendAddrResponse data, Call call, Response response) {
                    // The view is updated only for returnCode 0 and a non-empty spot list;
                    // otherwise the spots shown before stay on screen.
                    if (data != null && data.returnCode == 0 && data.spotList != null && !data.spotList.isEmpty()) {
                        List<RecommendAddrResponse.SpotsInfo> spots = data.spotList;
                        List<SportBean> list = new ArrayList<>();
                        for (RecommendAddrResponse.SpotsInfo spot : spots) {
                            if (spot.location != null && !spot.location.isEmpty()) {
                                SportBean sport = new SportBean();
                                sport.setName(spot.name);
                                sport.setDistance(spot.distance);
                                // The location is a comma-separated pair read as longitude, then
                                // latitude, matching the LngLat constructor order used in
                                // initLocation. Entries with fewer than two parts are skipped.
                                String[] locationstr = spot.location.split(",");
                                if (locationstr.length > 1) {
                                    sport.setLocation(new OkLocationInfo.LngLat(CoordinateParser.convert2Double(locationstr[0]),
                                            CoordinateParser.convert2Double(locationstr[1])));
                                    list.add(sport);
                                }
                            }
                        }
                        // Spots are sorted by ascending distance before the view gets them.
                        Collections.sort(list, new SportDistanceComparator());
                        mView.showRecommendPort(list);
                    }
                }

                class SportDistanceComparator implements Comparator<SportBean> {
                    @Override
                    public int compare(SportBean sportBean, SportBean t1) {
                        return compareDistance(sportBean, t1);
                    }

                    public int compareDistance(SportBean sportBean, SportBean t1) {
                        return Double.compare(sportBean.getDistance(), t1.getDistance());
                    }
                }
            });
        }
    }

    /**
     * Turns a tapped recommended spot into a start address, using its name as both address and
     * name and the current start city. It then reuses updateBeginAddress so that the pin moves
     * before the registration.
     */
    public void moveToRecommendSport(SportMarker sportMarker) {
        OkLocationInfo.LngLat location = sportMarker.getSport().getLocation();
        PoiInfoBean poiInfo = new PoiInfoBean();
        poiInfo.location = location;
        poiInfo.enterLocation = location;
        poiInfo.address = sportMarker.getSport().getName();
        poiInfo.city = mCityName;
        poiInfo.name = sportMarker.getSport().getName();
        updateBeginAddress(poiInfo);
        registerNearCars(mPinLocationLL);
        mView.sendMapPopMsg(poiInfo.city, poiInfo.location);
        mView.showLocationInScreenCenterWithoutZoom(poiInfo);
    }

    /***************************************Geo相关************************************************/

    public void requestGeoInfoSearch(OkLocationInfo.LngLat latLng) {
        // The pin is set before the search starts, so it is the latest position when the
        // asynchronous result arrives.
        mPinLocationLL = latLng;
        mGEOPresenter.requestGeoSearch(latLng);
    }

    @Override
    public void onGeoError(int errorCode) {
        // A failed geocode clears the start text and the start point.
        mView.showBeginLocationText("");
        mBeginPoiInfo = null;
        mBeginPosition = null;
    }

    @Override
    public void onGeoCompleted(PoiInfoBean poiInfo) {
        if (poiInfo != null) {
            /* 发送地址 */
            mView.sendMapPopMsg(poiInfo.city, poiInfo.location);
            // For a city the app does not serve, the city manager's name and the start point are
            // cleared. The view receives a flag saying whether the city equals one fixed literal.
            if (!CityQuery.existsCity(poiInfo.city)) {
                CityManager.getInstance().setCityName("");
                mView.showCityIsNotInService(TextUtils.equals("香港", poiInfo.city));
                mView.showBeginLocationText("");
                handleServiceTypeUnavailable(mServiceType);
                mBeginPoiInfo = null;
                mBeginPosition = null;
            } else {
                // For a served city, the city manager records it and the result becomes the start
                // address, which also moves the pin before re-registration.
                mView.onGeoCompleted(poiInfo);
                CityManager.getInstance().setCityName(poiInfo.city);
                updateBeginAddress(poiInfo);
                registerNearCars(mPinLocationLL);
            }
        }
    }

    private void handleServiceTypeUnavailable(int serviceType) {

    }

    public int getServiceType() {
        return mServiceType;
    }


    public String getCityId() {
        return mCityId;
    }


    /**
     * Resets the pin to the device position and refreshes the geocode and pickup spots. Without a
     * known fix it does nothing.
     */
    public void onResumeToFront() {
        if (mMyLocationLL != null) {
            mPinLocationLL = mMyLocationLL;
            mView.showLocationInScreenCenter(mMyLocationLL);
            Logger.d("showLocationInScreenCenter", "move to screen center -5");
            requestGeoInfoSearch(mMyLocationLL);
            fetchRecommendAddrPoint(mPinLocationLL, PaxApplication.preferences.getCityName());
        }
    }
    //--------------------------------------------------------------------------------------------------------------
    //endregion
    //--------------------------------------------------------------------------------------------------------------

    @Override
    public void OnLocationDone(OkLocationInfo okAMapLocation) {
        //定位成功
        if (okAMapLocation != null) {
            // On success, both the device position and the pin move to the new fix, then the
            // geocode and recommendation requests follow.
            mMyLocation = okAMapLocation;
            mMyLocationLL = okAMapLocation.getLngLat();
            mView.showMyLocation(mMyLocationLL);
            mPinLocationLL = mMyLocationLL;
            mView.showLocationInScreenCenter(mMyLocationLL);
            Logger.d("showLocationInScreenCenter", "move to screen center -6");
            requestGeoInfoSearch(mMyLocationLL);
            fetchRecommendAddrPoint(mPinLocationLL, PaxApplication.preferences.getCityName());
        } else {
            // On failure the device position is cleared and the pin falls back to the city
            // manager's coordinate. If there is no city info either, the pin is left unchanged.
            mMyLocation = null;
            mMyLocationLL = null;
            CityInfo info = CityManager.getInstance().getCityInfoCopy();
            if (info != null) {
                mPinLocationLL = info.getLngLat();
                mView.showLocationInScreenCenter(mPinLocationLL);
                Logger.d("showLocationInScreenCenter", "move to screen center -7");
                requestGeoInfoSearch(mPinLocationLL);
                fetchRecommendAddrPoint(mPinLocationLL, PaxApplication.preferences.getCityName());
            }
        }
    }

    @Override
    public void OnLocationCancel() {
        // A cancelled request is only logged; the pin and addresses stay as they were.
        Logger.e("定位取消,可能因为定位超时");
    }

    @Override
    public void OnLocationField(int errorCode) {
        // The failure fallback may start a geocode, but the start text is cleared right away and
        // only a later geocode result fills it again.
        showToast(ResourceUtils.getString(R.string.home_location_field));
        OnLocationDone(null);
        mView.showBeginLocationText("");
    }

    public void moveToCenter(@NonNull IOkCtrl okCtrl, int paddingBottom) {
        // Removing any previous start marker first keeps a single start marker on the map.
        clearWalkRoute();
        OkLocationInfo.LngLat from = mBeginPosition;
        OkLocationInfo.LngLat to = mEndPosition;
        if (okCtrl == null || from == null || to == null) {
            return;
        }
        mSMark = okCtrl.addMarker(okCtrl.getMarkerOptions()
                .position(from)
                .icon(R.drawable.ic_start)
                .zIndex(500));
        int dp320 = dp2px(320);
        Logger.d("moveToCenterData", "dp2px=\t" + dp320 + ",\tbottom=\t" + paddingBottom);
        // The bottom padding is at least 320 dp. For example, on a screen where 320 dp is 960 px,
        // a value of 500 becomes 960 while 1200 stays 1200.
        paddingBottom = paddingBottom <= dp320 ? dp320 : paddingBottom;
        List<OkLocationInfo.LngLat> coordinates = new ArrayList<>();
        coordinates.add(from);
        coordinates.add(to);
        zoomToBounds(okCtrl, coordinates, paddingBottom);
    }

    /**
     * Fits all coordinates with 100 dp top padding, 50 dp side padding, and the bottom padding
     * plus 40 raw pixels. An empty or null list leaves the map unchanged.
     */
    private void zoomToBounds(@NonNull IOkCtrl okCtrl, List<OkLocationInfo.LngLat> coordinates, int paddingBottom) {
        if (coordinates != null && coordinates.size() > 0) {
            OkLngLatBounds.Builder builder = new OkLngLatBounds.Builder();
            builder.setLngLatList(coordinates);
            builder.setPaddingTop(dp2px(100))
                    .setPaddingBottom(paddingBottom + 40)
                    .setPaddingLeft(dp2px(50))
                    .setPaddingRight(dp2px(50))
                    .build();
            okCtrl.animateMapStatus(builder.build());
        }
    }

    /**
     * Removes both route markers and the walking line, then animates back to the pin at zoom 16
     * over 500.
     */
    public void clearStartAndEndMark(@NonNull IOkCtrl okCtrl) {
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
        mWalkRouteBeginPosition = null;
        clearWalkRoute();
        if (okCtrl != null) {
            okCtrl.animateMapStatus(mPinLocationLL, 16.0f, 500);
        }
    }

    /**
     * Also removes the start marker, so anything placed by moveToCenter disappears along with the
     * walking line.
     */
    private void clearWalkRoute() {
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

    public void fetchBoardService(final String cityId) {
        PostRequest request = PaxOk.<BaseResp<BoardServiceResp>>post(ApiUrls.vehicleListUrl());
        // Sends the city id given by the caller together with the current service type.
        request.params("cityId", cityId).params("serviceTypeId", mServiceType);
        request.execute(new JsonBeanCallback<BaseResp<BoardServiceResp>>(getContext()) {
            @Override
            public void onSuccess(BaseResp<BoardServiceResp> data, Call call, Response response) {
                handleSuccess(data, call, response);
            }

            @Override
            public void onAfter(BaseResp<BoardServiceResp> data, Exception e) {
                handleAfter(data, e);
            }

            public void handleSuccess(BaseResp<BoardServiceResp> data, Call call, Response response) {
            }

            public void handleAfter(BaseResp<BoardServiceResp> base, Exception e) {
                super.onAfter(base, e);
                if (base != null && base.data != null) {
                    List<BoardServiceResp.BoardServiceItem> serviceList = base.data.list;
                }
            }
        });
    }

    public void fetchGuessWhere(String cityId) {
        PostRequest request = PaxOk.<BaseResp<GuessWhereResp>>post(ApiUrls.guessGoWhereUrl());
        // Start-address fields are added only when a start address is known, and its coordinates
        // only when it has a location.
        request.params("cityId", cityId).params("serviceTypeId", mServiceType);
        request.params("channel", 1);
        if (mBeginPoiInfo != null) {
            request.params("bookingStartAddr", mBeginPoiInfo.address);
            request.params("bookingStartShortAddr", mBeginPoiInfo.name);
            OkLocationInfo.LngLat startPoint = mBeginPoiInfo.location;
            if (startPoint != null) {
                request.params("bookingStartPointLa", startPoint.mLatitude);
                request.params("bookingStartPointLo", startPoint.mLongitude);
            }
        }
        request.execute(new JsonBeanCallback<BaseResp<GuessWhereResp>>(getContext()) {
            @Override
            public void onSuccess(BaseResp<GuessWhereResp> data, Call call, Response response) {
                handleSuccess(data, call, response);
            }

            public void handleSuccess(BaseResp<GuessWhereResp> base, Call call, Response response) {
                if (base == null) {
                    // A null response clears the guesses in the view instead of leaving stale
                    // ones.
                    mView.showGuessWhere(null);
                } else {
                    mView.showGuessWhere(base.data);
                }
            }
        });
    }

    private int dp2px(int dp) {
        // Uses the application context, so it does not depend on the fragment being attached.
        return DisplayUtils.dpToPx(PaxApplication.APP.getApplicationContext(), dp);
    }

    // 底部菜单数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTabData(NavigationEvent event) {
        mView.updateTabList(event.navigationList);
    }

    /**
     * 协议是否签署
     */
    public void isSign() {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("supplierId", LoginManager.getCurrentUser().getSupplierId());
        // The service id is fixed at 60, whatever the current service type is.
        params.put("serviceId", 60);

        PostRequest<BaseResps<Integer>> request = PaxOk.<BaseResps<Integer>>post(ApiUrls.protocolIsSignedUrl());
        request.params(params).execute(new JsonBeanCallback<BaseResps<Integer>>(getContext()) {

            @Override
            public void onSuccess(BaseResps<Integer> data, Call call, Response response) {
                handleSuccess(data, call, response);
            }

            @Override
            public void onBefore(BaseRequest request) {
                // The loading dialog opened here is closed in both the success and the error
                // callbacks.
                mView.showLoadingDialog();
            }

            public void handleSuccess(BaseResps<Integer> data, Call call, Response response) {
                mView.closeLoadingDialog();
                // A returnCode of 0 with a value hands that integer to the view. Otherwise the
                // server message is shown, or a fixed fallback text when there is none.
                if (data != null && data.returnCode == 0 && data.data != null) {
                    mView.dealJump(data.data.intValue());
                } else if (data != null && !TextUtils.isEmpty(data.msg)) {
                    mView.showCommitError(data.msg);
                } else {
                    mView.showCommitError("获取协议失败请重试");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                mView.closeLoadingDialog();
                // Shows the HTTP response message when a response exists, otherwise the same
                // fallback text.
                mView.showCommitError(response != null ? response.message() : "获取协议失败请重试");
            }
        });
    }
}
