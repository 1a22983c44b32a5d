// Stand-in for AMap's track service (restapi.amap.com /v4/traffic/track/query and
// tsapi.amap.com /v1/track/terminal/trsearch), answered in process for the stand-in of AMap's HTTP
// request base (com.amap.api.col.track.AbstractHttpRequest). It keeps each terminal's points as
// they are given (addPoint) and answers:
//  - track/query?id=T: the latest position, heading, all points, length (m), duration (s), upload
//    time (yyyyMMddHHmmss) and order status of terminal T (errcode 0), or errcode 30001 when T has
//    no points;
//  - trsearch?trname=&starttime=&endtime=&page=&pagesize=&ispoints=: the tracks (all terminals'
//    when trname is empty or "null") with their points inside [starttime, endtime] (ms), that page
//    of points (errcode 10000).
// Other URLs get no answer (null), as a failed connection.
package stub.map;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrackServer {
    public static final String QUERY_PATH = "/v4/traffic/track/query";
    public static final String SEARCH_PATH = "/v1/track/terminal/trsearch";

    private static final class Point {
        final double lat;
        final double lng;
        final long time;
        final double speed;

        Point(double lat, double lng, long time, double speed) {
            this.lat = lat;
            this.lng = lng;
            this.time = time;
            this.speed = speed;
        }
    }

    private static final class Track {
        final int id;
        final String terminal;
        final String name;
        final List<Point> points = new ArrayList<>();

        Track(int id, String terminal, String name) {
            this.id = id;
            this.terminal = terminal;
            this.name = name;
        }
    }

    /**
     * Tracks and order statuses live only in these static maps of the running process and last
     * until clear(), whereas AMap's track service keeps uploaded tracks on its servers.
     */
    private static final Map<String, Track> TRACKS = new LinkedHashMap<>();
    private static final Map<String, Integer> ORDER_STATUS = new HashMap<>();
    private static int sNextTrackId = 1;

    private TrackServer() {
    }

    /** Records a point of a terminal's track (time in ms; speed in km/h). */
    public static synchronized void addPoint(String terminal, String trackName, double lat, double lng, long time, double speed) {
        String key = terminal + "/" + trackName;
        Track t = TRACKS.get(key);
        if (t == null) {
            t = new Track(sNextTrackId++, terminal, trackName);
            TRACKS.put(key, t);
        }
        t.points.add(new Point(lat, lng, time, speed));
    }

    /** The order status reported for a terminal (default 0). */
    public static synchronized void setOrderStatus(String terminal, int status) {
        ORDER_STATUS.put(terminal, status);
    }

    public static synchronized void clear() {
        TRACKS.clear();
        ORDER_STATUS.clear();
        sNextTrackId = 1;
    }

    /**
     * The headers and body are never read and no key parameter is checked, so any request to a
     * known path is answered; AMap's web services reject a request without a valid key.
     */
    public static synchronized String handle(String url, Map<String, String> headers, byte[] body) {
        if (url == null) {
            return null;
        }
        int q = url.indexOf('?');
        String path = q < 0 ? url : url.substring(0, q);
        Map<String, String> params = parse(q < 0 ? "" : url.substring(q + 1));
        try {
            if (path.endsWith(QUERY_PATH)) {
                return query(params);
            }
            if (path.endsWith(SEARCH_PATH)) {
                return search(params);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    private static String query(Map<String, String> params) throws JSONException {
        String id = params.get("id");
        Track latest = null;
        for (Track t : TRACKS.values()) {
            if (t.terminal.equals(id) && !t.points.isEmpty()) {
                latest = t;
            }
        }
        JSONObject o = new JSONObject();
        if (latest == null) {
            o.put("errcode", 30001).put("errmsg", "TERMINAL_NOT_FOUND").put("errdetail", "no points for id " + id);
            return o.toString();
        }
        List<Point> pts = latest.points;
        Point last = pts.get(pts.size() - 1);
        double direction = 0;
        if (pts.size() > 1) {
            Point prev = pts.get(pts.size() - 2);
            direction = Geo.bearing(prev.lat, prev.lng, last.lat, last.lng);
        }
        StringBuilder points = new StringBuilder();
        for (Point p : pts) {
            if (points.length() > 0) {
                points.append(';');
            }
            points.append(p.lng).append(',').append(p.lat);
        }
        Integer status = ORDER_STATUS.get(id);
        JSONObject data = new JSONObject();
        data.put("position", last.lng + "," + last.lat);
        data.put("direction", direction);
        data.put("points", points.toString());
        data.put("links", "");
        data.put("userinfos", "null");
        data.put("dataversion", String.valueOf(pts.size()));
        data.put("distance", (int) Math.round(length(pts)));
        data.put("duration", (int) ((last.time - pts.get(0).time) / 1000));
        data.put("uploadtime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(last.time)));
        data.put("orderstatus", status == null ? 0 : status);
        o.put("errcode", 0).put("errmsg", "OK").put("data", data);
        return o.toString();
    }

    private static String search(Map<String, String> params) throws JSONException {
        String name = params.get("trname");
        boolean anyName = name == null || name.isEmpty() || "null".equals(name);
        long start = parseLong(params.get("starttime"), 0);
        long end = parseLong(params.get("endtime"), Long.MAX_VALUE);
        if (end <= 0) {
            end = Long.MAX_VALUE;
        }
        int page = (int) Math.max(1, parseLong(params.get("page"), 1));
        int pageSize = (int) Math.max(1, parseLong(params.get("pagesize"), 100));
        boolean withPoints = !"0".equals(params.get("ispoints"));
        JSONArray tracks = new JSONArray();
        for (Track t : TRACKS.values()) {
            if (!anyName && !name.equals(t.name)) {
                continue;
            }
            List<Point> inWindow = new ArrayList<>();
            for (Point p : t.points) {
                if (p.time >= start && p.time <= end) {
                    inWindow.add(p);
                }
            }
            if (inWindow.isEmpty()) {
                continue;
            }
            JSONObject track = new JSONObject();
            track.put("trid", t.id);
            track.put("trname", t.name);
            track.put("counts", inWindow.size());
            track.put("distance", length(inWindow));
            track.put("time", inWindow.get(inWindow.size() - 1).time - inWindow.get(0).time);
            if (withPoints) {
                JSONArray points = new JSONArray();
                for (int i = (page - 1) * pageSize; i < inWindow.size() && i < page * pageSize; i++) {
                    Point p = inWindow.get(i);
                    int next = Math.min(i + 1, inWindow.size() - 1);
                    int prev = next == i ? Math.max(0, i - 1) : i;
                    Point a = inWindow.get(prev);
                    Point b = inWindow.get(next);
                    // Height and accuracy are fixed at 0 and 10 for every point here, where AMap
                    // returns what was recorded with each point.
                    points.put(new JSONObject().put("location", p.lng + "," + p.lat).put("locatetime", p.time)
                            .put("direction", Geo.bearing(a.lat, a.lng, b.lat, b.lng)).put("height", 0)
                            .put("speed", p.speed).put("accuracy", 10));
                }
                track.put("points", points);
            }
            tracks.put(track);
        }
        JSONObject data = new JSONObject().put("counts", tracks.length()).put("tracks", tracks);
        return new JSONObject().put("errcode", 10000).put("errmsg", "OK").put("data", data).toString();
    }

    private static double length(List<Point> pts) {
        double d = 0;
        for (int i = 0; i < pts.size() - 1; i++) {
            d += Geo.distance(pts.get(i).lat, pts.get(i).lng, pts.get(i + 1).lat, pts.get(i + 1).lng);
        }
        return d;
    }

    private static long parseLong(String s, long def) {
        try {
            return s == null ? def : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }
}
