/*
 * Drives a booking screen in which the user picks one of the current city's lines, a pick-up
 * point, a drop-off from that line's list and a time, then submits an order. Choosing a line sets
 * a service type (46 or 47), which triggers the drop-off fetch, the use-car-time fetch and a
 * car-type or estimate refresh in the order-detail settings presenter. The screen has two states:
 * step one shows the line list with nearby cars on the map, and step two shows order details and
 * the price estimate with the cars hidden. Nearby cars arrive over a socket that is opened from a
 * sticky EventBus event. Each push is compared with the previous car list, and the view is told
 * which cars stayed, which left and which are new. onCreate registers with EventBus, and onDestroy
 * unregisters it and drops the socket receiver.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DispatchOrderEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketConnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketDisconnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.data.DriverBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline.data.GetOffLocationResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.gaode.RecommendBoardingPointPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GEOPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.TravelAroundOrderBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.OrderSubmitSolution;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.data.TravelAroundLineRespone;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.orderdetail.TravelAroundOrderDetailLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.orderdetail.TravelAroundOrderDetailPrenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.mappoplayout.MapPopContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.mappoplayout.MapPopLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.mappoplayout.MapPopPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.request.impl.NearCarRegisterRq;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.SocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ToastUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TravelAroundPresenter extends AbsPresenter<DispatchTravelAroundContract.DispatchTravelAroundView> {

    /**
     * The two screen states held in mStatus. Step one is line and pick-up selection, and step two
     * is the order detail view entered through clickStartBespeakBtn.
     */
    public static final int ONE_STEP_STATUS = 1;
    public static final int TWO_STEP_STATUS = 2;
    /**
     * Static, so every instance shares it. While false, the next requestGeoSearch skips reverse
     * geocoding once, reuses the current pick-up bean for recommended points and then sets the
     * flag back to true.
     */
    public static boolean isGEO = true;
    /**
     * Static minutes added to the current time by getOrderStartTime. It starts at 30, and
     * fetchUseCarTime replaces it with the server value plus 5.
     */
    public static int mUseCarTime = 30;
    /**
     * -1 means no service type is chosen. refreshServiceMode, fetchGetOffHistory and
     * clickSelectGetOn do nothing while it is -1.
     */
    private int mServiceType = -1;
    private int mStatus = ONE_STEP_STATUS;

    private GEOPresenter mGeoPresenter;
    private RecommendBoardingPointPresenter mPointPresenter;
    private OrderSubmitPresenter mSubmitPresenter;
    private MapPopContract.PresenterContract mMapPopPresenter;
    private OrderDetailSettingPresenter mOrderDetailSettingPresenter;

    /**
     * The chosen pick-up. updateGetOnUI overwrites its location with enterLocation when one is
     * set.
     */
    private PoiInfoBean mGetOnPoiInfoBean;
    /**
     * An entry of mGetOffHistory. Its coordinates are strings that are converted whenever a
     * PoiInfoBean or a point is needed.
     */
    private GetOffLocationResponse.DataBean mSelectGetOff;
    /**
     * Null until a time is picked. resetToOneStep sets it back to null.
     */
    private Date mSelectedDate;
    private OkLocationInfo mMyLocationLL;
    /**
     * One-shot flag set by applyPickedGetOnAddr and cleared by the next onCityChange.
     */
    private boolean isSelectGetOnAddrCityChange = false;

    /**
     * An element of dataBeen chosen in notifySelectTravelAroundLine. submitOrder and the estimate
     * calls read its id.
     */
    private TravelAroundLineRespone.DataBean mSelectLine;
    private List<TravelAroundLineRespone.DataBean> dataBeen;
    /**
     * Drop-off list for the selected line. It is replaced only by a successful fetchGetOffHistory.
     */
    private List<GetOffLocationResponse.DataBean> mGetOffHistory;
    private SelectContact mSelectContact;

    /**
     * isResume and isHidden gate both the near-car registration and the handling of socket pushes.
     */
    private boolean isResume;
    private boolean isHidden;

    /**
     * Non-null only between a socket connect event and a disconnect or destroy. Every socket send
     * checks it first.
     */
    private IConnectionManager mConnectionManager;
    /**
     * The car list from the last push, used as the baseline for the next comparison and for
     * redrawing markers in showAllCarMarker.
     */
    private List<CarInfo> mCurrentCarInfoList = new ArrayList<>();

    public TravelAroundPresenter(@NonNull DispatchTravelAroundContract.DispatchTravelAroundView view, MapPopLayout popLayout, TravelAroundOrderDetailLayout detailUI, FragmentManager fragmentManager) {
        super(view);

        // The helper presenters are built before initPayTypeAndCity, because refreshCityInfo goes
        // through mOrderDetailSettingPresenter.
        mGeoPresenter = new GEOPresenter(view);
        mPointPresenter = new RecommendBoardingPointPresenter(view);
        mSubmitPresenter = new OrderSubmitPresenter(view);

        mOrderDetailSettingPresenter = new TravelAroundOrderDetailPrenter(detailUI, fragmentManager);
        mMapPopPresenter = new MapPopPresenter(popLayout);
        // The pop presenter is attached to the same view, so pin animations started here show in
        // it.
        mMapPopPresenter.attach(view);

        detailUI.setPresenter(mOrderDetailSettingPresenter);
        detailUI.setExposedView(view);

        initPayTypeAndCity();
        initLocation();
    }

    private void initPayTypeAndCity() {
        // The pay type description is fetched only when the checker's "business" flag is false.
        BankCardChecker checker = new BankCardChecker(getContext());
        if (!checker.getBoolean("business")) {
            mOrderDetailSettingPresenter.fetchPayTypeDescribe();
        }
        refreshCityInfo();
    }

    /**
     * Resets the estimate but keeps the shown price, then passes the city id on only when it is
     * non-empty.
     */
    private void refreshCityInfo() {
        if (mOrderDetailSettingPresenter != null) {
            resetEstimate(false);
            String cityId = CityManager.getInstance().getCityId();
            if (!TextUtils.isEmpty(cityId)) {
                mOrderDetailSettingPresenter.notifyCityInfoHasChanged(cityId);
            }
        }
    }

    private void refreshServiceMode() {
        if (mServiceType != -1) {
            mOrderDetailSettingPresenter.notifyServiceModeChanged(mServiceType);
            // A full car-type-plus-estimate request needs the date, the pick-up and the drop-off.
            // Without all three, only car types are fetched.
            if (mSelectedDate != null && mGetOnPoiInfoBean != null && mSelectGetOff != null) {
                mOrderDetailSettingPresenter.fetchCarTypeInfoAndEstimatePrice(mGetOnPoiInfoBean.location, buildGetOffPoiInfo().location, mSelectedDate, String.valueOf(mSelectLine.id));
            } else {
                mOrderDetailSettingPresenter.fetchCarTypeInfo();
            }
        }
    }

    private void initLocation() {
        // The map's own-location marker is drawn only when a cached location exists.
        mMyLocationLL = OkLocation.getCurrentLocation();
        if (mMyLocationLL != null) {
            OkLocationInfo.LngLat myLocation = new OkLocationInfo.LngLat(mMyLocationLL.getLongitude(), mMyLocationLL.getLatitude());
            mView.updateMapMyLocationUI(myLocation);
        }

        CityInfo info = CityManager.getInstance().getCityInfoCopy();
        if (info != null) {
            // At start the pick-up pin is moved to the current city's coordinates, with the longer
            // 500 duration.
            mView.updateMapGetOnUI(info.getLngLat(), 500);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        if (mGetOnPoiInfoBean != null && mGetOnPoiInfoBean.location != null) {
            // Re-sends the near-car registration that onPause withdrew, if a pick-up location is
            // already known.
            registerNearCars(mGetOnPoiInfoBean.location);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        // Tells the server to stop pushing nearby cars while the screen is paused.
        unRegisterNearCars();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops the socket receiver and the connection reference, so later pushes are not handled
        // here.
        unregisterSocketReceiver();
    }

    public int getStatus() {
        return mStatus;
    }

    public void requestGeoSearch(OkLocationInfo.LngLat location) {
        // In the usual case the pin animates while the location is reverse geocoded. Right after
        // an explicit pick, the flag is consumed and recommended points are fetched for the picked
        // bean instead.
        if (isGEO) {
            startPinViewHappyJumping();
            mGeoPresenter.requestGeoSearch(location);
        } else {
            isGEO = true;
            requestDataByPinLocation(mGetOnPoiInfoBean);
        }
    }

    private void startPinViewHappyJumping() {
        mMapPopPresenter.startPinViewHappyJumping();
    }

    public void stopPinViewJumping() {
        if (mMapPopPresenter != null) {
            mMapPopPresenter.stopPinViewJumping();
        }
    }

    public void requestDataByPinLocation(PoiInfoBean bean) {
        // Recommended boarding points need the bean's city name and location. A bean missing
        // either is ignored.
        if (bean != null && !TextUtils.isEmpty(bean.city) && bean.location != null) {
            mPointPresenter.fetchRecommendAddrPoint(bean.location, bean.city);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        // Hiding withdraws the car registration. Showing the screen again restores the order
        // detail UI if it was in step two, and re-registers cars at the pick-up.
        if (isHidden) {
            unRegisterNearCars();
        } else {
            if (mStatus == TWO_STEP_STATUS) {
                mView.showOrderDetailUI();
            }
            if (mGetOnPoiInfoBean != null) {
                registerNearCars(mGetOnPoiInfoBean.location);
            }
        }
    }

    public void clickSelectUseCarTime() {
        // The earliest allowed time is the default selection, and any previously chosen date is
        // passed along as the current one.
        Date defaultDate = getOrderStartTime();
        mView.showDatePickDialog(defaultDate, mSelectedDate);
    }

    /**
     * Drops seconds and milliseconds, then adds mUseCarTime minutes. For example, at 10:07:42.500
     * with mUseCarTime 35 the result is 10:42:00.000.
     */
    public Date getOrderStartTime(){
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.MINUTE, mUseCarTime);
        return calendar.getTime();
    }

    public void clickStartBespeakBtn() {
        showTwoStepBooking();
    }

    public void clickCommitBtn() {
        submitOrder();
    }

    /**
     * Reads mSelectLine.id, so a line must be selected. The settings presenter adds its own fields
     * to the builder before the bean is built.
     */
    public void submitOrder() {
        if (mSubmitPresenter != null) {
            TravelAroundOrderBean.Builder builder = new TravelAroundOrderBean.Builder();
            builder.setLineId(String.valueOf(mSelectLine.id))
                    .setLineName(mSelectLine.lineName)
                    .setBuyoutFlag(0)
                    .serviceType(mServiceType)
                    .myLocation(mMyLocationLL)
                    .beginLocation(mGetOnPoiInfoBean)
                    .endLocation(buildGetOffPoiInfo())
                    .cityId(CityManager.getInstance().getCityId())
                    .orderDate(mSelectedDate);
            // Fills the builder's remaining fields from the settings presenter before the bean is
            // built, so those values are sent with the order.
            mOrderDetailSettingPresenter.fillOrderBean(builder);
            mSubmitPresenter.submitOrder(builder.buildBean());
        }
    }

    private void showTwoStepBooking() {
        // Switching to step two shows the tabs allowed by the line type and highlights the current
        // service type. The commit button starts disabled.
        mStatus = TWO_STEP_STATUS;
        mView.showOrderDetailUI();
        showTabByLineType();
        updateServiceSelectUI();
        mView.updateCommitBtnEnable(false);

        // Cars are hidden and their registration withdrawn in step two, but mCurrentCarInfoList is
        // kept for showAllCarMarker.
        hideAllCarMarker();
        PoiInfoBean endLoc = buildGetOffPoiInfo();
        // The two-point map view is drawn only when a drop-off is already selected.
        if (endLoc != null) {
            mView.updateMapTwoStepUI(mGetOnPoiInfoBean, endLoc);
        }
    }

    /**
     * Returns null when no drop-off is selected. Otherwise it builds a new bean on each call from
     * the drop-off's string coordinates, name and address.
     */
    private PoiInfoBean buildGetOffPoiInfo() {
        PoiInfoBean endLoc = null;
        if (mSelectGetOff != null) {
            endLoc = new PoiInfoBean();
            endLoc.location = new OkLocationInfo.LngLat(CoordinateParser.parseCoordinate(mSelectGetOff.breakoutPointLng),
                    CoordinateParser.parseCoordinate(mSelectGetOff.breakoutPointLat));
            endLoc.name = mSelectGetOff.name;
            endLoc.address = mSelectGetOff.address;
        }
        return endLoc;
    }

    public void clickBackBtn() {
        resetToOneStep();
    }

    private void resetToOneStep() {
        mStatus = ONE_STEP_STATUS;
        // Clearing the date empties the time text. The estimate refresh inside it then returns
        // early, because the date is null.
        updateUseCarTimeUI(null);
        resetEstimate(true);
        mView.updateStartBespeakBtnEnable(true);
        // Reads mGetOnPoiInfoBean.location, so a pick-up must be set before returning to step one.
        mView.updateMapOneStepUI(mGetOnPoiInfoBean.location);
        mView.showSelectLineUI();
        showAllCarMarker();
    }

    private void resetEstimate(boolean clearOldPrice) {
        if (mOrderDetailSettingPresenter != null) {
            if (clearOldPrice) {
                mOrderDetailSettingPresenter.resetEstimatePriceAndClearShow();
            } else {
                mOrderDetailSettingPresenter.resetEstimatePrice();
            }
        }
    }

    private void updateServiceSelectUI() {
        // Only 46 and 47 change the highlight. Any other value, including -1, leaves the UI as it
        // is.
        switch (mServiceType) {
            case 46:
                mView.updateOnePathSelectUI();
                break;
            case 47:
                mView.updateComeAndGoSelectUI();
                break;
        }
    }

    private void showTabByLineType() {
        if (mSelectLine != null) {
            // lineType is a string parsed as an integer. 0 shows only the come-and-go tab, 1 only
            // the one-path tab, 2 both, and any other value shows none.
            switch (Integer.valueOf(mSelectLine.lineType)) {
                case -1:
                    break;
                case 0:
                    mView.showComeAndGoTab();
                    break;
                case 1:
                    mView.showOnePathTab();
                    break;
                case 2:
                    mView.showAllTab();
                    break;
            }
        }
    }

    public void clickSelectComeAndGo() {
        setServiceType(47);
        mView.updateComeAndGoSelectUI();
    }

    public void clickSelectOnePath() {
        setServiceType(46);
        mView.updateOnePathSelectUI();
    }

    public void clickLocationBtn() {
        PoiInfoBean getOff = buildGetOffPoiInfo();
        // The map is fitted to both points only when pick-up and drop-off both have locations.
        if (mGetOnPoiInfoBean != null && getOff != null && mGetOnPoiInfoBean.location != null && getOff.location != null) {
            mView.updateMapToScreenCenterUI(mGetOnPoiInfoBean.location, getOff.location);
        }
    }

    public void clickSelectGetOn() {
        String cityName = CityManager.getInstance().getCityName();
        if (mServiceType != -1 && !TextUtils.isEmpty(cityName) && mGetOnPoiInfoBean != null && mGetOnPoiInfoBean.location != null) {
            // Request code 105 brings the picker's result back to onActivityResult, which hands it
            // to applyPickedGetOnAddr.
            LocationPickerActivity.start(getContext(), mServiceType, true, cityName, mGetOnPoiInfoBean.location, 105);
        }
    }

    public void clickSelectGetOff() {
        if (mSelectLine == null) {
            ToastUtil.showCenter(getContext(), ResourceUtils.getString(R.string.home_bus_select_unique_line));
            return;
        } else if (mGetOffHistory != null && mGetOffHistory.size() > 0) {
            mView.showGetOffDialog(mSelectGetOff, mGetOffHistory);
            return;
        }
        fetchGetOffHistory(mSelectLine.id, true);
    }

    public void updateUseCarTimeUI(Date selectedDate) {
        mSelectedDate = selectedDate;
        String text = "";
        // A null date clears the shown text. In both cases the estimate is refreshed afterwards,
        // which needs the date to be set.
        if (mSelectedDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mSelectedDate);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            text = DateUtils.formatChatTime(mSelectedDate);
        }
        mView.updateUseCarTimeUI(text);
        refreshEstimatePrice();
    }

    public void updateGetOnUI(PoiInfoBean bean) {
        mGetOnPoiInfoBean = bean;
        String addr = "";
        if (mGetOnPoiInfoBean == null) {
            addr = "";
        } else {
            // Prefers the bean's entrance point. This changes the caller's bean, so the stored
            // pick-up and its later uses see the entrance location.
            if (mGetOnPoiInfoBean.enterLocation != null) {
                bean.location = bean.enterLocation;
            }
            // Near cars are registered again around each new pick-up. A null bean clears the text
            // and disables the start button.
            registerNearCars(bean.location);
            addr = mGetOnPoiInfoBean.name;
        }
        mView.updateGetOnUI(addr);
        updateStartBtnEnable();
    }

    public void updateGetOnUI(SportMarker sport) {
        // The tapped marker's single point serves as both location and enterLocation, and its name
        // fills both name and address.
        OkLocationInfo.LngLat lngLat = sport.getSport().getLocation();
        PoiInfoBean bean = new PoiInfoBean();
        bean.location = lngLat;
        bean.enterLocation = lngLat;
        bean.address = sport.getSport().getName();
        bean.city = sport.getSport().getCityName();
        bean.name = sport.getSport().getName();
        // Set before the map move, so the next requestGeoSearch uses this bean instead of
        // geocoding the pin position.
        isGEO = false;
        mView.updateMapGetOnUI(bean.location, 100);
        updateGetOnUI(bean);
    }

    public void updateGetOffUI(GetOffLocationResponse.DataBean bean) {
        mSelectGetOff = bean;
        mView.updateGetOffUI(mSelectGetOff.name);
        // In step one only the text changes. In step two the map route and the price estimate
        // follow the new drop-off.
        if (mStatus == TWO_STEP_STATUS) {
            mView.updateMapTwoStepUI(mGetOnPoiInfoBean, buildGetOffPoiInfo());
            refreshEstimatePrice();
        }
    }

    /**
     * Does nothing without a service type. On success the line's list replaces the history, and its
     * first entry, if any, becomes the selected drop-off.
     */
    private void fetchGetOffHistory(int id, final boolean needShow) {
        if (mServiceType == -1) {
            return;
        }

        // The query sends the current city id, the service type and the line id.
        PostRequest getOffRequest = PaxOk.post(ApiUrls.aroundGetOffAddrUrl())
                .params("cityId", CityManager.getInstance().getCityId())
                .params("serviceTypeId", mServiceType)
                .params("lineId", id);
        getOffRequest.execute(new JsonBeanCallback<GetOffLocationResponse>(getContext()) {
            @Override
            public void onSuccess(GetOffLocationResponse data, Call call, Response response) {
                handleGetOffResponse(data, call, response);
            }

            public void handleGetOffResponse(GetOffLocationResponse getOffResponse, Call call, Response response) {
                if (getOffResponse != null && getOffResponse.code == 0) {
                    mGetOffHistory = getOffResponse.data;
                    if (mGetOffHistory != null && !mGetOffHistory.isEmpty()) {
                        updateGetOffUI(mGetOffHistory.get(0));
                        // needShow is true only when the user asked for the list. After a line
                        // change the first entry is chosen without opening the dialog.
                        if (needShow) {
                            mView.showGetOffDialog(mSelectGetOff, mGetOffHistory);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends only the current city id. The loading layout is shown in onBefore and closed in
     * onAfter.
     */
    public void requestTravelAroundLines() {
        PostRequest getOnRequest = PaxOk.post(ApiUrls.aroundRouteLineUrl())
                .params("cityId", CityManager.getInstance().getCityId());
        getOnRequest.execute(new JsonBeanCallback<TravelAroundLineRespone>(getContext()) {
            @Override
            public void onSuccess(TravelAroundLineRespone data, Call call, Response response) {
                handleLinesResponse(data, call, response);
            }

            public void handleLinesResponse(TravelAroundLineRespone response, Call call, Response httpResponse) {
                if (response != null && response.code == 0) {
                    dataBeen = response.data;
                    // An empty list, a non-zero code and a request error all end in
                    // showLoadingFail, which clears the line selection.
                    if (dataBeen != null && dataBeen.size() > 0) {
                        mView.updateLineHistoryUI(dataBeen);
                    } else {
                        showLoadingFail();
                    }
                } else {
                    showLoadingFail();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showLoadingFail();
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mView.startLoadingLayout();
            }

            @Override
            public void onAfter(TravelAroundLineRespone o, Exception e) {
                super.onAfter(o, e);
                mView.closeLoadingLayout();
            }
        });
    }

    private void showLoadingFail() {
        mView.updateLoadingFailUI(true);
        // Position -1 takes the clearing branch of notifySelectTravelAroundLine.
        notifySelectTravelAroundLine(-1);
    }

    public void notifySelectTravelAroundLine(int position) {
        // A negative position clears the lines, the line, the drop-off and the service type.
        if (position < 0) {
            dataBeen = null;
            mSelectLine = null;
            mSelectGetOff = null;
            setServiceType(-1);
        } else {
            // A position is ignored while no line list is loaded.
            if (dataBeen == null) {
                return;
            }
            mSelectLine = dataBeen.get(position);
            // The old drop-off is cleared, and the silent fetch below replaces it with the new
            // line's first entry.
            mSelectGetOff = null;
            selectServiceTypeByLine(mSelectLine.lineType);
            fetchGetOffHistory(mSelectLine.id, false);
        }
        updateStartBtnEnable();
    }

    private void selectServiceTypeByLine(String lineType) {
        // 0 and 2 select 47, and 1 selects 46. For -1 or any other value there is no default
        // branch, so the previous service type stays.
        switch (Integer.valueOf(lineType)) {
            case -1:
                break;
            case 0:
                setServiceType(47);
                break;
            case 1:
                setServiceType(46);
                break;
            case 2:
                setServiceType(47);
                break;
        }
    }

    /**
     * Every change, including to -1, notifies the settings presenter and re-fetches the use-car
     * time for the new type.
     */
    private void setServiceType(int type) {
        mServiceType = type;
        refreshServiceMode();

        fetchUseCarTime();
    }

    private void fetchUseCarTime() {
        PostRequest getOnRequest = PaxOk.post(ApiUrls.aroundUseCarTimeUrl())
                .params("cityId", CityManager.getInstance().getCityId())
                .params("serviceTypeId", mServiceType);
        getOnRequest.execute(new HttpJsonDataCallback(getContext()) {
            @Override
            public void onSuccess(HttpJSONData data, Call call, Response response) {
                onUseCarTimeSuccess(data, call, response);
            }

            @Override
            public void onAfter(HttpJSONData data, Exception e) {
                handleUseCarTimeAfter(data, e);
            }

            // Success does nothing here. The value is read in onAfter, once data is present.
            public void onUseCarTimeSuccess(HttpJSONData data, Call call, Response response){

            }

            public void handleUseCarTimeAfter(HttpJSONData data, Exception e){
                super.onAfter(data,e);
                if (data != null){
                    // A missing "useCarTime" counts as 30. Five minutes are always added, so a
                    // server value of 20 gives 25 and a missing one gives 35.
                    mUseCarTime = data.getResult().optInt("useCarTime",30) + 5;
                }
            }
        });
    }

    private void updateStartBtnEnable() {
        // Booking can start only once a pick-up location and a line are both set.
        if (mGetOnPoiInfoBean == null || mGetOnPoiInfoBean.location == null || mSelectLine == null) {
            mView.updateStartBespeakBtnEnable(false);
        } else {
            mView.updateStartBespeakBtnEnable(true);
        }
    }

    /**
     * A pick in another city switches the current city and animates the move for longer. The
     * flag tells onCityChange not to move the map back to the city centre and geocode it.
     */
    private void applyPickedGetOnAddr(PoiInfoBean bean) {
        int duration = 100;
        if (!TextUtils.equals(bean.city, CityManager.getInstance().getCityName())) {
            duration = 500;
            isSelectGetOnAddrCityChange = true;
            CityManager.getInstance().setCityName(bean.city);
        }
        // Set before the map move, so the next requestGeoSearch fetches points for the picked bean
        // instead of geocoding.
        isGEO = false;
        mView.updateMapGetOnUI(bean.location, duration);
        updateGetOnUI(bean);
    }

    private void setSelectContact(SelectContact contact) {
        mSelectContact = contact;
        // A null contact is stored but not passed on.
        if (mOrderDetailSettingPresenter != null && mSelectContact != null) {
            mOrderDetailSettingPresenter.notifyPassengerChanged(mSelectContact);
        }
    }

    private void setSelectDrivers(List<DriverBean> list) {
        if (mOrderDetailSettingPresenter != null) {
            mOrderDetailSettingPresenter.notifySelectDriverHasChanged(list);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with extras are handled. 105 carries the picked pick-up under
        // "lat_lng", 107 a contact under "pax_selector" and 108 a driver list under "drivers".
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                switch (requestCode) {
                    case 105:
                        applyPickedGetOnAddr((PoiInfoBean) bundle.getParcelable("lat_lng"));
                        break;
                    case 107:
                        setSelectContact((SelectContact) bundle.getParcelable("pax_selector"));
                        break;
                    case 108:
                        setSelectDrivers(bundle.<DriverBean>getParcelableArrayList("drivers"));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * A new pay type can change the price, so the estimate is requested again.
     */
    public void changePayType() {
        refreshEstimatePrice();
    }

    public void handCommitOrderSucessResult(OrderResult orderResult) {
        // A zero return code opens the dispatch screen. Any other code is handed to
        // OrderSubmitSolution with the view and the submit presenter.
        if (orderResult.returnCode == 0) {
            startDispatchOrderActivity(orderResult);
        } else {
            OrderSubmitSolution.create(orderResult, mView, mSubmitPresenter).execute();
        }
    }

    public void startDispatchOrderActivity(OrderResult orderResult) {
        DispatchTravelAroundActivity.start(getContext(), orderResult, 120);
    }

    public void onCityChange(CityInfo info) {
        // A city change resets the estimate, sends the new city id to the settings presenter and
        // reloads the line list.
        refreshCityInfo();
        requestTravelAroundLines();

        if (info == null) {
            updateGetOnUI((PoiInfoBean) null);
        } else {
            // After a pick in another city, the map is already at the picked point. The flag only
            // stops it from being moved back to the city centre.
            if (isSelectGetOnAddrCityChange) {
                isSelectGetOnAddrCityChange = false;
            } else {
                // isGEO is forced true so the city-centre position is reverse geocoded.
                isGEO = true;
                mView.updateMapGetOnUI(info.getLngLat(), 500);
                requestGeoSearch(info.getLngLat());
            }
        }
    }

    public void notifyBizStatusChanged() {
        if (mOrderDetailSettingPresenter != null) {
            mOrderDetailSettingPresenter.notifyBizStatusChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDispatchOrderSucess(DispatchOrderEvent event) {
        // Only service types 46 and 47 reset this screen back to step one.
        if (46 == event.mServiceType || 47 == event.mServiceType) {
            resetToOneStep();
        }

    }

    /**
     * Sticky, so a connection event posted before this presenter registered is still delivered.
     * The socket is opened and this presenter's receiver attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void onSocketConnect(SocketConnectEvent event) {
        mConnectionManager = OkSocket.open(event.getConnectionInfo(), event.getOkOptions());
        mConnectionManager.registerReceiver(mSocketActionAdapter);
        // If a pick-up already exists when the socket connects, its near-car registration is sent
        // at once.
        if (mGetOnPoiInfoBean != null) {
            registerNearCars(mGetOnPoiInfoBean.location);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void onSocketDisconnect(SocketDisconnectEvent event) {
        // Clearing the connection makes later register and unregister calls do nothing until the
        // next connect event.
        if (mConnectionManager != null) {
            unregisterSocketReceiver();
        }
    }

    private void registerNearCars(OkLocationInfo.LngLat location) {
        // Sends only while connected and not hidden. The settings presenter's car type is added
        // when one is set.
        if (mConnectionManager != null && !isHidden) {
            NearCarRegisterRq registerRq = new NearCarRegisterRq(getContext(), true);
            registerRq.setLocation(location);
            CarTypeResponse.CarType carType = mOrderDetailSettingPresenter.getCarType();
            if (carType != null) {
                registerRq.setCarType(carType);
            }
            mConnectionManager.send(registerRq);
            // The pulse is triggered right after the registration is sent.
            if (mConnectionManager.getPulseManager() != null) {
                mConnectionManager.getPulseManager().trigger();
            }
        }
    }

    private void unRegisterNearCars() {
        if (mConnectionManager != null) {
            // A request built with false withdraws the registration.
            NearCarRegisterRq registerRq = new NearCarRegisterRq(getContext(), false);
            mConnectionManager.send(registerRq);
        }
    }

    private void unregisterSocketReceiver() {
        if (mConnectionManager != null) {
            mConnectionManager.unRegisterReceiver(mSocketActionAdapter);
            mConnectionManager = null;
        }
    }

    private SocketActionAdapter mSocketActionAdapter = new SocketActionAdapter() {

        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
            // Pushes that arrive while the screen is paused or hidden are dropped, so
            // mCurrentCarInfoList is not updated for them.
            if (!isResume || isHidden) {
                return;
            }
            SocketResponse response = AbsSocketResponse.parse(data);
            JsonArray driverList;
            switch (response.getCmd()) {
                // nearby car list pushed by the server
                case 5001:
                    // A null or missing "driverList" is passed on as null, which updateNearCars
                    // takes as no cars.
                    JsonElement element = AbsSocketResponse.parseBody(data).getAsJsonObject().get("driverList");
                    driverList = (element == null || element.isJsonNull()) ? null : element.getAsJsonArray();
                    // The connection's pulse frequency is passed to the view along with the car
                    // lists.
                    long frequency = mConnectionManager.getOption().getPulseFrequency();
                    updateNearCars(driverList, frequency);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * A parse failure or a null result leaves an empty list, which is handled like a push with no
     * cars.
     */
    private void updateNearCars(JsonArray array, long frequency) {
        List<CarInfo> remoteCarInfoList = new ArrayList<>();
        if (array != null && !array.isJsonNull() && array.size() > 0) {
            try {
                Gson gson = new Gson();
                remoteCarInfoList = gson.fromJson(array, new TypeToken<List<CarInfo>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (remoteCarInfoList == null) {
            remoteCarInfoList = new ArrayList<>();
        }
        // Set operations here use CarInfo.equals. For example, current {A,B,C} and remote {B,C,D}
        // give still {B,C}, gone {A} and new {D}.
        if (!remoteCarInfoList.isEmpty()) {
            List<CarInfo> tempList = new ArrayList<>();
            tempList.addAll(mCurrentCarInfoList);

            List<CarInfo> stillTempList = new ArrayList<>();
            // Keeps the current cars that are also in the push, which gives the cars still here.
            tempList.retainAll(remoteCarInfoList);
            stillTempList.addAll(tempList);
            tempList.clear();

            // tempList is refilled from the current list before each set operation, because
            // retainAll and removeAll change it in place.
            tempList.addAll(mCurrentCarInfoList);
            List<CarInfo> gotoTempList = new ArrayList<>();
            // Removes the still-present cars from the current list, which leaves the cars that are
            // gone.
            tempList.removeAll(stillTempList);
            gotoTempList.addAll(tempList);
            tempList.clear();

            tempList.addAll(mCurrentCarInfoList);
            List<CarInfo> newTempList = new ArrayList<>();
            newTempList.addAll(remoteCarInfoList);
            // Removes the current cars from the pushed list, which leaves the new cars.
            newTempList.removeAll(tempList);

            if (!stillTempList.isEmpty()) {
                mView.showSomeStillHereCars(stillTempList, frequency);
            }

            if (!gotoTempList.isEmpty()) {
                mView.showSomeCarsAreGone(gotoTempList);
            }

            if (!newTempList.isEmpty()) {
                mView.showSomeNewCars(newTempList, frequency);
            }

        } else {
            // An empty push reports every currently shown car as gone.
            List<CarInfo> tempList = new ArrayList<>();
            tempList.addAll(mCurrentCarInfoList);
            if (!tempList.isEmpty()) {
                mView.showSomeCarsAreGone(tempList);
            }
        }
        // The pushed list becomes the baseline for the next comparison.
        mCurrentCarInfoList = remoteCarInfoList;
    }

    private void hideAllCarMarker() {
        unRegisterNearCars();
        mView.showSomeCarsAreGone(mCurrentCarInfoList);
    }

    private void showAllCarMarker() {
        // Reads mGetOnPoiInfoBean.location, so a pick-up must be set. The stored list is redrawn
        // at once instead of waiting for the next push.
        registerNearCars(mGetOnPoiInfoBean.location);
        // 5000 is used when there is no connection or no options to read the pulse frequency from.
        long frequency = 5000;
        if (mConnectionManager != null && mConnectionManager.getOption() != null) {
            frequency = mConnectionManager.getOption().getPulseFrequency();
        }
        mView.showSomeNewCars(mCurrentCarInfoList, frequency);
    }

    private void refreshEstimatePrice() {
        // Needs a pick-up, a drop-off and a date. Empty drop-off coordinate strings stop the
        // request.
        if (mGetOnPoiInfoBean != null && mSelectGetOff != null && mSelectedDate != null) {
            String lng = mSelectGetOff.breakoutPointLng;
            String lat = mSelectGetOff.breakoutPointLat;
            if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
                return;
            }

            OkLocationInfo.LngLat getOffPoint = new OkLocationInfo.LngLat(Double.parseDouble(lng), Double.parseDouble(lat));
            OkLocationInfo.LngLat getOnPoint = mGetOnPoiInfoBean.location;
            if (getOnPoint != null) {
                // The request also reads mSelectLine.id, so a line must be selected.
                mOrderDetailSettingPresenter.fetchEstimatePrice(getOnPoint, getOffPoint, mSelectedDate, String.valueOf(mSelectLine.id));
            }
        }
    }
}
