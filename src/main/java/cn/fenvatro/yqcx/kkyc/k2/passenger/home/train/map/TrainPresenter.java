/*
 * Drives a map screen built around a pickup pin, mPinPoiInfoBean. Location fixes, reverse-geocode
 * results and recommended-point choices set the pin, and the pin is then used to register for
 * nearby-car pushes on a socket and to fetch the map pop bubble and recommended boarding points.
 * The socket connection arrives as a sticky EventBus event, so registering on the bus in onCreate
 * can open it at once. Pushes with cmd 5001 go to updateNearCars, which compares the new car list
 * with mCurrentCarInfoList and tells the view which markers stay, go or appear. Hiding the screen
 * unregisters nearby cars and showing it registers them again; onDestroy releases the bus, the
 * socket receiver and the location request.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.map;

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
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.request.impl.NearCarRegisterRq;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.SocketResponse;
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

/**
 * 功能：接机抵达页主页面Pre
 */

public class TrainPresenter extends AbsPresenter<TrainMapContract.TrainMapView> implements GeoContract.GeoView, TrainMapContract.MapOperations, IOkLocationManager.OnLocationCancelListener, IOkLocationManager.OnLocationDoneListener, IOkLocationManager.OnLocationFieldListener {
    private boolean isRecommend;
    /**
     * Cars as last drawn. updateNearCars replaces the list with each push, and a car type change
     * clears it.
     */
    private List<CarInfo> mCurrentCarInfoList = new ArrayList<>();

    /**
     * Last device fix. It stays null until initLocation or OnLocationDone gets one, and
     * updateGetOnAddrScreenCenter falls back to it.
     */
    private OkLocationInfo.LngLat myLocationLL;
    private PoiInfoBean mPinPoiInfoBean;
    /**
     * Only the coordinate of the drop-off point is kept.
     */
    private OkLocationInfo.LngLat mGetOutAddrInfo;
    private String mPinCityName;
    /**
     * Null until the sticky connect event, and null again after a disconnect or onDestroy. Every
     * send checks it first, so sends are skipped while it is null.
     */
    private IConnectionManager mConnectionManager;
    /**
     * Mirrors onHiddenChanged; registerNearCars refuses to register while it is true.
     */
    private boolean isHidden;
    private GEOPresenter mGeoPresenter;
    private RecommendBoardingPointContract.RecommendPresenter mPointPresenter;
    private MapPopContract.PresenterContract mMapPopPresenter;
    /**
     * Set from outside and cleared by the first resetFlightInfoToMapCenter call that sees it true.
     */
    private boolean isFirst;

    /**
     * Parses every socket response, acts on cmd 5001 and ignores every other cmd.
     */
    private SocketActionAdapter mSocketActionAdapter = new SocketActionAdapter() {

        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
            SocketResponse response = AbsSocketResponse.parse(data);
            switch (response.getCmd()) {
                // 附近车辆推送
                case 5001:
                    // A null or missing "driverList" is passed on as null, which updateNearCars
                    // takes as no cars.
                    JsonElement driverList = AbsSocketResponse.parseBody(data).getAsJsonObject().get("driverList");
                    JsonArray jsonArray = (driverList == null || driverList.isJsonNull()) ? null : driverList.getAsJsonArray();
                    // The connection's pulse frequency is handed to the view with the cars.
                    long pulseFrequency = mConnectionManager.getOption().getPulseFrequency();
                    updateNearCars(jsonArray, pulseFrequency);
                    break;
            }
        }
    };

    /**
     * The geo presenter reports back through this class's onGeoCompleted and onGeoError. The
     * recommended-point presenter works on the view directly, and the map pop presenter is
     * attached to the same view.
     */
    public TrainPresenter(@NonNull TrainMapContract.TrainMapView view, MapPopContract.ViewContract mapPopFragment) {
        super(view);
        mGeoPresenter = new GEOPresenter(this);
        mPointPresenter = new RecommendBoardingPointPresenter(view);
        mMapPopPresenter = new MapPopPresenter(mapPopFragment);
        mMapPopPresenter.attach(view);
    }

    /**
     * Location setup runs before bus registration. A pin built from cached city data is therefore
     * already set when the sticky connect event is delivered, and onSocketConnect can register
     * cars for it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initLocation();
        EventBus.getDefault().register(this);
    }

    /**
     * isHidden is set before anything else, because registerNearCars checks it. On show, cars are
     * registered again only if a pin exists.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.isHidden = hidden;
        if (isHidden) {
            unRegisterNearCars();
        } else {
            if (mPinPoiInfoBean != null) {
                registerNearCars(mPinPoiInfoBean.location);
            }
        }
    }

    /**
     * Pushes the current pin, which may be null, to the view, and centres the map when the pin has
     * a location.
     */
    @Override
    public void initGetOnAddr() {
        setGetOnAddrToView();
        if (mPinPoiInfoBean != null && mPinPoiInfoBean.location != null) {
            mView.showLocationInScreenCenter(mPinPoiInfoBean.location);
        }
    }

    public void notifyRecommendSportAttr(boolean canRecommend) {
        this.isRecommend = canRecommend;
    }

    /**
     * Results come back to OnLocationDone, OnLocationCancel and OnLocationField; only
     * OnLocationDone acts on them.
     */
    @Override
    public void startLocation() {
        OkLocation.with(this)
                .onDone(this)
                .onCancel(this)
                .onField(this)
                .request();
    }

    /**
     * Does nothing until both the pickup pin and the drop-off coordinate are set.
     */
    @Override
    public void showStartAndEndPointScreenCenter() {
        if (mPinPoiInfoBean != null && mGetOutAddrInfo != null) {
            mView.updateMapToScreenCenterUI(mPinPoiInfoBean.location, mGetOutAddrInfo);
        }
    }

    @Override
    public void onGeoError(int errCode) {

    }

    /**
     * Expects a non-null result, whose city is read at once, and stops the pin animation started
     * by requestGeoInfoSearch. If the city is not known to CityQuery, the current city name is
     * cleared and nothing else happens. If the city differs from the current one, only the city
     * name changes. The refresh of cars, bubble, address and recommended points runs only when the
     * result's city already matches the current one.
     */
    @Override
    public void onGeoCompleted(PoiInfoBean poiInfoBean) {
        mMapPopPresenter.stopPinViewJumping();
        mPinPoiInfoBean = poiInfoBean;
        String pinCityName = mPinPoiInfoBean.city;
        if (!CityQuery.existsCity(pinCityName)) {
            CityManager.getInstance().setCityName("");
        } else if (!TextUtils.equals(CityManager.getInstance().getCityName(), pinCityName)) {
            CityManager.getInstance().setCityName(pinCityName);
        } else {
            //register
            if (mPinPoiInfoBean != null) {
                registerNearCars(mPinPoiInfoBean.location);
            }

            //刷新传司方气泡
            registerMapPop();

            //地图中心写入按钮显示地址
            mView.setGetOnAddr(poiInfoBean);

            //拖动地图时获取推荐上车点
            requestDataByPinLocation(poiInfoBean);
        }
    }

    /**
     * Sticky, so a connection published before registration is delivered on register. Each event
     * opens a connection through OkSocket and attaches the response adapter, then registers cars
     * and the bubble for the current pin.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void onSocketConnect(SocketConnectEvent event) {
        mConnectionManager = OkSocket.open(event.getConnectionInfo(), event.getOkOptions());
        mConnectionManager.registerReceiver(mSocketActionAdapter);

        if (mPinPoiInfoBean != null) {
            registerNearCars(mPinPoiInfoBean.location);
        }

        //刷新传司方气泡
        registerMapPop();
    }

    /**
     * Detaches the adapter and drops the manager, so later register and unregister calls do
     * nothing until the next connect event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void onSocketDisconnect(SocketDisconnectEvent event) {
        if (mConnectionManager != null) {
            unregisterSocketReceiver();
        }
    }

    /**
     * Sends a register request for the given location, adding the view's current car type when
     * there is one, and then calls trigger on the pulse manager if the connection has one. Nothing
     * is sent without a connection or while hidden.
     */
    public void registerNearCars(OkLocationInfo.LngLat location) {
        if (mConnectionManager != null && !this.isHidden) {
            NearCarRegisterRq carRqData = new NearCarRegisterRq(getContext(), true);
            carRqData.setLocation(location);
            CarTypeResponse.CarType currCarType = mView.getCurrCarType();
            if (currCarType != null) {
                carRqData.setCarType(currCarType);
            }
            mConnectionManager.send(carRqData);
            if (mConnectionManager.getPulseManager() != null) {
                mConnectionManager.getPulseManager().trigger();
            }
        }
    }

    /**
     * Sends the same request type with false and no location. It does not check isHidden, so it
     * still works when called from onHiddenChanged(true). The stored car list is kept.
     */
    public void unRegisterNearCars() {
        if (mConnectionManager != null) {
            NearCarRegisterRq carRqData = new NearCarRegisterRq(getContext(), false);
            mConnectionManager.send(carRqData);
        }
    }

    /**
     * Clearing the field after unregistering keeps later sends from using a stale manager.
     */
    private void unregisterSocketReceiver() {
        if (mConnectionManager != null) {
            mConnectionManager.unRegisterReceiver(mSocketActionAdapter);
            mConnectionManager = null;
        }
    }

    /**
     * Runs only when the pin has a location and a non-empty city and the view has a car type. It
     * shows the bubble first, then fetches its data for the service type, pin location, city and
     * the car type's groupId.
     */
    private void registerMapPop() {
        if (mPinPoiInfoBean != null && mPinPoiInfoBean.location != null && !TextUtils.isEmpty(mPinPoiInfoBean.city) && mView.getCurrCarType() != null) {
            showMapPop();
            mMapPopPresenter.fetchPopData(mView.getCurrServiceType(), mPinPoiInfoBean.location, mPinPoiInfoBean.city, mView.getCurrCarType().groupId);
        }
    }

    /**
     * canShow is cleared before hiding, and set before showing in showMapPop.
     */
    @Override
    public void hideMapPop() {
        mMapPopPresenter.setCanShow(false);
        mMapPopPresenter.hidePop();
    }

    @Override
    public void showMapPop() {
        mMapPopPresenter.setCanShow(true);
        mMapPopPresenter.showPop();
    }

    /**
     * Uses only a cached fix and starts no request. With a cached fix, it shows the device
     * location; if CityManager holds a city, it builds the pin from that city's coordinate and
     * name and centres there, otherwise it centres on the device without creating a pin. With no
     * fix, it hands over to OnLocationDone(null).
     */
    private void initLocation() {
        OkLocationInfo currentLocation = OkLocation.getCurrentLocation();
        if (currentLocation != null) {
            myLocationLL = new OkLocationInfo.LngLat(currentLocation.getLongitude(), currentLocation.getLatitude());
            mView.showMyLocation(myLocationLL);
            final CityInfo cityInfoCopy = CityManager.getInstance().getCityInfoCopy();
            if (cityInfoCopy != null) {
                mPinPoiInfoBean = new PoiInfoBean();
                mPinPoiInfoBean.location = cityInfoCopy.getLngLat();
                mPinPoiInfoBean.city = cityInfoCopy.getCityName();
                mView.showLocationInScreenCenter(cityInfoCopy.getLngLat());
            } else {
                mView.showLocationInScreenCenter(myLocationLL);
            }
        } else {
            OnLocationDone(null);
        }
    }

    /**
     * Fetches recommended points only when the bean has both a city and a location.
     */
    private void requestDataByPinLocation(PoiInfoBean poiInfoBean) {
        if (poiInfoBean != null) {
            if (!TextUtils.isEmpty(poiInfoBean.city) && poiInfoBean.location != null) {
                //获取中心点地址（推荐上车点）
                mPointPresenter.fetchRecommendAddrPoint(poiInfoBean.location, poiInfoBean.city);
            }
        }
    }

    /**
     * With data, it overwrites only the pin's location, so a pin built from cached city data keeps
     * its city name. It then updates the address, registers cars and centres on the fix. With
     * null, it centres on the cached city coordinate if there is one.
     */
    @Override
    public void OnLocationDone(OkLocationInfo data) {
        if (data != null) {
            myLocationLL = data.getLngLat();
            // A pin is created here if none was built yet, which happens when initLocation found
            // no cached fix, since the pin is only created in that branch.
            if (mPinPoiInfoBean == null) {
                mPinPoiInfoBean = new PoiInfoBean();
            }
            mPinPoiInfoBean.location = myLocationLL;
            setGetOnAddrToView();
            registerNearCars(myLocationLL);
            mView.showMyLocation(myLocationLL);
            mView.showLocationInScreenCenter(myLocationLL);
        } else {
            final CityInfo cityInfoCopy = CityManager.getInstance().getCityInfoCopy();
            if (cityInfoCopy != null) {
                mView.showLocationInScreenCenter(cityInfoCopy.getLngLat());
            }
        }
    }

    /**
     * Passes the pin as it stands, which may be null.
     */
    private void setGetOnAddrToView() {
        mView.setGetOnAddr(mPinPoiInfoBean);
    }

    @Override
    public void OnLocationCancel() {

    }

    @Override
    public void OnLocationField(int errCode) {

    }

    /**
     * Starts the pin animation before the search; onGeoCompleted is the only callback that stops
     * it.
     */
    @Override
    public void requestGeoInfoSearch(OkLocationInfo.LngLat location) {
        mMapPopPresenter.startPinViewHappyJumping();
        mGeoPresenter.requestGeoSearch(location);
    }

    /**
     * Replaces the pin with the chosen point, using the point's name as both address and name and
     * its location as both location and entry location. Unlike onGeoCompleted, it runs no city
     * check and fetches no recommended points. The map moves without changing zoom.
     */
    @Override
    public void moveToRecommendSport(SportMarker sportMarker) {
        OkLocationInfo.LngLat sportLng = sportMarker.getSport().getLocation();

        //更新中心点地址
        PoiInfoBean poiInfoBean = new PoiInfoBean();
        poiInfoBean.location = sportLng;
        poiInfoBean.enterLocation = sportLng;
        poiInfoBean.address = sportMarker.getSport().getName();
        poiInfoBean.city = sportMarker.getSport().getCityName();
        poiInfoBean.name = sportMarker.getSport().getName();
        mPinPoiInfoBean = poiInfoBean;

        //register
        registerNearCars(mPinPoiInfoBean.location);

        //刷新传司方气泡
        registerMapPop();

        //地图中心写入按钮显示地址
        mView.setGetOnAddr(poiInfoBean);

        //移动到推荐位置
        mView.showLocationInScreenCenterWithoutZoom(poiInfoBean.location);
    }

    /**
     * A null bean clears the drop-off coordinate. The view gets the bean as passed, possibly null,
     * and only when a pin exists.
     */
    @Override
    public void setGetOutAddrInfo(PoiInfoBean poiInfoBean) {
        if (poiInfoBean == null) {
            mGetOutAddrInfo = null;
        } else {
            mGetOutAddrInfo = poiInfoBean.location;
        }

        if (mPinPoiInfoBean != null) {
           mView.updateMapUI(mPinPoiInfoBean, poiInfoBean);
        }
    }

    /**
     * Without a usable bean, the pin falls back to the device fix. Before any fix that fallback
     * location is null, and null is what gets centred.
     */
    @Override
    public void updateGetOnAddrScreenCenter(PoiInfoBean poiInfoBean) {
        if (poiInfoBean != null && poiInfoBean.location != null) {
            mPinPoiInfoBean = poiInfoBean;
        } else {
            PoiInfoBean poiInfoBeanMyLocation = new PoiInfoBean();
            poiInfoBeanMyLocation.location = myLocationLL;
            mPinPoiInfoBean = poiInfoBeanMyLocation;
        }
        mView.showLocationInScreenCenter(mPinPoiInfoBean.location);
    }

    /**
     * Read and cleared by resetFlightInfoToMapCenter.
     */
    @Override
    public void isFirstSetFlightInfo(boolean isFirst) {
        this.isFirst = isFirst;
    }

    @Override
    public boolean resetFlightInfoToMapCenter(OkCameraStatus status) {
        // The finally block runs after return true. On a first call it clears isFirst and returns
        // true, leaving the map where it is. Otherwise it recentres without zoom, and the toast
        // has already shown. Registration and recentring are skipped while there is no pin.
        try {
            //刷新司机
            if (mPinPoiInfoBean != null) {
                registerNearCars(mPinPoiInfoBean.location);
            }
            //刷新传司方气泡
            registerMapPop();
            if (!isFirst) {
                showToast(R.string.train_reception_reset_location);
            }
            return true;
        } finally {
            // On the first call, this return also discards any exception thrown in the try block.
            if (isFirst) {
                isFirstSetFlightInfo(false);
                return true;
            } else if (mPinPoiInfoBean != null) {
                mView.showLocationInScreenCenterWithoutZoom(mPinPoiInfoBean.location);
            }
        }
    }

    /**
     * Clearing the stored list means the next push reports every car as new.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUseCarTypeChanged(CarTypeChangedEvent event) {
        if (event.isChanged()) {
            mView.clearAllMarkers();
            mCurrentCarInfoList.clear();
        }
    }

    /**
     * Compares each push with the stored list through CarInfo equality, using retainAll and
     * removeAll. For example, stored [A, B] and pushed [B, C] give still-here [B], gone [A] and
     * new [C], and the stored list becomes [B, C]. A null or empty array, or one that fails to
     * parse, leaves the new list empty.
     */
    private void updateNearCars(JsonArray jsonArray, long pulseFrequency) {
        // Cars are not shown while the stored "business" flag (business use chosen) is set, and the
        // stored list is left untouched.
        final boolean hasBusiness = new BankCardChecker(getContext()).getBoolean("business");
        if (!hasBusiness) {
            List<CarInfo> newCarInfoList = new ArrayList<>();
            if (jsonArray != null && !jsonArray.isJsonNull() && jsonArray.size() > 0) {
                try {
                    newCarInfoList = new Gson().fromJson(jsonArray, new TypeToken<List<CarInfo>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (newCarInfoList == null) {
                    newCarInfoList = new ArrayList<>();
                }
            }

            /*
             * 供单都为空,直接使用awayList清除地图状态
             */
            if (newCarInfoList.isEmpty()) {
                List<CarInfo> awayList = new ArrayList<>();
                awayList.addAll(mCurrentCarInfoList);
                if (!awayList.isEmpty()) {
                    mView.showSomeCarsAreGone(awayList);
                }
            } else {
                /* 找出还在附近的车 */
                List<CarInfo> stillNearbyCars = new ArrayList<>();

                List<CarInfo> retainedCars = new ArrayList<>();
                retainedCars.addAll(mCurrentCarInfoList);
                retainedCars.retainAll(newCarInfoList);
                stillNearbyCars.addAll(retainedCars);

                /* 找出消失的车 */
                List<CarInfo> disappearCars = new ArrayList<>();
                List<CarInfo> removedCars = new ArrayList<>();
                removedCars.addAll(mCurrentCarInfoList);
                removedCars.removeAll(stillNearbyCars);
                disappearCars.addAll(removedCars);

                /* 找出新出现的车 */
                List<CarInfo> newJoinedCars = new ArrayList<>();
                List<CarInfo> addedCars = new ArrayList<>();
                addedCars.addAll(newCarInfoList);
                addedCars.removeAll(mCurrentCarInfoList);
                newJoinedCars.addAll(addedCars);
                if (!stillNearbyCars.isEmpty()) {
                    mView.showSomeStillHereCars(stillNearbyCars, pulseFrequency);
                }
                if (!disappearCars.isEmpty()) {
                    mView.showSomeCarsAreGone(disappearCars);
                }
                if (!newJoinedCars.isEmpty()) {
                    mView.showSomeNewCars(newJoinedCars, pulseFrequency);
                }
            }
            // The stored list is replaced only here, after the view has been told about all three
            // groups.
            mCurrentCarInfoList = newCarInfoList;
        }
    }

    /**
     * Returns null while no pin exists.
     */
    @Override
    public OkLocationInfo.LngLat getPinLocation() {
        return mPinPoiInfoBean != null ? mPinPoiInfoBean.location : null;
    }

    /**
     * Removes the markers but keeps the stored list, so showAllCarMarker can draw the same cars
     * again.
     */
    @Override
    public void hideAllCarMarker() {
        unRegisterNearCars();
        mView.showSomeCarsAreGone(mCurrentCarInfoList);
    }

    /**
     * Registers again for the pin and redraws every stored car as new. Without a connection or its
     * options, a fixed 5000L is passed as the pulse frequency.
     */
    @Override
    public void showAllCarMarker() {
        //注册
        if (mPinPoiInfoBean != null) {
            registerNearCars(mPinPoiInfoBean.location);
        }

        //恢复司机列表
        long pulseFrequency;
        if (mConnectionManager != null && mConnectionManager.getOption() != null) {
            pulseFrequency = mConnectionManager.getOption().getPulseFrequency();
        } else {
            pulseFrequency = 5000L;
        }
        mView.showSomeNewCars(mCurrentCarInfoList, pulseFrequency);
    }

    /**
     * Aborts the location request through the application context after leaving the bus and
     * detaching the socket adapter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterSocketReceiver();
        OkLocation.with(getContext().getApplicationContext()).abort();
    }
}
