/*
 * Shows a taxi order in progress. The screen has a map with the passenger's position, start and
 * end markers, the driver's moving car and a planned route, plus a driver card, a "more" popup for
 * cancelling or complaining, a payment button with two payment dialogs, and an optional activities
 * banner. The base-class hooks build the views and the map; the views are found first, then the
 * map and TaxiCurrentTripPresenter are set up, and setListener needs the two route-search proxies
 * that initMap creates. The presenter drives the screen through the TaxiTripView callbacks.
 * mOrderStatus is shared by those callbacks and decides the info windows, the exit result and what
 * happens after payment.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.trip;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.marker.MarkerIconFactory;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data.TaxiAllocOrderBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.impl.PayListener;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.ActivityInfo;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiDriverInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiDriverLocationBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.TaxiOrderCancelActivity;
import cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.data.TaxiPayeeCashBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.pay.TaxiPayeeDialogFragment;
import cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.pay.TaxiPaymentDialogFragment;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.Logger;

import com.jakewharton.rxbinding.view.RxView;
import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.OkMapView;
import com.xuhao.android.locationmap.map.sdk.OkRouteSearchProxy;
import com.xuhao.android.locationmap.map.sdk.data.OkLngLatBounds;
import com.xuhao.android.locationmap.map.sdk.data.route.OkDrivePath;
import com.xuhao.android.locationmap.map.sdk.data.route.OkDriveRouteResult;
import com.xuhao.android.locationmap.map.sdk.data.route.OkRouteResult;
import com.xuhao.android.locationmap.map.sdk.data.route.RoutePlanOption;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkInfoWindowAdapter;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarker;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarkerOptions;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkPolylineOptions;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkRouteSearch;
import com.xuhao.android.locationmap.map.sdk.interfaces.OnMarkerClickListener;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 行程中界面
 */
public class TaxiCurrentTripActivity extends BaseTitleBarActivityWithUIStuff implements PayListener, TaxiActiviesContract.ActiviesView,
        TaxiTripContract.TaxiTripView {

    /**
     * Keys shared by the launch bundle and the result intent: ARG_PASSENGER and ARG_SERVICE_TYPE
     * are read back in parseBundle, while ARG_ORDER_NO and ARG_ORDER_STATUS are written by
     * finishPage and read in onActivityResult.
     */
    public static final String ARG_PASSENGER    = "passenger";
    public static final String ARG_ORDER_NO     = "orderNo";
    public static final String ARG_SERVICE_TYPE = "serviceType";
    public static final String ARG_ORDER_STATUS = "orderStatus";

    private ImageView              mIvDriverPhoto;
    private TextView               mTvTaxiDriverName;
    private TextView               mTvTaxiDriverPlateNum;
    private TextView               mTvTaxiDriverScore;
    private ImageView              mIvTaxiDriverPhone;
    /**
     * Null when the map view returns no controller; initMap then skips all map setup and does not
     * create the route-search proxies.
     */
    private IOkCtrl                mMapCtrl;
    private OkMapView              mMapView;
    /**
     * Each marker field is null while its marker is absent. The add methods only create a marker
     * when the field is null, and the remove methods null it again so the marker can be re-added.
     */
    private IOkMarker              mCurrentMarker;
    private IOkMarker              mEndMarker;
    private IOkMarker              mStartMarker;
    /**
     * Filled by showDriverInfo; while it is empty, tapping the phone icon does nothing.
     */
    private String                 mDriverPhoneNum;
    private TaxiCurrentTripPresenter mCurrentTripPresenter;
    private ImageView              mResetLocation;
    private TextView               mInfoTextView;
    private View                   mInfoWindowView;
    private TaxiDriverMarker       mTaxiCarMaker;
    /**
     * Taken from the allocation order, then overwritten by setRouteSearch and updateOrderStatus.
     * Compared with 20, 30 and 40 to choose the route, info-window and exit behaviour.
     */
    private int mOrderStatus;
    private TextView               mTvTaxiOrderCancel;
    private TextView               mTvTaxiComplaints;
    /**
     * Tracks whether the "more" popup is considered open. It is flipped on every toggle and
     * dismiss and is checked together with PopupWindow.isShowing, because an outside touch can
     * close the window without changing this flag.
     */
    private boolean                mIsPopuShow;
    private PopupWindow            mPopWindow;
    private String                 mOrderId;
    private TopBarLeftBackAndRightTextAdapter mTopBar;
    private TextView               mTvTaxiDriverOrders;
    private TextView               mTvTaxiDriverCompany;
    private TextView               mTvNoDriverInfo;
    /**
     * Lets the zoom to the start and end bounds happen only once: on the first successful regular
     * route search while the status is 20.
     */
    private boolean                isFirst                = true;

    /**
     * Stays true until the status-30 route search has been started, and is set back to true when
     * that search fails or returns no paths, so the next setRouteSearch call tries it again.
     */
    private boolean                isFirstService         = true;
    /**
     * Stays -1 when no bundle is restored, so none of the service-type checks (35, 1, 36, 2) match
     * and no click events are reported.
     */
    private int                    mServiceType           = -1;

    private TaxiAllocOrderBean     mAllocOrder;
    private RelativeLayout         mRlDriverInfo;

    private Button          mBtnPay;
    private TaxiPaymentDialogFragment mPaymentDialog;
    private TaxiPayeeDialogFragment   mPayeeDialog;
    /**
     * Set through onPayStatus; while it is true, showPayeeDriverDialog does nothing.
     */
    private boolean         mIsInPayment;
    private View            mRightView;

    /**
     * Two proxies are used so each kind of search has its own listener: this one for repeated
     * searches that only report time and distance, and mOkServiceRouteSearch for the single
     * status-30 search that also draws the route line.
     */
    private OkRouteSearchProxy mOkRouteSearchProxy;
    private OkRouteSearchProxy mOkServiceRouteSearch;
    private View               mTaxiLine;

    private TextView         tvOpenActivies;
    private TextView         tvCloseActivies;
    private TextView         tvActiviesTitle;
    private RelativeLayout   rlActivies;
    private TaxiActiviesPresenter mTaxiActiviesPresenter;
    /**
     * The last endpoints given to setRouteSearch; the regular-search listener reads them to zoom
     * the map to the trip bounds.
     */
    private OkLocationInfo.LngLat mStart;
    private OkLocationInfo.LngLat mEnd;

    /**
     * Puts the allocation order and service type into a bundle; forResult and requestCode are
     * passed to the launcher unchanged.
     */
    public static void start(Context cxt, TaxiAllocOrderBean allocOrder, int serviceType, boolean forResult, int requestCode) {
        Bundle b = new Bundle();
        b.putParcelable(ARG_PASSENGER, allocOrder);
        b.putInt(ARG_SERVICE_TYPE, serviceType);
        ActivityLauncher.startActivity(cxt, TaxiCurrentTripActivity.class, forResult, b, requestCode);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_taxi_current_trip;
    }

    @Override
    protected void findViews() {
        // The popup is built at the end of findViews so its cancel and complaint views exist
        // before setPopupWindowListener attaches to them.
        mMapView = (OkMapView) findViewById(R.id.mapView_taxi_curr_trip);
        mResetLocation = (ImageView) findViewById(R.id.imv_taxi_curr_trip_reset_loc);
        mIvDriverPhoto = (ImageView) findViewById(R.id.iv_taxi_driver_photo);
        mTvTaxiDriverName = (TextView) findViewById(R.id.tv_taxi_driver_name);
        mTvTaxiDriverPlateNum = (TextView) findViewById(R.id.tv_taxi_driver_plate_num);
        mTvTaxiDriverScore = (TextView) findViewById(R.id.tv_taxi_driver_score);
        mTvTaxiDriverOrders=(TextView) findViewById(R.id.tv_taxi_driver_orders);
        mTvTaxiDriverCompany=(TextView) findViewById(R.id.tv_taxi_driver_company);
        mIvTaxiDriverPhone=(ImageView) findViewById(R.id.iv_taxi_driver_phone);
        mTaxiLine=findViewById(R.id.taxi_driver_info_line);
        mRlDriverInfo = (RelativeLayout) findViewById(R.id.rl_driver_info);
        mTvNoDriverInfo = (TextView) findViewById(R.id.tv_no_driver_info);
        mBtnPay = (Button) findViewById(R.id.btn_curr_trip_payment);
        findActivitiesView();
        inflaterMarkerTips();
        initPopupWindow();
    }

    /**
     * Inflated without a parent. The same view and text are returned by the info-window adapter
     * for every marker, so all info windows show the latest text set by showMarkerTips.
     */
    private void inflaterMarkerTips() {
        mInfoWindowView =
                LayoutInflater.from(this).inflate(R.layout.taxi_marker_tips_layout, null);
        mInfoTextView = (TextView) mInfoWindowView.findViewById(R.id.marker_tips_text);
    }


    /**
     * 初始化活动view
     */
    private void findActivitiesView() {
        tvOpenActivies = (TextView) findViewById(R.id.tv_open_activies);
        rlActivies = (RelativeLayout) findViewById(R.id.rl_activies);
        tvActiviesTitle = (TextView) findViewById(R.id.tv_activies_title);
        tvCloseActivies = (TextView) findViewById(R.id.tv_close_activies);
        // Raises the banner, its open tab and the reset button by the same elevation dimension so
        // they cast shadows above the map.
        ViewCompat.setElevation(rlActivies, getResources().getDimension(R.dimen.elevation));
        ViewCompat.setElevation(tvOpenActivies, getResources().getDimension(R.dimen.elevation));
        ViewCompat.setElevation(mResetLocation, getResources().getDimension(R.dimen.elevation));
    }




    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {
        // Restores state only when a bundle is present. With none, mAllocOrder stays null,
        // initData skips the driver-info request and mServiceType stays -1.
        if (null != savedInstanceState) {
            mAllocOrder = savedInstanceState.getParcelable(ARG_PASSENGER);
            mServiceType = savedInstanceState.getInt(ARG_SERVICE_TYPE);
        }
    }

    @Override
    protected void initObjects() {
        setTitle(R.string.taxi_trip_status_default);
        mTopBar = new TopBarLeftBackAndRightTextAdapter(this);
        mTopBar.setRightTextStr(getString(R.string.taxi_more));
        mTopbarView.setAdapter(mTopBar);
        // The presenter gets the order and service type before initMap runs, and initMap must run
        // before setListener because it creates the search proxies that setListener dereferences.
        mCurrentTripPresenter = new TaxiCurrentTripPresenter(this, mAllocOrder, mServiceType);
        initMap();
    }

    @Override
    protected void initData() {
        // If a current location is known, the map animates to it at zoom 17 before any trip data
        // arrives.
        OkLocationInfo okLocationInfo = OkLocation.getCurrentLocation();
        if (okLocationInfo != null) {
            moveToCenter(okLocationInfo.getLngLat());
        }
        if (null != mAllocOrder) {
            mOrderId = mAllocOrder.orderId;
            mOrderStatus = mAllocOrder.status;
            // Requests the driver info for this order from the presenter; this happens only when
            // an allocation order was restored.
            mCurrentTripPresenter.getDriverInfo(mOrderId, mAllocOrder);
        }
    }

    @Override
    protected void setListener() {
        // The "no driver info" text works as a retry button: tapping it repeats the same request
        // that initData makes.
        mTvNoDriverInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mAllocOrder) {
                    mOrderId = mAllocOrder.orderId;
                    mOrderStatus = mAllocOrder.status;
                    mCurrentTripPresenter.getDriverInfo(mOrderId, mAllocOrder);
                }
            }
        });
        setTopBarListener();

        setPopupWindowListener();

        mIvTaxiDriverPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(mDriverPhoneNum)){
                    // The event code depends on the service type: 35 or 1 reports one code, 36 or
                    // 2 reports another, and any other type reports nothing but still places the
                    // call.
                    if(35 == mServiceType || 1 == mServiceType) {
                        //打电话
                        EventTracker.reportClick(getContext(), "08-12-13");
                    } else if(36 == mServiceType
                            || 2 == mServiceType){
                        EventTracker.reportClick(getContext(), "08-13-13");
                    }
                    ActivityLauncher.callPhone(TaxiCurrentTripActivity.this,mDriverPhoneNum);
                }
            }
        });

        // Handles the single search started when the status is 30. Success requires code 1000, a
        // drive result and at least one path. The first path is then drawn as a 10 dp line and its
        // duration and distance go to the presenter. An empty path list or an error code sets
        // isFirstService back to true, so the search is retried.
        mOkServiceRouteSearch.setOnRouteSearchListener(new IOkRouteSearch.OnRouteSearchListener() {
            @Override
            public void onGetRouteResult(int errorCode, OkRouteResult result) {
                if (result != null && errorCode == 1000) {
                    Logger.d("路线规划", "第一次规划开始画线");
                    if(result instanceof OkDriveRouteResult){
                        List<OkDrivePath> paths = ((OkDriveRouteResult) result).getPaths();
                        if(paths != null && paths.size() > 0){
                            OkDrivePath drivePath = paths.get(0);
                            // Traffic styling is turned on, but every traffic level uses the same
                            // yellow image, so the line looks the same whatever the traffic.
                            drivePath.setDoTraffic(true);
                            IOkPolylineOptions option =
                                    mMapCtrl.getPolylineOptions().defaultRouteDescriptor(R.drawable.ic_yellow_line)
                                            .smoothDescriptor(R.drawable.ic_yellow_line)
                                            .slowDescriptor(R.drawable.ic_yellow_line)
                                            .jamDescriptor(R.drawable.ic_yellow_line)
                                            .veryJamDescriptor(R.drawable.ic_yellow_line)
                                            .unknownDescriptor(R.drawable.ic_yellow_line)
                                            .width(DisplayUtils.dpToPx(TaxiCurrentTripActivity.this, 10f)).drivePath(drivePath);

                            mMapCtrl.addPolyline(option);
                            float time = drivePath.getDuration();
                            float distance = drivePath.getDistance();

                            // Reopens the gate for regular searches, which setRouteSearch closed
                            // when it started this search.
                            isRoute = true;
                            mCurrentTripPresenter.getDriverTimeAndDistance(time, distance);

                        } else {
                            isFirstService = true;
                        }
                    }
                } else {
                    isFirstService = true;
                }
            }
        });

        // Handles the repeated searches. The route is not redrawn; only the first path's duration
        // and distance go to the presenter. In every branch reached by an error code, or by a
        // drive result with or without paths, isRoute is set back to true so the next
        // setRouteSearch call can search again.
        mOkRouteSearchProxy.setOnRouteSearchListener(new IOkRouteSearch.OnRouteSearchListener() {
            @Override
            public void onGetRouteResult(int errorCode, OkRouteResult result) {
                if (result != null && errorCode == 1000) {
                    Logger.d("路线规划", "非第一次路线规划成功");
                    if(result instanceof OkDriveRouteResult){
                        List<OkDrivePath> path = ((OkDriveRouteResult) result).getPaths();
                        if(path != null && path.size() > 0){
                            OkDrivePath drivePath = path.get(0);
                            // On the first successful search while the status is 20, the map zooms
                            // to fit mStart and mEnd; isFirst stops this from repeating on later
                            // updates.
                            if(mOrderStatus == 20 && isFirst){
                                isFirst = false;
                                // 一进来的时候
                                mCurrentTripPresenter.taxiZoomToStartAndEndBound(mStart, mEnd);
                            }

                            float time = drivePath.getDuration();
                            float distance = drivePath.getDistance();
                            Logger.d("路线规划", distance + ";" + time);

                            mCurrentTripPresenter.getDriverTimeAndDistance(time, distance);

                            isRoute = true;
                        } else {
                            isRoute = true;
                        }
                    }
                } else {
                    isRoute = true;
                }
            }
        });

        // Recentering is left to the presenter.
        mResetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentTripPresenter.restorePosition();
            }
        });

        // throttleFirst passes the first tap and drops any further taps within one second, so one
        // press cannot start payment twice.
        addSubscribe(RxView.clicks(mBtnPay).throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {@Override public void call(Void aVoid) {
            mCurrentTripPresenter.paymentBtnClick();
        }}));

        setActiviesViewListener();
    }

    /**
     * 设置活动View监听
     */
    private void setActiviesViewListener() {
        // Every activities listener checks for a presenter because one only exists after
        // updateActivitiesView has run; until then these taps do nothing.
        tvOpenActivies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mTaxiActiviesPresenter != null){
                    mTaxiActiviesPresenter.clickOpenActivies();
                }
            }
        });

        tvCloseActivies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mTaxiActiviesPresenter != null){
                    mTaxiActiviesPresenter.clickCloseActivies();
                }
            }
        });

        rlActivies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mTaxiActiviesPresenter != null){
                    mTaxiActiviesPresenter.clickActivies();
                }
            }
        });
    }

    private void setTopBarListener() {
        // Back in the top bar finishes the screen and passes the order number and status back to
        // the caller.
        mTopbarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPage(mOrderStatus, mOrderId);
            }
        });

        // The right view is read in a posted runnable rather than at once. If the top bar has no
        // right view at that time, it gets no click handler, and mRightView stays null as the
        // popup anchor.
        mTopbarView.post(new Runnable() {
            @Override
            public void run() {
                mRightView = mTopbarView.getRightView();
                if(mRightView != null){
                    mRightView.setBackgroundColor(getResources().getColor(R.color.common_white));
                    mRightView.setPadding(0, 0, DisplayUtils.dpToPx(TaxiCurrentTripActivity.this, 5f), 0);
                    mRightView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCurrentTripPresenter.clickTopBarRightBtn();
                        }
                    });
                }
            }
        });
    }

    private void setPopupWindowListener() {
        mTvTaxiOrderCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cancel screen for the current order, reports the event for service
                // types 35 or 1 versus 36 or 2, then closes the popup.
                jumbToCancelActivity(mOrderId);
                if(35 == mServiceType || 1 == mServiceType) {
                    EventTracker.reportClick(getContext(), "08-12-06-159");
                } else if(36 == mServiceType
                        || 2 == mServiceType){
                    EventTracker.reportClick(getContext(), "08-13-06-159");
                }
                dismissPopupWindow();
            }
        });

        mTvTaxiComplaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the complaint page to the presenter and then closes the popup.
                mCurrentTripPresenter.startComplaintsWebViewActivity();
                dismissPopupWindow();
            }
        });
    }

    /**
     * 隐藏popup窗口
     */
    private void dismissPopupWindow() {
        // Dismisses when either the window or the flag says the popup is open, then flips the
        // flag. Example: an outside touch has closed the window while the flag is still true; this
        // call's dismiss has no effect and the flag drops to false, so the two agree again.
        if (mPopWindow.isShowing() || mIsPopuShow) {
            mPopWindow.dismiss();
            mIsPopuShow = !mIsPopuShow;
        }
    }

    // 初始化popuwindow
    private PopupWindow initPopupWindow() {
        // A background drawable is set together with setOutsideTouchable because older platform
        // versions need one before a touch outside closes a PopupWindow. The transparent colour
        // keeps the layout's own look.
        View popView =
                LayoutInflater.from(this).inflate(R.layout.pop_taxi_trip_more, null, false);
        mPopWindow = new PopupWindow(popView);
        mPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopWindow.setOutsideTouchable(true);
        mTvTaxiOrderCancel = (TextView) popView.findViewById(R.id.tv_taxi_order_cancel);
        mTvTaxiComplaints = (TextView) popView.findViewById(R.id.tv_taxi_complaints);
        return mPopWindow;
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // Turns off the on-map controls and rotation, applies the custom map style from
        // preferences, installs the shared info-window adapter and zooms to 16 over 300 ms.
        mMapCtrl = mMapView.getMapController();
        if (mMapCtrl != null) {
            mMapCtrl.setScaleControlsEnabled(false);
            mMapCtrl.setZoomControlsEnabled(false);
            mMapCtrl.setRotateGesturesEnabled(false);
            mMapCtrl.setGestureScaleByMapCenter(true);
            mMapCtrl.setLogoPosition(0);
            mMapCtrl.setCustomMapStylePath(PaxApplication.preferences
                    .getCustomMapConfigPath());
            mMapCtrl.setMapCustomEnable(true);
            mMapCtrl.setInfoWindowAdapter(mIOkInfoWindowAdapter);
            mMapCtrl.zoomTo(16f, 300);
            // Returning true marks every marker click as handled, so the map applies no default
            // marker-click behaviour.
            mMapCtrl.setOnMarkerClickListener(new OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(IOkMarker okMarker) {
                    return true;
                }
            });

            // The proxies are only created when a map controller exists, and setListener uses them
            // without checking for null.
            mOkRouteSearchProxy = new OkRouteSearchProxy(this);
            mOkServiceRouteSearch = new OkRouteSearchProxy(this);
        }
    }

    @Override
    public void showDriverInfo(TaxiDriverInfoBean driverInfoBean) {
        mTvTaxiDriverName.setText(getString(R.string.taxi_driver_name, driverInfoBean.driverName));
        mTvTaxiDriverPlateNum.setText(driverInfoBean.plateNumber);
        mTvTaxiDriverScore.setText(getString(R.string.taxi_driver_score, driverInfoBean.score));
        if(TextUtils.isEmpty(driverInfoBean.completeOrderCount)){
            mTvTaxiDriverOrders.setVisibility(View.INVISIBLE);
        }else{
            mTaxiLine.setVisibility(View.VISIBLE);
            mTvTaxiDriverOrders.setText(getString(R.string.taxi_driver_complete_order_count,driverInfoBean.completeOrderCount));
        }
        String companyString=getString(R.string.taxi_driver_company_name,driverInfoBean.companyName);
        mTvTaxiDriverCompany.setText(companyString);
        mTvTaxiDriverPlateNum.setVisibility(View.VISIBLE);
        mIvTaxiDriverPhone.setVisibility(View.VISIBLE);
        mDriverPhoneNum = driverInfoBean.phone;
    }


    /**
     * 跳转到取消订单界面
     */
    public void jumbToCancelActivity(String orderId) {
        // Opens the cancel screen with the order ID passed in, which is mOrderId when the popup
        // calls it.
        TaxiOrderCancelActivity.start(getContext(), orderId);
    }

    /**
     * 添加当前位置mark
     */
    @Override
    public void addCurrentMarker(OkLocationInfo.LngLat currentLatlng) {
        // Creates the marker only once, at z-index 200, which is below the start and end markers
        // at 500. addLocationMarker returns null for an invalid coordinate, so a later call tries
        // again.
        if (null == mCurrentMarker) {
            mCurrentMarker =
                    addLocationMarker(currentLatlng, R.drawable.ic_dot_current5, 200);
        }
    }


    /**
     * 移除当前位置mark
     */
    @Override
    public void removeCurrentMarker() {
        if (null != mCurrentMarker) {
            mCurrentMarker.remove();
            mCurrentMarker = null;
        }
    }

    @Override
    public void updateCurrentLocation(OkLocationInfo.LngLat currentLatlng) {
        // Moves the existing marker, or creates one if it is still absent.
        if (null != mCurrentMarker) {
            //移动点
            mCurrentMarker.setPosition(currentLatlng);
        } else {
            //添加点
            addCurrentMarker(currentLatlng);
        }
    }

    @Override
    public void showDriverMarker(TaxiDriverLocationBean driverLocationBean) {
        // The car marker is created only once. When its marker is ready, the info window is hidden
        // if the status is 40 at that moment and shown otherwise.
        if(mTaxiCarMaker == null){
            mTaxiCarMaker = new TaxiDriverMarker(mMapView, driverLocationBean);
            mTaxiCarMaker.setMarkerListener(new TaxiDriverMarker.MarkerCreatedListener() {
                @Override
                public void onMarkerCreated(IOkMarker marker) {
                    if(marker != null){
                        if(mOrderStatus == 40){
                            marker.hideInfoWindow();
                        }else{
                            marker.showInfoWindow();
                        }
                    }
                }
            });
            mTaxiCarMaker.showMarker();
        }
    }

    /**
     * Detaches the car marker but keeps the field set, so showDriverMarker will not create a new
     * one.
     */
    public void hideDriverMarker(){
        if(mTaxiCarMaker != null){
            mTaxiCarMaker.detach();
        }
    }

    @Override
    public void updateCarInfo(TaxiDriverLocationBean driver, long speedTime) {
        // Creates the car marker on first use, then moves it to the driver's position using
        // speedTime.
        if(mTaxiCarMaker == null){
            showDriverMarker(driver);
        }
        mTaxiCarMaker.updatePosition(driver, speedTime);
    }


    /**
     * 添加起点终点
     */
    @Override
    public void addStartMark(OkLocationInfo.LngLat startLatlng, @DrawableRes int res) {
        // The icon comes from the caller and is created only while no start marker exists, at
        // z-index 500.
        if (null == mStartMarker) {
            mStartMarker = addLocationMarker(startLatlng, res, 500);
        }
    }

    @Override
    public void addEndMark(OkLocationInfo.LngLat endLatlng) {
        // The end marker always uses the end icon at z-index 500 and is created only while absent.
        if(null == mEndMarker) {
            mEndMarker = addLocationMarker(endLatlng, R.drawable.ic_end, 500);
        }
    }

    /**
     * 移动到中心
     */
    @Override
    public void moveLngLatToCenter(OkLocationInfo.LngLat center, long time) {
        // Skips centring when the point is null, NaN or infinite in either coordinate; otherwise
        // it animates to zoom 16 over the given time, cast to int milliseconds.
        if (center != null && !Double.isNaN(center.mLatitude) && !Double.isNaN(center.mLongitude)
                && !Double.isInfinite(center.mLatitude) && !Double.isInfinite(center.mLongitude)) {
            mMapCtrl.animateMapStatus(center, 16f, (int) time);
        }
    }

    /**
     * 显示起点infowindow
     */
    @Override
    public void showStartInfoWindow() {
        // Shows the start marker's info window, which is the shared tips view; does nothing if
        // there is no start marker.
        if (mStartMarker != null) {
            mStartMarker.showInfoWindow();
        }
    }

    @Override
    public void hideStartInfoWindow() {
        if (mStartMarker != null) {
            mStartMarker.hideInfoWindow();
        }
    }

    /**
     * 移除起点mark
     */
    @Override
    public void removeStartMarker() {
        if (null != mStartMarker) {
            mStartMarker.remove();
            mStartMarker = null;
        }
    }


    /**
     * 移除终点mark
     */
    public void removeEndMarker() {
        if (null != mEndMarker) {
            mEndMarker.remove();
            mEndMarker = null;
        }
    }


    /**
     * Returns the single shared tips view for every marker, inflating it again if either reference
     * has been lost, with no vertical offset.
     */
    IOkInfoWindowAdapter mIOkInfoWindowAdapter = new IOkInfoWindowAdapter() {
        @Override
        public View getInfoWindow(IOkMarker okMarker) {
            if (mInfoWindowView == null || mInfoTextView == null) {
                inflaterMarkerTips();
            }
            return mInfoWindowView;
        }

        @Override
        public int getWindowOffsetY(IOkMarker okMarker) {
            return 0;
        }
    };

    @Override
    public void showMarkerTips(CharSequence tips) {
        // Inflates the tips view if needed before setting the text; any info window that is open
        // shows the new text because the view is shared.
        if (mInfoTextView == null) {
            inflaterMarkerTips();
        }
        mInfoTextView.setText(tips);
    }


    /**
     * 路线规划
     */
    @Override
    public void setRouteSearch(int orderStatus, OkLocationInfo.LngLat startLatLng, OkLocationInfo.LngLat endLatLng) {

        // Stores the status and endpoints first, because the listeners read mStart and mEnd later.
        mOrderStatus = orderStatus;
        mStart = startLatLng;
        mEnd = endLatLng;

        RoutePlanOption option = new RoutePlanOption(startLatLng, endLatLng, 3);
        // Example: the first call with status 30 sets isFirstService and isRoute to false and
        // starts the drawing search. The block below is then skipped because isRoute was just
        // cleared, and later calls do nothing until one of the listeners sets isRoute back to
        // true.
        if(mOrderStatus == 30 && isFirstService){
            Logger.d("路线规划", "服务中第一次路线规划");
            isFirstService = false;
            isRoute = false;

            mOkServiceRouteSearch.drivingSearch(option);

        }
        // Starts a regular search only when no earlier one is pending, so frequent updates do not
        // pile up searches.
        if(isRoute){
            isRoute = false;
            Logger.d("路线规划", "非第一次路线规划");
            mOkRouteSearchProxy.drivingSearch(option);
        }
    }

    /**
     * mark添加方法
     */
    public IOkMarker addLocationMarker(OkLocationInfo.LngLat lngLat, @DrawableRes int id, int zIndex) {
        // Returns null, and adds nothing, when the coordinate is null, NaN or infinite. Otherwise
        // the icon is scaled to 0.9, centred on the point with a 0.5 by 0.5 anchor, and placed at
        // the given z-index.
        IOkMarker marker = null;
        if (lngLat != null && !Double.isNaN(lngLat.mLatitude) && !Double.isNaN(lngLat.mLongitude)
                && !Double.isInfinite(lngLat.mLatitude) && !Double.isInfinite(lngLat.mLongitude)) {
            IOkMarkerOptions option =
                    mMapCtrl.getMarkerOptions().position(lngLat).icon(MarkerIconFactory.createIcon(getContext(), id, 0.9f))
                            .zIndex(zIndex).anchor(0.5f, 0.5f);
            marker = mMapCtrl.addMarker(option);
        }
        return marker;
    }

    @Override
    public void updateTitle(String tips) {
        setTitle(tips);
    }

    /**
     * 移动到中心
     */
    public void moveToCenter(OkLocationInfo.LngLat center) {
        // Unlike moveLngLatToCenter, this does not check the coordinate; it animates to zoom 17
        // over 250 ms.
        mMapCtrl.animateMapStatus(center, 17f, 250);
    }

    @Override
    public void finishPage(int orderStatus, String orderNo) {
        // The result carries the order number and status only when the number is not empty;
        // otherwise no result is set, so the caller gets the default canceled result.
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(orderNo)) {
            intent.putExtra(ARG_ORDER_NO, orderNo);
            intent.putExtra(ARG_ORDER_STATUS, orderStatus);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void taxiUpdateMapBounds(OkLngLatBounds bounds) {
        // Animates the map to fit the bounds that the presenter computed.
        mMapCtrl.animateMapStatus(bounds);
    }

    public void hideMoreButton() {
        // Closes the popup if it is open and hides the top bar's right view so the popup can no
        // longer be opened.
        if(mPopWindow != null && mPopWindow.isShowing()){
            mPopWindow.dismiss();
        }
        mRightView = mTopbarView.getRightView();
        if(mRightView != null){
            mRightView.setVisibility(View.GONE);
        }

    }

    @Override
    public void updatePaymentStatus(String text) {
        // The button is hidden when the text is empty or while either payment dialog is showing,
        // so it never appears behind an open dialog.
        boolean isShowDialog = false;
        if((mPaymentDialog != null && mPaymentDialog.isShowing())
                || (mPayeeDialog != null && mPayeeDialog.isShowing())){
            isShowDialog = true;
        }
        if (TextUtils.isEmpty(text) || isShowDialog) {
            mBtnPay.setVisibility(View.GONE);
        } else {
            mBtnPay.setVisibility(View.VISIBLE);
            mBtnPay.setText(text);
        }
    }

    @Override
    public void updateOrderStatus(int orderStatus) {
        mOrderStatus = orderStatus;
    }

    @Override
    public void showDriverInfoLayout() {
        // Switches between the driver card and the reload text; each switch only happens when the
        // target view is not already visible.
        if (mRlDriverInfo.getVisibility() != View.VISIBLE) {
            mTvNoDriverInfo.setVisibility(View.GONE);
            mRlDriverInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showReLoadDriverInfoLayout() {
        if (mTvNoDriverInfo.getVisibility() != View.VISIBLE) {
            mRlDriverInfo.setVisibility(View.GONE);
            mTvNoDriverInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showPaymentDialog(String amountMsg) {
        // The dialog is created once and reused. Closing it brings the payment button back, and
        // each show refreshes the service type, order ID, status and, when an allocation order
        // exists, the dispatch amount and message.
        mBtnPay.setVisibility(View.GONE);
        if (null == mPaymentDialog) {
            mPaymentDialog = new TaxiPaymentDialogFragment();
            mPaymentDialog
                    .setCloseDialogListener(new TaxiPaymentDialogFragment.CloseDialogListener() {
                        @Override
                        public void onCloseDialog(DialogInterface dialog) {
                            mBtnPay.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                        }
                    });
            mPaymentDialog.setPaySuccessListener(this);
        }
        mPaymentDialog.setServiceType(mServiceType);
        mPaymentDialog.setOrderId(mOrderId);
        mPaymentDialog.setOrderStatus(mOrderStatus);
        if(mAllocOrder != null){
            mPaymentDialog.setTvDispatchAmount(mAllocOrder.dispatchCostAmount);
            mPaymentDialog.setDispatchAmountMsg(amountMsg);
        }
        mPaymentDialog.show(getSupportFragmentManager(), "paymentDialog");
    }

    @Override
    public void showPayeeDriverDialog(TaxiPayeeCashBean payeeCashBean) {
        // Does nothing while a payment is in progress. Otherwise it closes the payment dialog,
        // hides the button and shows the payee dialog only if it is not already showing,
        // refreshing its data and reporting the event by service type first.
        if (!mIsInPayment) {
            if (mPaymentDialog != null) {
                mPaymentDialog.dismiss();
            }
            mBtnPay.setVisibility(View.GONE);
            if (null == mPayeeDialog) {
                mPayeeDialog = new TaxiPayeeDialogFragment();
                mPayeeDialog.setPaySuccessListener(this);
            }
            if(!mPayeeDialog.isShowing()){
                mPayeeDialog.setOrderId(mOrderId);
                mPayeeDialog.setPayeeCashInfo(payeeCashBean);
                mPayeeDialog.setServiceType(mServiceType);
                if(35 == mServiceType || 1 == mServiceType) {
                    EventTracker.reportClick(getContext(), "08-12-05-162");
                } else if(36 == mServiceType
                        || 2 == mServiceType){
                    EventTracker.reportClick(getContext(), "08-13-05-162");
                }
                mPayeeDialog.show(getSupportFragmentManager(), "payeeDialog");
            }
        }
    }

    @Override
    public void hidePaymentDialog() {
        // Dismisses whichever payment dialogs have been created.
        if (mPaymentDialog != null) {
            mPaymentDialog.dismiss();
        }
        if (mPayeeDialog != null) {
            mPayeeDialog.dismiss();;
        }
    }

    @Override
    public void onCashPaySuccess(){
        // A successful cash payment goes straight to the trip detail through the presenter.
        mCurrentTripPresenter.jumpToDetail();
    }

    @Override
    public void onCashPayFailed() {
        showToast(R.string.taxi_payment_failed);
    }

    @Override
    public void hideHeardPop() {
        if (mTaxiCarMaker != null) {
            mTaxiCarMaker.hidePop();
        }
    }

    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean hasDoSth) {
        // Returns true when the result is handled here. Request 1006 with OK and data passes its
        // order number and status on (status defaults to 40 if missing) through finishPage. Any
        // other result finishes the screen only when the status is 40 or higher; otherwise it
        // returns false. Example: coming back with status 30 from another screen returns false and
        // leaves this screen open.
        super.onActivityResult(requestCode, resultCode, data, hasDoSth);
        if(resultCode == Activity.RESULT_OK && requestCode == 1006 && data != null){
            String orderId = data.getStringExtra(ARG_ORDER_NO);
            int orderStatus = data.getIntExtra(ARG_ORDER_STATUS, 40);
            finishPage(orderStatus, orderId);
        }else{
            if(mOrderStatus >= 40){
                finish();
            }else{
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases the markers, both search proxies and the map view; markers that were never
        // created are skipped.
        super.onDestroy();
        if(mCurrentMarker != null){
            mCurrentMarker.destroy();
        }
        if(mStartMarker != null){
            mStartMarker.destroy();
        }
        if(mEndMarker != null){
            mEndMarker.destroy();
        }
        if(mOkRouteSearchProxy != null){
            mOkRouteSearchProxy.destroy();
        }
        if(mOkServiceRouteSearch != null){
            mOkServiceRouteSearch.destroy();
        }
        if(mMapView != null){
            mMapView.onDestroy();
        }
    }

    /**
     * Gate for regular route searches: true while none is pending. setRouteSearch clears it when
     * it starts a search, and the listeners set it again once a search has been answered.
     */
    boolean isRoute = true;

    @Override
    protected boolean onBackPressedCall() {
        // With a known order, pressing back finishes through finishPage so the caller receives the
        // order number and status; the method returns false either way.
        if(!TextUtils.isEmpty(mOrderId)){
            finishPage(mOrderStatus, mOrderId);
        }

        return false;
    }

    @Override
    public void onPayStatus(int payMode, boolean isInPayment) {
        // Stored so showPayeeDriverDialog can refuse to open during a payment.
        mIsInPayment = isInPayment;
    }

    @Override
    public void onPaySuccess(int payMode) {
        // Empty text hides the payment button. If the status is below 40, the order is marked as
        // paid and the screen closes; otherwise the presenter opens the detail page.
        updatePaymentStatus("");
        if(mOrderStatus < 40){
            mCurrentTripPresenter.updateIsPay(TaxiCurrentTripPresenter.ACCOUNT_PAID);
            finish();
        }else{
            mCurrentTripPresenter.jumpToDetail();
        }
    }

    @Override
    public void setActiviesText(String activiesText) {
        tvActiviesTitle.setText(activiesText);
    }

    @Override
    public void setActiviesViewVisible(TaxiActiviesPresenter.ActiviesVisibility activiesVisiCallback) {
        // The visibility values come from the presenter's callback object: one for the collapsed
        // "open" tab and one for the full banner.
        tvOpenActivies.setVisibility(activiesVisiCallback.emptyViewVisibility);
        rlActivies.setVisibility(activiesVisiCallback.activitiesVisibility);
    }

    @Override
    public void updateActivitiesView(ActivityInfo activityInfo) {
        //这里每动态添加一页 之前旧的presenter中的activityinfo 就会释放
        if(mTaxiActiviesPresenter != null){
            mTaxiActiviesPresenter.onDestroy();
            mTaxiActiviesPresenter = null;
        }

        // A new presenter is built for this activity info and fills in the views at once; from now
        // on the activities click listeners forward to it.
        mTaxiActiviesPresenter = new TaxiActiviesPresenter(this, activityInfo);
        mTaxiActiviesPresenter.updateUI();
    }

    @Override
    public void updateTopBarRightText(String text) {
        // Changing the right-hand text also closes the popup and keeps the open flag in step.
        mTopBar.setRightTextStr(text);
        dismissPopupWindow();
    }

    @Override
    public void clickTopBarRightForServicePreviousState() {
        // Toggles the popup. When neither the window nor the flag says it is open, it drops below
        // the right view, moved up by 11 dp; otherwise it is dismissed. The flag is flipped in
        // both cases.
        if(!mPopWindow.isShowing() && !mIsPopuShow) {

            mPopWindow.showAsDropDown(mRightView, 0, -DisplayUtils.dpToPx(this, 11f));
        }else{
            mPopWindow.dismiss();
        }
        mIsPopuShow = !mIsPopuShow;
    }
}
