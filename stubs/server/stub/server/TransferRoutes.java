// Stand-in for the app server's airport and railway-station transfer paths (jobs B7-B9) and the
// lead time of a barrier-free car (B13, which books through BookingRoutes' order path): whether
// the flight look-up is open, the flight and train look-ups over the small daily timetables below
// (each flight or train runs every day at its times; one that has left already is marked so), the
// order hints, and placing a pick-up or drop-off order, which BookingRoutes stores as an order of
// TripRoutes (so dispatch and trips work) while this object keeps its flight or train number.
// The airports and stations below are also the city table's (CityRoutes).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class TransferRoutes {
    public static final String FLIGHT_OPEN = "/car-rest/webservice/passenger/proxyLevel/Fight/isopen";
    public static final String FLIGHT_INFO = "/car-rest/webservice/plane/flightInfoV301";
    public static final String TRAIN_INFO = "/gw-passenger/zhuanche-passengerController/train/trainInfo";
    public static final String ORDER_HINT = "/gw-passenger/zhuanche-passengerController/order/hint";
    /** Airport pick-up (service 3). */
    public static final String MEETING_ORDER = "/car-rest/webservice/order/meetingFlightService";
    /** Airport drop-off (service 5) and the station transfers (11, 12). */
    public static final String PICK_UP_ORDER = "/car-rest/webservice/order/flightPickUpService";
    public static final String WELCAB_APPOINTMENT = "/gw-passenger/zhuanche-order/welcab/appointment";

    /** How many minutes ahead a barrier-free car must be booked. */
    public static final int WELCAB_LEAD_MINUTES = 30;

    /** Flight answer: the flight has taken off already (the user may still book for today). */
    public static final String TAKEN_OFF = "260";

    /** The airports of the served cities: city id, id, name, three-letter code, lat, lng. */
    public static final String[][] AIRPORTS = {
            {"44", "1", "首都国际机场T3航站楼", "PEK", "40.052491", "116.609870"},
            {"44", "2", "大兴国际机场", "PKX", "39.509667", "116.410924"},
            {"45", "3", "虹桥国际机场T2航站楼", "SHA", "31.193460", "121.334970"},
            {"45", "4", "浦东国际机场", "PVG", "31.143378", "121.808548"},
            {"46", "5", "广州白云国际机场", "CAN", "23.392436", "113.298786"},
    };
    /** The railway stations of the served cities: city id, id, name, code, lat, lng. */
    public static final String[][] STATIONS = {
            {"44", "1", "北京南", "VNP", "39.8652", "116.3786"},
            {"44", "2", "北京西", "BXP", "39.8948", "116.3216"},
            {"45", "3", "上海虹桥", "AOH", "31.1945", "121.3205"},
            {"46", "4", "广州南", "IZQ", "22.9893", "113.2692"},
    };
    /** Daily flights: number, departure code, arrival code, departure and arrival time. */
    public static final String[][] FLIGHTS = {
            {"CA1501", "SHA", "PEK", "08:00", "10:15"},
            {"MU5101", "SHA", "PEK", "09:00", "11:20"},
            {"CZ3101", "CAN", "PKX", "08:00", "11:15"},
            {"CA1351", "PEK", "CAN", "09:00", "12:20"},
    };
    /** Daily trains: number, departure station code, arrival station code, times. */
    public static final String[][] TRAINS = {
            {"G1", "AOH", "VNP", "09:00", "13:28"},
            {"G2", "VNP", "AOH", "09:00", "13:28"},
            {"G79", "BXP", "IZQ", "10:00", "18:05"},
    };

    private final AppServer server;
    private final Map<String, String> numbers = new HashMap<>();   // orderNo -> flight or train

    TransferRoutes(AppServer server) {
        this.server = server;
        server.route(FLIGHT_OPEN, this::flightOpen);
        server.route(FLIGHT_INFO, this::flightInfo);
        server.route(TRAIN_INFO, this::trainInfo);
        server.route(ORDER_HINT, call -> AppServer.data(hints()));
        server.route(MEETING_ORDER, call -> place(call, true));
        server.route(PICK_UP_ORDER, call -> place(call, false));
        server.route(WELCAB_APPOINTMENT, this::welcabLead);
    }

    /** The flight or train number an order was placed with, or null. */
    public synchronized String numberOf(String orderNo) {
        return numbers.get(orderNo);
    }

    /** The airports of a city as the city table lists them (AirportsEntity). */
    static JsonArray airports(String cityId) {
        JsonArray list = new JsonArray();
        for (String[] a : AIRPORTS) {
            if (a[0].equals(cityId)) {
                JsonObject o = new JsonObject();
                o.addProperty("airportId", a[1]);
                o.addProperty("airportName", a[2]);
                o.addProperty("airportCode", a[3]);
                o.addProperty("common_latitude", a[4]);
                o.addProperty("common_longitude", a[5]);
                o.addProperty("common_location", a[5] + "," + a[4]);
                list.add(o);
            }
        }
        return list;
    }

    /** The stations of a city as the city table lists them (TrainsEntity). */
    static JsonArray stations(String cityId) {
        JsonArray list = new JsonArray();
        for (String[] s : STATIONS) {
            if (s[0].equals(cityId)) {
                JsonObject o = new JsonObject();
                o.addProperty("trainId", s[1]);
                o.addProperty("name", s[2]);
                o.addProperty("trainCode", s[3]);
                o.addProperty("locationLa", s[4]);
                o.addProperty("locationLo", s[5]);
                o.addProperty("common_location", s[5] + "," + s[4]);
                list.add(o);
            }
        }
        return list;
    }

    private static String[] byCode(String[][] table, String code) {
        for (String[] row : table) {
            if (row[3].equals(code)) {
                return row;
            }
        }
        return null;
    }

    private static String cityName(String cityId) {
        for (CityRoutes.City c : CityRoutes.CITIES) {
            if (c.cityId.equals(cityId)) {
                return c.cityName;
            }
        }
        return "";
    }

    /** "yyyy-MM-dd" and "HH:mm", in Beijing time -> the moment. */
    private static long at(String date, String time) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.parse(date + " " + time).getTime();
    }

    private static String format(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(millis));
    }

    /** -> AirlineStatusResponse: the partner flight service is not offered. */
    private Object flightOpen(AppServer.Call call) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("isOpen", "0");
        return o;
    }

    /** planeNumber, date, type (1 pick-up: the arrival airport, 0 drop-off: the departure one)
     * -> AirPortResponse: the flight of that day, or none. */
    private Object flightInfo(AppServer.Call call) throws Exception {
        String number = call.param("planeNumber").trim().toUpperCase(Locale.US);
        JsonArray list = new JsonArray();
        for (String[] f : FLIGHTS) {
            if (f[0].equals(number)) {
                String[] dep = byCode(AIRPORTS, f[1]);
                String[] arr = byCode(AIRPORTS, f[2]);
                String[] at = "0".equals(call.param("type")) ? dep : arr;
                long leaves = at(call.param("date"), f[3]);
                long lands = at(call.param("date"), f[4]);
                JsonObject e = new JsonObject();
                e.addProperty("planeNumber", number);
                e.addProperty("planDate", format(leaves));
                e.addProperty("arrDate", format(lands));
                boolean left = leaves < System.currentTimeMillis();
                e.addProperty("returnCode", left ? TAKEN_OFF : "0");
                e.addProperty("returnMessage", left ? "航班已起飞，是否今天用车？" : "");
                e.addProperty("state", left ? "起飞" : "计划");
                e.addProperty("depCode", dep[3]);
                e.addProperty("arrCode", arr[3]);
                e.addProperty("flightDep", cityName(dep[0]));
                e.addProperty("flightArr", cityName(arr[0]));
                e.addProperty("flightDepAirport", dep[2]);
                e.addProperty("flightArrAirport", arr[2]);
                e.addProperty("cityId", at[0]);
                e.addProperty("cityName", cityName(at[0]));
                e.addProperty("airportName", at[2]);
                e.addProperty("locationLa", at[4]);
                e.addProperty("locationLo", at[5]);
                e.addProperty("location", at[5] + "," + at[4]);
                e.addProperty("internationalType", 0);
                list.add(e);
            }
        }
        JsonObject o = AppServer.ok();
        o.addProperty("planeNumber", number);
        o.add("flightMapList", list);
        return o;
    }

    /** trainNO, arriveDate, cityId -> BaseResp<List<TrainEntity>>: the train of that day at its
     * station of the city (arriving there, or leaving from there), or none and a message. */
    private Object trainInfo(AppServer.Call call) throws Exception {
        String number = call.param("trainNO").trim().toUpperCase(Locale.US);
        JsonArray list = new JsonArray();
        for (String[] t : TRAINS) {
            String[] dep = byCode(STATIONS, t[1]);
            String[] arr = byCode(STATIONS, t[2]);
            String[] at = arr[0].equals(call.param("cityId")) ? arr : dep[0].equals(call.param("cityId")) ? dep : null;
            if (t[0].equals(number) && at != null) {
                JsonObject e = new JsonObject();
                e.addProperty("trainNo", number);
                e.addProperty("departTime", format(at(call.param("arriveDate"), t[3])));
                e.addProperty("arriveTime", format(at(call.param("arriveDate"), t[4])));
                e.addProperty("returnCode", "0");
                e.addProperty("startStationName", dep[2]);
                e.addProperty("endStationName", arr[2]);
                e.addProperty("depCode", dep[3]);
                e.addProperty("arrCode", arr[3]);
                e.addProperty("flightDep", cityName(dep[0]));
                e.addProperty("flightArr", cityName(arr[0]));
                e.addProperty("name", at[2]);
                e.addProperty("cityId", at[0]);
                e.addProperty("cityName", cityName(at[0]));
                e.addProperty("locationLa", at[4]);
                e.addProperty("locationLo", at[5]);
                e.addProperty("location", at[5] + "," + at[4]);
                e.addProperty("internationalType", 0);
                list.add(e);
            }
        }
        JsonObject o = AppServer.data(list);
        if (list.size() == 0) {
            o.addProperty("msg", "未查询到该车次信息");
        }
        return o;
    }

    /** code "welcab_appointment" -> AppointmentTime: the lead time in minutes (remark). */
    private Object welcabLead(AppServer.Call call) {
        JsonObject d = new JsonObject();
        d.addProperty("remark", String.valueOf(WELCAB_LEAD_MINUTES));
        return AppServer.data(d);
    }

    /** -> OrderHintBean: no hints (no CIP lounge, no balance or coupon notices here). */
    private static JsonObject hints() {
        JsonObject d = new JsonObject();
        d.add("list", new JsonArray());
        return d;
    }

    /** The transfer order form -> OrderResult; the order is BookingRoutes' and TripRoutes', its
     * flight or train number is kept here. A train order picks up at a station (11) or goes to
     * one (12); a flight order is a pick-up (3) on the meeting path, else a drop-off (5). */
    private synchronized Object place(AppServer.Call call, boolean meeting) {
        String train = call.param("trainlineNum");
        int service = train.isEmpty() ? (meeting ? 3 : 5) : atStation(call) ? 11 : 12;
        JsonObject o = server.booking.placeOrder(call, service);
        if (o.has("orderNo") && o.get("returnCode").getAsInt() == 0) {
            numbers.put(o.get("orderNo").getAsString(), train.isEmpty() ? call.param("airlineNum") : train);
        }
        return o;
    }

    /** Whether the order starts at a station of the table (within 1 km). */
    private static boolean atStation(AppServer.Call call) {
        for (String[] s : STATIONS) {
            if (TripRoutes.distanceKm(Double.parseDouble(s[4]), Double.parseDouble(s[5]),
                    Double.parseDouble(call.param("common_bookingStartPointLa")),
                    Double.parseDouble(call.param("common_bookingStartPointLo"))) < 1) {
                return true;
            }
        }
        return false;
    }
}
