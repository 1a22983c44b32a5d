/*
 * Runs the taxi home screen: a map with a centre pin, live car markers and recommended pickup
 * points, plus panels for choosing service type (35 immediate, 36 booking), addresses, passenger,
 * dispatch and time, and a confirm-order view. It is the view for TaxiHomePresenter: clicks and
 * activity results are forwarded to the presenter, and the presenter pushes results back through
 * the view callbacks. Map gestures drive the isCanGeo flag. A single-finger touch sets it, zooms
 * and programmatic moves clear it, and a camera stop while it is set schedules a reverse-geocode
 * through GeoDelayHandler 600 ms later. mIsConfirmView switches between address picking, where
 * pickup markers pulse, snap and geocode, and the confirm mode, which draws start/end marks and
 * two text labels instead.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.ContainerFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.ContainerListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.TopBarListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.MapPopData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportLabelMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.widget.LocationDetailLLDraggable;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.widget.RelativeLayoutDragger;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.mappoplayout.MapPopLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.DisplayUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data.TaxiAllocOrderBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data.TransferSpecialCarBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.TaxiHomeContract;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.TaxiHomePresenter;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.TaxiPayTipsDialog;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.data.CarMarkerAnimator;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.data.TaxiCarBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.data.TaxiSportBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.data.TaxiSportOverlay;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.TaxiActiviesContract;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.TaxiActiviesPresenter;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.TaxiCurrentTripActivity;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.ActivityInfo;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiOrderBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiTripBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.fenvatro.yqcx.kkyc.k2.taxi.widget.ExtraOptionView;
import cn.fenvatro.yqcx.kkyc.k2.taxi.widget.SelectAddrView;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.utils.PreferenceManager;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;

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
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 出租车主页面
 */
public class TaxiHomeFragment extends BaseFragmentWithUIStuff implements ContainerListener, TaxiHomeContract.TaxiHomeView, TaxiActiviesContract.ActiviesView {
    /**
     * The `what` code of the delayed reverse-geocode message. The camera-finish listener removes
     * pending messages with this code and sends a new one, and GeoDelayHandler dispatches on it.
     */
    private static final int            MSG_GEO              = 0;
    /**
     * 缓存的车的动画列表
     */
    private              SparseArray<CarMarkerAnimator>    mCarMakerList        = new SparseArray<>();
    /**
     * 缓存的推荐上车点标记
     */
    private              List<TaxiSportOverlay>           mSportMarkerList        = new ArrayList<>();
    /**
     * 手指按下时地图的缩放级别
     */
    private              float          mFingerDownZoomLevel = 0;
    /**
     * 地图控制器
     */
    private                IOkCtrl        mMapCtrl;
    /**
     * 主页presenter
     */
    private TaxiHomePresenter mPresenter;

    /**
     * 描述 - Tab父布局
     */
    private                LinearLayout                    mLayoutTabAddrContent;
    /**
     * 描述 - 立刻用车
     */
    private                TextView                        mTabNow;
    /**
     * 描述 - 预约用车
     */
    private                TextView                        mTabOrder;
    /**
     * 描述 - 复位
     */
    private                ImageView                       mResetLocation;
    /**
     * 描述 - 用车时间选择容器
     */
    private                LinearLayout                    mLayoutTime;
    /**
     * 描述 - 用车时间
     */
    private                TextView                        mTvOrderCarTime;
    /**
     * Centre pin with its label. It jumps while an address is pending, its popup hides while the
     * camera pans, and it is hidden entirely in the confirm view.
     */
    private                MapPopLayout                    mMapPopLayout;
    /**
     * 描述 - 详细地址弹射拖拽容器
     */
    private                LocationDetailLLDraggable mLocationDetailLLDraggable;
    /**
     * 描述 - 容器LinearLayout拖拽
     */
    private                RelativeLayoutDragger           mRelativeLayoutDragger;
    /**
     * 描述 - 出租车地图
     */
    private                OkMapView                       mMapView;
    /**
     * 自己位置的mark
     */
    private                IOkMarker                       mMyLocationMark;
    /**
     * Pickup and drop-off address rows. Their inner views open address pickers with request codes
     * 105 and 106, which onActivityResult routes back.
     */
    private                SelectAddrView                  mSelectAddrView;
    /**
     * Row for passenger, dispatch, booking time, fee, activity and payment texts. Each of its
     * click listeners goes straight to the presenter.
     */
    private                ExtraOptionView                 mExtraOptionView;
    /**
     * Entry to trips in progress. showInServiceOrder shows it only outside the confirm view, and
     * openConfirmView hides it for the duration of that view.
     */
    private                RelativeLayout                  mLayoutTripInService;
    private                TextView                        mTvTripInService;
    /**
     * Its measured height is passed to the presenter so that fitting the route on the map leaves
     * room for this panel.
     */
    private                LinearLayout                    mLayoutConfirmView;//确认叫车页面
    /**
     * Tapping it re-fits the route into the visible area, using the confirm panel's height.
     */
    private                ImageView                       mSetLocation;//把地图移动到全程
    private                Button                          mBtnCommitOrder;
    private                LinearLayout                    mLLSurePoint;

    /**
     * Gate for reverse geocoding. It is set by a single-finger touch and cleared by zoom changes,
     * programmatic camera moves, address selection and each scheduled geocode. A camera stop
     * schedules a geocode only while it is true.
     */
    private boolean    isCanGeo;
    /**
     * Set when reset-location is tapped while the detail panel is expanded. onSettled consumes it
     * to run the deferred location request, at most once.
     */
    private boolean    isRequestLocation;
    /**
     * Set by a map-loaded callback. showRecommendPort waits for it before placing markers.
     */
    private boolean    isMapLoaded;
    /**
     * Written only by switchConfirmView. Each camera callback branches on it, and onResumeToFront
     * skips the presenter while it is true.
     */
    private boolean      mIsConfirmView;
    /**
     * Visibility snapshots of the activity banner and the trip entry, taken in openConfirmView and
     * restored in closeConfirmView.
     */
    private boolean    mIsShowActivity;
    private boolean    mIsShowTrip;
    /**
     * 是否需要自动吸附功能
     */
    private boolean    mIsNeedAutoAdsorb;
    /**
     * Labels drawn by addMarkerText in the confirm view. The camera listener rescales them, and
     * closeConfirmView detaches and clears them.
     */
    private List<SportLabelMarker> mTextMarkerList;

    /**
     * Holds the fragment only weakly, so a pending delayed message does not keep it reachable.
     * onDestroy removes every pending message.
     */
    private Handler mGeoDelay = new GeoDelayHandler(this);
    /**
     * Created on first use and reused afterwards. The selection listener and show-days count are
     * set only at creation.
     */
    private TaxiDatePickerDialog       mDatePickerDialog;
    /**
     * Created on first use and reused. Its contents are refreshed before each show.
     */
    private DispatchPickerDialogFragment mDispatchPickerDialog;
    /**
     * Assigned in onAttach and nulled in onDetach, so every caller checks it for null.
     */
    private TopBarListener             mListener;
    private RelativeLayout               mRlActivies;
    private TextView                     mTvActiviesTitle;
    private TextView                     mTvCloseActivies;
    /**
     * Rebuilt by updateActivitiesView each time new activity info arrives. The close and banner
     * click handlers check it for null.
     */
    private TaxiActiviesPresenter        mTaxiActiviesPresenter;
    /**
     * 当前用车类型（35 立即用车，36 预约用车）
     */
    private int mUserFlage = 35;
    /**
     * Empty until onCityChange runs. While it is empty, the located city id from CityManager is
     * used as the preferences key instead.
     */
    private String mCurrentCityName = "";

    /**
     * The label list is created here, so addMarkerText, closeConfirmView and the camera callbacks
     * never see null.
     */
    public TaxiHomeFragment() {
        mTextMarkerList = new ArrayList<>();
    }

    /**
     * Passes an empty arguments bundle; parseBundle reads nothing from it.
     */
    public static TaxiHomeFragment newInstance() {
        Bundle bundle = new Bundle();
        TaxiHomeFragment fragment = new TaxiHomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_taxi_home;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    /**
     * Binds every view. findActiviesViews must run before setElevation, because setElevation reads
     * mRlActivies.
     */
    @Override
    protected void findViews() {
        mMapView = (OkMapView) findViewById(R.id.mapView_taxi);
        mRelativeLayoutDragger = (RelativeLayoutDragger) findViewById(R.id.rld_taxi_home_root);
        mLayoutTripInService = (RelativeLayout) findViewById(R.id.taxi_rl_trip_in_service);
        mTvTripInService = (TextView) findViewById(R.id.tv_taxi_trip_in_service);
        mMapPopLayout = (MapPopLayout) findViewById(R.id.pinview_taxi_home_pin_label);
        mLocationDetailLLDraggable = (LocationDetailLLDraggable) findViewById(R.id.ldd_taxi_home);
        mLayoutTabAddrContent = (LinearLayout) findViewById(R.id.home_normal_location_tab_container);
        mTabNow = (TextView) findViewById(R.id.tv_taxi_home_tab_now);
        mTabOrder = (TextView) findViewById(R.id.tv_taxi_home_tab_order);
        mResetLocation = (ImageView) findViewById(R.id.imv_taxi_home_location);
        mLayoutTime = (LinearLayout) findViewById(R.id.home_normal_order_choose_time);
        mTvOrderCarTime = (TextView) findViewById(R.id.tv_taxi_use_car_time);

        mSelectAddrView = (SelectAddrView) findViewById(R.id.taxi_select_addr_view);
        mExtraOptionView = (ExtraOptionView) findViewById(R.id.taxi_extra_option_taxi_home);
        mBtnCommitOrder = (Button) findViewById(R.id.sbtn_place_order);
        mSetLocation = (ImageView) findViewById(R.id.home_taxi_confirm_location);
        mLayoutConfirmView = (LinearLayout) findViewById(R.id.home_taxi_confirm_order_layout);
        mLLSurePoint= (LinearLayout) findViewById(R.id.ll_sure_point);

        findActiviesViews();
        setElevation();
    }

    /**
     * Gives the floating panels over the map one shared elevation from a dimension resource, so
     * they cast shadows. ViewCompat does nothing on platforms without elevation.
     */
    private void setElevation(){
        LinearLayout linearLayout= (LinearLayout) findViewById(R.id.ll_taxi_home_time_addr_container);//用车时间和地址容器
        float elevation = getResources().getDimension(R.dimen.elevation);
        ViewCompat.setElevation(mLayoutTripInService,elevation);
        ViewCompat.setElevation(linearLayout,elevation);

        ViewCompat.setElevation(mResetLocation,elevation);
        ViewCompat.setElevation(mRlActivies,elevation);
        ViewCompat.setElevation(mSetLocation,elevation);
        ViewCompat.setElevation(mLLSurePoint,elevation);
    }

    private void findActiviesViews(){
        mRlActivies = (RelativeLayout)findViewById(R.id.rl_activies);
        mTvActiviesTitle = (TextView)findViewById(R.id.tv_activies_title);
        mTvCloseActivies = (TextView)findViewById(R.id.tv_close_activies);
    }

    /**
     * Starts on the immediate tab, matching mUserFlage's initial 35. initMap assigns mMapCtrl,
     * which setMapCtrlListener later registers its listeners on.
     */
    @Override
    protected void initObjects() {
        mTabNow.setSelected(true);
        mTabOrder.setSelected(false);
        mPresenter = new TaxiHomePresenter(this);
        initMap();
    }

    @Override
    protected void initData() {
        mPresenter.getInServiceOrder();
        mMapPopLayout.showMapPopData(new MapPopData(getString(R.string.taxi_i_am_here)));
    }

    /**
     * Wires every control to the presenter or to local state. The map-loaded listener set here may
     * later be replaced by showRecommendPort.
     */
    @Override
    protected void setListener() {
        setUseCarTypeTabListener();
        setResetLocationListener();
        setUseCarInfoChoiceListener();
        setExtraOptionViewListener();
        setInServiceViewListener();
        setMapCtrlListener();
        setLocationDetailLlDraggableListener();
        setCommitBtnClickListener();
        setActiviesViewListener();
    }

    /**
     * Which trip screen to open is left to the presenter.
     */
    private void setInServiceViewListener() {
        mLayoutTripInService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.inServiceOrderClick();
            }
        });
    }

    /**
     * After the panel settles, geocoding is always disabled. A location request deferred by
     * reset-location runs only when the flag is set and settled is false, and the flag is cleared
     * either way.
     */
    private void setLocationDetailLlDraggableListener() {
        mLocationDetailLLDraggable.setOnPositionChangedListener(new LocationDetailLLDraggable.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int left, int top, int dx, int dy) {
            }

            @Override
            public void onSettled(boolean settled) {
                disableGeo();
                if (isRequestLocation && !settled) {
                    isRequestLocation = false;
                    mPresenter.requestLocation();
                } else {
                    isRequestLocation = false;
                }
            }
        });
    }

    /**
     * throttleFirst keeps only the first tap in each one-second window, so a double tap places one
     * order. The event code follows mUserFlage: 35 uses one code, any other value the second.
     */
    private void setCommitBtnClickListener(){
        addSubscribe(RxView.clicks(mBtnCommitOrder)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if(mUserFlage == 35){
                            EventTracker.reportClick(getContext(), "08-12-12");
                        }else{
                            EventTracker.reportClick(getContext(), "08-13-12");
                        }
                        mPresenter.placeOrder();
                    }

                }));
    }

    /**
     * The passenger picker uses request code 107, which onActivityResult routes to
     * passengerChange.
     */
    private void setExtraOptionViewListener() {
        mExtraOptionView.setSelectPassengerListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mPresenter.toSelectPassenger(107);
                if(mUserFlage == 35){
                    EventTracker.reportClick(getContext(), "08-12-10");
                }else{
                    EventTracker.reportClick(getContext(), "08-13-10");
                }
            }

        });

        // The event is reported before the presenter opens the dispatch choice.
        mExtraOptionView.setDispatchListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(35 == mUserFlage){
                    EventTracker.reportClick(getContext(), "08-12-11");
                }else{
                    EventTracker.reportClick(getContext(), "08-13-11");
                }
                mPresenter.toSelectDispatch();
            }

        });

        // Makes the same presenter call as the time row in setUseCarInfoChoiceListener.
        mExtraOptionView.setSelectOrderTimeListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mPresenter.toSelectOrderTime();
            }
        });
    }

    /**
     * The time row reports a single event code. updateSelectServiceType shows the row only in
     * booking mode.
     */
    private void setUseCarInfoChoiceListener(){
        mLayoutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mPresenter.toSelectOrderTime();
                EventTracker.reportClick(getContext() , "08-13-14");
            }
        });

        // Either view may be null, and each is wired only if present. Results return through
        // onActivityResult to onUpAddrSelect (105) or onOffAddrSelect (106).
        View upAddressView = mSelectAddrView.getUpAddressView();
        View offAddressView = mSelectAddrView.getOffAddressView();

        if (upAddressView != null) {
            addSubscribe(RxView.clicks(upAddressView)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            if (null != mPresenter) {
                                mPresenter.toSelectUpAddress(105);
                                if(mUserFlage == 35){
                                    EventTracker.reportClick(getContext(), "08-12-08");
                                }else{
                                    EventTracker.reportClick(getContext(), "08-13-08");
                                }
                            }
                        }

                    }));
        }

        if (offAddressView != null) {
            addSubscribe(RxView.clicks(offAddressView)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            if (null != mPresenter) {
                                mPresenter.toSelectOffAddress(106);
                                if(mUserFlage == 35){
                                    EventTracker.reportClick(getContext(), "08-12-09");
                                }else{
                                    EventTracker.reportClick(getContext(), "08-13-09");
                                }
                            }
                        }

                    }));
        }


    }

    /**
     * Reset turns off geocoding and cancels any pending geocode, so an old camera position is
     * never looked up after the jump. An expanded panel is collapsed. If it still reports
     * expanded, the location request waits for onSettled; otherwise it runs at once.
     */
    private void setResetLocationListener() {
        addSubscribe(RxView.clicks(mResetLocation)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        disableGeo();
                        mGeoDelay.removeMessages(MSG_GEO);
                        if (mLocationDetailLLDraggable.isExpand()) {
                            switchContentLayout();
                        }
                        mMapPopLayout.startPinViewHappyJumping();

                        showToast(R.string.place_get_on_addr);

                        if (mLocationDetailLLDraggable.isExpand()) {
                            isRequestLocation = true;
                        } else {
                            isRequestLocation = false;
                            mPresenter.requestLocation();
                        }
                    }
                }));

        // mMapCtrl is fetched again before use, and the confirm panel's measured height tells the
        // presenter how much of the map is covered.
        addSubscribe(RxView.clicks(mSetLocation)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        disableGeo();
                        mMapCtrl = mMapView.getMapController();
                        if (null != mMapCtrl && null != mPresenter) {
                            int height = mLayoutConfirmView.getMeasuredHeight();
                            mPresenter.moveToCenter(mMapCtrl, height);
                        }
                    }
                }));
    }

    /**
     * The immediate tab updates mUserFlage and reports only when switching from 36. The booking
     * tab always sets 36 and reports, even if already selected. The presenter is told in both
     * cases.
     */
    private void setUseCarTypeTabListener(){
        mTabNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.switchServiceType(35);
                if(mUserFlage == 36){
                    mUserFlage = 35;
                    EventTracker.reportClick(getContext(), "08-12");
                }
            }
        });
        mTabOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.switchServiceType(36);
                mUserFlage = 36;
                EventTracker.reportClick(getContext(), "08-13");

            }
        });
    }

    private void setMapCtrlListener() {

        // This listener only records the loaded state. showRecommendPort may swap it for a
        // one-shot listener.
        mMapCtrl.setOnMapLoadedListener(new IOkOnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                isMapLoaded = true;
            }
        });

        mMapCtrl.setOnMapCameraChangeListener(new OnMapCameraChangeListener() {

            // Camera start is ignored in the confirm view. A zoom different from the finger-down
            // zoom (for example 16.0 at touch, 16.5 now) means a pinch or programmatic zoom, so
            // geocoding is disabled. Otherwise it is a pan: pickup markers pulse, the pickup row
            // shows a pending text if geocoding is allowed, and the pin popup hides. Before any
            // touch the recorded zoom is 0, so camera starts at any other zoom disable geocoding.
            @Override
            public void onMapCameraChangeStart(OkCameraStatus status) {
                if (!mIsConfirmView) {
                    if (mFingerDownZoomLevel != status.zoom) {
                        disableGeo();
                    } else {
                        // Only the first marker's animation state is checked, and it stands for
                        // all of them, so pulses are not restarted mid-animation.
                        if (mSportMarkerList != null && mSportMarkerList.size() > 0) {
                            if (!mSportMarkerList.get(0).isAnimating()) {
                                for (int i = 0; i < mSportMarkerList.size(); i++) {
                                    mSportMarkerList.get(i).startPulse();
                                }
                            }
                        }

                        if (isCanGeo) {
                            mSelectAddrView.setUpAddress(R.string.taxi_getting_up_location);
                        }
                        mMapPopLayout.hidePop();
                    }
                }

            }

            // In the confirm view, text labels are rescaled and pickup markers stay hidden.
            // Otherwise pickup markers are rescaled only above zoom 15; at 15.0 or below they are
            // hidden. addRecommendPortPrivate uses the same threshold.
            @Override
            public void onMapCameraChange(OkCameraStatus status) {
                if (mIsConfirmView) {
                    Iterator it = mTextMarkerList.iterator();
                    while (it.hasNext()) {
                        SportLabelMarker marker = (SportLabelMarker) it.next();
                        marker.refreshScale();
                    }
                    inVisibleAllSportMarker();
                } else {
                    if (status.zoom > 15f) {
                        Iterator markerIterator = mSportMarkerList.iterator();
                        while (markerIterator.hasNext()) {
                            ((TaxiSportOverlay) markerIterator.next()).refreshScale();
                        }
                    } else {
                        inVisibleAllSportMarker();
                    }
                }
            }

            // Camera stop outside the confirm view first lays out labels at zoom above 15, then
            // tries to snap to a nearby pickup point, then schedules a geocode if still allowed.
            // The popup is shown again at the end.
            @Override
            public void onMapCameraFinish(OkCameraStatus status) {
                if (mIsConfirmView) {
                    inVisibleAllSportMarker();
                } else {
                    if (status.zoom > 15f) {
                        decideTextTowards();
                        avoidMarkerIntersection();
                    }

                    // A successful snap starts its own camera move through the presenter.
                    // Disabling geocoding here skips the block below, so this stop schedules no
                    // lookup.
                    if (autoAttract()) {
                        disableGeo();
                    }

                    // Debounce: any earlier pending lookup is removed and a new one carrying this
                    // camera status is sent after 600 ms. If the camera stops twice within 600 ms,
                    // only the last position is geocoded. Ordering is blocked while the address is
                    // unknown, and auto-snap is re-armed.
                    if (isCanGeo) {
                        mMapPopLayout.startPinViewHappyJumping();
                        enableCommitOrder(false);
                        mIsNeedAutoAdsorb = true;
                        mGeoDelay.removeMessages(MSG_GEO);
                        Message message = new Message();
                        Bundle data = new Bundle();
                        data.putParcelable("OkCameraStatus", status);
                        message.what = MSG_GEO;
                        message.setData(data);
                        mGeoDelay.sendMessageDelayed(message, 600);
                        // Clearing the flag means camera stops not preceded by a new touch, such
                        // as snaps or presenter moves, do not trigger another lookup.
                        disableGeo();
                    }
                    mMapPopLayout.showPop();
                }
            }
        });

        mMapCtrl.setOnMapTouchListener(new OnMapTouchListener() {
            // Per-listener state: true once a second finger went down during the current gesture.
            private boolean fingerDown;

            @Override
            public void onTouch(MotionEvent event) {
                // Masking drops the pointer index, so a second finger's ACTION_POINTER_DOWN
                // matches whichever pointer it is.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        // A new gesture resets the two-finger state and records the zoom that
                        // camera start compares against.
                        fingerDown = false;
                        mFingerDownZoomLevel = mMapCtrl.getCameraPosition().zoom;
                    }
                    break;
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        fingerDown = true;
                    }
                    break;
                    // Reported on every move event, so one drag produces many reports.
                    case MotionEvent.ACTION_MOVE:
                        EventTracker.reportClick(getContext(), "08-14");
                        break;
                    default:
                        break;
                }
                // Runs after every touch event. During a two-finger gesture geocoding stays off,
                // because fingerDown remains true until the next ACTION_DOWN. Any single-finger
                // event enables it and collapses an expanded panel.
                if (true == fingerDown) {
                    disableGeo();
                } else {
                    enableGeo();
                    if (mLocationDetailLLDraggable.isExpand()) {
                        switchContentLayout();
                    }
                }
            }
        });
    }

    /**
     * Closing the banner stores today's date under the city name, or the located city id when no
     * name is set. setActiviesViewVisible later compares against that value to keep the banner
     * hidden for the rest of the day.
     */
    private void setActiviesViewListener(){
        mTvCloseActivies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mTaxiActiviesPresenter != null){
                    String currentDate = DateUtils.formatDate(new Date(),"yyyy_MM_dd");
                    if(TextUtils.isEmpty(mCurrentCityName)){
                        PreferenceManager.getInstance().putString(CityManager.getInstance().getLocCityId(), currentDate);

                    }else{
                        PreferenceManager.getInstance().putString(mCurrentCityName, currentDate);
                    }
                    mTaxiActiviesPresenter.clickCloseActivies();
                }

            }
        });

        mRlActivies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mTaxiActiviesPresenter != null){
                    mTaxiActiviesPresenter.clickActivies();
                }
            }
        });
    }


    /**
     * 初始化地图
     */
    private void initMap() {
        // Fixed map setup: no scale, zoom or rotate controls, no tilt, pinch scaling around the
        // screen centre, and the custom style file from preferences.
        mMapCtrl = mMapView.getMapController();
        if (null != mMapCtrl) {
            mMapCtrl.setScaleControlsEnabled(false);    //是否允许显示比例尺控件
            mMapCtrl.setZoomControlsEnabled(false);      //是否允许显示缩放按钮控件
            mMapCtrl.setRotateGesturesEnabled(false);        //是否允许地图旋转
            mMapCtrl.setOverlookingGesturesEnabled(false); //是否允许倾斜俯视
            mMapCtrl.setGestureScaleByMapCenter(true);   //设置缩放中心点为屏幕中心 。如果设置为true ，在双指缩放地图时 ，地图会以屏幕中心点为中心缩放。
            mMapCtrl.setLogoPosition(0);     //设置地图 Logo的显示位置 。
            mMapCtrl.setCustomMapStylePath(PaxApplication.preferences.getCustomMapConfigPath());
            mMapCtrl.setMapCustomEnable(true);  //开启个性化地图

            // Zoom 16 is above the threshold of 15, so pickup markers are visible at the start
            // zoom.
            mMapCtrl.zoomTo(16.0f, 300);
            // Posted so the tab container has been laid out and getHeight returns its real height.
            // The map logo sits above it, and the pin's 44 dp bottom margin matches the centre
            // offset used in showLocationInScreenCenter.
            mLayoutTabAddrContent.post(new Runnable() {
                @Override
                public void run() {
                    int measuredHeight = mLayoutTabAddrContent.getHeight();
                    mMapCtrl.setLogoBottomMargin(measuredHeight);
                    mMapCtrl.setLogoLeftMargin(setDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, 10.0f));
                    RelativeLayout.LayoutParams pinViewParams = (RelativeLayout.LayoutParams) mMapPopLayout.getLayoutParams();
                    pinViewParams.bottomMargin = DisplayUtils.dpToPx(getContext(), 44.0f);
                    mMapPopLayout.setLayoutParams(pinViewParams);
                }
            });
        }

    }

    /**
     * 显示自己
     *
     * @param lngLat
     */
    @Override
    public void showSelfLocation(OkLocationInfo.LngLat lngLat) {
        // Coordinates that are NaN or infinite are dropped, and the marker is neither created nor
        // moved.
        if (Double.isNaN(lngLat.mLatitude) || Double.isNaN(lngLat.mLongitude) ||
                Double.isInfinite(lngLat.mLatitude) || Double.isInfinite(lngLat.mLongitude)
                ) {
            return;
        }

        // The marker is created once and registered with the map view; later calls only move it.
        if (null == mMyLocationMark) {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_location_new);
            IOkMarkerOptions markerOpt = mMapCtrl.getMarkerOptions().position(lngLat).icon(bmp).zIndex(Integer.MAX_VALUE).anchor(0.5f, 0.5f);

            IOkMarker mark = mMapCtrl.addMarker(markerOpt);
            mark.zIndex(200);

            mMyLocationMark = mark;
            mMapView.setLocationMarker(mMyLocationMark);
        }
        mMyLocationMark.setPosition(lngLat);
    }

    /**
     * 显示推荐上车点
     *
     * @param sportList
     */
    @Override
    public void showRecommendPort(final List<TaxiSportBean> sportList) {
        // Old markers are detached before new ones are added. If the map is not yet loaded, adding
        // waits for a one-shot listener that unregisters itself, sets isMapLoaded and then places
        // the captured list. This replaces the listener registered in setMapCtrlListener.
        clearSportMarker();
        if (isMapLoaded) {
            addRecommendPortPrivate(sportList);
        } else {
            mMapCtrl.setOnMapLoadedListener(new IOkOnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    mMapCtrl.setOnMapLoadedListener(null);
                    isMapLoaded = true;
                    addRecommendPortPrivate(sportList);

                }
            });
        }


    }

    /**
     * 将位置移动到屏幕中心
     *
     * @param location
     */
    @Override
    public void showLocationInScreenCenter(final OkLocationInfo.LngLat location) {
        // Geocoding is disabled so this programmatic move does not geocode when it stops. The post
        // runs after layout, so the map size is known. The target point sits 44 dp above centre,
        // level with the pin. Example: a 1080x1920 px map at density 3 gives 132 px, so the
        // location lands at (540, 828).
        disableGeo();
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                int margin = DisplayUtils.dpToPx(getContext(), 44.0f);
                if (mLocationDetailLLDraggable.isExpand()) {
                    mMapCtrl.setPointToCenter(mMapView.getWidth() / 2, mMapView.getHeight() / 2 - margin);
                } else {
                    mMapCtrl.setPointToCenter(mMapView.getWidth() / 2, mMapView.getHeight() / 2 - margin);
                }
                mMapCtrl.animateMapStatus(location, 16.0f, 200);


            }
        });
    }

    @Override
    public void showLocationInScreenCenterWithoutZoom(final OkLocationInfo.LngLat location) {
        // Same placement as showLocationInScreenCenter, but the zoom level is kept.
        disableGeo();
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                int margin = DisplayUtils.dpToPx(getContext(), 44.0f);
                if (mLocationDetailLLDraggable.isExpand()) {
                    mMapCtrl.setPointToCenter(mMapView.getWidth() / 2, mMapView.getHeight() / 2 - margin);
                } else {
                    mMapCtrl.setPointToCenter(mMapView.getWidth() / 2, mMapView.getHeight() / 2 - margin);
                }
                mMapCtrl.animateMapStatus(location, 100);
            }
        });

    }

    /**
     * 更新用车方式
     *
     * @param type
     */
    @Override
    public void updateSelectServiceType(int type) {

            // Selection follows the type: 35 selects the immediate tab, 36 the booking tab. The
            // time row is visible only for 36.
            mTabNow.setSelected(35 == type);

        mTabOrder.setSelected(36 == type);

        mLayoutTime.setVisibility(36 != type ? View.GONE : View.VISIBLE);

    }

    /**
     * 更新用车时间
     *
     * @param time
     */
    @Override
    public void setBookingTimeText(String time) {
        // The time appears both in the home time row and in the extra-option row.
        mTvOrderCarTime.setText(time);
        mExtraOptionView.setSelectTime(time);
    }

    /**
     * 显示上车地址
     *
     * @param addr
     */
    @Override
    public void showUpAddress(String addr) {
        // The pin stops jumping once an address arrives.
        mMapPopLayout.stopPinViewJumping();
        mSelectAddrView.setUpAddress(addr);
    }

    /**
     * 显示下车地址
     *
     * @param addr
     */
    @Override
    public void showOffAddress(String addr) {
        mSelectAddrView.setOffAddress(addr);
    }

    /**
     * The dialog is built once. Its listener forwards the chosen name to the presenter and reports
     * an event chosen by mUserFlage at selection time. List, default, status and fee name are
     * refreshed only when the dialog is not already showing, so a second call never shows it
     * twice.
     */
    @Override
    public void showDispatchPickDialog(List<String> dispatchList, String defDispatch, int status, String attachFeeName) {
        if (null == mDispatchPickerDialog) {
            mDispatchPickerDialog = new DispatchPickerDialogFragment();
            mDispatchPickerDialog.setServiceType(mUserFlage);
            mDispatchPickerDialog.setOnSelectedListener(new DispatchPickerDialogFragment.OnSelectedListener() {
                @Override
                public void onSelected(String dispatchName) {
                    mPresenter.dispatchChange(dispatchName);

                    if(35 == mUserFlage){
                        EventTracker.reportClick(getContext(), "08-12-11-166");
                    }else{
                        EventTracker.reportClick(getContext(), "08-13-11-166");
                    }
                }
            });
        }

        if (!mDispatchPickerDialog.isShowing()) {
            mDispatchPickerDialog.setSelectStatus(status);
            mDispatchPickerDialog.setAttachFeeName(attachFeeName);
            mDispatchPickerDialog.setDispatchList(dispatchList);
            mDispatchPickerDialog.setDefDispatchList(defDispatch);
            mDispatchPickerDialog.show(getChildFragmentManager(), "dispatchPicker");
        }
    }

    /**
     * 设置附加费文案给用车信息填写组件
     *
     * @param text
     */
    @Override
    public void setAttachFeeText(String text) {
        mExtraOptionView.setAttachFeeText(text);
    }

    /**
     * 设置支付方式-紧急订单、自动支付提示文案
     *
     * @param text
     */
    @Override
    public void setPayStyleTipsText(String text) {
        mExtraOptionView.setPayStyleTipsText(text);
    }

    /**
     * 设置活动提示文案
     *
     * @param text
     */
    @Override
    public void setActiviesTipsText(String text) {
        mExtraOptionView.setActiviesTipsText(text);
    }

    /**
     * 设置支付方式-付款方式
     *
     * @param builder
     */
    @Override
    public void setPayTitleText(SpannableStringBuilder builder) {
        mExtraOptionView.setPayTitleText(builder);
    }

    /**
     * 设置乘车人文案给用车信息填写组件
     *
     * @param text
     */
    @Override
    public void setPassengerText(String text) {
        mExtraOptionView.setPassenger(text);
    }

    /**
     * Uses the shared TaxiPayTipsDialog instance.
     */
    @Override
    public void showTaxiPayTipsAlert(String message) {
        TaxiPayTipsDialog.getInstance().showTaxiPayTipsDialog(getContext(), message);
    }

    /**
     * 显示起终点相同的提示
     */
    @Override
    public void showOriginEndPointEqDialog(TaxiOrderBean orderBean, String message) {

        // Acknowledging the tip leaves the confirm view and returns to address picking.
        SYDialogAction.SYDialogActionListener sureAction = new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int which) {
                dialog.dismiss();
                switchConfirmView(false);
            }
        };

        DialogHelper.showTitleDialogRes(getContext(), R.string.home_txt_tip, message, R.string.app_know, sureAction);
    }

    /**
     * 显示起终点不相同的提示
     */
    @Override
    public void showOriginEndPointNotEqDialog(final TaxiOrderBean orderBean, String message) {
        // Continue resumes ordering with orderBean.orderId. Cancel only dismisses, leaving the
        // confirm view open.
        SYDialogAction.SYDialogActionListener sureAction = new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int which) {
                dialog.dismiss();
                mPresenter.continuePlaceOrder(orderBean.orderId);
            }
        };

        SYDialogAction.SYDialogActionListener cancelAction = new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int which) {
                dialog.dismiss();
            }
        };

        DialogHelper.showUncancelableDialogRes(getContext(), R.string.txt_tip, message,
                R.string.taxi_continue_car, R.string.common_security_alert_negative_btn,
                sureAction, cancelAction);

    }

    @Override
    public void showNonPaymentTips(final String orderId, final int taxiSubType, String message) {
        // Pay now opens the trip screen for the unpaid order. taxiSubType 1 maps to type 35 and
        // any other value to 36. Request code 1005 makes onActivityResult reload trips in progress
        // on return.
        DialogHelper.showUncancelableDialogResNoTouch(getActivity(), R.string.txt_tip, message,
                R.string.main_pay_now, R.string.app_cancel, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                        TaxiCurrentTripActivity.start(getActivity(), createTaxiAllocOrderBean(orderId),
                                taxiSubType == 1?
                                        35:36, false, 1005);
                    }
                }, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * Builds a bean with only the order id and status 40 set.
     */
    private TaxiAllocOrderBean createTaxiAllocOrderBean(String orderId){
        TaxiAllocOrderBean orderInfo = new TaxiAllocOrderBean();
        orderInfo.orderId = orderId;
        orderInfo.status = 40;
        return orderInfo;
    }

    /**
     * 显示不变的车
     *
     * @param carList
     */
    @Override
    public void showInvariantCar(List<TaxiCarBean> carList, long animDuration) {
        // Updates only cars already cached under their driverId; ids not in the cache are ignored.
        // A null or empty list does nothing.
        if (null != carList && !carList.isEmpty()) {
            for (TaxiCarBean car : carList) {
                CarMarkerAnimator carMarkerAnimator = mCarMakerList.get(car.driverId);
                if (null != carMarkerAnimator) {
                    carMarkerAnimator.updatePosition(car, animDuration);
                }
            }
        }
    }

    /**
     * 显示新增的车
     *
     * @param carList
     */
    @Override
    public void showNewlyCar(List<TaxiCarBean> carList, long animDuration) {
        // Each new car gets an animator that is attached to the map and cached under its driverId,
        // so later update and removal calls can find it.
        if (null != carList && !carList.isEmpty()) {
            for (TaxiCarBean car : carList) {
                CarMarkerAnimator carMarkerAnimator = new CarMarkerAnimator(mMapView, car);
                mCarMakerList.put(car.driverId, carMarkerAnimator);
                carMarkerAnimator.attachMarkerWithoutListener();
            }
        }
    }

    /**
     * 显示消失的车
     *
     * @param carList
     */
    @Override
    public void showNonExistCar(List<TaxiCarBean> carList) {
        // Detaches the animator if one is cached, and removes the driverId key either way.
        if (null != carList && !carList.isEmpty()) {
            for (TaxiCarBean car : carList) {
                CarMarkerAnimator carMarkerAnimator = mCarMakerList.get(car.driverId);
                if (null != carMarkerAnimator) {
                    carMarkerAnimator.detach();
                }
                mCarMakerList.remove(car.driverId);
            }
        }
    }

    /**
     * Besides the toast, ordering stays blocked until something enables the commit button again.
     */
    @Override
    public void showNonOpenService() {
        showToast(ResourceUtils.getString(R.string.taxi_non_open_service));
        enableCommitOrder(false);
    }

    /**
     * 仅开通了及时用车
     */
    @Override
    public void showOnlyOpenIMM() {
        // With a single tab, its background selector is removed and the other tab hidden. The time
        // row follows the mode: hidden here, shown in showOnlyOpenBKG.
        mTabNow.setBackgroundDrawable(null);
        mTabNow.setVisibility(View.VISIBLE);
        mTabOrder.setVisibility(View.GONE);
        mLayoutTime.setVisibility(View.GONE);
    }

    /**
     * 仅开通了预约用车
     */
    @Override
    public void showOnlyOpenBKG() {
        mTabOrder.setBackgroundDrawable(null);
        mTabOrder.setVisibility(View.VISIBLE);
        mTabNow.setVisibility(View.GONE);
        mLayoutTime.setVisibility(View.VISIBLE);
    }

    /**
     * 开通了及时+预约
     */
    @Override
    public void showOpenAll() {
        // Restores both tab backgrounds and both tabs. The time row's visibility is left as it
        // was.
        mTabNow.setBackgroundResource(R.drawable.selector_tab_bg);
        mTabOrder.setBackgroundResource(R.drawable.selector_tab_bg);
        mTabNow.setVisibility(View.VISIBLE);
        mTabOrder.setVisibility(View.VISIBLE);
    }

    /**
     * 显示进行中的订单入口
     * @param tripList
     */
    @Override
    public void showInServiceOrder(List<TaxiTripBean> tripList) {
        // The trip entry and the activity banner are not shown together: showing trips hides the
        // banner. The text uses the trip count; for example, two trips format the count string
        // with 2. In the confirm view the entry stays hidden.
        if(mRlActivies.getVisibility() == View.VISIBLE){
            mRlActivies.setVisibility(View.GONE);
        }
        mTvTripInService.setText(ResourceUtils.getString(R.string.taxi_home_in_service_order_count, tripList.size()));
        if (!mIsConfirmView) {
            mLayoutTripInService.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Read by openConfirmView to remember whether the banner must come back.
     */
    public boolean getActivityStatus() {
        return mRlActivies != null &&  mRlActivies.getVisibility() == View.VISIBLE;
    }

    /**
     * True when the trip entry is visible. openConfirmView stores this value in mIsShowTrip.
     */
    public boolean getLayoutStatus() {
        return mRlActivies != null &&  mLayoutTripInService.getVisibility() == View.VISIBLE;
    }

    /**
     * 隐藏进行中的订单入口
     */
    @Override
    public void hideInServiceOrder() {
        // Clearing mIsShowTrip stops closeConfirmView from showing the entry again.
        mIsShowTrip = false;
        mLayoutTripInService.setVisibility(View.GONE);
    }

    @Override
    public void setActiviesText(String text) {
        mTvActiviesTitle.setText(text);
    }

    @Override
    public void setActiviesViewVisible(TaxiActiviesPresenter.ActiviesVisibility visibility){
        // The banner stays hidden while the trip entry is visible. Otherwise the stored dismiss
        // date for the current key is read. No stored value means the presenter's visibility is
        // applied. A value equal to today's yyyy_MM_dd string keeps the banner hidden. Any other
        // value, such as a previous day's, applies the presenter's visibility again.
        if(mLayoutTripInService.getVisibility() == View.VISIBLE){
            mRlActivies.setVisibility(View.GONE);
        }else{
            String clickTime = "";
            if(TextUtils.isEmpty(mCurrentCityName)){
                clickTime = PreferenceManager.getInstance().getString(CityManager.getInstance().getLocCityId(), "");
            } else {
                clickTime = PreferenceManager.getInstance().getString(mCurrentCityName, "");
            }

            String currentDate = DateUtils.formatDate(new Date(),"yyyy_MM_dd");
            if(TextUtils.isEmpty(clickTime)){
                mRlActivies.setVisibility(visibility.activitiesVisibility);
            }else{
                if(currentDate.equals(clickTime)){
                    mRlActivies.setVisibility(View.GONE);
                }else{
                    mRlActivies.setVisibility(visibility.activitiesVisibility);
                }
            }

        }
    }

    @Override
    public void resetContentLayout(){
        // Collapses the detail panel only if it is expanded.
        if (mLocationDetailLLDraggable.isExpand()) {
            switchContentLayout();
        }
    }

    /**
     * The old activities presenter is destroyed before its replacement is created, so one
     * presenter at a time drives the banner.
     */
    @Override
    public void updateActivitiesView(ActivityInfo value) {
        if(mTaxiActiviesPresenter != null){
            mTaxiActiviesPresenter.onDestroy();
            mTaxiActiviesPresenter = null;
        }
        mTaxiActiviesPresenter = new TaxiActiviesPresenter(this, value);
        mTaxiActiviesPresenter.updateUI();
    }

    /**
     * 设置是否能下单
     * @param isCan
     */
    @Override
    public void enableCommitOrder(boolean isCan) {
        mBtnCommitOrder.setEnabled(isCan);
    }

    /**
     * 下单日期时间选择器
     * @param selectedTime
     */
    @Override
    public void showBookingTimePickerDialog(int showDays, Date selectedTime) {
        // The picker is built once, with the show-days count fixed at that point. The start time
        // and default selection are refreshed on every show that is not already visible. A
        // selection forwards only endDate to the presenter.
        if (null == mDatePickerDialog) {
            mDatePickerDialog = new TaxiDatePickerDialog();
            mDatePickerDialog.setOnSelectedListener(new TaxiDatePickerDialog.OnSelectedListener() {
                @Override
                public void onDateSelected(Date startDate, Date endDate) {
                    mPresenter.bookingDateChange(endDate);
                }
            });

            mDatePickerDialog.setShowDays(showDays);
        }

        if (!mDatePickerDialog.isShowing()) {
            mDatePickerDialog.setStartDate(mPresenter.getBKGOrderStartTime());
            mDatePickerDialog.setDefaultSelectDate(selectedTime);
            mDatePickerDialog.show(getFragmentManager(), "dataPicker");
        }

    }

    /**
     * 切换容器布局
     */
    private void switchContentLayout() {
        // Toggles the panel by sliding its top edge. When collapsed, the panel rises to show its
        // full height. When expanded, it drops to show only the tab height. Example: parent 1600
        // px, panel 500 px and tabs 200 px give a top of 1100 when expanding and 1400 when
        // collapsing. Invalidating the parent lets the ViewDragHelper settle animation advance
        // frame by frame.
        ViewDragHelper dragger = mRelativeLayoutDragger.getDragger();
        if (!mLocationDetailLLDraggable.isExpand()) {
            dragger.smoothSlideViewTo(mLocationDetailLLDraggable, 0, mRelativeLayoutDragger.getHeight() - mLocationDetailLLDraggable.getMeasuredHeight());
        } else {
            dragger.smoothSlideViewTo(mLocationDetailLLDraggable, 0, mRelativeLayoutDragger.getHeight() - mLayoutTabAddrContent.getMeasuredHeight());
        }
        ViewCompat.postInvalidateOnAnimation(mRelativeLayoutDragger);
    }

    private void enableGeo() {
        isCanGeo = true;
    }

    private void disableGeo() {
        isCanGeo = false;
    }

    /**
     * 当获取到上车地址后
     *
     * @param poi
     */
    private void onUpAddrSelect(final PoiInfoBean poi) {
        // A picked pickup address stops geocoding and auto-snap, so the map does not override it.
        // An enterLocation, when present, replaces location. The presenter is told 500 ms later.
        disableGeo();
        if (poi.enterLocation != null) {
            poi.location = poi.enterLocation;
        }
        mIsNeedAutoAdsorb = false;
        mRelativeLayoutDragger.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.upAddrChange(poi);
            }
        }, 500);

    }

    /**
     * 当获取到下车地址后
     *
     * @param poi
     */
    private void onOffAddrSelect(final PoiInfoBean poi) {
        // Two delayed steps run in order. At 500 ms the panel is expanded if collapsed and the
        // presenter and address row get the drop-off. At 600 ms the confirm view opens, after the
        // address has been applied.
        if (poi.enterLocation != null) {
            poi.location = poi.enterLocation;
        }
        mRelativeLayoutDragger.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mLocationDetailLLDraggable.isExpand()) {
                    switchContentLayout();
                }
                mPresenter.offAddrChange(poi);
                if (null == poi) {
                    mSelectAddrView.setOffAddress("");
                } else {
                    if (poi.enterLocation != null) {
                        poi.location = poi.enterLocation;
                    }
                    mSelectAddrView.setOffAddress(poi.name);
                }
            }
        }, 500);

        mRelativeLayoutDragger.postDelayed(new Runnable() {
            @Override
            public void run() {
                switchConfirmView(true);
            }
        }, 600);


    }

    /**
     * Requires the parent fragment to be a ContainerFragment, because the cast would throw
     * otherwise.
     */
    @Override
    public void updateTaxiTransferSpecialCarUI(TransferSpecialCarBean bean) {
        ((ContainerFragment) getParentFragment()).updateTransferSpecialCarUI(bean);
    }

    /**
     * Hides without detaching, so the markers stay in the list and can be shown again on the next
     * layout pass.
     */
    private void inVisibleAllSportMarker() {
        Iterator iterator = mSportMarkerList.iterator();
        while (iterator.hasNext()) {
            TaxiSportOverlay sportMarker = (TaxiSportOverlay) iterator.next();
            sportMarker.setVisible(false);
        }
    }

    /**
     * Picks a label side for each marker. It starts anchored left and switches to the other side
     * as soon as it overlaps any other marker. equals excludes the marker itself.
     */
    private void decideTextTowards() {
        for (int i = 0; i < mSportMarkerList.size() - 1; i++) {
            TaxiSportOverlay sportMarker = mSportMarkerList.get(i);
            sportMarker.setAnchorLeft(true);
            for (int j = 0; j < mSportMarkerList.size(); j++) {
                TaxiSportOverlay sportMarker2 = mSportMarkerList.get(j);
                if (!sportMarker2.equals(sportMarker) && sportMarker.intersects(sportMarker2)) {
                    sportMarker.setAnchorLeft(false);
                    break;
                }
            }
        }
    }

    /**
     * Runs after decideTextTowards, so overlaps are tested with the final label sides.
     */
    private void avoidMarkerIntersection() {
        // Every marker, the last one included, is made visible and checked for overlap.
        for (int i = 0; i < mSportMarkerList.size(); i++) {
            TaxiSportOverlay sportMarker = mSportMarkerList.get(i);
            sportMarker.setVisible(true);
            for (int j = 0; j < mSportMarkerList.size(); j++) {
                TaxiSportOverlay sportMarker2 = mSportMarkerList.get(j);
                // Both markers of an overlapping pair are hidden.
                if (!sportMarker2.equals(sportMarker) && sportMarker.intersects(sportMarker2)) {
                    sportMarker.setVisible(false);
                    break;
                }
            }
        }
    }

    /**
     * Detaches every marker from the map before emptying the list, so no orphaned overlays remain.
     */
    private void clearSportMarker() {
        for (TaxiSportOverlay port : mSportMarkerList) {
            port.detach();
        }

        mSportMarkerList.clear();
    }

    /**
     * Every new marker is shown and cached. At zoom 15 or below all are hidden again. Above it,
     * label sides and overlaps are resolved and a snap is attempted; the snap's result is not used
     * here.
     */
    private void addRecommendPortPrivate(List<TaxiSportBean> sportList) {

        Iterator it = sportList.iterator();
        while (it.hasNext()) {
            TaxiSportBean sport = (TaxiSportBean) it.next();
            TaxiSportOverlay sportMarker = new TaxiSportOverlay(mMapView , sport);
            sportMarker.show();
            mSportMarkerList.add(sportMarker);
        }


        if (mMapCtrl.getCameraPosition().zoom <= 15f) {
            inVisibleAllSportMarker();
        } else {
            decideTextTowards();
            avoidMarkerIntersection();
            autoAttract();
        }

    }

    /**
     * 地图中心靠近可见的推荐上车点时自动吸附到最近的点
     */
    private boolean autoAttract() {
        // Returns true only after snapping. The list must be non-empty and auto-snap armed. The
        // nearest marker is found by comparing DisplayUtil.getPx values between screen points,
        // starting from the first marker and replacing it only on a strictly smaller value, so
        // ties keep the earlier marker. It snaps only if that marker is visible and within 30 dp.
        // Example: at density 3, 30 dp is 90 px, so a marker 10 px from centre snaps and one at
        // 100 px does not.
        if (mSportMarkerList.isEmpty()) {
            return false;
        } else if (!mIsNeedAutoAdsorb) {
            return false;
        } else {
            TaxiSportOverlay recentSport = mSportMarkerList.get(0);
            Point center = mMapCtrl.getProjection().toScreenLocation(mMapCtrl.getCameraPosition().target);
            double shortDis = DisplayUtil.getPx(center, mMapCtrl.getProjection().toScreenLocation(recentSport.getSport().getLocation()));
            Iterator it = mSportMarkerList.iterator();
            while (it.hasNext()) {
                final TaxiSportOverlay sportMarker = (TaxiSportOverlay) it.next();
                OkLocationInfo.LngLat pos = sportMarker.getSport().getLocation();
                double dis = DisplayUtil.getPx(center, mMapCtrl.getProjection().toScreenLocation(pos));
                double deltaDistanceTeo = shortDis - dis;
                if (deltaDistanceTeo > 0) {
                    recentSport = sportMarker;
                    shortDis = dis;
                }
            }
            if (!recentSport.isVisible()) {
                return false;
            } else if (shortDis <= (double) setDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, 30f)) {
                // On a snap the presenter moves to the point, every pulse stops, and only the
                // chosen marker ripples.
                mPresenter.moveToRecommendSport(recentSport);
                it = mSportMarkerList.iterator();
                while (it.hasNext()) {
                    ((TaxiSportOverlay) it.next()).stopPulse();
                }
                recentSport.startRipple();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 适配方法
     * @param context
     * @param unit
     * @param size
     * @return
     */
    private int setDimension(Context context, int unit, float size) {
        // Converts a value in the given unit to whole pixels, truncating. Example: 10 dp at
        // density 2.5 is 25 px and 30 dp at 1.5 is 45 px. On any exception the value is logged and
        // 0 is returned.
        int pxSize = 0;
        try {
            pxSize = (int) (TypedValue.applyDimension(unit, size, context.getResources().getDisplayMetrics()));
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        return pxSize;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The map view follows the fragment lifecycle.
        mMapView.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Besides the map teardown, geocoding is disabled and every pending geocode message is
        // removed, so the handler does not call the presenter after destruction.
        mMapView.onDestroy();
        disableGeo();
        mGeoDelay.removeCallbacksAndMessages(null);
    }


    @Override
    public void onCityChange(CityInfo cityInfo, String newCityId, String cityName) {
        // The field stores the city name; it is the preferences key for the
        // per-city dismiss date of the activity banner.
        this.mCurrentCityName = cityName;
        if (this.mPresenter != null) {
            mPresenter.cityChange(cityInfo, newCityId, cityName);
        }
    }

    @Override
    public void onResumeToFront() {
        // Resuming while the confirm view is open leaves the presenter untouched.
        if (this.mPresenter != null && !mIsConfirmView) {
            mPresenter.onResumeToFront();
        }
    }


    /**
     * Tells the host top bar the current mode: 1 in the confirm view, otherwise 0.
     */
    public void onNavigationSelected(int position, int mainTag) {
        if(null != mListener){
            mListener.onUpdateMainTopBar(mIsConfirmView ? 1 : 0);
        }
    }

    @Override
    public void onConfirmViewClose(int confirmView) {
        // Closing from outside returns to address picking and resets the presenter's ride
        // parameters.
        switchConfirmView(false);
        mPresenter.resetTakeTaxiParams();
    }

    /**
     * The flag is set first, so the presenter and the top bar see the new mode. The confirm panel
     * and the draggable address panel then swap visibility before the mode-specific work runs.
     */
    private void switchConfirmView(boolean confirmView) {
        mIsConfirmView = confirmView;

        if (null != mPresenter) {
            mPresenter.notifyPagerStatueChange(mIsConfirmView);
        }
        if(null != mListener){
            mListener.onUpdateMainTopBar(mIsConfirmView ? 1 : 0);
        }
        mLayoutConfirmView.setVisibility(confirmView ? View.VISIBLE : View.GONE);
        mLocationDetailLLDraggable.setVisibility(confirmView ? View.GONE : View.VISIBLE);

        if (confirmView) {
            openConfirmView();
        } else {
            closeConfirmView();
        }
    }

    private void openConfirmView() {
        // Remembers what was visible before hiding it, so closeConfirmView restores exactly that.
        mIsShowActivity = getActivityStatus();
        mIsShowTrip = getLayoutStatus();
        if(mIsShowActivity){
            mRlActivies.setVisibility(View.GONE);
        }
        if(mIsShowTrip){
            mLayoutTripInService.setVisibility(View.GONE);
        }

        disableGeo();

        mMapPopLayout.setVisibility(View.GONE);

        mMapCtrl = mMapView.getMapController();
        if (null != mMapCtrl && null != mPresenter) {
            // Delayed 200 ms so the confirm panel has been laid out and its measured height is
            // real when the presenter fits both marks above it.
            mLayoutConfirmView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int height = mLayoutConfirmView.getMeasuredHeight();
                    mPresenter.drawStartAndEndMark(mMapCtrl, height);
                }
            }, 200L);
        }
    }

    private void closeConfirmView() {
        // Restores the banner and trip entry only if they were visible when the confirm view
        // opened.
        if(mIsShowActivity){
            mRlActivies.setVisibility(View.VISIBLE);
        }
        if(mIsShowTrip){
            mLayoutTripInService.setVisibility(View.VISIBLE);
        }

        // The presenter clears the start and end marks after 100 ms, and the centre pin reappears
        // at the same time.
        mMapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.clearStartAndEndMark(mMapCtrl);
                mMapPopLayout.setVisibility(View.VISIBLE);
            }
        }, 100);
        // The drop-off is cleared both in the row and in the presenter, so the next order starts
        // without one.
        mSelectAddrView.setOffAddress("");
        if(null != mPresenter){
            mPresenter.offAddrChange(null);
        }

        // Confirm-mode labels are detached from the map and dropped, and addMarkerText builds new
        // ones next time.
        Iterator it = mTextMarkerList.iterator();
        while (it.hasNext()) {
            SportLabelMarker textMarker = (SportLabelMarker) it.next();
            textMarker.detach();
        }

        mTextMarkerList.clear();
    }

    /**
     * 确认叫车页面的用车时间显示
     * @param isBooking
     * @param orderDateMinuteGain
     */
    @Override
    public void gotoConfirmView(boolean isBooking, int orderDateMinuteGain) {
        // The time selector is shown only for booking orders, which also get the time data from
        // orderDateMinuteGain.
        mExtraOptionView.showSelectTime(isBooking);
        if (isBooking) {
            mExtraOptionView.fillUseCarData(orderDateMinuteGain);
        }
    }

    @Override
    public void changeView() {
        // Same effect as acknowledging the same-endpoint tip: back to address picking.
        switchConfirmView(false);
    }

    @Override
    public void addMarkerText(SportBean bestViewSport, SportBean cheapSport) {
        // Both sports are required; if either is null, no labels are drawn.
        if (bestViewSport == null || cheapSport == null) {
            return;
        }

        mTextMarkerList.clear();
        SportLabelMarker bestViewMarker = new SportLabelMarker(mMapView, bestViewSport);
        bestViewMarker.addToMap();
        mTextMarkerList.add(bestViewMarker);
        SportLabelMarker cheapMarker = new SportLabelMarker(mMapView, cheapSport);
        cheapMarker.addToMap();
        mTextMarkerList.add(cheapMarker);

        // Exactly one of the two labels is switched off the left side. It is the best-view label
        // when they overlap, the cheap label when it lies to the right of the best-view one, and
        // the best-view label otherwise.
        if (bestViewMarker.intersects(cheapMarker)) {
            bestViewMarker.setLeftSide(false);
        } else if (cheapMarker.isRightOf(bestViewMarker)) {
            cheapMarker.setLeftSide(false);
        } else {
            bestViewMarker.setLeftSide(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement TopBarListener, otherwise attaching throws.
        if ((context instanceof TopBarListener)) {
            mListener = (TopBarListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results with non-null extras are handled; anything else is ignored.
        if (Activity.RESULT_OK == resultCode) {
            Bundle extras = data.getExtras();
            if (null != extras) {
                switch (requestCode) {
                    // Code 105 returns a picked pickup and 106 a drop-off, both under "lat_lng".
                    // Code 107 returns a contact, and 1005, from the trip screen, reloads trips in
                    // progress.
                    case 105: {
                        PoiInfoBean poiInfo = extras.getParcelable("lat_lng");
                        onUpAddrSelect(poiInfo);
                    }
                    break;
                    case 106: {
                        PoiInfoBean poiInfo = extras.getParcelable("lat_lng");
                        onOffAddrSelect(poiInfo);
                    }
                    break;
                    case 107: {
                        SelectContact contact = extras.getParcelable("pax_selector");
                        mPresenter.passengerChange(contact);
                    }
                    break;
                    case 1005: {
                        mPresenter.getInServiceOrder();
                    }
                    break;
                    // The back type comes from the intent, not the extras. A car-back result is
                    // passed to the presenter, a cancel-back result reopens the confirm view, and
                    // any other value does nothing.
                    case 17173:{
                        int backType = data.getIntExtra("taxi_back_type" , 0);
                        if (backType == TransferSpecialCarBean.TAXI_BACK_CAR) {
                            TransferSpecialCarBean carBean = data.getParcelableExtra("taxi_transfer_special_car");
                            mPresenter.handTaxiTransferSpecialCarResultData(carBean);
                        }else if(backType == TransferSpecialCarBean.TAXI_BACK_CANCLE){
                            switchConfirmView(true);
                        }


                    }
                    break;
                }
            }
        }
    }


    /**
     * Static, and holding the fragment weakly, so queued geocode messages do not keep the fragment
     * alive.
     */
    private static class GeoDelayHandler extends Handler {
        private WeakReference<TaxiHomeFragment> mWeakReference;

        public GeoDelayHandler(TaxiHomeFragment fragment) {
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the fragment was collected, or the message lacks data, the message is dropped.
            // Otherwise the camera target stored by the camera-finish listener is sent to the
            // presenter for lookup.
            TaxiHomeFragment fragment = mWeakReference.get();
            if (fragment == null || msg == null || msg.getData() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_GEO: {
                    OkCameraStatus cameraPosition = msg.getData().getParcelable("OkCameraStatus");
                    if (null != cameraPosition) {
                        Logger.i("GeoDelay", "geoing " + cameraPosition.target);
                        fragment.mPresenter.requestGeoInfoSearch(cameraPosition.target);
                    }

                }
                break;
                default:
                    break;
            }
        }
    }
}
