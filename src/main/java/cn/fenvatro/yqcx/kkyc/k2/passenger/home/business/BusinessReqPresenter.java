/*
 * Drives an order-request screen. It holds the begin and end places, their coordinates, the order
 * date, the city and the service type, and passes each change on to the OrderDetailPresenter so
 * car types and estimated fees are fetched again. The view calls the notify and picker methods as
 * the user edits, and several methods cast it to BusinessReqActivity to read its flags. Server
 * replies come back through PaxOk callbacks, which update the view and post SubmitShowData events
 * to show or hide submitting. EventBus delivers fee estimates and chosen cars, and these are
 * combined into a running total. For service types 6 and 7 the request data is not kept; the begin
 * place comes from geocoding and a time limit is fetched on login.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.business;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.BaseResp;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ToastUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityNameNormalizer;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.LoginEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data.ApplySubmitData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data.CarData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data.ReqHomeData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data.UseReasonResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data.UserDefinedResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.orderdetail.OrderDetailPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.RunnableRegistry;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GEOPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GeoContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.OrderResultCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.SelectTimeErrorHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.data.DailyComboResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.data.DailyTimeLimitResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimateFeeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.SubmitShowData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.xuhao.android.lib.utils.JsonUtils;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.location.sdk.interfaces.IOkLocationManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides being the presenter, it receives geocoding results as a GeoView, one-shot location fixes
 * as a location listener, and combo fetch requests through DailyComboFetcher.
 */
public class BusinessReqPresenter extends AbsPresenter<BusinessContract.BusinessView> implements BusinessContract.DailyComboFetcher, GeoContract.GeoView, IOkLocationManager.OnLocationDoneListener {
    /**
     * Set only by setRequestData, so it stays null when the service type is 6 or 7.
     */
    ReqHomeData mReqHomeData;

    /**
     * Values for the type argument of notifyOrderDateHasChanged. Only service type 6 treats
     * USE_TIME and USE_DATE differently, and both DRIVER_MEAL and USE_DATE leave the shown date
     * text unchanged.
     */
    public static final int USE_TIME = 1;
    public static final int USE_DATE = 2;
    public static final int DRIVER_MEAL = 3;
    /**
     * Keyed by name. A failed combo fetch registers a retry here under "fetchDailyComboData", and
     * serviceTypeTroubleShot runs it.
     */
    private RunnableRegistry mTroubleshooters;
    /**
     * Minutes from now to the earliest allowed start, taken from the time-limit reply. A value of
     * -1 means not known yet, and then getStartDate returns null.
     */
    private int mSkipMinute;
    /**
     * May be null. fetchDailyPreTime clears it before each request, and it stays null until a date
     * is picked.
     */
    private Date mOrderDate;
    private PoiInfoBean mBeginPoiInfo, mEndPoiInfo;
    private OkLocationInfo.LngLat mBeginLL;
    private OkLocationInfo.LngLat mEndLL;
    private GEOPresenter mGEOPresenter;
    private OrderSubmitPresenter mSubmitPresenter;
    /**
     * A value of -1 means no service type yet, and the picker launchers do nothing in that state.
     * The constructor replaces it with the request's type.
     */
    private int mServiceType = -1;
    OrderDetailPresenter mDetailPresenter;
    private SelectTimeErrorHandler mSelectTimeError;
    private OkLocationInfo mMyLocation;
    private String mCityName;
    private DailyComboResponse mComboResponse;
    private String mCityId;
    /**
     * The latest estimate from EventBus. It is kept so that a later change of chosen cars can be
     * priced without fetching again.
     */
    public EstimateFeeResponse estimateFee;


    @Override
    public void onCreate() {
        super.onCreate();
        mDetailPresenter.setOrderType(2);
        mGEOPresenter = new GEOPresenter(this);
        // This enables the three @Subscribe methods. onLogin is sticky, so a LoginEvent that was
        // posted sticky earlier is delivered right at registration.
        EventBus.getDefault().register(this);
        // The handler must exist before registerDatePickListener, which skips registering while it
        // is null.
        mSelectTimeError = new SelectTimeErrorHandler(getContext());
        registerDatePickListener();
    }

    /**
     * super(view) sets mView first, so OrderSubmitPresenter gets the real view. The detail
     * presenter learns the service mode and the begin city before any fetch runs through it.
     */
    public BusinessReqPresenter(@NonNull BusinessContract.BusinessView view, OrderDetailPresenter detailPresenter, ReqHomeData reqHomeData) {
        super(view);
        this.mTroubleshooters = new RunnableRegistry();
        this.mServiceType = -1;
        this.mSkipMinute = -1;
        this.mSubmitPresenter = new OrderSubmitPresenter(this.mView);
        this.mServiceType = reqHomeData.getServiceType();
        this.mDetailPresenter = detailPresenter;
        this.mDetailPresenter.notifyServiceModeChanged(this.mServiceType);
        this.mDetailPresenter.notifyCityInfoHasChanged(reqHomeData.getBeginCityId());

        // For types 6 and 7 the places, city id and order date from reqHomeData are dropped. Those
        // values then come from geocoding, initCity and the date pickers.
        if ((this.mServiceType != 6) && (this.mServiceType != 7)) {
            setRequestData(reqHomeData);
        }
    }

    /**
     * Runs the retry that fetchDailyComboData registered under the same key after a failed or
     * rejected fetch.
     */
    public void serviceTypeTroubleShot() {
        if (this.mTroubleshooters != null) {
            this.mTroubleshooters.runAndRemove("fetchDailyComboData");
        }

    }

    /**
     * Coordinates are not set here. mBeginLL and mEndLL are filled only by getEstimatePrice and
     * the notify methods.
     */
    private void setRequestData(ReqHomeData reqHomeData) {
        this.mReqHomeData = reqHomeData;
        this.mBeginPoiInfo = reqHomeData.getBeginInfo();
        this.mEndPoiInfo = reqHomeData.getEndInfo();
        this.mCityId = String.valueOf(reqHomeData.getBeginCityId());
        // The order date is read as epoch milliseconds, because that is how new Date(long) treats
        // it.
        this.mOrderDate = new Date(reqHomeData.getOrderDate());

    }

    /**
     * Receives the chosen-car list on the main thread, prices it against the last estimate and
     * shows the sum. getCarFee also calls it directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTotalPrice(List<CarData> data) {
        // The view's isBack value is passed as the index into each estimated entry.
        double totalPrice = calculateTotalAmount(estimateFee, data, ((BusinessReqActivity) mView).isBack);
        ((BusinessReqActivity) mView).updateTotalPrice(totalPrice);

    }

    /**
     * Stores the new estimate and shows it. The total is recomputed only when at least one car is
     * chosen, so an empty choice leaves the shown total as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getCarFee(EstimateFeeResponse fee) {
        estimateFee = fee;
        ((BusinessReqActivity) mView).updateCarFee(fee);
        List<CarData> data = ((BusinessReqActivity) mView).mDetailLayout.getChoiceCar();
        if (data.size() > 0) {
            updateTotalPrice(data);
        }
    }

    /**
     * Read by the date-pick callback so that the dialog opens only while the screen is visible.
     */
    private boolean isHidden;

    /**
     * While hidden, the date handler is unregistered; when shown again, it is registered again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if (isHidden) {
            cancelSelectTimeCheck();
        } else {
            registerDatePickListener();
        }
    }

    /**
     * Uses the cached fix when there is one; otherwise it requests a fix, and OnLocationDone
     * stores it. The city's LngLat is then geocoded, and the result arrives in onGeoCompleted or
     * onGeoError.
     */
    public void initLocation() {
        mMyLocation = OkLocation.getCurrentLocation();
        if (mMyLocation == null) {
            OkLocation.with(this).onDone(this).request();
        }
        if (CityManager.getInstance().getCityInfoCopy() != null) {
            mGEOPresenter.requestGeoSearch(CityManager.getInstance().getCityInfoCopy().getLngLat());
        }
    }

    /**
     * poiInfoBean must not be null. The estimate is fetched again with the current begin point and
     * order date.
     */
    public void notifyEndLocationChanged(PoiInfoBean poiInfoBean) {
        this.mEndPoiInfo = poiInfoBean;
        this.mEndLL = poiInfoBean.location;
        this.mView.showEndLocationText(poiInfoBean.name);
        //更新地址信息后计算费用
        this.mDetailPresenter.fetchEstimatePrice(mBeginLL, mEndLL, mOrderDate);
    }

    /**
     * A null info is ignored.
     */
    public void notifyBeginAddressChanged(PoiInfoBean info) {
        if (info != null) {
            // When the city differs from mCityName, updateCityName resets the estimate and fetches
            // car types and price again; otherwise only the price is fetched again. The begin
            // point is stored first in both branches, so either fetch uses the new begin.
            if (!TextUtils.equals(this.mCityName, info.city)) {
                this.mBeginPoiInfo = info;
                this.mBeginLL = this.mBeginPoiInfo.location;
                this.updateCityName(this.mBeginPoiInfo.city);
            } else {
                this.mBeginPoiInfo = info;
                this.mBeginLL = info.location;
                this.mDetailPresenter.fetchEstimatePrice(this.mBeginLL, this.mEndLL, this.mOrderDate);
            }
            // Copies mCityId, which updateCityName may have just changed, so later reads of
            // CityManager, such as in businessApplySubmit, match it.
            CityManager.getInstance().setCityId(this.mCityId);
            this.mView.showBeginLocationText(this.mBeginPoiInfo.name);
        }
    }

    /**
     * The pay type is 2 when both LoginManager checks pass and 1 otherwise. The inputs are stored
     * so that later single-field changes reuse them.
     */
    public void getEstimatePrice(OkLocationInfo.LngLat beginLL, OkLocationInfo.LngLat endLL, Date orderDate) {
        this.mDetailPresenter.setPayTypeId(LoginManager.isBizAuthed() && LoginManager.isBussUsable() ? 2 : 1);
        this.mOrderDate = orderDate;
        this.mBeginLL = beginLL;
        this.mEndLL = endLL;
        this.mDetailPresenter.fetchCarTypeInfoAndEstimatePrice(beginLL, endLL, this.mOrderDate);
    }

    /**
     * Loads the use reasons. A null reply or a non-zero code is ignored. An empty list shows the
     * server message as a toast and leaves the current reasons unchanged. isShow opens the dialog
     * only after the reasons are set.
     */
    public void getUseReason(final boolean isShow) {
        PaxOk.get(ApiUrls.useReasonUrl())
                .execute(new JsonBeanCallback<UseReasonResponse>(getContext()) {
                    @Override
                    public void onSuccess(UseReasonResponse o, Call call, Response response) {
                        handleResult(o, call, response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                    }

                    public void handleResult(UseReasonResponse reasonResponse, Call call, Response response) {
                        if (reasonResponse != null) {
                            if (reasonResponse.code == 0) {
                                if (reasonResponse.data == null || reasonResponse.data.isEmpty()) {
                                    if (!TextUtils.isEmpty(reasonResponse.msg)) {
                                        ToastUtil.show(BusinessReqPresenter.this.getContext(), reasonResponse.msg);
                                    }
                                    return;
                                }
                                BusinessReqPresenter.this.mView.setUseReason(reasonResponse.data);
                                if (isShow) {
                                    BusinessReqPresenter.this.mView.showReasonDialog();
                                }
                            }

                        }
                    }
                });
    }

    /**
     * Builds one form from applyData plus this presenter's places, date, location and service
     * type, and posts it.
     */
    public void businessApplySubmit(final ApplySubmitData applyData) {
        String url = ApiUrls.carpoolingOrderApplyUrl();
        HttpParams params = new HttpParams();
        // Booking time is sent in seconds, using integer division, so 90500 ms becomes 90. Type 1
        // uses the current time; the other types read mOrderDate, which must not be null at that
        // point.
        if (mServiceType == 1) {
            params.put("bookingDate", DateUtils.getCurrentTime().getTime() / 1000L);
        } else {
            // Type 6 also sends the rental date and time, and sends bearDriverSsFee as Y or N
            // according to the view's isChoiceDriverMeal.
            if (mServiceType == 6) {
                params.put("rentalDate", applyData.getRentalDate());
                params.put("rentalTime", applyData.getRentalTime());
                if (((BusinessReqActivity) mView).isChoiceDriverMeal) {
                    params.put("bearDriverSsFee", "Y");
                } else {
                    params.put("bearDriverSsFee", "N");
                }
                params.put("bookingDate", mOrderDate.getTime() / 1000L);
            } else {
                params.put("bookingDate", mOrderDate.getTime() / 1000L);
            }
        }
        params.put("extend10", applyData.getTimeId());
        // With an airplane entity, the start place comes from its airport fields. Otherwise
        // mBeginPoiInfo and mBeginLL are read and must not be null.
        if (applyData.getAirPlaneEntity() != null) {
            params.put("airlineNum", applyData.getAirPlaneEntity().planeNumber);
            params.put("airlineDate", applyData.getAirPlaneEntity().arrDate);
            params.put("planDate", applyData.getAirPlaneEntity().planDate);
            params.put("depCode", applyData.getAirPlaneEntity().depCode);
            params.put("arrCode", applyData.getAirPlaneEntity().arrCode);
            params.put("airlineStatus", applyData.getAirPlaneEntity().state);
            params.put("bookingStartAddr", applyData.getAirPlaneEntity().airportName);
            params.put("bookingStartShortAddr", applyData.getAirPlaneEntity().airportName);
            params.put("bookingStartPointLa", applyData.getAirPlaneEntity().locationLa);
            params.put("bookingStartPointLo", applyData.getAirPlaneEntity().locationLo);
        } else {
            params.put("bookingStartAddr", mBeginPoiInfo.address);
            params.put("bookingStartShortAddr", mBeginPoiInfo.name);
            params.put("bookingStartPointLa", mBeginLL.mLatitude);
            params.put("bookingStartPointLo", mBeginLL.mLongitude);
        }
        // The contact list, car list and waypoints are sent as JSON strings, not as nested fields.
        params.put("riderPassengers", JsonUtils.toJson(applyData.getContactList()));
        params.put("groupIds", JsonUtils.toJson(applyData.getCarList()));
        params.put("serviceTypeId", mServiceType);
        params.put("newEnergySign", 0);
        params.put("applyReason", applyData.getApplyReason());
        params.put("applyReasonDesc", applyData.getApplyReasonDesc());
        params.put("comment", applyData.getComment());
        params.put("businessExtend1", applyData.getBusinessExtend1());
        params.put("businessExtend2", applyData.getBusinessExtend2());
        params.put("businessExtend3", applyData.getBusinessExtend3());
        params.put("businessExtend4", applyData.getBusinessExtend4());
        params.put("riderNum", applyData.getPassengerCount());
        params.put("includeBack", applyData.getIncludeBack());
        // Comes from CityManager, which notifyBeginAddressChanged keeps in step with mCityId.
        params.put("cityId", CityManager.getInstance().getCityId());

        // The end fields are optional and are sent only when they are set.
        if (mEndPoiInfo != null) {
            params.put("bookingEndShortAddr", mEndPoiInfo.name);
            params.put("bookingEndAddr", mEndPoiInfo.address);
        }
        if (mEndLL != null) {
            params.put("bookingEndPointLa", mEndLL.mLatitude);
            params.put("bookingEndPointLo", mEndLL.mLongitude);
        }
        // Without a location fix, the same keys are still sent with empty strings. With a fix, the
        // city id is looked up from the normalized name of the fix's city.
        if (mMyLocation != null) {
            params.put("bookingCurrentAddr", mMyLocation.getAddress());
            params.put("bookingCurrentPointLo", mMyLocation.getLongitude());
            params.put("bookingCurrentPointLa", mMyLocation.getLatitude());
            params.put("orderCityName", mMyLocation.getCityName());
            params.put("orderCityAreaCode", mMyLocation.getCityCode());
            params.put("orderCityId  ", CityQuery.getCityIdByName(CityNameNormalizer.normalize(mMyLocation.getCityName())));
        } else {
            params.put("bookingCurrentAddr", "");
            params.put("bookingCurrentPointLo", "");
            params.put("bookingCurrentPointLa", "");
            params.put("orderCityName", "");
            params.put("orderCityAreaCode", "");
            params.put("orderCityId  ", "");
        }
        params.put("coordinate", "GD");
        params.put("payFlag", "2");
        params.put("bookingDriverId", "0");
        params.put("isOtherDrivers", "1");
        params.put("estimatedAmount", applyData.getTotalEstimatedAmount());
        params.put("waypointJson", JsonUtils.toJson(applyData.getWayPointEntities()));
        params.put("fromApp", "1");
        params.put("airportId", applyData.getAirportId());
        // onBefore shows the loading dialog, and each reply path closes it.
        PaxOk.post(url).params(params)
                .execute(new JsonBeanCallback<BaseResp>(getContext()) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        BusinessReqPresenter.this.mView.showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(BaseResp o, Call call, Response response) {
                        handleResult(o, call, response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        BusinessReqPresenter.this.mView.closeLoadingDialog();
                        BusinessReqPresenter.this.mView.showCommitError(ErrorMessages.getMessage(1));

                    }

                    public void handleResult(BaseResp<Object> response, Call call, Response httpResponse) {
                        BusinessReqPresenter.this.mView.closeLoadingDialog();
                        // A null reply shows the generic failure text. A non-zero code with an
                        // empty message shows nothing.
                        if(response == null){
                            BusinessReqPresenter.this.mView.showCommitError(BusinessReqPresenter.this.mView.getContext().getString(R.string.home_submit_order_fail));
                        }else if (response.code == 0) {
                            BusinessReqPresenter.this.mView.submitSuccess();
                        } else if (!TextUtils.isEmpty(response.msg)) {
                            BusinessReqPresenter.this.mView.showCommitError(response.msg);
                        }
                    }
                });
    }

    /**
     * The config is handed to the view only when the code is 0 and the data is present. Failures
     * fall through to the base callback.
     */
    public void getUserDefined() {
        PaxOk.get(ApiUrls.displayAndConfigUrl())
                .execute(new JsonBeanCallback<BaseResp<UserDefinedResponse>>(getContext()) {

                    @Override
                    public void onSuccess(BaseResp<UserDefinedResponse> o, Call call, Response response) {
                        handleResult(o, call, response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }

                    public void handleResult(BaseResp<UserDefinedResponse> response, Call call, Response httpResponse) {
                        if (response != null) {
                            if (response.code == 0 && response.data != null) {
                                BusinessReqPresenter.this.mView.setUseDefine(response.data);
                            }
                        }
                    }
                });
    }

    /**
     * Does nothing when the name is unchanged. cityName must not be null, because equals is called
     * on it.
     */
    private void updateCityName(String cityName) {
        if (!cityName.equals(mCityName)) {
            mCityName = cityName;
            String newCityId = CityQuery.getCityIdByName(cityName);
            // For a name CityQuery does not know, mCityName still changes but mCityId is kept and
            // nothing is fetched.
            if (!TextUtils.isEmpty(newCityId)) {
                mCityId = newCityId;
                mDetailPresenter.resetEstimatePrice();
                mDetailPresenter.notifyCityInfoHasChanged(mCityId);

                // Without an order date, only the car types are fetched and the price is not.
                if (mOrderDate != null) {
                    mDetailPresenter.fetchCarTypeInfoAndEstimatePrice(mBeginLL, mEndLL, mOrderDate);
                } else {
                    mDetailPresenter.fetchCarTypeInfo();
                }
            }

        }
    }

    public void submitOrder() {

    }

    /**
     * For each chosen car it finds the estimated entries whose element at index type has the car's
     * groupId, and sets the car's amount to the group fee times the quantity; then it adds the
     * car's stored amount. For example, a fee of 35.5 with quantity 2 adds 71.0. A car with no
     * matching entry adds whatever amount it already had.
     */
    private double calculateTotalAmount(EstimateFeeResponse mEstimateFeeResponse, List<CarData> mCarDataList, int type) {
        double total = 0.0;
        int carIndex;
        if (mCarDataList != null && mEstimateFeeResponse != null && mEstimateFeeResponse.estimated != null) {
            for (carIndex = 0; carIndex < mCarDataList.size(); ++carIndex) {
                int groupId = mCarDataList.get(carIndex).getGroupId();

                for (int i = 0; i < mEstimateFeeResponse.estimated.size(); ++i) {
                    double fee = mDetailPresenter.cacularPrice(mEstimateFeeResponse, String.valueOf(groupId));
                    // The groupId is parsed with Integer.parseInt, so a non-numeric id throws
                    // NumberFormatException. type must also be a valid index into each entry.
                    if (Integer.parseInt(mEstimateFeeResponse.estimated.get(i).get(type).groupId) == groupId) {
                        mCarDataList.get(carIndex).setEstimatedAmount(fee * (double) mCarDataList.get(carIndex).getQuantity());
                    }
                }
                total += mCarDataList.get(carIndex).getEstimatedAmount();

            }

        } else {
            // A null list, response or estimated list yields 0.
            total = 0.0;
        }
        return total;
    }

    /**
     * The same type is ignored. A new type refetches car types and price, then redraws the combo
     * text from the cached combo for that type.
     */
    public void notifyServiceTypeHasChanged(int serviceTypeId) {
        if (this.mServiceType != serviceTypeId) {
            this.mServiceType = serviceTypeId;
            this.mDetailPresenter.notifyServiceModeChanged(mServiceType);
            this.mDetailPresenter.fetchCarTypeInfoAndEstimatePrice(mBeginLL, mEndLL, mOrderDate);
            refreshComboText();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, no EventBus events reach a destroyed presenter.
        EventBus.getDefault().unregister(this);
        this.cancelSelectTimeCheck();
    }

    /**
     * Joins the items with newlines and drops the last one, so ["a","b"] gives "a\nb\n" and then
     * "a\nb". A null or empty list gives "".
     */
    private String joinLines(List<String> list) {
        String result = "";
        if (list != null && list.size() > 0) {
            String joined = "";
            for (String item : list) {
                joined += (item + "\n");
            }
            if (TextUtils.isEmpty(joined)) {
                result = "";
            } else {
                result = joined.substring(0, joined.length() - 1);
            }
        }
        return result;
    }

    /**
     * An empty groupId is ignored. onBefore clears the cached combo and posts isShow false.
     * Success stores the data, redraws the text and posts isShow true, so submitting stays hidden
     * until a combo is loaded.
     */
    @Override
    public void fetchDailyComboData(final String groupId) {
        if (!TextUtils.isEmpty(groupId)) {
            HttpParams httpParams = new HttpParams();
            httpParams.put("token", LoginManager.getToken());
            httpParams.put("cityId", this.mCityId);
            httpParams.put("groupId", groupId);
            PaxOk.post(ApiUrls.setMealUrl()).params(httpParams)
                    .execute(new JsonBeanCallback<BaseResp<DailyComboResponse>>(getContext()) {
                        @Override
                        public void onSuccess(BaseResp<DailyComboResponse> o, Call call, Response response) {
                            handleResult(o, call, response);
                        }

                        @Override
                        public void onBefore(BaseRequest request) {
                            BusinessReqPresenter.this.mView.hideServiceTypeError();
                            BusinessReqPresenter.this.mComboResponse = null;
                            SubmitShowData submitShowData = new SubmitShowData();
                            submitShowData.isShow = false;
                            EventBus.getDefault().post(submitShowData);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            BusinessReqPresenter.this.mView.showServiceTypeError();
                            // Registers a retry with this same groupId so that
                            // serviceTypeTroubleShot can run the fetch again. The non-zero-code
                            // branch below does the same.
                            BusinessReqPresenter.this.mTroubleshooters.register("fetchDailyComboData", new Runnable() {
                                public void run() {
                                    BusinessReqPresenter.this.fetchDailyComboData(groupId);
                                }
                            });

                        }

                        public void handleResult(BaseResp<DailyComboResponse> dailyComboResponse, Call call, Response response) {
                            if (dailyComboResponse != null && dailyComboResponse.code == 0) {
                                BusinessReqPresenter.this.mComboResponse = dailyComboResponse.data;
                                BusinessReqPresenter.this.refreshComboText();
                                SubmitShowData submitShowData = new SubmitShowData();
                                submitShowData.isShow = true;
                                EventBus.getDefault().post(submitShowData);

                            } else {
                                BusinessReqPresenter.this.mView.showServiceTypeError();
                                BusinessReqPresenter.this.mTroubleshooters.register("fetchDailyComboData", new Runnable() {
                                    public void run() {
                                        BusinessReqPresenter.this.fetchDailyComboData(groupId);
                                    }
                                });

                            }

                        }


                    });
        }

    }

    /**
     * Does nothing while no combo is cached. Type 6 uses the allDay fields, including the driver
     * text. Type 7 uses the halfDay fields with an empty driver text. Any other type shows an
     * empty title and comment.
     */
    private void refreshComboText() {
        if (mComboResponse != null) {
            String title = "";
            String comment = "";
            String driverSSFEE = "";
            switch (mServiceType) {
                case 6:
                    title = this.mComboResponse.allDayTitle;
                    comment = this.joinLines(this.mComboResponse.allDay);
                    driverSSFEE = this.joinLines(this.mComboResponse.allDayDriverSS);
                    break;
                case 7:
                    title = this.mComboResponse.halfDayTitle;
                    comment = this.joinLines(this.mComboResponse.halfDay);
                    driverSSFEE = "";
                    break;
                default:
                    title = "";
                    comment = "";
                    break;
            }
            mView.showServiceTypeText(title);
            mView.mealChanged(comment, driverSSFEE);
        }
    }

    public void notifyOrderDateHasChanged(Object object, int type) {//1 选择首日  2 人员 3司机
        SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd");
        String text="";
        // For type 6, USE_TIME takes the Date object as the first-day time, shows the fixed text
        // around its HH:mm, and then copies the year, month and day from the first entry of the
        // view's choiceDateList onto it.
        if (mServiceType == 6) {
            if (USE_TIME ==type) {
                mOrderDate = (Date)object;
                String time= new SimpleDateFormat("HH:mm").format(mOrderDate);
                text="首日"+time+"上车";
                mView.showOrderDateText(text);
                //重置人员时间
                List<String> dayList=((BusinessReqActivity)mView).choiceDateList;
                // With no chosen days, this returns early, so the driver-meal flag and the
                // estimate refetch are skipped.
                if(dayList==null||dayList.size()==0){
                    return;
                }
                try{
                    Date d= format.parse(dayList.get(0));
                    mOrderDate.setYear(d.getYear());
                    mOrderDate.setMonth(d.getMonth());
                    mOrderDate.setDate(d.getDate());

                }catch (ParseException e){
                    e.printStackTrace();
                }

            } else if(USE_DATE ==type) {
                try{
                    Date d= format.parse(String.valueOf(object));
                    mOrderDate.setYear(d.getYear());
                    mOrderDate.setMonth(d.getMonth());
                    mOrderDate.setDate(d.getDate());
                }catch (ParseException e){
                    e.printStackTrace();
                }

            }
            // Every type-6 call that gets this far copies the view's driver-meal choice to the
            // detail presenter.
            if (((BusinessReqActivity) mView).isChoiceDriverMeal) {
                mDetailPresenter.setDailyDriverMeal(true);
            } else {
                mDetailPresenter.setDailyDriverMeal(false);
            }


        } else {
            // For other service types the object must be a Date.
            this.mOrderDate = (Date)object;
            text = DateUtils.formatChatTime(mOrderDate);
        }
        // Calls with DRIVER_MEAL or USE_DATE keep the shown text. For type 6 with USE_TIME, the
        // same text is shown a second time.
        if(DRIVER_MEAL !=type && USE_DATE !=type){
            mView.showOrderDateText(text);
        }

        // Pay type as in getEstimatePrice. The price is then fetched again for the new date.
        this.mDetailPresenter.setPayTypeId(LoginManager.isBizAuthed() && LoginManager.isBussUsable() ? 2 : 1);
        this.mDetailPresenter.fetchEstimatePrice(this.mBeginLL, this.mEndLL, this.mOrderDate);
    }

    /**
     * The three pickers do nothing until both the service type and the city name are known. The
     * begin picker is seeded with the current begin point.
     */
    public void toBeginLocationPickerActivity(int requestCode) {
        if (this.mServiceType != -1 && !TextUtils.isEmpty(this.mCityName)) {
            LocationPickerActivity.start(this.getContext(), this.mServiceType, true, this.mCityName, this.mBeginLL, requestCode);
        }
    }

    public void toMidwayPickerActivity(int requestCode) {
        if (this.mServiceType != -1 && !TextUtils.isEmpty(this.mCityName)) {
            // The midway picker passes its own title and hint strings.
            LocationPickerActivity.start(this.getContext(), this.mServiceType, false, this.mCityName, null, requestCode,"途经地","请您选择途经地点" );
        }
    }

    public void toEndLocationPickerActivity(int requestCode) {
        if (this.mServiceType != -1 && !TextUtils.isEmpty(this.mCityName)) {
            // Opens in the end place's city, falling back to the current city.
            LocationPickerActivity.start(this.getContext(), this.mServiceType, false, this.getEndCityName(), null, requestCode);
        }
    }

    /**
     * When the handler reports a result, the date dialog opens unless the screen is hidden.
     */
    private void registerDatePickListener() {
        if (mSelectTimeError != null) {
            mSelectTimeError.register(new OrderResultCallback() {
                @Override
                public void onResult(OrderResult result) {
                    if (!isHidden) {
                        mView.showDatePickDialog();
                    }
                }
            });
        }
    }

    private void cancelSelectTimeCheck() {
        mSelectTimeError.unregister();
    }

    /**
     * Fills only empty fields, so a city already set from the request or the begin address is not
     * overwritten. The detail presenter is notified every time.
     */
    public void initCity() {
        String cityId = CityManager.getInstance().getCityId();
        String cityName = CityManager.getInstance().getCityName();
        if (!TextUtils.isEmpty(cityId) && TextUtils.isEmpty(this.mCityId)) {
            this.mCityId = cityId;
        }
        if (!TextUtils.isEmpty(cityName) && TextUtils.isEmpty(mCityName)) {
            this.mCityName = cityName;
        }
        mDetailPresenter.notifyCityInfoHasChanged(this.mCityId);
    }

    private String getEndCityName() {
        if (this.mEndPoiInfo != null && this.mEndPoiInfo.city != null) {
            return this.mEndPoiInfo.city;
        } else {
            return this.mCityName;
        }
    }

    public OrderSubmitPresenter getOrderSubmitPresenter() {
        return this.mSubmitPresenter;
    }

    public boolean canSubmit() {
        return true;
    }

    /**
     * Returns now plus mSkipMinute with seconds and milliseconds set to zero. For example,
     * 10:07:42 with a skip of 90 gives 11:37:00.
     */
    @Nullable
    public Date getStartDate() {
        if (mSkipMinute == -1) return null;
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.MINUTE, mSkipMinute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    @Nullable
    public Date getOrderDate() {
        return mOrderDate;
    }

    /**
     * A failed geocode clears the begin place, so a stale start point is not submitted.
     */
    @Override
    public void onGeoError(int errorCode) {
        mView.showBeginLocationText("");
        mBeginLL = null;
        mBeginPoiInfo = null;
    }

    /**
     * Results in cities unknown to CityQuery are ignored. For types 6 and 7 the result becomes the
     * begin address; for other types it is only kept in currentPoi.
     */
    @Override
    public void onGeoCompleted(PoiInfoBean poiInfoBean) {
        if (CityQuery.existsCity(poiInfoBean.city)) {
            if(mServiceType == 6 || mServiceType == 7){
                notifyBeginAddressChanged(poiInfoBean);
            }else {
                currentPoi = poiInfoBean;
            }
        }
    }

    private PoiInfoBean currentPoi;

    /**
     * Stored for the current-location fields in businessApplySubmit.
     */
    @Override
    public void OnLocationDone(OkLocationInfo location) {
        mMyLocation = location;
    }

    /**
     * A null city clears the id without refreshing anything. A different id resets the estimate
     * and re-geocodes. initCity keeps the id just set, because it only fills empty fields.
     */
    public void notifyCityChange(CityInfo cityInfo) {
        if (cityInfo == null) {
            mCityId = "";
        } else if (!TextUtils.equals(this.mCityId, cityInfo.getCityId())) {
            mCityId = cityInfo.getCityId();
            mDetailPresenter.resetEstimatePriceAndClearShow();
            initCity();
            initLocation();
        }
    }

    /**
     * onBefore resets the skip minutes and the order date and posts isShow false. Submitting
     * reappears only after a successful reply.
     */
    public void fetchDailyPreTime() {
        PaxOk.post(ApiUrls.charteredOrderTimeLimitUrl())
                .params("token", LoginManager.getToken())
                .execute(new JsonBeanCallback<DailyTimeLimitResponse>(getContext()) {
                    @Override
                    public void onSuccess(DailyTimeLimitResponse o, Call call, Response response) {
                        handleResult(o, call, response);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        mSkipMinute = -1;
                        mOrderDate = null;
                        BusinessReqPresenter.this.mView.hideStartDateError();
                        SubmitShowData submitShowData = new SubmitShowData();
                        submitShowData.isShow = false;
                        EventBus.getDefault().post(submitShowData);
                    }


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A transport error also shows the detail view's load-error layout. A
                        // non-zero code below shows only the start-date error.
                        BusinessReqPresenter.this.mView.showStartDateError();
                        BusinessReqPresenter.this.mDetailPresenter.getView().showLoadDataErrorLayout();
                    }

                    public void handleResult(DailyTimeLimitResponse response, Call call, Response httpResponse) {
                        if (response != null && response.returnCode == 0) {
                            // The reply's time is multiplied by 60 and truncated, so 1.5 gives 90
                            // minutes.
                            mSkipMinute = (int) (response.time * 60);
                            SubmitShowData submitShowData = new SubmitShowData();
                            submitShowData.isShow = true;
                            EventBus.getDefault().post(submitShowData);
                            // Runs with mOrderDate, which onBefore cleared unless a date was
                            // picked in the meantime.
                            BusinessReqPresenter.this.mDetailPresenter.fetchCarTypeInfoAndEstimatePrice(BusinessReqPresenter.this.mBeginLL, BusinessReqPresenter.this.mEndLL, BusinessReqPresenter.this.mOrderDate);

                        } else {
                            BusinessReqPresenter.this.mView.showStartDateError();
                        }

                    }
                });
    }

    /**
     * Refreshes the city and the location after login. Types 6 and 7 also reload the time limit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLogin(LoginEvent event) {
        initCity();
        initLocation();
        if (mServiceType == 6 || mServiceType == 7) {
            fetchDailyPreTime();
        }

    }
}
