/*
 * Base presenter for airport pickup and drop-off screens. onCreate builds a GEOPresenter,
 * registers with the EventBus, and loads the city into mCityId and mCityName. It then reads or
 * requests the device location, starts a geo search on the city's coordinates, and asks the detail
 * presenter to fetch car types. Subclasses fill mAirportsEntityList and use the two selectAirport
 * overloads to keep each item's isSelect flag in step with mCurrentAirportEntity. onDestroy undoes
 * the EventBus registration made in onCreate.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.AirportsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.busorderdetail.BusOrderDetailPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GEOPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GeoContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.xuhao.android.lib.observer.lifecycle.LifecycleObservable;
import cn.xuhao.android.lib.presenter.AbsPresenter;
import cn.xuhao.android.lib.presenter.BaseView;
import cn.xuhao.android.lib.util.ParseUtil;

import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.location.sdk.interfaces.IOkLocationManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @用途：城际接机公共逻辑
 */
public abstract class BusAirPortBasePresenter<T extends BaseView & LifecycleObservable & OrderSubmitContract.OrderSubmitView>
        extends AbsPresenter<T> implements GeoContract.GeoView,
        IOkLocationManager.OnLocationCancelListener, IOkLocationManager.OnLocationDoneListener,
        IOkLocationManager.OnLocationFieldListener {

    protected GEOPresenter mGEOPresenter = null;
    protected OkLocationInfo mMyLocation = null;

    protected List<AirportsEntity> mAirportsEntityList = new ArrayList<>();

    protected AirportsEntity mCurrentAirportEntity = null;

    protected CityInfo mCityInfo;
    protected String mCityId;
    protected String mCityName;

    protected int mServiceType = -1;

    protected BusOrderDetailPresenter mDetailSettingPresenter;

    public BusAirPortBasePresenter(@NonNull T baseView, BusOrderDetailPresenter detailSettingPresenter) {
        super(baseView);
        mDetailSettingPresenter = detailSettingPresenter;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must be created before initLocation, because initLocation calls requestGeoSearch,
        // which dereferences mGEOPresenter.
        mGEOPresenter = new GEOPresenter(this);
        EventBus.getDefault().register(this);
        initCity();
        initLocation();
        mDetailSettingPresenter.fetchCarTypeInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void initLocation() {
        mMyLocation = OkLocation.getCurrentLocation();
        // A location is requested only when none is cached, and the result arrives later in
        // OnLocationDone.
        if (mMyLocation == null) {
            OkLocation.with(this)
                    .onCancel(this)
                    .onDone(this)
                    .request();
        }

        // The geo search uses the selected city's coordinates whether or not a device location is
        // known.
        CityInfo cityInfo = CityManager.getInstance().getCityInfoCopy();
        if (cityInfo != null) {
            requestGeoSearch(cityInfo.getLngLat());
        }
    }

    /**
     * 初始化城市信息
     */
    protected void initCity() {
        //获取城市的id信息
        mCityInfo = CityManager.getInstance().getCityInfoCopy();
        if (mCityInfo != null) {
            String cityId = mCityInfo.getCityId();
            String cityName = mCityInfo.getCityName();
            // Each value is filled only while still empty, so an id or name set earlier is kept.
            // The detail presenter is notified even if mCityId is still empty.
            if (!TextUtils.isEmpty(cityId) && TextUtils.isEmpty(mCityId)) {
                mCityId = cityId;
            }
            if (!TextUtils.isEmpty(cityName) && TextUtils.isEmpty(mCityName)) {
                mCityName = cityName;
            }
            mDetailSettingPresenter.notifyCityInfoHasChanged(mCityId);
        }
    }

    /**
     * 设置某个机场选中
     */
    protected void selectAirport(AirportsEntity airportsEntity) {
        if (mAirportsEntityList == null || airportsEntity == null) {
            return;
        }
        // Every flag is cleared and entries are matched by airportId. If nothing matches,
        // mCurrentAirportEntity keeps its previous value, unlike the index overload.
        for (int i = 0; i < mAirportsEntityList.size(); i++) {
            AirportsEntity item = mAirportsEntityList.get(i);
            item.isSelect = false;
            if (TextUtils.equals(item.airportId, airportsEntity.airportId)) {
                mCurrentAirportEntity = item;
                item.isSelect = true;
            }
        }
    }


    /**
     * 按列表下标设置某个机场选中
     */
    protected void selectAirport(int index) {
        // This is cleared first, so an index outside the list, such as 5 on a 3-item list, leaves
        // no item selected and the current entity null.
        mCurrentAirportEntity = null;
        if (mAirportsEntityList == null) {
            return;
        }
        for (int i = 0; i < mAirportsEntityList.size(); i++) {
            mAirportsEntityList.get(i).isSelect = false;
            if (i == index) {
                mCurrentAirportEntity = mAirportsEntityList.get(i);
                mAirportsEntityList.get(i).isSelect = true;
            }
        }
    }

    protected OkLocationInfo.LngLat getLLFromAirportEntity(AirportsEntity item) {
        // Longitude is parsed into the first argument and latitude into the second.
        return item == null ? null :
                new OkLocationInfo.LngLat(ParseUtil.parseDouble(item.common_longitude), ParseUtil.parseDouble(item.common_latitude));
    }

    public void requestGeoSearch(OkLocationInfo.LngLat lngLat) {
        mGEOPresenter.requestGeoSearch(lngLat);
    }

    @Override
    public void OnLocationDone(OkLocationInfo okLocationInfo) {
        mMyLocation = okLocationInfo;
    }
}
