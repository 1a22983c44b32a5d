/*
 * Airport pickup and drop-off home screen that hosts one of two child order forms (service type 3,
 * ReceptionFragment2, or 5, SendFragment2) above a map, and acts as the map view for
 * AirportPresenter, FloatTipsPresenter and VehiclePresenter. Child fragments are created per
 * service type by a ListDiffer over the city's service list, kept in a SparseArray, and swapped in
 * by selectTab, which also re-requests vehicles, updates the tip bar and reports a click. The map
 * has two modes held in mOrderStatus. While filling the order, camera-finish events lay out
 * recommended-point markers, may snap the centre onto the nearest one, and otherwise debounce a
 * reverse-geo request through a weakly held Handler. While confirming, the map shows start and end
 * markers with text labels fitted on screen. initObjects must run before initData and setListener,
 * because they use the map controller, presenters and tab adapter it creates, and the fragment
 * expects its parent to be a ContainerFragment.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.DisplayUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.ServiceInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.NavigationEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.FloatTipsPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.data.FloatTipData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.data.RequestOrderHintBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.map.AirportPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.map.AirportMapContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.reception.ReceptionFragment2;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.send.SendFragment2;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.ContainerFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.adapter.TabLayoutAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.adapter.TabSelectListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.data.NavigationEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.diff.ListDiffer;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.ContainerListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.TopBarListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BoardServiceAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.BoardServiceResp;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportLabelMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.widget.LocationDetailLLDraggable;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.widget.RelativeLayoutDragger;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.vehicle.VehicleContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.vehicle.VehiclePresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.mappoplayout.MapPopLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.util.SafeCenterDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.xuhao.android.lib.fragment.BaseFragment;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;

import com.bumptech.glide.request.RequestOptions;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.OkMapView;
import com.xuhao.android.locationmap.map.sdk.data.OkCameraStatus;
import com.xuhao.android.locationmap.map.sdk.data.OkLngLatBounds;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarker;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarkerOptions;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkOnMapLoadedListener;
import com.xuhao.android.locationmap.map.sdk.interfaces.OnMapCameraChangeListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页接送机
 */
public class AirPortFragment extends BaseFragmentWithUIStuff implements View.OnClickListener, AirportMapContract.AirportMapView, ContainerListener {
    public static final int ORDER_TIME_ERROR = 230;
    /**
     * Zoom used when centring on a single point; it is above the 15 threshold at which
     * recommended-point markers are hidden, so centring at this level keeps them showable.
     */
    private static final int DEFAULT_ZOOM_LEVEL = 16;
    /**填写订单信息*/
    public static final int FILL_ORDER_INFO_STATUS = 1;
    /**确定订单信息*/
    public static final int SURE_ORDER_INFO_STATUS = 2;

    /**
     * Child order fragments keyed by service type, 3 for reception and 5 for send; filled by
     * addServiceInfo, emptied by removeServiceInfo and read by selectTab, which dereferences the
     * entry without a null check.
     */
    private SparseArray<BaseFragment> mFragments = new SparseArray<>();
    private TextView mReceptionTab = null;
    private TextView mSendTab = null;
    /**
     * Child fragment currently shown; selectTab hides it before showing another, and the
     * delegating methods check its runtime type before casting.
     */
    private BaseFragment mCurrentFragment = null;
    /**
     * Starts at 0, which is neither 3 nor 5, so the first selectTab call for either type is never
     * skipped by the same-type guard.
     */
    private int mServiceType;
    private AirportMapContract.MapActions mAirportPresenter;
    private FrameLayout mFlContainer;
    private MapPopLayout mMapPopLayout;
    private IOkMarker mStartAddrMarker;
    private IOkMarker mEndAddrMarker;
    private FloatTipsPresenter mFloatTipsPresenter;
    private IOkCtrl mMapCtrl;
    private OkMapView mOkMapView;
    /**
     * Camera state at the last camera-finish event; onMapCameraFinish compares it with the new
     * state to tell a zoom about the same centre from a pan.
     */
    private OkCameraStatus mCurrOkCameraStatus;
    /**
     * Set by setAirPortMode when the mode actually changes; updateMapUI reads it to reset the map,
     * and onMapCameraFinish clears it, but only on the fill-order branch.
     */
    private boolean isChangeOrderStatus;
    private int mOrderStatus = FILL_ORDER_INFO_STATUS;
    private IOkMarker mMyLocationMark;
    private LinearLayout mllServiceType;
    private ImageView mIvAirportLocation;
    private RelativeLayout mRlFloatTip;
    private ImageView mIvTip;
    private TextView mTvTipContent;
    private ImageView mIvRightArrow;
    private ImageView mIvClose;
    private VehicleContract.VehicleRequester mVehiclePresenter;
    private RecyclerView mRvBoardServices;
    private LinearLayout mMoreDetailContainerLayout;
    private LinearLayout mBoardServiceContain;
    private TextView mBoardServiceTitle;
    private LocationDetailLLDraggable mLocationDetailLLDraggable;
    private RelativeLayoutDragger mRelativeLayoutDragger;
    private View mLocationTabContaner;
    /**
     * Passed to ListDiffer.diff as the previous service list when a city's service types are
     * compared.
     */
    private List<ServiceInfo> mServiceInfoList = new ArrayList<>();
    private ListDiffer<ServiceInfo> mServiceTypeTagHandler;
    private boolean isShow;
    private CityInfo mCityInfo;

    private RecyclerView mTabLayout;
    private ImageView mImgViewMoreItem;
    private TabLayoutAdapter mTabAdapter;
    private RelativeLayout navigateView;

    /**
     * Recommended-point markers in the order they were added; autoAttract starts its nearest-point
     * search from index 0, so on equal distances the earlier entry wins.
     */
    private List<SportMarker> mSportMarkerList = new ArrayList<>();
    /**
     * Car markers keyed by driver id, so the gone, new and still-here callbacks can find a car's
     * marker directly.
     */
    private SparseArray<CarMarker> mCarMakerList = new SparseArray<>();
    /** 起点和终点地址文字Marker */
    private List<SportLabelMarker> mTextMarkerList;

    /**
     * Gate for autoAttract: set when a pan finishes in fill-order mode and cleared once a snap has
     * happened, so autoAttract acts at most once per camera-finish.
     */
    private boolean mIsNeedAutoAdsorb;

    /**
     * Message id for the delayed reverse-geo lookup; onMapCameraFinish removes pending messages
     * with this id before posting a new one.
     */
    private static final int MSG_GEO = 0;
    private Handler mGeoDelay = new AirPortHandler(this);
    private ImageView mCallPolice;

    /**
     * When the fragment becomes visible again the tab strip is refreshed, since the parent's tab
     * list or current position may have changed while it was hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isShow = true;
            updateNavigateView();
        } else {
            isShow = false;
        }
    }

    /**
     * The fragment is held weakly so that a delayed geo message cannot keep a destroyed fragment
     * alive. The presenter is read through the reference.
     */
    private static class AirPortHandler extends Handler {
        private WeakReference<AirPortFragment> mWeakReference;

        public AirPortHandler(AirPortFragment fragment) {
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AirPortFragment fragment = mWeakReference.get();
            if (fragment == null || msg == null || msg.getData() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_GEO:
                    // The key must match the one onMapCameraFinish puts into the bundle; a missing
                    // or mismatched key yields null and the lookup is skipped.
                    OkCameraStatus status = msg.getData().getParcelable("OkCameraStatus");
                    if (status != null && fragment.mAirportPresenter != null) {
                        fragment.mAirportPresenter.requestGeoInfoSearch(status.target);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_airport;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    /**
     * Registering here pairs with the unregister in onDestroy; updateTabData is the subscriber
     * that receives NavigationEvent.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findViews() {
        // The lookups below resolve every view used later; the elevations lift the floating
        // controls above the map surface.
        mFlContainer = findViewById(R.id.home_airport_fragment_container);
        mReceptionTab = findViewById(R.id.home_airport_reception_plane);
        mSendTab = findViewById(R.id.home_airport_send_plane);
        mllServiceType = findViewById(R.id.ll_service_type);

        mOkMapView = findViewById(R.id.map_view_airport);
        mIvAirportLocation = findViewById(R.id.iv_airport_location);
        mMapPopLayout = findViewById(R.id.home_airport_map_pop_layout);
        mRlFloatTip = findViewById(R.id.rl_float_tip);
        mIvTip = findViewById(R.id.iv_tip);
        mTvTipContent = findViewById(R.id.tv_tip_content);
        mIvRightArrow = findViewById(R.id.iv_right_arrow);
        mIvClose = findViewById(R.id.iv_close_tip);

        mMoreDetailContainerLayout = findViewById(R.id.home_normal_more_container);
        mBoardServiceContain = findViewById(R.id.layout_main_board_service);
        mRvBoardServices = findViewById(R.id.recycler_view_board_services);
        mBoardServiceTitle = findViewById(R.id.tv_main_board_service);
        mRelativeLayoutDragger = findViewById(R.id.home_draggable_view);
        mLocationDetailLLDraggable = findViewById(R.id.home_draggable_view_container);
        mLocationTabContaner = findViewById(R.id.home_normal_location_tab_container);
        mImgViewMoreItem = findViewById(R.id.img_view_more_item);
        mTabLayout = findViewById(R.id.home_tablayout);
        navigateView = findViewById(R.id.home_tablayout_framelayout);
        mCallPolice = findViewById(R.id.iv_call_police);

        ViewCompat.setElevation(mIvAirportLocation, getResources().getDimension(R.dimen.distance_2));
        ViewCompat.setElevation(mRlFloatTip, getResources().getDimension(R.dimen.distance_2));
        ViewCompat.setElevation(mMoreDetailContainerLayout, getResources().getDimension(R.dimen.distance_2));
        ViewCompat.setElevation(mllServiceType, getResources().getDimension(R.dimen.distance_2));
        ViewCompat.setElevation(mCallPolice, getResources().getDimension(R.dimen.distance_2));

        initRecycleView();
    }

    public void setNavigateVisile() {
        navigateView.setVisibility(View.VISIBLE);
    }

    public void setNavigateGone() {
        navigateView.setVisibility(View.GONE);
    }

    /**
     * Horizontal list for onboard services; initObjects later assigns a fresh horizontal layout
     * manager to the same RecyclerView.
     */
    private void initRecycleView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRvBoardServices.setLayoutManager(linearLayoutManager);
        mRvBoardServices.setHasFixedSize(true);
    }

    @Override
    protected void initObjects() {
        // The city's service types are read only when a city name is known; onCityChange reads
        // them once one is. The map controller, presenters and tab adapter are set up either way,
        // as initData, setListener and onCityChange use them.
        String cityName = CityManager.getInstance().getCityName();
        // Copy of the current city; onCityChange compares its id with the incoming city to decide
        // whether anything changed, and requestVehicle needs its id.
        mCityInfo = CityManager.getInstance().getCityInfoCopy();
        // Both tabs start hidden; updateServiceTab shows one or both once the city's service list
        // has been diffed.
        mSendTab.setVisibility(View.GONE);
        mReceptionTab.setVisibility(View.GONE);
        mFragments.clear();

        // Sets the host's top bar for the initial fill-order mode.
        updateActivityTitle(mOrderStatus);
        initMap();
        initAirportPresenter();
        initFloatTipsPresenter();
        initVehiclePresenter();
        initServiceTypeTagsListener();
        if (!TextUtils.isEmpty(cityName)) {
            analyseServiceTypeTags(cityName);
        }

        // Replaces the layout manager set by initRecycleView in findViews with an equivalent one.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRvBoardServices.setLayoutManager(linearLayoutManager);
        mRvBoardServices.setHasFixedSize(true);

        // Created here so that initData can give it the parent's tab list, setListener can attach
        // the selection listener and initRecycler can attach it to the strip.
        mTabAdapter = new TabLayoutAdapter();

        initRecycler();
    }

    /**
     * Sets up the map controller with scale, zoom, rotate and tilt controls off and a custom
     * style. If the controller is null, nothing here is configured.
     */
    private void initMap() {
        mMapCtrl = mOkMapView.getMapController();
        if (mMapCtrl != null) {
            mMapCtrl.setScaleControlsEnabled(false);
            mMapCtrl.setZoomControlsEnabled(false);
            mMapCtrl.setRotateGesturesEnabled(false);
            mMapCtrl.setOverlookingGesturesEnabled(false);
            mMapCtrl.setGestureScaleByMapCenter(true);
            mMapCtrl.setCustomMapStylePath(PaxApplication.preferences.getCustomMapConfigPath());
            mMapCtrl.setMapCustomEnable(true);
            mMapCtrl.setLogoPosition(0);
            // Posted so the heights below are read after layout; before layout they would be 0 and
            // the logo would sit under the bottom panels.
            mLocationTabContaner.post(new Runnable() {
                @Override
                public void run() {
                    // 地图logo越过LocationDetailLLDraggable
                    int marginBottom = mLocationTabContaner.getHeight() + mBoardServiceContain.getHeight();
                    mMapCtrl.setLogoBottomMargin(marginBottom);
                    // 地图logo距左侧10dp
                    mMapCtrl.setLogoLeftMargin(DisplayUtils.dpToPx(getContext(), 10f));
                }
            });
        }
    }

    private void initAirportPresenter() {
        mAirportPresenter = new AirportPresenter(this, mMapPopLayout);
    }

    private void initFloatTipsPresenter() {
        mFloatTipsPresenter = new FloatTipsPresenter(this);
    }

    private void initVehiclePresenter() {
        mVehiclePresenter = new VehiclePresenter(this);
    }

    private void initServiceTypeTagsListener() {
        // Diff outcomes map onto fragment bookkeeping: newly offered types get new fragments,
        // withdrawn types have theirs removed, and onDiffFinished refreshes the tabs and keeps or
        // replaces the selected type.
        mServiceTypeTagHandler = new ListDiffer<>(new ListDiffer.DiffCallback<ServiceInfo>() {
            @Override
            public void onAdded(List<ServiceInfo> list) {
                addServiceInfo(list);
            }

            @Override
            public void onRemoved(List<ServiceInfo> list) {
                removeServiceInfo(list);

            }

            @Override
            public void onUnchanged(List<ServiceInfo> list) {
            }

            @Override
            public void onDiffFinished(List<ServiceInfo> list) {
                updateServiceTab(list);
                // If the current type is still offered, the selection stays. For example, with
                // current type 5 and a new list of only type 3, no entry matches and selectTab(3)
                // runs. An empty list leaves the selection unchanged.
                for (ServiceInfo data : list) {
                    if (data.mServiceType == mServiceType) {
                        return;
                    }
                }
                if (list.size() > 0) {
                    selectTab(list.get(0).mServiceType, false);
                }
            }
        });
    }

    private void analyseServiceTypeTags(String cityName) {
        // Fetches the service infos for the named city; the result is diffed against the previous
        // list to drive the callbacks set up in initServiceTypeTagsListener.
        List<ServiceInfo> newList = CityQuery.getServiceInfos(cityName, 4);
        mServiceTypeTagHandler.diff(newList, mServiceInfoList);
    }

    /**
     * Tab layout follows the list size. A single type 3 shows only reception, a single type 5
     * shows only send, and a single entry of another type changes nothing. Two or more entries
     * show both tabs with the selector background. Null or empty leaves the tabs as they are.
     */
    private void updateServiceTab(List<ServiceInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (list.size() == 1) {
            int serviceType = list.get(0).mServiceType;
            if (3 == serviceType) {
                showOnlyOpenReception();
            } else if (5 == serviceType) {
                showOnlyOpenSend();
            }
        } else {
            showOpenAll();
        }
    }

    private void showOnlyOpenReception() {
        mReceptionTab.setBackgroundResource(R.drawable.bg_oval_white_frame);
        mReceptionTab.setVisibility(View.VISIBLE);
        mSendTab.setVisibility(View.GONE);
    }

    private void showOnlyOpenSend() {
        mSendTab.setBackgroundResource(R.drawable.bg_oval_white_frame);
        mSendTab.setVisibility(View.VISIBLE);
        mReceptionTab.setVisibility(View.GONE);
    }

    private void showOpenAll() {
        mReceptionTab.setBackgroundResource(R.drawable.selector_tab_bg);
        mSendTab.setBackgroundResource(R.drawable.selector_tab_bg);
        mReceptionTab.setVisibility(View.VISIBLE);
        mSendTab.setVisibility(View.VISIBLE);
    }

    /**
     * Each type 3 or 5 entry gets a fresh fragment instance, replacing any earlier one stored for
     * that type; other types are ignored.
     */
    private void addServiceInfo(List<ServiceInfo> list) {
        for (ServiceInfo data : list) {
            switch (data.mServiceType) {
                case 3:
                    mFragments.put(3, new ReceptionFragment2());
                    break;
                case 5:
                    mFragments.put(5, new SendFragment2());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Withdrawn types are removed from the child FragmentManager and the map in one transaction.
     * The removal also happens in the map when no fragment was stored.
     */
    private void removeServiceInfo(List<ServiceInfo> list) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (ServiceInfo data : list) {
            switch (data.mServiceType) {
                case 3:
                    BaseFragment baseFragment = mFragments.get(3);
                    if (baseFragment != null) {
                        transaction.remove(baseFragment);
                    }
                    mFragments.remove(3);
                    break;
                case 5:
                    baseFragment = mFragments.get(5);
                    if (baseFragment != null) {
                        transaction.remove(baseFragment);
                    }
                    mFragments.remove(5);
                    break;
                default:
                    break;
            }
        }
        // commitAllowingStateLoss lets this run even after state has been saved. Executing pending
        // transactions makes the removal immediate, so a later findFragmentByTag in selectTab no
        // longer finds these fragments.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }


    /**
     * Chooses the initial form from the parent's current tab: group id 2 gives reception (type 3)
     * and any other group gives send (type 5). Only that type's fragment is created before
     * selectTab, which needs it present in mFragments.
     */
    @Override
    protected void initData() {
        this.isShow = true;
        int currentPosition = ((ContainerFragment) getParentFragment()).mCurrentPosition;
        ServiceInfo serviceInfo = new ServiceInfo();

        List<ServiceInfo> list = new ArrayList<>();

        if (((ContainerFragment) getParentFragment()).mTabDataList.get(currentPosition).getGroupId() == 2) {
            serviceInfo.mServiceType = 3;
            serviceInfo.mServiceTypeName = "接机";
            list.add(serviceInfo);
            addServiceInfo(list);

            selectTab(3, false);
        } else {
            serviceInfo.mServiceType = 5;
            serviceInfo.mServiceTypeName = "送机";
            list.add(serviceInfo);

            addServiceInfo(list);

            selectTab(5, false);
        }

        // The tab strip shows the parent ContainerFragment's tab list; updateTabList(null) then
        // refreshes it without forcing the more button hidden.
        mTabAdapter.setDataList(((ContainerFragment) getParentFragment()).mTabDataList);

        updateTabList(null);
    }

    /**
     * Wires the tab, location, tip and police buttons to onClick and installs the map listeners;
     * mMapCtrl and mTabAdapter must already exist from initObjects.
     */
    @Override
    protected void setListener() {
        mImgViewMoreItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ContainerFragment) getParentFragment()).expandTabMore();
            }
        });

        mSendTab.setOnClickListener(this);
        mReceptionTab.setOnClickListener(this);
        mIvAirportLocation.setOnClickListener(this);
        mRlFloatTip.setOnClickListener(this);
        mCallPolice.setOnClickListener(this);
        setMapListener();

        mTabAdapter.setOnTabSelectListener(mOnTabSelectListener);

        mTabLayout.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /**
     * 切换内容布局。
     */
    private void switchContentLayout() {
        ViewDragHelper viewDragHelper = mRelativeLayoutDragger.getDragger();
        int boardHeight = 0;
        if (mBoardServiceContain != null && mBoardServiceContain.getVisibility() == View.VISIBLE) {
            boardHeight = mBoardServiceContain.getMeasuredHeight();
        }
        if (!mLocationDetailLLDraggable.isExpand()) {
            viewDragHelper.smoothSlideViewTo(mLocationDetailLLDraggable, 0, (mRelativeLayoutDragger.getHeight() - mLocationDetailLLDraggable.getMeasuredHeight()));
        } else {
            // 显示 “展开的高度-地址区域”
            viewDragHelper.smoothSlideViewTo(mLocationDetailLLDraggable, 0, (mRelativeLayoutDragger.getHeight() - mLocationTabContaner.getMeasuredHeight() - boardHeight));
        }
        ViewCompat.postInvalidateOnAnimation(mRelativeLayoutDragger);
    }

    /**
     * Two listeners: once the map loads, its focal point is raised 88dp above the view centre.
     * Camera events then drive the marker and lookup logic below.
     */
    private void setMapListener() {
        mMapCtrl.setOnMapLoadedListener(new IOkOnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // 地图中心点上移88dp
                mMapCtrl.setPointToCenter(mOkMapView.getWidth() / 2, mOkMapView.getHeight() / 2 - DisplayUtils.dpToPx(getContext(), 88f));
            }
        });

        mMapCtrl.setOnMapCameraChangeListener(new OnMapCameraChangeListener() {
            @Override
            public void onMapCameraChangeStart(OkCameraStatus status) {
                // Any camera movement hides the address bubble; it is shown again by
                // onMapCameraFinish or by the presenter after the lookup.
                mAirportPresenter.hideMapPop();
            }

            @Override
            public void onMapCameraChange(OkCameraStatus status) {
                // In confirm mode only the start and end labels are rescaled. In fill mode,
                // recommended points are rescaled above zoom 15 and hidden at 15 or below.
                if (mOrderStatus == SURE_ORDER_INFO_STATUS) {
                    //确定行程界面，缩放地图时文字和图片同比例缩小放大
                    if (mTextMarkerList != null) {
                        for (int i = 0; i < mTextMarkerList.size(); i++) {
                            mTextMarkerList.get(i).refreshScale();
                        }
                    }
                } else {
                    if (status.zoom > 15f) {
                        for (SportMarker sportMarker : mSportMarkerList) {
                            sportMarker.refreshScale();
                        }
                    } else {
                        inVisibleAllSportMarker();
                    }
                }
            }

            @Override
            public void onMapCameraFinish(OkCameraStatus status) {
                if (mOrderStatus == SURE_ORDER_INFO_STATUS) {
                    // 当前是具体的地址信息状态
                    mCurrOkCameraStatus = status;
                } else {
                    // 当前是非具体的地址信息状态
                    if (isChangeOrderStatus) {
                        mCurrOkCameraStatus = status;
                        isChangeOrderStatus = false;
                        visibleAllSportMarker();
                        mMapPopLayout.setVisibility(View.VISIBLE);
                        return;
                    }

                    // Zoom changed but the centre did not, so the pickup point is unchanged; the
                    // bubble is shown again and no new lookup is made.
                    if (mCurrOkCameraStatus != null && (mCurrOkCameraStatus.zoom != status.zoom)
                            && mCurrOkCameraStatus.target.toString().equals(status.target.toString())) {
                        mAirportPresenter.showMapPop();
                        mCurrOkCameraStatus = status;
                        return;
                    }
                    mCurrOkCameraStatus = status;
                    // When a reception order already has flight info, the presenter may move the
                    // centre back to the flight's point; if it does, this finish is not treated as
                    // a user pan.
                    if (isExistFlightInfo()) {
                        if (mAirportPresenter.resetFlightInfoToMapCenter(status)) {
                            return;
                        }
                    }
                    // 地图移动结束后允许自动吸附
                    mIsNeedAutoAdsorb = true;
                    // Labels and overlap hiding are recomputed only at zoom above 15, the same
                    // threshold at which markers are visible.
                    if (status.zoom > 15f) {
                        decideTextTowards();
                        avoidMarkerIntersection();
                    }
                    // A snap moves the camera onto a recommended point, so the lookup for this
                    // position is skipped.
                    if (autoAttract()) {
                        mIsNeedAutoAdsorb = false;
                        return;
                    }
                    if (status != null) {
                        // Debounces the reverse-geo lookup. Any pending request is dropped and a
                        // new one runs after 600 ms, so two finishes 300 ms apart produce one
                        // lookup for the second position.
                        mGeoDelay.removeMessages(MSG_GEO);
                        Message msg = new Message();
                        Bundle b = new Bundle();
                        b.putParcelable("OkCameraStatus", status);
                        msg.what = MSG_GEO;
                        msg.setData(b);
                        mGeoDelay.sendMessageDelayed(msg, 600);
                    }
                }
            }
        });
    }

    /**
     * True only for a reception order whose shown child fragment reports existing flight info.
     */
    public boolean isExistFlightInfo() {
        return mServiceType == 3 && mCurrentFragment != null && (mCurrentFragment instanceof ReceptionFragment2) && ((ReceptionFragment2) mCurrentFragment).isExistFlightInfo();
    }

    /**
     * Clears the flight number only when the reception form is the shown child; otherwise nothing
     * happens.
     */
    public void clearFlightInfo() {
        if (mServiceType == 3 && mCurrentFragment != null && (mCurrentFragment instanceof ReceptionFragment2)) {
            ((ReceptionFragment2) mCurrentFragment).clearFlightNum();
        }
    }

    /**
     * Tab buttons switch service type without the connect flag, the location button depends on the
     * mode, the tip bar defers to its presenter, and the police button opens the safety dialog.
     */
    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
        case R.id.home_airport_reception_plane:
            selectTab(3, false);
            break;
        case R.id.home_airport_send_plane:
            selectTab(5, false);
            break;
        case R.id.iv_airport_location:
            clickAirportLocation();
            break;
        case R.id.rl_float_tip:
            if (mFloatTipsPresenter != null) {
                mFloatTipsPresenter.clickFloatView();
            }
            break;
        case R.id.iv_call_police:
            SafeCenterDialog.newInstance(null).show(getChildFragmentManager(), "SafeCenterDialog");
            break;
        default:
            break;
        }
    }

    /**
     * In fill mode the button restarts location with a toast. In confirm mode it refits the start
     * and end points on screen.
     */
    private void clickAirportLocation() {
        switch (mOrderStatus) {
        case FILL_ORDER_INFO_STATUS:
            showToast(R.string.home_location_starting);
            mAirportPresenter.startLocation();
            break;
        case SURE_ORDER_INFO_STATUS:
            mAirportPresenter.showStartAndEndPointScreenCenter();
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Switches the shown child form. mServiceType is updated first because requestVehicle, the tip
     * and event updates and createRequestOrderHintBean all read it. Reselecting the current type,
     * or calling before attachment, does nothing. The type must already have a fragment in
     * mFragments.
     */
    private void selectTab(int serviceType, boolean isConnect) {
        if (getActivity() == null) {
            return;
        }
        if (mServiceType == serviceType) {
            return;
        }
        mServiceType = serviceType;

        requestVehicle();
        updateFloatTipsUI();
        updateServiceTypeUIAndOnEvent();

        mSendTab.setSelected(serviceType == 5);
        mReceptionTab.setSelected(serviceType == 3);
        BaseFragment baseFragment = mFragments.get(serviceType);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }

        // Fragments are tagged with their title, so an instance already added to the child manager
        // is shown again instead of being added twice.
        BaseFragment addedFragment = (BaseFragment) fragmentManager.findFragmentByTag(baseFragment.getTitle());
        if (addedFragment == null) {
            transaction.add(R.id.home_airport_fragment_container, baseFragment, baseFragment.getTitle());
            mCurrentFragment = baseFragment;

            // Only a newly added send fragment receives the isConnect argument; a send fragment
            // that is already added keeps the arguments it was given first.
            if (5 == serviceType) {
                // 送机页传入isConnect参数
                Bundle bundle = new Bundle();
                bundle.putBoolean("isConnect", isConnect);
                mCurrentFragment.setArguments(bundle);
            }
        } else {
            transaction.show(addedFragment);
            mCurrentFragment = addedFragment;
        }
        // Executed immediately so mCurrentFragment is attached by the time callers delegate to it.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Vehicle and onboard-service data is requested for the current city and type; without a
     * presenter or a city id nothing is requested.
     */
    private void requestVehicle() {
        if (mVehiclePresenter == null) {
            return;
        }
        if (mCityInfo == null || TextUtils.isEmpty(mCityInfo.getCityId())) {
            return;
        }
        mVehiclePresenter.requestVehicle(mCityInfo.getCityId(), mServiceType);
    }

    /**
     * Reception hides the tip bar; for send, the bar keeps whatever
     * updateFloatTipsUI(FloatTipData) last set.
     */
    private void updateFloatTipsUI() {
        switch (mServiceType) {
        case 3:
            mRlFloatTip.setVisibility(View.GONE);
            break;
        case 5:
            break;
        default:
            break;
        }
    }

    /**
     * Resets the drop-off address passed to the presenter to null, then reports a click with the
     * base code of the selected type.
     */
    private void updateServiceTypeUIAndOnEvent() {
        updateServiceTypeUI(null);
        switch (mServiceType) {
        case 3:
            EventTracker.reportClick(getContext(), OrderCodes.getBaseCode(3));
            break;
        case 5:
            EventTracker.reportClick(getContext(), OrderCodes.getBaseCode(5));
            break;
        default:
            break;
        }
    }

    /**
     * Updates the location button and always hands the address to the presenter. In fill mode the
     * button is hidden for reception and shown for send. The confirm case shows the button and
     * then falls through to default to set the address.
     */
    private void updateServiceTypeUI(PoiInfoBean getOutAddrInfo) {
        switch (mOrderStatus) {
        case FILL_ORDER_INFO_STATUS:
            switch (mServiceType) {
            case 3:
                mIvAirportLocation.setVisibility(View.GONE);
                mAirportPresenter.setGetOutAddrInfo(getOutAddrInfo);
                break;
            case 5:
                mIvAirportLocation.setVisibility(View.VISIBLE);
                mAirportPresenter.setGetOutAddrInfo(getOutAddrInfo);
                break;
            default:
                mAirportPresenter.setGetOutAddrInfo(getOutAddrInfo);
                break;
            }
            break;
        case SURE_ORDER_INFO_STATUS:
            mIvAirportLocation.setVisibility(View.VISIBLE);
        default:
            mAirportPresenter.setGetOutAddrInfo(getOutAddrInfo);
            break;
        }
    }

    /**
     * 设置活动模式,地图中心显示的是出发地信息。
     *
     * @param type FILL_ORDER_INFO_STATUS=1 填写订单界面  SURE_ORDER_INFO_STATUS=2现实具体地址界面 {@link #FILL_ORDER_INFO_STATUS} & {@link #SURE_ORDER_INFO_STATUS}
     */
    public void setAirPortMode(int type, PoiInfoBean startAddr) {
        if (mOrderStatus != type) {
            isChangeOrderStatus = true;
        }
        mOrderStatus = type;
        updateActivityTitle(type);
        updateServiceTypeUI(startAddr);
        updateVehicleView();
        updateCarMarkerView();
    }

    /**
     * Fill mode re-requests vehicle data; confirm mode passes empty data, which hides the
     * onboard-service panel.
     */
    private void updateVehicleView() {
        switch (mOrderStatus) {
        case FILL_ORDER_INFO_STATUS:
            if (mVehiclePresenter != null) {
                requestVehicle();
            }
            break;
        case SURE_ORDER_INFO_STATUS:
            updateVehicleView(null, null);
            break;
        default:
            break;
        }
    }

    /**
     * Nearby car markers are shown while filling the order and hidden while confirming it.
     */
    private void updateCarMarkerView() {
        switch (mOrderStatus) {
        case FILL_ORDER_INFO_STATUS:
            if (mAirportPresenter != null) {
                mAirportPresenter.showAllCarMarker();
            }
            break;
        case SURE_ORDER_INFO_STATUS:
            if (mAirportPresenter != null) {
                mAirportPresenter.hideAllCarMarker();
            }
            break;
        default:
            break;
        }
    }

    /**
     * 更改页面标题。
     *
     * @param type FILL_ORDER_INFO_STATUS=1 填写订单界面  SURE_ORDER_INFO_STATUS=2现实具体地址界面 {@link #FILL_ORDER_INFO_STATUS} & {@link #SURE_ORDER_INFO_STATUS}
     */
    private void updateActivityTitle(int type) {
        FragmentActivity fragmentActivity = getActivity();
        if (!(fragmentActivity instanceof MainActivity)) {
            return;
        }
        if (!(fragmentActivity instanceof TopBarListener)) {
            return;
        }
        switch (type) {
        case FILL_ORDER_INFO_STATUS:
            ((TopBarListener)fragmentActivity).onUpdateMainTopBar(0);
            break;
        case SURE_ORDER_INFO_STATUS:
            ((TopBarListener)fragmentActivity).onUpdateMainTopBar(1);
        default:
            break;
        }
    }

    /**
     * Without a destination, the map is reset only right after a mode change: route markers and
     * labels are removed and the map centres on the start at zoom 16. With a destination,
     * recommended points and the bubble are hidden, and start and end markers with labels are
     * added and fitted on screen.
     */
    @Override
    public void updateMapUI(PoiInfoBean fromAddrInfo, PoiInfoBean toAddrInfo) {
        if (mMapCtrl == null || fromAddrInfo == null) {
            return;
        }
        if (toAddrInfo == null) {
            if (isChangeOrderStatus) {
                removeStartAndEndMarker();
                //destroy掉文字marker
                removeStartAndEndTextMarker();
                mMapCtrl.animateMapStatus(fromAddrInfo.location, DEFAULT_ZOOM_LEVEL, 500);
            }
        } else {
            // 如果选择了目的地，则不显示推荐点 并消除泡泡
            inVisibleAllSportMarker();
            mMapPopLayout.setVisibility(View.GONE);
            // 添加起点和终点Marker
            addStartAndEndMarker(fromAddrInfo.location, toAddrInfo.location);
            // 添加起点和终点地址文字Marker
            addStartAndEndAddrTextMarker(fromAddrInfo, toAddrInfo);
            updateMapToScreenCenterUI(fromAddrInfo.location, toAddrInfo.location);
        }
    }

    /**
     * Each marker is removed from the map, destroyed and its field nulled, so repeated calls are
     * harmless.
     */
    private void removeStartAndEndMarker() {
        if (mStartAddrMarker != null) {
            mStartAddrMarker.remove();
            mStartAddrMarker.destroy();
            mStartAddrMarker = null;
        }
        if (mEndAddrMarker != null) {
            mEndAddrMarker.remove();
            mEndAddrMarker.destroy();
            mEndAddrMarker = null;
        }
    }

    /**
     * Labels are detached and the list set to null, which the camera-change handler treats as
     * having no labels.
     */
    private void removeStartAndEndTextMarker() {
        if (mTextMarkerList != null) {
            for (SportLabelMarker sportLabelMarker : mTextMarkerList) {
                sportLabelMarker.detach();
            }
            mTextMarkerList.clear();
            mTextMarkerList = null;
        }
    }

    /**
     * Icon markers for the two ends; the previous ones are not removed here.
     */
    private void addStartAndEndMarker(OkLocationInfo.LngLat from, OkLocationInfo.LngLat to) {
        mStartAddrMarker = mMapCtrl.addMarker(mMapCtrl.getMarkerOptions().position(from).icon(R.drawable.ic_start));
        mEndAddrMarker = mMapCtrl.addMarker(mMapCtrl.getMarkerOptions().position(to).icon(R.drawable.ic_end));
    }

    /**
     * Builds one text label each for start and end from the address name and location, adds both
     * to the map, then picks which side each label's text sits on.
     */
    private void addStartAndEndAddrTextMarker(PoiInfoBean fromAddrInfo, PoiInfoBean toAddrInfo) {
        mTextMarkerList = new ArrayList<>();

        SportBean startSportBean = new SportBean();
        startSportBean.setName(fromAddrInfo.name);
        startSportBean.setLocation(fromAddrInfo.location);
        SportBean endSportBean = new SportBean();
        endSportBean.setName(toAddrInfo.name);
        endSportBean.setLocation(toAddrInfo.location);

        SportLabelMarker startSportLabelMarker = new SportLabelMarker(mOkMapView, startSportBean);
        startSportLabelMarker.addToMap();
        mTextMarkerList.add(startSportLabelMarker);

        SportLabelMarker endSportLabelMarker = new SportLabelMarker(mOkMapView, endSportBean);
        endSportLabelMarker.addToMap();
        mTextMarkerList.add(endSportLabelMarker);

        updateTextMarkerOrientation(startSportLabelMarker, endSportLabelMarker);
    }

    /**
     * setLeftSide(false) puts a label's text on the right. If the labels overlap, the start label
     * moves right. Otherwise the label lying further right moves right, so the two texts point
     * away from each other.
     */
    private void updateTextMarkerOrientation(SportLabelMarker startTextMarker, SportLabelMarker endTextMarker) {
        if (startTextMarker.intersects(endTextMarker)) {
            startTextMarker.setLeftSide(false);
        } else {
            if (endTextMarker.isRightOf(startTextMarker)) {
                endTextMarker.setLeftSide(false);
            } else {
                startTextMarker.setLeftSide(false);
            }
        }
    }

    /**
     * Fits both points on screen above the bottom panel. The bottom padding is the larger of the
     * container height and 320dp, plus 40px. For example, a 500px container on a density-3 screen
     * gives max(500, 960) + 40 = 1000px.
     */
    @Override
    public void updateMapToScreenCenterUI(OkLocationInfo.LngLat from, OkLocationInfo.LngLat to) {
        int bottom = mFlContainer.getMeasuredHeight();
        int maxHeight = DisplayUtil.dp2px(320);
        bottom = bottom >= maxHeight ? bottom : maxHeight;
        OkLngLatBounds.Builder builder = new OkLngLatBounds.Builder();
        builder.setLngLatList(from);
        builder.setLngLatList(to);
        builder.setPaddingTop(DisplayUtil.dp2px(80))
                .setPaddingBottom(bottom + 40)
                .setPaddingLeft(DisplayUtil.dp2px(50))
                .setPaddingRight(DisplayUtil.dp2px(50))
                .build();
        mMapCtrl.animateMapStatus(builder.build());
    }

    /**
     * Acts only when either city is null or the ids differ; the same city arriving again changes
     * nothing. A non-null new city triggers a fresh service diff, and the shown child is told when
     * it is a ContainerListener.
     */
    @Override
    public void onCityChange(CityInfo cityInfo, String cityName, String cityId) {
        if (mCityInfo == null || cityInfo == null || !TextUtils.equals(mCityInfo.getCityId(), cityInfo.getCityId())) {
            mCityInfo = cityInfo;
            if (mCityInfo != null) {
                analyseServiceTypeTags(cityName);
            }
            if (mCurrentFragment != null && mCurrentFragment instanceof ContainerListener) {
                ((ContainerListener) mCurrentFragment).onCityChange(cityInfo, cityName, cityId);
            }
        }
    }

    @Override
    public void onResumeToFront() {

    }

    public void onNavigationSelected(int position, int subPosition) {
        //not deal with
    }

    /**
     * Passes the close event on to the shown child when it implements ContainerListener.
     */
    @Override
    public void onConfirmViewClose(int navigationId) {
        if (mCurrentFragment instanceof ContainerListener) {
            ((ContainerListener) mCurrentFragment).onConfirmViewClose(navigationId);
        }
    }

    /**
     * 设置上车地址
     */
    @Override
    public void setGetOnAddr(@NonNull PoiInfoBean getOnAddr) {
        switch (mServiceType) {
        case 3:
            break;
        case 5:
            if (mCurrentFragment instanceof SendFragment2) {
                ((SendFragment2) mCurrentFragment).setGetOnAddr(getOnAddr);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 获取当前车型
     *
     * @return CarTypeResponse.CarType
     */
    @Override
    public CarTypeResponse.CarType getCurrCarType() {
        switch (mServiceType) {
        case 3:
            if (mCurrentFragment instanceof ReceptionFragment2) {
                return ((ReceptionFragment2) mCurrentFragment).getCurrCarType();
            }
            break;
        case 5:
            if (mCurrentFragment instanceof SendFragment2) {
                return ((SendFragment2) mCurrentFragment).getCurrCarType();
            }
            break;
        default:
            break;
        }
        return null;
    }

    /**
     * 获取当前的service type
     *
     * @return 3 <h2>接机</h2>
     * 5 <h2>送机</h2>
     */
    @Override
    public int getCurrServiceType() {
        return mServiceType;
    }

    /**
     * Non-finite coordinates are ignored. The location marker is created once with a centred
     * anchor and the highest z-index and registered with the map view. Later calls only move it.
     */
    @Override
    public void showMyLocation(OkLocationInfo.LngLat location) {
        if (Double.isNaN(location.mLatitude) || Double.isNaN(location.mLongitude) || Double.isInfinite(location.mLatitude) || Double.isInfinite(location.mLongitude)) {
            return;
        }
        if (mMyLocationMark == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_location_new);
            IOkMarkerOptions markerOptions = mMapCtrl.getMarkerOptions().position(location).icon(bitmap).zIndex(Integer.MAX_VALUE).anchor(0.5f, 0.5f);
            IOkMarker addMarkerInfo = mMapCtrl.addMarker(markerOptions);
            addMarkerInfo.setToTop();
            mMyLocationMark = addMarkerInfo;
            mOkMapView.setLocationMarker(mMyLocationMark);
        }
        mMyLocationMark.setPosition(location);
    }

    @Override
    public void showLocationInScreenCenter(final OkLocationInfo.LngLat location) {
        // Posted so the animation runs after the map view has been laid out.
        mOkMapView.post(new Runnable() {
            @Override
            public void run() {
                mMapCtrl.animateMapStatus(location, DEFAULT_ZOOM_LEVEL, 500);
            }
        });
    }

    @Override
    public void showLocationInScreenCenterWithoutZoom(final OkLocationInfo.LngLat location) {
        mOkMapView.post(new Runnable() {
            @Override
            public void run() {
                mMapCtrl.animateMapStatus(location, 100);
            }
        });
    }

    /**
     * Replaces all recommended points: old markers are detached before the new list is added.
     */
    @Override
    public void showRecommendPort(final List<SportBean> sportBeanList) {
        clearSportMarker();
        addRecommendPortPrivate(sportBeanList);
    }

    private void clearSportMarker() {
        for (SportMarker sportMarker : mSportMarkerList) {
            sportMarker.detach();
        }
        mSportMarkerList.clear();
    }

    /**
     * Each point gets a marker. At zoom 15 or below they are all hidden. Above that, label sides
     * and overlaps are resolved and a snap to the nearest point is attempted.
     */
    private void addRecommendPortPrivate(List<SportBean> sportBeanList) {
        // 设置推荐点位
        for (SportBean sport : sportBeanList) {
            SportMarker marker = new SportMarker(mOkMapView, sport);
            marker.addToMap();
            mSportMarkerList.add(marker);
        }
        if (mMapCtrl.getCameraPosition().zoom <= 15.0f) {
            // 不显示推荐点
            inVisibleAllSportMarker();
        } else {
            decideTextTowards();
            avoidMarkerIntersection();
            autoAttract();
        }
    }

    private void inVisibleAllSportMarker() {
        for (SportMarker sportMarker : mSportMarkerList) {
            sportMarker.setVisible(false);
        }
    }

    private void visibleAllSportMarker() {
        for (SportMarker sportMarker : mSportMarkerList) {
            sportMarker.setVisible(true);
        }
    }

    /**
     * 遍历所有推荐点，如果与其他点有交集，则将文字方向改为右侧
     */
    private void decideTextTowards() {
        for (int i = 0; i < mSportMarkerList.size(); i++) {
            SportMarker curtMarker = mSportMarkerList.get(i);
            curtMarker.setLeftSide(true);
            for (int j = 0; j < mSportMarkerList.size(); j++) {
                SportMarker otherMarker = mSportMarkerList.get(j);
                if (!otherMarker.equals(curtMarker) && curtMarker.intersects(otherMarker)) {
                    curtMarker.setLeftSide(false);
                    if (otherMarker.intersects(curtMarker)) {
                        otherMarker.setLeftSide(true);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 显示推荐点并启动闪动效果，与其他点相交的则隐藏
     */
    private void avoidMarkerIntersection() {
        for (int i = 0; i < mSportMarkerList.size(); i++) {
            SportMarker curtMarker = mSportMarkerList.get(i);
            // 先显示, 再判断
            curtMarker.setVisible(true);
            curtMarker.startPulse();
            for (int j = 0; j < mSportMarkerList.size(); j++) {
                SportMarker otherMarker = mSportMarkerList.get(j);
                if (!otherMarker.equals(curtMarker) && curtMarker.intersects(otherMarker)) {
                    curtMarker.setVisible(false);
                    break;
                }
            }
        }
    }

    /**
     * 地图拖动时候, 如果靠近点位, 则自动吸落客点
     *
     * @return 是否有被自动吸附
     */
    private boolean autoAttract() {
        if (mSportMarkerList.isEmpty()) {
            return false;
        }
        if (!mIsNeedAutoAdsorb) {
            return false;
        }
        SportMarker marker = mSportMarkerList.get(0);
        Point cameraTarget = mMapCtrl.getProjection().toScreenLocation(mMapCtrl.getCameraPosition().target);
        Point markPoint = mMapCtrl.getProjection().toScreenLocation(marker.getSport().getLocation());
        double px = DisplayUtil.getPx(cameraTarget, markPoint);
        double minPx = px;
        SportMarker tempMarker;
        for (SportMarker sportMarker : mSportMarkerList) {
            tempMarker = sportMarker;
            OkLocationInfo.LngLat location = tempMarker.getSport().getLocation();
            markPoint = mMapCtrl.getProjection().toScreenLocation(location);
            px = DisplayUtil.getPx(cameraTarget, markPoint);
            // 记录离地图中心最近的点
            if (minPx - px > 0) {
                minPx = px;
                marker = tempMarker;
            }
        }
        if (!marker.isVisible()) {
            return false;
        }
        double radius = DensityUtil.convertDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, 30f);
        if (mIsNeedAutoAdsorb && minPx <= radius) {
            mIsNeedAutoAdsorb = false;
            mAirportPresenter.moveToRecommendSport(marker);
            for (SportMarker sportMarker : mSportMarkerList) {
                sportMarker.stopPulse();
            }
            // 启动被吸附点的扩散效果
            marker.startBurst();
            return true;
        }
        return false;
    }

    /**
     * 初始化上车地址
     */
    public void initGetOnAddr() {
        mAirportPresenter.initGetOnAddr();
    }

    /**
     * 当地图中心点发生改变时，去刷新图钉的显示文字
     *
     * @param getOnAddrInfo
     */
    public void updateGetOnAddrScreenCenter(PoiInfoBean getOnAddrInfo) {
        mAirportPresenter.updateGetOnAddrScreenCenter(getOnAddrInfo);
    }

    /**
     * 清除地图Marker。
     */
    @Override
    public void clearAllMarkers() {
        for (int i = 0; i < mCarMakerList.size(); i++) {
            mCarMakerList.get(mCarMakerList.keyAt(i)).detach();
        }
        mCarMakerList.clear();
    }

    /**
     * Each gone car's marker is detached if present, and its id is removed from the map either
     * way.
     */
    @Override
    public void showSomeCarsAreGone(List<CarInfo> goneCars) {
        for (CarInfo goneCar : goneCars) {
            CarMarker marker = mCarMakerList.get(goneCar.getDriverId());
            if (marker != null) {
                marker.detach();
            }
            mCarMakerList.remove(goneCar.getDriverId());
        }
    }

    /**
     * Each new car gets a marker stored under its driver id and added to the map.
     */
    @Override
    public void showSomeNewCars(List<CarInfo> newCars, long duration) {
        for (CarInfo car : newCars) {
            CarMarker marker = new CarMarker(mOkMapView, car);
            if (marker != null) {
                mCarMakerList.put(car.getDriverId(), marker);
                marker.addMarker();
            }
        }
    }

    /**
     * Each still-here car must already have a marker under its driver id; the marker animates to
     * the new position over the given duration.
     */
    @Override
    public void showSomeStillHereCars(List<CarInfo> hereCars, long duration) {
        for (CarInfo car : hereCars) {
            mCarMakerList.get(car.getDriverId()).update(car, duration);
        }
    }

    /**
     * Null data hides the tip bar. Otherwise the icon visibility ends up decided by the URL: an
     * empty URL hides it, and a non-empty one shows it and loads the image untransformed. Arrow
     * and close visibility come straight from the data.
     */
    @Override
    public void updateFloatTipsUI(FloatTipData floatTipsBean) {
        if (floatTipsBean == null) {
            mRlFloatTip.setVisibility(View.GONE);
        } else {
            mRlFloatTip.setVisibility(View.VISIBLE);
            mIvTip.setVisibility(floatTipsBean.iconVisibility);
            if (TextUtils.isEmpty(floatTipsBean.iconUrl)) {
                mIvTip.setVisibility(View.GONE);
            } else {
                mIvTip.setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions();
                options.dontTransform();
                GlideImageLoader.load(getContext(), floatTipsBean.iconUrl, mIvTip, options);
            }
            mTvTipContent.setText(floatTipsBean.content);
            mIvRightArrow.setVisibility(floatTipsBean.arrowVisibility);
            mIvClose.setVisibility(floatTipsBean.closeVisibility);
        }
    }

    /**
     * 订单费用小于最低消费，弹出Dialog
     *
     */
    @Override
    public void alertMoneyThanLessDialog(String message) {

    }

    /**
     * Asks the tip presenter for an order hint built from the login state, current service type,
     * destination and pay flag; without a presenter nothing is sent.
     */
    public void requestOrderHint(String endAddr, int payFlag) {
        if (mFloatTipsPresenter != null) {
            RequestOrderHintBean requestOrderHintBean = createRequestOrderHintBean(endAddr, payFlag);
            mFloatTipsPresenter.requestOrderHint(requestOrderHintBean);
        }
    }

    @NonNull
    private RequestOrderHintBean createRequestOrderHintBean(String endAddr, int payFlag) {
        RequestOrderHintBean requestOrderHintBean = new RequestOrderHintBean();
        requestOrderHintBean.token = LoginManager.getToken();
        requestOrderHintBean.userId = LoginManager.getCustomerId();
        requestOrderHintBean.userPhone = LoginManager.getPhone();
        requestOrderHintBean.serviceType = mServiceType;
        requestOrderHintBean.bookingEndAddr = endAddr;
        requestOrderHintBean.payFlag = payFlag;
        return requestOrderHintBean;
    }

    /**
     * 更新VehicleView。
     *
     * @param titleMess 提示语言
     * @param items     提示内容
     */
    @Override
    public void updateVehicleView(String titleMess, List<BoardServiceResp.BoardServiceItem> items) {
        if (TextUtils.isEmpty(titleMess) || items == null || items.isEmpty()) {// 无数据则不显示出来
            mMoreDetailContainerLayout.setVisibility(View.GONE);
            mBoardServiceContain.setVisibility(View.GONE);
            if (mMapCtrl != null) {
                int marginBottom = mLocationTabContaner.getHeight();
                mMapCtrl.setLogoBottomMargin(marginBottom);
            }
        } else {
            mBoardServiceContain.setVisibility(View.VISIBLE);
            mMoreDetailContainerLayout.setVisibility(View.VISIBLE);
            mBoardServiceTitle.setText(titleMess);
            mRvBoardServices.setAdapter(new BoardServiceAdapter(items));
            // 地图logo越过LocationDetailLLDraggable
            if (mMapCtrl != null) {
                int marginBottom = mLocationTabContaner.getHeight() + mBoardServiceContain.getHeight();
                mMapCtrl.setLogoBottomMargin(marginBottom);
            }
        }

    }

    public OkLocationInfo.LngLat getPinLocation() {
        return mAirportPresenter.getPinLocation();
    }

    public void isFirstSetFlightInfo(boolean isFirstSetFlightInfo) {
        mAirportPresenter.isFirstSetFlightInfo(isFirstSetFlightInfo);
    }

    /**
     * A non-null list hides the more button at once; updateNavigateView then recomputes its
     * visibility after layout and highlights the current tab.
     */
    public void updateTabList(List<NavigationEntity> navigationEntityList) {
        if (navigationEntityList != null) {
            mImgViewMoreItem.setVisibility(View.GONE);
        }

        mTabAdapter.notifyDataSetChanged();

        updateNavigateView();
    }

    private void updateNavigateView() {

        // Posted so the layout manager reports laid-out positions. The more button shows when the
        // tab count exceeds the visible range. For example, 6 tabs with positions 0 to 3 visible
        // gives 6 > 4, so the button is shown. Both positions are -1 when nothing is laid out, and
        // then the button is hidden.
        getView().post(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mTabLayout.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                List<NavigationEntity> navigationEntityList = ((ContainerFragment) getParentFragment()).mTabDataList;

                if (lastVisibleItem != -1 && firstVisibleItem != -1 && navigationEntityList.size() > lastVisibleItem - firstVisibleItem + 1) {
                    mImgViewMoreItem.setVisibility(View.VISIBLE);
                } else {
                    mImgViewMoreItem.setVisibility(View.GONE);
                }
                mTabAdapter.setCurrentNavigation(((ContainerFragment) getParentFragment()).mCurrentPosition);
                mTabAdapter.notifyDataSetChanged();
                mTabLayout.scrollToPosition(((ContainerFragment) getParentFragment()).mCurrentPosition);
            }
        });
    }

    /**
     * Attaches the shared adapter to the navigation strip with its own horizontal layout manager.
     */
    private void initRecycler() {
        mTabLayout.setAdapter(mTabAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mTabLayout.setLayoutManager(layoutManager);
        mTabLayout.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * Tab taps are passed to the parent ContainerFragment's listener; reselecting a tab does
     * nothing.
     */
    public TabSelectListener mOnTabSelectListener = new TabSelectListener() {
        @Override
        public void onTabSelected(int index) {
            ((ContainerFragment) getParentFragment()).mOnTabSelectListener.onTabSelected(index);
        }

        @Override
        public void onTabReselected(int index) {
        }
    };

    /**
     * Delivered on the main thread, since updateTabList touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTabData(NavigationEvent event) {
        updateTabList(event.navigationList);

    }

}
