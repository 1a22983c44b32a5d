// Stand-in helper for the AMap/Baidu stand-ins: great-circle distance and Web Mercator pixels, the
// arithmetic the vendor SDKs do natively.
package stub.map;

public final class Geo {
    public static final double EARTH_RADIUS = 6371000.0;
    /** World size in pixels at zoom 0 (one 256-pixel tile). */
    public static final double TILE = 256.0;

    private Geo() {
    }

    /** Great-circle (haversine) distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Initial bearing in degrees 0..360 (0 north, 90 east). */
    public static double bearing(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dl = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    public static double worldSize(double zoom) {
        return TILE * Math.pow(2, zoom);
    }

    public static double worldX(double lng, double zoom) {
        return (lng + 180.0) / 360.0 * worldSize(zoom);
    }

    public static double worldY(double lat, double zoom) {
        double l = Math.max(-85.05112878, Math.min(85.05112878, lat));
        double s = Math.sin(Math.toRadians(l));
        double y = 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
        return y * worldSize(zoom);
    }

    public static double lngFromWorldX(double x, double zoom) {
        return x / worldSize(zoom) * 360.0 - 180.0;
    }

    public static double latFromWorldY(double y, double zoom) {
        double n = Math.PI - 2 * Math.PI * y / worldSize(zoom);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    /** Metres per screen pixel at a latitude and zoom. */
    public static double metresPerPixel(double lat, double zoom) {
        return Math.cos(Math.toRadians(lat)) * 2 * Math.PI * EARTH_RADIUS / worldSize(zoom);
    }

    /**
     * Zoom at which the span (in degrees) fits into the given pixel box, clamped to 3..20.
     */
    public static float zoomToFit(double south, double west, double north, double east, int width, int height) {
        double dx = Math.abs(worldX(east, 0) - worldX(west, 0));
        double dy = Math.abs(worldY(south, 0) - worldY(north, 0));
        double zx = dx <= 0 ? 20 : Math.log(Math.max(1, width) / dx) / Math.log(2);
        double zy = dy <= 0 ? 20 : Math.log(Math.max(1, height) / dy) / Math.log(2);
        double z = Math.min(zx, zy);
        return (float) Math.max(3, Math.min(20, z));
    }
}
