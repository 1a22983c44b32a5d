/*
 * Holds shared presenter logic for train screens. It locates the user, runs a geo search on the
 * current city's coordinates, tracks the selected train and passes city and discount changes to an
 * OrderDetailSettingPresenter. The presenter itself serves as the GEO view and as the listener for
 * location results. onCreate creates the GEOPresenter and registers for EventBus events, and
 * onDestroy unregisters, so requestGeoSearch needs onCreate to have run first. The two selectTrain
 * methods keep each entity's isSelect flag in step with mCurrentTrainEntity.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.TrainsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DiscountEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GEOPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GeoContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingPresenter;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.observer.lifecycle.LifecycleObserver;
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

public abstract class TrainBasePresenter<T extends BaseView & LifecycleObserver & OrderSubmitContract.OrderSubmitView>
        extends AbsPresenter<T>
        implements GeoContract.GeoView,
        IOkLocationManager.OnLocationCancelListener, IOkLocationManager.OnLocationDoneListener, IOkLocationManager.OnLocationFieldListener {

    protected GEOPresenter mGEOPresenter = null;

    protected OkLocationInfo mMyLocation = null;

    protected List<TrainsEntity> mTrainsEntityList = new ArrayList<>();
    protected TrainsEntity mCurrentTrainEntity = null;

    protected int mServiceType = -1;
    //记录用户是否勾选了连接飞机
    protected boolean isConnectingFlight = false;

    protected String mCityId;
    protected String mCityName;

    /**
     * onDiscount and initCity use the detail-setting presenter without null checks, so it must not
     * be null.
     */
    public TrainBasePresenter(@NonNull T view, OrderDetailSettingPresenter mDetailSettingPresenter) {
        super(view);
        this.mDetailSettingPresenter = mDetailSettingPresenter;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mGEOPresenter = new GEOPresenter(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Because the subscription is sticky, a DiscountEvent posted before registration is still
     * delivered on register. The event's content is ignored, and the message is read again from
     * preferences on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN ,sticky = true)
    public void onDiscount(DiscountEvent discountEvent){
        String discountMsg = PaxApplication.preferences.getDiscountMessage();
        mDetailSettingPresenter.notifyDiscountMsg(discountMsg);
    }

    /**
     * With a cached location, it searches the current city's coordinates rather than the user's;
     * with none, it starts a location request whose done callback calls this method again. A null
     * city copy stops it without a search.
     */
    protected void initLocation(){
        mMyLocation = OkLocation.getCurrentLocation();
        if (mMyLocation == null) {
            OkLocation.with(this)
                    .onCancel(this)
                    .onDone(this)
                    .onField(this)
                    .request();
        } else {
            CityInfo cityInfo = CityManager.getInstance().getCityInfoCopy();
            if(cityInfo == null) return;
            OkLocationInfo.LngLat cityLL = cityInfo.getLngLat();
            requestGeoSearch(cityLL);
        }
    }

    protected OrderDetailSettingPresenter mDetailSettingPresenter;

    protected void initCity(){
        String cityId = CityManager.getInstance().getCityId();
        String cityName = CityManager.getInstance().getCityName();
        // Each value is taken only while the field is still empty, so the first non-empty city
        // sticks and later CityManager changes do not overwrite it.
        if (!TextUtils.isEmpty(cityId) && TextUtils.isEmpty(mCityId)) {
            mCityId = cityId;
        }
        if (!TextUtils.isEmpty(cityName) && TextUtils.isEmpty(mCityName)) {
            mCityName = cityName;
        }
        // Notifies even when mCityId is still empty.
        mDetailSettingPresenter.notifyCityInfoHasChanged(mCityId);
    }

    @Override
    public void OnLocationDone(OkLocationInfo locationInfo) {
        initLocation();
    }

    /**
     * Clears every flag and marks the entries whose trainId equals the given one. With duplicate
     * ids the last match becomes current, and with no match mCurrentTrainEntity keeps its previous
     * value.
     */
    protected void selectTrain(TrainsEntity trainEntity){
        if (mTrainsEntityList == null || trainEntity == null)return;
        for (int i = 0; i < mTrainsEntityList.size(); i++) {
            TrainsEntity currentPlaneEntity = mTrainsEntityList.get(i);
            currentPlaneEntity.isSelect = false;
            if (TextUtils.equals(currentPlaneEntity.trainId, trainEntity.trainId)) {
                mCurrentTrainEntity = currentPlaneEntity;
                mCurrentTrainEntity.isSelect = true;
            }
        }
    }

    //火车
    protected void selectTrain(int position){
        // Cleared first, so a position outside the list leaves no train selected and every flag
        // false.
        mCurrentTrainEntity = null;
        if (mTrainsEntityList == null)return;
        for (int i = 0; i < mTrainsEntityList.size(); i++) {
            mTrainsEntityList.get(i).isSelect = false;
            if (i == position) {
                mCurrentTrainEntity = mTrainsEntityList.get(i);
                mTrainsEntityList.get(i).isSelect = true;
            }
        }
    }

    /**
     * Builds the point with locationLo first and locationLa second, each parsed by
     * CoordinateParser.convert2Double. A null entity gives null.
     */
    protected OkLocationInfo.LngLat getLLFromTrainEntity(TrainsEntity trainEntity) {
        if (trainEntity == null)return null;
        return new OkLocationInfo.LngLat(CoordinateParser.convert2Double(trainEntity.locationLo), CoordinateParser.convert2Double(trainEntity.locationLa));
    }

    /**
     * Delegates to the GEOPresenter created in onCreate, so it must not run before onCreate.
     */
    public void requestGeoSearch(OkLocationInfo.LngLat lngLat){
        mGEOPresenter.requestGeoSearch(lngLat);
    }

}
