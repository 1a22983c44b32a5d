/*
 * Drives the airport pickup map. It keeps the chosen boarding point in mPinPoiInfoBean, filling it
 * from the cached device location or current city, then from location callbacks, geocoding results
 * and recommended points, and passes each change to the view. Once a sticky SocketConnectEvent
 * opens the socket connection, it registers the pin for nearby-car pushes and diffs each cmd 5001
 * driver list against mCurrentCarInfoList, telling the view which markers stay, vanish or appear.
 * Car registration and the map pop both need the pin and are repeated when the pin, visibility or
 * connection changes; a hidden screen or a null connection suppresses registration.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.map;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.CarTypeChangedEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketConnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketDisconnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.gaode.RecommendBoardingPointContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.gaode.RecommendBoardingPointPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GEOPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GeoContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.mappoplayout.MapPopContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.mappoplayout.MapPopPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.request.impl.NearCarRegisterRq;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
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
import com.xuhao.android.locationmap.map.sdk.data.OkCameraStatus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AirportPresenter extends AbsPresenter<AirportMapContract.AirportMapView> implements AirportMapContract.MapActions, GeoContract.GeoView
        , IOkLocationManager.OnLocationCancelListener, IOkLocationManager.OnLocationDoneListener,
        IOkLocationManager.OnLocationFieldListener {

    /**
     * Reverse-geocodes pin positions and reports back to onGeoCompleted or onGeoError, since this
     * class is its GeoView.
     */
    private GEOPresenter mGeoPresenter;
    /**
     * Fetches recommended boarding points for the pin's location and city; it reports straight to
     * the map view.
     */
    private RecommendBoardingPointContract.RecommendPresenter mPointPresenter;
    /**
     * Owns the pin jumping animation and the pop bubble over the pin.
     */
    private MapPopContract.PresenterContract mMapPopPresenter;

    // 选取的起点信息
    private PoiInfoBean mPinPoiInfoBean;
    // 选取的终点信息
    private OkLocationInfo.LngLat mGetOutAddrInfo;
    /**
     * Last known device position; updateGetOnAddrScreenCenter falls back to it when given no
     * usable point.
     */
    private OkLocationInfo.LngLat myLocationLL;


    // 是否隐藏在界面上 （隐藏推送长链接）
    private boolean isHidden;
    // 是否显示推荐上车点
    private boolean isRecommend;

    //推送所用长链接
    private IConnectionManager mConnectionManager;

    //当前位置城市名称
    private String mPinCityName;

    /**
     * 当前已经显示的车辆信息列表
     */
    private List<CarInfo> mCurrentCarInfoList = new ArrayList<>();

    /**
     * Consumed by resetFlightInfoToMapCenter: while true, the next call clears it and skips the
     * toast and recentering.
     */
    private boolean isFirst;

    /**
     * The pop presenter is attached to the map view as well as its own pop view, and geocoding
     * results come back to this object.
     */
    public AirportPresenter(@NonNull AirportMapContract.AirportMapView view, MapPopContract.ViewContract popView) {
        super(view);
        mGeoPresenter = new GEOPresenter(this);
        mPointPresenter = new RecommendBoardingPointPresenter(view);
        mMapPopPresenter = new MapPopPresenter(popView);
        mMapPopPresenter.attach(view);
    }

    @Override
    public void onCreate() {
        // initLocation runs before EventBus registration. A sticky SocketConnectEvent is delivered
        // during register, so by then the pin from initLocation is usually set and the connection
        // registers it right away.
        super.onCreate();
        initLocation();

        EventBus.getDefault().register(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isHidden is stored before registerNearCars runs, because that method refuses to register
        // while hidden.
        isHidden = hidden;
        if (isHidden) {
            unRegisterNearCars();
        } else {
            if (mPinPoiInfoBean != null) {
                registerNearCars(mPinPoiInfoBean.location);
            }
        }
    }

    /**
     * 初始化上车地址
     */
    @Override
    public void initGetOnAddr() {
        // refreshGetOnAddr passes the pin even when it is null; only the recentering needs a
        // location.
        refreshGetOnAddr();
        if (mPinPoiInfoBean != null && mPinPoiInfoBean.location != null) {
            mView.showLocationInScreenCenter(mPinPoiInfoBean.location);
        }
    }


    /**
     * 是否推荐极速版
     */
    public void notifyRecommendSportAttr(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    @Override
    public void startLocation() {
        // This object is the done, cancel and failure listener; the result arrives in
        // OnLocationDone.
        OkLocation.with(this)
                .onDone(this)
                .onCancel(this)
                .onField(this)
                .request();
    }

    /**
     * 展示起始点在屏幕中心
     */
    @Override
    public void showStartAndEndPointScreenCenter() {
        // Needs both a pin and a destination; with either missing, nothing moves.
        if (mPinPoiInfoBean != null && mGetOutAddrInfo != null) {
            mView.updateMapToScreenCenterUI(mPinPoiInfoBean.location, mGetOutAddrInfo);
        }
    }

    @Override
    public void onGeoError(int status) {

    }

    @Override
    public void onGeoCompleted(PoiInfoBean point) {
        // Stops the jumping started in requestGeoInfoSearch. Then one of three branches runs: a
        // city outside CityQuery clears the current city name; a city that differs from
        // CityManager's only updates the city name; only a matching city registers cars and the
        // map pop, shows the address and fetches recommended points.
        mMapPopPresenter.stopPinViewJumping();
        mPinPoiInfoBean = point;
        // 当选点的城市名不在已开通城市列表内，则认为城市名为非已开通城市名称

        String cityName = mPinPoiInfoBean.city;

        if (!CityQuery.existsCity(cityName)) {
            CityManager.getInstance().setCityName("");
        } else if (!TextUtils.equals(CityManager.getInstance().getCityName(), cityName)) {
            // 当选点的城市名称与当前城市名称不一致时，认为城市发生了改变，所以将重新设置当前城市名称
            CityManager.getInstance().setCityName(cityName);
        } else {
            if (mPinPoiInfoBean != null) {
                registerNearCars(mPinPoiInfoBean.location);
            }
            registerMapPop();
            mView.setGetOnAddr(point);
            requestDataByPinLocation(mPinPoiInfoBean);
        }
    }

    /**
     * 连接成功后获取socket对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void onSocketConnect(SocketConnectEvent event) {
        // Each connect event opens a manager and registers the receiver on it; onSocketDisconnect
        // unregisters it again.
        mConnectionManager = OkSocket.open(event.getConnectionInfo(), event.getOkOptions());
        mConnectionManager.registerReceiver(mSocketActionAdapter);
        if (mPinPoiInfoBean != null) {
            registerNearCars(mPinPoiInfoBean.location);
        }
        registerMapPop();
    }

    /**
     * 断开连接
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void onSocketDisconnect(SocketDisconnectEvent event) {
        // Priority 2 puts this subscriber ahead of lower-priority ones for the same event.
        if (mConnectionManager != null) {
            closeConnection();
        }
    }

    private SocketActionAdapter mSocketActionAdapter = new SocketActionAdapter() {

        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
            // Only cmd 5001 is handled; other commands are ignored. A null or missing
            // "driverList" is passed on as null, which updateNearCars takes as no cars.
            switch (AbsSocketResponse.parse(data).getCmd()) {
                // 周边车辆推送
                case 5001: {
                    JsonElement driverList = AbsSocketResponse.parseBody(data).getAsJsonObject().get("driverList");
                    JsonArray asJsonArray = (driverList == null || driverList.isJsonNull()) ? null : driverList.getAsJsonArray();
                    // The pulse frequency is passed on as the interval for the still-here and
                    // new-car view calls.
                    long pulseFrequency = mConnectionManager.getOption().getPulseFrequency();
                    updateNearCars(asJsonArray, pulseFrequency);
                }
                break;
            }
        }
    };

    /**
     * 注册周边车
     *
     * @param ll 注册的点
     */
    public void registerNearCars(OkLocationInfo.LngLat ll) {
        // No-op with no connection or while hidden. The car type is optional, and the pulse
        // trigger fires only after the request is sent.
        if (mConnectionManager != null&&!isHidden) {
            NearCarRegisterRq rq = new NearCarRegisterRq(getContext(), true);
            rq.setLocation(ll);
            CarTypeResponse.CarType currCarType = mView.getCurrCarType();
            if (currCarType != null) {
                rq.setCarType(currCarType);
            }
            mConnectionManager.send(rq);
            if (mConnectionManager.getPulseManager() != null) {
                mConnectionManager.getPulseManager().trigger();
            }
        }
    }

    public void unRegisterNearCars() {
        // Sends the same request type with false; unlike registration it ignores isHidden.
        if (mConnectionManager != null) {
            mConnectionManager.send(new NearCarRegisterRq(getContext(), false));
        }
    }

    /**
     * 关闭socket连接
     */
    private void closeConnection() {
        // The receiver is removed before the reference is dropped; afterwards register and
        // unregister do nothing until the next connect event.
        if (mConnectionManager != null) {
            mConnectionManager.unRegisterReceiver(mSocketActionAdapter);
            mConnectionManager = null;
        }
    }

    /**
     * 请求服务信息
     */
    private void registerMapPop() {
        // Returns early without the pin location, pin city or current car type; otherwise it shows
        // the pop, then fetches its data with the service type and the car type's groupId.
        if (mPinPoiInfoBean == null || mPinPoiInfoBean.location == null ||
                TextUtils.isEmpty(mPinPoiInfoBean.city) || mView.getCurrCarType() == null) {
            return;
        }
        showMapPop();
        mMapPopPresenter.fetchPopData(mView.getCurrServiceType(), mPinPoiInfoBean.location, mPinPoiInfoBean.city,
                mView.getCurrCarType().groupId);
    }

    @Override
    public void hideMapPop() {
        // setCanShow(false) comes before hidePop, so the pop stays down until showMapPop reenables
        // it.
        mMapPopPresenter.setCanShow(false);
        mMapPopPresenter.hidePop();
    }

    @Override
    public void showMapPop() {
        mMapPopPresenter.setCanShow(true);
        mMapPopPresenter.showPop();
    }

    private void initLocation() {
        // With a cached fix, it shows the device marker but builds the pin from CityManager's city
        // point when one exists and centers there. With no cached fix, it falls through to
        // OnLocationDone(null), which centers on the city point if there is one.
        OkLocationInfo lastLocation = OkLocation.getCurrentLocation();
        if (lastLocation != null) {
            myLocationLL = new OkLocationInfo.LngLat(lastLocation.getLongitude(), lastLocation.getLatitude());
            mView.showMyLocation(myLocationLL);
            CityInfo cityInfo = CityManager.getInstance().getCityInfoCopy();
            if (cityInfo != null) {
                mPinPoiInfoBean = new PoiInfoBean();
                mPinPoiInfoBean.location = cityInfo.getLngLat();
                mPinPoiInfoBean.city = cityInfo.getCityName();
                mView.showLocationInScreenCenter(cityInfo.getLngLat());
            } else {
                mView.showLocationInScreenCenter(myLocationLL);
            }
        } else {
            OnLocationDone(null);
        }
    }

    /**
     * 更新推荐上车点信息
     *
     */
    private void requestDataByPinLocation(PoiInfoBean point) {
        // Skips the fetch unless the point has both a city and a location.
        if (point == null || TextUtils.isEmpty(point.city) || point.location == null) return;
        mPointPresenter.fetchRecommendAddrPoint(point.location, point.city);
    }

    @Override
    public void OnLocationDone(OkLocationInfo okLocationInfo) {
        // A new fix replaces the pin's location but keeps its city and other fields, then updates
        // the address, car registration, device marker and map center.
        if (okLocationInfo != null) {
            myLocationLL = okLocationInfo.getLngLat();
            // If initLocation found no city info, mPinPoiInfoBean is still null, so create it here.
            if (mPinPoiInfoBean == null) {
                mPinPoiInfoBean = new PoiInfoBean();
            }
            mPinPoiInfoBean.location = myLocationLL;
            refreshGetOnAddr();
            registerNearCars(myLocationLL);
            mView.showMyLocation(myLocationLL);
            mView.showLocationInScreenCenter(myLocationLL);
        } else {
            CityInfo cityInfo = CityManager.getInstance().getCityInfoCopy();
            if (cityInfo != null) {
                mView.showLocationInScreenCenter(cityInfo.getLngLat());
            }
        }
    }

    /**
     * 更新上车点地址
     */
    private void refreshGetOnAddr() {
        // Hands the current pin, possibly null, to the view.
        mView.setGetOnAddr(mPinPoiInfoBean);
    }

    @Override
    public void OnLocationCancel() {
    }

    @Override
    public void OnLocationField(int i) {

    }

    /**
     * 请求Geo 搜索
     *
     * @param location pin位置
     */
    @Override
    public void requestGeoInfoSearch(OkLocationInfo.LngLat location) {
        // The jumping continues until onGeoCompleted stops it.
        mMapPopPresenter.startPinViewHappyJumping();
        mGeoPresenter.requestGeoSearch(location);
    }

    /**
     * 移动地图到某个极速版点位，并绘制图标和地址
     */
    @Override
    public void moveToRecommendSport(SportMarker marker) {
        // Builds a fresh pin from the marker: location and enterLocation share one point, and the
        // name fills both address and name. Cars and the map pop are re-registered, and the map
        // recenters without zoom.
        OkLocationInfo.LngLat point = marker.getSport().getLocation();
        PoiInfoBean fromPoint = new PoiInfoBean();
        fromPoint.location = point;
        fromPoint.enterLocation = point;
        fromPoint.address = marker.getSport().getName();
        fromPoint.city = marker.getSport().getCityName();
        fromPoint.name = marker.getSport().getName();
        mPinPoiInfoBean = fromPoint;
        registerNearCars(mPinPoiInfoBean.location);
        registerMapPop();
        mView.setGetOnAddr(fromPoint);
        mView.showLocationInScreenCenterWithoutZoom(fromPoint.location);
    }

    /**
     * 设置终点位置信息
     */
    @Override
    public void setGetOutAddrInfo(PoiInfoBean getOutAddr) {
        // Only the destination coordinates are kept; the full bean goes to updateMapUI, which runs
        // only when a pin exists.
        if (getOutAddr == null) {
            mGetOutAddrInfo = null;
        } else {
            mGetOutAddrInfo = getOutAddr.location;
        }
        if (mPinPoiInfoBean != null) {
            mView.updateMapUI(mPinPoiInfoBean, getOutAddr);
        }
    }

    @Override
    public void updateGetOnAddrScreenCenter(PoiInfoBean mPinPoiInfoBean) {
        // The parameter shadows the field, so this refers to the field. A null point or one
        // without a location is replaced by a bean holding only myLocationLL, which can itself be
        // null.
        if (mPinPoiInfoBean != null && mPinPoiInfoBean.location != null) {
            this.mPinPoiInfoBean = mPinPoiInfoBean;
        } else {
            PoiInfoBean poiInfoBean = new PoiInfoBean();
            poiInfoBean.location = myLocationLL;
            this.mPinPoiInfoBean = poiInfoBean;
        }
        mView.showLocationInScreenCenter(this.mPinPoiInfoBean.location);
    }

    /**
     * 当前用户是否是第一次点击设置航班信息
     */
    @Override
    public void isFirstSetFlightInfo(boolean isFirst) {
        this.isFirst = isFirst;
    }

    @Override
    public boolean resetFlightInfoToMapCenter(OkCameraStatus okCameraStatus) {
        // The finally block runs even if registration throws. Registration and recentering are
        // skipped while mPinPoiInfoBean is null. The first call after the flag is set only
        // consumes the flag and skips the toast and recentering.
        try {
            //重新设置一个上车点开启服务
            if (mPinPoiInfoBean != null) {
                registerNearCars(mPinPoiInfoBean.location);
            }
            registerMapPop();
            // The toast is shown only after the first flight-info call has already consumed
            // isFirst.
            if (!isFirst) {
                showToast(R.string.airport_reception_reset_location);
            }
        } finally {
            if (isFirst) {
                isFirstSetFlightInfo(false);
                return true;
            }
            // Recentering keeps the current zoom level.
            if (mPinPoiInfoBean != null) {
                mView.showLocationInScreenCenterWithoutZoom(mPinPoiInfoBean.location);
            }
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUseCarTypeChanged(CarTypeChangedEvent event) {
        // Clearing the list makes the next push treat every car as new, so markers are redrawn for
        // the new type.
        if (event.isChanged()) {
            //服务类型已改变，清空所有车标
            mView.clearAllMarkers();
            mCurrentCarInfoList.clear();
        }
    }

    /**
     * 更新车辆信息
     * <p>
     * 当前收到的car信息列表需要和前一批信息进行一系列比较，如比较出哪些是新车等
     *
     * @param cars 收到的新车数据
     */
    private void updateNearCars(JsonArray cars, long pulseFrequency) {
        // Returns early when the stored "business" flag read through BankCardChecker is true,
        // leaving mCurrentCarInfoList unchanged. Otherwise the parsed list replaces
        // mCurrentCarInfoList at the end, even when it is empty.
        if (new BankCardChecker(getContext()).getBoolean("business")) {
            return;
        }
        List<CarInfo> carInfoList = new ArrayList<>();
        if (cars != null && !cars.isJsonNull() && cars.size() > 0) {
            try {
                // If parsing throws, carInfoList keeps the empty list it started with; a null
                // result is replaced just below.
                carInfoList = new Gson().fromJson(cars, new TypeToken<List<CarInfo>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (carInfoList == null) {
                carInfoList = new ArrayList<>();
            }
        }
        // The three lists rely on CarInfo equality. Example: old {A,B}, new {B,C} gives stillHere
        // {B}, gone {A} and new {C}. The stillHere entries come from the old list.
        if (!carInfoList.isEmpty()) {
            //1.依据当前收到的服务器信息与上一批list的信息：静止不动的车
            //新信息List
            List<CarInfo> newCarInfoList = new ArrayList<>();
            newCarInfoList.addAll(carInfoList);
            //上一批信息List
            List<CarInfo> oldCarInfoList = new ArrayList<>();
            oldCarInfoList.addAll(mCurrentCarInfoList);
            //开始求重复车辆的交集
            List<CarInfo> stillHereCarList = new ArrayList<>();
            oldCarInfoList.retainAll(newCarInfoList);
            stillHereCarList.addAll(oldCarInfoList);
            //2.上一批消失的车
            oldCarInfoList.clear();
            oldCarInfoList.addAll(mCurrentCarInfoList);//重新赋值
            List<CarInfo> justGoneCarInfoList = new ArrayList<>();
            oldCarInfoList.removeAll(stillHereCarList);
            justGoneCarInfoList.addAll(oldCarInfoList);
            //3.新车
            oldCarInfoList.clear();
            oldCarInfoList.addAll(mCurrentCarInfoList);//重新赋值
            List<CarInfo> newCarList = new ArrayList<>();
            newCarList.addAll(newCarInfoList);
            newCarList.removeAll(oldCarInfoList);//不在老名单内那就是新来的车呗

            if (!stillHereCarList.isEmpty()) {
                mView.showSomeStillHereCars(stillHereCarList, pulseFrequency);
            }
            if (!justGoneCarInfoList.isEmpty()) {
                mView.showSomeCarsAreGone(justGoneCarInfoList);
            }
            if (!newCarList.isEmpty()) {
                mView.showSomeNewCars(newCarList, pulseFrequency);
            }
        } else {
            // An empty or missing driver list means every car shown so far is reported gone.
            List<CarInfo> justGoneCarInfoList = new ArrayList<>();//待消失的车辆信息

            justGoneCarInfoList.addAll(mCurrentCarInfoList);
            if (!justGoneCarInfoList.isEmpty()) {
                mView.showSomeCarsAreGone(justGoneCarInfoList);
            }
        }

        //数据动态更新
        mCurrentCarInfoList = carInfoList;
    }

    @Override
    public OkLocationInfo.LngLat getPinLocation() {
        // Returns null when no pin has been set yet.
        return mPinPoiInfoBean != null ? mPinPoiInfoBean.location : null;
    }

    @Override
    public void hideAllCarMarker() {
        // The car list is kept, so showAllCarMarker can redraw the same cars.
        unRegisterNearCars();
        mView.showSomeCarsAreGone(mCurrentCarInfoList);
    }

    @Override
    public void showAllCarMarker() {
        if (mPinPoiInfoBean != null) {
            registerNearCars(mPinPoiInfoBean.location);
        }
        // Uses 5000 when there is no connection or option to read the pulse frequency from.
        long pulseFrequency = 5000;
        if (mConnectionManager != null && mConnectionManager.getOption() != null) {
            pulseFrequency = mConnectionManager.getOption().getPulseFrequency();
        }
        mView.showSomeNewCars(mCurrentCarInfoList, pulseFrequency);
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus, drops the socket receiver and aborts any pending location
        // request, using the application context.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        closeConnection();
        OkLocation.with(getContext().getApplicationContext()).abort();
    }
}
