/*
 * Shows a live replacement-driver trip on a map and acts as the presenter's view. It reads the
 * order, booking, service type and driver ids from the launch bundle and builds a presenter with
 * them. The presenter then calls back here to draw the passenger, start, end, driver-car and label
 * markers, fill the driver card, and set the tip window, hint text and title. Taps on locate,
 * reload, cancel, call and the tip window go to the presenter, while the customer-service call is
 * handled here. A handler asks the presenter to zoom the map ZOOM_MAP_TIME after each camera move
 * finishes, then again every ZOOM_MAP_TIME, until onDestroy clears it.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.ConfirmCancelActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.data.ConfirmCancelResp;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportLabelMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.ReChargeStatusBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.dialog.RechargeDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget.MyRatingBar;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.transform.GlideImageTransform;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.data.RpDriverCancelReasonResponse;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data.RpDriverCurrentLocationRespone;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.Logger;

import com.bumptech.glide.request.RequestOptions;
import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.impl.animate.TranslateAnimation;
import com.xuhao.android.locationmap.map.sdk.OkMapView;
import com.xuhao.android.locationmap.map.sdk.data.OkCameraStatus;
import com.xuhao.android.locationmap.map.sdk.data.OkLngLatBounds;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkInfoWindowAdapter;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarker;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarkerOptions;
import com.xuhao.android.locationmap.map.sdk.interfaces.OnMapCameraChangeListener;
import com.xuhao.android.locationmap.map.sdk.interfaces.OnMarkerClickListener;

import java.lang.ref.WeakReference;

public class RpDriverCurrentTripActivty extends BaseTitleBarActivityWithUIStuff implements RpDriverCurrentTripContract.MapView2 {

    /**
     * Copied into cancelResp.cancelType by doCancelReason. It is not final, so a change here
     * alters every later cancel request.
     */
    public static String ORDER_CANCEL_TYPE = "402";

    /**
     * Delay in milliseconds, 10 * 1000 = 10 000. MyHandler and updateMapState read it each time
     * they schedule, so a new value applies to the next scheduling.
     */
    public static long ZOOM_MAP_TIME = 10 * 1000;

    public static final String TAG = RpDriverCurrentTripActivty.class.getSimpleName();
    private ImageView mDriverAvatar;
    private TextView mDriverName;
    private TextView mDriverScore;
    private TextView mDriverCarPlate;
    private OkMapView mMap;
    private ImageView mLocation;
    private RelativeLayout mOrderHintLayout;
    private TextView mOrderHint;
    private LoadingLayout mLoadingLayout;
    private String mOrderId;
    private String mBookingId;
    private String mDriverId;
    private RpDriverCurrentTripPresenter mPresenter;
    private int mServiceType;
    private View mInfoWindowView;
    private TextView mInfoTextView;
    private IOkCtrl mMapCtrl;
    private MyRatingBar mRatingBar;
    private TextView mDrivingYears;
    private TextView mSafeDrivingNumber;
    private IOkMarker mCurrentMarker;
    private IOkMarker mEndMarker;
    private IOkMarker mStartMarker;
    private SportLabelMarker mSportMark;
    private RelativeLayout mCustomerServiceLayout;
    private LinearLayout mTvOrderCancel;
    private TextView mInfoFeeTextView;
    private View mLine;
    private ImageView mMArrow;
    /**
     * Location data from the last showMarkerTips call. callPhone reads its start phone from it,
     * and a tip-window tap sends it to getFeeDetail. It stays null until showMarkerTips first
     * runs.
     */
    private RpDriverCurrentLocationRespone.LocationData mData;

    /**
     * Holds the activity only through a WeakReference, so delayed messages do not keep it
     * reachable. If the activity has been collected, a message that arrives is dropped.
     */
    private static class MyHandler extends Handler {

        private WeakReference<RpDriverCurrentTripActivty> activityWeakReference;

        public MyHandler(RpDriverCurrentTripActivty activty) {
            activityWeakReference = new WeakReference<>(activty);
        }

        @Override
        public void handleMessage(Message msg) {
            RpDriverCurrentTripActivty activity = activityWeakReference.get();
            if (activity != null) {
                // Only what == 1 is handled, and it reschedules itself. Each one zooms, clears the
                // queue and posts the next, so one zoom message at most is pending at a time.
                switch (msg.what) {
                    case 1:
                        if (activity.mPresenter != null) {
                            activity.mPresenter.zoomMap();
                        }
                        // Passing null removes every pending message and callback on this handler,
                        // so a message queued meanwhile by updateMapState cannot start a second
                        // loop.
                        removeCallbacksAndMessages(null);
                        sendEmptyMessageDelayed(1, ZOOM_MAP_TIME);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Built at field initialisation with this activity. onDestroy removes its pending messages.
     */
    private MyHandler mMyHandler = new MyHandler(this);
    private LinearLayout mDriverInfo;
    /**
     * Driver position from the last non-null addDriverMark call. The next call compares against it
     * to decide whether to animate the car.
     */
    private OkLocationInfo.LngLat mLastLL;
    private LinearLayout mTvCallPhone;
    private View mTvOrderCancelLine;
    private FrameLayout mFlTitle;

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.rp_driver_activity_current_trip;
    }

    /**
     * The bundle keys must match those read in parseBundle. This overload sets no driverId, so
     * mDriverId stays null.
     */
    public static void start(Context context, int serviceType, String bookingId,
                             String orderId, boolean isReplace) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("bookingId", bookingId);
        bundle.putInt("serviceType", serviceType);
        ActivityLauncher.startActivity(context, RpDriverCurrentTripActivty.class, isReplace, bundle);
    }

    /**
     * Same as the other start overload, but it also passes driverId through to the presenter.
     */
    public static void start(Context context, int serviceType, String bookingId, String orderId,
                             String driverId, boolean isReplace) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("bookingId", bookingId);
        bundle.putInt("serviceType", serviceType);
        bundle.putString("driverId", driverId);
        ActivityLauncher.startActivity(context, RpDriverCurrentTripActivty.class, isReplace, bundle);
    }

    @Override
    protected void findViews() {
        mDriverAvatar = (ImageView) findViewById(R.id.rp_current_trip_driver_avatar);
        mDriverName = (TextView) findViewById(R.id.rp_current_trip_driver_name);
        mDriverScore = (TextView) findViewById(R.id.rp_current_trip_driver_score);
        mDriverCarPlate = (TextView) findViewById(R.id.rp_current_trip_driver_car_plate);
        mMap = (OkMapView) findViewById(R.id.rp_current_trip_map);
        mLocation = (ImageView) findViewById(R.id.rp_current_trip_location);
        mOrderHintLayout = (RelativeLayout) findViewById(R.id.rp_current_trip_order_hint_layout);
        mOrderHint = (TextView) findViewById(R.id.rp_current_trip_order_hint);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        mDriverInfo = (LinearLayout) findViewById(R.id.rp_current_trip_driver_info);
        mCustomerServiceLayout = (RelativeLayout) findViewById(R.id.rp_customer_service_layout);
        mTvOrderCancel = (LinearLayout) findViewById(R.id.rp_current_trip_cancel_order_btn);
        mTvOrderCancelLine = findViewById(R.id.rp_current_trip_cancel_order_line);
        mTvCallPhone = (LinearLayout) findViewById(R.id.rp_current_trip_call_phone_btn);
        mRatingBar = (MyRatingBar) findViewById(R.id.rp_current_trip_driver_rate);
        mFlTitle = (FrameLayout) findViewById(R.id.rp_current_trip_fl);
        mDrivingYears = (TextView) findViewById(R.id.rp_current_trip_driving_years);
        mSafeDrivingNumber = (TextView) findViewById(R.id.rp_current_trip_safe_driver_number);
        // Inflates the marker tip view here. getInfoWindow and showMarkerTips inflate it again
        // only when it is still missing.
        inflaterMarkerTips();
    }

    /**
     * Inflates with a null parent, and each call builds a new view and rebinds all four child
     * fields. A click listener attached to an earlier view stays on that earlier view.
     */
    public void inflaterMarkerTips() {
        mInfoWindowView = LayoutInflater.from(this).inflate(R.layout.rp_driver_marker_tips_layout, null);
        mInfoTextView = (TextView) mInfoWindowView.findViewById(R.id.rp_marker_tips_text);
        mInfoFeeTextView = (TextView) mInfoWindowView.findViewById(R.id.rp_marker_fee_text);
        mLine = mInfoWindowView.findViewById(R.id.v1);
        mMArrow = (ImageView) mInfoWindowView.findViewById(R.id.arrow);
    }

    /**
     * Stores data for callPhone and the tip click. It shows the text row and the fee row each only
     * when its value is non-empty. For example, text "A" with an empty fee shows "A" but hides the
     * divider and the arrow. An empty text with fee "9" shows the fee, the divider and the arrow.
     */
    @Override
    public void showMarkerTips(CharSequence text, CharSequence fee, RpDriverCurrentLocationRespone.LocationData data) {
        mData = data;
        if (mInfoTextView == null)
            inflaterMarkerTips();
        if (!TextUtils.isEmpty(text)) {
            mInfoTextView.setText(text);
            mInfoTextView.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
        } else {
            mInfoTextView.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }
        // This branch runs after the text branch and sets mLine again. So the divider's final
        // visibility depends only on whether fee is empty, and the arrow appears only with a fee.
        if (!TextUtils.isEmpty(fee)) {
            mInfoFeeTextView.setText(fee);
            mInfoFeeTextView.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
            mMArrow.setVisibility(View.VISIBLE);
        } else {
            mInfoFeeTextView.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
            mMArrow.setVisibility(View.GONE);
        }
    }

    /**
     * A missing key leaves its string null and serviceType at 0, the getInt default. A null bundle
     * leaves all four fields unchanged.
     */
    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        if (bundle != null) {
            mBookingId = bundle.getString("bookingId");
            mOrderId = bundle.getString("orderId");
            mServiceType = bundle.getInt("serviceType");
            mDriverId = bundle.getString("driverId");
        }
    }

    /**
     * The presenter is created only once and receives the ids by value. They must already be
     * filled by parseBundle, because later changes to the fields do not reach it.
     */
    @Override
    protected void initObjects() {
        initHeader();
        initMap();
        if (mPresenter == null) {
            mPresenter = new RpDriverCurrentTripPresenter(this, mServiceType, mOrderId, mBookingId, mDriverId);
        }
        // Gives the driver card, hint bar, locate button and title frame the same elevation so
        // they cast shadows above the map.
        ViewCompat.setElevation(mDriverInfo, getResources().getDimension(R.dimen.elevation));
        ViewCompat.setElevation(mOrderHintLayout, getResources().getDimension(R.dimen.elevation));
        ViewCompat.setElevation(mLocation, getResources().getDimension(R.dimen.elevation));
        ViewCompat.setElevation(mFlTitle, getResources().getDimension(R.dimen.elevation));
    }

    private void initHeader() {
        setTitle("");
        TopBarLeftBackAndRightTextAdapter adapter = new TopBarLeftBackAndRightTextAdapter(this);
        mTopbarView.setAdapter(adapter);
    }

    private void initMap() {
        mMapCtrl = mMap.getMapController();
        if (mMapCtrl != null) {
            // Loads the custom map style from the path stored in app preferences, then enables
            // custom styling.
            mMapCtrl.setCustomMapStylePath(PaxApplication.preferences.getCustomMapConfigPath());
            mMapCtrl.setMapCustomEnable(true);
            //设置比例尺不显示
            mMapCtrl.setScaleControlsEnabled(false);
            //设置是否显示缩放控件
            mMapCtrl.setZoomControlsEnabled(false);
            //设置是否允许旋转手势
            mMapCtrl.setRotateGesturesEnabled(false);
            //设置是否允许倾斜手势
            mMapCtrl.setOverlookingGesturesEnabled(false);

            mMapCtrl.setInfoWindowAdapter(mIOkInfoWindowAdapter);

            // Sets the starting zoom to 16 with a duration of 300. initData may move the camera
            // again to zoom 17.
            mMapCtrl.zoomTo(16f, 300);

            // Returning true marks every marker tap as handled, so a tap does nothing further
            // here.
            mMapCtrl.setOnMarkerClickListener(new OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(IOkMarker marker) {
                    return true;
                }
            });
        }
    }

    /**
     * Returns the same shared tip view for every marker. In this class only the driver marker
     * calls showInfoWindow.
     */
    IOkInfoWindowAdapter mIOkInfoWindowAdapter = new IOkInfoWindowAdapter() {
        @Override
        public View getInfoWindow(IOkMarker marker) {
            if (mInfoWindowView == null || mInfoTextView == null)
                inflaterMarkerTips();
            return mInfoWindowView;
        }

        @Override
        public int getWindowOffsetY(IOkMarker marker) {
            return 0;
        }
    };

    /**
     * Centers on the last known device location at zoom 17 when one is available. Otherwise the
     * camera stays as initMap set it.
     */
    @Override
    protected void initData() {
        OkLocationInfo location = OkLocation.getCurrentLocation();
        if (location != null) {
            moveToCenter(location.getLngLat());
        }
    }

    /**
     * Moves the camera at zoom 17 with no coordinate check, unlike moveLngLatToCenter, which
     * checks the point and uses zoom 16.
     */
    public void moveToCenter(OkLocationInfo.LngLat lngLat) {
        mMapCtrl.animateMapStatus(lngLat, 17.0f, 250);
    }

    @Override
    protected void setListener() {
        // While the camera moves, the sport label rescales to the new zoom. When the camera stops,
        // the automatic zoom timer restarts, so the next zoom comes ZOOM_MAP_TIME after the last
        // camera move.
        mMapCtrl.setOnMapCameraChangeListener(new OnMapCameraChangeListener() {
            @Override
            public void onMapCameraChangeStart(OkCameraStatus _cameraStatus) {
            }

            @Override
            public void onMapCameraChange(OkCameraStatus _cameraStatus) {
                if (mSportMark != null) {
                    mSportMark.refreshScale();
                }
            }

            @Override
            public void onMapCameraFinish(OkCameraStatus _cameraStatus) {
                updateMapState();
            }
        });

        mLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.requestLocation();
            }
        });

        // The reload button on the failed-loading state fetches the driver location again through
        // the presenter.
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.fetchDriverLocation();
            }
        });

        mCustomerServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCustomerService();
            }
        });

        mTvOrderCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.cancelOrder();
            }
        });
        mTvCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.makeVirtualCall();
            }
        });
        // Sends the data stored by showMarkerTips, which is null if that method has not run yet.
        mInfoWindowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.getFeeDetail(mData);
            }
        });
    }

    /**
     * Builds a two-button dialog. Cancel only dismisses it, while OK dismisses it and then dials
     * the number from the tx_replace_driver_setting_tel string.
     */
    private void callCustomerService() {
        SYDialog.SYDialogBuilder builder = new SYDialog.SYDialogBuilder(this)
                .setLayoutType(3)
                .setMessage(getString(R.string.tx_replace_driver_setting_call_tag))
                .addAction(0, getString(R.string.app_cancel),
                        0, new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        builder.addAction(0, getString(R.string.app_ok),
                2, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                        ActivityLauncher.dial(RpDriverCurrentTripActivty.this,
                                ResourceUtils.getString(R.string.tx_replace_driver_setting_tel));
                    }
                });
        DialogHelper.showCustomDialog(this, builder);
    }

    /**
     * The click is reported before the null check, so it is recorded even when there is no data or
     * start position and nothing is dialed.
     */
    @Override
    public void callPhone() {
        EventTracker.reportClick(this, "点击拨打电话");
        if (mData == null || mData.startPosition == null) {
            return;
        }
        ActivityLauncher.dial(this, mData.startPosition.phone);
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

    /**
     * Opens the completed-order detail screen for the given order id, with the fixed arguments 9
     * and true.
     */
    @Override
    public void gotoToPayOrder(String orderid) {
        RpDriverCompleteOrderDetailActivity.start(getContext(), orderid, 9, true);
    }

    @Override
    public void closePage() {
        finish();
    }

    /**
     * A null orderInfo leaves every driver view as it was. The circular-style transform is applied
     * both to a remote avatar and to the default drawable used when pictureSmall is empty.
     */
    @Override
    public void showOrderInfo(RpDriverCurrentLocationRespone.LocationData.OrderInfo orderInfo) {
        if (orderInfo != null) {
            RequestOptions options = new RequestOptions();
            options.transform(new GlideImageTransform(this));
            if (!TextUtils.isEmpty(orderInfo.pictureSmall)) {
                GlideImageLoader.load(this, orderInfo.pictureSmall, mDriverAvatar, options);
            } else {
                GlideImageLoader.load(this, Integer.valueOf(R.drawable.driver_default), mDriverAvatar, options);
            }
            mDriverName.setText(orderInfo.name);
            mDriverScore.setText(orderInfo.newLevel);
            // The plate text view is filled from orderInfo.driverId.
            mDriverCarPlate.setText(orderInfo.driverId);
            // Formats year and serviceTimes into the years and safe-trips resource strings.
            mDrivingYears.setText(ResourceUtils.getString(R.string.rpdriver_complete_order_driver_years_txt, orderInfo.year));
            mSafeDrivingNumber.setText(ResourceUtils.getString(R.string.rpdriver_complete_order_driver_safe_times_txt, orderInfo.serviceTimes));
            mRatingBar.setClickable(false);
            // A null, empty or non-numeric newLevel (a driver not rated yet) shows no stars.
            mRatingBar.setStar((float) CoordinateParser.parseDouble(orderInfo.newLevel));
        }
    }

    @Override
    public void updateMapBounds(OkLngLatBounds bounds) {
        mMapCtrl.animateMapStatus(bounds);
    }

    @Override
    public void notifyServiceTitle(String title) {
        this.setTitle(title);
    }

    /**
     * Hides both the cancel button and its divider. hideCancelBtn hides only the button and leaves
     * the divider visible.
     */
    @Override
    public void notifyInServiceUI() {
        mTvOrderCancel.setVisibility(View.GONE);
        mTvOrderCancelLine.setVisibility(View.GONE);
    }

    @Override
    public void hideCancelBtn() {
        mTvOrderCancel.setVisibility(View.GONE);
    }

    /**
     * Only the first call with a non-null point creates the marker. Later calls, even with a new
     * point, do nothing until removeStartMarker clears it. If addLocationMarker returns null for
     * an invalid point, the field stays null and the next call tries again.
     */
    @Override
    public void addStartMark(OkLocationInfo.LngLat lngLat, int resId) {
        if (mStartMarker == null && lngLat != null) {
            mStartMarker = addLocationMarker(lngLat, resId, 500);
        }
    }

    /**
     * Uses the fixed end icon, at z-index 500 like the start marker, which puts it above the
     * driver car at 100.
     */
    @Override
    public void addEndMark(OkLocationInfo.LngLat lngLat) {
        if (mEndMarker == null && lngLat != null) {
            mEndMarker = addLocationMarker(lngLat, R.drawable.ic_end, 500);
        }
    }

    @Override
    public void removeStartMarker() {
        if (mStartMarker != null) {
            mStartMarker.remove();
            mStartMarker = null;
        }
    }

    /**
     * Marker for the driver's car. It is created by addDriverMark and cleared by removeDriverMark.
     */
    private IOkMarker mCarMaker;

    /**
     * The first non-null point creates the car marker at z-index 100 and opens the shared tip
     * window on it. After that, a point that differs from mLastLL at precision 5 slides the car
     * there with a linear 10 000 ms animation, and an equal point leaves it still.
     */
    @Override
    public void addDriverMark(OkLocationInfo.LngLat lngLat, @DrawableRes int resId) {
        if (lngLat != null) {
            if (mCarMaker == null) {
                mCarMaker = addLocationMarker(lngLat, resId, 100);
                mCarMaker.showInfoWindow();
            } else {
                // mLastLL is set by every call that reaches this block, including the one that
                // created the marker, so here it holds the previous position.
                if (!lngLat.isSameLngLatInPrecision(mLastLL, 5)) {
                    Logger.d("小车移动", lngLat.mLongitude + ":" + lngLat.mLatitude +
                            ";历史位置:" + mLastLL.mLongitude + ":" + mLastLL.mLatitude);
                    TranslateAnimation animation = new TranslateAnimation(lngLat);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(10000L);
                    mCarMaker.setAnimation(animation);
                    mCarMaker.startAnimation();
                }
            }
            // Updated even when no animation ran, so the next comparison is always against the
            // latest reported point.
            mLastLL = lngLat;
        }
    }

    /**
     * After removal, the next addDriverMark creates a fresh marker and reopens the tip window.
     * mLastLL is kept as it was.
     */
    @Override
    public void removeDriverMark() {
        if (mCarMaker != null) {
            mCarMaker.remove();
            mCarMaker = null;
        }
    }

    /**
     * Only the first non-null bean is drawn. Later beans are ignored until removeMarkerText
     * detaches the label.
     */
    @Override
    public void addMarkerText(SportBean bean) {

        if (bean != null && mSportMark == null) {
            mSportMark = new SportLabelMarker(mMap, bean);
            mSportMark.addToMap();
        }
    }

    @Override
    public void removeMarkerText() {
        if (mSportMark != null) {
            mSportMark.detach();
            mSportMark = null;
        }
    }

    /**
     * 移动中心点位置
     *
     * @param _lngLat  坐标位置
     * @param duration 移动时间
     */
    public void moveLngLatToCenter(OkLocationInfo.LngLat _lngLat, long duration) {
        // Rejects a null point and any NaN or infinite coordinate, and logs instead. The long
        // duration is narrowed to int, so values beyond the int range wrap.
        if (_lngLat != null && !Double.isNaN(_lngLat.mLatitude) &&
                !Double.isNaN(_lngLat.mLongitude) && !Double.isInfinite(_lngLat.mLatitude) &&
                !Double.isInfinite(_lngLat.mLongitude)) {
            mMapCtrl.animateMapStatus(_lngLat, 16f, (int) duration);
        } else {
            Logger.e(TAG, "moveLngLatToCenter LngLat is invalid");
        }
    }

    /**
     * Builds the marker once from the decoded bitmap and registers it with the map view as its
     * location marker. Every call, the first included, then moves it to lngLat. The options set
     * z-index Integer.MAX_VALUE, but zIndex(200) after adding leaves it at 200, above the car at
     * 100 and below start and end at 500.
     */
    @Override
    public void addCurrentMarker(OkLocationInfo.LngLat lngLat) {
        if (mCurrentMarker == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_location_new);
            IOkMarkerOptions options = mMapCtrl.getMarkerOptions()
                    .position(lngLat).icon(bitmap)
                    .zIndex(Integer.MAX_VALUE)
                    .anchor(0.5f, 0.5f);
            IOkMarker marker = mMapCtrl.addMarker(options);
            marker.zIndex(200);
            mCurrentMarker = marker;
            mMap.setLocationMarker(mCurrentMarker);
        }
        mCurrentMarker.setPosition(lngLat);
    }

    /**
     * Returns null for a null, NaN or infinite point, so callers store null and may retry. The
     * 0.5/0.5 anchor centers the icon on the point.
     */
    public IOkMarker addLocationMarker(OkLocationInfo.LngLat _lngLat, @DrawableRes int _markerIcon, int _resIndex) {
        IOkMarker marker = null;
        if (_lngLat != null && !Double.isNaN(_lngLat.mLatitude) &&
                !Double.isNaN(_lngLat.mLongitude) && !Double.isInfinite(_lngLat.mLatitude) &&
                !Double.isInfinite(_lngLat.mLongitude)) {

            IOkMarkerOptions options = mMapCtrl.getMarkerOptions()
                    .position(_lngLat).icon(_markerIcon)
                    .zIndex(_resIndex)
                    .anchor(0.5f, 0.5f);
            marker = mMapCtrl.addMarker(options);
        } else {
            Logger.e(TAG, "AddMarker LngLat is invalid");
        }
        return marker;
    }

    /**
     * Once cleared, the next addCurrentMarker builds a new marker and registers it with the map
     * view again.
     */
    @Override
    public void removeCurrentMarker() {
        if (mCurrentMarker != null) {
            mCurrentMarker.remove();
            mCurrentMarker = null;
        }
    }

    /**
     * Drops any pending zoom message and schedules one for ZOOM_MAP_TIME from now. The
     * camera-finish listener calls it, and it is also part of the view contract, so each call
     * pushes the next automatic zoom back.
     */
    @Override
    public void updateMapState() {
        if (mMyHandler != null) {
            mMyHandler.removeCallbacksAndMessages(null);
            mMyHandler.sendEmptyMessageDelayed(1, ZOOM_MAP_TIME);
        }
    }

    /**
     * An empty hint hides the bar but its text is still set. The hint is parsed as HTML, so any
     * tags in it are applied as markup.
     */
    @Override
    public void showHitLayout(@NonNull String hint) {
        mOrderHintLayout.setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
        mOrderHint.setText(bracketsChangeColorBig(hint));
    }

    /**
     * The single-argument Html.fromHtml reads any tags in content as HTML rather than literal
     * text.
     */
    private Spanned bracketsChangeColorBig(String content) {
        //使用Html解析原始内容
        return Html.fromHtml(content);
    }

    /**
     * reasonBean must be non-null. The booking id, not the order id, goes in orderNo, and
     * cancelType comes from ORDER_CANCEL_TYPE.
     */
    @Override
    public void doCancelReason(RpDriverCancelReasonResponse.DataBean reasonBean) {
        ConfirmCancelResp cancelResp = new ConfirmCancelResp();
        /**订单的serviceType是40不是4***/
        cancelResp.serviceType = 40;
        cancelResp.cancelMsg = reasonBean.cancelDesc;
        cancelResp.orderNo = mBookingId;
        cancelResp.cancelType = ORDER_CANCEL_TYPE;
        cancelResp.isCarpool = false;
        ConfirmCancelActivity.start(this, cancelResp, false);
    }

    /**
     * The value from super is not used, and every path assigns handled. Only request 117 with
     * RESULT_OK returns true and finishes the page. Request 127 with RESULT_OK shows a recharge
     * dialog built from the "bcakData" extra when data is present, but still returns false.
     */
    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean handled) {
        super.onActivityResult(requestCode, resultCode, data, handled);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 117:
                    handled = true;
                    finish();
                    break;
                case 127:
                    if (data != null) {
                        ReChargeStatusBean bean = data.getParcelableExtra("bcakData");
                        RechargeDialog dialog = RechargeDialog.createRechargeDialog(bean);
                        dialog.show(getSupportFragmentManager(), "recharge_dialog");
                    }
                    handled = false;
                    break;
                default:
                    handled = false;
                    break;
            }
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Removing the handler's messages stops the zoom loop after destruction. Each marker that
     * exists is destroyed, but the fields keep their references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMyHandler != null)
            mMyHandler.removeCallbacksAndMessages(null);
        if (mCurrentMarker != null)
            mCurrentMarker.destroy();
        if (mStartMarker != null)
            mStartMarker.destroy();
        if (mEndMarker != null)
            mEndMarker.destroy();
        if (mCarMaker != null)
            mCarMaker.destroy();
    }
}
