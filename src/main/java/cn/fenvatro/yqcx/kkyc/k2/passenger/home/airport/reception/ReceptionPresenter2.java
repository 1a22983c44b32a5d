/*
 * Drives the airport reception order screen. It holds the chosen flight, the airport matched to it
 * from the city's airport list, the destination and the chosen minutes after landing, and pushes
 * each change to the view and to an order-detail presenter. Picker activities return through
 * onActivityResult, which fills these fields and runs the follow-up: airport matching and a
 * possible city switch for a flight, and a price estimate or business request for a destination.
 * Estimates run only once flight, destination and time are all set, after a 500 ms delay.
 * Submitting builds an airplane order bean from this state, and an EventBus dispatch event for
 * service type 3 clears it all again.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.reception;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.AirlinePickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.AirportsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DispatchOrderEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.ChooseOtherDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.data.DriverBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.data.AirPortResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.BusinessReqActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data.ReqHomeData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderAirPlaneBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.OrderSubmitSolution;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.InterAirLineResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.DateUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data.TransferSpecialCarBean;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReceptionPresenter2 extends AbsPresenter<ReceptionContract.View2> implements ReceptionContract.Presenter {
    /**
     * These keys name the parcelable in the local broadcasts that updateFlightInfo sends when a
     * flight belongs to another order type.
     */
    public static final String AIRPORT_TRANSFER_SPECIAL_CAR = "airport_transfer_special_car";
    public static final String AIRPORT_TRANSFER_INTERNATIONAL_CAR = "airport_transfer_international_car";
    /**
     * Counts destination pickers started by clickChoiceGetOutAddr whose results have not yet
     * arrived. A result with request code 106 runs the follow-up only while this is above zero.
     */
    private int mPendingEndPicks = 0;
    /**
     * Receives the built order bean in commitOrder and is also handed to OrderSubmitSolution when
     * a submit result needs further handling.
     */
    protected OrderSubmitPresenter mSubmitPresenter;
    //内部模块资源
    private OrderDetailSettingPresenter mOrderDetailSettingPresenter;
    //核心数据
    private AirPortResponse.AirPlaneEntity mEntity;
    /**
     * The airport from CityQuery whose name matches the flight's airport. Its coordinates are the
     * pickup point, and commitOrder does nothing while it is null.
     */
    private AirportsEntity mAirportsEntity;
    protected PoiInfoBean mEndPoiInfo;
    /**
     * Minutes after landing, kept as a string. getOrderDate parses it with Integer.valueOf, so it
     * must hold digits only when a flight is set.
     */
    private String mSelectedTime;

    /**
     * The last passenger from the picker with request code 107. It is kept so
     * notifyPassengerChanged can forward it.
     */
    private SelectContact mSelectContact;


    /**
     * The submit presenter is created before initLayout, so that both collaborators exist before
     * the detail presenter gets its first city notification.
     */
    public ReceptionPresenter2(@NonNull ReceptionContract.View2 view, OrderDetailSettingLayout mOrderDetailSettingLayout, FragmentManager fragmentManager) {
        super(view);
        mSubmitPresenter = new OrderSubmitPresenter(view);
        initLayout(view, mOrderDetailSettingLayout, fragmentManager);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Events are received only between onCreate and onDestroy. Each register here is matched
        // by the unregister below.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the order-detail presenter, wires it to its layout and to this screen's view, and
     * seeds it with the current city and service mode 3. It also fetches the pay-type description
     * unless the "business" flag is set.
     */
    private void initLayout(@NonNull ReceptionContract.View2 view, OrderDetailSettingLayout mOrderDetailSettingLayout, FragmentManager fragmentManager) {

        mOrderDetailSettingPresenter = new OrderDetailSettingPresenter<>(mOrderDetailSettingLayout, fragmentManager);
        mOrderDetailSettingLayout.setPresenter(mOrderDetailSettingPresenter);
        mOrderDetailSettingLayout.setExposedView(view);
        // This runs after the detail presenter is assigned, so notifyCityInfoHasChanged passes its
        // null check. An empty city id is ignored there.
        notifyCityInfoHasChanged(CityManager.getInstance().getCityId());
        mOrderDetailSettingPresenter.notifyServiceModeChanged(3);
        BankCardChecker checker = new BankCardChecker(getContext());
        if (!checker.getBoolean("business")) {
            mOrderDetailSettingPresenter.fetchPayTypeDescribe();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            CityInfo cityInfo = CityManager.getInstance().getCityInfoCopy();
            if (cityInfo != null && (mAirportsEntity == null || TextUtils.equals(cityInfo.getCityId(), mAirportsEntity.getCityId()))) {
                mView.setAirportClick();
                mView.isFirstSetFlightInfo(true);
                updateGetOnAddress();
            } else {
                // A null city becomes an empty id, which notifyCityInfoHasChanged skips, so only
                // the view and local state are reset.
                notifyCityInfoHasChanged(cityInfo == null ? "" : cityInfo.getCityId());
                mView.setAirPortUnclick();
                clearAirportState();
                refreshEndAddress();
                updateFlightNumUI();
            }
        }
    }

    /**
     * Centres the pickup pin on the matched airport's coordinates, or on the view's own pin
     * location when no airport is matched. Name and city are filled only when a flight is set.
     */
    private void updateGetOnAddress() {
        PoiInfoBean getOnAddr = new PoiInfoBean();
        getOnAddr.location = getAirportLngLat();
        if (mEntity != null) {
            getOnAddr.city = mEntity.cityName;
            getOnAddr.name = mEntity.airportName;
        }
        mView.updateGetOnAddrScreenCenter(getOnAddr);
    }

    @Override
    public void clickBackBtn() {
        // Unlike clearAirportState, this clears only the destination and time choices and keeps
        // the flight.
        resetOrder();
        PaxApplication.preferences.removeFromIntList(3);
    }

    private void resetOrder() {
        mEndPoiInfo = null;
        refreshEndAddress();
        // Passing false lets a chosen flight's own time list and default win over the resource
        // list.
        updateTimeChoices(false);
        mView.updateOrderDetailLayoutUI(1, null);

    }

    /**
     * Uses the resource time array, with its first entry as default, when asked for defaults or
     * when the flight lacks a default time or time list. Otherwise the flight's comma-separated
     * list is used. For example, timeList "10,20,30" gives three choices, and the default comes
     * from defaultTime.
     */
    private void updateTimeChoices(boolean defaultTime) {
        List<String> timeList;
        String defaultTimeStr;
        if (defaultTime || mEntity == null || TextUtils.isEmpty(mEntity.defaultTime) ||
                TextUtils.isEmpty(mEntity.timeList)) {
            timeList = Arrays.asList(getContext().getResources().getStringArray(R.array.airport_reception_choice_time_arr));
            defaultTimeStr = timeList.get(0);
        } else {
            timeList = Arrays.asList(mEntity.timeList.split(","));
            defaultTimeStr = mEntity.defaultTime;
        }
        mView.updateReceptionChoiceTimeData(defaultTimeStr, timeList);
    }

    @Override
    public void clickCommitOrder() {
        commitOrder();
    }

    /**
     * Does nothing until a flight has been matched to an airport. The pickup is the airport's name
     * and coordinates, and the drop-off is the chosen destination, which may be null here.
     */
    private void commitOrder() {
        if (mAirportsEntity != null) {
            PoiInfoBean startLocation = new PoiInfoBean();
            startLocation.address = mAirportsEntity.airportName;
            startLocation.location = new OkLocationInfo.LngLat(CoordinateParser.
                    toDouble(mAirportsEntity.common_longitude), CoordinateParser.toDouble(mAirportsEntity.common_latitude));

            OrderAirPlaneBean.Builder builder = new OrderAirPlaneBean.Builder();
            // With no time chosen, the first entry of the same resource array used by
            // updateTimeChoices is sent. That keeps the submitted minutes in line with the default
            // the view shows.
            builder.airPlaneInfo(mEntity).connectingFlight(false).laterMinute(TextUtils.isEmpty(mSelectedTime)
                    ? getContext().getResources().getStringArray(R.array.airport_reception_choice_time_arr)[0] : mSelectedTime)
                    .beginLocation(startLocation).endLocation(mEndPoiInfo).serviceType(3)
                    .cityId(mAirportsEntity.getCityId()).orderDate(getOrderDate());

            // The detail presenter adds its own settings to the builder before the bean is built
            // and submitted.
            mOrderDetailSettingPresenter.fillOrderBean(builder);
            mSubmitPresenter.submitOrder(builder.buildAirPlaneBean());
        }
    }

    @Override
    public void clickChoiceFlight(Context context) {
        // Opens the airline picker with the current flight number, or an empty string when none is
        // set. Its result comes back in onActivityResult under request code 102.
        AirlinePickerActivity.start(context, mEntity == null ? "" : mEntity.planeNumber,
                3, 102);
    }


    @Override
    public void clickChooseOtherDriverDialogSureBtn() {
        // The selected drivers are cleared with an empty list before the order is sent again.
        mOrderDetailSettingPresenter.notifySelectDriverHasChanged(new ArrayList<DriverBean>());
        commitOrder();
    }

    @Override
    public void clickChoiceGetOutAddr(Context context) {
        String currCityName = CityManager.getInstance().getCityName();
        // Without a destination or a current city name there is no city to open the picker in, so
        // the click is ignored.
        if (mEndPoiInfo == null && TextUtils.isEmpty(currCityName)) {
            return;
        }
        // The picker opens in the destination's city when it has one, and otherwise in the current
        // city.
        String city = mEndPoiInfo == null || TextUtils.isEmpty(mEndPoiInfo.city) ? currCityName : mEndPoiInfo.city;
        // Counted before the picker starts, so its result with request code 106 is treated as
        // pending.
        mPendingEndPicks++;
        LocationPickerActivity.start(getContext(), 3, false, city, null, 106);
    }

    @Override
    public void clickFallGroundAfterTime() {
        EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(3, "112"));
        // The dialog opens on the current selection, which may be null or empty before any time is
        // chosen.
        mView.showReceptionChoiceTimeDialog(mSelectedTime);
    }

    @Override
    public void clearFlightNum() {
        // Drops flight, airport, destination and time, then empties the flight and destination
        // fields and recentres the pickup on the pin location.
        clearAirportState();
        refreshEndAddress();
        refreshFlightInfoAndAddress();
    }

    private void clearAirportState() {
        mEntity = null;
        mAirportsEntity = null;
        mEndPoiInfo = null;
        // true forces the resource time list, because no flight remains to supply one.
        updateTimeChoices(true);
    }

    private void refreshFlightInfoAndAddress() {
        updateFlightNumUI();
        updateGetOnAddress();
    }

    /**
     * Sends empty strings when no flight is set, so the view clears its flight number and tip
     * lines.
     */
    private void updateFlightNumUI() {
        String flightNumStr = "";
        String flightTipsStr = "";
        if (mEntity != null) {
            flightNumStr = mEntity.planeNumber;
            flightTipsStr = buildArrivalTips().toString();
        }
        mView.updateFlighNumAndFlightTipsUI(flightNumStr, flightTipsStr);
    }

    @NonNull
    private StringBuilder buildArrivalTips() {
        // Builds the arrival time as MM/dd HH:mm, the arrival label and the airport name,
        // separated by spaces. Its caller checks that a flight is set first.
        return new StringBuilder().append(DateUtil.convertFormat(mEntity.arrDate, "MM/dd HH:mm"))
                .append(" ").append(getString(R.string.airline_arrival))
                .append(" ").append(mEntity.airportName);
    }

    private void refreshEndAddress() {
        // An empty string, not null, clears the destination field when none is chosen.
        String addr = mEndPoiInfo != null ? mEndPoiInfo.name : "";
        mView.updateGetOutAddrUI(addr);
    }

    @Override
    public void setSelectedTime(String selectedTime, boolean sliently) {
        this.mSelectedTime = selectedTime;
        mView.updateReceptionChoiceTimeUI(mSelectedTime);// 刷新预约时间 item 数据
        if (!sliently) {
            delayUpdateOrderDetail();//更新用车时间
        }
    }

    @Override
    public void handCommitOrderSucessResult(OrderResult orderResult) {
        // Code 0 opens the dispatch page. Code 230 resets destination and time and shows the
        // server message. Any other code goes to OrderSubmitSolution with the view and the submit
        // presenter.
        if (orderResult.returnCode == 0) {//成功
            startDispatchOrderActivity(orderResult);
        } else if (orderResult.returnCode == 230) {
            resetOrder();
            showToast(orderResult.msg);
        } else {
            OrderSubmitSolution.create(orderResult, mView, mSubmitPresenter).execute();
        }
    }

    @Override
    public void startDispatchOrderActivity(OrderResult orderResult) {
        // Request code 120 brings the dispatch page's result back to onActivityResult, where it is
        // checked for a change of driver.
        DispatchOrderActivity.start(getContext(), orderResult, 120);
    }

    @Override
    public void refreshPayFlag() {
        mOrderDetailSettingPresenter.notifyBizStatusChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled pickers leave all state unchanged.
        if (resultCode == -1) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                switch (requestCode) {
                    case 102:
                        // The flag read here decides in updateFlightInfo whether the flight stays
                        // on this screen or is broadcast to the other page.
                        updateFlightInfo((AirPortResponse.AirPlaneEntity) bundle.getParcelable("air_line_info_result")
                                , bundle.getBoolean("air_line_info_result_is_invalide"));
                        break;
                    // 选择目的地
                    case 106:
                        // Stored even when mPendingEndPicks is 0, but only a pending pick runs the price
                        // and business follow-up.
                        mEndPoiInfo = bundle.getParcelable("lat_lng");
                        if (mPendingEndPicks != 0) {
                            mPendingEndPicks--;
                            onEndAddressChosen();
                        }
                        break;
                    case 107:// 选择乘车人
                        mSelectContact = bundle.getParcelable("pax_selector");
                        notifyPassengerChanged();
                        break;
                    case 108:
                        notifyDriversSelected(bundle.getParcelableArrayList("drivers"));
                        break;
                    case 120://派单页面返回判断用户是否更换司机

                        ChooseOtherDriver chooseOtherDriver = bundle.getParcelable("ChooseOtherDriver");
                        // The dialog opens only when the dispatch page returns a flag asking for
                        // another driver. Its confirm button then calls
                        // clickChooseOtherDriverDialogSureBtn.
                        if (chooseOtherDriver != null && chooseOtherDriver.chooseOther) {
                            mView.showChooseOtherDriverDialog();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Handles the flight returned by the picker. International flights and special ones are
     * broadcast to other pages and never stored here, while all others become the current flight.
     * A null entity from the picker falls into the second branch unless it is special, which
     * clears the flight.
     */
    private void updateFlightInfo(AirPortResponse.AirPlaneEntity entity, boolean isSpecial) {
        if (entity != null && entity.internationalType == 1) { //跳转到国际车单程
            Intent intent = new Intent("action_airport_transfer_international_car");
            Bundle bundle = new Bundle();
            bundle.putParcelable(AIRPORT_TRANSFER_INTERNATIONAL_CAR, buildInternationalCarBean(entity));
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        } else if (!isSpecial) {
            // Return code "261" shows its message, but the flight is still kept and processed.
            if (entity != null && "261".equals(entity.returnCode)) {
                showToast(entity.returnMessage);
            }
            this.mEntity = entity;
            onAirportSelected();
        } else {//跳转到首页接机页
            Intent intent = new Intent("action_airport_transfer_special_car");
            Bundle bundle = new Bundle();
            bundle.putParcelable(AIRPORT_TRANSFER_SPECIAL_CAR, buildSpecialCarBean(entity));
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    private TransferSpecialCarBean buildSpecialCarBean(AirPortResponse.AirPlaneEntity entity) {
        TransferSpecialCarBean specialCarBean = new TransferSpecialCarBean();
        specialCarBean.navigationId = 1;
        specialCarBean.type = 1;
        // The city id is looked up by the flight's city name, and the pickup coordinates by
        // matching the airport name within that city.
        specialCarBean.cityId = CityQuery.getCityIdByName(entity.cityName);
        PoiInfoBean up = new PoiInfoBean();
        up.location = findAirportLngLat(entity);
        up.name = entity.airportName;
        up.city = entity.cityName;
        specialCarBean.upAddr = up;
        return specialCarBean;
    }

    private InterAirLineResponse.AirLineEntity buildInternationalCarBean(AirPortResponse.AirPlaneEntity entity) {
        InterAirLineResponse.AirLineEntity carBean = new InterAirLineResponse.AirLineEntity();
        carBean.navigationId = 8;
        carBean.type = 25;
        // Cuts arrDate at its last colon, so "10:45:00" becomes "10:45". A value without a colon
        // makes lastIndexOf return -1 and substring throw.
        carBean.arrive = entity.arrDate.substring(0, entity.arrDate.lastIndexOf(":"));
        carBean.airport = entity.airportName;
        carBean.number = entity.planeNumber;
        carBean.airportCode = entity.arrCode;
        carBean.flightArr = entity.flightArr;
        carBean.depLa = entity.locationLa;
        carBean.depLo = entity.locationLo;
        carBean.cityId = entity.cityId;
        return carBean;
    }

    /**
     * Scans the city's airports for the first one whose name equals the flight's airport name. It
     * returns null when no flight is given, the city has no airports or none matches.
     */
    private OkLocationInfo.LngLat findAirportLngLat(AirPortResponse.AirPlaneEntity airPlaneEntity) {
        if (airPlaneEntity != null) {
            List<AirportsEntity> airports = CityQuery.getAirportsByName(airPlaneEntity.cityName);
            if (airports != null && !airports.isEmpty()) {
                for (int i = 0; i < airports.size(); i++) {
                    if (TextUtils.equals(airPlaneEntity.airportName, airports.get(i).airportName)) {
                        AirportsEntity airportsEntity = airports.get(i);
                        return new OkLocationInfo.LngLat(CoordinateParser.toDouble(airportsEntity.common_longitude)
                                , CoordinateParser.toDouble(airportsEntity.common_latitude));
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs after a new flight is stored. It marks the flight info as freshly set, matches the
     * airport and loads the flight's time list.
     */
    private void onAirportSelected() {
        mView.isFirstSetFlightInfo(true);
        initAirportsEntity();
        updateTimeChoices(false);
        // If the matched airport lies in another city, only the CityManager city id changes here.
        // onCityChange, when called with a city while an airport is matched, runs the same refresh
        // and estimate.
        if (mAirportsEntity != null &&
                !TextUtils.equals(CityManager.getInstance().getCityId(), mAirportsEntity.cityId)) {
            CityManager.getInstance().setCityId(mAirportsEntity.getCityId());
        } else {
            refreshFlightInfoAndAddress();
            delayUpdateOrderDetail();
        }
    }

    /**
     * Resets the matched airport first, so that a previous flight's airport never outlives a new
     * flight.
     */
    private void initAirportsEntity() {
        mAirportsEntity = null;
        if (mEntity != null) {
            List<AirportsEntity> airports = CityQuery.getAirportsByName(mEntity.cityName);
            if (airports != null && !airports.isEmpty()) {
                for (int i = 0; i < airports.size(); i++) {
                    if (TextUtils.equals(mEntity.airportName, airports.get(i).airportName)) {
                        // Only set on a match, so a flight without a match leaves no
                        // matched airport.
                        mAirportsEntity = airports.get(i);
                        break;
                    }
                }
            }
        }
        // The detail presenter is notified only when a match exists. Without a match it keeps its
        // previous city.
        if (mAirportsEntity != null) {
            notifyCityInfoHasChanged(CityQuery.getCityIdByName(mAirportsEntity.getCityId()));
        }
    }

    private void notifyCityInfoHasChanged(String cityId) {
        // Both the null check and the empty-id check make this a no-op, so callers can pass an
        // empty id for "no city". The estimate is reset before the new city is applied.
        if (mOrderDetailSettingPresenter != null && !TextUtils.isEmpty(cityId)) {
            mOrderDetailSettingPresenter.resetEstimatePrice();
            mOrderDetailSettingPresenter.notifyCityInfoHasChanged(cityId);
        }
    }

    private void onEndAddressChosen() {
        BankCardChecker checker = new BankCardChecker(getContext());
        // With the "business" flag set, the chosen destination goes to the business request page
        // instead of updating the field and the estimate here.
        if (checker.getBoolean("business")) {
            BusinessApply();
        } else {
            refreshEndAddress();
            delayUpdateOrderDetail();
        }
    }

    /**
     * Packs the flight, order date, destination and start city into a request for the business
     * page. Any exception, including a missing flight, is caught and printed, so no page opens.
     */
    public void BusinessApply() {
        try {
            ReqHomeData reqHomeData = new ReqHomeData();
            reqHomeData.setServiceType(3);//接机服务
            reqHomeData.setAirEntity(mEntity);//航班信息
            // getOrderDate falls back to the current time when flight or time is missing.
            reqHomeData.setOrderDate(getOrderDate().getTime());//预约时间
            reqHomeData.setEndInfo(mEndPoiInfo);//查询选择目的地
            reqHomeData.setBeginCityId(CityQuery.getCityIdByName(mEntity.cityName));
            BusinessReqActivity.start(getContext(), false, reqHomeData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void delayUpdateOrderDetail() {
        // Skipped entirely under the "business" flag, and also when flight, destination or time is
        // still missing.
        BankCardChecker checker = new BankCardChecker(getContext());
        if (!checker.getBoolean("business")) {
            if (isOrderReady()) {
                // Each call posts its own runnable, so quick repeated changes can start several
                // estimates. Each one reads the state as it is when it runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The inputs are checked again, as they may be cleared during the delay.
                        if (!isOrderReady()) {
                            return;
                        }
                        mView.updateOrderDetailLayoutUI(2, mEndPoiInfo);
                        // The pay type is set to 1 before car types and the price are fetched for
                        // the current airport, destination and order date.
                        mOrderDetailSettingPresenter.setPayTypeId(1);
                        mOrderDetailSettingPresenter.fetchCarTypeInfoAndEstimatePrice(getAirportLngLat(), mEndPoiInfo.location, getOrderDate());
                    }
                }, 500);
            }
        }
    }

    /**
     * The matched airport's coordinates are used, and otherwise the view's pin location.
     * changePayType treats a null result as "no start point".
     */
    private OkLocationInfo.LngLat getAirportLngLat() {
        return mAirportsEntity != null ? new OkLocationInfo.LngLat(CoordinateParser.toDouble(mAirportsEntity.common_longitude)
                , CoordinateParser.toDouble(mAirportsEntity.common_latitude)) : mView.getPinLocation();
    }

    private void notifyPassengerChanged() {
        if (mOrderDetailSettingPresenter != null && mSelectContact != null) {
            mOrderDetailSettingPresenter.notifyPassengerChanged(mSelectContact);
        }
    }

    private void notifyDriversSelected(List<DriverBean> drivers) {
        if (mOrderDetailSettingPresenter != null) {
            mOrderDetailSettingPresenter.notifySelectDriverHasChanged(drivers);
        }
    }

    /**
     * Arrival time plus the chosen minutes. For arrival 14:10 and time "30" the result is 14:40.
     * Without a flight or a time, it returns the current moment.
     */
    private Date getOrderDate() {
        Date orderDate;
        if (mEntity != null && !TextUtils.isEmpty(mSelectedTime)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtil.parseDefault(mEntity.arrDate));
            calendar.add(Calendar.MINUTE, Integer.valueOf(mSelectedTime));
            orderDate = calendar.getTime();
        } else {
            orderDate = new Date();
        }
        return orderDate;
    }

    private boolean isOrderReady() {
        // This is the one readiness test used both before posting the delayed estimate and again
        // inside it.
        return mEntity != null && mEndPoiInfo != null && !TextUtils.isEmpty(mSelectedTime);
    }

    @Override
    public CarTypeResponse.CarType getCurrCarType() {
        // Returns null until the detail presenter exists.
        return mOrderDetailSettingPresenter != null ? mOrderDetailSettingPresenter.getCarType() : null;
    }

    @Override
    public void onCityChange(CityInfo cityInfo) {
        // A null city disables the airport entry. With a city known, a matched airport gets a
        // refresh and an estimate, and otherwise the pickup pin is centred on the city's own
        // coordinates.
        notifyCityInfoHasChanged(cityInfo == null ? "" : cityInfo.getCityId());
        if (cityInfo == null) {
            mView.setAirPortUnclick();
        } else {
            mView.setAirportClick();
            if (mAirportsEntity != null) {
                refreshFlightInfoAndAddress();
                delayUpdateOrderDetail();
            } else {
                PoiInfoBean getOnAddr = new PoiInfoBean();
                getOnAddr.location = cityInfo.getLngLat();
                getOnAddr.city = cityInfo.getCityName();
                mView.updateGetOnAddrScreenCenter(getOnAddr);
            }
        }
    }

    @Override
    public void changePayType() {
        OkLocationInfo.LngLat startLngLat = getAirportLngLat();
        // Re-prices only when start, destination and destination coordinates are all present.
        // Otherwise the pay-type change is not priced.
        if (mEndPoiInfo != null && startLngLat != null && mEndPoiInfo.location != null) {
            mOrderDetailSettingPresenter.fetchEstimatePrice(startLngLat, mEndPoiInfo.location, getOrderDate());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDispatchOrderSucess(DispatchOrderEvent event) {
        // Only dispatch events for service type 3 reset this screen. It clears drivers, passenger,
        // layout, flight, airport, destination and time, then refreshes the fields.
        if (3 == event.mServiceType) {
            mOrderDetailSettingPresenter.notifySelectDriverHasChanged(null);
            mOrderDetailSettingPresenter.resetPassengerChanged();
            mView.updateOrderDetailLayoutUI(1, null);
            clearAirportState();
            refreshEndAddress();
            refreshFlightInfoAndAddress();
        }
    }
}
