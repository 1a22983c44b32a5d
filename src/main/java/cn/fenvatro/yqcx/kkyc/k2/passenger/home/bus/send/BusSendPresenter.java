/*
 * Drives the screen for booking a bus to an airport and paying for it. The begin place, the
 * airport, the flight number and the send date are each kept in fields. Every change to one of
 * them re-runs the price estimate on the detail-settings presenter, and some changes also switch
 * the city or the airport list. The presenter fetches the booking-time limits and the agreement
 * link when it is created. Once an order is committed, it starts a payment through one of two pay
 * channels, then polls the server for the pay status before it opens the pending-order page. A
 * per-order counter limits how many times that poll runs.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.send;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.AirlinePickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.AirportsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DispatchOrderEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.data.AirPortResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.BusAirPortBasePresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.busorderdetail.BusOrderDetailPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusH5Response;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusLimitTimeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusPayResultResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderBusAirPlaneBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract.OrderActionPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.OrderResultCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.SelectTimeErrorHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.BusOrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.WXPayBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fields below are shared by the view callbacks, the network callbacks and the pay listeners.
 * They are meant to be used from the main thread.
 */
public class BusSendPresenter extends BusAirPortBasePresenter<BusSendFragment> implements BusSendView {

    public final String TAG = BusSendFragment.class.getSimpleName();
    /**
     * Java runs field initializers after the super constructor returns, so mView is already set by
     * BusAirPortBasePresenter when the submit presenter is built here.
     */
    private OrderSubmitPresenter mSubmitPresenter = new OrderSubmitPresenter(mView);
    /**
     * 航班号实体
     */
    private AirPortResponse.AirPlaneEntity mAirPlaneEntity = null;
    /**
     * City id used to look up the airport list. It can differ from mCityId, which follows the
     * begin place.
     */
    private String mAirPortCityId;
    private PoiInfoBean mBeginPoiInfo;
    /**
     * Holds the location of mBeginPoiInfo. It is passed as the start point of every price estimate
     * and is null when no begin place is chosen.
     */
    private OkLocationInfo.LngLat mBeginLL;
    /**
     * 用车时间
     */
    private Date mSendDate = null;
    /**
     * 最晚可选的用车时间
     */
    private Date mSendEndDate = null;
    /**
     * Created in onCreate. The register and unregister helpers use it, so listeners must not be
     * toggled before onCreate runs.
     */
    private SelectTimeErrorHandler mSelectTimeError;
    /**
     * Set by onHiddenChanged. While it is true, the select-time callback ignores results.
     */
    private boolean isHidden;
    /**
     * 上限提前预约时间,默认2小时
     */
    private long mOrderTimeLimit = 2 * 60L * 60L * 1000L;
    /**
     * 下限提前预约时间,默认7天
     */
    private long mOrderEndTimeLimit = 7 * 24L * 60 * 60 * 1000L;

    private String mBusAgreementUrl;

    /**
     * Number of pay-status polls already spent on the current payment. commitSuccess sets it back
     * to 0.
     */
    private int mCheckResultTime = 0;

    /**
     * The service type is fixed at 31 here and pushed to the detail presenter, so estimates and
     * car types use it from the start.
     */
    public BusSendPresenter(@NonNull BusSendFragment view, BusOrderDetailPresenter detailPresenter) {
        super(view, detailPresenter);

        mServiceType = 31;
        mDetailSettingPresenter.notifyServiceModeChanged(mServiceType);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Sets a date at once so mSendDate and the date text are never empty while the time-limit
        // request is still running. That request later replaces this value.
        notifySendDateHasChanged(new Date());
        // The handler must exist before registerSelectTimeListener, because that method does
        // nothing while mSelectTimeError is null.
        mSelectTimeError = new SelectTimeErrorHandler(getContext());
        // The end date starts from the default window (now plus 7 days). fetchOrderTimeLimit may
        // widen it.
        setSendEndDate(new Date(System.currentTimeMillis() + mOrderEndTimeLimit));
        //查询下单时间限制
        fetchOrderTimeLimit();
        registerSelectTimeListener();
        fetchBusAgreement();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterSelectTimeListener();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if (isHidden) {
            unregisterSelectTimeListener();
        } else {
            registerSelectTimeListener();
        }
    }

    @Override
    protected void initCity() {
        super.initCity();
        // The airport list starts on the city chosen by the base class, and index 0 is selected.
        mAirPortCityId = mCityId;
        loadAirportList(null);
    }

    /**
     * Asks the server for the booking window, then sets the send date to the earliest time
     * allowed. If the response is null or the request fails, the default limits are kept and the
     * date is still reset. A response whose code is not 0 leaves the date as it is.
     */
    public void fetchOrderTimeLimit() {
        PaxOk.post(ApiUrls.sendPlaneTimeUrl())
                .params("token", LoginManager.getToken())
                .params("serviceType", mServiceType)
                .params("type", 0)
                .execute(new JsonBeanCallback<BusLimitTimeResponse>(getContext()) {
            @Override
            public void onSuccess(BusLimitTimeResponse busLimitTimeResponse, Call call, Response response) {
                handleSuccess(busLimitTimeResponse, call, response);
            }

            public void handleSuccess(BusLimitTimeResponse response, Call call, Response httpResponse) {
                if (response == null) {
                    Date nowTime = getOrderBeginTime();
                    notifySendDateHasChanged(nowTime);
                } else if (response.code == 0) {
                    // An upperTime of 0 or missing data keeps both defaults. Values are in
                    // minutes: upperTime 120 gives 120 × 60 × 1000 = 7,200,000 ms, which is 2
                    // hours.
                    if (response.data != null && response.data.upperTime != 0) {
                        mOrderTimeLimit = response.data.upperTime * 60L * 1000L;
                        // lowerTime is only used when it is larger than upperTime. For example,
                        // 10080 minutes against 120 gives a 7-day end window; 60 against 120 keeps
                        // the old end limit.
                        if (response.data.lowerTime > response.data.upperTime) {
                            mOrderEndTimeLimit = response.data.lowerTime * 60L * 1000L;
                        }
                    }
                    Date nowTime = getOrderBeginTime();
                    setSendEndDate(new Date(System.currentTimeMillis() + mOrderEndTimeLimit));
                    notifySendDateHasChanged(nowTime);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Date nowTime = getOrderBeginTime();
                notifySendDateHasChanged(nowTime);
            }
        });
    }

    /**
     * 获取提前预约时间
     */
    public Date getOrderBeginTime() {
        // Adds the lead time and drops the seconds and milliseconds. For example, 10:17:45.300
        // plus 2 hours gives 12:17:00.000.
        Date date = new Date(System.currentTimeMillis() + mOrderTimeLimit);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        date = calendar.getTime();
        return date;
    }

    private void setSendEndDate(Date date) {
        mSendEndDate = date;
    }

    /**
     * Always clears the list first. If CityQuery returns null, the list stays empty and the view
     * and the end text are not updated. Otherwise the given airport is selected, or index 0 when
     * none is given.
     */
    private void loadAirportList(AirportsEntity airportsEntity) {
        mAirportsEntityList.clear();
        List<AirportsEntity> airports = CityQuery.getAirportsById(mAirPortCityId);
        if (airports != null) {
            mAirportsEntityList.addAll(airports);
            if (airportsEntity == null) {
                selectAirport(0);
            } else {
                selectAirport(airportsEntity);
            }
            mView.loadAirportDataList(mAirportsEntityList);
            if (mCurrentAirportEntity != null) {
                mView.showEndLocationText(mCurrentAirportEntity.airportName);
            } else {
                mView.showEndLocationText("");
            }
        }
    }

    private String resolveAirportCityId() {
        // With no flight chosen and a begin place that has a city name, the airport city comes
        // from that city's id. In all other cases it stays on the current airport city.
        return mAirPlaneEntity == null ?
                mBeginPoiInfo != null && !TextUtils.isEmpty(mBeginPoiInfo.city) ?
                        CityQuery.getCityIdByName(mBeginPoiInfo.city) : mAirPortCityId : mAirPortCityId;
    }

    /**
     * If the city name is the same, only the estimate is refreshed. For a new name, mCityName is
     * stored first. The city id, car types and estimate change only when CityQuery finds an id;
     * otherwise mCityId keeps its old value.
     */
    private void updateCityName(String cityName) {
        if (TextUtils.equals(mCityName, cityName)) {
            mDetailSettingPresenter.fetchEstimatePrice(mBeginLL,
                    getLLFromAirportEntity(mCurrentAirportEntity),
                    mSendDate);
        } else {
            mCityName = cityName;
            String cityId = CityQuery.getCityIdByName(mCityName);
            if (!TextUtils.isEmpty(cityId)) {
                mCityId = cityId;
                mDetailSettingPresenter.resetEstimatePrice();
                mDetailSettingPresenter.notifyCityInfoHasChanged(mCityId);
                mDetailSettingPresenter.fetchCarTypeInfoAndEstimatePrice(mBeginLL,
                        getLLFromAirportEntity(mCurrentAirportEntity),
                        mSendDate);
            }
        }
    }

    @Override
    public void onGeoError(int errorCode) {

    }

    @Override
    public void onGeoCompleted(PoiInfoBean poiInfoBean) {
        // A geocoded place is used only if its city offers service type 31. The list reloads for
        // the current airport city before the begin place is set, because that step may switch the
        // airport city again.
        if (CityQuery.hasServiceTypeByName(poiInfoBean.city, mServiceType)) {
            loadAirportList(null);

            notifyBeginLocationChanged(poiInfoBean);
        }
    }


    @Override
    public void OnLocationCancel() {

    }

    @Override
    public void OnLocationField(int i) {

    }

    public OrderActionPresenter getOrderSubmitPresenter() {
        return mSubmitPresenter;
    }

    public void fetchEstimate() {
        mDetailSettingPresenter.fetchEstimatePrice(mBeginLL,
                getLLFromAirportEntity(mCurrentAirportEntity),
                mSendDate);
    }

    /**
     * A payCode of 1 goes straight to the pending page with no payment. Otherwise the poll counter
     * is reset, and channel code 3 or 4 picks the pay path. Any other channel code does nothing.
     */
    public void commitSuccess(BusOrderResult result) {
        if (result != null) {
            if (1 == result.data.payCode) {
                mView.gotoOrderPending(result);
            } else {
                mCheckResultTime = 0;
                if (3 == result.data.payInfo.channelCode) {
                    //支付宝
                    String payPrice = result.data.payAmt;
                    String orderNo = result.data.payInfo.aliMap.aliPayOrderNo;
                    String callBackUrl = result.data.payInfo.aliMap.callBackUrl;
                    executeAliPay(payPrice, orderNo, callBackUrl, result);
                } else if (4 == result.data.payInfo.channelCode) {
                    //微信
                    WXPayBean wxPayResponse = new WXPayBean();
                    wxPayResponse.appid = result.data.payInfo.wxMap.appid;
                    wxPayResponse.noncestr = result.data.payInfo.wxMap.noncestr;
                    wxPayResponse.packageX = result.data.payInfo.wxMap.packageX;
                    wxPayResponse.partnerid = result.data.payInfo.wxMap.partnerid;
                    wxPayResponse.payOrderNo = result.data.payInfo.wxMap.payOrderNo;
                    wxPayResponse.prepayid = result.data.payInfo.wxMap.prepayid;
                    wxPayResponse.sign = result.data.payInfo.wxMap.sign;
                    wxPayResponse.timestamp = result.data.payInfo.wxMap.timestamp;
                    initWxPayReq(wxPayResponse, result);
                }
            }
        }
    }

    /**
     * 支付结果轮询接口
     */
    public void checkPayResult(final BusOrderResult orderResult) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", LoginManager.getToken());
        httpParams.put("tradeOrderNo", orderResult.data.orderNo);
        httpParams.put("channelCode", orderResult.data.payInfo.channelCode);
        PostRequest post = PaxOk.post(ApiUrls.busPayCheckUrl())
                .params(httpParams);

        post.execute(new JsonBeanCallback<BusPayResultResponse>(mView.getContext()) {
            @Override
            public void onAfter(BusPayResultResponse busPayResultResponse, Exception e) {
                handleAfter(busPayResultResponse, e);
            }

            @Override
            public void onSuccess(BusPayResultResponse busPayResultResponse, Call call, Response response) {
                handleSuccess(busPayResultResponse, call, response);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showPDialog();
            }

            public void handleAfter(BusPayResultResponse response, Exception e) {
                super.onAfter(response, e);
                closePDialog();

                // A null response counts as one failed poll. A response whose code is not 0, or a
                // payStatus other than the three handled here, ends polling with no page change.
                if (response == null) {
                    retryCheckPayResult(orderResult);
                } else if (response.code == 0) {

                    switch (response.data.payStatus) {
                        case "SUCCESS":
                            //支付成功
                            mView.gotoOrderPending(orderResult);
                            break;
                        case "FAIL":
                        case "WAITING":
                            retryCheckPayResult(orderResult);
                            break;
                    }
                }
            }

            public void handleSuccess(BusPayResultResponse response, Call call, Response response2) {

            }
        });
    }

    /**
     * Loads the agreement link for this service type. The link is shown on the view only when the
     * returned URL is not empty. A failed request leaves it hidden.
     */
    public void fetchBusAgreement() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", LoginManager.getToken());
        httpParams.put("serviceTypeId", mServiceType);

        PaxOk.post(ApiUrls.consumptionH5AddrUrl())
                .params(httpParams)
                .execute(new JsonBeanCallback<BusH5Response>(mView.getContext()) {

            @Override
            public void onSuccess(BusH5Response busH5Response, Call call, Response response) {
                handleSuccess(busH5Response, call, response);
            }

            public void handleSuccess(BusH5Response response, Call call, Response httpResponse) {
                if (response != null && response.code == 0) {
                    mBusAgreementUrl = response.data.contractUrl;
                    mView.showAgreementTv(!TextUtils.isEmpty(mBusAgreementUrl));

                }
            }
        });
    }

    public void gotoAgreementWebPage() {
        // The URL with the added parameter is stored back into mBusAgreementUrl, and that stored
        // value is the one opened.
        mBusAgreementUrl = HttpUtils.addParam(mBusAgreementUrl, "isDriver", "n");
        WebViewActivity.start(mView.getContext(), mBusAgreementUrl, false);
    }

    /**
     * The counter is set back to 0 in commitSuccess for each payment. The first FAIL or WAITING
     * status raises it to 1 and polls again. The second raises it to 2 and goes to the pending
     * page. A null response in handleAfter is counted the same way.
     */
    private void retryCheckPayResult(BusOrderResult orderResult) {
        mCheckResultTime++;
        if (mCheckResultTime >= 2) {
            mView.gotoOrderPending(orderResult);
        } else {
            checkPayResult(orderResult);
        }
    }

    @Override
    public void executeAliPay(String payPrice, String orderId, String callBackUrl, final BusOrderResult orderResult) {
        AppConfig aliConfig = AppConfig
                .builder()
                .setAppId("")
                .setMerchantId("")
                .setMerchantId("")
                .setPrivateKey("")
                .build();
        PayConfig.getInstance().setBaseConfig(aliConfig);
        final AliPayBase payBase = new AliPayBase.Builder()
                .setActivity(mView.getActivity())
                .setCallBackUrl(callBackUrl)
                .setAmount(payPrice)
                .setSubject(getString(R.string.my_account_charge))          //产品名
                .setOrderNo(orderId)
                .setAppName(getString(R.string.app_name))
                .setListener(new AliPayListener() {
                    @Override
                    public void onSuccess(String s) {
                        Logger.e(TAG, "alipay pay success" + s);
                        checkPayResult(orderResult);
                    }

                    @Override
                    public void onFailure(String s) {
                        Logger.e(TAG, "alipay pay failure" + s);
                        mView.gotoOrderPending(orderResult);
                    }

                    @Override
                    public void onCancel(String s) {
                        Logger.e(TAG, "alipay pay Cancel" + s);
                        mView.gotoOrderPending(orderResult);
                    }

                    @Override
                    public void onPending(String s) {
                        Logger.e(TAG, "alipay pay success" + s);
                        mView.gotoOrderPending(orderResult);
                    }
                }).build();
        PayManager.getInstance().payLegacy(payBase);
    }

    @Override
    public void initWxPayReq(WXPayBean wxPayResponse, final BusOrderResult orderResult) {
        TokenHolder holder = TokenHolder.create()
                .setToken("YOUR_WECHAT_APP_ID");
        PayConfig.getInstance().setWxConfig(holder);
        WXPayRequest request = new WXPayRequest.WXPayRequestBuilder()
                .setActivity(mView.getActivity())
                .setAppId(wxPayResponse.appid)
                .setPartnerId(wxPayResponse.partnerid)
                .setPrepayId(wxPayResponse.prepayid)
                .setNonceStr(wxPayResponse.noncestr)
                .setTimeStamp(wxPayResponse.timestamp)
                .setPackageValue(wxPayResponse.packageX)
                .setSign(wxPayResponse.sign)
                .setListener(new WXPayListener() {
                    @Override
                    public void onSuccess() {
                        Logger.e(TAG, "wx pay success");
                        checkPayResult(orderResult);
                    }

                    @Override
                    public void onError(String s) {
                        Logger.e(TAG, "wx pay Failure   " + s);
                        mView.gotoOrderPending(orderResult);
                    }

                    @Override
                    public void onCancel() {
                        Logger.e(TAG, "wx pay Cancel");
                        mView.gotoOrderPending(orderResult);
                    }
                })
                .build();
        PayManager.getInstance().payWeixin(request);
    }

    public void notifyPayTypeChanged() {
    }

    public Date getSendEndDate() {
        return mSendEndDate;
    }

    public Date getSendDate() {
        return mSendDate;
    }

    /**
     * A null date clears the field and the text and skips the estimate. A non-null date is stored,
     * formatted for display and sent to a new estimate together with the begin and airport points.
     */
    public void notifySendDateHasChanged(Date date) {
        if (date != null) {
            mSendDate = date;
            mView.showSendDateText(DateUtils.formatChatTime(mSendDate));
            mDetailSettingPresenter.fetchEstimatePrice(mBeginLL,
                    getLLFromAirportEntity(mCurrentAirportEntity),
                    mSendDate);
        } else {
            mSendDate = null;
            mView.showSendDateText("");
        }
    }


    public void notifyPlaneNumHasChanged(AirPortResponse.AirPlaneEntity airPlaneEntity) {
        mAirPlaneEntity = airPlaneEntity;
        // Clearing the flight removes the latest-date limit, unlocks the airport picker and sets
        // the send date to now.
        if (mAirPlaneEntity == null) {
            mSendEndDate = null;
            mView.showSendPlaneNum("", "");
            mView.setAirportEnable(true);
            notifySendDateHasChanged(new Date());
        } else {
            // With a flight chosen, the send date is cleared and the airport is locked. The end
            // airport becomes the one in the flight's city whose name matches; if none matches,
            // the current airport stays.
            notifySendDateHasChanged(null);
            List<AirportsEntity> airportsEntities = CityQuery.getAirportsByName(mAirPlaneEntity.cityName);
            if (airportsEntities != null && !airportsEntities.isEmpty()) {
                for (int i = 0; i < airportsEntities.size(); i++) {
                    if (TextUtils.equals(mAirPlaneEntity.airportName, airportsEntities.get(i).airportName)) {

                        notifyEndLocationChanged(airportsEntities.get(i));
                        break;
                    }
                }
            }

            // The planned departure becomes the latest send date. If parsing fails, the previous
            // mSendEndDate is kept.
            try {
                mSendEndDate = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                        .parse(mAirPlaneEntity.planDate);
            } catch (ParseException e) {
                Log.d(TAG, "notifyPlaneNumHasChanged: " + e.getMessage());
            }

            mView.showSendPlaneNum(mAirPlaneEntity.planeNumber, mAirPlaneEntity.planDate + " " + getContext().getString(R.string.home_take_off_text));
            mView.setAirportEnable(false);
            // Shows the past-departure hint only when the plan date parses and is earlier than
            // now.
            if (isPlanDatePast(mAirPlaneEntity.planDate)) {
                String hintText = getString(R.string.airport_token_off_hint) + mAirPlaneEntity.planDate;
                mView.showAirportTokenOff(hintText);
            }
            mDetailSettingPresenter.resetEstimatePriceAndClearShow();
            // If the flight leaves from a different city than the begin place, the city switches
            // to the flight's city. The begin place is then cleared, because it belongs to the old
            // city.
            if (mBeginPoiInfo != null && !mAirPlaneEntity.cityName.equals(mBeginPoiInfo.city)) {
                updateCityName(mAirPlaneEntity.cityName);
                notifyBeginLocationChanged(null);
            }
        }
    }

    /**
     * A null place clears the begin fields and text with no estimate. For a place, the airport
     * city is resolved first, which may reload the list. Then the city is switched, stored in
     * CityManager and used for a new estimate.
     */
    public void notifyBeginLocationChanged(PoiInfoBean poiInfoBean) {
        if (poiInfoBean == null) {
            this.mBeginPoiInfo = null;
            this.mBeginLL = null;
            mView.showBeginLocationText("");
        } else {
            this.mBeginPoiInfo = poiInfoBean;
            this.mBeginLL = mBeginPoiInfo.location;
            notifyEndCityHasChanged(resolveAirportCityId());
            updateCityName(mBeginPoiInfo.city);
            CityManager.getInstance().setCityId(mCityId);
            fetchEstimate();
            mView.showBeginLocationText(mBeginPoiInfo.name);
        }
    }


    /**
     * When an airport is already chosen, airportsEntity is dereferenced and must not be null. An
     * airport in a different city switches mAirPortCityId and reloads that city's list with this
     * airport selected. Otherwise it is selected in place and the estimate is refreshed.
     */
    public void notifyEndLocationChanged(AirportsEntity airportsEntity) {
        if (mCurrentAirportEntity != null && !TextUtils.equals(mCurrentAirportEntity.cityId, airportsEntity.cityId)) {
            mCurrentAirportEntity = airportsEntity;
            mAirPortCityId = mCurrentAirportEntity.cityId;
            loadAirportList(airportsEntity);
        } else {
            selectAirport(airportsEntity);
            this.mCurrentAirportEntity = airportsEntity;
            mDetailSettingPresenter.fetchEstimatePrice(mBeginLL,
                    getLLFromAirportEntity(mCurrentAirportEntity),
                    mSendDate);
            if (mCurrentAirportEntity == null) {
                mView.showEndLocationText("");
            } else {
                mView.showEndLocationText(mCurrentAirportEntity.airportName);
            }
        }
    }

    public void notifyEndCityHasChanged(String cityId) {
        // Reloads only when the id changes, and the reload selects index 0. Calling it with the
        // same id keeps the chosen airport.
        if (!TextUtils.equals(mAirPortCityId, cityId)) {
            mAirPortCityId = cityId;
            loadAirportList(null);
        }
    }

    /**
     * Does nothing until an airport, a service type and a city name are set. The current flight
     * number is passed along when one exists, so the picker can start from it.
     */
    public void gotoAirlinePickerActivity(int requestCode) {
        if (mCurrentAirportEntity != null && mServiceType != -1 && !TextUtils.isEmpty(mCityName)) {
            if (mAirPlaneEntity != null && !TextUtils.isEmpty(mAirPlaneEntity.planeNumber)) {
                AirlinePickerActivity.start(getContext(), mAirPlaneEntity.planeNumber, mServiceType, requestCode);
            } else {
                AirlinePickerActivity.start(getContext(), mServiceType, requestCode);
            }
        }
    }

    /**
     * Opens the place picker for the current city and passes the current begin point. It does
     * nothing while the city name is empty.
     */
    public void gotoBeginLocationPickerActivity(int requestCode) {
        if (mServiceType != -1 && !TextUtils.isEmpty(mCityName)) {
            LocationPickerActivity.start(getContext(), mServiceType, true, mCityName, mBeginLL, requestCode);
        }
    }
    /**
     * Does nothing without an airport. The end place is built from the airport's name and its
     * parsed coordinates. The order is submitted only after the detail presenter has filled the
     * builder and a pay type is set.
     */
    public void commitOrder() {
        if (mCurrentAirportEntity != null) {
            PoiInfoBean poiInfoBean = new PoiInfoBean();
            poiInfoBean.address = mCurrentAirportEntity.airportName;
            poiInfoBean.location = new OkLocationInfo.LngLat(
                    CoordinateParser.parseDouble(mCurrentAirportEntity.common_longitude),
                    CoordinateParser.parseDouble(mCurrentAirportEntity.common_latitude));
            OrderBusAirPlaneBean.Builder builder = new OrderBusAirPlaneBean.Builder();
            builder.airPlaneInfo(mAirPlaneEntity)
                    .beginLocation(mBeginPoiInfo)
                    .endLocation(poiInfoBean)
                    .serviceType(mServiceType)
                    .cityId(mCityId)
                    .myLocation(mMyLocation)
                    .orderDate(mSendDate);

            mDetailSettingPresenter.fillOrderBean(builder);

            if (mDetailSettingPresenter.getPayType() != null) {
                mSubmitPresenter.submitOrder(builder.buildBusAirPlaneBean());
            }
        }
    }

    private void registerSelectTimeListener() {
        if (mSelectTimeError != null) {
            // Each call registers a new callback. The callback shows the date picker only while
            // the screen is visible and the result is for service type 31.
            mSelectTimeError.register(new OrderResultCallback() {
                @Override
                public void onResult(OrderResult orderResult) {
                    if (!isHidden && orderResult != null && 31 == orderResult.serviceType) {
                        mView.showDatePickDialog();
                    }
                }
            });
        }
    }

    private void unregisterSelectTimeListener() {
        mSelectTimeError.unregister();
    }

    /**
     * Returns false when the string does not parse with this pattern. It returns true only for a
     * parsed time strictly before now.
     */
    private boolean isPlanDatePast(String planDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date plan;
        Date now = null;
        try {
            plan = sdf.parse(planDate);
            now = new Date();
            if (plan.getTime() < now.getTime()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void notifyCityChange(CityInfo cityInfo) {
        // A null city only blanks mCityId. A different id resets the estimate and reloads the city
        // and the location. The same id changes nothing.
        if (cityInfo == null) {
            mCityId = "";
        } else if (!TextUtils.equals(mCityId, cityInfo.getCityId())) {
            mCityId = cityInfo.getCityId();
            mDetailSettingPresenter.resetEstimatePriceAndClearShow();
            initCity();
            initLocation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDispatchOrderSuccess(DispatchOrderEvent event) {
        // Only an order for this service type resets the screen. The begin place is cleared, the
        // city and location are reloaded, the date goes back to the earliest allowed time, and the
        // passenger, driver and estimate settings are reset.
        if (mServiceType == event.mServiceType) {
            //置为空
            mBeginLL = null;
            mBeginPoiInfo = null;
            mView.showBeginLocationText("");
            initCity();
            initLocation();
            //下单成功后重置时间为预设时间
            notifySendDateHasChanged(getOrderBeginTime());
            mDetailSettingPresenter.resetPassengerChanged();
            mDetailSettingPresenter.notifySelectDriverHasChanged(null);
            mDetailSettingPresenter.resetEstimatePriceAndClearShow();
        }
    }
}
