// Stand-in for the app server's designated-driver paths (jobs D1-D5, under
// /gw-passenger/passenger-agencyController/): the pay notice, the user's coupons and binding one,
// the idle drivers near a point, the fare estimate, placing an order (refused with code 11 while
// an earlier order of the user is unpaid; a coupon of the user's that it names is spent when it
// finishes, and takes its amount off the fare), polling it, the cancel reasons and cancelling it, the
// driver's position and level (the mean of his ratings, none for a new driver), the order detail,
// pay state, rating tags and rating, and the user's current and past orders, and the bill page of
// an order (COST_PAGE, host "hostH5"). Orders are kept here;
// no driver moves by himself: a test's accept(...) plays the nearest idle driver who takes one, and
// each moveOn(...) moves him one step on (301 on the way, 302 arrived, 303 driving, 501 finished
// with the fare of the trip), which the position query answers. Only a test's markPaid(...) pays
// an order (here and on the pay server).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class DriverRoutes {
    public static final String BASE = "/gw-passenger/passenger-agencyController/";
    public static final String ALERT_MESSAGE = BASE + "edai/alertmessage";
    public static final String COUPONS = BASE + "edaijia/customer/coupon/list";
    public static final String IDLE_DRIVERS = BASE + "edai/driver/idle/list";
    public static final String ESTIMATE = BASE + "edai/order/costestimate";
    public static final String COMMIT = BASE + "edai/order/commit";
    public static final String POLLING = BASE + "edaijia/order/polling";
    public static final String CANCEL = BASE + "edaijia/order/cancel";
    public static final String CANCEL_REASONS = BASE + "edai/cancel/reasonList";
    public static final String POSITION = BASE + "edai/driver/position";
    public static final String DETAIL = BASE + "edai/order/detail";
    public static final String PAY_STATE = BASE + "edaijia/order/payState";
    public static final String REMARKS = BASE + "edai/driver/remarks";
    public static final String COMMENT = BASE + "edaijia/customer/comment/add";
    public static final String ORDER_LIST = BASE + "edaijia/order/list";
    public static final String CURRENT = BASE + "edai/customer/info/drivers";
    public static final String COUPON_BIND = BASE + "edaijia/customer/coupon/binding";
    /** The bill page of an order (designatedDriverCostDetailUrl). */
    public static final String COST_PAGE = "/orderCost/costDetail.html";

    /** The home tab of the service (group 12), one of HomeRoutes.TABS. */
    public static final HomeRoutes.Tab TAB = new HomeRoutes.Tab(12, "代驾");

    /** Answer of an order placed while an earlier one is still unpaid. */
    public static final int UNPAID_ORDER = 11;

    /** Order states, as the app's orderStateCode: no driver yet, driver on the way, arrived,
     * driving, finished, cancelled. */
    public static final int WAITING = 0, ON_THE_WAY = 301, ARRIVED = 302, DRIVING = 303, FINISHED = 501, CANCELLED = 403;

    /** Rating tags by stars: {level, text}. */
    static final String[][] REMARK_TAGS = {{"5", "服务热情"}, {"5", "驾驶平稳"}, {"4", "准时到达"},
            {"3", "路线不熟"}, {"2", "迟到"}, {"1", "态度恶劣"}};

    /** One coupon of a user; remark carries its code. */
    public static final class Coupon {
        public final String code;
        public final String phone;
        public final String name;
        public final int amount;
        public boolean bound;
        /** Set once the coupon is spent (by a test, or when the order naming it finishes); a spent
         * coupon is no longer listed. */
        public boolean used;

        Coupon(String code, String phone, String name, int amount) {
            this.code = code;
            this.phone = phone;
            this.name = name;
            this.amount = amount;
        }
    }

    /** One designated-driver order. */
    public static final class Order {
        public final String bookingId;
        public final String orderId;
        public final String phone;
        /** WAITING until a driver takes it, then ON_THE_WAY ... FINISHED, or CANCELLED. */
        public int state = WAITING;
        public String cityId = "";
        public String address;
        public double latitude;
        public double longitude;
        public String destination;
        public double destLat;
        public double destLng;
        public double fee;
        public boolean paid;
        public final long createdAt = System.currentTimeMillis();
        public String driverId;
        public String driverName;
        public double driverLat;
        public double driverLng;
        /** The coupon the order was placed with, and what it took off the fare once the order
         * finished (0 before, or without one). */
        public Coupon coupon;
        public int couponAmount;
        /** The rating: stars 1-5 (0 while unrated), text and tags. */
        public int stars;
        public String comment;
        public String tags;

        Order(String bookingId, String orderId, String phone) {
            this.bookingId = bookingId;
            this.orderId = orderId;
            this.phone = phone;
        }
    }

    private final AppServer server;
    private final Map<String, Order> orders = new LinkedHashMap<>();   // bookingId -> order
    private final Map<String, Coupon> coupons = new LinkedHashMap<>();   // code -> coupon
    private int next = 1;

    DriverRoutes(AppServer server) {
        this.server = server;
        server.route(ALERT_MESSAGE, this::alertMessage);
        server.route(COUPONS, this::coupons);
        server.route(IDLE_DRIVERS, this::idleDrivers);
        server.route(ESTIMATE, this::estimate);
        server.route(COMMIT, this::commit);
        server.route(POLLING, this::polling);
        server.route(CANCEL, this::cancel);
        server.route(CANCEL_REASONS, this::cancelReasons);
        server.route(POSITION, this::position);
        server.route(DETAIL, this::detail);
        server.route(PAY_STATE, this::payState);
        server.route(REMARKS, this::remarks);
        server.route(COMMENT, this::comment);
        server.route(ORDER_LIST, this::orderList);
        server.route(CURRENT, this::current);
        server.route(COUPON_BIND, this::bindCoupon);
        server.route(COST_PAGE, this::costPage);
    }

    // ---- what a test sets and reads ----

    /** Stores an order of the phone's user, as a commit does. */
    public synchronized Order addOrder(String phone, String address, double lat, double lng, String destination, double destLat, double destLng) {
        int n = next++;
        Order o = new Order(String.valueOf(660000 + n), String.valueOf(770000 + n), phone);
        o.address = address;
        o.latitude = lat;
        o.longitude = lng;
        o.destination = destination;
        o.destLat = destLat;
        o.destLng = destLng;
        o.fee = fee(lat, lng, destLat, destLng);
        orders.put(o.bookingId, o);
        return o;
    }

    /** The orders of a phone's user, oldest first. */
    public synchronized java.util.List<Order> orders(String phone) {
        java.util.List<Order> list = new java.util.ArrayList<>();
        for (Order o : orders.values()) {
            if (o.phone.equals(phone)) {
                list.add(o);
            }
        }
        return list;
    }

    /** The nearest idle driver takes the order. */
    public synchronized void accept(String bookingId) {
        Order o = orders.get(bookingId);
        JsonObject driver = idleDriverList(o.latitude, o.longitude).get(0).getAsJsonObject();
        o.driverId = driver.get("driverId").getAsString();
        o.driverName = driver.get("name").getAsString();
        o.driverLat = driver.get("latitude").getAsDouble();
        o.driverLng = driver.get("longitude").getAsDouble();
        o.state = ON_THE_WAY;
    }

    /** The driver of a taken order moves on one step: arrived, driving, finished (with the fare of
     * the trip, less the order's coupon, which is then spent). */
    public synchronized void moveOn(String bookingId) {
        Order o = orders.get(bookingId);
        o.state = o.state == ON_THE_WAY ? ARRIVED : o.state == ARRIVED ? DRIVING : FINISHED;
        if (o.state == FINISHED) {
            o.fee = fee(o.latitude, o.longitude, o.destLat, o.destLng);
            if (o.coupon != null && !o.coupon.used) {
                o.couponAmount = Math.min(o.coupon.amount, (int) o.fee);
                o.coupon.used = true;
            }
        }
    }

    /** The test's own payment: the only way an order becomes paid (here and on the pay server,
     * which the app's cashier asks). */
    public synchronized void markPaid(String bookingId) {
        orders.get(bookingId).paid = true;
        server.pay.markPaid(orders.get(bookingId).orderId);
    }

    /** Gives the phone's user a usable coupon; returns it (its code is new). */
    public synchronized Coupon addCoupon(String phone, String name, int amount) {
        Coupon c = new Coupon("DJ" + (880000 + next++), phone, name, amount);
        coupons.put(c.code, c);
        return c;
    }

    /** A driver's level: the mean stars of his rated orders to one decimal, "" while no order of
     * his is rated (a new driver). */
    public synchronized String level(String driverId) {
        int stars = 0, rated = 0;
        for (Order o : orders.values()) {
            if (driverId.equals(o.driverId) && o.stars > 0) {
                stars += o.stars;
                rated++;
            }
        }
        return rated == 0 ? "" : String.valueOf(Math.round(10.0 * stars / rated) / 10.0);
    }

    private Order byOrderId(String orderId) {
        for (Order o : orders.values()) {
            if (o.orderId.equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    /** 39 yuan for the first 10 km, then 10 yuan for every further 5 km or part of it. */
    public static double fee(double lat1, double lng1, double lat2, double lng2) {
        double km = TripRoutes.distanceKm(lat1, lng1, lat2, lng2);
        return 39 + (km <= 10 ? 0 : 10 * Math.ceil((km - 10) / 5));
    }

    // ---- helpers ----

    private String phoneOf(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        return u == null ? null : u.phone;
    }

    private static JsonObject answer(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static double number(AppServer.Call call, String name) {
        String v = call.param(name);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    // ---- paths ----

    private Object alertMessage(AppServer.Call call) {
        return answer(0, "代驾服务结束后需在线支付代驾费用");
    }

    /** token -> the user's unspent coupons, the code as remark. */
    private synchronized Object coupons(AppServer.Call call) {
        String phone = phoneOf(call);
        JsonArray list = new JsonArray();
        for (Coupon c : coupons.values()) {
            if (c.phone.equals(phone) && !c.used) {
                JsonObject e = new JsonObject();
                e.addProperty("name", c.name);
                e.addProperty("amount", String.valueOf(c.amount));
                e.addProperty("remark", c.code);
                e.addProperty("status", 1);
                e.addProperty("startTime", TripRoutes.time(System.currentTimeMillis()) + ":00");
                e.addProperty("endTime", "2099-12-31 23:59:59");
                list.add(e);
            }
        }
        JsonObject o = answer(0, "成功");
        o.add("data", list);
        return o;
    }

    /** longitude, latitude -> two idle drivers a little way off the point. */
    private Object idleDrivers(AppServer.Call call) {
        double lat = number(call, "latitude");
        double lng = number(call, "longitude");
        JsonObject o = answer(0, "附近有2位代驾司机");
        o.addProperty("minutesToArrive", 5);
        o.addProperty("dynamicFee", "0");
        o.addProperty("dynamicRate", "1");
        o.addProperty("feeMax", "0");
        o.add("driverList", idleDriverList(lat, lng));
        return o;
    }

    /** Two idle drivers a little way off the point, the nearest first. */
    private static JsonArray idleDriverList(double lat, double lng) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < 2; i++) {
            JsonObject dr = new JsonObject();
            dr.addProperty("driverId", "BJ90" + i);
            dr.addProperty("name", i == 0 ? "张师傅" : "赵师傅");
            dr.addProperty("state", "0");
            dr.addProperty("latitude", lat + 0.003 * (i + 1));
            dr.addProperty("longitude", lng + 0.002);
            dr.addProperty("newLevel", 5);
            dr.addProperty("serviceTimes", "300");
            list.add(dr);
        }
        return list;
    }

    /** startLat, startLng, endLat, endLng, bonusSn -> the fee of the straight-line distance,
     * itemised, and the coupon's amount as the deduction. */
    private synchronized Object estimate(AppServer.Call call) {
        double sLat = number(call, "startLat");
        double sLng = number(call, "startLng");
        double eLat = number(call, "endLat");
        double eLng = number(call, "endLng");
        double km = TripRoutes.distanceKm(sLat, sLng, eLat, eLng);
        double fee = fee(sLat, sLng, eLat, eLng);
        JsonObject data = new JsonObject();
        data.addProperty("fee", String.valueOf((int) fee));
        data.addProperty("estimateDistance", String.valueOf(Math.round(km * 10) / 10.0));
        data.addProperty("estimateTime", String.valueOf((int) Math.ceil(km * 2)));
        Coupon coupon = coupons.get(call.param("bonusSn"));
        data.addProperty("deductMoney", String.valueOf(coupon == null ? 0 : coupon.amount));
        JsonArray detail = new JsonArray();
        JsonObject start = new JsonObject();
        start.addProperty("key", "起步价(含10公里)");
        start.addProperty("value", "39");
        start.addProperty("isRed", "0");
        detail.add(start);
        JsonObject extra = new JsonObject();
        extra.addProperty("key", "超出里程费");
        extra.addProperty("value", String.valueOf((int) fee - 39));
        extra.addProperty("isRed", "0");
        detail.add(extra);
        data.add("feeDetail", detail);
        JsonObject o = answer(0, "成功");
        o.add("data", data);
        return o;
    }

    /** Places the order, with the user's unspent coupon that bonus_sn names when isUseBonus is 1;
     * refused with UNPAID_ORDER while one of the user's finished orders is unpaid. */
    private synchronized Object commit(AppServer.Call call) {
        String phone = phoneOf(call);
        if (phone == null) {
            return answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        for (Order o : orders.values()) {
            if (o.phone.equals(phone) && o.state == FINISHED && !o.paid) {
                JsonObject a = answer(UNPAID_ORDER, "您有未支付的代驾订单，请先支付");
                JsonObject data = new JsonObject();
                data.addProperty("bookingId", o.bookingId);
                data.addProperty("orderId", o.orderId);
                a.add("data", data);
                return a;
            }
        }
        Order o = addOrder(phone, call.param("address"), number(call, "latitude"), number(call, "longitude"),
                call.param("destinationAddress"), number(call, "destinationLat"), number(call, "destinationLng"));
        o.cityId = call.param("cityId");
        Coupon coupon = coupons.get(call.param("bonus_sn"));
        if ("1".equals(call.param("isUseBonus")) && coupon != null && coupon.phone.equals(phone) && !coupon.used) {
            o.coupon = coupon;
        }
        JsonObject data = new JsonObject();
        data.addProperty("bookingId", o.bookingId);
        data.addProperty("orderId", o.orderId);
        data.addProperty("bookingType", "1");
        data.addProperty("timeout", 300);
        data.addProperty("orderTime", TripRoutes.time(System.currentTimeMillis()));
        JsonObject a = answer(0, "下单成功");
        a.add("data", data);
        return a;
    }

    /** bookingId -> qt 0 while no driver has taken the order, 2 once one has (with the driver),
     * 1 when it was cancelled. */
    private synchronized Object polling(AppServer.Call call) {
        Order o = orders.get(call.param("bookingId"));
        if (o == null) {
            return answer(1, "订单不存在");
        }
        JsonObject a = answer(0, "成功");
        JsonObject data = new JsonObject();
        data.addProperty("orderId", o.orderId);
        data.addProperty("qt", o.state == CANCELLED ? 1 : o.state == WAITING ? 0 : 2);
        data.addProperty("timeout", 300);
        if (o.driverId != null) {
            data.addProperty("driverId", o.driverId);
        }
        a.add("data", data);
        return a;
    }

    /** bookingId -> cancels an order whose driving has not begun. */
    private synchronized Object cancel(AppServer.Call call) {
        Order o = orders.get(call.param("bookingId"));
        if (o == null) {
            return answer(1, "订单不存在");
        }
        if (o.state >= DRIVING && o.state != CANCELLED) {
            return answer(2, "代驾服务已开始，无法取消");
        }
        o.state = CANCELLED;
        return answer(0, "订单已取消");
    }


    /** The hints of the cancel dialogs and the reasons to pick from. */
    private Object cancelReasons(AppServer.Call call) {
        JsonObject data = new JsonObject();
        data.addProperty("cancelDesc", "司机已接单，取消订单可能影响您的信用，确定取消吗？");
        data.addProperty("cancelDescNoOrder", "还没有司机接单，确定取消吗？");
        JsonArray reasons = new JsonArray();
        String[] texts = {"行程有变", "司机太远", "下错单了"};
        for (int i = 0; i < texts.length; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("reasonId", i + 1);
            r.addProperty("reasonText", texts[i]);
            reasons.add(r);
        }
        data.add("cancelReason", reasons);
        JsonObject a = answer(0, "成功");
        a.add("data", data);
        return a;
    }

    private static JsonObject point(double lat, double lng) {
        JsonObject p = new JsonObject();
        p.addProperty("lat", String.valueOf(lat));
        p.addProperty("lng", String.valueOf(lng));
        return p;
    }

    /** The bill of the distance driven from the start to (lat, lng). */
    private static JsonObject bill(Order o, double lat, double lng) {
        double km = TripRoutes.distanceKm(o.latitude, o.longitude, lat, lng);
        int fee = (int) fee(o.latitude, o.longitude, lat, lng);
        JsonObject b = new JsonObject();
        b.addProperty("total", String.valueOf(fee));
        b.addProperty("feeNote", String.valueOf(fee));
        b.addProperty("feeAmount", String.valueOf((int) Math.ceil(km * 2)));
        b.addProperty("feeTitle", (Math.round(km * 10) / 10.0) + "公里");
        JsonArray items = new JsonArray();
        String[][] rows = {{"起步价(含10公里)", "39"}, {"超出里程费", String.valueOf(fee - 39)}};
        for (String[] row : rows) {
            JsonObject item = new JsonObject();
            item.addProperty("key", row[0]);
            item.addProperty("value", row[1]);
            items.add(item);
        }
        b.add("items", items);
        return b;
    }

    /** bookingId, orderId -> where the driver of a taken order is now, his level, the order's state
     * and the bill so far. */
    private synchronized Object position(AppServer.Call call) {
        Order o = orders.get(call.param("bookingId"));
        if (o == null || o.driverId == null) {
            return answer(1, "订单不存在");
        }
        double lat = o.state == ON_THE_WAY ? o.driverLat : o.state == DRIVING ? (o.latitude + o.destLat) / 2
                : o.state == FINISHED ? o.destLat : o.latitude;
        double lng = o.state == ON_THE_WAY ? o.driverLng : o.state == DRIVING ? (o.longitude + o.destLng) / 2
                : o.state == FINISHED ? o.destLng : o.longitude;
        JsonObject info = new JsonObject();
        info.addProperty("driverId", o.driverId);
        info.addProperty("name", o.driverName);
        info.addProperty("phone", "13900003333");
        info.addProperty("year", "8");
        info.addProperty("newLevel", level(o.driverId));
        info.addProperty("serviceTimes", "300");
        info.addProperty("cityId", o.cityId);
        info.addProperty("locationStart", o.address);
        info.addProperty("locationEnd", o.destination);
        info.addProperty("orderStateCode", o.state);
        info.addProperty("orderState", o.state == CANCELLED ? "已取消" : o.state == FINISHED ? "服务结束" : "服务中");
        info.addProperty("latitude", String.valueOf(lat));
        info.addProperty("longitude", String.valueOf(lng));
        // the distance to the pick-up point in metres, as the app reads it
        info.addProperty("carBrand", String.valueOf((int) (1000 * TripRoutes.distanceKm(lat, lng, o.latitude, o.longitude))));
        info.addProperty("waitTime", o.state == ARRIVED ? "2" : "0");
        info.addProperty("bonusMoney", "0");
        JsonObject data = new JsonObject();
        data.addProperty("orderNo", "");
        data.add("startPosition", info);
        if (o.state == DRIVING || o.state == FINISHED) {
            data.add("bill", bill(o, lat, lng));
        }
        JsonObject route = new JsonObject();
        route.add("startPoint", point(o.latitude, o.longitude));
        route.add("endPoint", point(o.destLat, o.destLng));
        data.add("route", route);
        JsonObject a = answer(0, "成功");
        a.add("data", data);
        return a;
    }

    /** The list status of an order: 9 to pay, 10 paid and not rated, 1 done, 3 cancelled, else
     * its state. */
    private static int status(Order o) {
        return o.state == CANCELLED ? 3 : o.state != FINISHED ? o.state : !o.paid ? 9 : o.stars == 0 ? 10 : 1;
    }

    /** orderId -> the order with its driver, price (the fare less the coupon), the coupon's amount
     * and points. */
    private synchronized Object detail(AppServer.Call call) {
        Order o = byOrderId(call.param("orderId"));
        if (o == null) {
            return answer(1, "订单不存在");
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderId", o.orderId);
        order.addProperty("startTime", TripRoutes.time(o.createdAt));
        order.addProperty("driverId", o.driverId);
        order.addProperty("status", status(o));
        order.addProperty("price", o.state == FINISHED ? String.valueOf((int) o.fee - o.couponAmount) : "0");
        order.addProperty("couponSettleAmount", String.valueOf(o.couponAmount));
        order.addProperty("canComment", o.state == FINISHED ? "1" : "0");
        order.addProperty("isComment", o.stars == 0 ? "N" : "Y");
        order.addProperty("cityId", o.cityId);
        JsonObject driver = new JsonObject();
        driver.addProperty("driverId", o.driverId);
        driver.addProperty("name", o.driverName);
        driver.addProperty("newLevel", 5);
        driver.addProperty("year", "8");
        driver.addProperty("serviceTimes", "300");
        order.add("driverInfo", driver);
        JsonObject locations = new JsonObject();
        locations.add("startLocation", point(o.latitude, o.longitude));
        locations.add("endLocation", point(o.destLat, o.destLng));
        order.add("locations", locations);
        JsonObject a = answer(0, "成功");
        a.add("order", order);
        return a;
    }

    /** orderId -> paySuccess "true" or "false". */
    private synchronized Object payState(AppServer.Call call) {
        Order o = byOrderId(call.param("orderId"));
        if (o == null) {
            return answer(1, "订单不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("paySuccess", String.valueOf(o.paid));
        JsonObject a = answer(0, "成功");
        a.add("data", data);
        return a;
    }

    /** The rating tags of every star level. */
    private Object remarks(AppServer.Call call) {
        JsonArray list = new JsonArray();
        for (String[] tag : REMARK_TAGS) {
            JsonObject t = new JsonObject();
            t.addProperty("level", tag[0]);
            t.addProperty("detail", tag[1]);
            list.add(t);
        }
        JsonObject a = answer(0, "请评价本次代驾服务");
        a.addProperty("code", "0");
        a.add("data", list);
        return a;
    }

    /** orderId, level, content, reasonCodes -> keeps the rating of a finished order once. */
    private synchronized Object comment(AppServer.Call call) {
        Order o = byOrderId(call.param("orderId"));
        if (o == null || o.state != FINISHED) {
            return answer(1, "订单不存在");
        }
        if (o.stars > 0) {
            return answer(2, "该订单已评价");
        }
        o.stars = (int) number(call, "level");
        o.comment = call.param("content");
        o.tags = call.param("reasonCodes");
        return answer(0, "评价成功");
    }

    private static JsonObject listItem(Order o) {
        JsonObject e = new JsonObject();
        e.addProperty("id", o.orderId);
        e.addProperty("orderId", o.orderId);
        e.addProperty("bookingId", o.bookingId);
        e.addProperty("driverId", o.driverId);
        e.addProperty("status", status(o));
        e.addProperty("payStatus", o.paid ? "1" : "0");
        e.addProperty("canComment", o.state == FINISHED && o.stars == 0 ? "1" : "0");
        e.addProperty("isComment", o.stars == 0 ? "N" : "Y");
        // in seconds, as the trip list reads them
        e.addProperty("createTime", String.valueOf(o.createdAt / 1000));
        e.addProperty("startTime", String.valueOf(o.createdAt / 1000));
        e.addProperty("locationStart", o.address);
        e.addProperty("locationEnd", o.destination);
        return e;
    }

    /** token, pageNo, pageSize -> the user's past orders (cancelled, or finished and paid), newest
     * first. */
    private synchronized Object orderList(AppServer.Call call) {
        String phone = phoneOf(call);
        java.util.List<Order> past = new java.util.ArrayList<>();
        for (Order o : orders.values()) {
            if (o.phone.equals(phone) && (o.state == CANCELLED || o.state == FINISHED && o.paid)) {
                past.add(0, o);
            }
        }
        int size = (int) number(call, "pageSize");
        int from = Math.min(past.size(), (int) number(call, "pageNo") * size);
        JsonArray list = new JsonArray();
        for (Order o : past.subList(from, Math.min(past.size(), from + size))) {
            list.add(listItem(o));
        }
        JsonObject data = new JsonObject();
        data.add("orderList", list);
        JsonObject a = answer(0, "成功");
        a.add("data", data);
        return a;
    }

    /** token -> the user's orders that a driver has and that are not yet paid, by driver. */
    private synchronized Object current(AppServer.Call call) {
        String phone = phoneOf(call);
        JsonArray drivers = new JsonArray();
        for (Order o : orders.values()) {
            if (o.phone.equals(phone) && o.driverId != null && o.state != CANCELLED && !o.paid) {
                JsonObject order = listItem(o);
                order.addProperty("orderStateCode", o.state);
                order.addProperty("orderState", o.state == FINISHED ? "待支付" : "服务中");
                order.addProperty("name", o.driverName);
                JsonArray list = new JsonArray();
                list.add(order);
                JsonObject d = new JsonObject();
                d.addProperty("bookingId", o.bookingId);
                d.addProperty("createdTime", TripRoutes.time(o.createdAt));
                d.addProperty("bookingTime", TripRoutes.time(o.createdAt));
                d.add("orders", list);
                drivers.add(d);
            }
        }
        JsonObject tripData = new JsonObject();
        tripData.addProperty("pollingState", "0");
        tripData.add("drivers", drivers);
        JsonObject a = answer(0, "成功");
        a.add("tripData", tripData);
        return a;
    }

    /** bonusNumber, token -> binds the user's coupon of that code; another code is refused. */
    private synchronized Object bindCoupon(AppServer.Call call) {
        Coupon c = coupons.get(call.param("bonusNumber"));
        if (c == null || !c.phone.equals(phoneOf(call))) {
            return answer(1, "优惠券码无效");
        }
        c.bound = true;
        return answer(0, "绑定成功");
    }

    /** djOrderId -> the bill page of that finished order: its distance, items and total. */
    private synchronized Object costPage(AppServer.Call call) {
        Order o = byOrderId(call.param("djOrderId"));
        if (o == null || o.state != FINISHED) {
            return "<html><body>订单不存在</body></html>";
        }
        JsonObject b = bill(o, o.destLat, o.destLng);
        StringBuilder page = new StringBuilder("<html><head><title>费用明细</title></head><body><p>")
                .append(b.get("feeTitle").getAsString()).append("</p>");
        for (com.google.gson.JsonElement e : b.getAsJsonArray("items")) {
            page.append("<p>").append(e.getAsJsonObject().get("key").getAsString()).append(" ")
                    .append(e.getAsJsonObject().get("value").getAsString()).append("元</p>");
        }
        return page.append("<p>合计 ").append(b.get("total").getAsString()).append("元</p></body></html>").toString();
    }
}
