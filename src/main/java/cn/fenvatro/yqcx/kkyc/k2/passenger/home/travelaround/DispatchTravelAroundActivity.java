/*
 * Runs the waiting screen shown while an order is being dispatched: a locked map zoomed on the
 * pickup area, a ripple and countdown, marquee ads, and a cancel button. The screen holds no
 * dispatch logic; a DispatchTravelAroundOrderPresenter built from the passed OrderResult pulls
 * data in initData and pushes everything back through the View2 callbacks (map centre, countdown
 * ticks, nearby-car points, dialogs). Each reported nearby car flashes a car icon, added beside
 * the map, that pops in and then fades out. The screen ends by finishing, usually with a result
 * Intent set for the screen that started it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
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
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchContract;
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

public class DispatchTravelAroundActivity extends BaseActivityWithUIStuff implements DispatchContract.View2 {

    /**
     * Zoom used both for the first zoom in initMap and for every later moveToCenter, so the map
     * stays at one scale.
     */
    private static final int DEFAULT_ZOOM_LEVEL = 17;
    /**
     * Bundle key under which start stores the order and parseBundle reads it back.
     */
    public static final String ORDER_RESULT = "orderResult";
    public static final String CANCEL_TYPE = "canceltype";

    private LinearLayout mAlertLayout;
    private LinearLayout mOrderTittle;

    private MarqueeView mAlertTV;
    private ImageView mCloseIV;

    private Button mCancelBtn;
    private RippleLayout mRippleLayout;
    private TextView mCountDownMsg;
    private TextView mCountDownTV;
    private ImageView mCarImageView;
    private AnimatorSet mAnimatorSet;
    private OkMapView mMapView;
    private IOkCtrl mOkCtrl;
    private IOkProjection mIOkProjection;

    private OrderResult mOrderResult;
    private DispatchTravelAroundBasePresenter mPresenter;
    private SportLabelMarker mCenterTextMark;
    private int mServiceType;

    /**
     * Result extra key for the ChooseOtherDriver payload built in notifyChooseOtherDriver.
     */
    public static final String CHOOSE_OTHER_DRIVER = "ChooseOtherDriver";

    /**
     * Packs the order into a bundle and passes requestCode on, so the caller gets this screen's
     * setResult output in its own onActivityResult.
     */
    public static void start(Context context, OrderResult orderResult, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ORDER_RESULT, orderResult);

        ActivityLauncher.start(context, DispatchTravelAroundActivity.class, false, bundle, requestCode);
    }

    @Override
    protected void beforeContentViewLoaded() {
        super.beforeContentViewLoaded();
        // Keeps the display awake for the whole wait, so the countdown and animations stay visible
        // without touching the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.activity_dispatch_order_layout;
    }

    @Override
    protected void findViews() {

        //map
        mMapView = (OkMapView) findViewById(R.id.dispatch_order_map);
        mAlertLayout = (LinearLayout) findViewById(R.id.dispatch_order_alert);
        mOrderTittle = (LinearLayout) findViewById(R.id.dispatch_order_tittle);
        mAlertTV = (MarqueeView) findViewById(R.id.dispatch_order_alert_msg);
        mCloseIV = (ImageView) findViewById(R.id.dispatch_order_close_msg);
        mCancelBtn = (Button) findViewById(R.id.dispatch_order_cancel_btn);
        mRippleLayout = (RippleLayout) findViewById(R.id.dispatch_order_ripple_layout);
        mCountDownMsg = (TextView) findViewById(R.id.dispatch_order_countdown_msg);
        mCountDownTV = (TextView) findViewById(R.id.dispatch_order_countdown_num);

        // The ripple starts as soon as the views are bound, before any presenter data arrives.
        mRippleLayout.startRippleAnimation();

        initCarPop();

    }

    /**
     * Builds the car icon view once and adds it to the map's parent, so it floats above the map
     * and can be moved in screen pixels. It reads mOrderResult.serviceType directly, so the order
     * must already be set when findViews runs. Service type 40 gets the driver drawable; every
     * other type gets the car drawable.
     */
    private void initCarPop() {
        ViewGroup viewGroup = (ViewGroup) mMapView.getParent();
        mCarImageView = new ImageView(DispatchTravelAroundActivity.this);
        mCarImageView.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams
            = new FrameLayout.LayoutParams(dip2px(36), dip2px(36));
        if (mOrderResult.serviceType == 40) {
            mCarImageView.setImageResource(R.drawable.padding_driver);
        } else {
            mCarImageView.setImageResource(R.drawable.pading_car);
        }
        mCarImageView.setLayoutParams(layoutParams);
        viewGroup.addView(mCarImageView);
        initAnimate();
    }

    /**
     * Builds one reusable animation for the car icon. The two scale animators run together for 300
     * ms, growing it from nothing to full size. The alpha animator is chained after scaleY ends
     * and adds its own 600 ms delay, so the fade runs from 900 ms to 1600 ms after start and
     * leaves the icon invisible.
     */
    private void initAnimate() {
        if (mCarImageView != null) {
            ObjectAnimator scaleXAnim =
                ObjectAnimator.ofFloat(mCarImageView, View.SCALE_X, 0.0f, 1.0f);
            ObjectAnimator scaleYAnim =
                ObjectAnimator.ofFloat(mCarImageView, View.SCALE_Y, 0.0f, 1.0f);
            ObjectAnimator alphaAnim =
                ObjectAnimator.ofFloat(mCarImageView, View.ALPHA, 1f, 0.0f);
            mAnimatorSet = new AnimatorSet();
            scaleXAnim.setDuration(300);
            scaleYAnim.setDuration(300);
            alphaAnim.setDuration(700);
            alphaAnim.setStartDelay(600);

            mAnimatorSet.play(scaleXAnim).with(scaleYAnim);
            mAnimatorSet.play(scaleYAnim).before(alphaAnim);
        }
    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {
        // With no bundle the order stays null, and initObjects then finishes the screen before any
        // map or presenter setup.
        if (savedInstanceState != null) {
            mOrderResult = savedInstanceState.getParcelable(ORDER_RESULT);
        }
    }

    @Override
    protected void initObjects() {
        // Without an order there is nothing to dispatch, so the screen closes and nothing below
        // runs.
        if (mOrderResult == null) {
            finish();
            return;
        }
        initMap();
        // Cached here because the click handlers and event codes below read the service type from
        // this field, not from the order.
        mServiceType = mOrderResult.serviceType;
        // The presenter is made only once, so a second pass through this method keeps the existing
        // dispatch state.
        if (mPresenter == null) {
            mPresenter = new DispatchTravelAroundOrderPresenter(this, mOrderResult);
        }
    }

    @Override
    protected void initData() {
        float elevation = getResources().getDimension(R.dimen.elevation);
        ViewCompat.setElevation(mAlertLayout, elevation);
        ViewCompat.setElevation(mOrderTittle, elevation);

        // Type 40 shows the replace-driver wording; all other types share the generic
        // looking-for-driver text.
        if (mServiceType == 40) {
            mCountDownMsg.setText(R.string.replace_driver_dispatch_order_looking_for_driver);
        } else {
            mCountDownMsg.setText(R.string.home_dispatch_order_looking_for_driver);
        }

        if (mPresenter == null) {
            finish();
        } else {
            // Order of requests: map centre, then ads, then the dispatch data itself; each answer
            // comes back through the View2 callbacks.
            mPresenter.getMapCenter();
            mPresenter.getAds();
            loadData();
        }
    }

    private void loadData() {
        if (mPresenter == null) {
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

        // throttleFirst lets only the first tap in any one-second window through, so a quick
        // double tap cannot open two cancel dialogs or report two clicks.
        addSubscribe(RxView.clicks(mCancelBtn)
            .throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    handleCancelClick(aVoid);
                }

                public void handleCancelClick(Void ignored) {
                    // For type 40 the presenter decides what to show on cancel; other types open
                    // the local cancel dialog with its default message.
                    if (mServiceType == 40) {
                        mPresenter.setCancelDialogHit();
                    } else {
                        showCancelDialog("");
                    }

                    // The same "086" click code is reported by the back key in onBackPressedCall,
                    // so both ways of leaving count as one action.
                    EventTracker.reportClick(
                        getContext(),
                        OrderCodes.getCodeWithSuffix(mServiceType, "086"));
                }
            }));
    }

    @Override
    protected boolean onBackPressedCall() {
        EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, "086"));
        // Back does not simply close the page; it asks the presenter to cancel the order, and
        // closing follows from the presenter's callbacks.
        mPresenter.cancelOrder();
        return false;
    }

    /**
     * Turns off every control and gesture, so the map only shows what the presenter moves it to. A
     * custom style path is read from preferences and custom styling turned on. All of this is
     * skipped when the view gives no controller.
     */
    private void initMap() {
        mOkCtrl = mMapView.getMapController();
        if (mOkCtrl != null) {
            mOkCtrl.setScaleControlsEnabled(false);
            mOkCtrl.setZoomControlsEnabled(false);
            mOkCtrl.setRotateGesturesEnabled(false);
            mOkCtrl.setOverlookingGesturesEnabled(false);
            mOkCtrl.setAllGestureEnable(false);
            //地图换肤
            mOkCtrl.setCustomMapStylePath(PaxApplication.preferences.getCustomMapConfigPath());
            mOkCtrl.setMapCustomEnable(true);

            // Zooms to level 17 over 300 ms.
            mOkCtrl.zoomTo(DEFAULT_ZOOM_LEVEL, 300);
        }
    }

    @Override
    public void moveToCenter(OkLocationInfo.LngLat point) {
        // Animates to the point over 250 ms and resets the zoom to level 17 each time.
        mOkCtrl.animateMapStatus(point, DEFAULT_ZOOM_LEVEL, 250);
    }

    @Override
    public void addCenterMark(final SportBean sportBean) {
        // A null bean is ignored. Otherwise the label marker is built and added 500 ms later on
        // the map view's queue, and kept in mCenterTextMark.
        if (sportBean != null) {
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
    public void showMarqueeAds(List<String> messages) {
        // Null or empty ad lists hide the whole alert bar rather than showing an empty marquee.
        if (messages == null || messages.isEmpty()) {
            mAlertLayout.setVisibility(View.GONE);
            return;
        }
        mAlertLayout.setVisibility(View.VISIBLE);
        mAlertTV.startWithList(messages);
    }

    @Override
    public void onCountDownTick(long millisUntilFinished) {
        Logger.d("Dispatch", "onCountDownTick= " + millisUntilFinished);
        // The remaining milliseconds are shown as formatted text by DurationFormat.
        mCountDownTV.setText(DurationFormat.formatDuration(millisUntilFinished));

    }

    @Override
    public void notifyChooseOtherDriver(OrderResult orderResult) {
        Intent intent = new Intent();
        // Tells the caller to pick another driver. The result carries chooseOther = true and the
        // service type of the order the presenter passed in, not the cached mServiceType.
        ChooseOtherDriver chooseOtherDriver = new ChooseOtherDriver();
        chooseOtherDriver.chooseOther = true;
        chooseOtherDriver.serviceType = orderResult.serviceType;

        intent.putExtra(CHOOSE_OTHER_DRIVER, chooseOtherDriver);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    public void showTips(String tips) {
        if (!TextUtils.isEmpty(tips)) {
            showToast(tips);
        }
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data,
        boolean alreadyHandled) {
        boolean handled = false;
        super.onActivityResult(requestCode, resultCode, data, alreadyHandled);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only request code 117 with RESULT_OK closes this screen. Every other result is
                // reported as not handled, whatever the base class returned.
                case 117:
                    finish();
                    handled = true;
                    break;
            }
        }

        return handled;
    }

    @Override
    public void onNearbyCarLngLat(OkLocationInfo.LngLat point) {
        // The projection is fetched on the first nearby-car point and reused for all later ones.
        if (mIOkProjection == null) {
            mIOkProjection = mOkCtrl.getProjection();
        }
        Point screenPoint = mIOkProjection.toScreenLocation(point);
        mCarImageView.setVisibility(View.VISIBLE);
        // The point becomes the icon's top-left corner, not its centre, so the 36 dip icon is
        // drawn below and to the right of the car's position.
        mCarImageView.setX(screenPoint.x);
        mCarImageView.setY(screenPoint.y);
        // Replays the pop-and-fade set from initAnimate for each reported car.
        mAnimatorSet.start();
    }

    @Override
    public void showSlopLayout(String content) {
        // Empty content leaves the current countdown message in place.
        if (!TextUtils.isEmpty(content)) {
            mCountDownMsg.setText(content);
        }
    }

    /**
     * Only makes the cancel button visible.
     */
    public void hideSlopLayout() {
        mCancelBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disappearCarPop();
    }

    /**
     * Stops a running animation and hides the icon, so nothing stays drawn when the screen is
     * destroyed.
     */
    private void disappearCarPop() {
        if (mAnimatorSet.isRunning()) {
            mAnimatorSet.cancel();
            mAnimatorSet.end();
        }
        mCarImageView.setVisibility(View.GONE);
    }

    /**
     * Kept so dismissChangeDispatchDialog can close the same dialog later.
     */
    private SYDialog mChangeDispatchDialog;

    @Override
    public void showChangeDispatchDialog(String personNum, String price) {
        // Skipped when the activity is no longer alive, so no dialog is built for a closing
        // screen.
        if (ActivityUtils.isActivityAlive(this)) {
            final SYDialog.SYDialogBuilder builder =
                new SYDialog.SYDialogBuilder(getContext());
            builder.setTitle(R.string.home_dispatch_tips)
                .setMessage(personNum)
                .addAction(price,
                    new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int which) {
                            mPresenter.confirmChangeDispatch();

                            if (mServiceType == 1) {
                                EventTracker.reportClick(getContext(),
                                    OrderCodes.getCodeWithSuffix(mServiceType, "4002-299"));
                            }

                            dialog.dismiss();
                        }
                    })
                .addAction(0, R.string.home_dispatch_continue_waiting, 2,
                    new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int which) {
                            dialog.dismiss();
                            if (mServiceType == 1) {
                                EventTracker.reportClick(getContext(),
                                    OrderCodes.getCodeWithSuffix(mServiceType, "4002-298"));
                            }
                        }
                    });
            mChangeDispatchDialog = builder.create();
            // Not cancelable, so back or outside taps cannot dismiss it; the user has to pick one
            // of the two actions.
            mChangeDispatchDialog.setCancelable(false);
            mChangeDispatchDialog.show();

            if (mServiceType == 1) {
                // Type 1 also records that the dialog was shown, as an EXPOSE event with code
                // "4002".
                EventTracker.reportEvent(getContext(),
                    OrderCodes.getCodeWithSuffix(mServiceType, "4002"), OkEventType.EXPOSE);
            }
        }
    }

    @Override
    public void dismissChangeDispatchDialog() {
        // Does nothing when no dialog was shown yet or it is already closed.
        if (mChangeDispatchDialog != null && mChangeDispatchDialog.isShowing()) {
            mChangeDispatchDialog.dismiss();
        }
    }

    @Override
    public void showCancelDialog(String confirmText) {
        // An empty confirmText falls back to the default cancel-tip string. The first listener
        // only reports "065" and dismisses. The second asks the presenter to cancel the order and
        // reports "066" without dismissing; the dialog stays until the page reacts.
        DialogHelper.showTwoButtonDialogRes(getContext(), R.string.home_txt_tip, Gravity.LEFT,
            TextUtils.isEmpty(confirmText) ? getString(R.string.home_dispatch_cancel_tips)
                : confirmText, R.string.home_dispatch_continue_waiting,
            R.string.home_dispatch_confirm_cancel, new SYDialogAction.SYDialogActionListener() {
                @Override
                public void onClick(SYDialog dialog, int which) {
                    EventTracker.reportClick(getContext(),
                        OrderCodes.getCodeWithSuffix(mServiceType, "065"));
                    dialog.dismiss();
                }
            }, new SYDialogAction.SYDialogActionListener() {
                @Override
                public void onClick(SYDialog dialog, int which) {
                    mPresenter.cancelOrder();
                    EventTracker.reportClick(getContext(),
                        OrderCodes.getCodeWithSuffix(mServiceType, "066"));
                }
            });
    }

    @Override
    public void closePage(Intent intent) {
        // Unlike the no-argument closePage, this hands the presenter's Intent back to the caller
        // as RESULT_OK before finishing.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void refreshPayFlag() {

    }

    /**
     * dip转换px
     */
    public static int dip2px(float dip) {
        // Uses the system display density, not this activity's resources. Adding 0.5 before the
        // int cast rounds to nearest: 10 dip at density 1.5 gives 15.5, cast to 15.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) ((dip * scale) + 0.5f);
    }

    @Override
    public void showCommitSuccess(OrderResult orderResult) {
        // Any non-zero returnCode counts as a failed switch and only shows a toast. Zero hands the
        // order on to gotoOrderPending.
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
    public void showAccountNoMoney(String confirmText) {
        // The first listener opens the credit-card add flow; the second opens the account screen
        // with false as its flag. Neither listener dismisses the dialog here.
        DialogHelper.showTwoButtonDialogRes(getContext(), R.string.home_txt_tip, Gravity.CENTER,
            confirmText, R.string.home_go_bind_credit_card, R.string.home_go_charge_short,
            new SYDialogAction.SYDialogActionListener() {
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
    public void showAlertDriverPay(String message, final Runnable callback) {
        // The first listener runs the presenter's callback, letting the pending step go on; the
        // second only dismisses, dropping that step.
        DialogHelper.showTwoButtonDialogRes(getContext(), R.string.home_txt_tip, Gravity.CENTER,
            message, R.string.home_app_accept, R.string.home_app_cancel,
            new SYDialogAction.SYDialogActionListener() {
                @Override
                public void onClick(SYDialog syDialog, int i) {
                    callback.run();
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
        // The progress dialog is opened with false, the same flag every call here uses, and is
        // closed again only through closeLoadingDialog.
        showPDialog(getString(R.string.home_order_submit_loading_text), false);
    }

    @Override
    public void closeLoadingDialog() {
        closePDialog();
    }

    @Override
    public void gotoOrderPending(OrderResult orderResult) {
        // A missing order after a switch counts as failure: a toast is shown and the screen
        // closes, so no dispatch logic is reset with null.
        if (orderResult == null) {
            Logger.e("orderResult == null");
            showToast(R.string.home_change_dispatch_tips_failed);
            finish();
            return;
        }

        // 切换调度后重置调度逻辑
        mPresenter.resetDispatchLogic(orderResult);
        showToast(R.string.home_change_dispatch_tips_success);
    }
}
