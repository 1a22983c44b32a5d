/*
 * Resolves a coordinate to a PoiInfoBean for the view, trying the app server's reverse geocoding
 * first and falling back to the map SDK geocoder. requestGeoSearch sends the server request, and a
 * failure, non-zero return code, missing address component or empty city sends the same coordinate
 * to reverseGeocode. The SDK's answer then arrives in onFromLocationSearchListener. Server results
 * are marked isLBS true and SDK results false, and both paths end in onGeoCompleted or onGeoError.
 * The geocoder is built in onCreate, so requests must come after it; onDestroy cancels the pending
 * request and destroys the geocoder.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityNameNormalizer;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.data.GeoResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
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

public class GEOPresenter extends AbsPresenter<GeoContract.GeoView> implements IOkGeoSearch.OnGeoSearchListener {
	/**
	 * SDK geocoder used only on the fallback path; it reports back to this presenter, which
	 * registers itself as the listener.
	 */
	private IOkGeoSearch mGeoCoder;
	/**
	 * Handle of the latest server request, kept so a newer request or onDestroy can cancel it.
	 */
	private BaseCall mExecute;

	public GEOPresenter(@NonNull GeoContract.GeoView view) {
		super(view);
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

	public void requestGeoSearch(@NonNull final OkLocationInfo.LngLat location) {
		Context context = getContext();
		if (context == null) {
			return;
		}

		// Without a network the view gets error 555 and neither geocoding path runs, even for a
		// null location.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			mView.onGeoError(555);
			return;
		}

		if (location == null) {
			return;
		}

		// Cancels any earlier request still pending before starting this one.
		if (mExecute != null) {
			mExecute.cancel();
		}

		HttpParams params = new HttpParams();
		params.put("lng", location.mLongitude);
		params.put("lat", location.mLatitude);
		params.put("token", LoginManager.getToken());
		mExecute = PaxOk.get(ApiUrls.geocodeRegeoUrl()).params(params)
				.connTimeOut(2000).writeTimeOut(2000).readTimeOut(2000)
				.execute(new JsonBeanCallback<GeoResult>(getContext()) {
					@Override
					public void onSuccess(GeoResult o, Call call, Response response) {
						handleGeoResult(o, call, response);
					}

					void handleGeoResult(GeoResult result, Call call, Response response) {
						if (result == null || result.returnCode != 0) {
							reverseGeocode(location);
						} else {
							GeoResult.AddressComponentBean addressComponent = result.addressComponent;
							if (addressComponent == null) {
								reverseGeocode(location);
								return;
							}

							String city = addressComponent.city;
							if (TextUtils.isEmpty(city)) {
								reverseGeocode(location);
								return;
							}

							city = CityNameNormalizer.normalize(city);
							PoiInfoBean poiInfoBean = new PoiInfoBean();
							poiInfoBean.isLBS = true;
							poiInfoBean.address = result.addressFullName;
							poiInfoBean.name = result.formattedAddress;
							poiInfoBean.addrId = CoordinateParser.convert2Int(addressComponent.adcode);
							poiInfoBean.city = city;
							// Both location and enterLocation take the queried coordinate, not a
							// coordinate from the reply.
							poiInfoBean.location = location;
							poiInfoBean.enterLocation = location;

							mView.onGeoCompleted(poiInfoBean);
						}
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						// Transport or parse errors also fall back to the SDK geocoder, after the
						// base class has handled the error.
						reverseGeocode(location);
					}

				});
	}

	private void reverseGeocode(@NonNull OkLocationInfo.LngLat latLng) {
		OkGeoLocationQuery query = new OkGeoLocationQuery(latLng);
		query.setPosition(latLng);
		mGeoCoder.geoFromLocation(query);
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
		// Each SDK failure maps to its own code: 666 for no result, the SDK's error code when it
		// is non-zero, 888 for no address and 999 for no POI items.
		if (result == null) {
			mView.onGeoError(666);
			return;
		}

		if (result.getErrorCode() != 0) {
			mView.onGeoError(result.getErrorCode());
			return;
		}

		OkLLAddress okLLAddress = result.getOkLLAddress();
		if (okLLAddress == null) {
			mView.onGeoError(888);
			return;
		}

		String cityName = okLLAddress.getCityName();
		// An empty city still counts as completed: the view gets a bean on which only isLBS false
		// and the empty city are set here.
		if (TextUtils.isEmpty(cityName)) {
			PoiInfoBean poiInfoBean = new PoiInfoBean();
			poiInfoBean.isLBS = false;
			poiInfoBean.city = cityName;
			mView.onGeoCompleted(poiInfoBean);
			return;
		}

		cityName = CityNameNormalizer.normalize(cityName);
		List<OkPoiItem> items = okLLAddress.getPoiItems();
		if (items == null || items.size() == 0) {
			mView.onGeoError(999);
			return;
		}

		// Only the first POI item is used, and when its name is empty the SDK's formatted address
		// takes its place.
		OkPoiItem infoBeen = items.get(0);
		PoiInfoBean poiInfoBean = new PoiInfoBean(infoBeen);
		poiInfoBean.isLBS = false;
		poiInfoBean.city = cityName;
		if (TextUtils.isEmpty(poiInfoBean.name)) {
			poiInfoBean.name = okLLAddress.getFormatAddress();
		}

		mView.onGeoCompleted(poiInfoBean);
	}

	@Override
	public void onFromLocationNameSearchListener(OkSearchNameResult result) {

	}
}
