/*
 * Produces up to two entries from a city's service type string: type 7 with the home_half_daily
 * label, then type 6 with home_daily.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.service;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class DailyServices implements ServiceProvider {
    @Override
    public List<ServiceInfo> collectServices(String cityName, int homeType, String capacity) {
        List<ServiceInfo> serviceInfos = new ArrayList<>();
        // Type 7 is checked before type 6, so when both are present the list order is 7, 6,
        // whatever their order in capacity.
        if (capacity.contains(ServiceProviders.getServiceType(7))) {
            ServiceInfo halfNow = new ServiceInfo();
            halfNow.mServiceType = 7;
            halfNow.mServiceTypeName = PaxApplication.APP.getString(R.string.home_half_daily);
            serviceInfos.add(halfNow);
        }
        if (capacity.contains(ServiceProviders.getServiceType(6))) {
            ServiceInfo now = new ServiceInfo();
            now.mServiceType = 6;
            now.mServiceTypeName = PaxApplication.APP.getString(R.string.home_daily);
            serviceInfos.add(now);
        }
        return serviceInfos;
    }
}
