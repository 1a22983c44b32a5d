/*
 * Returns at most one entry, type 40 with the home_replace_driver label, when the city's type
 * string contains ",40,".
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.service;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class ReplaceDriverServices implements ServiceProvider {
    @Override
    public List<ServiceInfo> collectServices(String cityName, int homeType, String capacity) {
        List<ServiceInfo> serviceInfos = new ArrayList<>();
        // A null capacity would throw at contains; getServiceInfos passes only non-empty strings.
        if (capacity.contains(ServiceProviders.getServiceType(40))) {
            ServiceInfo replaceDriver = new ServiceInfo();
            replaceDriver.mServiceType = 40;
            replaceDriver.mServiceTypeName = PaxApplication.APP.getString(R.string.home_replace_driver);
            serviceInfos.add(replaceDriver);
        }
        return serviceInfos;
    }
}
