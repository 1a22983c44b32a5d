// Stand-in for the app server's home paths (jobs A1, A2, K10): the splash ad, the city's home ads
// (popup images and carousel) and drawer ad, the navigation tabs of a city, the version check
// (job A5: a newer version and its download once a test offers one) and the small
// counters and switches the main screen asks for after login, the member level (job K2: by the
// growth value of the user's finished trips) and its level page. Ads are what this object holds
// (empty unless a test or the start command adds some); the tabs come from TABS below, each
// with its navigationId (the app asks for 专车 as 1, 特色专线 as 7, 境外用车 as 8).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeRoutes {
    public static final String SPLASH_AD = "/car-rest/webservice/passenger/recommendADs";
    public static final String CITY_ADS = "/gw-passenger/zhuanche-passengerController/webservice/homepage/queryADs";
    public static final String NAVIGATION = "/car-rest/webservice/passenger/city/getNavigation";
    public static final String UNREAD_COUNT = "/gw-passenger/company-rest/app/api/news/unreadCount";
    public static final String TRIP_COUNT = "/car-rest/webservice/passenger/myTrip/getCurrentTripCount";
    public static final String ORDER_STATUS_TIP = "/car-rest/webservice/passenger/orderStatusTip";
    public static final String CONFIG_LIST = "/gw-passenger/config/api/v1/config/list";
    public static final String VERSION = "/car-rest/webservice/mobileVersion";
    public static final String AD_IMAGE = "/ads/image.png";
    public static final String TRIP_OR_RED_PACKET = "/car-rest/webservice/passenger/mycat/getCurrentTripOrRedPackage";
    public static final String CENTER_NOTIFY = "/car-rest/webservice/passenger/getCenterNotifyByCityId";
    public static final String SPECIAL_OFFER = "/car-rest/webservice/passenger/querySpecialOffer";
    public static final String USER_LEVEL = "/car-rest/webservice/passenger/userLevel";
    public static final String DAILY_CHARTER = "/car-rest/webservice/dailycharter";
    public static final String PAY_TIPS = "/car-rest/webservice/passenger/placeAnOrderPayTips";
    public static final String VEHICLES = "/gw-passenger/zhuanche-passengerController/vehicle/list";
    public static final String GUESS_GO_WHERE = "/gw-passenger/zhuanche-passengerController/guess/gowhere";
    public static final String LEVEL_PAGE = "/h5/member/huiyuandengji_master.jsp";
    public static final String DOWNLOAD = "/download/passenger.apk";

    /** The member levels by the growth value from which each holds (one point a yuan of finished trips). */
    static final Object[][] LEVELS = {{0, "普通会员"}, {100, "白银会员"}, {500, "黄金会员"}};

    /** One navigation tab: group id (which service fragment), name, order. */
    public static final class Tab {
        public final int navigationId;
        public final int groupId;
        public final String groupName;

        Tab(int groupId, String groupName) {
            this(groupId, groupId, groupName);
        }

        Tab(int navigationId, int groupId, String groupName) {
            this.navigationId = navigationId;
            this.groupId = groupId;
            this.groupName = groupName;
        }
    }

    /** The tabs of every served city, in order; more than five show the "more" grid. */
    public static final List<Tab> TABS = new ArrayList<>();

    static {
        TABS.add(new Tab(1, 14, "专车"));   // group 14: the immediate ride first (1 would open 预约)
        TABS.add(new Tab(2, "接送机"));
        TABS.add(new Tab(4, "日租"));
        TABS.add(new Tab(3, "多日包车"));
        TABS.add(new Tab(7, "特色专线"));
        TABS.add(new Tab(13, "周边游"));
        TABS.add(new Tab(62, "顺风车"));
        TABS.add(new Tab(5, "出租车"));
        TABS.add(DriverRoutes.TAB);
        TABS.add(new Tab(8, IntlRoutes.TAB_NAME));
        TABS.add(new Tab(9, "巴士"));
        TABS.add(new Tab(17, "接送站"));
        TABS.add(new Tab(11, "无障碍用车"));
        TABS.add(new Tab(60, "通勤用车"));
    }

    /** A splash ad or a home ad: image, link, title. */
    public static final class Ad {
        public final String title;
        public final String href;

        public Ad(String title, String href) {
            this.title = title;
            this.href = href;
        }
    }

    private final AppServer server;
    /** Splash ads; the first is shown. */
    public final List<Ad> splashAds = new ArrayList<>();
    /** The city's popup ads (AdDialog). */
    public final List<Ad> popupAds = new ArrayList<>();
    /** The drawer's ad of a city: cityId -> ad. */
    public final Map<String, Ad> drawerAds = new HashMap<>();
    /** The newest version, forced or not, and its notes ({@link #offerVersion}); none: the
     * installed version is the newest. */
    private volatile String newest;
    private volatile boolean forced;
    private volatile String memo;

    HomeRoutes(AppServer server) {
        this.server = server;
        server.route(SPLASH_AD, this::splashAd);
        server.route(CITY_ADS, this::cityAds);
        server.route(NAVIGATION, this::navigation);
        server.route(TRIP_COUNT, call -> AppServer.data(count(0)));
        server.route(ORDER_STATUS_TIP, this::orderStatusTip);
        server.route(CONFIG_LIST, this::configList);
        server.route(VERSION, this::version);
        server.route(DOWNLOAD, call -> ("apk " + newest).getBytes(StandardCharsets.UTF_8));
        server.route(AD_IMAGE, call -> LoginRoutes.png("0000"));
        // The home tab's first requests (the booking paths themselves belong to the booking area).
        server.route(TRIP_OR_RED_PACKET, this::tripOrRedPacket);
        server.route(CENTER_NOTIFY, this::centerNotify);
        server.route(SPECIAL_OFFER, call -> AppServer.ok());
        server.route(USER_LEVEL, this::userLevel);
        server.route(LEVEL_PAGE, this::levelPage);
        server.route(DAILY_CHARTER, this::dailyCharter);
        server.route(PAY_TIPS, call -> AppServer.answer(0, "行程结束后支付"));
        server.route(VEHICLES, this::vehicles);
        server.route(GUESS_GO_WHERE, call -> AppServer.data(new JsonObject()));
    }

    private String imageUrl() {
        return server.getUrl() + AD_IMAGE;
    }

    /** cityId, width, height -> RecommendAds: the first splash ad, or none. */
    private synchronized Object splashAd(AppServer.Call call) {
        JsonObject o = AppServer.answer(0, "成功");
        if (!splashAds.isEmpty()) {
            Ad ad = splashAds.get(0);
            o.addProperty("imgSrc", imageUrl());
            o.addProperty("href", ad.href);
            o.addProperty("title", ad.title);
            o.addProperty("startDate", System.currentTimeMillis() - 3600000L);
            o.addProperty("endDate", System.currentTimeMillis() + 86400000L);
        }
        return o;
    }

    /** cityId ... -> BaseResp<AdsResponse>: the popup images, no carousel. */
    private synchronized Object cityAds(AppServer.Call call) {
        JsonObject data = new JsonObject();
        data.addProperty("showType", 1);
        JsonArray imgList = new JsonArray();
        for (Ad ad : popupAds) {
            JsonObject e = new JsonObject();
            e.addProperty("imgSrc", imageUrl());
            e.addProperty("href", ad.href);
            e.addProperty("infoName", ad.title);
            imgList.add(e);
        }
        data.add("imgList", imgList);
        data.add("pollAds", new JsonArray());
        return AppServer.data(data);
    }

    /** cityId, token -> RespGetCenterNotifyByCityId: the city's drawer ad (picture, link), or none. */
    private synchronized Object centerNotify(AppServer.Call call) {
        JsonObject o = AppServer.ok();
        Ad ad = drawerAds.get(call.param("cityId"));
        if (ad != null) {
            o.addProperty("pictureUrl", imageUrl());
            o.addProperty("infoUrl", ad.href);
        }
        return o;
    }

    /** cityId, token -> NavigationResponse: the tabs of a served city with its services open (the
     * business list: those a business user's company opens), none elsewhere. */
    private Object navigation(AppServer.Call call) {
        JsonObject o = AppServer.answer(0, "成功");
        boolean served = false;
        for (CityRoutes.City c : CityRoutes.CITIES) {
            served |= c.open && c.cityId.equals(call.param("cityId"));
        }
        JsonArray list = new JsonArray();
        if (served) {
            for (int i = 0; i < TABS.size(); i++) {
                Tab t = TABS.get(i);
                JsonObject e = new JsonObject();
                e.addProperty("navigationId", t.navigationId);
                e.addProperty("groupId", t.groupId);
                e.addProperty("groupName", t.groupName);
                e.addProperty("groupSort", i + 1);
                e.addProperty("imgUrl", "");
                list.add(e);
            }
        }
        o.add("navigationList", server.business.businessTabs(call, list));
        o.add("personalNavigationList", list);
        o.addProperty("selectedGroup", TABS.get(0).groupId);
        o.addProperty("personalSelectedGroup", TABS.get(0).groupId);
        o.addProperty("returnMsg", "成功");
        return o;
    }

    /** No order in progress. */
    private Object orderStatusTip(AppServer.Call call) {
        JsonObject o = AppServer.answer(0, "成功");
        o.addProperty("count", 0);
        o.addProperty("personalOrderCount", 0);
        o.addProperty("institutionOrderCount", 0);
        return o;
    }

    /** code -> [{name, value}]: chat ("imSwitch": im_switch) is on, car rental ("dzzj": switch) off. */
    private Object configList(AppServer.Call call) {
        JsonArray list = new JsonArray();
        JsonObject e = new JsonObject();
        boolean im = "imSwitch".equals(call.param("code"));
        e.addProperty("name", im ? "im_switch" : "switch");
        e.addProperty("value", im ? "1" : "0");
        list.add(e);
        return AppServer.data(list);
    }

    /** The server has a newer version: an optional (forcedUpdate 0) or forced (1) update. */
    public void offerVersion(String versionNo, boolean forced, String memo) {
        this.forced = forced;
        this.memo = memo;
        newest = versionNo;
    }

    /** The newest version with its download when it is newer than the caller's; else the caller's
     * own, with forcedUpdate 2 (neither optional nor forced). */
    private Object version(AppServer.Call call) {
        JsonObject o = AppServer.answer(0, "成功");
        boolean update = newest != null && newer(newest, call.param("version"));
        o.addProperty("versionNo", update ? newest : call.param("version"));
        o.addProperty("forcedUpdate", update ? (forced ? 1 : 0) : 2);
        o.addProperty("memo", update ? memo : "");
        if (update) {
            o.addProperty("downloadUrl", server.getUrl() + DOWNLOAD);
        }
        return o;
    }

    /** Dotted version numbers compared part by part ("6.10.0" is newer than "6.9.1"). */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    /** No trip in progress and no red packet: the strip stays hidden. */
    private Object tripOrRedPacket(AppServer.Call call) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("msg", "成功");
        JsonObject data = new JsonObject();
        data.addProperty("type", 1);
        data.addProperty("redPacketSwitch", 0);
        JsonObject trip = new JsonObject();
        trip.addProperty("count", 0);
        data.add("trip", trip);
        o.add("data", data);
        return o;
    }

    /** The caller's growth value: a point a yuan of the finished (status 50) trips. */
    private int growth(LoginRoutes.User u) {
        double sum = 0;
        for (TripRoutes.Order o : server.trip.ordersOf(u.phone)) {
            sum += o.status == 50 ? o.amount : 0;
        }
        return (int) sum;
    }

    private static String levelName(int growth) {
        String name = "";
        for (Object[] l : LEVELS) {
            name = growth >= (Integer) l[0] ? (String) l[1] : name;
        }
        return name;
    }

    /** The caller's level by growth value, and the level page with its growth and rule parts. */
    private Object userLevel(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        if (u == null) {
            return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        JsonObject o = AppServer.answer(0, "成功");
        o.addProperty("className", levelName(growth(u)));
        o.addProperty("integral", String.valueOf(growth(u)));
        String page = server.getUrl() + LEVEL_PAGE;
        o.addProperty("customerClassUrl", page);
        o.addProperty("classDetailUrl", page + "?part=growth");
        o.addProperty("classRuleUrl", page + "?part=rule");
        return o;
    }

    /** token, part -> the level page of the token's user: level and growth, or the level rules. */
    private Object levelPage(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        if (u == null) {
            return "<html><body>请先登录</body></html>";
        }
        StringBuilder b = new StringBuilder("<html><head><title>会员等级</title></head><body>");
        if (call.param("part").equals("rule")) {
            for (Object[] l : LEVELS) {
                b.append("<p>").append(l[1]).append("：成长值").append(l[0]).append("起</p>");
            }
        } else {
            b.append("<h1>").append(levelName(growth(u))).append("</h1><p>成长值 ").append(growth(u)).append("</p>");
        }
        return b.append("</body></html>").toString();
    }

    /** A booking must lie sjsdTime (+5) minutes ahead. */
    private Object dailyCharter(AppServer.Call call) {
        JsonObject o = AppServer.answer(0, "成功");
        o.addProperty("sjsdTime", 30);
        return o;
    }

    /** The car groups of the city: none listed here. */
    private Object vehicles(AppServer.Call call) {
        JsonObject data = new JsonObject();
        data.addProperty("title", "");
        data.add("list", new JsonArray());
        return AppServer.data(data);
    }

    private static JsonObject count(int n) {
        JsonObject d = new JsonObject();
        d.addProperty("count", n);
        return d;
    }
}
