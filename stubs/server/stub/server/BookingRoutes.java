// Stand-in for the app server's private-car booking paths (jobs B1-B6): the booking lead time,
// the car groups, board services and "guess where" of the home page, the fare estimate computed
// from the two coordinates (metres, seconds and the fare table's items), the pay-type tip, the
// designated drivers (the drivers of the user's past trips, paged or by the plate typed) and their
// check, placing an order (for oneself, for another rider, whom the user's rider list keeps, or a
// carpool seat), the dispatch (select a car, poll, carpool status, cancel), the address book of
// each user (history, home/company, favourites: added, changed, deleted; input tips over the place
// table of stub.map; the pickers' search reports, kept as received) and the common cities.
// Placed orders are the orders of TripRoutes, so trips list them: status 10 while dispatching,
// 20 once a driver took it, 60 when cancelled. A driver takes an order when the dispatch asks and
// drivers are nearby (setDriversNearby); while none is, the dispatch is offered the city's other
// car group, and an order placed while an earlier one still waits for a driver queues in the order
// pool (code 212; the pool shows and cancels it). The payment gate: a user with an ended order that
// is not paid (TripRoutes status 44) gets code 219 with that order number and no new order.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stub.map.Place;
import stub.map.Places;

public class BookingRoutes {
    public static final String DAILY_CHARTER = "/car-rest/webservice/dailycharter";
    public static final String VEHICLE_LIST = "/gw-passenger/zhuanche-passengerController/vehicle/list";
    public static final String GUESS_WHERE = "/gw-passenger/zhuanche-passengerController/guess/gowhere";
    public static final String CAR_GROUPS = "/car-rest/webservice/passenger/chartered/group";
    public static final String ESTIMATE = "/gw-passenger/zhuanche-passengerController/carpooling/fareEstimate";
    public static final String PAY_TIPS = "/car-rest/webservice/passenger/placeAnOrderPayTips";
    public static final String DRIVER_LIMIT = "/car-rest/webservice/passenger/desinateDriverLimit";
    public static final String HISTORY_DRIVERS = "/gw-passenger/zhuanche-passengerController/api/v1/driver/findHistoryDriver";
    public static final String DRIVER_BY_PLATE = "/gw-passenger/zhuanche-passengerController/api/v1/driver/findBylicensePlates";
    public static final String INSTANT_ORDER = "/car-rest/webservice/order/instant";
    public static final String CARPOOL_ORDER = "/gw-passenger/zhuanche-order/order/placeOrder";
    public static final String CARPOOL_STATUS = "/gw-passenger/zhuanche-order/order/orderStatus";
    public static final String CARPOOL_CANCEL = "/gw-passenger/zhuanche-passengerController/carpooling/cancelDispatcherOrder";
    /** Placing an order for another rider (or by a doorman). */
    public static final String PROXY_ORDER = "/car-rest/webservice/order/proxyServicePost";
    public static final String RIDERS = "/car-rest/webservice/passenger/historyRider/list";
    public static final String ADD_RIDER = "/car-rest/webservice/passenger/historyRider/add";
    public static final String BOARDING_POINTS = "/car-rest/webservice/passenger/gaode/recommendBoardingPoint";
    public static final String SELECT_CAR = "/car-rest/webservice/order/asynSelectCarV_4_0";
    public static final String POLL = "/car-rest/webservice/order/pollServicePost";
    public static final String CANCEL = "/car-rest/webservice/passenger/order/asynCancelOrder";
    public static final String CHANGE_CAR_GROUP = "/gw-passenger/zhuanche-passengerController/dispatch/changeCarGroup";
    /** The order pool: a queued order and its cancel. */
    public static final String POOL_ORDER = "/gw-passenger/zhuanche-order/order/getOrder";
    public static final String POOL_CANCEL = "/gw-passenger/zhuanche-order/orderCancel/sync";
    public static final String HISTORY_ADDR = "/car-rest/webservice/passenger/queryHistoryAddr";
    public static final String FREQUENT_ADDR = "/car-rest/webservice/passenger/queryFrequentlyUsedAddrs";
    public static final String ADD_HISTORY_ADDR = "/car-rest/webservice/passenger/addHistoryAddr";
    public static final String DELETE_ADDR = "/car-rest/webservice/passenger/deleteFrequentlyUsedAddrs";
    public static final String ADD_ADDR = "/car-rest/webservice/passenger/addFrequentlyUsedAddrs";
    public static final String MODIFY_ADDR = "/car-rest/webservice/passenger/modifyFrequentlyUsedAddrs";
    public static final String INPUT_TIPS = "/gw-passenger/zhuanche-passengerController/assistant/inputtips";
    /** The address pickers' report of the search result chosen. */
    public static final String SEARCH_PASSBACK = "/gw-passenger/zhuanche-passengerController/assistant/passback";
    public static final String COMMON_CITY = "/car-rest/webservice/passenger/getCommonCity";
    public static final String CITY_SERVICE_LIST = "/gw-passenger/zhuanche-passengerController/api/v1/city/fws/service/list";
    public static final String COMMON_CITY_SERVICE_LIST = "/gw-passenger/zhuanche-passengerController/api/v1/commonCity/fws/service/list";

    /** Order answer: an earlier order of the user waits for payment (PayChoiceSolution). */
    public static final int UNPAID_ORDER = 219;
    /** Poll answer: no driver near the pick-up. */
    public static final int NO_DRIVER = 110;
    /** Poll answer: still looking for a driver. */
    public static final int DISPATCHING = 1;
    /** Cancel answer: a driver already took the order. */
    public static final int CANNOT_CANCEL = 113;
    /** Order answer: queued in the order pool (OrderPoolSolution). */
    public static final int QUEUED = 212;
    /** Pool answer: the order is no longer queued. */
    public static final int NOT_QUEUED = 213;
    /** Pool cancel answer: the order left the queue (a driver took it or it was cancelled). */
    public static final int LEFT_QUEUE = 3004;
    /** The change-car-group offer shows this many seconds into the dispatch wait. */
    public static final int CHANGE_OFFER_AT = 10;

    /** The car groups offered in every city: id, name, seats, price factor over the base fare,
     * carpool ("1": seats are shared, the fare is per seat). */
    static final String[][] GROUPS = {
            {"2", "经济型", "4", "1.0", "0"},
            {"3", "舒适型", "4", "1.4", "0"},
            {"5", "商务型", "6", "1.8", "0"},
            {"9", "拼车", "4", "0.6", "1"},
    };

    /** One address of a user's address book. */
    public static final class Address {
        public final int addrId;
        public final String type;          // "6" history, "3" favourite, "4" home, "5" company
        public final String name;
        public final String address;
        public final String poiId;
        public final String cityName;
        public final double lat;
        public final double lng;

        Address(int addrId, String type, String name, String address, String poiId, String cityName, double lat, double lng) {
            this.addrId = addrId;
            this.type = type;
            this.name = name;
            this.address = address;
            this.poiId = poiId;
            this.cityName = cityName;
            this.lat = lat;
            this.lng = lng;
        }
    }

    /** What an order was placed with, besides what TripRoutes keeps. */
    public static final class Placed {
        public final String orderNo;
        public final String groupIds;
        public final String estimatedAmount;
        public final String cityId;
        public final String riderName;
        public final String riderPhone;
        public String cancelType;
        /** In the order pool, waiting its turn for a driver. */
        public boolean queued;

        Placed(String orderNo, AppServer.Call call) {
            this.orderNo = orderNo;
            this.groupIds = call.param("groupIds");
            this.estimatedAmount = call.param("estimatedAmount");
            this.cityId = call.param("cityId");
            this.riderName = call.param("riderName");
            this.riderPhone = call.param("riderPhone");
        }
    }

    private final AppServer server;
    private final Map<String, List<Address>> addresses = new HashMap<>();   // phone -> newest first
    private final Map<String, Placed> placed = new HashMap<>();             // orderNo -> placed
    private final Map<String, Map<String, String>> riders = new HashMap<>(); // phone -> rider phone -> name
    private final Map<String, Double> estimates = new HashMap<>();          // estimatedId -> amount
    private final List<Map<String, String>> searchReports = new ArrayList<>();
    private boolean driversNearby = true;
    private int nextAddrId = 1;
    private int nextEstimate = 1;

    BookingRoutes(AppServer server) {
        this.server = server;
        // the lead time of a booked ride (sjsdTime minutes; the app adds 5), and charters open (mark 0)
        server.route(DAILY_CHARTER, c -> {
            JsonObject o = AppServer.ok();
            o.addProperty("sjsdTime", 30);
            o.addProperty("mark", 0);
            return o;
        });
        server.route(VEHICLE_LIST, this::vehicleList);
        server.route(GUESS_WHERE, this::guessWhere);
        server.route(CAR_GROUPS, this::carGroups);
        server.route(ESTIMATE, this::estimate);
        server.route(PAY_TIPS, c -> {
            JsonObject o = AppServer.ok();
            o.addProperty("msg", "行程结束后，按实际费用支付");
            return o;
        });
        server.route(DRIVER_LIMIT, c -> {
            JsonObject o = AppServer.ok();
            o.addProperty("msg", "");
            return o;
        });
        server.route(HISTORY_DRIVERS, this::historyDrivers);
        server.route(DRIVER_BY_PLATE, this::driverByPlate);
        server.route(INSTANT_ORDER, this::placeOrder);
        server.route(PROXY_ORDER, this::placeOrder);
        server.route(CARPOOL_ORDER, this::placeCarpool);
        server.route(CARPOOL_STATUS, this::carpoolStatus);
        server.route(CARPOOL_CANCEL, this::cancel);
        server.route(RIDERS, this::riders);
        server.route(ADD_RIDER, this::addRider);
        server.route(BOARDING_POINTS, this::boardingPoints);
        server.route(SELECT_CAR, this::selectCar);
        server.route(POLL, this::poll);
        server.route(CANCEL, this::cancel);
        server.route(CHANGE_CAR_GROUP, this::changeCarGroup);
        server.route(POOL_ORDER, this::poolOrder);
        server.route(POOL_CANCEL, this::poolCancel);
        server.route(HISTORY_ADDR, this::historyAddresses);
        server.route(FREQUENT_ADDR, this::frequentAddresses);
        server.route(ADD_HISTORY_ADDR, this::addHistoryAddress);
        server.route(DELETE_ADDR, this::deleteAddress);
        server.route(ADD_ADDR, this::addSavedAddress);
        server.route(MODIFY_ADDR, this::modifyAddress);
        server.route(INPUT_TIPS, this::inputTips);
        server.route(SEARCH_PASSBACK, this::searchReport);
        server.route(COMMON_CITY, this::commonCities);
        server.route(CITY_SERVICE_LIST, this::serviceCities);
        server.route(COMMON_CITY_SERVICE_LIST, this::commonServiceCities);
    }

    // ---- what a test sets and reads ----

    /** Whether a driver is near enough to take new orders (default true). */
    public synchronized void setDriversNearby(boolean nearby) {
        driversNearby = nearby;
    }

    /** Adds an address to the user's book ("4" home, "5" company, "3" favourite, "6" history). */
    public synchronized Address addAddress(String phone, String type, Place p) {
        Address a = new Address(nextAddrId++, type, p.name, p.snippet(), p.id, p.city.replace("市", ""), p.latitude, p.longitude);
        book(phone).add(0, a);
        return a;
    }

    /** The user's addresses of one type, newest first. */
    public synchronized List<Address> addresses(String phone, String type) {
        List<Address> list = new ArrayList<>();
        for (Address a : book(phone)) {
            if (a.type.equals(type)) {
                list.add(a);
            }
        }
        return list;
    }

    public synchronized Placed placed(String orderNo) {
        return placed.get(orderNo);
    }

    // ---- home page ----

    /** cityId, serviceTypeId -> BaseResp<BoardServiceResp>: the car groups of the city. */
    private Object vehicleList(AppServer.Call call) {
        JsonObject data = new JsonObject();
        data.addProperty("title", "车型介绍");
        JsonArray list = new JsonArray();
        for (String[] g : GROUPS) {
            JsonObject item = new JsonObject();
            item.addProperty("imageUrl", "");
            item.addProperty("title", g[1]);
            item.addProperty("content", g[2] + "座");
            list.add(item);
        }
        data.add("list", list);
        return AppServer.data(data);
    }

    /** cityId, pick-up -> BaseResp<GuessWhereResp>: the newest history address of the city that is not the pick-up. */
    private synchronized Object guessWhere(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        CityRoutes.City city = cityById(call.param("cityId"));
        if (u == null || city == null) {
            return AppServer.data(JsonNull.INSTANCE);
        }
        for (Address a : book(u.phone)) {
            if (a.type.equals("6") && a.cityName.equals(city.cityName) && !a.name.equals(call.param("bookingStartShortAddr"))) {
                JsonObject g = new JsonObject();
                g.addProperty("city", a.cityName);
                g.addProperty("prefix", "您是否要去");
                g.addProperty("name", a.name);
                g.addProperty("address", a.address);
                JsonObject loc = new JsonObject();
                loc.addProperty("lng", a.lng);
                loc.addProperty("lat", a.lat);
                g.add("location", loc);
                return AppServer.data(g);
            }
        }
        return AppServer.data(JsonNull.INSTANCE);
    }

    /** cityId, serviceTypeId, the two points -> CarTypeResponse with each group's fare. */
    private Object carGroups(AppServer.Call call) {
        if (CharterRoutes.isCharter(call)) {
            return server.charter.carGroups(call);
        }
        double base = baseFare(call);
        JsonObject o = AppServer.ok();
        JsonArray list = new JsonArray();
        for (int i = 0; i < GROUPS.length; i++) {
            String[] g = GROUPS[i];
            JsonObject t = new JsonObject();
            t.addProperty("groupId", g[0]);
            t.addProperty("groupName", g[1]);
            t.addProperty("seatNum", Integer.parseInt(g[2]));
            t.addProperty("memo", g[2] + "座");
            t.addProperty("defaultSelection", i == 0 ? "1" : "0");
            t.addProperty("isPing", g[4]);
            t.addProperty("fee", money(base * Double.parseDouble(g[3])));
            t.addProperty("feeTotal", money(base * Double.parseDouble(g[3])));
            t.addProperty("carCount", 1);
            list.add(t);
        }
        o.add("charteredgroup", list);
        return o;
    }

    /** The two points -> EstimateFeeResponse: per group the fare (start fee plus distance), each kept under an id. */
    private synchronized Object estimate(AppServer.Call call) {
        if (CharterRoutes.isCharter(call)) {
            return server.charter.estimate(call);
        }
        double km = distanceKm(call);
        double base = baseFare(call);
        JsonObject o = AppServer.ok();
        // metres and seconds (30 km/h through the city), as the fee breakdown reads them
        String metres = String.valueOf(Math.round(km * 1000));
        String seconds = String.valueOf(Math.max(60, Math.round(km * 120)));
        o.addProperty("distance", metres);
        o.addProperty("mileage", metres);
        o.addProperty("duration", seconds);
        o.addProperty("costTime", seconds);
        JsonArray estimated = new JsonArray();
        for (String[] g : GROUPS) {
            double factor = Double.parseDouble(g[3]);
            double amount = Math.round(base * factor * 100) / 100.0;
            String id = "E" + (nextEstimate++);
            estimates.put(id, amount);
            JsonArray pair = new JsonArray();
            // [0] the ride, [1] the same ride as a return leg
            for (int k = 0; k < 2; k++) {
                JsonObject e = new JsonObject();
                e.addProperty("groupId", g[0]);
                e.addProperty("groupName", g[1]);
                e.addProperty("estimatedId", id);
                e.addProperty("amount", money(amount));
                // two seats of a carpool
                e.addProperty("amount2", money(amount * 1.5));
                e.addProperty("couponAmount2", "0");
                e.addProperty("baseFee", money(TripRoutes.START_FEE * factor));
                e.addProperty("couponAmount", "0");
                e.addProperty("extraFree", "0");
                e.addProperty("designatedDriverFee", "0");
                e.add("detail", feeDetail(km, factor, amount));
                e.add("detail2", feeDetail(km, factor * 1.5, Math.round(amount * 150) / 100.0));
                pair.add(e);
            }
            estimated.add(pair);
        }
        o.add("estimated", estimated);
        return o;
    }

    /** The fare table's items of an estimate (FeeDetailInfoResponse): the start fee and the
     * distance fee, each times the group's factor, adding up to the amount. */
    private static JsonArray feeDetail(double km, double factor, double amount) {
        double start = Math.round(TripRoutes.START_FEE * factor * 100) / 100.0;
        JsonArray list = new JsonArray();
        String[][] items = {{"起步价", money(start)},
                {String.format(Locale.US, "里程费(%.1f公里)", km), money(amount - start)}};
        for (String[] item : items) {
            JsonObject i = new JsonObject();
            i.addProperty("desc", item[0]);
            i.addProperty("para", "¥" + item[1]);
            list.add(i);
        }
        return list;
    }

    // ---- designated drivers ----

    /** The drivers of the caller's ended trips (one per driver, newest trip first) whose car group,
     * where the booking kept it, is the one asked for (groupId), but for those the caller banned or
     * deleted. */
    private List<TripRoutes.Order> pastDrivers(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        List<TripRoutes.Order> trips = u == null ? new ArrayList<TripRoutes.Order>() : server.trip.ordersOf(u.phone);
        Map<String, TripRoutes.Order> drivers = new java.util.LinkedHashMap<>();
        for (int i = trips.size() - 1; i >= 0; i--) {
            TripRoutes.Order o = trips.get(i);
            Placed p = placed.get(o.orderNo);
            boolean inGroup = p == null || java.util.Arrays.asList(p.groupIds.split(",")).contains(call.param("groupId"));
            if (o.status >= 40 && o.status != 60 && inGroup && !drivers.containsKey(o.driverId)
                    && !server.setting.dropped(u.phone).contains(o.driverId)) {
                drivers.put(o.driverId, o);
            }
        }
        return new ArrayList<>(drivers.values());
    }

    /** A past trip's driver as DriverBean. */
    private JsonObject driverBean(TripRoutes.Order o) {
        JsonObject d = new JsonObject();
        d.addProperty("driverId", o.driverId);
        d.addProperty("driverName", o.driverName);
        d.addProperty("driverLicense", o.licensePlates);
        d.addProperty("modelDetail", o.model);
        Placed p = placed.get(o.orderNo);
        if (p != null) {
            d.addProperty("driverGroupId", p.groupIds);
            String[] g = groupOf(p.groupIds);
            d.addProperty("driverGroupName", g == null ? "" : g[1]);
        }
        return d;
    }

    /** token, groupId, rows (the first index), offset (the page size) -> DriverResponse: a page of
     * the drivers of the caller's past trips. */
    private synchronized Object historyDrivers(AppServer.Call call) {
        List<TripRoutes.Order> all = pastDrivers(call);
        int from = Math.min(all.size(), (int) parse(call.param("rows")));
        int to = Math.min(all.size(), from + (int) parse(call.param("offset")));
        JsonArray data = new JsonArray();
        for (TripRoutes.Order o : all.subList(from, to)) {
            data.add(driverBean(o));
        }
        JsonObject a = AppServer.data(data);
        a.addProperty("count", all.size());
        return a;
    }

    /** licensePlates, groupId -> DriverResponse: the driver of the caller's past trips with that
     * plate, or none (and no message: the app says it found no driver). */
    private synchronized Object driverByPlate(AppServer.Call call) {
        JsonArray data = new JsonArray();
        for (TripRoutes.Order o : pastDrivers(call)) {
            if (o.licensePlates.equalsIgnoreCase(call.param("licensePlates").trim())) {
                data.add(driverBean(o));
            }
        }
        JsonObject a = AppServer.data(data);
        a.addProperty("msg", data.size() == 0 ? "" : "成功");
        return a;
    }

    /** city, lat, lng -> RecommendAddrResponse: places within 300 m of the pick-up, as "lng,lat". */
    private Object boardingPoints(AppServer.Call call) {
        JsonObject o = AppServer.ok();
        JsonArray spots = new JsonArray();
        double lat = parse(call.param("lat"));
        double lng = parse(call.param("lng"));
        for (Place p : Places.around(lat, lng, 300)) {
            JsonObject s = new JsonObject();
            s.addProperty("name", p.name);
            s.addProperty("distance", (int) p.distanceTo(lat, lng));
            s.addProperty("location", p.longitude + "," + p.latitude);
            spots.add(s);
        }
        o.add("spotList", spots);
        return o;
    }

    // ---- order and dispatch ----

    /** The order form -> OrderResult: stored as a dispatching order, or refused by the payment gate. */
    private synchronized Object placeOrder(AppServer.Call call) {
        return placeOrder(call, Integer.parseInt(call.param("serviceTypeId").isEmpty() ? "1" : call.param("serviceTypeId")));
    }

    /** The order form of a service that does not send its type (the transfers) -> OrderResult. */
    synchronized JsonObject placeOrder(AppServer.Call call, int serviceType) {
        LoginRoutes.User u = server.login.byToken(call);
        if (u == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效");
        }
        TripRoutes.Order unpaid = server.trip.unpaidOrderOf(u.phone);
        if (unpaid != null) {
            JsonObject o = AppServer.answer(UNPAID_ORDER, "您有一笔未支付的订单，请先完成支付");
            o.addProperty("orderNo", unpaid.orderNo);
            o.addProperty("orderId", unpaid.orderId);
            return o;
        }
        TripRoutes.Order order = server.trip.addOrder(u.phone, serviceType, 10,
                call.param("bookingStartShortAddr"), call.param("bookingEndShortAddr"));
        order.startLat = parse(call.param("common_bookingStartPointLa"));
        order.startLng = parse(call.param("common_bookingStartPointLo"));
        order.endLat = parse(call.param("common_bookingEndPointLa"));
        order.endLng = parse(call.param("common_bookingEndPointLo"));
        Double est = estimates.get(call.param("estimatedId"));
        order.amount = est != null ? est : TripRoutes.estimate(order.startLat, order.startLng, order.endLat, order.endLng);
        String booking = call.param("bookingDate");
        if (!booking.isEmpty()) {
            order.bookingDate = Long.parseLong(booking) * 1000;
        }
        // With no driver near and an earlier order still waiting for one, the order queues.
        boolean queue = !driversNearby && server.trip.waitingBefore(order) != null;
        placed.put(order.orderNo, new Placed(order.orderNo, call));
        placed.get(order.orderNo).queued = queue;
        JsonObject o = queue ? AppServer.answer(QUEUED, "附近车辆繁忙，已为您排队") : AppServer.ok();
        o.addProperty("orderNo", order.orderNo);
        o.addProperty("orderId", order.orderId);
        return o;
    }

    /** The carpool order form -> OrderResultCarpool (gateway shape): stored as a dispatching order. */
    private synchronized Object placeCarpool(AppServer.Call call) {
        return placeCarpool(call, 1);
    }

    /** A gateway order form ("lng,lat" points) of the service -> OrderResultCarpool / SubmitOrderResult. */
    synchronized JsonObject placeCarpool(AppServer.Call call, int serviceType) {
        LoginRoutes.User u = server.login.byToken(call);
        if (u == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效");
        }
        TripRoutes.Order unpaid = server.trip.unpaidOrderOf(u.phone);
        if (unpaid != null) {
            JsonObject d = new JsonObject();
            d.addProperty("orderNo", unpaid.orderNo);
            d.addProperty("orderId", Integer.parseInt(unpaid.orderId));
            JsonObject o = AppServer.data(d);
            o.addProperty("code", UNPAID_ORDER);
            o.addProperty("msg", "您有一笔未支付的订单，请先完成支付");
            return o;
        }
        TripRoutes.Order order = server.trip.addOrder(u.phone, serviceType, 10,
                call.param("bookingStartShortAddr"), call.param("bookingEndShortAddr"));
        String[] start = call.param("bookingStartPoint").split(",");
        String[] end = call.param("bookingEndPoint").split(",");
        if (start.length == 2 && end.length == 2) {
            order.startLng = parse(start[0]);
            order.startLat = parse(start[1]);
            order.endLng = parse(end[0]);
            order.endLat = parse(end[1]);
        }
        order.amount = parse(call.param("estimatedAmount"));
        placed.put(order.orderNo, new Placed(order.orderNo, call));
        JsonObject d = new JsonObject();
        d.addProperty("orderNo", order.orderNo);
        d.addProperty("orderId", Integer.parseInt(order.orderId));
        d.addProperty("maxReleaseTime", 300);
        return AppServer.data(d);
    }

    /** orderNo -> OrderStatusBean: a nearby driver takes the dispatching order; its status. */
    private synchronized Object carpoolStatus(AppServer.Call call) {
        TripRoutes.Order order = server.trip.order(call.param("orderNo"));
        if (order == null) {
            return AppServer.answer(1, "订单不存在");
        }
        if (order.status == 10 && driversNearby) {
            order.status = 20;
        }
        JsonObject d = new JsonObject();
        d.addProperty("orderId", order.orderId);
        d.addProperty("orderNo", order.orderNo);
        d.addProperty("status", String.valueOf(order.status));
        return AppServer.data(d);
    }

    /** orderNo -> AsySelectResponse: the car selection starts; a nearby driver takes the order. */
    private synchronized Object selectCar(AppServer.Call call) {
        TripRoutes.Order order = server.trip.order(call.param("orderNo"));
        if (order == null) {
            return AppServer.answer(1, "订单不存在");
        }
        if (order.status == 10 && driversNearby) {
            order.status = 20;
        }
        JsonObject o = AppServer.ok();
        o.addProperty("time", 0);
        return o;
    }

    /** orderNo -> DispatchOrder: the order once a driver took it, 110 with no driver near, else still dispatching. */
    private synchronized Object poll(AppServer.Call call) {
        TripRoutes.Order order = server.trip.order(call.param("orderNo"));
        if (order == null) {
            return AppServer.answer(1, "订单不存在");
        }
        if (order.status >= 20 && order.status < 60) {
            JsonObject o = AppServer.ok();
            JsonObject b = new JsonObject();
            b.addProperty("status", order.status);
            b.addProperty("serviceTypeId", order.serviceType);
            b.addProperty("orderId", order.orderId);
            b.addProperty("orderNo", order.orderNo);
            b.addProperty("startAddr", order.startAddr);
            b.addProperty("endAddr", order.endAddr);
            b.addProperty("driverName", order.driverName);
            b.addProperty("licensePlates", order.licensePlates);
            b.addProperty("color", order.color);
            o.add("order", b);
            return o;
        }
        if (order.status == 10 && !driversNearby) {
            return AppServer.answer(NO_DRIVER, "附近暂无车辆");
        }
        return AppServer.answer(DISPATCHING, "正在派单");
    }

    /** orderNo, cancelType -> returnCode 0 and the order cancelled while no driver has it, else 113. */
    private synchronized Object cancel(AppServer.Call call) {
        TripRoutes.Order order = server.trip.order(call.param("orderNo"));
        if (order == null) {
            return AppServer.answer(1, "订单不存在");
        }
        if (order.status != 10) {
            return AppServer.answer(CANNOT_CANCEL, "司机已接单，无法取消");
        }
        order.status = 60;
        Placed p = placed.get(order.orderNo);
        if (p != null) {
            p.cancelType = call.param("cancelType");
        }
        return AppServer.ok();
    }

    /** groupId, the two points, cityId -> DispatchChangeResponse: while no driver is near, the
     * offer of the city's first other (not shared) car group at its fare, kept as an estimate. */
    private synchronized Object changeCarGroup(AppServer.Call call) {
        String[] from = groupOf(call.param("groupId"));
        if (from == null || cityById(call.param("cityId")) == null) {
            return AppServer.data(JsonNull.INSTANCE);
        }
        for (String[] g : GROUPS) {
            if (!g[0].equals(from[0]) && g[4].equals("0")) {
                double amount = Math.round(TripRoutes.estimate(parse(call.param("origin.lat")), parse(call.param("origin.lng")),
                        parse(call.param("destination.lat")), parse(call.param("destination.lng"))) * Double.parseDouble(g[3]) * 100) / 100.0;
                String id = "E" + (nextEstimate++);
                estimates.put(id, amount);
                JsonObject d = new JsonObject();
                d.addProperty("groupId", g[0]);
                d.addProperty("priceId", id);
                d.addProperty("price", money(amount));
                d.addProperty("content", "附近暂无" + from[1] + "车辆，改派" + g[1] + "，预估" + money(amount) + "元");
                d.addProperty("butContent", "改派" + g[1]);
                d.addProperty("triggerTime", CHANGE_OFFER_AT);
                d.addProperty("reSwitch", driversNearby ? 0 : 1);
                return AppServer.data(d);
            }
        }
        return AppServer.data(JsonNull.INSTANCE);
    }

    /** orderNo -> BaseResp<OrderPoolResponse>: the queued order, NOT_QUEUED once it left the pool. */
    private synchronized Object poolOrder(AppServer.Call call) {
        TripRoutes.Order o = server.trip.order(call.param("orderNo"));
        Placed p = placed.get(call.param("orderNo"));
        if (o == null || p == null || !p.queued || o.status != 10) {
            JsonObject a = AppServer.data(JsonNull.INSTANCE);
            a.addProperty("code", NOT_QUEUED);
            a.addProperty("msg", "订单已不在排队中");
            return a;
        }
        JsonObject d = new JsonObject();
        d.addProperty("orderId", Integer.parseInt(o.orderId));
        d.addProperty("orderNo", o.orderNo);
        d.addProperty("serviceTypeId", o.serviceType);
        d.addProperty("type", Integer.parseInt(o.type));
        d.addProperty("status", o.status);
        d.addProperty("estimatedAmount", o.amount);
        d.addProperty("bookingStartShortAddr", o.startAddr);
        d.addProperty("bookingEndShortAddr", o.endAddr);
        d.addProperty("bookingStartAddr", o.startAddr);
        d.addProperty("bookingEndAddr", o.endAddr);
        d.addProperty("bookingStartPoint", o.startLng + "," + o.startLat);
        d.addProperty("bookingEndPoint", o.endLng + "," + o.endLat);
        String date = TripRoutes.time(o.bookingDate);
        d.addProperty("bookingDateStr", date);
        d.addProperty("startBookTipDate", date);
        d.addProperty("startBookTipStr", money(o.amount) + "元");
        d.addProperty("startBookTip", date + "用车，排队中，预估" + money(o.amount) + "元");
        d.addProperty("riderName", p.riderName);
        d.addProperty("riderPhone", p.riderPhone);
        return AppServer.data(d);
    }

    /** orderNo, cancelType -> code 0 and the queued order cancelled, LEFT_QUEUE once it left. */
    private synchronized Object poolCancel(AppServer.Call call) {
        TripRoutes.Order o = server.trip.order(call.param("orderNo"));
        Placed p = placed.get(call.param("orderNo"));
        if (o == null || p == null || !p.queued || o.status != 10) {
            JsonObject a = AppServer.data(JsonNull.INSTANCE);
            a.addProperty("code", LEFT_QUEUE);
            a.addProperty("msg", "订单已不在排队中");
            return a;
        }
        o.status = 60;
        p.queued = false;
        p.cancelType = call.param("cancelType");
        JsonObject a = AppServer.data(JsonNull.INSTANCE);
        a.addProperty("msg", "已取消");
        return a;
    }

    // ---- riders ----

    /** -> HistoryContacts: the riders the user booked for, newest first. */
    private synchronized Object riders(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        JsonObject o = AppServer.ok();
        JsonArray data = new JsonArray();
        if (u != null && riders.containsKey(u.phone)) {
            List<Map.Entry<String, String>> list = new ArrayList<>(riders.get(u.phone).entrySet());
            for (int i = list.size() - 1; i >= 0; i--) {
                JsonObject r = new JsonObject();
                r.addProperty("id", i + 1);
                r.addProperty("psnName", list.get(i).getValue());
                r.addProperty("psnPhone", list.get(i).getKey());
                data.add(r);
            }
        }
        o.add("data", data);
        return o;
    }

    /** psnName, psnPhone -> the rider joins the user's riders. */
    private synchronized Object addRider(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        if (u == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效");
        }
        Map<String, String> mine = riders.get(u.phone);
        if (mine == null) {
            mine = new java.util.LinkedHashMap<>();
            riders.put(u.phone, mine);
        }
        mine.remove(call.param("psnPhone"));
        mine.put(call.param("psnPhone"), call.param("psnName"));
        return AppServer.ok();
    }

    /** The riders the phone's user booked for: rider phone -> name, oldest first. */
    public synchronized Map<String, String> riders(String phone) {
        return riders.containsKey(phone) ? new java.util.LinkedHashMap<>(riders.get(phone)) : new java.util.LinkedHashMap<String, String>();
    }

    // ---- addresses ----

    /** cityName -> FavoriteAddressBean: the user's history addresses of the city. */
    private synchronized Object historyAddresses(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        JsonObject o = AppServer.ok();
        JsonArray list = new JsonArray();
        if (u != null) {
            for (Address a : book(u.phone)) {
                if (a.type.equals("6") && (call.param("cityName").isEmpty() || a.cityName.equals(call.param("cityName")))) {
                    list.add(json(a));
                }
            }
        }
        o.add("list", list);
        return o;
    }

    /** type "3" or "1" -> the favourites (FavorAddressBean); "4" -> home and company (FavoriteAddressBean). */
    private synchronized Object frequentAddresses(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        String type = call.param("type");
        JsonObject o = AppServer.ok();
        JsonArray list = new JsonArray();
        if (u != null) {
            for (Address a : book(u.phone)) {
                if (type.equals("3") || type.equals("1") ? a.type.equals("3") : (a.type.equals("4") || a.type.equals("5"))) {
                    list.add(json(a));
                }
            }
        }
        o.addProperty("returnCode", "0");
        o.add("list", list);
        return o;
    }

    /** An address picked from the search -> the user's history (the same place moves to the front). */
    private synchronized Object addHistoryAddress(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        if (u == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效");
        }
        List<Address> book = book(u.phone);
        String poiId = call.param("poiId");
        String name = call.param("addrName");
        for (Iterator<Address> it = book.iterator(); it.hasNext(); ) {
            Address a = it.next();
            if (a.type.equals(call.param("type")) && (a.poiId.equals(poiId) && !poiId.isEmpty() || a.name.equals(name))) {
                it.remove();
            }
        }
        book.add(0, new Address(nextAddrId++, call.param("type"), name, call.param("address"), poiId,
                call.param("cityName"), parse(call.param("common_addressPointLa")), parse(call.param("common_addressPointLo"))));
        return AppServer.ok();
    }

    /** type ("4" home, "5" company: one each; "3" favourite), addrName, address, cityName, point
     * -> AddressWithIdResponse: the address is saved in the caller's book. */
    private synchronized Object addSavedAddress(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        if (u == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效");
        }
        String type = call.param("type");
        if (!type.equals("3")) {
            book(u.phone).removeIf(a -> a.type.equals(type));
        }
        Address a = new Address(nextAddrId++, type, call.param("addrName"), call.param("address"), call.param("poiId"),
                call.param("cityName"), parse(call.param("common_addressPointLa")), parse(call.param("common_addressPointLo")));
        book(u.phone).add(0, a);
        JsonObject o = AppServer.answer(0, "添加成功");
        o.addProperty("addrId", a.addrId);
        return o;
    }

    /** addressId, addrName, address, cityName, point -> AddressResponse: the caller's address changes place. */
    private synchronized Object modifyAddress(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        List<Address> book = u == null ? new ArrayList<Address>() : book(u.phone);
        for (int i = 0; i < book.size(); i++) {
            Address a = book.get(i);
            if (String.valueOf(a.addrId).equals(call.param("addressId"))) {
                book.set(i, new Address(a.addrId, a.type, call.param("addrName"), call.param("address"), call.param("poiId"),
                        call.param("cityName"), parse(call.param("common_addressPointLa")), parse(call.param("common_addressPointLo"))));
                return AppServer.answer(0, "修改成功");
            }
        }
        return AppServer.answer(1, "地址不存在");
    }

    /** addrId -> AddressResponse: the address is removed from the user's book. */
    private synchronized Object deleteAddress(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        JsonObject o = new JsonObject();
        boolean removed = false;
        if (u != null) {
            for (Iterator<Address> it = book(u.phone).iterator(); it.hasNext(); ) {
                if (String.valueOf(it.next().addrId).equals(call.param("addrId"))) {
                    it.remove();
                    removed = true;
                }
            }
        }
        o.addProperty("returnCode", removed ? "0" : "1");
        o.addProperty("msg", removed ? "删除成功" : "地址不存在");
        return o;
    }

    /** keywords (or lng/lat for nearby), cityName -> LBSSearchResponse over the place table. */
    private Object inputTips(AppServer.Call call) {
        List<Place> found;
        if ("0".equals(call.param("type"))) {
            double lat = parse(call.param("lat"));
            double lng = parse(call.param("lng"));
            found = Places.around(lat, lng, 3000);
            Places.sortByDistance(found, lat, lng);
        } else {
            found = Places.search(call.param("keywords"), call.param("cityName"));
        }
        JsonArray result = new JsonArray();
        for (Place p : found) {
            JsonObject r = new JsonObject();
            r.addProperty("name", p.name);
            r.addProperty("uid", p.id);
            r.addProperty("address", p.snippet());
            r.addProperty("city", p.city);
            JsonObject loc = new JsonObject();
            loc.addProperty("lng", p.longitude);
            loc.addProperty("lat", p.latitude);
            r.add("location", loc);
            r.addProperty("type", 0);
            result.add(r);
        }
        JsonObject data = new JsonObject();
        data.addProperty("coordServerType", "mars");
        data.add("searchResult", result);
        return AppServer.data(data);
    }

    /** keywords (or lng/lat), provider, soType, index, name, cityName, mobile... -> kept as received. */
    private synchronized Object searchReport(AppServer.Call call) {
        searchReports.add(call.params);
        return AppServer.ok();
    }

    /** The pickers' search reports (their parameters), oldest first. */
    public synchronized List<Map<String, String>> searchReports() {
        return new ArrayList<>(searchReports);
    }

    // ---- cities ----

    /** -> UsuallyCityBean: the cities of the user's address book, newest first. */
    private synchronized Object commonCities(AppServer.Call call) {
        JsonObject o = AppServer.ok();
        o.add("commonCity", commonCityList(call));
        return o;
    }

    private synchronized Object commonServiceCities(AppServer.Call call) {
        return AppServer.data(commonCityList(call));
    }

    private JsonArray commonCityList(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        Set<String> names = new LinkedHashSet<>();
        if (u != null) {
            for (Address a : book(u.phone)) {
                names.add(a.cityName);
            }
        }
        JsonArray list = new JsonArray();
        for (String n : names) {
            JsonObject c = new JsonObject();
            c.addProperty("cityName", n);
            list.add(c);
        }
        return list;
    }

    /** serviceType -> BaseResp<List<CityEntity>>: the served cities offering that service. */
    private Object serviceCities(AppServer.Call call) {
        JsonArray list = new JsonArray();
        int sort = 0;
        for (CityRoutes.City c : CityRoutes.CITIES) {
            if (!c.open) {
                continue;
            }
            JsonObject e = new JsonObject();
            e.addProperty("cityId", c.cityId);
            e.addProperty("cityName", c.cityName);
            e.addProperty("citySpell", c.citySpell);
            e.addProperty("code", c.code);
            e.addProperty("sort", sort++);
            e.addProperty("status", "1");
            e.addProperty("serviceStatus", 1);
            list.add(e);
        }
        return AppServer.data(list);
    }

    // ---- helpers ----

    private List<Address> book(String phone) {
        List<Address> list = addresses.get(phone);
        if (list == null) {
            list = new ArrayList<>();
            addresses.put(phone, list);
        }
        return list;
    }

    private static JsonElement json(Address a) {
        JsonObject o = new JsonObject();
        o.addProperty("addrId", a.addrId);
        o.addProperty("type", a.type);
        o.addProperty("addrName", a.name);
        o.addProperty("address", a.address);
        o.addProperty("poiId", a.poiId);
        o.addProperty("cityName", a.cityName);
        o.addProperty("common_addressPointLa", String.valueOf(a.lat));
        o.addProperty("common_addressPointLo", String.valueOf(a.lng));
        return o;
    }

    private static String[] groupOf(String id) {
        for (String[] g : GROUPS) {
            if (g[0].equals(id)) {
                return g;
            }
        }
        return null;
    }

    private static CityRoutes.City cityById(String id) {
        for (CityRoutes.City c : CityRoutes.CITIES) {
            if (c.cityId.equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static double distanceKm(AppServer.Call call) {
        return TripRoutes.distanceKm(parse(call.param("common_bookingStartPointLa")), parse(call.param("common_bookingStartPointLo")),
                parse(call.param("common_bookingEndPointLa")), parse(call.param("common_bookingEndPointLo")));
    }

    /** The fare of the smallest group (TripRoutes.estimate: start fee plus distance). */
    private static double baseFare(AppServer.Call call) {
        return TripRoutes.estimate(parse(call.param("common_bookingStartPointLa")), parse(call.param("common_bookingStartPointLo")),
                parse(call.param("common_bookingEndPointLa")), parse(call.param("common_bookingEndPointLo")));
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
