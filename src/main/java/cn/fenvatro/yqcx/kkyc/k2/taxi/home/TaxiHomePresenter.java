/*
 * Drives the taxi home screen: it works out the pickup point from the device location, the chosen
 * city or the map pin, keeps the destination, service type (35 or 36), booking time, passenger and
 * dispatch fee, and places or continues orders once all of them are set. Reverse geocoding goes
 * through TaxiGeoPresenter and comes back via onGeoCompleted or onGeoError, which stores the
 * pickup through setUpAddress; each change of pickup, destination, date or type goes through
 * refreshCommitState, which enables the commit button and requests a predicted price. A sticky
 * SocketConfig event opens the socket, and mSocketActionAdapter turns pushes into nearby-car
 * marker diffs or refreshes of the in-service order list. All state lives in mutable fields shared
 * by these callbacks, and onCreate must run first because it creates mGeoPresenter and
 * mServiceTypeTagHandler, which later calls rely on.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.home;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.ServiceInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DispatchOrderEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.LocationEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.diff.ListDiffer;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.TokenInvalidDialogActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.MyTripListActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.PaxSelectorActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.SpanTextBuilder;
import cn.fenvatro.yqcx.kkyc.k2.taxi.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.taxi.BaseBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.TaxiPageState;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.TaxiOrderAllocatedActivity;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data.TaxiAllocOrderBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data.TransferSpecialCarBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.exception.ServerException;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.data.TaxiAddressBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.data.TaxiCarBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.data.TaxiDispatchBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.data.TaxiInServiceBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.data.TaxiRecommAddrResp;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.data.TaxiSportBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.data.TaxiSportOverlay;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.geo.TaxiGeoContract;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.geo.TaxiGeoPresenter;
import cn.fenvatro.yqcx.kkyc.k2.taxi.impl.HttpUtils2;
import cn.fenvatro.yqcx.kkyc.k2.taxi.impl.JsonCallback;
import cn.fenvatro.yqcx.kkyc.k2.taxi.socket.SocketConfig;
import cn.fenvatro.yqcx.kkyc.k2.taxi.socket.SocketDisconnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.taxi.socket.TaxiSocketContract;
import cn.fenvatro.yqcx.kkyc.k2.taxi.socket.requ.TaxiHeartBeatRq;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.TaxiCurrentTripActivity;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.ActivityInfo;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiOrderBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiOrderStatusBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiTripBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.data.TaxiPayeeCashBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.JsonUtils;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.utils.PreferenceManager;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.adapter.BaseCall;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.xuhao.android.libsocket.impl.PulseManager;
import com.xuhao.android.libsocket.interfaces.IPulseSendable;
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

import java.lang.reflect.Type;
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
 * Presenter that is also its own geo view, socket view and location listener, so results from
 * TaxiGeoPresenter and OkLocation come straight back into the methods below.
 */
public class TaxiHomePresenter extends AbsPresenter<TaxiHomeContract.TaxiHomeView> implements TaxiGeoContract.GeoView,
        TaxiSocketContract.TaxiSocketView, IOkLocationManager.OnLocationCancelListener,
        IOkLocationManager.OnLocationDoneListener, IOkLocationManager.OnLocationFieldListener {
    /**
     * Last predicted-price data; refreshCommitState clears it before each new request and a failed
     * or non-zero response clears it too, so buildOrderParams sends "0" for amount and distance
     * until a good response arrives.
     */
    private TaxiAddressBean taxiPredictPriceBean;
    /**
     * In-flight price request; requestPredictPrice cancels it when it has not been canceled yet,
     * then replaces it.
     */
    private BaseCall mPredictPriceCall;

    /**
     * Dispatch status from the last non-null dispatch response, sent as dispatchCostType; a null
     * response does not reset it.
     */
    private int mDispatchStatus;
    /**
     * Label for the dispatch fee; handleDispatch empties it on every response and fills it only
     * when dispatchStatus is non-zero, and while it is empty updatePayTitle shows the plain pay
     * title.
     */
    private String mAttachFeeName;
    /**
     * Created in onCreate; requestGeoInfoSearch depends on it, so geo lookups before onCreate
     * would fail.
     */
    private TaxiGeoPresenter mGeoPresenter;
    /**
     * Device location, set by initLocation, OnLocationDone and onContinueLocation;
     * buildOrderParams needs it and its coordinates for the current point and address.
     */
    private OkLocationInfo mMyLocation;
    private OkLocationInfo.LngLat mMyLocationLL;
    private String mCityId;
    private String mCityName;
    private Date mRidingDate;
    /**
     * Map pin, which is also the pickup point once setUpAddress runs; it is sent in the heartbeat
     * and used for recommended boarding points and for recentering.
     */
    private OkLocationInfo.LngLat mPinLocation;
    /**
     * Cars from the previous 501 push; updateNearCars diffs each new push against it and then
     * replaces it.
     */
    private List<TaxiCarBean> mCurrentCarInfoList = new ArrayList<>();
    private PoiInfoBean mUpAddr;
    private OkLocationInfo.LngLat mUpAddrLoc;
    private PoiInfoBean mOffAddr;
    private OkLocationInfo.LngLat mOffAddrLoc;
    private IOkMarker mSMark;
    private IOkMarker mEMark;
    /**
     * Orders in service from the last successful SERVICE_LIST call; inServiceOrderClick reads its
     * size to pick the screen to open.
     */
    private List<TaxiTripBean> mInServiceOrderList;
    /**
     * Activity banner info built from the last non-null dispatch response;
     * refreshInServiceOrderView reshows it when the order list is hidden.
     */
    private ActivityInfo mTaxiActivitiesBean;
    /**
     * Minutes added to the current time for the earliest booking start: with 30, a booking opened
     * at 10:17:45 starts no earlier than 10:47:00.
     */
    private int mBKGOrderStartTimeGain = 30;
    /**
     * -1 means no type chosen yet, which blocks both address pickers; 36 is sent as
     * bookingOrderType 2 and requires a riding date, while any other type is sent as 1 and uses
     * the current time.
     */
    private int mTaxiServiceType = -1;
    /**
     * Fee options shown in the dispatch picker; replaced only when a dispatch response has a
     * non-zero dispatchStatus.
     */
    private List<String> mDispatchList = new ArrayList<>();
    /**
     * Chosen rider; null means the default passenger, and then no rider name or phone is sent with
     * the order.
     */
    private SelectContact mSelectPassenger;
    /**
     * Chosen dispatch fee as text; empty or "0" counts as no fee in hasNoDispatchFee.
     */
    private String mSelectedDispatch;
    private int mSelectStatus;
    private boolean isHidden;
    private boolean isResume;
    /**
     * Passed as the second argument of every diff call together with the new service list.
     */
    private final List<ServiceInfo> mServiceInfoList = new ArrayList<>();
    /**
     * Built once in loadServiceTypes; cityChange reuses it, so cityChange must not run before
     * onCreate.
     */
    private ListDiffer<ServiceInfo> mServiceTypeTagHandler;
    /**
     * Set by onSocketConnect and cleared by unregisterSocket; the 501 branch reads the pulse
     * frequency from it.
     */
    private IConnectionManager mConnectionManager;

    /**
     * Socket receiver that dispatches on the command number of each pushed packet; commands other
     * than the ones below are ignored.
     */
    private final SocketActionAdapter mSocketActionAdapter = new SocketActionAdapter() {
        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
            super.onSocketReadResponse(context, info, action, data);
            switch (AbsSocketResponse.parse(data).getCmd()) {
                case 501:
                    // 501 carries nearby drivers; a missing or JSON-null driverList becomes a null
                    // array, which updateNearCars treats as an empty push and so removes every car
                    // marker.
                    JsonElement element = AbsSocketResponse.parseBody(data);
                    if (element != null) {
                        JsonObject body = element.getAsJsonObject();
                        JsonElement driverList = body.get("driverList");
                        JsonArray array = (driverList == null || driverList.isJsonNull()) ? null : driverList.getAsJsonArray();
                        // The heartbeat period is passed on so the view can time car movement to
                        // the interval between pushes.
                        long pulseFrequency = mConnectionManager.getOption().getPulseFrequency();
                        updateNearCars(array, pulseFrequency);
                    }
                    break;
                // 503 and 505 only trigger a fresh fetch of the in-service order list.
                case 503:
                case 505:
                    getInServiceOrder();
                    break;
                case 506: //行程状态推送
                    // The body is handed on, and handleOrderStatus refetches orders only for
                    // statuses of 20 or more.
                    element = AbsSocketResponse.parseBody(data);
                    if (element != null) {
                        handleOrderStatus(element.getAsJsonObject());
                    }
                    break;
                case 507: //支付结果
                case 508:
                    // Both commands go to handleTaxiPayeeCash, which refetches orders only for a
                    // status above 40.
                    element = AbsSocketResponse.parseBody(data);
                    if (element != null) {
                        handleTaxiPayeeCash(element);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public TaxiHomePresenter(@NonNull TaxiHomeContract.TaxiHomeView view) {
        super(view);
    }

    /**
     * Order matters: the geo presenter must exist before initLocation may start a geo search,
     * initCity fills the city name that loadServiceTypes queries and the city id that
     * requestDispatch sends, and registering with EventBus delivers any sticky SocketConfig at
     * once.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mGeoPresenter = new TaxiGeoPresenter(this);
        initLocation();
        initCity();
        EventBus.getDefault().register(this);
        loadServiceTypes(mCityName);
        requestDispatch();
    }

    /**
     * Builds the differ whose only active callback is onDiffFinished, then diffs the services
     * CityQuery returns for the city against mServiceInfoList.
     */
    private void loadServiceTypes(final String cityName) {
        mServiceTypeTagHandler = new ListDiffer<>(new ListDiffer.DiffCallback<ServiceInfo>() {
            @Override
            public void onAdded(List<ServiceInfo> servicesAdded) {
            }

            @Override
            public void onRemoved(List<ServiceInfo> servicesRemoved) {
            }

            @Override
            public void onUnchanged(List<ServiceInfo> servicesUnchanged) {
            }

            @Override
            public void onDiffFinished(List<ServiceInfo> serviceList) {
                // After the service tabs are updated, the map recenters on the city's coordinates
                // and reverse-geocodes them when CityManager has city info.
                updateServiceTab(serviceList);
                CityInfo cityInfo = CityManager.getInstance().getCityInfoCopy();
                if (cityInfo != null) {
                    requestGeoInfoSearch(cityInfo.getLngLat());
                    mView.showLocationInScreenCenter(cityInfo.getLngLat());
                }
            }
        });
        final List<ServiceInfo> tagList = CityQuery.getServiceInfos(cityName, 7);
        mServiceTypeTagHandler.diff(tagList, mServiceInfoList);
    }

    /**
     * Adjusts the tabs to the open services and keeps the current type when it is still offered.
     * Example: current type -1 and list [36] shows only booking, finds no match and switches to
     * 36; current 35 with list [35, 36] shows all tabs and returns in the loop without notifying
     * the view. A single service that is neither 35 nor 36 changes no tabs.
     */
    private void updateServiceTab(final List<ServiceInfo> serviceList) {
        if (null == serviceList || serviceList.isEmpty()) {
            return;
        }

        if (serviceList.size() == 1) {
            int serviceType = serviceList.get(0).mServiceType;
            if (35 == serviceType) {
                mView.showOnlyOpenIMM();
            } else if (36 == serviceType) {
                mView.showOnlyOpenBKG();
            }
        } else {
            mView.showOpenAll();
        }

        int defaultServiceType = mTaxiServiceType;
        for (ServiceInfo serviceInfo : serviceList) {
            final int serviceType = serviceInfo.mServiceType;
            Logger.i("TestData", "serviceType= " + serviceType);
            // Early return when the current type is still open, so the view is told of a type
            // change only when the current one disappeared or was -1.
            if (serviceType == defaultServiceType) return;
        }
        Logger.i("TestData", "TaxiServiceType= " + mTaxiServiceType + "\tCityName= " + mCityName);
        defaultServiceType = serviceList.get(0).mServiceType;
        mTaxiServiceType = defaultServiceType;

        mView.updateSelectServiceType(mTaxiServiceType);
    }

    /**
     * Uses the cached location when there is one; otherwise OnLocationDone(null) clears the
     * location fields and centers on the city. The pin then goes to the city's coordinates when
     * known, else to the device location, and a geo search follows; with neither, it returns with
     * no search.
     */
    private void initLocation() {
        mMyLocation = OkLocation.getCurrentLocation();
        if (mMyLocation != null) {
            mMyLocationLL = mMyLocation.getLngLat();
            mView.showSelfLocation(mMyLocationLL);
        } else {
            OnLocationDone(null);
        }

        CityInfo cityInfo = CityManager.getInstance().getCityInfoCopy();
        if (cityInfo == null || cityInfo.getLngLat() == null) {
            if (mMyLocationLL == null) {
                return;
            }
            mView.showLocationInScreenCenter(mMyLocationLL);
            mPinLocation = mMyLocationLL;
        } else {
            mPinLocation = cityInfo.getLngLat();
            mView.showLocationInScreenCenter(cityInfo.getLngLat());
        }

        if (mPinLocation != null) {
            requestGeoInfoSearch(mPinLocation);
        }
    }

    /**
     * 开始定位：手动
     */
    public void requestLocation() {
        // Results arrive at OnLocationDone, OnLocationCancel and OnLocationField, which this
        // presenter implements.
        OkLocation.with(this)
                .onDone(this)
                .onCancel(this)
                .onField(this)
                .request();
    }

    /**
     * Fetches orders in service; a non-empty list is shown, while a null body, a non-zero code or
     * an empty list hides the entry through refreshInServiceOrderView.
     */
    public void getInServiceOrder() {
        PaxOk.post(ApiUrls.SERVICE_LIST).execute(new JsonCallback<BaseBean<TaxiInServiceBean>>(getContext()) {

            @Override
            public void onSuccess(BaseBean<TaxiInServiceBean> result, Call call, Response response) {
                handleInServiceOrderResult(result, call, response);
            }

            public void handleInServiceOrderResult(BaseBean<TaxiInServiceBean> data, Call call, Response response) {
                if (data != null && data.data != null) {
                    if (data.code == 0) {
                        mInServiceOrderList = data.data.list;
                        if (mInServiceOrderList != null && !mInServiceOrderList.isEmpty()) {
                            mView.showInServiceOrder(mInServiceOrderList);
                        } else {
                            refreshInServiceOrderView();
                        }
                    } else {
                        refreshInServiceOrderView();
                    }
                } else {
                    refreshInServiceOrderView();
                }
            }
        });
    }

    /**
     * Hides the in-service entry and, when a dispatch response has already supplied activity info,
     * shows that banner again.
     */
    private void refreshInServiceOrderView() {
        mView.hideInServiceOrder();
        if (mTaxiActivitiesBean != null) {
            updateActivitiesView();
        }
    }

    /**
     * Asks for recommended boarding points around the pin and does nothing until a pin exists;
     * read, connect and write timeouts are each 1500 ms.
     */
    public void getRecommendAddrPoint() {
        if (mPinLocation == null) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("lat", mPinLocation.mLatitude, new boolean[0]);
        params.put("lng", mPinLocation.mLongitude, new boolean[0]);
        params.put("city", mCityName, new boolean[0]);
        params.put("mobile", LoginManager.getPhone(), new boolean[0]);
        params.put("userId", LoginManager.getCustomerId(), new boolean[0]);
        params.put("platform", "0", new boolean[0]);

        PostRequest request = PaxOk.post(cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls.recommendBoardingPointUrl());
        request.readTimeOut(1500L);
        request.connTimeOut(1500L);
        request.writeTimeOut(1500L);

        request.params(params).execute(new JsonCallback<TaxiRecommAddrResp>(getContext()) {
            @Override
            public void onSuccess(TaxiRecommAddrResp result, Call call, Response response) {
                handleRecommendAddrResult(result, call, response);
            }

            // Only a zero returnCode with a non-empty spot list reaches the view; otherwise
            // showRecommendPort is not called.
            public void handleRecommendAddrResult(TaxiRecommAddrResp data, Call call, Response response) {
                if (data != null && (data.returnCode == 0) && data.spotList != null && !data.spotList.isEmpty()) {
                    List<TaxiRecommAddrResp.SpotsInfo> spotList = data.spotList;
                    List<TaxiSportBean> taxiSpotList = new ArrayList<>();
                    for (TaxiRecommAddrResp.SpotsInfo spotsInfo : spotList) {
                        if (spotsInfo.location == null || spotsInfo.location.isEmpty()) {
                            continue;
                        }
                        TaxiSportBean taxiSport = new TaxiSportBean();
                        taxiSport.setName(spotsInfo.name);
                        taxiSport.setDistance(spotsInfo.distance);

                        // The location text is split at commas and the first two parts become the
                        // coordinates in that order, so "121.5,31.2" gives 121.5 and 31.2; an
                        // entry with no comma is skipped.
                        final String[] lngLat = spotsInfo.location.split(",");
                        if (lngLat.length > 1) {
                            taxiSport.setLocation(new OkLocationInfo.LngLat(CoordinateParser.parseDouble(lngLat[0]), CoordinateParser.parseDouble(lngLat[1])));
                            taxiSpotList.add(taxiSport);
                        }
                    }
                    // Sorted by distance, nearest first, so the view gets the closest spot at
                    // index 0.
                    Collections.sort(taxiSpotList, new DistanceComparator());

                    mView.showRecommendPort(taxiSpotList);
                }
            }

            // Raw comparator that casts both items to TaxiSportBean; Double.compare orders spots
            // at 300 and 120 as 120 then 300, and Collections.sort keeps the relative order of
            // equal distances.
            class DistanceComparator implements Comparator {
                @Override
                public int compare(Object o1, Object o2) {
                    TaxiSportBean first = (TaxiSportBean) o1;
                    TaxiSportBean second = (TaxiSportBean) o2;
                    return compareDistance(first, second);
                }

                public int compareDistance(TaxiSportBean first, TaxiSportBean second) {
                    return Double.compare(first.getDistance(), second.getDistance());
                }
            }
        });
    }

    /**
     * Turns a recommended spot into a pickup whose address is set to the spot name, so for such a
     * pickup name equals address and placeOrder reports its click event.
     */
    public void moveToRecommendSport(final TaxiSportOverlay currentSport) {
        OkLocationInfo.LngLat location = currentSport.getSport().getLocation();
        PoiInfoBean poiInfoBean = new PoiInfoBean();
        poiInfoBean.location = location;
        poiInfoBean.enterLocation = location;
        poiInfoBean.address = currentSport.getSport().getName();
        poiInfoBean.city = mCityName;
        poiInfoBean.name = currentSport.getSport().getName();

        setUpAddress(poiInfoBean);
        registerNearCars(mPinLocation);

        // setUpAddress has already moved the pin to the spot, so this centers on the spot and
        // keeps the current zoom.
        mView.showLocationInScreenCenterWithoutZoom(mPinLocation);
    }

    /**
     * Checks run in this order: a booking with no time shows a tip; a booking time that
     * DateUtils.isBeforeThirtyMinutesFromNow reports is cleared and the button disabled; otherwise
     * the order is built and posted.
     */
    public void placeOrder() {
        if (mTaxiServiceType == 36 && mRidingDate == null) {
            showToast(R.string.tip_select_time);
        } else if (mTaxiServiceType == 36 && DateUtils.isBeforeThirtyMinutesFromNow(mRidingDate.getTime())) {
            showToast(R.string.tip_reselection_time);
            bookingDateChange(null);
            mView.enableCommitOrder(false);
        } else {
            HttpParams httpParams = buildOrderParams();
            // buildOrderParams returns null when an address or the device location is missing, and
            // then nothing is posted and no message is shown.
            if (httpParams == null) {
                return;
            } else {
                // The click report label differs by service type and is sent only when the pickup
                // name equals its address.
                if (35 == mTaxiServiceType) {
                    if (mUpAddr.name.equals(mUpAddr.address))
                        EventTracker.reportClick(getContext(), "08-12-12-165");
                } else {
                    if (mUpAddr.name.equals(mUpAddr.address))
                        EventTracker.reportClick(getContext(), "08-13-12-165");
                }
                // onBefore shows a progress dialog and disables the button, onAfter closes it and
                // re-enables the button, and the result code is then mapped by handleOrderResult.
                HttpUtils2.post(ApiUrls.PLACE_ORDER, httpParams, new JsonCallback<BaseBean<TaxiOrderBean>>(getContext()) {

                    @Override
                    public void onAfter(BaseBean<TaxiOrderBean> result, Exception e) {
                        handleAfter(result, e);
                    }

                    @Override
                    public void onSuccess(BaseBean<TaxiOrderBean> result, Call call, Response response) {
                        handleSuccess(result, call, response);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showPDialog();
                        mView.enableCommitOrder(false);
                    }

                    // Also toasts a generic failure when no result was parsed.
                    public void handleAfter(BaseBean<TaxiOrderBean> data, Exception e) {
                        super.onAfter(data, e);
                        closePDialog();
                        mView.enableCommitOrder(true);
                        if (data == null) {
                            showToast(R.string.tip_place_order_failed);
                        }
                    }

                    public void handleSuccess(BaseBean<TaxiOrderBean> data, Call call, Response response) {
                        if (data != null) {
                            handleOrderResult(data);
                        } else {
                            showToast(R.string.tip_place_order_failed);
                        }
                    }

                    // Shows the message carried by the server exception.
                    @Override
                    public void onServerError(ServerException se) {
                        super.onServerError(se);
                        showToast(se.getMessage());
                    }

                });
            }
        }
    }

    /**
     * Maps the order response code: 0 opens the allocation screen, 240 and 241 show dialogs for
     * equal or differing pickup and end points, 100001 shows the token dialog, and any other code
     * toasts the server message.
     */
    private void handleOrderResult(final BaseBean<TaxiOrderBean> data) {
        switch (data.code) {
            case 0:
                startTaxiOrderAllocatedActivity(data.data);
                break;
            case 200043: //存在未支付订单
                final TaxiOrderBean orderBean = data.data;
                // The unpaid order's id and type are only shown when the response carries order
                // data.
                if (orderBean != null) {
                    mView.showNonPaymentTips(orderBean.orderId, orderBean.orderType, data.msg);
                }
                break;
            case 240: //上车点与终点相同
                mView.showOriginEndPointEqDialog(data.data, data.msg);
                break;
            case 241:
                mView.showOriginEndPointNotEqDialog(data.data, data.msg);
                break;
            case 100001: //登录令牌已过期
                TokenInvalidDialogActivity.show(getContext());
                break;
            default:
                showToast(data.msg);
                break;
        }
    }

    /**
     * Writes the pickup point, chosen fee, service type and rider into the given bean before
     * opening the allocation screen with it.
     */
    public void startTaxiOrderAllocatedActivity(final TaxiOrderBean orderBean) {
        orderBean.lngLat = mUpAddrLoc;
        orderBean.dispatch = mSelectedDispatch;
        orderBean.serviceType = mTaxiServiceType;
        orderBean.selectContact = mSelectPassenger;
        mView.changeView();
        TaxiOrderAllocatedActivity.start(getContext(), orderBean);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A null contact restores the default label; the contact marked isMe shows the "by me" text,
     * any other contact shows its name.
     */
    public void passengerChange(final SelectContact selectPassenger) {
        mSelectPassenger = selectPassenger;
        if (mSelectPassenger != null) {
            final String text = mSelectPassenger.isMe ? getString(R.string.home_passenger_by_me) : mSelectPassenger.name;
            mView.setPassengerText(text);
        } else {
            mView.setPassengerText(getString(R.string.home_passenger_default));
        }
    }

    /**
     * Does nothing when the type is unchanged; otherwise it refreshes the commit state, because
     * switching to 36 without a riding date disables the button and the predicted price is
     * requested again.
     */
    public void switchServiceType(final int serviceType) {
        if (mTaxiServiceType != serviceType) {
            mTaxiServiceType = serviceType;
            Logger.i("TestData", "switchServiceType= " + mTaxiServiceType);
            mView.updateSelectServiceType(mTaxiServiceType);
            refreshCommitState();
        }
    }

    /**
     * 开通城市改变
     */
    public void cityChange(final CityInfo cityInfo, final String name, final String cityId) {
        // With no city info the id becomes "", so any later city with an id compares as different
        // and reloads services.
        if (cityInfo == null) {/*没有查询到开通数据(说明无开通)*/
            mCityId = "";
        }

        // Compares the stored id with cityInfo's id but stores the cityId argument; when the ids
        // match, services are not diffed again.
        if (cityInfo != null && !TextUtils.equals(mCityId, cityInfo.getCityId())) {
            mCityName = name;
            mCityId = cityId;
            List<ServiceInfo> serviceList = CityQuery.getServiceInfos(name, 7);
            mServiceTypeTagHandler.diff(serviceList, mServiceInfoList);
        }

        //  无论是否开通，都获取派单规则
        requestDispatch();
    }

    public void upAddrChange(final PoiInfoBean addrBean) {
        // The commit state is refreshed before the new pickup is stored, so it still checks the
        // previous pickup; setUpAddress refreshes it again once the new pickup is stored.
        refreshCommitState();
        setUpAddress(addrBean);
        registerNearCars(mPinLocation);
        // Recommended points are fetched for the new pin, and CityManager is given the city id
        // that setUpAddress derived.
        getRecommendAddrPoint();
        CityManager.getInstance().setCityId(mCityId);

        mView.showLocationInScreenCenter(mPinLocation);
    }

    /**
     * A null argument returns before anything is stored or refreshed; otherwise it stores the
     * destination, shows its name, refreshes the commit state and opens the confirm view with the
     * booking flag and the 30-minute lead.
     */
    public void offAddrChange(final PoiInfoBean poiBean) {
        if (poiBean != null) {
            mOffAddr = poiBean;
        } else {
            return;
        }
        if (mOffAddr != null) {
            mOffAddrLoc = mOffAddr.location;
            mView.showOffAddress(mOffAddr.name);
        } else {
            mOffAddrLoc = null;
            mView.showOffAddress("");
        }
        refreshCommitState();
        mView.gotoConfirmView(mTaxiServiceType == 36, mBKGOrderStartTimeGain);
    }

    /**
     * Only rebuilds the pay title; the commit state and predicted price are left unchanged.
     */
    public void dispatchChange(String selectedDispatch) {
        mSelectedDispatch = selectedDispatch;
        updatePayTitle();
    }

    /**
     * Null clears the shown text; a date is shown as "yyyy-MM-dd HH:mm", and the commit state is
     * refreshed since a booking needs this date.
     */
    public void bookingDateChange(Date ridingDate) {
        mRidingDate = ridingDate;
        String time = ridingDate == null ? "" : DateUtils.formatDate(mRidingDate, "yyyy-MM-dd HH:mm");
        mView.setBookingTimeText(time);
        refreshCommitState();
    }

    /**
     * Stores the pin before searching, so the pin already holds the new point while the result is
     * pending.
     */
    public void requestGeoInfoSearch(final OkLocationInfo.LngLat pinLocation) {
        mPinLocation = pinLocation;
        mGeoPresenter.requestGeoSearch(mPinLocation);
    }

    /**
     * More than one order opens the trip list; exactly one opens its trip screen with a converted
     * bean; a null or empty list does nothing.
     */
    public void inServiceOrderClick() {
        if (mInServiceOrderList != null && !mInServiceOrderList.isEmpty()) {
            if (mInServiceOrderList.size() > 1) {
                MyTripListActivity.start(getContext(), 1);
            } else {
                TaxiCurrentTripActivity.start(getContext(), toAllocOrderBean(mInServiceOrderList.get(0)), mTaxiServiceType,
                        false, 1005);
            }
        }
    }

    /**
     * Copies status, addresses, points, order id, booking date and dispatch amount; no other field
     * is set.
     */
    @NonNull
    private TaxiAllocOrderBean toAllocOrderBean(TaxiTripBean bean) {
        TaxiAllocOrderBean param = new TaxiAllocOrderBean();
        param.status = bean.status;
        param.bookingStartAddr = bean.bookingStartAddr;
        param.bookingEndAddr = bean.bookingEndAddr;
        param.bookingStartPoint = bean.bookingStartPoint;
        param.bookingEndPoint = bean.bookingEndPoint;
        param.orderId = bean.orderId;
        param.bookingDate = bean.bookingDate;
        param.dispatchCostAmount = bean.dispatchCostAmount;
        return param;
    }

    /**
     * 当前城市调度状态获取
     */
    public void requestDispatch() {
        PaxOk.post(ApiUrls.DISPATCH_CITY_LIST)
                .params("cityId", mCityId)
                .execute(new JsonCallback<BaseBean<TaxiDispatchBean>>(getContext()) {

                    @Override
                    public void onAfter(BaseBean<TaxiDispatchBean> result, Exception e) {
                        handleAfter(result, e);
                    }

                    @Override
                    public void onSuccess(BaseBean<TaxiDispatchBean> result, Call call, Response response) {
                        handleSuccess(result, call, response);
                    }

                    public void handleAfter(BaseBean<TaxiDispatchBean> taxiDispatchBean, Exception e) {
                        super.onAfter(taxiDispatchBean, e);
                        if (taxiDispatchBean == null) {
                            handleDispatch(null);
                        }
                    }

                    public void handleSuccess(BaseBean<TaxiDispatchBean> taxiDispatchBean, Call call, Response response) {
                        if (taxiDispatchBean != null && taxiDispatchBean.code == 0 && taxiDispatchBean.data != null) {
                            handleDispatch(taxiDispatchBean.data);
                        } else {
                            handleDispatch(null);
                        }
                    }
                });
    }

    /**
     * Starts from a cleared state and rebuilds the title, so a null response leaves the plain pay
     * title and no tips. A non-null response sets tips, the pay-tips alert and activity info; the
     * fee name and options are applied only when dispatchStatus is non-zero, and the title is
     * rebuilt again with them.
     */
    private void handleDispatch(final TaxiDispatchBean dispatch) {
        mAttachFeeName = "";
        mView.setActiviesTipsText("");
        updatePayTitle();

        if (dispatch == null) {
            mView.setPayStyleTipsText("");
        } else {
            mDispatchStatus = dispatch.dispatchStatus;
            mView.setPayStyleTipsText(dispatch.onlinePayStatusMsg);
            mView.setActiviesTipsText(dispatch.dispatchAmountTipMsg);
            showPayTipsIfNeeded(dispatch.onlinePayTipMsg);
            mTaxiActivitiesBean = new ActivityInfo(dispatch.activityName, dispatch.activityUrl, dispatch.activityTitle);
            updateActivitiesView();
            if (dispatch.dispatchStatus != 0) {
                mSelectStatus = dispatch.selectStatus;
                mAttachFeeName = dispatch.dispatchAmountMsg;
                mDispatchList.clear();
                mDispatchList.addAll(dispatch.dispatchCostAmount);
                updatePayTitle();
            }
        }
    }

    /**
     * Three cases: no fee name gives the plain title; a fee name with no chosen fee gives the
     * title plus the fee name; a chosen fee such as "5" gives the service fare label, the fee
     * name, the amount with setForegroundColor applied after it, and the yuan text, and the attach
     * text comes from taxi_dispatch_format.
     */
    private void updatePayTitle() {
        final SpannableStringBuilder payTitleText;
        final String attachFeeText;
        if (TextUtils.isEmpty(mAttachFeeName)) {
            payTitleText = SpanTextBuilder.create(getString(R.string.taxi_home_pay_title)).build();
            attachFeeText = "";
        } else {
            if (hasNoDispatchFee()) {
                payTitleText = SpanTextBuilder.create(getString(R.string.taxi_home_pay_title_and_fee)).append(mAttachFeeName).build();
                attachFeeText = mAttachFeeName;
            } else {
                final int colorID = getContext().getResources().getColor(R.color.vc8161d);
                payTitleText = SpanTextBuilder.create(getString(R.string.taxi_info_service_fare))
                        .append(mAttachFeeName).append(mSelectedDispatch).setForegroundColor(colorID).append(getString(R.string.mytrip_yuan)).build();
                attachFeeText = getString(R.string.taxi_dispatch_format, mAttachFeeName, mSelectedDispatch);
            }
        }

        mView.setPayTitleText(payTitleText);
        mView.setAttachFeeText(attachFeeText);
    }

    /**
     * Plain text comparison: "" and "0" mean no fee, while "0.0" counts as a fee.
     */
    private boolean hasNoDispatchFee() {
        return TextUtils.isEmpty(mSelectedDispatch) || "0".equals(mSelectedDispatch);
    }

    /**
     * 设置支付方案提示
     */
    private void showPayTipsIfNeeded( final String payTips) {
        if (!TextUtils.isEmpty(payTips)) {
            boolean isNoTips = PreferenceManager.getInstance().get("taxi_pay_tips_alert_is_no_tips", false);
            String payTipsDate = PreferenceManager.getInstance().getString("taxi_pay_tips_time", "");
            if (!isNoTips && !DateUtils.formatDate(new Date(), "yyyy_MM_dd").equals(payTipsDate)) {
                mView.showTaxiPayTipsAlert(payTips);
            }
        }
    }

    private void updateActivitiesView() {
        mView.updateActivitiesView(mTaxiActivitiesBean);
    }

    /**
     * Cancels the previous call, then posts the booking time in milliseconds and both points as
     * "longitude,latitude"; pickup, destination and booking date must be set, which
     * refreshCommitState checks before calling it.
     */
    public void requestPredictPrice() {
        if (mPredictPriceCall != null && !mPredictPriceCall.isCanceled()) {
            mPredictPriceCall.cancel();
            mPredictPriceCall = null;
        }
        mPredictPriceCall = PaxOk.post(ApiUrls.PREDICT_PRICE)
                .params("cityId", mCityId)
                .params("bookingTime", String.valueOf(getBookingDate().getTime()))
                .params("bookingStartPoint", getUpAddrPointString())
                .params("bookingEndPoint", getOffAddrPointString())
                .execute(new JsonCallback<BaseBean<TaxiAddressBean>>(getContext()) {
                    @Override
                    public void onSuccess(BaseBean<TaxiAddressBean> result, Call call, Response response) {
                        handleSuccess(result, call, response);
                    }

                    public void handleSuccess(BaseBean<TaxiAddressBean> taxiPredictPriceBean, Call call, Response response) {
                        // Stores the data only for code 0 with a body; any other response, like
                        // onError, leaves no prediction.
                        if (taxiPredictPriceBean != null && taxiPredictPriceBean.code == 0 && taxiPredictPriceBean.data != null) {
                            TaxiHomePresenter.this.taxiPredictPriceBean = taxiPredictPriceBean.data;
                        } else {
                            TaxiHomePresenter.this.taxiPredictPriceBean = null;
                        }
                    }


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        TaxiHomePresenter.this.taxiPredictPriceBean = null;
                    }
                });
    }

    /**
     * Drops seconds and milliseconds and adds the lead minutes, so 10:17:45.300 becomes
     * 10:47:00.000.
     */
    public Date getBKGOrderStartTime() {
        final Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.MINUTE, mBKGOrderStartTimeGain);
        return calendar.getTime();
    }

    /**
     * Needs a chosen service type and a city name; the picker opens in the current city with the
     * current pickup as its start point.
     */
    public void toSelectUpAddress(final int requestCode) {
        Logger.i("TestData", "TaxiServiceType= " + mTaxiServiceType + "\tCityName= " + mCityName);
        if (mTaxiServiceType == -1 || TextUtils.isEmpty(mCityName)) {
            return;
        }
        LocationPickerActivity.start(getContext(), mTaxiServiceType, true, mCityName, mUpAddrLoc, requestCode);
    }

    public void toSelectOffAddress(final int requestCode) {
        Logger.i("TestData", "TaxiServiceType= " + mTaxiServiceType + "\tCityName= " + mCityName);
        if (mTaxiServiceType == -1 || TextUtils.isEmpty(mCityName)) {
            return;
        }
        // The destination picker opens in the destination's city when one is known, else in the
        // current city, and with no start point.
        LocationPickerActivity.start(getContext(), mTaxiServiceType, false, getEndCityName(), null, requestCode);
    }

    public void toSelectPassenger(final int requestCode) {
        PaxSelectorActivity.start(getContext(), mTaxiServiceType, mSelectPassenger, requestCode);
    }

    public void toSelectDispatch() {
        mView.showDispatchPickDialog(mDispatchList, mSelectedDispatch, mSelectStatus, mAttachFeeName);
    }

    public void toSelectOrderTime() {
        mView.showBookingTimePickerDialog(1, mRidingDate);
    }

    /**
     * When the device location is known, the pin returns to it and both the reverse geocode and
     * the recommended points are requested again; without a location nothing changes.
     */
    public void onResumeToFront() {
        if (mMyLocationLL != null) {
            /*用户回到App时，定位到当前位置*/
            mPinLocation = mMyLocationLL;
            mView.showLocationInScreenCenter(mMyLocationLL);
            requestGeoInfoSearch(mMyLocationLL);
            getRecommendAddrPoint();
        }
    }

    /**
     * Continues an existing order with the chosen fee; unlike placeOrder, only code 0 and 100001
     * are handled apart from the default message toast.
     */
    public void continuePlaceOrder(String orderId) {
        PaxOk.post(ApiUrls.CONTINUE_ORDER)
                .params("orderId", orderId)
                .params("dispatchCostAmount", String.valueOf(mSelectedDispatch))
                .execute(new JsonCallback<BaseBean<TaxiOrderBean>>(getContext()) {

            @Override
            public void onAfter(BaseBean<TaxiOrderBean> result, Exception e) {
                handleAfter(result, e);
            }

            @Override
            public void onSuccess(BaseBean<TaxiOrderBean> result, Call call, Response response) {
                handleSuccess(result, call, response);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showPDialog();
                mView.enableCommitOrder(false);
            }

            public void handleAfter(BaseBean<TaxiOrderBean> data, Exception e) {
                super.onAfter(data, e);
                closePDialog();
                mView.enableCommitOrder(true);
                if (data == null) {
                    showToast(R.string.tip_place_order_failed);
                }
            }

            public void handleSuccess(BaseBean<TaxiOrderBean> data, Call call, Response response) {
                if (data != null) {
                    switch (data.code) {
                        case 0:
                            startTaxiOrderAllocatedActivity(data.data);
                            break;
                        case 100001: //登录令牌已过期
                            TokenInvalidDialogActivity.show(TaxiHomePresenter.this.getContext());
                            break;
                        default:
                            showToast(data.msg);
                            break;
                    }
                } else {
                    showToast(R.string.tip_place_order_failed);
                }
            }
        });
    }

    /**
     * Returns null unless both addresses, their points, the device location and its coordinates
     * are all set. estimatedAmount comes from the predicted bean's address field and
     * estimatedDistance from its distance field, each "0" when the bean or the field is empty.
     */
    private HttpParams buildOrderParams() {
        if (mUpAddr == null || mUpAddrLoc == null || mOffAddr == null || mOffAddrLoc == null
                || mMyLocation == null || mMyLocationLL == null) {
            return null;
        }
        HttpParams params = new HttpParams();
        params.put("bookingDate", DateUtils.formatDate(getBookingDate(), "yyyy-MM-dd HH:mm:ss"), new boolean[0]);
        params.put("bookingOrderType", 36 == mTaxiServiceType ? 2 : 1, new boolean[0]);//预约单 2 ；即时 1
        params.put("bookingStartPoint", getUpAddrPointString(), new boolean[0]);
        params.put("bookingStartCity", mUpAddr.city, new boolean[0]);
        params.put("bookingStartAddress", mUpAddr.address, new boolean[0]);
        params.put("bookingStartName", mUpAddr.name, new boolean[0]);
        params.put("bookingEndCity", mOffAddr.city, new boolean[0]);
        params.put("bookingEndAddress", mOffAddr.address, new boolean[0]);
        params.put("bookingEndPoint", getOffAddrPointString(), new boolean[0]);
        params.put("bookingEndName", mOffAddr.name, new boolean[0]);
        params.put("bookingCurrentPoint", getCurrentPointString(), new boolean[0]);
        params.put("bookingCurrentAddr", mMyLocation.getAddress(), new boolean[0]);
        params.put("cityId", mCityId, new boolean[0]);
        params.put("dispatchCostAmount", String.valueOf(mSelectedDispatch), new boolean[0]);
        params.put("estimatedAmount", taxiPredictPriceBean == null ? "0" : TextUtils.isEmpty(taxiPredictPriceBean.address)
                ? "0" : taxiPredictPriceBean.address, new boolean[0]);
        params.put("estimatedDistance", taxiPredictPriceBean == null ? "0" : TextUtils.isEmpty(taxiPredictPriceBean.distance) ?
                "0" : taxiPredictPriceBean.distance, new boolean[0]);
        params.put("dispatchCostType", mDispatchStatus, new boolean[0]);

        // Rider name and phone are added only when a passenger was chosen.
        if (mSelectPassenger != null) {
            params.put("riderUserName", mSelectPassenger.name, new boolean[0]);
            params.put("riderUserPhone", mSelectPassenger.phone, new boolean[0]);
        }

        return params;
    }

    @NonNull
    private String getCurrentPointString() {
        // Builds "longitude,latitude", e.g. 116.4 and 39.9 give "116.4,39.9"; the same format is
        // used for all three points below.
        return mMyLocationLL.mLongitude + "," + mMyLocationLL.mLatitude;
    }

    @NonNull
    private String getOffAddrPointString() {
        return mOffAddrLoc.mLongitude + "," + mOffAddrLoc.mLatitude;
    }

    @NonNull
    private String getUpAddrPointString() {
        return mUpAddrLoc.mLongitude + "," + mUpAddrLoc.mLatitude;
    }

    /**
     * For type 36 it returns mRidingDate as is, which stays null until a time is chosen.
     */
    private Date getBookingDate() {
        //预约：选择的预约上车时间;即时：当前时间
        return 36 == mTaxiServiceType ? mRidingDate : new Date();
    }

    /**
     * @param pulseFrequency 心跳时间周期
     */
    private void updateNearCars(final JsonArray carInfos, final long pulseFrequency) {
        List<TaxiCarBean> carList;
        carList = new ArrayList<>();
        if (carInfos != null && !carInfos.isJsonNull() && carInfos.size() > 0) {
            try {
                final Type carListType = new TypeToken<List<TaxiCarBean>>() {
                }.getType();
                carList = new Gson().fromJson(carInfos, carListType);
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }

        if (!carList.isEmpty()) {
            //交集
            final List<TaxiCarBean> tempCarIntersectionList = new ArrayList<>();
            tempCarIntersectionList.addAll(mCurrentCarInfoList);
            tempCarIntersectionList.retainAll(carList);
            List<TaxiCarBean> carIntersectionList = new ArrayList<>();
            carIntersectionList.addAll(tempCarIntersectionList);
            tempCarIntersectionList.clear();

            //差减，目前车可能已失效
            tempCarIntersectionList.addAll(mCurrentCarInfoList);
            List<TaxiCarBean> carDifferenceList = new ArrayList<>();
            tempCarIntersectionList.removeAll(carIntersectionList);
            carDifferenceList.addAll(tempCarIntersectionList);
            tempCarIntersectionList.clear();

            //新增车辆
            tempCarIntersectionList.addAll(mCurrentCarInfoList);
            List<TaxiCarBean> carUnionList = new ArrayList<>();
            carUnionList.addAll(carList);
            carUnionList.removeAll(tempCarIntersectionList);

            //交集，需要平滑移动动画的列表
            if (!carIntersectionList.isEmpty()) {
                mView.showInvariantCar(carIntersectionList, pulseFrequency);
            }

            //差减，需要处理的列表
            if (!carDifferenceList.isEmpty()) {
                mView.showNonExistCar(carDifferenceList);
            }

            //新增车辆，需要添加覆盖物
            if (!carUnionList.isEmpty()) {
                mView.showNewlyCar(carUnionList, pulseFrequency);
            }
        } else {
            // An empty push removes the markers of every previously known car.
            final List<TaxiCarBean> tempCarList = new ArrayList<>();
            tempCarList.addAll(mCurrentCarInfoList);
            if (!tempCarList.isEmpty()) {//数据结果为空，则清空marker
                mView.showNonExistCar(tempCarList);
            }
        }
        // The new push becomes the baseline for the next diff in both branches.
        mCurrentCarInfoList = carList;
    }

    /**
     * Refetches orders in service only when the parsed status is above 40: 41 refetches, 40 does
     * not.
     */
    private void handleTaxiPayeeCash(final JsonElement element) {
        if (element != null) {
            TaxiPayeeCashBean taxiPayeeCashBean = null;
            try {
                taxiPayeeCashBean = JsonUtils.fromJson(element, TaxiPayeeCashBean.class);
            } catch (JsonSyntaxException e) {
                Logger.e(e.getMessage());
            }
            //刷新进行中订单
            if (taxiPayeeCashBean != null && taxiPayeeCashBean.status > 40) {
                getInServiceOrder();
            }
        }
    }

    /**
     * Refetches orders in service when the parsed status is 20 or more; a status of 10 is ignored.
     */
    private void handleOrderStatus(final JsonObject jsonObject) {
        if (jsonObject != null) {
            TaxiOrderStatusBean statusBean = null;
            try {
                statusBean = JsonUtils.fromJson(jsonObject, TaxiOrderStatusBean.class);
            } catch (JsonSyntaxException e) {
                Logger.e(e.getMessage());
            }
            //重新获取进行中订单
            if (statusBean != null && statusBean.orderStatus >= 20) {
                getInServiceOrder();
            }
        }
    }

    private String getEndCityName() {
        return mOffAddr != null && mOffAddr.city != null ? mOffAddr.city : mCityName;
    }

    /**
     * Copies the city name and id from CityManager only into fields that are still empty, so a
     * city already chosen is never overwritten here.
     */
    private void initCity() {
        String cityName = CityManager.getInstance().getCityName();
        String cityId = CityManager.getInstance().getCityId();
        if (!TextUtils.isEmpty(cityName) && TextUtils.isEmpty(mCityName)) {
            mCityName = cityName;
        }
        if (!TextUtils.isEmpty(cityId) && TextUtils.isEmpty(mCityId)) {
            mCityId = cityId;
        }
    }

    /**
     * registerNearCars only sets TaxiPageState.pageState to 1; it does not use the location it is
     * given.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        registerNearCars(mPinLocation);
    }

    /**
     * Sets the page state to 3 while the screen is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        unRegisterNearCars();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if (isHidden) {
            unRegisterNearCars();
        } else {
            registerNearCars(mPinLocation);
        }
    }

    /**
     * Unregisters from EventBus, aborts location requests and detaches the socket receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        OkLocation.with(getContext().getApplicationContext()).abort();
        unregisterSocket();
    }

    /**
     * Sticky, so a config posted before this presenter registered is delivered on registration. It
     * opens the connection, attaches the receiver, marks the page active and sends a heartbeat
     * carrying the pin.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void onSocketConnect(final SocketConfig socketConfig) {
        mConnectionManager = OkSocket.open(socketConfig.getConnectionInfo(), socketConfig.getOkOptions());
        mConnectionManager.registerReceiver(mSocketActionAdapter);
        registerNearCars(mPinLocation);
        triggerHeartBeat();
    }

    /**
     * Works only when the pulse is a TaxiHeartBeatRq: it gets the current pin and is then
     * triggered; with no connection or another pulse type nothing is sent.
     */
    private void triggerHeartBeat() {
        if (mConnectionManager != null) {
            final PulseManager pulseManager = mConnectionManager.getPulseManager();
            if (pulseManager != null) {
                final IPulseSendable pulseSendable = pulseManager.getPulseSendable();
                if (pulseSendable instanceof TaxiHeartBeatRq) {
                    ((TaxiHeartBeatRq) pulseSendable).setPinLocation(mPinLocation);
                    pulseManager.trigger();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void onSocketDisconnect(final SocketDisconnectEvent event) {
        unregisterSocket();
    }

    /**
     * Refetches orders in service for a status of 25 or more.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateInServiceOrder(final TaxiAllocOrderBean bean) {
        if (bean != null && bean.status >= 25) {
            getInServiceOrder();
        }
    }

    /**
     * A null location clears mMyLocation but keeps the previous coordinates, so buildOrderParams
     * returns null until a location arrives; the pin is not moved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueLocation(final LocationEvent event) {
        mMyLocation = event.getLocationInfo();
        if (mMyLocation != null) {
            mMyLocationLL = mMyLocation.getLngLat();
            mView.showSelfLocation(mMyLocationLL);
        }
    }

    /**
     * Resets the form only when the dispatched order has the current service type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDispatchOrderSucess(final DispatchOrderEvent event) {
        if (mTaxiServiceType == event.mServiceType) {
            resetTakeTaxiParams();
        }
    }

    private void registerNearCars(OkLocationInfo.LngLat pinLocation) {
        TaxiPageState.pageState = 1;
    }

    private void unRegisterNearCars() {
        TaxiPageState.pageState = 3;
    }

    /**
     * Only detaches the receiver and drops the reference; a second call does nothing.
     */
    private void unregisterSocket() {
        if (mConnectionManager != null) {
            mConnectionManager.unRegisterReceiver(mSocketActionAdapter);
            mConnectionManager = null;
        }
    }

    /**
     * Clears the pickup and its text; the commit state is not refreshed here.
     */
    @Override
    public void onGeoError(int errType) {
        mView.showUpAddress("");

        mUpAddr = null;
        mUpAddrLoc = null;
    }

    @Override
    public void onGeoCompleted(PoiInfoBean geoBean) {
        // An open city stores its name in CityManager, becomes the pickup and loads recommended
        // points; a city that is not open clears the city name, both address texts and the pickup,
        // while mOffAddr is kept.
        if (CityQuery.existsCity(geoBean.city)) {
            CityManager.getInstance().setCityName(geoBean.city);
            setUpAddress(geoBean);

            registerNearCars(mPinLocation);

            getRecommendAddrPoint();//获取推荐地点
        } else {
            //没有开通车城
            CityManager.getInstance().setCityName("");
            mView.showNonOpenService();
            mView.showUpAddress("");//重置界面上车点与目的地
            mView.showOffAddress("");

            mUpAddr = null;
            mUpAddrLoc = null;
        }
    }

    /**
     * 定位完成，回调地址点
     */
    @Override
    public void OnLocationDone(OkLocationInfo locationInfo) {
        if (locationInfo != null) {
            mMyLocation = locationInfo;
            mMyLocationLL = locationInfo.getLngLat();
            mView.showSelfLocation(mMyLocationLL);

            //进入界面，定位到当前
            mPinLocation = mMyLocationLL;
            mView.showLocationInScreenCenter(mMyLocationLL);
            //请求当前点地理编码
            requestGeoInfoSearch(mMyLocationLL);
        } else {
            mMyLocation = null;
            mMyLocationLL = null;

            final CityInfo cityInfo = CityManager.getInstance().getCityInfoCopy();
            if (cityInfo != null) {
                mPinLocation = cityInfo.getLngLat();
                mView.showLocationInScreenCenter(mPinLocation);
                //请求当前点地理编码
                requestGeoInfoSearch(mPinLocation);
            }
        }
    }

    @Override
    public void OnLocationCancel() {
        Logger.e(getString(R.string.taxi_home_location_cancel));
    }

    /**
     * On failure it shows a tip, falls back to the city center and clears the pickup text.
     */
    @Override
    public void OnLocationField(int field) {
        showToast(getString(R.string.taxi_home_location_field));
        OnLocationDone(null);
        mView.showUpAddress("");
    }

    private void setUpAddress(final PoiInfoBean poiInfoBean) {
        // A new city replaces the city name. The commit state is refreshed once the new pickup
        // and city id are stored.
        if (isCityChanged(poiInfoBean)) {
            //城市改变
            mCityName = poiInfoBean.city;
        }

        // The city id is looked up from the current city name, so it follows any city change made
        // above before the commit state is refreshed.
        mUpAddr = poiInfoBean;
        mUpAddrLoc = mUpAddr.location;
        mCityId = CityQuery.getCityIdByName(mCityName);
        refreshCommitState();

        //上车点的经纬度
        mPinLocation = mUpAddr.location;
        // The heartbeat is resent so the next pulse carries the new pickup.
        triggerHeartBeat();

        mView.showUpAddress(mUpAddr.name);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null city name with a pickup in a named
     * city counts as changed.
     */
    private boolean isCityChanged(final PoiInfoBean poiInfoBean) {
        return !TextUtils.equals(mCityName, poiInfoBean.city);
    }

    /**
     * Always drops the old prediction. The button is enabled only with a pickup, a destination,
     * their points and, for type 36, a riding date, and only then is a new price requested; an
     * order placed before it returns sends "0" estimates.
     */
    private void refreshCommitState() {
        taxiPredictPriceBean = null;

        if (mUpAddr == null || mUpAddrLoc == null) {
            mView.enableCommitOrder(false);
        } else {
            if (mOffAddr == null || mOffAddrLoc == null) {
                mView.enableCommitOrder(false);
            } else {
                if (36 == mTaxiServiceType && mRidingDate == null) {
                    mView.enableCommitOrder(false);
                } else {
                    mView.enableCommitOrder(true);
                    requestPredictPrice();
                }
            }
        }
    }

    /**
     * Fills the given bean with the current booking state and passes it to the view.
     */
    public void handTaxiTransferSpecialCarResultData(TransferSpecialCarBean responseData) {
        mView.updateTaxiTransferSpecialCarUI(fillTransferSpecialCar(responseData));
    }

    /***
     * 绘制起点与终点标记点
     */
    public void drawStartAndEndMark(@NonNull IOkCtrl aMap, int paddingBottom) {
        final OkLocationInfo.LngLat startPoint = mUpAddrLoc;
        final OkLocationInfo.LngLat endPoint = mOffAddrLoc;
        if (aMap == null || startPoint == null || endPoint == null) {
            return;
        }
        final OkLngLatBounds.Builder builder = new OkLngLatBounds.Builder();
        mSMark = aMap.addMarker(aMap.getMarkerOptions().position(startPoint).icon(R.drawable.ic_start).zIndex(500));
        mEMark = aMap.addMarker(aMap.getMarkerOptions().position(endPoint).icon(R.drawable.ic_end).zIndex(500));

        addMarkerText(startPoint, endPoint);
        //让起点与终点在屏幕中全部显示
        moveToCenter(aMap, paddingBottom);
    }

    /**
     * Labels need both points and both addresses; otherwise nothing is added.
     */
    private void addMarkerText(final OkLocationInfo.LngLat startPoint, final OkLocationInfo.LngLat endPoint) {
        if (startPoint == null || endPoint == null) return;
        if (mUpAddr == null || mOffAddr == null) return;

        final SportBean startSport = new SportBean();
        startSport.setName(mUpAddr.name);
        startSport.setLocation(startPoint);

        final SportBean endSport = new SportBean();
        endSport.setName(mOffAddr.name);
        endSport.setLocation(endPoint);

        mView.addMarkerText(startSport, endSport);
    }

    /***
     * 将起点与终点移动到屏幕可视范围内
     */
    public void moveToCenter(@NonNull IOkCtrl aMap, int paddingBottom) {
        final OkLocationInfo.LngLat startPoint = mUpAddrLoc;
        final OkLocationInfo.LngLat endPoint = mOffAddrLoc;
        if (aMap == null || startPoint == null || endPoint == null) {
            return;
        }

        final int favoritesWithMinPadding = dp2px(320);
        Logger.d("moveToCenterData", "dp2px=\t" + favoritesWithMinPadding + ",\tbottom=\t" + paddingBottom);
        paddingBottom = paddingBottom > favoritesWithMinPadding ? paddingBottom : favoritesWithMinPadding;

        final List<OkLocationInfo.LngLat> points = new ArrayList<>();
        points.add(startPoint);
        points.add(endPoint);
        zoomToBounds(aMap, points, paddingBottom);
    }

    private int dp2px(int dp) {
        return DisplayUtils.dpToPx(PaxApplication.APP.getApplicationContext(), dp);
    }

    /**
     * 把经纬度集合添加到视图中
     */
    private void zoomToBounds(@NonNull IOkCtrl mOkMap, final List<OkLocationInfo.LngLat> points, int paddingBottom) {
        if (null != points && points.size() > 0) {
            // 取得视图更新范围
            final OkLngLatBounds.Builder builder = new OkLngLatBounds.Builder();
            builder.setLngLatList(points);
            builder.setPaddingTop(dp2px(100)).setPaddingBottom(paddingBottom + 40).setPaddingLeft(dp2px(50)).setPaddingRight(dp2px(50)).build();
            // 移动地图，所有marker自适应显示
            mOkMap.animateMapStatus(builder.build());
        }
    }

    /**
     * Returns the map to the pin at zoom 16 and removes and destroys both markers, clearing the
     * fields so a second call skips them.
     */
    public void clearStartAndEndMark(@NonNull IOkCtrl aMap) {
        if (aMap != null) {
            aMap.animateMapStatus(mPinLocation, 16.0f, 500);
        }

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
    }

    /***
     * 结束地址发生变化
     */
    public void notifyEndAddressChanged(PoiInfoBean poiBean) {
        if (poiBean != null) {
            mOffAddr = poiBean;
            mOffAddrLoc = mOffAddr.location;
        }
    }

    /**
     * Writes into the given bean and returns it: type 1 for service 35 and 2 for any other, with
     * navigationId set to 1.
     */
    private TransferSpecialCarBean fillTransferSpecialCar(TransferSpecialCarBean bookingDetailBean) {
        bookingDetailBean.bookingDate = DateUtils.formatDate(getBookingDate(), "yyyy-MM-dd HH:mm:ss");
        bookingDetailBean.upAddr = mUpAddr;
        bookingDetailBean.offAddr = mOffAddr;
        bookingDetailBean.myLocation = mMyLocationLL;
        bookingDetailBean.cityId = mCityId;
        bookingDetailBean.type = 35 == mTaxiServiceType ? 1 : 2;
        bookingDetailBean.navigationId = 1;
        return bookingDetailBean;
    }

    /**
     * initCity keeps a city already chosen and initLocation recenters and geocodes again; then the
     * date, passenger and fee are cleared and the content layout is reset.
     */
    public void resetTakeTaxiParams() {
        initCity();
        initLocation();
        bookingDateChange(null);
        // With null, offAddrChange returns at once, so the stored destination stays.
        offAddrChange(null);
        passengerChange(null);
        mSelectedDispatch = "";
        updatePayTitle();
        mView.resetContentLayout();
    }

    /**
     * Checked hides every current car and marks the page inactive; unchecked marks it active and
     * re-adds the same cars with a fixed 5000 period, while mCurrentCarInfoList itself is
     * unchanged.
     */
    public void notifyPagerStatueChange(boolean isChecked) {
        final List<TaxiCarBean> carList = this.mCurrentCarInfoList;
        if (isChecked) {
            unRegisterNearCars();
            mView.showNonExistCar(carList);
        } else {
            registerNearCars(null);
            mView.showNewlyCar(carList, 5000L);
        }
    }
}
