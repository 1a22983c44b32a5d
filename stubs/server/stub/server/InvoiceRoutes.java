// Stand-in for the app server's invoice paths (jobs J6, J7): the invoice tip and prompt, the
// amount a user may still invoice (the fares of the user's finished trips of TripRoutes, status 50,
// less what the invoices applied for already cover), the invoice contents on offer, the delivery
// note of a paper invoice, applying for an invoice and the invoices applied for, newest first.
// An application over the amount left, without a title or content, is refused.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InvoiceRoutes {
    public static final String TIP = "/car-rest/webservice/invoice/queryTipInvoice";
    public static final String PROMPT = "/car-rest/webservice/passenger/proxyLevel/invoice/prompt";
    public static final String AMOUNT = "/car-rest/webservice/invoiceAmountStrV_4_0";
    public static final String TYPES = "/car-rest/webservice/getInvoiceType";
    public static final String DELIVERY = "/car-rest/webservice/passenger/applyInvoiceMsg";
    public static final String APPLY = "/car-rest/webservice/passenger/applyInvoice";
    public static final String LIST = "/car-rest/webservice/passenger/queryInvoice";

    /** The contents an invoice may be made out for (typeId, typeName). */
    static final String[][] CONTENTS = {{"1", "客运服务费"}, {"2", "代订车费"}};
    /** A paper invoice of a smaller total is sent postage due (yuan). */
    static final int FREE_POST = 200;
    /** Answer of an application over the amount left to invoice. */
    public static final int OVER_AMOUNT = 2;

    /** One invoice applied for: what the application sent, and when. */
    public static final class Invoice {
        public final int id;
        public final String phone;
        public final Map<String, String> fields;
        public final long created = System.currentTimeMillis();
        /** The amount left to invoice once this one was applied for. */
        public double rest;

        Invoice(int id, String phone, Map<String, String> fields) {
            this.id = id;
            this.phone = phone;
            this.fields = fields;
        }

        /** The amount of one invoice times their number. */
        public double total() {
            return InvoiceRoutes.total(fields);
        }
    }

    private final AppServer server;
    private final List<Invoice> invoices = new ArrayList<>();
    private int nextId = 7001;

    InvoiceRoutes(AppServer server) {
        this.server = server;
        server.route(TIP, this::tip);
        server.route(PROMPT, call -> {
            JsonObject o = AppServer.answer(0, "成功");
            o.addProperty("mswitch", "0");
            return o;
        });
        server.route(AMOUNT, this::amount);
        server.route(TYPES, this::types);
        server.route(DELIVERY, this::delivery);
        server.route(APPLY, this::apply);
        server.route(LIST, this::list);
    }

    /** The fares of the phone's finished trips less the invoices applied for. */
    public synchronized double invoiceable(String phone) {
        double sum = 0;
        for (TripRoutes.Order o : server.trip.ordersOf(phone)) {
            sum += o.status == 50 ? o.amount : 0;
        }
        for (Invoice i : invoices) {
            sum -= i.phone.equals(phone) ? i.total() : 0;
        }
        return Math.round(sum * 100) / 100.0;
    }

    /** Stores an invoice of the phone's user as applied for with these fields (the apply path's
     * own step). */
    public synchronized Invoice add(String phone, Map<String, String> fields) {
        Invoice i = new Invoice(nextId++, phone, fields);
        invoices.add(0, i);
        i.rest = invoiceable(phone);
        return i;
    }

    /** The invoices of the phone's user, newest first. */
    public synchronized List<Invoice> invoices(String phone) {
        List<Invoice> list = new ArrayList<>();
        for (Invoice i : invoices) {
            if (i.phone.equals(phone)) {
                list.add(i);
            }
        }
        return list;
    }

    private String phone(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        return u == null ? null : u.phone;
    }

    static double total(Map<String, String> fields) {
        return parse(fields.get("amount")) * Math.max(1, parse(fields.get("invoiceNum")));
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private Object tip(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        return AppServer.answer(0, "<p>可开票金额为已完成行程的实付金额，当前可开" + money(invoiceable(phone)) + "元</p>");
    }

    private Object amount(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        JsonObject o = AppServer.answer(0, "成功");
        o.addProperty("amount", money(invoiceable(phone)));
        return o;
    }

    private Object types(AppServer.Call call) {
        JsonArray list = new JsonArray();
        for (String[] c : CONTENTS) {
            JsonObject e = new JsonObject();
            e.addProperty("typeId", c[0]);
            e.addProperty("typeName", c[1]);
            list.add(e);
        }
        JsonObject o = AppServer.answer(0, "成功");
        o.add("typeList", list);
        return o;
    }

    /** amount (the paper invoices' total) -> the postage note; none from FREE_POST yuan. */
    private Object delivery(AppServer.Call call) {
        JsonObject o = AppServer.answer(0, "成功");
        o.addProperty("deliveryMsg", parse(call.param("amount")) < FREE_POST ? "开票金额不足" + FREE_POST + "元，邮费到付" : "");
        return o;
    }

    /** The application's fields -> stored; refused without title or content or over the amount left. */
    private synchronized Object apply(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        if (call.param("invoiceTitle").trim().isEmpty() || call.param("invoiceContent").isEmpty()) {
            return AppServer.answer(1, "请填写发票抬头和内容");
        }
        Map<String, String> fields = new LinkedHashMap<>(call.params);
        fields.remove("token");
        if (parse(call.param("amount")) <= 0 || total(fields) > invoiceable(phone)) {
            return AppServer.answer(OVER_AMOUNT, "开票总金额超出可开票金额");
        }
        add(phone, fields);
        return AppServer.answer(0, "提交成功");
    }

    /** page (from 1), limit -> the caller's invoices, newest first (InvoiceListEntity). */
    private synchronized Object list(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        JsonArray list = new JsonArray();
        for (Invoice i : AccountRoutes.page(invoices(phone), call)) {
            JsonObject e = new JsonObject();
            for (String k : new String[]{"invoiceTitle", "invoiceContent", "invoiceEmail", "phone", "addressee",
                    "areaAddress", "address", "postCode", "province", "city", "district", "taxpayerIdentificationNumber",
                    "registAddress", "registPhone", "openBank", "bankAccount"}) {
                e.addProperty(k, i.fields.get(k));
            }
            e.addProperty("invoiceId", i.id);
            e.addProperty("invoiceType", (int) parse(i.fields.get("invoiceType")));
            e.addProperty("invoiceNum", (int) Math.max(1, parse(i.fields.get("invoiceNum"))));
            e.addProperty("status", 0);
            e.addProperty("amountString", money(i.total()));
            e.addProperty("theRestAmountString", money(i.rest));
            e.addProperty("createDate", String.valueOf(i.created / 1000));
            list.add(e);
        }
        JsonObject o = AppServer.answer(0, "成功");
        o.add("list", list);
        return o;
    }
}
