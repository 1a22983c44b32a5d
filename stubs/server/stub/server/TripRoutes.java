// Stand-in for the app server's trip paths (jobs H1-H3, H5-H7): the trip lists, the current trip
// (order, driver position, status message, share, fare so far), cancelling (pre-check, reasons,
// cancel), the ended trip (and whether it was rated, its red packet and the shares of it), rating the driver and objecting to a fare
// (whether one may, the objection, its progress), the fare table. Trips are the orders this
// object stores; an order belongs to the phone number it was made for and moves through the app's
// status codes (TripDataStatus: 10 dispatching, 20 driver on the way, 25 arrived, 30 in service,
// 40 to settle, 44 to pay, 50 complete, 60 cancelled; the bus orders of BusRoutes 10100 to 10600).
// Tests place orders with addOrder; the
// stand-in never marks an order paid: only a test's own markPaid does (here, or on the PayServer
// for a payment of PostPayRoutes).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TripRoutes {
    public static final String CURRENT_LIST = "/gw-passenger/zhuanche-passengerController/trip/getCurrentTripList";
    public static final String HISTORY_LIST = "/gw-passenger/zhuanche-passengerController/trip/getHistoryTripList";
    public static final String CURRENT_ORDER = "/gw-passenger/zhuanche-order/order/businessCurrentOrder";
    public static final String DRIVER_ADDR = "/car-rest/webservice/driverCurrentAddr";
    public static final String ORDER_STATUS = "/car-rest/webservice/customerOrderStatus";
    public static final String TRIP_SHARE = "/car-rest/webservice/passenger/tripShare";
    public static final String REALTIME_COST = "/car-rest/webservice/order/realtimeCost";
    public static final String CANCEL_CHECK = "/car-rest/webservice/passenger/chartered/cancelOrderApticipation";
    public static final String CANCEL_REASONS = "/car-rest/webservice/passenger/cancelReason/queryList";
    public static final String CANCEL = "/car-rest/webservice/passenger/chartered/cancelOrder";
    public static final String TRIP_INFO = "/gw-passenger/zhuanche-passengerController/trip/getTripInfo";
    public static final String RATE_TAGS = "/car-rest/webservice/passenger/contentEvaluation";
    public static final String RATE_DRIVER = "/car-rest/webservice/passenger/myTrip/driverInfo";
    public static final String RATE = "/car-rest/webservice/customerAppraisalV301";
    public static final String RED_PACKET_SWITCH = "/car-rest/webservice/redPacket/packetSwitch";
    /** The picture of a red packet: its icon on the trip and the share card. */
    public static final String RED_PACKET_IMAGE = "/car-rest/redpacket/image.png";
    public static final String RED_PACKET_SHARE = "/car-rest/redpacket/share";

    /** The driver-rating tags by kind: "better" for 4-5 stars, "normal" for 3, "bad" for 1-2. */
    public static final String[][] RATE_TAG_LIST = {
            {"better", "车内整洁"}, {"better", "驾驶平稳"}, {"better", "服务热情"},
            {"normal", "路线不熟"}, {"bad", "态度恶劣"}, {"bad", "绕路"}};
    public static final String OBJECTION_REASONS = "/gw-passenger/zhuanche-passengerController/objection/getObjectionReasonList";
    public static final String OBJECTION_SAVE = "/gw-passenger/zhuanche-passengerController/objection/saveObjection";
    public static final String OBJECTION_STATE = "/gw-passenger/zhuanche-passengerController/objection/isExistObjection";
    public static final String OBJECTION_PROGRESS = "/gw-passenger/zhuanche-passengerController/objection/getObjectionProgress";
    public static final String COST_DETAIL = "/gw-passenger/zhuanche-passengerController/settlement/costDetailUrl";
    /** The reasons a passenger may object to a fare for (id, name). */
    public static final String[][] OBJECTION_REASON_LIST = {{"11", "多收了高速费"}, {"12", "司机绕路"}, {"13", "未乘车被扣费"}};
    /** Answer of an objection to a fare that already has one being handled. */
    public static final int OBJECTION_PENDING = 107;

    /** Answer of a second rating of the same trip. */
    public static final int ALREADY_RATED = 123;

    /** The cancel-reason list, in order; reasonId is the position + 1. */
    public static final String[] REASONS = {"行程有变，暂不需要用车", "司机迟到", "司机要求取消", "等待时间过长"};
    /** What cancelling costs once a driver is on the way (yuan). */
    public static final int CANCEL_FEE = 5;
    /** Answer of a cancel refused because the trip has started. */
    public static final int CANNOT_CANCEL = 113;

    /** One order (trip). */
    public static final class Order {
        public final String orderId;
        public final String orderNo;
        public final String phone;
        public int serviceType;
        /** "1" own trip, "2" business trip. */
        public String type = "1";
        /** 1: booked by its user for someone else, 0: for the user. */
        public int orderOthers;
        public int status;
        public String startAddr;
        public String endAddr;
        public double startLat = 39.9087;
        public double startLng = 116.3975;
        public double endLat = 39.9990;
        public double endLng = 116.4741;
        public long bookingDate = System.currentTimeMillis();
        public String driverId = "D900";
        public String driverName = "王师傅";
        public String driverPhone = "13900001111";
        public String licensePlates = "京B12345";
        public String model = "帕萨特";
        public String color = "黑色";
        /** The fare (yuan) once the trip has ended; the estimate before. */
        public double amount;
        public boolean paid;
        public int cancelReasonId;
        public String cancelReason;
        public int cancelType;
        public int cancelFee;
        /** The passenger's rating of the driver: 1-5 stars (0 not rated), tags, words. */
        public int stars;
        public String rateTags;
        public String rateMemo;
        /** The passenger's objection to the fare (reason id, words), null if none. */
        public String objectionReasonId;
        public String objectionText;
        /** The shares of the trip's red packet its passenger reported, in order, by the target
         * picked: 22 WeChat friend, 23 WeChat Moments, 24 QQ, 25 QQ zone. */
        public final List<Integer> redPacketShares = new ArrayList<>();

        Order(String orderId, String orderNo, String phone) {
            this.orderId = orderId;
            this.orderNo = orderNo;
            this.phone = phone;
        }
    }

    private final AppServer server;
    private final Map<String, Order> orders = new LinkedHashMap<>();   // orderNo -> order
    private int next = 1;

    TripRoutes(AppServer server) {
        this.server = server;
        server.route(CURRENT_LIST, this::currentList);
        server.route(HISTORY_LIST, this::historyList);
        server.route(CURRENT_ORDER, this::currentOrder);
        server.route(DRIVER_ADDR, this::driverAddr);
        server.route(ORDER_STATUS, this::orderStatus);
        server.route(TRIP_SHARE, this::tripShare);
        server.route(REALTIME_COST, this::realtimeCost);
        server.route(CANCEL_CHECK, this::cancelCheck);
        server.route(CANCEL_REASONS, this::cancelReasons);
        server.route(CANCEL, this::cancel);
        server.route(TRIP_INFO, this::tripInfo);
        server.route(RATE_TAGS, this::rateTags);
        server.route(RATE_DRIVER, this::rateDriver);
        server.route(RATE, this::rate);
        server.route(RED_PACKET_SWITCH, this::redPacketSwitch);
        server.route(RED_PACKET_IMAGE, call -> LoginRoutes.png(""));   // a plain placeholder
        server.route(RED_PACKET_SHARE, this::redPacketShare);
        server.route(OBJECTION_REASONS, this::objectionReasons);
        server.route(OBJECTION_SAVE, this::saveObjection);
        server.route(OBJECTION_STATE, this::objectionState);
        server.route(OBJECTION_PROGRESS, this::objectionProgress);
        server.route(COST_DETAIL, call -> {
            JsonObject d = new JsonObject();
            d.addProperty("costDetailUrl", server.getUrl() + PostPayRoutes.BILL);   // the app adds the order
            JsonObject a = AppServer.data(d);
            a.addProperty("returnCode", 0);
            return a;
        });
    }

    // ---- what a test (or the booking paths) sets and reads ----

    /** Stores a new order of the phone's user; the fare estimate is computed from the two points. */
    public synchronized Order addOrder(String phone, int serviceType, int status, String startAddr, String endAddr) {
        int n = next++;
        Order o = new Order(String.valueOf(50000 + n), String.format(Locale.US, "P%08d", n), phone);
        o.serviceType = serviceType;
        o.status = status;
        o.startAddr = startAddr;
        o.endAddr = endAddr;
        o.amount = estimate(o.startLat, o.startLng, o.endLat, o.endLng);
        orders.put(o.orderNo, o);
        return o;
    }

    public synchronized Order order(String orderNo) {
        return orders.get(orderNo);
    }

    /** The test's own payment: the only way an order becomes paid. */
    public synchronized void markPaid(String orderNo) {
        Order o = orders.get(orderNo);
        o.paid = true;
        o.status = 50;
    }

    /** The fare table: the start fee and the fee of a kilometre (yuan). */
    public static final double START_FEE = 12;
    public static final double PER_KM = 2.5;

    /** The start fee plus the kilometres of straight-line distance, to the fen. */
    public static double estimate(double lat1, double lng1, double lat2, double lng2) {
        double km = distanceKm(lat1, lng1, lat2, lng2);
        return Math.round((START_FEE + PER_KM * km) * 100) / 100.0;
    }

    public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    // ---- helpers ----

    /** The phone of the caller's user, or null without a valid token. */
    String phoneOf(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        return u == null ? null : u.phone;
    }

    /** The order named by orderNo (or charteredNo) of the caller, or null. */
    synchronized Order callersOrder(AppServer.Call call) {
        String no = call.param("orderNo");
        if (no.isEmpty()) {
            no = call.param("charteredNo");
        }
        Order o = orders.get(no);
        String phone = phoneOf(call);
        return o != null && o.phone.equals(phone) ? o : null;
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(millis);
    }

    private static JsonObject tripData(Order o) {
        JsonObject t = new JsonObject();
        t.addProperty("orderId", o.orderId);
        t.addProperty("orderNo", o.orderNo);
        t.addProperty("serviceType", o.serviceType);
        t.addProperty("serviceTypeId", o.serviceType);
        t.addProperty("status", o.status);
        t.addProperty("type", o.type);
        t.addProperty("bookingDate", o.bookingDate);
        t.addProperty("bookingTime", time(o.bookingDate));
        t.addProperty("bookingStartAddr", o.startAddr);
        t.addProperty("bookingEndAddr", o.endAddr);
        t.addProperty("factStartAddr", o.status >= 30 && o.status != 60 ? o.startAddr : "");
        t.addProperty("factEndAddr", o.status >= 40 && o.status != 60 ? o.endAddr : "");
        t.addProperty("estimatedAmount", o.amount);
        t.addProperty("actualPayAmount", o.status >= 40 && o.status != 60 ? String.valueOf(o.amount) : "");
        t.addProperty("cancelOrderPenalty", o.status == 60 && o.cancelFee > 0 ? String.valueOf(o.cancelFee) : "");
        t.addProperty("appraisalTag", o.stars > 0 ? "1" : "0");
        if (o.status >= 20 && o.status != 60) {
            t.addProperty("driverId", o.driverId);
            t.addProperty("driverPhone", o.driverPhone);
            t.addProperty("licensePlates", o.licensePlates);
        }
        return t;
    }

    // ---- paths ----

    /** token, type -> the caller's orders of that type not yet ended (status below 40). */
    private synchronized Object currentList(AppServer.Call call) {
        String phone = phoneOf(call);
        JsonArray list = new JsonArray();
        for (Order o : orders.values()) {
            if (o.phone.equals(phone) && o.type.equals(call.param("type")) && o.status < 40) {
                list.add(tripData(o));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("tripCount", list.size());
        data.add("currentTripList", list);
        data.add("multi", new JsonArray());
        return AppServer.data(data);
    }

    /** token, type, year, month -> the caller's ended or cancelled orders booked in that month. */
    private synchronized Object historyList(AppServer.Call call) {
        String phone = phoneOf(call);
        JsonArray list = new JsonArray();
        Calendar c = Calendar.getInstance();
        for (Order o : orders.values()) {
            c.setTimeInMillis(o.bookingDate);
            boolean inMonth = String.valueOf(c.get(Calendar.YEAR)).equals(call.param("year"))
                    && String.valueOf(c.get(Calendar.MONTH) + 1).equals(call.param("month"));
            if (o.phone.equals(phone) && o.type.equals(call.param("type")) && o.status >= 40 && inMonth) {
                list.add(tripData(o));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("recordCount", list.size());
        data.add("historyTripList", list);
        return AppServer.data(data);
    }

    /** token, orderNo -> the order with its driver, car and the two points. */
    private synchronized Object currentOrder(AppServer.Call call) {
        Order o = callersOrder(call);
        if (o == null) {
            JsonObject a = new JsonObject();
            a.addProperty("code", 1);
            a.addProperty("msg", "订单不存在");
            return a;
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderId", o.orderId);
        order.addProperty("orderNo", o.orderNo);
        order.addProperty("status", o.status);
        order.addProperty("serviceTypeId", String.valueOf(o.serviceType));
        order.addProperty("bookingDate", String.valueOf(o.bookingDate));
        order.addProperty("startAddr", o.startAddr);
        order.addProperty("endAddr", o.endAddr);
        order.addProperty("estimatedAmount", String.valueOf(o.amount));
        order.addProperty("type", Integer.parseInt(o.type));
        order.addProperty("isOrderOthers", o.orderOthers);
        order.addProperty("driverScore", o.status >= 20 ? "4.9" : "0");   // no driver yet: no score
        if (o.status >= 20) {
            order.addProperty("driverId", o.driverId);
            order.addProperty("driverName", o.driverName);
            order.addProperty("modelDetail", o.model);
            order.addProperty("color", o.color);
            order.addProperty("licensePlates", o.licensePlates);
            order.addProperty("phone", o.driverPhone);
            order.addProperty("hideDriverPhone", o.driverPhone);
        }
        JsonObject data = new JsonObject();
        data.addProperty("returnCode", "0");
        data.add("order", order);
        data.addProperty("common_bookingStartPointLa", String.valueOf(o.startLat));
        data.addProperty("common_bookingStartPointLo", String.valueOf(o.startLng));
        data.addProperty("common_bookingEndPointLa", String.valueOf(o.endLat));
        data.addProperty("common_bookingEndPointLo", String.valueOf(o.endLng));
        data.addProperty("bookingEndAddr", o.endAddr);
        return AppServer.data(data);
    }

    /** token, orderNo -> where the driver is: on the way, a little north of the pick-up point. */
    private synchronized Object driverAddr(AppServer.Call call) {
        Order o = callersOrder(call);
        JsonObject a = AppServer.ok();
        if (o != null && o.status >= 20 && o.status < 40) {
            double lat = o.status < 25 ? o.startLat + 0.01 : o.startLat;
            a.addProperty("common_driverPointLa", String.valueOf(lat));
            a.addProperty("common_driverPointLo", String.valueOf(o.startLng));
            a.addProperty("bearing", "180");
        }
        return a;
    }

    /** token, orderNo -> the order's status and a message for it. */
    private synchronized Object orderStatus(AppServer.Call call) {
        Order o = callersOrder(call);
        JsonObject a = AppServer.ok();
        JsonArray list = new JsonArray();
        if (o != null) {
            JsonObject s = new JsonObject();
            s.addProperty("orderId", o.orderId);
            s.addProperty("orderNo", o.orderNo);
            s.addProperty("status", o.status);
            s.addProperty("message", statusMessage(o));
            s.addProperty("newsTime", String.valueOf(System.currentTimeMillis()));
            list.add(s);
        }
        a.add("orders", list);
        return a;
    }

    private static String statusMessage(Order o) {
        switch (o.status) {
            case 10:
                return "正在为您派车";
            case 20:
                return "司机" + o.driverName + "正在赶来";
            case 25:
                return "司机已到达上车地点";
            case 30:
                return "行程进行中";
            default:
                return "";
        }
    }

    private synchronized Object tripShare(AppServer.Call call) {
        JsonObject a = AppServer.ok();
        a.addProperty("title", "我的行程");
        a.addProperty("desc", "我正在乘坐" + call.param("licensePlates") + "，司机" + call.param("driverName"));
        a.addProperty("url", server.getUrl() + "/share/" + call.param("orderId"));
        return a;
    }

    /** The fare so far: the estimate of the trip. */
    private synchronized Object realtimeCost(AppServer.Call call) {
        Order o = callersOrder(call);
        JsonObject a = AppServer.ok();
        a.addProperty("cost", o == null ? "0" : String.valueOf(o.amount));
        return a;
    }

    /** token, charteredNo -> may the order be cancelled, and at what cost: free before a driver
     * is assigned, CANCEL_FEE once one is on the way, refused once the trip has started. */
    private synchronized Object cancelCheck(AppServer.Call call) {
        Order o = callersOrder(call);
        if (o == null) {
            return AppServer.answer(1, "订单不存在");
        }
        if (o.status >= 30) {
            return AppServer.answer(CANNOT_CANCEL, "行程已开始，无法取消");
        }
        JsonObject a = AppServer.answer(0, "成功");
        a.addProperty("orderStatus", o.status);
        a.addProperty("serviceType", o.serviceType);
        a.addProperty("switchCancel", 1);
        a.addProperty("cancelBlackCount", 0);
        a.addProperty("returnMessage", o.status >= 20 ? "司机已在路上，现在取消将收取" + CANCEL_FEE + "元违约金" : "");
        return a;
    }

    private Object cancelReasons(AppServer.Call call) {
        JsonObject a = new JsonObject();
        a.addProperty("returnCode", "0");
        JsonArray list = new JsonArray();
        for (int i = 0; i < REASONS.length; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("reasonId", i + 1);
            r.addProperty("reason", REASONS[i]);
            list.add(r);
        }
        a.add("list", list);
        return a;
    }

    /** token, charteredNo, reasonId, reason, cancelType -> cancels the order, with the fee of a
     * driver already on the way; refused once the trip has started. */
    private synchronized Object cancel(AppServer.Call call) {
        Order o = callersOrder(call);
        if (o == null) {
            return AppServer.answer(1, "订单不存在");
        }
        if (o.status >= 30) {
            return AppServer.answer(CANNOT_CANCEL, "行程已开始，无法取消");
        }
        o.cancelFee = o.status >= 20 ? CANCEL_FEE : 0;
        o.status = 60;
        o.cancelReasonId = Integer.parseInt(call.param("reasonId"));
        o.cancelReason = call.param("reason");
        o.cancelType = Integer.parseInt(call.param("cancelType"));
        return AppServer.ok();
    }

    /** An order placed before this one and still waiting for a driver (status 10), or null. */
    public synchronized Order waitingBefore(Order order) {
        for (Order o : orders.values()) {
            if (o == order) {
                return null;
            }
            if (o.status == 10) {
                return o;
            }
        }
        return null;
    }

    /** The phone's ended order still to pay (status 44, not paid), or null: the booking paths' payment gate. */
    public synchronized Order unpaidOrderOf(String phone) {
        for (Order o : orders.values()) {
            if (o.phone.equals(phone) && o.status == 44 && !o.paid) {
                return o;
            }
        }
        return null;
    }

    /** token, orderId -> the ended (or cancelled) trip: route, driver, car, fare and what was paid. */
    private synchronized Object tripInfo(AppServer.Call call) {
        Order o = null;
        for (Order each : orders.values()) {
            if (each.orderId.equals(call.param("orderId")) && each.phone.equals(phoneOf(call))) {
                o = each;
            }
        }
        if (o == null) {
            return AppServer.data(null);
        }
        JsonObject t = new JsonObject();
        t.addProperty("orderId", o.orderId);
        t.addProperty("orderNo", o.orderNo);
        t.addProperty("status", String.valueOf(o.status));
        t.addProperty("serviceTypeId", o.serviceType);
        t.addProperty("bookingDate", time(o.bookingDate));
        t.addProperty("bookingStartAddr", o.startAddr);
        t.addProperty("bookingEndAddr", o.endAddr);
        t.addProperty("bookingStartPoint", o.startLng + "," + o.startLat);
        t.addProperty("bookingEndPoint", o.endLng + "," + o.endLat);
        t.addProperty("driverId", o.driverId);
        t.addProperty("driverName", o.driverName);
        t.addProperty("driverPhone", o.driverPhone);
        t.addProperty("driverScore", "4.9");
        t.addProperty("licensePlates", o.licensePlates);
        t.addProperty("carModelDetail", o.model);
        t.addProperty("color", o.color);
        t.addProperty("isBan", server.setting.banned(o.phone).contains(o.driverId) ? "1" : "0");
        if (o.status == 60) {
            t.addProperty("cancelOrderPenalty", o.cancelFee);
            t.addProperty("cancelMemo", o.cancelReason);
        } else {
            t.addProperty("factStartAddr", o.startAddr);
            t.addProperty("factEndAddr", o.endAddr);
            t.addProperty("factStartPoint", o.startLng + "," + o.startLat);
            t.addProperty("factEndPoint", o.endLng + "," + o.endLat);
            t.addProperty("travelMileage", String.valueOf(Math.round(distanceKm(o.startLat, o.startLng, o.endLat, o.endLng) * 10) / 10.0));
            t.addProperty("actualPayAmount", o.paid ? String.valueOf(o.amount) : "0");
            t.addProperty("shouldDeducted", String.valueOf(o.amount));
        }
        JsonObject data = new JsonObject();
        data.add("tripInfo", t);
        data.addProperty("appraisalTag", o.stars > 0 ? "1" : "0");   // "0": not rated yet
        return AppServer.data(data);
    }

    /** token, orderNo -> RedPackageResponse: the caller's paid trip has a red packet to share
     * (giftKey "1": its icon, the share card and the page a friend opens); any other order none. */
    private synchronized Object redPacketSwitch(AppServer.Call call) {
        Order o = callersOrder(call);
        JsonObject a = AppServer.ok();
        a.addProperty("orderNo", call.param("orderNo"));
        a.addProperty("giftKey", o != null && o.paid ? "1" : "0");
        a.addProperty("shareKey", "0");
        if (o != null && o.paid) {
            String image = server.getUrl() + RED_PACKET_IMAGE;
            a.addProperty("redUrl", image);
            a.addProperty("redHeight", "40");
            a.addProperty("redWidth", "40");
            a.addProperty("shareUrl", image);
            a.addProperty("pictureUrl", image);
            a.addProperty("title", "分享红包给好友");
            a.addProperty("subTitle", o.startAddr + " - " + o.endAddr);
            a.addProperty("openUrl", server.getUrl() + "/share/redPacket?orderNo=" + o.orderNo);
            a.addProperty("openTitle", "送你一个出行红包");
            a.addProperty("openSubTitle", "我乘坐了" + o.startAddr + "到" + o.endAddr + "的专车");
        }
        return a;
    }

    /** token, orderNo, type -> keeps the share of the red packet of the caller's paid trip (see
     * Order.redPacketShares); any other order has none to share. */
    private synchronized Object redPacketShare(AppServer.Call call) {
        Order o = callersOrder(call);
        if (o == null || !o.paid) {
            return AppServer.answer(1, "没有可分享的红包");
        }
        o.redPacketShares.add(Integer.parseInt(call.param("type")));
        return AppServer.ok();
    }

    /** The phone's orders, oldest first (for the wallet's itinerary list). */
    public synchronized List<Order> ordersOf(String phone) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.phone.equals(phone)) {
                list.add(o);
            }
        }
        return list;
    }

    private Object rateTags(AppServer.Call call) {
        JsonObject a = new JsonObject();
        a.addProperty("returnCode", "0");
        JsonArray list = new JsonArray();
        for (String[] t : RATE_TAG_LIST) {
            JsonObject e = new JsonObject();
            e.addProperty("type", t[0]);
            e.addProperty("text", t[1]);
            list.add(e);
        }
        a.add("evaluate", list);
        a.add("evaluatePlatform", new JsonArray());
        return a;
    }

    /** token, orderNo -> the driver of the caller's order. */
    private synchronized Object rateDriver(AppServer.Call call) {
        Order o = callersOrder(call);
        JsonObject a = new JsonObject();
        if (o == null) {
            a.addProperty("returnCode", "1");
            return a;
        }
        a.addProperty("returnCode", "0");
        JsonObject info = new JsonObject();
        info.addProperty("driverName", o.driverName);
        info.addProperty("driverPhone", o.driverPhone);
        info.addProperty("licensePlates", o.licensePlates);
        info.addProperty("modelDetail", o.model);
        info.addProperty("color", o.color);
        info.addProperty("driverScore", "4.9");
        info.addProperty("driverId", Integer.parseInt(o.driverId.replaceAll("\\D", "")));
        a.add("info", info);
        return a;
    }

    /** token, orderNo, driverId, evaluateScore, evaluate (URL-encoded tags), memo -> keeps the
     * rating of an ended trip; a trip is rated once (ALREADY_RATED). */
    private synchronized Object rate(AppServer.Call call) throws Exception {
        Order o = callersOrder(call);
        if (o == null || o.status < 40 || o.status == 60) {
            return AppServer.answer(1, "订单不可评价");
        }
        if (o.stars > 0) {
            return AppServer.answer(ALREADY_RATED, "您已评价过");
        }
        o.stars = Integer.parseInt(call.param("evaluateScore"));
        o.rateTags = java.net.URLDecoder.decode(call.param("evaluate"), "UTF-8");
        o.rateMemo = call.param("memo");
        return AppServer.ok();
    }

    private Object objectionReasons(AppServer.Call call) {
        JsonObject a = new JsonObject();
        a.addProperty("code", "0");
        JsonArray list = new JsonArray();
        for (String[] r : OBJECTION_REASON_LIST) {
            JsonObject e = new JsonObject();
            e.addProperty("id", r[0]);
            e.addProperty("name", r[1]);
            list.add(e);
        }
        a.add("data", list);
        return a;
    }

    /** token, orderNo, reasonId, reason -> keeps the objection to an ended trip's fare; one at a
     * time (OBJECTION_PENDING while one is being handled). */
    private synchronized Object saveObjection(AppServer.Call call) {
        Order o = callersOrder(call);
        JsonObject a = new JsonObject();
        if (o == null || o.status < 40 || o.status == 60) {
            a.addProperty("code", 1);
            a.addProperty("message", "订单不可申诉");
        } else if (o.objectionReasonId != null) {
            a.addProperty("code", OBJECTION_PENDING);
            a.addProperty("message", "账单申诉正在处理中");
        } else {
            o.objectionReasonId = call.param("reasonId");
            o.objectionText = call.param("reason");
            a.addProperty("code", 0);
            a.addProperty("message", "提交成功");
        }
        return a;
    }

    /** token, orderNo -> BillStateBean: 2 an ended trip's fare may be objected to, 1 an objection
     * is being handled, 0 not allowed (with why). */
    private synchronized Object objectionState(AppServer.Call call) {
        Order o = callersOrder(call);
        JsonObject a = new JsonObject();
        a.addProperty("code", "0");
        if (o != null && o.objectionReasonId != null) {
            a.addProperty("status", 1);
        } else if (o != null && o.status >= 40 && o.status != 60) {
            a.addProperty("status", 2);
        } else {
            a.addProperty("status", 0);
            a.addProperty("msg", "该订单暂不支持费用申诉");
        }
        return a;
    }

    /** token, orderId -> BillObjectionDealBean: the objection in progress (status 2, its reason),
     * or none (status 0); the stand-in never settles one. */
    private synchronized Object objectionProgress(AppServer.Call call) {
        JsonObject d = new JsonObject();
        d.addProperty("status", 0);
        for (Order o : orders.values()) {
            if (o.orderId.equals(call.param("orderId")) && o.phone.equals(phoneOf(call)) && o.objectionReasonId != null) {
                d.addProperty("status", 2);
                for (String[] r : OBJECTION_REASON_LIST) {
                    if (r[0].equals(o.objectionReasonId)) {
                        d.addProperty("type", r[1]);
                    }
                }
                d.addProperty("typeDesc", o.objectionText);
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("code", 0);
        a.add("data", d);
        return a;
    }
}
