// Stand-in for the app server's taxi paths (jobs C1-C5, host "hostTaxi", under
// /gw-passenger/taxi-passenger/): the orders in service, the dispatch markups, the fare estimate,
// placing, polling, continuing and cancelling a taxi order, the driver, the trip detail and rating.
// Taxi orders are kept here and move through the taxi status codes the app reads (10 dispatching,
// 20 driver on the way, 30 in service, 40 to pay, 50 paid, 60 cancelled). No driver takes an order
// by himself: a test's accept(...) plays the driver. An order is paid only when a test calls
// markPaid.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class TaxiRoutes {
    public static final String BASE = "/gw-passenger/taxi-passenger/";
    public static final String SERVICE_LIST = BASE + "customer/order/service/list";
    public static final String DISPATCH_CITY_LIST = BASE + "passenger/city/dispatch/list";
    public static final String PREDICT_PRICE = BASE + "passenger/predict/price";
    public static final String PLACE_ORDER = BASE + "customer/order/place/order";
    public static final String QUERY_STATUS = BASE + "customer/order/query/status";
    public static final String CONTINUE_ORDER = BASE + "customer/order/continue/order";
    public static final String CANCEL_ORDER = BASE + "customer/order/cancel/order";
    public static final String DRIVER_INFO = BASE + "customer/order/driverInfo";
    public static final String TRIP_DETAIL = BASE + "customer/order/trip/detail";
    public static final String APPRAISAL_SUBMIT = BASE + "customer/order/appraisal/submit";
    public static final String CANCEL_MESSAGE = BASE + "passenger/cancel/message";
    public static final String CANCEL_BIND_ORDER = BASE + "customer/order/cancel/bindOrder";
    /** The share of a paid trip, on the same host's configuration service. */
    public static final String SHARE_INFO = "/gw-passenger/config/api/v1/config/share/info";

    /** The reasons a passenger may give for cancelling a taxi with a driver; reasonId = index + 1. */
    public static final String[] CANCEL_REASONS = {"司机迟迟不来", "司机要求加价", "行程有变"};

    /** The home tab of the service (group 5), for a test to add to HomeRoutes.TABS. */
    public static final HomeRoutes.Tab TAB = new HomeRoutes.Tab(5, "出租车");

    /** Answer of a cancel that comes after a driver has taken the order. */
    public static final int ALREADY_DISPATCHED = 200041;
    /** Answer of a request without a valid token. */
    public static final int TOKEN_EXPIRED = 100001;

    /** One taxi order. */
    public static final class Order {
        public final String orderId;
        public final String phone;
        public int status = 10;
        public String startName;
        public String startPoint;   // "lng,lat"
        public String endName;
        public String endPoint;
        public String bookingDate;
        public String dispatch = "0";
        public String driverName = "李师傅";
        public String plateNumber = "京B T8888";
        public String companyName = "首汽出租";
        public String driverPhone = "13900002222";
        public int driverId = 7001;
        public double amount;
        public boolean paid;
        public int stars;
        public String comment;
        public int cancelReasonId;
        public String cancelReason;

        Order(String orderId, String phone) {
            this.orderId = orderId;
            this.phone = phone;
        }
    }

    private final AppServer server;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int next = 1;

    TaxiRoutes(AppServer server) {
        this.server = server;
        server.route(SERVICE_LIST, this::serviceList);
        server.route(DISPATCH_CITY_LIST, this::dispatchList);
        server.route(PREDICT_PRICE, this::predictPrice);
        server.route(PLACE_ORDER, this::placeOrder);
        server.route(QUERY_STATUS, this::queryStatus);
        server.route(CONTINUE_ORDER, this::continueOrder);
        server.route(CANCEL_ORDER, this::cancelOrder);
        server.route(DRIVER_INFO, this::driverInfo);
        server.route(TRIP_DETAIL, this::tripDetail);
        server.route(APPRAISAL_SUBMIT, this::appraisal);
        server.route(CANCEL_MESSAGE, this::cancelMessage);
        server.route(CANCEL_BIND_ORDER, this::cancelBound);
        server.route(SHARE_INFO, this::shareInfo);
    }

    // ---- what a test sets and reads ----

    /** Places an order of the phone's user as PLACE_ORDER does. */
    public synchronized Order addOrder(String phone, String startName, String startPoint, String endName, String endPoint) {
        Order o = new Order(String.valueOf(880000 + next++), phone);
        o.startName = startName;
        o.startPoint = startPoint;
        o.endName = endName;
        o.endPoint = endPoint;
        o.bookingDate = TripRoutes.time(System.currentTimeMillis());
        o.amount = fare(startPoint, endPoint);
        orders.put(o.orderId, o);
        return o;
    }

    public synchronized Order order(String orderId) {
        return orders.get(orderId);
    }

    /** The driver takes the order: it moves to "driver on the way". */
    public synchronized void accept(String orderId) {
        orders.get(orderId).status = 20;
    }

    /** The test's own payment: the only way a taxi order becomes paid. */
    public synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        o.paid = true;
        o.status = 50;
    }

    /** 13 yuan flag fall with 3 km included, then 2.3 yuan a kilometre of straight-line distance. */
    static double fare(String from, String to) {
        String[] a = from.split(",");
        String[] b = to.split(",");
        double km = TripRoutes.distanceKm(Double.parseDouble(a[1]), Double.parseDouble(a[0]),
                Double.parseDouble(b[1]), Double.parseDouble(b[0]));
        return Math.round((13 + 2.3 * Math.max(0, km - 3)) * 100) / 100.0;
    }

    // ---- helpers ----

    /** The phone of the caller's user, or null without a valid token. */
    private String phoneOf(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        return u == null ? null : u.phone;
    }

    private static JsonObject answer(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", AppServer.GSON.toJsonTree(data));
        }
        o.addProperty("time", System.currentTimeMillis());
        return o;
    }

    private static JsonObject orderData(Order o) {
        JsonObject d = new JsonObject();
        d.addProperty("orderId", o.orderId);
        d.addProperty("status", o.status);
        d.addProperty("bookingDate", o.bookingDate);
        d.addProperty("bookingStartAddr", o.startName);
        d.addProperty("bookingStartName", o.startName);
        d.addProperty("bookingStartPoint", o.startPoint);
        d.addProperty("bookingEndAddr", o.endName);
        d.addProperty("bookingEndName", o.endName);
        d.addProperty("bookingEndPoint", o.endPoint);
        d.addProperty("dispatchCostAmount", o.dispatch);
        return d;
    }

    // ---- paths ----

    /** The caller's orders between dispatch and payment (none: an empty list). */
    private synchronized Object serviceList(AppServer.Call call) {
        String phone = phoneOf(call);
        JsonArray list = new JsonArray();
        for (Order o : orders.values()) {
            if (o.phone.equals(phone) && o.status < 50) {
                JsonObject t = orderData(o);
                t.addProperty("listType", 1);
                list.add(t);
            }
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        return answer(0, "成功", d);
    }

    /** The markups (yuan) a passenger may add to be dispatched sooner, and online payment on. */
    private Object dispatchList(AppServer.Call call) {
        JsonObject d = new JsonObject();
        JsonArray list = new JsonArray();
        for (String v : new String[]{"0", "5", "10"}) {
            list.add(v);
        }
        d.add("dispatchCostAmount", list);
        d.addProperty("dispatchStatus", 1);
        d.addProperty("onlinePayStatus", 1);
        d.addProperty("onlinePayStatusMsg", "支持线上支付");
        return answer(0, "成功", d);
    }

    /** bookingStartPoint, bookingEndPoint ("lng,lat") -> the fare estimate and the distance. */
    private Object predictPrice(AppServer.Call call) {
        String from = call.param("bookingStartPoint");
        String to = call.param("bookingEndPoint");
        JsonObject d = new JsonObject();
        if (!from.isEmpty() && !to.isEmpty()) {
            String[] a = from.split(",");
            String[] b = to.split(",");
            double km = TripRoutes.distanceKm(Double.parseDouble(a[1]), Double.parseDouble(a[0]),
                    Double.parseDouble(b[1]), Double.parseDouble(b[0]));
            d.addProperty("address", String.valueOf(fare(from, to)));   // the app reads the price here
            d.addProperty("distance", String.valueOf(Math.round(km * 10) / 10.0));
        }
        return answer(0, "成功", d);
    }

    /** Places an order for the caller; the same start and end point are refused (240). */
    private synchronized Object placeOrder(AppServer.Call call) {
        String phone = phoneOf(call);
        if (phone == null) {
            return answer(TOKEN_EXPIRED, "登录已过期", null);
        }
        if (call.param("bookingStartPoint").equals(call.param("bookingEndPoint"))) {
            return answer(240, "上车点与终点相同", null);
        }
        Order o = addOrder(phone, call.param("bookingStartName"), call.param("bookingStartPoint"),
                call.param("bookingEndName"), call.param("bookingEndPoint"));
        o.dispatch = call.param("dispatchCostAmount");
        return answer(0, "成功", orderData(o));
    }

    private synchronized Object queryStatus(AppServer.Call call) {
        Order o = orders.get(call.param("orderId"));
        return o == null ? answer(1, "订单不存在", null) : answer(0, "成功", orderData(o));
    }

    /** Dispatching goes on for another round. */
    private synchronized Object continueOrder(AppServer.Call call) {
        Order o = orders.get(call.param("orderId"));
        return o == null ? answer(1, "订单不存在", null) : answer(0, "成功", orderData(o));
    }

    /** Cancels a waiting order; once a driver has taken it, answers ALREADY_DISPATCHED with it. */
    private synchronized Object cancelOrder(AppServer.Call call) {
        Order o = orders.get(call.param("orderId"));
        if (o == null) {
            return answer(1, "订单不存在", null);
        }
        JsonObject d = new JsonObject();
        d.addProperty("orderId", o.orderId);
        if (o.status >= 20) {
            d.addProperty("status", o.status);
            return answer(ALREADY_DISPATCHED, "司机已接单", d);
        }
        o.status = 60;
        d.addProperty("status", o.status);
        return answer(0, "订单已取消", d);
    }

    private synchronized Object driverInfo(AppServer.Call call) {
        Order o = orders.get(call.param("orderId"));
        if (o == null) {
            return answer(1, "订单不存在", null);
        }
        JsonObject d = new JsonObject();
        d.addProperty("driverName", o.driverName);
        d.addProperty("plateNumber", o.plateNumber);
        d.addProperty("companyName", o.companyName);
        d.addProperty("phone", o.driverPhone);
        d.addProperty("score", "5.0");
        d.addProperty("driverId", o.driverId);
        d.addProperty("orderStatus", o.status);
        d.addProperty("completeOrderCount", "1024");
        d.addProperty("driverPoint", o.startPoint);
        d.addProperty("bearing", "0");
        d.addProperty("payMethod", 1);
        d.addProperty("isPay", o.paid ? 1 : 0);
        d.addProperty("isPayStatus", o.paid ? 1 : 0);
        d.addProperty("onlinePayStatus", o.paid ? 1 : 0);
        if (o.status >= 40) {
            d.addProperty("totalAmount", String.valueOf(o.amount));
            d.addProperty("factAmount", o.paid ? String.valueOf(o.amount) : "0");
        }
        return answer(0, "成功", d);
    }

    /** orderId -> the trip: its driver, the order (addresses, fare, paid or not), the rating
     * grades the passenger may pick and the rating given, if any. */
    /** orderId, channel -> the share (title, route, link) of the caller's paid trip; none for
     * another's or an unpaid one. */
    private synchronized Object shareInfo(AppServer.Call call) {
        Order o = orders.get(call.param("orderId"));
        JsonObject d = new JsonObject();
        if (o != null && o.paid && o.phone.equals(phoneOf(call))) {
            d.addProperty("channel", call.param("channel"));
            d.addProperty("shareKey", 1);
            d.addProperty("title", "我乘坐了" + o.companyName + "的出租车");
            d.addProperty("subTitle", o.startName + " - " + o.endName);
            d.addProperty("openUrl", server.getUrl() + "/share/taxi/" + o.orderId);
        }
        return answer(0, "成功", d);
    }

    private synchronized Object tripDetail(AppServer.Call call) {
        Order o = orders.get(call.param("orderId"));
        if (o == null) {
            return answer(1, "订单不存在", null);
        }
        JsonObject driver = new JsonObject();
        driver.addProperty("driverName", o.driverName);
        driver.addProperty("plateNumber", o.plateNumber);
        driver.addProperty("companyName", o.companyName);
        driver.addProperty("phone", o.driverPhone);
        driver.addProperty("score", "5.0");
        driver.addProperty("driverId", o.driverId);
        driver.addProperty("orderStatus", o.status);
        JsonObject info = orderData(o);
        info.addProperty("factStartAddr", o.startName);
        info.addProperty("factEndAddr", o.endName);
        info.addProperty("factAmount", String.valueOf(o.amount));
        info.addProperty("factPayAmount", o.paid ? String.valueOf(o.amount) : "0");
        info.addProperty("factPayAmountMsg", o.paid ? "已支付" : "待支付");
        info.addProperty("evaluation", o.stars > 0 ? 1 : 0);
        info.addProperty("cityId", "1");
        JsonObject grades = new JsonObject();
        JsonArray grade = new JsonArray();
        JsonArray content = new JsonArray();
        String[] tags = {"车内整洁", "驾驶平稳", "服务热情"};
        for (int star = 1; star <= 5; star++) {
            JsonObject g = new JsonObject();
            g.addProperty("grade", String.valueOf(star));
            g.addProperty("massage", star >= 4 ? "满意" : "不满意");
            grade.add(g);
            for (int i = 0; i < tags.length; i++) {
                JsonObject c = new JsonObject();
                c.addProperty("grade", String.valueOf(star));
                c.addProperty("contentId", String.valueOf(star * 10 + i));
                c.addProperty("appraisalContent", tags[i]);
                content.add(c);
            }
        }
        grades.add("grade", grade);
        grades.add("content", content);
        JsonObject data = new JsonObject();
        data.add("driverInfo", driver);
        data.add("orderInfo", info);
        data.add("appraisalList", grades);
        if (o.stars > 0) {
            JsonObject given = new JsonObject();
            given.addProperty("appraisalScore", o.stars);
            given.addProperty("content", o.comment);
            given.addProperty("scoreMessage", o.stars >= 4 ? "满意" : "不满意");
            data.add("orderAppraisal", given);
        }
        return answer(0, "成功", data);
    }

    /** orderId, score, content -> keeps the rating; an order is rated once. */
    private synchronized Object appraisal(AppServer.Call call) {
        Order o = orders.get(call.param("orderId"));
        if (o == null) {
            return answer(1, "订单不存在", null);
        }
        if (o.stars > 0) {
            return answer(2, "您已评价过", null);
        }
        o.stars = (int) Double.parseDouble(call.param("score").isEmpty() ? "0" : call.param("score"));
        o.comment = call.param("content");
        return answer(0, "评价成功", null);
    }

    private Object cancelMessage(AppServer.Call call) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < CANCEL_REASONS.length; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("reasonId", i + 1);
            r.addProperty("reason", CANCEL_REASONS[i]);
            list.add(r);
        }
        JsonObject o = answer(0, "成功", null);
        o.add("data", list);
        return o;
    }

    /** orderId, reasonId, reason -> cancels an order a driver has taken but not yet started. */
    private synchronized Object cancelBound(AppServer.Call call) {
        Order o = orders.get(call.param("orderId"));
        if (o == null) {
            return answer(1, "订单不存在", null);
        }
        if (o.status >= 30) {
            return answer(2, "行程已开始，无法取消", null);
        }
        o.status = 60;
        o.cancelReasonId = Integer.parseInt(call.param("reasonId"));
        o.cancelReason = call.param("reason");
        return answer(0, "取消成功", null);
    }
}
