/*
 * Builds the full addresses of the endpoints the passenger app calls, with one static method per
 * endpoint, by joining a fixed path onto one of four base hosts. Each host comes from a string
 * preference ("hostPax", "hostBus", "hostIntl", "hostIm") read from the PreferenceManager
 * singleton on every call. A built-in default replaces the stored value when it is null or empty.
 * Because nothing is cached, storing a new host redirects every later address without a restart or
 * reset call. A few methods return fixed addresses that ignore every stored host, and several
 * pairs of methods return exactly the same string.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.api;

import android.text.TextUtils;

import cn.xuhao.android.lib.utils.PreferenceManager;

/**
 * 接口地址
 */
public class ApiUrls {
    /**
     * Turns a boolean into the text flag the endpoints take: true gives "1" and false gives "0".
     * No other value can come out, so callers never need a null or default check on the result.
     */
    public static String boolToFlag(boolean value) {
        return value ? "1" : "0";
    }


    private static String paxUrl(String path) {
        // The "" default makes a missing key take the same fallback branch as a stored empty
        // string.
        String host = PreferenceManager.getInstance().getString("hostPax", "");
        if (TextUtils.isEmpty(host)) {
            host = "https://rider.example";
        }
        return host + path;
    }

    private static String imUrl(String path) {
        String host = PreferenceManager.getInstance().getString("hostIm", "");
        if (TextUtils.isEmpty(host)) {
            host = "http://chat-storage.example:10000";
        }
        return host + path;
    }

    private static String intlUrl(String path) {
        String host = PreferenceManager.getInstance().getString("hostIntl", "");
        if (TextUtils.isEmpty(host)) {
            host = "https://overseas.example";
        }
        return host + path;
    }

    /**
     * Same lookup, for the gateway host under "hostBus". Every path sent here begins with
     * "/gw-passenger/", so one stored value moves all gateway endpoints together. That includes
     * the car-rest services reached through the gateway, such as logout and the commuting calls.
     */
    private static String busUrl(String path) {
        String host = PreferenceManager.getInstance().getString("hostBus", "");
        if (TextUtils.isEmpty(host)) {
            host = "https://gateway.example";
        }
        return host + path;
    }

    public static String carRestBaseUrl() {
        String host = PreferenceManager.getInstance().getString("hostPax", "");
        if (TextUtils.isEmpty(host)) {
            host = "https://rider.example";
        }
        return host + "/car-rest/";
    }

    /**
     * 注册、登录、重新登录
     */
    public static String reloginUrl() {
        // Registering, logging in and logging in again all share this single address on the
        // passenger host.
        return paxUrl("/car-rest/webservice/passenger/relogin");
    }

    /**
     * 获取全国开通城市
     */
    public static String allCitysUrl() {
        // Lists open cities from the passenger host. allCitiesUrl further down is a different
        // endpoint on the international host.
        return paxUrl("/car-rest/webservice/passenger/city/getAllCitys");
    }

    /**
     * 获取当前行程数量
     */
    public static String currentTripCountUrl() {
        // Returns only a count. The trip lists themselves come from the currentTripList methods
        // further down.
        return paxUrl("/car-rest/webservice/passenger/myTrip/getCurrentTripCount");
    }

    /**
     * 获取当前自己需要审核的订单数
     */
    public static String orderAuditCountUrl() {
        // The audit count goes through the gateway under company-rest, not the passenger host. The
        // audit, apply, user and news methods further down take the same company-rest route.
        return busUrl("/gw-passenger/company-rest/app/api/orderAudit/count");
    }

    /**
     * 获取已用车次数和里程数
     */
    public static String hadCarCountAndMilsUrl() {
        return paxUrl("/car-rest/webservice/hadCarCountAndMils");
    }

    /**
     * 获取乘车人类别
     */
    public static String customerClassUrl() {
        return paxUrl("/car-rest/webservice/passenger/carBizCustomerClass/getCustomerClass");
    }

    /**
     * 获取用车费用减免信息
     */
    public static String specialOfferUrl() {
        return paxUrl("/car-rest/webservice/passenger/querySpecialOffer");
    }

    /**
     * 获取验证码
     */
    public static String loginValUrl() {
        return paxUrl("/car-rest/webservice/login/getVal");
    }

    /**
     * 登录接口
     */
    public static String loginV30Url() {
        return paxUrl("/car-rest/webservice/passenger/loginV30");
    }

    /**
     * 获取首页广告
     */
    public static String recommendAdsUrl() {
        return paxUrl("/car-rest/webservice/passenger/recommendADs");
    }

    /**
     * Home page ads come through the gateway. recommendAdsUrl above reaches the passenger host
     * directly, so the two follow different stored hosts.
     */
    public static String homepageAdsUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/webservice/homepage/queryADs");
    }

    /**
     * 日租包车标准费率
     */
    public static String dailyCharterUrl() {
        return paxUrl("/car-rest/webservice/dailycharter");
    }

    /**
     * 计算包车价格的接口(只适用于包车接口使用)
     */
    public static String meetingPlaneServiceUrl() {
        // The business-order fare path serves chartered bookings. meetingFlightServiceUrl below
        // uses the order path for regular rides, and the airport pickup pair is split the same
        // way.
        return paxUrl("/car-rest/webservice/businessOrder/meetingPlaneService");
    }

    /**
     * 会车计算预估车费接口(只适用于用车接口使用)
     */
    public static String meetingFlightServiceUrl() {
        return paxUrl("/car-rest/webservice/order/meetingFlightService");
    }

    /**
     * 接机计算包车价格的接口
     */
    public static String airportPickUpServiceUrl() {
        return paxUrl("/car-rest/webservice/businessOrder/airportPickUpService");
    }

    /**
     * 动态验证码生成接口
     */
    public static String validateCodeImageV2Url() {
        // The V2 image code is served by the gateway. validateCodeImageUrl and
        // createValidateCodeImageUrl below stay on the passenger host.
        return busUrl("/gw-passenger/zhuanche-passengerController/passenger/validateCodeImageV2");
    }

    /**
     * 接机计算预估车费接口(只适用于用车接口使用)
     */
    public static String flightPickUpServiceUrl() {
        return paxUrl("/car-rest/webservice/order/flightPickUpService");
    }

    /**
     * 查询屏蔽司机
     */
    public static String searchBanDriverUrl() {
        // Searching for banned drivers and lifting a ban (revertBanDriverUrl) sit side by side
        // under the passenger path. banDriverUrl further down sets the ban.
        return paxUrl("/car-rest/webservice/passenger/searchBanDriver");
    }


    /**
     * 驾驶员准入
     */
    public static String revertBanDriverUrl() {
        return paxUrl("/car-rest/webservice/passenger/revertBanDriver");
    }

    /**
     * 删除常用地址
     */
    public static String deleteFrequentlyUsedAddrsUrl() {
        return paxUrl("/car-rest/webservice/passenger/deleteFrequentlyUsedAddrs");
    }

    /**
     * 查询常用联系地址
     */
    public static String queryFrequentlyUsedAddrsUrl() {
        return paxUrl("/car-rest/webservice/passenger/queryFrequentlyUsedAddrs");
    }

    /**
     * Returns exactly the same address as queryFrequentlyUsedAddrsUrl. The V2 in the name adds no
     * version segment to the path.
     */
    public static String queryFrequentlyUsedAddrsV2Url() {
        return paxUrl("/car-rest/webservice/passenger/queryFrequentlyUsedAddrs");
    }

    /**
     * 查询历史联系地址
     */
    public static String queryHistoryAddrUrl() {
        return paxUrl("/car-rest/webservice/passenger/queryHistoryAddr");
    }

    /**
     * 获取在线客服地址
     */
    public static String onlineKeFuUrl() {
        return paxUrl("/car-rest/webservice/passenger/getOnlineKeFuURL");
    }

    /**
     * 提交反馈信息
     */
    public static String saveFeedBackUrl() {
        return paxUrl("/car-rest/webservice/feedBack/saveFeedBack");
    }

    /**
     * 登出
     */
    public static String logOutUrl() {
        // Logout reaches the car-rest passenger service through the gateway
        // ("/gw-passenger/car-rest/..."), so it follows "hostBus". Storing only a new "hostPax"
        // does not move it.
        return busUrl("/gw-passenger/car-rest/webservice/passenger/logOut");
    }


    /**
     * 生成验证码图片
     */
    public static String createValidateCodeImageUrl() {
        // This path starts at "/car-rest/graphValidateCode" instead of the "/car-rest/webservice"
        // prefix that most passenger-host paths share.
        return paxUrl("/car-rest/graphValidateCode/createValidateCodeImage");
    }

    /**
     * 带图形验证码的验证码
     */
    public static String validateCodeImageUrl() {
        return paxUrl("/car-rest/webservice/passenger/validateCodeImage");
    }

    /**
     * 包车时获取分队列表
     */
    public static String charteredGroupUrl() {
        // Lists groups for chartered bookings on the passenger host. changeCarGroupUrl further
        // down switches a group through the gateway.
        return paxUrl("/car-rest/webservice/passenger/chartered/group");
    }

    /**
     * 查询参数 中的充值提醒
     */
    public static String queryRateUrl() {
        return paxUrl("/car-rest/webservice/passenger/parameter/queryRate");
    }

    /**
     * 添加常用地址
     */
    public static String addFrequentlyUsedAddrsUrl() {
        // Adding, modifying, deleting and querying frequent addresses all use separate
        // passenger-host paths under "/passenger/". History addresses have their own add and query
        // pair.
        return paxUrl("/car-rest/webservice/passenger/addFrequentlyUsedAddrs");
    }

    /**
     * 添加历史地址
     */
    public static String addHistoryAddrUrl() {
        return paxUrl("/car-rest/webservice/passenger/addHistoryAddr");
    }

    /**
     * 修改常用地址
     */
    public static String modifyFrequentlyUsedAddrsUrl() {
        return paxUrl("/car-rest/webservice/passenger/modifyFrequentlyUsedAddrs");
    }


    /**
     * 获取常用城市列表
     */
    public static String commonCityUrl() {
        return paxUrl("/car-rest/webservice/passenger/getCommonCity");
    }

    /**
     * 保存用户信息  设置头像，昵称，性别等
     */
    public static String saveUserInfoUrl() {
        return paxUrl("/car-rest/webservice/passenger/saveUserInfoV30");
    }

    /**
     * 账户信息
     */
    public static String accountUrl() {
        return paxUrl("/car-rest/webservice/passenger/accountV40");
    }

    /**
     * 获取钱包充值金额配置
     */
    public static String amountWayConfigurationUrl() {
        // Top-up amount options are served by the gateway under walletTopUp, as are
        // givingRemindUrl, advertisingGuideLinkUrl and rechargeReviewUrl further down.
        return busUrl("/gw-passenger/zhuanche-passengerController/walletTopUp/amountWayConfiguration");
    }

    /**
     * 历史乘车人列表
     */
    public static String historyRiderListUrl() {
        // The list, delete and add operations on history riders share the
        // "/passenger/historyRider/" prefix and differ only in the last segment.
        return paxUrl("/car-rest/webservice/passenger/historyRider/list");
    }

    /**
     * 历史乘车人 - 删除
     */
    public static String historyRiderDelUrl() {
        return paxUrl("/car-rest/webservice/passenger/historyRider/del");
    }

    /**
     * 历史乘车人 - 添加
     */
    public static String historyRiderAddUrl() {
        return paxUrl("/car-rest/webservice/passenger/historyRider/add");
    }

    /**
     * 下单支付费用提示
     */
    public static String placeAnOrderPayTipsUrl() {
        return paxUrl("/car-rest/webservice/passenger/placeAnOrderPayTips");
    }

    /**
     * 批量充值
     */
    public static String batchRechargeCardUrl() {
        // Batch card recharge stays on the passenger host, while commonPayUrl and the wallet
        // top-up calls go through the gateway.
        return paxUrl("/car-rest/webservice/passenger/batchRechargeCard/recharge");
    }

    /**
     * 充值之前返回提醒文本
     */
    public static String givingRemindUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/walletTopUp/givingRemind");
    }

    /**
     * 通用支付
     */
    public static String commonPayUrl() {
        // Goes through the gateway under common/pay. wxpayRechargeUrl below reaches the passenger
        // host, so the two can point at different servers when only one host is stored.
        return busUrl("/gw-passenger/zhuanche-passengerController/common/pay");
    }

    /**
     * 微信充值
     */
    public static String wxpayRechargeUrl() {
        return paxUrl("/car-rest/webservice/wxpay/zhuanche/recharge");
    }

    /**
     * 获取支付流水号
     */
    public static String getPayOrderNoUrl() {
        // The pay order number, recharge result and recharge detail queries all resolve on the
        // passenger host.
        return paxUrl("/car-rest/webservice/passenger/pay/getPayOrderNo");
    }

    /**
     * 查询充值流水
     */
    public static String queryRechargeResultUrl() {
        return paxUrl("/car-rest/webservice/passenger/ammount/queryRechargeResult");
    }

    /**
     * 查询充值流水详情
     */
    public static String queryRechargeResultDetailUrl() {
        return paxUrl("/car-rest/webservice/passenger/ammount/queryRechargeResultDetail");
    }

    /**
     * 获取广告
     */
    public static String adInfoUrl() {
        return paxUrl("/car-rest/webservice/passenger/ad/getAdInfo");
    }

    /*========================我的钱包账户新版接口 ==========================*/

    /**
     * 来自我的钱包调用的消费明细
     */
    public static String consumptionDetailUrl() {
        // The wallet section up to dynCodeUrl uses paxUrl throughout. Several paths carry a
        // version suffix in the segment itself (such as V_4_0 or V40), and it is never built from
        // parameters.
        return paxUrl("/car-rest/webservice/getConsumptionDetil");
    }

    /**
     * 来自我的钱包的账户明细
     */
    public static String accountDetailUrl() {
        return paxUrl("/car-rest/webservice/getAccountDetil");
    }

    /**
     * 预存发票查询
     */
    public static String invoiceAmountUrl() {
        return paxUrl("/car-rest/webservice/invoiceAmountStrV_4_0");
    }

    /**
     * 订单发票信息查询
     */
    public static String queryInvoiceUrl() {
        // Invoice lookup, type, application and application message use separate passenger-host
        // paths. invoicePromptUrl and queryTipInvoiceUrl are two distinct reminder endpoints.
        return paxUrl("/car-rest/webservice/passenger/queryInvoice");
    }

    /**
     * 获取发票类型
     */
    public static String invoiceTypeUrl() {
        return paxUrl("/car-rest/webservice/getInvoiceType");
    }

    /**
     * 申请开票
     */
    public static String applyInvoiceUrl() {
        return paxUrl("/car-rest/webservice/passenger/applyInvoice");
    }

    /**
     * 申请开票-填写申请信息
     */
    public static String applyInvoiceMsgUrl() {
        return paxUrl("/car-rest/webservice/passenger/applyInvoiceMsg");
    }

    /**
     * 获取开具发票提醒
     */
    public static String invoicePromptUrl() {
        return paxUrl("/car-rest/webservice/passenger/proxyLevel/invoice/prompt");
    }

    /**
     * 我的优惠券
     */
    public static String queryCouponsListUrl() {
        // The coupon list and the coupon list by order share the "/coupons/" prefix. Changing an
        // order's coupon uses the order path instead.
        return paxUrl("/car-rest/webservice/coupons/queryCouponsList");
    }

    /**
     * 订单使用优惠券
     */
    public static String queryCouponsListByOrderUrl() {
        return paxUrl("/car-rest/webservice/coupons/queryCouponsListByOrder");
    }

    /**
     * 变更订单优惠券
     */
    public static String changeCouponsUrl() {
        return paxUrl("/car-rest/webservice/order/changeCoupons_V4_0");
    }

    /**
     * 添加优惠码
     */
    public static String couponskeyUrl() {
        return paxUrl("/car-rest/webservice/passenger/couponskey/couponskeyFromPost");
    }

    /**
     * 解绑信用卡
     */
    public static String unbindCreditCardUrl() {
        // Unbinding, checking, binding and defaulting a card (updateCreditCardUrl further down)
        // all live under "/passenger/pay/". Only creditCardInfoUrl sits directly under
        // "/passenger/".
        return paxUrl("/car-rest/webservice/passenger/pay/unbindCreditCard_V3_2");
    }

    /**
     * 获取信用卡默认信息
     */
    public static String creditCardInfoUrl() {
        return paxUrl("/car-rest/webservice/passenger/getCreditCardInfoV40");
    }

    /**
     * 检查银行卡是否可用
     */
    public static String checkCreditCardNoUrl() {
        return paxUrl("/car-rest/webservice/passenger/pay/checkCreditCardNo");
    }

    /**
     * 绑定信用卡
     */
    public static String bindCreditCardUrl() {
        return paxUrl("/car-rest/webservice/passenger/pay/bindCreditCard");
    }

    /**
     * 获取动态验证码
     */
    public static String dynCodeUrl() {
        return paxUrl("/car-rest/webservice/getDynCodePost");
    }

/*======================== 投诉 ===========================*/

    /**
     * 投诉原因
     */
    public static String objectionReasonListUrl() {
        // Each method in the complaint section goes through the gateway under
        // zhuanche-passengerController. costDetailUrl sits among them under settlement instead of
        // objection.
        return busUrl("/gw-passenger/zhuanche-passengerController/objection/getObjectionReasonList");
    }

    public static String saveObjectionUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/objection/saveObjection");
    }

    /**
     * 投诉单补充
     */
    public static String isExistObjectionUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/objection/isExistObjection");
    }

    /**
     * The last path segment is literally "costDetailUrl". This is a gateway endpoint, separate
     * from costDetailsUrl on the passenger host and from designatedDriverCostDetailUrl, which is
     * an H5 page.
     */
    public static String costDetailUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/settlement/costDetailUrl");
    }

    public static String objectionProgressUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/objection/getObjectionProgress");
    }

/*======================== 投诉 ===========================*/

    /**
     * 多人用车；计算预估车费
     */
    public static String proxyServiceUrl() {
        // Two fare estimates for multi-passenger trips sit on different paths: this one under
        // businessOrder, and proxyServicePostUrl under order.
        return paxUrl("/car-rest/webservice/businessOrder/proxyService");
    }

    /**
     * 多人用车；用车计算预估车费  POST请求
     */
    public static String proxyServicePostUrl() {
        return paxUrl("/car-rest/webservice/order/proxyServicePost");
    }

    /**
     * 裸单下单
     */
    public static String instantOrderUrl() {
        // Places an order on the passenger host. zhuancheOrderPlaceOrderUrl and dispatcherOrderUrl
        // further down are separate gateway endpoints for placing orders.
        return paxUrl("/car-rest/webservice/order/instant");
    }

    /**
     * 过程中取消订单
     */
    public static String asynCancelOrderUrl() {
        // Cancels an in-progress order on the passenger host. cancelDispatcherOrderUrl below does
        // this through the gateway carpooling path, and orderCancelUrl is a third passenger-host
        // path.
        return paxUrl("/car-rest/webservice/passenger/order/asynCancelOrder");
    }

    /**
     * 取消过程中的订单。
     */
    public static String cancelDispatcherOrderUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/carpooling/cancelDispatcherOrder");
    }

    /**
     * 获取订单支付方式，
     * 是否开放门童选择功能
     */
    public static String doormanPayMethodUrl() {
        return paxUrl("/car-rest/webservice/passenger/order/doormanPayMethod");
    }

    /**
     * 获取指定司机功能是否开放参数
     */
    public static String designateDriverLimitUrl() {
        return paxUrl("/car-rest/webservice/passenger/desinateDriverLimit");
    }

    /**
     * 查询历史乘坐司机列表
     */
    public static String findHistoryDriverUrl() {
        // Historical drivers and the lookup by licence plate come through the gateway under
        // api/v1/driver, while banning stays on the passenger host.
        return busUrl("/gw-passenger/zhuanche-passengerController/api/v1/driver/findHistoryDriver");
    }

    /**
     * 屏蔽司机接口
     */
    public static String banDriverUrl() {
        return paxUrl("/car-rest/webservice/passenger/banDriver");
    }

    /**
     * 查询历史乘坐当前车牌司机信息
     */
    public static String findByLicensePlatesUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/api/v1/driver/findBylicensePlates");
    }

    /**
     * 查询航班的起飞降落时间获取
     */
    public static String flightInfoUrl() {
        // Flight times use the passenger host's plane path. International pickups query flights
        // through pickFlightQueryUrl on the international host instead.
        return paxUrl("/car-rest/webservice/plane/flightInfoV301");
    }

    /**
     * 获取车次详细信息
     */
    public static String trainInfoUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/train/trainInfo");
    }

    /**
     * 历史行程
     */
    public static String historyTripListV3Url() {
        // The trip list, current trip list and trip info each come in two forms: a V3 variant on
        // the passenger host and an unversioned one on the gateway. The pairs differ in host and
        // path, not only in name.
        return paxUrl("/car-rest/webservice/passenger/myTrip/getHistoryTripList_V3_0");
    }

    /**
     * Gateway counterpart of historyTripListV3Url. It resolves under "hostBus".
     */
    public static String historyTripListUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/trip/getHistoryTripList");
    }

    /**
     * 当前行程
     */
    public static String currentTripListV3Url() {
        return paxUrl("/car-rest/webservice/passenger/myTrip/getCurrentTripList_V3_0");
    }

    /**
     * Gateway counterpart of currentTripListV3Url.
     */
    public static String currentTripListUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/trip/getCurrentTripList");
    }

    /**
     * 包车订单列表
     */
    public static String charteredOrderListUrl() {
        return paxUrl("/car-rest/webservice/passenger/chartered/getCharteredOrderList_V3_0");
    }

    /**
     * 获取多订单费率和提示
     */
    public static String multiOrderRateUrl() {
        // Methods for multi-reservation orders are split between
        // "/webservice/multiReservationOrder/" and "/webservice/passenger/multiReservationOrder/".
        // The placing and success calls use the second form.
        return paxUrl("/car-rest/webservice/multiReservationOrder/getmultiOrderRateAndPrompt");
    }

    /**
     * 多往返 下单
     */
    public static String multiPlaceAnOrderUrl() {
        return paxUrl("/car-rest/webservice/passenger/multiReservationOrder/placeAnOrder");
    }

    /**
     * 获取可选日期
     */
    public static String multiOrderSelectDateUrl() {
        return paxUrl("/car-rest/webservice/multiReservationOrder/multiOrderSelectDate");
    }

    /**
     * 获取可以预约的时间
     */
    public static String charteredOrderTimeLimitUrl() {
        // The chartered booking flow (time limit, placing, cancelling, prepaying, accepting,
        // polling) stays under "/passenger/chartered/" on the passenger host. The set meal list is
        // the exception and comes through the gateway.
        return paxUrl("/car-rest/webservice/passenger/chartered/getCharteredOrderTimeLimit");
    }

    /**
     * 包车下单
     */
    public static String charteredPlaceAnOrderUrl() {
        return paxUrl("/car-rest/webservice/passenger/chartered/placeAnOrder");
    }

    /**
     * 获取包车套餐
     */
    public static String setMealUrl() {
        // Gateway chartered meals. serviceTypeSetMealUrl further down is another meal endpoint,
        // under passenger-agencyController.
        return busUrl("/gw-passenger/zhuanche-passengerController/chartered/setMeal");
    }

    /**
     * 取消订单原因
     */
    public static String cancelReasonListUrl() {
        return paxUrl("/car-rest/webservice/passenger/cancelReason/queryList");
    }

    /**
     * 取消包车订单
     */
    public static String cancelCharteredOrderUrl() {
        return paxUrl("/car-rest/webservice/passenger/chartered/cancelOrder");
    }

    /**
     * 获取个人爱好
     */
    public static String hobbiesUrl() {
        return paxUrl("/car-rest/webservice/passenger/hobbies");
    }

    /**
     * 提交用户爱好及信息
     */
    public static String saveHobbiesUrl() {
        return paxUrl("/car-rest/webservice/passenger/savehobbies");
    }

    /**
     * 设置默认信用卡
     */
    public static String updateCreditCardUrl() {
        return paxUrl("/car-rest/webservice/passenger/pay/updateCreditCard");
    }

    /**
     * 我的钱包账户
     */
    public static String walletUrl() {
        // The wallet summary is fetched through the gateway, while the wallet detail and
        // consumption calls above use the passenger host.
        return busUrl("/gw-passenger/zhuanche-passengerController/webservice/passenger/mywallet");
    }

    /**
     * 获取多行程订单展示
     */
    public static String subOfMultipleOrdersUrl() {
        return paxUrl("/car-rest/webservice/passenger/myTrip/subOfMultipleOrders");
    }

    /**
     * 获取行程信息
     */
    public static String tripInfoV3Url() {
        return paxUrl("/car-rest/webservice/passenger/myTrip/getTripInfo_V3_0");
    }

    /**
     * Gateway counterpart of tripInfoV3Url.
     */
    public static String tripInfoUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/trip/getTripInfo");
    }

    /**
     * 获取包车订单信息
     */
    public static String charteredTripInfoV3Url() {
        return paxUrl("/car-rest/webservice/passenger/myTrip/getCharteredTripInfo_V3_0");
    }

    /**
     * 取消包车订单
     */
    public static String cancelCharteredOrderApticipationUrl() {
        // Gives the same string as cancelCharteredOrderApticipationAltUrl and
        // cancelCharteredOrderApticipationV2Url. All three resolve to
        // "/passenger/chartered/cancelOrderApticipation" on the passenger host.
        return paxUrl("/car-rest/webservice/passenger/chartered/cancelOrderApticipation");
    }

    /**
     * 获取司机信息
     */
    public static String driverInfoUrl() {
        return paxUrl("/car-rest/webservice/passenger/myTrip/driverInfo");
    }

    /**
     * 包车支付预存费用
     */
    public static String charteredPayAdvanceUrl() {
        return paxUrl("/car-rest/webservice/passenger/chartered/charteredPayAdvance");
    }

    /**
     * 用户对当前订单评价
     */
    public static String contentEvaluationUrl() {
        return paxUrl("/car-rest/webservice/passenger/contentEvaluation");
    }

    /**
     * 提交评价
     */
    public static String customerAppraisalUrl() {
        // Appraisal submission uses a versioned segment ("V301"), while reading the evaluation
        // uses contentEvaluationUrl on a separate path.
        return paxUrl("/car-rest/webservice/customerAppraisalV301");
    }

    /**
     * 获取H5Link
     */
    public static String h5LinkUrl() {
        return paxUrl("/car-rest/webservice/h5link");
    }

    /**
     * 获取发票提醒
     */
    public static String queryTipInvoiceUrl() {
        return paxUrl("/car-rest/webservice/invoice/queryTipInvoice");
    }

    /**
     * 获取充值开关
     */
    public static String rechargeSwitchUrl() {
        return paxUrl("/car-rest/webservice/rechargeSwitch");
    }

    /**
     * 车费与余额明细
     */
    public static String costDetailsUrl() {
        return paxUrl("/car-rest/webservice/passenger/costDetails");
    }

    /**
     * 推荐上车点
     */
    public static String recommendBoardingPointUrl() {
        return paxUrl("/car-rest/webservice/passenger/gaode/recommendBoardingPoint");
    }

    /**
     * 获取导航页广告
     */
    public static String navigationUrl() {
        return paxUrl("/car-rest/webservice/passenger/city/getNavigation");
    }


    /**
     * 获取当前进行中的订单
     */
    public static String businessCurrentOrderUrl() {
        // The current order and the order status (businessOrderStatusUrl) come from the
        // zhuanche-order service behind the gateway. The customerOrderStatusUrl polling path below
        // is on the passenger host instead.
        return busUrl("/gw-passenger/zhuanche-order/order/businessCurrentOrder");
    }

    /**
     * 司机当前位置
     */
    public static String driverCurrentAddrUrl() {
        return paxUrl("/car-rest/webservice/driverCurrentAddr");
    }

    /**
     * 轮询订单状态
     */
    public static String customerOrderStatusUrl() {
        return paxUrl("/car-rest/webservice/customerOrderStatus");
    }

    /**
     * 行程分享
     */
    public static String tripShareUrl() {
        return paxUrl("/car-rest/webservice/passenger/tripShare");
    }

    /**
     * 包车取消预判
     */
    public static String cancelCharteredOrderApticipationAltUrl() {
        // Identical to cancelCharteredOrderApticipationUrl. The Alt suffix has no effect on the
        // address.
        return paxUrl("/car-rest/webservice/passenger/chartered/cancelOrderApticipation");
    }

    /**
     * 后付款
     */
    public static String postpayUrl() {
        return paxUrl("/car-rest/webservice/postpay");
    }

    /**
     * 预支付
     */
    public static String kkPayPrepayUrl() {
        // Prepayment through the gateway under kkPay. busPrepayUrl further down is another prepay
        // endpoint under passenger-payGroup.
        return busUrl("/gw-passenger/zhuanche-passengerController/kkPay/common/prepay");
    }

    /**
     * 微信延迟支付
     */
    public static String wechatDelayPaymentUrl() {
        return paxUrl("/car-rest/webservice/passenger/pay/wechatForDelayInpayment");
    }

    /**
     * 异步选车下单
     */
    public static String asynSelectCarUrl() {
        return paxUrl("/car-rest/webservice/order/asynSelectCarV_4_0");
    }

    /**
     * 轮询订单
     */
    public static String pollServicePostUrl() {
        return paxUrl("/car-rest/webservice/order/pollServicePost");
    }

    /**
     * 订单状态
     */
    public static String businessOrderStatusUrl() {
        // Returns the same address as zhuancheOrderStatusUrl:
        // "/gw-passenger/zhuanche-order/order/orderStatus" on the gateway host.
        return busUrl("/gw-passenger/zhuanche-order/order/orderStatus");
    }

    /**
     * 多订单状态查询
     */
    public static String queryMultiOrderStatusUrl() {
        return paxUrl("/car-rest/webservice/multiReservationOrder/queryMultiOrderStatus");
    }

    /**
     * 检查版本更新
     */
    public static String mobileVersionUrl() {
        return paxUrl("/car-rest/webservice/mobileVersion");
    }

    /**
     * 多订单下单成功
     */
    public static String multiOrderSuccessUrl() {
        return paxUrl("/car-rest/webservice/passenger/multiReservationOrder/orderSuccess");
    }

    /**
     * 轮询包车
     */
    public static String pollCharteredOrderStatusUrl() {
        return paxUrl("/car-rest/webservice/passenger/chartered/pollOrderStatus");
    }

    /**
     * 包车取消预判
     */
    public static String cancelCharteredOrderApticipationV2Url() {
        // Third method for the same chartered cancel-check address.
        return paxUrl("/car-rest/webservice/passenger/chartered/cancelOrderApticipation");
    }

    /**
     * 接单
     */
    public static String acceptingOrderUrl() {
        return paxUrl("/car-rest/webservice/passenger/chartered/acceptingOrder");
    }

    /**
     * 同步取消订单
     */
    public static String businessOrderCancelSyncUrl() {
        // Synchronous cancel under zhuanche-order/orderCancel, separate from the carpooling and
        // passenger-host cancel paths.
        return busUrl("/gw-passenger/zhuanche-order/orderCancel/sync");
    }

    /**
     * 展示订单
     */
    public static String displayOrderUrl() {
        return paxUrl("/car-rest/webservice/passenger/displayOrder");
    }

    /**
     * Every szhk method uses the passenger host under "/passenger/szhk/". The exceptions are
     * szhkCancelOrderApticipationUrl and szhkCancelOrderUrl, which use "/passenger/szhkorder/",
     * and changing the segment for one group does not affect the other.
     */
    public static String szhkParameterConfigureUrl() {
        return paxUrl("/car-rest/webservice/passenger/szhk/parameterConfigure");
    }

    public static String szhkAppointmentTimeUrl() {
        return paxUrl("/car-rest/webservice/passenger/szhk/AppointmentTime");
    }

    public static String szhkEstimatedAmountUrl() {
        return paxUrl("/car-rest/webservice/passenger/szhk/orderEstimatedAmount");
    }

    public static String szhkBusinessOrderUrl() {
        return paxUrl("/car-rest/webservice/passenger/szhk/businessOrder");
    }

    public static String szhkOrderUrl() {
        return paxUrl("/car-rest/webservice/passenger/szhk/order");
    }

    public static String szhkBalanceUrl() {
        return paxUrl("/car-rest/webservice/passenger/szhk/balance");
    }

    public static String szhkCancelOrderApticipationUrl() {
        return paxUrl("/car-rest/webservice/passenger/szhkorder/cancelOrderApticipation");
    }

    public static String szhkPaymentUrl() {
        return paxUrl("/car-rest/webservice/passenger/szhk/payment");
    }

    public static String szhkBookingSuccessUrl() {
        return paxUrl("/car-rest/webservice/passenger/szhk/bookingSuccess");
    }

    /*========================国际用车==========================*/

    /**
     * 接机类型查询航班
     */
    public static String pickFlightQueryUrl() {
        // The international section mostly uses intlUrl. carAdConfigInfoUrl and redPacketSwitchUrl
        // within it resolve on the gateway and passenger hosts, so they do not follow "hostIntl".
        return intlUrl("/customer/pick/flight/query");
    }

    /**
     * 服务说明
     */
    public static String indexTipUrl() {
        return intlUrl("/customer/index/tip");
    }

    /**
     * 广告配置
     */
    public static String carAdConfigInfoUrl() {
        // This ad config comes from the gateway's config api, although it sits among the
        // international calls.
        return busUrl("/gw-passenger/config/api/v1/config/carAdConfig/info");
    }

    /**
     * 我要送接机列表
     */
    public static String deliveryAirportsUrl() {
        return intlUrl("/customer/delivery/airports");
    }

    /**
     * 选择租车城市
     */
    public static String rentCarAreaUrl() {
        return intlUrl("/customer/rent/car/area");
    }

    /**
     * 租用服务，获取门店列表
     */
    public static String serviceIndexDayUrl() {
        return intlUrl("/customer/service/index/day");
    }

    /**
     * 国际用车首页服务入口
     */
    public static String indexEnableTypeUrl() {
        return intlUrl("/customer/index/enable/type");
    }

    /**
     * 获取商圈 | 口岸
     */
    public static String cityAreaUrl() {
        return intlUrl("/customer/city/area");
    }

    /**
     * 获取所有开放城市
     */
    public static String allCitiesUrl() {
        return intlUrl("/customer/city/all");
    }

    /**
     * 查询车型价格、免费里程信息接口
     */
    public static String v2CarQueryUrl() {
        return intlUrl("/customer/v2/car/query");
    }

    /**
     * 红包开关
     */
    public static String redPacketSwitchUrl() {
        // Red packet switch on the passenger host, not the international one.
        return paxUrl("/car-rest/webservice/redPacket/packetSwitch");
    }

    /**
     * 国际接机价格
     */
    public static String pickPriceUrl() {
        return intlUrl("/customer/pick/price");
    }

    /**
     * 国际用车地区编码查询
     */
    public static String queryAreaCodeUrl() {
        return intlUrl("/customer/query/area/code");
    }

    /**
     * 国际用车 默认使用地区
     */
    public static String queryAreaDefaultCodeUrl() {
        return intlUrl("/customer/query/area/defaultCode");
    }

/*========================国际用车下单==========================*/

    /**
     * 预估订单下单
     */
    public static String placeOrderUrl() {
        // International order placing and order detail share the "/customer/order/" prefix on the
        // international host.
        return intlUrl("/customer/order/place/order");
    }

    /**
     * 国际用车订单详情
     */
    public static String orderDetailUrl() {
        return intlUrl("/customer/order/detail/order");
    }

/*========================国际用车支付相关==========================*/

    /**
     * 获取订单中费用规则
     */
    public static String queryRuleUrl() {
        return intlUrl("/customer/query/ruleurl");
    }

    /**
     * 获取最近一次订单提示
     */
    public static String indexTipByOrderUrl() {
        return intlUrl("/customer/index/tipByOrder");
    }

    /**
     * 获取支付方式列表
     */
    public static String payListUrl() {
        // The "6.0.1" segment is a fixed literal in the path and is not derived from the running
        // app.
        return intlUrl("/customer/order/pay/list/6.0.1");
    }

    /**
     * 企业支付
     */
    public static String businessPayUrl() {
        // The business, alipay and wechat payment routes differ only in the last segment under
        // "/customer/order/pay/".
        return intlUrl("/customer/order/pay/business");
    }

    /**
     * 支付宝支付
     */
    public static String alipayUrl() {
        return intlUrl("/customer/order/pay/alipay");
    }

    /**
     * 微信支付
     */
    public static String wechatPayUrl() {
        return intlUrl("/customer/order/pay/wechat");
    }


    /*========================国际用车取消相关==========================*/

    /**
     * 获取违约规则信息
     */
    public static String cancelPrejudgeOrderUrl() {
        // The prejudge call and the actual cancel differ only in "prejudge/order" versus "order"
        // under "/customer/order/cancel/".
        return intlUrl("/customer/order/cancel/prejudge/order");
    }

    /**
     * 取消国际订单
     */
    public static String cancelOrderUrl() {
        return intlUrl("/customer/order/cancel/order");
    }

    /**
     * 主题路线列表
     */
    public static String characteristicLineListUrl() {
        // Back on the passenger host under szhk, although it sits after the international calls.
        return paxUrl("/car-rest/webservice/passenger/szhk/characteristicLineList");
    }

    /**
     * 苏州取消订单
     */
    public static String szhkCancelOrderUrl() {
        return paxUrl("/car-rest/webservice/passenger/szhkorder/cancelOrder");
    }

    /**
     * 隐藏手机号
     */
    public static String hidePhoneNoMsgUrl() {
        return paxUrl("/car-rest/webservice/passenger/hidePhone/noMsg");
    }

    /**
     * 逆地理编码
     */
    public static String geocodeRegeoUrl() {
        // Reverse geocoding goes through the gateway, not to a map service directly.
        return busUrl("/gw-passenger/zhuanche-passengerController/geocode/regeo");
    }

    /**
     * 取消订单
     */
    public static String orderCancelUrl() {
        return paxUrl("/car-rest/webservice/passenger/order/cancelOrder");
    }

    public static String currentTripOrRedPackageUrl() {
        return paxUrl("/car-rest/webservice/passenger/mycat/getCurrentTripOrRedPackage");
    }

    /**
     * 合伙人计划， 获取转发链接
     */
    public static String redPacketShareUrl() {
        // Path under "/car-rest/redpacket", without the "/webservice" segment.
        return paxUrl("/car-rest/redpacket/share");
    }

    /**
     * 银行卡卡bin信息
     */
    public static String cardBinInfoUrl() {
        return busUrl("/gw-passenger/card-bin/info");
    }

    /**
     * 发车时间
     */
    public static String sendPlaneTimeUrl() {
        // The intra-city group from here on goes through the gateway under several services:
        // passenger-agencyController, passenger-settlementGroup, passenger-businessGroup and
        // passenger-payGroup. Only the prefix after "/gw-passenger/" differs between them.
        return busUrl("/gw-passenger/passenger-agencyController/businessGroup/sendPlaneTime");
    }

    /**
     * 获取同城拼明细
     */
    public static String settlementDetailUrl() {
        return busUrl("/gw-passenger/passenger-settlementGroup/buss/detail");
    }

    /**
     * 同城 费用试算
     */
    public static String specialLineEstimateUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/settlementGroup/specialLineEstimate");
    }

    /**
     * 车型列表
     */
    public static String carTypeListUrl() {
        return busUrl("/gw-passenger/passenger-businessGroup/car/type/list");
    }

    /**
     * 获取支付方式
     */
    public static String busPayMethodUrl() {
        // Pay method, pay check and prepay share "/passenger-payGroup/pay/bus/" and differ in the
        // last segment.
        return busUrl("/gw-passenger/passenger-payGroup/pay/bus/paymethod");
    }

    /**
     * 同城 下单
     */
    public static String groupPlaceOrderUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/orderGroup/placeOrder");
    }

    /**
     * 同城取消原因
     */
    public static String groupCancelReasonUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/orderGroup/cancelReason");
    }

    /**
     * 试算取消订单费用
     */
    public static String cancelOrderDamageInfoUrl() {
        // Computes the cancel fee under settlementGroup. The actual cancel is
        // settlementCancelOrderUrl on the same prefix.
        return busUrl("/gw-passenger/passenger-agencyController/settlementGroup/cancelOrderDamageInfo");
    }

    /**
     * 支付检查
     */
    public static String busPayCheckUrl() {
        return busUrl("/gw-passenger/passenger-payGroup/pay/bus/paycheck");
    }

    /**
     * 预支付
     */
    public static String busPrepayUrl() {
        return busUrl("/gw-passenger/passenger-payGroup/pay/bus/prepay");
    }

    /**
     * 同城取消订单
     */
    public static String settlementCancelOrderUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/settlementGroup/cancelOrder");
    }

    /**
     * 获取行程的详细信息
     */
    public static String tripDetailsUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/orderGroup/tripDetails");
    }

    /**
     * 检查用户余额是否足够
     */
    public static String accountPrepayCheckUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/payGroup/accountPrepayCheck");
    }

    /**
     * 消费明细H5地址
     */
    public static String consumptionH5AddrUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/businessGroup/consumptionH5Addr");
    }

    public static String driverDetailsUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/businessGroup/driverDetails");
    }

    /**
     * 获取线路详情信息
     */
    public static String lineInfoUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/config/line/info");
    }

    /**
     * 获取线路图
     */
    public static String linePathUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/config/line/path");
    }

    /**
     * 查询坐席
     */
    public static String pullMaxSeatNumUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/businessGroup/pullMaxSeatNum");
    }

    /**
     * Common config under passenger-businessGroup, separate from the config api used by
     * configListUrl.
     */
    public static String commonConfigGetUrl() {
        return busUrl("/gw-passenger/passenger-businessGroup/common/config/get");
    }

    /**
     * 审核列表
     */
    public static String orderAuditQueryUrl() {
        // The audit list, permission check, info by id, audit action and history all share
        // "/company-rest/app/api/orderAudit/" on the gateway.
        return busUrl("/gw-passenger/company-rest/app/api/orderAudit/query");
    }

    /**
     * 是否有审批权限
     */
    public static String hasAuditAuthUrl() {
        return busUrl("/gw-passenger/company-rest/app/api/orderAudit/hasAuditAuth");
    }

    /**
     * id查询审核信息
     */
    public static String auditInfoUrl() {
        return busUrl("/gw-passenger/company-rest/app/api/orderAudit/auditInfo");
    }

    /**
     * 审核
     */
    public static String orderAuditUrl() {
        return busUrl("/gw-passenger/company-rest/app/api/orderAudit/audit");
    }

    /**
     * 紧急联系人 - 保存
     */
    public static String emergencyContactSaveUrl() {
        // The save, update, delete, find and send operations on emergency contacts use one prefix
        // and differ only in the last segment.
        return busUrl("/gw-passenger/zhuanche-passengerController/contact/api/v1/emergency/save");
    }

    /**
     * 紧急联系人 - 更新
     */
    public static String emergencyContactUpdateUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/contact/api/v1/emergency/update");
    }

    /**
     * 紧急联系人 - 删除
     */
    public static String emergencyContactDeleteUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/contact/api/v1/emergency/delete");
    }

    /**
     * 紧急联系人 - 查询
     */
    public static String emergencyContactFindByCustomerIdUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/contact/api/v1/emergency/findByCustomerId");
    }

    /**
     * 紧急联系人 - 发送
     */
    public static String emergencyContactSendUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/contact/api/v1/emergency/send");
    }

    /**
     * 报警页面
     */
    public static String policePageUrl() {
        // Fixed https address. It reads no preference, so storing different hosts does not move
        // it.
        return "https://h5.example/frontapp/monline/police.html";
    }

    /**
     * 获取申请详情
     */
    public static String applyInfoUrl() {
        return busUrl("/gw-passenger/company-rest/app/api/orderApply/applyInfo");
    }

    /**
     * 审核历史查询
     */
    public static String auditHistoryListUrl() {
        return busUrl("/gw-passenger/company-rest/app/api/orderAudit/historyList");
    }

    /**
     * 改变分队
     */
    public static String changeCarGroupUrl() {
        // Group change is a gateway dispatch call, while the group list above comes from the
        // passenger host.
        return busUrl("/gw-passenger/zhuanche-passengerController/dispatch/changeCarGroup");
    }

    /**
     * 最大提前预约发单时间
     */
    public static String maxReleaseTimeConfigUrl() {
        // The query string is baked in ("code=dispatch_order&key=maxReleaseTime"), so any further
        // parameter must be joined with "&", not "?". configListUrl below is the same path without
        // a query.
        return busUrl("/gw-passenger/config/api/v1/config/list?code=dispatch_order&key=maxReleaseTime");
    }

    /**
     * fightOpenUrl and fightOpenStatusUrl return the same passenger-host address.
     */
    public static String fightOpenUrl() {
        return paxUrl("/car-rest/webservice/passenger/proxyLevel/Fight/isopen");
    }

    public static String fightOpenStatusUrl() {
        return paxUrl("/car-rest/webservice/passenger/proxyLevel/Fight/isopen");
    }

    /**
     * 配置列表
     */
    public static String configListUrl() {
        return busUrl("/gw-passenger/config/api/v1/config/list");
    }

    /**
     * 清除最近消息
     */
    public static String imClearRecentUrl() {
        // Clearing recent IM messages goes through the gateway's im path, not the "hostIm" file
        // service.
        return busUrl("/gw-passenger/im/mc-im/message/recent/clear");
    }

    /**
     * IM 开关配置
     */
    public static String imSwitchConfigUrl() {
        // Also carries a fixed query ("code=imSwitch") on the config list path, so callers add
        // parameters with "&".
        return busUrl("/gw-passenger/config/api/v1/config/list?code=imSwitch");
    }

    /**
     * 获取订单
     */
    public static String getOrderUrl() {
        return busUrl("/gw-passenger/zhuanche-order/order/getOrder");
    }

    public static String advertisingGuideLinkUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/walletTopUp/advertisingGuideLink");
    }

    public static String welcabAppointmentUrl() {
        return busUrl("/gw-passenger/zhuanche-order/welcab/appointment");
    }

    public static String rechargeReviewUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/walletTopUp/rechargeReview");
    }

    public static String serviceTypeSetMealUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/businessGroup/serviceTypeSetMeal");
    }

    /**
     * Electronic order list and apply share a prefix on the gateway.
     */
    public static String electronicOrderListUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/electronic-order/list");
    }

    public static String electronicOrderApplyUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/electronic-order/apply");
    }

    public static String inputTipsUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/assistant/inputtips");
    }

    public static String assistantPassbackUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/assistant/passback");
    }

    public static String gatewayBaseUrl() {
        return busUrl("/gw-passenger/");
    }

    /**
     * Returns the same string as imRootUrl. On a static method, final only stops a subclass from
     * hiding it.
     */
    public static final String imBaseUrl() {
        return imUrl("/");
    }

    public static String isPrivilegeCipUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/cip/isPrivilegeCIP");
    }

    public static String vehicleListUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/vehicle/list");
    }

    public static String guessGoWhereUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/guess/gowhere");
    }

    public static String orderHintUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/order/hint");
    }

    /**
     * Order placing through zhuanche-order, separate from dispatcherOrderUrl under
     * common/placeOrder.
     */
    public static String zhuancheOrderPlaceOrderUrl() {
        return busUrl("/gw-passenger/zhuanche-order/order/placeOrder");
    }

    public static String dispatcherOrderUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/common/placeOrder/dispatcherOrder");
    }

    /**
     * The carpooling fare estimate, cancel check and cancel share
     * "/zhuanche-passengerController/carpooling/".
     */
    public static String carpoolingFareEstimateUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/carpooling/fareEstimate");
    }

    public static String carpoolingCancelOrderApticipationUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/carpooling/cancelOrderApticipation");
    }

    public static String carpoolingCancelOrderUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/carpooling/cancelOrder");
    }

    public static String zhuancheOrderStatusUrl() {
        return busUrl("/gw-passenger/zhuanche-order/order/orderStatus");
    }

    /*======================== 代驾 ==========================*/

    public static String edaijiaCouponListUrl() {
        // Every call in the designated driver section that uses a stored host goes through the
        // gateway under passenger-agencyController. The paths mix "edaijia" and "edai" segments,
        // and the segment must stay exactly as written for each method.
        return busUrl("/gw-passenger/passenger-agencyController/edaijia/customer/coupon/list");
    }

    public static String edaijiaOrderListUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/edaijia/order/list");
    }

    public static String edaiDriversUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/edai/customer/info/drivers");
    }

    public static String edaiOrderDetailUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/edai/order/detail");
    }

    public static String edaiDriverRemarksUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/edai/driver/remarks");
    }

    public static String edaijiaCommentAddUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/edaijia/customer/comment/add");
    }

    public static String edaiPayNotifyUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/edai/order/payNotify");
    }

    public static String edaiIdleDriverListUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/edai/driver/idle/list");
    }

    public static String edaiCostEstimateUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/edai/order/costestimate");
    }

    public static String edaiOrderCommitUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/edai/order/commit");
    }

    public static String edaijiaOrderPollingUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/edaijia/order/polling");
    }

    public static String edaiCancelReasonListUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/edai/cancel/reasonList");
    }

    public static String edaijiaOrderCancelUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/edaijia/order/cancel");
    }

    public static String edaijiaPayStateUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/edaijia/order/payState");
    }

    /**
     * Fixed address on an external host over plain http, outside every stored host.
     */
    public static String edaijiaPriceUrl() {
        return "http://h5.edaijia.cn/app/price.html";
    }

    public static String edaijiaCouponBindingUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/edaijia/customer/coupon/binding");
    }

    public static String edaiAlertMessageUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/edai/alertmessage");
    }

    public static String edaiDriverPositionUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/edai/driver/position");
    }

    public static String designatedDriverCostDetailUrl() {
        // A host saved under "hostH5" comes first, as "hostTrack" does for the event reports.
        String host = PreferenceManager.getInstance().getString("hostH5", "");
        if (TextUtils.isEmpty(host)) {
            host = "http://static-h5.example";
        }
        return host + "/orderCost/costDetail.html";
    }

    public static String edaiOpenCityListUrl() {
        return busUrl("/gw-passenger/passenger-agencyController/edai/city/open/list");
    }

    /**
     * Fixed on the default H5 host. Unlike designatedDriverCostDetailUrl, it ignores "hostH5", so
     * storing a new H5 host moves the cost page but not this one.
     */
    public static String designatedDriverProtocolUrl() {
        return "http://static-h5.example/H5protocol/designatedDriver/protocol.html";
    }

    /*======================== 周边游 ==========================*/

    public static String aroundRouteLineUrl() {
        // Selecting a route, the drop-off address and the car time for around trips share
        // "/travel/around/" on the gateway.
        return busUrl("/gw-passenger/zhuanche-passengerController/travel/around/selectRouteLine");
    }

    public static String aroundGetOffAddrUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/travel/around/getOffAddr");
    }

    public static String aroundUseCarTimeUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/travel/around/getUseCarTime");
    }

    /*======================== 企业用车申请 ==========================*/

    public static String myApplyListUrl() {
        // Current applications and historical applications differ only in "myApplyList" versus
        // "myHisApplyList".
        return busUrl("/gw-passenger/company-rest/app/api/orderApply/myApplyList");
    }

    public static String myHisApplyListUrl() {
        return busUrl("/gw-passenger/company-rest/app/api/orderApply/myHisApplyList");
    }

    public static String userAndDepartmentUrl() {
        return busUrl("/gw-passenger/company-rest/app/api/user/queryUserAndDepartment");
    }

    public static String userSearchUrl() {
        return busUrl("/gw-passenger/company-rest/app/api/user/search");
    }

    public static String useReasonUrl() {
        return busUrl("/gw-passenger/company-rest/app/api/useCarReason/queryUseReason");
    }

    public static String displayAndConfigUrl() {
        return busUrl("/gw-passenger/company-rest/app/api/orderApplyDisplay/queryDisplayAndConfig");
    }

    /**
     * Sits with the enterprise calls but uses the carpooling path under
     * zhuanche-passengerController.
     */
    public static String carpoolingOrderApplyUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/carpooling/orderApply");
    }

    /**
     * City services and common-city services differ in "city" versus "commonCity" under the same
     * api/v1 prefix.
     */
    public static String cityServiceListUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/api/v1/city/fws/service/list");
    }

    public static String commonCityServiceListUrl() {
        return busUrl("/gw-passenger/zhuanche-passengerController/api/v1/commonCity/fws/service/list");
    }

    /**
     * Realtime cost stays on the passenger host, while the calls around it use the gateway.
     */
    public static String realtimeCostUrl() {
        return paxUrl("/car-rest/webservice/order/realtimeCost");
    }

    public static String orderApplyCancelUrl() {
        return busUrl("/gw-passenger/company-rest/app/api/orderApply/cancel");
    }

    /**
     * The unread count, query and read calls share "/company-rest/app/api/news/".
     */
    public static String newsUnreadCountUrl() {
        return busUrl("/gw-passenger/company-rest/app/api/news/unreadCount");
    }

    public static String newsQueryUrl() {
        return busUrl("/gw-passenger/company-rest/app/api/news/query");
    }

    public static String newsReadUrl() {
        return busUrl("/gw-passenger/company-rest/app/api/news/read");
    }

    /*======================== 通勤用车 ==========================*/

    public static String commutingBookingDataUrl() {
        // The commuting calls reach car-rest through the gateway, so all of them follow "hostBus".
        // The protocolSign trio below uses the same route.
        return busUrl("/gw-passenger/car-rest/webservice/commuting/order/getBookingData");
    }

    public static String commutingOrderCreateUrl() {
        return busUrl("/gw-passenger/car-rest/webservice/commuting/order/create");
    }

    /**
     * The isSigned, getHtmlURL and sign calls share "/webservice/protocolSign/".
     */
    public static String protocolIsSignedUrl() {
        return busUrl("/gw-passenger/car-rest/webservice/protocolSign/isSigned");
    }

    public static String protocolHtmlUrl() {
        return busUrl("/gw-passenger/car-rest/webservice/protocolSign/getHtmlURL");
    }

    public static String protocolSignUrl() {
        return busUrl("/gw-passenger/car-rest/webservice/protocolSign/sign");
    }

    public static String commutingOrderInfoUrl() {
        return busUrl("/gw-passenger/car-rest/webservice/commuting/order/getOrderInfo");
    }

    public static String commutingOrderUpdateUrl() {
        return busUrl("/gw-passenger/car-rest/webservice/commuting/order/update");
    }

    public static String commutingCancelOrderUrl() {
        return busUrl("/gw-passenger/car-rest/webservice/commuting/order/cancelOrder");
    }

    public static String commutingDetailInfoUrl() {
        return busUrl("/gw-passenger/car-rest/webservice/commuting/order/getDetailInfo");
    }

    public static String commutingUpdateDetailUrl() {
        return busUrl("/gw-passenger/car-rest/webservice/commuting/order/updateDetail");
    }

    public static String commutingDetailListUrl() {
        return busUrl("/gw-passenger/car-rest/webservice/commuting/order/getDetailList");
    }

    public static String commutingCancelDetailUrl() {
        return busUrl("/gw-passenger/car-rest/webservice/commuting/order/cancelDetail");
    }

    public static String commutingEstimatedAmountUrl() {
        return busUrl("/gw-passenger/car-rest/webservice/commuting/order/getEstimatedAmount");
    }

    /**
     * IM 文件服务根地址（"hostIm"）
     */
    public static String imRootUrl() {
        // Same string as imBaseUrl, "/" on the IM host.
        return imUrl("/");
    }

    /**
     * 首页订单状态提示
     */
    public static String orderStatusTipUrl() {
        // Order status tip, user level and center notify all resolve on the passenger host under
        // "/passenger/".
        return paxUrl("/car-rest/webservice/passenger/orderStatusTip");
    }

    /**
     * 会员等级
     */
    public static String userLevelUrl() {
        return paxUrl("/car-rest/webservice/passenger/userLevel");
    }

    /**
     * 个人中心通知（按城市）
     */
    public static String centerNotifyUrl() {
        return paxUrl("/car-rest/webservice/passenger/getCenterNotifyByCityId");
    }

    /**
     * 巴士包车协议
     */
    public static String busAgreementUrl() {
        // Bus agreement under settlementGroup on the gateway.
        return busUrl("/gw-passenger/passenger-agencyController/settlementGroup/agreement");
    }

    /**
     * 境外日租 - 基础信息
     */
    public static String getInterBaseInfoUrl() {
        // The base info and service status calls use the international host under "/customer/".
        return intlUrl("/customer/base/info");
    }

    /**
     * 境外日租 - 服务开通状态
     */
    public static String getInterServiceStatusUrl() {
        return intlUrl("/customer/service/status");
    }
}
