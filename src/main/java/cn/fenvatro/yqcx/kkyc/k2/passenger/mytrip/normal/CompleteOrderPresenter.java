/*
 * Loads a finished trip's details, red-packet switch and post-pay data over HTTP and hands each
 * result to the TripDetailView. It also toggles the driver block state, draws the route and
 * markers on the map, and formats travel time and mileage. fetchTripInfo sends mOrderId; the
 * post-pay, red-packet and share requests send mOrderNo. A successful trip load with status 44
 * chains into fetchPostPayData, then passes the trip to the float-tips presenter for an order
 * hint. initPopwindowData must run before pullBlackList, because it records in mIsBan which action
 * the menu offers. share() only acts after fetchRedPacket has stored a response.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.normal;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.FloatTipsContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.FloatTipsPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.data.RequestOrderHintBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.PopWindowData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.RedPackageResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDetailInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDetailInfoResponse2;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.util.TripTimeUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.postpay.data.PostPayBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.setting.BaseData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.SpanTextBuilder;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.utils.NetworkUtils;
import cn.xuhao.android.lib.utils.PreferenceManager;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.OkMapView;
import com.xuhao.android.locationmap.map.sdk.data.OkLngLatBounds;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Each request runs asynchronously, and its result reaches the view only through mView callbacks.
 */
public class CompleteOrderPresenter extends AbsPresenter<TripDetailContract.TripDetailView> {

    /**
     * Sent as orderId, and only by fetchTripInfo.
     */
    private String mOrderId;
    /**
     * Sent as orderNo by the post-pay, red-packet and share requests.
     */
    private String mOrderNo;
    /**
     * Holds the last red-packet response whose returnCode was 0. It stays null until
     * fetchRedPacket succeeds, and share() does nothing while it is null.
     */
    private RedPackageResponse mRedPackageResponse;
    /**
     * Written only by initPopwindowData and read by pullBlackList. It is false until the menu is
     * built, so pullBlackList blocks rather than unblocks before then.
     */
    private boolean mIsBan;
    /**
     * Built in the constructor on the same view. It receives the order-hint requests and
     * float-view clicks forwarded from here.
     */
    private FloatTipsContract.FloatTipsActions mFloatTipsPresenter;

    private static final String TAG = CompleteOrderPresenter.class.getSimpleName();

    /**
     * The order number comes before the order id in the parameter list, so callers must keep that
     * order.
     */
    public CompleteOrderPresenter(@NonNull TripDetailContract.TripDetailView tripDetailView, String orderNo,
                                  String orderId) {
        super(tripDetailView);
        mFloatTipsPresenter = new FloatTipsPresenter(tripDetailView);
        mOrderId = orderId;
        mOrderNo = orderNo;
    }

    /**
     * Starts both requests at once. Their responses can arrive in either order, and each updates
     * the view independently.
     */
    public void fetchData(boolean first, String type, String status, String time) {
        fetchTripInfo(first, type, status, time);
        fetchRedPacket();
    }

    /**
     * Only a call with first set drives the loading UI (show, close or fail), so later refreshes
     * update the content silently.
     */
    public void fetchTripInfo(final boolean first, String type, String status, String time) {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("orderId", mOrderId);
        params.put("type", type);
        if (!TextUtils.isEmpty(status)) {
            params.put("status", status);
        }
        // A null or empty time is sent as an empty bookingDate, so that parameter is always
        // present while status is sent only when non-empty.
        if (TextUtils.isEmpty(time)) {
            time = "";
        }
        params.put("bookingDate", time);
        PaxOk.get(ApiUrls.tripInfoUrl())
             .params(params)
             .execute(new JsonBeanCallback<TripDetailInfoResponse2>(getContext()) {
                 @Override
                 public void onAfter(TripDetailInfoResponse2 response2, Exception e) {
                     super.onAfter(response2, e);
                     if (first) {
                         if (response2 == null) {
                             mView.failLoading();
                         } else if (response2.data != null && response2.data.tripInfo != null
                                    && response2.code == 0) {
                             mView.closeLoading();
                         }
                     }
                 }

                 @Override
                 public void onBefore(BaseRequest request) {
                     super.onBefore(request);
                     if (first) {
                         mView.showLoading();
                     }
                 }

                 @Override
                 public void onSuccess(TripDetailInfoResponse2 response2, Call call, Response response) {
                     if (response2 != null && response2.data != null) {
                         // Copies the top-level code into the data object so the view can read it
                         // alongside the trip.
                         response2.data.returnCode = response2.code;
                         if (response2.data.tripInfo != null && response2.code == 0) {
                             boolean isShareRedPackage = true;

                             // A trip whose status parses to 44 turns off the share red-packet
                             // flag and fetches post-pay data with showRedPacket set to true.
                             if (CoordinateParser.convert2Int(response2.data.tripInfo.status) == 44) {
                                 isShareRedPackage = false;
                                 fetchPostPayData(true);
                             }

                             // The IM switch comes from local preferences, not from the server,
                             // and defaults to on when it was never saved.
                             response2.data.tripInfo.isIMSwitch = PreferenceManager.getInstance()
                                                                                   .getBoolean("im_switch_state", true);
                             mView.showTripInfo(response2.data, isShareRedPackage);

                             // Runs after showTripInfo, on every successful load rather than only
                             // the first.
                             requestOrderHint(response2.data.tripInfo);
                         } else {
                             // A missing tripInfo or a non-zero code only affects the UI on the
                             // first load.
                             if (first) {
                                 mView.failLoading();
                             }
                         }
                     } else {
                         if (first) {
                             mView.failLoading();
                         }
                     }
                 }
             });
    }

    /**
     * Does nothing if the float-tips presenter is null. The trip entity must be non-null, because
     * the builder reads its fields directly.
     */
    public void requestOrderHint(TripDetailInfoResponse.TripInfoEntity requestOrderHintBean) {
        if (mFloatTipsPresenter != null) {
            RequestOrderHintBean requestOrderHint = buildOrderHintBean(requestOrderHintBean);

            mFloatTipsPresenter.requestOrderHint(requestOrderHint);
        }
    }

    @NonNull
    private RequestOrderHintBean buildOrderHintBean(TripDetailInfoResponse.TripInfoEntity requestOrderHintBean) {
        RequestOrderHintBean requestOrderHint = new RequestOrderHintBean();
        requestOrderHint.token = LoginManager.getToken();
        requestOrderHint.orderNo = requestOrderHintBean.orderNo;
        requestOrderHint.userId = LoginManager.getCustomerId();
        requestOrderHint.userPhone = LoginManager.getPhone();
        requestOrderHint.serviceType = requestOrderHintBean.serviceTypeId;
        return requestOrderHint;
    }

    /**
     * The flag is not used by the request itself; it is passed through unchanged to
     * setPostPayData.
     */
    public void fetchPostPayData(final boolean showRedPacket) {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("orderNo", mOrderNo);
        PaxOk.post(ApiUrls.postpayUrl())
             .params(params)
             .execute(new JsonBeanCallback<PostPayBean>(getContext()) {
                 @Override
                 public void onAfter(PostPayBean PostPayBean, Exception e) {
                     super.onAfter(PostPayBean, e);

                 }

                 @Override
                 public void onBefore(BaseRequest request) {
                     super.onBefore(request);

                 }

                 @Override
                 public void onError(Call call, Response response, Exception e) {
                     super.onError(call, response, e);
                     // Any error calls failLoading, including when this fetch was chained from a
                     // refresh that was not the first load.
                     mView.failLoading();
                 }

                 @Override
                 public void onSuccess(PostPayBean PostPayBean, Call call, Response response) {
                     mView.setPostPayData(PostPayBean, showRedPacket);
                 }
             });
    }

    /**
     * Sends the app version with the order, and shows the icon only when the server switches the
     * gift on.
     */
    public void fetchRedPacket() {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("orderNo", mOrderNo);
        params.put("version", PaxApplication.preferences.getVersionName());
        PaxOk.post(ApiUrls.redPacketSwitchUrl())
             .params(params)
             .execute(new JsonBeanCallback<RedPackageResponse>(getContext()) {
                 @Override
                 public void onSuccess(RedPackageResponse redPackageResponse, Call call, Response response) {
                     if (redPackageResponse != null && redPackageResponse.returnCode == 0) {
                         // The response is stored even when giftKey is not "1", so share() can
                         // still run when no icon is shown.
                         mRedPackageResponse = redPackageResponse;
                         if (TextUtils.equals("1", redPackageResponse.giftKey)) {
                             // A parsed size of -1 falls back to 100. For example, redHeight
                             // parsing to -1 with redWidth 60 gives an icon 100 high and 60 wide.
                             int height = CoordinateParser.convert2Int(redPackageResponse.redHeight);
                             int width = CoordinateParser.convert2Int(redPackageResponse.redWidth);
                             if (height == -1) {
                                 height = 100;
                             }
                             if (width == -1) {
                                 width = 100;
                             }
                             mView.showRedPacketIcon(redPackageResponse.redUrl, height, width);
                         }
                     }
                 }
             });
    }

    /**
     * The boolean tells the view whether shareKey equals "1".
     */
    public void share() {
        if (mRedPackageResponse != null) {
            mView.share(mRedPackageResponse, "1".equals(mRedPackageResponse.shareKey));
        }
    }

    /**
     * Posts orderNo and the given type. The result is never passed to the view.
     */
    public void fetchShareRedPacket(final int isType) {
        PaxOk.post(ApiUrls.redPacketShareUrl())
             .params("orderNo", mOrderNo)
             .params("type", isType)
             .execute(new HttpJsonDataCallback(mView.getContext()) {
                 @Override
                 public void onSuccess(HttpJSONData httpJSONData, Call call, Response response) {
                     if (httpJSONData != null && httpJSONData.getResult() != null && httpJSONData.getStatus()
                         == 0) {
                     }
                 }
             });
    }

    /**
     * A start time that parses to 0 or less disables calling. Otherwise calling stays enabled
     * until TripTimeUtils reports the cancel window as expired.
     */
    public void calcCallPhoneTime(String planStartTime) {
        long millis = CoordinateParser.convert2Millis(planStartTime);
        mView.setCallPhoneEnable(!(millis <= 0 || TripTimeUtils.isCancelWindowExpired(millis)));
    }

    /**
     * Builds a single-item menu with id 0. When isBan is false it offers the block entry with the
     * pull_black_list icon, and when true the unblock entry. The flag is stored so pullBlackList
     * later performs the action that was displayed.
     */
    public List<PopWindowData> initPopwindowData(boolean isBan) {//初始化数据
        this.mIsBan = isBan;
        List<PopWindowData> list = new ArrayList<>();
        if (!this.mIsBan) {
            list.add(new PopWindowData(0, getString(R.string.mytrip_order_pull_black_list), R.drawable.pull_black_list,
                                       true));
        } else {
            list.add(new PopWindowData(0, getString(R.string.mytrip_order_push_black_list), R.drawable.push_black_list,
                                       true));
        }
        return list;
    }

    /**
     * Unblocks when the last-built menu showed the driver as blocked, and blocks otherwise.
     */
    public void pullBlackList(String driverId) {
        if (mIsBan) {
            cancelBanDriver(driverId);
        } else {
            banDriver(driverId);
        }
    }

    /**
     * Without a network connection, it shows a toast and sends nothing. Otherwise the progress
     * dialog opens in onBefore and closes in onAfter, and the result is judged entirely in
     * onAfter.
     */
    private void banDriver(String driverId) {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showToast(getString(R.string.network_connect_exception));
            return;
        }

        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("driverId", driverId);
        params.put("operationType", 1);//operationType传1，表示拉黑
        PaxOk.post(ApiUrls.banDriverUrl())
             .params(params)
             .execute(new HttpJsonDataCallback(getContext()) {
                 @Override
                 public void onSuccess(HttpJSONData httpJSONData, Call call, Response response) {
                 }

                 @Override
                 public void onAfter(HttpJSONData httpJSONData, Exception e) {
                     super.onAfter(httpJSONData, e);
                     closePDialog();
                     // A missing body or result reports the generic block-failure text.
                     if (httpJSONData == null || httpJSONData.getResult() == null) {
                         mView.failBanDriver(getString(R.string.mytrip_order_pull_black_list_fail));
                         return;
                     }
                     // Status 21 reports the server's own "msg" from the result instead of a local
                     // string.
                     if (httpJSONData.getStatus() == 21) {
                         String msg = httpJSONData.getResult().optString("msg");
                         mView.failBanDriver(msg);
                         return;
                     }

                     // Only status 0 counts as success, and every other status gets the generic
                     // failure text.
                     if (httpJSONData.getStatus() == 0) {
                         mView.successBanDriver(getString(R.string.mytrip_order_pull_black_list_success));
                     } else {
                         mView.failBanDriver(getString(R.string.mytrip_order_pull_black_list_fail));
                     }
                 }

                 @Override
                 public void onBefore(BaseRequest request) {
                     super.onBefore(request);
                     showPDialog();
                 }
             });
    }

    /**
     * Same network guard and dialog handling as banDriver. Success is decided by returnCode
     * compared as the string "0".
     */
    private void cancelBanDriver(String driverId) {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showToast(getString(R.string.network_connect_exception));
            return;
        }

        PaxOk.post(ApiUrls.revertBanDriverUrl())
             .params("token", LoginManager.getToken())
             .params("car-vs", PaxApplication.preferences.getVersionName())
             .params("driverId", driverId)
             .execute(new JsonBeanCallback<BaseData>(getContext()) {
                 @Override
                 public void onSuccess(BaseData baseData, Call call, Response response) {
                 }

                 @Override
                 public void onBefore(BaseRequest request) {
                     super.onBefore(request);
                     showPDialog();
                 }

                 @Override
                 public void onAfter(BaseData baseData, Exception e) {
                     super.onAfter(baseData, e);
                     closePDialog();
                     // A null body reuses the block-failure text, while a non-zero returnCode uses
                     // the unblock-failure text.
                     if (baseData == null) {
                         mView.failCancelBanDriver(getString(R.string.mytrip_order_pull_black_list_fail));
                     } else if ("0".equals(baseData.returnCode)) {
                         mView.successCancelBanDriver(getString(R.string.mytrip_order_cancel_pull_black_list_success));
                     } else {
                         mView.failCancelBanDriver(getString(R.string.mytrip_order_cancel_pull_black_list_fails));
                     }
                 }
             });
    }

    //画线
    public void drawLine(@NonNull OkMapView okMapView, @NonNull IOkCtrl okCtrl,
                         @NonNull TripDetailInfoResponse.TripInfoEntity tripInfoEntity, TripDetailInfoResponse.PointData pointData) {
        //初始化边界构造器
        OkLngLatBounds.Builder builder = new OkLngLatBounds.Builder();
        // When track points exist, the polyline is the actual start point, then every track point
        // in order, then the actual end point. Each of these points is also added to the camera
        // bounds.
        List<OkLocationInfo.LngLat> polyline_points = new ArrayList<>();
        //画线
        if (pointData != null && pointData.points != null && pointData.points.size() > 0) {
            List<TripDetailInfoResponse.PointData.PointsBean> points = pointData.points;
            //起点,是否已开始该行程
            if (!TextUtils.isEmpty(tripInfoEntity.common_factStartPoint)) {
                // An unparseable or zero coordinate yields null and is left out of the line.
                OkLocationInfo.LngLat factStart = convertToLatLng(tripInfoEntity.common_factStartPoint);
                if (factStart != null) {
                    polyline_points.add(factStart);
                }
            }

            //实际交易路径点组-经过点在其中
            for (TripDetailInfoResponse.PointData.PointsBean point : points) {
                // Track points are added as parsed from x and y, without the zero or NaN filtering
                // that convertToLatLng applies.
                polyline_points.add(new OkLocationInfo.LngLat(CoordinateParser.convert2Double(point.x),
                                                                 CoordinateParser.convert2Double(point.y)));
            }

            //终点,是否已结束该行程
            if (!TextUtils.isEmpty(tripInfoEntity.common_factEndPoint)) {
                OkLocationInfo.LngLat factEnd = convertToLatLng(tripInfoEntity.common_factEndPoint);
                if (factEnd != null) {
                    polyline_points.add(factEnd);
                }
            }

            if (polyline_points != null && polyline_points.size() > 0) {
                for (OkLocationInfo.LngLat latlng : polyline_points) {
                    builder.setLngLatList(latlng);//构造边界
                }

                //构造线性并画线
                okCtrl.addPolyline(okCtrl.getPolylineOptions()
                                         .color(getContext().getResources().getColor(R.color.v4f9ae4))
                                         .width(DisplayUtils.dpToPx(getContext(), 8.0F))
                                         .setPoints(polyline_points));
            }
        }

        // Markers use the actual start and end only when both are present. Otherwise both come
        // from the booking points, so a trip with just an actual start still shows booking
        // markers.
        OkLocationInfo.LngLat startLonLat = null;
        OkLocationInfo.LngLat endLonLat = null;
        if (!TextUtils.isEmpty(tripInfoEntity.common_factStartPoint) && !TextUtils
            .isEmpty(tripInfoEntity.common_factEndPoint)) {
            startLonLat = convertToLatLng(tripInfoEntity.common_factStartPoint);//实际起点
            endLonLat = convertToLatLng(tripInfoEntity.common_factEndPoint);//实际终点
        } else {
            startLonLat = convertToLatLng(tripInfoEntity.common_bookingStartPoint);//预约起点
            endLonLat = convertToLatLng(tripInfoEntity.common_bookingEndPoint);//预约终点
        }

        // Without a valid start, no marker is added and the camera does not move, even if a
        // polyline was drawn.
        if (startLonLat == null) {
            Logger.e(TAG, "start LatLng is null");
        } else {
            //如果结束点为空，只显示起点的maker点
            if (endLonLat == null) {
                //起点图标，并且置于最顶层
                okCtrl.addMarker(okCtrl.getMarkerOptions().position(startLonLat).icon(R.drawable.ic_start))
                      .zIndex(500);
                // With only a start, that marker is drawn on top at zIndex 500 and added to the
                // bounds.
                builder.setLngLatList(startLonLat);
            } else {
                //起点图标
                okCtrl.addMarker(okCtrl.getMarkerOptions().position(startLonLat)
                               .icon(R.drawable.ic_start));
                //终点图标，并且置于最顶层
                okCtrl.addMarker(okCtrl.getMarkerOptions().position(endLonLat).icon(R.drawable.ic_end))
                      .zIndex(500);

                // Both marker points join any polyline points already in the bounds, so the camera
                // fits all of them.
                builder.setLngLatList(startLonLat);
                builder.setLngLatList(endLonLat);
            }

            // Fits the bounds inside padding of 40dp top, 320dp bottom and 30dp on each side.
            // dp2px gives 0 for any size it cannot convert.
            builder.setPaddingTop(dp2px(40)).setPaddingBottom(dp2px(320)).setPaddingLeft(dp2px(30))
                   .setPaddingRight(dp2px(30)).build();
            okCtrl.animateMapStatus(builder.build());
        }
    }

    /**
     * Shows nothing unless both strings are non-empty. The time is read as minutes and truncated
     * to an int; for example "135" gives 2 hours 15 minutes, "120" gives 2 hours with no minutes
     * part, and "0" gives the zero-time text. The mileage string is appended unchanged, before the
     * km unit.
     */
    public void getTravelTimeAndMileage(String orderPayFinishTime, String orderPayExceedAmount) {//传入的是分钟
        if (!TextUtils.isEmpty(orderPayFinishTime) && !TextUtils.isEmpty(orderPayExceedAmount)) {
            int time = (int) CoordinateParser.convert2Double(orderPayFinishTime);

            SpanTextBuilder.Builder spendTimeBuilder = SpanTextBuilder.create(getString(R.string.mytrip_spend_time));

            if (time == 0) {
                spendTimeBuilder.append(getString(R.string.mytrip_spend_time_zero));
            } else {
                // Zero parts are skipped, so 45 minutes shows only "45" with the minute unit.
                int hour = time / 60;

                int minutes = time % 60;

                if (hour > 0) {
                    spendTimeBuilder.append(String.valueOf(hour)).append(getString(R.string.mytrip_hour));
                }

                if (minutes > 0) {
                    spendTimeBuilder.append(String.valueOf(minutes)).append(getString(R.string.mytrip_minute));
                }
            }

            SpanTextBuilder.Builder drivingBuilder = SpanTextBuilder.create(getString(R.string.mytrip_driving))
                                                 .append(orderPayExceedAmount).append(getString(R.string.mytrip_km));
            mView.showTravelTimeAndMileage(spendTimeBuilder.build(), drivingBuilder.build());
        }
    }

    /**
     * Parses "first,second" into a LngLat built from (first, second), and returns null on failure.
     * For example, "31.2,121.5" yields LngLat(31.2, 121.5). Inputs such as "31.2", "1,2,3",
     * "0,121.5" or a NaN part all yield null, with an error logged only for the zero, NaN or
     * infinite cases.
     */
    public OkLocationInfo.LngLat convertToLatLng(String latLng) {
        OkLocationInfo.LngLat latLng1 = null;
        if (!TextUtils.isEmpty(latLng) && latLng.contains(",")) {
            String[] split = latLng.split(",");
            if (split.length == 2) {
                String lat = split[0];
                String lon = split[1];
                double latDouble = CoordinateParser.convert2Double(lat);
                double lonDouble = CoordinateParser.convert2Double(lon);
                if (latDouble == 0.0d || lonDouble == 0.0d || Double.isNaN(latDouble) || Double.isNaN(lonDouble)
                    || Double.isInfinite(latDouble) || Double.isInfinite(lonDouble)) {
                    Logger.e(TAG, "new LatLng Fail,LatLng is invalid");
                } else {
                    latLng1 = new OkLocationInfo.LngLat(latDouble, lonDouble);
                }
            }
        }
        return latLng1;
    }

    /**
     * Any conversion exception falls back to 0 pixels.
     */
    private int dp2px(int dp) {
        try {
            return (int) DensityUtil.convertDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, dp);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Forwards the tap to the float-tips presenter built in the constructor.
     */
    public void clickFloatView() {
        if (mFloatTipsPresenter != null) {
            mFloatTipsPresenter.clickFloatView();
        }
    }

}
