/*
 * Converts a city's service type string into up to three entries, types 25, 26 and 27 in that
 * order. Each entry has its type number and a label from the app's string resources.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.service;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class InterServices implements ServiceProvider {
    @Override
    public List<ServiceInfo> collectServices(String cityName, int homeType, String capacity) {
        List<ServiceInfo> serviceInfos = new ArrayList<>();
        // Types 25 and 26 use the same labels as airport types 3 and 5, so only the type number
        // separates these entries from AirportServices output.
        if (capacity.contains(ServiceProviders.getServiceType(25))) {
            ServiceInfo pickUpAirPort = new ServiceInfo();
            pickUpAirPort.mServiceType = 25;
            pickUpAirPort.mServiceTypeName = PaxApplication.APP.getString(R.string.home_reception_plane);
            serviceInfos.add(pickUpAirPort);
        }
        // Type 26 is the airport drop-off, labelled apart from the pick-up (25).
        if (capacity.contains(ServiceProviders.getServiceType(26))) {
            ServiceInfo sendFromAirPort = new ServiceInfo();
            sendFromAirPort.mServiceType = 26;
            sendFromAirPort.mServiceTypeName = PaxApplication.APP.getString(R.string.home_send_plane);
            serviceInfos.add(sendFromAirPort);
        }
        // Type 27 has its own home_inter_daily label.
        if (capacity.contains(ServiceProviders.getServiceType(27))) {
            ServiceInfo daily = new ServiceInfo();
            daily.mServiceType = 27;
            daily.mServiceTypeName = PaxApplication.APP.getString(R.string.home_inter_daily);
            serviceInfos.add(daily);
        }
        return serviceInfos;
    }
}
