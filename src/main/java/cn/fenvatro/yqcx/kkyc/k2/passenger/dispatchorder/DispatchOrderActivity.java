/*
 * Shows a waiting screen while an order is being dispatched: a map with gestures turned off, a
 * ripple and countdown, a scrolling ad strip and a cancel button. The OrderResult from the launch
 * bundle picks a presenter by service type (6 or 7, 40, or any other). That presenter then drives
 * the screen through the View2 callbacks: it centres the map, ticks the countdown, flashes a car
 * icon at nearby car positions, and opens dialogs for changing dispatch, cancelling or payment
 * problems. The page ends by setting a result for its caller, or by finishing when a screen it
 * started with request code 117 returns OK.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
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
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.CreditCardAddStepOneActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.ChooseOtherDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.timeformat.DurationFormat;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.widget.MarqueeView;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportLabelMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.MyAccountActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ActivityUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.RippleLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.rpdispathorder.DispathRpDriverOrderPresent;
import cn.xuhao.android.lib.activity.BaseActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.Logger;

import com.jakewharton.rxbinding.view.RxView;
import com.xuhao.android.libevent.sdk.OkEventType;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.OkMapView;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkProjection;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 派发中页面
 */
public class DispatchOrderActivity extends BaseActivityWithUIStuff implements DispatchContract.View2 {

    /**
     * Bundle key shared by start, which writes the order, and parseBundle, which reads it back.
     */
    public static final String ORDER_RESULT = "orderResult";
    /**
     * Result-intent key under which notifyChooseOtherDriver returns a ChooseOtherDriver to the
     * caller.
     */
    public static final String CHOOSE_OTHER_DRIVER = "ChooseOtherDriver";
    public static final String CANCEL_TYPE = "canceltype";
    /**
     * Created once in initObjects; its concrete type depends on the service type, and every user
     * action on this page is forwarded to it.
     */
    private DispatchPresenter mPresenter;
    /**
     * Kept so dismissChangeDispatchDialog can close the dialog that showChangeDispatchDialog
     * opened.
     */
    private SYDialog mChangeDispatchDialog;

    /**
     * Used both for the first zoom in initMap and for every later re-centre in moveToCenter, so
     * the map scale stays the same throughout.
     */
    private static final int DEFAULT_ZOOM_LEVEL = 17;

    private MarqueeView mAlertTV;
    private ImageView mCloseIV;
    private Button mCancelBtn;
    private OkMapView mMapView;
    private IOkCtrl mOkCtrl;
    private LinearLayout mAlertLayout;
    private LinearLayout mOrderTittle;
    private RippleLayout mRippleLayout;
    private TextView mCountDownTV;
    private TextView mCountDownMsg;
    private SportLabelMarker mCenterTextMark;//地图中间标注
    private OrderResult mOrderResult;
    private int mServiceType;
    private ImageView mCarImageView;
    /**
     * Fetched lazily on the first nearby-car position and reused for all later conversions.
     */
    private IOkProjection mIOkProjection;
    /**
     * Built once in initAnimate. Every nearby-car update replays the same set on the same image
     * view.
     */
    private AnimatorSet mAnimatorSet;

    /**
     * Passes the order as a Parcelable under ORDER_RESULT. The requestCode lets the caller receive
     * whatever this page sets with setResult.
     */
    public static void start(Context mActivity, OrderResult mOrderResult, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ORDER_RESULT, mOrderResult);
        ActivityLauncher.launch(mActivity, DispatchOrderActivity.class, false, bundle, requestCode);
    }

    @Override
    protected void beforeContentViewLoaded() {
        super.beforeContentViewLoaded();
        // Keeps the display awake for the whole countdown so the waiting progress stays visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.activity_dispatch_order_layout;
    }

    @Override
    protected void findViews() {
        mMapView = (OkMapView) findViewById(R.id.dispatch_order_map);
        mAlertLayout = (LinearLayout) findViewById(R.id.dispatch_order_alert);
        mOrderTittle = (LinearLayout) findViewById(R.id.dispatch_order_tittle);
        mAlertTV = (MarqueeView) findViewById(R.id.dispatch_order_alert_msg);
        mCloseIV = (ImageView) findViewById(R.id.dispatch_order_close_msg);
        mCancelBtn = (Button) findViewById(R.id.dispatch_order_cancel_btn);
        mRippleLayout = (RippleLayout) findViewById(R.id.dispatch_order_ripple_layout);
        mCountDownMsg = (TextView) findViewById(R.id.dispatch_order_countdown_msg);
        mCountDownTV = (TextView) findViewById(R.id.dispatch_order_countdown_num);
        // The ripple starts as soon as the views are found, before any data arrives.
        mRippleLayout.startRippleAnimation();
        // initCarPop reads mOrderResult.serviceType, so it relies on the order already having been
        // parsed from the bundle at this point.
        initCarPop();
    }

    /**
     * 初始化车型图
     */
    private void initCarPop() {
        // The icon is added to the map's parent rather than to the map, so it floats above the map
        // at screen coordinates set later in onNearbyCarLngLat.
        ViewGroup parent = (ViewGroup) mMapView.getParent();
        mCarImageView = new ImageView(this);
        // Hidden until the first nearby-car position is reported.
        mCarImageView.setVisibility(View.GONE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dip2px(36), dip2px(36));
        // Service type 40 gets the driver icon; every other type gets the car icon.
        if(mOrderResult.serviceType == 40){
            mCarImageView.setImageResource(R.drawable.padding_driver);
        }else {
            mCarImageView.setImageResource(R.drawable.pading_car);
        }
        mCarImageView.setLayoutParams(params);
        parent.addView(mCarImageView);
        initAnimate();
    }


    /**
     * dp 转换为 pix
     */
    public static int dip2px(float dp) {
        // Uses the system display density, not this activity's resources. Example: 36 dp at
        // density 2.0 gives 36 * 2.0 + 0.5 = 72.5, which truncates to 72 px.
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of always rounding
        // down.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 初始化动画集合
     */
    private void initAnimate() {
        // The icon pops in, then fades out. Scale X and Y grow from 0 to 1 together over 300 ms.
        // The fade starts when the scale ends, waits its own 600 ms delay, then runs 700 ms, so
        // one cycle lasts about 1.6 s.
        if (mCarImageView != null) {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(mCarImageView, View.SCALE_X, 0, 1f);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(mCarImageView, View.SCALE_Y, 0, 1f);
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(mCarImageView, View.ALPHA, 1f, 0);
            mAnimatorSet = new AnimatorSet();
            animator1.setDuration(300);
            animator2.setDuration(300);
            animator3.setDuration(700);
            animator3.setStartDelay(600);
            // Linking animator1 with animator2, and animator2 before animator3, puts all three in
            // one set, so one start() plays the full sequence.
            mAnimatorSet.play(animator1).with(animator2);
            mAnimatorSet.play(animator2).before(animator3);
        }
    }


    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        if (bundle != null) {
            // The order stays null when there is no bundle; initObjects then closes the page.
            mOrderResult = bundle.getParcelable(ORDER_RESULT);
        }
    }

    @Override
    protected void initObjects() {
        // Without an order there is nothing to dispatch, so the page closes before any map or
        // presenter setup.
        if (mOrderResult == null) {
            finish();
            return;
        }
        initMap();
        mServiceType = mOrderResult.serviceType;
        // The null check means a presenter already set is kept rather than replaced.
        if (mPresenter == null) {
            // Service types 6 and 7 share the daily presenter and 40 has its own; every other
            // value falls through to the normal presenter.
            if (mServiceType == 6
                    || mServiceType == 7) {
                mPresenter = new DispatchDailyOrderPresenter(this, mOrderResult);
            } else if(mServiceType == 40){
                mPresenter = new DispathRpDriverOrderPresent(this,mOrderResult);
            }else {
                mPresenter = new DispatchNormalOrderPresenter(this, mOrderResult);
            }
        }
    }

    @Override
    protected void initData() {
        float elevationSize = getResources().getDimension(R.dimen.elevation);
        ViewCompat.setElevation(mAlertLayout, elevationSize);
        ViewCompat.setElevation(mOrderTittle, elevationSize);
        // The waiting text depends on the service type: type 40 looks for a replacement driver,
        // all others for an ordinary driver.
        if(mServiceType == 40){
            mCountDownMsg.setText(R.string.replace_driver_dispatch_order_looking_for_driver);
        }else {
            mCountDownMsg.setText(R.string.home_dispatch_order_looking_for_driver);
        }
        // initObjects may have finished the page without creating a presenter. This guard stops
        // the calls below from running in that case.
        if (mPresenter == null) {
            finish();
            return;
        }
        // These three requests are asynchronous. Their results come back through moveToCenter,
        // addCenterMark, showMarqueeAds and the countdown callbacks.
        mPresenter.getMapCenter();
        mPresenter.getAds();
        loadData();
    }

    private void loadData() {
        if (mPresenter.mOrderResult == null) {
            Logger.e("mOrderResult == null");
            finish();
        }
        mPresenter.fetchData();
    }

    @Override
    protected void setListener() {
        mCloseIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertLayout.setVisibility(View.GONE);
            }
        });
        // throttleFirst passes only the first tap in each one-second window, so rapid double taps
        // cannot open two cancel dialogs.
        addSubscribe(RxView.clicks(mCancelBtn).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Type 40 lets the presenter build its own cancel prompt. Other types show
                        // the default prompt, because an empty message falls back to the standard
                        // cancel text.
                        if(mServiceType == 40){
                            mPresenter.setCancelDialogHit();
                        }else {
                            showCancelDialog("");
                        }
                        EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, "086"));
                    }
                }));
    }

    @Override
    protected boolean onBackPressedCall() {
        // Back reports the same click code as the cancel button and asks the presenter to cancel
        // directly, with no confirmation dialog.
        EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, "086"));
        mPresenter.cancelOrder();
        return false;
    }

    /**
     * The map is a fixed backdrop: zoom, rotate, tilt and all other gestures are turned off, so
     * only code moves it.
     */
    private void initMap() {
        mOkCtrl = mMapView.getMapController();
        // All setup is skipped if the map view returns no controller.
        if (mOkCtrl != null) {
            //去掉地图上的放大缩小视图
            mOkCtrl.setScaleControlsEnabled(false);
            mOkCtrl.setZoomControlsEnabled(false);

            //去掉双指视觉，双指下压
            mOkCtrl.setRotateGesturesEnabled(false);
            mOkCtrl.setOverlookingGesturesEnabled(false);
            //去掉所有手势
            mOkCtrl.setAllGestureEnable(false);
            //地图设置支持自定义加载样式
            mOkCtrl.setCustomMapStylePath(PaxApplication.preferences.getCustomMapConfigPath());
            mOkCtrl.setMapCustomEnable(true);
            //设置地图层级
            mOkCtrl.zoomTo(DEFAULT_ZOOM_LEVEL, 300);
        }
    }

    @Override
    public void moveToCenter(OkLocationInfo.LngLat lngLat) {
        // Re-centres on the presenter's location and resets to the default zoom, undoing any zoom
        // change.
        mOkCtrl.animateMapStatus(lngLat, DEFAULT_ZOOM_LEVEL, 250);
    }

    @Override
    public void addCenterMark(final SportBean sportBean) {
        // A null location is ignored and no label is drawn.
        if (sportBean != null) {
            // The 500 ms delay gives the map time to finish its first zoom and centring, so the
            // label is added after that.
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
    public void showMarqueeAds(List<String> advertList) {
        // A null or empty list hides the whole ad strip instead of showing an empty one.
        if (advertList != null && !advertList.isEmpty()) {
            mAlertLayout.setVisibility(View.VISIBLE);
            mAlertTV.startWithList(advertList);
        } else {
            mAlertLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCountDownTick(long millisUntilFinished) {
        Logger.d("Dispatch","onCountDownTick= " + millisUntilFinished);
        // DurationFormat turns the remaining milliseconds into the visible countdown text on every
        // tick.
        mCountDownTV.setText(DurationFormat.formatDuration(millisUntilFinished));
    }

    @Override
    public void notifyChooseOtherDriver(OrderResult orderResult) {
        // The caller learns that the passenger should pick another driver. The service type is
        // passed along so the caller can handle it.
        Intent intent = new Intent();
        ChooseOtherDriver driver = new ChooseOtherDriver();
        driver.chooseOther = true;
        driver.serviceType = orderResult.serviceType;
        // The cast selects the Parcelable overload of putExtra.
        intent.putExtra(CHOOSE_OTHER_DRIVER, (Parcelable) driver);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showTips(String message) {
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean isIntercept) {
        boolean handled = false;
        // The base handling always runs first. This page then claims only an OK result for request
        // 117, which closes the page, and reports every other result as not handled.
        super.onActivityResult(requestCode, resultCode, data, isIntercept);
        if (resultCode == RESULT_OK && requestCode == 117) {
            finish();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onNearbyCarLngLat(OkLocationInfo.LngLat lngLat) {
        if (lngLat != null) {
            // The projection comes from the controller that initMap fetched, so it needs a map
            // controller to exist.
            if (mIOkProjection == null) {
                mIOkProjection = mOkCtrl.getProjection();
            }
            // Converts the car's latitude and longitude to a screen pixel in the map's
            // coordinates.
            Point endPoint = mIOkProjection.toScreenLocation(lngLat);


            mCarImageView.setVisibility(View.VISIBLE);
            // setX and setY place the icon's top-left corner at the projected point, so the icon
            // sits just below and to the right of the car's position.
            mCarImageView.setX(endPoint.x);
            mCarImageView.setY(endPoint.y);
            // Calling start on the set again restarts the pop-and-fade from the beginning for the
            // new position.
            mAnimatorSet.start();
        }
    }

    @Override
    public void showSlopLayout(String slopContent) {
        // A non-empty message replaces the waiting text under the countdown; an empty one leaves
        // the current text in place.
        if (!TextUtils.isEmpty(slopContent)) {
            mCountDownMsg.setText(slopContent);
        }
    }

    public void hideSlopLayout() {
        // Only shows the cancel button again; the waiting text is not restored.
        mCancelBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the car animation so it does not keep running on a view that is being torn down.
        disappearCarPop();
    }

    /**
     * 车型图消失
     */
    private void disappearCarPop() {
        if (mAnimatorSet.isRunning()) {
            // cancel stops playback and end sets the animations to their final values. The icon is
            // then hidden either way.
            mAnimatorSet.cancel();
            mAnimatorSet.end();
        }
        mCarImageView.setVisibility(View.GONE);
    }

    @Override
    public void showChangeDispatchDialog(String message, String tournedMessage) {
        // A dialog is only built while the activity is still alive, since a presenter callback can
        // arrive after the page starts closing.
        if (ActivityUtils.isActivityAlive(this)) {
            SYDialog.SYDialogBuilder sdb = new SYDialog.SYDialogBuilder(getContext());
            sdb
                    .setTitle(R.string.home_dispatch_tips).setMessage(message).addAction(tournedMessage, new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int which) {
                            // Accepting hands the change to the presenter. Its outcome comes back
                            // through showCommitSuccess or showCommitError.
                            mPresenter.confirmChangeDispatch();
                            if(mServiceType == 1){
                                EventTracker.reportClick(getContext(),OrderCodes.getCodeWithSuffix(mServiceType, "4002-299"));
                            }
                            dialog.dismiss();
                        }
                    }).addAction(0, R.string.home_dispatch_continue_waiting, 2, new SYDialogAction.SYDialogActionListener() {

                        @Override
                        public void onClick(SYDialog dialog, int which) {
                            dialog.dismiss();
                            if (mServiceType == 1) {//调度弹窗点击
                                EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, "4002-298"));
                            }
                        }
                    });
            mChangeDispatchDialog = sdb.create();
            // The dialog cannot be cancelled, so the passenger must pick one of the two actions or
            // wait for dismissChangeDispatchDialog.
            mChangeDispatchDialog.setCancelable(false);
            mChangeDispatchDialog.show();
            // Exposure and click events for this dialog are reported only for service type 1.
            if (mServiceType == 1) {
                EventTracker.reportEvent(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, "4002"), OkEventType.EXPOSE);
            }
        }
    }

    @Override
    public void dismissChangeDispatchDialog() {
        if (mChangeDispatchDialog != null && mChangeDispatchDialog.isShowing()) {
            mChangeDispatchDialog.dismiss();
        }
    }

    @Override
    public void showCancelDialog(String message) {
        // An empty message falls back to the default cancel text. The first button keeps waiting;
        // the second asks the presenter to cancel.
        DialogHelper.showTwoButtonDialogRes(getContext(), R.string.home_txt_tip, 3, TextUtils.isEmpty(message) ? getString(R.string.home_dispatch_cancel_tips) : message,
                R.string.home_dispatch_continue_waiting, R.string.home_dispatch_confirm_cancel, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, "065"));
                        dialog.dismiss();
                    }
                }, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        // This button does not dismiss the dialog; the presenter's cancel flow
                        // handles what happens next.
                        mPresenter.cancelOrder();
                        EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, "066"));
                    }
                });
    }

    @Override
    public void closePage(Intent intent) {
        // The presenter supplies the result intent, so the caller receives whatever data the
        // presenter put into it.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showCommitSuccess(OrderResult orderResult) {
        // A non-zero returnCode means the dispatch change failed and the page stays as it is. Zero
        // goes on to restart dispatch with the returned order.
        if (orderResult.returnCode != 0) {
            showToast(R.string.home_change_dispatch_tips_failed);
        } else {
            gotoOrderPending(orderResult);
        }
    }

    @Override
    public void showCommitError(String message) {
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

    @Override
    public void refreshPayFlag() {
    }

    @Override
    public void showAccountNoMoney(String message) {
        // Offers two ways to add funds: the first action opens credit-card binding, the second
        // opens the account page.
        DialogHelper.showTwoButtonDialogRes(getContext(), R.string.home_txt_tip, Gravity.CENTER, message, R.string.home_go_bind_credit_card,
                R.string.home_go_charge_short, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        startActivity(new Intent(getContext(), CreditCardAddStepOneActivity.class));
                    }
                }, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        MyAccountActivity.start(getContext(), false);
                    }
                });
    }

    @Override
    public void showCanNotSelectDriver(String message) {
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

    @Override
    public void showAlertDriverPay(String message, final Runnable onAccept) {
        // The accept button runs the presenter's callback and does not dismiss the dialog itself;
        // the cancel button only dismisses it.
        DialogHelper.showTwoButtonDialogRes(getContext(), R.string.home_txt_tip, Gravity.CENTER, message, R.string.home_app_accept,
                R.string.home_app_cancel, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        onAccept.run();
                    }
                }, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void showLoadingDialog() {
        // The false argument goes to the base class's showPDialog; closeLoadingDialog hides this
        // dialog again.
        showPDialog(getString(R.string.home_order_submit_loading_text), false);
    }

    @Override
    public void closeLoadingDialog() {
        closePDialog();
    }

    @Override
    public void gotoOrderPending(OrderResult orderResult) {
        // A null order cannot restart dispatch, so the failure toast is shown and the page closes.
        if (orderResult == null) {
            Logger.e("orderResult == null");
            showToast(R.string.home_change_dispatch_tips_failed);
            finish();
            return;
        }
        // The page is reused: the presenter switches to the new order and restarts its dispatch
        // flow on this same screen.
        mPresenter.resetDispatchLogic(orderResult);
        showToast(R.string.home_change_dispatch_tips_success);
    }
}
