// Stand-in for the app server's commuting paths (job B15): the service agreement (its page, whether
// the user signed it, signing it; a user signs once per service), then the commuting plans: the
// bookable month, the car groups and their fare for the home-company distance, creating a plan (a
// month's chosen working days, a morning ride home -> company at useCarTime1 and an evening ride
// back at useCarTime2), the plan and its rides, and changing a plan or one ride. A plan is stored
// only for a user who signed the agreement. Each chosen day of a plan has two rides (Ride), listed by
// day on the plan's page; a ride still booked (status "1") may be changed: its time of day, its
// places and its fare, as the app estimated it; or cancelled, which takes it off the plan's list.
// Changing the plan (days, times, places, car group, priced like the create form: a ride's fare from
// the straight-line distance and the group's factor) makes its rides again; cancelling it (status 60)
// cancels its booked rides.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CommuteRoutes {
    public static final String SIGNED = "/gw-passenger/car-rest/webservice/protocolSign/isSigned";
    public static final String AGREEMENT = "/gw-passenger/car-rest/webservice/protocolSign/getHtmlURL";
    public static final String SIGN = "/gw-passenger/car-rest/webservice/protocolSign/sign";
    public static final String AGREEMENT_PAGE = "/protocol/commuting.html";
    public static final String BOOKING_DATA = "/gw-passenger/car-rest/webservice/commuting/order/getBookingData";
    public static final String CREATE = "/gw-passenger/car-rest/webservice/commuting/order/create";
    public static final String RIDES = "/gw-passenger/car-rest/webservice/commuting/order/getDetailList";
    public static final String RIDE = "/gw-passenger/car-rest/webservice/commuting/order/getDetailInfo";
    public static final String UPDATE_RIDE = "/gw-passenger/car-rest/webservice/commuting/order/updateDetail";
    public static final String CANCEL_RIDE = "/gw-passenger/car-rest/webservice/commuting/order/cancelDetail";
    public static final String PLAN = "/gw-passenger/car-rest/webservice/commuting/order/getOrderInfo";
    public static final String PLAN_ESTIMATE = "/gw-passenger/car-rest/webservice/commuting/order/getEstimatedAmount";
    public static final String UPDATE = "/gw-passenger/car-rest/webservice/commuting/order/update";
    public static final String CANCEL = "/gw-passenger/car-rest/webservice/commuting/order/cancelOrder";
    /** Answer of a plan asked for by a user who has not signed the agreement. */
    public static final int NOT_SIGNED = 301;
    /** Cars of each group free for commuting plans in a month. */
    public static final int CARS_A_GROUP = 5;

    /** A commuting plan: a TripRoutes order (service type 60) and what it was made with. */
    public static final class Plan {
        public final TripRoutes.Order order;
        public final String month;
        public String days;
        public String morning;
        public String evening;
        public String groupId;
        public String amount;
        public String rideAmount;
        public String distance;
        public String homePoint;
        public String companyPoint;
        public final List<Ride> rides = new ArrayList<>();

        Plan(TripRoutes.Order order, AppServer.Call call) {
            this.order = order;
            this.month = call.param("bookingMonth");
            update(call);
        }

        void update(AppServer.Call call) {
            days = call.param("bookingDays");
            morning = call.param("useCarTime1");
            evening = call.param("useCarTime2");
            groupId = call.param("groupId");
            amount = call.param("estimatedAmount");
            rideAmount = call.param("detailEstimatedAmount");
            distance = call.param("estimatedDistance");
            homePoint = call.param("homeAddressPoint");
            companyPoint = call.param("companyAddressPoint");
            order.startAddr = call.param("homeAddressShort");
            order.endAddr = call.param("companyAddressShort");
        }
    }

    /** One ride of a plan: on a chosen day, the morning ride home -> company or the evening ride back. */
    public static final class Ride {
        public final String id;
        public final Plan plan;
        /** "1" booked (may be changed), "3" under way, "4" done, "5" cancelled. */
        public String status = "1";
        public long bookingDate;
        public String startShort;
        public String start;
        public String startPoint;
        public String endShort;
        public String end;
        public String endPoint;
        public String amount;
        public String distance;

        Ride(String id, Plan plan, long bookingDate, boolean morning, AppServer.Call call) {
            this.id = id;
            this.plan = plan;
            this.bookingDate = bookingDate;
            String from = morning ? "home" : "company";
            String to = morning ? "company" : "home";
            startShort = call.param(from + "AddressShort");
            start = call.param(from + "Address");
            startPoint = call.param(from + "AddressPoint");
            endShort = call.param(to + "AddressShort");
            end = call.param(to + "Address");
            endPoint = call.param(to + "AddressPoint");
            amount = call.param("detailEstimatedAmount");
            distance = call.param("estimatedDistance");
        }
    }

    private final AppServer server;
    /** "phone:serviceId" of each signed agreement. */
    private final Set<String> signed = new HashSet<>();
    private final Map<String, Plan> plans = new LinkedHashMap<>();   // orderNo -> plan
    private final Map<String, Ride> rides = new LinkedHashMap<>();   // id -> ride
    private int nextRide = 70001;

    CommuteRoutes(AppServer server) {
        this.server = server;
        server.route(SIGNED, this::isSigned);
        server.route(AGREEMENT, c -> {
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.addProperty("data", server.getUrl() + AGREEMENT_PAGE + "?serviceId=" + c.param("serviceId"));
            return o;
        });
        server.route(AGREEMENT_PAGE, c -> "<html><body><h3>通勤用车用户协议</h3><p>按约定的工作日和时间接送，"
                + "费用按行程计算。</p></body></html>");
        server.route(SIGN, this::sign);
        server.route(BOOKING_DATA, this::bookingData);
        server.route(CREATE, this::create);
        server.route(RIDES, this::rides);
        server.route(RIDE, this::ride);
        server.route(UPDATE_RIDE, this::updateRide);
        server.route(CANCEL_RIDE, this::cancelRide);
        server.route(PLAN, this::plan);
        server.route(PLAN_ESTIMATE, this::planEstimate);
        server.route(UPDATE, this::update);
        server.route(CANCEL, this::cancel);
    }

    public synchronized Plan plan(String orderNo) {
        return plans.get(orderNo);
    }

    /** A test's own plan of the phone's user, stored as CREATE stores one from the plan form (the
     * parameters CREATE reads: bookingMonth, bookingDays, times, places, group, fares), with its rides. */
    public synchronized Plan addPlan(String phone, Map<String, String> form) throws Exception {
        AppServer.Call call = new AppServer.Call("POST", CREATE, form, new HashMap<String, String>());
        TripRoutes.Order order = server.trip.addOrder(phone, 60, 10, call.param("homeAddressShort"), call.param("companyAddressShort"));
        order.amount = CharterRoutes.parse(call.param("estimatedAmount"));
        Plan plan = new Plan(order, call);
        plans.put(order.orderNo, plan);
        makeRides(plan, call);
        return plan;
    }

    /** The user's plan of a month (yyyyMM), or null. */
    public synchronized Plan planOf(String phone, String month) {
        for (Plan p : plans.values()) {
            if (p.order.phone.equals(phone) && p.month.equals(month) && p.order.status != 60) {
                return p;
            }
        }
        return null;
    }

    public synchronized boolean hasSigned(String phone, String serviceId) {
        return signed.contains(phone + ":" + serviceId);
    }

    /** token, serviceId -> BaseResps<Integer>: 1 when the user signed the service's agreement, else 0. */
    private synchronized Object isSigned(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        if (u == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效");
        }
        JsonObject o = AppServer.ok();
        o.addProperty("data", hasSigned(u.phone, call.param("serviceId")) ? 1 : 0);
        return o;
    }

    /** serviceId (the user by the car-token header) -> AgreementBean: signed. */
    private synchronized Object sign(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        JsonObject o = new JsonObject();
        if (u == null) {
            o.addProperty("code", LoginRoutes.TOKEN_INVALID);
            o.addProperty("msg", "登录已失效");
            return o;
        }
        signed.add(u.phone + ":" + call.param("serviceId"));
        o.addProperty("code", 0);
        o.addProperty("msg", "签署成功");
        o.addProperty("data", call.param("serviceId"));
        return o;
    }

    /** The working days (Monday to Friday) of a month (yyyyMM) after today, as "dd". */
    public static List<String> workDays(String month) throws Exception {
        Calendar day = Calendar.getInstance();
        day.setTime(new SimpleDateFormat("yyyyMM", Locale.US).parse(month));
        Calendar today = Calendar.getInstance();
        List<String> days = new ArrayList<>();
        for (int m = day.get(Calendar.MONTH); day.get(Calendar.MONTH) == m; day.add(Calendar.DAY_OF_MONTH, 1)) {
            int dow = day.get(Calendar.DAY_OF_WEEK);
            if (day.after(today) && dow != Calendar.SATURDAY && dow != Calendar.SUNDAY) {
                days.add(String.format(Locale.US, "%02d", day.get(Calendar.DAY_OF_MONTH)));
            }
        }
        return days;
    }

    private static JsonObject planJson(Plan p) {
        JsonObject o = new JsonObject();
        o.addProperty("orderNo", p.order.orderNo);
        o.addProperty("bookingMonth", p.month);
        o.addProperty("bookingDays", p.days);
        o.addProperty("bookedDays", "");
        o.addProperty("useCarTime1", p.morning);
        o.addProperty("useCarTime2", p.evening);
        o.addProperty("groupId", Integer.parseInt(p.groupId));
        o.addProperty("estimatedAmount", p.amount);
        o.addProperty("detailEstimatedAmount", p.rideAmount);
        o.addProperty("estimatedDistance", p.distance);
        o.addProperty("groupName", group(p.groupId)[1]);
        o.addProperty("homeAddressShort", p.order.startAddr);
        o.addProperty("homeAddress", p.order.startAddr);
        o.addProperty("homeAddressPoint", p.homePoint);
        o.addProperty("companyAddressShort", p.order.endAddr);
        o.addProperty("companyAddress", p.order.endAddr);
        o.addProperty("companyAddressPoint", p.companyPoint);
        o.addProperty("status", p.order.status);
        o.addProperty("serviceId", 60);
        return o;
    }

    /** token, bookingMonth -> BaseResps<VarnishUseOrderBaseBean>: the month's working days still
     * to come, the user's plan of that month if any, and the car groups with free cars. */
    private synchronized Object bookingData(AppServer.Call call) throws Exception {
        LoginRoutes.User u = server.login.byToken(call);
        if (u == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效");
        }
        Plan plan = planOf(u.phone, call.param("bookingMonth"));
        JsonObject d = new JsonObject();
        d.addProperty("workDays", String.join(",", workDays(call.param("bookingMonth"))));
        d.addProperty("created", plan != null);
        if (plan != null) {
            d.add("order", planJson(plan));
        }
        JsonArray cars = new JsonArray();
        for (String[] g : BookingRoutes.GROUPS) {
            if (g[4].equals("0")) {
                JsonObject c = new JsonObject();
                c.addProperty("groupId", Integer.parseInt(g[0]));
                c.addProperty("groupName", g[1]);
                c.addProperty("remainderNum", String.valueOf(CARS_A_GROUP));
                cars.add(c);
            }
        }
        d.add("carNumList", cars);
        JsonObject o = AppServer.ok();
        o.add("data", d);
        return o;
    }

    /** The plan form -> a plan of the month stored as a TripRoutes order (service type 60), for a
     * user who signed the agreement (else NOT_SIGNED); one plan a month. */
    private synchronized Object create(AppServer.Call call) throws Exception {
        LoginRoutes.User u = server.login.byToken(call);
        if (u == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效");
        }
        if (!hasSigned(u.phone, "60")) {
            return AppServer.answer(NOT_SIGNED, "请先签署通勤用车用户协议");
        }
        if (planOf(u.phone, call.param("bookingMonth")) != null) {
            return AppServer.answer(1, "本月已有通勤计划");
        }
        TripRoutes.Order order = server.trip.addOrder(u.phone, 60, 10, call.param("homeAddressShort"), call.param("companyAddressShort"));
        order.amount = CharterRoutes.parse(call.param("estimatedAmount"));
        Plan plan = new Plan(order, call);
        plans.put(order.orderNo, plan);
        makeRides(plan, call);
        return AppServer.answer(0, "通勤计划已提交");
    }

    /** The plan's rides (all booked while the plan may be changed) made again from the plan: two a
     * chosen day, at the plan's morning and evening times. */
    private void makeRides(Plan plan, AppServer.Call call) throws Exception {
        for (Ride r : plan.rides) {
            rides.remove(r.id);
        }
        plan.rides.clear();
        SimpleDateFormat at = new SimpleDateFormat("yyyyMMddHH:mm", Locale.US);
        for (String day : plan.days.split(",")) {
            for (boolean morning : new boolean[] {true, false}) {
                long time = at.parse(plan.month + day + (morning ? plan.morning : plan.evening)).getTime();
                Ride r = new Ride(String.valueOf(nextRide++), plan, time, morning, call);
                plan.rides.add(r);
                rides.put(r.id, r);
            }
        }
        plan.order.bookingDate = plan.rides.get(0).bookingDate;
    }

    /** The caller's plan of the request's orderNo, or null. */
    private Plan callersPlan(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        Plan p = plans.get(call.param("orderNo"));
        return u != null && p != null && p.order.phone.equals(u.phone) ? p : null;
    }

    private static String[] group(String groupId) {
        for (String[] g : BookingRoutes.GROUPS) {
            if (g[0].equals(groupId)) {
                return g;
            }
        }
        return BookingRoutes.GROUPS[0];
    }

    /** orderNo -> BaseResps<VarnishUseOrderBaseBean>: the caller's plan. */
    private synchronized Object plan(AppServer.Call call) {
        Plan p = callersPlan(call);
        if (p == null) {
            return AppServer.answer(1, "订单不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("created", true);
        d.add("order", planJson(p));
        JsonObject o = AppServer.ok();
        o.add("data", d);
        return o;
    }

    /** A changed plan form -> BaseResps<VarnishUserOrderFeeBean>: a ride's fare (the straight-line
     * distance home - company and the group's factor), the month's (two rides a chosen day) and the
     * distance in metres. */
    private synchronized Object planEstimate(AppServer.Call call) {
        String[] home = call.param("homeAddressPoint").split(",");
        String[] company = call.param("companyAddressPoint").split(",");
        double lat1 = CharterRoutes.parse(home[1]), lng1 = CharterRoutes.parse(home[0]);
        double lat2 = CharterRoutes.parse(company[1]), lng2 = CharterRoutes.parse(company[0]);
        double ride = Math.round(TripRoutes.estimate(lat1, lng1, lat2, lng2)
                * Double.parseDouble(group(call.param("groupId"))[3]) * 100) / 100.0;
        int count = call.param("bookingDays").split(",").length * 2;
        JsonObject d = new JsonObject();
        d.addProperty("detailEstimatedAmount", CharterRoutes.money(ride));
        d.addProperty("estimatedAmount", CharterRoutes.money(ride * count));
        d.addProperty("estimatedDistance", String.valueOf(Math.round(TripRoutes.distanceKm(lat1, lng1, lat2, lng2) * 1000)));
        JsonObject o = AppServer.ok();
        o.add("data", d);
        return o;
    }

    /** orderNo and the plan form -> the caller's booked plan changed and its booked rides made again. */
    private synchronized Object update(AppServer.Call call) throws Exception {
        Plan p = callersPlan(call);
        if (p == null || p.order.status != 10) {
            return AppServer.answer(1, p == null ? "订单不存在" : "通勤计划已不能修改");
        }
        p.update(call);
        p.order.amount = CharterRoutes.parse(p.amount);
        makeRides(p, call);
        return AppServer.answer(0, "通勤计划已修改");
    }

    /** orderNo -> the caller's booked plan cancelled (60) with its booked rides. */
    private synchronized Object cancel(AppServer.Call call) {
        Plan p = callersPlan(call);
        if (p == null || p.order.status != 10) {
            return AppServer.answer(1, p == null ? "订单不存在" : "通勤计划已不能取消");
        }
        p.order.status = 60;
        for (Ride r : p.rides) {
            r.status = "1".equals(r.status) ? "5" : r.status;
        }
        return AppServer.answer(0, "通勤计划已取消");
    }

    private static JsonObject rideJson(Ride r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("orderNo", r.plan.order.orderNo);
        o.addProperty("status", r.status);
        o.addProperty("bookingDate", r.bookingDate);
        o.addProperty("bookingTime", new SimpleDateFormat("HH:mm", Locale.US).format(r.bookingDate));
        o.addProperty("startAddressShort", r.startShort);
        o.addProperty("startAddress", r.start);
        o.addProperty("startPoint", r.startPoint);
        o.addProperty("endAddressShort", r.endShort);
        o.addProperty("endAddress", r.end);
        o.addProperty("endPoint", r.endPoint);
        o.addProperty("estimatedAmount", r.amount);
        o.addProperty("estimatedDistance", r.distance);
        o.addProperty("groupId", Integer.parseInt(r.plan.groupId));
        o.addProperty("cityId", "44");
        return o;
    }

    /** The caller's ride of the request's id, or null. */
    private Ride callersRide(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        Ride r = rides.get(call.param("id"));
        return u != null && r != null && r.plan.order.phone.equals(u.phone) ? r : null;
    }

    /** orderNo -> BaseResps<VarnListRp>: the caller's plan's rides in time order. */
    private synchronized Object rides(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        Plan p = plans.get(call.param("orderNo"));
        if (u == null || p == null || !p.order.phone.equals(u.phone)) {
            return AppServer.answer(1, "订单不存在");
        }
        List<Ride> sorted = new ArrayList<>(p.rides);
        sorted.sort((a, b) -> Long.compare(a.bookingDate, b.bookingDate));
        JsonArray list = new JsonArray();
        for (Ride r : sorted) {
            list.add(rideJson(r));
        }
        JsonObject d = new JsonObject();
        d.add("detailList", list);
        JsonObject o = AppServer.ok();
        o.add("data", d);
        return o;
    }

    /** id -> BaseResps<VarnishUseEditOrderBean>: the caller's ride. */
    private synchronized Object ride(AppServer.Call call) {
        Ride r = callersRide(call);
        if (r == null) {
            return AppServer.answer(1, "行程不存在");
        }
        JsonObject d = new JsonObject();
        d.add("detail", rideJson(r));
        JsonObject o = AppServer.ok();
        o.add("data", d);
        return o;
    }

    /** id, bookingTime (HH:mm), places, points, estimatedAmount -> BaseResp: a booked ride of the
     * caller moved to that time of its day and to those places; a ride under way or over is refused. */
    private synchronized Object updateRide(AppServer.Call call) throws Exception {
        Ride r = callersRide(call);
        JsonObject o = new JsonObject();
        if (r == null || !"1".equals(r.status)) {
            o.addProperty("code", r == null ? 1 : 2);
            o.addProperty("msg", r == null ? "行程不存在" : "行程已开始，不能修改");
            return o;
        }
        o.addProperty("code", 0);
        o.addProperty("msg", "修改成功");
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        r.bookingDate = new SimpleDateFormat("yyyyMMddHH:mm", Locale.US)
                .parse(day.format(r.bookingDate) + call.param("bookingTime")).getTime();
        r.startShort = call.param("startAddressShort");
        r.start = call.param("startAddress");
        r.startPoint = call.param("startPoint");
        r.endShort = call.param("endAddressShort");
        r.end = call.param("endAddress");
        r.endPoint = call.param("endPoint");
        r.amount = call.param("estimatedAmount");
        r.distance = call.param("estimatedDistance");
        return o;
    }

    /** id -> BaseResps<String>: a booked ride of the caller cancelled (5) and taken off its plan's
     * list of rides; a ride under way or over is refused. */
    private synchronized Object cancelRide(AppServer.Call call) {
        Ride r = callersRide(call);
        if (r == null || !"1".equals(r.status)) {
            return AppServer.answer(1, r == null ? "行程不存在" : "行程已开始，不能取消");
        }
        r.status = "5";
        r.plan.rides.remove(r);
        rides.remove(r.id);
        return AppServer.answer(0, "行程已取消");
    }
}
