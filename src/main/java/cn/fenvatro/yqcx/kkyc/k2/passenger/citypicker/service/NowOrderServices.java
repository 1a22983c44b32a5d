/*
 * Turns a city's service type string into up to two entries, type 1 and then type 2, with the
 * home_now and home_order labels.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.service;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class NowOrderServices implements ServiceProvider {
    @Override
    public List<ServiceInfo> collectServices(String cityName, int homeType, String capacity) {
        List<ServiceInfo> serviceInfos = new ArrayList<>();
        // The comma framing matters here: ",11,12," contains neither ",1," nor ",2,", so a city
        // with only types 11 and 12 gets no entries from this provider.
        if (capacity.contains(ServiceProviders.getServiceType(1))) {
            ServiceInfo now = new ServiceInfo();
            now.mServiceType = 1;
            now.mServiceTypeName = PaxApplication.APP.getString(R.string.home_now);
            serviceInfos.add(now);
        }
        if (capacity.contains(ServiceProviders.getServiceType(2))) {
            ServiceInfo order = new ServiceInfo();
            order.mServiceType = 2;
            order.mServiceTypeName = PaxApplication.APP.getString(R.string.home_order);
            serviceInfos.add(order);
        }
        return serviceInfos;
    }
}
