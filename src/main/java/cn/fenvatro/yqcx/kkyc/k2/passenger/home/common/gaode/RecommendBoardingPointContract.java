/*
 * Defines the view and presenter pair for recommended boarding points: the presenter takes a
 * position and a city, and the view receives the resulting list of spots.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.gaode;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import cn.xuhao.android.lib.presenter.BaseView;

import java.util.List;

public interface RecommendBoardingPointContract {

	interface RecommendView extends BaseView {
		void showRecommendPort(List<SportBean> gaodePoiItemList);
	}


	interface RecommendPresenter  {

		void fetchRecommendAddrPoint(OkLocationInfo.LngLat lngLat, String city);
	}
}
