// Stand-in for the phone's position as AMap's and Baidu's location clients (and AMap's
// my-location layer) report it. The position comes from a setting: set(...) from a test, or the
// system properties stub.location.lat, stub.location.lng, stub.location.city and
// stub.location.address from the start command; default Tiananmen, Beijing. City, district and
// codes not given are taken from the nearest entry of the place table.
package stub.map;

public final class StubLocation {
    public static final double DEFAULT_LAT = 39.908823;
    public static final double DEFAULT_LNG = 116.397470;

    private static volatile Fix sFix;

    private StubLocation() {
    }

    /** One position with its address parts. */
    public static final class Fix {
        public final double latitude;
        public final double longitude;
        public final String province;
        public final String city;
        public final String cityCode;
        public final String district;
        public final String adCode;
        public final String street;
        public final String address;
        public final String description;

        Fix(double latitude, double longitude, String city, String address) {
            Place near = Places.nearest(latitude, longitude);
            this.latitude = latitude;
            this.longitude = longitude;
            boolean sameCity = city == null || near.city.startsWith(city) || city.startsWith(near.city.replace("市", ""));
            this.city = city != null ? city : near.city;
            this.province = sameCity ? near.province : this.city;
            this.cityCode = sameCity ? near.cityCode : "";
            this.district = sameCity ? near.district : "";
            this.adCode = sameCity ? near.adCode : "";
            this.street = sameCity ? near.road : "";
            this.address = address != null ? address : (sameCity ? near.address() : this.city);
            this.description = sameCity ? "在" + near.name + "附近" : this.address;
        }
    }

    /** Sets the position; city and address follow from the place table. */
    public static void set(double latitude, double longitude) {
        sFix = new Fix(latitude, longitude, null, null);
    }

    /** Sets the position with its city and address (null parts follow from the place table). */
    public static void set(double latitude, double longitude, String city, String address) {
        sFix = new Fix(latitude, longitude, city, address);
    }

    /** Back to the system properties or the default. */
    public static void reset() {
        sFix = null;
    }

    /**
     * This is always the set or configured position, unlike AMap's and Baidu's location clients,
     * which report the device's measured position.
     */
    public static Fix current() {
        Fix f = sFix;
        if (f == null) {
            double lat = parse(System.getProperty("stub.location.lat"), DEFAULT_LAT);
            double lng = parse(System.getProperty("stub.location.lng"), DEFAULT_LNG);
            f = new Fix(lat, lng, System.getProperty("stub.location.city"), System.getProperty("stub.location.address"));
            sFix = f;
        }
        return f;
    }

    private static double parse(String s, double def) {
        try {
            return s == null ? def : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
