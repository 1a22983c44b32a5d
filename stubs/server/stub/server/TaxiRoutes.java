// Stand-in for the app server's taxi paths (jobs C1-C5, host "hostTaxi", under
// /gw-passenger/taxi-passenger/): the orders in service, the dispatch markups, the fare estimate,
// placing, polling, continuing and cancelling a taxi order, the offer of a private car, the driver,
// the fare and its payment, the trip detail, its bill and rating, the trip list, reverse geocoding.
// Taxi orders are kept here and move through the taxi status codes the app reads (10 dispatching,
// 20 driver on the way, 25 arrived, 30 in service, 40 to pay, 50 paid, 60 cancelled). No driver
// moves an order by himself: a test's accept, startTrip, endTrip and driverCancel play the
// driver, and the taxi socket (socket, the peer the "taxi_cache" preferences point at) pushes each
// change: 506 the new status, 507 the fare the driver asks for, 505 the driver's cancel. Paying
// goes through the pay module (prepay, then the wallet SDK, then the pay check); an order is paid
// only when a test calls markPaid.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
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
    public static final String TRANSFER_SPECIAL_CAR = BASE + "passenger/dispatch/zhuanche";
    public static final String SUBMIT_AMOUNT = BASE + "customer/order/submit/amount";
    public static final String SUBMIT_PAYMENT = BASE + "customer/order/submit/payment";
    public static final String TRIP_LIST = BASE + "customer/order/trip/list";
    public static final String LBS_REGEO = BASE + "customer/lbs/regeo";
    public static final String PAY_BASE = "/gw-passenger/taxi-passenger-payGroup/pay/channel/";
    public static final String PREPAY = PAY_BASE + "prepay";
    public static final String PAY_CHECK = PAY_BASE + "paycheck";
    /** The bill page the trip detail links to (settleDetailUrl). */
    public static final String BILL = "/h5/taxi/bill";

    /** The reasons a passenger may give for cancelling a taxi with a driver; reasonId = index + 1. */
    public static final String[] CANCEL_REASONS = {"司机迟迟不来", "司机要求加价", "行程有变"};

    /** Answer of a cancel that comes after a driver has taken the order. */
    public static final int ALREADY_DISPATCHED = 200041;
    /** Answer of a payment for an order already paid. */
    public static final int ALREADY_PAID = 200040;
    /** Answer of a request without a valid token. */
    public static final int TOKEN_EXPIRED = 100001;
    /** The markup's name (dispatchAmountMsg): the taxi tab's markup row and its picker show it. */
    public static final String MARKUP_NAME = "调度费";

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
        public String riderName;
        public String riderPhone;
        /** The markup in yuan, as a number (the app sends "null" when none was picked). */
        public double dispatch;
        /** A driver has taken the order (accept). */
        public boolean taken;
        /** The driver's surname: the app writes it into "%s师傅". */
        public String driverName = "李";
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
    /** The taxi long connection (the app's TaxiSocketPresenter connects here). */
    public final SocketPeer socket;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int next = 1;
    /** While a test sets it, the pay check answers this error (the pay server cannot tell the
     * payment's state). */
    public volatile String payCheckError;

    TaxiRoutes(AppServer server) throws IOException {
        this.server = server;
        socket = new SocketPeer();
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
        server.route(TRANSFER_SPECIAL_CAR, this::transferOffer);
        server.route(SUBMIT_AMOUNT, this::submitAmount);
        server.route(SUBMIT_PAYMENT, this::submitPayment);
        server.route(PREPAY, this::prepay);
        server.route(PAY_CHECK, this::payCheck);
        server.route(TRIP_LIST, this::tripList);
        server.route(LBS_REGEO, call -> answer(0, "成功", server.city.regeo(call)));
        server.route(BILL, this::bill);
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
        Order o = orders.get(orderId);
        o.taken = true;
        moveTo(o, 20);
    }

    /** The passenger is on board. */
    public synchronized void startTrip(String orderId) {
        moveTo(orders.get(orderId), 30);
    }

    /** The driver ends the trip and asks for the meter's fare (yuan): the order waits for payment
     * and the passenger is pushed the amount (507). */
    public synchronized void endTrip(String orderId, double fare) {
        Order o = orders.get(orderId);
        o.amount = fare;
        moveTo(o, 40);
        push(507, payee(o));
    }

    /** The driver cancels the order he took (505). */
    public synchronized void driverCancel(String orderId) {
        Order o = orders.get(orderId);
        o.status = 60;
        push(505, orderData(o));
    }

    /** The test's own payment: the only way a taxi order becomes paid (pushed as status 50). */
    public synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        o.paid = true;
        moveTo(o, 50);
    }

    /** The newest order, or null. */
    public synchronized Order last() {
        Order last = null;
        for (Order o : orders.values()) {
            last = o;
        }
        return last;
    }

    private void moveTo(Order o, int status) {
        o.status = status;
        JsonObject body = new JsonObject();
        body.addProperty("orderId", o.orderId);
        body.addProperty("orderStatus", status);
        push(506, body);
    }

    /** Pushes {"msgId": .., "body": body} on the taxi socket. */
    private void push(int cmd, JsonObject body) {
        JsonObject data = new JsonObject();
        data.addProperty("msgId", cmd + "-" + System.nanoTime());
        data.add("body", body);
        try {
            socket.push(cmd, data.toString());
        } catch (IOException dropped) {
            // a client gone meanwhile reads the state again when it comes back
        }
    }

    /** The markup the app sends: a number of yuan, else none ("null" when nothing was picked). */
    static double markup(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException none) {
            return 0;
        }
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
        d.addProperty("riderUserName", o.riderName);
        d.addProperty("riderUserPhone", o.riderPhone);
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

    /** The markups (yuan) a passenger may add to be dispatched sooner, their name, any of them
     * may be picked (selectStatus 1), and online payment on. */
    private Object dispatchList(AppServer.Call call) {
        JsonObject d = new JsonObject();
        JsonArray list = new JsonArray();
        for (String v : new String[]{"0", "5", "10"}) {
            list.add(v);
        }
        d.add("dispatchCostAmount", list);
        d.addProperty("dispatchStatus", 1);
        d.addProperty("dispatchAmountMsg", MARKUP_NAME);
        d.addProperty("selectStatus", 1);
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

    /** Places an order for the caller at the booking date and for the rider it sends; the same
     * start and end point are refused (240). */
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
        o.dispatch = markup(call.param("dispatchCostAmount"));
        o.bookingDate = call.param("bookingDate");
        o.riderName = call.param("riderUserName");
        o.riderPhone = call.param("riderUserPhone");
        return answer(0, "成功", orderData(o));
    }

    private synchronized Object queryStatus(AppServer.Call call) {
        Order o = orders.get(call.param("orderId"));
        return o == null ? answer(1, "订单不存在", null) : answer(0, "成功", orderData(o));
    }

    /** Dispatching goes on for another round with the markup sent: while no driver has the order
     * it is waited on again (newOrder), else the answer is the driver's order. */
    private synchronized Object continueOrder(AppServer.Call call) {
        Order o = orders.get(call.param("orderId"));
        if (o == null) {
            return answer(1, "订单不存在", null);
        }
        JsonObject d = orderData(o);
        if (o.status == 10) {
            o.dispatch = markup(call.param("dispatchCostAmount"));
            d = orderData(o);
            d.addProperty("newOrder", true);
        }
        return answer(0, "成功", d);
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

    /** orderId -> the order's state, with its driver once one took it; at 40 the fare the driver
     * asked for (isPayStatus: the amount dialog shows while unpaid); online pay is on in every
     * served city. */
    private synchronized Object driverInfo(AppServer.Call call) {
        Order o = orders.get(call.param("orderId"));
        if (o == null) {
            return answer(1, "订单不存在", null);
        }
        JsonObject d = o.taken ? driver(o) : new JsonObject();
        d.addProperty("orderStatus", o.status);
        if (o.taken) {
            d.addProperty("driverPoint", o.startPoint);
            d.addProperty("bearing", "0");
        }
        d.addProperty("payMethod", 1);
        d.addProperty("dispatchAmountMsg", MARKUP_NAME);
        d.addProperty("isPay", o.paid ? 1 : 0);
        d.addProperty("isPayStatus", o.status == 40 && !o.paid ? 1 : 0);
        d.addProperty("onlinePayStatus", 1);
        if (o.status >= 40 && o.status < 60) {
            d.addProperty("totalAmount", String.valueOf(due(o)));
            d.addProperty("factAmount", String.valueOf(due(o)));
        }
        return answer(0, "成功", d);
    }

    private static JsonObject driver(Order o) {
        JsonObject d = new JsonObject();
        d.addProperty("driverName", o.driverName);
        d.addProperty("plateNumber", o.plateNumber);
        d.addProperty("companyName", o.companyName);
        d.addProperty("phone", o.driverPhone);
        d.addProperty("score", "5.0");
        d.addProperty("driverId", o.driverId);
        d.addProperty("completeOrderCount", "1024");
        return d;
    }

    /** What the passenger pays: the fare and the markup. */
    private static double due(Order o) {
        return Math.round((o.amount + o.dispatch) * 100) / 100.0;
    }

    /** The amount to pay as the cashier reads it (TaxiPayeeCashBean). */
    private JsonObject payee(Order o) {
        JsonObject p = orderData(o);
        p.addProperty("payMethod", 1);
        p.addProperty("totalAmount", String.valueOf(due(o)));
        p.addProperty("factAmount", String.valueOf(due(o)));
        p.addProperty("disCountAmount", "0");
        p.addProperty("title", "出租车车费 " + o.startName + "-" + o.endName);
        p.addProperty("payName", "出租车车费");
        p.addProperty("notifyUrl", server.getUrl() + PAY_BASE + "notify");
        return p;
    }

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

    /** orderId -> the trip: its driver, the order (addresses, fare, paid or not), the rating
     * grades the passenger may pick and the rating given, if any. */
    private synchronized Object tripDetail(AppServer.Call call) {
        Order o = orders.get(call.param("orderId"));
        if (o == null) {
            return answer(1, "订单不存在", null);
        }
        JsonObject driver = o.taken ? driver(o) : new JsonObject();
        driver.addProperty("orderStatus", o.status);
        JsonObject info = orderData(o);
        info.addProperty("factStartAddr", o.startName);
        info.addProperty("factEndAddr", o.endName);
        info.addProperty("factAmount", String.valueOf(o.amount));
        info.addProperty("factPayAmount", o.paid ? String.valueOf(due(o)) : "0");
        info.addProperty("factPayAmountMsg", o.paid ? "已支付" : "待支付");
        info.addProperty("evaluation", o.stars > 0 ? 1 : 0);
        info.addProperty("cityId", "1");
        info.addProperty("settleDetailUrl", server.getUrl() + BILL);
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

    /** orderId -> the private car offered when no taxi answers: the 专车 estimate of the order's
     * way (reSwitch "1": offered). */
    private synchronized Object transferOffer(AppServer.Call call) {
        Order o = orders.get(call.param("orderId"));
        if (o == null) {
            return answer(1, "订单不存在", null);
        }
        String[] a = o.startPoint.split(",");
        String[] b = o.endPoint.split(",");
        double price = TripRoutes.estimate(Double.parseDouble(a[1]), Double.parseDouble(a[0]),
                Double.parseDouble(b[1]), Double.parseDouble(b[0]));
        JsonObject d = new JsonObject();
        d.addProperty("content", "暂无出租车应答，改叫专车约" + Math.round(price) + "元");
        d.addProperty("butContent", "改叫专车");
        d.addProperty("price", String.valueOf(price));
        d.addProperty("reSwitch", "1");
        return answer(0, "成功", d);
    }

    /** orderId, totalAmount (yuan; empty from the driver's amount dialog) -> the amount to pay; an
     * amount the passenger types is the fare. ALREADY_PAID once paid. */
    private synchronized Object submitAmount(AppServer.Call call) {
        Order o = orders.get(call.param("orderId"));
        if (o == null) {
            return answer(1, "订单不存在", null);
        }
        if (o.paid) {
            return answer(ALREADY_PAID, "订单已支付", null);
        }
        if (!call.param("totalAmount").isEmpty()) {
            o.amount = markup(call.param("totalAmount"));
        }
        return answer(0, "成功", payee(o));
    }

    /** orderId -> settles an order with nothing to pay; anything due is paid through the pay
     * module. */
    private synchronized Object submitPayment(AppServer.Call call) {
        Order o = orders.get(call.param("orderId"));
        if (o == null) {
            return answer(1, "订单不存在", null);
        }
        if (o.paid) {
            return answer(ALREADY_PAID, "订单已支付", null);
        }
        if (due(o) > 0) {
            return answer(2, "待支付" + due(o) + "元", null);
        }
        o.status = 50;
        return answer(0, "成功", null);
    }

    /** tradeOrderNo, channelCode (3 Alipay, 4 WeChat), payAmt -> what the wallet SDK is started
     * with; payStatus 1 when the order is paid already. */
    private synchronized Object prepay(AppServer.Call call) {
        Order o = orders.get(call.param("tradeOrderNo"));
        if (o == null) {
            return answer(1, "订单不存在", null);
        }
        JsonObject d = new JsonObject();
        d.addProperty("payStatus", o.paid ? 1 : 0);
        d.addProperty("channelCode", call.param("channelCode"));
        JsonObject ali = new JsonObject();
        ali.addProperty("aliPayOrderNo", o.orderId);
        ali.addProperty("callBackUrl", server.getUrl() + PAY_BASE + "notify");
        d.add("aliMap", ali);
        return answer(0, "成功", d);
    }

    /** tradeOrderNo -> payStatus "SUCCESS" once paid (markPaid), else "WAIT". */
    private synchronized Object payCheck(AppServer.Call call) {
        if (payCheckError != null) {
            return answer(1, payCheckError, null);
        }
        Order o = orders.get(call.param("tradeOrderNo"));
        if (o == null) {
            return answer(1, "订单不存在", null);
        }
        JsonObject d = new JsonObject();
        d.addProperty("payStatus", o.paid ? "SUCCESS" : "WAIT");
        d.addProperty("channelCode", (int) markup(call.param("channelCode")));
        return answer(0, "成功", d);
    }

    /** pageNum, pageSize -> the caller's orders, newest first (listType 1 in progress, 2 ended). */
    private synchronized Object tripList(AppServer.Call call) {
        String phone = phoneOf(call);
        JsonArray all = new JsonArray();
        for (Order o : orders.values()) {
            if (o.phone.equals(phone)) {
                JsonObject t = orderData(o);
                t.addProperty("listType", o.status < 50 ? 1 : 2);
                t.addProperty("totalAmount", String.valueOf(due(o)));
                t.addProperty("factAmount", o.paid ? due(o) : 0);
                t.addProperty("payMethod", 1);
                all.add(t);
            }
        }
        int size = Math.max(1, (int) markup(call.param("pageSize")));
        int page = Math.max(1, (int) markup(call.param("pageNum")));
        JsonArray list = new JsonArray();
        for (int i = all.size() - 1 - (page - 1) * size; i >= 0 && list.size() < size; i--) {
            list.add(all.get(i));
        }
        JsonObject d = new JsonObject();
        d.addProperty("pageNum", page);
        d.addProperty("pageSize", size);
        d.addProperty("total", all.size());
        d.addProperty("pages", (all.size() + size - 1) / size);
        d.add("list", list);
        return answer(0, "成功", d);
    }

    /** orderId -> the bill page: fare, markup, total. */
    private synchronized Object bill(AppServer.Call call) {
        Order o = orders.get(call.param("orderId"));
        if (o == null) {
            return "<html><body>订单不存在</body></html>";
        }
        return "<html><body><h3>费用明细</h3><p>车费 " + o.amount + "元</p><p>调度费 " + o.dispatch
                + "元</p><p>合计 " + due(o) + "元</p></body></html>";
    }
}
