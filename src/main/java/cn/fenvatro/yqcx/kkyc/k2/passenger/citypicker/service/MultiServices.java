/*
 * Returns at most one entry: type 10 with the home_multi label, present only when the city's
 * string contains ",10,".
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.service;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class MultiServices implements ServiceProvider {
    @Override
    public List<ServiceInfo> collectServices(String cityName, int homeType, String capacity) {
        List<ServiceInfo> serviceInfos = new ArrayList<>();
        // A list such as ",100," does not match, because ",10," needs a comma right after the 0.
        if (capacity.contains(ServiceProviders.getServiceType(10))) {
            ServiceInfo multiday = new ServiceInfo();
            multiday.mServiceType = 10;
            multiday.mServiceTypeName = PaxApplication.APP.getString(R.string.home_multi);
            serviceInfos.add(multiday);
        }
        return serviceInfos;
    }
}
