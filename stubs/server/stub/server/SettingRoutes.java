// Stand-in for the app server's settings, messages and safety paths (jobs K3, K5-K9): the common
// configuration ("contact us" page), ride preferences, the driver blacklist, feedback, the online
// service link and its page for the phone asked for, the message centre with its unread count, and
// the emergency contacts with their alert. Messages are what a test sends to a user (addNews);
// opening one marks it read. Contacts are kept per user as saved, changed and deleted; an alert is
// recorded in alerts() with the contacts it went to. A user bans a driver of their trips (a
// completed trip's "ban driver", the designated-driver list's 拉黑) or deletes one from that list
// (删除); a test may ban one too (ban). The designated-driver list leaves out both (dropped).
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

public class SettingRoutes {
    public static final String CONFIG = "/gw-passenger/passenger-businessGroup/common/config/get";
    public static final String NEWS = "/gw-passenger/company-rest/app/api/news/query";
    public static final String NEWS_READ = "/gw-passenger/company-rest/app/api/news/read";
    static final String CONTACT = "/gw-passenger/zhuanche-passengerController/contact/api/v1/emergency/";
    public static final String CONTACT_LIST = CONTACT + "findByCustomerId";
    public static final String CONTACT_SAVE = CONTACT + "save";
    public static final String CONTACT_UPDATE = CONTACT + "update";
    public static final String CONTACT_DELETE = CONTACT + "delete";
    public static final String CONTACT_SEND = CONTACT + "send";
    public static final String HOBBIES = "/car-rest/webservice/passenger/hobbies";
    public static final String SAVE_HOBBIES = "/car-rest/webservice/passenger/savehobbies";
    public static final String BLACKLIST = "/car-rest/webservice/passenger/searchBanDriver";
    public static final String UNBAN = "/car-rest/webservice/passenger/revertBanDriver";
    public static final String BAN = "/car-rest/webservice/passenger/banDriver";
    public static final String FEEDBACK = "/car-rest/webservice/feedBack/saveFeedBack";
    public static final String ONLINE_SERVICE = "/car-rest/webservice/passenger/getOnlineKeFuURL";
    /** The online service page (the support desk's chat page) of a user. */
    public static final String SERVICE_PAGE = "/h5/kefu.html";

    /** The ride preferences a user can pick from: id -> name. */
    public static final String[][] HOBBY_CHOICES = {{"1", "安静"}, {"2", "聊天"}, {"3", "音乐"}, {"4", "空调"}};

    /** The most contacts one user may keep (the app asks no more after five). */
    public static final int MAX_CONTACTS = 5;

    /** One message of the message centre. */
    public static final class News {
        public final String id;
        public final String phone;
        public final String title;
        public final String synopsis;
        public final String url;
        public final long time;
        public boolean read;

        News(String id, String phone, String title, String synopsis, String url) {
            this.id = id;
            this.phone = phone;
            this.title = title;
            this.synopsis = synopsis;
            this.url = url;
            this.time = System.currentTimeMillis();
        }
    }

    /** One emergency contact. */
    public static final class Contact {
        public final int id;
        public final String phone;
        public String name;
        public String contactPhone;

        Contact(int id, String phone, String name, String contactPhone) {
            this.id = id;
            this.phone = phone;
            this.name = name;
            this.contactPhone = contactPhone;
        }
    }

    /** One alert sent: whose, the type (1 alarm, 2 share), the place, and to which numbers. */
    public static final class Alert {
        public final String phone;
        public final String type;
        public final String address;
        public final String orderNo;
        public final List<String> sentTo;

        Alert(String phone, String type, String address, String orderNo, List<String> sentTo) {
            this.phone = phone;
            this.type = type;
            this.address = address;
            this.orderNo = orderNo;
            this.sentTo = sentTo;
        }
    }

    private final AppServer server;
    private final Map<String, String> configs = new HashMap<>();    // configId -> content
    private final List<News> news = new ArrayList<>();
    private final List<Contact> contacts = new ArrayList<>();
    private final List<Alert> alerts = new ArrayList<>();
    private final Map<String, List<String>> hobbies = new HashMap<>();   // phone -> chosen ids
    private final Map<String, List<String[]>> banned = new HashMap<>();  // phone -> {driverId, name, plate, car}
    private final Map<String, List<String>> deleted = new HashMap<>();   // phone -> driver ids deleted from the designated drivers
    private final List<String[]> feedback = new ArrayList<>();            // {phone, text}
    private int nextNews = 1;
    private int nextContact = 1;

    SettingRoutes(AppServer server) {
        this.server = server;
        configs.put("22", server.getUrl() + "/h5/contact-us.html");
        server.route(CONFIG, this::config);
        server.route(NEWS, this::news);
        server.route(NEWS_READ, this::newsRead);
        server.route(HomeRoutes.UNREAD_COUNT, this::unreadCount);
        server.route(CONTACT_LIST, this::contactList);
        server.route(CONTACT_SAVE, this::contactSave);
        server.route(CONTACT_UPDATE, this::contactUpdate);
        server.route(CONTACT_DELETE, this::contactDelete);
        server.route(CONTACT_SEND, this::contactSend);
        server.route(HOBBIES, this::hobbies);
        server.route(SAVE_HOBBIES, this::saveHobbies);
        server.route(BLACKLIST, this::blacklist);
        server.route(UNBAN, this::unban);
        server.route(BAN, this::banDriver);
        server.route(FEEDBACK, this::feedback);
        server.route(ONLINE_SERVICE, this::onlineService);
        server.route(SERVICE_PAGE, this::servicePage);
    }

    // ---- what a test sets or reads ----

    /** Sets (or with null removes) the content of a common configuration entry. */
    public synchronized void setConfig(String configId, String content) {
        if (content == null) {
            configs.remove(configId);
        } else {
            configs.put(configId, content);
        }
    }

    /** Sends a message to the phone's user; url may be null (the app then shows its detail page). */
    public synchronized News addNews(String phone, String title, String synopsis, String url) {
        News n = new News(String.valueOf(nextNews++), phone, title, synopsis, url);
        news.add(n);
        return n;
    }

    public synchronized List<Contact> contacts(String phone) {
        List<Contact> list = new ArrayList<>();
        for (Contact c : contacts) {
            if (c.phone.equals(phone)) {
                list.add(c);
            }
        }
        return list;
    }

    public synchronized List<Alert> alerts() {
        return new ArrayList<>(alerts);
    }

    /** The ids of the ride preferences the phone's user saved. */
    public synchronized List<String> hobbies(String phone) {
        return new ArrayList<>(list(hobbies, phone));
    }

    /** The phone's user banned a driver (as from a completed trip). */
    public synchronized void ban(String phone, String driverId, String driverName, String plate, String car) {
        list(banned, phone).add(new String[]{driverId, driverName, plate, car});
    }

    /** The driver ids the phone's user has banned. */
    public synchronized List<String> banned(String phone) {
        List<String> ids = new ArrayList<>();
        for (String[] d : list(banned, phone)) {
            ids.add(d[0]);
        }
        return ids;
    }

    /** The driver ids the phone's user banned or deleted from the designated drivers. */
    public synchronized List<String> dropped(String phone) {
        List<String> ids = banned(phone);
        ids.addAll(list(deleted, phone));
        return ids;
    }

    /** Every feedback received: {phone, text}. */
    public synchronized List<String[]> feedback() {
        return new ArrayList<>(feedback);
    }

    private static <T> List<T> list(Map<String, List<T>> map, String phone) {
        List<T> list = map.get(phone);
        if (list == null) {
            list = new ArrayList<>();
            map.put(phone, list);
        }
        return list;
    }

    // ---- paths ----

    private String phone(AppServer.Call call) {
        LoginRoutes.User u = server.login.byToken(call);
        return u == null ? null : u.phone;
    }

    private static JsonObject expired() {
        return AppServer.answer(LoginRoutes.TOKEN_INVALID, "登录已失效，请重新登录");
    }

    private static JsonObject result(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("time", System.currentTimeMillis());
        return o;
    }

    /** configId -> [{id, name, content}], empty when nothing is configured. */
    private synchronized Object config(AppServer.Call call) {
        JsonArray data = new JsonArray();
        String content = configs.get(call.param("configId"));
        if (content != null) {
            JsonObject e = new JsonObject();
            e.addProperty("id", Integer.parseInt(call.param("configId")));
            e.addProperty("name", "config" + call.param("configId"));
            e.addProperty("content", content);
            data.add(e);
        }
        return AppServer.data(data);
    }

    /** pageNum, pageSize -> the caller's messages, newest first; status 1 marks an unread one. */
    private synchronized Object news(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return expired();
        }
        List<News> mine = new ArrayList<>();
        for (News n : news) {
            if (n.phone.equals(phone)) {
                mine.add(0, n);
            }
        }
        int pageNum = call.param("pageNum").isEmpty() ? 1 : Integer.parseInt(call.param("pageNum"));
        int pageSize = call.param("pageSize").isEmpty() ? 10 : Integer.parseInt(call.param("pageSize"));
        int from = Math.min((pageNum - 1) * pageSize, mine.size());
        SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
        JsonArray list = new JsonArray();
        for (News n : mine.subList(from, Math.min(from + pageSize, mine.size()))) {
            JsonObject e = new JsonObject();
            e.addProperty("id", n.id);
            e.addProperty("newTitle", n.title);
            e.addProperty("synopsis", n.synopsis);
            e.addProperty("content", n.synopsis);
            e.addProperty("url", n.url);
            e.addProperty("createDateText", f.format(new Date(n.time)));
            e.addProperty("status", n.read ? 2 : 1);
            list.add(e);
        }
        JsonObject d = new JsonObject();
        d.addProperty("pageNum", pageNum);
        d.addProperty("pageSize", pageSize);
        d.addProperty("totalRecord", mine.size());
        d.addProperty("totalPage", (mine.size() + pageSize - 1) / pageSize);
        d.add("list", list);
        return AppServer.data(d);
    }

    /** The number of the caller's messages not yet read, as the badge reads it ({count}); none
     * before a user has logged in. */
    private synchronized Object unreadCount(AppServer.Call call) {
        String phone = phone(call);
        int count = 0;
        for (News n : news) {
            count += n.phone.equals(phone) && !n.read ? 1 : 0;
        }
        JsonObject d = new JsonObject();
        d.addProperty("count", count);
        return AppServer.data(d);
    }

    /** id -> the caller's message is read. */
    private synchronized Object newsRead(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return expired();
        }
        for (News n : news) {
            if (n.phone.equals(phone) && n.id.equals(call.param("id"))) {
                n.read = true;
                return result(0, "成功");
            }
        }
        return result(1, "消息不存在");
    }

    private synchronized Object contactList(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return expired();
        }
        JsonArray data = new JsonArray();
        for (Contact c : contacts(phone)) {
            JsonObject e = new JsonObject();
            e.addProperty("id", c.id);
            e.addProperty("contactName", c.name);
            e.addProperty("contactPhone", c.contactPhone);
            data.add(e);
        }
        JsonObject o = result(0, "成功");
        o.add("data", data);
        return o;
    }

    /** contactName, contactPhone: a sixth contact or a number already saved is refused. */
    private synchronized Object contactSave(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return expired();
        }
        List<Contact> mine = contacts(phone);
        if (mine.size() >= MAX_CONTACTS) {
            return result(1, "最多添加" + MAX_CONTACTS + "位紧急联系人");
        }
        for (Contact c : mine) {
            if (c.contactPhone.equals(call.param("contactPhone"))) {
                return result(1, "该联系人已存在");
            }
        }
        contacts.add(new Contact(nextContact++, phone, call.param("contactName"), call.param("contactPhone")));
        return result(0, "保存成功");
    }

    /** id, contactName, contactPhone: changes the caller's contact. */
    private synchronized Object contactUpdate(AppServer.Call call) {
        Contact c = own(call);
        if (c == null) {
            return result(1, "联系人不存在");
        }
        c.name = call.param("contactName");
        c.contactPhone = call.param("contactPhone");
        return result(0, "修改成功");
    }

    private synchronized Object contactDelete(AppServer.Call call) {
        Contact c = own(call);
        if (c == null) {
            return result(1, "联系人不存在");
        }
        contacts.remove(c);
        return result(0, "删除成功");
    }

    /** address, type, orderNo: the alert goes to every contact of the caller; none, none sent. */
    private synchronized Object contactSend(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return expired();
        }
        List<String> to = new ArrayList<>();
        for (Contact c : contacts(phone)) {
            to.add(c.contactPhone);
        }
        if (to.isEmpty()) {
            return result(1, "请先添加紧急联系人");
        }
        alerts.add(new Alert(phone, call.param("type"), call.param("address"), call.param("orderNo"), to));
        return result(0, "已通知" + to.size() + "位紧急联系人");
    }

    /** The preference choices, status 1 for those the caller saved. */
    private synchronized Object hobbies(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return expired();
        }
        JsonArray list = new JsonArray();
        for (String[] h : HOBBY_CHOICES) {
            JsonObject e = new JsonObject();
            e.addProperty("id", h[0]);
            e.addProperty("name", h[1]);
            e.addProperty("status", list(hobbies, phone).contains(h[0]) ? 1 : 0);
            list.add(e);
        }
        JsonObject o = new JsonObject();
        o.addProperty("returnCode", "0");
        o.add("hobbies", list);
        return o;
    }

    /** id: the chosen ids, comma-joined; they replace the caller's earlier choice. */
    private synchronized Object saveHobbies(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return expired();
        }
        List<String> chosen = list(hobbies, phone);
        chosen.clear();
        for (String id : call.param("id").split(",")) {
            if (!id.trim().isEmpty()) {
                chosen.add(id.trim());
            }
        }
        return AppServer.ok();
    }

    private synchronized Object blacklist(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return expired();
        }
        JsonArray list = new JsonArray();
        for (String[] d : list(banned, phone)) {
            JsonObject e = new JsonObject();
            e.addProperty("driverId", d[0]);
            e.addProperty("driverName", d[1]);
            e.addProperty("licensePlates", d[2]);
            e.addProperty("carType", d[3]);
            e.addProperty("color", "");
            e.addProperty("score", "5.0");
            list.add(e);
        }
        JsonObject o = new JsonObject();
        o.addProperty("returnCode", "0");
        o.add("blackDriverList", list);
        return o;
    }

    /** driverId: the caller no longer bans that driver; 1 when the driver was not banned. */
    private synchronized Object unban(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return expired();
        }
        JsonObject o = new JsonObject();
        for (String[] d : list(banned, phone)) {
            if (d[0].equals(call.param("driverId"))) {
                list(banned, phone).remove(d);
                o.addProperty("returnCode", "0");
                return o;
            }
        }
        o.addProperty("returnCode", "1");
        return o;
    }

    /** driverId, operationType (1 ban, 0 delete from the designated drivers): the driver of the
     * caller's trips is banned (with the name, plate and car of the trip) or deleted; 1 for a
     * driver of none of the caller's trips. */
    private Object banDriver(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return expired();
        }
        TripRoutes.Order trip = null;
        for (TripRoutes.Order o : server.trip.ordersOf(phone)) {   // not under this lock: the trip detail asks banned()
            if (o.driverId.equals(call.param("driverId"))) {
                trip = o;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("returnCode", trip == null ? "1" : "0");
        synchronized (this) {
            if (trip != null && "1".equals(call.param("operationType")) && !banned(phone).contains(trip.driverId)) {
                ban(phone, trip.driverId, trip.driverName, trip.licensePlates, trip.model);
            } else if (trip != null && "0".equals(call.param("operationType"))) {
                list(deleted, phone).add(trip.driverId);
            }
        }
        return o;
    }

    /** content (URL-encoded by the app): kept with the caller's phone. */
    private synchronized Object feedback(AppServer.Call call) throws Exception {
        String phone = phone(call);
        if (phone == null) {
            return expired();
        }
        feedback.add(new String[]{phone, java.net.URLDecoder.decode(call.param("content"), "UTF-8")});
        return AppServer.ok();
    }

    /** token -> the caller's online service page. */
    private Object onlineService(AppServer.Call call) {
        String phone = phone(call);
        if (phone == null) {
            return expired();
        }
        JsonObject o = AppServer.answer(0, "成功");
        o.addProperty("url", server.getUrl() + SERVICE_PAGE + "?phone=" + phone);
        return o;
    }

    /** phone -> the online service page of that user (a phone no user has: none). */
    private Object servicePage(AppServer.Call call) {
        LoginRoutes.User u = server.login.user(call.param("phone"));
        if (u == null) {
            return "<html><body>请先登录</body></html>";
        }
        return "<html><head><title>在线客服</title></head><body><p>您好，" + u.phone
                + "，请问有什么可以帮您？</p></body></html>";
    }

    private Contact own(AppServer.Call call) {
        String phone = phone(call);
        for (Contact c : contacts) {
            if (phone != null && c.phone.equals(phone) && String.valueOf(c.id).equals(call.param("id"))) {
                return c;
            }
        }
        return null;
    }
}
