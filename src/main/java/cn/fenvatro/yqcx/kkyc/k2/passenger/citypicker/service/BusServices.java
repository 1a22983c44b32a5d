/*
 * Builds the bus entries for a city from its comma-framed service type string. Types 32, 33, 30,
 * 31 and 34 are checked in turn, and each hit adds a ServiceInfo with that type number and a label
 * from the app's string resources. The output therefore follows the order of these checks, not the
 * order of ids in the input.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.service;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class BusServices implements ServiceProvider {
    @Override
    public List<ServiceInfo> collectServices(String cityName, int homeType, String capacity) {
        List<ServiceInfo> serviceInfos = new ArrayList<>();
        // capacity must not be null here; getServiceInfos calls providers only with a non-empty
        // string.
        if (capacity.contains(ServiceProviders.getServiceType(32))) {
            ServiceInfo daily = new ServiceInfo();
            daily.mServiceType = 32;
            daily.mServiceTypeName = PaxApplication.APP.getString(R.string.home_bus_daily);
            serviceInfos.add(daily);
        }
        if (capacity.contains(ServiceProviders.getServiceType(33))) {
            ServiceInfo halfDaily = new ServiceInfo();
            halfDaily.mServiceType = 33;
            halfDaily.mServiceTypeName = PaxApplication.APP.getString(R.string.home_bus_half_daily);
            serviceInfos.add(halfDaily);
        }
        // Types 30 and 31 reuse the labels that AirportServices gives types 3 and 5, so only
        // mServiceType tells those entries apart.
        if (capacity.contains(ServiceProviders.getServiceType(30))) {
            ServiceInfo receptionPlane = new ServiceInfo();
            receptionPlane.mServiceType = 30;
            receptionPlane.mServiceTypeName = PaxApplication.APP.getString(R.string.home_reception_plane);
            serviceInfos.add(receptionPlane);
        }
        if (capacity.contains(ServiceProviders.getServiceType(31))) {
            ServiceInfo sendPlane = new ServiceInfo();
            sendPlane.mServiceType = 31;
            sendPlane.mServiceTypeName = PaxApplication.APP.getString(R.string.home_send_plane);
            serviceInfos.add(sendPlane);
        }
        if (capacity.contains(ServiceProviders.getServiceType(34))) {
            ServiceInfo uniqueLine = new ServiceInfo();
            uniqueLine.mServiceType = 34;
            uniqueLine.mServiceTypeName = PaxApplication.APP.getString(R.string.home_bus_unique_line);
            serviceInfos.add(uniqueLine);
        }
        return serviceInfos;
    }
}
