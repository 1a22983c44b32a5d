/*
 * Shows a cancelled trip: a map with start and end markers, the cancel time, reason and penalty,
 * and, for regular trips, a designated-driver fee row. start() packs the order id and service type
 * into a bundle, and parseBundle reads them back. initObjects builds the presenter and styles the
 * map. initData then either asks the presenter to fetch the trip or marks loading as failed. The
 * code relies on findViews running before initObjects, and on initObjects running before initData,
 * since later steps use the views and presenter created earlier. The presenter answers through the
 * CancelOrderView methods here, which fill the text views and hand map drawing and fee checks back
 * to the presenter.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.cancel;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.cancel.CancelOrderContract.CancelOrderView;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyTripDetailInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDetailInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import com.xuhao.android.locationmap.map.sdk.OkMapView;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;

/**
 * desc   : 取消订单详情界面
 */

public class CancelOrderDetailActivity extends BaseTitleBarActivityWithUIStuff implements CancelOrderView {

    private LoadingLayout mLoadingLayout;

    private OkMapView mTextureMapView;

    private IOkCtrl mMapCtrl;

    private LinearLayout mTimeLayout;
    private LinearLayout mReasonLayout;
    private LinearLayout mFeeLayout;
    private LinearLayout mDriverFeeLayout;
    private TextView mTime;
    private TextView mReason;
    private TextView mFee;
    private TextView mDriverFee;
    private FrameLayout mCancleInfo;

    private String mOrderId;

    private int mServiceType;

    private CancelOrderPresenter mPresenter;

    /**
     * The bundle keys "orderId" and "serviceType" must match the keys read in parseBundle, or the
     * screen shows the failed state.
     */
    public static void start(Context ctx, String orderId, int serviceType) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId",orderId);
        bundle.putInt("serviceType",serviceType);
        ActivityLauncher.startActivity(ctx, CancelOrderDetailActivity.class, false, bundle);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_cancel_order_detail;

    }

    @Override
    protected void findViews() {

        mTimeLayout = (LinearLayout) findViewById(R.id.cancel_order_time_layout);
        mTime = (TextView) findViewById(R.id.cancel_order_time);

        mReasonLayout = (LinearLayout) findViewById(R.id.cancel_order_reason_layout);
        mReason = (TextView) findViewById(R.id.cancel_order_reason);

        mFeeLayout = (LinearLayout) findViewById(R.id.cancel_order_fee_layout);
        mFee = (TextView) findViewById(R.id.cancel_order_fee);

        mDriverFeeLayout = (LinearLayout) findViewById(R.id.cancel_order_driver_fee_layout);
        mDriverFee = (TextView) findViewById(R.id.cancel_order_driver_fee);

        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        mTextureMapView = (OkMapView) findViewById(R.id.cancel_order_map);

        mCancleInfo = (FrameLayout) findViewById(R.id.cancel_order_detail);
    }

    @Override
    protected void setListener() {

    }

    /**
     * The map view is not tied to the activity lifecycle on its own, so resume, pause and destroy
     * are forwarded to it by hand.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mTextureMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTextureMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTextureMapView.onDestroy();
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        // With a null bundle the fields keep null and 0, which initData treats as a failure.
        if (bundle != null){
            mOrderId = bundle.getString("orderId");
            mServiceType = bundle.getInt("serviceType");
        }
    }

    @Override
    protected void initObjects() {
        setTitle(getString(R.string.mytrip_current_trip_detail));
        TopBarLeftBackAdapter topBarLeftBackAdapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(topBarLeftBackAdapter);
        // Creates the presenter only once, so a repeated initObjects call keeps the existing
        // instance and its view binding.
        if (mPresenter == null){
            mPresenter = new CancelOrderPresenter(this);
        }
        initMap();
    }

    private void initMap() {
        // If the map view returns no controller, the gesture and style setup is skipped and
        // mMapCtrl stays null.
        mMapCtrl = mTextureMapView.getMapController();
        if (mMapCtrl != null){
            mMapCtrl.setScaleControlsEnabled(false);
            mMapCtrl.setZoomControlsEnabled(false);
            mMapCtrl.setRotateGesturesEnabled(false);
            mMapCtrl.setOverlookingGesturesEnabled(false);

            // Loads the style path from app preferences before enabling the custom style.
            mMapCtrl.setCustomMapStylePath(PaxApplication.preferences.getCustomMapConfigPath());
            mMapCtrl.setMapCustomEnable(true);

        }
    }


    @Override
    protected void initData() {

        // An empty order id or service type 0 fails at once with no request. Any other unknown
        // type reaches the presenter, which makes no request and leaves the loading state as it
        // is.
        if (TextUtils.isEmpty(mOrderId)
                || mServiceType == 0){
            failLoading();
        }else {
            mPresenter.fetchTripInfo(mServiceType, mOrderId);

        }
        // Raises the cancel-info panel by the shared elevation dimension so that it sits above the
        // map.
        ViewCompat.setElevation(mCancleInfo, getResources().getDimension(R.dimen.elevation));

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
    public void showTripInfo(@NonNull TripDetailInfoResponse.TripInfoEntity tripInfoEntity) {
        // Passes both point pairs; drawLine uses the actual pair only when both ends are present
        // and otherwise falls back to the booking pair.
        mPresenter.drawLine(mTextureMapView ,mMapCtrl, tripInfoEntity.common_factStartPoint,
                tripInfoEntity.common_factEndPoint, tripInfoEntity.common_bookingStartPoint,
                tripInfoEntity.common_bookingEndPoint);

        // The presenter parses the fee and calls showDriverFee back to show or hide the driver-fee
        // row.
        mPresenter.calcDriverFee(tripInfoEntity.designatedDriverFee);

        // String concatenation turns the penalty into text for the format argument.
        mFee.setText(getString(R.string.mytrip_order_format_fee,
                "" + tripInfoEntity.cancelOrderPenalty));
        mReason.setText(tripInfoEntity.cancelMemo);
        mTime.setText(tripInfoEntity.cancelTime);
    }

    @Override
    public void showDailyTripInfo(@NonNull DailyTripDetailInfoResponse.DailyTripDetailInfoEntity entity) {
        // Empty actual points force drawLine onto the booking start and end for chartered trips.
        mPresenter.drawLine(mTextureMapView ,mMapCtrl, "", "", entity.common_bookingStartPoint,
                entity.common_bookingEndPoint);
        mFee.setText(getString(R.string.mytrip_order_format_fee, entity.cancelOrderPenalty));
        mReason.setText(entity.memo);
        // Hides the reason view when the memo is empty. The regular-trip path leaves it visible.
        mReason.setVisibility(TextUtils.isEmpty(mReason.getText())? View.GONE : View.VISIBLE);
        mTime.setText(entity.cancelTime);
        // Chartered trips never show the designated-driver fee.
        mDriverFeeLayout.setVisibility(View.GONE);
    }

    @Override
    public void showDriverFee(boolean showFee, String fee) {
        // The text is set even when the row is hidden, so the row always holds the last fee passed
        // in.
        mDriverFee.setText(getString(R.string.mytrip_order_format_fee, fee));
        mDriverFeeLayout.setVisibility(showFee ? View.VISIBLE : View.GONE);

    }
}
