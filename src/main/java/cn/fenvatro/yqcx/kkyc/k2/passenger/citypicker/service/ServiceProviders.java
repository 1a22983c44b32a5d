/*
 * Picks a ServiceProvider for a home type and builds the comma-framed marker that every provider
 * searches for in a city's service type string.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.service;

public class ServiceProviders {
    /**
     * 根据主页类型获取对应的服务提供者，无对应类型时返回null
     */
    public static ServiceProvider providerFor(int homeType) {
        // Home types 5, 8 and 10, and any value outside 1 to 13, reach default and return null. A
        // new provider is created on each call.
        switch (homeType) {
            case 1:
                return new NowOrderServices();
            case 2:
                return new MultiServices();
            case 3:
                return new DailyServices();
            case 4:
                return new AirportServices();
            case 6:
                return new InterServices();
            case 7:
                return new CarServices();
            case 9:
                return new BusServices();
            case 11:
                return new OrderServices();
            case 12:
                return new ReplaceDriverServices();
            case 13:
                return new TrainServices();
            default:
                return null;
        }
    }

    /**
     * 获得订单类型字符串
     *
     * @param type 订单类型
     */
    public static String getServiceType(int type) {
        // For example, 3 gives ",3,".
        return "," + type + ",";
    }
}
