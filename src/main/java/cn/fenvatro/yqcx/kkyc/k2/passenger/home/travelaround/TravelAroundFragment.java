/*
 * Runs the "travel around" booking screen: a pager of lines, a map of pickup-point markers, car
 * markers and start/end markers with labels, and two panels, one for choosing a line and one for
 * order info. Clicks go to TravelAroundPresenter, which answers through the
 * DispatchTravelAroundView methods here to update views and the map. When the map camera stops,
 * the screen either snaps to a nearby pickup point or, after a 600 ms debounce through a
 * weak-referenced Handler, asks the presenter to reverse-geocode the map center. Presenter status
 * 2 is the order step: there, camera moves only rescale the route labels, and estimate and commit
 * callbacks toggle the commit button.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.DisplayUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.listener.SelectionListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.CreditCardAddStepOneActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline.data.GetOffLocationResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.ContainerListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.TopBarListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.PayWayData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportLabelMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.adapter.SelectLineAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.data.TravelAroundLineRespone;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.orderdetail.TravelAroundOrderDetailLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.widget.SelectGetOffDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.mappoplayout.MapPopLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.CustomViewPager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.MyAccountActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.fragment.TaxiDatePickerDialog;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jakewharton.rxbinding.view.RxView;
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
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class TravelAroundFragment extends BaseFragmentWithUIStuff implements View.OnClickListener, ContainerListener, DispatchTravelAroundContract.DispatchTravelAroundView {
    /**
     * Only message code TravelAroundHandler acts on; it is also the key used to cancel a pending
     * geocode request before a new one is queued.
     */
    private static final int MSG_GEO = 0;
    /**
     * Zoom used both when moving to a get-on point and when returning to the line-selection step.
     */
    private static final int DEFAULT_ZOOM_LEVEL = 16;
    /**
     * Owned by this fragment instance and created in initObjects.
     */
    private TravelAroundPresenter mTravelAroundPresenter;
    private CustomViewPager mViewPagerLineType;
    private MapPopLayout mMapPopLayout;
    private LinearLayout mLlLoadingProgress;
    private LinearLayout mLlTravelAroundContainer;
    private LinearLayout mLlTravelAroundLineLoadFail;
    private LinearLayout mLlSelectLine;
    private LinearLayout mLlOrderInfo;
    private RelativeLayout mRlContainer;
    private IOkCtrl mMapCtrl;
    private ImageView mIvTravelAroundLocation;
    private ImageView mIvLoadingProgress;
    private TextView mTvReload;
    private IOkMarker mMyLocationMark;
    private IOkMarker mStartAddrMarker;
    private LinearLayout mLlSelectGetOn;
    private TextView mTvOnePathTab;
    private TextView mTvComeAndGoTab;
    private TextView mTvSelectGetOn;
    private TravelAroundOrderDetailLayout mTravelAroundOrderDetail;
    private Button mBtnCommitOrder;
    private OkMapView mOkMapView;
    private IOkMarker mEndAddrMarker;
    private LinearLayout mLlUseCarTime;
    private TextView mTvUseCarTime;
    private Button mBtnStartBespeak;
    private TaxiDatePickerDialog mDatePickerDialog;
    private LinearLayout mllServiceType;
    private LinearLayout mLlSelectGetOff;
    private TextView mTvSelectGetOff;
    private LinearLayout mLlDetailContainer;
    private SelectLineAdapter mSelectLineAdapter;
    /**
     * Pickup-point markers now on the map. showRecommendPort replaces the whole list, and the
     * visibility, label-side, overlap and snapping passes all read it.
     */
    private List<SportMarker> mSportMarkerList = new ArrayList<>();
    /**
     * Set by updateMapOneStepUI so that the next camera finish restores the pickup markers and the
     * pop layout instead of snapping or geocoding; that finish clears it again.
     */
    private boolean isBackToOneStep = false;
    /**
     * Armed by each camera finish that passes the zoom/target check. autoAttract snaps only while
     * it is true and clears it on success, so one camera move gives at most one snap.
     */
    private boolean mIsNeedAutoAdsorb;
    /**
     * Camera status from the last finish event, compared with the next one so that a pure zoom
     * change at the same target is ignored.
     */
    private OkCameraStatus mCurrOkCameraStatus;
    /**
     * Car markers keyed by driver id: showSomeNewCars adds them, showSomeCarsAreGone detaches and
     * removes them, and showSomeStillHereCars moves them.
     */
    private SparseArray<CarMarker> mCarMakerList = new SparseArray<>();
    /**
     * Debounces geocode requests after camera stops; the handler holds the fragment only weakly,
     * so a delayed message does not keep a destroyed fragment reachable.
     */
    private Handler mGeoDelay = new TravelAroundHandler(this);
    private SelectGetOffDialog mSelectGetOffDialog;
    /**
     * Name labels for the start and end points in step two; null outside that step, which
     * removeStartAndEndTextMarker restores.
     */
    private List<SportLabelMarker> mTextMarkerList;

    /**
     * Static nested class, so queued messages hold no implicit reference to the outer fragment.
     */
    private static class TravelAroundHandler extends Handler {
        private WeakReference<TravelAroundFragment> mWeakReference;

        public TravelAroundHandler(TravelAroundFragment holder) {
            mWeakReference = new WeakReference<>(holder);
        }

        @Override
        public void handleMessage(Message msg) {
            // The fragment may already have been collected when a delayed message arrives; in that
            // case the message is dropped.
            TravelAroundFragment holder = mWeakReference.get();
            if (holder == null) {
                return;
            }
            if (msg == null || msg.getData() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_GEO:
                    // 相机停止移动后，按地图中心点做逆地理编码
                    OkCameraStatus okCameraStatus = msg.getData().getParcelable("OkCameraStatus");
                    // The presenter is created only in initObjects, so it may still be null when a
                    // message is handled.
                    if (okCameraStatus != null && holder.mTravelAroundPresenter != null) {//这里需要判空
                        holder.mTravelAroundPresenter.requestGeoSearch(okCameraStatus.target);
                    }
                    break;
                default:
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_travel_around;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mOkMapView = ((OkMapView) findViewById(R.id.map_view_travel_around));
        mMapPopLayout = ((MapPopLayout) findViewById(R.id.travel_around_map_pop_layout));
        mLlTravelAroundContainer = ((LinearLayout) findViewById(R.id.ll_travel_around_container));
        mLlSelectLine = ((LinearLayout) findViewById(R.id.ll_select_line));
        mLlOrderInfo = ((LinearLayout) findViewById(R.id.ll_order_info));
        mLlSelectGetOn = (LinearLayout) findViewById(R.id.ll_select_get_on);
        mTvSelectGetOn = (TextView) findViewById(R.id.tv_select_get_on);
        mLlLoadingProgress = (LinearLayout) findViewById(R.id.ll_loading_progress);
        mIvLoadingProgress = (ImageView) findViewById(R.id.iv_loading_progress);
        mLlTravelAroundLineLoadFail = (LinearLayout) findViewById(R.id.ll_travel_around_load_fail);
        mTvReload = ((TextView) findViewById(R.id.tv_reload));
        mRlContainer = (RelativeLayout) findViewById(R.id.rl_container);
        mViewPagerLineType = ((CustomViewPager) findViewById(R.id.vp_line_type));
        mLlDetailContainer = ((LinearLayout) findViewById(R.id.ll_detail_container));
        mTvComeAndGoTab = ((TextView) findViewById(R.id.tv_come_and_go));
        mTvOnePathTab = (TextView) findViewById(R.id.tv_one_path);
        mIvTravelAroundLocation = ((ImageView) findViewById(R.id.iv_travel_around_location));
        mllServiceType = ((LinearLayout) findViewById(R.id.ll_service_type));
        mLlUseCarTime = ((LinearLayout) findViewById(R.id.ll_use_car_time));
        mTvUseCarTime = ((TextView) findViewById(R.id.tv_use_car_time));
        mLlSelectGetOff = (LinearLayout) findViewById(R.id.ll_select_get_off);
        mTvSelectGetOff = (TextView) findViewById(R.id.tv_select_get_off);
        mTravelAroundOrderDetail = ((TravelAroundOrderDetailLayout) findViewById(R.id.travel_around_order_detail));
        mBtnStartBespeak = (Button) findViewById(R.id.btn_start_bespeak);
        mBtnCommitOrder = ((Button) findViewById(R.id.btn_commit_order));
        initElevation();
        // This screen reuses the order detail layout with its driver section hidden.
        mTravelAroundOrderDetail.setDriverVisible(false);
        initSelectLineAdapter();
        initMap();
    }

    private void initElevation() {
        // The service-type bar, location button, detail container and line panel all get the same
        // elevation, so they cast shadows above the map.
        ViewCompat.setElevation(mllServiceType, getResources().getDimension(R.dimen.distance_3));
        ViewCompat.setElevation(mIvTravelAroundLocation, getResources().getDimension(R.dimen.distance_3));
        ViewCompat.setElevation(mLlDetailContainer, getResources().getDimension(R.dimen.distance_3));
        ViewCompat.setElevation(mLlSelectLine, getResources().getDimension(R.dimen.distance_3));
    }

    private void initSelectLineAdapter() {
        // Swiping between lines is on. Each page selection sends its position to the presenter as
        // the chosen line index.
        mViewPagerLineType.setPagingEnabled(true);
        mSelectLineAdapter = new SelectLineAdapter(getContext());
        mViewPagerLineType.setAdapter(mSelectLineAdapter);

        mViewPagerLineType.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The presenter is created in initObjects, not in findViews where this listener is
                // attached, so a page callback may find it still null.
                if (mTravelAroundPresenter != null)
                    mTravelAroundPresenter.notifySelectTravelAroundLine(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initMap() {
        // With no controller none of this setup runs. When one exists, the built-in scale, zoom,
        // rotate and tilt controls are turned off, pinch zoom keeps the map center fixed, and the
        // custom style path from preferences is applied and enabled.
        mMapCtrl = mOkMapView.getMapController();
        if (mMapCtrl != null){
            mMapCtrl.setScaleControlsEnabled(false);
            mMapCtrl.setZoomControlsEnabled(false);
            mMapCtrl.setRotateGesturesEnabled(false);
            mMapCtrl.setOverlookingGesturesEnabled(false);
            mMapCtrl.setGestureScaleByMapCenter(true);
            mMapCtrl.setCustomMapStylePath(PaxApplication.preferences.getCustomMapConfigPath());
            mMapCtrl.setMapCustomEnable(true);
            mMapCtrl.setLogoPosition(0);
        }
    }

    @Override
    protected void initObjects() {
        // The presenter receives the pop layout and the order detail layout directly, so it can
        // drive them without going through the view interface.
        mTravelAroundPresenter = new TravelAroundPresenter(this, mMapPopLayout, mTravelAroundOrderDetail, getFragmentManager());
    }

    @Override
    protected void initData() {
        // The first line load; its outcome reaches this fragment through view callbacks such as
        // updateLineHistoryUI and updateLoadingFailUI.
        requestTravelAroundLines();
    }

    private void requestTravelAroundLines() {
        if (mTravelAroundPresenter != null)
            mTravelAroundPresenter.requestTravelAroundLines();
    }

    @Override
    protected void setListener() {
        setMapListener();
        // Registering a listener makes these three panels clickable, so taps on them are absorbed
        // instead of falling through to the map. onClick has no case for their ids.
        mLlLoadingProgress.setOnClickListener(this);
        mLlTravelAroundLineLoadFail.setOnClickListener(this);
        mLlTravelAroundContainer.setOnClickListener(this);
        mLlSelectGetOn.setOnClickListener(this);
        mTvReload.setOnClickListener(this);
        mTvComeAndGoTab.setOnClickListener(this);
        mTvOnePathTab.setOnClickListener(this);
        mIvTravelAroundLocation.setOnClickListener(this);
        mLlUseCarTime.setOnClickListener(this);
        mLlSelectGetOff.setOnClickListener(this);
        // throttleFirst handles only the first tap in any one-second window, so a quick double tap
        // commits the order once.
        addSubscribe(
                RxView.clicks(mBtnCommitOrder)
                        .throttleFirst(1L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                clickCommitOrderBtn();

                            }
                        })
        );
        addSubscribe(
                RxView.clicks(mBtnStartBespeak)
                        .throttleFirst(1L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                clickStartBespeakBtn();

                            }
                        })
        );
    }

    private void setMapListener() {
        // After the map loads, the anchor point is moved 88 dp above the view center, so the
        // camera target sits there and geocoding follows it. For example, a 1800 px tall view at
        // 3x density gives y = 900 − 264 = 636.
        mMapCtrl.setOnMapLoadedListener(new IOkOnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                mMapCtrl.setPointToCenter(mOkMapView.getWidth() / 2,
                        mOkMapView.getHeight() / 2 - DisplayUtils.dpToPx(getContext(), 88));
            }
        });
        mMapCtrl.setOnMapCameraChangeListener(new OnMapCameraChangeListener() {
            @Override
            public void onMapCameraChangeStart(OkCameraStatus okCameraStatus) {
            }

            @Override
            public void onMapCameraChange(OkCameraStatus okCameraStatus) {
                // In the order step, pickup markers are not involved; only the start and end
                // labels rescale with the zoom.
                if (mTravelAroundPresenter.getStatus() == 2){
                    if (mTextMarkerList != null){
                        for (int i = 0; i < mTextMarkerList.size(); i++) {
                            mTextMarkerList.get(i).refreshScale();
                        }
                    }
                }else{
                    // Rescaling runs on every camera change above zoom 15. At zoom 15 or below,
                    // all pickup markers are hidden until a later finish or reload shows them
                    // again.
                    if (okCameraStatus.zoom > 15.0f) {//当zoom大于15时，开始放大
                        for (SportMarker sportMarker : mSportMarkerList) sportMarker.refreshScale();
                    } else {//当zoom不大于15时，全部消失
                        inVisibleAllSportMarker();

                    }
                }

            }

            @Override
            public void onMapCameraFinish(OkCameraStatus okCameraStatus) {

                // In the order step the camera status is only recorded; no snapping or geocoding
                // happens.
                if (2 == mTravelAroundPresenter.getStatus()) {
                    mCurrOkCameraStatus = okCameraStatus;
                    return;
                }

                //状态回退不需要响应
                if (isBackToOneStep) {
                    // This finish comes from the animation started by updateMapOneStepUI. It
                    // brings back the pickup markers and pop layout that updateMapTwoStepUI hid.
                    mCurrOkCameraStatus = okCameraStatus;
                    isBackToOneStep = false;
                    visibleAllSportMarker();
                    mMapPopLayout.setVisibility(View.VISIBLE);
                } else {
                    //只改变了zoom、中心点位置不变时不做处理
                    if (mCurrOkCameraStatus == null || mCurrOkCameraStatus.zoom == okCameraStatus.zoom
                            || !mCurrOkCameraStatus.target.toString().equals(okCameraStatus.target.toString())) {
                        mCurrOkCameraStatus = okCameraStatus;
                        mIsNeedAutoAdsorb = true;
                        // The label-side and overlap passes also make markers visible again, which
                        // matters because changes at zoom 15 or below hid them.
                        if (okCameraStatus.zoom > 15.0f) {
                            decideTextTowards();
                            avoidMarkerIntersection();
                        }
                        // A successful snap has already updated the get-on point, so the
                        // presenter's static isGEO flag is set and no geocode is queued.
                        if (autoAttract()) {
                            mIsNeedAutoAdsorb = false;
                            TravelAroundPresenter.isGEO = true;
                        } else {
                            if (okCameraStatus != null) {
                                // Any queued request is dropped first, so only the last stop
                                // within 600 ms geocodes. Example: stops at 0 ms and 400 ms give
                                // one request, at about 1000 ms.
                                mGeoDelay.removeMessages(MSG_GEO);
                                Message msg = new Message();
                                Bundle b = new Bundle();
                                b.putParcelable("OkCameraStatus", okCameraStatus);
                                msg.what = MSG_GEO;
                                msg.setData(b);
                                mGeoDelay.sendMessageDelayed(msg, 600);
                            }
                        }
                    } else {
                        mCurrOkCameraStatus = okCameraStatus;
                    }
                }
            }
        });
    }

    @Override
    public void updateMapMyLocationUI(final OkLocationInfo.LngLat locationData) {
        if (Double.isNaN(locationData.mLatitude) || Double.isNaN(locationData.mLongitude)) {
            return;
        }
        if (Double.isInfinite(locationData.mLatitude) || Double.isInfinite(locationData.mLongitude)) {
            return;
        }
        if (null == mMyLocationMark) {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_location_new);
            IOkMarkerOptions ops = mMapCtrl.getMarkerOptions().position(locationData).icon(icon)
                    .zIndex(Integer.MAX_VALUE)
                    .anchor(0.5f, 0.5f);
            IOkMarker iOkMarker = mMapCtrl.addMarker(ops);
            iOkMarker.setToTop();
            mMyLocationMark = iOkMarker;
            mOkMapView.setLocationMarker(mMyLocationMark);
        }
        mMyLocationMark.setPosition(locationData);
    }

    @Override
    public void updateMapGetOnUI(final OkLocationInfo.LngLat locationData, final int duration) {
        // Posted to the map view's queue, so the animation runs on the UI thread after pending
        // layout. It moves to the point at zoom 16 over the given duration.
        mOkMapView.post(new Runnable() {
            @Override
            public void run() {
                mMapCtrl.animateMapStatus(locationData, DEFAULT_ZOOM_LEVEL, duration);
            }
        });
    }

    @Override
    public void updateMapOneStepUI(OkLocationInfo.LngLat locationData) {
        // The flag must be set before the animation starts, so that the camera finish it causes
        // restores the pickup markers rather than geocoding.
        isBackToOneStep = true;
        removeStartAndEndMarker();
        removeStartAndEndTextMarker();
        mMapCtrl.animateMapStatus(locationData, DEFAULT_ZOOM_LEVEL, 500);
    }

    private void removeStartAndEndMarker() {
        // Each marker is removed from the map, destroyed and nulled, so repeated calls do nothing
        // and addStartAndEndMarker can create fresh ones.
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

    private void removeStartAndEndTextMarker() {
        // Nulling the list, not just clearing it, makes the status-2 camera handler skip label
        // rescaling.
        if (mTextMarkerList != null) {
            for (SportLabelMarker sportLabelMarker : mTextMarkerList) {
                sportLabelMarker.detach();
            }
            mTextMarkerList.clear();
            mTextMarkerList = null;
        }
    }

    @Override
    public void updateMapTwoStepUI(PoiInfoBean poiInfoBean, PoiInfoBean endPoiInfoBean) {
        // Nothing happens unless the controller and both points are present. Otherwise the old
        // route markers are cleared, pickup markers and the pop layout are hidden, the new markers
        // and labels are added, and the camera is fitted to both points.
        if (mMapCtrl != null && poiInfoBean != null && endPoiInfoBean != null){
            removeStartAndEndMarker();
            removeStartAndEndTextMarker();
            inVisibleAllSportMarker();
            mMapPopLayout.setVisibility(View.GONE);

            addStartAndEndMarker(poiInfoBean.location, endPoiInfoBean.location);
            addStartAndEndAddrTextMarker(poiInfoBean,endPoiInfoBean);
            updateMapToScreenCenterUI(poiInfoBean.location, endPoiInfoBean.location);
        }

    }

    private void addStartAndEndMarker(OkLocationInfo.LngLat startLatLng, OkLocationInfo.LngLat endLatLng) {
        mStartAddrMarker = mMapCtrl.addMarker(mMapCtrl.getMarkerOptions().position(startLatLng).icon(R.drawable.ic_start));
        mEndAddrMarker = mMapCtrl.addMarker(mMapCtrl.getMarkerOptions().position(endLatLng).icon(R.drawable.ic_end));
    }

    private void addStartAndEndAddrTextMarker(PoiInfoBean startLatLng, PoiInfoBean endLatLng) {
        // Each endpoint's name and location are copied into a SportBean, and each bean is wrapped
        // in a label marker placed on the map. Side placement is decided only after both labels
        // exist.
        mTextMarkerList = new ArrayList<>();
        SportBean startSport = new SportBean();
        startSport.setName(startLatLng.name);
        startSport.setLocation(startLatLng.location);

        SportBean endSport = new SportBean();
        endSport.setName(endLatLng.name);
        endSport.setLocation(endLatLng.location);

        SportLabelMarker startSportLabelMarker = new SportLabelMarker(mOkMapView, startSport);
        startSportLabelMarker.addToMap();
        mTextMarkerList.add(startSportLabelMarker);

        SportLabelMarker endSportLabelMarker = new SportLabelMarker(mOkMapView, endSport);
        endSportLabelMarker.addToMap();
        mTextMarkerList.add(endSportLabelMarker);
        updateTextMarkerOrientation(startSportLabelMarker, endSportLabelMarker);
    }

    private void updateTextMarkerOrientation(SportLabelMarker startSportLabelMarker, SportLabelMarker endSportLabelMarker) {

        // setLeftSide(false) puts a label on the right. If the start label overlaps the end label,
        // the start one moves right. Otherwise the end label moves right when it lies to the right
        // of the start, and in every other case the start label moves right.
        if (startSportLabelMarker.intersects(endSportLabelMarker)) {
            startSportLabelMarker.setLeftSide(false);
        } else if (endSportLabelMarker.isRightOf(startSportLabelMarker)) {
            endSportLabelMarker.setLeftSide(false);
        } else {
            startSportLabelMarker.setLeftSide(false);
        }
    }

    @Override
    public void updateMapToScreenCenterUI(final OkLocationInfo.LngLat poiStartInfo, final OkLocationInfo.LngLat poiEndInfo) {
        // The 100 ms delay lets the container report a measured height. Bottom padding is the
        // larger of that height and 320 dp, plus 40 raw pixels. Example at 3x density: 320 dp =
        // 960 px; a 700 px container gives a padding of 960 + 40 = 1000.
        mOkMapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int standardHeight = DisplayUtil.dp2px(320);
                int botPadding = (mLlTravelAroundContainer.getMeasuredHeight() > standardHeight) ? mLlTravelAroundContainer.getMeasuredHeight() : standardHeight;
                OkLngLatBounds.Builder builder = new OkLngLatBounds.Builder();
                builder.setLngLatList(poiStartInfo);
                builder.setLngLatList(poiEndInfo);
                builder.setPaddingTop(DisplayUtil.dp2px(80)).setPaddingBottom(botPadding + 40)
                        .setPaddingLeft(DisplayUtil.dp2px(50)).setPaddingRight(DisplayUtil.dp2px(50))
                        .build();
                mMapCtrl.animateMapStatus(builder.build());
            }
        }, 100);
    }

    @Override
    public void updateLineHistoryUI(List<TravelAroundLineRespone.DataBean> dataList) {
        // Nothing is shown until the adapter exists. The presenter is reset to line index 0 before
        // the new list is bound, and then the fail panel is hidden.
        if (mSelectLineAdapter != null) {
            mTravelAroundPresenter.notifySelectTravelAroundLine(0);
            mSelectLineAdapter.setData(dataList);
            mSelectLineAdapter.notifyDataSetChanged();
            updateLoadingFailUI(false);
        }
    }

    @Override
    public void updateLoadingFailUI(boolean isFailed) {
        // The fail panel and the main container are always shown one at a time, never both.
        mLlTravelAroundLineLoadFail.setVisibility(isFailed ? View.VISIBLE : View.GONE);
        mRlContainer.setVisibility(isFailed ? View.GONE : View.VISIBLE);
    }

    @Override
    public void startLoadingLayout() {
        // Posted through the activity, so the method can be called from any thread. It plays the
        // loading GIF and hides both the fail panel and the container.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlideHelper.with(getContext()).asGif().load(Integer.valueOf(R.drawable.loading_car_img)).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(mIvLoadingProgress);
                mLlLoadingProgress.setVisibility(View.VISIBLE);
                mLlTravelAroundLineLoadFail.setVisibility(View.GONE);
                mRlContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void closeLoadingLayout() {
        // Only the loading layout is hidden; updateLoadingFailUI decides whether the container or
        // the fail panel appears next.
        mLlLoadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Ids with no case, such as the three absorbing panels, are ignored.
        switch (v.getId()) {
            case R.id.tv_reload:
                clickReloadTravelAroundLines();
                break;
            case R.id.tv_come_and_go:
                clickSelectComeAndGo();
                break;
            case R.id.tv_one_path:
                clickSelectOnePath();
                break;
            case R.id.iv_travel_around_location:
                clickLocationBtn();
                break;
            case R.id.ll_select_get_on:
                clickSelectGetOn();
                break;
            case R.id.ll_select_get_off:
                clickSelectGetOff();
                break;
            case R.id.ll_use_car_time:
                clickSelectUseCarTime();
                break;
            default:
        }
    }

    private void clickLocationBtn() {
        if (mTravelAroundPresenter != null)
            mTravelAroundPresenter.clickLocationBtn();
    }

    private void clickReloadTravelAroundLines() {
        requestTravelAroundLines();
    }

    private void clickCommitOrderBtn() {
        if (mTravelAroundPresenter != null)
            mTravelAroundPresenter.clickCommitBtn();
    }

    private void clickStartBespeakBtn() {
        if (mTravelAroundPresenter != null) {
            mTravelAroundPresenter.clickStartBespeakBtn();
        }
    }

    /**
     * The only caller is onConfirmViewClose.
     */
    private void clickBackBtn() {
        if (mTravelAroundPresenter != null) {
            mTravelAroundPresenter.clickBackBtn();
        }
    }

    private void clickSelectGetOn() {
        if (mTravelAroundPresenter != null) {
            mTravelAroundPresenter.clickSelectGetOn();
        }
    }

    private void clickSelectComeAndGo() {
        if (mTravelAroundPresenter != null) {
            mTravelAroundPresenter.clickSelectComeAndGo();
        }
    }

    private void clickSelectOnePath() {
        if (mTravelAroundPresenter != null) {
            mTravelAroundPresenter.clickSelectOnePath();
        }
    }

    private void clickSelectUseCarTime() {
        if (mTravelAroundPresenter != null) {
            mTravelAroundPresenter.clickSelectUseCarTime();
        }
    }

    private void clickSelectGetOff() {
        if (mTravelAroundPresenter != null) {
            mTravelAroundPresenter.clickSelectGetOff();
        }
    }

    @Override
    public void showSelectLineUI() {
        // Step one shows the line panel. Top bar mode 0 is sent only when the host is a
        // MainActivity that also implements TopBarListener.
        mLlSelectLine.setVisibility(View.VISIBLE);
        mLlOrderInfo.setVisibility(View.GONE);
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity && activity instanceof TopBarListener) {
            TopBarListener listener = (TopBarListener) activity;
            listener.onUpdateMainTopBar(0);
        }
    }

    @Override
    public void showOrderDetailUI() {
        // This mirrors showSelectLineUI for the order panel and sends top bar mode 1 under the
        // same host check.
        mLlSelectLine.setVisibility(View.GONE);
        mLlOrderInfo.setVisibility(View.VISIBLE);
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity && activity instanceof TopBarListener) {
            TopBarListener listener = (TopBarListener) activity;
            listener.onUpdateMainTopBar(1);
        }

    }

    @Override
    public void updateStartBespeakBtnEnable(boolean enable) {
        mBtnStartBespeak.setEnabled(enable);
    }

    @Override
    public void updateCommitBtnEnable(boolean enable) {
        mBtnCommitOrder.setEnabled(enable);
    }

    @Override
    public void updateUseCarTimeUI(String timeText) {
        mTvUseCarTime.setText(timeText);
    }

    @Override
    public void updateGetOnUI(String startAddrText){
        mTvSelectGetOn.setText(startAddrText);
    }

    @Override
    public void updateGetOffUI(String endAddrText){
        mTvSelectGetOff.setText(endAddrText);
    }

    @Override
    public void showComeAndGoTab() {
        mTvComeAndGoTab.setBackgroundResource(R.drawable.bg_oval_white_frame);
        mTvComeAndGoTab.setVisibility(View.VISIBLE);
        mTvOnePathTab.setVisibility(View.GONE);
    }

    @Override
    public void showOnePathTab() {
        mTvOnePathTab.setBackgroundResource(R.drawable.bg_oval_white_frame);
        mTvOnePathTab.setVisibility(View.VISIBLE);
        mTvComeAndGoTab.setVisibility(View.GONE);
    }

    @Override
    public void showAllTab() {
        // With both tabs visible, the selector background lets the selected state set below show
        // which tab is active.
        mTvComeAndGoTab.setBackgroundResource(R.drawable.selector_tab_bg);
        mTvOnePathTab.setBackgroundResource(R.drawable.selector_tab_bg);
        mTvComeAndGoTab.setVisibility(View.VISIBLE);
        mTvOnePathTab.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateComeAndGoSelectUI() {
        mTvComeAndGoTab.setSelected(true);
        mTvOnePathTab.setSelected(false);
    }

    @Override
    public void updateOnePathSelectUI() {
        mTvOnePathTab.setSelected(true);
        mTvComeAndGoTab.setSelected(false);
    }

    @Override
    public void showDatePickDialog(Date minDate, Date maxDate) {
        if (mDatePickerDialog == null) {
            initDatePickerDialog();
        }
        if (!mDatePickerDialog.isShowing()) {
            mDatePickerDialog.setStartDate(minDate);
            mDatePickerDialog.setDefaultSelectDate(maxDate);
            mDatePickerDialog.show(getChildFragmentManager(), "dataPicker");
        }
    }

    private void initDatePickerDialog() {
        // The picker offers 7 days in 5-minute steps, and the chosen date goes to the presenter.
        mDatePickerDialog = TaxiDatePickerDialog.newInstance();
        mDatePickerDialog.setTopBarCenterText(getString(R.string.bus_booking_time));
        mDatePickerDialog.setShowDays(7);
        mDatePickerDialog.setMinuteStep(5);
        mDatePickerDialog.setOnSelectedListener(new TaxiDatePickerDialog.OnSelectedListener() {
            @Override
            public void onDateSelected(Date startDate, Date selected) {
                if (mTravelAroundPresenter != null)
                    mTravelAroundPresenter.updateUseCarTimeUI(selected);
            }
        });

    }

    @Override
    public void showGetOffDialog(GetOffLocationResponse.DataBean defaultData,List<GetOffLocationResponse.DataBean> getOffData) {
        // Built lazily and reused; new data and the default selection are set only when the dialog
        // is not already showing.
        if (mSelectGetOffDialog == null){
            initSelectGetOffDialog();
        }

        if (!mSelectGetOffDialog.isShowing()){
            mSelectGetOffDialog.setData(getOffData);
            mSelectGetOffDialog.setSelectedData(defaultData);
            mSelectGetOffDialog.show(getChildFragmentManager(), "line_type_data_dialog");
        }
    }

    private void initSelectGetOffDialog(){
        mSelectGetOffDialog = SelectGetOffDialog.newInstance();
        mSelectGetOffDialog.setOnSelectedListener(new SelectionListener() {
            @Override
            public void onSelected(Object location) {
                // The dialog must deliver a GetOffLocationResponse.DataBean; any other object
                // would fail this cast with a ClassCastException.
                onGetOffSelected((GetOffLocationResponse.DataBean)location);
            }

            public void onGetOffSelected(GetOffLocationResponse.DataBean locationBean) {
                if (mTravelAroundPresenter != null)
                    mTravelAroundPresenter.updateGetOffUI(locationBean);
            }
        });
    }

    @Override
    public void onGeoError(int geoErrorCode) {
        if (mTravelAroundPresenter != null) {
            mTravelAroundPresenter.stopPinViewJumping();
        }
    }

    @Override
    public void onGeoCompleted(PoiInfoBean poiInfo) {
        if (mTravelAroundPresenter != null) {
            mTravelAroundPresenter.stopPinViewJumping();
            if (poiInfo != null) {
                String currentCityName = poiInfo.city;
                if (!CityQuery.existsCity(currentCityName)) {
                    CityManager.getInstance().setCityName("");
                    return;
                } else if (!TextUtils.equals(CityManager.getInstance().getCityName(), currentCityName)) {
                    CityManager.getInstance().setCityName(currentCityName);
                    return;
                }
            }
            mTravelAroundPresenter.requestDataByPinLocation(poiInfo);
            mTravelAroundPresenter.updateGetOnUI(poiInfo);
        }
    }

    @Override
    public void onCityChange(CityInfo cityInfo, String cityName, String cityId) {
        if (mTravelAroundPresenter != null) {
            mTravelAroundPresenter.onCityChange(cityInfo);
        }
    }

    @Override
    public void onResumeToFront() {

    }

    public void onNavigationSelected(int res, int title) {
    }

    @Override
    public void onConfirmViewClose(int navigationId) {
        clickBackBtn();
    }

    @Override
    public void showEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
        if (mTravelAroundPresenter.getStatus() == 2) {
            updateCommitBtnEnable(true);
        }
    }

    @Override
    public void clearEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
        if (mTravelAroundPresenter.getStatus() == 2) {
            updateCommitBtnEnable(false);
        }
    }

    @Override
    public void showEstimateError() {
        if (mTravelAroundPresenter.getStatus() == 2) {
            updateCommitBtnEnable(false);
        }
    }

    @Override
    public void showLoadCarTypeSuccess(CarTypeResponse.CarType carTypeData) {
    }

    @Override
    public void showLoadCarTypeError() {
        if (mTravelAroundPresenter.getStatus() == 2) {
            updateCommitBtnEnable(false);
        }
    }

    @Override
    public void showPayTypeHasChanged(PayWayData payWayData) {
        if (mTravelAroundPresenter != null)
            mTravelAroundPresenter.changePayType();
    }

    @Override
    public void estimateInProgress(boolean inProgress) {
        if (mTravelAroundPresenter.getStatus() == 2) {
            if (inProgress) {
                updateCommitBtnEnable(false);
            }
        }
    }

    @Override
    public void confirmBtnCanClick(boolean canClick) {
        // This changes clickability, which is separate from the enabled state that the estimate
        // callbacks set.
        mBtnCommitOrder.setClickable(canClick);
    }

    @Override
    public void showCommitSuccess(OrderResult bean) {
        if (mTravelAroundPresenter != null)
            mTravelAroundPresenter.handCommitOrderSucessResult(bean);
    }

    @Override
    public void showCommitError(String message) {
        // In the order step, the message is shown when there is one and the button is enabled
        // again so the user can retry.
        if (mTravelAroundPresenter.getStatus() == 2){
            if (!TextUtils.isEmpty(message)) showToast(message);
            updateCommitBtnEnable(true);
        }
    }

    @Override
    public void showAccountNoMoney(String errorInfo) {
        // A two-button dialog with errorInfo as its message: the first action opens the
        // add-credit-card flow, and the second opens the account screen for top-up.
        DialogHelper.showTwoButtonDialogRes(getActivity(), R.string.home_txt_tip, Gravity.CENTER, errorInfo, R.string.home_go_bind_credit_card,
                R.string.home_go_charge_short, new SYDialogAction.SYDialogActionListener() {
                    /**
                     * 绑定信用卡
                     */
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        CreditCardAddStepOneActivity.start(getActivity(), false);
                    }
                }, new SYDialogAction.SYDialogActionListener() {
                    /**
                     * 账户充值
                     */
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        MyAccountActivity.start(getActivity(), false);
                    }
                });
    }

    @Override
    public void showCanNotSelectDriver(String errorInfo) {
        if (!TextUtils.isEmpty(errorInfo))
            showToast(errorInfo);
    }

    @Override
    public void showAlertDriverPay(String driverPayInfo, final Runnable handleCreditCardOrderRunnable) {
        // Accept runs the supplied runnable before dismissing; cancel only dismisses.
        DialogHelper.showConfirmDialogRes(getActivity(), driverPayInfo, R.string.home_app_accept, R.string.home_app_cancel,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        handleCreditCardOrderRunnable.run();
                        dialog.dismiss();
                    }
                }, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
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
    public void gotoOrderPending(OrderResult result) {
        if (mTravelAroundPresenter != null)
            mTravelAroundPresenter.startDispatchOrderActivity(result);
    }

    @Override
    public void refreshPayFlag() {
        if (mTravelAroundPresenter != null)
            mTravelAroundPresenter.notifyBizStatusChanged();
    }

    @Override
    public void showRecommendPort(List<SportBean> sportBeans) {
        //先清除旧的点，再添加新的点
        clearSportMarker();
        addRecommendPortPrivate(sportBeans);
    }

    /**
     * 清除所有上车点marker
     */
    private void clearSportMarker() {
        // Every marker is detached from the map before the list is emptied.
        for (SportMarker sportMarker : mSportMarkerList) sportMarker.detach();
        mSportMarkerList.clear();
    }

    /**
     * 添加点具体做的事情。
     */
    private void addRecommendPortPrivate(List<SportBean> sportBeans) {

        // Each bean becomes a marker on the map. At zoom 15 or below all are hidden at once. Above
        // it, labels, overlap and snapping run, and snapping happens only if a camera finish has
        // already armed mIsNeedAutoAdsorb. Its result is not used here.
        for (SportBean sportBean : sportBeans) {
            SportMarker sportMarker = new SportMarker(mOkMapView, sportBean);
            sportMarker.addToMap();
            mSportMarkerList.add(sportMarker);
        }

        OkCameraStatus okCameraStatus = mMapCtrl.getCameraPosition();
        if (okCameraStatus.zoom <= 15.0f) {
            inVisibleAllSportMarker();
        } else {
            decideTextTowards();
            avoidMarkerIntersection();
            autoAttract();
        }
    }

    /**
     * 把所有上车点设为不可视
     */
    private void inVisibleAllSportMarker() {
        for (SportMarker sportMarker : mSportMarkerList) sportMarker.setVisible(false);
    }

    /**
     * 把所有上车点设为可视
     */
    private void visibleAllSportMarker() {
        for (SportMarker sportMarker : mSportMarkerList) sportMarker.setVisible(true);
    }

    /**
     * 判断并设置text_addr.imageView的朝向（向左或者向右）,True means towards left;False means towards right
     */
    private void decideTextTowards() {
        // O(n²) pass. Each marker A is first reset to the left. At the first other marker B that A
        // intersects, A turns right, and B turns left if B also intersects A. Later iterations
        // reset their own marker, so a side set earlier can change.
        for (int i = 0; i < mSportMarkerList.size(); i++) {
            SportMarker sportMarker_A = mSportMarkerList.get(i);
            sportMarker_A.setLeftSide(true);//还原到默认的状态

            for (int j = 0; j < mSportMarkerList.size(); j++) {
                SportMarker sportMarker_B = mSportMarkerList.get(j);

                if (sportMarker_B.equals(sportMarker_A)) {
                    continue;
                }
                //重叠错误处理
                if (sportMarker_A.intersects(sportMarker_B)) {
                    sportMarker_A.setLeftSide(false);
                    if (sportMarker_B.intersects(sportMarker_A)) {
                        sportMarker_B.setLeftSide(true);
                    }
                    break;
                }
            }
        }

    }

    /**
     * 避免多个点图标重叠
     */
    private void avoidMarkerIntersection() {
        // Each marker is made visible and starts pulsing, then is hidden if it intersects any
        // other marker. The check ignores whether the other marker is visible, so both markers of
        // an overlapping pair can end up hidden.
        for (int i = 0; i < mSportMarkerList.size(); i++) {
            SportMarker marker = mSportMarkerList.get(i);
            marker.setVisible(true);
            marker.startPulse();//当地图放大的时候是可以触发跳动

            for (int j = 0; j < mSportMarkerList.size(); j++) {
                SportMarker other = mSportMarkerList.get(j);
                if ((!other.equals(marker)) && marker.intersects(other)) {
                    marker.setVisible(false);
                    break;
                }
            }

        }
    }

    /**
     * 主要判断地图中心距离各个点的距离。当这个距离达到设计要求的时候，则认为自动吸附操作完成，停止所有点的跳动并消除。
     *
     * @return is near sportMarker
     */
    private boolean autoAttract() {

        // No snap with no markers, or unless a camera finish has armed the flag.
        if (mSportMarkerList.isEmpty()) {
            return false;
        }

        if (!mIsNeedAutoAdsorb) {
            return false;
        }

        //先拿到第一个点以及距离。
        SportMarker sportMarker_A = mSportMarkerList.get(0);
        // Distances are in screen pixels from the projected camera target. Only a strictly smaller
        // distance replaces the current pick, so ties keep the earlier marker. Example: distances
        // 50, 20, 20 px choose the second marker.
        Point cameraPoint_pt = mMapCtrl.getProjection().toScreenLocation(mMapCtrl.getCameraPosition().target);
        double distance_pt = DisplayUtil.getPx(cameraPoint_pt,
                mMapCtrl.getProjection().toScreenLocation(sportMarker_A.getSport().getLocation()));
        SportMarker finalSportMarker = sportMarker_A;
        //对比其余点的距离，返回距离最短的点。
        for (SportMarker sportMarker : mSportMarkerList) {
            OkLocationInfo.LngLat gcj02Lng = sportMarker.getSport().getLocation();
            double distance = DisplayUtil.getPx(
                    cameraPoint_pt, mMapCtrl.getProjection().toScreenLocation(gcj02Lng));
            if (distance_pt - distance > 0) {
                finalSportMarker = sportMarker;
                distance_pt = distance;
            }
        }

        //最近的点不可见则跳出，返回false
        if (!finalSportMarker.isVisible()) {
            return false;
        }

        //距离在30dp以内则自动吸附
        if (mIsNeedAutoAdsorb && distance_pt <= DensityUtil.convertDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, 30)) {
            mIsNeedAutoAdsorb = false;
            mTravelAroundPresenter.updateGetOnUI(finalSportMarker);

            //将多个已经显示的点停止跳动
            for (SportMarker sportMarker : mSportMarkerList) {
                sportMarker.stopPulse();
            }
            finalSportMarker.startBurst();
            return true;
        }

        return false;
    }

    @Override
    public void showSomeCarsAreGone(List<CarInfo> carInfos) {
        // Each departed car's marker is detached if it exists, and its entry is removed by driver
        // id; an unknown id leaves the map unchanged.
        for (CarInfo gcjCarInfo : carInfos) {
            CarMarker carMark = mCarMakerList.get(gcjCarInfo.getDriverId());
            if (null != carMark) {
                carMark.detach();
            }
            mCarMakerList.remove(gcjCarInfo.getDriverId());
        }
    }

    @Override
    public void showSomeNewCars(List<CarInfo> carInfos, long duration) {
        // Each new car gets a marker stored under its driver id; put replaces any earlier entry
        // with that id. The duration is not used here.
        for (CarInfo gcjCarInfo : carInfos) {
            CarMarker carMark = new CarMarker(mOkMapView, gcjCarInfo);
            if (carMark != null) {
                mCarMakerList.put(gcjCarInfo.getDriverId(), carMark);
                carMark.addMarker();
            }
        }

    }

    @Override
    public void showSomeStillHereCars(List<CarInfo> carInfos, long duration) {
        // Each car is found by driver id and animated to its new data over the duration, so every
        // id here must already have been added by showSomeNewCars.
        for (CarInfo gcjCarInfo : carInfos) {
            CarMarker carMark = mCarMakerList.get(gcjCarInfo.getDriverId());
            carMark.update(gcjCarInfo, duration);
        }
    }
}
