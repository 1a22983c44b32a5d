/*
 * A version of the domestic city picker that shows the travel-around layout. It requests only the
 * city list, so no common-city request is made even when the start city is picked.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker;

import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.NetworkUtils;

public class TravelAroundCityPickerPresenter extends CityPickerPresenter {
    /**
     * @param serviceType 服务类型
     * @param isStart     是否选择出发城市
     */
    public TravelAroundCityPickerPresenter(@NonNull CityPickerContract.View2 view,
                                           int serviceType,
                                           boolean isStart) {
        super(view, serviceType, isStart);
    }

    @Override
    public void initView() {
        mView.showTravelAroundView();
    }

    @Override
    public void fetchData() {
        // The parent's version clamping and offline handling apply unchanged. The request still
        // uses the parent's callback, so saving the list, the serviceType 6 or 7 service-city
        // branch and the local fallback all happen as in the parent.
        int cityVersion = CoordinateParser.convert2Int(PaxApplication.preferences.getCityListVersion());
        if (cityVersion < 0) {
            cityVersion = 0;
        }
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            getCities(cityVersion);
        } else {
            mView.failLoadingLayout();
        }
    }
}
