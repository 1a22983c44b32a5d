/*
 * Drives the airport pickup booking screen for service type 30. It keeps the chosen flight, pickup
 * airport, destination and pickup time, and pushes each change to the fragment view and to the
 * detail-setting presenter for fare estimates. Time bounds start from local defaults and may be
 * replaced by server limits fetched in onCreate; a flight is accepted only if its arrival lies
 * between getOrderBeginTime and the end date. commitOrder hands a built order to the submit
 * presenter, and commitSuccess either opens the pending page or starts Alipay or WeChat payment,
 * followed by at most two server status checks. A dispatch-success event for the same service type
 * resets the form.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.reception;

import android.support.annotation.NonNull;
import android.text.TextUtils;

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
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.data.AirPortResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.BusAirPortBasePresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.busorderdetail.BusOrderDetailPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusH5Response;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusLimitTimeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusPayResultResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderBusAirPlaneBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.OrderResultCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.SelectTimeErrorHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.BusOrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.WXPayBean;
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
import com.xuhao.android.locationmap.location.sdk.interfaces.IOkLocationManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 接机
 */
public class BusReceptionPresenter extends BusAirPortBasePresenter<BusReceptionFragment> implements BusReceptionCallback, IOkLocationManager.OnLocationCancelListener, IOkLocationManager.OnLocationDoneListener, IOkLocationManager.OnLocationFieldListener {

    /**
     * Log tag used by the payment listeners below.
     */
    public final String TAG = BusReceptionPresenter.class.getSimpleName();

    /**
     * 航班选择
     */
    private AirPortResponse.AirPlaneEntity mAirPlaneEntity = null;
    /**
     * 用车时间
     */
    private Date mReceptionDate = null;
    /**
     * 用车时间上限
     */
    private Date mReceptionEndDate = null;
    /**
     * 航班时间
     */
    private Date mReceptionStartDate = null;
    /**
     * Receives the built order in commitOrder and is exposed to the view through
     * getOrderSubmitPresenter.
     */
    private OrderSubmitPresenter mSubmitPresenter;
    /**
     * 目的地
     */
    private PoiInfoBean mEndPoiInfo;
    /**
     * 目的地latlngpoint
     */
    private OkLocationInfo.LngLat mEndLL;
    /**
     * Created in onCreate; registerSelectTimeListener checks it for null, so registering before
     * onCreate does nothing.
     */
    private SelectTimeErrorHandler mSelectTimeError;
    /**
     * Number of failed pay-status checks since the last commitSuccess, which resets it to zero;
     * retryCheckPayResult gives up once it reaches 2.
     */
    private int mCheckResultTime;
    /**
     * Mirrors the last onHiddenChanged value so the select-time callback can ignore results while
     * the screen is hidden.
     */
    private boolean isHidden;
    /**
     * 默认预定提前时间
     */
    private long mOrderTimeLimit = 24 * 60 * 60 * 1000L;
    /**
     * 默认预定时间上限
     */
    private long mOrderTimeEndLimit = 7 * 24 * 60 * 60 * 1000L;
    /**
     * 接送机协议链接
     */
    private String mBusAgreementUrl;

    /**
     * Sets the service type to 30 after the base constructor and tells the detail-setting
     * presenter about it, so later price and car-type requests use this mode.
     */
    public BusReceptionPresenter(@NonNull BusReceptionFragment view, BusOrderDetailPresenter presenter) {
        super(view, presenter);
        mSubmitPresenter = new OrderSubmitPresenter(mView);
        mServiceType = 30;
        mDetailSettingPresenter.notifyServiceModeChanged(mServiceType);
    }

    /**
     * Sets the default pickup time before the server limits arrive, so the view shows a time at
     * once; fetchOrderTimeLimit may then replace both the start and end bounds.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        notifyReceptionDateHasChanged(getOrderBeginTime());
        mSelectTimeError = new SelectTimeErrorHandler(getContext());
        registerSelectTimeListener();

        setReceptionEndDate(new Date(System.currentTimeMillis() + mOrderTimeEndLimit));
        fetchOrderTimeLimit();
        fetchBusAgreement();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseSelectTime();
    }
    /**
     * Unregisters the select-time handler while hidden and registers it again when shown, so only
     * a visible screen reacts.
     */
    @Override
    public void onHiddenChanged(boolean hide) {
        super.onHiddenChanged(hide);
        isHidden = hide;
        if (isHidden) {
            releaseSelectTime();
        } else {
            registerSelectTimeListener();
        }
    }

    /**
     * After the base city setup, rebuilds the airport list with no preferred airport, which
     * selects the first entry.
     */
    @Override
    protected void initCity() {
        super.initCity();
        refreshAirportList((AirportsEntity) null);
    }

    /**
     * 获取接机的时间限定
     */
    public void fetchOrderTimeLimit() {
        PaxOk.post(ApiUrls.sendPlaneTimeUrl())
                .params("token", LoginManager.getToken())
                .params("serviceType", mServiceType)
                .params("type", 0)
                .execute(new JsonBeanCallback<BusLimitTimeResponse>(getContext()) {

            // Handles three cases: a null body falls back to the current local lead time, code 0
            // applies the server limits and refreshes both bounds, and any other code leaves times
            // unchanged.
            @Override
            public void onSuccess(BusLimitTimeResponse busLimitTimeResponse, Call call, Response response) {
                if (busLimitTimeResponse == null) {
                    //失败，使用本地限定
                    Date date = getOrderBeginTime();
                    notifyReceptionDateHasChanged(date);
                    return;
                }
                if (busLimitTimeResponse.code == 0) {
                    // An upperTime of 0 or missing data keeps the current limits, but the bounds
                    // are still recomputed below.
                    if (busLimitTimeResponse.data != null && busLimitTimeResponse.data.upperTime != 0) {

                        // upperTime is in minutes and becomes the minimum lead time; for example
                        // upperTime 120 gives 120 * 60 * 1000 = 7,200,000 ms, so the earliest
                        // pickup is two hours ahead.
                        mOrderTimeLimit = busLimitTimeResponse.data.upperTime * 60 * 1000;
                        //下限大于上限就设置值，否则不设置值，用户最终使用默认上限
                        if (busLimitTimeResponse.data.lowerTime > busLimitTimeResponse.data.upperTime) {
                            // lowerTime is only used as the booking window when it exceeds
                            // upperTime; for example lowerTime 4320 gives 259,200,000 ms, a window
                            // of three days from now.
                            mOrderTimeEndLimit = busLimitTimeResponse.data.lowerTime * 60 * 1000;
                        }
                    }

                    // Begin time is computed before the end date is reset, and both use the limits
                    // just applied.
                    Date date = getOrderBeginTime();
                    setReceptionEndDate(new Date(System.currentTimeMillis() + mOrderTimeEndLimit));
                    notifyReceptionDateHasChanged(date);
                }
            }

            // On a network or parse error the pickup time is refreshed with whatever lead time is
            // current, and the end date is left unchanged.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Date date = getOrderBeginTime();
                notifyReceptionDateHasChanged(date);
            }
        });
    }

    /**
     * Returns now plus the lead time with seconds and milliseconds cleared; for example
     * 14:37:42.518 with the 24-hour default gives 14:37:00.000 on the next day.
     */
    public Date getOrderBeginTime() {
        Date date = new Date(System.currentTimeMillis() + mOrderTimeLimit);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        //将秒毫秒位数对到0
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }

    /**
     * 支付方式变化
     */
    public void notifyPayTypeChanged() {

    }

    /**
     * 航班默认出发时间设置
     */
    public Date getReceptionStartDate() {
        // Falls back to the computed earliest pickup time when no flight has set a start date.
        return mReceptionStartDate != null ? mReceptionStartDate : getOrderBeginTime();
    }

    /**
     * 当前实际使用时间
     */
    public Date getReceptionDate() {
        return mReceptionDate;
    }

    /**
     * Latest allowed flight arrival; flights arriving after it are rejected in
     * notifyPlaneNumHasChanged.
     */
    private void setReceptionEndDate(Date date) {
        mReceptionEndDate = date;
    }

    public Date getReceptionEndDate() {
        return mReceptionEndDate;
    }

    /**
     * 用车时间
     */
    public void notifyReceptionDateHasChanged(Date date) {
        // A null date is ignored and the previous pickup time stays.
        if (date != null) {
            Date now = new Date();
            // A time already in the past is replaced by the current moment; for example a stored
            // time of 09:00 seen at 09:05 becomes 09:05.
            if (date.getTime() < now.getTime()) {
                mReceptionDate = now;
            } else {
                mReceptionDate = date;
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // The fare is only re-estimated once a flight is chosen, using the current airport's
            // coordinates and the destination, which may still be null.
            mView.showReceptionDateText(DateUtils.formatChatTime(mReceptionDate));
            if (mAirPlaneEntity != null) {
                mDetailSettingPresenter.fetchEstimatePrice(getLLFromAirportEntity(mCurrentAirportEntity), mEndLL, mReceptionDate);
            }
        }
    }

    /**
     * 航班号变化
     */
    public void notifyPlaneNumHasChanged(AirPortResponse.AirPlaneEntity planeInfo) {
        // Clearing the flight clears its arrival time and the price, unlocks airport choice, and
        // resets the pickup time to the earliest allowed.
        if (planeInfo == null) {
            mReceptionStartDate = null;
            mView.showReceptionPlaneNum("", "");
            mView.setAirportEnable(true);
            mAirPlaneEntity = null;
            mDetailSettingPresenter.resetEstimatePriceAndClearShow();
            notifyReceptionDateHasChanged(getOrderBeginTime());
        } else {
            // The arrival string must match yyyy-MM-dd HH:mm; any parse failure or an out-of-range
            // time returns without adopting the flight.
            try {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");  //设置日期格式
                Date dt = df.parse(planeInfo.arrDate);
                // Arrivals before the earliest pickup are refused with a dialog naming that time;
                // for example with a 24-hour lead at 10:00:25, an arrival at 09:30 the next day is
                // refused with the dialog showing 10:00 next day.
                if (dt.getTime() < getOrderBeginTime().getTime()) {
                    SimpleDateFormat format = new SimpleDateFormat("MM月dd日HH:mm");
                    String maxDate = format.format(getOrderBeginTime());
                    String toastStr = String.format(mView.getContext().getResources().getString(R.string.bus_pre_date_str), maxDate);
                    DialogHelper.showSimpleDialogRes(mView.getContext(), toastStr, R.string.app_know, new SYDialogAction.SYDialogActionListener() {

                        @Override
                        public void onClick(SYDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    return;
                } else if (dt.getTime() > getReceptionEndDate().getTime()) {
                    SimpleDateFormat format = new SimpleDateFormat("MM月dd日HH:mm");
                    String maxDate = format.format(getReceptionEndDate());
                    String toastStr = String.format(mView.getContext().getResources().getString(R.string.bus_after_date_str), maxDate);
                    DialogHelper.showSimpleDialogRes(mView.getContext(), toastStr, R.string.app_know, new SYDialogAction.SYDialogActionListener() {

                        @Override
                        public void onClick(SYDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    return;
                }
            } catch (Exception e) {
                // Swallows the parse failure; the previous flight, if any, stays selected.
                e.printStackTrace();
                return;
            }
            // The flight is stored before the airport and date updates below so that they see it
            // and fetch a fare estimate.
            mAirPlaneEntity = planeInfo;
            // Looks up the flight's city airports by name and selects the first whose name
            // matches; if none match, the current airport stays.
            List<AirportsEntity> airportsList = CityQuery.getAirportsByName(mAirPlaneEntity.cityName);
            if (airportsList != null && !airportsList.isEmpty()) {
                for (int i = 0 ; i < airportsList.size() ; i++) {
                    if (TextUtils.equals(mAirPlaneEntity.airportName, airportsList.get(i).airportName)) {
                        notifyBeginLocationChanged(airportsList.get(i));
                        break;
                    }
                }
            }
            try {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");  //设置日期格式
                Date dt = df.parse(mAirPlaneEntity.arrDate);
                // The pickup time becomes the flight arrival time, which is also kept as the start
                // date for getReceptionStartDate.
                notifyReceptionDateHasChanged(dt);
                mReceptionStartDate = dt;
            } catch (ParseException e) {
            }
            // The view shows the flight number with its arrival time, and airport choice is locked
            // while a flight is chosen.
            mView.showReceptionPlaneNum(mAirPlaneEntity.planeNumber, mAirPlaneEntity.arrDate + " " + getContext().getString(R.string.home_arrive_text));
            mView.setAirportEnable(false);
        }
    }

    /**
     * 出发地信息变化
     */
    public void notifyBeginLocationChanged(AirportsEntity airportsEntity) {
        // When the new airport is in a different city, the current airport is set before
        // applyCityName so that any estimate it starts uses the new airport's coordinates; the
        // list rebuild then highlights this airport.
        if (mCurrentAirportEntity != null && !TextUtils.equals(mCurrentAirportEntity.cityId, airportsEntity.cityId)) {
            mCurrentAirportEntity = airportsEntity;
            CityManager.getInstance().setCityId(mCurrentAirportEntity.getCityId());
            applyCityName(CityQuery.getCityNameById(mCurrentAirportEntity.getCityId()));
            refreshAirportList(airportsEntity);
        } else {
            // Same city, or no airport yet: select it in place and re-estimate only when both a
            // pickup time and a flight exist.
            selectAirport(airportsEntity);
            mCurrentAirportEntity = airportsEntity;
            if (mReceptionDate != null && mAirPlaneEntity != null) {
                mDetailSettingPresenter.fetchEstimatePrice(getLLFromAirportEntity(mCurrentAirportEntity), mEndLL, mReceptionDate);
            }
            // The airport text is cleared when a null airport is passed, which happens when
            // onGeoCompleted finds no current airport.
            if (mCurrentAirportEntity == null) {
                mView.showBeginLocationText("");
            } else {
                mView.showBeginLocationText(mCurrentAirportEntity.airportName);
            }
        }
    }

    /**
     * 目的地信息变化
     */
    public void notifyEndLocationChanged(PoiInfoBean poiInfoBean) {
        // The argument must be non-null, as its location and name are read directly.
        mEndPoiInfo = poiInfoBean;
        mEndLL = poiInfoBean.location;
        if (mReceptionDate != null && mAirPlaneEntity != null) {
            mDetailSettingPresenter.fetchEstimatePrice(getLLFromAirportEntity(mCurrentAirportEntity), mEndLL, mReceptionDate);
        }
        mView.showEndLocationText(poiInfoBean.name);
    }

    /**
     * Only acts when the id differs from the stored one; the airport list is then rebuilt for the
     * stored city id with its first airport selected.
     */
    public void notifyCityHasChanged(String cityId) {
        if (!TextUtils.equals(mCityId, cityId)) {
            applyCityName(CityQuery.getCityNameById(cityId));
            refreshAirportList((AirportsEntity) null);
        }
    }

    /**
     * Does nothing when the name is unchanged; the name must be non-null because equals is called
     * on it.
     */
    private void applyCityName(String cityName) {
        if (!cityName.equals(mCityName)) {
            mCityName = cityName;
            String cityId = CityQuery.getCityIdByName(cityName);
            // If the name maps to no id, only the name is updated and the city id and prices stay
            // as they were.
            if (!TextUtils.isEmpty(cityId)) {
                mCityId = cityId;
                mDetailSettingPresenter.resetEstimatePrice();
                mDetailSettingPresenter.notifyCityInfoHasChanged(mCityId);
                // With a pickup time, car types and a new estimate are fetched together; without
                // one, only car types are fetched.
                if (mReceptionDate != null) {
                    mDetailSettingPresenter.fetchCarTypeInfoAndEstimatePrice(getLLFromAirportEntity(mCurrentAirportEntity),
                            mEndLL, mReceptionDate);
                } else {
                    mDetailSettingPresenter.fetchCarTypeInfo();
                }

            }
        }
    }

    /**
     * 更新机场信息数据结构
     *
     * @param airportsEntity 如果有指定机场，就高亮指定机场，否则就默认高亮第一项
     */
    private void refreshAirportList(AirportsEntity airportsEntity) {
        // The shared list is cleared first; if the city has no airports, it stays empty and the
        // view is not reloaded or retitled.
        mAirportsEntityList.clear();
        List<AirportsEntity> airportsEntityList = CityQuery.getAirportsById(mCityId);
        if (airportsEntityList != null) {
            mAirportsEntityList.addAll(airportsEntityList);
            // A null argument means select the first airport; otherwise the given one is passed to
            // selectAirport.
            if (airportsEntity == null) {
                selectAirport(0);
            } else {
                selectAirport(airportsEntity);
            }
            mView.loadAirportDataList(mAirportsEntityList);
            if (mCurrentAirportEntity != null) {
                mView.showBeginLocationText(mCurrentAirportEntity.airportName);
            } else {
                mView.showBeginLocationText("");
            }
        }
    }

    /**
     * 航班选择
     */
    public void gotoAirlinePickerActivity(int mapRequestCode) {
        // Opens the flight picker only when an airport, a valid service type and a city name
        // exist; otherwise the tap does nothing.
        if (mCurrentAirportEntity == null) {
            return;
        }
        if (mServiceType == -1) {
            return;
        }

        if (mCityName == null || TextUtils.isEmpty(mCityName)) {
            return;
        }
        EventTracker.reportEventWithLabel(getContext(), "航班号", EventTracker.getServiceType(mServiceType));
        // An already chosen flight number is passed so the picker can start from it.
        if (mAirPlaneEntity != null && !TextUtils.isEmpty(mAirPlaneEntity.planeNumber)) {
            AirlinePickerActivity.start(getContext(), mAirPlaneEntity.planeNumber, mServiceType, mapRequestCode);
        } else {
            AirlinePickerActivity.start(getContext(), mServiceType, mapRequestCode);
        }
    }

    /**
     * Needs a valid service type and city name; the picker is opened for the destination's city
     * or, failing that, the current city.
     */
    public void gotoEndLocationPickerActivity(int locationRequestCode) {
        if (mServiceType == -1) {
            return;
        }

        if (mCityName == null || TextUtils.isEmpty(mCityName)) {
            return;
        }
        LocationPickerActivity.start(getContext(), mServiceType, false, getEndCityName(), null, locationRequestCode);
    }

    /**
     * Prefers the city of the chosen destination and falls back to the current city when no
     * destination or city is set.
     */
    private String getEndCityName() {
        if (mEndPoiInfo == null || mEndPoiInfo.city == null) {
            return mCityName;
        }
        return mEndPoiInfo.city;
    }


    /**
     * 订单确认
     */

    public void commitOrder() {
        // Without a pickup airport no order is built.
        if (mCurrentAirportEntity == null) {
            return;
        }
        // The pickup point is built from the airport's name and its parsed longitude and latitude,
        // in that order, as the LngLat constructor takes them.
        PoiInfoBean beginLocation = new PoiInfoBean();
        beginLocation.address = mCurrentAirportEntity.airportName;
        beginLocation.location = new OkLocationInfo.LngLat(CoordinateParser.parseCoordinate(mCurrentAirportEntity.common_longitude), CoordinateParser.parseCoordinate(mCurrentAirportEntity.common_latitude));

        OrderBusAirPlaneBean.Builder builder = new OrderBusAirPlaneBean.Builder();
        builder.airPlaneInfo(mAirPlaneEntity)
                .serviceType(mServiceType)
                .beginLocation(beginLocation)
                .endLocation(mEndPoiInfo)
                .cityId(mCityId)
                .myLocation(mMyLocation)
                .orderDate(mReceptionDate);
        // The detail-setting presenter adds its own fields, such as car and passenger settings,
        // before the bean is built and submitted.
        mDetailSettingPresenter.fillOrderBean(builder);
        mSubmitPresenter.submitOrder(builder.buildBusAirPlaneBean());
    }

    /**
     * Exposes the submit presenter so the view can route submit results to it.
     */
    public OrderSubmitContract.OrderActionPresenter getOrderSubmitPresenter() {
        return mSubmitPresenter;
    }

    /**
     * 表单提交 成功
     */
    public void commitSuccess(BusOrderResult result) {

        // A null result is ignored; result.data and payInfo are read without checks on the payment
        // branches.
        if (result == null) {
            return;
        }
        // payCode 1 skips payment and opens the pending page directly; any other code goes through
        // payment.
        if (1 == result.data.payCode) {
            mView.gotoOrderPending(result);
        } else {
            // Resets the check counter so each payment gets up to two status checks.
            mCheckResultTime = 0;
            int channelCode = result.data.payInfo.channelCode;

            // Channel 3 pays through Alipay and channel 4 through WeChat; any other channel starts
            // no payment and opens no page.
            if (3 == channelCode) {
                //支付宝支付
                executeAliPay(result.data.payAmt, result.data.payInfo.aliMap.aliPayOrderNo, result.data.payInfo.aliMap.callBackUrl, result);
            } else if (4 == channelCode) {
                //微信支付
                WXPayBean wxPayBean = new WXPayBean();
                // Copies each WeChat field from the server map into the bean that initWxPayReq
                // reads.
                wxPayBean.appid = result.data.payInfo.wxMap.appid;
                wxPayBean.noncestr = result.data.payInfo.wxMap.noncestr;
                wxPayBean.packageX = result.data.payInfo.wxMap.packageX;
                wxPayBean.partnerid = result.data.payInfo.wxMap.partnerid;
                wxPayBean.payOrderNo = result.data.payInfo.wxMap.payOrderNo;
                wxPayBean.prepayid = result.data.payInfo.wxMap.prepayid;
                wxPayBean.sign = result.data.payInfo.wxMap.sign;
                wxPayBean.timestamp = result.data.payInfo.wxMap.timestamp;
                initWxPayReq(wxPayBean, result);
            }
        }
    }

    /**
     * 查询支付状态
     */
    public void checkPayResult(final BusOrderResult orderResult) {
        // Asks the server for the payment status of this order on the same channel that was used
        // to pay.
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("tradeOrderNo", orderResult.data.orderNo);
        params.put("channelCode", orderResult.data.payInfo.channelCode);
        PostRequest request = PaxOk.<BusPayResultResponse>post(ApiUrls.busPayCheckUrl())
                .params(params);
        // All handling is in onAfter, so it runs after both success and failure, and the progress
        // dialog opened in onBefore is always closed.
        request.execute(new JsonBeanCallback<BusPayResultResponse>(mView.getContext()) {
            @Override
            public void onAfter(BusPayResultResponse busPayResultResponse, Exception e) {
                super.onAfter(busPayResultResponse, e);
                closePDialog();
                // A null result asks again, and this path counts toward mCheckResultTime.
                if (busPayResultResponse == null) {
                    //再次请求
                    retryCheckPayResult(orderResult);
                } else if (busPayResultResponse.code == 0) {
                    // Only code 0 is inspected; any other code ends checking without opening a
                    // page.
                    switch (busPayResultResponse.data.payStatus) {
                        case "SUCCESS":
                            //支付成功
                            mView.gotoOrderPending(orderResult);
                            break;
                        // FAIL and WAITING both count as a failed check; any other status ends
                        // checking.
                        case "FAIL":
                        case "WAITING":
                            retryCheckPayResult(orderResult);
                            break;

                    }
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showPDialog();
            }

            @Override
            public void onSuccess(BusPayResultResponse busPayResultResponse, Call call, Response response) {

            }
        });
    }

    /**
     * Counts a failed check and stops at two; for example a first WAITING makes the count 1 and
     * checks again, and a second WAITING makes it 2 and opens the pending page.
     */
    private void retryCheckPayResult(BusOrderResult orderResult) {
        mCheckResultTime++;
        if (mCheckResultTime >= 2) {
            mView.gotoOrderPending(orderResult);
        } else {
            checkPayResult(orderResult);
        }
    }

    /**
     * 接送机协议
     */
    public void fetchBusAgreement() {
        // Fetches the agreement page address for this service type.
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("serviceTypeId", mServiceType);
        PaxOk.<BusH5Response>post(ApiUrls.consumptionH5AddrUrl()).params(params)
                .execute(new JsonBeanCallback<BusH5Response>(mView.getContext()) {

            @Override
            public void onSuccess(BusH5Response busH5Response, Call call, Response response) {
                if (busH5Response == null) {
                    return;
                }

                // The agreement entry is shown only when the returned URL is non-empty; a null
                // body or nonzero code leaves it as it was.
                if (busH5Response.code == 0) {
                    mBusAgreementUrl = busH5Response.data.contractUrl;
                    mView.showAgreementTv(!TextUtils.isEmpty(mBusAgreementUrl));
                }
            }
        });
    }

    /**
     * 跳转接送机协议页面
     */
    public void gotoAgreementWebPage() {
        // Adds isDriver=n to the stored URL and saves the result back in the field before opening
        // it.
        mBusAgreementUrl = HttpUtils.addParam(mBusAgreementUrl, "isDriver", "n");
        WebViewActivity.start(mView.getContext(), mBusAgreementUrl, false);
    }

    /**
     * Installs the base payment configuration first, then builds an Alipay request with the order
     * number, amount and callback URL from the submit result.
     */
    @Override
    public void executeAliPay(String payAmt, String aliPayOrderNo, String aliPayUrl, final BusOrderResult orderResult) {
        AppConfig appConfig = AppConfig.builder().setMerchantId("").setMerchantId("").setPrivateKey("").setPublicKey("").build();
        // PayConfig is a singleton, so this configuration applies to every later payment made
        // through it.
        PayConfig.getInstance().setBaseConfig(appConfig);
        AliPayBase payBase = new AliPayBase.Builder()
                .setActivity(mView.getActivity())
                .setCallBackUrl(aliPayUrl)
                .setAmount(payAmt)
                .setSubject(getString(R.string.my_account_charge))
                .setOrderNo(aliPayOrderNo)
                .setBody(getString(R.string.app_name))
                .setListener(new PayResultListener() {
                    @Override
                    public void onPaySuccess(String message) {
                        //支付宝支付成功
                        Logger.error(TAG, "alipay pay success" + message);
                        checkPayResult(orderResult);
                    }

                    @Override
                    public void onPayFailure(String message) {
                        //支付宝支付失败
                        Logger.error(TAG, "alipay pay failure" + message);
                        mView.gotoOrderPending(orderResult);
                    }

                    @Override
                    public void onPayCancel(String message) {
                        //支付宝取消
                        Logger.error(TAG, "alipay pay Cancel" + message);
                        mView.gotoOrderPending(orderResult);
                    }

                    @Override
                    public void onPayPending(String message) {
                        Logger.error(TAG, "alipay pay success" + message);
                        mView.gotoOrderPending(orderResult);
                    }
                })
                .build();
        // Only onPaySuccess leads to a status check; failure, cancel and pending all go straight
        // to the pending page.
        PayManager.getInstance().payLegacy(payBase);
    }

    /**
     * Installs the WeChat configuration before building the request from the server-signed fields
     * in the bean.
     */
    @Override
    public void initWxPayReq(WXPayBean wxPayBean, final BusOrderResult orderResult) {
        TokenHolder holder = TokenHolder.create().setToken("YOUR_WECHAT_APP_ID");
        PayConfig.getInstance().setWxConfig(holder);
        WXPayRequest request = new WXPayRequest.WXPayRequestBuilder()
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
                        Logger.error(TAG, "wx pay success");
                        //微信支付成功
                        checkPayResult(orderResult);
                    }

                    @Override
                    public void onError(String message) {
                        Logger.error(TAG, "wx pay Failure   " + message);
                        //微信支付失败
                        mView.gotoOrderPending(orderResult);
                    }

                    @Override
                    public void onCancel() {
                        Logger.error(TAG, "wx pay Cancel");
                        //微信支付取消
                        mView.gotoOrderPending(orderResult);
                    }
                })
                .build();
        // As with Alipay, only onSuccess triggers a server status check; errors and cancels open
        // the pending page.
        PayManager.getInstance().payWeixin(request);
    }

    /**
     * 定位回调 监听
     */

    @Override
    public void OnLocationCancel() {

    }

    @Override
    public void OnLocationField(int errorCode) {

    }

    @Override
    public void onGeoError(int errorCode) {

    }

    /**
     * After geocoding completes, the airport list is rebuilt with its first entry selected and
     * then re-announced so the text and any estimate update.
     */
    @Override
    public void onGeoCompleted(PoiInfoBean poiInfoBean) {
        refreshAirportList((AirportsEntity) null);
        notifyBeginLocationChanged(mCurrentAirportEntity);
    }

    /**
     * Each call registers a new callback that shows the date picker when a result for service type
     * 30 arrives while the screen is visible.
     */
    private void registerSelectTimeListener() {
        if (mSelectTimeError != null) {
            mSelectTimeError.register(new OrderResultCallback() {
                @Override
                public void onResult(OrderResult result) {
                    if (!isHidden && result != null && 30 == result.serviceType) {
                        mView.showDatePickDialog();
                    }
                }
            });
        }
    }

    /**
     * Called when hidden and on destroy, undoing registerSelectTimeListener.
     */
    private void releaseSelectTime() {
        mSelectTimeError.unregister();
    }

    /**
     * A null city clears only the stored city info; the same city id as before is a no-op.
     */
    public void notifyCityChange(CityInfo cityInfo) {
        if (cityInfo == null) {
            mCityInfo = null;
            return;
        }
        if (mCityInfo == null || !TextUtils.equals(cityInfo.getCityId(), mCityInfo.getCityId())) {
            mCityInfo = cityInfo;
            // The city id is set before refreshAirportList because that method looks up airports
            // by the stored id; applyCityName then updates the name, prices and car types.
            mCityId = cityInfo.getCityId();
            refreshAirportList((AirportsEntity) null);
            applyCityName(cityInfo.getCityName());
        }
    }

    /**
     * 下单成功后重置页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDispatchOrderSuccess(DispatchOrderEvent event) {
        // Reacts only to orders of this presenter's service type, clearing the destination and
        // resetting city, location, pickup time, passengers, driver and price.
        if (mServiceType == event.mServiceType) {
            mEndLL = null;
            mEndPoiInfo = null;
            mView.showEndLocationText("");

            initCity();
            initLocation();

            // The pickup time goes back to the earliest allowed time under the current lead time.
            notifyReceptionDateHasChanged(getOrderBeginTime());
            mDetailSettingPresenter.resetPassengerChanged();
            mDetailSettingPresenter.notifySelectDriverHasChanged(null);
            mDetailSettingPresenter.resetEstimatePriceAndClearShow();
        }

    }
}
