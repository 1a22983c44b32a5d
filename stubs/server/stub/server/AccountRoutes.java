// Stand-in for the app server's wallet and profile paths (jobs J1-J5, J7, K1): the wallet
// summary, the wallet's ad banner, top-up (each top-up stored as an unpaid recharge), the recharge
// and spending statements, itineraries (the completed trips of TripRoutes, mailed on request), the
// card-number bank lookup (no card is ever bound), coupons and the profile. The balance is the sum
// of the user's stored recharges that are paid, less the trips paid from it; a recharge is stored
// unpaid and only a test's markPaid(...) pays it. Coupons come from redeem codes a test hands out
// (addCouponKey): a code redeems once per user and its coupon then appears in the user's list; a
// coupon past its date is listed as expired. The profile is kept on the user of LoginRoutes, so
// the next login hands it out; an ID number belongs to one user.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AccountRoutes {
    public static final String WALLET = "/gw-passenger/zhuanche-passengerController/webservice/passenger/mywallet";
    public static final String WALLET_ADS = "/car-rest/webservice/passenger/accountV40";
    public static final String STATEMENT = "/car-rest/webservice/getAccountDetil";
    public static final String SPENDING = "/car-rest/webservice/getConsumptionDetil";
    public static final String COUPONS = "/car-rest/webservice/coupons/queryCouponsList";
    public static final String COUPON_KEY = "/car-rest/webservice/passenger/couponskey/couponskeyFromPost";
    public static final String SAVE_PROFILE = "/car-rest/webservice/passenger/saveUserInfoV30";
    public static final String RIDES_AND_MILES = "/car-rest/webservice/hadCarCountAndMils";
    static final String TOPUP = "/gw-passenger/zhuanche-passengerController/walletTopUp/";
    public static final String TOPUP_OPTIONS = TOPUP + "amountWayConfiguration";
    public static final String TOPUP_HINT = TOPUP + "givingRemind";
    public static final String TOPUP_AD = TOPUP + "advertisingGuideLink";
    public static final String TOPUP_SWITCH = "/car-rest/webservice/rechargeSwitch";
    public static final String COMMON_PAY = "/gw-passenger/zhuanche-passengerController/common/pay";

    /** The amounts offered for a top-up, in yuan. */
    static final int[] TOPUP_AMOUNTS = {100, 200, 500};
    public static final String ITINERARY_LIST = "/gw-passenger/zhuanche-passengerController/electronic-order/list";
    public static final String ITINERARY_MAIL = "/gw-passenger/zhuanche-passengerController/electronic-order/apply";
    public static final String CARD_INFO = "/car-rest/webservice/passenger/getCreditCardInfoV40";
    public static final String CARD_BIN = "/gw-passenger/card-bin/info";

    /** Card number prefixes (BIN) the bank lookup knows, with their bank. */
    static final String[][] CARD_BINS = {{"622588", "招商银行"}, {"436742", "中国建设银行"},
            {"622848", "中国农业银行"}, {"625911", "中国工商银行"}, {"518710", "中国银行"}};

    /** Answer of a profile change with an ID number another user already gave. */
    public static final int ID_TAKEN = 181;

    /** Answer of a redeem code that is unknown or already used by this user. */
    public static final String WRONG_KEY = "112";

    /** One top-up of a user's balance. */
    public static final class Recharge {
        public final String no;
        public final String phone;
        public final double amount;
        public final String way;
        public final long time;
        public boolean paid;

        Recharge(String no, String phone, double amount, String way) {
            this.no = no;
            this.phone = phone;
            this.amount = amount;
            this.way = way;
            this.time = System.currentTimeMillis();
        }
    }

    /** One trip paid from the balance. */
    public static final class Spending {
        public final String orderNo;
        public final String phone;
        public final double amount;
        public final String from;
        public final String to;
        public final long time;

        Spending(String orderNo, String phone, double amount, String from, String to) {
            this.orderNo = orderNo;
            this.phone = phone;
            this.amount = amount;
            this.from = from;
            this.to = to;
            this.time = System.currentTimeMillis();
        }
    }

    /** What a redeem code gives: a money coupon of amount yuan from source, valid until expires. */
    public static final class Coupon {
        public final int id;
        public final int amount;
        public final String source;
        public final String activate;
        public final String expires;

        Coupon(int id, int amount, String source, String activate, String expires) {
            this.id = id;
            this.amount = amount;
            this.source = source;
            this.activate = activate;
            this.expires = expires;
        }
    }

    private final AppServer server;
    private final List<Recharge> recharges = new ArrayList<>();
    private final List<Spending> spendings = new ArrayList<>();
    private final Map<String, Coupon> keys = new HashMap<>();           // redeem code -> coupon it gives
    private final Map<String, List<Coupon>> coupons = new HashMap<>();  // phone -> coupons redeemed
    private final Map<String, String> takenBy = new HashMap<>();          // ID number -> phone
    private final List<String[]> mails = new ArrayList<>();               // {phone, email, orderNos}
    private int nextNo = 1;
    private int nextCouponId = 9001;

    AccountRoutes(AppServer server) {
        this.server = server;
        server.route(WALLET, this::wallet);
        server.route(WALLET_ADS, this::walletAds);
        server.route(STATEMENT, this::statement);
        server.route(SPENDING, this::spending);
        server.route(COUPONS, this::coupons);
        server.route(COUPON_KEY, this::couponKey);
        server.route(SAVE_PROFILE, this::saveProfile);
        server.route(RIDES_AND_MILES, this::ridesAndMiles);
        server.route(CARD_INFO, this::cardInfo);
        server.route(ITINERARY_LIST, this::itineraryList);
        server.route(ITINERARY_MAIL, this::itineraryMail);
        server.route(TOPUP_OPTIONS, this::topUpOptions);
        server.route(TOPUP_HINT, this::topUpHint);
        server.route(TOPUP_AD, this::topUpAd);
        server.route(TOPUP_SWITCH, this::topUpSwitch);
        server.route(COMMON_PAY, this::commonPay);
        server.route(CARD_BIN, this::cardBin);
    }

    // ---- what a test sets ----

    /** Stores an unpaid recharge of the phone's user. */
    public synchronized Recharge addRecharge(String phone, double amount, String way) {
        Recharge r = new Recharge(String.format(Locale.US, "R%08d", nextNo++), phone, amount, way);
        recharges.add(r);
        return r;
    }

    /** The payment of a recharge went through. */
    public synchronized void markPaid(Recharge r) {
        r.paid = true;
    }

    /** Stores a trip of the phone's user paid from the balance. */
    public synchronized Spending addSpending(String phone, double amount, String from, String to) {
        Spending sp = new Spending(String.format(Locale.US, "P%08d", nextNo++), phone, amount, from, to);
        spendings.add(sp);
        return sp;
    }

    /** Hands out a redeem code for a money coupon valid from activate to expires ("yyyy-MM-dd"). */
    public synchronized Coupon addCouponKey(String key, int amount, String source, String activate, String expires) {
        Coupon c = new Coupon(nextCouponId++, amount, source, activate, expires);
        keys.put(key, c);
        return c;
    }

    /** The user redeemed the code, as the coupon page does. */
    public synchronized void redeem(String phone, String key) {
        mine(phone).add(keys.get(key));
    }

    public synchronized double balance(String phone) {
        double sum = 0;
        for (Recharge r : recharges) {
            if (r.paid && r.phone.equals(phone)) {
                sum += r.amount;
            }
        }
        for (Spending sp : spendings) {
            if (sp.phone.equals(phone)) {
                sum -= sp.amount;
            }
        }
        return sum;
    }

    // ---- paths ----

    private String phone(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        return u == null ? null : u.phone;
    }

    private synchronized Object wallet(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        JsonObject d = new JsonObject();
        d.addProperty("returnCode", "0");
        d.addProperty("amount", balance(phone));
        d.addProperty("balanceName", "余额(元)");
        d.addProperty("couponName", "优惠券");
        d.addProperty("allCount", valid(phone).size());
        d.addProperty("realStatus", 0);
        d.addProperty("switchStatus", 0);
        d.addProperty("creditStatus", "未绑定");
        JsonObject o = AppServer.data(d);
        return o;
    }

    /** The wallet banner: no ads are running. */
    private Object walletAds(AppServer.Call call) {
        JsonObject o = new JsonObject();
        o.addProperty("returnCode", "0");
        o.add("data", new JsonArray());
        return o;
    }

    /** page, limit -> the caller's paid recharges, newest first. */
    private synchronized Object statement(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        List<Recharge> mine = new ArrayList<>();
        for (Recharge r : recharges) {
            if (r.paid && r.phone.equals(phone)) {
                mine.add(0, r);
            }
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        JsonArray list = new JsonArray();
        for (Recharge r : page(mine, call)) {
            JsonObject e = new JsonObject();
            e.addProperty("rechargeWay", r.way);
            e.addProperty("rechargeAmount", String.format(Locale.US, "%.2f", r.amount));
            e.addProperty("rechargeTime", f.format(new Date(r.time)));
            e.addProperty("giftAmount", "0.00");
            list.add(e);
        }
        JsonObject o = AppServer.answer(0, "成功");
        o.add("detilList", list);
        return o;
    }

    /** page, limit -> the trips the caller paid from the balance, newest first. */
    private synchronized Object spending(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        List<Spending> mine = new ArrayList<>();
        for (Spending sp : spendings) {
            if (sp.phone.equals(phone)) {
                mine.add(0, sp);
            }
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        JsonArray list = new JsonArray();
        for (Spending sp : page(mine, call)) {
            JsonObject e = new JsonObject();
            e.addProperty("orderNum", sp.orderNo);
            e.addProperty("amount", String.format(Locale.US, "%.2f", sp.amount));
            e.addProperty("orderTime", f.format(new Date(sp.time)));
            e.addProperty("startAddress", sp.from);
            e.addProperty("endAddress", sp.to);
            list.add(e);
        }
        JsonObject o = AppServer.answer(0, "成功");
        o.add("orderList", list);
        return o;
    }

    /** status 1: coupons still valid; 3: expired ones. page, limit as sent. */
    private synchronized Object coupons(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        boolean expired = "3".equals(call.param("status"));
        List<Coupon> chosen = new ArrayList<>();
        for (Coupon c : mine(phone)) {
            if (isExpired(c) == expired) {
                chosen.add(c);
            }
        }
        JsonArray list = new JsonArray();
        for (Coupon c : page(chosen, call)) {
            JsonObject e = new JsonObject();
            e.addProperty("couponsId", c.id);
            e.addProperty("amount", c.amount);
            e.addProperty("amountLimit", 0);
            e.addProperty("couponsType", 1);
            e.addProperty("sourceName", c.source);
            e.addProperty("status", expired ? 3 : 2);
            e.addProperty("activateDate", c.activate);
            e.addProperty("expiresDate", c.expires);
            e.addProperty("remarks", "");
            e.add("remarkArray", new JsonArray());
            list.add(e);
        }
        JsonObject o = new JsonObject();
        o.addProperty("returnCode", "0");
        o.addProperty("allCount", chosen.size());
        o.add("list", list);
        return o;
    }

    /** key: a code handed out and not yet used by this user adds its coupon; else 112. */
    private synchronized Object couponKey(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        Coupon c = keys.get(call.param("key").trim());
        JsonObject o = new JsonObject();
        if (c == null || mine(phone).contains(c)) {
            o.addProperty("returnCode", WRONG_KEY);
            return o;
        }
        mine(phone).add(c);
        o.addProperty("returnCode", "0");
        o.add("coupons", new JsonArray());
        return o;
    }

    /** username (URL-encoded by the app), gender, idNumber, birthday: the caller's profile. */
    private Object saveProfile(AppServer.Call call) throws Exception {
        LoginRoutes.User u = server.login.byToken(call);
        if (u == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        String idNumber = call.param("idNumber");
        String other = takenBy.get(idNumber);
        if (!idNumber.isEmpty() && other != null && !other.equals(u.phone)) {
            return AppServer.answer(ID_TAKEN, "身份证号已被使用");
        }
        synchronized (this) {
            if (!idNumber.isEmpty()) {
                takenBy.put(idNumber, u.phone);
            }
        }
        u.name = java.net.URLDecoder.decode(call.param("username"), "UTF-8");
        u.sex = call.param("gender");
        u.idNumber = idNumber;
        u.birthday = call.param("birthday");
        JsonObject o = AppServer.answer(0, "成功");
        o.addProperty("userName", u.name);
        o.addProperty("idNumber", u.idNumber);
        o.addProperty("birthday", u.birthday);
        return o;
    }

    /** The caller's rides so far and their kilometres: the finished (status 50) trips of
     * TripRoutes, each the straight-line distance from its start to its end. */
    private synchronized Object ridesAndMiles(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        int count = 0;
        double km = 0;
        for (TripRoutes.Order t : server.trip.ordersOf(phone)) {
            if (t.status == 50) {
                count++;
                km += TripRoutes.distanceKm(t.startLat, t.startLng, t.endLat, t.endLng);
            }
        }
        JsonObject o = AppServer.answer(0, "成功");
        o.addProperty("carCount", String.valueOf(count));
        o.addProperty("mils", String.format(Locale.US, "%.1f", km));
        return o;
    }

    /** The amounts on offer and the one way to pay (Alipay, 1 to 5000 yuan). */
    private Object topUpOptions(AppServer.Call call) {
        JsonArray amounts = new JsonArray();
        for (int a : TOPUP_AMOUNTS) {
            JsonObject e = new JsonObject();
            e.addProperty("amount", a);
            e.addProperty("prompt", "");
            amounts.add(e);
        }
        JsonArray ways = new JsonArray();
        JsonObject ali = new JsonObject();
        ali.addProperty("name", "ZFBPay");
        ali.addProperty("minLimit", 1);
        ali.addProperty("maxLimit", 5000);
        ali.addProperty("prompt", "");
        ways.add(ali);
        JsonObject d = new JsonObject();
        d.addProperty("defaultItem", 1);
        d.add("rechargeList", amounts);
        d.add("rechargeWayList", ways);
        return AppServer.data(d);
    }

    /** rechargeMoney -> the line shown under the amounts; no gift is given. */
    private Object topUpHint(AppServer.Call call) {
        JsonObject d = new JsonObject();
        d.addProperty("markedWords", "充值(" + call.param("rechargeMoney") + ")元");
        return AppServer.data(d);
    }

    /** No top-up advertising runs. */
    private Object topUpAd(AppServer.Call call) {
        JsonObject d = new JsonObject();
        d.addProperty("status", 0);
        return AppServer.data(d);
    }

    /** Top-up is open to every user; no real-name check. */
    private Object topUpSwitch(AppServer.Call call) {
        if (server.login.byToken(call) == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        JsonObject o = AppServer.answer(0, "成功");
        o.addProperty("flag", 1);
        o.addProperty("isBind", 0);
        o.addProperty("switchStatus", 0);
        o.addProperty("realStatus", 0);
        return o;
    }

    /** businessId 5 (top-up), jsonParam {"amount": ...}: stores an unpaid recharge and answers the
     * Alipay pay string with the recharge number as outTradeNo. */
    private Object commonPay(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        if (u == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        if (!"5".equals(call.param("businessId"))) {
            JsonObject o = new JsonObject();
            o.addProperty("code", 1);
            o.addProperty("msg", "不支持的业务");
            return o;
        }
        // read the amount alone: the app leaves longitude and latitude bare when it has no fix
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"amount\"\\s*:\\s*([0-9.]+)")
                .matcher(call.param("jsonParam"));
        if (!m.find()) {
            JsonObject o = new JsonObject();
            o.addProperty("code", 1);
            o.addProperty("msg", "充值金额有误");
            return o;
        }
        double amount = Double.parseDouble(m.group(1));
        Recharge r = addRecharge(u.phone, amount, "支付宝");
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "成功");
        o.addProperty("data", "out_trade_no=" + r.no + "&total_amount=" + String.format(Locale.US, "%.2f", amount));
        o.addProperty("outTradeNo", r.no);
        return o;
    }

    /** The recharges of a phone, oldest first. */
    public synchronized List<Recharge> recharges(String phone) {
        List<Recharge> list = new ArrayList<>();
        for (Recharge r : recharges) {
            if (r.phone.equals(phone)) {
                list.add(r);
            }
        }
        return list;
    }

    /** The itineraries mailed: {phone, email, orderNos}. */
    public synchronized List<String[]> mails() {
        return new ArrayList<>(mails);
    }

    /** page (from 0), limit -> the caller's completed trips (TripRoutes status 50), newest first. */
    private Object itineraryList(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        List<TripRoutes.Order> done = new ArrayList<>();
        for (TripRoutes.Order o : server.trip.ordersOf(phone)) {
            if (o.status == 50) {
                done.add(0, o);
            }
        }
        int page = call.param("page").isEmpty() ? 0 : Integer.parseInt(call.param("page"));
        int limit = call.param("limit").isEmpty() ? done.size() : Integer.parseInt(call.param("limit"));
        int from = Math.min(page * limit, done.size());
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        JsonArray list = new JsonArray();
        for (TripRoutes.Order o : done.subList(from, Math.min(from + limit, done.size()))) {
            JsonObject e = new JsonObject();
            e.addProperty("orderNo", o.orderNo);
            e.addProperty("startAddr", o.startAddr);
            e.addProperty("endAddr", o.endAddr);
            e.addProperty("orderTime", f.format(new Date(o.bookingDate)));
            e.addProperty("orderStatus", f.format(new Date(o.bookingDate)));
            e.addProperty("orderType", String.format(Locale.US, "%.2f", o.amount));
            e.addProperty("riderPhone", o.phone);
            list.add(e);
        }
        JsonObject d = new JsonObject();
        d.add("orderList", list);
        return AppServer.data(d);
    }

    /** email, orderNos (comma-joined): mails the caller's completed trips; at most 50. */
    private synchronized Object itineraryMail(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        String[] nos = call.param("orderNos").split(",");
        JsonObject o = new JsonObject();
        if (nos.length > 50) {
            o.addProperty("code", 1);
            o.addProperty("msg", "每次最多发送50个行程");
            return o;
        }
        for (String no : nos) {
            TripRoutes.Order order = server.trip.order(no);
            if (order == null || !order.phone.equals(phone) || order.status != 50) {
                o.addProperty("code", 1);
                o.addProperty("msg", "行程不存在或未完成");
                return o;
            }
        }
        mails.add(new String[]{phone, call.param("email"), call.param("orderNos")});
        o.addProperty("code", 0);
        o.addProperty("msg", "行程单已发送至" + call.param("email"));
        return o;
    }

    /** No card is bound (binding is not served here): the answer of a user without a card. */
    private Object cardInfo(AppServer.Call call) {
        if (server.login.byToken(call) == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        return AppServer.answer(1, "未绑定信用卡");
    }

    /** cardNo -> the bank its prefix belongs to; code 1 for an unknown prefix. */
    private Object cardBin(AppServer.Call call) {
        String cardNo = call.param("cardNo").replace(" ", "");
        for (String[] bin : CARD_BINS) {
            if (cardNo.startsWith(bin[0])) {
                JsonObject d = new JsonObject();
                d.addProperty("orgName", bin[1]);
                return AppServer.data(d);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", "未知卡号");
        return o;
    }

    private List<Coupon> mine(String phone) {
        List<Coupon> list = coupons.get(phone);
        if (list == null) {
            list = new ArrayList<>();
            coupons.put(phone, list);
        }
        return list;
    }

    List<Coupon> valid(String phone) {
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : mine(phone)) {
            if (!isExpired(c)) {
                list.add(c);
            }
        }
        return list;
    }

    private static boolean isExpired(Coupon c) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        return c.expires.compareTo(today) < 0;
    }

    /** The page of items the "page" (from 1) and "limit" parameters ask for. */
    static <T> List<T> page(List<T> all, AppServer.Call call) {
        int page = call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page"));
        int limit = call.param("limit").isEmpty() ? all.size() : Integer.parseInt(call.param("limit"));
        int from = Math.min((page - 1) * limit, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + limit, all.size())));
    }
}
