/*
 * Maps numeric trip status codes and service type codes to localized display strings, and sorts
 * service types into international, bus and airport groups. Status codes fall into three separate
 * ranges: plain values from 1 to 70, international values in hundreds from 100 to 700, and bus
 * values from 10100 to 10600. Each range has its own lookup method, and the type checks tell which
 * kind a trip is. Every label is read from the application resources at call time, so results
 * follow the current locale.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.xuhao.android.lib.NoProguard;

public class TripDataStatus implements NoProguard {

    /**
     * Plain status codes are read by getStatus. WAIT_PRAISE has no case there, so 70 yields the
     * default label.
     */
    public static final int RESERVE = 10;
    public static final int APPROVAL = 1;
    public static final int PROCESSING = 13;
    public static final int PREPAY = 14;
    public static final int WAIT = 15;
    public static final int START = 20;
    public static final int ARRIVE = 25;
    public static final int SERVICING = 30;
    public static final int SERVICEEND = 35;
    public static final int WAITACCOUNT = 40;
    public static final int PAYING = 42;
    public static final int CHARGEING = 43;
    public static final int POST_PAY = 44;
    public static final int ACCOUNT = 45;
    public static final int COMPLETE = 50;
    public static final int DISSENT = 55;
    public static final int CANCELED = 60;
    public static final int WAIT_PRAISE = 70;

    /**
     * International codes are read only by getInternationalStatus. Numeric order differs from
     * declaration order here: INTER_PAYED (300) is below INTER_CONFIRMED (400).
     */
    public static final int INTER_RESERVE = 100;  //国际 - 预约
    public static final int INTER_WAIT = 200;     //国际 - 已接单
    public static final int INTER_CONFIRMED = 400;      //国际 - 司机已确认
    public static final int INTER_PAYED = 300;            //国际 - 已支付
    public static final int INTER_SERVICING = 500;      //国际 - 服务中
    public static final int INTER_COMPLETE = 600;       //国际 - 订单完成
    public static final int INTER_CANCELED = 700;       //国际 - 乘客取消,司机取消或系统取消

    /**
     * Bus codes are read only by getBusStatus and lie far above the other two ranges, so none
     * equals a plain or international code.
     */
    public static final int BUS_RESERVE    = 10100;     //巴士 - 预约
    public static final int BUS_PROCESSING = 10103;     //巴士 - 正在派单
    public static final int BUS_WAIT       = 10105;     //巴士 - 已接单
    public static final int BUS_START      = 10200;     //巴士 - 开始服务
    public static final int BUS_SERVICING  = 10300;     //巴士 - 服务中
    public static final int BUS_COMPLETE   = 10500;     //巴士 - 行程结束
    public static final int BUS_CANCELED   = 10600;     //巴士 - 订单取消


    /**
     * Reads the label through PaxApplication.APP, which must already be set or the dereference
     * throws a NullPointerException. Any code without a case falls back to mytrip_status_default,
     * never an empty string. This includes every international and bus code and WAIT_PRAISE, so
     * getStatus(200) gives the default label, not an INTER_WAIT one.
     */
    public static String getStatus(int status) {

        switch (status) {
            case RESERVE:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_reserve);

            case APPROVAL:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_approval);

            case PROCESSING:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_processing);

            case PREPAY:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_prepay);

            case WAIT:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_wait);

            case START:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_start);

            case ARRIVE:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_arrive);

            case SERVICING:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_servicing);

            case SERVICEEND:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_serviceend);

            case WAITACCOUNT:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_waitaccount);

            case PAYING:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_paying);

            case CHARGEING:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_chargeing);

            case POST_PAY:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_post_pay);

            case ACCOUNT:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_account);

            // Each case returns at once, so listing DISSENT (55) before COMPLETE (50) has no
            // effect on the result.
            case DISSENT:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_dissent);

            case COMPLETE:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_complete);

            case CANCELED:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_canceled);

            default:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_default);
        }
    }


    /**
     * True only for service types 25, 26 and 27, the same codes that getServiceType maps to the
     * three international labels. Any other value, including 0, is false.
     */
    public static boolean isInternaltionalTrip(int type) {
        return type == 25 || type == 26 || type == 27;
    }

    /**
     * 国际 出行状态
     */
    public static String getInternationalStatus(int status) {
        // Unlike getStatus and getBusStatus, an unknown code here returns an empty string, so a
        // caller that displays the result may need to check for it. For example,
        // getInternationalStatus(10) returns "" even though 10 is RESERVE in the plain range.
        switch (status) {
            case INTER_RESERVE:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_reserve);

            case INTER_WAIT:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_post_pay);

            case INTER_PAYED:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_payed);

            case INTER_CONFIRMED:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_confirmed);

            case INTER_SERVICING:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_wait);

            case INTER_COMPLETE:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_complete);

            case INTER_CANCELED:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_canceled);

            default:
                return "";
        }
    }



    /**
     * Labels come from the bus-specific strings. An unknown code, such as a plain 10, falls back
     * to mytrip_status_default just as in getStatus.
     */
    public static String getBusStatus(int status) {

        switch (status) {
            case BUS_RESERVE:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_bus_wait_pay);
            case BUS_PROCESSING:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_bus_reserve);
            case BUS_WAIT:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_bus_wait);
            case BUS_START:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_bus_start);
            case BUS_SERVICING:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_bus_servicing);
            case BUS_COMPLETE:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_bus_complete);
            case BUS_CANCELED:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_bus_cancel);

            default:
                return PaxApplication.APP.getResources().getString(R.string.mytrip_status_default);
        }
    }

    /**
     * True for service types 30 through 34, exactly the codes getServiceType labels with bus
     * strings. 35 and 36 lie outside this check.
     */
    public static boolean isBusTrip(int type) {
        return type == 30 || type == 31 || type == 32 || type ==33 || type == 34;
    }


    /**
     * True only for 3 and 5, the two codes that getServiceType labels as airport reception and
     * airport send.
     */
    public static boolean isAirPortTrip(int type) {
        return type == 3 || type == 5;
    }


    /**
     * The service type codes are not contiguous, so any value without a case gets
     * service_type_default; examples are 4, 35, 36 and 0. Codes 46 and 47 share one label, so the
     * returned text alone cannot tell them apart.
     */
    public static String getServiceType(int type) {
        switch (type) {
            case 1:
                return PaxApplication.APP.getResources().getString(R.string.service_type_normal);

            case 2:
                return PaxApplication.APP.getResources().getString(R.string.service_type_order);

            case 3:
                return PaxApplication.APP.getResources().getString(R.string.service_type_airport_reception);

            case 5:
                return PaxApplication.APP.getResources().getString(R.string.service_type_airport_send);

            case 46:
                return PaxApplication.APP.getResources().getString(R.string.service_type_travel_around);

            case 47:
                return PaxApplication.APP.getResources().getString(R.string.service_type_travel_around);

            case 6:
                return PaxApplication.APP.getResources().getString(R.string.service_type_daily);

            case 7:
                return PaxApplication.APP.getResources().getString(R.string.service_type_half_daily);

            case 10:
                return PaxApplication.APP.getResources().getString(R.string.service_type_several_days);

            case 11:
                return PaxApplication.APP.getResources().getString(R.string.service_type_train_reception);

            case 12:
                return PaxApplication.APP.getResources().getString(R.string.service_type_train_send);

            case 18:
                return PaxApplication.APP.getResources().getString(R.string.service_type_amzh);

            case 16:
                return PaxApplication.APP.getResources().getString(R.string.service_type_hksz);

            case 17:
                return PaxApplication.APP.getResources().getString(R.string.service_type_zham);

            case 15:
                return PaxApplication.APP.getResources().getString(R.string.service_type_szhk);

            case 25:
                return PaxApplication.APP.getResources().getString(R.string.service_type_international_reception);

            case 26:
                return PaxApplication.APP.getResources().getString(R.string.service_type_international_send);

            case 27:
                return PaxApplication.APP.getResources().getString(R.string.service_type_international_rent);

            case 40:
                return PaxApplication.APP.getResources().getString(R.string.service_type_replace_driver);

            case 60:
                return PaxApplication.APP.getResources().getString(R.string.service_type_varnish_use_car);

            case 30:
                return PaxApplication.APP.getResources().getString(R.string.service_type_bus_reception);

            case 31:
                return PaxApplication.APP.getResources().getString(R.string.service_type_bus_send);

            case 32:
                return PaxApplication.APP.getResources().getString(R.string.service_type_bus_daily);

            case 33:
                return PaxApplication.APP.getResources().getString(R.string.service_type_bus_half_daily);

            case 34:
                return PaxApplication.APP.getResources().getString(R.string.service_type_bus_unique_line);

            case 37:
                return PaxApplication.APP.getResources().getString(R.string.service_type_barrier_free);

            default:
                return PaxApplication.APP.getResources().getString(R.string.service_type_default);
        }
    }

    /**
     * Reads through ResourceUtils instead of PaxApplication.APP. 35 or 36 gives car_taxi, and
     * every other value, including 0, gives car_pax. getServiceType has no case for 35 or 36, so
     * such trips get the default service label next to the taxi car label.
     */
    public static String getServoceCar(int type) {
        return (35 == type || 36 == type )? ResourceUtils.getString(R.string.car_taxi) :ResourceUtils.getString(R.string.car_pax);
    }
}
