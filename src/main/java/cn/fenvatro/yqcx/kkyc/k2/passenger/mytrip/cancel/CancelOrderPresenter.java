/*
 * Loads a cancelled trip's detail from the server and pushes it to CancelOrderView. It also
 * supplies the map and fee helpers that the view calls back. fetchTripInfo picks one of two
 * endpoints by service type. Each request callback shows loading before sending, passes a valid
 * body to showTripInfo or showDailyTripInfo, and then settles the loading state. drawLine parses
 * "lng,lat" strings through convertToLatLng and places markers and the camera on the controller
 * the view passes in. calcDriverFee decides whether the driver-fee row is shown.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.cancel;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.cancel.CancelOrderContract.CancelOrderView;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyTripDetailInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDetailInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.OkMapView;
import com.xuhao.android.locationmap.map.sdk.data.OkLngLatBounds;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Description 取消订单界面的Presenter
 */

public class CancelOrderPresenter extends AbsPresenter<CancelOrderView> {

    private static final String TAG = CancelOrderPresenter.class.getSimpleName();

    public CancelOrderPresenter(@NonNull CancelOrderView view) {
        super(view);
    }


    /**
     * The listed service types go to the regular trip endpoint and types 6 and 7 go to the
     * chartered endpoint. Any other value sends no request and calls nothing on the view.
     */
    public void fetchTripInfo(int mServiceType, String orderId) {
        switch (mServiceType) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 10:
            case 11:
            case 12:
            case 15:
            case 16:
            case 17:
            case 18:
            case 37:
            case 60:
                fetchOrderTripDetail(orderId);
                break;
            case 6:
            case 7:
                fetchDailyTripDetail(orderId);
                break;
            default:
                //Do nothing here.
                break;

        }
    }


    /**
     * Sends the login token and the order id as POST params. A null token is put as is.
     */
    private void fetchOrderTripDetail(String orderId) {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("orderId", orderId);
        PaxOk.post(ApiUrls.tripInfoV3Url())
                .params(params).execute(new JsonBeanCallback<TripDetailInfoResponse>(getContext()) {

            @Override
            public void onAfter(TripDetailInfoResponse o, Exception e) {
                finishTripDetailLoading(o, e);
            }

            @Override
            public void onSuccess(TripDetailInfoResponse o, Call call, Response response) {
                showTripDetailResult(o, call, response);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Switches the view to loading before the request is sent.
                mView.showLoading();
            }

            // The onAfter override delegates here rather than calling super, so the base
            // callback's after-handling is invoked from this method.
            public void finishTripDetailLoading(TripDetailInfoResponse response, Exception e) {
                super.onAfter(response, e);
                // A null body marks failure even if onSuccess already showed data; a non-null body
                // closes loading only when onSuccess showed it.
                if (response == null) {
                    mView.failLoading();
                } else if (response.returnCode == 0 && response.tripInfo != null) {
                    mView.closeLoading();
                }
            }

            public void showTripDetailResult(TripDetailInfoResponse response, Call call, Response httpResponse) {
                // A null body, a nonzero returnCode or a missing tripInfo each show the failed
                // state, and only a complete body reaches the view.
                if (response == null || response.returnCode != 0 || response.tripInfo == null) {
                    mView.failLoading();
                } else {
                    mView.showTripInfo(response.tripInfo);
                }
            }
        });
    }

    /**
     * The chartered endpoint takes the same id under the key "mainOrderId" instead of "orderId".
     */
    private void fetchDailyTripDetail(String orderId) {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("mainOrderId", orderId);

        PaxOk.post(ApiUrls.charteredTripInfoV3Url())
                .params(params).execute(new JsonBeanCallback<DailyTripDetailInfoResponse>(getContext()) {

            @Override
            public void onAfter(DailyTripDetailInfoResponse o, Exception e) {
                finishDailyTripDetailLoading(o, e);

            }

            @Override
            public void onSuccess(DailyTripDetailInfoResponse o, Call call, Response response) {
                showDailyTripDetailResult(o, call, response);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mView.showLoading();
            }

            public void finishDailyTripDetailLoading(DailyTripDetailInfoResponse response, Exception e) {
                super.onAfter(response, e);
                // Uses the same settling rule as the regular callback, keyed on
                // charteredTripInfoVO. A non-null body with an error code changes nothing here,
                // and showDailyTripDetailResult reports that failure.
                if (response == null) {
                    mView.failLoading();
                } else if (response.returnCode == 0 && response.charteredTripInfoVO != null) {
                    mView.closeLoading();
                }
            }

            public void showDailyTripDetailResult(DailyTripDetailInfoResponse response, Call call, Response httpResponse) {
                if (response == null || response.returnCode != 0 || response.charteredTripInfoVO == null) {
                    mView.failLoading();
                } else {
                    mView.showDailyTripInfo(response.charteredTripInfoVO);
                }
            }
        });
    }

    /**
     * Only a positive parsed value shows the row. For example, "12.5" shows it and "0" hides it.
     * The original string, not the parsed number, is what gets displayed.
     */
    public void calcDriverFee(String designatedDriverFee) {
        double fee = CoordinateParser.parseDouble(designatedDriverFee);
        mView.showDriverFee(fee > 0, designatedDriverFee);

    }

    public void drawLine(@NonNull OkMapView textureMapView, @NonNull IOkCtrl mapCtrl, String common_factStartPoint,
            String common_factEndPoint, String common_bookingStartPoint, String common_bookingEndPoint) {
        OkLocationInfo.LngLat start = null;
        OkLocationInfo.LngLat end = null;
        // The actual pair is used only when both ends are non-empty, so a start point from one
        // pair is never mixed with an end point from the other.
        if (!TextUtils.isEmpty(common_factStartPoint) && !TextUtils.isEmpty(common_factEndPoint)) {
            start = convertToLatLng(common_factStartPoint);
            end = convertToLatLng(common_factEndPoint);
        } else {
            start = convertToLatLng(common_bookingStartPoint);
            end = convertToLatLng(common_bookingEndPoint);
        }
        // Without a valid start nothing is drawn, even when the end parsed; the problem is only
        // logged.
        if (start == null) {
            Logger.e(TAG, "start LatLng is null");
        } else if (end == null) {
            // With only a start, one start marker is placed and the map animates to that point
            // alone.
            mapCtrl.addMarker(mapCtrl.getMarkerOptions().position(start)
                    .icon(R.drawable.ic_start));
            mapCtrl.animateMapStatus(start, 17f, 500);
        } else {
            mapCtrl.addMarker(mapCtrl.getMarkerOptions().position(start)
                    .icon(R.drawable.ic_start));
            mapCtrl.addMarker(mapCtrl.getMarkerOptions().position(end).icon(R.drawable.ic_end));
            // With both points, the camera fits their bounds with 40 dp top and bottom padding and
            // 30 dp left padding. No right padding is set.
            mapCtrl.animateMapStatus(new OkLngLatBounds.Builder()
                    .setLngLatList(start, end)
                    .setPaddingTop(dp2px(40))
                    .setPaddingBottom(dp2px(40))
                    .setPaddingLeft(dp2px(30)).build());
        }
    }

    /**
     * Expects longitude first, for example "116.4,39.9" gives lng 116.4 and lat 39.9. Input
     * without a comma, or with more than two parts such as "1,2,3", returns null.
     */
    public OkLocationInfo.LngLat convertToLatLng(String latLng) {
        if (TextUtils.isEmpty(latLng) || !latLng.contains(",")) {
            return null;
        }
        String[] latLngStr = latLng.split(",");
        if (latLngStr.length != 2) {
            return null;
        }
        String lngStr = latLngStr[0];
        String latStr = latLngStr[1];
        double lng = CoordinateParser.parseDouble(lngStr);
        double lat = CoordinateParser.parseDouble(latStr);
        // A zero in either coordinate is rejected along with NaN and infinity, so a parse result
        // of 0 is treated as invalid.
        boolean isFormatError = lng == 0 || lat == 0 ||
                Double.isNaN(lng) || Double.isNaN(lat) ||
                Double.isInfinite(lng) || Double.isInfinite(lat);
        if (isFormatError) {
            Logger.e(TAG, "new LatLng Fail,LatLng is invalid");
            return null;
        }

        return new OkLocationInfo.LngLat(lng, lat);
    }

    /**
     * Any exception from the density conversion is ignored and the method returns 0, so the bounds
     * padding falls back to no padding.
     */
    private int dp2px(int dp) {
        int pxVal = 0;
        try {
            pxVal = (int) DensityUtil.convertDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, dp);
        } catch (Exception e) {

        }
        return pxVal;
    }
}
