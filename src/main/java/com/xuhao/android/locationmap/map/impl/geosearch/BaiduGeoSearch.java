/*
 * Runs forward and reverse geocoding through the Baidu GeoCoder and turns its asynchronous answers
 * into the library's result types. The constructor creates one GeoCoder and registers this object
 * as its result listener, so geoFromLocation and geoFromLocationName only start a query, and the
 * answer arrives later in onGetReverseGeoCodeResult or onGetGeoCodeResult. Those callbacks convert
 * the SDK result and pass it to the listener set through setGeoSearchListener, which must be set
 * by the time the answer arrives for it to be delivered. destroy releases the GeoCoder made in the
 * constructor.
 */
package com.xuhao.android.locationmap.map.impl.geosearch;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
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

public class BaiduGeoSearch extends BaseGeoSearch implements
        OnGetGeoCoderResultListener {
    /**
     * Created once per instance and shared by both query kinds, so one listener receives answers
     * to both.
     */
    private GeoCoder geoCoder;

    public BaiduGeoSearch(Context context) {
        super(context);
        geoCoder = GeoCoder.newInstance();
        // Registering this object here is what routes every answer from this GeoCoder into the two
        // callbacks below.
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    @Override
    public void geoFromLocation(OkGeoLocationQuery query) {
        // A null query is ignored silently, so no callback follows.
        if (query == null) {
            return;
        }
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        // The query position is longitude-first LngLat while the SDK LatLng takes latitude first,
        // so the fields are swapped here.
        option.location(new LatLng(query.getPosition().mLatitude, query.getPosition().mLongitude));
        geoCoder.reverseGeoCode(option);
    }

    @Override
    public void geoFromLocationName(OkGeoLocationNameQuery query) {
        if (query == null) {
            return;
        }
        GeoCodeOption option = new GeoCodeOption();
        // Both the city and the address text go straight into the option's public fields.
        option.mCity = query.getCityName();
        option.mAddress = query.getLocationStr();
        geoCoder.geocode(option);
    }

    @Override
    public void destroy() {
        geoCoder.destroy();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // With no listener, the answer is discarded without building a result.
        if (listener != null) {
            OkSearchNameResult okSearchNameResult = new OkSearchNameResult();
            if (result == null) {
                // 999 is the code reported when the SDK hands back no result at all.
                okSearchNameResult.setErrorCode(999);
                try {
                    listener.onFromLocationNameSearchListener(okSearchNameResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The code is the ordinal of the SDK's error enum, and only ordinal 0 is treated
                // as success below.
                okSearchNameResult.setErrorCode(result.error.ordinal());
                // On a nonzero code the listener gets a result carrying only the error code.
                if (okSearchNameResult.getErrorCode() == 0) {
                    OkMatchAddress matchAddress = new OkMatchAddress();
                    // The match list holds exactly one entry, built from the result's single
                    // location and address, converted back to longitude-first order.
                    matchAddress.setPosition(new OkLocationInfo.LngLat(result.getLocation().longitude, result.getLocation().latitude));
                    matchAddress.setFormatAddress(result.getAddress());

                    List<OkMatchAddress> matchAddressList = new ArrayList<>();
                    matchAddressList.add(matchAddress);

                    okSearchNameResult.setMatchAddressList(matchAddressList);

                    try {
                        listener.onFromLocationNameSearchListener(okSearchNameResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        listener.onFromLocationNameSearchListener(okSearchNameResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (listener != null) {
            OkSearchLLResult okSearchLLResult = new OkSearchLLResult();
            if (result == null) {
                // Same 999 convention as the forward search, for a missing SDK result.
                okSearchLLResult.setErrorCode(999);
                try {
                    listener.onFromLocationSearchListener(okSearchLLResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                okSearchLLResult.setErrorCode(result.error.ordinal());
                // On other error codes the listener gets a result carrying only the error code.
                if (okSearchLLResult.getErrorCode() == 0) {
                    OkLLAddress okLLAddress = new OkLLAddress();
                    okLLAddress.setFormatAddress(result.getAddress());
                    // On success the nested address detail is copied field by field into the flat
                    // OkLLAddress.
                    ReverseGeoCodeResult.AddressComponent addressComponent = result.getAddressDetail();
                    okLLAddress.setCityName(addressComponent.city);
                    // String concatenation turns the numeric adcode into its decimal text, so
                    // 110105 becomes "110105".
                    okLLAddress.setAdCode("" + addressComponent.adcode);
                    okLLAddress.setDistrictName(addressComponent.district);
                    okLLAddress.setProvinceName(addressComponent.province);

                    List<String> roads = new ArrayList<>();
                    // The road list holds just the one street name from the address detail.
                    roads.add(addressComponent.street);
                    okLLAddress.setRoadsList(roads);

                    List<OkBusinessArea> okBusinessAreas = new ArrayList<>();
                    // A single business area is built, named after the business circle text and
                    // placed at the result's own location rather than at a position of its own.
                    OkBusinessArea okBusinessArea = new OkBusinessArea();
                    okBusinessArea.setName(result.getBusinessCircle());
                    okBusinessArea.setLngLat(new OkLocationInfo.LngLat(result.getLocation().longitude, result.getLocation().latitude));
                    okBusinessAreas.add(okBusinessArea);
                    okLLAddress.setBusinessAreas(okBusinessAreas);

                    // Set before the POI loop because each POI copies this city code.
                    okLLAddress.setCityCode(result.getCityCode() + "");

                    List<OkPoiItem> okPoiItemList = new ArrayList<>();
                    // Each POI reported by the SDK becomes one OkPoiItem, in the same order.
                    for (PoiInfo info : result.getPoiList()) {
                        OkPoiItem okPoiItem = new OkPoiItem();
                        okPoiItem.setTitle(info.name);
                        okPoiItem.setCityName(info.city);
                        okPoiItem.setCityCode(okLLAddress.getCityCode());
                        okPoiItem.setSnippet(info.address);
                        okPoiItem.setPoiId(info.uid);
                        okPoiItem.setLngLatPoint(new OkLocationInfo.LngLat(info.location.longitude, info.location.latitude));
                        // Enter and exit are both set to the same LngLat object as the POI's own
                        // point.
                        okPoiItem.setEnter(okPoiItem.getLngLatPoint());
                        okPoiItem.setExit(okPoiItem.getLngLatPoint());

                        okPoiItemList.add(okPoiItem);
                    }
                    okLLAddress.setPoiItems(okPoiItemList);

                    okSearchLLResult.setOkLLAddress(okLLAddress);

                    try {
                        listener.onFromLocationSearchListener(okSearchLLResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        listener.onFromLocationSearchListener(okSearchLLResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
