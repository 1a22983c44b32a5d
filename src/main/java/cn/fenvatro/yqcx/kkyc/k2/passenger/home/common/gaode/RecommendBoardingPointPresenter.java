/*
 * Posts the passenger's position, city and account details to the recommended boarding point
 * endpoint and turns the reply into SportBean entries for the view. The anonymous callback drops
 * spots whose location text is missing or has fewer than two comma-separated parts, and tags each
 * kept spot with the requested city. It then sorts the spots by ascending distance and hands the
 * list to the view. A failed request, an empty list or a non-zero return code leaves the view
 * uncalled.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.gaode;

import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.RecommendAddrResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RecommendBoardingPointPresenter extends
		AbsPresenter<RecommendBoardingPointContract.RecommendView> implements RecommendBoardingPointContract.RecommendPresenter {

	public RecommendBoardingPointPresenter(@NonNull RecommendBoardingPointContract.RecommendView view) {
		super(view);
	}

	@Override
	public void fetchRecommendAddrPoint(OkLocationInfo.LngLat location, final String city) {
		// A null position ends the call without a request or any view callback.
		if (location == null) {
			return;
		}

		String url = ApiUrls.recommendBoardingPointUrl();
		HttpParams params = new HttpParams();
		params.put("city", city);
		params.put("userId", LoginManager.getCustomerId());
		params.put("mobile", LoginManager.getPhone());
		params.put("platform", 0);
		params.put("lat", location.mLatitude);
		params.put("lng", location.mLongitude);

		PaxOk.post(url).readTimeOut(1500).connTimeOut(1500).writeTimeOut(1500)
				.params(params).execute(new JsonBeanCallback<RecommendAddrResponse>(getContext()) {
			@Override
			public void onSuccess(RecommendAddrResponse o, Call call, Response response) {
				handleRecommendResponse(o, call,response);
			}

			void handleRecommendResponse(RecommendAddrResponse o, Call call, Response response) {
				// All four checks must pass, otherwise showRecommendPort is not called at all.
				if (o != null && o.returnCode == 0 && o.spotList != null && !o.spotList.isEmpty()) {
					List<RecommendAddrResponse.SpotsInfo> gaodePoiItems = o.spotList;
					List<SportBean> sportBeens = new ArrayList<>();
					for (RecommendAddrResponse.SpotsInfo gaodePoiItem : gaodePoiItems) {
						if (gaodePoiItem.location != null && !gaodePoiItem.location.isEmpty()) {
							SportBean sportBean = new SportBean();
							sportBean.setName(gaodePoiItem.name);
							sportBean.setDistance(gaodePoiItem.distance);
							sportBean.setCityName(city);

							// A value such as "121.47,31.23" splits into two parts, which go in
							// that order to the LngLat constructor; a value without a comma yields
							// one part and that spot is dropped.
							String[] latLng =  gaodePoiItem.location.split(",");
							if(latLng.length>1){
								OkLocationInfo.LngLat lngLat = new OkLocationInfo.LngLat(CoordinateParser.toDouble(latLng[0]), CoordinateParser.toDouble(latLng[1]));
								sportBean.setLocation(lngLat);
								sportBeens.add(sportBean);
							}
						}
					}

					// Sorting ascending puts the nearest spot first, and because Collections.sort
					// is stable, spots with equal distance keep the server's order.
					Collections.sort(sportBeens, new DistanceComparator());
					mView.showRecommendPort(sportBeens);
				}
			}

			// Raw comparator that casts both arguments to SportBean; it is only applied to the
			// list built above, which holds nothing else.
			class  DistanceComparator implements Comparator{

				@Override
				public int compare(Object o1, Object o2) {
					return compareDistance((SportBean)o1,(SportBean)o2);
				}

				public	int compareDistance(SportBean sportBean1 ,SportBean sportBean2)
				{
					return Double.compare(sportBean1.getDistance(),sportBean2.getDistance());
				}
			}

		});
	}

}
