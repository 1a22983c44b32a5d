/*
 * Turns a city's service type string into up to two entries: type 11 with the home_reception_train
 * label, then type 12 with home_send_train.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.service;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class TrainServices implements ServiceProvider {
    @Override
    public List<ServiceInfo> collectServices(String cityName, int homeType, String capacity) {
        List<ServiceInfo> serviceInfos = new ArrayList<>();
        // ",1,2," matches neither check, while ",11,12," gives both entries in the order 11, 12.
        // These types therefore never collide with the types 1 and 2 used by NowOrderServices.
        if (capacity.contains(ServiceProviders.getServiceType(11))) {
            ServiceInfo pickUpAirPort = new ServiceInfo();
            pickUpAirPort.mServiceType = 11;
            pickUpAirPort.mServiceTypeName = PaxApplication.APP.getString(R.string.home_reception_train);
            serviceInfos.add(pickUpAirPort);
        }
        if (capacity.contains(ServiceProviders.getServiceType(12))) {
            ServiceInfo pickUpAirPort = new ServiceInfo();
            pickUpAirPort.mServiceType = 12;
            pickUpAirPort.mServiceTypeName = PaxApplication.APP.getString(R.string.home_send_train);
            serviceInfos.add(pickUpAirPort);
        }
        return serviceInfos;
    }
}
