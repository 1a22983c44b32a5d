/*
 * Runs the map tab of the home screen, where a rider sets a start point by dragging the map, picks
 * an end point, then switches into a confirm mode and submits an order. The city's service types
 * are diffed through mServiceTypeTagHandler; its callbacks build one detail presenter per type
 * and, on first use, the NormalPresenter that later drives most updates through this class's view
 * methods. Map touch and camera callbacks share the isCanGeo, mIsNeedAutoAdsorb and mIsConfirmView
 * flags to decide when to reverse-geocode, debounced through NormalHandler, and when to snap to a
 * recommended pick-up point. Picker screens report back through onActivityResult. The code assumes
 * a ContainerFragment parent and a TopBarListener host.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal;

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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.ServiceInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.CreditCardAddStepOneActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchOrderNewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.ChooseOtherDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.data.DriverBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.OrderSubmitSolution;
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
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.PayWayData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.BoardServiceResp;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.GuessWhereResp;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportLabelMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.normalorderdetail.NormalOrderDetailLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.normalorderdetail.NormalOrderDetailPrenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.widget.LocationDetailLLDraggable;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.widget.RelativeLayoutDragger;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.mappoplayout.MapPopLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.mappoplayout.MapPopPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.normalextendlayout.ExtendContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.MyAccountActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.util.SafeCenterDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.InputCharUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.refreshlayout.util.ScreenUtil;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data.TransferSpecialCarBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.fragment.TaxiDatePickerDialog;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;

import com.jakewharton.rxbinding.view.RxView;
import com.xuhao.android.libevent.sdk.OkEventType;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo.LngLat;
import com.xuhao.android.locationmap.map.sdk.OkMapView;
import com.xuhao.android.locationmap.map.sdk.OkRouteSearchProxy;
import com.xuhao.android.locationmap.map.sdk.data.OkCameraStatus;
import com.xuhao.android.locationmap.map.sdk.data.route.OkRouteResult;
import com.xuhao.android.locationmap.map.sdk.data.route.OkWalkPath;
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

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Acts as the view for NormalPresenter and for board services, as the map callback for the order
 * detail settings, and as the listener for walking-route searches started in refreshMapStatus.
 */
public class NormalFragment extends BaseFragmentWithUIStuff implements ContainerListener,
        BoardServiceView, OrderDetailSettingContract.MapCallback, IOkRouteSearch.OnRouteSearchListener {

    /**
     * What code for the debounced reverse-geocode message that onMapCameraFinish posts and
     * NormalHandler handles.
     */
    private static final int MSG_GEO = 0;
    /**
     * What code for the debounced map popup fetch that sendMapPopMsg posts.
     */
    private static final int MSG_MAP_POP = 1;
    /**
     * Delay in milliseconds before a queued popup fetch runs; the geocode message in
     * onMapCameraFinish uses the same 600 written as a literal.
     */
    private static final int MSG_MAP_POP_DELAY = 600;

    private LinearLayout mBeginLocationLayout;
    private RelativeLayout mEndLocationLayout;
    private TextView mBeginLocationTv;
    private TextView mEndLocationTv;
    private LinearLayout mBoardServiceContain;
    private TextView mBoardServiceTitle;
    private RelativeLayoutDragger mRelativeLayoutDragger;
    private LocationDetailLLDraggable mLocationDetailLLDraggable;
    private LinearLayout mLayoutConfirmView;
    private LinearLayout mLayoutOrderInfo;
    private RecyclerView mRvBoardServices;
    private LinearLayout mGuessLayout;
    private TextView mGuessText;
    private ImageView mGuessClose;
    private ImageView mCallPolice;
    private ImageView mVoiceInput;
    private ImageView mCallPoliceConfirm;

    private Button mCommitOrder;
    private OkMapView mMapView;
    private IOkCtrl mMapCtrl;
    private MapPopLayout mMapPopLayout;

    private View mLocationTabContaner;
    private IOkMarker mMyLocationMark;
    private NormalPresenter mPresenter;
    private OkRouteSearchProxy mOkRouteSearchProxy;
    private OkWalkRouteResult mOkWalkRouteResult;
    private LinearLayout mMoreDetailContainerLayout;

    /**
     * Service type chosen by selectOderType: 1 goes with mTvNow, 2 with mTvOrder and the time
     * chooser; other code compares against these two values.
     */
    public int mServiceType;
    /**
     * End date last chosen in the date picker; it becomes the picker's default selection next time
     * and is reset by closeConfirmView.
     */
    private Date mSelectDate = null;

    /**
     * Set once the map reports it has loaded; showRecommendPort waits for this before adding
     * markers.
     */
    private boolean isMapLoaded;
    /**
     * Marks a location request deferred until the drawer has settled collapsed; onSettled sends it
     * or clears it.
     */
    private boolean isRequestLocation;

    private boolean mExtendIsShow;
    private ExtendContract.Presenter mExtendContPresenter;

    /**
     * True while the confirm (order) panel replaces the location drawer; camera, marker and
     * info-window callbacks branch on it.
     */
    private boolean mIsConfirmView;

    private LinearLayout mLayoutTab;
    private RecyclerView mTabLayout;
    private ImageView mImgViewMoreItem;

    private ImageView mLocation;
    private View mConfirmLocation;

    /**
     * Detail presenter for mServiceType, taken from mSettingPresenterList by selectOderType; null
     * when the current type has no entry.
     */
    private NormalOrderDetailPrenter mCurrentSettingPresenter;
    /**
     * Detail presenters keyed by service type, filled and emptied by addServiceInfo and
     * removeServiceInfo as the city's service list changes.
     */
    private SparseArray<NormalOrderDetailPrenter> mSettingPresenterList = new SparseArray<>();
    private NormalOrderDetailLayout mDetailSettingLayout;
    /**
     * One-time flag, so the city re-notify and pay-type fetch in selectOderType happen on just the
     * first selection made once mPresenter exists.
     */
    private boolean isLoadOrderSettingPresenterData;

    private View mTvNow;
    private View mTvOrder;
    private View mChooseTimeLayout;
    private TextView mOrderTime;

    /**
     * Zoom level captured at ACTION_DOWN; onMapCameraChangeStart compares against it to tell a
     * pinch zoom from a drag. It starts at 0 until the first touch.
     */
    private float mFingerDownZoomLevel = 0;
    private TaxiDatePickerDialog mDatePickerDialog;

    private View mInfoWindowView;
    private TextView mInfoTextView;

    /**
     * Car markers keyed by driver id, so the gone and still-here updates can find the marker for a
     * car.
     */
    private SparseArray<CarMarker> mCarMakerList = new SparseArray<>();
    /**
     * Recommended pick-up point markers; autoAttract starts its nearest-point search from the
     * first entry.
     */
    private List<SportMarker> mSportMarkerList = new ArrayList<>();
    private LinearLayout mPickLocationLayout;

    private String mCityId;
    private List<ServiceInfo> mServiceInfoList = new ArrayList<>();

    private GuessWhereResp mGuessWhereResp;

    private boolean isCurrentShareCarType = false;
    private TabLayoutAdapter mTabAdapter;

    private MapPopPresenter mMapPopPresenter;
    /**
     * Text labels for the two points drawn in confirm mode; closeConfirmView detaches and clears
     * them.
     */
    private List<SportLabelMarker> mTextMarkerList = new ArrayList<>();
    /**
     * Set by every map touch and cleared after a snap or a picked start address, so only camera
     * moves that follow a touch can snap to a pick-up point.
     */
    private boolean mIsNeedAutoAdsorb;

    /**
     * Receives the result of comparing a city's service list with mServiceInfoList: additions and
     * removals update presenters and buttons, then onDiffFinished refreshes the tabs and picks a
     * type.
     */
    private ListDiffer<ServiceInfo> mServiceTypeTagHandler = new ListDiffer<>(new ListDiffer.DiffCallback<ServiceInfo>() {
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
        public void onDiffFinished(List<ServiceInfo> newList) {
            // The tab style is chosen from the new list before the current type is checked against
            // it.
            updateServiceTab(newList);
            boolean present = false;
            if (mPresenter == null) {
                present = false;
            } else {
                // Recentres on the city and reverse-geocodes it, but only when mPresenter already
                // exists; this block is skipped on the very first diff.
                CityInfo info = CityManager.getInstance().getCityInfoCopy();
                if (info != null) {
                    mPresenter.requestGeoInfoSearch(info.getLngLat());
                    showLocationInScreenCenter(info.getLngLat());
                    Logger.d("showLocationInScreenCenter", "move to screen center -1");
                }
                // Looks for the presenter's current type in the new list; if it is gone, the first
                // listed type is selected instead.
                for (ServiceInfo serviceInfo : newList) {
                    if (serviceInfo.mServiceType == (mPresenter.getServiceType())) {
                        present = true;
                        break;
                    }
                }
            }
            if (!present) {
                // An empty new list leaves the type unchanged. Otherwise the first entry wins: for
                // a list [2, 1] with no presenter yet, selectOderType(2) runs, then a
                // NormalPresenter is built for type 2.
                if (!newList.isEmpty() && newList.get(0) != null) {
                    int defaultServiceType;
                    defaultServiceType = newList.get(0).mServiceType;
                    // selectOderType runs before the presenter is created, so on this first pass
                    // it skips the presenter-dependent steps guarded by mPresenter != null.
                    selectOderType(defaultServiceType);
                    if (mPresenter == null) {
                        // The only place in this class that creates mPresenter; it receives the
                        // detail presenter that selectOderType just picked.
                        mPresenter = new NormalPresenter(NormalFragment.this, mCurrentSettingPresenter, defaultServiceType);
                        mDetailSettingLayout.setOrderPresenter(mPresenter);
                    }
                }
            }
        }
    });
    /**
     * Gate for reverse geocoding after the camera settles: enabled by single-finger touches,
     * disabled by multi-finger gestures and by every move this class makes itself.
     */
    private boolean isCanGeo;
    /**
     * Posts the delayed geocode and popup messages; it holds the fragment weakly and is emptied in
     * onDestroy.
     */
    private Handler mGeoDelay = new NormalHandler(this);
    /**
     * Host activity callback set in onAttach and cleared in onDetach, used to switch the top bar
     * between mode 1 (confirm) and 0.
     */
    private TopBarListener mListener;
    /**
     * 自定义info窗口
     */
    IOkInfoWindowAdapter mIOkInfoWindowAdapter = new IOkInfoWindowAdapter() {
        @Override
        public View getInfoWindow(IOkMarker marker) {
            // The bubble view is returned only in confirm mode for the shared-car type, inflated
            // again if missing and filled with the marker title; other cases return null.
            if (mIsConfirmView && isCurrentShareCarType == true) {
                if (mInfoWindowView == null || mInfoTextView == null) {
                    inflaterMarkerTips();
                }
                render(marker);
                return mInfoWindowView;
            }
            return null;
        }

        @Override
        public int getWindowOffsetY(IOkMarker marker) {
            return 0;
        }
    };

    private boolean isShow;
    private boolean mWifiIsShow;

    /**
     * Forwards tab selection to the parent ContainerFragment's listener; the cast assumes that
     * parent type.
     */
    public TabSelectListener mOnTabSelectListener = new TabSelectListener() {

        @Override
        public void onTabReselected(int position) {

        }

        @Override
        public void onTabSelected(int position) {
            ((ContainerFragment) getParentFragment()).mOnTabSelectListener.onTabSelected(position);
        }
    };

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_normal;
    }

    @Override
    protected void findViews() {
        mPickLocationLayout = (LinearLayout) findViewById(R.id.home_normal_pick_location);
        mDetailSettingLayout = (NormalOrderDetailLayout) findViewById(R.id.home_normal_order_detail);
        mMoreDetailContainerLayout = (LinearLayout) findViewById(R.id.home_normal_more_container);
        mTvNow = findViewById(R.id.home_fragment_now_btn);
        mTvOrder = findViewById(R.id.home_normal_order_btn);
        mChooseTimeLayout = findViewById(R.id.home_normal_order_choose_time);
        mOrderTime = (TextView) findViewById(R.id.home_normal_order_time);
        mLayoutTab = (LinearLayout) findViewById(R.id.layout_tab_main);
        mLocation = (ImageView) findViewById(R.id.home_normal_set_my_location);
        mConfirmLocation = findViewById(R.id.home_normal_confirm_location);
        mCommitOrder = (Button) findViewById(R.id.home_normal_commit_order);
        mMapView = (OkMapView) findViewById(R.id.home_normal_map);

        mBeginLocationLayout = (LinearLayout) findViewById(R.id.home_normal_begin_address_layout);
        mEndLocationLayout = (RelativeLayout) findViewById(R.id.home_normal_end_address_layout);
        mBeginLocationTv = (TextView) findViewById(R.id.home_normal_begin_address);
        mEndLocationTv = (TextView) findViewById(R.id.home_normal_end_address);

        mLocationDetailLLDraggable = (LocationDetailLLDraggable) findViewById(R.id.home_draggable_view_container);
        mLayoutConfirmView = (LinearLayout) findViewById(R.id.home_confirm_order_layout);
        mLayoutOrderInfo = (LinearLayout) findViewById(R.id.home_confirm_order_info);

        mBoardServiceContain = (LinearLayout) findViewById(R.id.layout_main_board_service);
        mBoardServiceTitle = (TextView) findViewById(R.id.tv_main_board_service);
        mRelativeLayoutDragger = (RelativeLayoutDragger) findViewById(R.id.home_draggable_view);
        mLocationTabContaner = findViewById(R.id.home_normal_location_tab_container);

        mMapPopLayout = (MapPopLayout) findViewById(R.id.home_map_pop_layout);

        mRvBoardServices = (RecyclerView) findViewById(R.id.recycler_view_board_services);
        mGuessLayout = (LinearLayout) findViewById(R.id.home_layout_close_guess_you_to);
        mGuessText = (TextView) findViewById(R.id.home_tv_close_guess_you_to);
        mGuessClose = (ImageView) findViewById(R.id.home_imv_close_guess_you_to);
        mVoiceInput = (ImageView) findViewById(R.id.home_imv_voice_input);

        mImgViewMoreItem = (ImageView) findViewById(R.id.img_view_more_item);
        mTabLayout = (RecyclerView) findViewById(R.id.home_tablayout);

        mCallPolice = (ImageView) findViewById(R.id.iv_call_police);
        mCallPoliceConfirm = (ImageView) findViewById(R.id.iv_call_police_confirm);

        // Inflates the marker bubble up front so the info-window adapter normally finds it ready.
        inflaterMarkerTips();
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void initObjects() {
        // The route search proxy gets its listener in setListener and reports to onGetRouteResult.
        mOkRouteSearchProxy = new OkRouteSearchProxy(getActivity());
        String cityName = CityManager.getInstance().getCityName();
        if (!TextUtils.isEmpty(cityName)) {
            // The city the tab starts in: onCityChange only hears of later changes.
            mCityId = CityManager.getInstance().getCityId();
            // Runs only when a city name is known; the diff callbacks above create the per-type
            // presenters and may create mPresenter.
            initServiceTypeTagsListener(cityName);
        }
        // Uses views assigned in findViews, so findViews must have run before this method.
        mDetailSettingLayout.setExposedView(this);
        mMapPopPresenter = new MapPopPresenter(mMapPopLayout);
        mMapPopPresenter.attach(this);

        LinearLayoutManager boardServiceLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRvBoardServices.setLayoutManager(boardServiceLinearLayoutManager);
        mRvBoardServices.setHasFixedSize(true);

        mTabAdapter = new TabLayoutAdapter();
        initRecycler();
    }

    private void initServiceTypeTagsListener(String cityName) {
        // Gets the city's service types; the result is diffed against mServiceInfoList, which
        // starts empty here.
        List<ServiceInfo> iServicesTypes = CityQuery.getServiceInfos(cityName, 1);
        mServiceTypeTagHandler.diff(iServicesTypes, mServiceInfoList);
    }

    /**
     * Null or empty lists leave the buttons untouched. One entry shows only that button; a single
     * type other than 1 or 2 changes nothing; two or more entries show both as tabs.
     */
    private void updateServiceTab(List<ServiceInfo> list) {
        if (list != null && !list.isEmpty()) {
            if (list.size() == 1) {
                int serviceType = list.get(0).mServiceType;
                if (1 == serviceType) {
                    showOnlyOpenNow();
                } else if (2 == serviceType) {
                    showOnlyOpenOrder();
                }
            } else {
                showOpenAll();
            }
        }

    }

    /**
     * 表明服务只开通(立即用车)：UI样式为，去掉tab背景，显示 立即用车 不显示预约用车
     */
    private void showOnlyOpenNow() {
        // The tab background is removed so a single button does not look like one of two
        // selectable tabs.
        mTvNow.setBackgroundDrawable(null);
        mTvNow.setVisibility(View.VISIBLE);
        mTvOrder.setVisibility(View.GONE);
    }

    /**
     * 表明服务只开通（预约用车），UI样式为：去掉tab背景，显示 预约用车 不显示 立即用车
     */
    private void showOnlyOpenOrder() {
        mTvOrder.setBackgroundDrawable(null);
        mTvOrder.setVisibility(View.VISIBLE);
        mTvNow.setVisibility(View.GONE);
    }

    /**
     * 展示tab栏（立即用车和预约用车），设置tab背景
     */
    private void showOpenAll() {
        mTvNow.setBackgroundResource(R.drawable.selector_tab_bg);
        mTvOrder.setBackgroundResource(R.drawable.selector_tab_bg);
        mTvNow.setVisibility(View.VISIBLE);
        mTvOrder.setVisibility(View.VISIBLE);
    }

    /**
     * Creates a detail presenter for types 1 and 2 and shows their button; other types are
     * ignored. Putting an existing key replaces its presenter.
     */
    private void addServiceInfo(List<ServiceInfo> list) {
        for (ServiceInfo serviceInfo : list) {
            switch (serviceInfo.mServiceType) {
                case 1:
                    NormalOrderDetailPrenter nowPresenter = new NormalOrderDetailPrenter(mDetailSettingLayout, getChildFragmentManager());
                    mSettingPresenterList.put(serviceInfo.mServiceType, nowPresenter);
                    mTvNow.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    NormalOrderDetailPrenter bookingPresenter = new NormalOrderDetailPrenter(mDetailSettingLayout, getChildFragmentManager());
                    // The booking presenter's time selector opens the same date picker as the time
                    // row.
                    bookingPresenter.setOnClickSeletorTimeListener(new OrderDetailSettingPresenter.SelectorTimeListener() {
                        @Override
                        public void selectorTime() {
                            showDatePickDialog();
                        }
                    });
                    mSettingPresenterList.put(serviceInfo.mServiceType, bookingPresenter);
                    mTvOrder.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Hides the button for types 1 and 2; the presenter entry is removed for any type, since the
     * remove sits outside the switch.
     */
    private void removeServiceInfo(List<ServiceInfo> list) {
        for (ServiceInfo serviceInfo : list) {
            switch (serviceInfo.mServiceType) {
                case 1:
                    mTvNow.setVisibility(View.GONE);
                    break;
                case 2:
                    mTvOrder.setVisibility(View.GONE);
                    break;
            }
            mSettingPresenterList.remove(serviceInfo.mServiceType);
        }
    }

    @Override
    protected void initData() {
        // Placeholder start text until the first reverse geocode fills it in.
        mBeginLocationTv.setText(R.string.home_getting_start_location);
        initMap();
        initElevation();
        isShow = true;
        int currentPosition = ((ContainerFragment) getParentFragment()).mCurrentPosition;
        int groupId = ((ContainerFragment) getParentFragment()).mTabDataList.get(currentPosition).getGroupId();
        // The parent's current tab decides the initial type: groupId 1 selects 2, anything else
        // selects 1. For example, a current tab with groupId 1 selects the booking button and
        // shows the time row.
        if (groupId == 1) {
            selectOderType(2);
        } else {
            selectOderType(1);
        }

        mTabAdapter.setDataList(((ContainerFragment) getParentFragment()).mTabDataList);
        // Passing null keeps the more-item button's visibility for updateNavigateView to decide
        // after layout.
        updateTabList(null);

    }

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

            // Posted so the heights are measured. A 120 px tab container plus a 80 px board
            // service bar gives a logo bottom margin of 200 px; the popup layout sits 88 dp above
            // the bottom.
            mLocationTabContaner.post(new Runnable() {
                @Override
                public void run() {
                    int bottom = mLocationTabContaner.getHeight() + mBoardServiceContain.getHeight();
                    mMapCtrl.setLogoBottomMargin(bottom);
                    mMapCtrl.setLogoLeftMargin(DisplayUtils.dpToPx(getContext(), 10.0F));

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMapPopLayout.getLayoutParams();
                    layoutParams.bottomMargin = DisplayUtils.dpToPx(getContext(), 88.0F);
                    mMapPopLayout.setLayoutParams(layoutParams);
                }
            });

            mMapCtrl.setOnMarkerClickListener(new OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(IOkMarker okMarker) {
                    // Marker taps are handled only in confirm mode with the shared-car type: the
                    // tapped position is judged as start or end and the tap is consumed by
                    // returning true; other taps return false.
                    boolean result = false;
                    if (mIsConfirmView && isCurrentShareCarType) {
                        if (mOkRouteSearchProxy != null) {
                            LngLat startLngLat = okMarker.getPosition();
                            if (startLngLat != null) {
                                mPresenter.judgeStartOrEndLocation(startLngLat);
                            }
                        }
                        result = true;
                    }
                    return result;
                }
            });
        }

    }

    private void initElevation() {
        // One shared elevation lifts every floating panel and button above the map.
        float elevation = getResources().getDimension(R.dimen.elevation);
        ViewCompat.setElevation(mMoreDetailContainerLayout, elevation);
        ViewCompat.setElevation(mPickLocationLayout, elevation);
        ViewCompat.setElevation(mLayoutTab, elevation);
        ViewCompat.setElevation(mLocation, elevation);
        ViewCompat.setElevation(mConfirmLocation, elevation);
        ViewCompat.setElevation(mLayoutOrderInfo, elevation);
        ViewCompat.setElevation(mCallPolice, elevation);
        ViewCompat.setElevation(mCallPoliceConfirm, elevation);
    }

    @Override
    protected void setListener() {
        mImgViewMoreItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ContainerFragment) getParentFragment()).expandTabMore();
            }
        });

        mOkRouteSearchProxy.setOnRouteSearchListener(this);

        // Commits from inside the detail layout pass true to commitOrder.
        mDetailSettingLayout.setOnSelectedListener(new OrderDetailSettingLayout.OnCommitClickListener() {
            @Override
            public void onCommit() {
                if (mPresenter != null) {
                    mPresenter.commitOrder(true);
                }
            }
        });

        // Switches the commit label between the carpool text and the normal order text.
        mDetailSettingLayout.setOnCommitTextChangeListener(new OrderDetailSettingLayout.OnCommitTextChangeListener() {
            @Override
            public void onChange(boolean show) {
                if (show) {
                    mCommitOrder.setText(ResourceUtils.getString(R.string.home_submit_carpool_text_now));
                } else {
                    mCommitOrder.setText(ResourceUtils.getString(R.string.home_submit_order_text_now));
                }
            }
        });

        // Marks the map loaded; showRecommendPort may later replace this listener with its own.
        mMapCtrl.setOnMapLoadedListener(new IOkOnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                isMapLoaded = true;
            }
        });

        // Clicks are throttled to one per second. For carpool the first press opens the
        // passenger-count chooser and records that the dialog was shown; a later press, once
        // isShowedDialog reports true, commits with true. Non-carpool commits pass false.
        addSubscribe(RxView.clicks(mCommitOrder).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (mPresenter != null) {
                    if (mDetailSettingLayout.isCarpool()) {
                        if (mDetailSettingLayout.isShowedDialog()) {
                            mPresenter.commitOrder(true);
                        } else {
                            mDetailSettingLayout.choosePersonNumber();
                            mDetailSettingLayout.setIsCommitShowDialog(true);
                        }
                    } else {
                        mPresenter.commitOrder(false);
                    }
                }
            }
        }));

        mTvNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOderType(1);
            }
        });

        mTvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOderType(2);
            }
        });

        mChooseTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickDialog();
            }
        });

        mGuessClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGuessLayout.setVisibility(View.GONE);
                // The click event code is the service type's code with this suffix attached by
                // OrderCodes.
                EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, "4001-190"));
            }
        });

        mCallPolice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SafeCenterDialog safeCenterDialog = SafeCenterDialog.newInstance(null);
                safeCenterDialog.show(getChildFragmentManager(), "SafeCenterDialog");
            }
        });

        mCallPoliceConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SafeCenterDialog safeCenterDialog = SafeCenterDialog.newInstance(null);
                safeCenterDialog.show(getChildFragmentManager(), "SafeCenterDialog");
            }
        });

        mVoiceInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast(R.string.tip_being_developed);
            }
        });

        // Acts only when the presenter says the location has changed. Geocoding is turned off and
        // any queued geocode dropped, so the move back to the user's position does not
        // reverse-geocode intermediate points.
        addSubscribe(RxView.clicks(mLocation).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (mPresenter != null && mPresenter.isLocationChange()) {
                    disableGeo();
                    mGeoDelay.removeMessages(MSG_GEO);
                    // When the drawer is expanded, it is collapsed and the request waits in
                    // isRequestLocation for onSettled; otherwise the location is requested at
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
                        mPresenter.requestLocation();
                    }
                }
            }
        }));

        addSubscribe(RxView.clicks(mConfirmLocation).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // For the shared-car type the first walking path is framed on screen; for other
                // types the start and end are recentred above the confirm panel, with geocoding
                // turned off first.
                if (isCurrentShareCarType) {
                    if (mOkWalkRouteResult != null) {
                        OkWalkPath walkPath = mOkWalkRouteResult.getWalkPaths().get(0);
                        if (walkPath != null) {
                            mPresenter.moveWalkPathToCenter(mMapCtrl, walkPath.getOkWalkSteps(), mLayoutConfirmView.getMeasuredHeight());
                        }
                    }
                } else {
                    disableGeo();
                    mMapCtrl = mMapView.getMapController();
                    if (mMapCtrl != null && mPresenter != null) {
                        int height = mLayoutConfirmView.getMeasuredHeight();
                        mPresenter.moveToCenter(mMapCtrl, height);
                    }
                }
            }
        }));

        mBoardServiceContain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchContentLayout();
            }
        });

        // Request codes 105 and 106 are matched in onActivityResult to route the picked address to
        // the start or end handler.
        addSubscribe(RxView.clicks(mBeginLocationLayout).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (mPresenter != null) {
                    mPresenter.beginPositionToLocationPickerActivity(105);
                }
            }
        }));

        addSubscribe(RxView.clicks(mEndLocationLayout).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (mPresenter != null) {
                    mPresenter.endPositionToLocationPickerActivity(106);
                }

            }
        }));

        // A guessed destination is turned into a PoiInfoBean and sent through onEndAddSelect as if
        // it had been picked; the click is reported even when no guess is present.
        mGuessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGuessWhereResp != null && mGuessWhereResp.location != null) {
                    PoiInfoBean poiInfoBean = new PoiInfoBean();
                    poiInfoBean.name = mGuessWhereResp.name;
                    poiInfoBean.address = mGuessWhereResp.address;
                    poiInfoBean.city = mGuessWhereResp.city;
                    LngLat lngLat = new LngLat();
                    lngLat.mLatitude = mGuessWhereResp.location.lat;
                    lngLat.mLongitude = mGuessWhereResp.location.lng;
                    poiInfoBean.location = lngLat;
                    onEndAddSelect(poiInfoBean);
                    mGuessLayout.setVisibility(View.GONE);
                }
                EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, "4001-297"));
            }
        });

        mMapCtrl.setOnMapCameraChangeListener(new OnMapCameraChangeListener() {

            @Override
            public void onMapCameraChangeStart(OkCameraStatus okCameraStatus) {
                // Start of a camera move outside confirm mode. If the zoom differs from the
                // finger-down zoom the move is a pinch, so geocoding is turned off. Otherwise it
                // is a drag: hide the popup and pulse the visible markers. For example, down at
                // 16.0 and start at 16.0 counts as a drag; 16.5 counts as a zoom.
                if (!mIsConfirmView) {
                    Logger.i("onMapCamera", "Start");
                    if (mFingerDownZoomLevel != okCameraStatus.zoom) {
                        disableGeo();
                        Logger.i("onMapCamera", "放大");
                    } else {
                        Logger.i("onMapCamera", "拖动");
                        EventTracker.reportClick(getContext(), "02-14");
                        mMapPopPresenter.setCanShow(false);
                        mMapPopPresenter.hidePop();

                        if (mSportMarkerList != null && mSportMarkerList.size() > 0) {
                            // Pulsing is started only when the first marker is not already
                            // pulsing, so repeated drag starts do not restart it.
                            if (!mSportMarkerList.get(0).isPulsing()) {
                                for (int i = 0; i < mSportMarkerList.size(); i++) {
                                    SportMarker sportMarker = mSportMarkerList.get(i);
                                    if ((null != sportMarker) && sportMarker.isVisible() && !sportMarker.isPulsing()) {
                                        sportMarker.startPulse();
                                    }
                                }
                            }
                        }
                        // Shows the getting-location text only when this drag will lead to a
                        // geocode.
                        if (isCanGeo) {
                            mBeginLocationTv.setText(R.string.home_getting_start_location);
                        }
                    }
                }

            }

            @Override
            public void onMapCameraChange(OkCameraStatus okCameraStatus) {
                // In confirm mode only the two point labels rescale. Otherwise pick-up markers
                // rescale above zoom 15 and are hidden at 15 or below.
                if (mIsConfirmView) {
                    for (SportLabelMarker textMarker : mTextMarkerList) {
                        textMarker.refreshScale();
                    }
                } else {
                    Logger.i("onMapCamera", "Change");
                    if (okCameraStatus.zoom > 15.0F) {
                        for (SportMarker sport : mSportMarkerList) {
                            sport.refreshScale();
                        }
                    } else {
                        inVisibleAllSportMarker();
                    }
                }

            }

            @Override
            public void onMapCameraFinish(OkCameraStatus okCameraStatus) {

                if (!mIsConfirmView) {
                    Logger.i("onMapCamera", "Finish");
                    // Above zoom 15 the marker sides and overlaps are worked out again;
                    // avoidMarkerIntersection also makes the markers visible again after they were
                    // hidden while zoomed out.
                    if (okCameraStatus.zoom > 15.0F) {
                        decideTextTowards();
                        avoidMarkerIntersection();
                    }
                    if (mPresenter != null) {
                        // A successful snap turns geocoding off, since the snap itself moves the
                        // camera, and disables commit until fresh data arrives. The popup may show
                        // only for type 1.
                        if (autoAttract()) {
                            Logger.i("onMapCamera", "autoAttract");
                            disableGeo();
                            mCommitOrder.setEnabled(false);
                            mPresenter.notifyRecommendSportAttr(true);
                        } else {
                            mPresenter.notifyRecommendSportAttr(false);
                        }
                        mMapPopPresenter.setCanShow(mPresenter.getServiceType() == 1);
                    }
                    // Each settled move replaces the queued geocode, so only the last position is
                    // looked up: moves ending at 0 ms and 400 ms give one lookup at about 1000 ms.
                    if (isCanGeo) {
                        Logger.i("onMapCamera", "isCanGeo:" + okCameraStatus.target);
                        mMapPopPresenter.startPinViewHappyJumping();
                        mCommitOrder.setEnabled(false);
                        mGeoDelay.removeMessages(MSG_GEO);
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("OkCameraStatus", okCameraStatus);
                        msg.what = MSG_GEO;
                        msg.setData(bundle);
                        mGeoDelay.sendMessageDelayed(msg, 600);
                    } else {
                        Logger.i("onMapCamera", "can't geo");
                    }

                }

            }
        });

        mMapCtrl.setOnMapTouchListener(new OnMapTouchListener() {

            private boolean multiFinger;

            @Override
            public void onTouch(MotionEvent event) {
                // Any touch allows the next camera finish to snap to a pick-up point.
                mIsNeedAutoAdsorb = true;
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_DOWN:
                        multiFinger = false;
                        Logger.i("onMapCamera", "finger down");
                        // Records the zoom at first contact for the pinch-or-drag test in
                        // onMapCameraChangeStart.
                        mFingerDownZoomLevel = mMapCtrl.getCameraPosition().zoom;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        multiFinger = true;
                        Logger.i("onMapCamera", "moreFinger");
                        break;
                }
                // Once a second finger lands, every later event in that gesture turns geocoding
                // off until the next ACTION_DOWN resets multiFinger. Single-finger events turn it
                // on and collapse an expanded drawer.
                if (multiFinger) {
                    disableGeo();
                    Logger.i("onMapCamera", "disable geo");
                } else {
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
            public void onSettled(boolean isExpand) {
                // A settled drawer turns geocoding off. A deferred location request is sent only
                // if the drawer ended collapsed and the location still differs; otherwise the flag
                // is just cleared.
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

        mTabAdapter.setOnTabSelectListener(mOnTabSelectListener);

        mTabLayout.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * A completed reverse geocode with a result asks the presenter for recommended pick-up points
     * around it.
     */
    public void onGeoCompleted(PoiInfoBean value) {
        if (value != null) {
            if (mPresenter != null) {
                mPresenter.fetchRecommendAddrPoint(value.location, value.city);
            }
        }
    }

    public void getExtendData() {

    }

    /**
     * Debounces popup fetches: a newer call within 600 ms replaces the queued one, and
     * NormalHandler fetches for the last location and city.
     */
    public void sendMapPopMsg(String value, LngLat lngLat) {
        mGeoDelay.removeMessages(MSG_MAP_POP);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putParcelable("lngLat", lngLat);
        bundle.putString("city", value);
        msg.what = MSG_MAP_POP;
        msg.setData(bundle);
        mGeoDelay.sendMessageDelayed(msg, MSG_MAP_POP_DELAY);
    }

    public void showBeginLocationHintText(String hint) {
        mBeginLocationTv.setHint(hint);
    }

    public void setBeginLocationUnclick() {
        mBeginLocationLayout.setClickable(false);
    }

    public void setBeginLocationClick() {
        mBeginLocationLayout.setClickable(true);
    }

    public void setEndLocationUnclick() {
        mEndLocationLayout.setClickable(false);
    }

    public void setEndLocationClick() {
        mEndLocationLayout.setClickable(true);
    }

    /**
     * Returns true only when the camera was snapped. It requires markers and a touch-driven move,
     * then finds the marker nearest the camera target on screen and snaps if that marker is
     * visible and within 30 dp.
     */
    private boolean autoAttract() {
        boolean result = true;
        if (mSportMarkerList.isEmpty()) {
            result = false;
        } else {
            if (!mIsNeedAutoAdsorb) {
                result = false;
            } else {
                Point cameraPoint = mMapCtrl.getProjection().toScreenLocation(mMapCtrl.getCameraPosition().target);
                // The search starts from the first marker; a later marker wins only when strictly
                // closer. With distances 50, 20 and 20 px the second is chosen, and at density 2
                // (30 dp = 60 px) it snaps.
                SportMarker recommendMark = mSportMarkerList.get(0);
                Point sportPoint = mMapCtrl.getProjection().toScreenLocation(recommendMark.getSport().getLocation());
                double minPx = getPx(cameraPoint, sportPoint);
                for (SportMarker sportMarker : mSportMarkerList) {
                    SportBean sport = sportMarker.getSport();
                    // Markers without a SportBean are skipped in the loop.
                    if (sport != null) {
                        Point point = mMapCtrl.getProjection().toScreenLocation(sport.getLocation());
                        double px = getPx(cameraPoint, point);
                        if (minPx - px > 0) {
                            minPx = px;
                            recommendMark = sportMarker;
                        }
                    }
                }
                if (!recommendMark.isVisible()) {
                    result = false;
                } else {
                    if (mIsNeedAutoAdsorb && minPx <= DensityUtil.convertDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, 30.0F)) {
                        // Clearing the flag stops further snaps until the next touch; every marker
                        // stops pulsing and only the chosen one bursts.
                        mIsNeedAutoAdsorb = false;
                        if (mPresenter != null) {
                            mPresenter.moveToRecommendSport(recommendMark);
                        }
                        for (SportMarker sportMarker : mSportMarkerList) {
                            sportMarker.stopPulse();
                        }
                        recommendMark.startBurst();
                    } else {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Straight-line pixel distance between two screen points; (0,0) to (30,40) gives 50.
     */
    private double getPx(Point cameraPoint, Point sportPoint) {
        return Math.sqrt(Math.pow(cameraPoint.x - sportPoint.x, 2) + Math.pow(cameraPoint.y - sportPoint.y, 2));
    }

    private void inVisibleAllSportMarker() {
        for (SportMarker sport : mSportMarkerList) {
            sport.setVisible(false);
        }
    }

    private void visibleAllSportMarker() {
        for (SportMarker sport : mSportMarkerList) {
            sport.setVisible(true);
            sport.refreshScale();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued geocode and popup messages so none runs after the fragment is destroyed.
        disableGeo();
        mGeoDelay.removeCallbacksAndMessages(null);
    }

    private void onDriverSelectMsg(ArrayList<DriverBean> drivers) {
        if (mCurrentSettingPresenter != null) {
            mCurrentSettingPresenter.notifySelectDriverHasChanged(drivers);
        }
    }

    private void onPaxSelectMsg(SelectContact selectContact) {
        if (selectContact != null && mCurrentSettingPresenter != null) {
            mCurrentSettingPresenter.notifyPassengerChanged(selectContact);
        }
    }

    /**
     * Geocoding and snapping are turned off so the move to the picked address does not overwrite
     * it. The entrance location replaces the address location when one is present.
     */
    private void onBeginAddSelect(final PoiInfoBean poiInfoBean) {
        disableGeo();
        mIsNeedAutoAdsorb = false;
        if (poiInfoBean.enterLocation != null) {
            poiInfoBean.location = poiInfoBean.enterLocation;
        }
        // After 500 ms the presenter takes the new start; the city id from the presenter is stored
        // in CityManager and used to fetch a guessed destination.
        mRelativeLayoutDragger.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPresenter != null) {
                    mPresenter.notifyBeginAddressChanged(poiInfoBean);
                    mCityId = mPresenter.getCityId();
                    CityManager.getInstance().setCityId(mCityId);
                    mPresenter.fetchGuessWhere(mCityId);
                }
            }
        }, 500);
    }


    /**
     * A null pick clears the end text and tells the presenter there is no end. The entrance
     * location, when present, replaces the location before the presenter is notified.
     */
    public void onEndAddSelect(final PoiInfoBean poiInfo) {
        mRelativeLayoutDragger.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLocationDetailLLDraggable.isExpand()) {
                    switchContentLayout();
                }
                if (poiInfo == null) {
                    mEndLocationTv.setText("");
                } else {
                    if (poiInfo.enterLocation != null) {
                        poiInfo.location = poiInfo.enterLocation;
                    }
                    mEndLocationTv.setText(poiInfo.name);
                }
                if (mPresenter != null) {
                    mPresenter.notifyEndAddressChanged(poiInfo);
                }
            }
        }, 500);
    }

    public void clearData() {
        mEndLocationTv.setText("");
        // The order time text is cleared only for type 2.
        if (mServiceType == 2)
            mOrderTime.setText("");
    }

    public void confirmViewState(boolean state) {
        switchConfirmView(state);
    }

    /**
     * 显示车站服务内容
     */
    public void showBoardServices(String carpoolStr, List<BoardServiceResp.BoardServiceItem> data) {
        // A missing title or empty list hides both containers and puts the map logo just above the
        // tab container; otherwise the logo also clears the board service bar.
        if (TextUtils.isEmpty(carpoolStr) || data == null || data.isEmpty()) {
            mMoreDetailContainerLayout.setVisibility(View.GONE);
            mBoardServiceContain.setVisibility(View.GONE);
            if (mMapCtrl != null) {
                int logoMargin = mLocationTabContaner.getHeight();
                mMapCtrl.setLogoBottomMargin(logoMargin);
            }
        } else {
            mMoreDetailContainerLayout.setVisibility(View.VISIBLE);
            mBoardServiceContain.setVisibility(View.VISIBLE);
            mBoardServiceTitle.setText(carpoolStr);
            BoardServiceAdapter adapter = new BoardServiceAdapter(data);
            mRvBoardServices.setAdapter(adapter);
            if (mMapCtrl != null) {
                int logoMargin = mLocationTabContaner.getHeight() + mBoardServiceContain.getHeight();
                mMapCtrl.setLogoBottomMargin(logoMargin);
            }
        }
    }

    public void showGuessWhere(GuessWhereResp guessWhereResp) {
        this.mGuessWhereResp = guessWhereResp;
        // Null or empty guesses hide the row. Otherwise prefix and name are joined, passed through
        // limitChars with 13 and shown, and an exposure event is reported.
        if (guessWhereResp == null || guessWhereResp.isEmpty()) {
            mGuessLayout.setVisibility(View.GONE);
        } else {
            String guessStr = guessWhereResp.prefix + guessWhereResp.name;
            guessStr = InputCharUtils.limitChars(guessStr, 13);
            mGuessText.setText(guessStr);
            mGuessLayout.setVisibility(View.VISIBLE);
            EventTracker.reportEvent(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, "4001"), OkEventType.EXPOSE);
        }
    }

    /**
     * Needs both points. The list is emptied, both labels are added, and one is given
     * setLeftSide(false): the new one when they overlap or when the old is not right of it, else
     * the old one.
     */
    public void addMarkerText(SportBean sportBeanNew, SportBean sportBeanOld) {
        if (sportBeanNew == null || sportBeanOld == null) {
            return;
        }
        mTextMarkerList.clear();

        SportLabelMarker markerNew = new SportLabelMarker(mMapView, sportBeanNew);
        markerNew.addToMap();
        mTextMarkerList.add(markerNew);
        SportLabelMarker markerOld = new SportLabelMarker(mMapView, sportBeanOld);
        markerOld.addToMap();
        mTextMarkerList.add(markerOld);
        if (markerNew.intersects(markerOld)) {
            markerNew.setLeftSide(false);
        } else if (markerOld.isRightOf(markerNew)) {
            markerOld.setLeftSide(false);
        } else {
            markerNew.setLeftSide(false);
        }

    }

    /**
     * Stops the pin animation and picks the location button icon from the flag.
     */
    public void locationChanged(boolean isLoction) {
        if (mMapPopPresenter != null) {
            mMapPopPresenter.stopPinViewJumping();
        }
        if (isLoction) {
            mLocation.setImageResource(R.drawable.ic_location_info);
        } else {
            mLocation.setImageResource(R.drawable.icon_location5);
        }
    }

    /**
     * 改变按钮文字
     */
    public void setBtnText(String text) {
        mCommitOrder.setText(text);
    }

    /**
     * 跳转到下单页面
     */
    public void gotoConfirmView(Date date, int currentLoc, PoiInfoBean startInfo, PoiInfoBean endInfo) {
        // Needs both addresses and a presenter. Only type 2 fills and shows the use-car time. The
        // switch into confirm mode waits 100 ms and is skipped if already in it.
        if (startInfo == null || endInfo == null) {
            return;
        }
        if (mPresenter == null) {
            return;
        }

        boolean showDate = false;
        if (mPresenter.getServiceType() == 2) {
            showDate = true;
        } else {
            showDate = false;
        }
        if (showDate) {
            mDetailSettingLayout.fillUseCarData(date);
        }
        if (!mIsConfirmView) {
            mDetailSettingLayout.showSelectTime(showDate);
            mRelativeLayoutDragger.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchConfirmView(true);
                }
            }, 100);
        }
    }

    public boolean isEnergy() {
        return mDetailSettingLayout.getIsNewEnergy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results with extras are handled: 105 start address, 106 end address, 107
        // passenger, 108 drivers, and 120 back from the pending-order screen, which may ask to
        // choose another driver.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                switch (requestCode) {
                    case 105:
                        PoiInfoBean poiInfos = bundle.getParcelable("lat_lng");
                        onBeginAddSelect(poiInfos);
                        break;
                    case 106:
                        PoiInfoBean poiInfoBean = bundle.getParcelable("lat_lng");
                        onEndAddSelect(poiInfoBean);
                        break;
                    case 107:
                        SelectContact selectContact = bundle.getParcelable("pax_selector");
                        onPaxSelectMsg(selectContact);
                        break;
                    case 108:
                        ArrayList<DriverBean> drivers = bundle.getParcelableArrayList("drivers");
                        onDriverSelectMsg(drivers);
                        break;
                    case 120:
                        ChooseOtherDriver chooseOtherDriver = bundle.getParcelable("ChooseOtherDriver");
                        if (chooseOtherDriver != null && chooseOtherDriver.chooseOther) {
                            chooseOtherDriver();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Accepting clears the chosen drivers with an empty list and submits again with false; cancel
     * only closes the dialog.
     */
    private void chooseOtherDriver() {
        String content = ResourceUtils.getString(R.string.home_dispatch_order_no_driver_response);
        DialogHelper.showTwoButtonDialogResDefault(getActivity(), R.string.home_txt_tip, content, R.string.home_app_accept, R.string.home_app_cancel
                , new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog syDialog, int i) {
                        syDialog.dismiss();
                        if (mPresenter == null || mCurrentSettingPresenter == null) {
                            return;
                        }
                        mCurrentSettingPresenter.notifySelectDriverHasChanged(new ArrayList<DriverBean>());
                        mPresenter.commitOrder(false);
                    }
                }, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog syDialog, int i) {
                        syDialog.dismiss();
                    }
                });

    }

    /**
     * 选择订单类型
     */
    private void selectOderType(int type) {
        mServiceType = type;
        // The click event and popup change happen only when the button was not already selected.
        // Type 1 registers and enables the popup; type 2 unregisters, disables and hides it.
        if (!mTvNow.isSelected() && type == 1) {
            if (mMapPopPresenter != null) {
                mMapPopPresenter.registerMapPop();
                mMapPopPresenter.setCanShow(true);
            }
            EventTracker.reportClick(getContext(), OrderCodes.getBaseCode(1));
        } else if (!mTvOrder.isSelected() && type == 2) {
            if (mMapPopPresenter != null) {
                mMapPopPresenter.unregisterMapPop();
                mMapPopPresenter.setCanShow(false);
                mMapPopPresenter.hidePop();
            }
            EventTracker.reportClick(getContext(), OrderCodes.getBaseCode(2));
        }
        mTvNow.setSelected(type == 1);
        mTvOrder.setSelected(type == 2);

        // The time row is shown for any type other than 1.
        mChooseTimeLayout.setVisibility(type == 1 ? View.GONE : View.VISIBLE);

        // A type without a presenter leaves the detail layout on its previous presenter.
        mCurrentSettingPresenter = mSettingPresenterList.get(type);
        if (mCurrentSettingPresenter != null) {
            mDetailSettingLayout.setPresenter(mCurrentSettingPresenter);
            mCurrentSettingPresenter.notifyCityInfoHasChanged(mCityId);
            if (mPresenter != null) {
                mPresenter.notifyServiceModeChanged(type, mCurrentSettingPresenter);
                // The city is sent first from mCityId, then, only on the first pass with a
                // presenter, again from the presenter's city id, followed by the pay-type fetch.
                if (!isLoadOrderSettingPresenterData) {
                    isLoadOrderSettingPresenterData = true;
                    mCurrentSettingPresenter.notifyCityInfoHasChanged(mPresenter.getCityId());
                    //车企不显示支付方式
                    BankCardChecker checker = new BankCardChecker(getContext());
                    if (!checker.getBoolean("business")) {
                        mCurrentSettingPresenter.fetchPayTypeDescribe();
                    }
                }
            }
        }
    }

    /**
     * 延迟处理逆地理编码和地图弹窗请求
     */
    private static class NormalHandler extends Handler {

        /**
         * The weak reference stops queued messages from keeping the fragment alive; a collected
         * fragment makes messages no-ops.
         */
        private WeakReference<NormalFragment> mWeakReference;

        public NormalHandler(NormalFragment normalFragment) {
            mWeakReference = new WeakReference<>(normalFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            NormalFragment normalFragment = mWeakReference.get();
            if (normalFragment == null) {
                return;
            }
            if (msg != null && msg.getData() != null) {
                NormalPresenter mPresenter = normalFragment.mPresenter;
                switch (msg.what) {
                    // Reverse-geocodes the camera target saved in the message bundle.
                    case MSG_GEO:
                        OkCameraStatus okCameraStatus = msg.getData().getParcelable("OkCameraStatus");
                        if (okCameraStatus != null) {
                            if (mPresenter != null) {
                                Logger.i("GeoDelay", "geoing " + okCameraStatus.target);
                                mPresenter.requestGeoInfoSearch(okCameraStatus.target);
                            }
                        }
                        break;
                    case MSG_MAP_POP:
                        // For type 2 a queued popup fetch hides the popup instead.
                        if (mPresenter != null && mPresenter.getServiceType() == 2) {
                            if (normalFragment.mMapPopPresenter != null) {
                                normalFragment.mMapPopPresenter.setCanShow(false);
                                normalFragment.mMapPopPresenter.hidePop();
                            }
                            break;
                        }
                        LngLat lngLat = msg.getData().getParcelable("lngLat");
                        String city = msg.getData().getString("city");
                        CarTypeResponse.CarType type = null;
                        if (normalFragment.mCurrentSettingPresenter != null) {
                            type = normalFragment.mCurrentSettingPresenter.getCarType();
                        }
                        if (mPresenter != null) {
                            // Sends the current car type's groupId, or an empty string when no car
                            // type is loaded.
                            String groupId = type == null ? "" : type.groupId;
                            normalFragment.mMapPopPresenter.fetchPopData(mPresenter.getServiceType(), lngLat, city, groupId);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Slides the drawer between its two rest positions. A 1800 px container with a 900 px drawer
     * expands to top 900; collapsed, with a 200 px tab bar and 150 px visible board bar, top is
     * 1450. A hidden board bar counts as 0.
     */
    private void switchContentLayout() {
        ViewDragHelper mDragHelper = mRelativeLayoutDragger.getDragger();
        int boardServiceHeight;
        if (mBoardServiceContain == null || mBoardServiceContain.getVisibility() != View.VISIBLE) {
            boardServiceHeight = 0;
        } else {
            boardServiceHeight = mBoardServiceContain.getMeasuredHeight();
        }
        if (!mLocationDetailLLDraggable.isExpand()) {
            int finalLeft = 0;
            int finalTop = 0;
            finalTop = mRelativeLayoutDragger.getHeight() - mLocationDetailLLDraggable.getMeasuredHeight();
            mDragHelper.smoothSlideViewTo(mLocationDetailLLDraggable, finalLeft, finalTop);
        } else {
            int finalLeft = 0;
            int finalTop = 0;
            finalTop = mRelativeLayoutDragger.getHeight() - mLocationTabContaner.getMeasuredHeight() - boardServiceHeight;
            mDragHelper.smoothSlideViewTo(mLocationDetailLLDraggable, finalLeft, finalTop);
        }
        // Schedules a redraw on the next animation frame so the drag helper's slide keeps moving.
        ViewCompat.postInvalidateOnAnimation(mRelativeLayoutDragger);
    }

    public void showDatePickDialog() {
        if (mPresenter != null) {
            // The dialog is created once, and its listener stores the end date and forwards both
            // dates to the presenter.
            if (mDatePickerDialog == null) {
                mDatePickerDialog = TaxiDatePickerDialog.newInstance();
                mDatePickerDialog.setOnSelectedListener(new TaxiDatePickerDialog.OnSelectedListener() {
                    @Override
                    public void onDateSelected(Date start, Date end) {
                        mSelectDate = end;
                        mPresenter.notifyOrderTimeChanged(start, end);
                    }
                });
            }
            // Each showing offers 30 days in 5-minute steps, starting at the presenter's earliest
            // order time, with the last chosen end date preselected.
            if (!mDatePickerDialog.isShowing()) {
                mDatePickerDialog.setShowDays(30);
                mDatePickerDialog.setMinuteStep(5);
                mDatePickerDialog.setStartDate(mPresenter.getOrderBeginTime());
                mDatePickerDialog.setDefaultSelectDate(mSelectDate);
                mDatePickerDialog.show(getChildFragmentManager(), "dataPicker");
                EventTracker.reportClick(getActivity(), OrderCodes.getCodeWithSuffix(
                        mPresenter.getServiceType(), "102"));
            }
        }
    }

    public void showMyLocation(LngLat myLocationLngLat) {
        // NaN or infinite coordinates are ignored, so no marker is created or moved.
        if (Double.isNaN(myLocationLngLat.mLatitude)
                || Double.isNaN(myLocationLngLat.mLongitude)
                || Double.isInfinite(myLocationLngLat.mLatitude)
                || Double.isInfinite(myLocationLngLat.mLongitude)) {
            return;
        }
        // The marker is created on first use and registered with the map view as its location
        // marker; later calls only move it.
        if (mMyLocationMark == null) {
            Bitmap startBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_location_new);
            IOkMarkerOptions markerOptions = mMapCtrl.getMarkerOptions().position(myLocationLngLat).icon(startBitmap).zIndex(Integer.MAX_VALUE)
                    .anchor(0.5f, 0.5f);
            IOkMarker marker = mMapCtrl.addMarker(markerOptions);
            marker.zIndex(200);
            mMyLocationMark = marker;
            mMapView.setLocationMarker(mMyLocationMark);
        }
        mMyLocationMark.setPosition(myLocationLngLat);
    }

    public void showBeginLocationText(String addr) {
        mMapPopPresenter.stopPinViewJumping();
        // If the city does not offer the current type, the start text is blanked, a hint names the
        // missing service and both address fields become unclickable; otherwise the address is
        // shown and both fields become clickable.
        if (!CityQuery.hasServiceTypeByName(CityManager.getInstance().getCityName(), mServiceType)) {
            mBeginLocationTv.setText("");
            String hint = ResourceUtils.getString(R.string.home_city_has_not_service_v6_0_0, TripDataStatus.getServiceType(mServiceType));
            mBeginLocationTv.setHint(hint);
            setBeginLocationUnclick();
            mEndLocationTv.setHint(getResources().getString(R.string.home_hint_get_off));
            setEndLocationUnclick();
        } else {
            mBeginLocationTv.setText(addr);
            setBeginLocationClick();
            setEndLocationClick();
        }
    }

    public void showLocationInScreenCenter(final LngLat lngLat) {
        // Geocoding is off so this move does not trigger a lookup; the work is posted so the map
        // has its size.
        disableGeo();
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                // The map's focus point is raised by 88 dp, plus two-thirds of the more container
                // when the drawer is expanded. On a 1000 by 1600 px map at density 3 that is (500,
                // 536).
                int footMarginBottom = DisplayUtils.dpToPx(getContext(), 88.0F);
                if (mLocationDetailLLDraggable.isExpand()) {
                    int moreMarginBottm = (int) (mMoreDetailContainerLayout.getMeasuredHeight() * 0.6666667f);
                    mMapCtrl.setPointToCenter(mMapView.getWidth() / 2, mMapView.getHeight() / 2 - moreMarginBottm - footMarginBottom);
                } else {
                    mMapCtrl.setPointToCenter(mMapView.getWidth() / 2, mMapView.getHeight() / 2 - footMarginBottom);
                }
                mMapCtrl.animateMapStatus(lngLat, 16.0F, 500);
            }
        });

    }

    /**
     * Same recentring as showLocationInScreenCenter but keeps the current zoom and uses a duration
     * of 100.
     */
    public void showLocationInScreenCenterWithoutZoom(final PoiInfoBean poiInfoBean) {
        disableGeo();
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                int footMarginBottom = DisplayUtils.dpToPx(getContext(), 88.0F);
                if (mLocationDetailLLDraggable.isExpand()) {
                    int moreMarginBottm = (int) (mMoreDetailContainerLayout.getMeasuredHeight() * 0.6666667f);
                    mMapCtrl.setPointToCenter(mMapView.getWidth() / 2, mMapView.getHeight() / 2 - moreMarginBottm - footMarginBottom);
                } else {
                    mMapCtrl.setPointToCenter(mMapView.getWidth() / 2, mMapView.getHeight() / 2 - footMarginBottom);
                }
                mMapCtrl.animateMapStatus(poiInfoBean.location, 100);
            }
        });
    }

    public void showCityIsNotInService(boolean isNotInService) {
        // The argument is not read; commit is disabled in every case.
        mCommitOrder.setEnabled(false);
    }

    public void showOrderDateString(String data) {
        mOrderTime.setText(data);
    }

    public void clearAllMarkers() {
        // Detaches every tracked car before emptying the map.
        for (int i = 0; i < mCarMakerList.size(); i++) {
            mCarMakerList.get(mCarMakerList.keyAt(i)).detach();
        }
        mCarMakerList.clear();
    }

    public void showSomeCarsAreGone(List<CarInfo> gones) {
        if (gones == null || gones.isEmpty()) {
            return;
        }
        for (CarInfo info : gones) {
            // Ids with no marker are still removed from the map, which is harmless.
            CarMarker carMarker = mCarMakerList.get(info.getDriverId());
            if (carMarker != null) {
                carMarker.detach();
            }
            mCarMakerList.remove(info.getDriverId());
        }
    }

    public void showSomeNewCars(List<CarInfo> news, long duration) {
        if (news == null || news.isEmpty()) {
            return;
        }
        // Each car gets a new marker stored under its driver id.
        for (CarInfo info : news) {
            CarMarker carMarker = new CarMarker(mMapView, info);
            mCarMakerList.put(info.getDriverId(), carMarker);
            carMarker.addMarker();
        }
    }

    /**
     * Only cars already tracked are updated, and the duration is passed on to the marker. Unknown
     * ids are ignored.
     */
    public void showSomeStillHereCars(List<CarInfo> stillHere, long duration) {
        if (stillHere == null || stillHere.isEmpty()) {
            return;
        }
        for (CarInfo carInfo : stillHere) {
            CarMarker carMarker = mCarMakerList.get(carInfo.getDriverId());
            if (carMarker != null) {
                carMarker.update(carInfo, duration);
            }
        }
    }

    /**
     * Old markers are removed first. Before load, this replaces the map's load listener with one
     * that unregisters itself, marks the map loaded and then adds the markers.
     */
    public void showRecommendPort(final List<SportBean> sportBeans) {
        clearSportMarker();
        if (isMapLoaded) {
            addRecommendPortPrivate(sportBeans);
        } else {
            mMapCtrl.setOnMapLoadedListener(new IOkOnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    mMapCtrl.setOnMapLoadedListener(null);
                    isMapLoaded = true;
                    addRecommendPortPrivate(sportBeans);
                }
            });
        }
    }

    private void addRecommendPortPrivate(List<SportBean> sportBeans) {
        for (SportBean bean : sportBeans) {
            SportMarker sport = new SportMarker(mMapView, bean);
            sport.addToMap();
            mSportMarkerList.add(sport);
        }

        // At zoom 15 or below markers are added but hidden, matching the camera change rule; above
        // it they are laid out and a snap is tried.
        if (mMapCtrl.getCameraPosition().zoom <= 15.0F) {
            inVisibleAllSportMarker();
        } else {
            decideTextTowards();
            avoidMarkerIntersection();
            autoAttract();
        }
    }

    /**
     * Each marker starts on the left. At its first overlap with another, it moves right and the
     * other moves left if the overlap is mutual. Later markers can change sides already set.
     */
    private void decideTextTowards() {
        for (int i = 0; i < mSportMarkerList.size(); i++) {
            SportMarker marker = mSportMarkerList.get(i);
            marker.setLeftSide(true);
            for (int j = 0; j < mSportMarkerList.size(); j++) {
                SportMarker markerNext = mSportMarkerList.get(j);
                if (markerNext.equals(marker)) {
                    continue;
                }
                if (!marker.intersects(markerNext)) {
                    continue;
                }
                marker.setLeftSide(false);
                if (markerNext.intersects(marker)) {
                    markerNext.setLeftSide(true);
                }
                break;
            }

        }
    }

    /**
     * Each marker is shown and pulsing, then hidden as soon as it overlaps any other marker, as
     * intersects reports at that point in the loop.
     */
    private void avoidMarkerIntersection() {
        for (int i = 0; i < mSportMarkerList.size(); i++) {
            SportMarker marker = mSportMarkerList.get(i);
            marker.setVisible(true);
            marker.startPulse();
            for (int j = 0; j < mSportMarkerList.size(); j++) {
                SportMarker markerNext = mSportMarkerList.get(j);
                if (markerNext.equals(marker)) {
                    continue;
                }
                if (marker.intersects(markerNext)) {
                    marker.setVisible(false);
                    break;
                }
            }
        }
    }

    private void clearSportMarker() {
        for (SportMarker sport : mSportMarkerList) {
            sport.detach();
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
        mCommitOrder.setEnabled(true);
    }

    @Override
    public void clearEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
        mCommitOrder.setEnabled(false);
    }

    @Override
    public void showCommitSuccess(OrderResult result) {
        // A zero returnCode, or no presenter, goes straight to the pending screen; other codes get
        // the service type attached and are handled by OrderSubmitSolution.
        if (result.returnCode == 0 || mPresenter == null) {
            gotoOrderPending(result);
        } else {
            result.serviceType = mPresenter.getServiceType();
            OrderSubmitSolution.create(result, this, mPresenter.getOrderSubmitPresenter()).execute();
        }
    }

    @Override
    public void showCommitError(String message) {
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
        // Commit is enabled again so the rider can retry.
        mCommitOrder.setEnabled(true);
    }

    @Override
    public void showAccountNoMoney(String message) {
        // The first button opens card binding and the second opens the account screen to recharge.
        DialogHelper.showTwoButtonDialogResDefault(getActivity(), R.string.home_txt_tip, message,
                R.string.home_go_bind_credit_card, R.string.home_go_charge_short
                , new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog syDialog, int i) {
                        syDialog.dismiss();
                        startActivity(new Intent(getContext(), CreditCardAddStepOneActivity.class));
                    }
                }, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog syDialog, int i) {
                        syDialog.dismiss();
                        MyAccountActivity.start(getActivity(), false);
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
    public void showAlertDriverPay(String reason, final Runnable callback) {
        DialogHelper.showConfirmDialogRes(getActivity(), reason, R.string.home_app_accept, R.string.home_app_cancel
                , new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog syDialog, int i) {
                        // The callback runs before the dialog is dismissed; cancel only dismisses.
                        callback.run();
                        syDialog.dismiss();
                    }
                }, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog syDialog, int i) {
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
        // orderServiceType 1 opens the new dispatch screen, others the older one; both use request
        // code 120, which comes back to onActivityResult.
        if (result.orderServiceType == 1) {
            DispatchOrderNewActivity.start(getActivity(), result, 120);
        } else {
            DispatchOrderActivity.start(getActivity(), result, 120);
        }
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
        if (mPresenter != null) {
            mPresenter.registerNearCarsNearPinLocation();
        }
    }

    @Override
    public void showLoadCarTypeError() {
        mCommitOrder.setEnabled(false);
    }

    @Override
    public void showPayTypeHasChanged(PayWayData data) {
        if (mPresenter != null) {
            mPresenter.notifyPayTypeChanged();
        }
    }

    @Override
    public void estimateInProgress(boolean inProgress) {
        // Only disables; commit is enabled again by showEstimateInfo or showCommitError.
        if (inProgress) {
            mCommitOrder.setEnabled(false);
        }
    }

    @Override
    public void confirmBtnCanClick(boolean canClick) {
        // Changes clickability, separate from the enabled state set elsewhere.
        mCommitOrder.setClickable(canClick);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // An expanded drawer is collapsed after the base handling.
        if (mLocationDetailLLDraggable.isExpand()) {
            switchContentLayout();
        }
    }

    @Override
    public void onCityChange(CityInfo cityInfo, String cityName, String cityId) {
        // A null city clears the id. A new id diffs its service list again, hides the guess row
        // and, once a presenter exists, fetches board services and a new guess. The same id, such
        // as the one set in initObjects, is ignored.
        if (cityInfo == null) {
            mCityId = "";
        } else if (!TextUtils.equals(mCityId, cityInfo.getCityId())) {
            mCityId = cityInfo.getCityId();
            List<ServiceInfo> iServicesTypes = CityQuery.getServiceInfos(cityName, 1);
            mServiceTypeTagHandler.diff(iServicesTypes, mServiceInfoList);
            if (mPresenter != null) {
                showGuessWhere(null);
                mPresenter.fetchBoardService(mCityId);
                mPresenter.fetchGuessWhere(mCityId);
            }
        }
    }

    @Override
    public void onResumeToFront() {
        // Forwarded only outside confirm mode.
        if (mPresenter != null && !mIsConfirmView) {
            mPresenter.onResumeToFront();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getExtendData();
    }


    public void onNavigationSelected(int index, int serviceType) {
        if (mListener != null) {
            mListener.onUpdateMainTopBar(mIsConfirmView ? 1 : 0);
        }
    }

    @Override
    public void onConfirmViewClose(int navigationId) {
        switchConfirmView(false);
    }

    public void updateTransferSpecialCarUI(TransferSpecialCarBean data) {
        // The type is switched to the transfer's type only when the presenter is currently on type
        // 2.
        if (mPresenter != null && mPresenter.getServiceType() == 2) {
            selectOderType(data.type);
        }

        // Booking transfers parse the booking date with this pattern and send now as the start.
        if (data.type == 2 && mPresenter != null) {
            mSelectDate = DateUtils.parseDate(data.bookingDate, "yyyy-MM-dd HH:mm:ss");
            mPresenter.notifyOrderTimeChanged(new Date(), mSelectDate);
        }
        if (mCurrentSettingPresenter != null) {
            mCurrentSettingPresenter.resetPassengerChanged();
        }
        // Addresses go through the same delayed handlers as picker results.
        if (data.upAddr != null) {
            onBeginAddSelect(data.upAddr);
        }
        if (data.offAddr != null) {
            onEndAddSelect(data.offAddr);
        }
    }

    /**
     * Called when the hidden state (as returned by {@link #isHidden()} of
     * the fragment has changed.  Fragments start out not hidden; this will
     * be called whenever  {@link FragmentTransaction#hide(Fragment)}
     * or {@link FragmentTransaction#show(Fragment)} is called on them.
     *
     * @param hidden True if the fragment is now hidden, false if it is not
     *               visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isShow = true;
            // When shown again, the tab bar highlights and scrolls to the parent's current
            // position.
            LinearLayoutManager layoutManager = (LinearLayoutManager) mTabLayout.getLayoutManager();
            mTabAdapter.setCurrentNavigation(((ContainerFragment) getParentFragment()).mCurrentPosition);
            layoutManager.scrollToPosition(((ContainerFragment) getParentFragment()).mCurrentPosition);
        } else {
            isShow = false;
        }
    }

    /**
     * 开启/关闭 下单模式
     */
    private void switchConfirmView(boolean state) {
        // The flag is set first so the presenter and top bar see the new state; the confirm panel
        // and the drawer then swap visibility.
        mIsConfirmView = state;
        if (mPresenter != null) {
            mPresenter.notifyPagerStatueChange(mIsConfirmView);
        }
        if (mListener != null) {
            mListener.onUpdateMainTopBar(mIsConfirmView ? 1 : 0);
        }
        mLayoutConfirmView.setVisibility(mIsConfirmView ? View.VISIBLE : View.GONE);
        mLocationDetailLLDraggable.setVisibility(mIsConfirmView ? View.GONE : View.VISIBLE);

        if (mIsConfirmView) {
            mDetailSettingLayout.resetStatus();
        }

        if (mIsConfirmView) {
            openConfirmView();
        } else {
            // Closing also resets the end address and time, and removes mServiceType with
            // removeFromIntList.
            closeConfirmView();
            PaxApplication.preferences.removeFromIntList(mServiceType);
        }
    }

    private void openConfirmView() {
        // Geocoding is off so the marker framing does not trigger lookups; the popup and pick-up
        // markers are hidden in confirm mode.
        disableGeo();
        mMapPopLayout.setVisibility(View.GONE);
        mMapCtrl = mMapView.getMapController();
        if (mMapCtrl != null && mPresenter != null) {
            inVisibleAllSportMarker();
            // Posted so the confirm panel has been measured before its height is used to frame the
            // start and end markers.
            mLayoutConfirmView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int height = mLayoutConfirmView.getMeasuredHeight();
                    mPresenter.drawStartAndEndMark(mMapCtrl, height);
                }
            }, 0);

        }
    }

    /**
     * Resets the end text, chosen date and the presenter's end and time, clears the start and end
     * marks and detaches the point labels.
     */
    private void closeConfirmView() {
        mEndLocationTv.setText("");
        mSelectDate = null;
        mMapPopLayout.setVisibility(View.VISIBLE);
        if (mPresenter != null) {
            mPresenter.notifyEndAddressChanged(null);
            mPresenter.notifyOrderTimeChanged(null, null);
            mPresenter.clearStartAndEndMark(mMapCtrl);
        }
        for (SportLabelMarker textMarker : mTextMarkerList) {
            textMarker.detach();
        }
        mTextMarkerList.clear();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement TopBarListener, otherwise attaching throws a
        // RuntimeException.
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

    @Override
    public void onGetRouteResult(int rCode, OkRouteResult okRouteResult) {
        // Only result code 1000 with a walking result is kept; the stored route also serves the
        // confirm-location button.
        if (rCode == 1000) {
            if (okRouteResult instanceof OkWalkRouteResult) {
                mOkWalkRouteResult = (OkWalkRouteResult) okRouteResult;
                if (mMapCtrl != null) {
                    mPresenter.walkRouteProcess(mMapCtrl, mOkWalkRouteResult, mLayoutConfirmView.getMeasuredHeight());
                }
            }
        }
    }

    /**
     * 自定义_infoWindow
     */
    private void render(IOkMarker marker) {
        if (mInfoTextView != null) {
            mInfoTextView.setText(marker.getTitle());
        }
    }

    /**
     * 设置marker上的泡泡
     */
    private void inflaterMarkerTips() {
        // Inflated without a parent; the text view inside receives marker titles in render.
        mInfoWindowView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_marker_info_window, null);
        mInfoTextView = (TextView) mInfoWindowView.findViewById(R.id.marker_tips_text);
    }

    @Override
    public void refreshMapStatus(boolean isCurrentShareCarType) {
        this.isCurrentShareCarType = isCurrentShareCarType;
        // Shared-car type starts a route search whose result arrives in onGetRouteResult; other
        // types recentre start and end after 100 ms.
        if (isCurrentShareCarType) {
            if (mPresenter.fetchWalkRouteOptions() != null) {
                mOkRouteSearchProxy.drivingSearch(mPresenter.fetchWalkRouteOptions());
            }
        } else {
            mLayoutConfirmView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.moveToCenter(mMapCtrl, mLayoutConfirmView.getMeasuredHeight());
                }
            }, 100);
        }
    }

    public void updateTabList(List<NavigationEntity> tabs) {
        // A non-null list hides the more-item button at once; either way updateNavigateView
        // rechecks it after layout.
        if (tabs != null) {
            mImgViewMoreItem.setVisibility(View.GONE);
        }
        mTabAdapter.notifyDataSetChanged();
        updateNavigateView();
    }

    private void updateNavigateView() {
        // Posted so the tab list has been laid out before visible positions are read.
        getView().post(new Runnable() {
            @Override
            public void run() {

                RecyclerView.LayoutManager layoutManager = mTabLayout.getLayoutManager();

                int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

                List<NavigationEntity> entities = ((ContainerFragment) getParentFragment()).mTabDataList;

                // The more-item button is shown only when entries outnumber visible tabs: 8
                // entries with 0 to 4 visible (5) shows it, and a -1 position (nothing laid out)
                // hides it.
                if (lastVisibleItemPosition == -1 || firstVisibleItemPosition == -1
                        || !(entities.size() > lastVisibleItemPosition - firstVisibleItemPosition + 1)) {

                    mImgViewMoreItem.setVisibility(View.GONE);
                } else {
                    mImgViewMoreItem.setVisibility(View.VISIBLE);
                }

                mTabAdapter.setCurrentNavigation(((ContainerFragment) getParentFragment()).mCurrentPosition);
                mTabAdapter.notifyDataSetChanged();
                mTabLayout.scrollToPosition(((ContainerFragment) getParentFragment()).mCurrentPosition);
            }
        });
    }


    private void initRecycler() {
        mTabLayout.setAdapter(mTabAdapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mTabLayout.setLayoutManager(layoutManager);
        mTabLayout.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Compares the total tab width with the screen width less 50 dp: at 1080 px and density 3 the
     * limit is 930 px, so 1000 px of tabs returns true.
     */
    public boolean isShowMore(RecyclerView recyclerView) {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        double width = outMetrics.widthPixels; // 屏幕宽度（像素）

        ScreenUtil.init(getContext());
        double screenWidth = width - ScreenUtil.dp2px(50.0F);


        return mTabAdapter.getTabWidth() - screenWidth > 0;
    }

}
