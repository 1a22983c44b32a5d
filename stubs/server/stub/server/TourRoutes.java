// Stand-in for the app server's travel-around paths (job B14): the tour routes of a city from the
// small table below, the drop-off points of a route, how long ahead a tour is booked, and placing
// a tour order (one way, 46, or there and back, 47), which BookingRoutes stores as an order of
// TripRoutes at the time chosen, while this object keeps its route. The dispatch screen then polls
// it on BookingRoutes' poll path.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class TourRoutes {
    public static final String ROUTES = "/gw-passenger/zhuanche-passengerController/travel/around/selectRouteLine";
    public static final String DROP_OFFS = "/gw-passenger/zhuanche-passengerController/travel/around/getOffAddr";
    public static final String LEAD_TIME = "/gw-passenger/zhuanche-passengerController/travel/around/getUseCarTime";
    public static final String ORDER = "/gw-passenger/zhuanche-passengerController/common/placeOrder/dispatcherOrder";

    /** How many minutes ahead a tour must be booked. */
    public static final int LEAD_MINUTES = 30;

    /** Tour routes: id, city id, name, line type (0 there and back, 1 one way, 2 either), introduction. */
    public static final String[][] ROUTE_TABLE = {
            {"1", "44", "长城一日游", "2", "八达岭与居庸关，上午出发傍晚返回"},
            {"5", "44", "胡同夜游", "1", "下车点尚未开放"},
            {"2", "44", "十三陵半日游", "1", "明十三陵长陵、定陵"},
            {"3", "45", "朱家角古镇游", "2", "水乡古镇，放生桥与课植园"},
            {"4", "46", "从化温泉游", "1", "流溪河畔温泉度假区"},
    };
    /** Drop-off points: id, route id, name, address, lat, lng (route 5 has none yet). */
    public static final String[][] DROP_OFF_TABLE = {
            {"11", "1", "八达岭长城", "北京市延庆区G6京藏高速58号出口", "40.3598", "116.0200"},
            {"12", "1", "居庸关长城", "北京市昌平区南口镇居庸关村", "40.2886", "116.0705"},
            {"21", "2", "明十三陵长陵", "北京市昌平区长陵镇", "40.3016", "116.2426"},
            {"31", "3", "朱家角古镇", "上海市青浦区朱家角镇", "31.1133", "121.0548"},
            {"41", "4", "从化温泉", "广州市从化区温泉镇", "23.6380", "113.6385"},
    };

    private final AppServer server;
    private final Map<String, String> routes = new HashMap<>();   // orderNo -> route id

    TourRoutes(AppServer server) {
        this.server = server;
        server.route(ROUTES, this::routes);
        server.route(DROP_OFFS, this::dropOffs);
        server.route(LEAD_TIME, call -> {
            JsonObject o = AppServer.ok();
            o.addProperty("useCarTime", LEAD_MINUTES);
            return o;
        });
        server.route(ORDER, this::place);
    }

    /** The route id an order was placed on, or null. */
    public synchronized String routeOf(String orderNo) {
        return routes.get(orderNo);
    }

    /** cityId -> TravelAroundLineRespone: the city's routes (none elsewhere). */
    private Object routes(AppServer.Call call) {
        JsonArray list = new JsonArray();
        for (String[] r : ROUTE_TABLE) {
            if (r[1].equals(call.param("cityId"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Integer.parseInt(r[0]));
                o.addProperty("cityId", r[1]);
                o.addProperty("lineName", r[2]);
                o.addProperty("lineType", r[3]);
                o.addProperty("introduction", r[4]);
                o.addProperty("imgUrl", "");
                list.add(o);
            }
        }
        return AppServer.data(list);
    }

    /** lineId -> GetOffLocationResponse: the route's drop-off points. */
    private Object dropOffs(AppServer.Call call) {
        JsonArray list = new JsonArray();
        for (String[] p : DROP_OFF_TABLE) {
            if (p[1].equals(call.param("lineId"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Integer.parseInt(p[0]));
                o.addProperty("name", p[2]);
                o.addProperty("address", p[3]);
                o.addProperty("breakoutPointLat", p[4]);
                o.addProperty("breakoutPointLng", p[5]);
                list.add(o);
            }
        }
        return AppServer.data(list);
    }

    /** The tour order form -> SubmitOrderResult: a dispatching order at the chosen time
     * (bookingDate in milliseconds) on the route. */
    private synchronized Object place(AppServer.Call call) {
        JsonObject o = server.booking.placeCarpool(call, Integer.parseInt(call.param("serviceTypeId")));
        if (o.get("code").getAsInt() == 0) {
            String orderNo = o.getAsJsonObject("data").get("orderNo").getAsString();
            server.trip.order(orderNo).bookingDate = Long.parseLong(call.param("bookingDate"));
            routes.put(orderNo, call.param("lineId"));
        }
        return o;
    }
}
