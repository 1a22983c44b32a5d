/*
 * Fetches the vehicle service list for a city and service type and hands the result to the view.
 * requestVehicle posts both values to the vehicle list URL, and the callback parses the body as
 * BaseResp wrapping BoardServiceResp. onVehicleResponse then forwards its title and list to mView,
 * the view passed to the constructor.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.vehicle;

import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.BaseResp;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.BoardServiceResp;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class VehiclePresenter extends AbsPresenter<VehicleContract.VehicleView> implements VehicleContract.VehicleRequester {

    public VehiclePresenter(@NonNull VehicleContract.VehicleView view) {
        super(view);
    }

    /**
     * The service argument is sent under the key serviceTypeId, the name the contract gives this
     * parameter.
     */
    @Override
    public void requestVehicle(String cityId, int service) {
        PaxOk.post(ApiUrls.vehicleListUrl())
                .params("cityId", cityId)
                .params("serviceTypeId", service)
                .execute(new JsonBeanCallback<BaseResp<BoardServiceResp>>(getContext()) {
                    @Override
                    public void onSuccess(BaseResp<BoardServiceResp> o, Call call, Response response) {
                        // The body is parsed as BaseResp<BoardServiceResp>.
                        onVehicleResponse(o, call, response);
                    }

                    public void onVehicleResponse(
                            BaseResp<BoardServiceResp> response, Call call, Response httpResponse) {
                        // If the parsed body or its data is null, the view gets null for both
                        // title and list, so updateVehicleView must accept nulls. The list can
                        // also be null inside non-null data.
                        if (response != null && response.data != null) {
                            List<BoardServiceResp.BoardServiceItem> items = response.data.list;
                            mView.updateVehicleView(response.data.title, items);
                        } else {
                            mView.updateVehicleView(null, null);
                        }
                    }
                });
    }
}
