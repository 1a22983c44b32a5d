/*
 * Screen for picking a location to send in chat. A marker is pinned to the screen center; whenever
 * the camera stops, or the first own-location fix arrives, the marker jumps briefly and
 * MapSendLocationPresenter searches for places around the camera target, filling the list through
 * updateListView. Tapping a list row moves the camera there without starting a new search. The
 * send button takes a map screenshot, asks for storage write permission and hands the bitmap to
 * the presenter. On createFileSuccess the presenter's LocationInfo is returned to the caller as
 * the activity result, and on failure a toast is shown.
 */
package com.xuhao.android.imm.sdk;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.xuhao.android.lib.permission.PermissionCallback;
import cn.xuhao.android.lib.permission.PermissionRequest;
import cn.xuhao.android.lib.activity.BaseActivityWithUIStuff;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.PoiItem;
import com.xuhao.android.im.log.Logger;
import com.xuhao.android.imm.R;
import com.xuhao.android.imm.adapter.SearchResultAdapter;
import com.xuhao.android.imm.presenter.MapSendLocationPresenter;
import com.xuhao.android.imm.url.UrlConfig;
import com.xuhao.android.imm.utils.RomUtils;
import com.xuhao.android.imm.view.LocationSendView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 地图选择页面
 */

public class MapActivity extends BaseActivityWithUIStuff implements AMap.OnCameraChangeListener,
        AMap.OnMapLoadedListener, AMap.OnMyLocationChangeListener, LocationSendView {

    private MapView mMapView;
    private AMap mMap;
    private UiSettings mSettings;
    private Marker screenMarker;
    /**
     * Set by a list-row tap so that the camera stop it causes skips recentering and searching;
     * onCameraChangeFinish resets it.
     */
    private boolean isItemClickAction;
    private CameraUpdate mCameraUpdate;
    private MyLocationStyle mLocationStyle;
    private Toolbar mToolbar;
    private ListView mListView;
    private TextView mTopBackButton;
    private TextView mTopSendButton;
    /**
     * Runs the place search and the screenshot file creation and holds the LocationInfo that is
     * returned; it reports back through this activity's LocationSendView methods.
     */
    private MapSendLocationPresenter mPresenter;
    private SearchResultAdapter searchResultAdapter;
    /**
     * The send chain runs: send button, getMapScreenShot, this callback, storage permission,
     * presenter.createLocationFile, and then createFileSuccess or createFileFailed.
     */
    private AMap.OnMapScreenShotListener mapScreenShotListener = new AMap.OnMapScreenShotListener() {
        @Override
        public void onMapScreenShot(Bitmap bitmap) {

        }

        @Override
        public void onMapScreenShot(final Bitmap bitmap, final int status) {
            requestPermission(new PermissionCallback() {
                @Override
                public void onBeforeGranted(boolean rationale, PermissionRequest request, String... permissions) {
                    // No rationale is shown; the permission request proceeds straight away.
                    request.proceed();
                }

                @Override
                public void onGranted(@Nullable String... permissions) {
                    mPresenter.createLocationFile(bitmap, status);
                }

                // On refusal nothing is written, and the screen stays open with no message.
                @Override
                public void onRefuse(@Nullable String... permissions) {

                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    };

    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.im_activity_map;
    }

    @Override
    protected void findViews() {
        // The toolbar buttons are looked up here, so setListener, which attaches click handlers to
        // them, relies on findViews having run first.
        initToolbar();
        mListView = (ListView) findViewById(R.id.listview);
        mMapView = (MapView) findViewById(R.id.map_view);
    }

    private void initMapSettings() {
        //必须在onCreate方法内调用
        mMapView.onCreate(null);

        mMap = mMapView.getMap();
        mSettings = mMap.getUiSettings();
        // The scale bar and my-location button are shown; the compass and zoom buttons are hidden.
        mSettings.setScaleControlsEnabled(true);
        mSettings.setCompassEnabled(false);
        mSettings.setMyLocationButtonEnabled(true);
        mSettings.setZoomControlsEnabled(false);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {

    }

    @Override
    protected void initObjects() {
        // The map is set up here, so mMap exists only after initObjects, and setListener depends
        // on it.
        initMapSettings();
        mPresenter = new MapSendLocationPresenter(this);
        searchResultAdapter = new SearchResultAdapter(this);
        mListView.setAdapter(searchResultAdapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        mMap.setOnCameraChangeListener(this);
        mMap.setOnMapLoadedListener(this);
        mListView.setOnItemClickListener(onItemClickListener);
        mTopBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns RESULT_CANCELED with no data.
                MapActivity.this.setResult(RESULT_CANCELED);
                MapActivity.this.finish();
            }
        });
        mTopSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //生成截图图片
                mMap.getMapScreenShot(mapScreenShotListener);
            }
        });
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.removeAllViews();
        }
        mMapView.onDestroy();
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mTopBackButton = (TextView) findViewById(R.id.top_cancel_button);
        mTopSendButton = (TextView) findViewById(R.id.top_send_button);
    }

    public void startAnimation(final CameraPosition position) {
        Logger.debug("start  animation  ");
        // The marker is created lazily on the first animation, at the camera's position at that
        // moment.
        if (screenMarker == null) {
            //设置中心marker
            addMarkerInScreenCenter();
        }
        if (screenMarker != null) {
            // The target is the point 25 dp above the marker on screen, converted back to map
            // coordinates, so the animation moves the marker upward toward it.
            LatLng latLng = screenMarker.getPosition();
            Point point = mMap.getProjection().toScreenLocation(latLng);
            point.y -= RomUtils.dp2px(this, 25.0F);
            LatLng target = mMap.getProjection()
                    .fromScreenLocation(point);
            //使用TranslateAnimation,填写一个需要移动的目标点
            Animation animation = new TranslateAnimation(target);
            // The interpolated value rises from 0 to 0.5 at the halfway point and falls back to 0
            // at the end: input 0.25 gives 0.5 − 2·0.0625 = 0.375, input 0.75 gives 0.5 −
            // √(0.25·0.75) ≈ 0.067, and input 1 gives 0. The marker therefore jumps part of the
            // way up and lands where it started.
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // 模拟重加速度的interpolator
                    if (input <= 0.5) {
                        return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
                    }
                }
            });
            //整个移动所需要的时间
            animation.setDuration(600);
            //设置动画的监听
            animation.setAnimationListener(new Animation.AnimationListener() {
                // The search starts together with the jump and uses the camera position passed in,
                // not the marker's animated position.
                @Override
                public void onAnimationStart() {
                    //动画开始时搜索周边位置
                    mPresenter.searchLocation(position);
                }

                @Override
                public void onAnimationEnd() {

                }
            });
            screenMarker.setAnimation(animation);
            //开始动画
            screenMarker.startAnimation();
        } else {
            // Reached when no marker exists even after the attempt to add one.
            Logger.error("amap", "screenMarker is null");
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * 地图停止了
     */
    @Override
    public void onCameraChangeFinish(final CameraPosition cameraPosition) {
        Logger.debug("oncamarechange finish ");
        // After a list-row tap the flag is set, so this stop neither moves the camera nor
        // searches, which keeps the tapped row and the current list intact.
        if (!isItemClickAction) {
            //地图停止，marker开始跳动
            mCameraUpdate = CameraUpdateFactory.changeLatLng(new LatLng(cameraPosition.target.latitude,
                    cameraPosition.target.longitude));
            // The camera is moved to the target it stopped at, and then the jump and search start
            // from the current camera position.
            mMap.moveCamera(mCameraUpdate);
            startAnimation(mMap.getCameraPosition());
        }
        // Reset every time, so only the one camera stop that follows a tap is skipped.
        isItemClickAction = false;

    }

    @Override
    public void createFileSuccess() {
        // The launching intent is reused as the result intent, with the LocationInfo added under
        // UrlConfig.mapLocationDir; MapLocationActivity reads the same key.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putParcelable(UrlConfig.mapLocationDir, mPresenter.getLocationInfo());
        intent.putExtras(bundle);
        MapActivity.this.setResult(MapActivity.this.RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void createFileFailed(String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public void searchFailed(String word) {

    }

    @Override
    public Location getLocation() {
        // Exposes the map's own-location fix through LocationSendView.
        return mMap.getMyLocation();
    }

    /**
     * 地图初始化完成
     */
    @Override
    public void onMapLoaded() {
        Logger.debug("mapActivity onMapLoaded ");
        mLocationStyle = new MyLocationStyle();
        // The own location is shown with a custom icon and a transparent accuracy circle; 2000 is
        // the update interval given to the style.
        mLocationStyle.interval(2000);
        mLocationStyle.showMyLocation(true);
        mLocationStyle.radiusFillColor(Color.TRANSPARENT);
        mLocationStyle.strokeColor(Color.TRANSPARENT);
        mLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.im_icon_location));
        mLocationStyle.myLocationType(1);
        mMap.setMyLocationStyle(mLocationStyle);
        mMap.setMyLocationEnabled(true);
        // Zoom 17 is set before the first fix, and the recentering in onMyLocationChange changes
        // only the center, so this zoom is kept.
        mMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        mMap.setOnMyLocationChangeListener(this);

    }

    /**
     * Stays true until the first own-location fix; later fixes are ignored, so the map stops
     * following the user after that.
     */
    boolean isFirst = true;

    @Override
    public void onMyLocationChange(Location location) {
        Logger.debug("mapActivity onMyLocationChange ");
        if (isFirst == true) {
            Logger.debug("mapActivity onMyLocationChange is First ");
            // The first fix centers the camera on the user and starts the jump and the nearby
            // search.
            CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(),
                    location.getLongitude()));
            mMap.moveCamera(cameraUpdate);
            startAnimation(mMap.getCameraPosition());
            isFirst = false;
        }
    }

    /**
     * 添加marker
     */
    private void addMarkerInScreenCenter() {
        // The marker is pinned at the screen pixel of the current camera target;
        // setPositionByPixels keeps it there while the map pans, so it always marks the camera
        // center.
        LatLng latLng = mMap.getCameraPosition().target;
        Point screenPosition = mMap.getProjection().toScreenLocation(latLng);
        // Anchor (0.5, 1.0) places the bottom center of the icon on the point.
        screenMarker = mMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 1.0f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.im_icon_marker)));
        //设置Marker在屏幕上,不跟随地图移动
        screenMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
    }

    /**
     * A single list instance is shared with the adapter and refilled in place after each search.
     */
    private List<PoiItem> resultData = new ArrayList<>();

    @Override
    public void updateListView(List<PoiItem> dataList) {
        // The selection resets to row 0, so the first result of every new search is highlighted.
        resultData.clear();
        searchResultAdapter.setSelectedPosition(0);
        resultData.addAll(dataList);
        searchResultAdapter.setData(resultData);
        searchResultAdapter.notifyDataSetChanged();

    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the row that is already selected does nothing.
            if (position != searchResultAdapter.getSelectedPosition()) {
                PoiItem poiItem = (PoiItem) searchResultAdapter.getItem(position);
                // The tapped place is stored in the presenter's LocationInfo, which is what the
                // send button returns.
                mPresenter.getLocationInfo().setPoiItem(poiItem);
                LatLng latLng = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
                // Set before moving the camera, so the camera stop that follows skips its search
                // and list update.
                isItemClickAction = true;
                mMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                searchResultAdapter.setSelectedPosition(position);
                searchResultAdapter.notifyDataSetChanged();
            }
        }
    };

}
