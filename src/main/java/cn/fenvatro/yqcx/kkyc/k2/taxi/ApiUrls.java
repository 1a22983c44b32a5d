/*
 * Builds the endpoint URLs for the taxi passenger gateway from one host that is chosen when the
 * class is loaded. The host is the "hostTaxi" preference when it is set, otherwise a built-in
 * default. Every constant is concatenated once during static initialization, so a later change to
 * the preference is not seen until the class is loaded again. Most endpoints hang off API_BASE,
 * while the share-info and payment-group endpoints are built from the host directly.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi;

import android.text.TextUtils;

import cn.xuhao.android.lib.utils.PreferenceManager;

public class ApiUrls {
    /**
     * Static fields initialize in textual order, so host must come before url and url before every
     * constant. If url were declared below API_BASE, API_BASE would start with the literal "null".
     */
    private static String host = PreferenceManager.getInstance().getString("hostTaxi", "");
    /**
     * TextUtils.isEmpty treats both null and "" as unset, and either one falls back to the default
     * gateway host.
     */
    private static String url = TextUtils.isEmpty(host) ? "https://gw-passenger.api.example" : host;

    /**
     * The trailing slash lets each suffix be appended without a leading slash. For example,
     * API_BASE + "passenger/predict/price" gives host +
     * "/gw-passenger/taxi-passenger/passenger/predict/price".
     */
    public static final String API_BASE = url + "/gw-passenger/taxi-passenger/";
    // 行程分享信息（网关配置服务）
    public static final String SHARE_INFO = url + "/gw-passenger/config/api/v1/config/share/info";
    // 拉取派车城市列表
    public static final String DISPATCH_CITY_LIST = API_BASE + "passenger/city/dispatch/list";
    // 预估
    public static final String PREDICT_PRICE = API_BASE + "passenger/predict/price";
    // 下单
    public static final String PLACE_ORDER = API_BASE + "customer/order/place/order";
    // 拉取服务车列表
    public static final String SERVICE_LIST = API_BASE + "customer/order/service/list";
    // 拉取评价标签列表
    public static final String APPRAISAL_CONTENT_LIST = API_BASE + "passenger/appraisal/content/list";
    // 拉取历史行程列表
    public static final String TRIP_LIST = API_BASE + "customer/order/trip/list";
    // 拉取历史行程详情
    public static final String TRIP_DETAIL = API_BASE + "customer/order/trip/detail";
    // 撤销企业行程
    public static final String CANCEL_ORDER = API_BASE + "customer/order/cancel/order";
    // 撤销个人行程继续派车
    public static final String CONTINUE_ORDER = API_BASE + "customer/order/continue/order";
    // 派车失败进入接口
    public static final String TAXI_TRANSFER_SPECIAL_CAR = API_BASE + "passenger/dispatch/zhuanche";
    // 打分提交接口
    public static final String APPRAISAL_SUBMIT = API_BASE + "customer/order/appraisal/submit";
    // 取消确认页文案
    public static final String CANCEL_MESSAGE = API_BASE + "passenger/cancel/message";
    // 取消绑定接口
    public static final String CANCEL_BIND_ORDER = API_BASE + "customer/order/cancel/bindOrder";
    // 获取司机信息
    public static final String DRIVER_INFO = API_BASE + "customer/order/driverInfo";
    // 获取可约车日期
    public static final String BOOKING_DATE = API_BASE + "customer/order/booking/date";
    // 逆地理编码
    public static final String LBS_REGEO = API_BASE + "customer/lbs/regeo";
    // 高德查询接口
    public static final String RECOMMEND_BOARDING_POINT = API_BASE + "passenger/gaode/recommendBoardingPoint";
    // 拉取 socket IP、或域名
    public static final String SOCKET_IP = API_BASE + "passenger/socket/ip";
    // 提交支付
    public static final String SUBMIT_AMOUNT = API_BASE + "customer/order/submit/amount";
    // 选择支付渠道
    public static final String SUBMIT_PAYMENT = API_BASE + "customer/order/submit/payment";
    // 查询支付状态
    public static final String QUERY_STATUS = API_BASE + "customer/order/query/status";
    // 支付组：预支付、查询支付结果 (on the same gateway host)
    public static final String PAY_PREPAY = url + "/gw-passenger/taxi-passenger-payGroup/pay/channel/prepay";
    /**
     * Like PAY_PREPAY, this uses the payGroup path beside taxi-passenger rather than API_BASE, so
     * changing API_BASE does not move the payment endpoints.
     */
    public static final String PAY_CHECK = url + "/gw-passenger/taxi-passenger-payGroup/pay/channel/paycheck";

}
