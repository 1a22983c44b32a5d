// Stand-in for the event (analytics) and push statistics hosts: the event batches of
// com.xuhao.android.libevent (host saved in the "event" preferences), its login and search reports
// (host "hostTrack") and the device and message reports of com.xuhao.android.libpush (host in the
// "push_info" preferences) are kept as received.
package stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportRoutes {
    public static final String EVENTS = "/gw-track-passenger/appDataReport";
    public static final String LOGIN_REPORT = "/gw-track-passenger/appDataLogin";
    public static final String SEARCH_REPORT = "/gw-track-passenger/searchDataReport";
    public static final String PUSH_DEVICE = "/gw-push/mc-statistic/v1/devices/report.json";
    public static final String PUSH_MESSAGE = "/gw-push/mc-statistic/v1/msg/report.json";

    /** The form parameters of every report received. */
    public final List<Map<String, String>> received = new ArrayList<>();

    ReportRoutes(AppServer server) {
        server.route(EVENTS, this::keep);
        server.route(LOGIN_REPORT, this::keep);
        server.route(SEARCH_REPORT, this::keep);
        server.route(PUSH_DEVICE, this::keep);
        server.route(PUSH_MESSAGE, this::keep);
    }

    private synchronized Object keep(AppServer.Call call) {
        received.add(call.params);
        JsonObject o = AppServer.answer(0, "成功");
        o.addProperty("status", 1);
        return o;
    }
}
