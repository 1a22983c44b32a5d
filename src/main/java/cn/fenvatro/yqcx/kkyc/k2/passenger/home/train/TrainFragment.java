/*
 * Runs the train-station pickup (接站, type 11) and drop-off (送站, type 12) screen: a map, a strip of
 * navigation tabs copied from the parent ContainerFragment, a container for the child fragment of
 * the chosen service, and panels for float tips and vehicle services. initObjects builds the map
 * controller, the three presenters and the service-list differ; the diff callbacks fill
 * mFragments, and selectTab swaps the visible child fragment. Map camera callbacks lay out
 * recommended boarding-point markers, snap the camera to a nearby one, or queue a delayed geo
 * lookup through TrainHandler. The presenters call back through the TrainMapView methods to draw
 * the user location, cars, start/end markers and panels, and mOrderStatus (fill or confirm)
 * decides how the map reacts. The fragment is registered on EventBus from onCreate until
 * onDestroy.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train;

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
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.ServiceInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.NavigationEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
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
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.activies.FloatTipsPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.data.FloatTipData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.activies.data.RequestOrderHintBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.map.TrainMapContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.map.TrainPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.reception.ReceptionFragment2;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.send.SendFragment2;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.vehicle.VehiclePresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.vehicle.VehicleContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.mappoplayout.MapPopLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.util.SafeCenterDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.xuhao.android.lib.fragment.BaseFragment;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;

import com.bumptech.glide.request.RequestOptions;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo.LngLat;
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
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 车站接送服务
 */
public class TrainFragment extends BaseFragmentWithUIStuff implements View
        .OnClickListener, ContainerListener, TrainMapContract.TrainMapView {
    /**
     * Zoom used when centering on a single point (updateMapUI, showLocationInScreenCenter); 16 is
     * above the 15 threshold used below, so after such a move the boarding-point markers are
     * eligible to be shown and laid out.
     */
    private static final int DEFAULT_ZOOM_LEVEL = 16;
    /**
     * Values held in mOrderStatus and passed in through setTrainMode; updateActivityTitle maps
     * fill to top-bar index 0 and confirm to 1, and several methods branch on them to choose map
     * and panel behaviour.
     */
    public static final int FILL_ORDER_INFO_STATUS = 1;
    public static final int SURE_ORDER_INFO_STATUS = 2;

    /**
     * 订单时间选择有误
     */
    public static final int ORDER_TIME_ERROR = 230;

    /**
     * These views and the presenter belong to this instance. They are set in findViews and
     * initObjects.
     */
    private ImageView mImgViewMoreItem;

    /**
     * Horizontal RecyclerView showing the parent's navigation entries through mTabAdapter;
     * updateNavigateView compares how many of its items are visible with the list size to decide
     * whether the "more" button shows.
     */
    private RecyclerView mTabLayout;        // 自定义的NavigationBar栏
    /**
     * Created in initTrainPresenter with this view and the pop layout; many methods below
     * dereference it without a check, so they must run after initObjects.
     */
    private TrainMapContract.MapOperations mTrainPresenter;
    private FrameLayout mFlContainer;               // 显示不同的FragmentView（接站、送站）
    // 存放要显示的Fragment
    private SparseArray<BaseFragment> mFragments = new SparseArray<>();
    private TextView mReceptionTab = null;          //接站
    private TextView mSendTab = null;               //送站
    /**
     * Child fragment now shown in mFlContainer; selectTab hides it before showing the next one,
     * and callbacks such as setGetOnAddr, getCurrCarType and onCityChange are forwarded to it
     * after an instanceof check.
     */
    private BaseFragment mCurrentFragment = null;
    private TabLayoutAdapter mTabAdapter;           // 一个RecycleView的BaseAdapter, 绑定至NavigationBar
    private CityInfo mCityInfo;                     // 城市信息
    /**
     * Passed as the previous list to ListDiffer.diff in analyseServiceTypeTags, against which the
     * newly queried city services are compared.
     */
    private List<ServiceInfo> mServiceInfoList = new ArrayList<>();
    private OkMapView mOkMapView;                   // 地图显示控件
    private IOkCtrl mMapCtrl;                       // OkMap控制类

    /**
     * Starts in fill mode; only setTrainMode changes it, and that change also raises
     * isChangeOrderStatus.
     */
    private int mOrderStatus = FILL_ORDER_INFO_STATUS;  // 订单的状态, 填写订单信息还是确定订单信息
    /**
     * Set by setTrainMode when the mode actually changes; updateMapUI reads it to recentre only
     * once, and onMapCameraFinish consumes it (resets it to false) on the first camera stop in
     * fill mode.
     */
    private boolean isChangeOrderStatus = false;    //订单状态是否发生切换
    private MapPopLayout mMapPopLayout;


    /**
     * Last camera status seen by onMapCameraFinish; the next stop is compared with it so a change
     * of zoom alone, with the same target text, is told apart from a pan.
     */
    private OkCameraStatus mCurrOkCameraStatus; // 供比较前一个disappear的cameraStatus
    private LinearLayout mllServiceType;
    private ImageView mIvTrainLocation;         // 火车站定位按钮
    /**
     * Start and end label markers used in confirm mode; null when none are shown, created by
     * addStartAndEndAddrTextMarker and detached and nulled by removeStartAndEndTextMarker.
     */
    private List<SportLabelMarker> mTextMarkerList;
    /**
     * Recommended boarding-point markers; showRecommendPort replaces the whole list, and the
     * camera callbacks rescale, hide, lay out and snap to them.
     */
    private List<SportMarker> mSportMarkerList = new ArrayList<>();

    /**
     * Compares a new city service list with the previous one and reports added, removed and final
     * lists through the callbacks built in initServiceTypeTagsListener.
     */
    private ListDiffer<ServiceInfo> mServiceTypeTagHandler;
    /**
     * 当前的车辆marker
     */
    private SparseArray<CarMarker> mCarMakerList = new SparseArray<>();
    private RelativeLayout navigateView;
    /**
     * Currently selected service, 11 or 12; it stays at the int default 0 until the first
     * selectTab, and selectTab returns early when asked for the type already held.
     */
    private int mServiceType;

    /**
     * The user-location marker is created once by showMyLocation and then only moved; the start
     * and end markers are rebuilt for each confirm-mode route.
     */
    private IOkMarker mMyLocationMark;
    private IOkMarker mStartAddrMarker;
    private IOkMarker mEndAddrMarker;
    private FloatTipsPresenter mFloatTipsPresenter;
    private ImageView mIvTip;
    private TextView mTvTipContent;
    private ImageView mIvRightArrow;
    private ImageView mIvClose;
    private RelativeLayout mRlFloatTip;
    private View mLocationTabContaner;
    private LinearLayout mMoreDetailContainerLayout;
    private LinearLayout mBoardServiceContain;
    private LocationDetailLLDraggable mLocationDetailLLDraggable;

    private RecyclerView mRvBoardServices;
    private TextView mBoardServiceTitle;
    private RelativeLayoutDragger mRelativeLayoutDragger;
    private VehicleContract.VehicleRequester mVehiclePresenter;
    private ImageView mCallPolice;
    private static final int MSG_GEO = 0;
    /**
     * Delivers MSG_GEO messages that carry a camera status; onMapCameraFinish removes the pending
     * one before posting a new one, so only the latest stop triggers a geo search.
     */
    private Handler mGeoDelay = new TrainHandler(this);
    private boolean isFirst = true;
    /**
     * isNeedAutoAdsorb = true代表需要车点自动吸附
     */
    private boolean mIsNeedAutoAdsorb;
    /**
     * Tracks whether this fragment is on screen: set by initData and by onHiddenChanged.
     */
    private boolean isShow;

    /**
     * When the fragment becomes visible again, the tab strip is refreshed so it matches the
     * parent's current list and position; hiding only clears the flag.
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

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_train;
    }

    @Override
    protected void parseBundle(Bundle bundle) {
    }

    /**
     * Registration here pairs with the unregister in onDestroy; in between, updateTabData receives
     * NavigationEvent posts on the main thread.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Binds every view this class uses, gives the floating controls an elevation of distance_2,
     * then sets the board-service list to scroll horizontally.
     */
    @Override
    protected void findViews() {
        mFlContainer = (FrameLayout) findViewById(R.id.home_train_fragment_container);
        mReceptionTab = (TextView) findViewById(R.id.home_train_reception);
        mSendTab = (TextView) findViewById(R.id.home_train_send);
        mllServiceType = (LinearLayout) findViewById(R.id.ll_service_type);
        mOkMapView = (OkMapView) findViewById(R.id.map_view_train);
        mIvTrainLocation = (ImageView) findViewById(R.id.iv_train_location);
        mMapPopLayout = (MapPopLayout) findViewById(R.id.home_train_map_pop_layout);
        mRlFloatTip = (RelativeLayout) findViewById(R.id.rl_float_tip);
        mIvTip = (ImageView) findViewById(R.id.iv_tip);
        mTvTipContent = (TextView) findViewById(R.id.tv_tip_content);
        mIvRightArrow = (ImageView) findViewById(R.id.iv_right_arrow);
        mIvClose = (ImageView) findViewById(R.id.iv_close_tip);
        mMoreDetailContainerLayout = (LinearLayout) findViewById(R.id.home_normal_more_container);
        mBoardServiceContain = (LinearLayout) findViewById(R.id.layout_main_board_service);
        mRvBoardServices = (RecyclerView) findViewById(R.id.recycler_view_board_services);
        mBoardServiceTitle = (TextView) findViewById(R.id.tv_main_board_service);
        mRelativeLayoutDragger = (RelativeLayoutDragger) findViewById(R.id.home_draggable_view);
        mLocationDetailLLDraggable = (LocationDetailLLDraggable) findViewById(R.id
                .home_draggable_view_container);
        mLocationTabContaner = findViewById(R.id.home_normal_location_tab_container);
        mImgViewMoreItem = (ImageView) findViewById(R.id.img_view_more_item);
        mTabLayout = (RecyclerView) findViewById(R.id.home_tablayout);
        navigateView = (RelativeLayout) findViewById(R.id.home_tablayout_framelayout);
        mCallPolice = (ImageView) findViewById(R.id.iv_call_police);

        ViewCompat.setElevation(mIvTrainLocation, getResources().getDimension(R.dimen.distance_2));
        ViewCompat.setElevation(mRlFloatTip, getResources().getDimension(R.dimen.distance_2));
        ViewCompat.setElevation(mMoreDetailContainerLayout, getResources().getDimension(R.dimen
                .distance_2));
        ViewCompat.setElevation(mllServiceType, getResources().getDimension(R.dimen.distance_2));
        ViewCompat.setElevation(mCallPolice, getResources().getDimension(R.dimen.distance_2));

        initRecycleView();
    }

    /**
     * Board-service items are laid out in one horizontal row; setHasFixedSize tells RecyclerView
     * that adapter changes do not resize the list itself.
     */
    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        mRvBoardServices.setLayoutManager(layoutManager);
        mRvBoardServices.setHasFixedSize(true);
    }

    /**
     * Order matters here: the map controller must exist before setListener calls setMapListener,
     * and the presenters and differ must exist before analyseServiceTypeTags, because the diff
     * callbacks can reach selectTab, which calls both presenters.
     */
    @Override
    protected void initObjects() {
        // With an empty city name the initial diff is skipped, so both tabs stay hidden until
        // onCityChange supplies a city.
        String cityName = CityManager.getInstance().getCityName();
        mCityInfo = CityManager.getInstance().getCityInfoCopy();

        // Both tabs start hidden; updateServiceTab reveals one or both once a non-empty service
        // list arrives.
        mSendTab.setVisibility(View.GONE);
        mReceptionTab.setVisibility(View.GONE);
        // Starts with no child fragments; initData and the diff callback add them by service type.
        mFragments.clear();
        // Sets the activity's top bar for the starting fill mode (index 0).
        updateActivityTitle(mOrderStatus);
        initMap();
        initTrainPresenter();
        initFloatTipsPresenter();
        initVehiclePresenter();
        initServiceTypeTagsListener();
        if (!TextUtils.isEmpty(cityName)) {
            analyseServiceTypeTags(cityName);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        mRvBoardServices.setLayoutManager(layoutManager);
        mRvBoardServices.setHasFixedSize(true);

        // The adapter is created here so initRecycler, initData and setListener, which run after
        // it, find it ready.
        mTabAdapter = new TabLayoutAdapter();
        initRecycler();
    }

    /**
     * When the map view returns no controller, every map setting and the logo placement are
     * skipped.
     */
    private void initMap() {

        mMapCtrl = mOkMapView.getMapController();

        if (mMapCtrl != null) {

            //是否显示比例尺
            mMapCtrl.setScaleControlsEnabled(false);

            //是否显示地图中放大、缩小按钮
            mMapCtrl.setZoomControlsEnabled(false);

            //旋转操作
            mMapCtrl.setRotateGesturesEnabled(false);
            // 是否允许俯视操作
            mMapCtrl.setOverlookingGesturesEnabled(false);
            // 设置缩放为中心点缩放
            mMapCtrl.setGestureScaleByMapCenter(true);

            // 定制地图样式
            mMapCtrl.setCustomMapStylePath(PaxApplication.preferences.getCustomMapConfigPath());
            //显示自定义地图
            mMapCtrl.setMapCustomEnable(true);
            // 设置Logo
            mMapCtrl.setLogoPosition(0);

            // Posted so the tab container and board-service bar have been laid out; the logo's
            // bottom margin is their summed heights, e.g. 150 px + 200 px = 350 px, and its left
            // margin is 10 dp.
            mLocationTabContaner.post(new Runnable() {
                @Override
                public void run() {
                    int logooBottomMagine = mLocationTabContaner.getHeight() + mBoardServiceContain
                            .getHeight();
                    mMapCtrl.setLogoBottomMargin(logooBottomMagine);
                    mMapCtrl.setLogoLeftMargin(DisplayUtils.dpToPx(getContext(), 10.0F));
                }
            });
        }
    }

    /**
     * Lets outside callers show or hide the whole navigation-tab row.
     */
    public void setNavigateVisile() {
        navigateView.setVisibility(View.VISIBLE);
    }

    public void setNavigateGone() {
        navigateView.setVisibility(View.GONE);
    }

    /**
     * The presenter receives this view and the pop layout, so it can show or hide the map pop
     * label on its own.
     */
    private void initTrainPresenter() {
        mTrainPresenter = new TrainPresenter(this, mMapPopLayout);
    }

    private void initFloatTipsPresenter() {
        mFloatTipsPresenter = new FloatTipsPresenter(this);
    }

    private void initVehiclePresenter() {
        mVehiclePresenter = new VehiclePresenter(this);
    }

    /**
     * 查看服务类型
     */
    private void initServiceTypeTagsListener() {
        // Added services get a new child fragment, removed ones are taken out of the child
        // manager, and when the diff ends the tabs are rebuilt and the selection is kept if still
        // offered; e.g. current 12 and new list [11] shows only the reception tab and then selects
        // 11.
        mServiceTypeTagHandler = new ListDiffer<>(
                new ListDiffer.DiffCallback<ServiceInfo>() {
                    @Override
                    public void onAdded(List<ServiceInfo> addList) {
                        addServiceInfo(addList);
                    }

                    @Override
                    public void onRemoved(List<ServiceInfo> removeList) {
                        removeServiceInfo(removeList);
                    }

                    @Override
                    public void onUnchanged(List<ServiceInfo> list) {

                    }

                    @Override
                    public void onDiffFinished(List<ServiceInfo> newServiceInfoList) {
                        updateServiceTab(newServiceInfoList);
                        for (ServiceInfo serviceInfo : newServiceInfoList) {
                            // The current service is still offered, so the selection and the shown
                            // child fragment stay as they are.
                            if (serviceInfo.mServiceType == mServiceType) {
                                return;
                            }
                        }
                        // An empty list selects nothing; updateServiceTab has already returned
                        // without touching the tabs in that case.
                        if (newServiceInfoList.size() > 0) {
                            selectTab(newServiceInfoList.get(0).mServiceType, false);
                        }
                    }
                });
    }

    /**
     * 解析当前城市下的服务类型
     */
    private void analyseServiceTypeTags(String cityName) {

        // 11 接站  12 送站
        List<ServiceInfo> news = CityQuery.getServiceInfos(cityName, 13);

        // The services returned by CityQuery for this city (queried with the argument 13) are the
        // new side of the diff, and the callbacks above do the rest.
        mServiceTypeTagHandler.diff(news, mServiceInfoList);
    }

    /**
     * 更新服务的开通情况
     */
    private void updateServiceTab(List<ServiceInfo> serviceInfoList) {
        // A null or empty list leaves both tabs as they were.
        if (serviceInfoList == null || serviceInfoList.isEmpty()) {
            return;
        }

        // With exactly one service only its tab is shown, with the oval frame; a single type other
        // than 11 or 12 changes nothing. With two or more, both tabs are shown.
        if (serviceInfoList.size() == 1) {   //  只开通了一种服务(接站或者送站)
            int serviceType = serviceInfoList.get(0).mServiceType;                  //11 接站  12 送站
            if (11 == serviceType) {
                showOnlyOpenReception();
            } else if (12 == serviceType) {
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
        // The selector backgrounds follow the setSelected calls in selectTab, so the chosen tab is
        // highlighted only when both are shown.
        mReceptionTab.setBackgroundResource(R.drawable.selector_tab_bg);
        mSendTab.setBackgroundResource(R.drawable.selector_tab_bg);
        mReceptionTab.setVisibility(View.VISIBLE);
        mSendTab.setVisibility(View.VISIBLE);
    }

    /**
     * 增加服务
     */
    private void addServiceInfo(List<ServiceInfo> addList) {
        // Each added type 11 or 12 gets a fresh fragment, and put replaces any fragment already
        // kept under that key; other types are ignored.
        for (ServiceInfo add : addList) {
            switch (add.mServiceType) {
                case 11:
                    mFragments.put(11, new ReceptionFragment2());
                    break;
                case 12:
                    mFragments.put(12, new SendFragment2());
                    break;
                default:
                    break;
            }
        }
    }

    private void removeServiceInfo(List<ServiceInfo> removeList) {
        // All removals go into one transaction; commitAllowingStateLoss lets it commit even after
        // state was saved, and executePendingTransactions applies it at once, so a selectTab that
        // follows in onDiffFinished sees the updated manager.
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The map entry is dropped even when no fragment was kept for that type, so repeated
        // removals are harmless.
        for (ServiceInfo remove : removeList) {
            switch (remove.mServiceType) {
                case 11:
                    BaseFragment reception = mFragments.get(11);
                    if (null != reception) {
                        transaction.remove(reception);
                    }
                    mFragments.remove(11);
                    break;
                case 12:
                    BaseFragment send = mFragments.get(12);
                    if (null != send) {
                        transaction.remove(send);
                    }
                    mFragments.remove(12);
                    break;
                default:
                    break;
            }
        }
        transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    /**
     * Chooses the starting service from the parent's current navigation entry: group id 17 gives
     * reception (11), any other id gives send (12); the child fragment is added first because
     * selectTab reads it from mFragments.
     */
    @Override
    protected void initData() {      //根据当前导航先添加接站或送站
        isShow = true;
        // The parent must be a ContainerFragment; any other parent makes these casts throw
        // ClassCastException.
        int mCurrentNavigationPosition = ((ContainerFragment) getParentFragment()).mCurrentPosition;
        ServiceInfo serviceInfo = new ServiceInfo();
        int tag = -1;
        if (17 == ((ContainerFragment) getParentFragment()).mTabDataList.get
                (mCurrentNavigationPosition).getGroupId()) {        //17 接站
            tag = 11;              //11接站
            serviceInfo.mServiceType = 11;
            serviceInfo.mServiceTypeName = "接站";
        } else {
            tag = 12;               //12送站
            serviceInfo.mServiceType = 12;
            serviceInfo.mServiceTypeName = "送站";
        }

        List<ServiceInfo> serviceInfoList = new ArrayList<>();
        serviceInfoList.add(serviceInfo);

        addServiceInfo(serviceInfoList);                            //添加fragment接站/送站

        if (tag != -1) {
            selectTab(tag, false);                        // 默认选中
        }
        // The tab adapter shares the parent's mTabDataList; updateTabList(null) then refreshes the
        // strip without first hiding the "more" button.
        mTabAdapter.setDataList(((ContainerFragment) getParentFragment()).mTabDataList);
        updateTabList(null);
    }

    /**
     * 设置监听
     */

    @Override
    protected void setListener() {

        // The "more" button asks the parent to expand its full list of tabs.
        mImgViewMoreItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ContainerFragment) getParentFragment()).expandTabMore();
            }
        });
        // 加载两个TextView 的OnclickListener  (接站、送站)
        mSendTab.setOnClickListener(this);
        mReceptionTab.setOnClickListener(this);
        mIvTrainLocation.setOnClickListener(this);
        mRlFloatTip.setOnClickListener(this);
        // 设置地图监听
        setMapListener();
        // The reception and send tabs, the location button, the float tip and the police button
        // all route through onClick below.
        mCallPolice.setOnClickListener(this);
        // Tapping the board-service bar toggles the draggable panel between expanded and
        // collapsed.
        mBoardServiceContain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchContentLayout();
            }
        });
        // Tab taps go to mOnTabSelectListener, which passes the position to the parent's own
        // listener.
        mTabAdapter.setOnTabSelectListener(mOnTabSelectListener);
        mTabLayout.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recycler, int dx, int dy) {
                super.onScrolled(recycler, dx, dy);
            }
        });
    }

    /**
     * Posted so the layout manager has laid out its children before visible positions are read.
     */
    private void updateNavigateView() {
        getView().post(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mTabLayout
                        .getLayoutManager();
                // From the visible range the number of tabs on screen is last - first + 1; e.g.
                // 0..3 shows 4, so a list of 6 needs the "more" button. A -1 position (nothing
                // laid out) hides it.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                List<NavigationEntity> dataList = ((ContainerFragment) getParentFragment())
                        .mTabDataList;
                if (lastVisibleItemPosition != -1 && firstVisibleItemPosition != -1
                        && dataList.size() > (lastVisibleItemPosition - firstVisibleItemPosition
                        + 1)) {
                    mImgViewMoreItem.setVisibility(View.VISIBLE);
                } else {
                    mImgViewMoreItem.setVisibility(View.GONE);
                }
                // The highlight and scroll position come from the parent's current position, so
                // the strip mirrors the parent's selection.
                mTabAdapter.setCurrentNavigation(((ContainerFragment) getParentFragment())
                        .mCurrentPosition);
                mTabAdapter.notifyDataSetChanged();
                mTabLayout.scrollToPosition(((ContainerFragment) getParentFragment())
                        .mCurrentPosition);
            }
        });
    }

    /**
     * Slides the panel with the dragger's ViewDragHelper: when collapsed it moves up so its full
     * measured height shows; when expanded it moves down so only the tab container and the visible
     * board-service bar remain.
     */
    private void switchContentLayout() {
        ViewDragHelper dragger = mRelativeLayoutDragger.getDragger();
        int boardServiceHeight = 0;
        // The board-service height counts only when that bar is visible; otherwise 0 is used so
        // the collapsed panel shows only the tab container.
        if (mBoardServiceContain != null && mBoardServiceContain.getVisibility() == View.VISIBLE) {
            boardServiceHeight = mBoardServiceContain.getMeasuredHeight();
        }
        if (!mLocationDetailLLDraggable.isExpand()) {
            dragger.smoothSlideViewTo(mLocationDetailLLDraggable, 0, mRelativeLayoutDragger
                    .getHeight() - mLocationDetailLLDraggable.getMeasuredHeight());
        } else {
            // Collapsed top = dragger height - (tab height + board height); e.g. 1800 - (150 +
            // 200) = 1450 px.
            dragger.smoothSlideViewTo(mLocationDetailLLDraggable, 0, mRelativeLayoutDragger
                    .getHeight() - (mLocationTabContaner
                    .getMeasuredHeight() + boardServiceHeight));
        }
        // Schedules a redraw on the next animation frame, which is when the dragger advances the
        // slide started above.
        ViewCompat.postInvalidateOnAnimation(mRelativeLayoutDragger);
    }


    private void setMapListener() {
        // 地图加载完成监听
        mMapCtrl.setOnMapLoadedListener(new IOkOnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Moves the map's center point 88 dp above the view's middle; e.g. a 1080x1920
                // view at density 3 gives (540, 960 - 264) = (540, 696).
                mMapCtrl.setPointToCenter(mOkMapView.getWidth() / 2, mOkMapView.getHeight() /
                        2 - DisplayUtils.dpToPx(getContext(), 88.0F));
            }
        });
        // 地图位置变更对应监听器
        mMapCtrl.setOnMapCameraChangeListener(new OnMapCameraChangeListener() {
            @Override
            public void onMapCameraChangeStart(OkCameraStatus cameraStatus) {
                // Any camera movement hides the pop label before the map moves.
                mTrainPresenter.hideMapPop(); // 隐藏 “火车接送、火车送客”文字标签
            }

            @Override
            public void onMapCameraChange(OkCameraStatus preCameraStatus) {
                // While the camera moves, confirm mode rescales only the start/end labels; fill
                // mode rescales boarding-point markers above zoom 15 and hides them all at 15 or
                // below.
                if (SURE_ORDER_INFO_STATUS == mOrderStatus) { // 确定订单状态
                    if (mTextMarkerList != null) {
                        for (int i = 0; i < mTextMarkerList.size(); i++) {
                            SportLabelMarker labelMarker = mTextMarkerList.get(i);
                            labelMarker.refreshScale();
                        }
                    }
                } else {
                    if (preCameraStatus.zoom > 15) {
                        Iterator iterator = mSportMarkerList.iterator();
                        while (iterator.hasNext()) {
                            SportMarker sportMarker = (SportMarker) iterator.next();
                            sportMarker.refreshScale();
                        }
                    } else {
                        inVisibleAllSportMarker();
                    }
                }
            }

            @Override
            public void onMapCameraFinish(OkCameraStatus cameraStatus) {

                // The four cases are checked in order: confirm mode only records the status; the
                // first stop after a mode switch shows the markers and pop again; a change of zoom
                // alone shows the pop; anything else is a free move that may snap or search.
                if (SURE_ORDER_INFO_STATUS == mOrderStatus) {
                    // 当前处于确定订单显示状态
                    mCurrOkCameraStatus = cameraStatus;
                } else if (isChangeOrderStatus) {
                    // The flag is consumed here, so the markers and pop are restored only on the
                    // first camera stop after returning to fill mode.
                    mCurrOkCameraStatus = cameraStatus;
                    isChangeOrderStatus = false;
                    visibleAllSportMarker();   // 如果是从确定订单信息切换至填写订单信息模式,且地图自由缩放状态,
                    // 显示所有SpotMarker
                    mMapPopLayout.setVisibility(View.VISIBLE);
                } else if (mCurrOkCameraStatus != null && mCurrOkCameraStatus.zoom != cameraStatus
                        .zoom && mCurrOkCameraStatus.target.toString()
                        .equals(cameraStatus.target.toString())) {
                    /* 单纯的zoom值改变 说明用户点击加减号，这时候应该显示"火车接送、火车送客"文字标签*/
                    mTrainPresenter.showMapPop();
                    // The status is recorded in this case too, so the next comparison uses this
                    // stop.
                    mCurrOkCameraStatus = cameraStatus; // 将上一个状态更新为当前状态
                } else {
                    // Recorded before the early returns below, so the next stop is compared with
                    // this one whichever way this call ends.
                    mCurrOkCameraStatus = cameraStatus;
                    // In reception with train info present, the presenter may take over the map
                    // centre; when it reports true, marker layout, snapping and geo search are all
                    // skipped for this stop.
                    if (isExistTrainInfo() && mTrainPresenter.resetFlightInfoToMapCenter
                            (cameraStatus)) {
                        return;
                    }
                    // Set on every free stop, this flag lets autoAttract run once; a successful
                    // snap clears it.
                    mIsNeedAutoAdsorb = true;

                    // At zoom 15 or below the markers were hidden during the move, so their layout
                    // is skipped.
                    if (cameraStatus.zoom > 15) {
                        decideTextTowards();  // 判断文字的方向
                        avoidMarkerIntersection();  // 判断是否可见
                    }
                    // A successful snap moves the camera again, which produces another finish
                    // callback; this one returns without scheduling a geo search.
                    if (autoAttract()) {
                        mIsNeedAutoAdsorb = false;
                        return;
                    }
                    if (cameraStatus != null) {
                        // Works as a 600 delay debounce: stops at t=0 and t=400 ms give one search
                        // at t=1000 ms for the second target. The status travels in the message's
                        // Bundle as a Parcelable.
                        mGeoDelay.removeMessages(MSG_GEO);
                        Message message = new Message();
                        Bundle data = new Bundle();
                        data.putParcelable("OkCameraStatus", cameraStatus);
                        message.what = MSG_GEO;
                        message.setData(data);
                        mGeoDelay.sendMessageDelayed(message, 600);
                    }
                }
            }
        });
    }

    /**
     * True only in reception mode with a ReceptionFragment2 shown that reports train info;
     * instanceof is already false for null.
     */
    public boolean isExistTrainInfo() {
        return mServiceType == 11 && mCurrentFragment != null &&
                mCurrentFragment instanceof ReceptionFragment2 && ((ReceptionFragment2)
                mCurrentFragment).isExistTrainInfo();
    }

    /**
     * Clears the train number only when the reception child fragment is the one shown.
     */
    public void clearTrainInfo() {
        if (mServiceType == 11 && mCurrentFragment != null &&
                mCurrentFragment instanceof ReceptionFragment2) {
            ((ReceptionFragment2) mCurrentFragment).clearTrainNum();
        }
    }

    /**
     * The tabs select by service type, and choosing the type already shown does nothing because of
     * the guard in selectTab.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_train_reception:
                selectTab(11, false);
                break;
            case R.id.home_train_send:
                selectTab(12, false);
                break;
            case R.id.iv_train_location:
                clickTrainLocation();
                break;
            case R.id.rl_float_tip:
                // The float tip ignores taps when no tip presenter exists.
                if (mFloatTipsPresenter == null) {
                    break;
                }
                mFloatTipsPresenter.clickFloatView();
                break;
            case R.id.iv_call_police:
                // The safety dialog is shown through the child fragment manager under the tag
                // "SafeCenterDialog".
                SafeCenterDialog safeCenterDialog = SafeCenterDialog.newInstance(null);
                safeCenterDialog.show(getChildFragmentManager(), "SafeCenterDialog");
                break;
            default:
                break;
        }
    }

    /**
     * The same button means "locate me" in fill mode (toast, then presenter locating) and "frame
     * the start and end points" in confirm mode.
     */
    private void clickTrainLocation() {
        switch (mOrderStatus) {
            case FILL_ORDER_INFO_STATUS:
                showToast(R.string.home_location_starting);
                mTrainPresenter.startLocation();
                break;
            case SURE_ORDER_INFO_STATUS:
                mTrainPresenter.showStartAndEndPointScreenCenter();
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
     * 切换接站/送站对应的子Fragment
     */
    private void selectTab(int serviceType, boolean isConnect) {

        // Without an attached activity, or when the type is unchanged, nothing is switched or
        // reported.
        if (getActivity() == null || mServiceType == serviceType) {
            return;
        }

        // Stored first because requestVehicle, updateFloatTipsUI and updateServiceTypeUIAndOnEvent
        // all read mServiceType.
        mServiceType = serviceType;

        requestVehicle();
        updateFloatTipsUI();
        updateServiceTypeUIAndOnEvent();

        mSendTab.setSelected(serviceType == 12);
        mReceptionTab.setSelected(serviceType == 11);

        BaseFragment fragment = mFragments.get(serviceType);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 设置切换动画
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // The previous child is hidden, not removed, so switching back keeps its state.
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }

        // 防止mFragments被销毁
        BaseFragment f = (BaseFragment) fragmentManager.findFragmentByTag(fragment.getTitle());
        // The fragment's title is used as its tag; when the manager already holds a fragment with
        // that tag, that instance is shown and becomes current instead of adding a second copy.
        if (f == null) {
            transaction.add(R.id.home_train_fragment_container, fragment, fragment.getTitle());
            mCurrentFragment = fragment;
            // Only a send fragment being added for the first time gets the "isConnect" argument;
            // later switches reuse the existing instance and do not change it.
            if (12 == serviceType) {
                Bundle arguments = new Bundle();
                arguments.putBoolean("isConnect", isConnect);
                mCurrentFragment.setArguments(arguments);
            }
        } else {
            transaction.show(f);
            mCurrentFragment = f;
        }
        // Committed and executed at once so mCurrentFragment matches what is on screen before any
        // callback is forwarded to it.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Requests vehicles for the current city id and service type only when a presenter exists and
     * the city id is non-empty.
     */
    private void requestVehicle() {
        if (mVehiclePresenter != null && mCityInfo != null && !TextUtils.isEmpty(mCityInfo
                .getCityId())) {
            mVehiclePresenter.requestVehicle(mCityInfo.getCityId(), mServiceType);
        }
    }

    /**
     * 更新火车浮层
     */
    private void updateFloatTipsUI() {
        // Reception hides the float tip; send leaves it as it is until
        // updateFloatTipsUI(FloatTipData) runs.
        if (11 == mServiceType) {
            mRlFloatTip.setVisibility(View.GONE);
        }
    }

    /**
     * 更新当前状态 以及相关事件
     */
    private void updateServiceTypeUIAndOnEvent() {
        // Refreshes the location button with no address, then reports a click event whose code
        // comes from OrderCodes for the selected type.
        updateServiceTypeUI(null);
        switch (mServiceType) {
            case 11 :
                EventTracker.reportClick(getContext(), OrderCodes.getBaseCode(11));
                break;
            case 12 :
                EventTracker.reportClick(getContext(), OrderCodes.getBaseCode(12));
                break;
            default:
                break;
        }
    }

    /**
     * In fill mode the location button is hidden for reception and shown for send; in confirm mode
     * it is always shown. Every branch passes the address to the presenter, which gets null from a
     * tab switch and the focus POI from setTrainMode.
     */
    private void updateServiceTypeUI(PoiInfoBean getOutAddrInfo) {
        switch (mOrderStatus) {
            case FILL_ORDER_INFO_STATUS:
                // 填写订单信息模式
                switch (mServiceType) {
                    case 11 :
                        mIvTrainLocation.setVisibility(View.GONE);
                        mTrainPresenter.setGetOutAddrInfo(getOutAddrInfo);
                        break;

                    case 12 :
                        mIvTrainLocation.setVisibility(View.VISIBLE);
                        mTrainPresenter.setGetOutAddrInfo(getOutAddrInfo);
                        break;

                    default:
                        mTrainPresenter.setGetOutAddrInfo(getOutAddrInfo);
                        break;
                }
                break;

            case SURE_ORDER_INFO_STATUS:
                // 确定订单信息模式
                mIvTrainLocation.setVisibility(View.VISIBLE);
                mTrainPresenter.setGetOutAddrInfo(getOutAddrInfo);
                break;

            default:
                mTrainPresenter.setGetOutAddrInfo(getOutAddrInfo);
                break;
        }
    }

    /**
     * 设置火车模式： 1. 填写订单模式， 2. 确定订单模式
     */
    public void setTrainMode(int orderMode, PoiInfoBean focusPoiInfoBean) {
        // Example fill→confirm: the change flag is raised, the top bar gets index 1, the location
        // button shows, the vehicle panel is hidden through updateVehicleView(null, null), and car
        // markers are hidden.
        if (mOrderStatus != orderMode) {    //订单模式发生变化
            isChangeOrderStatus = true;
        }
        mOrderStatus = orderMode;
        updateActivityTitle(orderMode);

        updateServiceTypeUI(focusPoiInfoBean);
        updateVehicleView();
        updateCarMarkerView();
    }

    /**
     * Fill mode asks for vehicles again; confirm mode passes nulls, which hides the board-service
     * panels.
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
     * Car markers are shown by the presenter in fill mode and hidden in confirm mode; other values
     * leave them alone.
     */
    private void updateCarMarkerView() {
        switch (mOrderStatus) {

            case FILL_ORDER_INFO_STATUS:
                if (mTrainPresenter != null) {
                    mTrainPresenter.showAllCarMarker();
                }
                break;

            case SURE_ORDER_INFO_STATUS:
                if (mTrainPresenter != null) {
                    mTrainPresenter.hideAllCarMarker();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The top bar is updated only when the activity is a MainActivity that also implements
     * TopBarListener, with 0 for fill and 1 for confirm.
     */
    private void updateActivityTitle(int orderMode) {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof MainActivity) || !(activity instanceof TopBarListener)) {
            return;
        }

        switch (orderMode) {

            case FILL_ORDER_INFO_STATUS:
                ((TopBarListener) activity).onUpdateMainTopBar(0);
                break;

            case SURE_ORDER_INFO_STATUS:
                ((TopBarListener) activity).onUpdateMainTopBar(1);
                break;

            default:
                break;

        }
    }

    /***
     * 地图上箍起乘车上车点
     */
    @Override
    public void updateMapUI(PoiInfoBean passengerStartAddr, PoiInfoBean passengerEndAddr) {
        // Without a map controller or a start address, nothing is drawn.
        if (mMapCtrl == null || passengerStartAddr == null) {
            return;
        }

        if (passengerEndAddr == null) {
            // With a start but no end, the old route markers are cleared and the camera moves to
            // the start at zoom 16 only while the mode-change flag is still raised.
            if (isChangeOrderStatus) { // 只有第一次需要更新，之后都不需要更新
                removeStartAndEndMarker();
                removeStartAndEndTextMarker();
                mMapCtrl.animateMapStatus(passengerStartAddr.location, DEFAULT_ZOOM_LEVEL, 500);
            }
        } else {
            // With both ends, boarding-point markers and the pop are hidden, markers and labels
            // are drawn, and the camera frames both points.
            inVisibleAllSportMarker();
            mMapPopLayout.setVisibility(View.GONE);
            // 先将起点Marker和终点Marker 添加上去
            addStartAndEndMarker(passengerStartAddr.location, passengerEndAddr.location);
            // 将起点和终点上方的 “起点位置，终点位置”的文字  添加上去
            addStartAndEndAddrTextMarker(passengerStartAddr, passengerEndAddr);
            updateMapToScreenCenterUI(passengerStartAddr.location, passengerEndAddr.location);
        }

    }

    /**
     * Each marker is removed from the map, destroyed and nulled, so a second call does nothing.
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
     * Labels are detached and the list nulled, so the null check in onMapCameraChange skips
     * rescaling.
     */
    private void removeStartAndEndTextMarker() {
        if (mTextMarkerList != null) {
            for (SportLabelMarker marker : mTextMarkerList) {
                marker.detach();
            }
            mTextMarkerList.clear();
            mTextMarkerList = null;
        }
    }

    /**
     * Plain markers with the start and end icons, at the given coordinates.
     */
    private void addStartAndEndMarker(LngLat startLngLat, LngLat endLngLat) {
        mStartAddrMarker = mMapCtrl.addMarker(mMapCtrl.getMarkerOptions()
                .position(startLngLat).icon(R.drawable.ic_start));
        mEndAddrMarker = mMapCtrl.addMarker(mMapCtrl.getMarkerOptions()
                .position(endLngLat).icon(R.drawable.ic_end));
    }

    /**
     * 在起点和进行上方添加起点上车点和终点下车点
     *
     * @param passengerStartAddr 起点address
     * @param passengerEndAddr   终点address
     */
    private void addStartAndEndAddrTextMarker(PoiInfoBean passengerStartAddr, PoiInfoBean
            passengerEndAddr) {
        // Each label is built from the POI's name and location; its side is decided only after
        // both are on the map.
        mTextMarkerList = new ArrayList<>();
        SportBean earliestBookingBean = new SportBean();
        earliestBookingBean.setName(passengerStartAddr.name);
        earliestBookingBean.setLocation(passengerStartAddr.location);
        SportBean latestBookingBean = new SportBean();
        latestBookingBean.setName(passengerEndAddr.name);
        latestBookingBean.setLocation(passengerEndAddr.location);
        SportLabelMarker earlyBookingMarker = new SportLabelMarker(mOkMapView, earliestBookingBean);
        earlyBookingMarker.addToMap();
        mTextMarkerList.add(earlyBookingMarker);
        SportLabelMarker lastBookingMarker = new SportLabelMarker(mOkMapView, latestBookingBean);
        lastBookingMarker.addToMap();
        mTextMarkerList.add(lastBookingMarker);
        updateTextMarkerOrientation(earlyBookingMarker, lastBookingMarker);
    }

    /**
     * Only setLeftSide(false) is called here: overlapping labels put the start label on the right;
     * otherwise the end label goes right when it lies right of the start, else the start label
     * does.
     */
    private void updateTextMarkerOrientation(SportLabelMarker earlyBookingMarker, SportLabelMarker
            lastBookingMarker) {
        // 判断earlyBookingMarker和lastBookingMarker文字是否在相交的区域
        if (earlyBookingMarker.intersects(lastBookingMarker)) {
            // 将文字放置右侧
            earlyBookingMarker.setLeftSide(false);
        } else {
            // 判断是否有右侧位置
            if (lastBookingMarker.isRightOf(earlyBookingMarker)) {
                lastBookingMarker.setLeftSide(false);
            } else {
                earlyBookingMarker.setLeftSide(false);
            }
        }
    }

    /**
     * 将乘车点和下车点 移动到屏幕中心区域
     */
    @Override
    public void updateMapToScreenCenterUI(LngLat earliestBookingLngLat, LngLat latestBookingLngLat) {
        // Bottom padding is max(container height, 320 dp) + 40 px; e.g. a 700 px container at
        // density 3 (320 dp = 960 px) gives 1000 px, with 80 dp top and 50 dp on each side.
        int floatHeight = mFlContainer.getMeasuredHeight();
        floatHeight = floatHeight > DisplayUtil.dp2px(320) ? floatHeight : DisplayUtil.dp2px(320);
        OkLngLatBounds.Builder builder = new OkLngLatBounds.Builder();
        builder.setLngLatList(earliestBookingLngLat);
        builder.setLngLatList(latestBookingLngLat);
        builder.setPaddingTop(DisplayUtil.dp2px(80))
                .setPaddingBottom(floatHeight + 40)
                .setPaddingLeft(DisplayUtil.dp2px(50))
                .setPaddingRight(DisplayUtil.dp2px(50))
                .build();
        // The camera animates to the bounds of both points with the paddings set above.
        mMapCtrl.animateMapStatus(builder.build());

    }

    /**
     * 城市切换
     */

    @Override
    public void onCityChange(CityInfo cityInfo, String cityName, String cityId) {
        // A city with the same id is ignored; a change, or null on either side, stores the new
        // info (even null), re-runs the service diff only when non-null, and forwards the change
        // to a child that implements ContainerListener.
        if (mCityInfo == null || cityInfo == null || !TextUtils.equals(mCityInfo.getCityId(),
                cityInfo.getCityId())) {
            mCityInfo = cityInfo;
            if (mCityInfo != null) {
                analyseServiceTypeTags(cityName);
            }
            // 子Fragment 也需要实现ContainerListener接口
            if (mCurrentFragment != null && mCurrentFragment instanceof ContainerListener) {
                ((ContainerListener) mCurrentFragment).onCityChange(cityInfo, cityName, cityId);
            }
        }
    }

    @Override
    public void onResumeToFront() {

    }

    public void onNavigationSelected(int pos, int event) {

    }

    /**
     * Forwarded only when the current child implements ContainerListener.
     */
    @Override
    public void onConfirmViewClose(int navigationId) {
        if (mCurrentFragment instanceof ContainerListener) {
            ((ContainerListener) mCurrentFragment).onConfirmViewClose(navigationId);
        }
    }

    /**
     * Only the send child takes the boarding address; in reception the call is ignored.
     */
    @Override
    public void setGetOnAddr(PoiInfoBean getOnLoc) {
        switch (mServiceType) {
            case 11:
                break;
            case 12:
                if (mCurrentFragment instanceof SendFragment2) {
                    ((SendFragment2) mCurrentFragment).setGetOnAddr(getOnLoc);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the child matching the current service for its car type; returns null when no matching
     * child is shown.
     */
    @Override
    public CarTypeResponse.CarType getCurrCarType() {
        switch (mServiceType) {
            case 11:
                if (mCurrentFragment instanceof ReceptionFragment2) {
                    return ((ReceptionFragment2) mCurrentFragment).getCurrCarType();
                }
                break;

            case 12:
                if (mCurrentFragment instanceof SendFragment2) {
                    return ((SendFragment2) mCurrentFragment).getCurrCarType();
                }
                break;

            default:
                break;
        }
        return null;
    }

    @Override
    public int getCurrServiceType() {
        return mServiceType;
    }

    /**
     * 显示我的位置
     */
    @Override
    public void showMyLocation(OkLocationInfo.LngLat mLngLat) {
        // Coordinates that are NaN or infinite are dropped before any marker work.
        if (Double.isNaN(mLngLat.mLatitude) || Double.isNaN(mLngLat.mLongitude) || Double
                .isInfinite(mLngLat.mLatitude) || Double.isInfinite(mLngLat.mLongitude)) {
            return;
        }
        // The first call builds the marker with a centered anchor and the highest z-index, brings
        // it to the top and registers it with the map view; later calls only move it.
        if (mMyLocationMark == null) {
            Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable
                    .ic_location_new);
            IOkMarkerOptions markerOptions = mMapCtrl.getMarkerOptions().position(mLngLat).icon
                    (decodeResource).zIndex(Integer.MAX_VALUE).anchor(0.5f, 0.5f);
            IOkMarker mMyLocationMarkTemp = mMapCtrl.addMarker(markerOptions);
            mMyLocationMarkTemp.setToTop();
            mMyLocationMark = mMyLocationMarkTemp;
            mOkMapView.setLocationMarker(mMyLocationMark);
        }
        mMyLocationMark.setPosition(mLngLat);

    }

    /**
     * Posted so the camera move runs after the view's pending work, at zoom 16 with a 500
     * duration.
     */
    @Override
    public void showLocationInScreenCenter(final LngLat lngLat) {
        mOkMapView.post(new Runnable() {
            @Override
            public void run() {
                mMapCtrl.animateMapStatus(lngLat, DEFAULT_ZOOM_LEVEL, 500);
            }
        });
    }

    /**
     * Keeps the current zoom and animates with a duration of 100.
     */
    @Override
    public void showLocationInScreenCenterWithoutZoom(final LngLat location) {
        mOkMapView.post(new Runnable() {
            @Override
            public void run() {
                mMapCtrl.animateMapStatus(location, 100);
            }
        });

    }

    /**
     * Replaces every earlier boarding-point marker with the new set.
     */
    @Override
    public void showRecommendPort(final List<SportBean> mbeanList) {

        clearSportMarker();
        addRecommendPortPrivate(mbeanList);

    }

    /**
     * 清除上一阶段保留的所有标记
     */
    private void clearSportMarker() {
        // Every marker is detached from the map before the list is cleared.
        for (SportMarker sportMarker : mSportMarkerList) {
            sportMarker.detach();
        }
        mSportMarkerList.clear();
    }

    /**
     * 添加推荐的接机点
     *
     * @param sportBeanList 推荐点列表
     */
    private void addRecommendPortPrivate(final List<SportBean> sportBeanList) {

        // After adding the markers the current zoom decides: at 15 or below all are hidden; above,
        // their text sides and visibility are laid out and a snap is tried, which acts only if the
        // flag from the last free stop is still set.
        for (SportBean sposrt : sportBeanList) {
            SportMarker sportMarker = new SportMarker(mOkMapView, sposrt);
            sportMarker.addToMap();
            mSportMarkerList.add(sportMarker);
        }
        OkCameraStatus cameraPosition = mMapCtrl.getCameraPosition();
        // 如果地图缩放 <= 15, 默认不显示任何接机点
        if (cameraPosition.zoom <= 15) {
            inVisibleAllSportMarker();
        } else {
            // 判断接机点方向
            decideTextTowards();
            avoidMarkerIntersection(); // 处理接机点是否隐藏
            autoAttract();
        }

    }

    /**
     * 隐藏所有接机点
     */
    private void inVisibleAllSportMarker() {
        // Hides every boarding-point marker without detaching them, so visibleAllSportMarker or a
        // later layout can bring them back.
        for (SportMarker marker : mSportMarkerList) {
            marker.setVisible(false);
        }
    }

    /**
     * 显示所有接机点
     */
    private void visibleAllSportMarker() {
        for (SportMarker marker : mSportMarkerList) {
            marker.setVisible(true);
        }
    }

    /**
     * 确定接机点文字偏向哪一侧
     */
    private void decideTextTowards() {
        // Each marker starts with its text on the left and is compared with every other; at its
        // first overlap its text moves right, the other's moves left if it still overlaps, and the
        // inner loop stops. Later markers can reset earlier ones, so the result depends on list
        // order.
        for (int earlyBookIndex = 0; earlyBookIndex < mSportMarkerList.size(); earlyBookIndex++) {
            SportMarker earlySportMarker = mSportMarkerList.get(earlyBookIndex);
            earlySportMarker.setLeftSide(true);

            for (int lastBookIndex = 0; lastBookIndex < mSportMarkerList.size(); lastBookIndex++) {
                SportMarker lastSportMarker = mSportMarkerList.get(lastBookIndex);
                if (!lastSportMarker.equals(earlySportMarker)) {
                    if (earlySportMarker.intersects(lastSportMarker)) {
                        // 与其他接机点相交时文字改放另一侧
                        earlySportMarker.setLeftSide(false);

                        if (lastSportMarker.intersects(earlySportMarker)) {
                            lastSportMarker.setLeftSide(true);
                        }
                        break;
                    }
                }

            }
        }
    }

    /**
     * 处理接机点是否隐藏
     */
    private void avoidMarkerIntersection() {
        // 将所有的接机点都设置为可见
        for (int sportIndex = 0; sportIndex < mSportMarkerList.size(); sportIndex++) {
            // Every marker is first made visible and pulsing, then hidden if it still overlaps any
            // other marker; when intersects is symmetric, both members of an overlapping pair end
            // up hidden.
            SportMarker earlyBookingSportMarker = mSportMarkerList.get(sportIndex);
            earlyBookingSportMarker.setVisible(true);
            earlyBookingSportMarker.startPulse();


            for (int lastIndex = 0; lastIndex < mSportMarkerList.size(); lastIndex++) {
                SportMarker lastBookingSportMarker = mSportMarkerList.get(lastIndex);
                if (!lastBookingSportMarker.equals(earlyBookingSportMarker)) {
                    if (earlyBookingSportMarker.intersects(lastBookingSportMarker)) {
                        earlyBookingSportMarker.setVisible(false);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns false on an empty list or a cleared flag; otherwise it finds the marker nearest the
     * camera centre in screen pixels and snaps to it when it is visible and within the threshold.
     */
    private boolean autoAttract() {
        if (mSportMarkerList.isEmpty()) {
            return false;
        }
        if (!mIsNeedAutoAdsorb) {
            return false;
        }

        // The first marker seeds the search; e.g. markers at 120 px and 40 px from the centre
        // leave the 40 px one as closest.
        SportMarker closestSportMarker = mSportMarkerList.get(0);// 先取第一个点作为候选
        OkLocationInfo.LngLat cameraCenterLngLat = mMapCtrl.getCameraPosition().target;
        Point cameraCenterPoint = mMapCtrl.getProjection().toScreenLocation(cameraCenterLngLat);
        Point closestSportMarkerScreenLocation = mMapCtrl.getProjection().toScreenLocation(closestSportMarker.getSport().getLocation());
        double distanceFromMapCenterToSportMarker = DisplayUtil.getPx(cameraCenterPoint,
                closestSportMarkerScreenLocation);
        double distance;
        Iterator iterator = mSportMarkerList.iterator();

        while (iterator.hasNext()) {
            SportMarker sportMarker = (SportMarker) iterator.next();
            LngLat sportLngLat = sportMarker.getSport().getLocation();
            distance = DisplayUtil.getPx(cameraCenterPoint, mMapCtrl.getProjection()
                    .toScreenLocation(sportLngLat));
            // 找到距离camera中心点最近的接机点
            if (distanceFromMapCenterToSportMarker - distance > 0) {
                // Replaced only when strictly closer, so on a tie the earlier marker in the list
                // is kept.
                distanceFromMapCenterToSportMarker = distance;
                closestSportMarker = sportMarker;
            }
        }
        // A hidden nearest marker blocks the snap, even if a visible one is farther away.
        if (!closestSportMarker.isVisible()) {
            return false;
        }

        if (mIsNeedAutoAdsorb) {
            // 如果最近的接机点距离在范围内,地图摄像机自动吸附
            if (distanceFromMapCenterToSportMarker <= DensityUtil.convertDimension(getContext(), 1, 30.0F)) {
                // On a snap the flag is cleared, the presenter moves to the marker, every pulse
                // stops and the chosen marker bursts; the true result tells onMapCameraFinish to
                // skip the geo search.
                mIsNeedAutoAdsorb = false;
                mTrainPresenter.moveToRecommendSport(closestSportMarker);
                for (SportMarker sportMarker: mSportMarkerList) {
                    sportMarker.stopPulse();
                }
                closestSportMarker.startBurst();
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 初始化上车点
     */
    public void initGetOnAddr() {
        // Delegates to the presenter, which sets up the initial boarding address.
        mTrainPresenter.initGetOnAddr();
    }



    /**
     * The presenter brings the given address to the screen centre.
     */
    public void updateGetOnAddrScreenCenter(PoiInfoBean address) {

        mTrainPresenter.updateGetOnAddrScreenCenter(address);
    }



    /**
     * Walks the array by index, detaching each car marker before clearing the whole map of them.
     */
    @Override
    public void clearAllMarkers() {
        for (int i = 0; i < mCarMakerList.size(); i++) {
            int key = mCarMakerList.keyAt(i);
            CarMarker carMaker = mCarMakerList.get(key);
            carMaker.detach();
        }
        mCarMakerList.clear();
    }

    /**
     * Each departed car is detached when present, then its driver-id key is removed either way.
     */
    @Override
    public void showSomeCarsAreGone(List<CarInfo> carInfoList) {
        for (CarInfo carInfo : carInfoList) {
            CarMarker carMarker = mCarMakerList.get(carInfo.getDriverId());
            if (null != carMarker) {
                carMarker.detach();
            }
            mCarMakerList.remove(carInfo.getDriverId());
        }
    }

    /**
     * Every new car gets its own marker stored under its driver id and then drawn; put replaces
     * any marker already held under the same id.
     */
    @Override
    public void showSomeNewCars(List<CarInfo> carInfoList, long duration) {
        for (CarInfo carInfo : carInfoList) {
            CarMarker carMarker = new CarMarker(mOkMapView, carInfo);

            if (carMarker != null) {
                mCarMakerList.put(carInfo.getDriverId(), carMarker);
                carMarker.addMarker();
            }
        }
    }

    /**
     * Every car passed here must already have a marker under its driver id; each is updated to the
     * new info over the given duration.
     */
    @Override
    public void showSomeStillHereCars(List<CarInfo> carInfoList, long duration) {
        for (CarInfo carInfo : carInfoList) {
            mCarMakerList.get(carInfo.getDriverId()).update(carInfo, duration);
        }
    }

    /**
     * Null hides the tip. Otherwise the icon is shown and loaded through Glide with no
     * transformation when iconUrl is non-empty, and hidden when it is empty, so the URL decides
     * the icon's final visibility.
     */
    @Override
    public void updateFloatTipsUI(FloatTipData floatTipBean) {
        if (floatTipBean == null) {
            mRlFloatTip.setVisibility(View.GONE);
        } else {
            mRlFloatTip.setVisibility(View.VISIBLE);
            mIvTip.setVisibility(floatTipBean.iconVisibility);
            if (!TextUtils.isEmpty(floatTipBean.iconUrl)) {
                mIvTip.setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions();
                options.dontTransform();
                GlideImageLoader.load(getContext(), floatTipBean.iconUrl, mIvTip, options);
            } else {
                mIvTip.setVisibility(View.GONE);
            }
            mTvTipContent.setText(floatTipBean.content);
            mIvRightArrow.setVisibility(floatTipBean.arrowVisibility);
            mIvClose.setVisibility(floatTipBean.closeVisibility);
        }
    }

    @Override
    public void alertMoneyThanLessDialog(String alertMsg) {

    }

    /**
     * Does nothing without a tip presenter; the request carries the login token, customer id,
     * phone, current service type, end address and pay flag.
     */
    public void requestOrderHint(String bookingEndAddr, int payFlag) {
        if (mFloatTipsPresenter != null) {
            RequestOrderHintBean requestOrderHintBean = createRequestOrderHintBean(bookingEndAddr,
                    payFlag);
            mFloatTipsPresenter.requestOrderHint(requestOrderHintBean);
        }
    }

    @NonNull
    private RequestOrderHintBean createRequestOrderHintBean(String bookingEndAddr, int payFlag) {
        RequestOrderHintBean requestOrderHintBean = new RequestOrderHintBean();
        requestOrderHintBean.token = LoginManager.getToken();
        requestOrderHintBean.userId = LoginManager.getCustomerId();
        requestOrderHintBean.userPhone = LoginManager.getPhone();
        requestOrderHintBean.serviceType = mServiceType;
        requestOrderHintBean.bookingEndAddr = bookingEndAddr;
        requestOrderHintBean.payFlag = payFlag;
        return requestOrderHintBean;
    }

    /**
     * An empty title or an empty/null list hides both panels and sets the logo margin to the tab
     * container's height; otherwise a new adapter is set each call and the margin adds the
     * board-service height.
     */
    @Override
    public void updateVehicleView(String vehicleTitle, List<BoardServiceResp
            .BoardServiceItem> vehicleList) {
        if (TextUtils.isEmpty(vehicleTitle) || vehicleList == null || vehicleList.isEmpty()) {
            mMoreDetailContainerLayout.setVisibility(View.GONE);
            mBoardServiceContain.setVisibility(View.GONE);
            if (mMapCtrl != null) {
                int height = mLocationTabContaner.getHeight();
                mMapCtrl.setLogoBottomMargin(height);
            }
        } else {
            mBoardServiceContain.setVisibility(View.VISIBLE);
            mMoreDetailContainerLayout.setVisibility(View.VISIBLE);
            mBoardServiceTitle.setText(vehicleTitle);
            mRvBoardServices.setAdapter(new BoardServiceAdapter(vehicleList));
            if (mMapCtrl != null) {
                int height = mLocationTabContaner.getHeight()+mBoardServiceContain.getHeight();
                mMapCtrl.setLogoBottomMargin(height);
            }
        }
    }

    /**
     * Reads the pin location from the presenter.
     */
    public LngLat getPinLocation() {
        return mTrainPresenter.getPinLocation();
    }

    /**
     * Passes the flag to the presenter's isFirstSetFlightInfo.
     */
    public void isFirstSetTrainInfo(boolean isFirstSetTrainInfo) {
        mTrainPresenter.isFirstSetFlightInfo(isFirstSetTrainInfo);
    }

    /**
     * A non-null list first hides the "more" button; the adapter keeps the parent's list set in
     * initData, and updateNavigateView then decides the button's visibility again after layout.
     */
    public void updateTabList(List<NavigationEntity> navigations) {
        if (navigations != null) {
            mImgViewMoreItem.setVisibility(View.GONE);
        }
        mTabAdapter.notifyDataSetChanged();
        updateNavigateView();
    }

    /**
     * Runs on the main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTabData(NavigationEvent navigationEvent) {
        updateTabList(navigationEvent.navigationList);
    }

    /**
     * Attaches the shared tab adapter with a horizontal manager and the default item animations.
     */
    private void initRecycler() {
        mTabLayout.setAdapter(mTabAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTabLayout.setLayoutManager(layoutManager);
        mTabLayout.setItemAnimator(new DefaultItemAnimator());
    }


    /**
     * Static with a WeakReference so that pending delayed messages do not keep the fragment alive.
     * The presenter it calls is read through the reference.
     */
    private static class TrainHandler extends Handler {
        /**
         * Without this reference the handler would hold the fragment for as long as a delayed
         * message is pending.
         */
        private WeakReference<TrainFragment> mWeakReference;

        public TrainHandler(TrainFragment fragment) {
            mWeakReference = new WeakReference<>(fragment);
        }

        /**
         * Messages arriving after the fragment was collected are dropped; MSG_GEO reads the stored
         * camera status and asks the presenter for a geo search at its target.
         */
        @Override
        public void handleMessage(Message msg) {
            TrainFragment homeFragmentWithUIStuff = mWeakReference.get();
            if (null == homeFragmentWithUIStuff || null == msg || null == msg.getData()) {
                return;
            }
            switch (msg.what) {
                case MSG_GEO:
                    OkCameraStatus cameraStatus = msg.getData().getParcelable("OkCameraStatus");
                    if (cameraStatus != null && homeFragmentWithUIStuff.mTrainPresenter != null) {
                        homeFragmentWithUIStuff.mTrainPresenter.requestGeoInfoSearch(cameraStatus.target);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Forwards a tab tap's position to the parent's own listener; reselecting a tab does nothing.
     */
    public TabSelectListener mOnTabSelectListener = new TabSelectListener() {
        @Override
        public void onTabSelected(int position) {
            ((ContainerFragment) getParentFragment()).mOnTabSelectListener.onTabSelected(position);
        }

        @Override
        public void onTabReselected(int position) {
        }
    };
}
