package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.OrderStatusEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyOrderTripData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyOrderTripDataNew;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.presenter.AbsPresenter;
import cn.xuhao.android.lib.utils.CoordinateParser;

import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.OkMapView;
import com.xuhao.android.locationmap.map.sdk.data.OkLngLatBounds;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A booked business order waiting for approval: loads it, marks its start and end on the map,
 * centres on the passenger and cancels it.
 */
public class ApplyBookPresenter extends AbsPresenter<ApplyBookContract.ApplyBookView> {

    public ApplyBookPresenter(@NonNull ApplyBookContract.ApplyBookView view) {
        super(view);
    }

    public void getApplyInfo(String orderNo) {
        HttpParams params = new HttpParams();
        params.put("clientType", "0");
        params.put("version", PaxApplication.preferences.getVersionName());
        params.put("token", LoginManager.getToken());
        params.put("orderNo", orderNo);
        PaxOk.get(ApiUrls.businessCurrentOrderUrl())
                .params(params)
                .execute(new JsonBeanCallback<MyOrderTripDataNew>(getContext()) {
                    @Override
                    public void onSuccess(MyOrderTripDataNew response, Call call, Response httpResponse) {
                        if (response != null && response.data != null) {
                            mView.showApprovalStream(response.data);
                        } else {
                            showToast(ErrorMessages.getMessage(1));
                        }
                    }
                });
    }

    /**
     * Marks the booked start and end points and frames both.
     */
    public void drawMarker(@NonNull OkMapView mapView, @NonNull IOkCtrl mapCtrl, MyOrderTripData data) {
        OkLocationInfo.LngLat start = toLngLat(data.common_bookingStartPointLo, data.common_bookingStartPointLa);
        OkLocationInfo.LngLat end = toLngLat(data.common_bookingEndPointLo, data.common_bookingEndPointLa);
        if (start != null) {
            mapCtrl.addMarker(mapCtrl.getMarkerOptions().position(start).icon(R.drawable.ic_start));
        }
        if (end != null) {
            mapCtrl.addMarker(mapCtrl.getMarkerOptions().position(end).icon(R.drawable.ic_end));
        }
        if (start != null && end != null) {
            mapCtrl.animateMapStatus(new OkLngLatBounds.Builder()
                    .setLngLatList(start, end)
                    .setPaddingTop(dp2px(40))
                    .setPaddingBottom(dp2px(40))
                    .setPaddingLeft(dp2px(30)).build());
        } else if (start != null) {
            mapCtrl.animateMapStatus(start, 16f, 300);
        }
    }

    /**
     * Moves the map to the passenger's last known position.
     */
    public void reLocation() {
        OkLocationInfo location = OkLocation.getCurrentLocation();
        if (location != null) {
            mView.moveLngLatToCenter(new OkLocationInfo.LngLat(location.getLongitude(), location.getLatitude()), 250);
        }
    }

    /**
     * Cancels the booked order; on success the trip lists reload and the page closes.
     */
    public void cancelOrder(String orderNo, String orderId, int serviceType) {
        boolean crossBorder = serviceType >= 15 && serviceType <= 18;
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put(crossBorder ? "orderNo" : "charteredNo", orderNo);
        params.put("orderId", orderId);
        PaxOk.post(crossBorder ? ApiUrls.szhkCancelOrderUrl() : ApiUrls.cancelCharteredOrderUrl())
                .params(params)
                .execute(new HttpJsonDataCallback(getContext()) {
                    @Override
                    public void onSuccess(HttpJSONData data, Call call, Response response) {
                        if (data == null) {
                            showToast(ErrorMessages.getMessage(1));
                        } else if (data.getStatus() == 0) {
                            EventBus.getDefault().post(new OrderStatusEvent());
                            mView.finishPage();
                        } else {
                            String msg = data.getResult() != null ? data.getResult().optString("msg") : null;
                            showToast(TextUtils.isEmpty(msg) ? ErrorMessages.getMessage(data.getStatus()) : msg);
                        }
                    }
                });
    }

    private OkLocationInfo.LngLat toLngLat(String lo, String la) {
        double lng = CoordinateParser.parseDouble(lo);
        double lat = CoordinateParser.parseDouble(la);
        if (lng == 0 || lat == 0 || Double.isNaN(lng) || Double.isNaN(lat)) {
            return null;
        }
        return new OkLocationInfo.LngLat(lng, lat);
    }

    private int dp2px(int dp) {
        return (int) DensityUtil.convertDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, dp);
    }
}
