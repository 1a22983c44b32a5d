// Stand-in for the app server's paths of paying an ended trip (job H4): the fee detail of an order
// (its fare as start fee, distance and time), the coupons the user may use on it and changing the
// one used (the amount to pay recomputed), the rest to pay (postpay), the Alipay pay string of an
// order (kkPay prepay) and the order's bill page (job H7: fare, distance, coupon). Orders are the
// orders of TripRoutes; the driver's side moves them on (moveOn: 40 fee being settled, 44 to pay)
// and the app hears of it over the long connection (cmd 5010). Payment answers unpaid: once a pay
// string was handed out, postpay refuses (PAY_UNCONFIRMED) unless a test has marked the order paid
// on the pay server (PayServer.markPaid(orderNo)); then the order is paid and nothing is left to pay.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PostPayRoutes {
    public static final String COST_DETAILS = "/car-rest/webservice/passenger/costDetails";
    public static final String ORDER_COUPONS = "/car-rest/webservice/coupons/queryCouponsListByOrder";
    public static final String CHANGE_COUPON = "/car-rest/webservice/order/changeCoupons_V4_0";
    public static final String POSTPAY = "/car-rest/webservice/postpay";
    public static final String PREPAY = "/gw-passenger/zhuanche-passengerController/kkPay/common/prepay";
    /** The bill page of an order (BillDetailActivity; TripRoutes' costDetailUrl hands it out too). */
    public static final String BILL = "/car-rest/app/cost.jsp";

    /** Answer of postpay for an order whose payment was started and not confirmed. */
    public static final int PAY_UNCONFIRMED = 2;

    private final AppServer server;
    private final Map<String, AccountRoutes.Coupon> couponOf = new HashMap<>();   // orderNo -> coupon used
    private final Set<String> paying = new HashSet<>();                           // orderNos with a pay string out

    PostPayRoutes(AppServer server) {
        this.server = server;
        server.route(COST_DETAILS, this::costDetails);
        server.route(ORDER_COUPONS, this::orderCoupons);
        server.route(CHANGE_COUPON, this::changeCoupon);
        server.route(POSTPAY, this::postpay);
        server.route(PREPAY, this::prepay);
        server.route(BILL, this::bill);
    }

    /** The driver's side moves the order to status and the app is told over the long connection. */
    public void moveOn(TripRoutes.Order o, int status) throws IOException {
        synchronized (server.trip) {
            o.status = status;
        }
        server.socket.push(5010, "{\"body\":{\"orderId\":\"" + o.orderId + "\",\"orderNo\":\"" + o.orderNo
                + "\",\"orderStatus\":" + status + "}}");
    }

    /** What the coupon used on the order takes off its fare. */
    public synchronized double couponAmount(TripRoutes.Order o) {
        AccountRoutes.Coupon c = couponOf.get(o.orderNo);
        return c == null ? 0 : Math.min(c.amount, o.amount);
    }

    static double km(TripRoutes.Order o) {
        return TripRoutes.distanceKm(o.startLat, o.startLng, o.endLat, o.endLng);
    }

    /** The minutes of the trip: 30 km/h through the city, as the estimate's duration. */
    static long minutes(TripRoutes.Order o) {
        return Math.max(1, Math.round(km(o) * 2));
    }

    /** The fare in the estimate's items: the fare table's start fee and distance fee (TripRoutes)
     * over the order's distance, and the rest, what its minutes cost; none beyond what the fare leaves. */
    static double[] feeParts(TripRoutes.Order o) {
        double start = Math.min(TripRoutes.START_FEE, o.amount);
        double mileage = Math.min(Math.round(TripRoutes.PER_KM * km(o) * 100) / 100.0, o.amount - start);
        return new double[]{start, mileage, Math.round((o.amount - start - mileage) * 100) / 100.0};
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private TripRoutes.Order byId(AppServer.Call call) {
        for (TripRoutes.Order o : server.trip.ordersOf(server.trip.phoneOf(call))) {
            if (o.orderId.equals(call.param("orderId"))) {
                return o;
            }
        }
        return null;
    }

    /** token, orderId -> FeeDetailBean: the fare in its items (start, distance, time), the coupon
     * taken off and what is left to pay. */
    private Object costDetails(AppServer.Call call) {
        TripRoutes.Order o = byId(call);
        if (o == null) {
            return AppServer.answer(1, "订单不存在");
        }
        JsonObject dto = new JsonObject();
        dto.addProperty("serviceType", String.valueOf(o.serviceType));
        dto.addProperty("groupName", o.model);
        dto.addProperty("carImage", "");
        dto.addProperty("status", o.status);
        double[] fee = feeParts(o);
        dto.addProperty("basePrice", money(fee[0]));
        dto.addProperty("overMilagePrice", money(fee[1]));
        dto.addProperty("overMilageNum", money(km(o)));
        dto.addProperty("overTimePrice", money(fee[2]));
        dto.addProperty("overTimeNum", String.valueOf(minutes(o)));
        dto.addProperty("total", money(o.amount));
        dto.addProperty("couponAmount", money(couponAmount(o)));
        dto.addProperty("customerPayPrice", money(o.amount - couponAmount(o)));
        dto.addProperty("mileage", money(km(o)));
        dto.addProperty("min", String.valueOf(minutes(o)));
        dto.addProperty("hasCoupon", server.account.valid(o.phone).isEmpty() ? 0 : 1);
        dto.add("otherCost", new JsonArray());
        JsonObject a = AppServer.answer(0, "成功");
        a.add("dto", dto);
        return a;
    }

    /** token, orderNo -> the bill page of the caller's ended trip: the fare in its items, distance
     * and time, the coupon taken off and what the user pays. */
    private Object bill(AppServer.Call call) {
        TripRoutes.Order o = server.trip.callersOrder(call);
        if (o == null || o.status < 40 || o.status == 60) {
            return "<html><body>订单不存在</body></html>";
        }
        double[] fee = feeParts(o);
        return "<html><head><title>费用明细</title></head><body><p>里程 " + money(km(o)) + "公里，时长 "
                + minutes(o) + "分钟</p><p>起步价 " + money(fee[0]) + "元</p><p>里程费 " + money(fee[1])
                + "元</p><p>时长费 " + money(fee[2]) + "元</p><p>合计 " + money(o.amount) + "元</p><p>优惠券 -"
                + money(couponAmount(o)) + "元</p><p>" + (o.paid ? "实付 " : "待支付 ")
                + money(o.amount - couponAmount(o)) + "元</p></body></html>";
    }

    /** token, orderId -> CouponBean: the caller's coupons still valid, those the fare reaches first. */
    private Object orderCoupons(AppServer.Call call) {
        TripRoutes.Order o = byId(call);
        JsonArray list = new JsonArray();
        if (o != null) {
            for (AccountRoutes.Coupon c : server.account.valid(o.phone)) {
                JsonObject e = new JsonObject();
                e.addProperty("couponsId", c.id);
                e.addProperty("amount", c.amount);
                e.addProperty("amountLimit", 0);
                e.addProperty("couponsType", 1);
                e.addProperty("sourceName", c.source);
                e.addProperty("status", couponOf.get(o.orderNo) == c ? 4 : 2);
                e.addProperty("activateDate", c.activate);
                e.addProperty("expiresDate", c.expires);
                list.add(e);
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("returnCode", o == null ? "1" : "0");
        a.add("list", list);
        return a;
    }

    /** token, orderNo, couponsId (-1: none) -> the coupon used on the caller's unpaid order. */
    private synchronized Object changeCoupon(AppServer.Call call) {
        TripRoutes.Order o = server.trip.callersOrder(call);
        if (o == null || o.paid) {
            return AppServer.answer(1, "订单不可更改优惠券");
        }
        AccountRoutes.Coupon chosen = null;
        for (AccountRoutes.Coupon c : server.account.valid(o.phone)) {
            chosen = String.valueOf(c.id).equals(call.param("couponsId")) ? c : chosen;
        }
        if (chosen == null && !"-1".equals(call.param("couponsId"))) {
            return AppServer.answer(1, "优惠券不可用");
        }
        couponOf.put(o.orderNo, chosen);
        return AppServer.ok();
    }

    /** token, orderNo -> PostPayBean: the rest to pay of an ended trip; refused while a payment
     * started is not confirmed; nothing left once paid. */
    private synchronized Object postpay(AppServer.Call call) {
        TripRoutes.Order o = server.trip.callersOrder(call);
        if (o == null || o.status < 44 || o.status == 60) {
            return AppServer.answer(1, "订单不可支付");
        }
        if (!o.paid && paying.remove(o.orderNo)) {
            if (!server.pay.isPaid(o.orderNo)) {
                return AppServer.answer(PAY_UNCONFIRMED, "支付未完成");
            }
            server.trip.markPaid(o.orderNo);
        }
        JsonObject a = AppServer.answer(0, "成功");
        a.addProperty("orderNo", o.orderNo);
        a.addProperty("status", o.paid ? 50 : 44);
        a.addProperty("totalAmount", money(o.amount));
        a.addProperty("couponAmount", money(couponAmount(o)));
        a.addProperty("balance", money(o.paid ? 0 : o.amount - couponAmount(o)));
        a.addProperty("serviceType", String.valueOf(o.serviceType));
        JsonArray ways = new JsonArray();
        JsonObject ali = new JsonObject();
        ali.addProperty("payType", "ZFBPay");
        ways.add(ali);
        a.add("payInfo", ways);
        return a;
    }

    /** orderNo, channel 3 (Alipay) -> the pay string of the rest to pay, as a JSON text in data. */
    private synchronized Object prepay(AppServer.Call call) {
        TripRoutes.Order o = server.trip.order(call.param("orderNo"));
        JsonObject a = new JsonObject();
        if (o == null || o.paid || o.status != 44 || !"3".equals(call.param("channel"))) {
            a.addProperty("code", 1);
            a.addProperty("msg", "订单不可支付");
            return a;
        }
        paying.add(o.orderNo);
        JsonObject data = new JsonObject();
        data.addProperty("data", "app_id=stub&out_trade_no=" + o.orderNo + "&total_amount=" + money(o.amount - couponAmount(o)));
        a.addProperty("code", 0);
        a.addProperty("msg", "成功");
        a.addProperty("data", data.toString());
        return a;
    }
}
