/*
 * Shows a finished or unpaid designated-driver order: a map with the trip line and a details view
 * with the order, rating and payment state. RpDriverCompleteOrderPresenter fetches the trip and
 * evaluation data and reports back through the PayView methods on this activity. showTripInfo
 * turns the server's order status into a display status (6, 9, 70 or 1) that is handed to the
 * details view together with the order. Payment results and two local broadcasts, one for payment
 * and one for evaluation, update the title and status and fetch the order again. The map view's
 * lifecycle is driven by hand: it is removed from the lifecycle observer in findViews, created in
 * setListener, resumed in onResume and destroyed in onDestroy.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget.DriverPhone;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.data.PayStateResponse;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.driverrate.data.RpDriverEvaluationResponse;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data.TripResponse;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.view.RpDriverCompleteOrderDetailsView;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import com.xuhao.android.locationmap.map.sdk.OkMapView;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkOnMapLoadedListener;

public class RpDriverCompleteOrderDetailActivity extends BaseTitleBarActivityWithUIStuff implements RpDriverPayContract.PayView {
    private TripResponse.TripOrder mEntity;
    private RpDriverCompleteOrderDetailsView mRpDriverCompletOrderDetailsView;
    private OkMapView mTextureMapView;
    private IOkCtrl mMapCtrl;
    private LoadingLayout mLoadingLayout;
    private RpDriverCompleteOrderPresenter mPresenter;
    private CompleteOrderDetailChangeBroadcast mCompleteOrderDetailChangeBroadcast;
    private String mOrderId;
    /**
     * Display status passed to the details view. It starts at 1 and is overwritten from the
     * bundle, which yields 0 when a bundle has no such key. showTripInfo, setPostPayData and the
     * payment broadcast then change it.
     */
    private int tripDataStatus = 1;

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.rp_driver_activity_complete_order_detail;
    }

    public static void start(Context context, String mOrderId, int status) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", mOrderId);
        bundle.putInt("tripDataStatus", status);
        ActivityLauncher.startActivity(context, RpDriverCompleteOrderDetailActivity.class, false, bundle);
    }

    /**
     * Same as the three-argument start, except that isWaitResult is passed to the launcher in
     * place of false.
     */
    public static void start(Context context, String mOrderId, int status, boolean isWaitResult) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", mOrderId);
        bundle.putInt("tripDataStatus", status);
        ActivityLauncher.startActivity(context, RpDriverCompleteOrderDetailActivity.class, isWaitResult, bundle);
    }

    @Override
    protected void findViews() {
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        mTextureMapView = (OkMapView) findViewById(R.id.rp_driver_complete_order_map);
        mRpDriverCompletOrderDetailsView = (RpDriverCompleteOrderDetailsView) findViewById(R.id.rp_driver_complete_order_details_view);
        // The receiver is registered as soon as the views exist and is unregistered in onDestroy.
        registerOrderChange();
        // Taken off the automatic lifecycle handling, so onCreate, onResume and onDestroy are
        // forwarded to the map explicitly in this class.
        removeLifecycleObserver(mTextureMapView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTextureMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTextureMapView.onDestroy();
        unregisterOrderChange();
        if (mRpDriverCompletOrderDetailsView != null) {
            mRpDriverCompletOrderDetailsView.release();
        }
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        if (bundle != null) {
            mOrderId = bundle.getString("orderId");
            tripDataStatus = bundle.getInt("tripDataStatus");
        }
    }

    @Override
    protected void initObjects() {
        setTitle(getString(R.string.rpdriver_trip_current_trip_over));
        TopBarLeftBackAdapter adapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(adapter);
        // The presenter is created only once; a repeated initObjects reuses the existing one.
        if (mPresenter == null) {
            mPresenter = new RpDriverCompleteOrderPresenter(this, mOrderId);
        }
        initMap();
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload repeats initData, which runs both fetches again, or shows the failed
                // state again when there is no order id.
                initData();
            }
        });
    }

    private void initMap() {
        mMapCtrl = mTextureMapView.getMapController();
        mMapCtrl.setScaleControlsEnabled(false);// 缩放级别控件
        mMapCtrl.setZoomControlsEnabled(false);// 加减号缩放
        mMapCtrl.setRotateGesturesEnabled(false);//地图旋转手势
        mMapCtrl.setOverlookingGesturesEnabled(false);//俯视图手势
        // Applies the custom map style file whose path is kept in preferences, then turns custom
        // styling on.
        mMapCtrl.setCustomMapStylePath(PaxApplication.preferences.getCustomMapConfigPath());
        mMapCtrl.setMapCustomEnable(true);
    }

    @Override
    protected void initData() {
        if (TextUtils.isEmpty(mOrderId)) {
            // With no order id nothing is requested and the loading layout switches straight to
            // its failed state.
            failLoading();
        } else {
            mPresenter.fetchData(true);
            mPresenter.fetchEvaluationData();
        }
    }


    @Override
    protected void setListener() {
        mMapCtrl.setOnMapLoadedListener(new IOkOnMapLoadedListener() {
            @Override
            public void onMapLoaded() {

            }
        });
        // The details view gets this activity and the presenter, so its own actions can go through
        // the same presenter.
        mRpDriverCompletOrderDetailsView.setActivity(this, mPresenter);
        mRpDriverCompletOrderDetailsView.setCallPhoneClickListener(new DriverPhone.CallPhoneListener() {

            @Override
            public void onCallPhone() {

            }

            @Override
            public void onCallPhoneDenied() {
                // When the call is denied, a dialog offers to dial customer service instead.
                showCannotCallDialog();
            }
        });
        mTextureMapView.onCreate();
    }

    private void showCannotCallDialog() {
        DialogHelper.showTwoButtonDialogResDefault(this, R.string.rpdriver_trip_tip, ResourceUtils.getString(R.string.rpdriver_trip_can_not_call),
                R.string.rpdriver_complete_order_contact_customer_service, R.string.rpdriver_close,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                        // The dialog is dismissed before the dialer opens with the
                        // customer-service number from the string resources.
                        ActivityLauncher.callPhone(RpDriverCompleteOrderDetailActivity.this, ResourceUtils.getString(R.string.tx_replace_driver_setting_tel));
                    }
                }, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void showLoading() {
        mLoadingLayout.startLoading();
    }

    @Override
    public void closeLoading() {
        mLoadingLayout.stopLoading();
    }

    @Override
    public void failLoading() {
        mLoadingLayout.failedLoading();
    }

    @Override
    public void showOrHidePostPayLoading(boolean isShow) {
        if (isShow) {
            showPDialog(ResourceUtils.getString(R.string.rpdriver_driver_post_pay_loading));
        } else {
            closePDialog();
        }
    }

    @Override
    public void showTripInfo(@NonNull TripResponse model) {
        mEntity = model.getOrder();
        mPresenter.drawLine(mTextureMapView, mMapCtrl, mEntity);
        // Maps the server status to a display status. Any status from 2 to 8 gives 6, for example
        // 5 gives 6. A status of 9 gives 9, and so does 1 when the screen was opened with status
        // 9. A status of 10 gives 70 only when canComment is "1" and isComment is "n" in any
        // letter case, such as "N"; otherwise it gives 1. Every other status gives 1.
        if (2 <= mEntity.getStatus() && mEntity.getStatus() <= 8) {
            tripDataStatus = 6;
        } else if (mEntity.getStatus() == 9 || (mEntity.getStatus() == 1 && tripDataStatus == 9)) {
            tripDataStatus = 9;
        } else if (mEntity.getStatus() == 10) {
            if ("1".equals(mEntity.getCanComment()) && "n".equals(mEntity.getIsComment().toLowerCase())) {
                tripDataStatus = 70;
            } else {
                tripDataStatus = 1;
            }
        } else {
            tripDataStatus = 1;
        }
        // Only the unpaid case, status 9, changes the title, here to the prompt asking for
        // payment.
        if (tripDataStatus == 9) {
            setTitle(getString(R.string.rpdriver_trip_please_commit_pay));
        }
        mRpDriverCompletOrderDetailsView.setOrderData(mEntity, tripDataStatus);
    }

    @Override
    public void setRateEvaluationData(RpDriverEvaluationResponse model) {
        mRpDriverCompletOrderDetailsView.setEvaluationData(model);
    }

    @Override
    public void setPostPayData(PayStateResponse model) {
        // A successful payment moves status 9 to 70 and leaves other statuses as they are. Any
        // other result forces status 9. A null model leaves the status unchanged, but it is still
        // pushed to the view below.
        if (model != null) {
            if (TextUtils.equals(model.getData().getPaySuccess(), "true")) {
                if (tripDataStatus == 9) {
                    tripDataStatus = 70;
                }
                setTitle(getString(R.string.rpdriver_complete_current_trip_over));
            } else {
                setTitle(getString(R.string.rpdriver_trip_please_commit_pay));
                tripDataStatus = 9;
            }
        }
        mRpDriverCompletOrderDetailsView.setPayStateData(tripDataStatus);
    }

    @Override
    public void setCallPhoneEnable(boolean isEnable) {
        if (mRpDriverCompletOrderDetailsView != null) {
            mRpDriverCompletOrderDetailsView.setCanCallPhone(isEnable);
        }

    }

    /**
     * Converts dp to pixels through DensityUtil and returns 0 if the conversion throws.
     */
    private int dp2px(int dp) {
        int px = 0;
        try {
            px = (int) DensityUtil.convertDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, dp);
        } catch (Exception e) {
        }
        return px;
    }

    private void registerOrderChange() {
        if (mCompleteOrderDetailChangeBroadcast == null) {
            mCompleteOrderDetailChangeBroadcast = new CompleteOrderDetailChangeBroadcast();
        }
        IntentFilter intentFilter = new IntentFilter();
        // The receiver listens for exactly these two actions, which are handled in onReceive.
        intentFilter.addAction("rp_driver_normal_order_evaluation");
        intentFilter.addAction("rp_driver_post_pay");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mCompleteOrderDetailChangeBroadcast, intentFilter);
    }

    private void unregisterOrderChange() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mCompleteOrderDetailChangeBroadcast);
    }

    class CompleteOrderDetailChangeBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "rp_driver_post_pay":
                    boolean isPaySuccess = intent.getBooleanExtra("paySuccess", false);
                    if (isPaySuccess) {
                        setTitle(getString(R.string.rpdriver_complete_current_trip_over));
                        // Set to 10 until the refetched order arrives, when showTripInfo works the
                        // display status out again from the server status.
                        tripDataStatus = 10;
                        mPresenter.fetchData(false);
                    }
                    break;
                case "rp_driver_normal_order_evaluation":
                    boolean evaluation = intent.getBooleanExtra("evaluation", false);
                    if (evaluation) {
                        mPresenter.fetchData(false);
                        // After a successful evaluation the order is fetched again and the bottom
                        // button is hidden. A false extra leaves the screen unchanged.
                        mRpDriverCompletOrderDetailsView.setBottomBtnDisp(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
