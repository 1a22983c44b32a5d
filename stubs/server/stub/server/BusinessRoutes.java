// Stand-in for the app server's business-use paths (jobs G3, G5): the requests waiting for the
// signed-in approver and the decision on them, and the search of the company's contact book. A
// request is what a test files for an approver (addRequest); approving or refusing it (taskId,
// comma-joined) records the decision and moves it out of the waiting list into the approver's
// history. The contact book holds the employees a test adds (addEmployee).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BusinessRoutes {
    static final String AUDIT = "/gw-passenger/company-rest/app/api/orderAudit/";
    public static final String WAITING = AUDIT + "query";
    public static final String DECIDE = AUDIT + "audit";
    public static final String HISTORY = AUDIT + "historyList";
    public static final String STAFF_SEARCH = "/gw-passenger/company-rest/app/api/user/search";

    /** One car-use request waiting for an approver. */
    public static final class Request {
        public final int taskId;
        public final String billNo;
        public final String approver;
        public final String applicant;
        public final String from;
        public final String to;
        public final long bookingDate;
        /** null while waiting; "approval" or "reject" once decided. */
        public String result;
        public String rejectReason;

        Request(int taskId, String billNo, String approver, String applicant, String from, String to, long bookingDate) {
            this.taskId = taskId;
            this.billNo = billNo;
            this.approver = approver;
            this.applicant = applicant;
            this.from = from;
            this.to = to;
            this.bookingDate = bookingDate;
        }
    }

    private final AppServer server;
    private final List<Request> requests = new ArrayList<>();
    private final List<String[]> staff = new ArrayList<>();   // {id, name, phone, position}
    private int next = 1;

    BusinessRoutes(AppServer server) {
        this.server = server;
        server.route(WAITING, call -> list(call, false));
        server.route(HISTORY, call -> list(call, true));
        server.route(DECIDE, this::decide);
        server.route(STAFF_SEARCH, this::searchStaff);
    }

    /** Files a request of the applicant for the approver (a phone number) to decide. */
    public synchronized Request addRequest(String approverPhone, String applicant, String from, String to) {
        Request r = new Request(next, String.format(Locale.US, "A%08d", next), approverPhone, applicant, from, to,
                System.currentTimeMillis() + 3600000L);
        next++;
        requests.add(r);
        return r;
    }

    /** Adds an employee to the company's contact book. */
    public synchronized void addEmployee(String name, String phone, String position) {
        staff.add(new String[]{String.valueOf(staff.size() + 1), name, phone, position});
    }

    /** key -> the employees whose name or phone contains it. */
    private synchronized Object searchStaff(AppServer.Call call) {
        if (phone(call) == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        String key = call.param("key").trim();
        JsonArray data = new JsonArray();
        for (String[] e : staff) {
            if (!key.isEmpty() && (e[1].contains(key) || e[2].contains(key))) {
                JsonObject o = new JsonObject();
                o.addProperty("ID", Long.parseLong(e[0]));
                o.addProperty("type", "e");
                o.addProperty("name", e[1]);
                o.addProperty("phone", e[2]);
                o.addProperty("postionName", e[3]);
                data.add(o);
            }
        }
        return AppServer.data(data);
    }

    private String phone(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        return u == null ? null : u.phone;
    }

    /** The caller's waiting requests (or, for the history, the decided ones); applyUserName
     * filters by applicant; pageNum and limit page the list. */
    private synchronized Object list(AppServer.Call call, boolean decided) {
        String phone = phone(call);
        if (phone == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        List<Request> mine = new ArrayList<>();
        for (Request r : requests) {
            if (r.approver.equals(phone) && (r.result != null) == decided
                    && r.applicant.contains(call.param("applyUserName"))) {
                mine.add(r);
            }
        }
        int page = call.param("pageNum").isEmpty() ? 1 : Integer.parseInt(call.param("pageNum"));
        int limit = call.param("limit").isEmpty() ? mine.size() : Integer.parseInt(call.param("limit"));
        int from = Math.min((page - 1) * limit, mine.size());
        JsonArray data = new JsonArray();
        for (Request r : mine.subList(from, Math.min(from + limit, mine.size()))) {
            JsonObject e = new JsonObject();
            e.addProperty("ID", r.taskId);
            e.addProperty("billNo", r.billNo);
            e.addProperty("serviceTypeLabel", "专车");
            e.addProperty("applyUserName", r.applicant);
            e.addProperty("businessName", "示例公司");
            e.addProperty("bookingStartAddr", r.from);
            e.addProperty("bookingEndAddr", r.to);
            e.addProperty("bookingDate", r.bookingDate);
            e.addProperty("taskStatusLabel", decided ? "已审批" : "待审批");
            e.addProperty("auditResultLabel", r.result == null ? "" : "approval".equals(r.result) ? "同意" : "拒绝");
            data.add(e);
        }
        JsonObject o = AppServer.data(data);
        return o;
    }

    /** taskId (comma-joined), auditResult approval|reject, rejectReason: each must wait for the
     * caller. */
    private synchronized Object decide(AppServer.Call call) {
        String phone = phone(call);
        JsonObject o = new JsonObject();
        o.addProperty("time", System.currentTimeMillis());
        List<Request> chosen = new ArrayList<>();
        for (String id : call.param("taskId").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            Request found = null;
            for (Request r : requests) {
                if (String.valueOf(r.taskId).equals(id.trim()) && r.approver.equals(phone) && r.result == null) {
                    found = r;
                }
            }
            if (found == null) {
                o.addProperty("code", 1);
                o.addProperty("msg", "审批事务不存在或已处理");
                return o;
            }
            chosen.add(found);
        }
        String result = call.param("auditResult");
        if (chosen.isEmpty() || !("approval".equals(result) || "reject".equals(result))) {
            o.addProperty("code", 1);
            o.addProperty("msg", "参数错误");
            return o;
        }
        for (Request r : chosen) {
            r.result = result;
            r.rejectReason = call.param("rejectReason");
        }
        o.addProperty("code", 0);
        o.addProperty("msg", "成功");
        return o;
    }
}
