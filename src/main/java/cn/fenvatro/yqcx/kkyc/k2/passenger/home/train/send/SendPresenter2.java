/*
 * Builds a ride whose drop-off is a train station chosen from the current city's station list. The
 * pickup comes from the location picker, from reverse geocoding or from the city's own location.
 * The class owns a GEOPresenter for reverse geocoding, an OrderSubmitPresenter for orders, and an
 * OrderDetailSettingPresenter that holds car type, passengers, drivers and pay type and fetches
 * prices. Once time, pickup and station are all set, either a price is estimated or, when the
 * "business" flag is set, BusinessReqActivity starts. Picker results return through
 * onActivityResult, and dispatch events arrive over EventBus.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.send;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.TrainsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DispatchOrderEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.ChooseOtherDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.data.DriverBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.BusinessReqActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data.ReqHomeData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GEOPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GeoContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderTrainBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.OrderSubmitSolution;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.xuhao.android.lib.presenter.AbsPresenter;
import cn.xuhao.android.lib.utils.CoordinateParser;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SendPresenter2 extends AbsPresenter<SendContract.SendView> implements GeoContract.GeoView, SendContract.SendPresenterActions {
    /**
     * The pickup point, null when no current city exists. Its city name is turned into a city id
     * for orders and city comparisons.
     */
    private PoiInfoBean mGetOnPoiInfo;
    /**
     * City whose stations fill the picker dialog. The reload check compares it with the city of
     * the list's first station.
     */
    private String mTrainCityId;
    private Date mUseCarTime;
    /**
     * True once the user has confirmed a time, even a null one. In that case getOrderDate supplies
     * the current time at submission. isReadyToOrder requires this flag.
     */
    private boolean isSelectDate = false;
    /**
     * The chosen drop-off station. It is null until onSelected runs and after every reset.
     */
    private TrainsEntity mTrainsEntity;
    private String mTrainCityName;
    private GEOPresenter mGeoPresenter;
    private OrderDetailSettingPresenter mOrderDetailSettingPresenter;
    private SelectContact mSelectContact;
    private boolean isSelectGetOnAddrCityChange = false;
    protected OrderSubmitPresenter mSubmitPresenter;

    public SendPresenter2(@NonNull SendContract.SendView view, OrderDetailSettingLayout orderDetailSettingLayout, FragmentManager fm) {
        super(view);
        mGeoPresenter = new GEOPresenter(this);
        mSubmitPresenter = new OrderSubmitPresenter(view);
        initOrderDetailSetting(view, orderDetailSettingLayout, fm);
    }

    private void initOrderDetailSetting(@NonNull SendContract.SendView view, OrderDetailSettingLayout orderDetailSettingLayout, FragmentManager fm) {
        mOrderDetailSettingPresenter = new OrderDetailSettingPresenter(orderDetailSettingLayout, fm);
        orderDetailSettingLayout.setPresenter(mOrderDetailSettingPresenter);
        orderDetailSettingLayout.setExposedView(view);
        // This must follow the assignment above, because notifyCityInfoHasChanged does nothing
        // while the detail presenter is null.
        notifyCityInfoHasChanged(CityManager.getInstance().getCityId());
        mOrderDetailSettingPresenter.notifyServiceModeChanged(12);
        boolean hasBusiness = new BankCardChecker(getContext()).getBoolean("business");
        // The pay type description is fetched only when the "business" flag is unset.
        if (!hasBusiness) {
            mOrderDetailSettingPresenter.fetchPayTypeDescribe();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Pairs with the unregister in onDestroy, so onDispatchOrderSucess receives events only in
        // between.
        EventBus.getDefault().register(this);
        // With no current city, the pickup shows a prompt to change city and both location entries
        // are disabled.
        if (CityManager.getInstance().getCityInfoCopy() != null) {
            mView.initGetOnAddr();
        } else {
            setGetOnAddrText("", getString(R.string.home_change_city_send_train));
            mView.setBeginLocationUnclick();
            mView.setEndLocationUnclick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the screen becomes visible again, the pickup is kept only if its city still maps to
        // CityManager's city id. For example, if the pickup maps to id A but CityManager now holds
        // B, the price city, the station list and the pickup are all refreshed.
        if (!hidden) {
            CityInfo cityInfoCopy = CityManager.getInstance().getCityInfoCopy();
            if (cityInfoCopy == null) {
                mGetOnPoiInfo = null;
                notifyCityInfoHasChanged("");
                setGetOnAddrText("", getString(R.string.home_change_city_send_train));
                mView.setBeginLocationUnclick();
                mView.setEndLocationUnclick();
            } else {
                if (mGetOnPoiInfo != null && TextUtils.equals(CityManager.getInstance().getCityId(), CityQuery.getCityIdByName(mGetOnPoiInfo.city))) {
                    mView.updateGetOnAddrScreenCenter(mGetOnPoiInfo);
                } else {
                    notifyCityInfoHasChanged(cityInfoCopy.getCityId());
                    initTrainsEntity();
                    mView.initGetOnAddr();
                }
            }
        }
    }

    /**
     * A point with both city and name moves the detail presenter to that city and shows the name.
     * A bare location instead shows a placeholder and starts reverse geocoding, and onGeoCompleted
     * later calls back here with the result. Both entries are enabled in every branch, null
     * included.
     */
    private void setGetOnAddr(PoiInfoBean getOnAddr) {
        mGetOnPoiInfo = getOnAddr;
        if (mGetOnPoiInfo != null) {
            String city = mGetOnPoiInfo.city;
            String name = mGetOnPoiInfo.name;
            if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(name)) {
                notifyCityInfoHasChanged(CityQuery.getCityIdByName(city));
                setGetOnAddrText(name, getString(R.string.home_hint_select_up_address));
                mView.setBeginLocationClick();
                mView.setEndLocationClick();
            } else {
                setGetOnAddrText(getString(R.string.home_getting_start_location), getString(R.string.home_hint_select_up_address));
                mView.setBeginLocationClick();
                mView.setEndLocationClick();
                mGeoPresenter.requestGeoSearch(getOnAddr.location);
            }
        } else {
            setGetOnAddrText(getString(R.string.home_getting_start_location), getString(R.string.home_hint_select_up_address));
            mView.setBeginLocationClick();
            mView.setEndLocationClick();
        }
    }

    /**
     * An empty id is ignored, so a missing city never replaces the detail presenter's city.
     * Otherwise the old estimate is reset before the new city is passed on.
     */
    private void notifyCityInfoHasChanged(String cityId) {
        if (mOrderDetailSettingPresenter != null && !TextUtils.isEmpty(cityId)) {
            mOrderDetailSettingPresenter.resetEstimatePrice();
            mOrderDetailSettingPresenter.notifyCityInfoHasChanged(cityId);
        }
    }

    private void setGetOnAddrText(String getOnAddr, String addrHint) {
        mView.updateGetOnAddrUI(getOnAddr, addrHint);
    }

    @Override
    public void initTrainsEntity() {
        // Reads the city from CityManager, not from the pickup, so the station list follows the
        // app's current city.
        mTrainCityId = CityManager.getInstance().getCityId();
        loadTrainsByCity(mTrainCityId);
    }

    /**
     * Reloads only when mTrainCityId is non-empty and differs from the city of the list's first
     * entry. For example, an empty list yields "", which never equals a set mTrainCityId, so the
     * stations load.
     */
    private void reloadTrainsIfCityChanged(List<TrainsEntity> trainsEntities) {
        String cityIdEntities = "";//列表中车站所属城市id
        if (trainsEntities != null && trainsEntities.size() > 0) {
            cityIdEntities = trainsEntities.get(0).getCityId();
        }
        if (!TextUtils.isEmpty(mTrainCityId) && (!TextUtils.equals(cityIdEntities, mTrainCityId))) {
            loadTrainsByCity(mTrainCityId);
        }
    }

    /**
     * Pushes the stations and the city name for the id into the picker dialog. An empty id leaves
     * the dialog untouched and returns an empty list, and callers check the list's size.
     */
    private List<TrainsEntity> loadTrainsByCity(String cityId) {
        List<TrainsEntity> trainsEntities = new ArrayList<>();
        if (!TextUtils.isEmpty(cityId)) {
            trainsEntities = CityQuery.getTrainsById(cityId);
            mTrainCityName = CityQuery.getCityNameById(cityId);
            mView.updateTrainTerminalDialogPickerUI(trainsEntities);
            mView.updateTrainTerminalDialogTitleUI(mTrainCityName);
        }
        return trainsEntities;
    }

    @Override
    public void clickBackBtn() {
        // Clears time, station and detail layout, then removes 12 from the stored int list.
        resetSelection();
        PaxApplication.preferences.removeFromIntList(12);
    }

    private void resetSelection() {
        // The flag is cleared before setUseCarTime(null) so the time text becomes empty, not the
        // current-time label.
        setSelectDate(false);
        setUseCarTime(null);
        mTrainsEntity = null;
        mView.updateGetOutAddrUI("");
        mView.updateOrderDetailLayoutUI(1, null);
    }

    private void setSelectDate(boolean isSelectDate) {
        this.isSelectDate = isSelectDate;
    }

    public void clickCommitOrder() {
        commitOrder();
    }

    /**
     * Does nothing until a station is chosen. The station becomes the end location, and the detail
     * presenter adds its own fields to the builder before the bean is built and submitted.
     */
    private void commitOrder() {
        if (mTrainsEntity != null) {
            PoiInfoBean endLocation = new PoiInfoBean();
            endLocation.address = mTrainsEntity.name;
            // locationLo is passed first and locationLa second, the same order used in
            // businessApply and getTrainLngLat.
            endLocation.location = new OkLocationInfo.LngLat(CoordinateParser.toDouble(mTrainsEntity.locationLo), CoordinateParser.toDouble(mTrainsEntity.locationLa));
            OrderTrainBean.Builder builder = new OrderTrainBean.Builder();
            builder
                    .setConnectingFlight(false)
                    .beginLocation(mGetOnPoiInfo)
                    .endLocation(endLocation)
                    .serviceType(12)
                    .cityId(CityQuery.getCityIdByName(mGetOnPoiInfo.city))
                    .orderDate(getOrderDate());
            mOrderDetailSettingPresenter.fillOrderBean(builder);
            mSubmitPresenter.submitOrder(builder.buildBean());
        }
    }

    /**
     * A null time yields the current time, read while DateUtils is switched to the Shanghai zone.
     * The saved default zone id is restored right after.
     */
    private Date getOrderDate() {
        Date date;
        if(mUseCarTime == null){
            String tzId = TimeZone.getDefault().getID();
            DateUtils.setShanghaiTimeZone();
            date = new Date();
            DateUtils.setTimeZone(tzId);
        }else {
            date = mUseCarTime;
        }
        return date;
    }

    @Override
    public void clickChoiceGetOutAddr(List<TrainsEntity> trainsEntities) {
        reloadTrainsIfCityChanged(trainsEntities);
        mView.showTrainTerminalDialog(mTrainsEntity);
    }

    @Override
    public void clickChoiceUseCarTime() {
        mView.showUseCarChoiceTimeDialog(mUseCarTime);
    }

    @Override
    public void clickChoiceGetOnAddr(Context context) {
        // Ignored until a pickup exists. The picker's result returns under request code 105.
        if (mGetOnPoiInfo != null) {
            LocationPickerActivity.start(getContext(), 12, true, mGetOnPoiInfo.city, mGetOnPoiInfo.location, 105);
        }
    }

    @Override
    public void clickChooseOtherDriverDialogSureBtn() {
        //多选司机为空
        mOrderDetailSettingPresenter.notifySelectDriverHasChanged(new ArrayList<>());
        commitOrder();
    }

    @Override
    public void handUseCarTime(Date date) {
        // Marks the time as confirmed even when date is null. In business mode, a null date is
        // then replaced with DateUtils.getCurrentTime(), after the label already shows the
        // current-time text, so the ReqHomeData built by businessApply carries an order date.
        setSelectDate(true);
        setUseCarTime(date);
        if (new BankCardChecker(getContext()).getBoolean("business")) {
            if (date == null) {
                mUseCarTime = DateUtils.getCurrentTime();
            }
            businessApply();
        } else {
            refreshOrderPrice();
        }
    }

    /**
     * Shows the formatted time, the current-time label when a null time was confirmed, or an empty
     * string otherwise.
     */
    private void setUseCarTime(Date useCarTime) {
        mUseCarTime = useCarTime;
        String time = "";
        if (mUseCarTime != null) {
            time = DateUtils.formatChatTime(mUseCarTime);
        } else if (isSelectDate) {
            time = getString(R.string.train_current_time);
        }
        mView.updateUseCarTimeUI(time);
    }

    @Override
    public void handGetOnAddr(PoiInfoBean poiInfoBean) {
        setGetOnAddr(poiInfoBean);
    }

    @Override
    public void onSelected(TrainsEntity entity) {
        // Null selections are ignored. The chosen station's city becomes mTrainCityId, so later
        // reload checks compare against that city.
        if (entity != null) {
            mTrainsEntity = entity;
            mTrainCityId = mTrainsEntity.getCityId();
            mView.updateGetOutAddrUI(mTrainsEntity.name);
            if (new BankCardChecker(getContext()).getBoolean("business")) {
                businessApply();
            } else {
                refreshOrderPrice();
            }
        }
    }

    /**
     * Acts only when time, pickup and station are all set. It copies them into ReqHomeData, then
     * clears the view, time and station before starting BusinessReqActivity, so the form is empty
     * afterwards. Any exception is printed and not rethrown.
     */
    public void businessApply() {
        try {
            if (isReadyToOrder()) {
                ReqHomeData dataBean = new ReqHomeData();
                dataBean.setServiceType(12);
                dataBean.setBeginInfo(mGetOnPoiInfo);
                if (mUseCarTime != null) {
                    dataBean.setOrderDate(mUseCarTime.getTime());
                }

                PoiInfoBean endInfo = new PoiInfoBean();
                endInfo.address = mTrainsEntity.name;
                endInfo.name = mTrainsEntity.name;
                endInfo.location = new OkLocationInfo.LngLat(CoordinateParser.toDouble(mTrainsEntity.locationLo), CoordinateParser.toDouble(mTrainsEntity.locationLa));
                dataBean.setEndInfo(endInfo);
                // As in commitOrder, the begin city id is derived from the pickup's city name.
                dataBean.setBeginCityId(CityQuery.getCityIdByName(mGetOnPoiInfo.city));
                //更新UI状态
                mView.clearData();
                // Uses the same order as resetSelection, leaving the time text empty.
                isSelectDate = false;
                setUseCarTime(null);
                mTrainsEntity = null;
                mView.updateGetOutAddrUI("");
                BusinessReqActivity.start(this.getContext(), false, dataBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTitleCenterBtnClick() {
        // The chosen city comes back to onActivityResult under request code 100.
        CityPickerActivity.start(getContext(), 12, true, 100);
    }

    @Override
    public void handCommitOrderSucessResult(OrderResult result) {
        // Code 0 opens the dispatch screen. Code 230 clears time and station and shows the
        // returned message. Any other code goes to the OrderSubmitSolution created for that
        // result.
        if (result.returnCode == 0) {
            startDispatchOrderActivity(result);
        } else if (result.returnCode == 230) {
            resetSelection();
            showToast(result.msg);
        } else {
            OrderSubmitSolution.create(result, mView, mSubmitPresenter).execute();
        }
    }

    @Override
    public void startDispatchOrderActivity(OrderResult result) {
        // Under request code 120, the result carries the ChooseOtherDriver flag handled in
        // onActivityResult.
        DispatchOrderActivity.start(this.getContext(), result, 120);
    }

    @Override
    public void refreshPayFlag() {
        mOrderDetailSettingPresenter.notifyBizStatusChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry extras are handled. Cases 100, 105 and 120 match the
        // request codes this class passes when it starts activities.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                switch (requestCode) {
                    case 100:
                        CityEntity cityEntity = bundle.getParcelable("PICK_CITY_RESULT");
                        String cityId = cityEntity.getCityId();

                        if (!TextUtils.isEmpty(cityId)) {
                            List<TrainsEntity> trainsEntities = loadTrainsByCity(cityId);
                            // A city with exactly one station selects that station at once and
                            // closes the dialog. With several stations, the user picks from the
                            // refreshed list.
                            if (trainsEntities.size() == 1) {
                                onSelected(trainsEntities.get(0));
                                mView.dissTrainTerminalDialog();
                            }
                        }

                        break;
                    case 105:
                        PoiInfoBean poiInfoBean = bundle.getParcelable("lat_lng");
                        handleCityPickedLocation(poiInfoBean);
                        break;
                    case 107:
                        mSelectContact = bundle.getParcelable("pax_selector");
                        syncSelectContact();
                        break;
                    case 108:
                        List<DriverBean> drivers = bundle.getParcelableArrayList("drivers");
                        syncSelectedDrivers(drivers);
                        break;
                    case 120:
                        ChooseOtherDriver otherDriver = bundle.getParcelable("ChooseOtherDriver");
                        if (otherDriver != null && otherDriver.chooseOther) {
                            mView.showChooseOtherDriverDialog();
                        }
                        break;
                }

            }
        }

    }

    private void handleCityPickedLocation(PoiInfoBean poiInfoBean) {
        // If the picked point lies outside the current city, CityManager is first switched to the
        // point's city. The code then sets the pickup, recentres the screen on it and refreshes
        // the price.
        final String curCityName = CityManager.getInstance().getCityName();
        if (!TextUtils.equals(poiInfoBean.city, curCityName)) {
            //标记城市变更来自上车地点选择，onCityChange中不再重置上车地点
            isSelectGetOnAddrCityChange = true;
            CityManager.getInstance().setCityName(poiInfoBean.city);
        }
        setGetOnAddr(poiInfoBean);
        mView.updateGetOnAddrScreenCenter(poiInfoBean);
        refreshOrderPrice();
    }

    private void syncSelectContact() {
        if (mOrderDetailSettingPresenter != null && mSelectContact != null) {
            mOrderDetailSettingPresenter.notifyPassengerChanged(mSelectContact);
        }
    }

    private void syncSelectedDrivers(List<DriverBean> drivers) {
        if (mOrderDetailSettingPresenter != null) {
            mOrderDetailSettingPresenter.notifySelectDriverHasChanged(drivers);
        }
    }


    private void refreshOrderPrice() {
        // Estimates only outside business mode and once time, pickup and station are all set. It
        // switches the detail layout to state 2 with the station as end point, sets pay type id 1,
        // then fetches car types and price for pickup, station and time.
        if (!new BankCardChecker(getContext()).getBoolean("business") && isReadyToOrder()) {
            OkLocationInfo.LngLat destLoc = getTrainLngLat();
            PoiInfoBean endLocation = new PoiInfoBean();
            endLocation.location = destLoc;
            if (mTrainsEntity != null) {
                endLocation.name = mTrainsEntity.name;
                endLocation.city = CityQuery.getCityNameById(mTrainsEntity.cityId);
            }
            mView.updateOrderDetailLayoutUI(2, endLocation);
            mOrderDetailSettingPresenter.setPayTypeId(1);
            mOrderDetailSettingPresenter.fetchCarTypeInfoAndEstimatePrice(mGetOnPoiInfo.location, destLoc, mUseCarTime);
        }
    }

    /**
     * Returns null when no station is chosen, which makes changePayType skip the estimate.
     */
    private OkLocationInfo.LngLat getTrainLngLat() {
        OkLocationInfo.LngLat lngLat = null;
        if (mTrainsEntity != null) {
            lngLat = new OkLocationInfo.LngLat(CoordinateParser.toDouble(mTrainsEntity.locationLo), CoordinateParser.toDouble(mTrainsEntity.locationLa));
        }
        return lngLat;
    }

    /**
     * The readiness check shared by refreshOrderPrice and businessApply: a confirmed time, a
     * pickup and a station.
     */
    private boolean isReadyToOrder() {
        return isSelectDate && mGetOnPoiInfo != null && mTrainsEntity != null;
    }

    @Override
    public void onGeoError(int error) {

    }

    @Override
    public void onGeoCompleted(PoiInfoBean poiInfoBean) {
        // The geocoded point goes back into setGetOnAddr, which shows its name and moves the
        // detail presenter to its city.
        setGetOnAddr(poiInfoBean);
    }

    @Override
    public CarTypeResponse.CarType getCurrCarType() {
        return mOrderDetailSettingPresenter != null ? mOrderDetailSettingPresenter.getCarType() : null;
    }

    @Override
    public void onCityChange(CityInfo info) {
        // A null city clears the pickup and disables both entries. Otherwise the stations reload,
        // and the pickup is replaced by the city's location and name unless the pickup picker
        // caused the change. That replacement has no name, so setGetOnAddr starts reverse
        // geocoding.
        notifyCityInfoHasChanged(info == null ? "" : info.getCityId());
        if (info == null) {
            mGetOnPoiInfo = null;
            setGetOnAddrText("", getString(R.string.home_change_city_send_train));
            mView.setBeginLocationUnclick();
            mView.setEndLocationUnclick();
        } else {
            initTrainsEntity();
            if (isSelectGetOnAddrCityChange) {
                // The flag is consumed here, so only the one city change that raised it is
                // skipped.
                isSelectGetOnAddrCityChange = false;
            } else {
                PoiInfoBean poiInfoBean = new PoiInfoBean();
                poiInfoBean.location = info.getLngLat();
                poiInfoBean.city = info.getCityName();
                setGetOnAddr(poiInfoBean);
                mView.updateGetOnAddrScreenCenter(poiInfoBean);
                refreshOrderPrice();
            }
        }
    }

    @Override
    public void changePayType() {
        // Re-estimates the price after a pay type change, using the same inputs as
        // refreshOrderPrice but leaving the layout and car types alone.
        OkLocationInfo.LngLat destLoc = getTrainLngLat();
        if (mGetOnPoiInfo != null && mGetOnPoiInfo.location != null && destLoc != null && isSelectDate) {
            mOrderDetailSettingPresenter.fetchEstimatePrice(mGetOnPoiInfo.location, destLoc, mUseCarTime);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDispatchOrderSucess(DispatchOrderEvent event) {
        // Reacts only to events with service type 12. It clears the time, passengers and drivers
        // and resets the detail layout, but keeps the pickup and station.
        if (12 == event.mServiceType) {
            isSelectDate = false;
            setUseCarTime(null);
            mOrderDetailSettingPresenter.resetPassengerChanged();
            mOrderDetailSettingPresenter.notifySelectDriverHasChanged(null);
            mView.updateOrderDetailLayoutUI(1, null);
        }
    }
}
