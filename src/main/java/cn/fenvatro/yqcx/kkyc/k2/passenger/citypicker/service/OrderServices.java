/*
 * Returns at most one entry, type 37 with the home_order label, which CarServices and
 * NowOrderServices also use for other type numbers.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.service;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderServices implements ServiceProvider {
    @Override
    public List<ServiceInfo> collectServices(String cityName, int homeType, String capacity) {
        List<ServiceInfo> serviceInfos = new ArrayList<>();
        // The list stays empty when ",37," is absent from capacity, as with ",36,".
        if (capacity.contains(ServiceProviders.getServiceType(37))) {
            ServiceInfo order = new ServiceInfo();
            order.mServiceType = 37;
            order.mServiceTypeName = PaxApplication.APP.getString(R.string.home_order);
            serviceInfos.add(order);
        }
        return serviceInfos;
    }
}
