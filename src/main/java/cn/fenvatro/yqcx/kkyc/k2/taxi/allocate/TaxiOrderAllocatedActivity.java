/*
 * Waiting screen for a taxi order that is being dispatched, which works as the view half of a
 * presenter pair. start() packs a TaxiOrderBean into the bundle, parseBundle unpacks it,
 * initObjects builds the presenter from those fields, and initData either re-places the order or
 * starts the countdown. The hooks depend on this order: findViews and parseBundle must run before
 * initObjects, and initObjects before initData and setListener. The presenter then calls back into
 * the view to update the countdown, show the no-car or transfer dialogs, flash nearby cars on the
 * map and close the page. Outcomes return to the caller through finishSelf as a RESULT_OK intent,
 * and TaxiPageState.pageState tracks whether the page is in the foreground.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.allocate;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ActivityUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.RippleLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.taxi.TaxiPageState;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data.TransferSpecialCarBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiOrderBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.xuhao.android.lib.activity.BaseActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.Logger;

import com.jakewharton.rxbinding.view.RxView;
import com.xuhao.android.libevent.sdk.OkEventType;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.OkMapView;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkProjection;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Desc:打车订单分配中
 */

public class TaxiOrderAllocatedActivity extends BaseActivityWithUIStuff implements TaxiOrderAllocatedContract.TaxiOrderAllocatedView {
    /**
     * 地图默认放大层级
     **/
    private static final int DEFAULT_ZOOM_LEVEL = 17;
    /**
     * Bundle key under which start() stores the Parcelable order and parseBundle reads it back.
     */
    public static final String ARG_ORDER_INFO = "orderInfo";

    /** 订单 Id **/
    private String mOrderId;
    /**
     * Copied from the order's dispatch field and only handed to the presenter.
     */
    private String mDispatchCost;
    private OkMapView mMapView;
    private IOkCtrl mMapCtrl;
    private RippleLayout mRippleView;
    private Button mBtnCancel;
    private ImageView mCarImageView;
    private IOkProjection mIOkProjection;
    private AnimatorSet mAnimatorSet;
    /**
     * Service type 35 switches on the tracked-event branches, and 36 selects the alternate no-car
     * tip.
     */
    private int mTaxiServerType;//打车的订单类型
    private TextView mTvCountdown, mTvCountdownMsg;
    private LinearLayout mLayoutCount;
    /**
     * Continue-or-cancel dialog, built lazily in showContinueOrder. dismissDialog nulls it so that
     * the next call builds a fresh one.
     */
    private SYDialog mDialog;
    private TaxiOrderAllocatedPresenter mAllocatedPresenter;
    private TaxiOrderBean mTaxiOrderBean;
    /**
     * Built once from the first bean it is shown with. While it stays non-null, later beans reuse
     * its text, until dismissDialog clears it.
     */
    private SYDialog mTaxiTransferSpecialCarDialog;

    /**
     * Stores the order as a Parcelable under ARG_ORDER_INFO. A null bean yields a screen that
     * finishes itself in initData.
     */
    public static void start(Context context, TaxiOrderBean taxiOrderBean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_ORDER_INFO, taxiOrderBean);
        ActivityLauncher.startActivity(context, TaxiOrderAllocatedActivity.class, false, bundle, 17173);
    }

    @Override
    protected void beforeContentViewLoaded() {
        super.beforeContentViewLoaded();
        // Keeps the display awake while this window is visible, so the countdown and ripple stay
        // on screen during the wait.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.activity_taxi_order_allocated;
    }

    @Override
    protected void findViews() {
        Logger.d("TaxiTest", "findViews");
        mMapView = ((OkMapView) findViewById(R.id.mapView_taxi_order_alloc));
        mRippleView = (RippleLayout) findViewById(R.id.rippleView_taxi_order_alloc);
        mLayoutCount = (LinearLayout) findViewById(R.id.layout_taxi_order_alloc_countdown);
        mTvCountdown = (TextView) findViewById(R.id.tv_taxi_order_alloc_countdown);
        mTvCountdownMsg = (TextView) findViewById(R.id.tv_taxi_order_alloc_countdown_msg);
        mBtnCancel = ((Button) findViewById(R.id.btn_taxi_order_alloc_cancel));
        // Must run after mMapView is found, because the car overlay is added to the map view's
        // parent.
        initCarPop();
    }

    @Override
    protected void parseBundle(@Nullable Bundle arguments) {
        Logger.d("TaxiTest", "parseBundle");
        // With no arguments or no bean, the fields stay null or 0, and initData finishes the
        // activity.
        if (arguments != null) {
            mTaxiOrderBean = arguments.getParcelable(ARG_ORDER_INFO);
            if (mTaxiOrderBean != null) {
                mTaxiServerType = mTaxiOrderBean.serviceType;
                mOrderId = mTaxiOrderBean.orderId;
                mDispatchCost = mTaxiOrderBean.dispatch;
            }
        }
    }

    @Override
    protected void initObjects() {
        Logger.d("TaxiTest", "initObjects");
        ViewCompat.setElevation(mLayoutCount, getResources().getDimension(R.dimen.elevation));//设置抬高
        // Reads the fields set in parseBundle, so parseBundle must already have run; any of them
        // may still be null here.
        mAllocatedPresenter = new TaxiOrderAllocatedPresenter(this, mOrderId, mDispatchCost, mTaxiServerType, mTaxiOrderBean);
        // Uses mMapView from findViews; mMapCtrl is needed later by moveToCenter and
        // showNearbyCarLngLat.
        initMap();

    }

    @Override
    protected void initData() {
        Logger.d("TaxiTest", "initData 1");
        if (mTaxiOrderBean != null) {
            Logger.d("TaxiTest", "initData 2");
            ViewCompat.setElevation(mBtnCancel, getResources().getDimension(R.dimen.elevation));//设置抬高
            mRippleView.startRippleAnimation();
            // A changed-dispatch order is placed again with no countdown. Otherwise the countdown
            // starts and the transfer-to-special-car info is requested in the same pass.
            if (mTaxiOrderBean.isChangeDispatch) {
                Logger.d("TaxiTest", "不会走倒计时");
                mAllocatedPresenter.againPlaceOrder(mTaxiOrderBean);
            } else {
                Logger.d("TaxiTest", "开始倒计时");
                mAllocatedPresenter.startCountdown();
                mAllocatedPresenter.requestTaxiTransferSpecialCar(mOrderId);
            }
            moveToCenter(mTaxiOrderBean.lngLat);
        } else {
            // No order was passed, so there is nothing to wait for.
            finish();
        }
    }

    @Override
    protected void setListener() {
        // throttleFirst lets only the first click in each one-second window through, so a double
        // tap sends a single cancel.
        addSubscribe(
                //点击取消订单
                RxView.clicks(mBtnCancel)
                        .throttleFirst(1L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                // Only the reported click code depends on the service type; both
                                // branches go on to cancel.
                                if (35 == mTaxiServerType) {
                                    EventTracker.reportClick(getContext(), "08-12-12-130");
                                } else {
                                    EventTracker.reportClick(getContext(), "08-13-12-130");
                                }
                                mAllocatedPresenter.cancelOrderAllocated();
                            }
                        })
        );
    }

    /**
     * 展示倒计时结束显示的dialog窗口
     */
    @Override
    public void showTaxiTransferSpecialCarDialog(final TransferSpecialCarBean taxiTransferSpecialCarBean) {
        // Created only once; later calls just try to show the existing instance.
        if (mTaxiTransferSpecialCarDialog == null) {
            mTaxiTransferSpecialCarDialog = new SYDialog.SYDialogBuilder(this)
                    .setCancelable(false).setCanceledOnTouchOutside(false)//设置对话框不能被取消
                    .setTitle(R.string.taxi_tip)
                    .setMessageMaxLines(1)//Message 显示时的最大行数
                    .setMessage(taxiTransferSpecialCarBean.content)
                    .addAction(taxiTransferSpecialCarBean.butContent, new SYDialogAction.SYDialogActionListener() {//设置确定按钮 和 回调
                        @Override
                        public void onClick(SYDialog syDialog, int which) {
                            mAllocatedPresenter.cancelOrderAllocated();
                            finishSelf(taxiTransferSpecialCarBean, TransferSpecialCarBean.TAXI_BACK_CAR);
                            dismissDialog();
                            if (35 == mTaxiServerType) {
                                EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mTaxiServerType, "4003-301"));
                            }
                        }
                    })
                    .addAction(0, R.string.taxi_continue_car, 2, new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog syDialog, int which) {
                            mAllocatedPresenter.continueOrderAllocated();
                            dismissDialog();
                            if (35 == mTaxiServerType) {
                                EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mTaxiServerType, "4003-298"));
                            }
                        }
                    }).create();
        }
        // Showing a dialog on a dead activity would fail, and checking isShowing avoids re-showing
        // and re-reporting the exposure event.
        if (ActivityUtils.isActivityAlive(this) && !mTaxiTransferSpecialCarDialog.isShowing()) {//判断当前Activity状态，且dialog未显示，才显示
            mTaxiTransferSpecialCarDialog.show();
            if (35 == mTaxiServerType) {
                EventTracker.reportEvent(getContext(), OrderCodes.getCodeWithSuffix(mTaxiServerType, "4003"), OkEventType.EXPOSE);
            }
        }
    }

    /**
     * 同一下结束掉本界面所有参数的变化
     */
    private void finishSelf(TransferSpecialCarBean transferSpecialCarBean, int backType) {
        // The caller reads the outcome from "taxi_back_type" and the bean from
        // "taxi_transfer_special_car".
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("taxi_back_type", backType);
        bundle.putParcelable("taxi_transfer_special_car", transferSpecialCarBean);
        intent.putExtras(bundle);
        // Both cancel and transfer return RESULT_OK, so taxi_back_type is what tells them apart.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void dismissDialog() {
        // Only a showing dialog is dismissed and nulled; a hidden instance is kept and reused.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        if ((mTaxiTransferSpecialCarDialog != null) && (mTaxiTransferSpecialCarDialog.isShowing())) {
            mTaxiTransferSpecialCarDialog.dismiss();
            mTaxiTransferSpecialCarDialog = null;
        }
    }

    /**
     * A disabled button produces no clicks, so the throttled cancel subscription receives nothing
     * while this is false.
     */
    public void btnCancelClickable(boolean isClickable) {
        mBtnCancel.setEnabled(isClickable);
    }

    private int getContinueOrderTip(int serverType) {
        // Service type 36 maps to taxi_order_no_car; every other type, such as 35, maps to
        // taxi_no_car.
        return (serverType == 36) ? R.string.taxi_order_no_car : R.string.taxi_no_car;
    }

    @Override
    public void showContinueOrder() {
        // The tip is only applied when the dialog is first built; an existing mDialog keeps its
        // original message.
        int tip = getContinueOrderTip(mTaxiServerType);
        if (mDialog == null) {
            mDialog = new SYDialog.SYDialogBuilder(this)
                    .setCancelable(false).setCanceledOnTouchOutside(false)//设置对话框不能被取消
                    .setTitle(R.string.taxi_tip)
                    .setIconType(3)//图片样式
                    .setMessageMaxLines(1)//Message 显示时的最大行数
                    .setMessage(tip)
                    .addAction(R.string.taxi_cancel_car, new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog syDialog, int which) {
                            mAllocatedPresenter.cancelOrderAllocated();
                            // This dismisses without nulling mDialog, so the same instance is
                            // reshown the next time the presenter reports no car.
                            syDialog.dismiss();
                        }
                    })
                    .addAction(0, R.string.taxi_continue_car, 2, new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog syDialog, int which) {
                            mAllocatedPresenter.continueOrderAllocated();
                            syDialog.dismiss();
                        }
                    }).create();
        }
        // Guards against stacking when the presenter reports no car repeatedly.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void moveToCenter(OkLocationInfo.LngLat lngLat) {
        // Animates to the order's point at zoom 17, passing 250 as the duration argument.
        mMapCtrl.animateMapStatus(lngLat, DEFAULT_ZOOM_LEVEL, 250);
    }

    @Override
    public void cancelSuccess(String msg) {
        // The server message is ignored and a fixed toast is shown instead.
        showToast(R.string.taxi_order_alloc_cancel);
        //退出当前页面
        finishSelf(new TransferSpecialCarBean(), TransferSpecialCarBean.TAXI_BACK_CANCLE);
    }

    @Override
    public void showNearbyCarLngLat(OkLocationInfo.LngLat lngLat) {
        // The projection is fetched lazily on the first car and cached for later calls.
        if (mIOkProjection == null)
            mIOkProjection = mMapCtrl.getProjection();
        //将地理坐标转换成屏幕坐标
        Point point = mIOkProjection.toScreenLocation(lngLat);
        mCarImageView.setVisibility(View.VISIBLE);
        // setX and setY place the image's top-left corner, not its centre, at the projected point.
        mCarImageView.setX(point.x);
        mCarImageView.setY(point.y);
        // Restarting the same set replays the grow and fade. The image stays VISIBLE but ends at
        // alpha 0.
        mAnimatorSet.start();
    }

    /**
     * 关掉派单中页面
     */
    @Override
    public void closePage() {
        finish();
    }

    private void initCarPop() {
        // FrameLayout params are used and the image is positioned absolutely with setX and setY
        // inside the map's parent.
        ViewGroup viewGroup = (ViewGroup) mMapView.getParent();
        mCarImageView = new ImageView(this);
        mCarImageView.setVisibility(View.GONE);
        int width = DisplayUtils.dpToPx(this, 36.0F);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width);
        mCarImageView.setImageResource(R.drawable.taxi_pading_car);
        mCarImageView.setLayoutParams(lp);
        viewGroup.addView(mCarImageView);
        // initAnimate needs mCarImageView to exist, so it has to follow the image creation.
        initAnimate();
    }

    private void initMap() {
        mMapCtrl = mMapView.getMapController();
        // If there is no controller, the map keeps its default settings.
        if (mMapCtrl != null) {
            mMapCtrl.setScaleControlsEnabled(false);
            mMapCtrl.setZoomControlsEnabled(false);
            mMapCtrl.setRotateGesturesEnabled(false);
            mMapCtrl.setOverlookingGesturesEnabled(false);
            // All gestures are off, so the map is display-only and stays centred on the order.
            mMapCtrl.setAllGestureEnable(false);
            mMapCtrl.setCustomMapStylePath(PaxApplication.preferences.getCustomMapConfigPath());
            mMapCtrl.setMapCustomEnable(true);
            mMapCtrl.zoomTo(DEFAULT_ZOOM_LEVEL, 300);
        }
    }

    /**
     * 创建放大、渐隐动画
     **/
    private void initAnimate() {
        if (mCarImageView != null) {
            // Timeline: scale X and Y grow from 0 to 1 together over 300 ms. The fade starts once
            // scale Y ends plus the 600 ms delay, at 900 ms, and runs 700 ms to finish at 1600 ms.
            ObjectAnimator scaleXEnlarge = ObjectAnimator.ofFloat(mCarImageView, View.SCALE_X, 0, 1f);
            ObjectAnimator scaleYEnlarge = ObjectAnimator.ofFloat(mCarImageView, View.SCALE_Y, 0, 1f);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(mCarImageView, View.ALPHA, 1.0f, 0f);
            mAnimatorSet = new AnimatorSet();
            scaleXEnlarge.setDuration(300);
            scaleYEnlarge.setDuration(300);
            alpha.setDuration(700);
            alpha.setStartDelay(600);//延迟
            mAnimatorSet.play(scaleXEnlarge).with(scaleYEnlarge);
            mAnimatorSet.play(scaleYEnlarge).before(alpha);
        }
    }

    /**
     * 重写返回键点击
     *
     * @return 是否拦截事件
     */
    @Override
    protected boolean onBackPressedCall() {
        //点击取消订单
        mAllocatedPresenter.cancelOrderAllocated();
        // Returning true consumes the back press, so the page stays open until cancelSuccess or
        // closePage finishes it.
        return true;
    }

    /**
     * 更新倒计时时间
     */
    @Override
    public void updateCountdown(String time) {
        // Null guard in case the presenter's timer fires after the views are gone.
        if (mTvCountdown != null) {
            mTvCountdown.setVisibility(View.VISIBLE);
            mTvCountdown.setText(time);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Set to 1 on every resume and to 3 on every pause, so other code sees the page as open
        // only while it is in the foreground.
        TaxiPageState.pageState = 1;
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TaxiPageState.pageState = 3;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The map view gets the activity's resume and stop events forwarded to it.
        mMapView.onStop();
    }
}
