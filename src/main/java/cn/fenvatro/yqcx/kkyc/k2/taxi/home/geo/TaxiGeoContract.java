/*
 * Declares the view callbacks through which a geocoding lookup reports a resolved POI or a numeric
 * error code.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.home.geo;

import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.xuhao.android.lib.presenter.BaseView;

public interface TaxiGeoContract {

    interface GeoView extends BaseView {
        void onGeoCompleted(PoiInfoBean poiInfoBean);

        void onGeoError(int errorCode);
    }
}
