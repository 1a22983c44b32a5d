// Stand-in for the app server's city paths (job A1): reverse geocoding of the phone's position
// (over the place table of stub.map: the nearest place within 100 km gives city, district and
// codes; farther away the city is left empty, so the app falls back to the map SDK's geocoder)
// and the list of served cities, from the small table below (one of them, 天津, with no service
// open: no tabs, so its home shows the blank map).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stub.map.Place;
import stub.map.Places;

public class CityRoutes {
    public static final String REGEO = "/gw-passenger/zhuanche-passengerController/geocode/regeo";
    public static final String ALL_CITIES = "/car-rest/webservice/passenger/city/getAllCitys";

    /** Version of the city table; a client that sends another version gets the whole list. */
    public static final int CITY_VERSION = 3;

    /** One served city: id, name as the app compares it (without 市), spelling, code, centre, and
     * whether its services are open. */
    public static final class City {
        public final String cityId;
        public final String cityName;
        public final String citySpell;
        public final String code;
        public final double lat;
        public final double lng;
        public final boolean open;

        City(String cityId, String cityName, String citySpell, String code, double lat, double lng, boolean open) {
            this.cityId = cityId;
            this.cityName = cityName;
            this.citySpell = citySpell;
            this.code = code;
            this.lat = lat;
            this.lng = lng;
            this.open = open;
        }
    }

    public static final List<City> CITIES = new ArrayList<>();

    static {
        CITIES.add(new City("44", "北京", "beijing", "010", 39.908823, 116.397470, true));
        CITIES.add(new City("45", "上海", "shanghai", "021", 31.230416, 121.473701, true));
        CITIES.add(new City("46", "广州", "guangzhou", "020", 23.129110, 113.264385, true));
        CITIES.add(new City("47", "深圳", "shenzhen", "0755", 22.543099, 114.057868, true));
        CITIES.add(new City("48", "天津", "tianjin", "022", 39.084158, 117.200983, false));
    }

    CityRoutes(AppServer server) {
        server.route(REGEO, this::regeo);
        server.route(ALL_CITIES, this::allCities);
    }

    /** The table entry of a city name ("北京" or "北京市"), or null. */
    public static City byName(String name) {
        for (City c : CITIES) {
            if (name != null && (name.equals(c.cityName) || name.equals(c.cityName + "市"))) {
                return c;
            }
        }
        return null;
    }

    /** lng, lat -> GeoResult. */
    Object regeo(AppServer.Call call) {
        double lat = Double.parseDouble(call.param("lat"));
        double lng = Double.parseDouble(call.param("lng"));
        Place p = Places.nearest(lat, lng);
        boolean known = p != null && p.distanceTo(lat, lng) < 100000;
        JsonObject o = AppServer.answer(0, "成功");
        JsonObject ac = new JsonObject();
        ac.addProperty("country", "中国");
        ac.addProperty("province", known ? p.province : "");
        ac.addProperty("city", known ? p.city : "");
        ac.addProperty("district", known ? p.district : "");
        ac.addProperty("citycode", known ? p.cityCode : "");
        ac.addProperty("adcode", known ? p.adCode : "");
        o.add("addressComponent", ac);
        o.addProperty("formattedAddress", known ? p.name : "");
        o.addProperty("addressFullName", known ? p.address() : "");
        return o;
    }

    /** cityVersion -> CityBean: the table when the version differs. */
    private Object allCities(AppServer.Call call) {
        JsonObject o = AppServer.answer(0, "成功");
        boolean same = String.valueOf(CITY_VERSION).equals(call.param("cityVersion"));
        o.addProperty("isNew", same ? 1 : 0);
        o.addProperty("newCityVersion", CITY_VERSION);
        JsonArray list = new JsonArray();
        if (!same) {
            int sort = 0;
            for (City c : CITIES) {
                JsonObject e = new JsonObject();
                e.addProperty("cityId", c.cityId);
                e.addProperty("cityName", c.cityName);
                e.addProperty("citySpell", c.citySpell);
                e.addProperty("code", c.code);
                e.addProperty("sort", sort++);
                e.addProperty("centreLa", String.valueOf(c.lat));
                e.addProperty("centreLo", String.valueOf(c.lng));
                e.addProperty("status", "1");
                e.addProperty("serviceStatus", 1);
                e.addProperty("isPostPaid", 0);
                e.addProperty("serviceTypeIds", c.open ? ",1,2,3,5,6,7,9,11,12,13,14,30,31,32,33,34,35,36,37,40,46,47,60," : ",");
                e.addProperty("personalYcOpen", c.open ? 1 : 0);
                e.addProperty("multiStatus", c.open ? "0" : "1");   // "0": multi-day rental open
                e.add("airports", TransferRoutes.airports(c.cityId));
                e.add("trains", TransferRoutes.stations(c.cityId));
                list.add(e);
            }
        }
        o.add("list", list);
        return o;
    }
}
