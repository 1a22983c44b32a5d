// Stand-in for the app server's wallet and profile paths (jobs J1, J3, J5, K1): the wallet
// summary, the wallet's ad banner, the recharge and spending statements, coupons and the profile.
// The balance is the sum of the user's stored recharges that are paid, less the trips paid from
// it; a recharge is stored unpaid and only a test's markPaid(...) pays it. Coupons come from
// redeem codes a test hands out (addCouponKey): a code redeems once per user and its coupon then
// appears in the user's list; a coupon past its date is listed as expired. The profile is kept on
// the user of LoginRoutes, so the next login hands it out; an ID number belongs to one user.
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

    /** The caller's rides so far and their kilometres: trips paid from the balance. */
    private synchronized Object ridesAndMiles(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        int count = 0;
        for (Spending sp : spendings) {
            if (sp.phone.equals(phone)) {
                count++;
            }
        }
        JsonObject o = AppServer.answer(0, "成功");
        o.addProperty("carCount", String.valueOf(count));
        o.addProperty("mils", "0");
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

    private List<Coupon> valid(String phone) {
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
