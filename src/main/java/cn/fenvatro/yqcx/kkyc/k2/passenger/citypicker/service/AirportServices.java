/*
 * Turns a city's comma-framed service type string into airport entries: type 3 with the
 * home_reception_plane label, then type 5 with home_send_plane.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.service;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class AirportServices implements ServiceProvider {
    @Override
    public List<ServiceInfo> collectServices(String cityName, int homeType, String capacity) {
        List<ServiceInfo> serviceInfos = new ArrayList<>();
        // For capacity ",3,5," both checks match, and the list holds 3 and then 5. ",35," matches
        // neither, because commas must frame each id.
        if (capacity.contains(ServiceProviders.getServiceType(3))) {
            ServiceInfo daily = new ServiceInfo();
            daily.mServiceType = 3;
            daily.mServiceTypeName = PaxApplication.APP.getString(R.string.home_reception_plane);
            serviceInfos.add(daily);
        }
        if (capacity.contains(ServiceProviders.getServiceType(5))) {
            ServiceInfo daily = new ServiceInfo();
            daily.mServiceType = 5;
            daily.mServiceTypeName = PaxApplication.APP.getString(R.string.home_send_plane);
            serviceInfos.add(daily);
        }
        return serviceInfos;
    }
}
