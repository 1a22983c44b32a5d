/*
 * Provides the shared base for airport pickup and drop-off presenters. It fills the current city,
 * the airport list and the selected airport. On onCreate it builds a geo-search presenter and
 * registers on the EventBus, and onDestroy unregisters it. Location comes from a cached fix if one
 * exists, and otherwise from a location request whose completion calls back into initLocation.
 * City and discount changes are pushed to the order-detail settings presenter passed into the
 * constructor.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.AirportsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DiscountEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GeoContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GEOPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingPresenter;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.observer.lifecycle.LifecycleObservable;
import cn.xuhao.android.lib.presenter.AbsPresenter;
import cn.xuhao.android.lib.presenter.BaseView;

import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.location.sdk.interfaces.IOkLocationManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe:机场订单发起逻辑基类
 */

public abstract class AirPortBasePresenter<T extends BaseView & LifecycleObservable & OrderSubmitContract.OrderSubmitView>
        extends AbsPresenter<T>
        implements GeoContract.GeoView,
        IOkLocationManager.OnLocationCancelListener,
        IOkLocationManager.OnLocationDoneListener,
        IOkLocationManager.OnLocationFieldListener {

    /**
     * This is set once in the constructor. It receives city-id and discount-message updates, and
     * it must be non-null before initCity or onDiscount run.
     */
    protected OrderDetailSettingPresenter mDetailSettingPresenter;

    /**
     * 地理位置请求
     */
    protected GEOPresenter mGEOPresenter = null;
    /**
     * 我的位置
     */
    protected OkLocationInfo mMyLocation = null;

    /**
     * 城市id
     */
    protected String mCityId;
    /**
     * 城市名
     */
    protected String mCityName;
    /**
     * 机场
     */
    protected List<AirportsEntity> mAirportsEntityList = new ArrayList<>();
    /**
     * 当前选中机场
     */
    protected AirportsEntity mCurrentAirportEntity = null;

    /**
     * 当前接送机服务
     */
    protected int mServiceType = -1;

    protected boolean isConnectingFlight = false;


    /**
     * The detail-settings presenter is kept as given. A null value would only fail later, when
     * initCity or onDiscount use it.
     */
    public AirPortBasePresenter(@NonNull T view, OrderDetailSettingPresenter orderDetailPresenter) {
        super(view);
        mDetailSettingPresenter =orderDetailPresenter;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // mGEOPresenter stays null until this runs, so requestGeoSearch, including the one reached
        // through initLocation, needs onCreate to have happened first.
        mGEOPresenter = new GEOPresenter(this);
        // Registration is what delivers onDiscount. Because that subscriber is sticky, the last
        // DiscountEvent posted before registration is delivered right away.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate, so events are no longer delivered to this
        // presenter after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 优惠券点击
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onDiscount(DiscountEvent event) {
        // The event carries nothing that is used here. The message shown is always the one
        // currently stored in preferences.
        String discountMsg = PaxApplication.preferences.getDiscountMessage();
        mDetailSettingPresenter.notifyDiscountMsg(discountMsg);
    }

    /**
     * 定位
     */
    protected void initLocation() {
        // If no fix is cached, a request is started, and OnLocationDone calls this method again.
        // If the cache is still empty at that point, another request is issued.
        mMyLocation = OkLocation.getCurrentLocation();
        if (mMyLocation == null) {
            OkLocation.with(this)
                    .onCancel(this)
                    .onDone(this)
                    .onField(this)
                    .request();
        } else {
            // The geo search uses the city's coordinates from CityManager, not mMyLocation. If
            // there is no city info, no search runs.
            final CityInfo cityInfo = CityManager.getInstance().getCityInfoCopy();
            if (cityInfo != null){
                requestGeoSearch(cityInfo.getLngLat());
            }
        }
    }
    /**
     * 显示城市
     */
    protected void initCity() {
        String cityId = CityManager.getInstance().getCityId();
        String cityName = CityManager.getInstance().getCityName();

        // These checks only fill fields that are still empty, so a city chosen earlier is kept.
        // For example, with mCityId "2" and a CityManager id of "1", mCityId stays "2".
        if (!TextUtils.isEmpty(cityId) && TextUtils.isEmpty(mCityId)) {
            mCityId = cityId;
        }
        if (!TextUtils.isEmpty(cityName) && TextUtils.isEmpty(mCityName)) {
            mCityName = cityName;
        }

        // This notification is sent on every call, even when nothing changed, and mCityId may
        // still be null here.
        mDetailSettingPresenter.notifyCityInfoHasChanged(mCityId);
    }
    /**
     * 确认选中机场
     */
    protected void selectAirport(AirportsEntity airportsResponse) {
        // Every entry's isSelect is cleared, and entries are matched by airportId. If several
        // entries match, the last one wins. Unlike selectAirport(int), mCurrentAirportEntity is
        // not reset first, so when nothing matches it keeps its earlier value.
        if (mAirportsEntityList == null ||airportsResponse == null) {
            return;
        }
        for (int i = 0; i < mAirportsEntityList.size(); i++) {
            AirportsEntity responseEntity = mAirportsEntityList.get(i);
            responseEntity.isSelect = false;
            if (TextUtils.equals(responseEntity.airportId, airportsResponse.airportId)) {
                mCurrentAirportEntity = responseEntity;
                responseEntity.isSelect = true;

            }
        }
    }
    /**
     * 确认选中机场
     */
    protected void selectAirport(int index) {
        // The selection is reset before the loop, so an out-of-range index leaves no airport
        // selected. For example, with a list of size 3 and an index of 5, all flags become false
        // and this field stays null.
        mCurrentAirportEntity = null;
        if (mAirportsEntityList != null) {
            for (int i = 0; i < mAirportsEntityList.size(); i++) {
                mAirportsEntityList.get(i).isSelect = false;
                if (i == index) {
                    mCurrentAirportEntity = mAirportsEntityList.get(i);
                    mAirportsEntityList.get(i).isSelect = true;
                }
            }
        }
    }
    /**
     * 获取机场经纬度
     */
    protected OkLocationInfo.LngLat getLLFromAirportEntity(AirportsEntity info) {
        // Longitude is passed first and latitude second. Both are parsed from the entity's string
        // fields with CoordinateParser.
        return info == null ? null : new OkLocationInfo.LngLat(CoordinateParser.parseDouble(info.common_longitude),
                CoordinateParser.parseDouble(info.common_latitude));
    }


    /**
     * 地理编码查询
     */
    public void requestGeoSearch(OkLocationInfo.LngLat lngLat) {
        mGEOPresenter.requestGeoSearch(lngLat);
    }

    @Override
    public void OnLocationDone(OkLocationInfo okLocationInfo) {
        initLocation();
    }
}
