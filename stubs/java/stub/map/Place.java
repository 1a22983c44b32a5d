// Stand-in data for the AMap/Baidu search stand-ins: one named place of the stub's place table.
package stub.map;

public class Place {
    public final String id;
    public final String name;
    public final double latitude;
    public final double longitude;
    public final String province;
    public final String city;
    public final String cityCode;
    public final String district;
    public final String adCode;
    public final String road;
    public final String type;

    public Place(String id, String name, double latitude, double longitude, String province, String city,
                 String cityCode, String district, String adCode, String road, String type) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.district = district;
        this.adCode = adCode;
        this.road = road;
        this.type = type;
    }

    /** Formatted address as the geocoders return it: province, city (once), district, road, name. */
    public String address() {
        StringBuilder sb = new StringBuilder(province);
        if (!city.equals(province)) {
            sb.append(city);
        }
        return sb.append(district).append(road).append(name).toString();
    }

    /** Street address without the name, as a POI snippet. */
    public String snippet() {
        return road;
    }

    public double distanceTo(double lat, double lng) {
        return Geo.distance(latitude, longitude, lat, lng);
    }

    /** True for an empty city or one that names this place's city, city code or ad code. */
    public boolean inCity(String c) {
        if (c == null || c.trim().isEmpty()) {
            return true;
        }
        String q = c.trim();
        return city.startsWith(q) || q.startsWith(city.replace("市", "")) || q.equals(cityCode)
                || q.equals(adCode) || (q.length() >= 2 && adCode.startsWith(q.substring(0, 2)) && q.matches("\\d{6}"));
    }
}
