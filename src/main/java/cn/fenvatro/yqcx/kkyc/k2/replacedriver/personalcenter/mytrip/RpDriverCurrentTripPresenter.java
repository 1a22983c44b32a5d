/*
 * Drives the map screen of a replacement-driver trip that is under way. onCreate starts continuous
 * passenger location updates and a repeating timer, and each timer tick polls the driver-position
 * endpoint. Each valid poll response updates the driver coordinates, records the pickup and
 * drop-off points once, and redraws the driver marker and its tip text. When the order state code
 * changes, it also resets the map, markers and title, closes the page on 403 or 404, and opens
 * payment from 501 upward. mOrderStatus, mDriverLatLng, mStart, mEnd and mCurrentLngLat are shared
 * with zoomMap, requestLocation, getFeeDetail and the location listener. onDestroy stops both
 * location and polling.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip;

import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ToastUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.BigDecimalUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.SpanTextBuilder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.CountDownTimer;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.data.RpDriverCancelReasonResponse;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.data.RpDriverEstimateFeeResponse;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.home.feedetail.FeeDetailRpDriverActivity;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data.RpDriverCurrentLocationRespone;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationCtrlOptions;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.location.sdk.interfaces.IOkLocationManager;
import com.xuhao.android.locationmap.map.sdk.data.OkLngLatBounds;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 代驾进行中行程：轮询司机位置并更新地图
 */
public class RpDriverCurrentTripPresenter extends AbsPresenter<RpDriverCurrentTripContract.MapView2>
        implements IOkLocationManager.OnLocationDoneListener, IOkLocationManager.OnLocationFieldListener{
    public static final String TAG = RpDriverCurrentTripPresenter.class.getSimpleName();
    /**
     * Passed to DriverLocationTimer as its tick interval, so one driver-position request is sent
     * per interval.
     */
    public static final long GET_DRIVET_LOCATION = 10000L;
    public static final int SECOND = 60;
    /**
     * Used as minutes per hour in the wait-time breakdown, and MINUTE * 24 gives minutes per day
     * (1440).
     */
    public static final int MINUTE = 60;
    public String mDriverId;
    public String mBookingId;
    /**
     * Set by the location listeners; if no fix has arrived yet, updateMapByOrderState fills it
     * from the order's carColor/carType coordinates instead.
     */
    private OkLocationInfo.LngLat mCurrentLngLat;//乘客位置

    //订单和行程的数据
    private int mOrderStatus = -1;
    private String mOrderId;
    private int mServiceType;
    private DriverLocationTimer mCountDownTimer;
    private OkLocationInfo.LngLat mDriverLatLng;
    /**
     * Poll counter that is post-incremented while each request is built, so the first request
     * sends pollingCount 0 and its callbacks already see 1; the callbacks use mCount == 1 to treat
     * the first poll specially.
     */
    private int mCount = 0;
    /**
     * Pickup and drop-off points are taken from the first response that carries them and are never
     * overwritten afterwards.
     */
    private OkLocationInfo.LngLat mStart;
    private OkLocationInfo.LngLat mEnd;

    public RpDriverCurrentTripPresenter(@NonNull RpDriverCurrentTripContract.MapView2 view,
                                        int serviceType, String orderId, String bookingId, String driverId) {
        super(view);
        this.mOrderId = orderId;
        this.mServiceType = serviceType;
        this.mBookingId = bookingId;
        this.mDriverId = driverId;
        // Runs in the constructor, so the cancel button is hidden before onCreate starts polling.
        hideCancelForServiceType(this.mServiceType);
    }

    private void hideCancelForServiceType(int serviceType) {
        // Only service types 6 and 7 lose the cancel button; every other type keeps it.
        if (serviceType == 6 || serviceType == 7) {
            mView.hideCancelBtn();
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // setOnceLocated(false) asks for continuous fixes rather than a single one.
        OkLocationCtrlOptions ops = new OkLocationCtrlOptions.Builder(OkLocationCtrlOptions.getDefault())
                .setOnceLocated(false).build();

        // Fixes go to mContinueLocationDone, not to this class's own OnLocationDone override.
        OkLocation.with(getContext().getApplicationContext()).onDone(mContinueLocationDone).options(ops).request();
        // The null check stops a repeated onCreate from starting a second polling timer.
        if (mCountDownTimer == null) {
            // A Long.MAX_VALUE duration makes the timer keep ticking for as long as the screen is
            // open, and onFinish restarts it anyway.
            mCountDownTimer = new DriverLocationTimer(Long.MAX_VALUE, GET_DRIVET_LOCATION);
            mCountDownTimer.start();
        }
    }


    @Override
    public void onDestroy() {
        // Location updates are aborted before the base teardown runs.
        OkLocation.with(getContext().getApplicationContext()).abort();
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            // Clearing the field matters because DriverLocationTimer.onFinish restarts the timer
            // only while this field is non-null.
            mCountDownTimer = null;
        }
    }

    /**
     * Inner (non-static) timer, so every tick calls the presenter's fetchDriverLocation directly.
     */
    public class DriverLocationTimer extends CountDownTimer {
        DriverLocationTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            fetchDriverLocation();
        }

        @Override
        public void onFinish() {
            if (mCountDownTimer != null) {
                mCountDownTimer.start();
            }
        }
    }


    /**
     * Repackages the live bill from a poll response as an estimate-fee response and opens the fee
     * detail screen. Nothing happens if the response has no order info, no bill or an empty item
     * list, or if the trip has not reached status 303.
     */
    public void getFeeDetail(RpDriverCurrentLocationRespone.LocationData locationData) {
        if (locationData == null || locationData.startPosition == null) {
            return;
        }
        if (locationData.bill == null) {
            return;
        }
        // Statuses below 303, including the initial -1 and the pickup states 301 and 302, have no
        // running bill to show.
        if (mOrderStatus < 303) {
            return;
        }

        RpDriverCurrentLocationRespone.LocationData.BillDetail billResponseData = locationData.bill;
        List<RpDriverCurrentLocationRespone.LocationData.BillDetail.BillItem> items = billResponseData
                .items;

        if (items == null || items.size() <= 0) {
            return;
        }

        RpDriverCurrentLocationRespone.LocationData.OrderInfo orderInfo = locationData
                .startPosition;

        RpDriverEstimateFeeResponse estimateFeeResponse = new RpDriverEstimateFeeResponse();
        RpDriverEstimateFeeResponse.DataBean estimateFeeData = new RpDriverEstimateFeeResponse.DataBean();
        List<RpDriverEstimateFeeResponse.DataBean.FeeDetailBean> feeDetailBeens = new ArrayList<>();

        for (RpDriverCurrentLocationRespone.LocationData.BillDetail.BillItem item : items) {
            RpDriverEstimateFeeResponse.DataBean.FeeDetailBean feeDetailBean = new RpDriverEstimateFeeResponse.DataBean.FeeDetailBean();
            feeDetailBean.key = item.key;
            feeDetailBean.isRed = item.isRed;
            feeDetailBean.value = item.value;
            feeDetailBeens.add(feeDetailBean);
        }
        estimateFeeData.feeDetail = feeDetailBeens;
        estimateFeeData.fee = billResponseData.total;
        // The estimate fields carry display labels here: estimateDistance gets the shared prefix
        // plus feeTitle, and estimateTime gets the prefix plus feeAmount plus a time suffix.
        estimateFeeData.estimateDistance = ResourceUtils.getString(R.string.order_pay_txt_new_drive) + billResponseData.feeTitle;
        estimateFeeData.estimateTime = ResourceUtils.getString(R.string.order_pay_txt_new_drive) + billResponseData.feeAmount + ResourceUtils.getString(R.string.rpdriver_driver_time);
        estimateFeeResponse.data = estimateFeeData;

        // Passes the order's cityId and the current-trip source constant so the detail screen
        // knows where it was opened from.
        FeeDetailRpDriverActivity.start(getContext(), estimateFeeResponse, orderInfo.cityId, FeeDetailRpDriverActivity.FEE_DETAIL_TYPE_CONSTANT_FROM_CURRENT_TRIP, mServiceType, false);
    }


    /**
     * 获取司机实时信息
     */
    public void fetchDriverLocation() {
        // Sends driver, booking and order ids, the token, a baidu gpsType and the poll count; the
        // mCount++ here is what advances the counter each tick.
        PaxOk.get(ApiUrls.edaiDriverPositionUrl()).params("driverId", mDriverId, new boolean[0])
                .params("gpsType", "baidu", new boolean[0])
                .params("token", PaxApplication.preferences.getToken(), new boolean[0])
                .params("bookingId", mBookingId, new boolean[0])
                .params("orderId", mOrderId, new boolean[0])
                .params("pollingCount", mCount++, new boolean[0])
                .execute(new JsonBeanCallback<RpDriverCurrentLocationRespone>(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Only the first poll shows a loading state; later ticks refresh silently.
                if (mCount == 1) mView.showLoading();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A network error reports failure only on the first poll, so later errors leave
                // the screen as it was.
                if (mCount == 1) mView.failLoading();
            }

            @Override
            public void onAfter(RpDriverCurrentLocationRespone data, Exception e) {
                finishLocationLoading(data, e);
            }

            @Override
            public void onSuccess(RpDriverCurrentLocationRespone data, Call call, Response response) {
                handleLocationResponse(data, call, response);
            }

            public void finishLocationLoading(RpDriverCurrentLocationRespone data, Exception e) {
                // Runs the base onAfter first, then on the first poll closes or fails the loading
                // state using the same validity test as handleLocationResponse.
                super.onAfter(data, e);
                if (mCount == 1) {
                    if (data == null || data.code != 0 || data.data == null ||
                            data.data.startPosition == null) {
                        mView.failLoading();
                    } else {
                        mView.closeLoading();
                    }
                }
            }

            public void handleLocationResponse(RpDriverCurrentLocationRespone data, Call call, Response response) {
                // An invalid response is dropped, and the map keeps whatever the last good poll
                // drew.
                if (data == null || data.code != 0 || data.data == null ||
                        data.data.startPosition == null) {
                    return;
                }
                RpDriverCurrentLocationRespone.LocationData locationData = data.data;
                RpDriverCurrentLocationRespone.LocationData.OrderInfo orderInfo = locationData.startPosition;
                // This code drives every branch below: cancellation, marker style, and whether the
                // map and title are rebuilt.
                final int orderStateCode = orderInfo.orderStateCode; //订单状态
                //判断订单是否已取消的逻辑
                handleCancelledOrder(orderStateCode);
                // The order info panel is filled once, from the first valid response.
                if (mCount == 1) {
                    mView.showOrderInfo(orderInfo);
                }
                //司机位置
                mDriverLatLng = new OkLocationInfo.LngLat(CoordinateParser.convert2Double(orderInfo.longitude),
                        CoordinateParser.convert2Double(orderInfo.latitude));
                //添加司机位置等Marker及气泡
                showTripMarkers(data.data);

                //上下车地点
                if (locationData.route != null) {
                    // The mStart == null test keeps the pickup point fixed after the first
                    // response that supplies it.
                    if (locationData.route.startPoint != null && mStart == null) {
                        mStart = new OkLocationInfo.LngLat(
                                CoordinateParser.convert2Double(locationData.route.startPoint.lng),
                                CoordinateParser.convert2Double(locationData.route.startPoint.lat));
                    }

                    if (locationData.route.endPoint != null && mEnd == null) {
                        mEnd = new OkLocationInfo.LngLat(
                                CoordinateParser.convert2Double(locationData.route.endPoint.lng),
                                CoordinateParser.convert2Double(locationData.route.endPoint.lat));
                    }
                }

                //需要显示的行程状态
                if (orderStateCode != mOrderStatus) {
                    // The new status is stored before the updates below so that updateServiceTitle
                    // and later zoomMap, requestLocation and getFeeDetail calls see it; the
                    // initial -1 makes the first valid response always pass this check.
                    mOrderStatus = orderStateCode;
                    mView.updateMapState();
                    updateMapByOrderState(orderInfo);
                    updateServiceTitle(mOrderStatus);
                    // The hint layout is refreshed with the order number only on a status change,
                    // not on every poll.
                    mView.showHitLayout(data.data.orderNo);
                }
            }
        });
    }

    /**
     * Maps 301, 302 and 303/304 to their titles; any other code leaves the current title
     * unchanged.
     */
    private void updateServiceTitle(int orderStatus) {
        if (orderStatus == -1) return;
        switch (orderStatus) {
            case 301:
                mView.notifyServiceTitle(this.getString(R.string.mytrip_current_trip_waiting));
                break;
            case 302:
                mView.notifyServiceTitle(this.getString(R.string.mytrip_current_trip_driver_arrive));
                break;
            case 303:
            case 304:
                mView.notifyServiceTitle(this.getString(R.string.mytrip_current_trip_in_service));
                break;
        }
    }

    /**
     * Re-frames the map for the current stage: driver plus pickup at 301, driver alone at 302, and
     * driver plus drop-off at 303. Other statuses, or missing points, leave the map as it is.
     */
    public void zoomMap() {
        if (mOrderStatus == 301) {//等待接驾
            if (mStart != null && mDriverLatLng != null)
                zoomToBounds(mDriverLatLng, mStart);
        } else if (mOrderStatus == 302) {//到达上车点
            if (mDriverLatLng != null)
                zoomToBounds(mDriverLatLng);
        } else if (mOrderStatus == 303) {//开始服务
            if (mEnd != null && mDriverLatLng != null)
                zoomToBounds(mDriverLatLng, mEnd);
        }
    }

    /**
     * 添加司机的marker的气泡
     */
    private void showTripMarkers(RpDriverCurrentLocationRespone.LocationData locationData) {
        // Redraws the driver marker and its tip text on every valid poll, using the status from
        // this response rather than the stored mOrderStatus.
        if (locationData == null || locationData.startPosition == null) return;
        int orderStatus = locationData.startPosition.orderStateCode;
        SpannableStringBuilder tipText;
        SpannableStringBuilder tipTextRight;
        switch (orderStatus) {
            case 301:
                //显示司机气泡
                mView.addDriverMark(mDriverLatLng, R.drawable.padding_driver);
                SpanTextBuilder.Builder tipBuilder = SpanTextBuilder.create(ResourceUtils.getString(R
                        .string.rpdriver_driver_to_me_distance));
                // The driver's distance to pickup, in metres, arrives in the carBrand field.
                int startDistance = CoordinateParser.convert2Int(locationData.startPosition
                        .carBrand); //司机离上车地点距离 单位m
                // Distances between 1 and 999 m are shown as metres, for example 850 shows "850"
                // with the metre suffix. Other values go to kilometres with one decimal, for
                // example 2340 becomes 2.34 and is shown as "2.3", while 0 shows "0".
                if (startDistance < 1000 && startDistance > 0) {
                    tipBuilder.append(String.valueOf(startDistance)).setForegroundColor(ResourceUtils.getColor(R.color
                            .vf03b35));
                    tipBuilder.append(ResourceUtils.getString(R.string
                            .rpdriver_driver_to_me_distance_m));
                } else {
                    String startDistanceStr = startDistance == 0 ? "0" : new
                            DecimalFormat("0" +
                            ".0").format
                            (((double) startDistance) / 1000);
                    tipBuilder.append(startDistanceStr).setForegroundColor(ResourceUtils.getColor(R.color
                            .vf03b35));
                    tipBuilder.append(ResourceUtils.getString(R.string
                            .rpdriver_driver_to_me_distance_km));
                }
                tipText = tipBuilder.build();

                mView.showMarkerTips(tipText, "", locationData);
                break;
            case 302:
                mView.addDriverMark(mDriverLatLng, R.drawable.padding_driver);
                // waitTime is read as a count of minutes.
                long minutes = CoordinateParser.convert2Long(locationData.startPosition.waitTime);

                // Zero or a negative value shows the plain driver-arrived text instead of a wait
                // time.
                if (minutes > 0) {
                    tipBuilder = SpanTextBuilder.create(ResourceUtils.getString(R
                            .string.rpdriver_driver_wait_time));
                    // Splits the minutes into days, hours and minutes. For example, 1530 gives 1
                    // day, 90 minutes left, then 1 hour and 30 minutes; 75 gives 1 hour 15
                    // minutes; and 45 stays as 45 minutes only.
                    long days = minutes / (MINUTE * 24);
                    long hours;
                    if (days > 0) {
                        minutes = minutes - days * MINUTE * 24;
                        if (minutes >= MINUTE) {
                            hours = minutes / MINUTE;
                            minutes = minutes - hours * MINUTE;
                        } else {
                            hours = 0;
                        }
                    } else {
                        hours = minutes / MINUTE;
                        if (hours > 0) {
                            minutes = minutes - hours * MINUTE;
                        }
                    }

                    // Leading zero units are omitted: days appear only when positive, and hours
                    // only when days or hours are positive.
                    if (days > 0) {
                        tipBuilder.append(String.valueOf(days)).setForegroundColor(getContext().getResources()
                                .getColor(R.color.vf03b35)).append(getString(R.string.mytrip_day))
                                .append(String.valueOf(hours)).setForegroundColor(getContext().getResources().getColor
                                (R.color.vf03b35))
                                .append(getString(R.string.mytrip_hour))
                                .append(String
                                        .valueOf
                                                (minutes)).setForegroundColor
                                (getContext()
                                        .getResources().getColor(R.color.vf03b35)).append(getString(R
                                .string.mytrip_minute));
                    } else if (hours > 0) {
                        tipBuilder.append(String.valueOf(hours)).setForegroundColor(getContext().getResources()
                                .getColor(R.color.vf03b35))
                                .append(getString(R.string.mytrip_hour))
                                .append(String
                                        .valueOf
                                                (minutes)).setForegroundColor
                                (getContext()
                                        .getResources().getColor(R.color.vf03b35)).append(getString(R
                                .string.mytrip_minute));
                    } else {
                        tipBuilder.append(String.valueOf(minutes)).setForegroundColor(getContext().getResources()
                                .getColor(R.color.vf03b35))
                                .append(getString(R.string.mytrip_minute));
                    }
                } else {
                    tipBuilder = SpanTextBuilder.create(ResourceUtils.getString(R
                            .string.rpdriver_driver_arrive));
                }
                tipText = tipBuilder.build();
                mView.showMarkerTips(tipText, "", locationData);
                break;
            case 303:
            case 304:
                // The in-service stages use a different driver icon from the pickup stages.
                mView.addDriverMark(mDriverLatLng, R.drawable.rp_driver_current);
                RpDriverCurrentLocationRespone.LocationData.OrderInfo orderInfo = locationData.startPosition;
                RpDriverCurrentLocationRespone.LocationData.BillDetail billDetail = locationData.bill;
                // bonusMoney is parsed once and is used both for the total and for the deduction
                // line.
                BigDecimal bonusPrise = BigDecimalUtil.toBigDecimal(orderInfo.bonusMoney);
                if (billDetail != null) {
                    //路费
                    BigDecimal currentPrice = BigDecimalUtil.toBigDecimal(billDetail.feeNote);
                    tipBuilder = SpanTextBuilder.create(ResourceUtils.getString(R.string
                            .rpdriver_driver_km));
                    // feeTitle is expected to hold a distance such as "12.5公里"; the text before
                    // the first "公里" is shown with the kilometre suffix. If feeTitle lacks "公里",
                    // no distance is added.
                    String distance = billDetail.feeTitle;
                    if (!TextUtils.isEmpty(distance)) {
                        if (distance.contains("公里")) {
                            String[] strs = distance.split("公里");
                            if (strs.length > 0) {
                                tipBuilder.append(strs[0]).setForegroundColor(ResourceUtils.getColor(R.color.vf03b35)).append(ResourceUtils
                                        .getString(R.string.rpdriver_driver_to_me_distance_km));
                            } else {
                                // Reached only when splitting leaves no element, and then the raw
                                // feeTitle is shown.
                                tipBuilder.append(distance).setForegroundColor(ResourceUtils.getColor(R.color.vf03b35));
                            }
                        }
                    }
                    // A compareTo result of 1 means a positive value. A positive feeNote shows
                    // feeNote plus bonus, for example 5 + 3 shows 8; otherwise a positive bonus
                    // alone is shown as a deduction line.
                    if (currentPrice.compareTo(BigDecimal.ZERO) == 1) {
                        BigDecimal currentPriceTotal = currentPrice.add(bonusPrise);
                        tipBuilder.append("\n");
                        tipBuilder.append(ResourceUtils.getString(R.string.rpdriver_driver_favourable));
                        tipBuilder.append("" + currentPriceTotal).setForegroundColor(ResourceUtils.getColor(R.color.vf03b35));
                        tipBuilder.append(ResourceUtils.getString(R.string.rpdriver_driver_fee_unit));
                    } else if (bonusPrise.compareTo(BigDecimal.ZERO) == 1) {
                        tipBuilder.append("\n");
                        tipBuilder.append(ResourceUtils.getString(R.string.rpdriver_driver_deduction));
                        tipBuilder.append(orderInfo.bonusMoney).setForegroundColor(ResourceUtils.getColor(R.color.vf03b35));
                        tipBuilder.append(ResourceUtils.getString(R.string.rpdriver_driver_fee_unit));

                    }
                    tipText = tipBuilder.build();

                    // The right-hand tip holds the bill total followed by the currency unit.
                    SpanTextBuilder.Builder tipBuilderRight = SpanTextBuilder.create("");
                    String total = billDetail.total;
                    tipBuilderRight.append(total).setForegroundColor(ResourceUtils.getColor(R.color.vf03b35));
                    tipBuilderRight.append(ResourceUtils.getString(R.string.rpdriver_trip_yuan));
                    tipTextRight = tipBuilderRight.build();

                    mView.showMarkerTips(tipText, tipTextRight, locationData);
                } else {
                    // With no bill yet, the raw orderState text from the server is shown as the
                    // tip.
                    mView.showMarkerTips(locationData.startPosition.orderState, "", locationData);
                }
                break;
        }

    }

    /**
     * Rebuilds the map layout for a new order status; it is called only when the status changes,
     * after mStart and mEnd have been updated from the same response.
     */
    private void updateMapByOrderState(RpDriverCurrentLocationRespone.LocationData.OrderInfo orderInfo) {
        final int orderStatus = orderInfo.orderStateCode;
        // Fallback passenger position built from the carColor (longitude) and carType (latitude)
        // fields, used only when no location fix has arrived yet.
        OkLocationInfo.LngLat driverPos = new OkLocationInfo.LngLat(CoordinateParser.convert2Double(orderInfo.carColor),
                CoordinateParser.convert2Double(orderInfo.carType));
        switch (orderStatus) {
            case 301:
                if (mCurrentLngLat == null) {
                    mCurrentLngLat = driverPos;
                }
                // The pickup stage shows the driver, the pickup point and its label, framed
                // together with the passenger's own position.
                mView.addDriverMark(mDriverLatLng, R.drawable.padding_driver);//显示司机
                mView.addStartMark(mStart, R.drawable.ic_start); //显示上车点
                //展示显示司机和我所在的区域
                zoomToBounds(mCurrentLngLat, mDriverLatLng, mStart);
                showMarkerText(orderInfo.locationStart, mStart);
                break;
            case 302:
                if (mCurrentLngLat == null) {
                    mCurrentLngLat = driverPos;
                }
                mView.addDriverMark(mDriverLatLng, R.drawable.padding_driver);//显示司机
                showMarkerText(orderInfo.locationStart, mStart);
                mView.addStartMark(mStart, R.drawable.ic_start); //显示上车点
                zoomToBounds(mCurrentLngLat, mDriverLatLng, mStart);
                break;
            case 303:
            case 304:
                // On entering service, the passenger, pickup, label and driver markers are cleared
                // before the driver is redrawn with the in-service icon next to the drop-off
                // point.
                mView.notifyInServiceUI();
                mView.removeCurrentMarker();
                mView.removeStartMarker();
                mView.removeMarkerText();
                mView.removeDriverMark();
                mView.addDriverMark(mDriverLatLng, R.drawable.rp_driver_current);
                mView.addEndMark(mEnd); //显示下车点
                zoomToBounds(mDriverLatLng, mEnd);
                showMarkerText(orderInfo.locationEnd, mEnd);
                break;
            // Status 501 and every higher code hand the order id to the payment screen.
            case 501:
                mView.gotoToPayOrder(mOrderId);
                break;
            default:
                if (orderStatus >= 501) {
                    //订单结束
                    mView.gotoToPayOrder(mOrderId);
                }
                break;
        }
    }

    /**
     * 增加文字标注
     */
    private void showMarkerText(String text, OkLocationInfo.LngLat lng) {

        // No label is added until both the text and its point are known.
        if (!TextUtils.isEmpty(text) && lng != null) {
            SportBean sportBean = new SportBean();
            sportBean.setName(text);
            sportBean.setLocation(lng);
            mView.addMarkerText(sportBean);
        }
    }

    /**
     * 调整地图范围以包含所有给定的点
     */
    private void zoomToBounds(OkLocationInfo.LngLat... lat) {
        // Fits all given points with 100dp padding on top, left and right and 250dp at the bottom.
        OkLngLatBounds.Builder builder = new OkLngLatBounds.Builder();
        builder.setLngLatList(lat);
        builder.setPaddingTop(DisplayUtils.dpToPx(getContext(), 100));
        builder.setPaddingBottom(DisplayUtils.dpToPx(getContext(), 250));
        builder.setPaddingLeft(DisplayUtils.dpToPx(getContext(), 100));
        builder.setPaddingRight(DisplayUtils.dpToPx(getContext(), 100));
        OkLngLatBounds okLngLatBounds = builder.build();
        mView.updateMapBounds(okLngLatBounds);
    }

    private void handleCancelledOrder(int orderStatus) {
        // On status 403 or 404 a centred toast is shown and the page is closed; the current poll's
        // handling still continues after this.
        if (orderStatus == 403 ||
                orderStatus == 404) {
            ToastUtil.showCenter(getContext(), ResourceUtils.getString(R.string
                    .rpdriver_complete_order_cancel_by_passenger));
            mView.closePage();
        }
    }

    /**
     * Fetches the list of cancel reasons rather than cancelling directly, and hands the list to
     * the view to choose from. A progress dialog covers the request from onBefore to onAfter.
     */
    public void cancelOrder() {
        HttpParams param = new HttpParams();
        PaxOk.post(ApiUrls.edaiCancelReasonListUrl()).params(param).execute(new JsonBeanCallback<RpDriverCancelReasonResponse>(mView.getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showPDialog();
            }

            @Override
            public void onAfter(RpDriverCancelReasonResponse data, Exception e) {
                finishCancelRequest(data, e);
            }

            @Override
            public void onSuccess(RpDriverCancelReasonResponse data, Call call, Response response) {
                handleCancelReasons(data, call, response);
            }

            public void handleCancelReasons(RpDriverCancelReasonResponse data, Call call, Response response) {
                // A missing body or empty data shows ErrorMessages entry 1 instead of opening the
                // reason picker.
                if (data == null || data.data == null) {
                    showToast(ErrorMessages.getMessage(1));
                } else {
                    mView.doCancelReason(data.data);
                }
            }

            public void finishCancelRequest(RpDriverCancelReasonResponse data, Exception e) {
                super.onAfter(data, e);
                // The dialog is closed in onAfter, so it disappears on both success and failure.
                closePDialog();
            }
        });

    }

    /**
     * 拨打虚拟号码
     */
    public void makeVirtualCall() {
        // Dialling is left entirely to the view.
        mView.callPhone();
    }

    /**
     * 添加当前位置的Marker
     */
    private void addCurrentMarker(OkLocationInfo.LngLat location) {
        mView.addCurrentMarker(location);
    }

    /**
     * Similar to zoomMap, but the point order differs and 302 frames the driver alone; before the
     * first status (-1) or at other codes nothing moves.
     */
    public void requestLocation() {
        if (mOrderStatus == -1) return;
        switch (mOrderStatus) {
            case 301:
                zoomToBounds(mStart, mDriverLatLng);
                break;
            case 302:
                zoomToBounds(mDriverLatLng);
                break;
            case 303:
                zoomToBounds(mEnd, mDriverLatLng);
                break;
        }
    }

    @Override
    public void OnLocationDone(OkLocationInfo okLocationInfo) {
        // A null fix is logged and ignored, so the last known position stays in place.
        if (null == okLocationInfo) {
            Logger.e(TAG, "okLocationInfo == null");
            return;
        }
        //更新定位信息
        mCurrentLngLat = new OkLocationInfo.LngLat(okLocationInfo.getLongitude(), okLocationInfo.getLatitude());
        // Unlike mContinueLocationDone, this listener always draws the passenger marker, whatever
        // the order status.
        addCurrentMarker(mCurrentLngLat);
    }

    @Override
    public void OnLocationField(int i) {
        Logger.e(TAG, "OnLocationField type =");
    }

    /**
     * Receives the continuous fixes requested in onCreate and always stores the latest position.
     * The passenger marker is drawn only while the status is 302 or lower (this includes the
     * initial -1) and is removed once service starts.
     */
    private IOkLocationManager.OnLocationDoneListener mContinueLocationDone = new IOkLocationManager.OnLocationDoneListener() {
        @Override
        public void OnLocationDone(OkLocationInfo okLocationInfo) {
            if (okLocationInfo != null && okLocationInfo.getLngLat() != null) {
                mCurrentLngLat = okLocationInfo.getLngLat();
                if (mOrderStatus <= 302) {
                    addCurrentMarker(mCurrentLngLat);
                } else {//去掉自己当前位置的marker
                    mView.removeCurrentMarker();
                }
            }
        }
    };
}
