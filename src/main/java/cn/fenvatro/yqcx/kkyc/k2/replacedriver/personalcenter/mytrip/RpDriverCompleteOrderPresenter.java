/*
 * Backs the completed-order screen of a designated-driver trip by sending three network requests
 * and pushing each result into the view held in mView. The requests are trip detail, evaluation
 * tags and post-pay state, all sent through PaxOk with JsonBeanCallback. The trip-detail and
 * pay-state requests share the order id given to the constructor and the token from preferences.
 * The remaining methods are helpers the view calls directly: one decides whether the call button
 * is enabled, one places start and end markers and fits the map to them, and one parses "lng,lat"
 * strings.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.util.TripTimeUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.data.PayStateResponse;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.driverrate.data.RpDriverEvaluationResponse;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data.LatLng2;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data.TripLocations;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data.TripResponse;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo.LngLat;
import com.xuhao.android.locationmap.map.sdk.OkMapView;
import com.xuhao.android.locationmap.map.sdk.data.OkLngLatBounds;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;

import okhttp3.Call;
import okhttp3.Response;

public class RpDriverCompleteOrderPresenter extends AbsPresenter<RpDriverPayContract.PayView> {

    /**
     * Set once in the constructor and sent as the orderId parameter by both fetchTripInfo and
     * fetchPostPayData.
     */
    private String mOrderId;

    private static final String TAG = RpDriverCompleteOrderPresenter.class.getSimpleName();

    public RpDriverCompleteOrderPresenter(@NonNull RpDriverPayContract.PayView view, String orderId) {
        super(view);
        this.mOrderId = orderId;
    }

    /**
     * Passes isStartMode through unchanged as the showLoading flag of fetchTripInfo.
     */
    public void fetchData(boolean isStartMode) {
        fetchTripInfo(isStartMode);
    }


    /**
     * 请求行程数据接口
     *
     * @param showLoading 是否以菊花提示
     */
    public void fetchTripInfo(boolean showLoading) {
        HttpParams params = new HttpParams();
        params.put("token", PaxApplication.preferences.getToken());
        params.put("orderId", mOrderId);
        params.put("needAll", "1");
        PaxOk.post(ApiUrls.edaiOrderDetailUrl()).params(params).execute(new JsonBeanCallback<TripResponse>(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // onBefore, onAfter and onSuccess all test the same showLoading flag, so a call
                // with false never shows, closes or fails the loading indicator.
                if (showLoading) {
                    mView.showLoading();
                }
            }

            @Override
            public void onAfter(TripResponse model, Exception e) {
                super.onAfter(model, e);
                if (showLoading) {
                    // onAfter also runs after a successful callback; a model that onSuccess
                    // failed (nonzero code or no order) keeps its failed state.
                    if (model == null) {
                        mView.failLoading();
                    } else if (model.getOrder() != null && model.getCode() == 0) {
                        mView.closeLoading();
                    }
                }
            }

            @Override
            public void onSuccess(TripResponse model, Call call, Response httpResponse) {
                // A result counts only when the model and its order are non-null and the integer
                // code is 0. Anything else reaches the view only as failLoading, and only when
                // loading was shown.
                if (model != null && model.getOrder() != null && model.getCode() == 0) {
                    mView.showTripInfo(model);
                } else if (showLoading) {
                    mView.failLoading();
                }
            }
        });
    }

    /**
     * 请求订单评价数据
     */
    public void fetchEvaluationData() {
        // Sends no token or order id, only the bare URL.
        PaxOk.get(ApiUrls.edaiDriverRemarksUrl()).execute(new JsonBeanCallback<RpDriverEvaluationResponse>(getContext()) {
            @Override
            public void onSuccess(RpDriverEvaluationResponse model, Call call, Response httpResponse) {
                // The code is compared as the string "0" here, unlike the integer code of the
                // other two responses. An empty tag list leaves the view unchanged.
                if (model != null && "0".equals(model.code) && model.data.size() > 0) {
                    mView.setRateEvaluationData(model);
                }
            }

            @Override
            public void onAfter(RpDriverEvaluationResponse model, Exception e) {
                super.onAfter(model, e);
            }
        });
    }

    public void fetchPostPayData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", PaxApplication.preferences.getToken());
        httpParams.put("orderId", mOrderId);
        PaxOk.get(ApiUrls.edaijiaPayStateUrl()).params(httpParams).execute(new JsonBeanCallback<PayStateResponse>(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The indicator is shown before the request and hidden in onAfter, whatever the
                // outcome.
                mView.showOrHidePostPayLoading(true);
            }

            @Override
            public void onAfter(PayStateResponse model, Exception e) {
                super.onAfter(model, e);
                mView.showOrHidePostPayLoading(false);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On a transport error the view receives null, the same value onSuccess passes for
                // a nonzero code or missing data.
                mView.setPostPayData(null);
            }

            @Override
            public void onSuccess(PayStateResponse model, Call call, Response httpResponse) {
                if (model.getCode() == 0 && model.getData() != null) {
                    mView.setPostPayData(model);
                } else {
                    mView.setPostPayData(null);
                }
            }
        });
    }

    /**
     * 计算电话按钮是否可以拨号
     */
    public void calcCallPhoneTime(String startTime) {
        // The button is enabled only for a positive start time for which
        // TripTimeUtils.isCancelWindowExpired returns false. A time of 0 or less disables it.
        long time = CoordinateParser.parseLong(startTime);
        mView.setCallPhoneEnable(time > 0 && !TripTimeUtils.isCancelWindowExpired(time));
    }

    /**
     * 绘制行程起终点标记并调整地图视野
     */
    public void drawLine(@NonNull OkMapView okMapView, @NonNull IOkCtrl ctrl, @NonNull TripResponse.TripOrder order) {
        OkLngLatBounds.Builder boundBuilder = new OkLngLatBounds.Builder();
        LngLat start = null;
        LngLat end = null;
        TripLocations location = order.getLocations();
        if (location != null) {
            LatLng2 latLngStart = location.getStartLocation();
            LatLng2 latLngEnd = location.getEndLocation();
            if (latLngStart != null) {
                start = new LngLat(latLngStart.getLng(), latLngStart.getLat());
            }
            if (latLngEnd != null) {
                end = new LngLat(latLngEnd.getLng(), latLngEnd.getLat());
            }
        }
        // Without a start point nothing is drawn and the map is not moved; only an error is
        // logged.
        if (start == null) {
            Logger.e(TAG, "start LatLng is null");
            return;
        }
        if (end == null) {
            //只有起点坐标，标记起点及标记集合加入起点数据
            ctrl.addMarker(ctrl.getMarkerOptions().position(start).icon(R.drawable.ic_start)).zIndex(500);
            boundBuilder.setLngLatList(start);
        } else {
            //起点终点都有，标记起点终点及标记集合加入起点终点数据
            ctrl.addMarker(ctrl.getMarkerOptions().position(start).icon(R.drawable.ic_start));
            // With both points, the end marker takes zIndex 500 and the start marker keeps the
            // default. Both points go into the bounds.
            ctrl.addMarker(ctrl.getMarkerOptions().position(end).icon(R.drawable.ic_end)).zIndex(500);
            boundBuilder.setLngLatList(start);
            boundBuilder.setLngLatList(end);
        }
        // Padding is 40dp at the top, 320dp at the bottom and 30dp on each side, so the fitted
        // points stay inside that inset area. The next line builds the bounds again for the
        // animation.
        boundBuilder.setPaddingTop(dp2px(40)).setPaddingBottom(dp2px(320)).setPaddingLeft(dp2px(30)).setPaddingRight(dp2px(30)).build();
        ctrl.animateMapStatus(boundBuilder.build());
    }

    /**
     * 将"经度,纬度"字符串转换为坐标对象
     */
    public LngLat convertToLatLng(String latlng84) {
        LngLat latLng = null;
        // Expects longitude first, then latitude, for example "116.4,39.9" gives LngLat(116.4,
        // 39.9). A string with no comma or with three parts, such as "116.4,39.9,5", returns null
        // without logging.
        if (!TextUtils.isEmpty(latlng84) && latlng84.contains(",")) {
            String[] latlngs = latlng84.split(",");
            if (latlngs.length == 2) {
                String lng = latlngs[0];
                String lat = latlngs[1];
                double lngVal = CoordinateParser.parseDouble(lng);
                double latVal = CoordinateParser.parseDouble(lat);
                // Rejects zero, NaN and infinite values on either axis; "0,39.9" returns null and
                // logs an error.
                if (lngVal != 0 && latVal != 0
                        && !Double.isNaN(lngVal)
                        && !Double.isNaN(latVal)
                        && !Double.isInfinite(lngVal)
                        && !Double.isInfinite(latVal)) {
                    latLng = new LngLat(lngVal, latVal);
                } else {
                    Logger.e(TAG, "new LatLng Fail,LatLng is invalid");
                }
            }
        }
        return latLng;
    }

    /**
     * Converts through DensityUtil with the screen density of getContext() and truncates to int.
     * If the conversion throws, 0 is returned, so that padding becomes 0.
     */
    private int dp2px(int dp) {
        try {
            return (int) (DensityUtil.convertDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP,
                    dp));
        } catch (Exception e) {
            return 0;
        }
    }
}
