// Stand-in for the international car server (jobs F1-F4, host "hostIntl", paths under /customer/)
// and the international tab's ad list (gateway host). It serves a few cities outside China, each
// with its airport terminals and places (stub.map.Place entries: province = country, cityCode =
// city id, district = airport, adCode = airport code), the flights that land there, three car
// types with their fares, the rental ranges and days, the area codes, and the orders placed.
// Every answer carries responseCode 100000 (success) as the app's beans read it; an unknown city,
// order or state gets another code and a message. Fares: a car type's start fee plus its rate per
// straight-line kilometre (transfers, 25 pick-up, 26 drop-off) or its day rate times the days,
// half as much again outside the city (27 rental). An order waits PAY_MINUTES for payment, then
// expires (cancelled). Alipay and WeChat get their pay orders here and their stand-ins answer
// unpaid; an order counts as paid only after a test calls PayServer.markPaid(orderNo).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stub.map.Geo;
import stub.map.Place;

public class IntlRoutes {
    public static final String BASE = "/customer/";
    public static final String INDEX_TIP = BASE + "index/tip";
    public static final String BASE_INFO = BASE + "base/info";
    public static final String ENABLE_TYPE = BASE + "index/enable/type";
    public static final String SERVICE_STATUS = BASE + "service/status";
    public static final String FLIGHT_QUERY = BASE + "pick/flight/query";
    public static final String AIRPORTS = BASE + "delivery/airports";
    public static final String CITY_AREA = BASE + "city/area";
    public static final String ALL_CITIES = BASE + "city/all";
    public static final String RENT_AREA = BASE + "rent/car/area";
    public static final String RENT_DAYS = BASE + "service/index/day";
    public static final String CAR_QUERY = BASE + "v2/car/query";
    public static final String PRICE = BASE + "pick/price";
    public static final String TIP_BY_ORDER = BASE + "index/tipByOrder";
    public static final String RULES = BASE + "query/ruleurl";
    public static final String AREA_CODES = BASE + "query/area/code";
    public static final String DEFAULT_CODE = BASE + "query/area/defaultCode";
    public static final String PLACE_ORDER = BASE + "order/place/order";
    public static final String DETAIL = BASE + "order/detail/order";
    public static final String PAY_LIST = BASE + "order/pay/list/6.0.1";
    public static final String ALIPAY = BASE + "order/pay/alipay";
    public static final String WECHAT = BASE + "order/pay/wechat";
    public static final String CANCEL_PREJUDGE = BASE + "order/cancel/prejudge/order";
    public static final String CANCEL = BASE + "order/cancel/order";
    public static final String ADS = "/gw-passenger/config/api/v1/config/carAdConfig/info";

    /** The home tab of the service (group 8). */
    public static final String TAB_NAME = "境外用车";
    public static final int OK = 100000;
    /** Bookings open BEGIN_HOURS ahead and reach END_MONTHS ahead. */
    public static final int BEGIN_HOURS = 48;
    public static final int END_MONTHS = 3;
    public static final int PAY_MINUTES = 30;
    /** Order states as the app reads them: below 300 unpaid, 300 paid, 700 cancelled. */
    public static final int UNPAID = 200;
    public static final int PAID = 300;
    public static final int CANCELLED = 700;

    /** A served city: id, name, country, area code, time zone. */
    public static final class City {
        public final String cityId;
        public final String name;
        public final String pinyin;
        public final String country;
        public final String zone;

        City(String cityId, String name, String pinyin, String country, String zone) {
            this.cityId = cityId;
            this.name = name;
            this.pinyin = pinyin;
            this.country = country;
            this.zone = zone;
        }
    }

    public static final List<City> CITIES = Arrays.asList(
            new City("2001", "东京", "dongjing", "日本", "+09:00"),
            new City("2002", "曼谷", "mangu", "泰国", "+07:00"),
            new City("2003", "新加坡", "xinjiapo", "新加坡", "+08:00"));

    private static final String TERMINAL = "航站楼";
    /** Airport terminals and places of the served cities. */
    public static final List<Place> PLACES = Arrays.asList(
            p("IT01", "成田国际机场T1航站楼", 35.772000, 140.392900, "2001", "成田国际机场", "NRT", "千叶县成田市古込1-1", TERMINAL),
            p("IT02", "成田国际机场T2航站楼", 35.764700, 140.386300, "2001", "成田国际机场", "NRT", "千叶县成田市古込1-1", TERMINAL),
            p("IT03", "羽田机场T3航站楼", 35.543700, 139.768300, "2001", "羽田机场", "HND", "东京都大田区羽田空港2-6-5", TERMINAL),
            p("IP01", "新宿站", 35.689600, 139.700600, "2001", "", "", "东京都新宿区新宿3-38-1", "地标"),
            p("IP02", "银座", 35.671700, 139.765000, "2001", "", "", "东京都中央区银座4丁目", "地标"),
            p("IP03", "东京塔", 35.658600, 139.745400, "2001", "", "", "东京都港区芝公园4-2-8", "地标"),
            p("IP04", "浅草寺", 35.714800, 139.796700, "2001", "", "", "东京都台东区浅草2-3-1", "地标"),
            p("IT04", "素万那普国际机场", 13.690000, 100.750100, "2002", "素万那普国际机场", "BKK", "北揽府挽披县", TERMINAL),
            p("IP05", "大皇宫", 13.750000, 100.491300, "2002", "", "", "曼谷那空路", "地标"),
            p("IP06", "暹罗广场", 13.745600, 100.534100, "2002", "", "", "曼谷拉玛一世路", "地标"),
            p("IT05", "樟宜机场T3航站楼", 1.355900, 103.986600, "2003", "樟宜机场", "SIN", "樟宜机场路65号", TERMINAL),
            p("IP07", "滨海湾金沙", 1.283400, 103.860700, "2003", "", "", "滨海大道10号", "地标"),
            p("IP08", "乌节路", 1.304800, 103.831800, "2003", "", "", "乌节路", "地标"));

    /** A flight from Beijing: number, arrival terminal (place id), local arrival time. */
    public static final String[][] FLIGHTS = {
            {"CA925", "IT01", "13:40"},
            {"NH964", "IT03", "14:55"},
            {"TG615", "IT04", "22:10"},
            {"SQ801", "IT05", "21:05"},
    };

    /** A car type: id, name, seats, luggage, start fee, per km, per day, contact language
     * ("1" one Chinese name, "2" first and last name), extras. */
    public static final class CarType {
        public final long id;
        public final String name;
        public final int seats;
        public final int luggage;
        final double startFee;
        final double perKm;
        final double perDay;
        final String languageVersion;
        final String extra;

        CarType(long id, String name, int seats, int luggage, double startFee, double perKm, double perDay,
                String languageVersion, String extra) {
            this.id = id;
            this.name = name;
            this.seats = seats;
            this.luggage = luggage;
            this.startFee = startFee;
            this.perKm = perKm;
            this.perDay = perDay;
            this.languageVersion = languageVersion;
            this.extra = extra;
        }
    }

    public static final List<CarType> CARS = Arrays.asList(
            new CarType(1001, "经济型", 4, 2, 150, 6, 900, "1", "免费等待60分钟,举牌服务"),
            new CarType(1002, "舒适型", 4, 3, 200, 8, 1200, "1", "免费等待60分钟,中文司机"),
            new CarType(1003, "商务型", 6, 5, 300, 10, 1600, "2", "免费等待90分钟"));

    /** Rental ranges: type, name. Outside the city costs half as much again a day. */
    public static final String[] RANGES = {"市内", "市外"};

    /** Area codes: country, pinyin, code. */
    public static final String[][] AREA_CODE_TABLE = {
            {"中国", "zhongguo", "+86"}, {"日本", "riben", "+81"}, {"泰国", "taiguo", "+66"},
            {"新加坡", "xinjiapo", "+65"}, {"美国", "meiguo", "+1"}, {"中国香港", "xianggang", "+852"}};

    /** One order. */
    public static final class Order {
        public final String orderNo;
        public final String phone;
        public final int serviceType;
        public final long placedAt;
        public Map<String, String> params;
        public CarType car;
        public double amount;
        public int status = UNPAID;
        /** The pay orders handed out (Alipay or WeChat), newest last. */
        public final List<String> payments = new ArrayList<>();

        Order(String orderNo, String phone, int serviceType, long placedAt) {
            this.orderNo = orderNo;
            this.phone = phone;
            this.serviceType = serviceType;
            this.placedAt = placedAt;
        }

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    private final AppServer server;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int next = 1;

    IntlRoutes(AppServer server) {
        this.server = server;
        server.route(INDEX_TIP, call -> baseInfo("接送机服务需提前" + BEGIN_HOURS + "小时预订，航班延误司机免费等候"));
        server.route(BASE_INFO, call -> baseInfo("包车每天含10小时服务，需提前" + BEGIN_HOURS + "小时预订"));
        server.route(ENABLE_TYPE, this::serviceTypes);
        server.route(SERVICE_STATUS, this::serviceTypes);
        server.route(FLIGHT_QUERY, this::flights);
        server.route(AIRPORTS, this::airports);
        server.route(CITY_AREA, this::cityArea);
        server.route(ALL_CITIES, this::allCities);
        server.route(RENT_AREA, this::rentArea);
        server.route(RENT_DAYS, this::rentDays);
        server.route(CAR_QUERY, this::carQuery);
        server.route(PRICE, this::price);
        server.route(TIP_BY_ORDER, this::tipByOrder);
        server.route(RULES, call -> answer(server.getUrl() + BASE + "rules?serviceType=" + call.param("serviceType")));
        server.route(AREA_CODES, this::areaCodes);
        server.route(DEFAULT_CODE, this::defaultCode);
        server.route(PLACE_ORDER, this::placeOrder);
        server.route(DETAIL, this::detail);
        server.route(PAY_LIST, this::payList);
        server.route(ALIPAY, this::alipay);
        server.route(WECHAT, this::wechat);
        server.route(CANCEL_PREJUDGE, this::cancelPrejudge);
        server.route(CANCEL, this::cancel);
        server.route(ADS, call -> AppServer.data(new JsonArray()));
    }

    // ---- what a test reads ----

    public synchronized Order order(String orderNo) {
        Order o = orders.get(orderNo);
        if (o != null) {
            refresh(o);
        }
        return o;
    }

    /** The newest order, or null. */
    public synchronized Order last() {
        Order last = null;
        for (Order o : orders.values()) {
            last = o;
        }
        return last == null ? null : order(last.orderNo);
    }

    // ---- tables ----

    private static Place p(String id, String name, double lat, double lng, String cityId, String airport,
                           String airportCode, String address, String type) {
        City c = city(cityId);
        return new Place(id, name, lat, lng, c.country, c.name, cityId, airport, airportCode, address, type);
    }

    public static City city(String cityId) {
        for (City c : CITIES) {
            if (c.cityId.equals(cityId)) {
                return c;
            }
        }
        return null;
    }

    public static Place place(String idOrName) {
        for (Place p : PLACES) {
            if (p.id.equals(idOrName) || p.name.equals(idOrName)) {
                return p;
            }
        }
        return null;
    }

    static CarType car(String id) {
        for (CarType c : CARS) {
            if (String.valueOf(c.id).equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** A transfer's fare over the straight line between two "lat,lng" points. */
    public static double transferFare(CarType car, String from, String to) {
        return Math.round(car.startFee + car.perKm * km(from, to));
    }

    /** A rental's fare: the day rate times the days, half as much again outside the city (range 2). */
    public static double rentalFare(CarType car, int range, int days) {
        return Math.round(car.perDay * days * (range == 2 ? 1.5 : 1));
    }

    static double km(String from, String to) {
        double[] a = point(from);
        double[] b = point(to);
        return a == null || b == null ? 0 : Geo.distance(a[0], a[1], b[0], b[1]) / 1000;
    }

    private static double[] point(String latLng) {
        String[] s = latLng.split(",");
        try {
            return new double[]{Double.parseDouble(s[0]), Double.parseDouble(s[1])};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int parseInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static long parseTime(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(s).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    // ---- answers ----

    /** {"responseCode": code, "responseMessage": msg} */
    static JsonObject answer(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", code);
        o.addProperty("responseMessage", msg);
        o.addProperty("responseDate", TripRoutes.time(System.currentTimeMillis()));
        return o;
    }

    /** A success with data (a bean, a list or a string). */
    static JsonObject answer(Object data) {
        JsonObject o = answer(OK, "成功");
        o.add("data", AppServer.GSON.toJsonTree(data));
        return o;
    }

    /** The default city (the first served) with the booking window and the tip. */
    private Object baseInfo(String tip) {
        City c = CITIES.get(0);
        JsonObject d = new JsonObject();
        d.addProperty("cityId", Integer.parseInt(c.cityId));
        d.addProperty("name", c.name);
        d.addProperty("PinYin", c.pinyin);
        d.addProperty("indexTip", tip);
        JsonObject begin = new JsonObject();
        begin.addProperty("hour", BEGIN_HOURS);
        d.add("beginDate", begin);
        JsonObject end = new JsonObject();
        end.addProperty("month", END_MONTHS);
        d.add("endDate", end);
        return answer(d);
    }

    /** The three services, all open. */
    private Object serviceTypes(AppServer.Call call) {
        JsonArray list = new JsonArray();
        String[] names = {"接机", "送机", "包车"};
        for (int i = 0; i < names.length; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("name", names[i]);
            t.addProperty("enable", 1);
            t.addProperty("tag", String.valueOf(25 + i));
            list.add(t);
        }
        JsonObject d = new JsonObject();
        d.add("serviceTypes", list);
        return answer(d);
    }

    /** flightnumber, flightdate (yyyy-MM-dd) -> the flight landing that day, or none. */
    private Object flights(AppServer.Call call) {
        JsonArray list = new JsonArray();
        for (String[] f : FLIGHTS) {
            if (!f[0].equalsIgnoreCase(call.param("flightnumber").trim())) {
                continue;
            }
            Place t = place(f[1]);
            City c = city(t.cityCode);
            JsonObject e = new JsonObject();
            e.addProperty("number", f[0]);
            e.addProperty("arrive", call.param("flightdate") + " " + f[2] + ":00");
            e.addProperty("airport", t.name);
            e.addProperty("airportCode", t.adCode);
            e.addProperty("flightDep", "北京");
            e.addProperty("flightDepCode", "PEK");
            e.addProperty("flightDepAirport", "首都国际机场");
            e.addProperty("flightArr", c.name);
            e.addProperty("flightArrCode", t.adCode);
            e.addProperty("flightArrAirport", t.district);
            e.addProperty("depLa", String.valueOf(t.latitude));
            e.addProperty("depLo", String.valueOf(t.longitude));
            e.addProperty("cityId", c.cityId);
            e.addProperty("dstTimezone", c.zone);
            e.addProperty("type", 25);
            list.add(e);
        }
        return answer(list);
    }

    private static JsonObject area(Place p) {
        JsonObject e = new JsonObject();
        e.addProperty("areaName", p.district.isEmpty() ? p.name : p.district);
        e.addProperty("detail", p.district.isEmpty() ? p.road : p.name);
        e.addProperty("airportCode", p.adCode);
        e.addProperty("cityId", Integer.parseInt(p.cityCode));
        JsonObject l = new JsonObject();
        l.addProperty("latitude", String.valueOf(p.latitude));
        l.addProperty("longitude", String.valueOf(p.longitude));
        e.add("location", l);
        return e;
    }

    /** cityId -> the city's terminals (areaName the airport, detail the terminal). */
    private Object airports(AppServer.Call call) {
        if (city(call.param("cityId")) == null) {
            return answer(100001, "该城市暂未开通境外用车");
        }
        JsonArray list = new JsonArray();
        for (Place p : PLACES) {
            if (p.cityCode.equals(call.param("cityId")) && TERMINAL.equals(p.type)
                    && p.name.contains(call.param("airportName"))) {
                list.add(area(p));
            }
        }
        return answer(list);
    }

    /** keyWord, cityId -> the city's places whose name or address holds the keyword. */
    private Object cityArea(AppServer.Call call) {
        String key = call.param("keyWord").trim();
        JsonArray list = new JsonArray();
        for (Place p : PLACES) {
            if (p.cityCode.equals(call.param("cityId")) && (p.name.contains(key) || p.road.contains(key))) {
                JsonObject e = area(p);
                e.addProperty("areaName", p.name);
                e.addProperty("detail", p.road);
                list.add(e);
            }
        }
        return answer(list);
    }

    /** The served cities (all with every service), grouped by country. */
    private Object allCities(AppServer.Call call) {
        JsonArray list = new JsonArray();
        for (City c : CITIES) {
            JsonObject e = new JsonObject();
            e.addProperty("id", c.cityId);
            e.addProperty("cityId", c.cityId);
            e.addProperty("name", c.name);
            e.addProperty("group", c.country);
            e.addProperty("pinYin", c.pinyin);
            e.addProperty("airportService", 1);
            e.addProperty("singleDayService", 1);
            e.addProperty("severalDaysService", 1);
            list.add(e);
        }
        JsonObject d = new JsonObject();
        d.add("cityList", list);
        return answer(d);
    }

    /** cityId -> the two rental ranges, the places within the city listed. */
    private Object rentArea(AppServer.Call call) {
        City c = city(call.param("cityId"));
        if (c == null) {
            return answer(100001, "该城市暂未开通境外用车");
        }
        List<String> inCity = new ArrayList<>();
        for (Place p : PLACES) {
            if (p.cityCode.equals(c.cityId) && !TERMINAL.equals(p.type)) {
                inCity.add(p.name);
            }
        }
        JsonArray area = new JsonArray();
        for (int i = 0; i < RANGES.length; i++) {
            JsonObject e = new JsonObject();
            e.addProperty("type", i + 1);
            e.addProperty("typeView", RANGES[i]);
            e.addProperty("typeDesc", i == 0 ? c.name + "市区内，每天10小时" : c.name + "周边200公里内，每天10小时");
            e.addProperty("place", i == 0 ? String.join("、", inCity) : "市区及周边城市");
            area.add(e);
        }
        JsonObject d = new JsonObject();
        d.add("area", area);
        return answer(d);
    }

    /** serviceArea -> the days one may rent: 1 to 5 in the city, 2 to 5 outside it. */
    private Object rentDays(AppServer.Call call) {
        JsonArray list = new JsonArray();
        for (int day = parseInt(call.param("serviceArea"), 1) == 2 ? 2 : 1; day <= 5; day++) {
            JsonObject e = new JsonObject();
            e.addProperty("id", "d" + day);
            e.addProperty("dayVal", String.valueOf(day));
            e.addProperty("dayView", day + "天");
            list.add(e);
        }
        return answer(list);
    }

    /** The cars of a transfer (the fare of the straight line between the points) or a rental
     * (serviceArea, serviceDay), with the suggested route. */
    private Object carQuery(AppServer.Call call) {
        if (city(call.param("cityId")) == null) {
            return answer(100001, "该城市暂未开通境外用车");
        }
        int type = parseInt(call.param("serviceType"), 0);
        String from = call.param("departLocationPoint");
        String to = call.param("arriveLocationPoint");
        JsonArray list = new JsonArray();
        for (CarType c : CARS) {
            JsonObject e = new JsonObject();
            e.addProperty("carTypeId", c.id);
            e.addProperty("name", c.name);
            e.addProperty("seats", c.seats);
            e.addProperty("baggage", c.luggage);
            e.addProperty("price", type == 27
                    ? rentalFare(c, parseInt(call.param("serviceArea"), 1), parseInt(call.param("serviceDay"), 1))
                    : transferFare(c, from, to));
            e.addProperty("PID", "P" + c.id + "-" + type);
            e.addProperty("channelsNum", "C" + call.param("cityId"));
            e.addProperty("priceMark", "Y");
            e.addProperty("descriptionCar", c.seats + "座" + c.name);
            e.addProperty("extra", c.extra);
            e.addProperty("image", "");
            e.addProperty("logo", "");
            e.addProperty("languageVersion", c.languageVersion);
            list.add(e);
        }
        JsonObject d = new JsonObject();
        d.add("carList", list);
        if (type != 27) {
            double km = km(from, to);
            long minutes = Math.round(km / 40 * 60);
            JsonObject s = new JsonObject();
            s.addProperty("distance", String.format(Locale.CHINA, "%.1f", km));
            s.addProperty("cost", String.valueOf(minutes));
            s.addProperty("distanceTip", String.format(Locale.CHINA, "全程约%.1f公里，预计行驶%d分钟", km, minutes));
            d.add("suggest", s);
        }
        return answer(d);
    }

    /** estimateAmount -> the buy-out price and the user's largest valid coupon; a user holding
     * none gets no coupon. */
    private Object price(AppServer.Call call) {
        JsonObject d = new JsonObject();
        d.addProperty("estimateAmount", Double.parseDouble(call.param("estimateAmount")));
        LoginRoutes.User u = server.login.byToken(call);
        int best = 0;
        for (AccountRoutes.Coupon c : u == null ? new ArrayList<AccountRoutes.Coupon>() : server.account.valid(u.phone)) {
            best = Math.max(best, c.amount);
        }
        if (best > 0) {
            JsonObject coupon = new JsonObject();
            coupon.addProperty("couponAmount", best);
            d.add("coupon", coupon);
        }
        return answer(d);
    }

    private Object tipByOrder(AppServer.Call call) {
        JsonObject d = new JsonObject();
        d.addProperty("childrens", "12岁以下儿童需使用安全座椅");
        d.addProperty("luggages", "每件行李不超过28寸");
        return answer(d);
    }

    private Object areaCodes(AppServer.Call call) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < AREA_CODE_TABLE.length; i++) {
            JsonObject e = new JsonObject();
            e.addProperty("id", String.valueOf(i + 1));
            e.addProperty("country", AREA_CODE_TABLE[i][0]);
            e.addProperty("pinyin", AREA_CODE_TABLE[i][1]);
            e.addProperty("area_code", AREA_CODE_TABLE[i][2]);
            list.add(e);
        }
        return answer(list);
    }

    /** The codes a Chinese user starts with, both +86 (the body read as a whole). */
    private Object defaultCode(AppServer.Call call) {
        JsonObject o = AppServer.answer(0, "成功");
        o.addProperty("prompt", AREA_CODE_TABLE[0][2]);
        o.addProperty("overseasCode", AREA_CODE_TABLE[0][2]);
        return o;
    }

    /** The order form -> the order number; the amount is the stand-in's own fare less the coupon. */
    private synchronized Object placeOrder(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        CarType car = car(call.param("carModelId"));
        int type = parseInt(call.param("serviceType"), 0);
        if (u == null || car == null || city(call.param("cityId")) == null) {
            return answer(100001, "下单失败");
        }
        if (call.param("contactNumber").trim().isEmpty()) {
            return answer(100002, "请填写联系电话");
        }
        Order o = new Order("GJ" + (100000 + next++), u.phone, type, System.currentTimeMillis());
        o.params = new LinkedHashMap<>(call.params);
        o.car = car;
        double fare = type == 27
                ? rentalFare(car, parseInt(call.param("serviceArea"), 1), parseInt(call.param("serviceDay"), 1))
                : transferFare(car, call.param("startCoordinate"), call.param("endCoordinate"));
        double coupon = call.param("couponPrice").isEmpty() ? 0 : Double.parseDouble(call.param("couponPrice"));
        o.amount = Math.max(0, fare - coupon);
        orders.put(o.orderNo, o);
        return answer(o.orderNo);
    }

    /** An unpaid order past its pay time expires; a paid one (PayServer.markPaid) moves on. */
    private void refresh(Order o) {
        if (o.status == UNPAID && server.pay.isPaid(o.orderNo)) {
            o.status = PAID;
        } else if (o.status == UNPAID && payLeft(o) <= 0) {
            o.status = CANCELLED;
        }
    }

    private static long payLeft(Order o) {
        return (o.placedAt + PAY_MINUTES * 60000L - System.currentTimeMillis()) / 1000;
    }

    private synchronized Order known(AppServer.Call call) {
        Order o = orders.get(call.param("orderNo"));
        LoginRoutes.User u = server.login.byToken(call);
        if (o == null || u == null || !o.phone.equals(u.phone)) {
            return null;
        }
        refresh(o);
        return o;
    }

    private static String statusName(int status) {
        return status == UNPAID ? "待支付" : status == PAID ? "已支付" : "已取消";
    }

    /** orderNo -> the order as stored, with the pay time left while it is unpaid. */
    private synchronized Object detail(AppServer.Call call) {
        Order o = known(call);
        if (o == null) {
            return answer(100001, "订单不存在");
        }
        boolean en = "2".equals(o.param("languageVersion"));
        JsonObject d = new JsonObject();
        d.addProperty("orderNo", o.orderNo);
        d.addProperty("serviceTypeId", o.serviceType);
        d.addProperty("serviceType", o.serviceType == 25 ? "接机" : o.serviceType == 26 ? "送机" : "包车");
        d.addProperty("cityId", o.param("cityId"));
        d.addProperty("carModelId", String.valueOf(o.car.id));
        d.addProperty("carModel", o.car.name);
        d.addProperty("passengerNumber", parseInt(o.param("adultCount"), 0) + parseInt(o.param("childrenCount"), 0));
        d.addProperty("luggage", parseInt(o.param("luggageCount"), 0));
        d.addProperty("bookingDate", o.param("bookingDate"));
        d.addProperty("startAddr", o.param("startAddr"));
        d.addProperty("endAddr", o.param("endAddr"));
        d.addProperty("bookingStartPoint", o.param("startCoordinate"));
        d.addProperty("bookingEndPoint", o.param("endCoordinate"));
        d.addProperty("airlineNo", o.param("airlineNo"));
        d.addProperty("airlineArrCode", o.param("airlineCode"));
        int range = parseInt(o.param("serviceArea"), 0);
        d.addProperty("serviceRange", o.param("serviceArea"));
        d.addProperty("serviceRangeText", range >= 1 && range <= RANGES.length ? RANGES[range - 1] : "");
        d.addProperty("serviceDay", o.param("serviceDay"));
        d.addProperty("serviceDayText", o.param("serviceDay").isEmpty() ? "" : o.param("serviceDay") + "天");
        d.addProperty("passenger", en ? o.param("firstName") + " " + o.param("lastName") : o.param("contact"));
        d.addProperty("areaCode", o.param("areaCode"));
        d.addProperty("contactsPhone", o.param("contactNumber"));
        d.addProperty("wechat", o.param("wechat"));
        d.addProperty("overseasCall", o.param("overseasCall"));
        d.addProperty("abroadAreaCode", o.param("overseasAreaCode"));
        d.addProperty("travelNote", o.param("travelNote"));
        d.addProperty("buyoutMark", o.param("buyoutMark"));
        d.addProperty("orderStatus", o.status);
        d.addProperty("orderStatusName", statusName(o.status));
        d.addProperty("orderPrice", o.amount);
        d.addProperty("amount", String.format(Locale.CHINA, "%.2f", o.amount));
        if (o.status == UNPAID) {
            d.addProperty("surplusPayTime", String.valueOf(payLeft(o)));
        }
        d.addProperty("promptInfo", o.status == PAID ? "已支付，等待为您安排司机" : o.status == CANCELLED ? "订单已取消" : "");
        return answer(d);
    }

    /** The pay modes of an international order: Alipay and WeChat. */
    private Object payList(AppServer.Call call) {
        JsonArray list = new JsonArray();
        String[][] modes = {{"3", "支付宝"}, {"4", "微信支付"}};
        for (int i = 0; i < modes.length; i++) {
            JsonObject e = new JsonObject();
            e.addProperty("id", i + 1);
            e.addProperty("payType", modes[i][0]);
            e.addProperty("payName", modes[i][1]);
            e.addProperty("sortNo", i + 1);
            e.addProperty("bizType", 1);
            list.add(e);
        }
        return answer(list);
    }

    /** The order to pay, or the refusal of a paid, cancelled or unknown one. */
    private Object payable(Order o) {
        if (o == null) {
            return answer(100001, "订单不存在");
        }
        return o.status == UNPAID ? null : answer(100003, "订单" + statusName(o.status));
    }

    /** orderNo, payAmount -> the Alipay pay order (paid only once a test marks it). */
    private synchronized Object alipay(AppServer.Call call) {
        Order o = known(call);
        Object refused = payable(o);
        if (refused != null) {
            return refused;
        }
        o.payments.add("alipay");
        JsonObject d = new JsonObject();
        d.addProperty("orderNo", o.orderNo);
        d.addProperty("callbackUrl", server.getUrl() + BASE + "order/pay/notify");
        return answer(d);
    }

    /** orderNo -> the WeChat pay request (paid only once a test marks it). */
    private synchronized Object wechat(AppServer.Call call) {
        Order o = known(call);
        Object refused = payable(o);
        if (refused != null) {
            return refused;
        }
        o.payments.add("wechat");
        JsonObject d = new JsonObject();
        d.addProperty("appid", "wxstub");
        d.addProperty("partnerid", "stubpartner");
        d.addProperty("prepayid", "wx" + o.orderNo);
        d.addProperty("package", "Sign=WXPay");
        d.addProperty("noncestr", "n" + o.payments.size());
        d.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        d.addProperty("sign", "stubsign");
        d.addProperty("payOrderNo", o.orderNo);
        return answer(d);
    }

    /** orderNo -> what cancelling costs: nothing while unpaid or a day or more ahead. */
    private synchronized Object cancelPrejudge(AppServer.Call call) {
        Order o = known(call);
        if (o == null || o.status == CANCELLED) {
            return answer(100005, o == null ? "订单不存在" : "订单已取消");
        }
        if (o.status == UNPAID) {
            return answer("订单尚未支付，取消不收取费用，确定取消吗？");
        }
        boolean late = parseTime(o.param("bookingDate")) - System.currentTimeMillis() < 24 * 3600000L;
        return answer(late ? "距用车不足24小时，取消将扣除全部费用，确定取消吗？" : "距用车超过24小时，可免费取消，确定取消吗？");
    }

    /** orderNo -> the order is cancelled. */
    private synchronized Object cancel(AppServer.Call call) {
        Order o = known(call);
        if (o == null || o.status == CANCELLED) {
            return answer(100005, o == null ? "订单不存在" : "订单已取消");
        }
        o.status = CANCELLED;
        return answer(OK, "订单已取消");
    }
}
