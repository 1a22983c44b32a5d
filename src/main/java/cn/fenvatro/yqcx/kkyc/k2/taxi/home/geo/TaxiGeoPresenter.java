/*
 * Turns a longitude/latitude point into a PoiInfoBean for the view. It first posts the point to
 * the server's LBS_REGEO endpoint. When that call fails or returns no usable data, it falls back
 * to the map SDK's reverse geocoder, whose answer arrives through onFromLocationSearchListener.
 * Both paths report through onGeoCompleted or onGeoError and normalize the city name the same way.
 * onCreate must run before any request, because the fallback uses the geocoder it creates.
 * onDestroy cancels the pending HTTP call and releases that geocoder.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.home.geo;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityNameNormalizer;
import cn.fenvatro.yqcx.kkyc.k2.taxi.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.taxi.BaseBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.geo.data.TaxiGeoResult;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.NetworkUtils;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.adapter.BaseCall;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.OkGeoProxy;
import com.xuhao.android.locationmap.map.sdk.data.geo.queryparam.OkGeoLocationQuery;
import com.xuhao.android.locationmap.map.sdk.data.geo.result.OkLLAddress;
import com.xuhao.android.locationmap.map.sdk.data.geo.result.OkSearchLLResult;
import com.xuhao.android.locationmap.map.sdk.data.geo.result.OkSearchNameResult;
import com.xuhao.android.locationmap.map.sdk.data.poi.result.OkPoiItem;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkGeoSearch;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * <p>地理位置编码，先请求服务端，失败时用地图SDK反地理编码</p>
 */
public class TaxiGeoPresenter extends AbsPresenter<TaxiGeoContract.GeoView> implements IOkGeoSearch.OnGeoSearchListener {

    /**
     * The in-flight server request, kept so that a new request or onDestroy can cancel it.
     */
    private BaseCall mExecute;
    /**
     * Map SDK reverse geocoder created in onCreate, with this presenter registered as its result
     * listener.
     */
    private IOkGeoSearch mGeoCoder;


    public TaxiGeoPresenter(@NonNull TaxiGeoContract.GeoView geoView) {
        super(geoView);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initGeoCoder();
    }

    private void initGeoCoder() {
        mGeoCoder = new OkGeoProxy(mView.getContext());
        mGeoCoder.setGeoSearchListener(this);
    }

    public void requestGeoSearch(@NonNull OkLocationInfo.LngLat lngLat) {
        // The network check comes before the null check, so an offline call reports 555 even when
        // the point is null.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            mView.onGeoError(555);
            return;
        }

        if (lngLat == null) {
            return;
        }

        // Cancelling the previous call leaves only the latest point's request in flight.
        if (mExecute != null) {
            mExecute.cancel();
        }

        HttpParams params = new HttpParams();
        params.put("lng", lngLat.mLongitude);
        params.put("lat", lngLat.mLatitude);
        // Short 2000 ms connect, write and read timeouts keep a slow server from holding up the
        // SDK fallback for long.
        mExecute = PaxOk.post(ApiUrls.LBS_REGEO)
                .params(params)
                .connTimeOut(2000)
                .writeTimeOut(2000)
                .readTimeOut(2000)
                .execute(new JsonBeanCallback<BaseBean<TaxiGeoResult>>(getContext()) {

                    @Override
                    public void onSuccess(BaseBean<TaxiGeoResult> result, Call call, Response response) {
                        handleGeoResponse(result, call, response);
                    }


                    public void handleGeoResponse(BaseBean<TaxiGeoResult> baseBean, Call call, Response response) {
                        // A missing body, missing data or nonzero code counts as a server failure
                        // and is retried with the SDK. Missing address parts below are reported as
                        // errors with no fallback.
                        if (baseBean == null || baseBean.data == null || baseBean.code != 0) {
                            reverseGeocode(lngLat);
                            return;
                        }

                        TaxiGeoResult result = baseBean.data;
                        TaxiGeoResult.AddressDetailBean geoAddress = result.addressComponent;
                        if (geoAddress == null) {
                            mView.onGeoError(888);
                            return;
                        }

                        String cityName = geoAddress.city;
                        if (TextUtils.isEmpty(cityName)) {
                            mView.onGeoError(777);
                            return;
                        }

                        String normalizeCityName = CityNameNormalizer.normalize(cityName);
                        PoiInfoBean poiInfoBean = new PoiInfoBean();
                        // isLBS true marks a server-sourced result; the SDK path sets it false.
                        poiInfoBean.isLBS = true;
                        poiInfoBean.address = result.addressFullName;
                        poiInfoBean.name = result.formattedAddress;
                        // The administrative code string is converted into the numeric addrId.
                        poiInfoBean.addrId = CoordinateParser.convert2Int(geoAddress.adcode);
                        poiInfoBean.city = normalizeCityName;
                        // Both location and enterLocation are the queried point itself, not a
                        // position taken from the response.
                        poiInfoBean.location = lngLat;
                        poiInfoBean.enterLocation = lngLat;
                        mView.onGeoCompleted(poiInfoBean);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Transport or parse failures also fall back to the SDK reverse geocoder.
                        reverseGeocode(lngLat);
                    }
                });

    }

    /**
     * Requires mGeoCoder to exist already, which means onCreate must have run.
     */
    private void reverseGeocode(@NonNull OkLocationInfo.LngLat lngLat) {
        OkGeoLocationQuery query = new OkGeoLocationQuery(lngLat);
        query.setPosition(lngLat);
        mGeoCoder.geoFromLocation(query); //反地理编码
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mExecute != null) {
            mExecute.cancel();
            mExecute = null;
        }
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
        }
    }


    @Override
    public void onFromLocationSearchListener(OkSearchLLResult result) {
        // Failure codes are 666 for a null result, the SDK's own code when it is nonzero, 888 for
        // no address, 777 for an empty city and 999 for no POIs. 888 and 777 mean the same thing
        // as on the server path.
        if (result == null) {
            mView.onGeoError(666);
        } else if (result.getErrorCode() != 0) {
            mView.onGeoError(result.getErrorCode());
        } else {
            OkLLAddress address = result.getOkLLAddress();
            if (address == null) {
                mView.onGeoError(888);
            } else {
                String cityName = address.getCityName();
                if (TextUtils.isEmpty(cityName)) {
                    mView.onGeoError(777);
                } else {
                    String normalizeCityName = CityNameNormalizer.normalize(cityName);
                    List<OkPoiItem> poiItems = address.getPoiItems();
                    if (poiItems == null || poiItems.size() == 0) {
                        mView.onGeoError(999);
                    } else {
                        // Only the first POI is used, and its name falls back to the formatted
                        // address when blank.
                        OkPoiItem item = poiItems.get(0);
                        PoiInfoBean poiInfoBean = new PoiInfoBean(item);
                        poiInfoBean.isLBS = false;
                        poiInfoBean.city = normalizeCityName;
                        if (TextUtils.isEmpty(poiInfoBean.name)) {
                            poiInfoBean.name = address.getFormatAddress();
                        }
                        mView.onGeoCompleted(poiInfoBean);
                    }
                }
            }
        }
    }

    /**
     * This presenter only issues location-to-address queries, so the name-search callback does
     * nothing.
     */
    @Override
    public void onFromLocationNameSearchListener(OkSearchNameResult result) {

    }

}
