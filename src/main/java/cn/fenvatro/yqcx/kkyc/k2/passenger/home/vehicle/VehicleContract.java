/*
 * Declares the two sides of the vehicle-service lookup: a requester that asks for a city's
 * services of one type, and a view that later receives the returned title and list of service
 * items.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.vehicle;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.BoardServiceResp;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.List;

public interface VehicleContract {
    public interface VehicleRequester {
        /**
         * 请求车辆信息接口
         *
         * @param cityId        城市ID
         * @param serviceTypeId 服务类型ID
         */
        void requestVehicle(String cityId, int serviceTypeId);
    }

    public interface VehicleView extends BaseView {
        /**
         * 更新车辆服务信息
         */
        void updateVehicleView(String title, List<BoardServiceResp.BoardServiceItem> vehicleItems);
    }
}
