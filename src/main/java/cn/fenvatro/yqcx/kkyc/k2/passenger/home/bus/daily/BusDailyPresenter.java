/*
 * Drives the bus daily-charter booking screen: it tracks the start and end points, the departure
 * time window, the city and the service type, and pushes each change to the view and to the
 * inherited detail-setting presenter for car types and fare estimates. Service type 32 selects the
 * all-day package text and 33 the half-day text. onCreate starts three server requests (booking
 * time limits, package descriptions and the agreement link) and registers a time-error listener,
 * which onHiddenChanged and onDestroy keep in step with visibility. commitOrder hands an order
 * bean to OrderSubmitPresenter, and commitSuccess sends the result to no payment, Alipay (channel
 * 3) or WeChat Pay (channel 4). A successful SDK payment is then confirmed by polling
 * checkPayResult before the order-pending page is shown.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.daily;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DispatchOrderEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.BusAirPortBasePresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.busorderdetail.BusOrderDetailPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.daily.data.BusDailyComboResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusH5Response;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusLimitTimeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusPayResultResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.send.BusSendFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.RunnableRegistry;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderBusAirPlaneBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.OrderResultCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.SelectTimeErrorHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.data.DailyComboResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.BusOrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.WXPayBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.http.utils.HttpUtils;

import com.valmetor.pay.PayConfig;
import com.valmetor.pay.PayManager;
import com.valmetor.pay.alipay.AliPayBase;
import com.valmetor.pay.alipay.PayResultListener;
import com.valmetor.pay.data.AppConfig;
import com.valmetor.pay.data.TokenHolder;
import com.valmetor.pay.weixin.WXPayListener;
import com.valmetor.pay.weixin.WXPayRequest;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BusDailyPresenter extends BusAirPortBasePresenter<BusDailyFragment> implements BusDailyContract {
    /**
     * Log tag for the payment SDK callbacks below.
     */
    public final String TAG = BusSendFragment.class.getSimpleName();
    /**
     * Package descriptions from the last successful combo fetch. They are cleared before each new
     * fetch, and refreshServiceTypeText does nothing while this is null.
     */
    private DailyComboResponse mComboResponse;
    /**
     * Chosen departure time; null means none is chosen, and it is passed as-is to the estimate
     * calls.
     */
    private Date mSendDate = null;
    /**
     * Latest bookable departure: now plus mOrderEndTimeLimit, computed in onCreate and again once
     * the server limits arrive.
     */
    private Date mSendEndDate = null;
    private SelectTimeErrorHandler mSelectTimeError;

    private String mBusAgreementUrl;
    /**
     * Package detail lines for the current service type, joined with newlines and also pushed to
     * the view.
     */
    public String setMeal;

    private OkLocationInfo.LngLat mBeginLL;
    private OkLocationInfo.LngLat mEndLL;

    private PoiInfoBean mBeginPoiInfo;
    private PoiInfoBean mEndPoiInfo;

    private OrderSubmitPresenter mSubmitPresenter;
    /**
     * 下单时间限制
     */
    private long mOrderTimeLimit = 7200000L;
    /**
     * 可下单的结束时间限制,比开始时间大1周
     */
    private long mOrderEndTimeLimit = 604800000L;

    /**
     * Pay-status checks that ended in a retry since commitSuccess last reset it. Polling stops
     * once this reaches 2.
     */
    private int mCheckResultTime;

    /**
     * Last value passed to onHiddenChanged; the select-time callback ignores results while this is
     * true.
     */
    private boolean isHidden;
    /**
     * Holds retry runnables by key; here only the package re-fetch is stored.
     */
    private RunnableRegistry mTroubleshooters;

    /**
     * mServiceType is set before notifyServiceModeChanged so the detail presenter starts in the
     * right mode. The submit presenter is bound to the same view.
     */
    public BusDailyPresenter(@NonNull BusDailyFragment fragment, BusOrderDetailPresenter presenter, int serviceType) {
        super(fragment, presenter);
        mSubmitPresenter = new OrderSubmitPresenter(mView);
        mCheckResultTime = 0;
        mServiceType = serviceType;
        mTroubleshooters = new RunnableRegistry();
        mDetailSettingPresenter.notifyServiceModeChanged(mServiceType);
    }

    public OrderSubmitContract.OrderActionPresenter getOrderSubmitPresenter() {
        return mSubmitPresenter;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Asynchronous; its callback sets the default departure time once the limits are known.
        fetchOrderTimeLimit();

        // Created before registerSelectTimeListener runs below, which does nothing while the
        // handler is null.
        mSelectTimeError = new SelectTimeErrorHandler(getContext());
        // Gives getSendEndDate a value from the default limit before the server reply arrives.
        setSendEndDate(new Date(System.currentTimeMillis() + mOrderEndTimeLimit));
        // Sends whatever mCityId holds at this point.
        fetchDailyComboData();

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
        // The listener is dropped while the screen is hidden and registered again when it is
        // shown, so only the visible screen opens the date picker.
        if (isHidden) {
            unregisterSelectTimeListener();
        } else {
            registerSelectTimeListener();
        }
    }

    /**
     * Reacts only to a real change: it refetches car types and the estimate for the current points
     * and time, then swaps the package text between all-day and half-day.
     */
    public void notifyServiceTypeHasChanged(int serviceType) {
        if (mServiceType != serviceType) {
            mServiceType = serviceType;
            mDetailSettingPresenter.notifyServiceModeChanged(mServiceType);
            mDetailSettingPresenter.fetchCarTypeInfoAndEstimatePrice(mBeginLL, mEndLL, mSendDate);
            refreshServiceTypeText();
        }
    }

    public void fetchEstimate() {
        // Unlike the other estimate calls here, this one uses the airport entity's position as the
        // end point instead of mEndLL.
        mDetailSettingPresenter.fetchEstimatePrice(mBeginLL, getLLFromAirportEntity(mCurrentAirportEntity), mSendDate);

    }

    public void fetchOrderTimeLimit() {
        PaxOk.post(ApiUrls.sendPlaneTimeUrl())
                .params("token", LoginManager.getToken())
                .params("serviceType", mServiceType)
                .params("type", 0)
                .execute(new JsonBeanCallback<BusLimitTimeResponse>(getContext()) {
            @Override
            public void onSuccess(BusLimitTimeResponse entity, Call call, Response response) {
                // With no reply, the default limits stay and only the departure time is set. A
                // reply with a nonzero code leaves the limits and the departure time untouched.
                if (entity == null) {
                    Date defaultTime = getOrderBeginTime();
                    notifySendDateHasChanged(defaultTime);
                } else if (entity.code == 0) {
                    if (entity.data != null && entity.data.upperTime != 0L) {
                        // Server values are in minutes, e.g. upperTime 120 gives 120 * 60 * 1000 =
                        // 7,200,000 ms.
                        mOrderTimeLimit = entity.data.upperTime * 60L * 1000L;
                        // e.g. upperTime 120 and lowerTime 10080 give an end limit of 604,800,000
                        // ms. If lowerTime is not larger, the end limit keeps its previous value.
                        if (entity.data.lowerTime > entity.data.upperTime) {
                            mOrderEndTimeLimit = entity.data.lowerTime * 60L * 1000L;
                        }
                    }
                    Date defaultTime = getOrderBeginTime();
                    // The end date is recomputed from the current time only after both limits may
                    // have changed.
                    setSendEndDate(new Date(System.currentTimeMillis() + mOrderEndTimeLimit));
                    notifySendDateHasChanged(defaultTime);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On failure the default lead time still yields a departure time, so the field is
                // never left blank.
                Date defaultTime = getOrderBeginTime();
                notifySendDateHasChanged(defaultTime);
            }
        });

    }

    /**
     * Adds the lead time to now and zeroes the seconds and milliseconds. e.g. 09:13:47.512 plus 2
     * h gives 11:13:00.000, up to 59.999 s earlier than the exact limit.
     */
    public Date getOrderBeginTime() {
        Date timeByLimit = new Date(System.currentTimeMillis() + mOrderTimeLimit);
        Calendar timeByLimitCalendar = Calendar.getInstance();
        timeByLimitCalendar.setTime(timeByLimit);
        timeByLimitCalendar.set(Calendar.MILLISECOND, 0);
        timeByLimitCalendar.set(Calendar.SECOND, 0);
        return timeByLimitCalendar.getTime();
    }

    private void setSendEndDate(Date sendEndDate) {
        mSendEndDate = sendEndDate;
    }


    /**
     * Acts only when the name differs. If the name has no known city id, mCityName changes but
     * mCityId and the estimate stay as they were. Otherwise car types are refetched, with an
     * estimate only when a departure time is set.
     */
    private void notifyCityNameChanged(String cityName) {
        if (!TextUtils.equals(mCityName, cityName)) {
            mCityName = cityName;
            String cityId = CityQuery.getCityIdByName(cityName);
            if (!TextUtils.isEmpty(cityId)) {
                mCityId = cityId;
                mDetailSettingPresenter.resetEstimatePrice();
                mDetailSettingPresenter.notifyCityInfoHasChanged(mCityId);
                if (mSendDate != null) {
                    mDetailSettingPresenter.fetchCarTypeInfoAndEstimatePrice(mBeginLL, mEndLL, mSendDate);
                } else {
                    mDetailSettingPresenter.fetchCarTypeInfo();
                }
            }
        }
    }

    @Override
    public void OnLocationField(int error) {

    }


    @Override
    public void OnLocationCancel() {

    }

    @Override
    public void onGeoCompleted(PoiInfoBean info) {
        // A geocoded position becomes the start point only if its city offers the current service
        // type.
        if (CityQuery.hasServiceTypeByName(info.city, mServiceType)) {
            notifyBeginLocationChanged(info);
        }
    }

    @Override
    public void onGeoError(int errorCode) {

    }

    public void fetchDailyComboData() {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        // Sent as the string "0", while fetchOrderTimeLimit sends the integer 0 for type.
        params.put("type", "0");
        params.put("cityId", mCityId);
        params.put("serviceType", mServiceType);
        PaxOk.post(ApiUrls.serviceTypeSetMealUrl())
                .params(params)
                .execute(new JsonBeanCallback<BusDailyComboResponse>(getContext()) {
            @Override
            public void onSuccess(BusDailyComboResponse dailyComboResponse, Call call, Response response) {
                // Copies the bus reply into a DailyComboResponse so refreshServiceTypeText reads
                // the same fields whichever source filled it.
                if (dailyComboResponse != null && dailyComboResponse.code == 0 && dailyComboResponse.data != null) {
                    BusDailyComboResponse.DailyTimeSlots data = dailyComboResponse.data;
                    DailyComboResponse mappedResponse = new DailyComboResponse();
                    mappedResponse.allDay = data.allDay;
                    mappedResponse.allDayTitle = data.allDayTitle;
                    mappedResponse.halfDayTitle = data.halfDayTitle;
                    mappedResponse.halfDay = data.halfDay;
                    mappedResponse.returnCode = dailyComboResponse.code;
                    mComboResponse = mappedResponse;
                    refreshServiceTypeText();
                } else {
                    // An unusable reply is treated like onError: the error state is shown and a
                    // re-fetch is stored for serviceTypeTroubleShot to run.
                    mView.showServiceTypeError();
                    mTroubleshooters.register("fetchDailyComboData", new Runnable() {
                        @Override
                        public void run() {
                            fetchDailyComboData();
                        }
                    });
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                mView.showServiceTypeError();
                mTroubleshooters.register("fetchDailyComboData", new Runnable() {
                    @Override
                    public void run() {
                        fetchDailyComboData();
                    }
                });
            }

            @Override
            public void onBefore(BaseRequest request) {
                // Clearing the old data before each request keeps earlier package text from being
                // reapplied if this request fails.
                mView.hideServiceTypeError();
                mComboResponse = null;
            }
        });
    }

    private void refreshServiceTypeText() {
        if (mComboResponse != null) {
            // For a service type other than 32 or 33 the title shown is empty, while setMeal keeps
            // its previous value.
            String serviceTypeText = "";

            switch (mServiceType) {
                case 32:
                    serviceTypeText = mComboResponse.allDayTitle;
                    setMeal = joinSetMealLines(mComboResponse.allDay);
                    break;
                case 33:
                    serviceTypeText = mComboResponse.halfDayTitle;
                    setMeal = joinSetMealLines(mComboResponse.halfDay);
                    break;
            }
            mView.showServiceTypeText(serviceTypeText);
            mView.setMealText(setMeal);
        }
    }

    private String joinSetMealLines(List<String> lines) {
        // e.g. ["A", "B"] builds "A\nB\n", and the substring drops the last newline to give
        // "A\nB". A null or empty list gives "".
        if (lines != null && lines.size() > 0) {
            String setMeal = "";
            for (String string : lines
                    ) {
                setMeal = setMeal + string + "\n";

            }
            setMeal = TextUtils.isEmpty(setMeal) ? "" : setMeal.substring(0, setMeal.length() - 1);
            return setMeal;
        }

        return "";
    }

    private String getEndCityName() {
        // With no end point or end city chosen, the end picker opens on the start city.
        if (mEndPoiInfo != null && mEndPoiInfo.city != null) {
            return mEndPoiInfo.city;
        }
        return mCityName;
    }

    public void commitSuccess(BusOrderResult orderResult) {
        if (orderResult != null) {
            // payCode 1 means no payment is due, so the order goes straight to the pending page.
            if (1 == orderResult.data.payCode) {//免支付
                mView.gotoOrderPending(orderResult);
            } else {
                // Resetting here gives each paid order its own allowance of status checks.
                mCheckResultTime = 0;
                BusOrderResult.PayInfoEntity payInfo = orderResult.data.payInfo;
                // A null payInfo, or a channel code other than 3 or 4, starts no payment and shows
                // nothing.
                if (payInfo != null) {
                    if (3 == payInfo.channelCode) {//支付宝支付
                        executeAliPay(orderResult.data.payAmt, orderResult.data.payInfo.aliMap.aliPayOrderNo,
                                orderResult.data.payInfo.aliMap.callBackUrl, orderResult);
                    } else if (4 == payInfo.channelCode) {//微信支付
                        // Copies the server's WeChat fields one by one into the bean that
                        // initWxPayReq reads.
                        WXPayBean wxPayBean = new WXPayBean();
                        wxPayBean.appid = orderResult.data.payInfo.wxMap.appid;
                        wxPayBean.noncestr = orderResult.data.payInfo.wxMap.noncestr;
                        wxPayBean.packageX = orderResult.data.payInfo.wxMap.packageX;
                        wxPayBean.partnerid = orderResult.data.payInfo.wxMap.partnerid;
                        wxPayBean.payOrderNo = orderResult.data.payInfo.wxMap.payOrderNo;
                        wxPayBean.prepayid = orderResult.data.payInfo.wxMap.prepayid;
                        wxPayBean.sign = orderResult.data.payInfo.wxMap.sign;
                        wxPayBean.timestamp = orderResult.data.payInfo.wxMap.timestamp;
                        initWxPayReq(wxPayBean, orderResult);
                    }
                }
            }
        }
    }

    /**
     * Polls the server for the payment status. A null reply, FAIL and WAITING retry through
     * retryPayResultCheck, which stops after two rounds.
     */
    public void checkPayResult(final BusOrderResult orderResult) {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        // The order number from the submit result is sent as tradeOrderNo, together with the
        // channel that was used to pay.
        params.put("tradeOrderNo", orderResult.data.orderNo);
        params.put("channelCode", orderResult.data.payInfo.channelCode);
        PostRequest request = PaxOk.post(ApiUrls.busPayCheckUrl()).params(params);
        request.execute(new JsonBeanCallback<BusPayResultResponse>(mView.getContext()) {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showPDialog();
            }

            @Override
            public void onAfter(BusPayResultResponse o, Exception e) {
                super.onAfter(o, e);
                closePDialog();
                if (o == null) {
                    retryPayResultCheck(orderResult);
                } else {
                    // A nonzero code, or a status other than the three listed, ends polling with
                    // no navigation.
                    if (o.code == 0) {
                        switch (o.data.payStatus) {
                            case "SUCCESS":
                                mView.gotoOrderPending(orderResult);
                                break;
                            case "FAIL":
                            case "WAITING":
                                retryPayResultCheck(orderResult);
                                break;
                        }
                    }
                }
            }

            @Override
            public void onSuccess(BusPayResultResponse busPayResultResponse, Call call, Response response) {

            }
        });
    }

    public void fetchBusAgreement() {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("serviceTypeId", mServiceType);
        PaxOk.post(ApiUrls.busAgreementUrl())
                .params(params)
                .execute(new JsonBeanCallback<BusH5Response>(mView.getContext()) {
            @Override
            public void onSuccess(BusH5Response busH5Response, Call call, Response response) {
                // The agreement link is shown only when the returned URL is non-empty.
                if (busH5Response != null && busH5Response.code == 0) {
                    mBusAgreementUrl = busH5Response.data.contractUrl;
                    mView.showAgreementTv(!TextUtils.isEmpty(mBusAgreementUrl));
                }
            }
        });
    }

    public void serviceTypeTroubleShot() {
        // Runs the re-fetch stored by fetchDailyComboData's failure paths.
        mTroubleshooters.runAndRemove("fetchDailyComboData");
    }

    public void gotoAgreementWebPage() {
        // The extended URL is written back to mBusAgreementUrl, so later calls start from the
        // already extended value.
        mBusAgreementUrl = HttpUtils.addParam(mBusAgreementUrl, "isDriver", "n");
        WebViewActivity.start(mView.getContext(), mBusAgreementUrl, false);
    }

    /**
     * Trace: the first check fails, the count becomes 1 and the check runs again; if that one
     * fails too, the count becomes 2 and the pending page opens.
     */
    private void retryPayResultCheck(BusOrderResult orderResult) {
        mCheckResultTime++;
        if (mCheckResultTime >= 2) {
            mView.gotoOrderPending(orderResult);
        } else {
            checkPayResult(orderResult);
        }
    }

    @Override
    public void executeAliPay(String totalFee, String outTradeNo, String notifyUrl, final BusOrderResult orderResult) {
        /** 设置支付sdk
         */
        PayConfig.getInstance().setBaseConfig(AppConfig.builder().setMerchantId("").setMerchantId("").setPrivateKey("").setPublicKey("").build());
        AliPayBase alipay = new AliPayBase.Builder()
                .setActivity(mView.getActivity())
                .setCallBackUrl(notifyUrl)
                .setAmount(totalFee)
                .setBody(getString(R.string.my_account_charge))
                .setOrderNo(outTradeNo)
                .setSubject(getString(R.string.app_name))
                .setListener(new PayResultListener() {
                    @Override
                    public void onPaySuccess(String orderId) {
                        Logger.e(TAG, "alipay pay success" + orderId);
                        checkPayResult(orderResult);
                    }

                    @Override
                    public void onPayFailure(String orderId) {
                        Logger.e(TAG, "alipay pay failure" + orderId);
                        mView.gotoOrderPending(orderResult);
                    }

                    @Override
                    public void onPayCancel(String orderId) {
                        Logger.e(TAG, "alipay pay Cancel" + orderId);
                        mView.gotoOrderPending(orderResult);
                    }

                    @Override
                    public void onPayPending(String orderId) {
                        Logger.e(TAG, "alipay pay success" + orderId);
                        mView.gotoOrderPending(orderResult);
                    }
                }).build();
        PayManager.getInstance().payLegacy(alipay);
    }

    @Override
    public void initWxPayReq(WXPayBean bean, final BusOrderResult orderResult) {
        TokenHolder tokenHolder = TokenHolder.create().setToken("YOUR_WX_APP_ID");
        PayConfig.getInstance().setWxConfig(tokenHolder);
        WXPayRequest wxRequest = new WXPayRequest.WXPayRequestBuilder()
                .setActivity(mView.getActivity())
                .setAppId(bean.appid)
                .setPartnerId(bean.partnerid)
                .setPrepayId(bean.prepayid)
                .setNonceStr(bean.noncestr)
                .setTimeStamp(bean.timestamp)
                .setPackageValue(bean.packageX)
                .setSign(bean.sign)
                .setListener(new WXPayListener() {
                    @Override
                    public void onSuccess() {
                        Logger.e(TAG, "wx pay success");
                        checkPayResult(orderResult);
                    }

                    @Override
                    public void onError(String error) {
                        Logger.e(TAG, "wx pay Failure" + "   " + error);
                        mView.gotoOrderPending(orderResult);
                    }

                    @Override
                    public void onCancel() {
                        Logger.e(TAG, "wx pay Cancel");
                        mView.gotoOrderPending(orderResult);
                    }
                }).build();
        PayManager.getInstance().payWeixin(wxRequest);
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
     * A null date clears the field and fetches nothing. A set date is shown formatted and triggers
     * a new estimate for the current points.
     */
    public void notifySendDateHasChanged(Date sendDate) {
        if (sendDate != null) {
            mSendDate = sendDate;
            mView.showSendDateText(DateUtils.formatChatTime(mSendDate));
            mDetailSettingPresenter.fetchEstimatePrice(mBeginLL, mEndLL, mSendDate);
        } else {
            mSendDate = null;
            mView.showSendDateText("");
        }
    }

    /**
     * A null point clears the start point. A point in another city takes the city-change path,
     * which refetches car types; a point in the same city fetches only a new estimate. Either way
     * the current city id is then stored in CityManager.
     */
    public void notifyBeginLocationChanged(PoiInfoBean poiInfoBean) {
        if (poiInfoBean == null) {
            mBeginPoiInfo = null;
            mBeginLL = null;
            mView.showBeginLocationText("");
        } else {
            if (!TextUtils.equals(mCityName, poiInfoBean.city)) {
                mBeginPoiInfo = poiInfoBean;
                mBeginLL = mBeginPoiInfo.location;
                notifyCityNameChanged(mBeginPoiInfo.city);
            } else {
                mBeginPoiInfo = poiInfoBean;
                mBeginLL = mBeginPoiInfo.location;
                mDetailSettingPresenter.fetchEstimatePrice(mBeginLL, mEndLL, mSendDate);
            }
            CityManager.getInstance().setCityId(mCityId);
            mView.showBeginLocationText(mBeginPoiInfo.name);
        }

    }

    /**
     * poiInfoBean must not be null, because its location and name are read directly.
     */
    public void notifyEndLocationChanged(PoiInfoBean poiInfoBean) {
        mEndPoiInfo = poiInfoBean;
        mEndLL = mEndPoiInfo.location;
        mView.showEndLocationText(mEndPoiInfo.name);
        mDetailSettingPresenter.fetchEstimatePrice(mBeginLL, mEndLL, mSendDate);
    }

    public void gotoBeginLocationPickerActivity(int requestCode) {
        // The picker opens only when the service type is known (not -1) and a city name is set. It
        // is centred on the current start point.
        if (mServiceType != -1 && !TextUtils.isEmpty(mCityName)) {
            LocationPickerActivity.start(getContext(), mServiceType, true, mCityName, mBeginLL, requestCode);
        }
    }

    public void toEndLocationPickerActivity(int requestCode) {
        if (mServiceType != -1 && !TextUtils.isEmpty(mCityName)) {
            // The end picker opens on the end city and gets no preset point.
            LocationPickerActivity.start(getContext(), mServiceType, false, getEndCityName(), null, requestCode);
        }
    }

    public void commitOrder() {
        OrderBusAirPlaneBean.Builder builder = new OrderBusAirPlaneBean.Builder();
        builder.beginLocation(mBeginPoiInfo)
                .endLocation(mEndPoiInfo).serviceType(mServiceType).cityId(mCityId).myLocation(mMyLocation)
                .orderDate(mSendDate);
        // The detail presenter adds its own fields, such as the pay type, before the bean is
        // built.
        mDetailSettingPresenter.fillOrderBean(builder);
        // With no pay type chosen, nothing is submitted and no message is shown here.
        if (mDetailSettingPresenter.getPayType() != null) {
            mSubmitPresenter.submitOrder(builder.buildBusAirPlaneBean());
        }
    }

    private void registerSelectTimeListener() {
        if (mSelectTimeError != null) {
            mSelectTimeError.register(new OrderResultCallback() {
                @Override
                public void onResult(OrderResult orderResult) {
                    // The date picker opens only while the screen is visible and only for orders
                    // of service type 32 or 33.
                    if (isHidden) {
                        return;
                    }
                    if (orderResult == null ||
                            (orderResult != null && 32 != orderResult.serviceType)
                            && 33 != orderResult.serviceType) {
                        return;
                    }
                    mView.showDatePickDialog();
                }
            });
        }
    }

    private void unregisterSelectTimeListener() {
        mSelectTimeError.unregister();
    }

    /**
     * A null city only clears the id. A different id resets the estimate and rebuilds the city and
     * location state.
     */
    public void notifyCityChange(CityInfo cityInfo) {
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
    public void onDispatchOrderSuccess(DispatchOrderEvent dispatchOrderEvent) {
        // After an order is dispatched for this service type, the form is reset: the start point
        // is cleared, the city and location are rebuilt, and the departure returns to the earliest
        // allowed time. The passenger, driver and estimate are also reset.
        if (mServiceType == dispatchOrderEvent.mServiceType) {
            //清除起点信息并重新初始化城市
            mBeginLL = null;
            mBeginPoiInfo = null;
            mView.showBeginLocationText("");
            initCity();
            initLocation();

            notifySendDateHasChanged(getOrderBeginTime());
            mDetailSettingPresenter.resetPassengerChanged();
            mDetailSettingPresenter.notifySelectDriverHasChanged(null);
            mDetailSettingPresenter.resetEstimatePriceAndClearShow();

        }
    }

}
