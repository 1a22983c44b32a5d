/*
 * Android screen shown while a booked order waits in the order pool: a map with the route, start
 * and end markers with labels, a tips bar, a floating tip banner, a payment-tips link and a cancel
 * flow. The activity reads the order number, order id and service type from its launch bundle and
 * passes them to an OrderPoolPresenter, which it hands itself as the OrderPoolContract view; the
 * presenter's results come back through the view methods here. The base class hooks depend on each
 * other: findViews must fill the views and parseBundle the order fields before initObjects builds
 * the map controller and presenter, and setListener dereferences that controller. The label
 * markers list is shared between addMarkerText, which fills it, and the camera listener, which
 * rescales its entries.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.orderpool;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.data.FloatTipData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportLabelMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.InputCharUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import com.jakewharton.rxbinding.view.RxView;
import com.xuhao.android.libevent.sdk.OkEventType;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.OkMapView;
import com.xuhao.android.locationmap.map.sdk.data.OkCameraStatus;
import com.xuhao.android.locationmap.map.sdk.data.OkLngLatBounds;
import com.xuhao.android.locationmap.map.sdk.data.route.OkDrivePath;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarker;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkPolylineOptions;
import com.xuhao.android.locationmap.map.sdk.interfaces.OnMapCameraChangeListener;
import com.xuhao.android.locationmap.map.sdk.interfaces.OnMarkerClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 订单池（等待派单）页面
 */
public class OrderPoolActivity extends BaseTitleBarActivityWithUIStuff implements OrderPoolContract.OrderPoolView {

    /**
     * Order number, order id and service type come only from parseBundle; all three go to the
     * presenter, and mServiceType also picks the event-code suffix in onEvent.
     */
    private String mOrderNo;
    private LinearLayout mLayoutBottom;
    private TextView mContactService;
    private TextView mPaymentTips;
    private ImageView mImvLocation;
    private OkMapView mMapView;
    private TextView mTvBookingTips;
    private LoadingLayout mLoadingLayout;
    private IOkCtrl mMapCtrl;
    private OrderPoolPresenter mOrderPoolPresenter;
    private TopBarLeftBackAndRightTextAdapter mTopBar;
    /**
     * Holds the two label markers of the current route; addMarkerText clears and refills it, and
     * the camera change listener walks it on every camera move.
     */
    private List<SportLabelMarker> mSportMarkerList = new ArrayList<>();
    private View mLayoutTips;
    private String mOrderID;
    private int mServiceType;
    private RelativeLayout mRlFloatTip;
    private ImageView mIvTip;
    private TextView mTvTipContent;
    private ImageView mIvRightArrow;
    private ImageView mIvClose;

    /**
     * The bundle keys "orderNo", "orderId" and "serviceType" must match the ones parseBundle
     * reads, or the presenter gets null ids and service type 0.
     */
    public static void show(Context context, String orderNo, String orderId, int serviceType,boolean needFinish) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putString("orderId", orderId);
        bundle.putInt("serviceType", serviceType);
        ActivityLauncher.startActivity(context, OrderPoolActivity.class, needFinish, bundle);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_order_pool;
    }

    @Override
    protected void findViews() {
        mLayoutTips = findViewById(R.id.layout_order_pool_tips);
        mTvBookingTips = (TextView) findViewById(R.id.tv_order_pool_tips);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        mMapView = (OkMapView) findViewById(R.id.map_order_pool_route);
        mImvLocation = (ImageView) findViewById(R.id.imv_order_pool_location);
        mPaymentTips = (TextView) findViewById(R.id.tv_order_pool_payment);
        mContactService = (TextView) findViewById(R.id.tv_order_pool_service);
        mLayoutBottom = (LinearLayout) findViewById(R.id.layout_order_pool_bottom);
        // The floating tip views are looked up here with the others so updateFloatTipsUI can use
        // them whenever the presenter calls it.
        initFloatViews();
    }

    private void initFloatViews() { // init float view
        mRlFloatTip = (RelativeLayout) findViewById(R.id.rl_float_tip);
        mIvTip = (ImageView) findViewById(R.id.iv_tip);
        mTvTipContent = (TextView) findViewById(R.id.tv_tip_content);
        mIvRightArrow = (ImageView) findViewById(R.id.iv_right_arrow);
        mIvClose = (ImageView) findViewById(R.id.iv_close_tip);
        ViewCompat.setElevation(mRlFloatTip, getResources().getDimension(R.dimen.elevation));
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        // With a null bundle the order fields stay null and mServiceType stays 0, and these
        // defaults reach the presenter and the event codes unchanged.
        if (null != bundle) {
            mOrderNo = bundle.getString("orderNo");
            mOrderID = bundle.getString("orderId");
            mServiceType = bundle.getInt("serviceType");
        }
    }

    @Override
    protected void initObjects() {
        mTopBar = new TopBarLeftBackAndRightTextAdapter(this);
        // initMap needs mMapView from findViews; the presenter is built after it and after
        // parseBundle, so it receives the parsed order values.
        initMap();
        mOrderPoolPresenter = new OrderPoolPresenter(this, mOrderNo, mOrderID, mServiceType);

        float dimension = getResources().getDimension(R.dimen.elevation);
        ViewCompat.setElevation(mTopbarView, dimension);
        ViewCompat.setElevation(mLayoutBottom, dimension);
    }

    private void initMap() {
        mMapCtrl = mMapView.getMapController();
        // When the map view gives no controller, all map setup is skipped.
        if (mMapCtrl != null) {
            mMapCtrl.setCustomMapStylePath(PaxApplication.preferences.getCustomMapConfigPath());
            mMapCtrl.setMapCustomEnable(true);
            mMapCtrl.setScaleControlsEnabled(false);
            mMapCtrl.setZoomControlsEnabled(false);
            mMapCtrl.setRotateGesturesEnabled(false);
            mMapCtrl.setAllGestureEnable(true);
            // Starts at zoom level 16, animated with a duration argument of 300.
            mMapCtrl.zoomTo(16.0F, 300);
            // Returning true for every marker reports each marker click as handled, so tapping a
            // marker does nothing here.
            mMapCtrl.setOnMarkerClickListener(new OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(IOkMarker iOkMarker) {
                    return true;
                }
            });
        }
    }

    @Override
    protected void initData() {
        setTitle(getString(R.string.home_booking_title_order_pool));
        mTopBar.setRightTextStr(getString(R.string.home_booking_cancel_text));
        mTopbarView.setAdapter(mTopBar);
        // Loading starts only after the title and top bar are set; the same call is reused by the
        // reload button in setListener.
        mOrderPoolPresenter.fetchData();
        ViewCompat.setElevation(mLayoutTips, getResources().getDimension(R.dimen.elevation));
    }

    @Override
    protected void setListener() {
        // right text on topbar
        mTopbarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrderPoolPresenter.cancelOrderDialog();
            }
        });
        // retry load
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrderPoolPresenter.fetchData();
            }
        });
        // back route
        addSubscribe(RxView.clicks(mImvLocation).throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        mOrderPoolPresenter.moveToCenter();
                    }
                }));
        // payment tips
        addSubscribe(RxView.clicks(mPaymentTips).throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // If the presenter has no payment link yet, the tap does nothing rather
                        // than opening an empty page.
                        if (mOrderPoolPresenter != null) {
                            String payTipsLink = mOrderPoolPresenter.getPayTipsLink();
                            if (!TextUtils.isEmpty(payTipsLink)) {
                                WebViewActivity.start(OrderPoolActivity.this, payTipsLink, false);
                            }
                        }
                    }
                }));
        // contact service
        addSubscribe(RxView.clicks(mContactService).throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        WebViewActivity.start(OrderPoolActivity.this, 0, false);
                    }
                }));

        // set marker relative position
        mMapCtrl.setOnMapCameraChangeListener(new OnMapCameraChangeListener() {
            @Override
            public void onMapCameraChangeStart(OkCameraStatus okCameraStatus) {

            }

            @Override
            public void onMapCameraChange(OkCameraStatus okCameraStatus) {
                // Each camera move, including zoom, makes every label marker recompute its scale
                // so it stays placed next to its point.
                for (SportLabelMarker marker : mSportMarkerList) {
                    marker.refreshScale();
                }
            }

            @Override
            public void onMapCameraFinish(OkCameraStatus okCameraStatus) {

            }
        });
    }

    @Override
    public void startLoadingLayout() {
        mLoadingLayout.startLoading();
    }

    @Override
    public void stopLoadingLayout() {
        mLoadingLayout.stopLoading();
    }

    /**
     * Shows the failed state of the loading layout, which exposes the reload button wired in
     * setListener.
     */
    public void failLoadingLayout() {
        mLoadingLayout.failedLoading();
    }

    @Override
    public void addStartAndEndMarker(OkLocationInfo.LngLat startPoint, OkLocationInfo.LngLat endPoint) {
        // Start and end markers use the same zIndex of 500 and fixed drawables; positions come
        // straight from the presenter.
        mMapCtrl.addMarker(mMapCtrl.getMarkerOptions()
                .position(startPoint)
                .icon(R.drawable.ic_start)
                .zIndex(500));
        mMapCtrl.addMarker(mMapCtrl.getMarkerOptions()
                .position(endPoint)
                .icon(R.drawable.ic_end)
                .zIndex(500));
    }

    @Override
    public void addMarkerText(SportBean startBean, SportBean endBean) {
        // If either label bean is null, nothing is drawn and the previous marker list is left
        // untouched.
        if (startBean == null || endBean == null) {
            return;
        }
        mSportMarkerList.clear();

        final SportLabelMarker startMarker = new SportLabelMarker(mMapView, startBean);
        startMarker.addToMap();
        mSportMarkerList.add(startMarker);
        final SportLabelMarker endMarker = new SportLabelMarker(mMapView, endBean);
        endMarker.addToMap();
        mSportMarkerList.add(endMarker);

        // adjust positions
        if (startMarker.intersects(endMarker)) {
            startMarker.setLeftSide(false);
        } else if (endMarker.isRightOf(startMarker)) {
            endMarker.setLeftSide(false);
        } else {
            startMarker.setLeftSide(false);
        }
    }

    @Override
    public void drawLine(OkDrivePath routePath) {
        // Every traffic level uses the same blue texture, so the route is drawn in one colour
        // whatever the congestion; width is 14 dp converted to pixels.
        IOkPolylineOptions polylineOptions = mMapCtrl.getPolylineOptions()
                .defaultRouteDescriptor(R.drawable.traffic_texture_blue)
                .smoothDescriptor(R.drawable.traffic_texture_blue)
                .slowDescriptor(R.drawable.traffic_texture_blue)
                .jamDescriptor(R.drawable.traffic_texture_blue)
                .veryJamDescriptor(R.drawable.traffic_texture_blue)
                .unknownDescriptor(R.drawable.traffic_texture_blue)
                .width(DisplayUtils.dpToPx(this, 14.0F))
                .drivePath(routePath);
        mMapCtrl.addPolyline(polylineOptions);
    }

    @Override
    public void showCancelAlert(String tipsTwo) {
        // Event pages here: "252" for opening the cancel dialog, "253" for keeping the booking,
        // "254" for confirming the cancel.
        onEvent("252", OkEventType.OPEN);
        DialogHelper.showConfirmDialogRes(this, tipsTwo, R.string.order_pool_retain_booking, R.string.order_cancel_pool_retain_booking, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int which) {
                onEvent("253", OkEventType.CLICK);
                dialog.dismiss();
            }
        }, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int which) {
                onEvent("254", OkEventType.CLICK);
                // The dialog is dismissed before the presenter starts the cancel request, so it
                // does not stay open during that call.
                dialog.dismiss();
                mOrderPoolPresenter.cancelOrder();
            }
        });
    }

    @Override
    public void showFirstTips(String title, String detail) {
        // Page "251" is reported when the first-tips dialog opens, before the finishing check, so
        // it is logged even if the dialog is not shown.
        onEvent("251", OkEventType.OPEN);
        SYDialog.SYDialogBuilder builder = new SYDialog.SYDialogBuilder(this).setTitle(title);
        builder.addAction(detail, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int which) {
                dialog.dismiss();
            }
        });
        // Showing a dialog on a finishing activity can fail with a bad window token, so the dialog
        // is skipped in that case.
        if (!this.isFinishing()) {
            builder.create().show();
        }
    }

    @Override
    public void moveToCenter(OkLngLatBounds bounds) {
        // Null bounds are ignored; otherwise the camera animates to fit the given area, which is
        // what the location button asks for through the presenter.
        if (bounds != null) {
            mMapCtrl.animateMapStatus(bounds);
        }
    }

    @Override
    public void noCarPayTips(String payTipsText) {
        // Empty text leaves the payment-tips view as it was; otherwise it is shown with its text
        // cut by limitChars to a limit of 16.
        if (!TextUtils.isEmpty(payTipsText)) {
            mPaymentTips.setVisibility(View.VISIBLE);
            String realText = InputCharUtils.limitChars(payTipsText, 16);
            mPaymentTips.setText(realText);
        }
    }

    @Override
    public void finishPage() {
        this.finish();
    }

    @Override
    public void showTips(Spanned tips) {
        // The tips bar is shown or hidden as a whole; showTips takes styled text so the presenter
        // controls its formatting.
        mLayoutTips.setVisibility(View.VISIBLE);
        mTvBookingTips.setText(tips);
    }

    @Override
    public void hideTips() {
        mLayoutTips.setVisibility(View.GONE);
    }

    private void onEvent(String pageNo, OkEventType event) {
        // The reported code is the page number combined with a suffix for the current service
        // type, e.g. "251" plus the suffix for mServiceType.
        String code = OrderCodes.getCodeWithSuffix(mServiceType, pageNo);
        EventTracker.reportEvent(this.getContext(), code, event);
    }

    @Override
    public void updateFloatTipsUI(FloatTipData floatTipData) {
        // A null banner hides the whole floating tip; otherwise each part's visibility comes from
        // the data.
        if (floatTipData == null) {
            mRlFloatTip.setVisibility(View.GONE);
        } else {
            mRlFloatTip.setVisibility(View.VISIBLE);
            // The icon's final visibility is set by the iconUrl check below, which runs right
            // after this line.
            mIvTip.setVisibility(floatTipData.iconVisibility);
            if (TextUtils.isEmpty(floatTipData.iconUrl)) {
                mIvTip.setVisibility(View.GONE);
            } else {
                mIvTip.setVisibility(View.VISIBLE);
                com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
                // dontTransform keeps Glide from scaling or cropping the icon, so it is shown as
                // loaded into the view.
                requestOptions.dontTransform();
                GlideImageLoader.load(getContext(), floatTipData.iconUrl, mIvTip, requestOptions);
            }
            mTvTipContent.setText(floatTipData.content);
            mIvRightArrow.setVisibility(floatTipData.arrowVisibility);
            mIvClose.setVisibility(floatTipData.closeVisibility);
        }
    }

    @Override
    public void alertMoneyThanLessDialog(String message) {
    }
}
