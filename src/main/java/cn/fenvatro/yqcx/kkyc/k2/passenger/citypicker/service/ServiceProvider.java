package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.service;

import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.ServiceInfo;

import java.util.List;

/**
 * Turns a city's type-id string into the display items for one home page type.
 */
public interface ServiceProvider {
    /**
     * 获取耦合服务数据.
     *
     * @param cityName    服务城市
     * @param homeType    主页类型
     * @param capacity    城市支持的订单类型，逗号分隔字符串
     * @return 待展示的耦合服务数据
     */
    List<ServiceInfo> collectServices(String cityName, int homeType, String capacity);
}
