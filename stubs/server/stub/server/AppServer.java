// Stand-in for the app's own server (the passenger, gateway, IM-file, international and taxi hosts
// of ApiUrls, plus the push and event report hosts), for the start command and tests. One HTTP
// server on 127.0.0.1 on a free port; every host preference points at getUrl(). Each area of
// paths is a *Routes class that registers its paths here and keeps its own state (LoginRoutes,
// CityRoutes, HomeRoutes, ReportRoutes); later parts add theirs side by side with route(...).
// The long connection that the login answer hands out is the SocketPeer started with it; the pay
// host ("hostPay") is the PayServer started with it; the chat paths of the IM hosts go to the
// ImServer started with it.
// A path nobody answers gets HTTP 404 and is listed in unanswered(). A path whose service a test
// has taken down (setDown) gets HTTP 503, as the gateway answers while the service behind it is
// down, until the test brings it up again.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer {

    /** Answers one path: returns a JsonElement, a bean (turned into JSON by Gson), a String (sent
     * as JSON text) or a byte[] (sent as an image). */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** One request: method, path, the query and form parameters, the headers. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;

        Call(String method, String path, Map<String, String> params, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
        }

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** The token the app sends, as a parameter or as the "car-token" header. */
        public String token() {
            String t = param("token");
            if (t.isEmpty() && headers.get("car-token") != null) {
                t = headers.get("car-token");
            }
            return t;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    public static final Gson GSON = new Gson();

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    private final List<String> unanswered = Collections.synchronizedList(new ArrayList<String>());
    private final java.util.Set<String> down = ConcurrentHashMap.newKeySet();

    public final SocketPeer socket;
    public final PayServer pay;
    public final LoginRoutes login;
    public final CityRoutes city;
    public final HomeRoutes home;
    public final ReportRoutes report;
    public final TripRoutes trip;
    public final BookingRoutes booking;
    public final TaxiRoutes taxi;
    public final DriverRoutes driver;
    public final AccountRoutes account;
    public final SettingRoutes setting;
    public final BusinessRoutes business;
    public final InvoiceRoutes invoice;
    public final PostPayRoutes postPay;
    public final IntlRoutes intl;
    public final BusRoutes bus;
    public final TransferRoutes transfer;
    public final TourRoutes tour;
    public final CharterRoutes charter;
    public final CommuteRoutes commute;
    public final ImServer im;

    public AppServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
        socket = new SocketPeer();
        pay = new PayServer();
        login = new LoginRoutes(this);
        city = new CityRoutes(this);
        home = new HomeRoutes(this);
        report = new ReportRoutes(this);
        trip = new TripRoutes(this);
        booking = new BookingRoutes(this);
        taxi = new TaxiRoutes(this);
        driver = new DriverRoutes(this);
        account = new AccountRoutes(this);
        setting = new SettingRoutes(this);
        business = new BusinessRoutes(this);
        invoice = new InvoiceRoutes(this);
        postPay = new PostPayRoutes(this);
        intl = new IntlRoutes(this);
        bus = new BusRoutes(this);
        transfer = new TransferRoutes(this);
        tour = new TourRoutes(this);
        charter = new CharterRoutes(this);
        commute = new CommuteRoutes(this);
        im = new ImServer();
        http.createContext("/gw-passenger/im/", im::handleHttp);   // IMSdk's host: hostBus + /gw-passenger/
        http.createContext("/mc-file/im/", im::handleHttp);        // its file host: hostIm
        http.start();
    }

    /** The value for the host preferences "hostPax", "hostIm", "hostIntl", "hostBus", "hostTaxi". */
    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() throws IOException {
        http.stop(0);
        socket.stop();
        pay.stop();
        taxi.socket.stop();
        im.stop();
    }

    /** Registers the answer of one path (the part after the host, e.g. "/car-rest/webservice/...");
     * a path ending in "/" answers every path one segment below it. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Takes the service of a path down (its requests are answered 503 Service Unavailable, with no
     * body the app reads) or brings it up again. */
    public void setDown(String path, boolean isDown) {
        if (isDown) {
            down.add(path);
        } else {
            down.remove(path);
        }
    }

    /** Every request received, oldest first. */
    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The requests of one path. */
    public List<Call> calls(String path) {
        List<Call> list = new ArrayList<>();
        for (Call c : calls()) {
            if (c.path.equals(path)) {
                list.add(c);
            }
        }
        return list;
    }

    /** Paths that no route answers (answered 404). */
    public List<String> unanswered() {
        synchronized (unanswered) {
            return new ArrayList<>(unanswered);
        }
    }

    // ---- JSON helpers ----

    /** {"returnCode": code, "msg": msg} */
    public static JsonObject answer(int returnCode, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("returnCode", returnCode);
        o.addProperty("msg", msg);
        return o;
    }

    /** {"returnCode": 0, "msg": "成功"} */
    public static JsonObject ok() {
        return answer(0, "成功");
    }

    /** The gateway shape: {"code": 0, "msg": "成功", "data": data, "time": now}. */
    public static JsonObject data(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "成功");
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        o.addProperty("time", System.currentTimeMillis());
        return o;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (type == null || type.contains("x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            } else if (type.contains("json") && body.length > 0) {
                params.put("body", new String(body, StandardCharsets.UTF_8));
            }
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
            Call call = new Call(exchange.getRequestMethod(), path, params, headers);
            calls.add(call);
            if (down.contains(path)) {
                send(exchange, 503, "text/plain", "service unavailable".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                route = routes.get(path.substring(0, path.lastIndexOf('/') + 1));
            }
            if (route == null) {
                unanswered.add(path);
                send(exchange, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object out = route.answer(call);
            if (out instanceof byte[]) {
                send(exchange, 200, "image/png", (byte[]) out);
            } else {
                String json = out instanceof String ? (String) out
                        : out instanceof JsonElement ? out.toString() : GSON.toJson(out);
                String sent = json.startsWith("<") ? "text/html;charset=UTF-8" : "application/json;charset=UTF-8";
                send(exchange, 200, sent, json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    /** Parses a=1&b=2 (URL-encoded) into the map. */
    public static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            } catch (Exception ignored) {
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
