// Stand-in for the app server's business-use paths (jobs G1-G5): the company, its departments and
// employees (addEmployee; an employee may name an approver), the car-use applications its
// employees file and their approvers decide, and the company's contact book. A user whose phone
// is an employee's is a business user (login's isBussUsable and isBizAuth); a phone that some
// employee names as approver may approve (hasAuditAuth, login's authFlag) and counts the
// applications waiting for it. An application (orderApply, or addRequest) goes to its applicant's
// approver; approving or refusing it (taskId, comma-joined) records the decision and moves it out
// of the waiting lists into the approver's and the applicant's history; an approved one books its
// ride, a business order (TripRoutes) waiting for its time (status 10) in the applicant's trips.
// The enterprise page (/company/open) tells a business user its company, anyone else how to open.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BusinessRoutes {
    static final String AUDIT = "/gw-passenger/company-rest/app/api/orderAudit/";
    public static final String WAITING = AUDIT + "query";
    public static final String DECIDE = AUDIT + "audit";
    public static final String HISTORY = AUDIT + "historyList";
    public static final String AUDIT_COUNT = AUDIT + "count";
    public static final String AUDIT_AUTH = AUDIT + "hasAuditAuth";
    public static final String STAFF_SEARCH = "/gw-passenger/company-rest/app/api/user/search";
    public static final String CONTACTS = "/gw-passenger/company-rest/app/api/user/queryUserAndDepartment";
    static final String APPLY_API = "/gw-passenger/company-rest/app/api/orderApply/";
    public static final String MY_APPLIES = APPLY_API + "myApplyList";
    public static final String MY_PAST_APPLIES = APPLY_API + "myHisApplyList";
    public static final String APPLY_INFO = APPLY_API + "applyInfo";
    public static final String APPLY_CANCEL = APPLY_API + "cancel";
    public static final String REASONS = "/gw-passenger/company-rest/app/api/useCarReason/queryUseReason";
    public static final String FORM_CONFIG = "/gw-passenger/company-rest/app/api/orderApplyDisplay/queryDisplayAndConfig";
    public static final String APPLY = "/gw-passenger/zhuanche-passengerController/carpooling/orderApply";
    public static final String LINKS = "/car-rest/webservice/h5link";
    public static final String COMPANY_PAGE = "/company/open";
    /** The day charter's booking lead time, which the business day-charter form asks too. */
    public static final String CHARTER_LEAD_TIME = "/car-rest/webservice/passenger/chartered/getCharteredOrderTimeLimit";

    public static final String COMPANY = "示例公司";
    /** The home tab groups the company opens for business use (ContainerPresenter's ids). */
    public static final List<Integer> BUSINESS_GROUPS = Arrays.asList(14, 2, 4, 17);
    /** The reasons an employee may give for a car-use application (code, label). */
    public static final String[][] REASON_LIST = {{"1", "商务接待"}, {"2", "外出办事"}, {"3", "加班"}};
    /** A day charter must start this many hours ahead. */
    public static final double CHARTER_LEAD_HOURS = 1;

    /** One employee of the company. */
    public static final class Employee {
        public final long id;
        public final String name;
        public final String phone;
        public final String position;
        /** The department's name; "" for one who belongs to none. */
        public final String department;
        /** The phone of the one who approves this employee's applications, or null. */
        public String approver;

        Employee(long id, String name, String phone, String position, String department) {
            this.id = id;
            this.name = name;
            this.phone = phone;
            this.position = position;
            this.department = department;
        }
    }

    /** One car-use application, waiting for its approver or decided. */
    public static final class Request {
        public final int taskId;
        public final String billNo;
        public final String approver;
        public final String applicant;
        public final String applicantPhone;
        public final String from;
        public final String to;
        public final long bookingDate;
        public final long applyDate = System.currentTimeMillis();
        public int serviceType = 1;
        public String reason = "";
        public String comment = "";
        public String estimatedAmount = "";
        public String rentalDate = "";
        public double fromLat;
        public double fromLng;
        public double toLat;
        public double toLng;
        public final List<String> waypoints = new ArrayList<>();
        /** The riders' names (riderPassengers). */
        public final List<String> riders = new ArrayList<>();
        /** null while waiting; "approval" or "reject" once decided, "cancel" once withdrawn. */
        public String result;
        public String rejectReason;
        public long decidedAt;
        /** The ride booked once it is approved (a business order of the trip area), or null. */
        public String orderNo;

        Request(int taskId, String approver, String applicant, String applicantPhone, String from, String to, long bookingDate) {
            this.taskId = taskId;
            this.billNo = String.format(Locale.US, "A%08d", taskId);
            this.approver = approver;
            this.applicant = applicant;
            this.applicantPhone = applicantPhone;
            this.from = from;
            this.to = to;
            this.bookingDate = bookingDate;
        }
    }

    private final AppServer server;
    private final List<Request> requests = new ArrayList<>();
    private final List<Employee> staff = new ArrayList<>();
    private int next = 1;

    BusinessRoutes(AppServer server) {
        this.server = server;
        server.route(WAITING, call -> list(call, false));
        server.route(HISTORY, call -> list(call, true));
        server.route(DECIDE, this::decide);
        server.route(AUDIT_COUNT, this::auditCount);
        server.route(AUDIT_AUTH, this::auditAuth);
        server.route(STAFF_SEARCH, this::searchStaff);
        server.route(CONTACTS, this::contacts);
        server.route(REASONS, this::reasons);
        server.route(FORM_CONFIG, this::formConfig);
        server.route(APPLY, this::apply);
        server.route(MY_APPLIES, call -> myApplies(call, false));
        server.route(MY_PAST_APPLIES, call -> myApplies(call, true));
        server.route(APPLY_INFO, this::applyInfo);
        server.route(APPLY_CANCEL, this::cancel);
        server.route(LINKS, this::links);
        server.route(COMPANY_PAGE, this::companyPage);
        server.route(CHARTER_LEAD_TIME, this::charterLeadTime);
    }

    // ---- what a test sets and reads; what the other areas ask ----

    /** Adds an employee to the company (in no department). */
    public Employee addEmployee(String name, String phone, String position) {
        return addEmployee(name, phone, position, "");
    }

    /** Adds an employee of the department to the company. */
    public synchronized Employee addEmployee(String name, String phone, String position, String department) {
        Employee e = new Employee(staff.size() + 1, name, phone, position, department);
        staff.add(e);
        return e;
    }

    /** The employee with the phone, or null. */
    public synchronized Employee employee(String phone) {
        for (Employee e : staff) {
            if (e.phone.equals(phone)) {
                return e;
            }
        }
        return null;
    }

    /** May the phone's user approve applications: does some employee name it as approver. */
    public synchronized boolean isApprover(String phone) {
        for (Employee e : staff) {
            if (phone.equals(e.approver)) {
                return true;
            }
        }
        return false;
    }

    /** Files an application of the employee with the phone to its approver, as the app's submit
     * does, for an hour from now; null when the phone is no employee's or names no approver. */
    public synchronized Request addRequest(String applicantPhone, String from, String to) {
        Employee e = employee(applicantPhone);
        if (e == null || e.approver == null) {
            return null;
        }
        Request r = new Request(next++, e.approver, e.name, e.phone, from, to, System.currentTimeMillis() + 3600000L);
        requests.add(r);
        return r;
    }

    /** The applications filed, oldest first. */
    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The home tabs of a business user: those of the served list that the company opens for
     * business use; none for anyone else. */
    public JsonArray businessTabs(AppServer.Call call, JsonArray served) {
        JsonArray list = new JsonArray();
        if (employee(phone(call)) != null) {
            for (JsonElement t : served) {
                if (BUSINESS_GROUPS.contains(t.getAsJsonObject().get("groupId").getAsInt())) {
                    list.add(t);
                }
            }
        }
        return list;
    }

    // ---- paths ----

    private String phone(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        return u == null ? null : u.phone;
    }

    private static JsonObject gateway(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("time", System.currentTimeMillis());
        return o;
    }

    private static JsonObject loggedOut() {
        return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
    }

    /** The applications waiting for the caller. */
    private synchronized Object auditCount(AppServer.Call call) {
        String phone = phone(call);
        int n = 0;
        for (Request r : requests) {
            n += r.approver.equals(phone) && r.result == null ? 1 : 0;
        }
        JsonObject d = new JsonObject();
        d.addProperty("count", n);
        return AppServer.data(d);
    }

    /** authFlag 1 for an approver. */
    private Object auditAuth(AppServer.Call call) {
        String phone = phone(call);
        JsonObject d = new JsonObject();
        d.addProperty("authFlag", phone != null && isApprover(phone) ? 1 : 0);
        return AppServer.data(d);
    }

    private static JsonObject contact(long id, String type, String name, String phone, String position) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", id);
        o.addProperty("type", type);
        o.addProperty("name", name);
        o.addProperty("phone", phone);
        o.addProperty("postionName", position);
        return o;
    }

    /** key -> the employees whose name or phone contains it. */
    private synchronized Object searchStaff(AppServer.Call call) {
        if (phone(call) == null) {
            return loggedOut();
        }
        String key = call.param("key").trim();
        JsonArray data = new JsonArray();
        for (Employee e : staff) {
            if (!key.isEmpty() && (e.name.contains(key) || e.phone.contains(key))) {
                data.add(contact(e.id, "e", e.name, e.phone, e.position));
            }
        }
        return AppServer.data(data);
    }

    /** The departments, in the order their first employee was added; a department's id is 1000 +
     * its place. */
    private List<String> departments() {
        List<String> list = new ArrayList<>();
        for (Employee e : staff) {
            if (!e.department.isEmpty() && !list.contains(e.department)) {
                list.add(e.department);
            }
        }
        return list;
    }

    /** departmentId (none: the top) -> the departments under it (all of them at the top, none
     * below) and its employees. */
    private synchronized Object contacts(AppServer.Call call) {
        if (phone(call) == null) {
            return loggedOut();
        }
        List<String> departments = departments();
        String id = call.param("departmentId");
        String department = "";
        JsonArray subs = new JsonArray();
        if (id.isEmpty()) {
            for (int i = 0; i < departments.size(); i++) {
                subs.add(contact(1000 + i, "d", departments.get(i), "", ""));
            }
        } else {
            int at = Integer.parseInt(id) - 1000;
            if (at < 0 || at >= departments.size()) {
                return gateway(1, "部门不存在");
            }
            department = departments.get(at);
        }
        JsonArray employees = new JsonArray();
        for (Employee e : staff) {
            if (e.department.equals(department)) {
                employees.add(contact(e.id, "e", e.name, e.phone, e.position));
            }
        }
        JsonObject data = new JsonObject();
        data.add("departments", subs);
        data.add("employees", employees);
        return AppServer.data(data);
    }

    private static String serviceLabel(int serviceType) {
        switch (serviceType) {
            case 2: return "预约用车";
            case 3: return "接机";
            case 5: return "送机";
            case 6: return "日租";
            case 7: return "半日租";
            default: return "实时用车";
        }
    }

    /** The caller's waiting applications (or, for the history, the decided ones); applyUserName
     * filters by applicant; pageNum and limit page the list. */
    private synchronized Object list(AppServer.Call call, boolean decided) {
        String phone = phone(call);
        if (phone == null) {
            return loggedOut();
        }
        List<Request> mine = new ArrayList<>();
        for (Request r : requests) {
            boolean done = "approval".equals(r.result) || "reject".equals(r.result);
            if (r.approver.equals(phone) && (decided ? done : r.result == null)
                    && r.applicant.contains(call.param("applyUserName"))) {
                mine.add(r);
            }
        }
        JsonArray data = new JsonArray();
        for (Request r : page(mine, call.param("pageNum"), call.param("limit"), 1)) {
            JsonObject e = new JsonObject();
            e.addProperty("ID", r.taskId);
            e.addProperty("billNo", r.billNo);
            e.addProperty("serviceTypeLabel", serviceLabel(r.serviceType));
            e.addProperty("applyUserName", r.applicant);
            e.addProperty("businessName", COMPANY);
            e.addProperty("bookingStartAddr", r.from);
            e.addProperty("bookingEndAddr", r.to);
            e.addProperty("bookingDate", r.bookingDate);
            e.addProperty("taskStatusLabel", decided ? "已审批" : "待审批");
            e.addProperty("auditResultLabel", r.result == null ? "" : "approval".equals(r.result) ? "同意" : "拒绝");
            data.add(e);
        }
        return AppServer.data(data);
    }

    /** One page of the list: page numbers start at first; no size means all. */
    private static List<Request> page(List<Request> all, String pageNum, String size, int first) {
        int page = pageNum.isEmpty() ? first : Integer.parseInt(pageNum);
        int limit = size.isEmpty() ? all.size() : Integer.parseInt(size);
        int from = Math.min((page - first) * limit, all.size());
        return all.subList(from, Math.min(from + limit, all.size()));
    }

    /** taskId (comma-joined), auditResult approval|reject, rejectReason: each must wait for the
     * caller. */
    private synchronized Object decide(AppServer.Call call) {
        String phone = phone(call);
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
                return gateway(1, "审批事务不存在或已处理");
            }
            chosen.add(found);
        }
        String result = call.param("auditResult");
        if (chosen.isEmpty() || !("approval".equals(result) || "reject".equals(result))) {
            return gateway(1, "参数错误");
        }
        for (Request r : chosen) {
            r.result = result;
            r.rejectReason = call.param("rejectReason");
            r.decidedAt = System.currentTimeMillis();
            if ("approval".equals(result)) {
                book(r);
            }
        }
        return gateway(0, "成功");
    }

    /** Books the approved application's ride for its applicant. */
    private void book(Request r) {
        TripRoutes.Order o = server.trip.addOrder(r.applicantPhone, r.serviceType, 10, r.from, r.to);
        o.type = "2";
        o.bookingDate = r.bookingDate;
        if (r.fromLat != 0) {
            o.startLat = r.fromLat;
            o.startLng = r.fromLng;
        }
        if (r.toLat != 0) {
            o.endLat = r.toLat;
            o.endLng = r.toLng;
        }
        r.orderNo = o.orderNo;
    }

    /** The reasons, for an employee. */
    private Object reasons(AppServer.Call call) {
        JsonObject o = gateway(0, "成功");
        JsonArray data = new JsonArray();
        if (employee(phone(call)) == null) {
            o.addProperty("msg", "您不是企业用户");
        } else {
            for (String[] r : REASON_LIST) {
                JsonObject e = new JsonObject();
                e.addProperty("code", r[0]);
                e.addProperty("label", r[1]);
                data.add(e);
            }
        }
        o.add("data", data);
        return o;
    }

    /** The application form's settings: the reason is required, no own fields. */
    private Object formConfig(AppServer.Call call) {
        JsonObject d = new JsonObject();
        d.addProperty("positionRequired", "0");
        d.addProperty("applyCreateTip", "申请提交后由审批人审核");
        d.addProperty("customReason", "0");
        d.addProperty("IS_SHOW_PIN", "0");
        JsonArray config = new JsonArray();
        JsonObject reason = new JsonObject();
        reason.addProperty("label", "用车事由");
        reason.addProperty("column", "applyReason");
        reason.addProperty("tip", "请选择用车事由");
        reason.addProperty("required", 1);
        config.add(reason);
        d.add("displayConfig", config);
        return AppServer.data(d);
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** bookingDate (s), serviceTypeId, applyReason(Desc), bookingStart/EndShortAddr and points,
     * waypointJson, riderPassengers, rentalDate, comment, estimatedAmount -> files the caller's
     * application to its approver. The caller must be an employee with an approver, and give a
     * reason of the list. */
    private synchronized Object apply(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return loggedOut();
        }
        Employee e = employee(phone);
        if (e == null) {
            return gateway(1, "您不是企业用户，不能申请公务用车");
        }
        if (e.approver == null) {
            return gateway(1, "未设置审批人，请联系企业管理员");
        }
        String reason = null;
        for (String[] r : REASON_LIST) {
            reason = r[0].equals(call.param("applyReason")) ? r[1] : reason;
        }
        if (reason == null) {
            return gateway(1, "请选择用车事由");
        }
        long date = (long) number(call.param("bookingDate")) * 1000L;
        Request r = new Request(next++, e.approver, e.name, e.phone, call.param("bookingStartShortAddr"),
                call.param("bookingEndShortAddr"), date);
        r.serviceType = (int) number(call.param("serviceTypeId"));
        r.reason = reason;
        r.comment = call.param("comment");
        r.estimatedAmount = call.param("estimatedAmount");
        r.rentalDate = call.param("rentalDate");
        r.fromLat = number(call.param("bookingStartPointLa"));
        r.fromLng = number(call.param("bookingStartPointLo"));
        r.toLat = number(call.param("bookingEndPointLa"));
        r.toLng = number(call.param("bookingEndPointLo"));
        String waypoints = call.param("waypointJson");
        if (!waypoints.isEmpty()) {
            for (JsonElement w : JsonParser.parseString(waypoints).getAsJsonArray()) {
                r.waypoints.add(w.getAsJsonObject().get("waypointAddr").getAsString());
            }
        }
        String riders = call.param("riderPassengers");
        if (!riders.isEmpty()) {
            for (JsonElement p : JsonParser.parseString(riders).getAsJsonArray()) {
                r.riders.add(p.getAsJsonObject().get("name").getAsString());
            }
        }
        requests.add(r);
        JsonObject o = gateway(0, "申请已提交");
        o.addProperty("data", r.billNo);
        return o;
    }

    /** applyStatus and its label: 0 waiting, 5 approved, 10 refused, 20 withdrawn. */
    private static int status(Request r) {
        return r.result == null ? 0 : "approval".equals(r.result) ? 5 : "reject".equals(r.result) ? 10 : 20;
    }

    private static String statusLabel(Request r) {
        switch (status(r)) {
            case 0: return "待审核";
            case 5: return "审核通过";
            case 10: return "审核拒绝";
            default: return "申请取消";
        }
    }

    /** The caller's applications as trip rows: those waiting, or (history; pageNum from 0 and
     * pageSize) those decided or withdrawn, newest first. */
    private synchronized Object myApplies(AppServer.Call call, boolean past) {
        String phone = phone(call);
        if (phone == null) {
            return loggedOut();
        }
        List<Request> mine = new ArrayList<>();
        for (Request r : requests) {
            if (r.applicantPhone.equals(phone) && (r.result != null) == past) {
                mine.add(0, r);
            }
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        JsonArray rows = new JsonArray();
        for (Request r : past ? page(mine, call.param("pageNum"), call.param("pageSize"), 0) : mine) {
            JsonObject e = new JsonObject();
            e.addProperty("billNo", r.billNo);
            e.addProperty("applyStatus", status(r));
            e.addProperty("applyStatusLabel", statusLabel(r));
            e.addProperty("serviceType", r.serviceType);
            e.addProperty("serviceTypeId", r.serviceType);
            e.addProperty("bookingDate", r.bookingDate);
            e.addProperty("bookingTime", f.format(new Date(r.bookingDate)));
            e.addProperty("bookingStartAddr", r.from);
            e.addProperty("bookingEndAddr", r.to);
            e.addProperty("estimatedAmount", number(r.estimatedAmount));
            e.addProperty("riderName", r.applicant);
            e.addProperty("riderPhone", r.applicantPhone);
            e.addProperty("createDate", r.applyDate);
            rows.add(e);
        }
        if (!past) {
            return AppServer.data(rows);
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalRecord", mine.size());
        data.add("list", rows);
        return AppServer.data(data);
    }

    /** The caller's (or, with taskId, the caller's approver's) application billNo -> its form and
     * its approval steps. */
    private synchronized Object applyInfo(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return loggedOut();
        }
        Request r = null;
        for (Request q : requests) {
            if (q.billNo.equals(call.param("billNo")) && (q.applicantPhone.equals(phone) || q.approver.equals(phone))) {
                r = q;
            }
        }
        if (r == null) {
            return gateway(1, "申请单不存在");
        }
        Employee approver = employee(r.approver);
        JsonObject d = new JsonObject();
        d.addProperty("billNo", r.billNo);
        d.addProperty("bookingDate", r.bookingDate);
        d.addProperty("serviceTypeId", String.valueOf(r.serviceType));
        d.addProperty("serviceTypeLabel", serviceLabel(r.serviceType));
        d.addProperty("applyUserName", r.applicant);
        d.addProperty("applyUserPhone", r.applicantPhone);
        d.addProperty("rideNum", 1);
        d.addProperty("rentalDate", r.rentalDate);
        d.addProperty("estimatedAmount", r.estimatedAmount);
        d.addProperty("applyReasonLabel", r.reason);
        d.addProperty("bookingStartAddr", r.from);
        d.addProperty("bookingEndAddr", r.to);
        d.addProperty("businessName", COMPANY);
        d.addProperty("comment", r.comment);
        d.addProperty("applyCreateDate", r.applyDate);
        d.addProperty("applyDate", r.applyDate);
        d.addProperty("auditResult", r.result == null ? "" : r.result);
        d.addProperty("rejectReason", r.rejectReason == null ? "" : r.rejectReason);
        JsonArray waypoints = new JsonArray();
        for (int i = 0; i < r.waypoints.size(); i++) {
            JsonObject w = new JsonObject();
            w.addProperty("seq", String.valueOf(i + 1));
            w.addProperty("addr", r.waypoints.get(i));
            waypoints.add(w);
        }
        d.add("waypoint", waypoints);
        if (r.fromLat != 0) {
            d.addProperty("startPointLa", String.valueOf(r.fromLat));
            d.addProperty("startPointLo", String.valueOf(r.fromLng));
        }
        if (r.toLat != 0) {
            d.addProperty("endPointLa", String.valueOf(r.toLat));
            d.addProperty("endPointLo", String.valueOf(r.toLng));
        }
        JsonArray steps = new JsonArray();
        JsonObject step = new JsonObject();
        step.addProperty("auditUser", approver == null ? r.approver : approver.name);
        step.addProperty("applyStatu", r.result == null ? 1 : 2);
        step.addProperty("applyStatuStr", statusLabel(r));
        step.addProperty("applyTime", r.decidedAt);
        steps.add(step);
        d.add("auditList", steps);
        return AppServer.data(d);
    }

    /** billNo -> withdraws the caller's waiting application (returnCode 0), else returnCode 1. */
    private synchronized Object cancel(AppServer.Call call) {
        String phone = phone(call);
        for (Request r : requests) {
            if (r.billNo.equals(call.param("billNo")) && r.applicantPhone.equals(phone) && r.result == null) {
                r.result = "cancel";
                r.decidedAt = System.currentTimeMillis();
                return AppServer.answer(0, "申请已取消");
            }
        }
        return AppServer.answer(1, "申请单不存在或已处理");
    }

    /** The page where a company applies for business use. */
    private Object links(AppServer.Call call) {
        JsonObject o = new JsonObject();
        o.addProperty("returnCode", "0");
        o.addProperty("businessLink", server.getUrl() + COMPANY_PAGE);
        return o;
    }

    /** token -> the enterprise page: the caller's company if it has opened business use for the
     * caller, else how a company opens it. */
    private synchronized Object companyPage(AppServer.Call call) {
        StringBuilder b = new StringBuilder("<html><head><title>企业开通</title></head><body>");
        if (employee(phone(call)) != null) {
            b.append("<p>").append(COMPANY).append("已为您开通企业用车，员工").append(staff.size()).append("人</p>");
        } else {
            b.append("<p>企业用车开通：请贵公司管理员联系客服提交企业资料，开通后员工登录即可公务用车</p>");
        }
        return b.append("</body></html>").toString();
    }

    private Object charterLeadTime(AppServer.Call call) {
        JsonObject o = AppServer.answer(0, "成功");
        o.addProperty("time", CHARTER_LEAD_HOURS);
        return o;
    }
}
