/*
 * Drives an order from a pick-up point to an airport. It collects the pick-up POI, the chosen
 * airport and the use-car time, asks the order-detail settings presenter for car types and a
 * price, and submits through OrderSubmitPresenter. Picker activities report back through
 * onActivityResult, reverse geocoding through onGeoCompleted, and finished dispatches through an
 * EventBus event, and all of them feed the same fields. isSelectDate, mGetOnPoiInfo and
 * mAirportsEntity together gate estimation. When the "business" flag read from BankCardChecker is
 * set, time and airport choices go to businessApply instead of a price estimate.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.send;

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
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.AirportsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DispatchOrderEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.ChooseOtherDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.data.DriverBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.BusinessReqActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data.ReqHomeData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GEOPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GeoContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderAirPlaneBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.OrderSubmitSolution;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述: 机场送机的Presenter
 */
public class SendPresenter2 extends AbsPresenter<SendContract.View2>
        implements SendContract.Presenter, GeoContract.GeoView {

    /**
     * Set when a picked pick-up address lies in a different city from CityManager's. While it is
     * set, onCityChange clears it and keeps the picked address instead of replacing it with the
     * city's center.
     */
    private boolean                    isSelectGetOnAddrCityChange = false;
    /**
     * True once the user has chosen a time, even "now", where mUseCarTime stays null.
     * canEstimatePrice and changePayType both require it.
     */
    private boolean                    isSelectDate                = false;
    //机场对应的城市ID
    private String                     mAirportCityId;
    /**
     * Name of the city whose airports the dialog lists. loadAirportsByCity looks it up and shows
     * it as the dialog title.
     */
    private String mAirportCityName;
    /**
     * The chosen destination airport, null until onSelected. While it is null, commitOrder does
     * nothing and no estimate is requested.
     */
    private AirportsEntity mAirportsEntity;
    /**
     * Pick-up POI. It may hold only a location and a city until reverse geocoding fills in a name
     * (see setGetOnAddr).
     */
    private PoiInfoBean mGetOnPoiInfo;
    /**
     * Null means the current time, and getOrderDate substitutes a fresh Date when the order is
     * submitted.
     */
    private Date                mUseCarTime;
    /**
     * Created with this presenter as its GeoView, so geocode results come back to onGeoCompleted
     * and onGeoError.
     */
    private GEOPresenter        mGeoPresenter = new GEOPresenter(this);
    protected OrderSubmitPresenter    mSubmitPresenter;
    private OrderDetailSettingPresenter mOrderDetailSettingPresenter;
    //乘机人联系人
    private SelectContact       mSelectContact;

    /**
     * Builds the submit presenter and the order-detail settings before any lifecycle call, so the
     * detail presenter already exists when onCreate and later callbacks use it.
     */
    public SendPresenter2(@NonNull SendContract.View2 view,
                          OrderDetailSettingLayout orderDetailSettingLayout,
                          FragmentManager manager) {
        super(view);
        mSubmitPresenter = new OrderSubmitPresenter(view);
        initOrderDetailSetting(view, orderDetailSettingLayout, manager);
    }

    /**
     * notifyCityInfoHasChanged does nothing while mOrderDetailSettingPresenter is null, so the
     * presenter is created first and only then told the current city and service mode 5. The
     * pay-type description is fetched only when the "business" flag is false.
     */
    private void initOrderDetailSetting(@NonNull SendContract.View2 view,
                                        OrderDetailSettingLayout orderDetailSettingLayout,
                                        FragmentManager manager) {
        mOrderDetailSettingPresenter = new OrderDetailSettingPresenter(orderDetailSettingLayout, manager);
        orderDetailSettingLayout.setPresenter(mOrderDetailSettingPresenter);
        orderDetailSettingLayout.setExposedView(view);
        notifyCityInfoHasChanged(CityManager.getInstance().getCityId());
        mOrderDetailSettingPresenter.notifyServiceModeChanged(5);

        BankCardChecker bankCardChecker = new BankCardChecker(getContext());
        boolean hasBusiness = bankCardChecker.getBoolean("business");
        if(!hasBusiness){
            mOrderDetailSettingPresenter.fetchPayTypeDescribe();
        }
    }

    /**
     * Registering here pairs with the unregister in onDestroy, and it is what lets
     * onDispatchOrderSucess receive events. Without a current city, the pick-up shows an empty
     * address with the change-city prompt, and both location controls are disabled.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        CityInfo cityInfo = CityManager.getInstance().getCityInfoCopy();
        String strTip = getString(R.string.home_change_city_send);
        if (cityInfo != null) {
            mView.initGetOnAddr();
        }else{
            setGetOnAddrText("", strTip);
            mView.setBeginLocationUnclick();
            mView.setEndLocationUnclick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Re-syncs when the screen becomes visible again, in three cases. With no current city, the
     * pick-up is cleared and the controls are disabled. If the pick-up's city name maps to the
     * current city ID, the map is only recentered on it. Otherwise the estimate is reset for the
     * current city, its airports are reloaded and the pick-up is set up anew; for example, a
     * pick-up in city X after the user switched to Y elsewhere takes this third path.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            CityInfo cityInfo = CityManager.getInstance().getCityInfoCopy();
            if (cityInfo == null) {
                mGetOnPoiInfo = null;
                notifyCityInfoHasChanged("");
                setGetOnAddrText("", getString(R.string.home_change_city_send));
                mView.setBeginLocationUnclick();
                mView.setEndLocationUnclick();
            } else if (mGetOnPoiInfo != null
                    && TextUtils.equals(CityManager.getInstance().getCityId(),
                    CityQuery.getCityIdByName(mGetOnPoiInfo.city))) {
                mView.updateGetOnAddrScreenCenter(mGetOnPoiInfo);
            } else {
                notifyCityInfoHasChanged(cityInfo.getCityId());
                initAirportsEntity();
                mView.initGetOnAddr();
            }

        }
    }

    /**
     * Applies a pick-up POI and redraws the label. A POI missing its city or name shows the
     * placeholder and starts reverse geocoding on its location, and the result comes back into
     * this method through onGeoCompleted. A complete POI gives the detail settings its city ID,
     * looked up by city name, and shows its name. Every path re-enables both location controls.
     */
    private void setGetOnAddr(PoiInfoBean getOnPoiInfo) {
        mGetOnPoiInfo = getOnPoiInfo;
        if (mGetOnPoiInfo == null) {
            setGetOnAddrText(getString(R.string.home_getting_start_location),
                    getString(R.string.home_hint_select_up_address));
            mView.setBeginLocationClick();
            mView.setEndLocationClick();
        } else {
            String cityName = mGetOnPoiInfo.city;
            String address = mGetOnPoiInfo.name;
            if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(address)) {
                setGetOnAddrText(getString(R.string.home_getting_start_location),
                        getString(R.string.home_hint_select_up_address));
                mView.setBeginLocationClick();
                mView.setEndLocationClick();
                mGeoPresenter.requestGeoSearch(getOnPoiInfo.location);
            } else {
                String cityId = CityQuery.getCityIdByName(cityName);
                notifyCityInfoHasChanged(cityId);
                setGetOnAddrText(address, getString(R.string.home_hint_select_up_address));
                mView.setBeginLocationClick();
                mView.setEndLocationClick();
            }
        }
    }

    /**
     * Empty or null IDs are ignored, so passing "" for a missing city leaves the settings
     * presenter's estimate and city unchanged. For any other ID, the old estimate is reset before
     * the new city is announced.
     */
    private void notifyCityInfoHasChanged(String cityId) {
        if (mOrderDetailSettingPresenter != null && !TextUtils.isEmpty(cityId)) {
            mOrderDetailSettingPresenter.resetEstimatePrice();
            mOrderDetailSettingPresenter.notifyCityInfoHasChanged(cityId);
        }
    }

    private void setGetOnAddrText(String getOnAddr, String hintAddr) {
        mView.updateGetOnAddrUI(getOnAddr, hintAddr);
    }

    /**
     * Takes the airport city from CityManager, not from the last chosen airport, and refreshes the
     * airport dialog for it.
     */
    @Override
    public void initAirportsEntity() {
        //获取当前城市机场
        mAirportCityId = CityManager.getInstance().getCityId();
        loadAirportsByCity(mAirportCityId);
    }


    /**
     * Compares the city of the first airport in the given list with mAirportCityId and reloads
     * when they differ. An empty or null list yields "", which differs from any stored ID, so it
     * also triggers a reload. Nothing reloads while mAirportCityId is empty.
     */
    private void reloadAirportsIfCityChanged(List<AirportsEntity> airportsEntities) {
        String airportCityId = airportsEntities != null && airportsEntities.size() > 0 ? airportsEntities.get(0).getCityId() : "";
        if (!TextUtils.isEmpty(mAirportCityId)
                && !TextUtils.equals(airportCityId, mAirportCityId)) {
            loadAirportsByCity(mAirportCityId);
        }
    }

    /**
     * For an empty ID it returns an empty list without touching the view. Otherwise it pushes the
     * city's airports and city name to the dialog. It does not change mAirportCityId; only
     * initAirportsEntity and onSelected set that.
     */
    private List<AirportsEntity> loadAirportsByCity(String airportCityId) {
        List<AirportsEntity> airportsEntity = new ArrayList<>();
        if (!TextUtils.isEmpty(airportCityId)) {
            airportsEntity = CityQuery.getAirportsById(airportCityId);
            mAirportCityName = CityQuery.getCityNameById(airportCityId);
            mView.updateAirportTerminalDialogPickerUI(airportsEntity);
            mView.updateAirportTerminalDialogTitleUI(mAirportCityName);
        }
        return airportsEntity;
    }

    /**
     * Clears the drop-off, the time and the detail layout, then removes 5 from the int list in
     * PaxApplication.preferences.
     */
    @Override
    public void clickBackBtn() {
        resetGetOutAddr();
        PaxApplication.preferences.removeFromIntList(5);
    }

    private void resetGetOutAddr() {
        // The date flag is cleared before the time, so setUseCarTime(null) shows an empty label
        // rather than the current-time text.
        setSelectDate(false);
        setUseCarTime(null);
        mAirportsEntity = null;
        mView.updateGetOutAddrUI("");
        mView.updateOrderDetailLayoutUI(1, null);
    }

    private void setSelectDate(boolean selectDate) {
        this.isSelectDate = selectDate;
    }


    @Override
    public void clickCommitOrder() {
        commitOrder();
    }

    /**
     * Does nothing until an airport is chosen. The destination POI is built from the airport's
     * name and its longitude and latitude strings, parsed by CoordinateParser. The city ID comes
     * from the pick-up city name, and the detail settings add their own fields to the builder
     * before it is submitted.
     */
    private void commitOrder() {
        if (mAirportsEntity != null) {
            PoiInfoBean mGetOutPoiInfo = new PoiInfoBean();
            mGetOutPoiInfo.address = mAirportsEntity.airportName;
            mGetOutPoiInfo.location = new OkLocationInfo.LngLat(CoordinateParser.parseDouble(mAirportsEntity.common_longitude), CoordinateParser.parseDouble(mAirportsEntity.common_latitude));
            final OrderAirPlaneBean.Builder builder = new OrderAirPlaneBean.Builder();
            builder.connectingFlight(false)
                    .beginLocation(mGetOnPoiInfo)
                    .endLocation(mGetOutPoiInfo)
                    .serviceType(5)
                    .cityId(CityQuery.getCityIdByName(mGetOnPoiInfo.city))
                    .orderDate(getOrderDate());
            mOrderDetailSettingPresenter.fillOrderBean(builder);
            mSubmitPresenter.submitOrder(builder.buildAirPlaneBean());
        }
    }

    /**
     * A null mUseCarTime means "now". The default zone ID is saved, DateUtils switches to the
     * Shanghai zone while the Date is created, and the saved ID is then handed back to
     * DateUtils.setTimeZone.
     */
    private Date getOrderDate() {
        Date orderDate;
        if (mUseCarTime == null) {
            String curTimeZone = TimeZone.getDefault().getID();
            DateUtils.setShanghaiTimeZone();
            orderDate = new Date();
            DateUtils.setTimeZone(curTimeZone);
        } else {
            orderDate = mUseCarTime;
        }
        return orderDate;
    }


    /**
     * Makes sure the dialog lists airports for mAirportCityId, then shows it with the current
     * airport, which may be null.
     */
    @Override
    public void clickChoiceGetOutAddr(List<AirportsEntity> airportsEntity) {
        reloadAirportsIfCityChanged(airportsEntity);
        mView.showAirportTerminalDialog(mAirportsEntity);
    }

    @Override
    public void clickChoiceUseCarTime() {
        mView.showUseCarChoiceTimeDialog(mUseCarTime);
    }

    /**
     * Opens the location picker only when a pick-up already exists, seeded with its city and
     * location. Request code 105 matches the pick-up branch in onActivityResult.
     */
    @Override
    public void clickChoiceGetOnAddr(Context context) {
        if (mGetOnPoiInfo != null) {
            LocationPickerActivity.start(getContext(),
                    5,
                    true,
                    mGetOnPoiInfo.city,
                    mGetOnPoiInfo.location,
                    105);
        }
    }


    /**
     * Clears the selected drivers with an empty list and submits the same order again.
     */
    @Override
    public void clickChooseOtherDriverDialogSureBtn() {
        mOrderDetailSettingPresenter.notifySelectDriverHasChanged(new ArrayList<DriverBean>());
        commitOrder();
    }


    /**
     * A time is marked as chosen before it is stored, so a null date shows the current-time label.
     * With the "business" flag set, a null time becomes DateUtils.getCurrentTime() so that
     * businessApply's non-null check passes; otherwise a price estimate is attempted.
     */
    @Override
    public void handUseCarTime(Date date) {
        setSelectDate(true);
        setUseCarTime(date);
        BankCardChecker bankCardChecker = new BankCardChecker(getContext());
        boolean hasBusinessCard = bankCardChecker.getBoolean("business");
        if (hasBusinessCard) {
            if(mUseCarTime == null) {
                mUseCarTime = DateUtils.getCurrentTime();
            }
            businessApply();
        }else{
            fetchEstimatePriceIfReady();
        }
    }

    /**
     * Label text is the formatted date when a time is set. It is the current-time string when the
     * time is null but a time was chosen, and "" when the time is null and none was chosen.
     */
    private void setUseCarTime(Date useCarTime) {
        mUseCarTime = useCarTime;
        String formatDateStr = "";
        if (mUseCarTime != null) {
            formatDateStr = DateUtils.formatChatTime(mUseCarTime);
        } else if (isSelectDate) {
            formatDateStr = getString(R.string.airport_current_time);
        }
        mView.updateUseCarTimeUI(formatDateStr);
    }

    @Override
    public void handGetOnAddr(PoiInfoBean poiInfo) {
        setGetOnAddr(poiInfo);
    }

    /**
     * Null selections are ignored. Storing the airport's city ID keeps reloadAirportsIfCityChanged
     * from reloading the same list. Afterwards either businessApply or an estimate runs, depending
     * on the "business" flag.
     */
    @Override
    public void onSelected(AirportsEntity airportsEntity) {
        if (airportsEntity != null) {
            mAirportsEntity = airportsEntity;
            mAirportCityId = mAirportsEntity.getCityId();
            mView.updateGetOutAddrUI(mAirportsEntity.getAirportName());
            BankCardChecker bankCardChecker = new BankCardChecker(getContext());
            boolean hasBusinessCard = bankCardChecker.getBoolean("business");
            if (hasBusinessCard) {
                businessApply();
            }else{
                fetchEstimatePriceIfReady();
            }
        }
    }

    /**
     * Request code 100 routes the picked city to the city branch in onActivityResult.
     */
    @Override
    public void onTitleCenterBtnClick() {
        CityPickerActivity.start(getContext(),
                5,
                true,
                100);
    }


    /**
     * Return code 0 opens dispatch, and 230 clears the drop-off and shows the server message. Any
     * other code goes to whatever handler OrderSubmitSolution.create picks for the result.
     */
    @Override
    public void handCommitOrderSucessResult(OrderResult orderResult) {
        if (orderResult.returnCode == 0) {
            startDispatchOrderActivity(orderResult);
        }else if(orderResult.returnCode == 230) {
           resetGetOutAddr();
           showToast(orderResult.msg);
        } else {
            OrderSubmitSolution.create(orderResult, mView, mSubmitPresenter).execute();
        }
    }



    /**
     * Request code 120 brings the ChooseOtherDriver result back to onActivityResult.
     */
    @Override
    public void startDispatchOrderActivity(OrderResult orderResult) {
        DispatchOrderActivity.start(getContext(), orderResult, 120);
    }

    @Override
    public void refreshPayFlag() {
        mOrderDetailSettingPresenter.notifyBizStatusChanged();
    }

    /**
     * Only RESULT_OK results are handled, and only when they carry extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK: {
                Bundle extras = data.getExtras();
                if (extras == null) {
                    return;
                }
                switch (requestCode) {
                    // A picked city reloads the dialog. If that city has exactly one airport, it
                    // is selected at once and the dialog is closed; with several airports, the
                    // user still chooses.
                    case 100://选择城市
                        CityEntity cityEntity = extras.getParcelable("PICK_CITY_RESULT");
                        String airportCityId = cityEntity.getCityId();
                        if (!TextUtils.isEmpty(airportCityId)) {
                            List<AirportsEntity> airportsEntity = loadAirportsByCity(airportCityId);
                            if (airportsEntity.size() == 1) {
                                onSelected(airportsEntity.get(0));
                                mView.dissAirportTerminalDialog();
                            }
                        }
                        break;
                    case 105://上车地点
                        onGetOnAddrPicked(extras.<PoiInfoBean>getParcelable("lat_lng"));
                        break;
                    case 107://乘机人
                        mSelectContact = extras.getParcelable("pax_selector");
                        notifySelectContactChanged();
                        break;
                    case 108://司机选择
                        List<DriverBean> drivers = extras.getParcelableArrayList("drivers");
                        notifySelectDriverChanged(drivers);
                        break;
                    // Result from the dispatch screen. A set chooseOther opens the dialog whose
                    // confirm button clears the drivers and resubmits.
                    case 120:
                        ChooseOtherDriver chooseOtherDriver = extras.getParcelable("ChooseOtherDriver");
                        if (chooseOtherDriver != null && chooseOtherDriver.chooseOther) {
                            mView.showChooseOtherDriverDialog();
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
        }
    }

    /**
     * CityManager's name is updated and the flag set first, so that onCityChange keeps this
     * address. Then the address is applied, the map is recentered on it and an estimate is tried.
     */
    private void onGetOnAddrPicked(PoiInfoBean getOnPoi) {
        String cityName = getOnPoi.city;
        if (!TextUtils.equals(cityName, CityManager.getInstance().getCityName())) {
            isSelectGetOnAddrCityChange = true;
            CityManager.getInstance().setCityName(cityName);
        }
        setGetOnAddr(getOnPoi);
        mView.updateGetOnAddrScreenCenter(getOnPoi);
        fetchEstimatePriceIfReady();
    }


    private void notifySelectContactChanged() {
        if (mOrderDetailSettingPresenter != null && mSelectContact != null) {
            mOrderDetailSettingPresenter.notifyPassengerChanged(mSelectContact);
        }
    }

    private void notifySelectDriverChanged(List<DriverBean> drivers) {
        if (mOrderDetailSettingPresenter != null) {
            mOrderDetailSettingPresenter.notifySelectDriverHasChanged(drivers);
        }
    }


    /**
     * Returns early under the "business" flag; otherwise it needs a chosen time, a pick-up and an
     * airport. The end POI carries the airport's location, name and city name and is shown in
     * layout mode 2. Pay type is then set to 1, and car types and price are fetched with
     * mUseCarTime, which may be null.
     */
    private void fetchEstimatePriceIfReady() {
        BankCardChecker bankCardChecker = new BankCardChecker(getContext());
        boolean hasBusinessCard = bankCardChecker.getBoolean("business");
        if (hasBusinessCard) {
            return;
        }
        if (canEstimatePrice()) {
            OkLocationInfo.LngLat end = buildAirportLngLat();
            PoiInfoBean estimateInfo = new PoiInfoBean();
            estimateInfo.location = end;
            if(mAirportsEntity != null){
                estimateInfo.name = mAirportsEntity.airportName;
                estimateInfo.city = CityQuery.getCityNameById(mAirportsEntity.cityId);
            }
            mView.updateOrderDetailLayoutUI(2, estimateInfo);
            mOrderDetailSettingPresenter.setPayTypeId(1);
            mOrderDetailSettingPresenter.fetchCarTypeInfoAndEstimatePrice(mGetOnPoiInfo.location, end, mUseCarTime);
        }
    }

    /**
     * Runs only when a time, a pick-up and an airport are chosen and mUseCarTime is non-null. The
     * request is filled from those fields first, because the screen, time and airport are cleared
     * before BusinessReqActivity starts; the pick-up stays. Any exception is printed and
     * swallowed, leaving the state as it was at that point.
     */
    public void businessApply() {
        try {
            if(canEstimatePrice()){
                ReqHomeData reqHomeData = new ReqHomeData();
                reqHomeData.setServiceType(5);
                reqHomeData.setBeginInfo(mGetOnPoiInfo);
                if (mUseCarTime != null) {
                    reqHomeData.setOrderDate(mUseCarTime.getTime());

                    PoiInfoBean endPoi = new PoiInfoBean();
                    endPoi.address = mAirportsEntity.airportName;
                    endPoi.location = new OkLocationInfo.LngLat(CoordinateParser.parseDouble(mAirportsEntity.common_longitude), CoordinateParser.parseDouble(mAirportsEntity.common_latitude));
                    reqHomeData.setEndInfo(endPoi);
                    String startCityId = CityQuery.getCityIdByName(mGetOnPoiInfo.city);
                    reqHomeData.setBeginCityId(startCityId);

                    mView.clearData();
                    setSelectDate(false);
                    setUseCarTime(null);
                    mAirportsEntity = null;
                    mView.updateGetOutAddrUI("");

                    BusinessReqActivity.start(getContext(),false,reqHomeData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when no airport is chosen. Longitude goes first, as in commitOrder.
     */
    private OkLocationInfo.LngLat buildAirportLngLat() {
        return mAirportsEntity != null ? new OkLocationInfo.LngLat(CoordinateParser.parseDouble(mAirportsEntity.common_longitude), CoordinateParser.parseDouble(mAirportsEntity.common_latitude)) : null;
    }


    /**
     * isSelectDate stands in for the time, since choosing "now" leaves mUseCarTime null.
     */
    private boolean canEstimatePrice() {
        return isSelectDate && mGetOnPoiInfo != null && mAirportsEntity != null;
    }


    @Override
    public void onGeoError(int errCode) {

    }

    /**
     * Feeds the reverse-geocoded POI back through setGetOnAddr, where a complete result shows its
     * name and passes on its city.
     */
    @Override
    public void onGeoCompleted(PoiInfoBean poiInfoBean) {
        setGetOnAddr(poiInfoBean);
    }

    /**
     * Null when there is no settings presenter.
     */
    @Override
    public CarTypeResponse.CarType getCurrCarType() {
        return mOrderDetailSettingPresenter != null ? mOrderDetailSettingPresenter.getCarType() : null;
    }

    /**
     * With no city, the pick-up is cleared and the controls are disabled. Otherwise airports
     * reload for CityManager's current city. Unless a picked address caused the change, the
     * pick-up becomes the city's center point with only location and city set, so setGetOnAddr
     * shows the placeholder and geocodes it.
     */
    @Override
    public void onCityChange(CityInfo cityInfo) {
        notifyCityInfoHasChanged(cityInfo == null ? "" : cityInfo.getCityId());
        if (cityInfo == null) {
            mGetOnPoiInfo = null;
            setGetOnAddrText("", getString(R.string.home_change_city_send));
            mView.setBeginLocationUnclick();
            mView.setEndLocationUnclick();
        } else {
            initAirportsEntity();
            if (isSelectGetOnAddrCityChange) {
                isSelectGetOnAddrCityChange = false;
            } else {
                PoiInfoBean addr = new PoiInfoBean();
                addr.location = cityInfo.getLngLat();
                addr.city = cityInfo.getCityName();
                setGetOnAddr(addr);
                mView.updateGetOnAddrScreenCenter(addr);
                fetchEstimatePriceIfReady();
            }
        }
    }

    /**
     * Re-requests only the price, not the car types, for the same route, and only when the pick-up
     * location, the airport and the date are all set.
     */
    @Override
    public void changePayType() {
        OkLocationInfo.LngLat lngLat = buildAirportLngLat();
        if (mGetOnPoiInfo != null && mGetOnPoiInfo.location != null && lngLat != null && isSelectDate) {
            mOrderDetailSettingPresenter.fetchEstimatePrice(mGetOnPoiInfo.location, lngLat, mUseCarTime);
        }
    }

    /**
     * Delivered on the main thread, and events for other service types are ignored. Clearing the
     * date flag means no estimate runs until a new time is picked, while the airport and pick-up
     * stay set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDispatchOrderSucess(DispatchOrderEvent dispatchOrderEvent) {
        if (5 == dispatchOrderEvent.mServiceType) {
            setSelectDate(false);
            setUseCarTime(null);
            mOrderDetailSettingPresenter.resetPassengerChanged();
            mOrderDetailSettingPresenter.notifySelectDriverHasChanged(null);
            mView.updateOrderDetailLayoutUI(1, null);
        }
    }
}
