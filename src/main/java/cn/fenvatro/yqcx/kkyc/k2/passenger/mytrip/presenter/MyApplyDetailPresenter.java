package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.OrderStatusEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.ApplyInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyApplyOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.presenter.AbsPresenter;
import cn.xuhao.android.lib.utils.CoordinateParser;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.OkMapView;
import com.xuhao.android.locationmap.map.sdk.data.OkLngLatBounds;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A use-car application: loads its approval steps, marks its route on the map and withdraws it.
 */
public class MyApplyDetailPresenter extends AbsPresenter<ApprovalContract.View2> {

    public MyApplyDetailPresenter(@NonNull ApprovalContract.View2 view) {
        super(view);
    }

    public void getApplyInfo(String billNo) {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("billNo", billNo);
        PaxOk.get(ApiUrls.applyInfoUrl())
                .params(params)
                .execute(new JsonBeanCallback<MyApplyOrderResponse>(getContext()) {
                    @Override
                    public void onSuccess(MyApplyOrderResponse response, Call call, Response httpResponse) {
                        mView.stopLoadingLayout();
                        if (response != null && response.code == 0 && response.data != null) {
                            mView.showApprovalStream(response.data);
                        } else if (response != null && !TextUtils.isEmpty(response.msg)) {
                            showToast(response.msg);
                        } else {
                            showToast(ErrorMessages.getMessage(1));
                        }
                    }

                    @Override
                    public void onAfter(MyApplyOrderResponse response, Exception e) {
                        super.onAfter(response, e);
                        if (response == null) {
                            mView.stopLoadingLayout();
                        }
                    }
                });
    }

    /**
     * Marks the applied start and end points and frames both.
     */
    public void drawMarker(@NonNull OkMapView mapView, @NonNull IOkCtrl mapCtrl, ApplyInfoBean data) {
        OkLocationInfo.LngLat start = toLngLat(data.startPointLo, data.startPointLa);
        OkLocationInfo.LngLat end = toLngLat(data.endPointLo, data.endPointLa);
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
     * Withdraws the application; on success the lists reload and the page closes.
     */
    public void applyCancel(String billNo) {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("billNo", billNo);
        PaxOk.post(ApiUrls.orderApplyCancelUrl())
                .params(params)
                .execute(new HttpJsonDataCallback(getContext()) {
                    @Override
                    public void onSuccess(HttpJSONData data, Call call, Response response) {
                        if (data == null) {
                            showToast(ErrorMessages.getMessage(1));
                        } else if (data.getStatus() == 0) {
                            EventBus.getDefault().post(new OrderStatusEvent());
                            if (getContext() instanceof Activity) {
                                ((Activity) getContext()).finish();
                            }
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
