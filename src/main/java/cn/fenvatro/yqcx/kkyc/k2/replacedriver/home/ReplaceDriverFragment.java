/*
 * Runs a map screen for ordering: the user picks a start and an end address, the map centre is
 * reverse-geocoded after the camera settles, nearby drivers appear as avatar markers, and the
 * order is submitted through ReplaceDriverPresenter. City service lists go through a ListDiffer
 * whose callbacks create a settings presenter for service type 40, select it, and create the main
 * presenter if there is none yet. Map touch and camera callbacks share the isCanGeo flag: a
 * single-finger touch sets it, while pinches, zoom changes, button taps, address picks and opening
 * the confirm view clear it. When the camera settles with the flag set, a delayed MSG_GEO message
 * is posted to BarrierHandler. Opening the confirm view hides the pin pop and draws the start and
 * end marks; closing it clears the marks, the end address and the coupon text, and results from
 * picker screens come back through onActivityResult keyed by request code.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.ServiceInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.CreditCardAddStepOneActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.OrderSubmitSolution;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.Solution;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.diff.ListDiffer;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.ContainerListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.TopBarListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.MapPopData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.PayWayData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportLabelMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.mappoplayout.MapPopLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.mappoplayout.MapPopPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.MyAccountActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ToastUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.data.DriverInfo;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.orderdetail.ReplaceDriverOrderDetailContract;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.orderdetail.ReplaceDriverOrderDetailLayout;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.orderdetail.ReplaceDriverOrderDetailPresenter;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.RpDriverCenterInfoActivity;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;

import com.bumptech.glide.request.target.SimpleTarget;
import com.jakewharton.rxbinding.view.RxView;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.OkMapView;
import com.xuhao.android.locationmap.map.sdk.data.OkCameraStatus;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarker;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarkerOptions;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkOnMapLoadedListener;
import com.xuhao.android.locationmap.map.sdk.interfaces.OnMapCameraChangeListener;
import com.xuhao.android.locationmap.map.sdk.interfaces.OnMapTouchListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Acts as the container's fragment, the home view for ReplaceDriverPresenter and the extra view
 * for the order-detail layout; the hosting context must implement TopBarListener, or onAttach
 * throws.
 */
public class ReplaceDriverFragment extends BaseFragmentWithUIStuff implements ContainerListener, RpDriverHomeView, ReplaceDriverOrderDetailContract.ReplaceDriverOrderDetailExtraView {

    /**
     * The what code of the delayed geocode message. Pending copies are removed before each new
     * send, so only the latest settled camera position gets geocoded.
     */
    private static final int MSG_GEO = 0;
    /**
     * The settings presenter for the selected service type, looked up from mSettingPresenterList
     * in selectOderType; it stays null until addServiceInfo has stored an entry for type 40.
     */
    private ReplaceDriverOrderDetailPresenter mCurrentSettingPresenter;
    private LinearLayout mBeginLocationLayout;
    private LinearLayout mEndLocationLayout;
    private TextView mBeginLocationTv;
    private TextView mEndLocationTv;
    private LinearLayout mPickLocationLayout;
    private ReplaceDriverOrderDetailLayout mDetailSettingLayout;
    private LinearLayout mDriverLayout;
    private View mTvOrder;
    private ImageView mLocation;
    private OkMapView mMapView;
    private View mConfirmLocation;
    private Button mCommitOrder;
    /**
     * Keyed by ServiceInfo.mServiceType; addServiceInfo only ever stores key 40, so a lookup for
     * any other type returns null.
     */
    private SparseArray<ReplaceDriverOrderDetailPresenter> mSettingPresenterList = new SparseArray<>();
    /**
     * Gates geocoding after camera moves. A single-finger touch sets it; multi-finger touches,
     * zoom changes, relocation, address picks, centring calls and opening the confirm view clear
     * it.
     */
    private boolean isCanGeo;
    /**
     * The zoom at the last ACTION_DOWN. onMapCameraChangeStart compares it with the camera zoom to
     * tell a pan (equal) from a zoom (different); it starts at 0 until the first touch.
     */
    private float mFingerDownZoomLevel = 0;
    /**
     * Driver markers keyed by driverId. New cars add an entry once their avatar loads, gone cars
     * are removed and destroyed, and still-here cars are only moved.
     */
    private HashMap<String, IOkMarker> mDriverMarkers = new HashMap<>();
    /**
     * Created on the first valid location in showMyLocation and moved on each later call, never
     * recreated.
     */
    private IOkMarker mMyLocationMark;
    /**
     * Set true once the map reports it has loaded; nothing here resets it.
     */
    private boolean isMapLoaded;
    private LinearLayout mLayoutConfirmView;
    /**
     * True while the confirm view is open. Camera callbacks then skip the pop and geocoding and
     * only rescale the label markers, and onGeoCompleted ignores results.
     */
    protected boolean mIsConfirmView;
    private LinearLayout mLayoutOrderInfo;
    private LinearLayout mLayoutTab;
    private View mLocationTabContaner;
    private ReplaceDriverPresenter mPresenter;
    /**
     * The current city id. It is set by city changes and by begin-address picks, and compared in
     * onCityChange so that the same city does not run the service diff again.
     */
    private String mCityId;
    /**
     * Lets selectOderType push the main presenter's city id to the settings presenter only on the
     * first call where a main presenter exists.
     */
    private boolean isLoadOrderSettingPresenterData;
    private IOkCtrl mMapCtrl;
    private TopBarListener mListener;
    private MapPopPresenter mMapPopPresenter;
    private MapPopLayout mReplaceDriverMapPopLayout;
    private HashMap<String, Object> mCarMakerList = new HashMap<>();
    /**
     * Passed to every ListDiffer.diff call together with the freshly queried service list.
     */
    private List<ServiceInfo> mServiceInfoList = new ArrayList<>();
    /**
     * Holds the two label markers from addMarkerText; they are rescaled on camera change in the
     * confirm view and detached in closeConfirmView.
     */
    private List<SportLabelMarker> mTextMarkerList = new ArrayList<>();
    /**
     * Compares a queried service list with mServiceInfoList and reports added, removed and
     * unchanged entries, then calls onDiffFinished, which chooses the service mode.
     */
    private ListDiffer<ServiceInfo> mServiceTypeTagHandler = new ListDiffer<>(new ListDiffer.DiffCallback<ServiceInfo>() {

        @Override
        public void onAdded(List<ServiceInfo> list) {
            // Added entries of type 40 get their settings presenter here, before onDiffFinished
            // tries to select it.
            addServiceInfo(list);
        }

        @Override
        public void onRemoved(List<ServiceInfo> list) {
            // Removed entries are only logged; their settings presenters stay in
            // mSettingPresenterList.
            removeServiceInfo(list);
        }

        @Override
        public void onUnchanged(List<ServiceInfo> list) {
        }

        @Override
        public void onDiffFinished(List<ServiceInfo> list) {
            // A non-empty list hides the order tab.
            updateServiceTab(list);

            // When a main presenter exists, the map recentres on the current city and geocodes it
            // before deciding whether the service mode has to change.
            if (mPresenter != null) {
                CityInfo cityInfo = CityManager.getInstance().getCityInfoCopy();
                // getCityInfoCopy may return null, in which case recentring is skipped.
                if (cityInfo != null) {
                    mPresenter.requestGeoInfoSearch(cityInfo.getLngLat());
                    showLocationInScreenCenter(cityInfo.getLngLat());
                }

                // keep the current service mode if the new city still offers it
                if (currentCityServicesContains(list, mPresenter.getServiceType())) {
                } else if (!list.isEmpty() && list.get(0) != null) {
                    // If the list has no entry of the current type, it falls back to type 40; when
                    // the list also has no type-40 entry, mSettingPresenterList.get(40) is null
                    // and selectOderType does nothing.
                    selectOderType(40);

                    if (mPresenter == null) {
                        mPresenter = new ReplaceDriverPresenter(ReplaceDriverFragment.this, mCurrentSettingPresenter, 40);
                    }
                }
            } else {
                // Without a main presenter, the first non-empty diff selects type 40 and only then
                // builds the presenter from the settings presenter just chosen. selectOderType
                // therefore skips notifyServiceModeChanged on this pass, because mPresenter is
                // still null.
                if (!list.isEmpty() && list.get(0) != null) {
                    selectOderType(40);

                    if (mPresenter == null) {
                        mPresenter = new ReplaceDriverPresenter(ReplaceDriverFragment.this, mCurrentSettingPresenter, 40);
                    }
                }
            }
        }
    });
    /**
     * Carries delayed geocode requests. BarrierHandler holds the fragment only weakly, so a queued
     * message does not keep the fragment reachable, and onDestroy empties the queue.
     */
    private Handler mGeoDelay = new BarrierHandler(ReplaceDriverFragment.this);
    private LinearLayout mllTripEtc;
    private LinearLayout mLlSelectorCoupon;
    private TextView mtvShowCoupon;
    private View mReplaceDriverPassengerUnlieLine;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_replace_driver;
    }

    @Override
    protected void findViews() {
        mPickLocationLayout = (LinearLayout) findViewById(R.id.home_normal_pick_location);
        mDetailSettingLayout = (ReplaceDriverOrderDetailLayout) findViewById(R.id.home_normal_order_detail);
        // The driver row is looked up inside the detail layout rather than the fragment root, so
        // it needs mDetailSettingLayout to be found first.
        mDriverLayout = (LinearLayout) mDetailSettingLayout.findViewById(R.id.order_detail_driver);
        mTvOrder = findViewById(R.id.home_normal_order_btn);
        mLayoutTab = (LinearLayout) findViewById(R.id.layout_tab_main);
        mLocation = (ImageView) findViewById(R.id.home_normal_set_my_location);
        mConfirmLocation = findViewById(R.id.home_normal_confirm_location);
        mCommitOrder = (Button) findViewById(R.id.home_normal_commit_order);
        mMapView = (OkMapView) findViewById(R.id.home_normal_map);
        mBeginLocationLayout = (LinearLayout) findViewById(R.id.home_normal_begin_address_layout);
        mEndLocationLayout = (LinearLayout) findViewById(R.id.home_normal_end_address_layout);
        mBeginLocationTv = (TextView) findViewById(R.id.home_normal_begin_address);
        mEndLocationTv = (TextView) findViewById(R.id.home_normal_end_address);
        mLayoutConfirmView = (LinearLayout) findViewById(R.id.home_confirm_order_layout);
        mLayoutOrderInfo = (LinearLayout) findViewById(R.id.home_confirm_order_info);
        mLocationTabContaner = findViewById(R.id.home_normal_location_tab_container);
        mReplaceDriverMapPopLayout = (MapPopLayout) findViewById(R.id.home_replace_driver_map_pop_layout);
        mllTripEtc = (LinearLayout) findViewById(R.id.ll_replace_driver_trip_etc);
        mLlSelectorCoupon = (LinearLayout) findViewById(R.id.ll_selector_coupon);
        mtvShowCoupon = (TextView) findViewById(R.id.tv_show_coupon);
        mReplaceDriverPassengerUnlieLine = findViewById(R.id.replace_driver_passenger_unlie_line);
    }

    @Override
    protected void parseBundle(Bundle bundle) {
    }

    @Override
    protected void initObjects() {
        // An empty city name skips setting up service tabs; the detail layout and the map pop
        // presenter are set up either way.
        String cityName = CityManager.getInstance().getCityName();

        if (!TextUtils.isEmpty(cityName)) {
            // Queries the city's service list and diffs it; the diff callbacks may create the
            // settings presenter and the main presenter during this call.
            initServiceTypeTagsListener(cityName);
        }

        mDetailSettingLayout.setDriverVisible(false);
        // Hands this fragment to the layout as its ReplaceDriverOrderDetailExtraView, so the
        // layout can call back into methods such as showCoupon and refreshPayFlag.
        mDetailSettingLayout.setExposedView(this);

        mMapPopPresenter = new MapPopPresenter(mReplaceDriverMapPopLayout, 40);
        // The pop presenter is built for service type 40 and attached to this fragment before
        // setListener uses it in the camera callbacks.
        mMapPopPresenter.attach(this);
    }

    private void initServiceTypeTagsListener(String cityName) {
        List<ServiceInfo> serviceInfos = CityQuery.getServiceInfos(cityName, 12);
        mServiceTypeTagHandler.diff(serviceInfos, mServiceInfoList);
    }

    private void updateServiceTab(List<ServiceInfo> list) {
        // A null or empty list leaves the order tab unchanged.
        if (list != null && !list.isEmpty()) {
            showOnlyOpenOrder();
        }
    }

    private void showOnlyOpenOrder() {
        // Clears the background, hides the tab and marks it selected, so the only service mode
        // stays chosen even though its tab is not visible.
        mTvOrder.setBackgroundDrawable(null);
        mTvOrder.setVisibility(View.GONE);
        mTvOrder.setSelected(true);
    }

    /**
     * Returns true at the first entry whose mServiceType matches; an empty list gives false.
     */
    private boolean currentCityServicesContains(List<ServiceInfo> items, int serviceType) {
        for (ServiceInfo item : items) {
            if (item.mServiceType == serviceType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only entries of type 40 create a presenter. If a list held type 40 twice, SparseArray.put
     * would keep the presenter from the later entry.
     */
    private void addServiceInfo(List<ServiceInfo> list) {
        for (ServiceInfo serviceInfo : list) {
            switch (serviceInfo.mServiceType) {
                case 40:
                    ReplaceDriverOrderDetailPresenter settingPresenter = new ReplaceDriverOrderDetailPresenter(mDetailSettingLayout, getChildFragmentManager());
                    mSettingPresenterList.put(serviceInfo.mServiceType, settingPresenter);
                    mTvOrder.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private void removeServiceInfo(List<ServiceInfo> list) {
        Logger.d("两个标签时的隐藏操作：" + list.size());
    }

    @Override
    protected void initData() {

        // Shows the "getting start location" text until showBeginLocationText replaces it with a
        // geocoded address.
        mBeginLocationTv.setText(R.string.home_getting_start_location);

        //初始化地图
        initMap();

        //初始化悬浮控件高度
        initElevation();
    }

    /**
     * Every step needs the map controller; if getMapController returns null, the map keeps its
     * default controls and logo position.
     */
    private void initMap() {
        mMapCtrl = mMapView.getMapController();

        if (mMapCtrl != null) {
            mMapCtrl.setScaleControlsEnabled(false);
            //noinspection deprecation
            mMapCtrl.setZoomControlsEnabled(false);
            mMapCtrl.setRotateGesturesEnabled(false);
            mMapCtrl.setOverlookingGesturesEnabled(false);
            mMapCtrl.setGestureScaleByMapCenter(true);
            // The map style comes from a file path kept in preferences, and custom styling is then
            // switched on.
            mMapCtrl.setCustomMapStylePath(PaxApplication.preferences.getCustomMapConfigPath());
            mMapCtrl.setMapCustomEnable(true);
            mMapCtrl.setLogoPosition(0);
            // Posted so the tab container has been laid out and has a height. The map logo then
            // sits just above it, and the pop layout is placed 88 dp above the bottom, the same
            // offset the centring methods use.
            mLocationTabContaner.post(new Runnable() {
                @Override
                public void run() {
                    int logoHeight = mLocationTabContaner.getHeight();
                    mMapCtrl.setLogoBottomMargin(logoHeight);
                    mMapCtrl.setLogoLeftMargin(DisplayUtils.dpToPx(getContext(), 10.0F));
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mReplaceDriverMapPopLayout.getLayoutParams();
                    params.bottomMargin = DisplayUtils.dpToPx(getContext(), 88.0F);
                    mReplaceDriverMapPopLayout.setLayoutParams(params);
                }
            });
        }
    }

    private void initElevation() {
        // Gives all the floating panels the same elevation from R.dimen.elevation, so they layer
        // consistently over the map.
        float elevation = getResources().getDimension(R.dimen.elevation);
        ViewCompat.setElevation(mDetailSettingLayout, elevation);
        ViewCompat.setElevation(mPickLocationLayout, elevation);
        ViewCompat.setElevation(mLocation, elevation);
        ViewCompat.setElevation(mConfirmLocation, elevation);
        ViewCompat.setElevation(mLayoutOrderInfo, elevation);
        ViewCompat.setElevation(mLayoutTab, elevation);
        ViewCompat.setElevation(mllTripEtc, elevation);
    }

    /**
     * Needs mMapCtrl from initMap. Each click stream keeps only the first click per second,
     * delivers on the main thread, and is registered through addSubscribe.
     */
    @Override
    protected void setListener() {

        mMapCtrl.setOnMapLoadedListener(new IOkOnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                isMapLoaded = true;
            }
        });

        addSubscribe(RxView.clicks(mLlSelectorCoupon)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void click) {
                        //跳转到选择优惠券的界面
                        mPresenter.goChoseCoupun();
                        // The tracking code is built from service type 40 and the suffix "096".
                        EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(40, "096"));
                    }
                }));

        addSubscribe(RxView.clicks(mllTripEtc)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void click) {
                        RpDriverCenterInfoActivity.start(getActivity(), false);
                    }
                }));

        addSubscribe(RxView.clicks(mCommitOrder)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void click) {
                        mPresenter.commitOrder();
                    }
                }));

        addSubscribe(RxView.clicks(mLocation)
                .throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Relocating runs only when a presenter exists and the location has
                        // changed.
                        if (mPresenter != null && mPresenter.isLocationChange()) {
                            // Geocoding is disabled and any queued geocode dropped, so a camera
                            // settle during relocation does not geocode the old centre; the pin
                            // keeps jumping until locationChanged or showBeginLocationText stops
                            // it.
                            disableGeo();
                            mGeoDelay.removeMessages(MSG_GEO);
                            mMapPopPresenter.startPinViewHappyJumping();
                            showToast(R.string.home_location_starting);
                            mPresenter.requestLocation();
                        }
                    }
                }));

        addSubscribe(RxView.clicks(mConfirmLocation)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Stops geocoding, fetches the controller again, and passes the confirm
                        // panel's measured height to moveToCenter.
                        disableGeo();

                        mMapCtrl = mMapView.getMapController();
                        if (mMapCtrl != null) {
                            int height = mLayoutConfirmView.getMeasuredHeight();
                            mPresenter.moveToCenter(mMapCtrl, height);
                        }
                    }
                }));

        addSubscribe(RxView.clicks(mBeginLocationLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {

                        if (mPresenter != null) {
                            // Request code 105 comes back in onActivityResult, which hands the
                            // picked place to onBeginAddSelect.
                            mPresenter.beginPositionToLocationPickerActivity(105);
                        }
                    }
                }));

        addSubscribe(RxView.clicks(mEndLocationLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (mPresenter != null) {
                            // Request code 106 comes back in onActivityResult, which hands the
                            // picked place to onEndAddSelect.
                            mPresenter.endPositionToLocationPickerActivity(106);
                        }
                    }
                }));

        mMapCtrl.setOnMapCameraChangeListener(new OnMapCameraChangeListener() {
            @Override
            public void onMapCameraChangeStart(OkCameraStatus okCameraStatus) {
                // Outside the confirm view only. A zoom that differs from the finger-down zoom is
                // treated as zooming and turns geocoding off; for example, down at 16.0 and then
                // pinched to 17.2. An equal zoom is a pan, so the pop is hidden and, if geocoding
                // is allowed, the start text goes back to the placeholder.
                if (!mIsConfirmView) {
                    Logger.i("onMapCamera", "Start");
                    if (mFingerDownZoomLevel != okCameraStatus.zoom) {
                        disableGeo();
                    } else {
                        mMapPopPresenter.setCanShow(false);
                        mMapPopPresenter.hidePop();
                        if (isCanGeo) {
                            mBeginLocationTv.setText(R.string.home_getting_start_location);
                        }
                    }
                }
            }

            @Override
            public void onMapCameraChange(OkCameraStatus okCameraStatus) {
                if (mIsConfirmView) {
                    // In the confirm view, the two label markers recompute their scale on every
                    // camera step.
                    for (SportLabelMarker sportLabelMarker : mTextMarkerList) {
                        sportLabelMarker.refreshScale();
                    }
                } else {
                    Logger.i("onMapCamera", "Change");
                }
            }

            @Override
            public void onMapCameraFinish(OkCameraStatus okCameraStatus) {
                if (!mIsConfirmView) {
                    Logger.i("onMapCamera", "Finish");
                    if (autoAttract()) {
                        Logger.i("onMapCamera", "autoAttract");
                        disableGeo();
                        mCommitOrder.setEnabled(false);
                    }
                    // Once the camera settles, the pop may show again, whatever the geocode gate
                    // says.
                    mMapPopPresenter.setCanShow(true);
                    // Only after a single-finger gesture: the pin jumps, commit stays disabled
                    // until showEstimateInfo or showCommitError enables it, and the previous
                    // pending geocode is replaced by one fired 600 ms later with this camera
                    // status. For example, settles at 0 ms and at 400 ms give a single geocode at
                    // 1000 ms.
                    if (isCanGeo) {
                        Logger.i("onMapCamera", "isCanGeo" + ":" + okCameraStatus.target);
                        mMapPopPresenter.startPinViewHappyJumping();
                        mCommitOrder.setEnabled(false);
                        mGeoDelay.removeMessages(MSG_GEO);
                        Message message = new Message();
                        Bundle b = new Bundle();
                        b.putParcelable("OkCameraStatus", okCameraStatus);
                        message.what = MSG_GEO;
                        message.setData(b);
                        mGeoDelay.sendMessageDelayed(message, 600);
                    } else {
                        Logger.i("onMapCamera", "can't geo");
                    }
                }
            }
        });

        mMapCtrl.setOnMapTouchListener(new OnMapTouchListener() {

            // Tracks the current gesture only; it is reset on every ACTION_DOWN.
            private boolean isMultiFinger = false;

            @Override
            public void onTouch(MotionEvent event) {
                // Masking off the pointer-index bits lets ACTION_POINTER_DOWN match for any second
                // finger.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        isMultiFinger = false;
                        Logger.i("onMapCamera", "finger down");
                        // Read before the camera starts moving, so onMapCameraChangeStart can
                        // compare zooms.
                        mFingerDownZoomLevel = mMapCtrl.getCameraPosition().zoom;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        isMultiFinger = true;
                        Logger.i("onMapCamera", "moreFinger");
                        break;
                    default:
                        break;
                }

                // Runs on every touch event, not just the first. Each event of a one-finger
                // gesture re-enables geocoding, while after a second finger lands every later
                // event of that gesture disables it.
                if (isMultiFinger) {
                    disableGeo();
                    Logger.i("onMapCamera", "disable geo");
                } else {
                    enableGeo();
                }
            }
        });

    }

    public void onGeoCompleted(PoiInfoBean poiInfoBean) {
        // Results are dropped while the confirm view is open or when there is no place; the
        // geocoded location is passed as both arguments of the nearby-driver fetch.
        if (poiInfoBean != null && !mIsConfirmView) {
            mPresenter.fetchNearbyDriverList(poiInfoBean.location, poiInfoBean.location);
        }
    }

    public void showBeginLocationHintText(String text) {
        // Sets the hint, not the text, so it shows only while the text is empty.
        mBeginLocationTv.setHint(text);
    }

    private boolean autoAttract() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the gate and, because null is passed, removes every queued message and callback
        // of mGeoDelay, so no geocode runs after destruction.
        disableGeo();
        mGeoDelay.removeCallbacksAndMessages(null);
    }

    //接收paxSelectedActivity中选择的 乘客信息
    private void onPaxSelectMsg(SelectContact selectContact) {
        // Ignored when nothing was picked or no settings presenter is selected.
        if (selectContact != null && mCurrentSettingPresenter != null) {
            mCurrentSettingPresenter.notifyPassengerChanged(selectContact);
        }
    }

    //处理上车地点选择结果
    private void onBeginAddSelect(PoiInfoBean poiInfoBean) {
        // Turning geocoding off means a later camera settle cannot geocode over the picked
        // address.
        disableGeo();
        // If the pick carries an enterLocation, it replaces location before the presenter sees the
        // bean.
        if (poiInfoBean.enterLocation != null) {
            poiInfoBean.location = poiInfoBean.enterLocation;
        }

        mPresenter.notifyBeginAddressChanged(poiInfoBean);
        // The city id is read back from the presenter after the change and pushed to CityManager,
        // so a pick in another city switches the app's current city.
        mCityId = mPresenter.getCityId();
        CityManager.getInstance().setCityId(mCityId);
    }

    public void onEndAddSelect(PoiInfoBean poiInfoBean) {
        // A null pick clears the text, and the presenter is still told, with null.
        if (poiInfoBean == null) {
            mEndLocationTv.setText("");
        } else {
            if (poiInfoBean.enterLocation != null) {
                poiInfoBean.location = poiInfoBean.enterLocation;
            }

            mEndLocationTv.setText(poiInfoBean.name);
        }

        mPresenter.notifyEndAddressChanged(poiInfoBean);
    }

    public void setDriverVisible(boolean isVisible) {
        // Only hiding has an effect; passing true leaves the row as it is.
        if (!isVisible) {
            mDriverLayout.setVisibility(View.GONE);
        }
    }

    public void gotoConfirmView(Date beginTime, int bizType, PoiInfoBean startPoiInfoBean, PoiInfoBean endPoiInfoBean) {
        // Opens only when both addresses and a presenter exist and the view is not already open,
        // so repeated calls do not redraw the marks.
        if (startPoiInfoBean == null || endPoiInfoBean == null || mPresenter == null || mIsConfirmView) {
            return;
        }
        mDetailSettingLayout.showSelectTime(false);
        switchConfirmView(true);
    }

    //切换页面
    public void confirmViewState(boolean state) {
        switchConfirmView(state);
    }

    public void addMarkerText(SportBean startSportBean, SportBean endSportBean) {
        if (startSportBean == null || endSportBean == null) {
            return;
        }
        // Both labels are rebuilt on each call; exactly one of them gets setLeftSide(false): the
        // start label if the two overlap, the end label if it lies right of the start, and the
        // start label otherwise.
        mTextMarkerList.clear();
        SportLabelMarker markerStart = new SportLabelMarker(mMapView, startSportBean);
        markerStart.addToMap();
        mTextMarkerList.add(markerStart);
        SportLabelMarker markerEnd = new SportLabelMarker(mMapView, endSportBean);
        markerEnd.addToMap();
        mTextMarkerList.add(markerEnd);
        if (markerStart.intersects(markerEnd)) {
            markerStart.setLeftSide(false);
        } else if (markerEnd.isRightOf(markerStart)) {
            markerEnd.setLeftSide(false);
        } else {
            markerStart.setLeftSide(false);
        }
    }

    public void locationChanged(boolean isLocationChanged) {
        // Any location result stops the pin animation started by relocation or a camera settle;
        // the flag only chooses the button icon.
        if (mMapPopPresenter != null) {
            mMapPopPresenter.stopPinViewJumping();
        }
        if (isLocationChanged) {
            mLocation.setImageResource(R.drawable.ic_location_info);
        } else {
            mLocation.setImageResource(R.drawable.icon_location5);
        }
    }

    public void showPopData(MapPopData data) {
        mMapPopPresenter.setPopData(data);
    }

    public void showSelectorCouponLayout(boolean isShow) {
        // The coupon row and its divider line are shown or hidden together.
        mLlSelectorCoupon.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mReplaceDriverPassengerUnlieLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void selectOderType(int bizType) {
        // Binds the settings presenter for bizType and sends it mCityId. With a main presenter
        // present it also switches the mode and, the first time only, sends the presenter's own
        // city id as well. A missing settings presenter makes the whole call do nothing.
        mCurrentSettingPresenter = mSettingPresenterList.get(bizType);
        if (mCurrentSettingPresenter != null) {

            mDetailSettingLayout.setPresenter(mCurrentSettingPresenter);
            mCurrentSettingPresenter.notifyCityInfoHasChanged(mCityId);

            if (mPresenter != null) {
                mPresenter.notifyServiceModeChanged(bizType, mCurrentSettingPresenter);

                if (!isLoadOrderSettingPresenterData) {
                    isLoadOrderSettingPresenterData = true;
                    mCurrentSettingPresenter.notifyCityInfoHasChanged(mPresenter.getCityId());
                }
            }
        }
    }

    public void showMyLocation(OkLocationInfo.LngLat location) {
        // NaN or infinite coordinates are ignored; the first valid call decodes the icon and
        // creates the marker, and every call then moves it.
        if (!Double.isNaN(location.mLatitude) && !Double.isNaN(location.mLongitude) && !Double.isInfinite(location.mLatitude) && !Double.isInfinite(location.mLongitude)) {
            if (mMyLocationMark == null) {
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_location_new);
                IOkMarkerOptions options = mMapCtrl.getMarkerOptions()
                        .position(location)
                        .icon(bmp)
                        .zIndex(Integer.MAX_VALUE)
                        .anchor(0.5f, 0.5f);
                IOkMarker marker = mMapCtrl.addMarker(options);
                marker.zIndex(200);
                mMyLocationMark = marker;
                // The marker is also registered with the map view as its location marker.
                mMapView.setLocationMarker(mMyLocationMark);
            }
            mMyLocationMark.setPosition(location);
        }
    }

    public void showBeginLocationText(String text) {
        mMapPopPresenter.stopPinViewJumping();
        mBeginLocationTv.setText(text);
    }

    public void showLocationInScreenCenter(OkLocationInfo.LngLat lngLat) {
        disableGeo();
        // Posted so the map view has a size. The centre point is moved 88 dp above the middle,
        // matching the pop layout's margin, and the camera then animates to zoom 16 over 500 ms;
        // for a 1920 px tall map and a 264 px margin, the point sits at y = 696.
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                int margin = DisplayUtils.dpToPx(getContext(), 88.0F);
                mMapCtrl.setPointToCenter(mMapView.getWidth() / 2, mMapView.getHeight() / 2 - margin);
                mMapCtrl.animateMapStatus(lngLat, 16.0F, 500);
            }
        });
    }

    public void showLocationInScreenCenterWithoutZoom(PoiInfoBean bean) {
        disableGeo();
        // Same centre offset as showLocationInScreenCenter, but the zoom is kept and the animation
        // lasts 100 ms.
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                int margin = DisplayUtils.dpToPx(getContext(), 88.0F);
                mMapCtrl.setPointToCenter(mMapView.getWidth() / 2, mMapView.getHeight() / 2 - margin);
                mMapCtrl.animateMapStatus(bean.location, 100);
            }
        });
    }

    public void showCityIsNotInService(boolean isNotInService) {
        // Disables the commit button; the flag does not change the outcome.
        mCommitOrder.setEnabled(false);
    }

    public void showSomeCarsAreGone(List<DriverInfo> infos) {
        // Each known car's marker is removed from the map, destroyed and dropped from
        // mDriverMarkers; unknown ids are skipped.
        for (DriverInfo driverInfo : infos) {
            final IOkMarker iOkMarker = mDriverMarkers.get(driverInfo.driverId);
            if (iOkMarker != null) {
                iOkMarker.remove();
                iOkMarker.destroy();
                mDriverMarkers.remove(driverInfo.driverId);
            }
        }
    }

    public void showSomeNewCars(List<DriverInfo> infos) {
        // Each avatar loads through Glide into a SimpleTarget. The marker is added with z-order
        // 100 and stored under driverId only when the bitmap is ready, so the entries appear after
        // this loop has returned, in the order the images finish loading.
        for (final DriverInfo driverInfo : infos) {
            final OkLocationInfo.LngLat position = new OkLocationInfo.LngLat(driverInfo.longitude, driverInfo.latitude);
            try {
                SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                        IOkMarker marker = addLocationMarker(position, resource, 100);
                        mDriverMarkers.put(driverInfo.driverId, marker);
                    }
                };

                GlideHelper.with(mMapView.getContext())
                        .asBitmap()
                        .load(driverInfo.sqHeadImg)
                        .into(target);
            } catch (Exception e) {
                // String.valueOf keeps the log call valid when the exception has no message.
                Logger.d(String.valueOf(e.getMessage()));
            }
        }
    }

    public void showSomeStillHereCars(List<DriverInfo> infos) {
        // Only cars that already have a marker are moved; others wait for showSomeNewCars.
        for (DriverInfo driverInfo : infos) {
            IOkMarker iOkMarker = mDriverMarkers.get(driverInfo.driverId);
            if (iOkMarker != null) {
                iOkMarker.setPosition(new OkLocationInfo.LngLat(driverInfo.longitude, driverInfo.latitude));
            }
        }
    }

    /**
     * Returns null for a null, NaN or infinite position; otherwise it adds a centred marker with
     * order as its z-index.
     */
    public IOkMarker addLocationMarker(OkLocationInfo.LngLat position, Bitmap bmp, int order) {
        IOkMarker iOkMarker = null;
        if (position != null && !Double.isNaN(position.mLatitude)
                && !Double.isNaN(position.mLongitude) && !Double.isInfinite(position.mLatitude)
                && !Double.isInfinite(position.mLongitude)) {
            IOkMarkerOptions options = mMapCtrl.getMarkerOptions()
                    .position(position)
                    .icon(bmp)
                    .zIndex(order)
                    .anchor(0.5f, 0.5f);
            iOkMarker = mMapCtrl.addMarker(options);
        }

        return iOkMarker;
    }

    private void enableGeo() {
        isCanGeo = true;
    }

    private void disableGeo() {
        isCanGeo = false;
    }

    @Override
    public void showEstimateInfo(String estimateFee, String acturalFee, String ghostFee) {
        // A finished estimate is what enables commit again; this view does not display the fee
        // strings.
        mCommitOrder.setEnabled(true);
    }

    @Override
    public void clearEstimateInfo(String estimateFee, String acturalFee, String ghostFee) {
        mCommitOrder.setEnabled(false);
    }

    @Override
    public void showCommitSuccess(OrderResult orderResult) {
        // A returnCode of 0, or no presenter to build a solution from, goes straight to dispatch;
        // any other code hands the result, tagged with the current service type, to
        // OrderSubmitSolution.
        if (orderResult.returnCode == 0 || mPresenter == null) {
            gotoOrderPending(orderResult);
        } else {
            orderResult.serviceType = mPresenter.getServiceType();
            Solution solution = OrderSubmitSolution.create(orderResult, this, mPresenter.getOrderSubmitPresenter());
            solution.execute();
        }
    }

    @Override
    public void showCommitError(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            showToast(errorMsg);
        }
        // Commit is enabled again after any error, with or without a message to show.
        mCommitOrder.setEnabled(true);
    }

    @Override
    public void showAccountNoMoney(String errorMsg) {
        // The first action opens the credit-card screen and the second opens the account screen;
        // both close the dialog first.
        DialogHelper.showTwoButtonDialogResDefault(getActivity(), R.string.home_txt_tip, errorMsg, R.string.home_go_bind_credit_card, R.string.home_go_charge_short, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int index) {
                dialog.dismiss();
                Intent intent = new Intent(getContext(), CreditCardAddStepOneActivity.class);
                startActivity(intent);
            }
        }, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int index) {
                dialog.dismiss();
                MyAccountActivity.start(getActivity(), false);
            }
        });
    }

    @Override
    public void showCanNotSelectDriver(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            showToast(errorMsg);
        }
    }

    @Override
    public void showAlertDriverPay(String content, final Runnable callback) {
        // Only the first action runs callback, before the dialog closes; the other action just
        // closes it.
        DialogHelper.showConfirmDialogRes(getActivity(), content, R.string.home_app_accept, R.string.home_app_cancel, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int index) {
                callback.run();
                dialog.dismiss();
            }
        }, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int index) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void showLoadingDialog() {
        showPDialog(getString(R.string.home_order_submit_loading_text), false);
    }

    @Override
    public void closeLoadingDialog() {
        closePDialog();
    }

    @Override
    public void gotoOrderPending(OrderResult orderResult) {
        // Request code 120 comes back in onActivityResult, which may show a cancel toast.
        DispatchOrderActivity.start(getActivity(), orderResult, 120);
    }

    @Override
    public void refreshPayFlag() {
        // Asks the selected settings presenter to refresh its business status; nothing happens
        // before one is selected.
        if (mCurrentSettingPresenter != null) {
            mCurrentSettingPresenter.notifyBizStatusChanged();
        }
    }

    @Override
    public void showEstimateError() {
        mCommitOrder.setEnabled(false);
    }

    @Override
    public void showLoadCarTypeSuccess(CarTypeResponse.CarType response) {
    }

    @Override
    public void showLoadCarTypeError() {
        mCommitOrder.setEnabled(false);
    }

    @Override
    public void showPayTypeHasChanged(PayWayData payWayData) {
        mPresenter.notifyPayTypeChanged(payWayData);
    }

    @Override
    public void estimateInProgress(boolean isInProgress) {
        // The end of an estimate leaves the button alone; showEstimateInfo or showEstimateError
        // then decide its state.
        if (isInProgress) {
            mCommitOrder.setEnabled(false);
        }
    }

    @Override
    public void confirmBtnCanClick(boolean isCanClick) {
        // Changes clickability, which is a separate switch from the enabled state that the
        // estimate callbacks toggle.
        mCommitOrder.setClickable(isCanClick);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCityChange(CityInfo fromCity, String cityFrom, String cityTo) {
        // A null city clears mCityId; a city with the same id as the stored one does nothing; any
        // other city stores its id and diffs the services queried by cityFrom.
        if (fromCity == null) {
            mCityId = "";
        } else if (!TextUtils.equals(mCityId, fromCity.getCityId())) {
            mCityId = fromCity.getCityId();

            List<ServiceInfo> serviceInfos = CityQuery.getServiceInfos(cityFrom, 12);
            mServiceTypeTagHandler.diff(serviceInfos, this.mServiceInfoList);
        }
    }

    @Override
    public void onResumeToFront() {
        // Forwarded only when a main presenter exists.
        if (mPresenter != null) {
            mPresenter.onResumeToFront();
        }
    }

    public void onNavigationSelected(int position, int res) {
        if (mListener != null) {
            // Re-sends the top-bar mode, 1 in the confirm view and 0 otherwise; the arguments are
            // not used.
            mListener.onUpdateMainTopBar(mIsConfirmView ? 1 : 0);
        }
    }

    @Override
    public void onConfirmViewClose(int type) {
        switchConfirmView(false);
    }

    private void switchConfirmView(boolean isOpen) {
        // The flag is set first, so camera callbacks fired while opening or closing already see
        // the new mode. The confirm panel and the location tab are swapped, and closing also
        // removes 40 from an int list kept in preferences.
        mIsConfirmView = isOpen;
        if (mListener != null) {
            mListener.onUpdateMainTopBar(isOpen ? 1 : 0);
        }

        mLayoutConfirmView.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        mLocationTabContaner.setVisibility(isOpen ? View.GONE : View.VISIBLE);

        if (isOpen) {
            openConfirmView();
        } else {
            closeConfirmView();
            PaxApplication.preferences.removeFromIntList(40);
        }
    }

    private void openConfirmView() {
        // Geocoding and the pin pop are switched off so that the camera moves for drawing the
        // marks do not geocode or show the pop.
        disableGeo();

        mMapPopPresenter.hidePop();
        mReplaceDriverMapPopLayout.setVisibility(View.GONE);
        mMapCtrl = mMapView.getMapController();
        if (mMapCtrl != null && mPresenter != null) {
            // Drawing waits 200 ms so the confirm panel, which has just become visible, has been
            // measured and its height can be passed on.
            mLayoutConfirmView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int height = mLayoutConfirmView.getMeasuredHeight();
                    mPresenter.drawStartAndEndMark(mMapCtrl, height);
                }
            }, 200);
        }
    }

    private void closeConfirmView() {
        // Detaches the labels, then clears the end address both on screen and in the presenter.
        for (SportLabelMarker item : mTextMarkerList) {
            item.detach();
        }
        mTextMarkerList.clear();

        mEndLocationTv.setText("");
        if (mPresenter != null) {
            mPresenter.notifyEndAddressChanged(null);
        }

        // After 100 ms, the start and end marks are cleared and the pin pop layout is shown again.
        mMapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPresenter != null)
                    mPresenter.clearStartAndEndMark(mMapCtrl);
                mReplaceDriverMapPopLayout.setVisibility(View.VISIBLE);
            }
        }, 100);
        // Empties the coupon text through showCoupon's empty case.
        showCoupon("");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a TopBarListener host is accepted; any other context throws at attach time.
        if (context instanceof TopBarListener) {
            mListener = (TopBarListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Every use of mListener checks for null, so top-bar updates after detach do nothing.
        mListener = null;
    }

    @Override
    public void flashPayTypeSuccess() {

    }

    @Override
    public void showCoupon(String coupon) {
        // Empty coupons clear the text; otherwise the coupon is placed into a string resource and
        // the result is rendered as HTML.
        if (TextUtils.isEmpty(coupon)) {
            mtvShowCoupon.setText("");
        } else {
            String content = ResourceUtils.getString(R.string.replace_driver_coupon_hint, coupon);
            mtvShowCoupon.setText(Html.fromHtml(content));
        }

    }

    public void showRpPayTipsAlert(String tips) {
        RpDriverPayTipsDialog.getInstance().showPayTipsDialog(getContext(), tips);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without extras are ignored. Otherwise the result is routed
        // by request code: 105 start address, 106 end address, 107 passenger, 118 coupon id and
        // 120 the dispatch screen.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Bundle b = data.getExtras();
        if (b == null) {
            return;
        }

        switch (requestCode) {
            case 105:
                onBeginAddSelect((PoiInfoBean) b.getParcelable("lat_lng"));
                break;
            case 120:
                String cancelType = b.getString("canceltype");
                // Only the cancel type "11" shows the centred cancel toast.
                if(!TextUtils.isEmpty(cancelType) && TextUtils.equals(cancelType,"11")){
                    ToastUtil.showCenter(mActivity,ResourceUtils.getString(R.string.replace_driver_dispatch_order_has_cancel));
                }
                break;
            case 106:
                onEndAddSelect((PoiInfoBean) b.getParcelable("lat_lng"));
                break;
            case 107:
                onPaxSelectMsg((SelectContact) b.getParcelable("pax_selector"));
                break;
            case 118:
                String bonusSn = b.getString("BonusSn");
                // The coupon id arrives under "BonusSn" and is passed to the presenter as it is.
                mPresenter.notifyCouponChanged(bonusSn);
                break;
        }
    }

    /**
     * Runs the delayed geocode on the main looper. It holds the fragment weakly and drops messages
     * once the fragment has been collected.
     */
    private static class BarrierHandler extends Handler {

        private WeakReference<ReplaceDriverFragment> mWeakReference;

        public BarrierHandler(ReplaceDriverFragment fragment) {
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ReplaceDriverFragment fragment = mWeakReference.get();
            if (fragment == null || msg == null || msg.getData() == null) {
                return;
            }

            switch (msg.what) {
                case MSG_GEO:
                    // Reads the camera status stored by onMapCameraFinish under the same
                    // "OkCameraStatus" key.
                    OkCameraStatus okCameraStatus = msg.getData().getParcelable("OkCameraStatus");
                    if (okCameraStatus != null && fragment.mPresenter != null) {
                        Logger.i("GeoDelay", "geoing " + okCameraStatus.target);
                        // Skipped when no presenter exists by the time the delay expires.
                        fragment.mPresenter.requestGeoInfoSearch(okCameraStatus.target);
                    }
                    break;
            }
        }
    }
}
