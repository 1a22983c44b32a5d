/*
 * Turns a city's service type string into up to two entries, type 35 and then type 36. They carry
 * the same home_now and home_order labels that NowOrderServices uses for types 1 and 2.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.service;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class CarServices implements ServiceProvider {
    @Override
    public List<ServiceInfo> collectServices(String cityName, int homeType, String capacity) {
        List<ServiceInfo> serviceInfos = new ArrayList<>();
        // The framed marker stops ",35," from matching inside a string such as ",135,".
        if (capacity.contains(ServiceProviders.getServiceType(35))) {
            ServiceInfo now = new ServiceInfo();
            now.mServiceType = 35;
            now.mServiceTypeName = PaxApplication.APP.getString(R.string.home_now);
            serviceInfos.add(now);
        }
        if (capacity.contains(ServiceProviders.getServiceType(36))) {
            ServiceInfo order = new ServiceInfo();
            order.mServiceType = 36;
            order.mServiceTypeName = PaxApplication.APP.getString(R.string.home_order);
            serviceInfos.add(order);
        }
        return serviceInfos;
    }
}
