/*
 * Hosts the home-screen map. It decides when the point under the map centre should be
 * reverse-geocoded, and draws the user's position, nearby cars and recommended pickup points. A
 * single-finger touch enables geocoding through the shared isCanGeo flag. Multi-finger gestures,
 * zoom changes, snapping and programmatic camera moves disable it. When a camera move finishes
 * while the flag is set, a delayed MSG_GEO goes to NormalHandler, which asks BlankPresenter for
 * the address. onGeoCompleted then fetches recommended points, and the presenter reports them back
 * through showRecommendPort and the car methods. setListener dereferences mMapCtrl, which initMap
 * assigns, so initData must have run first.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.blank;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.CreditCardAddStepOneActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchOrderNewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.data.DriverBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.ContainerListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.TopBarListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.PayWayData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.GuessWhereResp;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportLabelMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.normalorderdetail.NormalOrderDetailPrenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.widget.LocationDetailLLDraggable;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.widget.RelativeLayoutDragger;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.mappoplayout.MapPopLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.mappoplayout.MapPopPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.normalextendlayout.ExtendContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.MyAccountActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.fragment.TaxiDatePickerDialog;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;

import com.jakewharton.rxbinding.view.RxView;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.OkMapView;
import com.xuhao.android.locationmap.map.sdk.OkRouteSearchProxy;
import com.xuhao.android.locationmap.map.sdk.data.OkCameraStatus;
import com.xuhao.android.locationmap.map.sdk.data.route.OkRouteResult;
import com.xuhao.android.locationmap.map.sdk.data.route.OkWalkRouteResult;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkInfoWindowAdapter;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarker;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarkerOptions;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkOnMapLoadedListener;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkRouteSearch;
import com.xuhao.android.locationmap.map.sdk.interfaces.OnMapCameraChangeListener;
import com.xuhao.android.locationmap.map.sdk.interfaces.OnMapTouchListener;
import com.xuhao.android.locationmap.map.sdk.interfaces.OnMarkerClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BlankFragment extends BaseFragmentWithUIStuff implements BlankView, ContainerListener,
        OrderDetailSettingContract.MapCallback, IOkRouteSearch.OnRouteSearchListener {
    /**
     * Message codes for mGeoDelay: MSG_GEO geocodes the camera target, and MSG_MAP_POP loads the
     * map pop content.
     */
    private static final int MSG_GEO = 0;
    private static final int MSG_MAP_POP = 1;
    /**
     * Delay in milliseconds for both message kinds. Removing any pending message before posting
     * means only the last request within 600 ms is handled.
     */
    private static final int MSG_MAP_POP_DELAY = 600;

    private OkMapView mMapView;
    private ImageView mLocation;
    private LocationDetailLLDraggable mLocationDetailLLDraggable;
    private RelativeLayoutDragger mRelativeLayoutDragger;
    private View mLocationTabContaner;
    /**
     * Obtained from mMapView in initMap. If it is null, initMap skips all map setup.
     */
    private IOkCtrl mMapCtrl;
    /**
     * Created lazily by the first valid showMyLocation call; later calls only move it.
     */
    private IOkMarker mMyLocationMark;
    private BlankPresenter mPresenter;
    /**
     * Last city id taken from onCityChange or from the presenter, compared so that reselecting the
     * same city does not recentre the map.
     */
    private String mCityId;
    private GuessWhereResp mGuessWhereResp;
    /**
     * Gate read by onMapCameraFinish. Single-finger touches set it; multi-finger touches, zoom
     * changes, snapping, programmatic moves, panel settling and destruction clear it.
     */
    private boolean isCanGeo;
    /**
     * Remembers a location request that was deferred because the detail panel was expanded;
     * onSettled issues it once the panel collapses.
     */
    private boolean isRequestLocation;

    private boolean mExtendIsShow;
    private boolean mWifiIsShow;
    /**
     * Set by every map touch and cleared when autoAttract snaps or an address is chosen, so at
     * most one snap follows each touch.
     */
    private boolean mIsNeedAutoAdsorb;
    private ExtendContract.Presenter mExtendContPresenter;

    /**
     * Read for the car type in MSG_MAP_POP and forwarded driver, passenger and pay changes; every
     * use checks it for null first.
     */
    private NormalOrderDetailPrenter mCurrentSettingPresenter;
    private boolean isLoadOrderSettingPresenterData;
    private SparseArray<NormalOrderDetailPrenter> mSettingPresenterList = new SparseArray<>();
    private TopBarListener mListener;

    /**
     * Zoom captured at ACTION_DOWN. It starts at 0, so before any touch a camera move at any
     * nonzero zoom takes the zoom branch of onMapCameraChangeStart.
     */
    private float mFingerDownZoomLevel = 0;
    /**
     * 执行不同服务时的状态
     */
    public int mServiceType;

    /**
     * Car markers keyed by driver id, so later car lists can find, update or remove the marker for
     * a driver.
     */
    private SparseArray<CarMarker> mCarMakerList = new SparseArray<>();
    /**
     * Recommended-point markers, rebuilt by showRecommendPort and relaid out at zoom levels above
     * 15.
     */
    private List<SportMarker> mSportMarkerList = new ArrayList<>();
    /**
     * Holds the two label markers created by addMarkerText; the list is emptied before each new
     * pair is added.
     */
    private List<SportLabelMarker> mTextMarkerList = new ArrayList<>();

    /**
     * Handler for the delayed geocode and pop messages. onDestroy removes everything still pending
     * on it.
     */
    private Handler mGeoDelay = new NormalHandler(this);

    /**
     * Keeps only a weak reference to the fragment, so a queued message does not keep a destroyed
     * fragment reachable; messages arriving after collection are ignored.
     */
    private static class NormalHandler extends Handler {

        private WeakReference<BlankFragment> mWeakReference;

        public NormalHandler(BlankFragment fragment) {
            this.mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BlankFragment fragment = mWeakReference.get();
            if (fragment != null && msg != null && msg.getData() != null) {
                BlankPresenter geoInfoPresenter = fragment.mPresenter;
                switch (msg.what) {
                    case MSG_GEO:
                        // Key must match the one written in onMapCameraFinish; a missing status
                        // makes the message a no-op.
                        OkCameraStatus okCameraStatus = msg.getData().getParcelable("OkCameraStatus");
                        if (okCameraStatus != null && geoInfoPresenter != null) {
                            // Geocodes the camera target of the finished move, not the current
                            // one; any later move would have replaced this message.
                            Logger.i("GeoDelay", "geoing " + okCameraStatus.target);
                            geoInfoPresenter.requestGeoInfoSearch(okCameraStatus.target);
                        }
                        break;
                    case MSG_MAP_POP:
                        // Without a presenter the pop is hidden and blocked from showing instead
                        // of loaded.
                        if (geoInfoPresenter == null) {
                            if (fragment.mMapPopPresenter != null) {
                                fragment.mMapPopPresenter.setCanShow(false);
                                fragment.mMapPopPresenter.hidePop();
                            }
                        } else {
                            // Keys "lngLat" and "city" must match those written by sendMapPopMsg.
                            OkLocationInfo.LngLat lngLat = msg.getData().getParcelable("lngLat");
                            String cityId = msg.getData().getString("city");
                            CarTypeResponse.CarType carType = null;
                            if (fragment.mCurrentSettingPresenter != null) {
                                carType = fragment.mCurrentSettingPresenter.getCarType();
                            }
                            if (geoInfoPresenter != null) {
                                // When no car type is known, an empty group id is sent.
                                fragment.mMapPopPresenter.fetchPopData(0, lngLat, cityId, carType == null ? "" : carType.groupId);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private TaxiDatePickerDialog mDatePickerDialog;
    private Date mSelectDate = null;
    private OkRouteSearchProxy mOkRouteSearchProxy;
    private OkWalkRouteResult mOkWalkRouteResult;
    private MapPopLayout mMapPopLayout;
    private MapPopPresenter mMapPopPresenter;
    /**
     * Set by the load listener. showRecommendPort defers adding markers until it is true.
     */
    private boolean isMapLoaded;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_blank;
    }

    @Override
    protected void findViews() {
        mLocation = (ImageView) findViewById(R.id.home_normal_set_my_location);
        mMapView = (OkMapView) findViewById(R.id.home_normal_map);
        mLocationDetailLLDraggable = (LocationDetailLLDraggable) findViewById(R.id.home_draggable_view_container);
        mRelativeLayoutDragger = (RelativeLayoutDragger) findViewById(R.id.home_draggable_view);
        mLocationTabContaner = findViewById(R.id.home_normal_location_tab_container);
        mMapPopLayout = (MapPopLayout) findViewById(R.id.home_map_pop_layout);
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void initObjects() {
        // The presenter receives mCurrentSettingPresenter as it stands at this moment.
        mPresenter = new BlankPresenter(this, mCurrentSettingPresenter);
        mOkRouteSearchProxy = new OkRouteSearchProxy(getActivity());

        // The pop presenter drives mMapPopLayout and is attached to this fragment as its host.
        mMapPopPresenter = new MapPopPresenter(mMapPopLayout);
        mMapPopPresenter.attach(this);
    }

    @Override
    protected void initData() {
        initMap();
        initElevation();
    }

    /**
     * Turns off scale, zoom controls, rotation and tilt gestures, and makes pinch zoom keep the
     * map centre fixed. That keeps the camera target, which is what gets geocoded, at the centre.
     */
    private void initMap() {
        mMapCtrl = mMapView.getMapController();
        if (mMapCtrl != null) {
            mMapCtrl.setScaleControlsEnabled(false);
            mMapCtrl.setZoomControlsEnabled(false);
            mMapCtrl.setRotateGesturesEnabled(false);
            mMapCtrl.setOverlookingGesturesEnabled(false);
            mMapCtrl.setGestureScaleByMapCenter(true);
            mMapCtrl.setCustomMapStylePath(PaxApplication.preferences.getCustomMapConfigPath());
            mMapCtrl.setMapCustomEnable(true);
            mMapCtrl.setInfoWindowAdapter(mIOkInfoWindowAdapter);

            mMapCtrl.setLogoPosition(0);
            // Posted because the tab container has no height until layout has run. The logo is
            // lifted by that height, and the pop layout gets an 88 dp bottom margin.
            mLocationTabContaner.post(new Runnable() {
                @Override
                public void run() {
                    int locationTabHeight = mLocationTabContaner.getHeight();
                    mMapCtrl.setLogoBottomMargin(locationTabHeight);
                    mMapCtrl.setLogoLeftMargin(DisplayUtils.dpToPx(getContext(), 10));
                    RelativeLayout.LayoutParams mapPopLp = (RelativeLayout.LayoutParams) mMapPopLayout.getLayoutParams();
                    mapPopLp.bottomMargin = DisplayUtils.dpToPx(getContext(), 88);
                    mMapPopLayout.setLayoutParams(mapPopLp);
                }
            });
            // Returns true for every marker click.
            mMapCtrl.setOnMarkerClickListener(new OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(IOkMarker iOkMarker) {
                    if (mOkRouteSearchProxy != null && iOkMarker.getPosition() != null) {
                    }
                    return true;
                }
            });
        }
    }

    /**
     * 设置阴影
     */
    private void initElevation() {
        // Elevation gives the my-location button a shadow; the value comes from the elevation
        // dimension resource.
        final float shadow = getResources().getDimension(R.dimen.elevation);
        ViewCompat.setElevation(mLocation, shadow);
    }

    @Override
    protected void setListener() {
        // showRecommendPort may replace this listener with a one-shot listener that also sets
        // isMapLoaded.
        mMapCtrl.setOnMapLoadedListener(new IOkOnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                isMapLoaded = true;
            }
        });
        // throttleFirst drops taps within one second of a handled tap. A relocation runs only when
        // the presenter reports the location changed.
        addSubscribe(RxView.clicks(mLocation)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (mPresenter != null && mPresenter.isLocationChange()) {
                            // Disabling geo and dropping a pending MSG_GEO keeps a stale centre
                            // geocode from landing after the relocation starts.
                            disableGeo();
                            mGeoDelay.removeMessages(MSG_GEO);
                            mMapPopPresenter.startPinViewHappyJumping();//启动小人动画
                            showToast(R.string.home_location_starting);
                            // While the panel is expanded the request is parked in
                            // isRequestLocation and issued by onSettled after the panel collapses.
                            if (mLocationDetailLLDraggable.isExpand()) {
                                isRequestLocation = true;
                            } else {
                                isRequestLocation = false;
                                mPresenter.requestLocation();
                            }
                        }
                    }
                }));

        /** 地图camera改变 */
        mMapCtrl.setOnMapCameraChangeListener(new OnMapCameraChangeListener() {
            // A zoom different from the finger-down zoom is treated as a pinch, which disables
            // geocoding. An unchanged zoom is a drag, which hides the pop and starts the point
            // pulses.
            @Override
            public void onMapCameraChangeStart(OkCameraStatus okCameraStatus) {
                Logger.i("onMapCamera", "Start");
                if (mFingerDownZoomLevel != okCameraStatus.zoom) {
                    disableGeo();
                    Logger.i("onMapCamera", "放大");
                } else {
                    Logger.i("onMapCamera", "拖动");
                    EventTracker.reportClick(getContext(), "02-14");
                    mMapPopPresenter.setCanShow(false);
                    mMapPopPresenter.hidePop();
                    // Only the first marker's pulse state is checked; if it already pulses, the
                    // loop is skipped for all markers.
                    if (mSportMarkerList != null && mSportMarkerList.size() > 0
                            && !mSportMarkerList.get(0).isPulsing()) {
                        for (int i = 0; i < mSportMarkerList.size(); i++) {
                            SportMarker bean = mSportMarkerList.get(i);
                            if (bean != null && bean.isVisible() && !bean.isPulsing()) {
                                bean.startPulse();
                            }
                        }
                    }
                }
            }

            // The threshold is 15, matching onMapCameraFinish and addRecommendPortPrivate: at zoom
            // 15.0 every point is hidden, and at 15.5 they are rescaled.
            @Override
            public void onMapCameraChange(OkCameraStatus okCameraStatus) {
                Logger.i("onMapCamera", "Change");
                if (okCameraStatus.zoom > 15) {
                    for (SportMarker bean : mSportMarkerList)
                        bean.refreshScale();
                } else {
                    inVisibleAllSportMarker();
                }

            }

            // Above zoom 15 the label sides and marker visibility are recomputed for the new view.
            // A successful snap then clears the geo gate, so the pre-snap position is not
            // geocoded.
            @Override
            public void onMapCameraFinish(OkCameraStatus okCameraStatus) {
                Logger.i("onMapCamera", "Finish");
                if (okCameraStatus.zoom > 15) {
                    decideTextTowards();
                    avoidMarkerIntersection();
                }

                if (mPresenter != null && autoAttract()) {
                    Logger.i("onMapCamera", "autoAttract");
                    disableGeo();
                }

                // Each finish replaces any pending MSG_GEO. For example, stops 300 ms apart
                // produce a single geocode of the second stop, 600 ms after it.
                if (isCanGeo) {
                    Logger.i("onMapCamera", "isCanGeo:" + okCameraStatus.target);
                    mMapPopPresenter.startPinViewHappyJumping();//启动小人动画
                    mGeoDelay.removeMessages(MSG_GEO);
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("OkCameraStatus", okCameraStatus);
                    message.what = MSG_GEO;
                    message.setData(bundle);
                    mGeoDelay.sendMessageDelayed(message, MSG_MAP_POP_DELAY);
                } else {
                    Logger.i("onMapCamera", "can't geo");
                }
            }
        });

        /**
         * 地图触屏
         */
        mMapCtrl.setOnMapTouchListener(new OnMapTouchListener() {
            private boolean isMultiFinger;

            @Override
            public void onTouch(MotionEvent event) {
                mIsNeedAutoAdsorb = true;
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        isMultiFinger = false;
                        Logger.i("onMapCamera", "finger down");
                        // Recorded so onMapCameraChangeStart can tell a drag from a pinch zoom.
                        mFingerDownZoomLevel = mMapCtrl.getCameraPosition().zoom;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        isMultiFinger = true;
                        Logger.i("onMapCamera", "moreFinger");
                        break;
                }
                if (isMultiFinger) {
                    disableGeo();//屏蔽GEO, 等待finish事件
                    Logger.i("onMapCamera", "disable geo");
                } else {
                    // Every single-finger event re-enables geocoding, including move and up
                    // events.
                    enableGeo();
                }
            }
        });

        /**
         * 详情拖动
         */
        mLocationDetailLLDraggable.setOnPositionChangedListener(new LocationDetailLLDraggable.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int left, int top, int dx, int dy) {
            }

            // Settling always disables geocoding. A deferred request is issued only if the panel
            // settled collapsed and the location still differs. Settling expanded discards it, and
            // if the location no longer differs the flag stays set.
            @Override
            public void onSettled(boolean isExpand) {
                disableGeo();
                if (isRequestLocation && !isExpand) {
                    if (mPresenter != null && mPresenter.isLocationChange()) {
                        isRequestLocation = false;
                        mPresenter.requestLocation();
                    }
                } else {
                    isRequestLocation = false;
                }
            }
        });
    }

    /**
     * Chains a geocode result into fetching recommended points around that location and city; a
     * null result is ignored.
     */
    public void onGeoCompleted(PoiInfoBean poiInfo) {
        if (poiInfo != null && mPresenter != null) {
            mPresenter.fetchRecommendAddrPoint(poiInfo.location, poiInfo.city);
        }
    }

    /**
     * Same debounce as geocoding: a new pop request within 600 ms replaces the pending one.
     */
    public void sendMapPopMsg(String cityId, OkLocationInfo.LngLat lngLat) {
        mGeoDelay.removeMessages(MSG_MAP_POP);
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putParcelable("lngLat", lngLat);
        bundle.putString("city", cityId);
        message.what = MSG_MAP_POP;
        message.setData(bundle);
        mGeoDelay.sendMessageDelayed(message, MSG_MAP_POP_DELAY);
    }

    /**
     * 自动吸附到<code>mSportMarkerList</code>list中到屏幕最中间的点周围
     *
     * @return 只有在上一次没有吸附过才会吸附一次。
     */
    private boolean autoAttract() {
        if (mSportMarkerList.isEmpty()) {
            return false;
        }
        if (!mIsNeedAutoAdsorb) {
            return false;
        }
        // The first marker seeds the minimum, and its sport is read without the null check applied
        // in the loop.
        SportMarker nearestMarker = mSportMarkerList.get(0);
        Point centerPoint = mMapCtrl.getProjection().toScreenLocation(mMapCtrl.getCameraPosition().target);
        double minDistance = getPx(centerPoint, mMapCtrl.getProjection().toScreenLocation(nearestMarker.getSport().getLocation()));

        for (SportMarker item : mSportMarkerList) {
            SportBean data = item.getSport();
            if (data == null) {
                continue;
            }
            double px = getPx(centerPoint, mMapCtrl.getProjection().toScreenLocation(data.getLocation()));
            if (minDistance - px > 0) {
                nearestMarker = item;
                minDistance = px;
            }
        }

        if (!nearestMarker.isVisible()) {
            return false;
        }

        if (mIsNeedAutoAdsorb && minDistance <= DensityUtil.convertDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, 30)) {
            mIsNeedAutoAdsorb = false;
            if (mPresenter != null)
                mPresenter.moveToRecommendSport(nearestMarker);
            // All pulses stop and only the chosen marker bursts, marking it as the snap target.
            for (SportMarker marker : mSportMarkerList) {
                marker.stopPulse();
            }
            nearestMarker.startBurst();
            return true;
        }
        return false;
    }

    /**
     * 返回两点在平面距离中的像素距离
     *
     * @return 像素距离
     */
    private double getPx(Point point0, Point point2) {
        return Math.sqrt(Math.pow(point0.x - point2.x, 2) + Math.pow(point0.y - point2.y, 2));
    }

    /**
     * 隐藏所有的运动point
     */
    private void inVisibleAllSportMarker() {
        for (SportMarker marker : mSportMarkerList) {
            marker.setVisible(false);
        }
    }

    /**
     * 显示所有的运动point
     */
    private void visibleAllSportMarker() {
        for (SportMarker marker : mSportMarkerList) {
            marker.setVisible(true);
            marker.refreshScale();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disableGeo();
        // Passing null removes every pending geocode and pop message, so none runs after
        // destruction.
        mGeoDelay.removeCallbacksAndMessages(null);
    }

    private void onDriverSelectMsg(ArrayList<DriverBean> driverList) {
        if (mCurrentSettingPresenter != null) {
            mCurrentSettingPresenter.notifySelectDriverHasChanged(driverList);
        }
    }

    private void onPaxSelectMsg(SelectContact selectContact) {
        if (selectContact != null && mCurrentSettingPresenter != null) {
            mCurrentSettingPresenter.notifyPassengerChanged(selectContact);
        }
    }

    @Override
    public void refreshMapStatus(boolean closeYBottomSheet) {
    }

    /**
     * Overwrites the bean's location with enterLocation when present, changing the caller's
     * object. After 500 ms the presenter's city id is stored and published to CityManager.
     */
    private void onBeginAddSelect(PoiInfoBean addrInfo) {
        disableGeo();
        mIsNeedAutoAdsorb = false;
        if (addrInfo.enterLocation != null) {
            addrInfo.location = addrInfo.enterLocation;
        }
        mRelativeLayoutDragger.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPresenter != null) {
                    mCityId = mPresenter.getCityId();
                    CityManager.getInstance().setCityId(mCityId);
                }
            }
        }, 500);
    }

    /**
     * Replaces the label pair. Exactly one label gets setLeftSide(false): A when the labels
     * overlap or B is not right of A, otherwise B. The other keeps its default side.
     */
    public void addMarkerText(SportBean sportA, SportBean sportB) {
        if (sportA == null || sportB == null) {
            return;
        }
        mTextMarkerList.clear();

        SportLabelMarker markerTextA = new SportLabelMarker(mMapView, sportA);
        markerTextA.addToMap();
        mTextMarkerList.add(markerTextA);

        SportLabelMarker markerTextB = new SportLabelMarker(mMapView, sportB);
        markerTextB.addToMap();
        mTextMarkerList.add(markerTextB);

        if (markerTextA.intersects(markerTextB)) {
            markerTextA.setLeftSide(false);
        } else if (markerTextB.isRightOf(markerTextA)) {
            markerTextB.setLeftSide(false);
        } else {
            markerTextA.setLeftSide(false);
        }
    }

    /**
     * Stops the pin animation started by relocation or geocoding, and switches the button icon by
     * whether the location differs.
     */
    public void locationChanged(boolean isChanged) {
        if (mMapPopPresenter != null) {
            mMapPopPresenter.stopPinViewJumping();
        }
        if (isChanged) {
            mLocation.setImageResource(R.drawable.ic_location_info);
        } else {
            mLocation.setImageResource(R.drawable.icon_location5);
        }
    }

    @Override
    public void showEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
    }

    @Override
    public void clearEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
    }

    @Override
    public void showCommitSuccess(OrderResult result) {

    }

    @Override
    public void showCommitError(String message) {

    }

    @Override
    public void showAccountNoMoney(String message) {
        // The first listener opens the credit-card binding screen, and the second opens the
        // account page with false; both dismiss the dialog first.
        DialogHelper.showTwoButtonDialogResDefault(getActivity(), R.string.home_txt_tip, message, R.string.home_go_bind_credit_card, R.string.home_go_charge_short, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog syDialog, int which) {
                syDialog.dismiss();
                startActivity(new Intent(getContext(), CreditCardAddStepOneActivity.class));

            }
        }, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog syDialog, int index) {
                syDialog.dismiss();
                MyAccountActivity.start(getActivity(), false);

            }
        });
    }

    @Override
    public void showCanNotSelectDriver(String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage)) {
            showToast(errorMessage);
        }
    }

    @Override
    public void showEstimateError() {

    }

    @Override
    public void showAlertDriverPay(String msg, final Runnable onConfirm) {
        DialogHelper.showConfirmDialogRes(getActivity(), msg,
                R.string.home_app_accept, R.string.home_app_cancel,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog syDialog, int index) {
                        // The confirmation runs before the dialog is dismissed; a null onConfirm
                        // would throw here.
                        onConfirm.run();
                        syDialog.dismiss();
                    }
                },
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog syDialog, int index) {
                        syDialog.dismiss();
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
    public void gotoOrderPending(OrderResult result) {
        // orderServiceType 1 opens DispatchOrderNewActivity and any other value opens
        // DispatchOrderActivity; both receive 120.
        if (result.orderServiceType == 1) {
            DispatchOrderNewActivity.start(getActivity(), result, 120);
        } else {
            DispatchOrderActivity.start(getActivity(), result, 120);
        }
    }

    @Override
    public void showLoadCarTypeSuccess(CarTypeResponse.CarType carType) {
        if (mPresenter == null) {
            return;
        }
    }

    @Override
    public void showLoadCarTypeError() {
    }

    @Override
    public void refreshPayFlag() {
        if (mCurrentSettingPresenter != null) {
            mCurrentSettingPresenter.notifyBizStatusChanged();
        }
    }

    @Override
    public void showPayTypeHasChanged(PayWayData payWayData) {
    }

    @Override
    public void estimateInProgress(boolean isEstimating) {
    }

    @Override
    public void confirmBtnCanClick(boolean canClick) {
    }

    public void showMyLocation(OkLocationInfo.LngLat lngLat) {
        // NaN or infinite coordinates are rejected before any marker is created or moved.
        if (Double.isNaN(lngLat.mLatitude) || Double.isNaN(lngLat.mLongitude)
                || Double.isInfinite(lngLat.mLatitude) || Double.isInfinite(lngLat.mLongitude)) {
            return;
        }
        // The marker is built once, centred on the point, and registered with mMapView as its
        // location marker; its z-index is set to 200 after adding.
        if (mMyLocationMark == null) {
            Bitmap source = BitmapFactory.decodeResource(getResources(), R.drawable.ic_location_new);
            IOkMarkerOptions iOkMarkerOptions = mMapCtrl.getMarkerOptions()
                    .position(lngLat)
                    .icon(source)
                    .zIndex(Integer.MAX_VALUE)
                    .anchor(0.5f, 0.5f)
                    ;
            IOkMarker marker = mMapCtrl.addMarker(iOkMarkerOptions);
            marker.zIndex(200);
            mMyLocationMark = marker;

            mMapView.setLocationMarker(mMyLocationMark);
        }
        mMyLocationMark.setPosition(lngLat);
    }

    /**
     * Disables geocoding so this programmatic move does not trigger one. The work is posted so
     * view sizes are measured. The centre is lifted 88 dp, plus two thirds of the tab height when
     * expanded: a 1000 px map at density 3 gives y = 500 - 264 = 236, and a 300 px tab lowers it
     * to 36.
     */
    public void showLocationInScreenCenter(final OkLocationInfo.LngLat lngLat) {
        disableGeo();
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                int marginTopPx = DisplayUtils.dpToPx(getContext(), 44 * 2);
                if (mLocationDetailLLDraggable.isExpand()) {
                    int marginBottomPx = (int) (mLocationTabContaner.getMeasuredHeight() * 2f / 3f);
                    mMapCtrl.setPointToCenter(mMapView.getWidth() / 2, mMapView.getHeight() / 2 - marginBottomPx - marginTopPx);
                } else {
                    mMapCtrl.setPointToCenter(mMapView.getWidth() / 2, mMapView.getHeight() / 2 - marginTopPx);
                }
                // Zoom 16 is above the threshold of 15, so recommended points become visible after
                // this move.
                mMapCtrl.animateMapStatus(lngLat, 16, 500);
            }
        });
    }

    /**
     * Same centring as showLocationInScreenCenter, but keeps the current zoom and passes 100 as
     * the duration.
     */
    public void showLocationInScreenCenterWithoutZoom(final PoiInfoBean poiInfo) {
        disableGeo();
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                int marginTopPx = DisplayUtils.dpToPx(getContext(), 44 * 2);
                if (mLocationDetailLLDraggable.isExpand()) {
                    int marginBottomPx = (int) (mLocationTabContaner.getMeasuredHeight() * 2f / 3f);
                    mMapCtrl.setPointToCenter(mMapView.getWidth() / 2, mMapView.getHeight() / 2 - marginBottomPx - marginTopPx);
                } else {
                    mMapCtrl.setPointToCenter(mMapView.getWidth() / 2, mMapView.getHeight() / 2 - marginTopPx);
                }
                mMapCtrl.animateMapStatus(poiInfo.location, 100);
            }
        });
    }

    public void showCityIsNotInService(boolean itIsService) {
    }

    /**
     * Detaches and forgets markers by driver id; ids with no marker are simply removed again.
     */
    public void showSomeCarsAreGone(List<CarInfo> outList) {
        if (outList == null || outList.isEmpty())
            return;
        for (CarInfo info : outList) {
            CarMarker childGroup = mCarMakerList.get(info.getDriverId());
            if (childGroup != null) {
                childGroup.detach();
            }
            mCarMakerList.remove(info.getDriverId());
        }
    }

    /**
     * Adds a marker per car and keys it by driver id so later updates and removals can find it.
     */
    public void showSomeNewCars(List<CarInfo> inList, long duration) {
        if (inList == null || inList.isEmpty())
            return;
        for (CarInfo info : inList) {
            CarMarker carMarker = new CarMarker(mMapView, info);
            mCarMakerList.put(info.getDriverId(), carMarker);
            carMarker.addMarker();
        }
    }

    /**
     * Moves only cars that already have a marker; unknown driver ids are ignored.
     */
    public void showSomeStillHereCars(List<CarInfo> stillHereCars, long duration) {
        if (stillHereCars == null || stillHereCars.isEmpty()) {
            return;
        }
        for (CarInfo info : stillHereCars) {
            CarMarker carMarker = mCarMakerList.get(info.getDriverId());
            if (carMarker != null) {
                carMarker.update(info, duration);
            }
        }
    }

    /**
     * Old points are cleared immediately. If the map is not loaded yet, a one-shot load listener
     * adds the points. A second call before load replaces that listener, so only the latest list
     * is added.
     */
    public void showRecommendPort(final List<SportBean> beans) {
        clearSportMarker();
        if (isMapLoaded) {
            addRecommendPortPrivate(beans);
        } else {
            mMapCtrl.setOnMapLoadedListener(new IOkOnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    mMapCtrl.setOnMapLoadedListener(null);
                    isMapLoaded = true;
                    addRecommendPortPrivate(beans);
                }
            });

        }

    }

    /**
     * Points added at zoom 15 or below are hidden at once. Above it, label sides and visibility
     * are computed and a snap is attempted.
     */
    private void addRecommendPortPrivate(final List<SportBean> beans) {
        for (SportBean bean : beans) {
            SportMarker sportMarker = new SportMarker(mMapView, bean);
            sportMarker.addToMap();
            mSportMarkerList.add(sportMarker);
        }

        if (mMapCtrl.getCameraPosition().zoom <= 15) {
            inVisibleAllSportMarker();
        } else {
            decideTextTowards();
            avoidMarkerIntersection();
            autoAttract();
        }
    }

    /**
     * 决定文本的显示方向、左右方向
     */
    private void decideTextTowards() {
        for (int i = 0; i < mSportMarkerList.size(); i++) {
            SportMarker primary = mSportMarkerList.get(i);
            primary.setLeftSide(true);
            for (int j = 0; j < mSportMarkerList.size(); j++) {
                SportMarker secondary = mSportMarkerList.get(j);
                if (secondary.equals(primary))
                    continue;
                if (primary.intersects(secondary)) {
                    primary.setLeftSide(false);//默认右侧显示文字
                    if (secondary.intersects(primary))
                        secondary.setLeftSide(true);
                    break;
                }
            }
        }
    }

    /**
     * 选择显示合适的运动点防止重叠
     */
    private void avoidMarkerIntersection() {
        for (int i = 0; i < mSportMarkerList.size(); i++) {
            SportMarker primary = mSportMarkerList.get(i);
            primary.setVisible(true);
            primary.startPulse();
            for (int j = 0; j < mSportMarkerList.size(); j++) {
                SportMarker secondary = mSportMarkerList.get(j);
                if (secondary.equals(primary))
                    continue;
                if (primary.intersects(secondary)) {
                    primary.setVisible(false);
                    break;
                }
            }
        }
    }

    /**
     * 清楚运动点
     */
    private void clearSportMarker() {
        for (SportMarker marker : mSportMarkerList) {
            marker.detach();
        }
        mSportMarkerList.clear();
    }

    private void enableGeo() {
        this.isCanGeo = true;
    }

    private void disableGeo() {
        this.isCanGeo = false;
    }

    /**
     * A null city resets the id to empty. A new id recentres the map and fetches recommended
     * points. It then geocodes directly, because the centring disables the camera-driven geocode.
     */
    @Override
    public void onCityChange(CityInfo newCity, String cityName, String cityId) {
        if (newCity == null) {
            mCityId = "";
        } else if (!TextUtils.equals(mCityId, newCity.getCityId())) {
            mCityId = newCity.getCityId();
            if (newCity != null) {
                showLocationInScreenCenter(newCity.getLngLat());
                Logger.d("showLocationInScreenCenter", "move to screen center -2");
                mPresenter.fetchRecommendAddrPoint(newCity.getLngLat(), newCity.getCityName());
                mPresenter.requestGeoInfoSearch(newCity.getLngLat());
            }
        }
    }

    @Override
    public void onResumeToFront() {
    }

    public void onNavigationSelected(int oldType, int newType) {

    }

    @Override
    public void onGetRouteResult(int success, OkRouteResult result) {
    }

    @Override
    public void onConfirmViewClose(int navigationId) {
    }

    /**
     * The host activity must implement TopBarListener; any other host raises a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TopBarListener) {
            mListener = (TopBarListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Created in the field initializer, so it already exists when initMap registers it with
     * setInfoWindowAdapter; the info window is never offset vertically.
     */
    IOkInfoWindowAdapter mIOkInfoWindowAdapter = new IOkInfoWindowAdapter() {
        @Override
        public View getInfoWindow(IOkMarker okMarker) {
            if (mInfoWindowView == null || mInfoTextView == null)
                return mInfoWindowView;
            return null;
        }

        @Override
        public int getWindowOffsetY(IOkMarker okMarker) {
            return 0;
        }
    };

    private View mInfoWindowView;
    private TextView mInfoTextView;

}
