/*
 * Runs the map-based home screen for one ride service. It shows the user's position, nearby cars,
 * recommended pickup points and a pin bubble on an OkMapView, and sends user actions to a
 * VarnishUseCarPresenter. Map touches, camera moves and the location button set or clear the
 * isCanGeo flag. When the camera stops with the flag set, a delayed VarnishHandler message asks
 * the presenter to reverse-geocode the map centre. The city's service list is diffed through
 * ListDiffer, and that diff picks the service type and is the only place the presenter is created,
 * which is why most callbacks first check mPresenter for null. The tab strip mirrors the parent
 * ContainerFragment's tab list and current position.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.agreement.AgreementActivity;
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
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.PayWayData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.GuessWhereResp;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportLabelMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.normalorderdetail.NormalOrderDetailPrenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.widget.LocationDetailLLDraggable;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.widget.RelativeLayoutDragger;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.VarnishUseOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.mappoplayout.MapPopLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.mappoplayout.MapPopPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.normalextendlayout.ExtendContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.MyAccountActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ToastUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.InputCharUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.refreshlayout.util.ScreenUtil;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.fragment.TaxiDatePickerDialog;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;
import cn.xuhao.android.lib.utils.Logger;

import com.jakewharton.rxbinding.view.RxView;
import com.xuhao.android.libevent.sdk.OkEventType;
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

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class VarnishUseCarFragment extends BaseFragmentWithUIStuff
    implements ContainerListener, VarnishUseCarView, OrderDetailSettingContract.MapCallback,
    IOkRouteSearch.OnRouteSearchListener {
  /**
   * These are the `what` codes that VarnishHandler dispatches on. Before a message of either kind
   * is sent, the pending message of the same kind is removed, so only the last request made within
   * the delay window is acted on.
   */
  private static final int MSG_GEO = 0;
  private static final int MSG_MAP_POP = 1;
  /**
   * This is the delay in milliseconds used for both MSG_GEO and MSG_MAP_POP messages, not only for
   * the pop bubble.
   */
  private static final int MSG_MAP_POP_DELAY = 600;
  private RecyclerView mTabLayout;
  private ImageView mImgViewMoreItem;

  private OkRouteSearchProxy mOkRouteSearchProxy;
  private OkWalkRouteResult mOkWalkRouteResult;
  private GuessWhereResp mGuessWhereResp;
  private Date mSelectDate = null;
  /**
   * 暂时将服务方式作为全局变量在此处理
   */
  public int mServiceType;
  //地址栏容器
  private View mLocationTabContaner;
  private IOkMarker mMyLocationMark;
  private View mInfoWindowView;

  private ImageView mLocation;
  private OkMapView mMapView;
  private IOkCtrl mMapCtrl;

  //显示气泡
  private MapPopLayout mMapPopLayout;
  private MapPopPresenter mMapPopPresenter;

  private boolean mWifiIsShow;
  /**
   * Every map touch event sets this flag. autoAttract clears it when it snaps to a port, and
   * onBeginAddSelect clears it as well, so at most one snap happens per touch gesture.
   */
  private boolean mIsNeedAutoAdsorb;

  //获取topBar消息的监听
  private TopBarListener mListener;
  //获取订单详情操作的接口
  private NormalOrderDetailPrenter mCurrentSettingPresenter;
  //获取导航的订单详情操作的接口
  private SparseArray<NormalOrderDetailPrenter> mSettingPresenterList = new SparseArray<>();
  /**
   * This one-shot flag ensures the first selectOderType call that finds both presenters pushes the
   * presenter's city id and fetches the pay type description, and later calls do not repeat this.
   */
  private boolean isLoadOrderSettingPresenterData = false;
  private String mCityId;
  private TaxiDatePickerDialog mDatePickerDialog;
  private boolean mExtendIsShow;
  private ExtendContract.Presenter mExtendContPresenter;
  private boolean isShow;

  private VarnishUseCarPresenter mPresenter;
  private TabLayoutAdapter mTabAdapter;
  private Button buttonGoVarnish;//去搭车

  private TextView mInfoTextView;


    /**
   * 设置地址界面的点击效果
   */
  private RelativeLayoutDragger mRelativeLayoutDragger;
  private LocationDetailLLDraggable mLocationDetailLLDraggable;

  /**
   * The flag is read only when the camera finishes moving, to decide whether to post a MSG_GEO
   * reverse-geocode request. A single-finger touch enables it. Pinch zoom, multi-finger gestures,
   * programmatic camera moves, panel settling and the location button disable it.
   */
  private boolean isCanGeo;
  private boolean isMapLoaded;
  private boolean isRequestLocation;
  /**
   * This is the zoom level captured at ACTION_DOWN. onMapCameraChangeStart compares it with the
   * current zoom to tell a pinch-zoom from a drag. Before the first touch it is 0, so a camera
   * start at any non-zero zoom counts as a zoom.
   */
  private float mFingerDownZoomLevel = 0.0f;
  /**
   * Car markers are keyed by driver id, so the gone, new and still-here updates can find an
   * existing marker in constant time.
   */
  private SparseArray<CarMarker> mCarMakerList = new SparseArray<CarMarker>();

  private List<SportMarker> mSportMarkerList = new ArrayList<SportMarker>();
  private List<SportLabelMarker> mTextMarkerList = new ArrayList<SportLabelMarker>();
  private List<ServiceInfo> mServiceInfoList = new ArrayList<ServiceInfo>();
  /**
   * The handler holds the fragment only through a weak reference, and onDestroy drops all of its
   * pending messages.
   */
  private Handler mGeoDelay = new VarnishHandler(this);

  /**
   * The new service list is compared with mServiceInfoList. Only onDiffFinished acts here; it
   * receives the full new list after the added and removed callbacks have run.
   */
  private ListDiffer<ServiceInfo> mServiceTypeTagHandler =
      new ListDiffer<ServiceInfo>(new ListDiffer.DiffCallback<ServiceInfo>() {
        @Override public void onAdded(List<ServiceInfo> newAddedList) {
          addServiceInfo(newAddedList);
        }

        @Override public void onRemoved(List<ServiceInfo> removedList) {
          removeServiceInfo(removedList);
        }

        @Override public void onUnchanged(List<ServiceInfo> unchangedList) {
        }

        // Example on the first diff, when mPresenter is null: the recentre block is skipped, and
        // the first entry's type is passed to selectOderType. Its presenter notifications are
        // skipped because mPresenter is still null, and only then is the presenter created with
        // the current setting presenter.
        @Override public void onDiffFinished(List<ServiceInfo> newList) {
          updateServiceTab(newList);
          if (mPresenter != null) {
            /* 移动到城市中心；当前服务方式仍然可用时不再切换 */
            CityInfo cityInfo = CityManager.getInstance().getCityInfoCopy();
            if (cityInfo != null) {
              mPresenter.requestGeoInfoSearch(cityInfo.getLngLat());
              showLocationInScreenCenter(cityInfo.getLngLat());
              Logger.d("showLocationInScreenCenter", "move to screen center -1");
            }

            // If the presenter's current service type is still offered, the method returns here,
            // so the selection is kept and no new presenter is made.
            for (ServiceInfo info : newList) {
              if (info.mServiceType == mPresenter.getServiceType()) {
                return;
              }
            }
          }

          // An empty list, or a null first entry, leaves the service type and presenter unchanged.
          if (newList.isEmpty() || newList.get(0) == null) {
            return;
          }
          int serviceType = newList.get(0).mServiceType;
          selectOderType(serviceType);
          if (mPresenter == null) {
            mPresenter = new VarnishUseCarPresenter(VarnishUseCarFragment.this, mCurrentSettingPresenter);
          }
        }
      });

  @Override protected int getLayoutRes() {
    return R.layout.fragment_home_varnish_use_car;
  }

  @Override protected void findViews() {
    mLocation = (ImageView) findViewById(R.id.home_normal_set_my_location);

    mMapView = (OkMapView) findViewById(R.id.home_normal_map);
    mLocationDetailLLDraggable = (LocationDetailLLDraggable) findViewById(R.id.home_draggable_view_container);
    mRelativeLayoutDragger = (RelativeLayoutDragger) findViewById(R.id.home_draggable_view);
    mLocationTabContaner = findViewById(R.id.home_normal_location_tab_container);

    mMapPopLayout = (MapPopLayout) findViewById(R.id.home_map_pop_layout);
    mImgViewMoreItem = (ImageView) findViewById(R.id.img_view_more_item);
    mTabLayout = (RecyclerView) findViewById(R.id.home_tablayout);

    // This inflates the info-window layout into mInfoWindowView without a parent, and keeps its
    // text view for render.
    inflaterMarkerTips();

    //去搭车预定
    buttonGoVarnish = (Button) findViewById(R.id.button_go_varnish);
  }

  @Override protected void parseBundle(Bundle bundle) {
  }

  @Override protected void initObjects() {
    mOkRouteSearchProxy = new OkRouteSearchProxy(getActivity());
    String cityName = CityManager.getInstance().getCityName();
    // With no known city name, the service diff does not run and mCityId stays null. In that case
    // nothing in this method creates the presenter.
    if (!TextUtils.isEmpty(cityName)) {
      initServiceTypeTagsListener(cityName);
      mCityId = CityManager.getInstance().getCityId();
    }
    mMapPopPresenter = new MapPopPresenter(mMapPopLayout);
    mMapPopPresenter.attach(VarnishUseCarFragment.this);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
    mTabAdapter =
        new TabLayoutAdapter();
    // The adapter must exist before initRecycler, which attaches it together with a horizontal
    // layout manager and the default animator.
    initRecycler();
  }

  /**
   * This fetches the city's services with the query argument 1 and diffs them against the current
   * list; the onDiffFinished callback does the rest.
   */
  private void initServiceTypeTagsListener(String cityName) {
    List<ServiceInfo> list = CityQuery.getServiceInfos(cityName, 1);
    mServiceTypeTagHandler.diff(list, mServiceInfoList);
  }

  /**
   * A single service of type 1 or 2 picks the matching single-mode display. A single service of
   * any other type changes nothing, and two or more services pick the combined display. A null or
   * empty list is ignored.
   */
  private void updateServiceTab(List<ServiceInfo> list) {
    if (list == null || list.isEmpty()) {
      return;
    }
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

  private void showOnlyOpenNow() {
  }

  private void showOnlyOpenOrder() {
  }

  private void showOpenAll() {
  }

  private void addServiceInfo(List<ServiceInfo> newAddedList) {
  }

  private void removeServiceInfo(List<ServiceInfo> newRemovedList) {
  }

  @Override protected void initData() {
    initMap();
    initElevation();

    isShow = true;
    // The parent fragment must be a ContainerFragment, or these casts throw. Both branches select
    // service type 60, which also registers the map pop in selectOderType.
    int position = ((ContainerFragment) getParentFragment()).mCurrentPosition;
    if (((ContainerFragment) getParentFragment()).mTabDataList.get(position).getGroupId() ==
        1) {
      selectOderType(60);
    } else {
      selectOderType(60);
    }
    // The adapter takes the parent's tab list. Passing null to updateTabList leaves the "more"
    // icon alone until updateNavigateView recomputes it after layout.
    mTabAdapter.setDataList(((ContainerFragment) getParentFragment()).mTabDataList);
    updateTabList(null);
  }

  /**
   * A null map controller skips all map setup, including the logo and pop margins.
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
      // 自定义信息窗口
      mMapCtrl.setInfoWindowAdapter(mIOkInfoWindowAdapter);
      mMapCtrl.setLogoPosition(0);
      // This is posted so the tab container has been laid out and its height is known. The map
      // logo is lifted by that height, and the pop layout is raised 88 dp from the bottom.
      mLocationTabContaner.post(new Runnable() {
        @Override public void run() {
          int bottom = mLocationTabContaner.getHeight();
          mMapCtrl.setLogoBottomMargin(bottom);
          mMapCtrl.setLogoLeftMargin(DisplayUtils.dpToPx(getContext(),
              10.0f));

          RelativeLayout.LayoutParams params =
              (RelativeLayout.LayoutParams) mMapPopLayout.getLayoutParams();
          params.bottomMargin = DisplayUtils.dpToPx(getContext(), 88.0f);
          mMapPopLayout.setLayoutParams(params);
        }
      });
      mMapCtrl.setOnMarkerClickListener(new OnMarkerClickListener() {
        @Override public boolean onMarkerClick(IOkMarker marker) {
          return false;
        }
      });
    }
  }

  private void initElevation() {
    float elevation = getResources().getDimension(R.dimen.elevation);
    ViewCompat.setElevation(mLocation, elevation);
  }

  @Override protected void setListener() {
    buttonGoVarnish.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The city check uses mCityId and mServiceType; a city without this service gets a toast
        // and no sign check.
        if (!CityQuery.hasServiceTypeById(mCityId, mServiceType)) {
          ToastUtil.showCenter(getContext(), "当前城市暂未开通通勤用车服务");
          return;
        }

        mPresenter.isSign();
      }
    });

    mImgViewMoreItem.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        ((ContainerFragment) getParentFragment()).expandTabMore();
      }
    });

    mOkRouteSearchProxy.setOnRouteSearchListener(this);
    mMapCtrl.setOnMapLoadedListener(new IOkOnMapLoadedListener() {
      @Override public void onMapLoaded() {
        isMapLoaded = true;
      }
    });
    // Clicks are throttled to one per second. They only act when the presenter reports that the
    // location has changed.
    addSubscribe(RxView.clicks(mLocation)
        .throttleFirst(1, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Void>() {
          @Override public void call(Void v) {
            if (mPresenter != null && mPresenter.isLocationChange()) {
              // This disables geo and drops any pending MSG_GEO, so the camera move back to the
              // user does not trigger a reverse geocode of an intermediate map centre.
              disableGeo();
              mGeoDelay.removeMessages(MSG_GEO);
              if (mLocationDetailLLDraggable.isExpand()) {
              }
              mMapPopPresenter.startPinViewHappyJumping();
              showToast(R.string.home_location_starting);
              // 这里判断地址栏的状态
              if (mLocationDetailLLDraggable.isExpand()) {
                isRequestLocation = true;
              } else {
                isRequestLocation = false;
                mPresenter.requestLocation();
              }
            }
          }
        }));
    mMapCtrl.setOnMapCameraChangeListener(new OnMapCameraChangeListener() {
      @Override public void onMapCameraChangeStart(OkCameraStatus cameraStatus) {
        Logger.i("onMapCamera", "Start");
        // If the zoom level differs from the one at finger-down, the gesture is treated as a zoom
        // and geo is disabled. An equal zoom is treated as a drag: it reports an event, hides the
        // pop and starts the port pulse.
        if (mFingerDownZoomLevel != cameraStatus.zoom) {
          disableGeo();
          Logger.i("onMapCamera", "放大");
        } else {
          Logger.i("onMapCamera", "拖动");
          EventTracker.reportClick(getContext(), "02-14");

          mMapPopPresenter.setCanShow(false);
          mMapPopPresenter.hidePop();
          // Only the first marker's pulse state is checked as the signal for the whole list.
          // Within the loop, only visible markers that are not already pulsing start pulsing.
          if (mSportMarkerList != null
              && mSportMarkerList.size() > 0
              && !mSportMarkerList.get(0).isPulsing()) {
            // 进行呼吸
            for (int i = 0; i < mSportMarkerList.size(); i++) {
              SportMarker marker = mSportMarkerList.get(i);
              if (marker != null && marker.isVisible() && !marker.isPulsing()) {
                marker.startPulse();
              }
            }
          }

          if (isCanGeo) {
          }
        }
      }

      @Override public void onMapCameraChange(OkCameraStatus cameraStatus) {
        Logger.i("onMapCamera", "Change");
        // 放大地图
        if (cameraStatus.zoom > 15.0f) {
          for (SportMarker marker : mSportMarkerList) {
            // 更新尺寸大小
            marker.refreshScale();
          }
        } else {
          // 不可见所有的信息
          inVisibleAllSportMarker();
        }
      }

      @Override public void onMapCameraFinish(OkCameraStatus cameraStatus) {
        Logger.i("onMapCamera", "Finish");

        // 放大地图
        if (cameraStatus.zoom > 15.0f) {
          // 信息翻转
          decideTextTowards();
          avoidMarkerIntersection();
        }
        if (mPresenter != null) {
          // 处理吸附
          if (autoAttract()) {
            // 正在进行推荐港的相关动画（吸附能量爆发动画）
            Logger.i("onMapCamera", "autoAttract");
            disableGeo();
            mPresenter.notifyRecommendSportAttr(true);
          } else {
            mPresenter.notifyRecommendSportAttr(false);
          }

          mMapPopPresenter.setCanShow(mPresenter.getServiceType() == 1);
        }
        // Example: a one-finger drag enables geo on touch. When the camera finishes, MSG_GEO
        // carrying this camera status is posted for 600 ms later. If another drag finishes within
        // that time, the earlier message is removed and only the new target is geocoded.
        if (isCanGeo) {
          // 请求位置信息
          Logger.i("onMapCamera", "isCanGeo:" + cameraStatus.target);
          mMapPopPresenter.startPinViewHappyJumping();
          mGeoDelay.removeMessages(MSG_GEO);
          Message message = new Message();
          Bundle bundle = new Bundle();
          bundle.putParcelable("OkCameraStatus", cameraStatus);
          message.what = MSG_GEO;
          message.setData(bundle);
          mGeoDelay.sendMessageDelayed(message, MSG_MAP_POP_DELAY);
        } else {
          Logger.i("onMapCamera", "can't geo");
        }
      }
    });
    mMapCtrl.setOnMapTouchListener(new OnMapTouchListener() {
      private boolean multiFinger;

      @Override public void onTouch(MotionEvent motionEvent) {
        // Every touch event re-arms the one-time auto snap for the next camera finish.
        mIsNeedAutoAdsorb = true;
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
          // ========== 手指按下事件 ==========
          case MotionEvent.ACTION_DOWN:
            // multiFinger is reset only at ACTION_DOWN. After a second finger lands, every later
            // event of that gesture keeps geo disabled. Single-finger events re-enable geo on each
            // event.
            multiFinger = false;
            Logger.i("onMapCamera", "finger down");
            mFingerDownZoomLevel = mMapCtrl.getCameraPosition().zoom;
            break;
          case MotionEvent.ACTION_POINTER_DOWN: {
            multiFinger = true;
            Logger.i("onMapCamera", "moreFinger");
            break;
          }
        }
        if (multiFinger) {
          disableGeo();
          Logger.i("onMapCamera", "disable geo");
        } else {
          enableGeo();
          if (mLocationDetailLLDraggable.isExpand()) {
          }
        }
      }
    });
    mLocationDetailLLDraggable.setOnPositionChangedListener(new LocationDetailLLDraggable.OnPositionChangedListener() {
      @Override public void onPositionChanged(int left, int top, int dx, int dy) {
      }

      // Geo is disabled on every settle, so the next camera finish does not geocode unless a touch
      // enables it again.
      @Override public void onSettled(boolean isExpand) {
        disableGeo();
        // An expanded panel, or no pending request, cancels the deferred location request;
        // otherwise it is issued now, once, if the location changed.
        if (!isRequestLocation || isExpand) {
          isRequestLocation = false;
        } else {
          if (mPresenter != null && mPresenter.isLocationChange()) {
            isRequestLocation = false;
            mPresenter.requestLocation();
          }
        }
      }
    });
    // Tab selections in this strip are forwarded to the parent fragment's listener through
    // mOnTabSelectListener.
    mTabAdapter.setOnTabSelectListener(mOnTabSelectListener);
    mTabLayout.setOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
      }
    });
  }

  /**
   * This uses the geocoded point and its city to fetch recommended pickup points. A null result,
   * or a missing presenter, is ignored.
   */
  public void onGeoCompleted(PoiInfoBean info) {

    if (info == null || mPresenter == null) {
      return;
    }
    String city = info.city;
    mPresenter.fetchRecommendAddrPoint(info.location, city);
  }

  /**
   * 请求气泡信息
   */
  public void sendMapPopMsg(String city, OkLocationInfo.LngLat target) {
    // Only the latest pop request survives; VarnishHandler runs it MSG_MAP_POP_DELAY ms later.
    mGeoDelay.removeMessages(MSG_MAP_POP);
    Message message = new Message();
    Bundle bundle = new Bundle();
    bundle.putParcelable("lngLat", target);
    bundle.putString("city", city);
    message.what = MSG_MAP_POP;
    message.setData(bundle);
    mGeoDelay.sendMessageDelayed(message, MSG_MAP_POP_DELAY);
  }

  /**
   * The method finds the port nearest the camera target in screen pixels and snaps to it when it
   * is visible and within 30 dp. Example: centre (540,960) and port (560,975) are 25 px apart; at
   * a density of 3, 30 dp is 90 px, so the camera moves there, all pulses stop and that marker
   * bursts. It returns true only when it snaps.
   */
  private boolean autoAttract() {
    // 判断不执行吸附的逻辑
    if (mSportMarkerList.isEmpty()) {
      return false;
    }
    if (!mIsNeedAutoAdsorb) {
      return false;
    }

    //  找到距离屏幕中心点最近的推荐港
    SportMarker nearestMarker = mSportMarkerList.get(0);
    Point center =
        mMapCtrl.getProjection().toScreenLocation(mMapCtrl.getCameraPosition().target);
    Point markerPoint =
        mMapCtrl.getProjection().toScreenLocation(nearestMarker.getSport().getLocation());

    double px = getPx(center, markerPoint);

    // The loop skips entries without a sport. Because the comparison is strict, an equally distant
    // later marker does not replace an earlier one.
    for (SportMarker marker : mSportMarkerList) {
      SportBean sport = marker.getSport();
      if (sport == null) {
        continue;
      }
      OkLocationInfo.LngLat lngLat = sport.getLocation();
      markerPoint = mMapCtrl.getProjection().toScreenLocation(lngLat);
      double tmpPx = getPx(center, markerPoint);
      if (px - tmpPx > 0) {
        nearestMarker = marker;
        px = tmpPx;
      }
    }

    // If the nearest port is hidden, nothing snaps, even when a visible port lies within range.
    if (!nearestMarker.isVisible()) {
      return false;
    }
    // 判断距离，是否应该执行自动吸附
    if (mIsNeedAutoAdsorb && px <= DensityUtil.convertDimension(getContext(),
        TypedValue.COMPLEX_UNIT_DIP, 30)) {
      mIsNeedAutoAdsorb = false;
      // 移动到最近的推荐港
      if (mPresenter != null) {
        mPresenter.moveToRecommendSport(nearestMarker);
      }
      // 关闭呼吸状态,吸附到指定习惯港状态
      for (SportMarker marker : mSportMarkerList) {
        marker.stopPulse();
      }
      nearestMarker.startBurst();
      return true;
    } else {
      return false;
    }
  }

  /**
   * This returns the Euclidean distance in pixels; for (540,960) and (560,975) it gives
   * sqrt(400+225) = 25.
   */
  private double getPx(Point point1, Point point2) {
    double powX = Math.pow(point1.x - point2.x, 2);
    double powY = Math.pow(point1.y - point2.y, 2);
    return Math.sqrt(powX + powY);
  }

  private void inVisibleAllSportMarker() {
    for (SportMarker marker : mSportMarkerList) {
      marker.setVisible(false);
    }
  }

  private void visibleAllSportMarker() {
    for (SportMarker marker : mSportMarkerList) {
      marker.setVisible(true);
      marker.refreshScale();
    }
  }

  /**
   * Removing every pending message stops a queued geo or pop request from reaching the presenter
   * after the fragment is destroyed.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    disableGeo();
    mGeoDelay.removeCallbacksAndMessages(null);
  }

  private void onDriverSelectMsg(ArrayList<DriverBean> list) {
    if (mCurrentSettingPresenter != null) {
      mCurrentSettingPresenter.notifySelectDriverHasChanged(list);
    }
  }

  private void onPaxSelectMsg(SelectContact contact) {
    if (contact == null || mCurrentSettingPresenter == null) {
      return;
    }
    mCurrentSettingPresenter.notifyPassengerChanged(contact);
  }

  /**
   * 设置起点回调
   */
  private void onBeginAddSelect(final PoiInfoBean poiInfo) {
    disableGeo();
    mIsNeedAutoAdsorb = false;
    if (poiInfo.enterLocation != null) {
      poiInfo.location = poiInfo.enterLocation;
    }
    // After 500 ms, the presenter takes the new start. Its city id then becomes both this
    // fragment's and the CityManager's city, and guess-where is refetched for that city.
    mRelativeLayoutDragger.postDelayed(new Runnable() {
      @Override public void run() {
        if (mPresenter != null) {
          mPresenter.notifyBeginAddressChanged(poiInfo);
          mCityId = mPresenter.getCityId();
          CityManager.getInstance().setCityId(mCityId);

          // 获取猜您想去
          mPresenter.fetchGuessWhere(mCityId);
        }
      }
    }, 500L);
  }

  /**
   * 设置终点回调
   */
  public void onEndAddSelect(final PoiInfoBean poiInfo) {
    // Unlike the start callback, this one accepts a null poiInfo and passes it on to the
    // presenter.
    mRelativeLayoutDragger.postDelayed(new Runnable() {
      @Override public void run() {
        if (mLocationDetailLLDraggable.isExpand()) {
        }
        if (poiInfo != null && poiInfo.enterLocation != null) {
          poiInfo.location = poiInfo.enterLocation;
        }
        if (mPresenter != null) {
          mPresenter.notifyEndAddressChanged(poiInfo);
        }
      }
    }, 500L);
  }

  /**
   * 显示猜您想去的目的地
   */
  public void showGuessWhere(GuessWhereResp response) {
    // The response is stored even when it is null or empty; only a non-empty one is reported as an
    // exposure event.
    mGuessWhereResp = response;
    if (mGuessWhereResp == null || response.isEmpty()) {
      return;
    }
    InputCharUtils.limitChars(mGuessWhereResp.prefix + mGuessWhereResp.name, 13);

    // The event code is built from the current service type with the suffix "4001".
    EventTracker.reportEvent(getContext(), OrderCodes.getCodeWithSuffix(mServiceType,
        "4001"), OkEventType.EXPOSE);
  }

  /**
   * 添加自定义的港标签
   */
  public void addMarkerText(SportBean bean1, SportBean bean2) {
    // Both beans are required. The list is refilled with the two new labels, and exactly one label
    // is switched off the left side: marker1 if they overlap, marker2 if it lies to the right of
    // marker1, and otherwise marker1.
    if (bean1 == null || bean2 == null) {
      return;
    }
    mTextMarkerList.clear();
    SportLabelMarker marker1 = new SportLabelMarker(mMapView, bean1);
    marker1.addToMap();
    mTextMarkerList.add(marker1);

    SportLabelMarker marker2 = new SportLabelMarker(mMapView, bean2);
    marker2.addToMap();
    mTextMarkerList.add(marker2);

    if (marker1.intersects(marker2)) {
      marker1.setLeftSide(false);
    } else if (marker2.isRightOf(marker1)) {
      marker2.setLeftSide(false);
    } else {
      marker1.setLeftSide(false);
    }
  }

  /**
   * This stops the pin's jump animation and swaps the location button icon depending on whether
   * location info is present.
   */
  public void locationChanged(boolean hasInfo) {
    if (mMapPopPresenter != null) {
      mMapPopPresenter.stopPinViewJumping();
    }
    if (hasInfo) {
      mLocation.setImageResource(R.drawable.ic_location_info);
    } else {
      mLocation.setImageResource(R.drawable.icon_location5);
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only successful results that carry extras are handled. Codes 105 and 106 set the start and
    // end, 107 a passenger and 108 drivers, and 120 is the request code that gotoOrderPending
    // passes to the dispatch screens.
    if (resultCode == Activity.RESULT_OK) {
      Bundle bundle = data.getExtras();
      if (bundle != null) {
        switch (requestCode) {
          // 设置起点回调
          case 105: {
            onBeginAddSelect((PoiInfoBean) bundle.getParcelable("lat_lng"));
            break;
          }
          // 设置终点回调
          case 106: {
            onEndAddSelect((PoiInfoBean) bundle.getParcelable("lat_lng"));
            break;
          }
          case 107: {
            onPaxSelectMsg((SelectContact) bundle.getParcelable("pax_selector"));
            break;
          }
          case 108: {
            ArrayList<DriverBean> drivers = bundle.getParcelableArrayList("drivers");
            onDriverSelectMsg(drivers);
            break;
          }

          //选择其他司机
          case 120:
            ChooseOtherDriver response = bundle.getParcelable("ChooseOtherDriver");
            // A missing ChooseOtherDriver, or one with chooseOther false, ends handling without a
            // dialog.
            if (response == null || !response.chooseOther) {
              return;
            }
            chooseOtherDriver();
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * Accepting clears the chosen drivers by sending an empty list, but only when both presenters
   * exist. Cancelling only closes the dialog.
   */
  private void chooseOtherDriver() {
    String message =
        ResourceUtils.getString(R.string.home_dispatch_order_no_driver_response);

    DialogHelper.showTwoButtonDialogResDefault(getActivity(), R.string.home_txt_tip, message,
        R.string.home_app_accept, R.string.home_app_cancel,
        new SYDialogAction.SYDialogActionListener() {
          @Override public void onClick(SYDialog dialog, int which) {
            dialog.dismiss();

            if (mPresenter != null && mCurrentSettingPresenter != null) {
              mCurrentSettingPresenter.notifySelectDriverHasChanged(
                  new ArrayList<DriverBean>());
            }
          }
        }, new SYDialogAction.SYDialogActionListener() {
          @Override public void onClick(SYDialog dialog, int which) {
            dialog.dismiss();
          }
        });
  }

  /**
   * Type 60 registers and enables the map pop. The setting presenter for the type is then looked
   * up and given the city.
   */
  private void selectOderType(int serviceType) {
    mServiceType = serviceType;

    if (serviceType == 60 && mMapPopPresenter != null) {
      mMapPopPresenter.registerMapPop();
      mMapPopPresenter.setCanShow(true);
    }

    mCurrentSettingPresenter = mSettingPresenterList.get(serviceType);
    if (mCurrentSettingPresenter != null) {
      mCurrentSettingPresenter.notifyCityInfoHasChanged(mCityId);
      if (mPresenter != null) {
        mPresenter.notifyServiceModeChanged(serviceType, mCurrentSettingPresenter);

        // The first time both presenters exist, the setting presenter also gets the presenter's
        // city id. It fetches the pay type description only when the stored "business" flag is
        // false.
        if (!isLoadOrderSettingPresenterData) {
          isLoadOrderSettingPresenterData = true;
          mCurrentSettingPresenter.notifyCityInfoHasChanged(mPresenter.getCityId());
          if (!new BankCardChecker(getContext()).getBoolean("business")) {
            mCurrentSettingPresenter.fetchPayTypeDescribe();
          }
        }
      }
    }
  }

  public void showMyLocation(OkLocationInfo.LngLat lngLat) {
    // NaN or infinite coordinates are ignored, so the marker is never placed at an invalid point.
    if (Double.isNaN(lngLat.mLatitude) || Double.isNaN(lngLat.mLongitude)) {
      return;
    }
    if (Double.isInfinite(lngLat.mLatitude) || Double.isInfinite(lngLat.mLongitude)) {
      return;
    }
    OkLocationInfo.LngLat latLng = lngLat;
    // The marker is created once, on the first valid fix, and registered with the map view as its
    // location marker; later calls only move it.
    if (mMyLocationMark == null) {
      // 如果没有创建mark
      Bitmap bitmap =
          BitmapFactory.decodeResource(getResources(), R.drawable.ic_location_new);
      IOkMarkerOptions markerOptions =
          mMapCtrl.getMarkerOptions().position(latLng).icon(bitmap)
              .zIndex(Integer.MAX_VALUE).anchor(0.5f, 0.5f);
      IOkMarker marker = mMapCtrl.addMarker(markerOptions);
      marker.zIndex(200);
      mMyLocationMark = marker;
      mMapView.setLocationMarker(mMyLocationMark);
    }
    mMyLocationMark.setPosition(latLng);
  }

  public void showBeginLocationText(String location) {
    mMapPopPresenter.stopPinViewJumping();
    String cityName = CityManager.getInstance().getCityName();
  }

  /**
   * The work is posted so the map view has its size. Example: a 1080x1920 map at density 3 has an
   * 88 dp offset of 264 px, so the collapsed centre is (540, 696). If the panel is expanded and
   * the tab container is 300 px tall, two thirds of that (200) also comes off, giving (540, 496).
   */
  public void showLocationInScreenCenter(final OkLocationInfo.LngLat lngLat) {
    // Geo is disabled so this programmatic camera move does not post a reverse geocode when it
    // finishes.
    disableGeo();
    mMapView.post(new Runnable() {
      @Override public void run() {
        int bottomOffset =
            DisplayUtils.dpToPx(getContext(), 88.0f);
        if (mLocationDetailLLDraggable.isExpand()) {
          int h = mLocationTabContaner.getMeasuredHeight();
          h = (int) (h * 0.6666667f);
          mMapCtrl.setPointToCenter(mMapView.getWidth() / 2,
              mMapView.getHeight() / 2 - h - bottomOffset);
        } else {
          mMapCtrl.setPointToCenter(mMapView.getWidth() / 2,
              mMapView.getHeight() / 2 - bottomOffset);
        }
        // This animates to zoom 16 with 500 as the duration argument.
        mMapCtrl.animateMapStatus(lngLat, 16f,
            500);
      }
    });
  }

  /**
   * It applies the same centre offset as showLocationInScreenCenter but keeps the current zoom,
   * and targets poiInfoBean.location with 100 as the duration argument.
   */
  public void showLocationInScreenCenterWithoutZoom(final PoiInfoBean poiInfoBean) {
    disableGeo();
    mMapView.post(new Runnable() {
      @Override public void run() {
        int bottomOffset =
            DisplayUtils.dpToPx(getContext(), 88.0f);
        if (mLocationDetailLLDraggable.isExpand()) {
          int h = mLocationTabContaner.getMeasuredHeight();
          h = (int) (h * 0.6666667f);
          mMapCtrl.setPointToCenter(mMapView.getWidth() / 2,
              mMapView.getHeight() / 2 - h - bottomOffset);
        } else {
          mMapCtrl.setPointToCenter(mMapView.getWidth() / 2,
              mMapView.getHeight() / 2 - bottomOffset);
        }
        mMapCtrl.animateMapStatus(poiInfoBean.location, 100);
      }
    });
  }

  public void showCityIsNotInService(boolean isNotInService) {
  }

  public void clearAllMarkers() {
    // Iterating by keyAt visits each stored marker and detaches it before the map of markers is
    // emptied.
    for (int i = 0; i < mCarMakerList.size(); i++) {
      CarMarker marker = mCarMakerList.get(mCarMakerList.keyAt(i));
      marker.detach();
    }
    mCarMakerList.clear();
  }

  public void showSomeCarsAreGone(List<CarInfo> removeList) {
    if (removeList == null || removeList.isEmpty()) {
      return;
    }
    // Each driver id is removed from the map even when it has no marker, so a later new-car list
    // can add that id again.
    for (CarInfo carInfo : removeList) {
      CarMarker marker = mCarMakerList.get(carInfo.getDriverId());
      if (marker != null) {
        marker.detach();
      }
      mCarMakerList.remove(carInfo.getDriverId());
    }
  }

  public void showSomeNewCars(List<CarInfo> inList, long duration) {
    if (inList == null || inList.isEmpty()) {
      return;
    }
    // Each car gets a new marker under its driver id and is added to the map at once.
    for (CarInfo carInfo : inList) {
      CarMarker carMarker = new CarMarker(mMapView, carInfo);
      mCarMakerList.put(carInfo.getDriverId(), carMarker);

      carMarker.addMarker();
    }
  }

  public void showSomeStillHereCars(List<CarInfo> stillHereList, long duration) {
    if (stillHereList == null || stillHereList.isEmpty()) {
      return;
    }
    // Known drivers have their markers updated with the new info and duration; unknown ids are
    // skipped.
    for (CarInfo carInfo : stillHereList) {
      CarMarker marker = mCarMakerList.get(carInfo.getDriverId());
      if (marker != null) {
        marker.update(carInfo, duration);
      }
    }
  }

  public void showRecommendPort(final List<SportBean> sportBeans) {
    // Old ports are always cleared first. If the map has not loaded yet, this one-shot listener
    // replaces the earlier one. It removes itself, sets isMapLoaded as the earlier one did, and
    // then adds the ports.
    clearSportMarker();
    if (isMapLoaded) {
      addRecommendPortPrivate(sportBeans);
      return;
    }

    mMapCtrl.setOnMapLoadedListener(new IOkOnMapLoadedListener() {
      @Override public void onMapLoaded() {
        mMapCtrl.setOnMapLoadedListener(null);
        isMapLoaded = true;
        addRecommendPortPrivate(sportBeans);
      }
    });
  }

  private void addRecommendPortPrivate(List<SportBean> sportBeans) {
    for (SportBean portBean : sportBeans) {
      SportMarker marker = new SportMarker(mMapView, portBean);
      marker.addToMap();
      mSportMarkerList.add(marker);
    }

    // New ports stay hidden at zoom 15 or below. Above it they are laid out and may trigger a
    // snap, but the snap result is not passed to notifyRecommendSportAttr here.
    if (mMapCtrl.getCameraPosition().zoom <= 15.0f) {
      inVisibleAllSportMarker();
    } else {
      decideTextTowards();
      avoidMarkerIntersection();

      // 进行自动吸附
      autoAttract();
    }
  }

  /**
   * Each marker is first reset to its left-side label. If it overlaps another marker, it flips to
   * the right side, and the other is set back to left when the overlap is mutual. Only the first
   * overlap found per marker is handled, and the pass costs n² intersect checks.
   */
  private void decideTextTowards() {
    // 与其他推荐港相交时翻转文字方向
    for (int i = 0; i < mSportMarkerList.size(); i++) {
      SportMarker marker = mSportMarkerList.get(i);
      marker.setLeftSide(true);

      for (int j = 0; j < mSportMarkerList.size(); j++) {
        SportMarker other = mSportMarkerList.get(j);
        if (other.equals(marker)) {
          continue;
        }
        if (marker.intersects(other)) {
          marker.setLeftSide(false);
          if (other.intersects(marker)) {
            other.setLeftSide(true);
          }
          break;
        }
      }
    }
  }

  /**
   * Each marker is shown and starts pulsing, then is hidden if it overlaps any other marker.
   * Markers are processed in list order, so the outcome depends on that order and on how
   * SportMarker.intersects treats markers already hidden.
   */
  private void avoidMarkerIntersection() {
    for (int i = 0; i < mSportMarkerList.size(); i++) {
      SportMarker marker = mSportMarkerList.get(i);
      marker.setVisible(true);
      marker.startPulse();

      for (int j = 0; j < mSportMarkerList.size(); j++) {
        SportMarker other = mSportMarkerList.get(j);
        if (other.equals(marker)) {
          continue;
        }
        if (marker.intersects(other)) {
          marker.setVisible(false);
          break;
        }
      }
    }
  }

  private void clearSportMarker() {
    for (SportMarker mark : mSportMarkerList) {
      mark.detach();
    }
    mSportMarkerList.clear();
  }

  /**
   * isCanGeo is read only in onMapCameraFinish; these two setters are its only writers.
   */
  private void enableGeo() {
    isCanGeo = true;
  }

  private void disableGeo() {
    isCanGeo = false;
  }

  @Override public void showEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
  }

  @Override public void clearEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
  }

  @Override public void showCommitSuccess(OrderResult orderResult) {
  }

  @Override public void showCommitError(String error) {
  }

  /**
   * The first button opens credit card binding and the second opens the account page; each one
   * dismisses the dialog first.
   */
  @Override public void showAccountNoMoney(String message) {
    DialogHelper.showTwoButtonDialogResDefault(getActivity(), R.string.home_txt_tip, message,
        R.string.home_go_bind_credit_card, R.string.home_go_charge_short,
        new SYDialogAction.SYDialogActionListener() {
          @Override public void onClick(SYDialog dialog, int which) {
            dialog.dismiss();

            startActivity(new Intent(getContext(), CreditCardAddStepOneActivity.class));
          }
        }, new SYDialogAction.SYDialogActionListener() {
          @Override public void onClick(SYDialog dialog, int which) {
            dialog.dismiss();

            MyAccountActivity.start(getActivity(), false);
          }
        });
  }

  @Override public void showCanNotSelectDriver(String text) {
    if (!TextUtils.isEmpty(text)) {
      showToast(text);
    }
  }

  @Override public void showAlertDriverPay(String message, final Runnable onConfirm) {
    DialogHelper.showConfirmDialogRes(getActivity(), message, R.string.home_app_accept,
        R.string.home_app_cancel, new SYDialogAction.SYDialogActionListener() {
          @Override public void onClick(SYDialog dialog, int which) {
            // The confirm action runs before the dialog is dismissed; cancel only dismisses it.
            onConfirm.run();
            dialog.dismiss();
          }
        }, new SYDialogAction.SYDialogActionListener() {
          @Override public void onClick(SYDialog dialog, int which) {
            dialog.dismiss();
          }
        });
  }

  @Override public void showLoadingDialog() {
    showPDialog(getString(R.string.home_order_submit_loading_text), false);
  }

  @Override public void closeLoadingDialog() {
    closePDialog();
  }

  /**
   * Service type 1 goes to the new dispatch screen and any other type to the old one. Both use
   * request code 120, which onActivityResult handles as "choose other driver".
   */
  @Override public void gotoOrderPending(OrderResult response) {
    if (response.orderServiceType == 1) {
      DispatchOrderNewActivity.start(getActivity(), response,
          120);
    } else {
      DispatchOrderActivity.start(getActivity(), response,
          120);
    }
  }

  @Override public void refreshPayFlag() {
    if (mCurrentSettingPresenter != null) {
      mCurrentSettingPresenter.notifyBizStatusChanged();
    }
  }

  @Override public void showEstimateError() {
  }

  @Override public void showLoadCarTypeSuccess(CarTypeResponse.CarType carType) {
    if (mPresenter != null) {
      // Nearby-car registration starts only after a car type has loaded, and only if a presenter
      // exists.
      mPresenter.registerNearCarsNearPinLocation();
    }
  }

  @Override public void showLoadCarTypeError() {
  }

  @Override public void showPayTypeHasChanged(PayWayData type) {
  }

  @Override public void estimateInProgress(boolean inProgress) {
  }

  @Override public void confirmBtnCanClick(boolean canClick) {
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    if (mLocationDetailLLDraggable.isExpand()) {
    }
  }

  @Override public void onCityChange(CityInfo cityInfo, String cityName, String cityId) {
    // A null city clears mCityId to an empty string and nothing else. The same city id does
    // nothing. A new id re-diffs the services, which may recentre the map or switch the service
    // type, then clears guess-where and refetches board service and guess-where.
    if (cityInfo == null) {
      mCityId = "";
    } else if (!TextUtils.equals(mCityId, cityInfo.getCityId())) {
      mCityId = cityInfo.getCityId();

      // 更新服务方式等其他数据
      List<ServiceInfo> list = CityQuery.getServiceInfos(cityName, 1);
      mServiceTypeTagHandler.diff(list, mServiceInfoList);

      if (mPresenter != null) {
        showGuessWhere(null);
        mPresenter.fetchBoardService(mCityId);
        mPresenter.fetchGuessWhere(mCityId);
      }
    }
  }

  @Override public void onResumeToFront() {
    if (mPresenter != null) {
      mPresenter.onResumeToFront();
    }
  }

  @Override public void onResume() {
    super.onResume();
  }

  public void onNavigationSelected(int position, int groupId) {
    if (mListener != null) {
      mListener.onUpdateMainTopBar(0);
    }
  }

  @Override public void onConfirmViewClose(int navigationId) {
  }

  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // When the fragment is shown again, the tab highlight and scroll are resynced to the parent's
    // current position, which may have changed while it was hidden.
    if (!hidden) {
      isShow = true;
      LinearLayoutManager manager = (LinearLayoutManager) mTabLayout.getLayoutManager();
      mTabAdapter.setCurrentNavigation(
          ((ContainerFragment) getParentFragment()).mCurrentPosition);
      manager.scrollToPosition(((ContainerFragment) getParentFragment()).mCurrentPosition);
    } else {
      isShow = false;
    }
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // The host activity must implement TopBarListener, or attaching fails with a RuntimeException.
    if (!(context instanceof TopBarListener)) {
      throw new RuntimeException(
          context.toString() + " must implement OnFragmentInteractionListener");
    }
    mListener = (TopBarListener) context;
  }

  @Override public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  @Override public void onGetRouteResult(int errorCode, OkRouteResult okRouteResult) {
    // Only a walk route with error code 1000 is stored; every other result is ignored.
    if (errorCode == 1000 && okRouteResult instanceof OkWalkRouteResult) {
      mOkWalkRouteResult = (OkWalkRouteResult) okRouteResult;
      if (mMapCtrl != null) {
      }
    }
  }

  private void render(IOkMarker marker) {
    if (mInfoTextView != null) {
      mInfoTextView.setText(marker.getTitle());
    }
  }

  IOkInfoWindowAdapter mIOkInfoWindowAdapter = new IOkInfoWindowAdapter() {
    @Override public View getInfoWindow(IOkMarker okMarker) {
      return null;
    }

    @Override public int getWindowOffsetY(IOkMarker okMarker) {
      return 0;
    }
  };

  private void inflaterMarkerTips() {
    mInfoWindowView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_marker_info_window, null);
    mInfoTextView = (TextView) mInfoWindowView.findViewById(R.id.marker_tips_text);
  }

  @Override public void refreshMapStatus(boolean isCarpool) {

  }
  public void updateTabList(List<NavigationEntity> list) {
    // A non-null list hides the "more" icon at once. Either way, the icon is recomputed after the
    // next layout pass.
    if (list != null) {
      mImgViewMoreItem.setVisibility(View.GONE);
    }
    mTabAdapter.notifyDataSetChanged();
    updateNavigateView();
  }

  private void updateNavigateView() {
    // The work is posted so the layout manager reports visible positions after layout. Example:
    // with 6 tabs and items 0 to 3 visible, 4 is less than 6, so the "more" icon shows. A position
    // of -1 means no item is visible, and the icon is hidden.
    getView().post(new Runnable() {
      @Override public void run() {
        LinearLayoutManager manager =
            (LinearLayoutManager) mTabLayout.getLayoutManager();
        int lastPosition = manager.findLastVisibleItemPosition();
        int firstPosition = manager.findFirstVisibleItemPosition();
        List<NavigationEntity> navigationList =
            ((ContainerFragment) getParentFragment()).mTabDataList;

        if (lastPosition == -1 || firstPosition == -1) {
          mImgViewMoreItem.setVisibility(View.GONE);
        } else if (navigationList.size()
            > lastPosition - firstPosition + 1) {
          mImgViewMoreItem.setVisibility(View.VISIBLE);
        } else {
          mImgViewMoreItem.setVisibility(View.GONE);
        }

        mTabAdapter.setCurrentNavigation(
            ((ContainerFragment) getParentFragment()).mCurrentPosition);
        mTabAdapter.notifyDataSetChanged();
        mTabLayout.scrollToPosition(((ContainerFragment) getParentFragment()).mCurrentPosition);
      }
    });
  }

  public TabSelectListener mOnTabSelectListener = new TabSelectListener() {
    @Override public void onTabReselected(int position) {
    }

    // Selection is handled by the parent fragment, which owns the tab data and current position.
    @Override public void onTabSelected(int position) {
      ((ContainerFragment) getParentFragment()).mOnTabSelectListener.onTabSelected(position);
    }
  };

  private void initRecycler() {
    mTabLayout.setAdapter(mTabAdapter);
    LinearLayoutManager manger = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
        false
    );
    mTabLayout.setLayoutManager(manger);
    DefaultItemAnimator animator = new DefaultItemAnimator();
    mTabLayout.setItemAnimator(animator);
  }

  /**
   * The method compares the adapter's total tab width with the screen width minus 50 dp. Example:
   * a 1080 px screen at density 3 leaves 930 px, so a tab width of 1000 returns true.
   */
  public boolean isShowMore(RecyclerView recyclerView) {

    WindowManager windowManager =
        (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics outMetrics = new DisplayMetrics();
    windowManager.getDefaultDisplay().getMetrics(outMetrics);
    double width = outMetrics.widthPixels;
    ScreenUtil.init(getContext());
    double tabLayoutWidth = width - ScreenUtil.dp2px(50);
    if (mTabAdapter.getTabWidth() - tabLayoutWidth > 0) {
      return true;
    }
    return false;
  }

  public void dealJump(int type) {
    // Type 1 opens order creation with -1 and an empty string. Any other type opens the service
    // agreement for the current user's supplier id and service "60", so a logged-in user is
    // required.
    if(type ==1){
      VarnishUseOrderActivity.start(getContext(), -1,"");
    }else{
      AgreementActivity.start(getContext(), "通勤用车用户协议", LoginManager.getCurrentUser().getSupplierId(), "60");
    }
  }

  private static class VarnishHandler extends Handler {
    private WeakReference<VarnishUseCarFragment> mWeakReference;

    public VarnishHandler(VarnishUseCarFragment fragment) {
      mWeakReference = new WeakReference<VarnishUseCarFragment>(fragment);
    }

    @Override public void handleMessage(Message msg) {

      // If the fragment has already been collected, the message is dropped.
      VarnishUseCarFragment fragment = mWeakReference.get();
      if (fragment == null) {
        return;
      }
      if (msg == null || msg.getData() == null) {
        return;
      }
      VarnishUseCarPresenter presenter = fragment.mPresenter;
      switch (msg.what) {
        // This reverse-geocodes the camera target saved when the camera finished, provided a
        // presenter exists.
        case MSG_GEO:
          OkCameraStatus cameraStatus = msg.getData().getParcelable("OkCameraStatus");
          if (cameraStatus != null && presenter != null) {
            Logger.i("GeoDelay", "geoing " + cameraStatus.target);
            presenter.requestGeoInfoSearch(cameraStatus.target);
          }
          break;
        case MSG_MAP_POP:
          // For service type 2 the pop is disabled and hidden. Otherwise pop data is fetched for
          // the saved point and city, with the current car type's group id, or an empty group when
          // no car type is known.
          if (presenter != null && presenter.getServiceType()
              == 2) {
            if (fragment.mMapPopPresenter != null) {
              fragment.mMapPopPresenter.setCanShow(false);
              fragment.mMapPopPresenter.hidePop();
            }
          } else {
            OkLocationInfo.LngLat lngLat =
                msg.getData().getParcelable("lngLat");
            String city = msg.getData().getString("city");
            CarTypeResponse.CarType carType = null;
            if (fragment.mCurrentSettingPresenter != null) {
              carType = fragment.mCurrentSettingPresenter.getCarType();
            }
            if (presenter != null) {
              String carGroup = carType == null ? "" : carType.groupId;
              fragment.mMapPopPresenter.fetchPopData(presenter.getServiceType(), lngLat,
                  city, carGroup);
            }
          }
          break;
        default:
          break;
      }
    }
  }
}
