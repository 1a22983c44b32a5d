// Stand-in for the app server's day-charter and multi-day paths (jobs B10, H8, B11).
// Day charter: the booking lead time, the set meals (whole day 8 h / 100 km, half day 4 h /
// 50 km), each car group's package price and advance deposit, placing a charter, the dispatch (a
// driver pulls the order, the app accepts it), the charter order with its car, and the advance
// payment. A charter is an order of TripRoutes (service type 6 whole day, 7 half day), so trips
// list it and its cancel pre-check and cancel are TripRoutes' own. The advance payment is taken
// from the user's balance (AccountRoutes): with too little there, it is refused (NO_MONEY) and the
// order stays unpaid; only money a test's own markPaid put there pays it. The driver's side ends a
// charter (finish): settled by the deposit when it was paid, else waiting to be paid.
// Multi-day rental (service type 10): the days and daily hours that may be booked, the prepaid
// share of the total, placing it (a main order of TripRoutes plus one sub-order per chosen day, at
// the chosen time), its dispatch (the main order's driver, taken by BookingRoutes' car selection,
// drives every day), the booked order and its sub-orders.
// Special lines (B12): the city's cross-border lines (深港 services 15/16, 珠澳 17/18), the booking
// lead time, a fixed fare per line and car group, the share of it paid ahead as the booking
// amount, placing a line order (an order of TripRoutes, dispatched by BookingRoutes), the order
// and the payment of the booking amount, from the balance like the charter's advance payment
// (refused with LINE_NO_MONEY while it falls short).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CharterRoutes {
    public static final String TIME_LIMIT = "/car-rest/webservice/passenger/chartered/getCharteredOrderTimeLimit";
    public static final String SET_MEAL = "/gw-passenger/zhuanche-passengerController/chartered/setMeal";
    public static final String PLACE = "/car-rest/webservice/passenger/chartered/placeAnOrder";
    public static final String POLL = "/car-rest/webservice/passenger/chartered/pollOrderStatus";
    public static final String ACCEPT = "/car-rest/webservice/passenger/chartered/acceptingOrder";
    public static final String ORDER = "/car-rest/webservice/passenger/chartered/getCharteredOrderList_V3_0";
    public static final String PAY_ADVANCE = "/car-rest/webservice/passenger/chartered/charteredPayAdvance";
    public static final String MULTI_LIMITS = "/car-rest/webservice/multiReservationOrder/multiOrderSelectDate";
    public static final String MULTI_RATE = "/car-rest/webservice/multiReservationOrder/getmultiOrderRateAndPrompt";
    public static final String MULTI_PLACE = "/car-rest/webservice/passenger/multiReservationOrder/placeAnOrder";
    public static final String MULTI_STATUS = "/car-rest/webservice/multiReservationOrder/queryMultiOrderStatus";
    public static final String MULTI_ORDER = "/car-rest/webservice/passenger/multiReservationOrder/orderSuccess";
    public static final String MULTI_SUBS = "/car-rest/webservice/passenger/myTrip/subOfMultipleOrders";

    public static final String LINES = "/car-rest/webservice/passenger/szhk/characteristicLineList";
    public static final String LINE_LEAD = "/car-rest/webservice/passenger/szhk/AppointmentTime";
    public static final String LINE_ESTIMATE = "/car-rest/webservice/passenger/szhk/orderEstimatedAmount";
    public static final String LINE_PREPAY_RATE = "/car-rest/webservice/passenger/szhk/parameterConfigure";
    public static final String LINE_ORDER = "/car-rest/webservice/passenger/szhk/order";
    public static final String LINE_BALANCE = "/car-rest/webservice/passenger/szhk/balance";
    public static final String LINE_PAY = "/car-rest/webservice/passenger/szhk/payment";
    public static final String LINE_BOOKED = "/car-rest/webservice/passenger/szhk/bookingSuccess";

    /** The special lines: nextNavigationId, title, service types, centre of the far end (lat, lng). */
    static final Object[][] LINE_TABLE = {
            {1, "深港专线", new int[]{15, 16}, "22.302711", "114.177216"},
            {2, "珠澳专线", new int[]{17, 18}, "22.198745", "113.543873"},
    };
    /** A line's fare for the smallest car group (the group factor scales it), its lead time in
     * minutes, and the share of it paid ahead (percent). */
    public static final int LINE_PRICE = 300;
    public static final int LINE_LEAD_MINUTES = 60;
    public static final int LINE_PREPAY_PERCENT = 20;
    /** Payment answers of the booking amount: paid, and refused while the balance falls short. */
    public static final int LINE_PAID = 5000;
    public static final int LINE_NO_MONEY = 5001;

    /** Multi-day: days ahead that may be picked, most days one order holds, the daily hours. */
    public static final int MULTI_DAYS_AHEAD = 30;
    public static final int MULTI_MAX_DAYS = 15;
    public static final String MULTI_FIRST_TIME = "07:00";
    public static final String MULTI_LAST_TIME = "20:00";
    /** The share of a multi-day order's total paid in advance (percent). */
    public static final int MULTI_PREPAY_RATE = 30;

    /** Booking lead time of a charter, in hours. */
    public static final double LEAD_HOURS = 1;
    /** Poll answer: a driver pulled the order. */
    public static final int PULLED = 154;
    /** Pay-advance answer: the balance does not cover the deposit (and no card is bound). */
    public static final int NO_MONEY = 151;
    /** The package price of the smallest group: whole day (service 6), half day (7). */
    public static final int WHOLE_DAY_PRICE = 600;
    public static final int HALF_DAY_PRICE = 350;

    /** What a charter was booked with, besides what TripRoutes keeps. */
    public static final class Charter {
        public final TripRoutes.Order order;
        public final String groupId;
        public final String groupName;
        public final String riderName;
        public final String riderPhone;
        public final double deposit;
        public boolean depositPaid;

        Charter(TripRoutes.Order order, String groupId, String groupName, String riderName, String riderPhone, double deposit) {
            this.order = order;
            this.groupId = groupId;
            this.groupName = groupName;
            this.riderName = riderName;
            this.riderPhone = riderPhone;
            this.deposit = deposit;
        }
    }

    /** A multi-day order: its main order, one sub-order a day, what it was booked with. */
    public static final class Multi {
        public final TripRoutes.Order main;
        public final List<TripRoutes.Order> days = new ArrayList<>();
        public final String groupName;
        public final String riderName;
        public final String riderPhone;
        public final String deposit;
        public final String time;

        Multi(TripRoutes.Order main, String groupName, AppServer.Call call) {
            this.main = main;
            this.groupName = groupName;
            this.riderName = call.param("riderName");
            this.riderPhone = call.param("riderPhone");
            this.deposit = call.param("orderDeposit");
            this.time = call.param("bookingTime");
        }
    }

    /** A special-line order: its TripRoutes order, car group, booking amount. */
    public static final class LineOrder {
        public final TripRoutes.Order order;
        public final String groupId;
        public final String groupName;
        public final double bookingAmount;
        public boolean bookingPaid;

        LineOrder(TripRoutes.Order order, String groupId, String groupName, double bookingAmount) {
            this.order = order;
            this.groupId = groupId;
            this.groupName = groupName;
            this.bookingAmount = bookingAmount;
        }
    }

    private final AppServer server;
    private final Map<String, LineOrder> lineOrders = new LinkedHashMap<>(); // orderNo -> line order
    private final Map<String, Charter> charters = new LinkedHashMap<>();   // orderNo -> charter
    private final Map<String, Multi> multis = new LinkedHashMap<>();       // main orderNo -> multi-day order

    CharterRoutes(AppServer server) {
        this.server = server;
        server.route(TIME_LIMIT, c -> {
            JsonObject o = AppServer.ok();
            o.addProperty("time", LEAD_HOURS);
            o.addProperty("systemTime", String.valueOf(System.currentTimeMillis()));
            return o;
        });
        server.route(SET_MEAL, this::setMeal);
        server.route(PLACE, this::place);
        server.route(POLL, this::poll);
        server.route(ACCEPT, this::accept);
        server.route(ORDER, this::order);
        server.route(PAY_ADVANCE, this::payAdvance);
        server.route(MULTI_LIMITS, c -> {
            JsonObject o = AppServer.ok();
            o.addProperty("daySize", MULTI_DAYS_AHEAD);
            o.addProperty("orderSize", MULTI_MAX_DAYS);
            o.addProperty("timeStart", MULTI_FIRST_TIME);
            o.addProperty("timeEnd", MULTI_LAST_TIME);
            return o;
        });
        server.route(MULTI_RATE, c -> {
            JsonObject o = AppServer.ok();
            JsonObject p = new JsonObject();
            p.addProperty("priceRate", MULTI_PREPAY_RATE);
            p.addProperty("pricePrompt", "多日包车需预付总价的" + MULTI_PREPAY_RATE + "%");
            o.add("multiParam", p);
            return o;
        });
        server.route(LINES, this::lines);
        server.route(LINE_LEAD, c -> {
            JsonObject o = AppServer.ok();
            o.addProperty("timeLimit", LINE_LEAD_MINUTES);
            return o;
        });
        server.route(LINE_ESTIMATE, this::estimate);
        server.route(LINE_PREPAY_RATE, c -> {
            JsonObject o = AppServer.ok();
            o.addProperty("percent", LINE_PREPAY_PERCENT);
            o.addProperty("promptOpen", "专线需预付车费的" + LINE_PREPAY_PERCENT + "%作为预约金");
            return o;
        });
        server.route(LINE_ORDER, this::placeLine);
        server.route(LINE_BALANCE, this::lineBalance);
        server.route(LINE_PAY, this::payLine);
        server.route(LINE_BOOKED, this::lineBooked);
        server.route(MULTI_PLACE, this::placeMulti);
        server.route(MULTI_STATUS, this::multiStatus);
        server.route(MULTI_ORDER, this::multiOrder);
        server.route(MULTI_SUBS, this::multiSubs);
    }

    public synchronized Multi multi(String orderNo) {
        return multis.get(orderNo);
    }

    public synchronized Charter charter(String orderNo) {
        return charters.get(orderNo);
    }

    /** The driver's side ends the charter now (so it began no later than now): its package price,
     * paid ahead as the deposit, settles it (50); without the deposit paid it waits to be paid (44). */
    public void finish(String orderNo) throws IOException {
        Charter c = charter(orderNo);
        synchronized (server.trip) {
            c.order.bookingDate = Math.min(c.order.bookingDate, System.currentTimeMillis());
            c.order.paid = c.depositPaid;
        }
        server.postPay.moveOn(c.order, c.depositPaid ? 50 : 44);
    }

    /** A request of the whole-day or half-day service or of a special line (its type under either name). */
    static boolean isCharter(AppServer.Call call) {
        return serviceType(call).matches("6|7|15|16|17|18");
    }

    /** The package or line price of a group (BookingRoutes.GROUPS' factor over the smallest group's). */
    static double price(String serviceType, String[] group) {
        int base = "7".equals(serviceType) ? HALF_DAY_PRICE : "6".equals(serviceType) ? WHOLE_DAY_PRICE : LINE_PRICE;
        return Math.round(base * Double.parseDouble(group[3]));
    }

    private static String[] group(String groupId) {
        for (String[] g : BookingRoutes.GROUPS) {
            if (g[0].equals(groupId) && g[4].equals("0")) {
                return g;
            }
        }
        return null;
    }

    private static String serviceType(AppServer.Call call) {
        return call.param("serviceType").isEmpty() ? call.param("serviceTypeId") : call.param("serviceType");
    }

    /** serviceTypeId 6/7 -> CarTypeResponse: the groups that may be chartered, at their package price. */
    synchronized Object carGroups(AppServer.Call call) {
        JsonObject o = AppServer.ok();
        JsonArray list = new JsonArray();
        for (String[] g : BookingRoutes.GROUPS) {
            if (g[4].equals("0")) {
                JsonObject t = new JsonObject();
                t.addProperty("groupId", g[0]);
                t.addProperty("groupName", g[1]);
                t.addProperty("seatNum", Integer.parseInt(g[2]));
                t.addProperty("memo", g[2] + "座");
                t.addProperty("defaultSelection", list.size() == 0 ? "1" : "0");
                t.addProperty("fee", money(price(serviceType(call), g)));
                t.addProperty("carCount", 1);
                list.add(t);
            }
        }
        o.add("charteredgroup", list);
        return o;
    }

    /** serviceType 6/7 -> EstimateFeeResponse: per group the package price, paid in advance as the
     * deposit; 15-18: the line's fare. */
    synchronized Object estimate(AppServer.Call call) {
        JsonObject o = AppServer.ok();
        o.addProperty("advanceDepositOrderPriceMsg", "包车需预付套餐费用，行程结束后多退少补");
        JsonArray estimated = new JsonArray();
        for (String[] g : BookingRoutes.GROUPS) {
            if (g[4].equals("0")) {
                JsonObject e = new JsonObject();
                e.addProperty("groupId", g[0]);
                e.addProperty("groupName", g[1]);
                e.addProperty("amount", money(price(serviceType(call), g)));
                e.addProperty("deposit", money(price(serviceType(call), g)));
                e.addProperty("couponAmount", "0");
                e.addProperty("extraFree", "0");
                JsonArray pair = new JsonArray();
                pair.add(e);
                estimated.add(pair);
            }
        }
        o.add("estimated", estimated);
        return o;
    }

    /** groupId (ids joined by ",") -> BaseResp<DailyComboResponse>: what each package holds. */
    private Object setMeal(AppServer.Call call) {
        JsonObject d = new JsonObject();
        d.addProperty("allDayTitle", "包天（8小时/100公里）");
        d.addProperty("halfDayTitle", "半天（4小时/50公里）");
        d.add("allDay", lines("套餐含8小时、100公里", "超出时长每小时60元", "超出里程每公里3元"));
        d.add("halfDay", lines("套餐含4小时、50公里", "超出时长每小时60元", "超出里程每公里3元"));
        return AppServer.data(d);
    }

    private static JsonArray lines(String... lines) {
        JsonArray a = new JsonArray();
        for (String l : lines) {
            a.add(l);
        }
        return a;
    }

    /** The charter form -> DailyOrderResponse: stored as a dispatching order of TripRoutes, or
     * refused by the payment gate like every booking (BookingRoutes.UNPAID_ORDER). */
    private synchronized Object place(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        if (u == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效");
        }
        TripRoutes.Order unpaid = server.trip.unpaidOrderOf(u.phone);
        if (unpaid != null) {
            JsonObject o = AppServer.answer(BookingRoutes.UNPAID_ORDER, "您有一笔未支付的订单，请先完成支付");
            o.addProperty("mainOrderNo", unpaid.orderNo);
            o.addProperty("mainOrderId", unpaid.orderId);
            return o;
        }
        String groupId = call.param("groups").split(":")[0];
        String[] g = group(groupId);
        if (g == null || !isCharter(call)) {
            return AppServer.answer(1, "该车型不支持包车");
        }
        String type = serviceType(call);
        TripRoutes.Order order = server.trip.addOrder(u.phone, Integer.parseInt(type), 10,
                call.param("bookingStartShortAddr"), call.param("bookingEndShortAddr"));
        order.startLat = parse(call.param("common_bookingStartPointLa"));
        order.startLng = parse(call.param("common_bookingStartPointLo"));
        if (!call.param("common_bookingEndPointLa").isEmpty()) {
            order.endLat = parse(call.param("common_bookingEndPointLa"));
            order.endLng = parse(call.param("common_bookingEndPointLo"));
        }
        order.amount = price(type, g);
        order.bookingDate = Long.parseLong(call.param("bookingDate")) * 1000;
        String riderPhone = call.param("riderPhone").isEmpty() ? u.phone : call.param("riderPhone");
        charters.put(order.orderNo, new Charter(order, groupId, g[1], call.param("riderName"), riderPhone, order.amount));
        JsonObject o = AppServer.ok();
        o.addProperty("mainOrderNo", order.orderNo);
        o.addProperty("mainOrderId", order.orderId);
        o.addProperty("serviceType", order.serviceType);
        return o;
    }

    private synchronized Charter callers(AppServer.Call call, String idParam) {
        String phone = server.trip.phoneOf(call);
        for (Charter c : charters.values()) {
            if (c.order.orderId.equals(call.param(idParam)) && c.order.phone.equals(phone)) {
                return c;
            }
        }
        return null;
    }

    /** mainOrderId -> DailyPullOrderInfo: a driver of the group pulls the dispatching order (PULLED);
     * a cancelled one answers 164. */
    private synchronized Object poll(AppServer.Call call) {
        Charter c = callers(call, "mainOrderId");
        if (c == null) {
            return AppServer.answer(1, "订单不存在");
        }
        if (c.order.status == 60) {
            return AppServer.answer(164, "订单已取消");
        }
        if (c.order.status == 10) {
            c.order.status = 20;
        }
        JsonObject o = AppServer.answer(PULLED, "司机已接单");
        o.addProperty("mainOrderId", c.order.orderId);
        JsonArray groups = new JsonArray();
        JsonObject e = new JsonObject();
        e.addProperty("driverGroupId", Integer.parseInt(c.groupId));
        e.addProperty("driverGroupName", c.groupName);
        e.addProperty("groupCount", 1);
        groups.add(e);
        o.add("groups", groups);
        o.add("hadGroups", groups);
        o.addProperty("driversCount", "1");
        return o;
    }

    /** mainOrderId, hadGroups -> the user takes the pulled cars: 0, or 161 with no driver yet. */
    private synchronized Object accept(AppServer.Call call) {
        Charter c = callers(call, "mainOrderId");
        if (c == null) {
            return AppServer.answer(1, "订单不存在");
        }
        if (c.order.status != 20) {
            return AppServer.answer(161, "暂无司机接单");
        }
        return AppServer.ok();
    }

    /** mainOrderId -> DailyOrderInfoResponse: the charter, its car and driver, its set meal. */
    private synchronized Object order(AppServer.Call call) {
        Charter c = callers(call, "mainOrderId");
        if (c == null) {
            return AppServer.answer(1, "订单不存在");
        }
        TripRoutes.Order o = c.order;
        JsonObject co = new JsonObject();
        co.addProperty("cityId", "44");
        co.addProperty("type", 1);
        co.addProperty("charteredId", o.orderId);
        co.addProperty("orderNo", o.orderNo);
        co.addProperty("riderName", c.riderName);
        co.addProperty("riderPhone", c.riderPhone);
        co.addProperty("bookingName", server.login.user(o.phone).name);
        co.addProperty("bookingPhone", o.phone);
        co.addProperty("amount", money(c.deposit));
        co.addProperty("bookingTime", TripRoutes.time(o.bookingDate));
        co.addProperty("bookingStartAddr", o.startAddr);
        co.addProperty("bookingEndAddr", o.endAddr);
        co.addProperty("status", o.status);
        co.addProperty("orderType", o.serviceType);
        co.addProperty("depositTotal", money(c.depositPaid ? c.deposit : 0));
        co.addProperty("actualPayAmount", money(o.paid ? o.amount : 0));
        JsonArray cars = new JsonArray();
        if (o.status >= 20 && o.status != 60) {
            JsonObject car = new JsonObject();
            car.addProperty("orderId", o.orderId);
            car.addProperty("orderNo", o.orderNo);
            car.addProperty("status", o.status);
            car.addProperty("groupId", c.groupId);
            car.addProperty("groupName", c.groupName);
            car.addProperty("driverId", o.driverId);
            car.addProperty("driverName", o.driverName);
            car.addProperty("driverPhone", o.driverPhone);
            car.addProperty("driverScore", "4.9");
            car.addProperty("licensePlates", o.licensePlates);
            car.addProperty("carColor", o.color);
            car.addProperty("carModelDetail", o.model);
            car.addProperty("carImage", "");
            cars.add(car);
        }
        JsonObject a = AppServer.ok();
        a.add("charteredOrder", co);
        a.add("charteredCarList", cars);
        a.addProperty("advanceDepositOrderPriceMsg", "请预付" + money(c.deposit) + "元套餐费用，行程结束后多退少补");
        a.add("setMeal", o.serviceType == 7 ? lines("4小时", "50公里") : lines("8小时", "100公里"));
        return a;
    }

    /** mainOrderId -> the deposit is paid from the balance: 0, or NO_MONEY when it falls short. */
    private synchronized Object payAdvance(AppServer.Call call) {
        Charter c = callers(call, "mainOrderId");
        if (c == null) {
            return AppServer.answer(1, "订单不存在");
        }
        if (!c.depositPaid) {
            if (server.account.balance(c.order.phone) < c.deposit) {
                return AppServer.answer(NO_MONEY, "账户余额不足");
            }
            server.account.addSpending(c.order.phone, c.deposit, c.order.startAddr, c.groupName + "包车预付");
            c.depositPaid = true;
        }
        return AppServer.ok();
    }

    // ---- special lines ----

    /** cityId -> CharacteristicLineListBean: the lines offered in a served city. */
    private Object lines(AppServer.Call call) {
        JsonObject o = AppServer.ok();
        JsonArray data = new JsonArray();
        for (CityRoutes.City c : CityRoutes.CITIES) {
            if (c.cityId.equals(call.param("cityId"))) {
                for (Object[] l : LINE_TABLE) {
                    JsonObject e = new JsonObject();
                    e.addProperty("nextNavigationId", (Integer) l[0]);
                    e.addProperty("lineTitle", (String) l[1]);
                    e.addProperty("content", "一车直达，无需换乘");
                    e.addProperty("imgUrl", "");
                    e.addProperty("sortNum", data.size());
                    e.addProperty("cityId", c.cityId);
                    e.addProperty("commonCentreLa", (String) l[3]);
                    e.addProperty("commonCentreLo", (String) l[4]);
                    JsonArray types = new JsonArray();
                    for (int t : (int[]) l[2]) {
                        types.add(t);
                    }
                    e.add("serviceTypeIds", types);
                    data.add(e);
                }
            }
        }
        o.add("data", data);
        return o;
    }

    /** The line order form -> OrderResult: stored as a dispatching TripRoutes order at the line's
     * fare, its booking amount the prepaid share; or the payment gate. */
    private synchronized Object placeLine(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        if (u == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效");
        }
        TripRoutes.Order unpaid = server.trip.unpaidOrderOf(u.phone);
        if (unpaid != null) {
            JsonObject o = AppServer.answer(BookingRoutes.UNPAID_ORDER, "您有一笔未支付的订单，请先完成支付");
            o.addProperty("orderNo", unpaid.orderNo);
            o.addProperty("orderId", unpaid.orderId);
            return o;
        }
        String[] g = group(call.param("groupIds"));
        if (g == null || !isCharter(call)) {
            return AppServer.answer(1, "该车型不支持专线");
        }
        TripRoutes.Order order = server.trip.addOrder(u.phone, Integer.parseInt(serviceType(call)), 10,
                call.param("bookingStartShortAddr"), call.param("bookingEndShortAddr"));
        order.startLat = parse(call.param("common_bookingStartPointLa"));
        order.startLng = parse(call.param("common_bookingStartPointLo"));
        order.endLat = parse(call.param("common_bookingEndPointLa"));
        order.endLng = parse(call.param("common_bookingEndPointLo"));
        order.amount = price(serviceType(call), g);
        order.bookingDate = Long.parseLong(call.param("bookingDate")) * 1000;
        lineOrders.put(order.orderNo, new LineOrder(order, g[0], g[1], Math.floor(order.amount * LINE_PREPAY_PERCENT / 100)));
        JsonObject o = AppServer.ok();
        o.addProperty("orderNo", order.orderNo);
        o.addProperty("orderId", order.orderId);
        return o;
    }

    public synchronized LineOrder lineOrder(String orderNo) {
        return lineOrders.get(orderNo);
    }

    private synchronized LineOrder callersLine(AppServer.Call call) {
        LineOrder l = lineOrders.get(call.param("orderNo"));
        return l != null && l.order.phone.equals(server.trip.phoneOf(call)) ? l : null;
    }

    /** orderNo -> UniqueOrderSucBean: the booked line order, its car group and the booking amount due. */
    private synchronized Object lineBalance(AppServer.Call call) {
        LineOrder l = callersLine(call);
        if (l == null) {
            return AppServer.answer(1, "订单不存在");
        }
        JsonObject o = AppServer.ok();
        o.addProperty("estimatedAmount", money(l.bookingAmount));
        o.addProperty("groupId", l.groupId);
        o.addProperty("groupName", l.groupName);
        o.addProperty("status", l.order.status);
        o.addProperty("cityId", 44);
        o.addProperty("serviceType", l.order.serviceType);
        o.addProperty("msg", "车费" + money(l.order.amount) + "元，需预付" + LINE_PREPAY_PERCENT + "%作为预约金");
        return o;
    }

    /** orderNo -> the booking amount is paid from the balance: LINE_PAID, or LINE_NO_MONEY. */
    private synchronized Object payLine(AppServer.Call call) {
        LineOrder l = callersLine(call);
        if (l == null) {
            return AppServer.answer(1, "订单不存在");
        }
        if (!l.bookingPaid) {
            if (server.account.balance(l.order.phone) < l.bookingAmount) {
                return AppServer.answer(LINE_NO_MONEY, "账户余额不足，请充值后支付预约金");
            }
            server.account.addSpending(l.order.phone, l.bookingAmount, l.order.startAddr, l.order.endAddr);
            l.bookingPaid = true;
        }
        return AppServer.answer(LINE_PAID, "支付成功");
    }

    /** orderNo -> UniquePayOrderSucBean: the order, its driver and what was paid ahead. */
    private synchronized Object lineBooked(AppServer.Call call) {
        LineOrder l = callersLine(call);
        if (l == null) {
            return AppServer.answer(1, "订单不存在");
        }
        TripRoutes.Order o = l.order;
        JsonObject d = new JsonObject();
        d.addProperty("driverId", o.driverId);
        d.addProperty("driverPhone", o.driverPhone);
        d.addProperty("driverName", o.driverName);
        d.addProperty("licensePlates", o.licensePlates);
        d.addProperty("riderName", "");
        d.addProperty("riderPhone", o.phone);
        d.addProperty("orderStatus", o.status);
        d.addProperty("orderId", Integer.parseInt(o.orderId));
        d.addProperty("orderNo", o.orderNo);
        d.addProperty("depositTotal", money(l.bookingPaid ? l.bookingAmount : 0));
        d.addProperty("payFlag", 1);
        d.addProperty("serviceType", o.serviceType);
        d.addProperty("groupId", Integer.parseInt(l.groupId));
        d.addProperty("groupName", l.groupName);
        JsonObject a = AppServer.ok();
        a.add("data", d);
        return a;
    }

    // ---- multi-day ----

    /** The multi-day form (bookingDate: the days "yyyy-MM-dd" joined by ",", bookingTime
     * "HH:mm:ss") -> SeveralDaysOrderResponse: a main order and a sub-order a day, or the payment gate. */
    private synchronized Object placeMulti(AppServer.Call call) throws Exception {
        LoginRoutes.User u = server.login.byToken(call);
        if (u == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效");
        }
        TripRoutes.Order unpaid = server.trip.unpaidOrderOf(u.phone);
        if (unpaid != null) {
            return AppServer.answer(BookingRoutes.UNPAID_ORDER, "您有一笔未支付的订单，请先完成支付");
        }
        String[] dates = call.param("bookingDate").split(",");
        String groupName = "";
        for (String[] g : BookingRoutes.GROUPS) {
            groupName = g[0].equals(call.param("bookingGroupids")) ? g[1] : groupName;
        }
        if (groupName.isEmpty() || call.param("bookingDate").isEmpty()) {
            return AppServer.answer(1, "请选择车型和日期");
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        TripRoutes.Order main = addMultiOrder(u.phone, call);
        main.bookingDate = day.parse(dates[0] + " " + call.param("bookingTime")).getTime();
        Multi m = new Multi(main, groupName, call);
        for (String date : dates) {
            TripRoutes.Order sub = addMultiOrder(u.phone, call);
            sub.bookingDate = day.parse(date + " " + call.param("bookingTime")).getTime();
            sub.amount = parse(call.param("estimatedAmount"));
            m.days.add(sub);
        }
        main.amount = parse(call.param("estimatedAmount")) * dates.length;
        multis.put(main.orderNo, m);
        JsonObject o = AppServer.ok();
        o.addProperty("multiOrderNo", main.orderNo);
        o.addProperty("multiOrderId", main.orderId);
        o.addProperty("serviceTypeId", 10);
        return o;
    }

    private TripRoutes.Order addMultiOrder(String phone, AppServer.Call call) {
        TripRoutes.Order o = server.trip.addOrder(phone, 10, 10, call.param("bookingStartShortAddr"), call.param("bookingEndShortAddr"));
        o.startLat = parse(call.param("common_bookingStartPointLa"));
        o.startLng = parse(call.param("common_bookingStartPointLo"));
        o.endLat = parse(call.param("common_bookingEndPointLa"));
        o.endLng = parse(call.param("common_bookingEndPointLo"));
        return o;
    }

    private synchronized Multi callersMulti(AppServer.Call call, String idParam) {
        String phone = server.trip.phoneOf(call);
        for (Multi m : multis.values()) {
            if ((m.main.orderNo.equals(call.param(idParam)) || m.main.orderId.equals(call.param(idParam)))
                    && m.main.phone.equals(phone)) {
                return m;
            }
        }
        return null;
    }

    /** multiOrderNo -> MultiPullOrderInfo: 0 with the driver once the car selection found one
     * (every day's order then has that driver), 110 while none is near, 164 when cancelled. */
    private synchronized Object multiStatus(AppServer.Call call) {
        Multi m = callersMulti(call, "multiOrderNo");
        if (m == null) {
            return AppServer.answer(1, "订单不存在");
        }
        if (m.main.status == 60) {
            return AppServer.answer(164, "订单已取消");
        }
        if (m.main.status == 10) {
            return AppServer.answer(BookingRoutes.NO_DRIVER, "附近暂无车辆");
        }
        for (TripRoutes.Order sub : m.days) {
            sub.status = Math.max(sub.status, 20);
        }
        JsonObject o = AppServer.ok();
        o.addProperty("multyOrderNo", m.main.orderNo);
        o.addProperty("driverName", m.main.driverName);
        o.addProperty("driverPhone", m.main.driverPhone);
        o.addProperty("groupName", m.groupName);
        o.addProperty("licensePlates", m.main.licensePlates);
        return o;
    }

    /** multyOrderId -> MultiReservationOrder: the booked days, time, car, driver and deposit. */
    private synchronized Object multiOrder(AppServer.Call call) {
        Multi m = callersMulti(call, "multyOrderId");
        if (m == null) {
            return AppServer.answer(1, "订单不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("returnCode", "0");
        o.addProperty("multyOrderId", Integer.parseInt(m.main.orderId));
        o.addProperty("payType", 1);
        o.addProperty("orderDeposit", m.deposit);
        o.addProperty("bookingStartAddr", m.main.startAddr);
        o.addProperty("bookingEndAddr", m.main.endAddr);
        o.addProperty("groupName", m.groupName);
        o.addProperty("licensePlates", m.main.licensePlates);
        o.addProperty("color", m.main.color);
        o.addProperty("riderName", m.riderName);
        o.addProperty("riderPhone", m.riderPhone);
        o.addProperty("bookingDate", m.days.size() + "天");
        o.addProperty("bookingTime", m.time.length() >= 5 ? m.time.substring(0, 5) : m.time);
        o.addProperty("driverName", m.main.driverName);
        o.addProperty("driverPhone", m.main.driverPhone);
        return o;
    }

    /** multiOrderId -> MultiTripResponse: the order's driver and one entry per day's order. */
    private synchronized Object multiSubs(AppServer.Call call) {
        Multi m = callersMulti(call, "multiOrderId");
        if (m == null) {
            return AppServer.answer(1, "订单不存在");
        }
        JsonObject o = AppServer.ok();
        o.addProperty("payType", 1);
        o.addProperty("bookingStartAddr", m.main.startAddr);
        o.addProperty("bookingEndAddr", m.main.endAddr);
        o.addProperty("driverName", m.main.driverName);
        o.addProperty("driverPhone", m.main.driverPhone);
        o.addProperty("driverScore", "4.9");
        o.addProperty("riderName", m.riderName);
        o.addProperty("riderPhone", m.riderPhone);
        o.addProperty("color", m.main.color);
        o.addProperty("licensePlates", m.main.licensePlates);
        o.addProperty("carModelDetail", m.main.model);
        o.addProperty("groupName", m.groupName);
        JsonArray info = new JsonArray();
        for (TripRoutes.Order sub : m.days) {
            JsonObject e = new JsonObject();
            e.addProperty("orderNo", sub.orderNo);
            e.addProperty("orderId", sub.orderId);
            e.addProperty("multiOrderId", Integer.parseInt(m.main.orderId));
            e.addProperty("status", sub.status);
            e.addProperty("type", 10);
            e.addProperty("week", new SimpleDateFormat("EEEE", Locale.CHINA).format(sub.bookingDate));
            e.addProperty("date", new SimpleDateFormat("MM月dd日", Locale.CHINA).format(sub.bookingDate));
            e.addProperty("time", new SimpleDateFormat("HH:mm", Locale.CHINA).format(sub.bookingDate));
            info.add(e);
        }
        o.add("info", info);
        return o;
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
