/*
 * Drives a map home screen with no order form. It seeds the user's position and the map pin from a
 * cached fix or the city copy, geocodes the pin, and fetches nearby recommended pickup spots,
 * which are shown sorted by distance. Location results arrive through the location callbacks and
 * event-bus events; each success or fallback recenters the view, sets mPinLocationLL, and starts a
 * geo search and a recommendation request. Geo results decide whether the city is served and store
 * mBeginPosition, which moveToCenter later marks and frames. onCreate must run first, because it
 * builds the GEOPresenter that geo searches use and registers the bus that onDestroy unregisters.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.blank;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.LocationEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.LoginEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GEOPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GeoContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.RecommendAddrResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo.LngLat;
import com.xuhao.android.locationmap.location.sdk.interfaces.IOkLocationManager;
import com.xuhao.android.locationmap.map.sdk.data.OkLngLatBounds;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BlankPresenter extends AbsPresenter<BlankFragment>
        implements GeoContract.GeoView, IOkLocationManager.OnLocationCancelListener,
        IOkLocationManager.OnLocationDoneListener, IOkLocationManager.OnLocationFieldListener {

    /**
     * Built in onCreate and null before it, so no geo search may run earlier.
     */
    private GEOPresenter mGEOPresenter;

    /**
     * Starts empty so initCity's emptiness check lets the first non-empty CityManager id in; later
     * ids are ignored.
     */
    private String mCityId = "";
    /**
     * Filled once by initCity under the same first-non-empty rule, and used as the city of
     * recommended-spot pop-ups.
     */
    private String mCityName;
    private OkLocationInfo mMyLocation;
    /**
     * Point the map pin marks; isLocationChange compares it with mMyLocationLL.
     */
    private LngLat mPinLocationLL;
    private LngLat mMyLocationLL;
    /**
     * Start point, set only by a geo result in a served city and cleared on a geo error or an
     * unserved city; while it is null, moveToCenter draws nothing.
     */
    private LngLat mBeginPosition;
    private boolean isResume;
    private boolean isHidden;
    private boolean isConfirmView = false;

    private IOkMarker mSMark;
    private IOkMarker mEMark;
    /**
     * Counter that lets initLocation's cached-fix-without-city branch start its own geo search
     * only on the first call.
     */
    private int time = 0;
    private OrderDetailSettingPresenter mOrderDetailPresenter;
    /**
     * The order-detail presenter receives the city id from initCity whenever a login event
     * arrives.
     */
    public BlankPresenter(@NonNull BlankFragment view, OrderDetailSettingPresenter orderDetailPresenter) {
        super(view);
        mOrderDetailPresenter = orderDetailPresenter;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initLocation, which geocodes through this presenter.
        mGEOPresenter = new GEOPresenter(this);
        initLocation();

        // Because onLogin is sticky, registering here delivers any LoginEvent already posted, so
        // initCity can run immediately.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Aborts a location request started by requestLocation so its callbacks don't reach a
        // torn-down view.
        OkLocation.with(getContext().getApplicationContext()).abort();
    }

    /**
     * Continuous updates only move the my-location dot; the pin, geocoding and recommendations are
     * left as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueLocation(LocationEvent event) {
        mMyLocation = event.getLocation();
        if (null != mMyLocation) {
            mMyLocationLL = mMyLocation.getLngLat();
            mView.showMyLocation(mMyLocationLL);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLogin(LoginEvent event) {
        initCity();
    }

    /**
     * Seeds state from the cached location. When there is none, it runs the same fallback as a
     * failed location request. It ends by geocoding the pin, which can still be null here when
     * neither a cached fix nor the city copy exists.
     */
    private void initLocation() {
        OkLocationInfo myLocation = OkLocation.getCurrentLocation();
        if (null != myLocation) {
            mMyLocation = myLocation;
            mMyLocationLL = new LngLat(myLocation.getLongitude(), myLocation.getLatitude());
            mView.showMyLocation(mMyLocationLL);
            CityInfo cityInfoCopy = CityManager.getInstance().getCityInfoCopy();
            if (cityInfoCopy != null) {
                mView.showLocationInScreenCenter(cityInfoCopy.getLngLat());
                Logger.d("showLocationInScreenCenter", "move to screen center -2");
                fetchRecommendAddrPoint(cityInfoCopy.getLngLat(), cityInfoCopy.getCityName());
                // With a city copy present, the map centers on the city point rather than on the
                // fix, and that point becomes the pin.
                mPinLocationLL = cityInfoCopy.getLngLat();
            } else {
                mView.showLocationInScreenCenter(mMyLocationLL);
                Logger.d("showLocationInScreenCenter", "move to screen center -3");
                mPinLocationLL = mMyLocationLL;
                if (time == 0) {
                    mGEOPresenter.requestGeoSearch(mMyLocationLL);
                    time++;
                }
                // The city name here comes from the fix, whereas other paths read it from
                // preferences.
                fetchRecommendAddrPoint(mMyLocationLL, myLocation.getCityName());
            }
        } else {
            OnLocationDone(null);
        }
        // Geocodes whichever pin the branches above chose; after the fallback it is the pin
        // OnLocationDone(null) set, possibly null.
        requestGeoInfoSearch(mPinLocationLL);
    }

    /**
     * Copies CityManager values only into fields that are still empty, so a later login keeps the
     * first city. It notifies the order detail even when the id is still empty.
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
        mOrderDetailPresenter.notifyCityInfoHasChanged(mCityId);
    }

    public void requestLocation() {
        // Registers this object as the done, cancel and failure listener; a failure falls back
        // through OnLocationDone(null).
        OkLocation.with(this).onDone(this).onCancel(this).onField(this).request();
    }

    /**
     * True when either point is unknown or the two differ, e.g. after falling back to the city
     * center without a fix.
     */
    public boolean isLocationChange() {
        return null == mMyLocationLL || null == mPinLocationLL || !mMyLocationLL.equals(mPinLocationLL);
    }

    /**
     * 获取推荐E目标点
     *
     * @param lngLat 经纬度
     */
    public void fetchRecommendAddrPoint(LngLat lngLat, String cityName) {
        // Silently skips the request when there is no point to search around.
        if (lngLat == null) {
            return;
        }
        String url = ApiUrls.recommendBoardingPointUrl();
        HttpParams params = new HttpParams();
        params.put("city", cityName);
        params.put("userId", LoginManager.getCustomerId());
        params.put("mobile", LoginManager.getPhone());
        params.put("platform", 0);
        params.put("lat", lngLat.mLatitude);
        params.put("lng", lngLat.mLongitude);
        PostRequest postRequest = PaxOk.post(url);
        // The 1500 ms read, connect and write timeouts keep a slow recommendation call from
        // holding up the screen.
        postRequest.readTimeOut(1500);
        postRequest.connTimeOut(1500);
        postRequest.writeTimeOut(1500);
        postRequest.params(params).execute(new JsonBeanCallback<RecommendAddrResponse>(getContext()) {

            @Override
            public void onSuccess(RecommendAddrResponse o, Call call, Response response) {
                handleRecommendResponse(o, call, response);
            }

            public void handleRecommendResponse(RecommendAddrResponse recommendAddrResponse, Call call, Response response) {
                if (recommendAddrResponse != null) {
                    // Only a zero returnCode with a non-empty spotList updates the view; any other
                    // response leaves the previous recommendations shown.
                    if (recommendAddrResponse.returnCode == 0 && recommendAddrResponse.spotList != null && !recommendAddrResponse.spotList.isEmpty()) {
                        List<RecommendAddrResponse.SpotsInfo> recommendedList = recommendAddrResponse.spotList;
                        List<SportBean> sportList = new ArrayList<>();
                        for (RecommendAddrResponse.SpotsInfo spotsInfo : recommendedList) {
                            if (spotsInfo.location != null && !spotsInfo.location.isEmpty()) {
                                SportBean sportBean = new SportBean();
                                sportBean.setName(spotsInfo.name);
                                sportBean.setDistance(spotsInfo.distance);
                                // location is read as longitude then latitude, matching
                                // LngLat(lng, lat); "116.4,39.9" gives lng 116.4 and lat 39.9.
                                // Entries without a comma are dropped.
                                String[] coordinates = spotsInfo.location.split(",");
                                if (coordinates.length > 1) {
                                    sportBean.setLocation(
                                            new LngLat(CoordinateParser.parseDouble(coordinates[0]), CoordinateParser.parseDouble(coordinates[1]))
                                    );
                                    sportList.add(sportBean);
                                }
                            }
                        }
                        // Ascending distance puts the nearest spot first.
                        Collections.sort(sportList, new DistanceComparator());

                        mView.showRecommendPort(sportList);
                    }

                }
            }

            class DistanceComparator implements Comparator {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareDistance((SportBean) lhs, (SportBean) rhs);
                }

                public int compareDistance(SportBean lhs, SportBean rhs) {
                    return Double.compare(lhs.getDistance(), rhs.getDistance());
                }
            }
        });
    }


    /**
     * 弹出推荐点标记
     *
     * @param sportMarker
     */
    public void moveToRecommendSport(SportMarker sportMarker) {
        // Builds a POI whose location and enterLocation are both the spot point, uses the spot
        // name as the address, and takes the city from mCityName, which stays null until initCity
        // fills it.
        LngLat ll = sportMarker.getSport().getLocation();
        PoiInfoBean bean = new PoiInfoBean();
        bean.location = ll;
        bean.enterLocation = ll;
        bean.address = sportMarker.getSport().getName();
        bean.city = mCityName;
        bean.name = sportMarker.getSport().getName();
        mView.sendMapPopMsg(bean.city, bean.location);
        mView.showLocationInScreenCenterWithoutZoom(bean);
    }

    public void requestGeoInfoSearch(LngLat latlng) {
        // Records the pin before searching so that onGeoCompleted's isLocationChange compares
        // against this point.
        this.mPinLocationLL = latlng;
        mGEOPresenter.requestGeoSearch(latlng);
    }

    @Override
    public void onGeoError(int errorCode) {
        // A failed geocode clears the start point so moveToCenter won't mark a stale position.
        mBeginPosition = null;
    }

    @Override
    public void onGeoCompleted(PoiInfoBean bean) {
        if (bean != null) {
            mView.sendMapPopMsg(bean.city, bean.location);
            if (!CityQuery.existsCity(bean.city)) {
                // For an unserved city, this clears the stored city name, passes true to the view
                // only when the city string equals 香港, and drops the start point.
                CityManager.getInstance().setCityName("");
                mView.showCityIsNotInService(TextUtils.equals("香港", bean.city));
                mBeginPosition = null;
                mView.locationChanged(isLocationChange());
            } else {
                mBeginPosition = bean.location;
                mView.onGeoCompleted(bean);
                mView.locationChanged(isLocationChange());
                // For a served city, the start point and the city name come from this geocode
                // result.
                CityManager.getInstance().setCityName(bean.city);
            }
        }
    }

    public String getCityId() {
        return mCityId;
    }

    /**
     * Resets the pin to the user's fix and refreshes the geocode and the recommendations; without
     * a fix it does nothing, so a city-center fallback pin is kept.
     */
    public void onResumeToFront() {
        // only fetch when myLocation has already have a value;
        if (null != mMyLocationLL) {
            mPinLocationLL = mMyLocationLL;
            mView.showLocationInScreenCenter(mMyLocationLL);
            Logger.d("showLocationInScreenCenter", "move to screen center -5");
            requestGeoInfoSearch(mMyLocationLL);
            // The city name is read from preferences, not from mCityName.
            fetchRecommendAddrPoint(mPinLocationLL, PaxApplication.preferences.getCityName());
        }
    }

    @Override
    public void OnLocationDone(OkLocationInfo myLocation) {
        if (null != myLocation) {
            mMyLocation = myLocation;
            mMyLocationLL = myLocation.getLngLat();
            mView.showMyLocation(mMyLocationLL);
            // A successful fix always moves the pin back onto the user, discarding any earlier
            // pin.
            mPinLocationLL = mMyLocationLL;
            mView.showLocationInScreenCenter(mMyLocationLL);
            Logger.d("showLocationInScreenCenter", "move to screen center -6");
            requestGeoInfoSearch(mMyLocationLL);
            fetchRecommendAddrPoint(mPinLocationLL, PaxApplication.preferences.getCityName());
        } else {
            // Clearing the fix makes isLocationChange return true from now on.
            mMyLocation = null;
            mMyLocationLL = null;
            //定位失败后，结合城市信息来进行赋值
            CityInfo cityInfoCopy = CityManager.getInstance().getCityInfoCopy();
            // Without a city copy, the pin and the view are left as they were.
            if (cityInfoCopy != null) {
                mPinLocationLL = cityInfoCopy.getLngLat();
                mView.showLocationInScreenCenter(mPinLocationLL);
                Logger.d("showLocationInScreenCenter", "move to screen center -7");
                requestGeoInfoSearch(mPinLocationLL);
                fetchRecommendAddrPoint(mPinLocationLL, PaxApplication.preferences.getCityName());
            }
        }
    }

    @Override
    public void OnLocationCancel() {
        Logger.e("定位取消,可能因为定位超时");
    }

    @Override
    public void OnLocationField(int time) {
        // Shows the failure toast, then runs the same city-copy fallback as an empty fix.
        showToast(ResourceUtils.getString(R.string.home_location_field));
        OnLocationDone(null);
    }

    /**
     * Adds a start marker at mBeginPosition and frames it. bottom is raised to at least 320 dp, so
     * at density 3 a bottom of 600 px becomes 960 px.
     */
    public void moveToCenter(@NonNull IOkCtrl okCtrl, int bottom) {

        if (mBeginPosition != null && okCtrl != null) {
            mSMark = okCtrl.addMarker(okCtrl.getMarkerOptions()
                    .position(mBeginPosition)
                    .icon(R.drawable.ic_start)
                    .zIndex(500));
            int minBottom = dp2px(320);
            Logger.d("moveToCenterData", "dp2px=\t" + minBottom + ",\tbottom=\t" + bottom);
            if (bottom <= minBottom) {
                bottom = minBottom;
            }
            List<LngLat> points = new ArrayList<>();
            points.add(mBeginPosition);
            zoomToFitPoints(okCtrl, points, bottom);
        }
    }

    /**
     * 放大以适应标注
     */
    private void zoomToFitPoints(@NonNull IOkCtrl okCtrl,
                                 List<LngLat> points, int bottomPadding) {
        if (points != null && points.size() > 0) {
            OkLngLatBounds.Builder builder = new OkLngLatBounds.Builder();
            builder.setLngLatList(points);
            // The top and sides use dp values, while the bottom adds 40 raw pixels to the given
            // padding.
            builder.setPaddingTop(dp2px(100)).setPaddingBottom(bottomPadding + 40)
                    .setPaddingLeft(dp2px(50)).setPaddingRight(dp2px(50)).build();
            okCtrl.animateMapStatus(builder.build());
        }
    }

    /**
     * Removes and destroys both markers and nulls them so a repeat call is harmless, then returns
     * the camera to the pin at zoom 16.
     */
    public void clearStartAndEndMark(@NonNull IOkCtrl okCtrl) {
        if (null != mSMark) {
            mSMark.remove();
            mSMark.destroy();
            mSMark = null;
        }
        if (null != mEMark) {
            mEMark.remove();
            mEMark.destroy();
            mEMark = null;
        }
        if (okCtrl != null) {
            okCtrl.animateMapStatus(mPinLocationLL, 16.0F, 500);
        }
    }

    /**
     * dp转px
     */
    private int dp2px(int dpValue) {
        // Uses the application context, so the result doesn't depend on the view being attached.
        return DisplayUtils.dpToPx(PaxApplication.APP.getApplicationContext(), dpValue);
    }
}
