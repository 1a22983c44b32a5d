// Stand-in for the app server's designated-driver paths (jobs D1-D5, under
// /gw-passenger/passenger-agencyController/): the pay notice, the user's coupons, the idle drivers
// near a point, the fare estimate, placing an order (refused with code 11 while an earlier order
// of the user is unpaid), polling it and cancelling it. Orders are kept here; a test's accept(...)
// plays the driver who takes one, and only a test's markPaid(...) pays one.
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

    /** The home tab of the service (group 12), for a test to add to HomeRoutes.TABS. */
    public static final HomeRoutes.Tab TAB = new HomeRoutes.Tab(12, "代驾");

    /** Answer of an order placed while an earlier one is still unpaid. */
    public static final int UNPAID_ORDER = 11;

    /** One designated-driver order. */
    public static final class Order {
        public final String bookingId;
        public final String orderId;
        public final String phone;
        /** "waiting" until a driver takes it, then "accepted"; "finished" once driven, "cancelled". */
        public String state = "waiting";
        public String address;
        public double latitude;
        public double longitude;
        public String destination;
        public double destLat;
        public double destLng;
        public double fee;
        public boolean paid;
        public String driverId = "BJ9001";
        public String driverName = "张师傅";

        Order(String bookingId, String orderId, String phone) {
            this.bookingId = bookingId;
            this.orderId = orderId;
            this.phone = phone;
        }
    }

    private final AppServer server;
    private final Map<String, Order> orders = new LinkedHashMap<>();   // bookingId -> order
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

    public synchronized void accept(String bookingId) {
        orders.get(bookingId).state = "accepted";
    }

    /** The test's own payment: the only way an order becomes paid. */
    public synchronized void markPaid(String bookingId) {
        orders.get(bookingId).paid = true;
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

    /** No coupons. */
    private Object coupons(AppServer.Call call) {
        JsonObject o = answer(0, "成功");
        o.add("data", new JsonArray());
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
        o.add("driverList", list);
        return o;
    }

    /** startLat, startLng, endLat, endLng -> the fee of the straight-line distance, itemised. */
    private Object estimate(AppServer.Call call) {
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
        data.addProperty("deductMoney", "0");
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

    /** Places the order; refused with UNPAID_ORDER while one of the user's finished orders is
     * unpaid. */
    private synchronized Object commit(AppServer.Call call) {
        String phone = phoneOf(call);
        if (phone == null) {
            return answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        for (Order o : orders.values()) {
            if (o.phone.equals(phone) && "finished".equals(o.state) && !o.paid) {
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
        data.addProperty("qt", "cancelled".equals(o.state) ? 1 : "waiting".equals(o.state) ? 0 : 2);
        data.addProperty("timeout", 300);
        if (!"waiting".equals(o.state)) {
            data.addProperty("driverId", o.driverId);
        }
        a.add("data", data);
        return a;
    }

    /** bookingId -> cancels a waiting order. */
    private synchronized Object cancel(AppServer.Call call) {
        Order o = orders.get(call.param("bookingId"));
        if (o == null) {
            return answer(1, "订单不存在");
        }
        o.state = "cancelled";
        return answer(0, "订单已取消");
    }
}
