/*
 * Callbacks a view implements to receive geocoding results: a resolved PoiInfoBean on success or
 * an integer code on failure.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo;

import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.xuhao.android.lib.presenter.BaseView;

public interface GeoContract {
	interface GeoView extends BaseView {
		void onGeoCompleted(PoiInfoBean poiInfoBean);

		void onGeoError(int errorCode);
	}
}
