// Stand-in for the app server's wallet and profile paths (jobs J1-J5, J7, K1): the wallet
// summary, the wallet's ad banner, top-up (the amounts, ways and limits of the city's row of the
// top-up table; each top-up stored as an unpaid recharge, its result read back by number), recharge
// cards, the recharge and spending statements, itineraries (the completed trips of TripRoutes,
// mailed on request), the credit card (bank from the number's prefix, SMS code, bind, change of
// expiry, unbind; one card a user), coupons and the profile. The balance is the sum of the user's
// stored recharges that are paid, less the trips paid from it; a recharge is stored unpaid and only
// a test's markPaid(...) or payTopUps(...) pays it; a recharge card the stand-in holds
// (addRechargeCard) credits its amount once. Coupons come from redeem codes a test hands out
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
    public static final String TOPUP_REVIEW = TOPUP + "rechargeReview";
    public static final String RECHARGE_CARD = "/car-rest/webservice/passenger/batchRechargeCard/recharge";

    /** A city's row of the top-up table: the amounts offered (yuan), the one selected first (from
     * 1), and the least and most yuan that Alipay, the one way, takes at a time. */
    static final class TopUp {
        final String cityId;
        final int[] amounts;
        final int defaultItem;
        final int minLimit;
        final int maxLimit;

        TopUp(String cityId, int[] amounts, int defaultItem, int minLimit, int maxLimit) {
            this.cityId = cityId;
            this.amounts = amounts;
            this.defaultItem = defaultItem;
            this.minLimit = minLimit;
            this.maxLimit = maxLimit;
        }
    }

    /** The top-up table (city ids of CityRoutes); top-up is closed in a city not listed. */
    static final TopUp[] TOPUPS = {new TopUp("44", new int[]{100, 200, 500}, 1, 1, 5000),
            new TopUp("45", new int[]{50, 100, 300}, 2, 10, 3000)};
    public static final String ITINERARY_LIST = "/gw-passenger/zhuanche-passengerController/electronic-order/list";
    public static final String ITINERARY_MAIL = "/gw-passenger/zhuanche-passengerController/electronic-order/apply";
    public static final String CARD_INFO = "/car-rest/webservice/passenger/getCreditCardInfoV40";
    public static final String CARD_BIN = "/gw-passenger/card-bin/info";
    public static final String CARD_CODE = "/car-rest/webservice/getDynCodePost";
    public static final String CARD_CHECK = "/car-rest/webservice/passenger/pay/checkCreditCardNo";
    public static final String CARD_BIND = "/car-rest/webservice/passenger/pay/bindCreditCard";
    public static final String CARD_UNBIND = "/car-rest/webservice/passenger/pay/unbindCreditCard_V3_2";
    public static final String CARD_UPDATE = "/car-rest/webservice/passenger/pay/updateCreditCard";

    /** Card number prefixes (BIN) the bank lookup knows, with their bank. */
    static final String[][] CARD_BINS = {{"622588", "招商银行"}, {"436742", "中国建设银行"},
            {"622848", "中国农业银行"}, {"625911", "中国工商银行"}, {"518710", "中国银行"}};

    /** Answer of a profile change with an ID number another user already gave. */
    public static final int ID_TAKEN = 181;

    /** Answer of a redeem code that is unknown or already used by this user. */
    public static final String WRONG_KEY = "112";

    /** Answer of a recharge card code that is unknown or already used (the app's message table
     * reads it as 充值卡无效或已使用; 113 is the app's "cannot cancel"). */
    public static final int WRONG_CARD = 114;

    /** Answers of the credit card paths: no card bound; a bank not served (the app shows the
     * message); a wrong SMS code (likewise). */
    public static final int NO_CARD = 106;
    public static final int BANK_NOT_SERVED = 14;
    public static final int WRONG_CARD_CODE = 109;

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

    /** A credit card bound by a user. */
    public static final class Card {
        public final String cardNo;
        public final String bankName;
        public final String holderName;
        public final String holderId;
        public final String phone;
        public String expiredDate;   // MMYY

        Card(String cardNo, String bankName, String holderName, String holderId, String phone, String expiredDate) {
            this.cardNo = cardNo;
            this.bankName = bankName;
            this.holderName = holderName;
            this.holderId = holderId;
            this.phone = phone;
            this.expiredDate = expiredDate;
        }
    }

    private final AppServer server;
    private final List<Recharge> recharges = new ArrayList<>();
    private final List<Spending> spendings = new ArrayList<>();
    private final Map<String, Coupon> keys = new HashMap<>();           // redeem code -> coupon it gives
    private final Map<String, List<Coupon>> coupons = new HashMap<>();  // phone -> coupons redeemed
    private final Map<String, String> takenBy = new HashMap<>();          // ID number -> phone
    private final List<String[]> mails = new ArrayList<>();               // {phone, email, orderNos}
    private final Map<String, Double> rechargeCards = new HashMap<>();   // card code -> yuan, until used
    private final java.util.Set<String> topUpPayers = new java.util.HashSet<>(); // phones whose top-ups go through
    private final Map<String, Card> creditCards = new HashMap<>();      // phone -> card bound
    private final Map<String, String> cardCodes = new HashMap<>();     // phone the SMS went to -> code
    private final Map<String, String> bankTokens = new HashMap<>();    // bank token -> card number it was asked for
    private final java.util.Random random = new java.util.Random();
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
        server.route(TOPUP_REVIEW, this::topUpReview);
        server.route(RECHARGE_CARD, this::rechargeCard);
        server.route(CARD_CODE, this::cardCode);
        server.route(CARD_CHECK, this::cardCheck);
        server.route(CARD_BIND, this::cardBind);
        server.route(CARD_UNBIND, this::cardUnbind);
        server.route(CARD_UPDATE, this::cardUpdate);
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

    /** The phone's top-ups from now on are paid as soon as they are made (Alipay's notice at
     * once): a test's own call. */
    public synchronized void payTopUps(String phone) {
        topUpPayers.add(phone);
    }

    /** Hands out a recharge card: its code credits amount yuan, once. */
    public synchronized void addRechargeCard(String code, double amount) {
        rechargeCards.put(code, amount);
    }

    /** The SMS code last sent to the phone for binding a credit card, or null. */
    public synchronized String cardCodeFor(String phone) {
        return cardCodes.get(phone);
    }

    /** The credit card the phone's user bound, or null. */
    public synchronized Card cardOf(String phone) {
        return creditCards.get(phone);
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
        d.addProperty("creditStatus", creditCards.containsKey(phone) ? "已绑定" : "未绑定");
        return AppServer.data(d);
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

    /** The city's row of the top-up table (cityId): the amounts on offer and the one way to pay,
     * Alipay, with its limits; code 1 where top-up is closed. */
    private Object topUpOptions(AppServer.Call call) {
        TopUp row = topUpOf(call.param("cityId"));
        if (row == null) {
            JsonObject o = new JsonObject();
            o.addProperty("code", 1);
            o.addProperty("msg", "当前城市暂未开通充值");
            return o;
        }
        JsonArray amounts = new JsonArray();
        for (int a : row.amounts) {
            JsonObject e = new JsonObject();
            e.addProperty("amount", a);
            e.addProperty("prompt", "");
            amounts.add(e);
        }
        JsonArray ways = new JsonArray();
        JsonObject ali = new JsonObject();
        ali.addProperty("name", "ZFBPay");
        ali.addProperty("minLimit", row.minLimit);
        ali.addProperty("maxLimit", row.maxLimit);
        ali.addProperty("prompt", "");
        ways.add(ali);
        JsonObject d = new JsonObject();
        d.addProperty("defaultItem", row.defaultItem);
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

    /** cityId: top-up is open where the top-up table has the city (flag 1); isBind says whether the
     * caller has a credit card bound; no real-name check. */
    private synchronized Object topUpSwitch(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        boolean open = topUpOf(call.param("cityId")) != null;
        JsonObject o = AppServer.answer(0, open ? "成功" : "当前城市暂未开通充值，可绑定信用卡支付");
        o.addProperty("flag", open ? 1 : 0);
        o.addProperty("isBind", creditCards.containsKey(phone) ? 1 : 0);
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
        synchronized (this) {
            r.paid = topUpPayers.contains(u.phone);
        }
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

    /** The caller's card: its bank and masked number; NO_CARD without one. */
    private synchronized Object cardInfo(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        Card c = creditCards.get(phone);
        if (c == null) {
            return cardAnswer(NO_CARD, "未绑定信用卡");
        }
        JsonObject o = cardAnswer(0, "成功");
        o.addProperty("bankName", c.bankName);
        o.addProperty("cardNo", masked(c.cardNo));
        o.addProperty("storablePan", masked(c.cardNo));
        return o;
    }

    /** cardNo -> the bank its prefix belongs to; code 1 for an unknown prefix. */
    private Object cardBin(AppServer.Call call) {
        String bank = bankOf(call.param("cardNo"));
        if (bank != null) {
            JsonObject d = new JsonObject();
            d.addProperty("orgName", bank);
            return AppServer.data(d);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", "未知卡号");
        return o;
    }

    /** cardNo, phoneNO (and the holder's name, ID, expiry, cvv2): a card of a bank served gets a
     * 6-digit SMS code to phoneNO and a bank token for the binding; BANK_NOT_SERVED else. */
    private synchronized Object cardCode(AppServer.Call call) {
        if (phone(call) == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        String cardNo = call.param("cardNo").replace(" ", "");
        if (bankOf(cardNo) == null) {
            return cardAnswer(BANK_NOT_SERVED, "暂不支持该银行的信用卡");
        }
        cardCodes.put(call.param("phoneNO"), String.format(Locale.US, "%06d", random.nextInt(1000000)));
        String token = String.format(Locale.US, "BT%08d", nextNo++);
        bankTokens.put(token, cardNo);
        JsonObject o = cardAnswer(0, "验证码已发送");
        o.addProperty("storablePan", masked(cardNo));
        o.addProperty("bankToken", token);
        return o;
    }

    /** cardNo -> count: how many users have this card bound. */
    private synchronized Object cardCheck(AppServer.Call call) {
        if (phone(call) == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        String cardNo = call.param("cardNo").replace(" ", "");
        int count = 0;
        for (Card c : creditCards.values()) {
            if (c.cardNo.equals(cardNo)) {
                count++;
            }
        }
        JsonObject o = AppServer.answer(0, "成功");
        o.addProperty("count", count);
        return o;
    }

    /** cardNo, bankToken, validCode, phoneNO, cardHolderName, cardHolderId, expiredDate: the code
     * sent to phoneNO for this card binds it to the caller (in place of an earlier one);
     * WRONG_CARD_CODE else. */
    private synchronized Object cardBind(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        String cardNo = call.param("cardNo").replace(" ", "");
        String code = cardCodes.get(call.param("phoneNO"));
        if (code == null || !code.equals(call.param("validCode")) || !cardNo.equals(bankTokens.get(call.param("bankToken")))) {
            return cardAnswer(WRONG_CARD_CODE, "验证码错误，请重新获取");
        }
        cardCodes.remove(call.param("phoneNO"));
        Card c = new Card(cardNo, bankOf(cardNo), call.param("cardHolderName"), call.param("cardHolderId"),
                call.param("phoneNO"), call.param("expiredDate"));
        creditCards.put(phone, c);
        JsonObject o = cardAnswer(0, "绑定成功");
        o.addProperty("bankName", c.bankName);
        o.addProperty("cardNo", masked(cardNo));
        o.addProperty("storablePan", masked(cardNo));
        o.addProperty("bankToken", call.param("bankToken"));
        return o;
    }

    /** Unbinds the caller's card ("0"); "106" without one. */
    private synchronized Object cardUnbind(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        JsonObject o = new JsonObject();
        boolean had = creditCards.remove(phone) != null;
        o.addProperty("returnCode", had ? "0" : String.valueOf(NO_CARD));
        o.addProperty("returnTextMessage", had ? "解绑成功" : "未绑定信用卡");
        return o;
    }

    /** expiredDate (MMYY): the caller's card takes the new expiry; NO_CARD without one, 1 for a
     * date not of that form. */
    private synchronized Object cardUpdate(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        Card c = creditCards.get(phone);
        String date = call.param("expiredDate");
        if (c == null) {
            return cardAnswer(NO_CARD, "未绑定信用卡");
        }
        if (!date.matches("(0[1-9]|1[0-2])[0-9]{2}")) {
            return cardAnswer(1, "有效期有误");
        }
        c.expiredDate = date;
        return cardAnswer(0, "修改成功");
    }

    /** bankOrderNo: the caller's recharge of that number, SUCCESS with its amounts once paid,
     * WAITING until then; code 1 for a number not the caller's. */
    private synchronized Object topUpReview(AppServer.Call call) {
        String phone = phone(call);
        for (Recharge r : recharges) {
            if (r.no.equals(call.param("bankOrderNo")) && r.phone.equals(phone)) {
                String amount = String.format(Locale.US, "%.2f", r.amount);
                JsonObject d = new JsonObject();
                d.addProperty("payStatus", r.paid ? "SUCCESS" : "WAITING");
                d.addProperty("rechargeAmount", amount);
                d.addProperty("giftAmount", "0.00");
                d.addProperty("totalAmount", amount);
                return AppServer.data(d);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", "充值记录不存在");
        return o;
    }

    /** batchCardPwd: a recharge card the stand-in holds credits its amount to the caller (a paid
     * recharge) and is used up; WRONG_CARD for a code unknown or used. */
    private synchronized Object rechargeCard(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        Double amount = rechargeCards.remove(call.param("batchCardPwd").trim());
        if (amount == null) {
            return AppServer.answer(WRONG_CARD, "充值卡无效或已使用");
        }
        markPaid(addRecharge(phone, amount, "充值卡"));
        return AppServer.answer(0, "充值成功");
    }

    private static JsonObject cardAnswer(int returnCode, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("returnCode", returnCode);
        o.addProperty("returnTextMessage", message);
        return o;
    }

    /** The bank of the card number's prefix, or null. */
    private static String bankOf(String cardNo) {
        for (String[] bin : CARD_BINS) {
            if (cardNo.replace(" ", "").startsWith(bin[0])) {
                return bin[1];
            }
        }
        return null;
    }

    /** "6225880123456789" -> "6225 **** **** 6789". */
    private static String masked(String cardNo) {
        return cardNo.substring(0, 4) + " **** **** " + cardNo.substring(cardNo.length() - 4);
    }

    private static TopUp topUpOf(String cityId) {
        for (TopUp row : TOPUPS) {
            if (row.cityId.equals(cityId)) {
                return row;
            }
        }
        return null;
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
