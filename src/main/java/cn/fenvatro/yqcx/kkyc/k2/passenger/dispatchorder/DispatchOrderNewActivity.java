/*
 * Shows a waiting screen for a placed order: a locked map, a ripple animation, a countdown, a
 * marquee ad bar and a cancel button. The order arrives in the launch bundle, and a presenter is
 * built from it. The activity asks the presenter for the map center and the ads, and then changes
 * the screen only through the contract callbacks: moveToCenter, addCenterMark, showMarqueeAds,
 * onCountDownTick, onNearbyCarLngLat, showTips and closePage. A car icon laid over the map pops up
 * at each nearby-car position reported, using one shared animator set. Cancelling through the
 * dialog or the back key goes to presenter.cancelOrder.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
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
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.DisplayUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.timeformat.DurationFormat;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.widget.MarqueeView;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportLabelMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.RippleLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.activity.BaseActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.Logger;

import com.jakewharton.rxbinding.view.RxView;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.OkMapView;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkProjection;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 派单中页面
 */
public class DispatchOrderNewActivity extends BaseActivityWithUIStuff implements
	LegacyDispatchContract.LegacyView {
    /**
     * Bundle key under which start stores the order and parseBundle reads it back.
     */
    public static final String ORDER_RESULT = "orderResult";

    /**
     * Used both for the initial zoomTo and for every moveToCenter, so recentering also resets the
     * zoom.
     */
    private static final int DEFAULT_ZOOM_LEVEL = 17;

    private RippleLayout mRippleLayout;
    private Button mCancelBtn;
    private LinearLayout mAlertLayout;
    private MarqueeView mAlertTV;
    private ImageView mCloseIV;
    private TextView mCountDownMsg;
    private TextView mCountDownTV;

    private LinearLayout mOrderTittle;

    private SportLabelMarker mCenterTextMark;

    private IOkCtrl mOkCtrl;
    private OkMapView mMapView;

    /**
     * Stays null when no order was passed, and initData then finishes the page.
     */
    private DispatchNewPresenter mPresenter;

    private OrderResult mOrderResult;

    /**
     * Copied from the order and passed to OrderCodes.getCodeWithSuffix with each click suffix
     * tracked on this page.
     */
    private int mServiceType;

    /**
     * @param activity    Context
     * @param orderResult 订单信息
     * @param requestCode requestCode
     */
    public static void start(Context activity, OrderResult orderResult, int requestCode) {
	// The order travels as a Parcelable under ORDER_RESULT, and requestCode is handed on so the
	// caller can receive a result.
	Bundle bundle = new Bundle();
	bundle.putParcelable(ORDER_RESULT, orderResult);
	ActivityLauncher.start(activity, DispatchOrderNewActivity.class, false, bundle, requestCode);
    }

    @Override
    protected void beforeContentViewLoaded() {
	super.beforeContentViewLoaded();
	// 打开屏幕常亮
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected int getBasicContentLayoutResId() {
	return R.layout.activity_dispatch_order_layout;
    }

    @Override
    protected void findViews() {
	mMapView = ((OkMapView) findViewById(R.id.dispatch_order_map));
	mAlertLayout = (LinearLayout) findViewById(R.id.dispatch_order_alert);
	mOrderTittle = (LinearLayout) findViewById(R.id.dispatch_order_tittle);
	mAlertTV = (MarqueeView) findViewById(R.id.dispatch_order_alert_msg);
	mCloseIV = (ImageView) findViewById(R.id.dispatch_order_close_msg);
	mCancelBtn = (Button) findViewById(R.id.dispatch_order_cancel_btn);
	mRippleLayout = (RippleLayout) findViewById(R.id.dispatch_order_ripple_layout);
	mCountDownMsg = (TextView) findViewById(R.id.dispatch_order_countdown_msg);
	mCountDownTV = (TextView) findViewById(R.id.dispatch_order_countdown_num);

	// The status text is set once here; only the number next to it changes, in onCountDownTick.
	mCountDownMsg.setText(R.string.home_dispatch_order_looking_for_driver);
	setElevation();
	mRippleLayout.startRippleAnimation();
	// Must run after mMapView is found, because the car icon is attached to the map view's parent.
	initCarPop();
    }

    private void initCarPop() {
	// The icon sits in the map's parent rather than on the map, so it can be placed with plain
	// screen pixels from the map projection.
	ViewGroup parent = (ViewGroup) mMapView.getParent();
	mCarImageView = new ImageView(this);
	// Hidden, 36dp square, until the first nearby-car position arrives.
	mCarImageView.setVisibility(View.GONE);
	ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtil.dp2px(36), DisplayUtil.dp2px(36));
	mCarImageView.setImageResource(R.drawable.pading_car);
	mCarImageView.setLayoutParams(layoutParams);
	parent.addView(mCarImageView);
	initAnimate();
    }

    private void initAnimate() {
	if (mCarImageView == null) {
	    return;
	}
	// X and Y scale from 0 to 1 in 300 ms, then alpha fades from 1 to 0 over 700 ms. Because alpha
	// starts after Y ends and has a 600 ms delay, the fade runs from 900 ms to 1600 ms.
	ObjectAnimator animatorX = ObjectAnimator.ofFloat(mCarImageView, View.SCALE_X, 0F, 1F);
	ObjectAnimator animatorY = ObjectAnimator.ofFloat(mCarImageView, View.SCALE_Y, 0F, 1F);
	ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(mCarImageView, View.ALPHA, 1F, 0F);
	mAnimatorSet = new AnimatorSet();
	animatorX.setDuration(300);
	animatorY.setDuration(300);
	animatorAlpha.setDuration(700);
	animatorAlpha.setStartDelay(600);
	// Both play calls name animatorY, which chains the pair (X with Y) before the fade.
	mAnimatorSet.play(animatorX).with(animatorY);
	mAnimatorSet.play(animatorY).before(animatorAlpha);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
	if (bundle != null) {
	    mOrderResult = bundle.getParcelable(ORDER_RESULT);
	}
    }

    @Override
    protected void initObjects() {
	// Returning here leaves mPresenter null, which initData also treats as a reason to finish.
	if (mOrderResult == null) {
	    finish();
	    return;
	}
	initMap();
	mServiceType = mOrderResult.serviceType;
	// Keeps an existing presenter if initObjects runs again.
	if (mPresenter == null) {
	    mPresenter = new DispatchCarPoolOrderPresenter(this, mOrderResult);
	}
    }

    private void initMap() {
	// When the controller is null, all map styling and the initial zoom are skipped.
	mOkCtrl = mMapView.getMapController();
	if (mOkCtrl != null) {
	    mOkCtrl.setScaleControlsEnabled(false);
	    mOkCtrl.setZoomControlsEnabled(false);
	    mOkCtrl.setRotateGesturesEnabled(false);
	    mOkCtrl.setOverlookingGesturesEnabled(false);
	    // All gestures are turned off, so this class moves the camera only through zoomTo and
	    // moveToCenter.
	    mOkCtrl.setAllGestureEnable(false);
	    mOkCtrl.setCustomMapStylePath(PaxApplication.preferences.getCustomMapConfigPath());
	    mOkCtrl.setMapCustomEnable(true);
	    mOkCtrl.zoomTo(DEFAULT_ZOOM_LEVEL, 300);
	}
    }

    @Override
    protected void initData() {
	if (mPresenter == null) {
	    finish();
	} else {
	    fetchData();
	}
    }

    private void fetchData() {
	// The results of these calls are not used here; the screen is updated through the contract
	// callbacks.
	mPresenter.getMapCenter();
	mPresenter.getAds();
    }

    private void setElevation() {
	float elevation = getResources().getDimension(R.dimen.elevation);
	ViewCompat.setElevation(mAlertLayout, elevation);
	ViewCompat.setElevation(mOrderTittle, elevation);
    }

    @Override
    protected void setListener() {
	mCloseIV.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Hides the ad bar for now; a later showMarqueeAds call sets its visibility again.
		mAlertLayout.setVisibility(View.GONE);
	    }
	});
	// throttleFirst lets only the first tap in each one-second window open the dialog and report
	// the click, so fast double taps don't stack dialogs.
	addSubscribe(RxView.clicks(mCancelBtn)
		.throttleFirst(1, TimeUnit.SECONDS)
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<Void>() {
		    @Override
		    public void call(Void t) {
			showCancelDialog();
			// Same suffix as the back key, so both ways of starting a cancel report the same code.
			EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, "086"));
		    }
		}));
    }

    @Override
    public void moveToCenter(OkLocationInfo.LngLat lngLat) {
	mOkCtrl.animateMapStatus(lngLat, DEFAULT_ZOOM_LEVEL, 250);
    }

    @Override
    public void addCenterMark(final SportBean sportBean) {
	if (sportBean != null) {
	    // The marker is created 500 ms later on the map view's queue. A null bean adds nothing,
	    // and each call replaces mCenterTextMark with a new marker.
	    mMapView.postDelayed(new Runnable() {
		@Override
		public void run() {
		    mCenterTextMark = new SportLabelMarker(mMapView, sportBean);
		    mCenterTextMark.addToMap();
		    mCenterTextMark.refreshScale();
		}
	    }, 500);
	}
    }

    @Override
    public void showMarqueeAds(List<String> ads) {
	// An empty list hides the ad bar; a non-empty one shows it and starts the marquee with the
	// list.
	if (ads.isEmpty()) {
	    mAlertLayout.setVisibility(View.GONE);
	} else {
	    mAlertLayout.setVisibility(View.VISIBLE);
	    mAlertTV.startWithList(ads);
	}
    }

    @Override
    public void onCountDownTick(long time) {
	Logger.d("Dispatch", "onCountDownTick= " + time);
	// The raw value is logged and then shown through DurationFormat.
	mCountDownTV.setText(DurationFormat.formatDuration(time));
    }

    @Override
    public void showTips(String message) {
	// Null or empty messages are ignored, so no blank toast appears.
	if (!TextUtils.isEmpty(message)) {
	    showToast(message);
	}
    }

    @Override
    public void closePage() {
	finish();
    }


    private ImageView mCarImageView;
    private IOkProjection mIOkProjection;
    private AnimatorSet mAnimatorSet;

    @Override
    public void onNearbyCarLngLat(OkLocationInfo.LngLat lngLat) {
	// The projection is fetched on the first car position and reused after that.
	if (mIOkProjection == null) {
	    mIOkProjection = mOkCtrl.getProjection();
	}
	// setX and setY place the icon's top-left corner, not its center, at the converted screen
	// point.
	Point point = mIOkProjection.toScreenLocation(lngLat);
	mCarImageView.setVisibility(View.VISIBLE);
	mCarImageView.setX(point.x);
	mCarImageView.setY(point.y);
	// Each reported position restarts the same pop animation on the one shared icon.
	mAnimatorSet.start();
    }

    private void showCancelDialog() {
	// Left button (continue waiting) reports 065 and dismisses the dialog. Right button (confirm
	// cancel) calls cancelOrder and reports 066, but does not dismiss the dialog itself.
	DialogHelper.showTwoButtonDialogRes(getContext(), R.string.home_txt_tip,
		3,
		getString(R.string.home_dispatch_cancel_tips),
		R.string.home_dispatch_continue_waiting, R.string.home_dispatch_confirm_cancel,
		new SYDialogAction.SYDialogActionListener() {
		    @Override
		    public void onClick(SYDialog syDialog, int i) {
			EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, "065"));
			syDialog.dismiss();
		    }
		},
		new SYDialogAction.SYDialogActionListener() {
		    @Override
		    public void onClick(SYDialog syDialog, int i) {
			mPresenter.cancelOrder();
			EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, "066"));
		    }
		});
    }

    @Override
    protected boolean onBackPressedCall() {
	// Unlike the cancel button, the back key skips the dialog and cancels the order at once.
	EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, "086"));
	mPresenter.cancelOrder();
	return false;
    }

    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean handled) {
	super.onActivityResult(requestCode, resultCode, data, handled);
	// Only a RESULT_OK for request 117 closes this page and marks the result as handled; every
	// other result returns false.
	if (resultCode == RESULT_OK && requestCode == 117) {
	    finish();
	    return true;
	}
	return false;
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	disappearCarPop();
    }

    private void disappearCarPop() {
	// Stops the pop animation only while it runs; the icon is hidden in every case.
	if (mAnimatorSet.isRunning()) {
	    mAnimatorSet.cancel();
	    mAnimatorSet.end();
	}
	mCarImageView.setVisibility(View.GONE);
    }
}
