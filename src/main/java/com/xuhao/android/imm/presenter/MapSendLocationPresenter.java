/*
 * Turns a map camera position into a location that can be shared. It reverse-geocodes the centre
 * point, stores the result as a PoiItem in the shared LocationInfo, then searches for nearby POIs
 * and gives the view a list headed by that point. Separately, a map snapshot bitmap is saved to
 * the map directory and its path is recorded in the same LocationInfo. Both searches are
 * asynchronous, so results reach the view only through their listener callbacks.
 */
package com.xuhao.android.imm.presenter;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.xuhao.android.imm.bean.LocationInfo;
import com.xuhao.android.imm.utils.FileUtils;
import com.xuhao.android.imm.view.LocationSendView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MapSendLocationPresenter extends AbsPresenter<LocationSendView> {

    /**
     * Shared by the geocode callback and createLocationFile. It collects the chosen PoiItem and
     * the saved image path for getLocationInfo callers.
     */
    private LocationInfo mLocationInfo = new LocationInfo();

    public MapSendLocationPresenter(@NonNull LocationSendView view) {
        super(view);
    }

    /**
     * Starts an asynchronous reverse-geocode of the camera target. The POI search is chained from
     * the success callback, so it runs only after an address has been found.
     */
    public void searchLocation(final CameraPosition cameraPosition) {
        final LatLonPoint latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
        GeocodeSearch geocodeSearch = new GeocodeSearch(getContext());
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
                // A failed search or a missing address ends the callback here.
                if (resultCode != AMapException.CODE_AMAP_SUCCESS || regeocodeResult == null
                        || regeocodeResult.getRegeocodeAddress() == null) {
                    return;
                }
                String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                PoiItem poiItem = new PoiItem("regeo", latLonPoint, getAddressName(regeocodeResult), address);
                mLocationInfo.setPoiItem(poiItem);
                doSearchQuery(poiItem);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int resultCode) {
                Log.d("result", "onGeocodeSearched");
            }
        });
        // 200 is the search radius around the point, and GeocodeSearch.AMAP selects the AMap
        // coordinate type for it.
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }

    /**
     * A bitResult other than 1 reports failure without writing any file. Even when the file is
     * saved, success needs both address strings in mLocationInfo to be non-empty.
     */
    public void createLocationFile(Bitmap bitmap, int bitResult){
        String path = FileUtils.getMapDir() + File.separator;
        if(bitResult == 1){
            File file = FileUtils.saveBitmap(bitmap, path);
            if(file == null){
                mView.createFileFailed("生成文件失败");
            }else{
                mLocationInfo.setPath(file.getAbsolutePath());
                if(!TextUtils.isEmpty(mLocationInfo.getAddress()) && !TextUtils.isEmpty(mLocationInfo.getsAddress())){
                    mView.createFileSuccess();
                }else{
                    mView.createFileFailed("获取地址失败");
                }
            }
        }else{
            mView.searchFailed("生成文件失败");
        }
    }

    /**
     * Picks a display name in falling priority: the first POI's area name, then the building, then
     * township, neighbourhood and building joined together, and finally the formatted address if
     * that joined string is empty. For example, with no POIs, building "", township "X" and
     * neighbourhood "Y", the result is "XY". A null result gives "".
     */
    public static String getAddressName(RegeocodeResult result) {
        String addressName = "";
        if (result == null) {
            return addressName;
        }
        RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
        if (regeocodeAddress.getPois() != null && regeocodeAddress.getPois().size() > 0
                && !TextUtils.isEmpty(regeocodeAddress.getPois().get(0).getAdName())) {
            return regeocodeAddress.getPois().get(0).getAdName();
        }
        if (!TextUtils.isEmpty(regeocodeAddress.getBuilding())) {
            return regeocodeAddress.getBuilding();
        }

        String sBuild = result.getRegeocodeAddress().getTownship() + result.getRegeocodeAddress()
                .getNeighborhood() + result.getRegeocodeAddress().getBuilding();
        if(TextUtils.isEmpty(sBuild)){
            sBuild = result.getRegeocodeAddress().getFormatAddress();
        }
        return sBuild;
    }

    public LocationInfo getLocationInfo() {
        return mLocationInfo;
    }

    /**
     * 开始进行poi搜索
     */
    PoiSearch.Query query;

    /**
     * Asks for up to five POIs in the city code carried in the extras of the view's location,
     * around the given point. The callback compares each result with the latest stored query, so a
     * result whose query differs from it is dropped.
     */
    protected void doSearchQuery(PoiItem poiItem) {
        String cityCode = mView.getLocation().getExtras().getString("citycode");
        query = new PoiSearch.Query("", "", cityCode);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setCityLimit(true);  // 设置是否只返回该城市的POI
        query.setPageSize(5);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页

        if (poiItem.getLatLonPoint() != null) {
            PoiSearch poiSearch = new PoiSearch(getContext(), query);
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int resultCode) {
                    // 解析result获取POI信息
                    if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
                        if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                            if (poiResult.getQuery().equals(query)) {// 是否是同一条
                                // The reverse-geocoded point goes first, so the view lists it
                                // ahead of the nearby POIs.
                                List<PoiItem> poiItems = new ArrayList<>();
                                poiItems.add(poiItem);
                                poiItems.addAll(poiResult.getPois());
                                mView.updateListView(poiItems);
                            }
                        }
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int resultCode) {

                }
            });
            // The bound is a 1000-metre circle around the point, and true asks for results sorted
            // by distance.
            poiSearch.setBound(new PoiSearch.SearchBound(poiItem.getLatLonPoint(), 1000, true));
            poiSearch.searchPOIAsyn();
        }
    }
}
