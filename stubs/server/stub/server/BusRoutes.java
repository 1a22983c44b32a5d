// Stand-in for the app server's bus paths under the "hostBus" host (jobs E1-E4): booking windows,
// bus car types, pay methods, set meals, custom lines with their stops and seats, estimates, the
// balance check, placing an order, paying it, the trip detail and cancelling with a damage fee.
// Orders are stored as TripRoutes orders (so My trips lists them) with the bus statuses: 10100 to
// pay, 10103 paid and waiting for a car, 10600 cancelled. A balance order is paid from the balance
// of AccountRoutes when it covers the amount; an Alipay or WeChat order stays unpaid (10100) until
// a test marks it paid on the PayServer (markPaid(orderNo)). The damage fee of a cancel is
// DAMAGE_PERCENT of a paid order's amount when the use is less than 24 hours away, else nothing.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import stub.map.Place;
import stub.map.Places;

public class BusRoutes {
    static final String AGENCY = "/gw-passenger/passenger-agencyController/";
    public static final String TIME_LIMIT = AGENCY + "businessGroup/sendPlaneTime";
    public static final String CAR_TYPES = "/gw-passenger/passenger-businessGroup/car/type/list";
    /** The app appends its version name: ".../paymethod/6.2.0". */
    public static final String PAY_METHODS = "/gw-passenger/passenger-payGroup/pay/bus/paymethod/";
    public static final String ESTIMATE = "/gw-passenger/passenger-settlementGroup/buss/detail";
    public static final String LINE_ESTIMATE = AGENCY + "settlementGroup/specialLineEstimate";
    public static final String PREPAY_CHECK = AGENCY + "payGroup/accountPrepayCheck";
    public static final String PLACE_ORDER = AGENCY + "orderGroup/placeOrder";
    public static final String PAY_CHECK = "/gw-passenger/passenger-payGroup/pay/bus/paycheck";
    public static final String PREPAY = "/gw-passenger/passenger-payGroup/pay/bus/prepay";
    public static final String SET_MEAL = AGENCY + "businessGroup/serviceTypeSetMeal";
    public static final String AGREEMENT = AGENCY + "settlementGroup/agreement";
    public static final String H5_ADDRESSES = AGENCY + "businessGroup/consumptionH5Addr";
    public static final String LINES = AGENCY + "config/line/info";
    public static final String LINE_PATH = AGENCY + "config/line/path";
    public static final String MAX_SEATS = AGENCY + "businessGroup/pullMaxSeatNum";
    public static final String TRIP_DETAILS = AGENCY + "orderGroup/tripDetails";
    public static final String DAMAGE_INFO = AGENCY + "settlementGroup/cancelOrderDamageInfo";
    public static final String CANCEL_REASONS = AGENCY + "orderGroup/cancelReason";
    public static final String CANCEL = AGENCY + "settlementGroup/cancelOrder";

    public static final int TO_PAY = 10100;
    public static final int WAITING_CAR = 10103;
    public static final int CANCELLED = 10600;
    /** Answer of a balance check the balance does not cover: the app offers to recharge. */
    public static final int NO_MONEY = 2;
    /** The damage fee of a paid order cancelled less than 24 hours before use, in percent. */
    public static final int DAMAGE_PERCENT = 20;
    /** Minutes between ordering and the earliest use; minutes to the latest use (7 days). */
    static final int LEAD_MINUTES = 120;
    static final int WINDOW_MINUTES = 7 * 24 * 60;

    /** Bus car types: id, name, seats; the price factor is the id. */
    public static final String[][] CAR_TYPE_LIST = {{"1", "商务车", "7"}, {"2", "中巴", "18"}, {"3", "大巴", "49"}};
    /** The pay methods offered (payType, name): the first is the default. */
    static final String[][] PAY_METHOD_LIST = {{"1", "个人账户"}, {"3", "支付宝"}, {"4", "微信支付"}};
    /** Set meals: service type, title, what it holds, price of the smallest car (yuan). */
    static final String[][] SET_MEALS = {{"32", "包天(8小时100公里)", "8小时内100公里", "800"},
            {"33", "半天(4小时50公里)", "4小时内50公里", "500"}};
    /** Custom lines of Beijing (44): id, name, line type (2 offers a round trip), stops. */
    public static final String[][] LINE_LIST = {{"101", "天安门—望京专线", "2", "天安门", "王府井", "三里屯", "望京"},
            {"102", "西单—中关村专线", "1", "西单", "金融街", "中关村"}};

    /** What the bus paths keep of an order beside the TripRoutes order. */
    public static final class Booking {
        public final TripRoutes.Order order;
        public String cityId;
        public String groupId;
        public String groupName;
        /** 1 balance, 3 Alipay, 4 WeChat (the app's channelCode, also its payType). */
        public int payType;
        public int riderCount;
        public String lineId;
        public boolean isReturn;
        /** The flight of an airport order ("-1" without one). */
        public String flightNo;
        public long createTime = System.currentTimeMillis();
        public long cancelTime;
        public double damageFee;

        Booking(TripRoutes.Order order) {
            this.order = order;
        }
    }

    private final AppServer server;
    private final Map<String, Booking> bookings = new LinkedHashMap<>();   // orderNo -> booking
    /** The estimates handed out, by payDetailKey: amount in yuan. */
    private final Map<String, Double> estimates = new LinkedHashMap<>();

    BusRoutes(AppServer server) {
        this.server = server;
        server.route(TIME_LIMIT, call -> dataOf("upperTime", LEAD_MINUTES, "lowerTime", WINDOW_MINUTES));
        server.route(CAR_TYPES, this::carTypes);
        server.route(PAY_METHODS, this::payMethods);
        server.route(ESTIMATE, this::estimate);
        server.route(LINE_ESTIMATE, this::estimate);
        server.route(PREPAY_CHECK, this::prepayCheck);
        server.route(PLACE_ORDER, this::placeOrder);
        server.route(PAY_CHECK, this::payCheck);
        server.route(PREPAY, this::prepay);
        server.route(SET_MEAL, this::setMeal);
        server.route(AGREEMENT, this::h5Addresses);
        server.route(H5_ADDRESSES, this::h5Addresses);
        server.route(LINES, this::lines);
        server.route(LINE_PATH, this::linePath);
        server.route(MAX_SEATS, this::maxSeats);
        server.route(TRIP_DETAILS, this::tripDetails);
        server.route(DAMAGE_INFO, this::damageInfo);
        server.route(CANCEL_REASONS, this::cancelReasons);
        server.route(CANCEL, this::cancel);
    }

    // ---- what a test sets and reads ----

    /** Stores an order of the phone's user, as placed and not yet paid, for use at bookingDate. */
    public synchronized Booking addOrder(String phone, int serviceType, int payType, String from, String to, long bookingDate) {
        Place a = place(from);
        Place b = place(to);
        TripRoutes.Order o = server.trip.addOrder(phone, serviceType, TO_PAY, from, to);
        o.startLat = a.latitude;
        o.startLng = a.longitude;
        o.endLat = b.latitude;
        o.endLng = b.longitude;
        o.bookingDate = bookingDate;
        Booking k = new Booking(o);
        k.cityId = "44";
        k.groupId = CAR_TYPE_LIST[0][0];
        k.groupName = CAR_TYPE_LIST[0][1];
        k.payType = payType;
        o.amount = airportFare(1, TripRoutes.distanceKm(a.latitude, a.longitude, b.latitude, b.longitude));
        bookings.put(o.orderNo, k);
        return k;
    }

    public synchronized Booking booking(String orderNo) {
        Booking k = bookings.get(orderNo);
        if (k != null && k.order.status == TO_PAY && server.pay.isPaid(orderNo)) {
            k.order.paid = true;
            k.order.status = WAITING_CAR;
        }
        return k;
    }

    /** The newest order placed, or null. */
    public synchronized Booking last() {
        Booking k = null;
        for (Booking each : bookings.values()) {
            k = each;
        }
        return k == null ? null : booking(k.order.orderNo);
    }

    // ---- fares ----

    /** Airport transfer: 60 yuan plus 3.5 a kilometre for the smallest car, times the car's factor. */
    static double airportFare(int factor, double km) {
        return Math.round(factor * (60 + 3.5 * km));
    }

    /** The fare of one car type for the request's service type, points and line. */
    private double fare(AppServer.Call call, int factor) {
        int type = Integer.parseInt(call.param("serviceType"));
        double km = TripRoutes.distanceKm(num(call, "common_bookingStartPointLa"), num(call, "common_bookingStartPointLo"),
                num(call, "common_bookingEndPointLa"), num(call, "common_bookingEndPointLo"));
        for (String[] m : SET_MEALS) {
            if (m[0].equals(String.valueOf(type))) {
                return factor * Double.parseDouble(m[3]);
            }
        }
        if (type == 34) {
            // a seat on the line: 10 yuan plus 2 a kilometre, both ways when lineType is 0
            return Math.round(factor * (10 + 2 * km)) * ("0".equals(call.param("lineType")) ? 2 : 1);
        }
        return airportFare(factor, km);
    }

    // ---- helpers ----

    private static double num(AppServer.Call call, String name) {
        String v = call.param(name);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    static Place place(String name) {
        for (Place p : Places.ALL) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** {"code": 0, "msg": "成功", "data": {k1: v1, k2: v2...}} */
    private static JsonObject dataOf(Object... pairs) {
        JsonObject d = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof Number) {
                d.addProperty((String) pairs[i], (Number) v);
            } else {
                d.addProperty((String) pairs[i], v == null ? null : String.valueOf(v));
            }
        }
        return AppServer.data(d);
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject a = new JsonObject();
        a.addProperty("code", code);
        a.addProperty("msg", msg);
        return a;
    }

    /** The caller's booking named by orderNo or tradeOrderNo, or null. */
    private synchronized Booking callers(AppServer.Call call) {
        String no = call.param("orderNo").isEmpty() ? call.param("tradeOrderNo") : call.param("orderNo");
        Booking k = booking(no);
        String phone = server.trip.phoneOf(call);
        return k != null && k.order.phone.equals(phone) ? k : null;
    }

    // ---- paths ----

    /** cid, serviceTypeId -> the bus car types, the smallest the default. */
    private Object carTypes(AppServer.Call call) {
        JsonArray list = new JsonArray();
        for (String[] t : CAR_TYPE_LIST) {
            JsonObject e = new JsonObject();
            e.addProperty("id", Integer.parseInt(t[0]));
            e.addProperty("name", t[1]);
            e.addProperty("seatNum", Integer.parseInt(t[2]));
            e.addProperty("defaultModel", t == CAR_TYPE_LIST[0] ? 1 : 0);
            e.addProperty("memo", t[2] + "座");
            e.addProperty("imageUrl", "");
            list.add(e);
        }
        return AppServer.data(list);
    }

    private Object payMethods(AppServer.Call call) {
        JsonArray list = new JsonArray();
        for (String[] m : PAY_METHOD_LIST) {
            JsonObject e = new JsonObject();
            e.addProperty("payType", m[0]);
            e.addProperty("payName", m[1]);
            list.add(e);
        }
        return AppServer.data(list);
    }

    /** serviceType, the two points, lineType -> the fare of every car type, each under a key the
     * order names. */
    private synchronized Object estimate(AppServer.Call call) {
        JsonArray list = new JsonArray();
        for (String[] t : CAR_TYPE_LIST) {
            double amount = fare(call, Integer.parseInt(t[0]));
            String key = "K" + (estimates.size() + 1);
            estimates.put(key, amount);
            JsonObject e = new JsonObject();
            e.addProperty("groupId", Integer.parseInt(t[0]));
            e.addProperty("groupName", t[1]);
            e.addProperty("amount", amount);
            e.addProperty("payDetailKey", key);
            e.addProperty("routePlanKey", key);
            e.addProperty("isBaseOut", 0);
            JsonArray detail = new JsonArray();
            JsonObject fee = new JsonObject();
            fee.addProperty("desc", t[1]);
            fee.addProperty("para", amount + "元");
            detail.add(fee);
            e.add("detail", detail);
            list.add(e);
        }
        return AppServer.data(list);
    }

    /** token, payAmt -> code 0 when the caller's balance covers the amount, else NO_MONEY. */
    private Object prepayCheck(AppServer.Call call) {
        String phone = server.trip.phoneOf(call);
        if (server.account.balance(phone) < num(call, "payAmt")) {
            return fail(NO_MONEY, "账户余额不足，请先充值");
        }
        return AppServer.data(null);
    }

    /** The order's form -> stores it at the fare of its estimate; a balance order is paid from the
     * balance, an Alipay or WeChat one gets what the pay app needs and waits for the payment. */
    private synchronized Object placeOrder(AppServer.Call call) {
        String phone = server.trip.phoneOf(call);
        if (phone == null) {
            return fail(1, "请重新登录");
        }
        Double estimated = estimates.get(call.param("payDetailKey"));
        double amount = estimated != null ? estimated : num(call, "estimatedAmount");
        int serviceType = Integer.parseInt(call.param("serviceTypeId"));
        TripRoutes.Order o = server.trip.addOrder(phone, serviceType, TO_PAY,
                call.param("bookingStartAddrShort"), call.param("bookingEndAddrShort"));
        o.startLat = num(call, "bookingStartPointLa");
        o.startLng = num(call, "bookingStartPointLo");
        o.endLat = num(call, "bookingEndPointLa");
        o.endLng = num(call, "bookingEndPointLo");
        o.bookingDate = Long.parseLong(call.param("bookingDate"));
        o.amount = amount;
        Booking k = new Booking(o);
        k.cityId = call.param("cityId");
        k.groupId = call.param("groupId");
        k.groupName = call.param("groupName");
        k.payType = Integer.parseInt(call.param("channelCode"));
        k.riderCount = call.param("riderCount").isEmpty() ? 0 : Integer.parseInt(call.param("riderCount"));
        k.lineId = call.param("specialLineId");
        k.isReturn = "1".equals(call.param("isReturn"));
        k.flightNo = call.param("flightNo");
        bookings.put(o.orderNo, k);

        JsonObject d = new JsonObject();
        d.addProperty("orderNo", o.orderNo);
        d.addProperty("orderId", o.orderId);
        d.addProperty("serviceTypeId", serviceType);
        d.addProperty("payAmt", String.valueOf(amount));
        boolean fromBalance = k.payType == 1 && server.account.balance(phone) >= amount;
        if (fromBalance) {
            server.account.addSpending(phone, amount, o.startAddr, o.endAddr);
            o.paid = true;
            o.status = WAITING_CAR;
        }
        d.addProperty("payCode", fromBalance ? 1 : 0);
        d.add("payInfo", payInfo(k));
        return AppServer.data(d);
    }

    /** What an Alipay (3) or WeChat (4) payment of the order needs; unpaid. */
    private JsonObject payInfo(Booking k) {
        JsonObject p = new JsonObject();
        p.addProperty("channelCode", k.payType);
        p.addProperty("payStatus", 0);
        String notify = server.getUrl() + "/bus/pay/notify";
        if (k.payType == 3) {
            JsonObject ali = new JsonObject();
            ali.addProperty("aliPayOrderNo", k.order.orderNo);
            ali.addProperty("callBackUrl", notify);
            p.add("aliMap", ali);
        } else if (k.payType == 4) {
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", "wxstub");
            wx.addProperty("partnerid", "stubpartner");
            wx.addProperty("prepayid", "wx" + k.order.orderNo);
            wx.addProperty("package", "Sign=WXPay");
            wx.addProperty("noncestr", "stubnonce");
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("sign", "stubsign");
            wx.addProperty("payOrderNo", k.order.orderNo);
            p.add("wxMap", wx);
        }
        return p;
    }

    /** token, tradeOrderNo -> SUCCESS once the order is paid, else WAITING. */
    private synchronized Object payCheck(AppServer.Call call) {
        Booking k = callers(call);
        if (k == null) {
            return fail(1, "订单不存在");
        }
        return dataOf("payStatus", k.order.paid ? "SUCCESS" : "WAITING", "channelCode", String.valueOf(k.payType));
    }

    /** channelCode, payAmt, tradeOrderNo -> pays a balance order from the balance when it covers
     * the amount; an Alipay or WeChat order gets what the pay app needs, unless already paid. */
    private synchronized Object prepay(AppServer.Call call) {
        Booking k = callers(call);
        if (k == null) {
            return fail(1, "订单不存在");
        }
        TripRoutes.Order o = k.order;
        if (!o.paid && k.payType == 1 && server.account.balance(o.phone) >= o.amount) {
            server.account.addSpending(o.phone, o.amount, o.startAddr, o.endAddr);
            o.paid = true;
            o.status = WAITING_CAR;
        }
        JsonObject d = payInfo(k);
        d.addProperty("payStatus", o.paid ? 1 : 0);
        return AppServer.data(d);
    }

    private Object setMeal(AppServer.Call call) {
        JsonObject d = new JsonObject();
        String[] day = SET_MEALS[0];
        String[] half = SET_MEALS[1];
        d.addProperty("allDayTitle", day[1]);
        d.add("allDay", AppServer.GSON.toJsonTree(new String[]{day[2], "超出部分按每公里5元、每小时80元计"}));
        d.addProperty("halfDayTitle", half[1]);
        d.add("halfDay", AppServer.GSON.toJsonTree(new String[]{half[2], "超出部分按每公里5元、每小时80元计"}));
        return AppServer.data(d);
    }

    /** serviceTypeId -> the agreement, fee-rule and price pages of the service. */
    private Object h5Addresses(AppServer.Call call) {
        String base = server.getUrl() + "/h5/bus/";
        String q = "?serviceTypeId=" + call.param("serviceTypeId");
        return dataOf("contractUrl", base + "agreement" + q, "consumptionUrl", base + "consumption" + q,
                "priceUrl", base + "price" + q);
    }

    /** cityId -> the city's custom lines. */
    private Object lines(AppServer.Call call) {
        JsonArray list = new JsonArray();
        if ("44".equals(call.param("cityId"))) {
            for (String[] l : LINE_LIST) {
                JsonObject e = new JsonObject();
                e.addProperty("id", Integer.parseInt(l[0]));
                e.addProperty("name", l[1]);
                e.addProperty("lineType", Integer.parseInt(l[2]));
                e.addProperty("introduction", String.join("—", java.util.Arrays.copyOfRange(l, 3, l.length)));
                e.addProperty("cityName", "北京");
                e.addProperty("status", "1");
                list.add(e);
            }
        }
        return AppServer.data(list);
    }

    /** lineId -> the line's stops after the first, where passengers get off. */
    private Object linePath(AppServer.Call call) {
        for (String[] l : LINE_LIST) {
            if (l[0].equals(call.param("lineId"))) {
                JsonArray list = new JsonArray();
                for (int i = 4; i < l.length; i++) {
                    Place p = place(l[i]);
                    JsonObject e = new JsonObject();
                    e.addProperty("id", i - 3);
                    e.addProperty("name", p.name);
                    e.addProperty("address", p.address());
                    e.addProperty("breakoutPointLat", String.valueOf(p.latitude));
                    e.addProperty("breakoutPointLng", String.valueOf(p.longitude));
                    list.add(e);
                }
                return AppServer.data(list);
            }
        }
        return fail(1, "线路不存在");
    }

    /** -> the seats of the largest bus: the most riders one order may take. */
    private Object maxSeats(AppServer.Call call) {
        JsonObject a = dataOf("seatNum", Integer.parseInt(CAR_TYPE_LIST[CAR_TYPE_LIST.length - 1][2]));
        a.addProperty("returnCode", 0);
        return a;
    }

    /** The fee of cancelling the order now: DAMAGE_PERCENT of a paid order used within 24 hours. */
    static double damageFee(Booking k) {
        boolean soon = k.order.bookingDate - System.currentTimeMillis() < 24 * 3600 * 1000L;
        return k.order.paid && soon ? Math.round(k.order.amount * DAMAGE_PERCENT) / 100.0 : 0;
    }

    /** token, orderNo -> the order, its payment and, once cancelled, the fee and the refund. */
    private synchronized Object tripDetails(AppServer.Call call) {
        Booking k = callers(call);
        if (k == null) {
            return fail(1, "订单不存在");
        }
        TripRoutes.Order o = k.order;
        JsonObject t = new JsonObject();
        t.addProperty("orderId", Integer.parseInt(o.orderId));
        t.addProperty("orderNo", o.orderNo);
        t.addProperty("type", 1);
        t.addProperty("serviceTypeId", o.serviceType);
        t.addProperty("cityId", Integer.parseInt(k.cityId));
        t.addProperty("groupId", k.groupId);
        t.addProperty("bookingStartAddr", o.startAddr);
        t.addProperty("bookingStartPointLa", String.valueOf(o.startLat));
        t.addProperty("bookingStartPointLo", String.valueOf(o.startLng));
        t.addProperty("bookingEndAddr", o.endAddr);
        t.addProperty("bookingEndPointLa", String.valueOf(o.endLat));
        t.addProperty("bookingEndPointLo", String.valueOf(o.endLng));
        t.addProperty("bookingDate", o.bookingDate);
        t.addProperty("creatDate", k.createTime);
        t.addProperty("status", o.status);
        t.addProperty("cancelType", o.status == CANCELLED ? String.valueOf(o.cancelType) : "");
        t.addProperty("cancelTime", k.cancelTime);
        t.addProperty("payType", k.payType);
        t.addProperty("estimatedAmountYuan", o.amount);
        JsonObject d = new JsonObject();
        d.add("tripInfo", t);
        d.add("driverInfo", new JsonObject());
        JsonObject pay = new JsonObject();
        pay.addProperty("payStatus", o.paid ? 1 : 0);
        pay.addProperty("channelCode", String.valueOf(k.payType));
        pay.addProperty("payAmt", o.paid ? o.amount : 0);
        d.add("payOrderInfo", pay);
        // minutes left to pay, as the "mm" of a duration: 30 minutes from ordering
        d.addProperty("bookingPayTime", String.valueOf(Math.max(0, k.createTime + 30 * 60000L - System.currentTimeMillis())));
        d.addProperty("bookingSendSigleTime", TripRoutes.time(o.bookingDate - 3600 * 1000L));
        JsonArray damage = new JsonArray();
        if (k.damageFee > 0) {
            damage.add("取消订单收取违约金" + k.damageFee + "元");
        }
        d.add("orderDamageMsg", damage);
        JsonObject refund = new JsonObject();
        refund.addProperty("orderNo", o.orderNo);
        refund.addProperty("orderAmount", o.paid ? o.amount : 0);
        refund.addProperty("cancelDamageAmount", k.damageFee);
        refund.addProperty("refundAmount", o.paid ? o.amount - k.damageFee : 0);
        refund.addProperty("refundDate", k.cancelTime > 0 ? TripRoutes.time(k.cancelTime) : "");
        d.add("cancelOrderRefund", refund);
        return AppServer.data(d);
    }

    /** token, orderNo -> what cancelling now costs, with a message when it costs something. */
    private synchronized Object damageInfo(AppServer.Call call) {
        Booking k = callers(call);
        if (k == null || k.order.status == CANCELLED) {
            return fail(1, "订单不可取消");
        }
        double fee = damageFee(k);
        JsonObject e = new JsonObject();
        e.addProperty("cancelDamageAmount", String.valueOf(fee));
        e.addProperty("orderDamageMsg", fee > 0 ? "距用车时间不足24小时，取消订单将收取违约金" + fee + "元" : "");
        JsonObject d = new JsonObject();
        d.add("cancelOrderDamage", e);
        return AppServer.data(d);
    }

    private Object cancelReasons(AppServer.Call call) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < TripRoutes.REASONS.length; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("reasonId", i + 1);
            r.addProperty("reason", TripRoutes.REASONS[i]);
            list.add(r);
        }
        return AppServer.data(list);
    }

    /** orderNo, reasonId, reason -> cancels the order with the fee computed here (not the one the
     * app sends); the rest of a paid amount is refunded. */
    private synchronized Object cancel(AppServer.Call call) {
        Booking k = callers(call);
        if (k == null || k.order.status == CANCELLED) {
            return fail(1, "订单不可取消");
        }
        TripRoutes.Order o = k.order;
        k.damageFee = damageFee(k);
        o.cancelFee = (int) Math.round(k.damageFee);
        o.cancelReasonId = Integer.parseInt(call.param("reasonId"));
        o.cancelReason = call.param("reason");
        o.cancelType = 1;
        o.status = CANCELLED;
        k.cancelTime = System.currentTimeMillis();
        return AppServer.data(null);
    }
}
