/*
 * Read-only map screen that shows a location received in chat. parseBundle takes the LocationInfo
 * stored under UrlConfig.mapLocationDir, the key MapActivity writes its result under, and initData
 * shows its address. Once the map has loaded, a marker is placed on the location's coordinates and
 * the camera is centered there at zoom 17. The toolbar style depends on the stored user identity,
 * and the back button just finishes the screen.
 */
package com.xuhao.android.imm.sdk;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import cn.xuhao.android.lib.activity.BaseActivity;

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
import com.xuhao.android.im.type.Identity;
import com.xuhao.android.imm.R;
import com.xuhao.android.imm.bean.LocationInfo;
import com.xuhao.android.imm.url.UrlConfig;
import com.xuhao.android.imm.utils.UserSettings;
import com.xuhao.android.imm.view.AddressView;

/**
 * 地图显示的位置
 */

public class MapLocationActivity extends BaseActivity implements AMap.OnCameraChangeListener,
        AMap.OnMapLoadedListener, AMap.OnMyLocationChangeListener {
    private MapView mMapView;
    private AMap mMap;
    private UiSettings mSettings;
    private Marker screenMarker;
    private CameraUpdate mCameraUpdate;
    private MyLocationStyle mLocationStyle;
    private Toolbar mToolbar;
    private ImageView mTopBackButton;
    private AddressView mAddressView;
    /**
     * Stays null when no bundle arrives or the key is absent, and in that case no marker is added.
     */
    LocationInfo mLocationInfo;

    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.im_activity_map_location;
    }

    @Override
    protected void findViews() {
        initToolbar();
        mAddressView = (AddressView) findViewById(R.id.address_View);
        mMapView = (MapView) findViewById(R.id.map_view);
        // The map is created here in findViews, so mMap exists as soon as the views are found.
        initMapSettings();
    }

    private void initMapSettings() {
        //必须在onCreate方法内调用
        mMapView.onCreate(null);

        mMap = mMapView.getMap();
        mSettings = mMap.getUiSettings();
        mSettings.setCompassEnabled(false);
        mSettings.setZoomControlsEnabled(false);
        mSettings.setMyLocationButtonEnabled(false);
        mSettings.setScaleControlsEnabled(false);
        // Every map button is hidden but all gestures are enabled, so the user can still pan and
        // zoom.
        mSettings.setAllGesturesEnabled(true);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        if (bundle != null) {
            mLocationInfo = bundle.getParcelable(UrlConfig.mapLocationDir);
        }
    }

    @Override
    protected void initObjects() {
        // The identity comes from UserSettings as saved at login. Drivers get a transparent
        // toolbar with no title or divider, and everyone else gets a white toolbar with the title
        // and divider.
        if (UserSettings.getIdentity() == Identity.DRIVER) {
            findViewById(R.id.title_textView).setVisibility(View.GONE);
            //司机的身份，title隐藏
            mTopBackButton.setImageResource(R.drawable.im_toolbar_back_pressed);
            findViewById(R.id.divider).setVisibility(View.GONE);
            mToolbar.setBackgroundColor(getResources().getColor(R.color.im_transparent));
        } else {
            findViewById(R.id.title_textView).setVisibility(View.VISIBLE);
            findViewById(R.id.divider).setVisibility(View.VISIBLE);
            mTopBackButton.setImageResource(R.drawable.im_toolbar_back_normal);
            mToolbar.setBackgroundColor(getResources().getColor(R.color.im_white));
        }
    }

    @Override
    protected void initData() {
        // The address view is filled from the LocationInfo read in parseBundle.
        mAddressView.bindData(mLocationInfo);
    }

    @Override
    protected void setListener() {
        mMap.setOnCameraChangeListener(this);
        mMap.setOnMyLocationChangeListener(this);
        mMap.setOnMapLoadedListener(this);
        mTopBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapLocationActivity.this.finish();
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
        mMapView.onDestroy();
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mTopBackButton = (ImageView) findViewById(R.id.toolbar_back);
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * 地图停止了
     */
    @Override
    public void onCameraChangeFinish(final CameraPosition cameraPosition) {

    }

    /**
     * 地图初始化完成
     */
    @Override
    public void onMapLoaded() {
        mLocationStyle = new MyLocationStyle();
        mLocationStyle.interval(2000);
        mLocationStyle.showMyLocation(true);
        mLocationStyle.radiusFillColor(Color.TRANSPARENT);
        mLocationStyle.strokeColor(Color.TRANSPARENT);
        mLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.im_icon_location));
        // The user's own location is drawn with a transparent accuracy circle next to the received
        // location.
        mLocationStyle.myLocationType(0);
        mMap.setMyLocationStyle(mLocationStyle);
        mMap.setMyLocationEnabled(true);
        // The marker and the camera move wait for onMapLoaded and happen only when a location was
        // passed in.
        if (mLocationInfo != null) {
            addMarkerInScreenCenter();
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
    }

    /**
     * 添加marker
     */
    private void addMarkerInScreenCenter() {
        LatLng latLng = new LatLng(mLocationInfo.getLatitude(), mLocationInfo.getLongitude());
        // The marker is placed by coordinates rather than pinned to screen pixels, so it moves
        // with the map when the user pans.
        screenMarker = mMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 1.0f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.im_icon_marker)));
        //设置Marker的位置
        screenMarker.setPosition(latLng);
        // The camera is centered on the received location at zoom 17.
        mCameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 17);
        mMap.moveCamera(mCameraUpdate);
    }

}
