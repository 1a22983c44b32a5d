/*
 * Runs a map-based ride-ordering screen for service type 37. It builds the service tags for the
 * current city, and it places the user's location, recommended pickup points and nearby cars on
 * the map. It also switches between a location-picking state and an order confirmation state. Map
 * touches and camera events set the isCanGeo flag, and a camera stop then posts a message to a
 * Handler that holds the fragment weakly, which asks the presenter for a reverse geocode 600 ms
 * later. User actions and activity results go to BarrierFreePresenter and the current
 * OrderDetailSettingPresenter. The presenter answers through the BarrierFreeView and estimate
 * callbacks, which update markers, texts and the commit button. The presenter is created in
 * onDiffFinished, so many handlers test it for null first.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.barrierfree;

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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.ServiceInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.CreditCardAddStepOneActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.ChooseOtherDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.data.DriverBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.OrderSubmitSolution;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.diff.ListDiffer;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.ContainerListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.TopBarListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.PayWayData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BoardServiceAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.BoardServiceResp;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportLabelMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.widget.LocationDetailLLDraggable;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.widget.RelativeLayoutDragger;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.mappoplayout.MapPopLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.mappoplayout.MapPopPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.MyAccountActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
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
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Serves as the view for BarrierFreePresenter and receives the container callbacks for city
 * change, resume, back press and confirm close. It also receives the estimate callbacks, which
 * drive whether the commit button is enabled.
 */
public class BarrierFreeFragment extends BaseFragmentWithUIStuff implements BarrierFreeView, ContainerListener,OrderDetailSettingContract.EstimateCallback {

    /**
     * Null until onDiffFinished creates it, which is why many handlers below test it before use.
     */
    private BarrierFreePresenter mPresenter;
    private LinearLayout mPickLocationLayout,mDriverLayout,mMoreDetailContainerLayout,mLayoutConfirmView,mLayoutOrderInfo,mBoardServiceContain,mLayoutTab;
    private View mTvOrder,mLocationTabContaner;
    private Button mCommitOrder;
    private ImageView mLocation;
    private View mConfirmLocation,mChooseTimeLayout;
    private OkMapView mMapView;
    private IOkCtrl mMapCtrl;
    private LinearLayout mBeginLocationLayout,mEndLocationLayout;
    private TextView mBeginLocationTv,mEndLocationTv,mTvBoardService,mOrderTime;
    private LocationDetailLLDraggable mLocationDetailLLDraggable;
    private MapPopLayout mMapPopLayout;

    private OrderDetailSettingLayout mDetailSettingLayout;
    /**
     * The settings presenter taken from mSettingPresenterList for the selected service type. It is
     * null when that type has no entry.
     */
    private OrderDetailSettingPresenter mCurrentSettingPresenter;
    /**
     * Set by the first selectOderType call that has both presenters, so pay-type and car-type data
     * are fetched only once.
     */
    private boolean isLoadOrderSettingPresenterData;

    private IOkMarker mMyLocationMark;
    /**
     * City id last stored by onCityChange or copied from the presenter after a begin address is
     * picked. onCityChange compares against it to skip repeat work for the same city.
     */
    private String mCityId;
    private TopBarListener mListener;
    /**
     * True while the confirmation layout is shown. The camera callbacks return early then, so
     * pickup markers, geo lookups and the pin pop stay still.
     */
    private boolean mIsConfirmView;
    private RelativeLayoutDragger mRelativeLayoutDragger;
    /**
     * Whether the next camera stop may schedule a reverse geocode. Single-finger touches set it.
     * Programmatic moves, multi-finger gestures and panel settles clear it.
     */
    private boolean isCanGeo;
    /**
     * Set by a map-loaded callback; showRecommendPort waits for it before adding pickup markers.
     */
    private boolean isMapLoaded;
    /**
     * Armed by every map touch and consumed by autoAttract when it snaps to a pickup point, so one
     * gesture leads to at most one snap. Picking a begin address disarms it.
     */
    private boolean mIsNeedAutoAdsorb;
    /**
     * Remembers a locate-me tap made while the detail panel was expanded, so the location request
     * can be sent once the panel settles collapsed.
     */
    private boolean isRequestLocation;
    private TaxiDatePickerDialog mDatePickerDialog;
    /**
     * End date of the last picker choice, given back to the picker as its default selection.
     * Cleared when the confirm view closes.
     */
    private Date mSelectDate = null;
    private MapPopPresenter mMapPopPresenter;
    /**
     * Settings presenters keyed by service type, filled by addServiceInfo and read by
     * selectOderType.
     */
    private SparseArray<OrderDetailSettingPresenter> mSettingPresenterList = new SparseArray<>();
    /**
     * Zoom level at the last first-finger down. A camera start at a different zoom is treated as a
     * zoom rather than a pan and turns geo off.
     */
    private float mFingerDownZoomLevel = 0;
    /**
     * Keyed by driver id, so the car methods below can add, move and detach the marker that
     * belongs to each driver.
     */
    private SparseArray<CarMarker> mCarMakerList = new SparseArray<>();                     //记录附近的车辆

    /**
     * Pickup-point markers currently on the map, in the order the presenter supplied them.
     * showRecommendPort detaches and refills them.
     */
    private List<SportMarker> mSportMarkerList = new ArrayList<>();
    /**
     * Handed to ListDiffer.diff as the previous list alongside each new service list.
     */
    private List<ServiceInfo> mServiceInfoList = new ArrayList<>();
    /**
     * Start and end label markers drawn for the confirm view; closeConfirmView detaches and clears
     * them.
     */
    private List<SportLabelMarker> mTextMarkerList = new ArrayList<>();
    private RecyclerView mRvBoardService;

    /**
     * Compares each new service list with mServiceInfoList. It sends added entries to
     * addServiceInfo and removed ones to removeServiceInfo, then finishes in onDiffFinished.
     */
    private ListDiffer<ServiceInfo> mServiceTypeTagHandler = new ListDiffer<>(new ListDiffer.DiffCallback<ServiceInfo>() {
        @Override
        public void onUnchanged(List<ServiceInfo> unchangedDatas) {

        }

        @Override
        public void onAdded(List<ServiceInfo> addedDatas) {
            addServiceInfo(addedDatas);
        }

        @Override
        public void onRemoved(List<ServiceInfo> removedDatas) {
            removeServiceInfo(removedDatas);
        }

        // Recenters the map on the city and requests its address. If the current service type is
        // still in the list, nothing is reselected; otherwise type 37 is selected.
        @Override
        public void onDiffFinished(List<ServiceInfo> datas) {
            updateServiceTab(datas);
            if (mPresenter != null) {
                CityInfo cityInfo = CityManager.getInstance().getCityInfoCopy();
                if (cityInfo != null) {
                    // Skipped when CityManager has no city info copy; the map then stays where it
                    // is.
                    mPresenter.requestGeoInfoSearch(cityInfo.getLngLat());
                    showLocationInScreenCenter(cityInfo.getLngLat());
                }
                //当前服务类型仍在列表中时无需重新选择
                int defaultServiceType = mPresenter.getServiceType();
                for (ServiceInfo serviceInfo : datas) {
                    if (serviceInfo.mServiceType == defaultServiceType) {
                        return;
                    }
                }
            }
            // Reached when there is no presenter yet or the current type is missing from the list.
            // On first load selectOderType runs before the presenter exists, so its presenter
            // steps are skipped. The presenter is then built with the settings presenter that was
            // just chosen.
            if (!datas.isEmpty() && datas.get(0) != null) {
                selectOderType(37);
                if (mPresenter == null) {
                    mPresenter = new BarrierFreePresenter(BarrierFreeFragment.this, mCurrentSettingPresenter, 37);
                }
            }
        }
    });

    private static final int MSG_GEO = 0;
    /**
     * Carries the delayed MSG_GEO messages posted on camera stops. onDestroy removes any that are
     * still queued.
     */
    private Handler mGeoDelay = new BarrierHandler(BarrierFreeFragment.this);

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_barrier_fee;
    }

    /**
     * mDriverLayout is searched inside mDetailSettingLayout rather than the fragment root, so that
     * layout must be found first.
     */
    @Override
    protected void findViews() {
        mPickLocationLayout = (LinearLayout) findViewById(R.id.home_normal_pick_location);
        mDetailSettingLayout = (OrderDetailSettingLayout) findViewById(R.id.home_normal_order_detail);
        mDriverLayout = (LinearLayout) mDetailSettingLayout.findViewById(R.id.order_detail_driver);
        mMoreDetailContainerLayout = (LinearLayout) findViewById(R.id.home_normal_more_container);
        mTvOrder = findViewById(R.id.home_normal_order_btn);
        mChooseTimeLayout = findViewById(R.id.home_normal_order_choose_time);
        mOrderTime = (TextView) findViewById(R.id.home_normal_order_time);
        mLayoutTab = (LinearLayout) findViewById(R.id.layout_tab_main);
        mLocation = (ImageView) findViewById(R.id.home_normal_set_my_location);
        mConfirmLocation = findViewById(R.id.home_normal_confirm_location);
        mCommitOrder = (Button) findViewById(R.id.home_normal_commit_order);
        mMapView = (OkMapView)findViewById(R.id.home_normal_map);
        mBeginLocationLayout = (LinearLayout)findViewById(R.id.home_normal_begin_address_layout);
        mEndLocationLayout = (LinearLayout)findViewById(R.id.home_normal_end_address_layout);
        mBeginLocationTv = (TextView)findViewById(R.id.home_normal_begin_address);
        mEndLocationTv = (TextView)findViewById(R.id.home_normal_end_address);
        mLocationDetailLLDraggable = (LocationDetailLLDraggable)findViewById(R.id.home_draggable_view_container);
        mLayoutConfirmView = (LinearLayout)findViewById(R.id.home_confirm_order_layout);
        mLayoutOrderInfo = (LinearLayout)findViewById(R.id.home_confirm_order_info);
        mBoardServiceContain = (LinearLayout)findViewById(R.id.layout_main_board_service);
        mTvBoardService = (TextView)findViewById(R.id.tv_main_board_service);
        mRvBoardService = (RecyclerView) findViewById(R.id.recycler_view_board_services);
        mRelativeLayoutDragger = (RelativeLayoutDragger)findViewById(R.id.home_draggable_view);
        mLocationTabContaner = findViewById(R.id.home_normal_location_tab_container);
        mMapPopLayout = (MapPopLayout)findViewById(R.id.home_map_pop_layout);

    }

    @Override
    protected void parseBundle(Bundle bundle) {
    }

    @Override
    protected void initObjects() {
        // When no city name is known, the service tags are not looked up; the map pop presenter and
        // the board service list layout are set up either way.
        String cityName = CityManager.getInstance().getCityName();
        if (!TextUtils.isEmpty(cityName)){
            initServiceTypeTagsListener(cityName);
        }
        mDetailSettingLayout.setExposedView(this);
        // Uses the same service type 37 that onDiffFinished selects.
        mMapPopPresenter = new MapPopPresenter(mMapPopLayout, 37);
        mMapPopPresenter.attach(this);
        // Board services scroll horizontally in a single row.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        mRvBoardService.setLayoutManager(manager);
        mRvBoardService.setHasFixedSize(true);
    }

    /**
     * Fetches the city's service infos with the fixed argument 11 and diffs them. The diff
     * callbacks then build the settings presenter and may create the main presenter.
     */
    private void initServiceTypeTagsListener(String cityName) {
        List<ServiceInfo> datas = CityQuery.getServiceInfos(cityName, 11);
        mServiceTypeTagHandler.diff(datas, mServiceInfoList);
    }

    /**
     * 更新TAB
     */
    private void updateServiceTab(List<ServiceInfo> datas) {
        // A null or empty list leaves the order tab unchanged.
        if (datas != null && !datas.isEmpty()) {
            showOnlyOpenOrder();
        }
    }

    /**
     * Shows the single order tab as selected, with no background drawable.
     */
    private void showOnlyOpenOrder() {
        mTvOrder.setBackgroundDrawable(null);
        mTvOrder.setVisibility(View.VISIBLE);
        mTvOrder.setSelected(true);
    }

    /**
     * Builds and registers one settings presenter for each added entry of type 37; other types are
     * ignored. Its time-selector callback opens the same date picker as the choose-time row.
     */
    private void addServiceInfo(List<ServiceInfo> addedDatas) {

        for (ServiceInfo data : addedDatas) {
            switch (data.mServiceType) {
                case 37:
                    //无障碍
                    OrderDetailSettingPresenter settingPresenter = new OrderDetailSettingPresenter<>(mDetailSettingLayout, getChildFragmentManager());
                    settingPresenter.setOnClickSeletorTimeListener(new OrderDetailSettingPresenter.SelectorTimeListener() {
                        @Override
                        public void selectorTime() {
                            showDatePickDialog();
                        }
                    });
                    // A repeated service type replaces the earlier presenter in the sparse array.
                    mSettingPresenterList.put(data.mServiceType, settingPresenter);
                    mTvOrder.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only logs how many entries were removed; no presenter or view is taken away.
     */
    private void removeServiceInfo(List<ServiceInfo> removedDatas) {
        Logger.d("两个标签时的隐藏操作：" + removedDatas.size());
    }

    /**
     * The begin address shows the getting-location text until a geocode result replaces it.
     */
    @Override
    protected void initData() {
        mBeginLocationTv.setText(R.string.home_getting_start_location);
        initMap();
        initElevation();
    }

    /**
     * Leaves the map untouched when the view returns no controller. Otherwise it turns off the
     * scale, zoom, rotate and tilt controls and applies the custom style path from preferences.
     */
    private void initMap(){
        mMapCtrl = mMapView.getMapController();
        if (null != mMapCtrl){
            mMapCtrl.setScaleControlsEnabled(false);//地图比例尺控件
            mMapCtrl.setZoomControlsEnabled(false);//缩放控件
            mMapCtrl.setRotateGesturesEnabled(false);//地图旋转手势
            mMapCtrl.setOverlookingGesturesEnabled(false);//俯视手势
            mMapCtrl.setGestureScaleByMapCenter(true);//设置手势的缩放中心（按地图中心）
            mMapCtrl.setCustomMapStylePath(PaxApplication.preferences.getCustomMapConfigPath());
            mMapCtrl.setMapCustomEnable(true);
            mMapCtrl.setLogoPosition(0);

            // Posted so it runs after layout, when the heights are known. The logo is lifted above
            // the tab container and the board row; for example, 120 px plus 90 px gives a 210 px
            // bottom margin.
            mLocationTabContaner.post(new Runnable() {
                @Override
                public void run() {
                    int logoMarginBottom = mLocationTabContaner.getHeight()+mBoardServiceContain.getHeight();
                    mMapCtrl.setLogoBottomMargin(logoMarginBottom);
                    mMapCtrl.setLogoLeftMargin(DisplayUtils.dpToPx(getContext(), 10));
                    RelativeLayout.LayoutParams lpMapPopLayout = (RelativeLayout.LayoutParams)mMapPopLayout.getLayoutParams();
                    // The pin pop sits 88 dp above the bottom, the same offset
                    // showLocationInScreenCenter uses when it places the target point.
                    lpMapPopLayout.bottomMargin = DisplayUtils.dpToPx(getContext(), 88);
                    mMapPopLayout.setLayoutParams(lpMapPopLayout);
                }
            });
        }
    }

    /**
     * Gives the floating panels one shared elevation so they sit above the map.
     */
    private void initElevation() {
        float mapBarELevation = getResources().getDimension(R.dimen.elevation);
        ViewCompat.setElevation(mDetailSettingLayout, mapBarELevation);
        ViewCompat.setElevation(mPickLocationLayout, mapBarELevation);
        ViewCompat.setElevation(mLocation, mapBarELevation);
        ViewCompat.setElevation(mMoreDetailContainerLayout, mapBarELevation);
        ViewCompat.setElevation(mConfirmLocation, mapBarELevation);
        ViewCompat.setElevation(mLayoutOrderInfo, mapBarELevation);
        ViewCompat.setElevation(mLayoutTab, mapBarELevation);
    }

    /**
     * Wires map and view events. Clicks observed through RxView are throttled to the first one per
     * second and delivered on the main thread, and each subscription goes to addSubscribe.
     */
    @Override
    protected void setListener() {

        // Only records readiness; showRecommendPort may later replace this listener with one that
        // also adds markers.
        mMapCtrl.setOnMapLoadedListener(new IOkOnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                isMapLoaded = true;
            }
        });
        /*提交订单*/
        addSubscribe(RxView.clicks(mCommitOrder).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mPresenter.commitOrder();
            }
        }));

        // A plain click listener, so unlike the RxView buttons it is not throttled.
        mChooseTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickDialog();
            }
        });

        /*定位到我的位置*/
        addSubscribe(RxView.clicks(mLocation).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Acts only when there is no presenter yet or the presenter reports a location
                // change. Geo is turned off and any queued lookup is dropped, so the camera move
                // that follows does not geocode.
                if (null == mPresenter || mPresenter.isLocationChange()) {
                    disableGeo();
                    mGeoDelay.removeMessages(MSG_GEO);
                    // An expanded panel is collapsed first. The second isExpand check then decides
                    // what happens next. If the panel still reports expanded, the request waits in
                    // isRequestLocation until onSettled; otherwise the location is requested at
                    // once.
                    if (mLocationDetailLLDraggable.isExpand()) {
                        switchContentLayout();
                    }
                    mMapPopPresenter.startPinViewHappyJumping();
                    showToast(R.string.home_location_starting);
                    if (mLocationDetailLLDraggable.isExpand()) {
                        isRequestLocation = true;
                    } else {
                        isRequestLocation = false;
                        // With no presenter yet there is nothing to request the location from.
                        if (null != mPresenter) {
                            mPresenter.requestLocation();
                        }
                    }
                }
            }
        }));

        /*确定移动后的位置*/
       addSubscribe(RxView.clicks(mConfirmLocation).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The move that follows must not trigger a reverse geocode. The controller is
                // fetched again, and the confirm layout's measured height is passed as padding to
                // moveToCenter.
                disableGeo();
                mMapCtrl = mMapView.getMapController();
                if(null != mMapCtrl){
                    int padding = mLayoutConfirmView.getMeasuredHeight();
                    mPresenter.moveToCenter(mMapCtrl, padding);
                }
            }
        }));


       /*展开收起高度*/
        mBoardServiceContain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchContentLayout();
            }
        });

        /*有关地图部分*/
        addSubscribe(RxView.clicks(mBeginLocationLayout).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Opens the begin-address picker with request code 105, which onActivityResult
                // routes back to onBeginAddSelect.
                if (null != mPresenter){
                    mPresenter.beginPositionToLocationPickerActivity(105);
                }
            }
        }));
        // Opens the end-address picker with request code 106, which onActivityResult routes back
        // to onEndAddSelect.
        addSubscribe(RxView.clicks(mEndLocationLayout).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (null != mPresenter){
                    mPresenter.endPositionToLocationPickerActivity(106);
                }
            }
        }));

        // Camera events drive the pickup markers and the delayed geocoding. In confirm view, the
        // start and finish callbacks return at once and the change callback only rescales labels.
        mMapCtrl.setOnMapCameraChangeListener(new OnMapCameraChangeListener() {
            @Override
            public void onMapCameraChangeStart(OkCameraStatus status) {
                if (mIsConfirmView) {
                    return;
                }
                Logger.i("onMapCamera", "Start");
                // A start at a zoom other than the finger-down zoom counts as a zoom and turns geo
                // off. For example, a programmatic move before any touch compares against the
                // initial 0, so it also disables geo. Otherwise it is a pan: the pop hides, the
                // markers pulse unless the first already pulses, and the address shows the
                // placeholder if a lookup will follow.
                if (mFingerDownZoomLevel != status.zoom) {
                    disableGeo();
                } else {
                    mMapPopPresenter.setCanShow(false);
                    mMapPopPresenter.hidePop();
                    if (mSportMarkerList != null && mSportMarkerList.size() > 0
                            && !mSportMarkerList.get(0).isPulsing()) {
                        for (int i = 0; i < mSportMarkerList.size(); i++) {
                            SportMarker marker = mSportMarkerList.get(i);
                            if (marker != null && marker.isVisible() && !marker.isPulsing()) {
                                marker.startPulse();
                            }
                        }
                    }
                    if (isCanGeo) {
                       //停靠点名称
                        mBeginLocationTv.setText(R.string.home_getting_start_location);
                    }
                }
            }

            @Override
            public void onMapCameraChange(OkCameraStatus status) {
                // In confirm view only the start and end labels are rescaled, and the pickup
                // markers stay hidden.
                if (mIsConfirmView) {
                    for (SportLabelMarker text : mTextMarkerList) {
                        text.refreshScale();
                    }
                    inVisibleAllSportMarker();
                    return;
                }
                Logger.i("onMapCamera", "Change");
                // Pickup markers are shown only above zoom 15, matching addRecommendPortPrivate;
                // at 15 or below they are hidden.
                if (status.zoom > 15) {
                    for (SportMarker marker : mSportMarkerList) {
                        marker.refreshScale();
                    }
                } else {
                    inVisibleAllSportMarker();
                }
            }

            @Override
            public void onMapCameraFinish(OkCameraStatus status) {
                if (mIsConfirmView) {
                    return;
                }
                Logger.i("onMapCamera", "Finish");
                // Above zoom 15, label sides and overlaps are worked out again, which also makes
                // markers that no longer overlap visible again.
                if (status.zoom > 15) {
                    decideTextTowards();
                    avoidMarkerIntersection();
                }
                // A snap moves the camera again, so geo is disabled and the commit button held
                // off. The presenter is told whether the pin now sits on a recommended point.
                if (autoAttract()) {
                    Logger.i("onMapCamera", "autoAttract");
                    disableGeo();
                    mCommitOrder.setEnabled(false);
                    mPresenter.notifyRecommendSportAttr(true);
                } else if (mPresenter != null) {
                    mPresenter.notifyRecommendSportAttr(false);
                }
                mMapPopPresenter.setCanShow(true);
                // When allowed, the lookup is debounced: the queued geo message is removed and a
                // new one carrying the camera status is sent for 600 ms later. For example, stops
                // at 0 ms and 400 ms lead to one lookup at 1000 ms.
                if (isCanGeo) {
                    Logger.i("onMapCamera", "isCanGeo:" + status.target);
                    mMapPopPresenter.startPinViewHappyJumping();
                    mCommitOrder.setEnabled(false);
                    mGeoDelay.removeMessages(MSG_GEO);
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("OkCameraStatus", status);
                    msg.what = MSG_GEO;
                    msg.setData(bundle);
                    mGeoDelay.sendMessageDelayed(msg, 600);
                } else {
                    Logger.i("onMapCamera", "can't geo");
                }
            }
        });

        // Every touch arms auto snapping. isMoreFinger lasts across the events of one gesture: a
        // second pointer sets it until the next first-finger down, and geo stays off while it is
        // set.
        mMapCtrl.setOnMapTouchListener(new OnMapTouchListener() {
            private boolean isMoreFinger;

            @Override
            public void onTouch(MotionEvent motionEvent) {
                mIsNeedAutoAdsorb = true;
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                        isMoreFinger = true;
                        Logger.i("onMapCamera", "moreFinger");
                        break;
                    case MotionEvent.ACTION_DOWN:
                        isMoreFinger = false;
                        Logger.i("onMapCamera", "finger down");
                        // Recorded so onMapCameraChangeStart can tell a pan from a zoom.
                        mFingerDownZoomLevel = mMapCtrl.getCameraPosition().zoom;
                        break;
                    default:
                        break;
                }
                if (isMoreFinger) {
                    disableGeo();
                    Logger.i("onMapCamera", "disable geo");
                } else {
                    // A single-finger touch allows geocoding and collapses an expanded detail
                    // panel.
                    enableGeo();
                    if (mLocationDetailLLDraggable.isExpand()) {
                        switchContentLayout();
                    }
                }
            }
        });

        mLocationDetailLLDraggable.setOnPositionChangedListener(new LocationDetailLLDraggable.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int left, int top, int dx, int dy) {
            }

            @Override
            public void onSettled(boolean expand) {
                // Every settle turns geo off. A deferred locate-me request is sent when the panel
                // settles collapsed and the presenter reports a changed location. If there is no
                // change, the flag stays set for a later settle. A settle in the expanded state
                // drops the request.
                disableGeo();
                if (isRequestLocation && !expand) {
                    if (null != mPresenter && mPresenter.isLocationChange()) {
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
     * A null result is ignored; otherwise recommended pickup points are fetched for the geocoded
     * location and city.
     */
    public void onGeoCompleted(PoiInfoBean data) {
        if (null != data) {
            mPresenter.fetchRecommendAddrPoint(data.location, data.city);
        }
    }

    public void showBeginLocationHintText(String text) {
        mBeginLocationTv.setHint(text);
    }

    /**
     * Finds the pickup marker nearest the screen centre in pixels, then snaps to it if it is
     * visible and within 30 dp, returning true. The first marker seeds the minimum and only a
     * strictly smaller distance replaces it, so ties keep the earlier marker. For example, with
     * distances 50, 20 and 20 px the second marker wins, and it snaps if 30 dp converts to 60 px.
     */
    private boolean autoAttract() {
        if (mSportMarkerList.isEmpty()) {
            return false;
        }
        if (!mIsNeedAutoAdsorb) {
            return false;
        }
        SportMarker miniMarker = mSportMarkerList.get(0);
        Point center = mMapCtrl.getProjection().toScreenLocation(mMapCtrl.getCameraPosition().target);
        double miniPx = getPx(center, mMapCtrl.getProjection().toScreenLocation(miniMarker.getSport().getLocation()));
        SportMarker tmpSportMarker;
        double tmpPx;
        for (SportMarker marker : mSportMarkerList) {
            OkLocationInfo.LngLat temp = marker.getSport().getLocation();
            Point markerCenter = mMapCtrl.getProjection().toScreenLocation(temp);
            tmpPx = getPx(center, markerCenter);
            tmpSportMarker = marker;
            if (miniPx - tmpPx > 0) {
                miniMarker = tmpSportMarker;
                miniPx = tmpPx;
            }
        }
        if (!miniMarker.isVisible()) {
            return false;
        }
        // mIsNeedAutoAdsorb is cleared before the move so the camera stop it causes does not snap
        // again. All markers stop pulsing and the chosen one bursts.
        if (mIsNeedAutoAdsorb && miniPx <= DensityUtil.convertDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, 30)) {
            mIsNeedAutoAdsorb = false;
            mPresenter.moveToRecommendSport(miniMarker);

            for (SportMarker marker : mSportMarkerList) {
                marker.stopPulse();
            }

            miniMarker.startBurst();
            return true;
        }
        return false;
    }

    /**
     * Euclidean distance between two screen points; for example, (0,0) and (3,4) are 5 px apart.
     */
    private double getPx(Point pointSpeed, Point pointTarget) {
        double powSpeedX = Math.pow(pointSpeed.x - pointTarget.x, 2);
        double powSpeedY = Math.pow(pointSpeed.y - pointTarget.y, 2);
        return Math.sqrt(powSpeedX + powSpeedY);
    }

    private void inVisibleAllSportMarker() {
        for (SportMarker marker : mSportMarkerList) {
            marker.setVisible(false);
        }
    }

    /**
     * Removes queued geo messages so the handler does not call back after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disableGeo();
        mGeoDelay.removeCallbacksAndMessages(null);
    }

    /**
     * Passes a new driver choice to the current settings presenter; ignored when none is selected.
     */
    private void onDriverSelectMsg(ArrayList<DriverBean> data) {
        if (null != mCurrentSettingPresenter){
                mCurrentSettingPresenter.notifySelectDriverHasChanged(data);
        }
    }

    /**
     * Ignored when the contact is null or no settings presenter is selected.
     */
    private void onPaxSelectMsg(SelectContact data) {
        if (null == data || null == mCurrentSettingPresenter) {
            return;
        }
        mCurrentSettingPresenter.notifyPassengerChanged(data);
    }

    /**
     * Turns geo and snapping off so the coming camera move keeps the chosen address. A precise
     * enterLocation replaces location when present. After 500 ms the presenter is updated, and its
     * city id is copied into mCityId and CityManager.
     */
    private void onBeginAddSelect(final PoiInfoBean data) {
        disableGeo();
        mIsNeedAutoAdsorb = false;
        if (data.enterLocation != null) {
            data.location = data.enterLocation;
        }
        mRelativeLayoutDragger.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.notifyBeginAddressChanged(data);
                mCityId = mPresenter.getCityId();
                CityManager.getInstance().setCityId(mCityId);
            }
        }, 500);
    }

    /**
     * After 500 ms this collapses an expanded panel and shows the end address name, or empty text
     * for a null result. The result, null included, is then passed to the presenter.
     */
    public void onEndAddSelect(final PoiInfoBean data) {
        mRelativeLayoutDragger.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLocationDetailLLDraggable.isExpand()) {
                    switchContentLayout();
                }
                if (null == data){
                    mEndLocationTv.setText("");
                } else {
                    if (data.enterLocation != null) {
                        //当用户精确定位时，data里面会有多个位置，使用用户精确定位位置
                        data.location = data.enterLocation;
                    }
                    mEndLocationTv.setText(data.name);
                }
                mPresenter.notifyEndAddressChanged(data);
            }
        }, 500);
    }

    /**
     * Only hides the driver row; passing true leaves its visibility as it is.
     */
    public void setDriverVisible(boolean visible) {
        if (!visible) {
            mDriverLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless both points and the presenter exist. For type 37 the use-car date is
     * filled in. The switch to confirm view is posted 100 ms later and only when not already
     * there, so repeated calls do not reopen it.
     */
    public void gotoConfirmView(Date date, int passengerCount, PoiInfoBean startPoint, PoiInfoBean endPoint) {
        if (null == startPoint || null == endPoint || mPresenter == null) {
            return;
        }
        int serviceType = mPresenter.getServiceType();
        boolean isAboutService;
        isAboutService = (serviceType == 37);
        if (isAboutService){
            mDetailSettingLayout.fillUseCarData(date);
        }
        if (!mIsConfirmView) {
            mDetailSettingLayout.showSelectTime(isAboutService);
            mRelativeLayoutDragger.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchConfirmView(true);
                }
            }, 100);
        }
    }

    public void confirmViewState(boolean isConfirmView) {
        switchConfirmView(isConfirmView);
    }

    /**
     * A missing title or an empty list hides both board containers and sets the logo margin to the
     * tab container height alone. Otherwise the list is shown and the margin includes the board
     * row again, as in initMap.
     */
    public void showBoardServices(String boardTitle,List<BoardServiceResp.BoardServiceItem> services){
        if (TextUtils.isEmpty(boardTitle) || null == services || services.isEmpty()){
            mMoreDetailContainerLayout.setVisibility(View.GONE);
            mBoardServiceContain.setVisibility(View.GONE);
            if (mMapCtrl != null){
                int logoMarginBottom = mLocationTabContaner.getHeight();
                mMapCtrl.setLogoBottomMargin(logoMarginBottom);
            }
            return;
        }

        mBoardServiceContain.setVisibility(View.VISIBLE);
        mMoreDetailContainerLayout.setVisibility(View.VISIBLE);
        mTvBoardService.setText(boardTitle);
        mRvBoardService.setAdapter(new BoardServiceAdapter(services));
        if (mMapCtrl != null){
            int logoMarginBottom = mLocationTabContaner.getHeight()+mBoardServiceContain.getHeight();
            mMapCtrl.setLogoBottomMargin(logoMarginBottom);
        }


    }

    /**
     * Ignored unless both points are given. Otherwise it rebuilds the start and end labels and
     * puts exactly one of them on the right side. The first label moves if the two overlap or the
     * second is not right of the first; otherwise the second moves.
     */
    public void addMarkerText(SportBean sport1, SportBean sport2) {
        if (sport1 == null || sport2 == null) {
            return;
        }
        mTextMarkerList.clear();
        SportLabelMarker sportText1 = new SportLabelMarker(mMapView, sport1);
        sportText1.addToMap();
        mTextMarkerList.add(sportText1);
        SportLabelMarker sportText2 = new SportLabelMarker(mMapView, sport2);
        sportText2.addToMap();
        mTextMarkerList.add(sportText2);

        if (sportText1.intersects(sportText2)) {
            sportText1.setLeftSide(false);
        } else if (sportText2.isRightOf(sportText1)) {
            sportText2.setLeftSide(false);
        } else {
            sportText1.setLeftSide(false);
        }
    }

    /**
     * 改变固定地图的图标
     * @param isNormalIcon 是否是默认图标
     */
    public void locationChanged(boolean isNormalIcon) {
        // Stops the pin jump before the locate-me icon is swapped to match the pin state.
        if (mMapPopPresenter != null) {
            mMapPopPresenter.stopPinViewJumping();  //停止跳跃动画
        }

        //停靠点正常状态
        if (isNormalIcon){
            mLocation.setImageResource(R.drawable.ic_location_info);
        }else {  //停靠点拖动状态
           mLocation.setImageResource(R.drawable.icon_location5);
        }
    }

    /**
     * Only RESULT_OK with extras is handled, and each request code reads its own parcelable key.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            Bundle bundle = data.getExtras();
            if (null == bundle){
               return;
            }

            switch (requestCode){
                case 105:
                    PoiInfoBean beginAddress = bundle.getParcelable("lat_lng");
                    onBeginAddSelect(beginAddress);
                    break;
                case 106:
                    PoiInfoBean endAddress = bundle.getParcelable("lat_lng");
                    onEndAddSelect(endAddress);
                    break;
                // 120 is the code gotoOrderPending uses to start DispatchOrderActivity. A result
                // asking for another driver offers to resubmit with no driver chosen.
                case 120:
                    ChooseOtherDriver other =  bundle.getParcelable("ChooseOtherDriver");
                    if (null != other && other.chooseOther){
                        chooseOtherDriver();
                        return;
                    }

                    break;
                case 107:
                    SelectContact contact = bundle.getParcelable("pax_selector");
                    onPaxSelectMsg(contact);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Accepting clears the selected drivers with an empty list and commits the order again;
     * cancelling only dismisses the dialog.
     */
    private void chooseOtherDriver(){
        String error = ResourceUtils.getString(R.string.home_dispatch_order_no_driver_response);
        DialogHelper.showTwoButtonDialogResDefault(getActivity(), R.string.home_txt_tip, error, R.string.home_app_accept,
                R.string.home_app_cancel, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int index) {
                        dialog.dismiss();
                        if (null != mPresenter && null != mCurrentSettingPresenter){
                            mCurrentSettingPresenter.notifySelectDriverHasChanged(new ArrayList<DriverBean>());
                            mPresenter.commitOrder();
                        }
                    }
                }, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int index) {
                        dialog.dismiss();
                    }
                });

    }

    /*选择服务类型*/
    private void selectOderType(int currentServiceType){
        mChooseTimeLayout.setVisibility(View.VISIBLE);//是否能选择出发时间
        // On the first pass with a presenter, the city is passed twice: first mCityId, then the
        // presenter's city id, just before the pay and car types are fetched.
        mCurrentSettingPresenter = mSettingPresenterList.get(currentServiceType);
        if (null != mCurrentSettingPresenter){
            mDetailSettingLayout.setPresenter(mCurrentSettingPresenter);
            mCurrentSettingPresenter.notifyCityInfoHasChanged(mCityId);
            if (null != mPresenter){
                mPresenter.notifyServiceModeChanged(currentServiceType, mCurrentSettingPresenter);
                if (!isLoadOrderSettingPresenterData){
                    isLoadOrderSettingPresenterData = true;
                    mCurrentSettingPresenter.notifyCityInfoHasChanged(mPresenter.getCityId());
                    mCurrentSettingPresenter.fetchPayTypeDescribe();
                    mCurrentSettingPresenter.fetchCarTypeInfo();
                }
            }
        }
    }

    //展开收起的方法
    private void switchContentLayout() {

        // Slides the panel between two tops. Expanded shows its whole measured height; collapsed
        // leaves only the tab container and board row on screen. For example, a 1600 px dragger,
        // 700 px panel, 120 px tabs and 90 px board row give tops of 900 and 1390. The invalidate
        // then schedules the next frame of the slide.
        ViewDragHelper dragHelper = mRelativeLayoutDragger.getDragger();
        if (!mLocationDetailLLDraggable.isExpand()){  //展开
            dragHelper.smoothSlideViewTo(mLocationDetailLLDraggable,
                    0,
                    mRelativeLayoutDragger.getHeight()-mLocationDetailLLDraggable.getMeasuredHeight());
        } else {  //收起
            dragHelper.smoothSlideViewTo(mLocationDetailLLDraggable,
                    0,
                    mRelativeLayoutDragger.getHeight() - mLocationTabContaner.getMeasuredHeight()-mBoardServiceContain.getMeasuredHeight());
        }
        ViewCompat.postInvalidateOnAnimation(mRelativeLayoutDragger);
    }

    /**
     * The dialog and its listener are created once, and a choice is stored and forwarded only when
     * a presenter exists. Each showing resets the picker to 7 days in 5-minute steps from the
     * presenter's order begin time, with the last chosen end date preselected.
     */
    public void showDatePickDialog() {
        if (mDatePickerDialog == null) {
            mDatePickerDialog = TaxiDatePickerDialog.newInstance();
            mDatePickerDialog.setOnSelectedListener(new TaxiDatePickerDialog.OnSelectedListener() {
                @Override
                public void onDateSelected(Date startDate, Date endDate) {
                    if (null != mPresenter){
                        mSelectDate = endDate;
                        mPresenter.notifyOrderTimeChanged( startDate, endDate);
                    }
                }
            });
        }

        if (!mDatePickerDialog.isShowing()) {
            mDatePickerDialog.setShowDays(7);
            mDatePickerDialog.setMinuteStep(5);
            mDatePickerDialog.setStartDate(mPresenter.getOrderBeginTime());
            mDatePickerDialog.setDefaultSelectDate(mSelectDate);
            mDatePickerDialog.show(getChildFragmentManager(), "dataPicker");
        }
    }

    /**
     * NaN or infinite coordinates are ignored. The marker is created on first use and only moved
     * afterwards. Its options ask for Integer.MAX_VALUE as z-index, then zIndex(200) is set on the
     * added marker.
     */
    public void showMyLocation(OkLocationInfo.LngLat location) {
        if (!Double.isNaN(location.mLatitude)
                && !Double.isNaN(location.mLongitude)
                && !Double.isInfinite(location.mLatitude)
                && !Double.isInfinite(location.mLongitude)) {
            if (null == mMyLocationMark) {
                Bitmap mNowLocation = BitmapFactory.decodeResource(getResources(), R.drawable.ic_location_new);
                IOkMarkerOptions options = mMapCtrl.getMarkerOptions()
                        .position(location)
                        .icon(mNowLocation)
                        .zIndex(Integer.MAX_VALUE)
                        .anchor(0.5f, 0.5f);
                IOkMarker myLocationMark = mMapCtrl.addMarker(options);
                myLocationMark.zIndex(200);
                mMyLocationMark = myLocationMark;
                mMapView.setLocationMarker(mMyLocationMark);
            }
            mMyLocationMark.setPosition(location);
        }
    }

    public void showBeginLocationText(String text) {
        // 当显示初始停靠点名字时，立刻停止PIN点跳跃动画
        mMapPopPresenter.stopPinViewJumping();
        mBeginLocationTv.setText(text);
    }

    /**
     * Geo is turned off first because this move is programmatic. The target point goes 88 dp above
     * the view centre, plus two thirds of the board container's height when the panel is expanded.
     * The camera then animates there at zoom 16 over 500 ms. For example, an 1800 px view, 264 px
     * for 88 dp and a 300 px container give y = 900 - 200 - 264 = 436.
     */
    public void showLocationInScreenCenter(final OkLocationInfo.LngLat location) {
        disableGeo();
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                int deltaY = DisplayUtils.dpToPx(getContext(), 88);
                if (mLocationDetailLLDraggable.isExpand()) {
                    int height = (int) (mMoreDetailContainerLayout.getHeight() * (2 / 3.0f));
                    mMapCtrl.setPointToCenter(mMapView.getWidth() / 2, mMapView.getHeight() / 2 - height - deltaY);
                } else {
                    mMapCtrl.setPointToCenter(mMapView.getWidth() / 2, mMapView.getHeight() / 2 - deltaY);
                }
                mMapCtrl.animateMapStatus(location, 16f, 500);
            }
        });
    }

    /**
     * Uses the same target placement as showLocationInScreenCenter, but keeps the current zoom and
     * animates over 100 ms.
     */
    public void showLocationInScreenCenterWithoutZoom(final PoiInfoBean poiInfoBean) {
        disableGeo();
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                int deltaY = DisplayUtils.dpToPx(getContext(), 88);
                if (mLocationDetailLLDraggable.isExpand()) {
                    int height = (int) (mMoreDetailContainerLayout.getHeight() * (2 / 3.0f));
                    mMapCtrl.setPointToCenter(mMapView.getWidth() / 2, mMapView.getHeight() / 2 - height - deltaY);
                } else {
                    mMapCtrl.setPointToCenter(mMapView.getWidth() / 2, mMapView.getHeight() / 2 - deltaY);
                }
                mMapCtrl.animateMapStatus(poiInfoBean.location, 100);
            }
        });
    }

    /**
     * Only disables the commit button; openService is not read.
     */
    public void showCityIsNotInService(boolean openService) {
        mCommitOrder.setEnabled(false);
    }

    public void showOrderDateString(String dateStr) {
        mOrderTime.setText(dateStr);
    }

    /**
     * Detaches and forgets the marker of each departing driver. An id with no stored marker has
     * nothing to detach.
     */
    public void showSomeCarsAreGone(List<CarInfo> carLeaveInfos) {
        if (null == carLeaveInfos || carLeaveInfos.isEmpty()) {
            return;
        }

        for (CarInfo carLeaveInfo : carLeaveInfos) {
            CarMarker marker = mCarMakerList.get(carLeaveInfo.getDriverId());
            if (marker != null) {
                marker.detach();
            }
            mCarMakerList.remove(carLeaveInfo.getDriverId());
        }
    }

    /**
     * Adds and stores one marker per new car, keyed by driver id; duration is not used here.
     */
    public void showSomeNewCars(List<CarInfo> carInsertInfos, long duration) {
        if (null == carInsertInfos || carInsertInfos.isEmpty()) {
            return;
        }

        for (CarInfo carInsertInfo : carInsertInfos) {
            CarMarker marker = new CarMarker(mMapView, carInsertInfo);
            mCarMakerList.put(carInsertInfo.getDriverId(), marker);
            marker.addMarker();
        }
    }

    /**
     * Moves the markers of known drivers over the given duration; cars with no stored marker are
     * skipped.
     */
    public void showSomeStillHereCars(List<CarInfo> carUpdateInfos, long duration) {
        if (null == carUpdateInfos || carUpdateInfos.isEmpty()) {
            return;
        }

        for (CarInfo carUpdateInfo : carUpdateInfos) {
            CarMarker marker = mCarMakerList.get(carUpdateInfo.getDriverId());
            if (marker != null) {
                marker.update(carUpdateInfo, duration);
            }
        }
    }

    /**
     * Old markers are removed at once. If the map has not loaded, adding waits in a one-shot
     * loaded listener that replaces the one from setListener. That listener unregisters itself,
     * sets isMapLoaded and then adds the markers.
     */
    public void showRecommendPort(final List<SportBean> sports) {
        clearSportMarker();
        if (isMapLoaded) {
            addRecommendPortPrivate(sports);
        } else {
            mMapCtrl.setOnMapLoadedListener(new IOkOnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    mMapCtrl.setOnMapLoadedListener(null);
                    isMapLoaded = true;
                    addRecommendPortPrivate(sports);
                }
            });
        }
    }

    /**
     * Adds one marker per pickup point. At zoom 15 or below they are all hidden; above 15, label
     * sides and overlaps are resolved and a snap is tried, as on camera finish.
     */
    private void addRecommendPortPrivate(List<SportBean> sports) {
        for (SportBean sport : sports) {
            SportMarker marker = new SportMarker(mMapView, sport);
            marker.addToMap();
            mSportMarkerList.add(marker);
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
     * 调整线路名是否向左显示
     */
    private void decideTextTowards() {
        // Each marker starts with its label on the left. At the first other marker it overlaps, it
        // moves to the right, and that other marker is put back on the left if it overlaps in
        // turn; the scan then goes to the next marker. A later marker can undo an earlier one's
        // side, so the result depends on list order.
        SportMarker marker;
        outside:
        for (int i = 0; i < mSportMarkerList.size(); i++) {
            marker = mSportMarkerList.get(i);
            marker.setLeftSide(true);
            SportMarker outsideMarker;
            for (int j = 0; j < mSportMarkerList.size(); j++) {
                outsideMarker = mSportMarkerList.get(j);
                if (outsideMarker.equals(marker)) {
                    continue;
                }
                if (marker.intersects(outsideMarker)) {
                    marker.setLeftSide(false);
                    if (outsideMarker.intersects(marker)) {
                        outsideMarker.setLeftSide(true);
                    }
                    continue outside;
                }
            }
        }
    }

    /**
     * 必须在调用 decideTextTowards 后继续调用
     */
    private void avoidMarkerIntersection() {
        // Shows and pulses each marker, then hides it if it overlaps any other marker given the
        // label sides just chosen, whether or not that other marker stays visible.
        SportMarker marker;
        outside:
        for (int i = 0; i < mSportMarkerList.size(); i++) {
            marker = mSportMarkerList.get(i);
            marker.setVisible(true);
            marker.startPulse();
            SportMarker outsideMarker;
            for (int j = 0; j < mSportMarkerList.size(); j++) {
                outsideMarker = mSportMarkerList.get(j);
                if (outsideMarker.equals(marker)) {
                    continue;
                }
                if (marker.intersects(outsideMarker)) {
                    marker.setVisible(false);
                    continue outside;
                }
            }
        }
    }

    /**
     * Detaches each marker before clearing the list, so none is left drawn on the map.
     */
    private void clearSportMarker() {
        for (SportMarker marker : mSportMarkerList) {
            marker.detach();
        }
        mSportMarkerList.clear();
    }

    private void enableGeo() {
        isCanGeo = true;
    }

    private void disableGeo() {
        isCanGeo = false;
    }

    @Override
    public void showEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
        // A successful estimate is what enables committing; the fee texts are not shown here.
        mCommitOrder.setEnabled(true);
    }

    @Override
    public void clearEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
        mCommitOrder.setEnabled(false);
    }

    @Override
    public void showCommitSuccess(OrderResult orderResult) {
        // A non-zero return code goes to OrderSubmitSolution with the current service type filled
        // in; zero goes straight to the order pending screen.
        if (orderResult.returnCode != 0) {
            orderResult.serviceType = mPresenter.getServiceType();
            OrderSubmitSolution.create(orderResult, this, mPresenter.getOrderSubmitPresenter()).execute();
        } else {
            gotoOrderPending(orderResult);
        }
    }

    @Override
    public void showCommitError(String msgError) {
        // An empty message shows no toast; the button is enabled again so the user can retry.
        if (!TextUtils.isEmpty(msgError)) {
            showToast(msgError);
        }
        mCommitOrder.setEnabled(true);
    }

    @Override
    public void showAccountNoMoney(String msgError) {
        // The first button opens credit card binding and the second opens the account screen.
        DialogHelper.showTwoButtonDialogResDefault(getActivity(), R.string.home_txt_tip, msgError, R.string.home_go_bind_credit_card,
                R.string.home_go_charge_short, new SYDialogAction.SYDialogActionListener() {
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
    public void showCanNotSelectDriver(String msgError) {
        if (!TextUtils.isEmpty(msgError)) {
            showToast(msgError);
        }
    }

    @Override
    public void showAlertDriverPay(String msgError, final Runnable callback) {
        DialogHelper.showConfirmDialogRes(getActivity(), msgError, R.string.home_app_accept, R.string.home_app_cancel,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int index) {
                        // Only the accept button runs the callback, and it runs before the dialog
                        // is dismissed.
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
        // Started with request code 120 so its result comes back through onActivityResult.
        DispatchOrderActivity.start(getActivity(), orderResult, 120);
    }

    @Override
    public void refreshPayFlag() {
        if (mCurrentSettingPresenter != null) {
            mCurrentSettingPresenter.notifyBizStatusChanged();
        }
    }

    @Override
    public void showEstimateError() {
        mCommitOrder.setEnabled(false);
    }

    @Override
    public void showLoadCarTypeSuccess(CarTypeResponse.CarType carType) {
        // Once car types have loaded, the presenter is asked to track the cars near the pin.
        mPresenter.registerNearCarsNearPinLocation();
    }

    @Override
    public void showLoadCarTypeError() {
        mCommitOrder.setEnabled(false);
    }

    @Override
    public void showPayTypeHasChanged(PayWayData payWay) {
        mPresenter.notifyPayTypeChanged();
    }

    @Override
    public void estimateInProgress(boolean inProgress) {
        // Only the start of an estimate disables the button; showEstimateInfo or an error callback
        // decides what happens next.
        if (inProgress) {
            mCommitOrder.setEnabled(false);
        }
    }

    @Override
    public void confirmBtnCanClick(boolean canClick) {
        // Sets clickability, which is separate from the enabled state the other callbacks change.
        mCommitOrder.setClickable(canClick);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Collapses an expanded panel after the base class has handled the press.
        if (mLocationDetailLLDraggable.isExpand()) {
            switchContentLayout();
        }
    }

    @Override
    public void onCityChange(CityInfo cityInfo, String cityName, String cityId) {
        // A null city clears mCityId. A different city id rebuilds the service tags and refetches
        // board services when a presenter exists. The same id does nothing, so two changes to the
        // same city run only one diff.
        if (null == cityInfo) {
            mCityId = "";
        } else if (!TextUtils.equals(mCityId,cityInfo.getCityId())) {
            mCityId = cityInfo.getCityId();
            List<ServiceInfo> serviceInfos = CityQuery.getServiceInfos(cityName, 11);
            mServiceTypeTagHandler.diff(serviceInfos, mServiceInfoList);

            if (mPresenter!=null) {
                //更新城市无障碍服务列表
                mPresenter.fetchBoardService(mCityId);
            }
        }
    }

    @Override
    public void onResumeToFront() {
        if (null != mPresenter){
            mPresenter.onResumeToFront();
        }
    }

    public void onNavigationSelected(int index, int oldIndex) {
        if (mListener != null) {
            // index and oldIndex are not read; the top bar is given 1 in confirm view and 0
            // otherwise.
            mListener.onUpdateMainTopBar(mIsConfirmView ? 1 : 0);
        }
    }

    @Override
    public void onConfirmViewClose(int navigationId) {
        switchConfirmView(false);
    }

    private void showCenterToast(String text) {
        // Shows a short toast centred on screen through the application context; empty text shows
        // nothing.
        if (!TextUtils.isEmpty(text)) {
            Toast toast = Toast.makeText(PaxApplication.APP.getApplicationContext(), text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private void switchConfirmView(boolean isConfirmView) {
        // The flag is stored first so the camera callbacks see the new state. Then the presenter
        // and top bar are told, the two layouts are swapped, and the view is opened or closed.
        this.mIsConfirmView = isConfirmView;
        if (mPresenter != null) {
            mPresenter.notifyPagerStatueChange(mIsConfirmView);
        }
        if (mListener != null) {
            mListener.onUpdateMainTopBar(isConfirmView ? 1 : 0);
        }
        mLayoutConfirmView.setVisibility(isConfirmView ? View.VISIBLE : View.GONE);
        mLocationDetailLLDraggable.setVisibility(isConfirmView ? View.GONE : View.VISIBLE);
        if (isConfirmView) {
            openConfirmView();
        } else {
            closeConfirmView();
        }
    }

    private void openConfirmView() {
        // Hides the pin pop. After 200 ms, so the confirm layout has been measured, the presenter
        // draws the start and end marks with that height as padding.
        disableGeo();
        mMapPopLayout.setVisibility(View.GONE);
        mMapCtrl = mMapView.getMapController();
        if(null != mMapCtrl && null != mPresenter){
            mLayoutConfirmView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int padding = mLayoutConfirmView.getMeasuredHeight();
                    mPresenter.drawStartAndEndMark(mMapCtrl, padding);
                }
            }, 200);
        }
    }

    private void closeConfirmView() {
        // Undoes what the confirm view added: labels, end address text, the selected date, and the
        // presenter's end address and order time. The start and end marks are cleared and the pin
        // pop shown again 100 ms later.
        for (SportLabelMarker text : mTextMarkerList) {
            text.detach();
        }

        mTextMarkerList.clear();
        mEndLocationTv.setText("");
        mSelectDate = null;
        if (mPresenter != null){
            mPresenter.notifyEndAddressChanged(null);
            mPresenter.notifyOrderTimeChanged(null,null);
        }

        mMapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPresenter != null) {
                    mPresenter.clearStartAndEndMark(mMapCtrl);
                }
                mMapPopLayout.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement TopBarListener; any other context fails at attach time
        // with a RuntimeException.
        if (context instanceof TopBarListener) {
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

    /**
     * Holds the fragment weakly, so a queued message does not keep it alive. A message that
     * arrives after the fragment is gone, or without data, is dropped.
     */
    private static class BarrierHandler extends Handler {
        private WeakReference<BarrierFreeFragment> mWeakReference;

        public BarrierHandler(BarrierFreeFragment cameraFragment) {
            mWeakReference = new WeakReference<>(cameraFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BarrierFreeFragment cameraFragment = mWeakReference.get();
            if (cameraFragment == null || msg == null || msg.getData() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_GEO: {
                    Bundle data = msg.getData();
                    OkCameraStatus status = data.getParcelable("OkCameraStatus");
                    // The lookup is skipped when no camera status was attached or the presenter
                    // has not been created yet.
                    if (status != null && cameraFragment.mPresenter != null) {
                        Logger.i("GeoDelay", "geoing " + status.target);
                        // A camera stop can queue a geo message before the presenter exists, so
                        // the lookup is skipped until it is set.
                        cameraFragment.mPresenter.requestGeoInfoSearch(status.target);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
