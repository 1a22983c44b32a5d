/*
 * Shows one application's details on a map. It reads the order number, bill id, service type and
 * carpool mark from the launch bundle, sets up the map, and asks ApplyBookPresenter for the
 * application info. The presenter calls back through the view methods to centre the map on a
 * point, draw approval markers, or close the page. The buttons close the page, cancel the order
 * unless its carpool mark is 2, open a web page, and recentre on the user's location.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyOrderTripData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter.ApplyBookContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter.ApplyBookPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.xuhao.android.lib.activity.BaseActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.Logger;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.OkMapView;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarker;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarkerOptions;
import com.xuhao.android.locationmap.map.sdk.interfaces.OnMarkerClickListener;

public class ApplyBookActivity extends BaseActivityWithUIStuff implements ApplyBookContract.ApplyBookView {
    public static final String TAG = CurrentTripActivty.class.getSimpleName();
    private View mBack;
    private LinearLayout mLLservice;//车管家
    private ImageView loaction;
    private LinearLayout cancelLayout;// 取消按钮
    private String billNo;
    private String billId;
    private int serviceType;
    private int carpoolMark;
    private OkLocationInfo.LngLat eLngLat, sLngLat;
    private IOkMarker mCurrentMarker;
    private ApplyBookPresenter mPresenter;


    /**
     * The keys written here are the ones parseBundle reads; changing one side alone leaves that
     * field at its default.
     */
    public static void start(Context context, String orderNo, String billId, int serviceType, int carpoolmark,
                             boolean newActivity) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putString("billId", billId);
        bundle.putInt("carpoolMark", carpoolmark);
        bundle.putInt("serviceType", serviceType);
        ActivityLauncher.start(context, ApplyBookActivity.class, newActivity, bundle);
    }

    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.activity_apply_book;
    }

    @Override
    protected void findViews() {
        mBack = findViewById(R.id.iv_my_apply_book_back);
        loaction = ((ImageView) findViewById(R.id.current_trip_location));
        cancelLayout = (LinearLayout) findViewById(R.id.apply_book_cancel);
        mLLservice = (LinearLayout) findViewById(R.id.btn_car_approval_service);
        mMap = ((OkMapView) findViewById(R.id.apply_book_map));


        ViewCompat.setElevation(loaction, getResources().getDimension(R.dimen.elevation));
    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {
        // Reads the bundle built by start under the same keys; a missing key gives a null string
        // or an int of 0.
        billNo = savedInstanceState.getString("orderNo");
        billId = savedInstanceState.getString("billId");
        serviceType = savedInstanceState.getInt("serviceType");
        carpoolMark = savedInstanceState.getInt("carpoolMark");
    }

    @Override
    protected void initObjects() {
        // initMap uses the mMap that findViews assigns, so findViews must already have run.
        initMap();

        mPresenter = new ApplyBookPresenter(this);
    }

    @Override
    protected void initData() {
        // Loading is keyed by the order number only; billId and serviceType are used only for
        // cancelling.
        mPresenter.getApplyInfo(billNo);
    }

    @Override
    protected void setListener() {

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A carpool mark of 2 blocks cancellation with a toast saying the order cannot be
                // cancelled once the carpool has succeeded; any other mark sends the cancel
                // request.
                if (ApplyBookActivity.this.carpoolMark == 2) {
                    ApplyBookActivity.this.showToast("拼车成功后订单不能取消");
                } else {
                    ApplyBookActivity.this.mPresenter.cancelOrder(billNo, billId, serviceType);
                }

            }
        });

        mLLservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(ApplyBookActivity.this, 0, false);
            }
        });

        loaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 定位到用户当前位置
                mPresenter.reLocation();
            }
        });

    }

    @Override
    public void moveLngLatToCenter(OkLocationInfo.LngLat point, long duration) {
        // Rejects null, NaN and infinite coordinates by logging instead of moving, so such a point
        // never reaches the map controller.
        if (point != null && !Double.isNaN(point.mLatitude)
                && !Double.isNaN(point.mLongitude)
                && !Double.isInfinite(point.mLatitude)
                && !Double.isInfinite(point.mLongitude)) {
            // Animates to zoom level 16; the long duration is narrowed to an int.
            mMapCtrl.animateMapStatus(point, 16, (int) duration);
            addCurrentMarker(point);
        } else {
            Logger.e(TAG, "moveLngLatToCenter LngLat is invalid");
        }
    }

    /**
     * Creates the location marker on first use from the ic_location_new drawable, anchored at its
     * centre, and registers it with the map view. Every call, first or later, moves that single
     * marker to the given point.
     */
    public void addCurrentMarker(OkLocationInfo.LngLat ll) {
        if (mCurrentMarker == null) {
            Bitmap location = BitmapFactory.decodeResource(getResources(), R.drawable.ic_location_new);
            IOkMarkerOptions loactionMarker = mMapCtrl.getMarkerOptions()
                    .position(ll).icon(location).zIndex(Integer.MAX_VALUE).anchor(0.5f, 0.5f);
            IOkMarker iOkMarker = mMapCtrl.addMarker(loactionMarker);
            // The options ask for Integer.MAX_VALUE, and then the created marker's z-index is set
            // to 200.
            iOkMarker.zIndex(200);
            mCurrentMarker = iOkMarker;
            mMap.setLocationMarker(mCurrentMarker);
        }
        mCurrentMarker.setPosition(ll);
    }

    @Override
    public void showApprovalStream(MyOrderTripData data) {
        // Drawing is handed to the presenter together with both the map view and its controller.
        mPresenter.drawMarker(mMap, mMapCtrl, data);
    }

    @Override
    public void finishPage() {
        finish();
    }

    private IOkCtrl mMapCtrl;
    private OkMapView mMap;

    private void initMap() {

        mMapCtrl = mMap.getMapController();
        // When the view gives no controller, every style, control and listener setting below is
        // skipped and mMapCtrl stays null.
        if (mMapCtrl != null) {
            mMapCtrl.setCustomMapStylePath(PaxApplication.preferences.getCustomMapConfigPath());
            mMapCtrl.setMapCustomEnable(true);

            mMapCtrl.setScaleControlsEnabled(false);//隐藏比例尺
            mMapCtrl.setZoomControlsEnabled(false);//隐藏缩放按钮
            mMapCtrl.setRotateGesturesEnabled(false);//禁用地图旋转
            mMapCtrl.zoomTo(16, 300);
            // Every marker tap returns true and does nothing else.
            mMapCtrl.setOnMarkerClickListener(new OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(IOkMarker marker) {
                    return true;
                }
            });
        }
    }

}
