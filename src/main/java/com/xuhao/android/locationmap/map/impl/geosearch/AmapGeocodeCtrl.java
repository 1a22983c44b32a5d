/*
 * Turns coordinates into addresses, and place names into coordinates, through AMap's GeocodeSearch
 * and reports the results in the library's own types. The constructor registers this object as the
 * search callback, so both query methods only start an asynchronous request and return. The answer
 * arrives later in onRegeocodeSearched or onGeocodeSearched. Each callback copies AMap's result
 * into Ok* objects, echoes the query it answers, and sets an error code: 0 on success, AMap's code
 * on failure, or 999 when no result object came back. The result then goes to the listener
 * inherited from BaseGeoSearch; if no listener is set, it is dropped.
 */
package com.xuhao.android.locationmap.map.impl.geosearch;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.BusinessArea;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.data.geo.queryparam.OkGeoLocationNameQuery;
import com.xuhao.android.locationmap.map.sdk.data.geo.queryparam.OkGeoLocationQuery;
import com.xuhao.android.locationmap.map.sdk.data.geo.result.OkBusinessArea;
import com.xuhao.android.locationmap.map.sdk.data.geo.result.OkLLAddress;
import com.xuhao.android.locationmap.map.sdk.data.geo.result.OkMatchAddress;
import com.xuhao.android.locationmap.map.sdk.data.geo.result.OkSearchLLResult;
import com.xuhao.android.locationmap.map.sdk.data.geo.result.OkSearchNameResult;
import com.xuhao.android.locationmap.map.sdk.data.poi.result.OkPoiItem;

import java.util.ArrayList;
import java.util.List;

public class AmapGeocodeCtrl extends BaseGeoSearch implements GeocodeSearch.OnGeocodeSearchListener{

    /**
     * Created once in the constructor from the base-class context. Searches in both directions
     * share this object and its single callback.
     */
    private GeocodeSearch geocodeSearch;

    public AmapGeocodeCtrl(Context context) {
        super(context);
        geocodeSearch = new GeocodeSearch(mContext);
        // Both asynchronous searches deliver their results only through this registered callback.
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    public void geoFromLocation(OkGeoLocationQuery query) {
        // A null query is ignored and never produces a callback.
        if(query != null){
            // Defaults are written into the caller's own query object: an empty coordinate type
            // becomes AMap's type and a radius of -1 becomes 1000. The caller therefore sees the
            // filled values afterwards.
            if(TextUtils.isEmpty(query.getLLType())){
                query.setLLType(GeocodeSearch.AMAP);
            }
            if(query.getRadius() == -1 ){
                query.setRadius(1000f);
            }
            // LatLonPoint takes latitude then longitude, the reverse of LngLat's constructor
            // order.
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(new LatLonPoint(query.getPosition().mLatitude, query.getPosition().mLongitude), query.getRadius(), query.getLLType());
            regeocodeQuery.setPoiType(query.getPoiType());
            // Returns at once; the result arrives in onRegeocodeSearched.
            geocodeSearch.getFromLocationAsyn(regeocodeQuery);
        }
    }

    @Override
    public void geoFromLocationName(OkGeoLocationNameQuery okSearchName) {
        // Null is ignored. Otherwise the location text and city form the AMap query, and the
        // answer arrives in onGeocodeSearched.
        if(okSearchName != null) {
            GeocodeQuery geocodeQuery = new GeocodeQuery(okSearchName.getLocationStr(), okSearchName.getCityName());
            geocodeSearch.getFromLocationNameAsyn(geocodeQuery);
        }
    }

    @Override
    public void destroy() {

    }

    /**
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // With no listener, the result is dropped before any conversion work is done.
        if(listener == null) return;
        OkSearchLLResult okRegeocodeResult = new OkSearchLLResult();
        // A missing result object is reported with error code 999 and carries neither query nor
        // address.
        if(regeocodeResult == null) {
            okRegeocodeResult.setErrorCode(999);
            // Each listener call is wrapped so that an exception thrown by the listener is printed
            // rather than thrown back into AMap's callback.
            try {
                listener.onFromLocationSearchListener(okRegeocodeResult);
            }catch (Exception e){
                e.printStackTrace();
            }
            return;
        }
        RegeocodeQuery query = regeocodeResult.getRegeocodeQuery();
        // Echoes the request's point and coordinate type, converted back to LngLat, so the
        // listener can tell which request this answers. It is set before the success check, so
        // failures carry it too.
        okRegeocodeResult.setLLQuery(new OkGeoLocationQuery(new OkLocationInfo.LngLat(query.getPoint().getLongitude(), query.getPoint().getLatitude()), query.getLatLonType()));
        // The address is copied only on AMap's success code, and the error code is then set to 0.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            okRegeocodeResult.setErrorCode(0);
            RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
            OkLLAddress okLLAddress = new OkLLAddress();
            okLLAddress.setAdCode(address.getAdCode());
            okLLAddress.setBuildingName(address.getBuilding());
            okLLAddress.setCityCode(address.getCityCode());
            okLLAddress.setCityName(address.getCity());
            okLLAddress.setDistrictName(address.getDistrict());
            okLLAddress.setFormatAddress(address.getFormatAddress());
            okLLAddress.setNeighborhoodName(address.getNeighborhood());
            okLLAddress.setProvinceName(address.getProvince());
            okLLAddress.setTowncodeName(address.getTowncode());
            okLLAddress.setTownshipName(address.getTownship());
            List<RegeocodeRoad> roadItems = address.getRoads();
            // Roads are reduced to their names, kept in AMap's order.
            List<String> roadStrList = new ArrayList<>();
            for (RegeocodeRoad roadItem : roadItems) {
                roadStrList.add(roadItem.getName());
            }
            okLLAddress.setRoadsList(roadStrList);
            List<com.amap.api.services.geocoder.BusinessArea> businessAreas = address.getBusinessAreas();
            List<OkBusinessArea> okBusinessAreaList = new ArrayList<>();
            // Each business area keeps only its name and its centre point, converted to LngLat.
            for (com.amap.api.services.geocoder.BusinessArea businessArea: businessAreas) {
                OkBusinessArea okBusinessArea= new OkBusinessArea();
                okBusinessArea.setLngLat(new OkLocationInfo.LngLat(businessArea.getCenterPoint().getLongitude(), businessArea.getCenterPoint().getLatitude()));
                okBusinessArea.setName(businessArea.getName());
                okBusinessAreaList.add(okBusinessArea);
            }
            okLLAddress.setBusinessAreas(okBusinessAreaList);
            List<PoiItem> poiItems = address.getPois();
            List<OkPoiItem> okPoiItemList = new ArrayList<>();
            for(PoiItem poiItem : poiItems){
                OkPoiItem okPoiItem = new OkPoiItem();
                okPoiItem.setAdCode(poiItem.getAdCode());
                okPoiItem.setAdName(poiItem.getAdName());
                okPoiItem.setBusinessArea(poiItem.getBusinessArea());
                okPoiItem.setCityCode(poiItem.getCityCode());
                okPoiItem.setCityName(poiItem.getCityName());
                okPoiItem.setDirection(poiItem.getDirection());
                okPoiItem.setDistance(poiItem.getDistance());
                com.amap.api.services.core.LatLonPoint lngPoint = poiItem.getLatLonPoint();
                okPoiItem.setLngLatPoint(new OkLocationInfo.LngLat(lngPoint.getLongitude(), lngPoint.getLatitude()));
                com.amap.api.services.core.LatLonPoint enterPoint = poiItem.getEnter();
                // When AMap gives no entrance or exit point, the POI's own location is used in its
                // place, so enter and exit are each built from a point.
                enterPoint = enterPoint == null ? lngPoint : enterPoint;
                okPoiItem.setEnter(new OkLocationInfo.LngLat(enterPoint.getLongitude(), enterPoint.getLatitude()));
                com.amap.api.services.core.LatLonPoint exitPoint = poiItem.getExit();
                exitPoint = exitPoint == null ? lngPoint : exitPoint;
                okPoiItem.setExit(new OkLocationInfo.LngLat(exitPoint.getLongitude(), exitPoint.getLatitude()));
                okPoiItem.setPoiId(poiItem.getPoiId());
                okPoiItem.setSnippet(poiItem.getSnippet());
                okPoiItem.setTitle(poiItem.getTitle());
                okPoiItemList.add(okPoiItem);
            }
            okLLAddress.setPoiItems(okPoiItemList);
            okRegeocodeResult.setOkLLAddress(okLLAddress);
            try {
                listener.onFromLocationSearchListener(okRegeocodeResult);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // On failure AMap's code is forwarded as it is, together with the echoed query but no
            // address.
            okRegeocodeResult.setErrorCode(rCode);
            try {
                listener.onFromLocationSearchListener(okRegeocodeResult);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 地理编码查询回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // With no listener, nothing is built or delivered.
        if(listener == null) return;
        OkSearchNameResult okGeocodeResult = new OkSearchNameResult();
        if(geocodeResult == null) {
            // A missing result object is reported with error code 999, as in reverse geocoding.
            okGeocodeResult.setErrorCode(999);
            try {
                listener.onFromLocationNameSearchListener(okGeocodeResult);
            }catch (Exception e){
                e.printStackTrace();
            }
            return;
        }
        GeocodeQuery query = geocodeResult.getGeocodeQuery();
        // The request's city and location name are echoed before the success check, so failures
        // carry them too.
        okGeocodeResult.setSearchName(new OkGeoLocationNameQuery(query.getCity(), query.getLocationName()));
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            okGeocodeResult.setErrorCode(0);
            List<GeocodeAddress> addressList = geocodeResult.getGeocodeAddressList();
            List<OkMatchAddress> okMatchAddressLists = new ArrayList<>();
            // Each match becomes an OkMatchAddress; AMap's level becomes the match level and its
            // point is converted to LngLat, longitude first.
            for(GeocodeAddress address : addressList){
                OkMatchAddress okMatchAddress = new OkMatchAddress();
                okMatchAddress.setAdCode(address.getAdcode());
                okMatchAddress.setBuildingName(address.getBuilding());
                okMatchAddress.setCityName(address.getCity());
                okMatchAddress.setDistrict(address.getDistrict());
                okMatchAddress.setFormatAddress(address.getFormatAddress());
                okMatchAddress.setMatchLevel(address.getLevel());
                okMatchAddress.setNeighborhoodName(address.getNeighborhood());
                com.amap.api.services.core.LatLonPoint latPoint = address.getLatLonPoint();
                okMatchAddress.setPosition(new OkLocationInfo.LngLat(latPoint.getLongitude(), latPoint.getLatitude()));
                okMatchAddress.setProvinceName(address.getProvince());
                okMatchAddress.setTownshipName(address.getTownship());
                okMatchAddressLists.add(okMatchAddress);
            }
            okGeocodeResult.setMatchAddressList(okMatchAddressLists);
            try {
                listener.onFromLocationNameSearchListener(okGeocodeResult);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // On failure AMap's code is forwarded with the echoed query and no match list.
            okGeocodeResult.setErrorCode(rCode);
            try {
                listener.onFromLocationNameSearchListener(okGeocodeResult);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
