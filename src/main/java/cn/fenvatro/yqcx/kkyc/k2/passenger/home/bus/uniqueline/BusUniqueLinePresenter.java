/*
 * Runs the bus "unique line" ordering screen. It holds the begin point, the chosen line, the
 * get-off stop and the departure date, shows each change in the view, and asks
 * mDetailSettingPresenter for a new price estimate after most changes. onCreate seeds the date
 * window and starts the time-limit, seat-cap and agreement fetches. A line must be picked through
 * notifyUniqueLineChanged before toSelectEndLocation can load that line's stops. An order goes
 * showBeyoneMealFeeDialog, then commitOrder, then the submit presenter; commitSuccess then opens
 * the pending order or starts Alipay or WeChat Pay, and a successful payment is confirmed by
 * polling through checkPayResult and retryPayCheck. A dispatch event for this service type, a
 * begin point in a new city, or a city change clears the line and stop state through
 * resetSelectedLine.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DispatchOrderEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.BusAirPortBasePresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.busorderdetail.BusOrderDetailPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusH5Response;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusLimitTimeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusPayResultResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline.data.BusUniqueLineRespone;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline.data.GetOffLocationResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline.selectline.BusUniqueLineSelectActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderBusAirPlaneBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.OrderResultCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.SelectTimeErrorHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.BusOrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.WXPayBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ToastUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.utils.HttpUtils;

import com.valmetor.pay.PayConfig;
import com.valmetor.pay.PayManager;
import com.valmetor.pay.alipay.AliPayListener;
import com.valmetor.pay.alipay.AliPayBase;
import com.valmetor.pay.data.AppConfig;
import com.valmetor.pay.data.TokenHolder;
import com.valmetor.pay.weixin.WXPayListener;
import com.valmetor.pay.weixin.WXPayRequest;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * mServiceType, mCityId, mCityName, mView, mMyLocation and mDetailSettingPresenter are not
 * declared here, so they come from BusAirPortBasePresenter; price, car type, pay type and
 * passenger settings live in mDetailSettingPresenter.
 */
public class BusUniqueLinePresenter extends BusAirPortBasePresenter<BusUniqueLineFragment> implements BusUniqueLineView {


    /**
     * Mirrors the last onHiddenChanged value; the date-error callback in
     * registerDateSelectListener ignores results while this is true.
     */
    private boolean isHidden;
    public final String TAG = BusUniqueLineFragment.class.getSimpleName();

    /**
     * Departure time sent with estimates and orders; notifyUniqueDateHasChanged(null) sets it back
     * to null.
     */
    private Date mSelectDate = null;
    private PoiInfoBean mBeginPoiInfo; // 起点信息
    private OkLocationInfo.LngLat mBeginLL; // 起点坐标

    private PoiInfoBean mEndPoiInfo; // 终点信息
    private OkLocationInfo.LngLat mEndLL; // 终点坐标

    /**
     * Latest departure the view may offer: now plus mOrderEndTimeLimit, set in onCreate and again
     * after a successful time-limit response.
     */
    private Date mUniqueEndDate = null;
    private String mSelectUniqueTitle;
    /**
     * Name of the chosen stop, passed to the picker as its preselection; set to "" when the line
     * changes or is reset.
     */
    private String mSelectedEndLocation;


    /**
     * Stays null until fetchBusAgreement gets a code-0 answer.
     */
    private String mBusAgreementUrl;


    private OrderSubmitPresenter mSubmitPresenter = new OrderSubmitPresenter(mView);

    /**
     * 7200000 ms is 120 minutes, the default offset from now used by getOrderBeginTime; a non-zero
     * upperTime from the server replaces it.
     */
    private long mOrderTimeLimit = 7200000L;
    /**
     * 604800000 ms is 7 days, the default width of the bookable window; a server lowerTime larger
     * than upperTime replaces it.
     */
    private long mOrderEndTimeLimit = 604800000L;

    /**
     * Number of pay-status checks that came back FAIL, WAITING or unreadable for the current
     * order.
     */
    private int mCheckResultTime = 0;
    /**
     * Passed unchanged to every end-location picker call; no method in this class reassigns it.
     */
    private int mSelectStatus = 1;

    /**
     * Raw stop records from the last code-0 fetchEndLocations answer; notifyEndLocationChanged
     * uses them to turn a picked name into coordinates.
     */
    private List<GetOffLocationResponse.DataBean> mUniqueEndLineData;
    /**
     * Stop names in the same order as mUniqueEndLineData; an empty list makes toSelectEndLocation
     * fetch the stops again.
     */
    private List<String> mEndLocationList = new ArrayList<>();
    private SelectTimeErrorHandler mSelectTimeError;
    private BusUniqueLineRespone.DataBean mSelectUniqueData;
    /**
     * -1 means no line is selected; notifyUniqueLineChanged ignores a bean whose id equals this.
     */
    private int mLineId = -1;
    /**
     * 49 is used until the seat config answers, and again when the answer has no usable data.
     */
    private int mMaxSeatNum = 49;

    public BusUniqueLinePresenter(@NonNull BusUniqueLineFragment view, BusOrderDetailPresenter detailPresenter) {
        super(view,detailPresenter);
        // The service type is set before notifyServiceModeChanged so the detail presenter receives
        // this presenter's mode and not the base default.
        mServiceType = 34;
        mDetailSettingPresenter.notifyServiceModeChanged(mServiceType);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created up front so notifyEndLocationChanged has an object to fill; resetSelectedLine
        // later sets it to null again.
        mEndPoiInfo = new PoiInfoBean();
        // Provisional date of "now"; fetchOrderTimeLimit replaces it with now plus the limit once
        // it answers or fails.
        notifyUniqueDateHasChanged(new Date());
        // Must exist before registerDateSelectListener, which does nothing while the handler is
        // null.
        mSelectTimeError = new SelectTimeErrorHandler(getContext());
        setUniqueEndDate(new Date(System.currentTimeMillis() + mOrderEndTimeLimit));
        fetchOrderTimeLimit();
        registerDateSelectListener();
        fetchPassengerSeatConfig();
        fetchBusAgreement();
    }



    //最大座位数
    private void fetchPassengerSeatConfig() {
        // Reads mCityId at call time, so callers re-run this after the city id changes (begin
        // point in a new city, dispatch reset).
        PaxOk.get(ApiUrls.pullMaxSeatNumUrl())
                .params("serviceType", mServiceType)
                .params("type", "2")
                .params("cid", mCityId)
                .execute(new HttpJsonDataCallback(getContext()) {
                    @Override
                    public void onSuccess(HttpJSONData o, Call call, Response response) {
                        handleSeatConfig(o,call,response);
                    }

                    public void handleSeatConfig(HttpJSONData httpJSONData, Call call, Response response) {

                        if (httpJSONData != null && httpJSONData.getResult() != null) {
                            JSONObject data = httpJSONData.getResult().optJSONObject("data");

                            // optJSONObject and optInt fall back instead of throwing: no "data"
                            // object or no numeric "seatNum" gives 49, and seatNum 20 gives 20.
                            mMaxSeatNum = data != null ? data.optInt("seatNum",49) : 49;
                            // Runs only when the parsed result is non-null; otherwise the
                            // passenger and luggage lists keep their previous size.
                            mDetailSettingPresenter.addPassageAndLuggageList(mMaxSeatNum);
                        }
                    }
                });
    }


    //获取终点
    private void fetchEndLocations(int lineId) {
        PaxOk
                .get(ApiUrls.linePathUrl())

                .params("lineId", lineId)
                .execute(new JsonBeanCallback<GetOffLocationResponse>(getContext()) {
                    @Override
                    public void onSuccess(GetOffLocationResponse o, Call call, Response response) {
                        handleEndLocations(o,call,response);
                    }

                    public void handleEndLocations(GetOffLocationResponse getOffLocationResponse, Call call, Response response) {
                        if (getOffLocationResponse != null) {
                            if (getOffLocationResponse.code == 0) {
                                mUniqueEndLineData = getOffLocationResponse.data;

                                if (mUniqueEndLineData != null && mUniqueEndLineData.size() > 0) {
                                    // Cleared before refilling so names from an earlier fetch are
                                    // not duplicated.
                                    if (mEndLocationList != null && mEndLocationList.size() > 0) {
                                        mEndLocationList.clear();
                                    }

                                    for (GetOffLocationResponse.DataBean dataBean : mUniqueEndLineData) {
                                        mEndLocationList.add(dataBean.name);
                                    }

                                    // The picker opens only after a successful fetch that returned
                                    // at least one stop; an empty or null list shows nothing.
                                    mView.showEndLocationPickDialog(mEndLocationList, mSelectedEndLocation, mSelectStatus, ResourceUtils.getString(R.string.home_hint_select_down_address));

                                }

                            } else if (!TextUtils.isEmpty(getOffLocationResponse.msg)) {
                                // A non-zero code shows the server message; a non-zero code with
                                // an empty message fails silently.
                                ToastUtil.showCenter(BusUniqueLinePresenter.this.getContext(),getOffLocationResponse.msg);
                            }
                        }
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterDateSelectListener();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;

        // Listening stops while the fragment is hidden and resumes when it is shown, so a hidden
        // screen does not react to time-selection errors.
        if (isHidden) {
            unregisterDateSelectListener();
        } else {
            registerDateSelectListener();
        }
    }

    @Override
    protected void initCity() {
        super.initCity();
    }


    public void fetchOrderTimeLimit() {
        // The "token" and "type" 0 parameters are sent with the service type; the answer sets both
        // ends of the bookable window.
        PaxOk.post(ApiUrls.sendPlaneTimeUrl())
                .params("token", LoginManager.getToken())
                .params("serviceType", mServiceType)
                .params("type", 0)
                .execute(new JsonBeanCallback<BusLimitTimeResponse>(getContext()) {
                    @Override
                    public void onSuccess(BusLimitTimeResponse data, Call call, Response response) {
                        handleTimeLimit(data, call, response);
                    }

                    public void handleTimeLimit(BusLimitTimeResponse busLimitTimeResponse, Call call, Response response) {
                        Date beginDate;
                        // With no parsed body only the begin date is reset; mOrderEndTimeLimit and
                        // mUniqueEndDate keep their earlier values.
                        if (busLimitTimeResponse == null) {
                            beginDate = getOrderBeginTime();
                            notifyUniqueDateHasChanged(beginDate);

                        } else if (busLimitTimeResponse.code == 0) {
                            if (busLimitTimeResponse.data != null && busLimitTimeResponse.data.upperTime != 0) {
                                // upperTime is in minutes: 60 gives 60 × 60 × 1000 = 3600000 ms.
                                // The long literals keep the product in long arithmetic, and
                                // upperTime 0 keeps the 2-hour default.
                                mOrderTimeLimit = busLimitTimeResponse.data.upperTime * 60L * 1000L;

                                // lowerTime widens the window only when it is larger: upperTime 60
                                // with lowerTime 10080 gives 604800000 ms (7 days); lowerTime 30
                                // leaves the window unchanged.
                                if (busLimitTimeResponse.data.lowerTime > busLimitTimeResponse.data.upperTime) {
                                    mOrderEndTimeLimit = busLimitTimeResponse.data.lowerTime * 60L * 1000L;
                                }
                            }

                            // Both dates are recomputed from the current clock with the new
                            // limits.
                            beginDate = getOrderBeginTime();
                            setUniqueEndDate(new Date(System.currentTimeMillis() + mOrderEndTimeLimit));
                            notifyUniqueDateHasChanged(beginDate);

                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed request still moves the date forward by the current
                        // mOrderTimeLimit, the 2-hour default if nothing changed it.
                        Date beginDate = getOrderBeginTime();
                        notifyUniqueDateHasChanged(beginDate);
                    }
                });
    }

    /**
     * Truncates now plus mOrderTimeLimit to a whole minute in the device time zone: 10:15:42.500
     * with a 2-hour limit gives 12:15:00.000.
     */
    public Date getOrderBeginTime() {
        Date defaultDate = new Date(System.currentTimeMillis() + mOrderTimeLimit);
        // 重置
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(defaultDate);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }

    private void setUniqueEndDate(Date endDate) {
        mUniqueEndDate = endDate;
    }

    /**
     * 更新城市信息
     *
     * @param cityName
     */
    private void updateCityName(String cityName) {

        // In the same city the price is only re-estimated, using the base class's current airport
        // entity as the destination point.
        if (TextUtils.equals(mCityName, cityName)) {
            mDetailSettingPresenter.fetchEstimatePrice(mBeginLL, getLLFromAirportEntity(mCurrentAirportEntity), mSelectDate);
        } else {
            mCityName = cityName;
            // If the name has no known id, mCityName still changes but mCityId and the estimate
            // stay as they were.
            String cityId = CityQuery.getCityIdByName(cityName);
            if (!TextUtils.isEmpty(cityId)) {
                mCityId = cityId;
                mDetailSettingPresenter.resetEstimatePrice();
                mDetailSettingPresenter.notifyCityInfoHasChanged(mCityId);
                mDetailSettingPresenter.fetchCarTypeInfoAndEstimatePrice(mBeginLL, getLLFromAirportEntity(mCurrentAirportEntity), mSelectDate);
            }
        }
    }

    @Override
    public void onGeoError(int errorCode) {

    }

    @Override
    public void onGeoCompleted(PoiInfoBean poiInfo) {
        // Reverse-geocoded places in cities without this service type are dropped, so the begin
        // point keeps its earlier value.
        if (CityQuery.hasServiceTypeByName(poiInfo.city, mServiceType)) {
            notifyBeginLocationChanged(poiInfo);
        }
    }

    public OrderSubmitContract.OrderActionPresenter getOrderSubmitPresenter() {
        return mSubmitPresenter;
    }

    public void fetchEstimate() {
        mDetailSettingPresenter.fetchEstimatePrice(mBeginLL, mEndLL, mSelectDate);
    }

    public void toSelectEndLocation() {
        // Stops belong to a line, so a line must be chosen first.
        if (TextUtils.isEmpty(mSelectUniqueTitle)) {
            ToastUtil.showCenter(getContext(),ResourceUtils.getString(R.string.home_bus_select_unique_line));
        } else {

            //已经有地点列表
            if (mEndLocationList != null && mEndLocationList.size() > 0) {
                mView.showEndLocationPickDialog(mEndLocationList, mSelectedEndLocation, mSelectStatus, ResourceUtils.getString(R.string.home_hint_select_down_address));

            } else {
                //还没有地点列表
                fetchEndLocations(mLineId);
            }
        }
    }

    public void goTOBusUniqueLineSelectActivity() {
        BusUniqueLineSelectActivity.start(getContext(),mCityId,139);
    }

    public void notifyUniqueLineChanged(BusUniqueLineRespone.DataBean dataBean) {
        // Choosing the line that is already selected keeps the chosen stop and price.
        if (dataBean != null && mLineId != dataBean.id) {
            mSelectUniqueData = dataBean;
            mLineId = dataBean.id;
            mSelectUniqueTitle = dataBean.name;
            mView.showSelectUniqueLine(mSelectUniqueTitle);

            // The old stop belongs to the previous line, so its name, coordinates, list and
            // displayed price are cleared.
            mSelectedEndLocation = "";
            mEndLL = null;
            mView.showEndLocationText(mSelectedEndLocation);
            if (mEndLocationList!=null && mEndLocationList.size()>0){
                mEndLocationList.clear();
            }
            mDetailSettingPresenter.resetEstimatePriceAndClearShow();

            updateComeGoButtons(dataBean.lineType);

        }
    }

    /**
     * lineType 1 hides all three buttons; 2 shows go, come and go-and-come; any other value shows
     * go and come only. The come flag starts selected whenever the come button is visible.
     */
    private void updateComeGoButtons(int lineType) {
        boolean showGo = lineType != 1;
        boolean showCome = lineType != 1;
        boolean showGoAndCome = lineType == 2;
        mView.showComeGoBtn(showGo, showCome, showGoAndCome);
        setComeGoSelected(showCome);
    }


    public void refreshEstimatePrice(boolean isSelectComeBtn) {
        // The shown price is cleared first so the old figure is not visible while the new estimate
        // loads.
        mDetailSettingPresenter.resetEstimatePriceAndClearShow();
        setComeGoSelected(isSelectComeBtn);
        mDetailSettingPresenter.fetchEstimatePrice(mBeginLL, mEndLL, mSelectDate);
    }


    private void setComeGoSelected(boolean isSelectComeBtn) {
        // With no line chosen, a blank bean is created only to carry the flag; commitOrder then
        // passes this bean to the builder.
        if (mSelectUniqueData == null){
            mSelectUniqueData = new BusUniqueLineRespone.DataBean();
        }
        mSelectUniqueData.isSelectComeGOBtn = isSelectComeBtn;
        mDetailSettingPresenter.isSelectComeGo(mLineId, isSelectComeBtn);
    }


    public void commitSuccess(BusOrderResult dispatchOrderResult) {
        if (dispatchOrderResult != null) {
            // payCode 1 goes straight to the pending order. Any other code pays through
            // channelCode 3 (Alipay) or 4 (WeChat); other channel codes do nothing. data is read
            // without a null check.
            if (1 == dispatchOrderResult.data.payCode) {
                mView.gotoOrderPending(dispatchOrderResult);
            } else {
                // Each new order starts polling with a fresh count, so it gets its own two
                // attempts in retryPayCheck.
                mCheckResultTime = 0;
                if (3 == dispatchOrderResult.data.payInfo.channelCode) {
                    executeAliPay(dispatchOrderResult.data.payAmt, dispatchOrderResult.data.payInfo.aliMap.aliPayOrderNo, dispatchOrderResult.data.payInfo.aliMap.callBackUrl, dispatchOrderResult);
                } else if (4 == dispatchOrderResult.data.payInfo.channelCode) {
                    WXPayBean wxPayBean = new WXPayBean();
                    wxPayBean.appid = dispatchOrderResult.data.payInfo.wxMap.appid;
                    wxPayBean.noncestr = dispatchOrderResult.data.payInfo.wxMap.noncestr;
                    wxPayBean.packageX = dispatchOrderResult.data.payInfo.wxMap.packageX;
                    wxPayBean.partnerid = dispatchOrderResult.data.payInfo.wxMap.partnerid;
                    wxPayBean.payOrderNo = dispatchOrderResult.data.payInfo.wxMap.payOrderNo;
                    wxPayBean.prepayid = dispatchOrderResult.data.payInfo.wxMap.prepayid;
                    wxPayBean.sign = dispatchOrderResult.data.payInfo.wxMap.sign;
                    wxPayBean.timestamp = dispatchOrderResult.data.payInfo.wxMap.timestamp;
                    initWxPayReq(wxPayBean, dispatchOrderResult);
                }
            }
        }
    }

    public void checkPayResult(BusOrderResult orderResult) {
        // Polls the server for the payment state of data.orderNo on the same channel; called only
        // from the payment success listeners and from retryPayCheck.
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("tradeOrderNo", orderResult.data.orderNo);
        params.put("channelCode", orderResult.data.payInfo.channelCode);
        PaxOk.post(ApiUrls.busPayCheckUrl())
                .params(params)
                .execute(new JsonBeanCallback<BusPayResultResponse>(mView.getContext()) {
                    @Override
                    public void onAfter(BusPayResultResponse data, Exception e) {
                        handleAfter(data,e);
                    }

                    @Override
                    public void onSuccess(BusPayResultResponse data, Call call, Response response) {
                        handleSuccess(data, call, response);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The progress dialog stays up from onBefore until handleAfter closes it.
                        showPDialog();
                    }


                    public void handleAfter(BusPayResultResponse response, Exception e) {
                        // The onAfter override routes here, so this calls the parent's onAfter
                        // explicitly before acting.
                        super.onAfter(response, e);
                        closePDialog();
                        // A null parsed body triggers another check through retryPayCheck, so it
                        // adds to mCheckResultTime.
                        if (response == null) {
                            // onAfter also runs after a failed or unparsed request, so a null body
                            // is handled here rather than in onSuccess.
                            retryPayCheck(orderResult);
                        } else if (response.code == 0) {
                            // Any other payStatus, or a non-zero code, leaves the user on this
                            // screen with polling stopped.
                            switch (response.data.payStatus) {
                                case "SUCCESS":
                                    mView.gotoOrderPending(orderResult);
                                    break;
                                case "FAIL":
                                case "WAITING":
                                    retryPayCheck(orderResult);
                                    break;
                            }
                        }
                    }

                    // Nothing is done here; every outcome is decided in handleAfter.
                    public void handleSuccess(BusPayResultResponse response, Call call, Response response1) {

                    }
                });
    }

    public void fetchBusAgreement() {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("serviceTypeId", mServiceType);
        PaxOk.post(ApiUrls.consumptionH5AddrUrl())
                .params(params)
                .execute(new JsonBeanCallback<BusH5Response>(mView.getContext()) {
                    @Override
                    public void onSuccess(BusH5Response data, Call call, Response response) {
                        handleAgreement(data, call, response);
                    }

                    public void handleAgreement(BusH5Response busH5Response, Call call, Response response) {
                        // Only a code-0 answer sets the url; the agreement link is shown only when
                        // that url is non-empty.
                        if (busH5Response != null && busH5Response.code == 0) {
                            mBusAgreementUrl = busH5Response.data.contractUrl;
                            mView.showAgreementTv(!TextUtils.isEmpty(mBusAgreementUrl));
                        }
                    }
                });
    }

    public void gotoAgreementWebPage() {
        // The url with the "isDriver" parameter added is stored back in the field before the web
        // page opens.
        mBusAgreementUrl = HttpUtils.addParam(mBusAgreementUrl, "isDriver", "n");
        WebViewActivity.start(mView.getContext(), mBusAgreementUrl, false);
    }


    /**
     * Counts every FAIL, WAITING or unreadable answer since commitSuccess reset the counter to 0.
     * The second such answer stops polling and opens the pending order instead.
     */
    private void retryPayCheck(BusOrderResult orderResult) {
        mCheckResultTime++;
        if (mCheckResultTime >= 2) {
            mView.gotoOrderPending(orderResult);
        } else {
            checkPayResult(orderResult);
        }

    }

    @Override
    public void executeAliPay(String payAmt, String aliPayOrderNo, String callBackUrl, final BusOrderResult orderResult) {
        // The global PayConfig is replaced on every call and must be set before payLegacy starts
        // the payment.
        AppConfig appConfig = AppConfig.builder()
                .setPrivateKey("")
                .setPrivateKey("")
                .setMerchantId("")
                .setPrivateKey("")
                .build();
        PayConfig.getInstance().setBaseConfig(appConfig);
        AliPayBase payBase = new AliPayBase.Builder()
                .setActivity(mView.getActivity())
                .setCallBackUrl(callBackUrl)
                .setAmount(payAmt)
                .setSubject(getString(R.string.my_account_charge))
                .setOrderNo(aliPayOrderNo)
                .setAppName(getString(R.string.app_name))
                .setListener(new AliPayListener() {
                    // Only a reported success polls the server; failure, cancel and pending all
                    // open the pending order without checking.
                    @Override
                    public void onSuccess(String orderId) {
                        Logger.e(TAG, "alipay pay success" + orderId);
                        checkPayResult(orderResult);
                    }

                    @Override
                    public void onFailure(String message) {
                        Logger.e(TAG, "alipay pay failure" + message);
                        mView.gotoOrderPending(orderResult);
                    }


                    @Override
                    public void onCancel(String orderId) {
                        Logger.e(TAG, "alipay pay Cancel" + orderId);
                        mView.gotoOrderPending(orderResult);
                    }

                    @Override
                    public void onPending(String orderId) {
                        Logger.e(TAG, "alipay pay success" + orderId);
                        mView.gotoOrderPending(orderResult);
                    }
                }).build();
        PayManager.getInstance().payLegacy(payBase);
    }

    @Override
    public void initWxPayReq(WXPayBean wxPayBean, final BusOrderResult dispatchOrderResult) {
        // The WeChat token config is set globally before payWeixin and is replaced on each
        // payment.
        TokenHolder tokenHolder = TokenHolder.create()
                .setToken("YOUR_WX_APP_ID");
        PayConfig.getInstance().setWxConfig(tokenHolder);
        // Each request field is copied from the WXPayBean that commitSuccess filled from the
        // order's wxMap.
        WXPayRequest wxPayRequest = new WXPayRequest.WXPayRequestBuilder()
                .setActivity(mView.getActivity())
                .setAppId(wxPayBean.appid)
                .setPartnerId(wxPayBean.partnerid)
                .setPrepayId(wxPayBean.prepayid)
                .setNonceStr(wxPayBean.noncestr)
                .setTimeStamp(wxPayBean.timestamp)
                .setPackageValue(wxPayBean.packageX)
                .setSign(wxPayBean.sign)
                .setListener(new WXPayListener() {
                    @Override
                    public void onSuccess() {
                        Logger.e(TAG, "wx pay success");
                        checkPayResult(dispatchOrderResult);
                    }

                    @Override
                    public void onError(String message) {
                        Logger.e(TAG, "wx pay Failure   " + message);
                        mView.gotoOrderPending(dispatchOrderResult);
                    }

                    @Override
                    public void onCancel() {
                        Logger.e(TAG, "wx pay Cancel");
                        mView.gotoOrderPending(dispatchOrderResult);
                    }
                })
                .build();
        PayManager.getInstance().payWeixin(wxPayRequest);
    }

    @Override
    public void OnLocationField(int field) {

    }

    @Override
    public void OnLocationCancel() {

    }

    public void notifyPayTypeChanged() {

    }


    public Date getUniqueEndDate() {
        return mUniqueEndDate;
    }

    public Date getBeginDate() {
        return mSelectDate;
    }

    public void notifyUniqueDateHasChanged(Date date) {
        if (date != null) {
            mSelectDate = date;
            // The date is shown through DateUtils.formatChatTime and the estimate is fetched again
            // with the current begin and end points.
            mView.showSendDateText(DateUtils.formatChatTime(date));
            mDetailSettingPresenter.fetchEstimatePrice(mBeginLL, mEndLL, mSelectDate);
        } else {
            // A null date blanks the text and skips the estimate.
            mSelectDate = null;
            mView.showSendDateText("");
        }
    }

    public void notifyBeginLocationChanged(PoiInfoBean poiInfo) {
        if (poiInfo == null) {
            mBeginPoiInfo = null;
            mBeginLL = null;
            mView.showBeginLocationText("");
        } else {

            // A begin point in a different city changes the city, drops the selected line and
            // reloads the seat cap. updateCityName runs first so fetchPassengerSeatConfig reads
            // the new mCityId.
            if (!TextUtils.equals(mCityName, poiInfo.city)) {
                mBeginPoiInfo = poiInfo;
                mBeginLL = mBeginPoiInfo.location;

                updateCityName(mBeginPoiInfo.city);
                resetSelectedLine();
                fetchPassengerSeatConfig();
            } else {
                mBeginPoiInfo = poiInfo;
                mBeginLL = mBeginPoiInfo.location;
                mDetailSettingPresenter.fetchEstimatePrice(mBeginLL, mEndLL, mSelectDate);
            }
            // Keeps the global city id in step with mCityId in both branches.
            CityManager.getInstance().setCityId(mCityId);

            mView.showBeginLocationText(mBeginPoiInfo.name);

        }
    }


    public void notifyEndLocationChanged(String endLocation) {
        // Does nothing until a stop list has been loaded for the current line.
        if (mUniqueEndLineData != null && mUniqueEndLineData.size() > 0) {
            for (GetOffLocationResponse.DataBean dataBean : mUniqueEndLineData) {
                // The loop does not stop at a match, so if two stops share a name, the later one
                // sets the coordinates.
                if (TextUtils.equals(dataBean.name, endLocation)) {
                    // resetSelectedLine nulls mEndPoiInfo, so it is rebuilt here when needed.
                    if (mEndPoiInfo == null) {
                        mEndPoiInfo = new PoiInfoBean();
                    }
                    mEndPoiInfo.name = dataBean.name;
                    mEndPoiInfo.address = dataBean.address;
                    // Stop coordinates arrive as longitude and latitude values and are converted
                    // through CoordinateParser.
                    mEndPoiInfo.location = new OkLocationInfo.LngLat(CoordinateParser.toDouble(dataBean.breakoutPointLng), CoordinateParser.toDouble(dataBean.breakoutPointLat));
                    mEndLL = mEndPoiInfo.location;
                }
            }
            mSelectedEndLocation = endLocation;
            mView.showEndLocationText(endLocation);
            mDetailSettingPresenter.fetchEstimatePrice(mBeginLL, mEndLL, mSelectDate);
        }


    }


    public void gotoBeginLocationPickerActivity(int locationPickerCode) {
        // Does nothing until a city name is known.
        if (mServiceType != -1 && !TextUtils.isEmpty(mCityName)) {
            LocationPickerActivity.start(getContext(), mServiceType, true, mCityName, mBeginLL, locationPickerCode);
        }
    }


    public void showBeyoneMealFeeDialog() {
        CarTypeResponse.CarType carType = mDetailSettingPresenter.getCarType();
        // When the car type is marked isBaseOut 1 and has a description, the order is sent only
        // after the user confirms the non-cancelable dialog.
        if (carType != null && carType.isBaseOut == 1 && !TextUtils.isEmpty(carType.baseOutDesc)) {
            DialogHelper.showNonCancelableSimpleDialogRes(getContext(),
                    carType.baseOutDesc, R.string.home_app_know, new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int which) {
                            commitOrder();
                            dialog.dismiss();
                        }
                    });
        } else {
            commitOrder();
        }
    }

    private void commitOrder() {
        OrderBusAirPlaneBean.Builder builder = new OrderBusAirPlaneBean.Builder();
        builder.selectUniqueData(mSelectUniqueData);
        // mBeginPoiInfo, mEndPoiInfo and mSelectDate may still be null here; they are passed as
        // they are.
        builder.beginLocation(mBeginPoiInfo)
                .endLocation(mEndPoiInfo)
                .serviceType(mServiceType)
                .cityId(mCityId)
                .myLocation(mMyLocation)
                .orderDate(mSelectDate);
        // The detail presenter adds its own settings to the builder before the pay-type check.
        mDetailSettingPresenter.fillOrderBean(builder);
        // With no pay type chosen, nothing is submitted and no message is shown.
        if (mDetailSettingPresenter.getPayType() != null) {
            mSubmitPresenter.submitOrder(builder.buildBusAirPlaneBean());
        }
    }


    private void registerDateSelectListener() {
        if (mSelectTimeError != null) {
            mSelectTimeError.register(new OrderResultCallback() {
                @Override
                public void onResult(OrderResult orderResult) {
                    // Only results for service type 34, the value set in the constructor, reopen
                    // the date picker, and only while the screen is visible.
                    if (!isHidden && orderResult != null && 34 == orderResult.serviceType) {
                        mView.showDatePickDialog();
                    }
                }
            });
        }

    }

    private void unregisterDateSelectListener() {
        // Has no null check, so it relies on onCreate having created mSelectTimeError.
        mSelectTimeError.unregister();
    }


    public void notifyCityChange(CityInfo cityInfo) {
        // A null city clears only the id; the same city id as before changes nothing.
        if (cityInfo == null) {
            mCityId = "";
        } else if (!TextUtils.equals(mCityId, cityInfo.getCityId())) {
            mCityId = cityInfo.getCityId();
            // The old line and price belong to the previous city, so both are cleared before the
            // city and location are loaded again.
            resetSelectedLine();
            mDetailSettingPresenter.resetEstimatePriceAndClearShow();
            initCity();
            initLocation();
        }
    }

    /**
     * EventBus delivers this on the main thread because it updates the view.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onDispatchOrderSuccess(DispatchOrderEvent busEvent) {
        // After an order of this service type is dispatched, the form is reset for the next order:
        // begin point, line, date, passengers, chosen driver and price.
        if (mServiceType == busEvent.mServiceType) {
            mBeginLL = null;
            mBeginPoiInfo = null;
            resetSelectedLine();
            fetchPassengerSeatConfig();
            initCity();
            initLocation();
            notifyUniqueDateHasChanged(getOrderBeginTime());
            mDetailSettingPresenter.resetPassengerChanged();
            mDetailSettingPresenter.notifySelectDriverHasChanged(null);
            mDetailSettingPresenter.resetEstimatePriceAndClearShow();
        }
    }

    /**
     * Keeps mBeginLL and mBeginPoiInfo but blanks the begin text; callers that keep the begin
     * point show it again afterwards.
     */
    private void resetSelectedLine() {
        if (mEndLocationList!=null && mEndLocationList.size() > 0) {
            mEndLocationList.clear();
        }
        mLineId = -1;
        mEndLL = null;
        mSelectUniqueTitle = "";
        mEndPoiInfo = null;
        mSelectUniqueData = null;
        mSelectedEndLocation = "";
        mView.showSelectUniqueLine("");
        mView.showEndLocationText("");
        mView.showBeginLocationText("");
        mView.clearPassagerAndLuggageData();
    }

}
