// Stand-in for the app server's sign-in paths (jobs A3, A4): the SMS code request, the image
// check, login, relogin and logout. It sends no SMS: the code it makes for a phone number is read
// from codeFor(phone), as a person reads the message. Login makes (or finds) the user of the phone
// number and hands out a new token; relogin answers the user of a known token and -100 for any
// other; logout forgets the token.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

public class LoginRoutes {
    public static final String SEND_CODE = "/car-rest/webservice/login/getVal";
    public static final String LOGIN = "/car-rest/webservice/passenger/loginV30";
    public static final String RELOGIN = "/car-rest/webservice/passenger/relogin";
    public static final String LOGOUT = "/gw-passenger/car-rest/webservice/passenger/logOut";
    public static final String CAPTCHA_IMAGE = "/car-rest/graphValidateCode/createValidateCodeImage";
    public static final String CAPTCHA_CHECK = "/car-rest/webservice/passenger/validateCodeImage";
    public static final String CAPTCHA_CHECK_V2 = "/gw-passenger/zhuanche-passengerController/passenger/validateCodeImageV2";

    /** Answer of a wrong or missing SMS code: the return code the app's message table reads as
     * that refusal (ErrorMessages). */
    public static final int WRONG_CODE = 104;
    /** Answer of a code request that must pass the image check first. */
    public static final int NEEDS_IMAGE_CHECK = 202;
    /** Answer of a request with an unknown or expired token. */
    public static final int TOKEN_INVALID = -100;

    /** One account: made at the first login of its phone number. */
    public static final class User {
        public final String customerId;
        public final String phone;
        public String token;
        /** The profile (job K1): name, sex ("1" man, "0" woman), birthday, ID number. */
        public String name = "";
        public String sex = "1";
        public String birthday = "";
        public String idNumber = "";

        User(String customerId, String phone) {
            this.customerId = customerId;
            this.phone = phone;
        }
    }

    private final AppServer server;
    private final Random random = new Random();
    private final Map<String, String> codes = new HashMap<>();       // phone -> unused SMS code
    private final Map<String, String> captchas = new HashMap<>();    // phone -> image code shown
    private final Set<String> captchaPassed = new HashSet<>();       // phones that passed the image check
    private final Map<String, User> users = new HashMap<>();         // phone -> user
    private final Map<String, User> tokens = new HashMap<>();        // token -> user
    private boolean askImageCheck;
    private int nextCustomerId = 10001;

    LoginRoutes(AppServer server) {
        this.server = server;
        server.route(SEND_CODE, this::sendCode);
        server.route(LOGIN, this::login);
        server.route(RELOGIN, this::relogin);
        server.route(LOGOUT, this::logout);
        server.route(CAPTCHA_IMAGE, this::captchaImage);
        server.route(CAPTCHA_CHECK, this::captchaCheck);
        server.route(CAPTCHA_CHECK_V2, this::captchaCheck);
    }

    // ---- what a person (or a test) reads or sets ----

    /** The SMS code last sent to the phone and not yet used, or null. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    /** The text of the image check last shown for the phone, or null. */
    public synchronized String captchaFor(String phone) {
        return captchas.get(phone);
    }

    /** From now on a code request must pass the image check first (once per phone number). */
    public synchronized void askImageCheck(boolean ask) {
        askImageCheck = ask;
    }

    public synchronized User user(String phone) {
        return users.get(phone);
    }

    /** Forgets every token handed out, as when the server's sessions expire. */
    public synchronized void expireTokens() {
        tokens.clear();
        for (User u : users.values()) {
            u.token = null;
        }
    }

    // ---- paths ----

    /** phoneNumber, cityId: makes and keeps a 4-digit code. A second request while a code is
     * still unused, or any request while askImageCheck is on, first needs the image check. */
    private synchronized Object sendCode(AppServer.Call call) {
        String phone = call.param("phoneNumber");
        if (phone.length() != 11) {
            return AppServer.answer(1, "手机号码格式错误");
        }
        boolean repeat = codes.containsKey(phone);
        if ((askImageCheck || repeat) && !captchaPassed.contains(phone)) {
            return AppServer.answer(NEEDS_IMAGE_CHECK, "请输入图片验证码");
        }
        captchaPassed.remove(phone);
        codes.put(phone, String.format("%04d", random.nextInt(10000)));
        return AppServer.answer(0, "验证码已发送");
    }

    /** username, code: the code sent to that phone logs in (once); anything else is refused. */
    private synchronized Object login(AppServer.Call call) {
        String phone = call.param("username");
        String code = call.param("code");
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            return AppServer.answer(WRONG_CODE, "验证码错误");
        }
        codes.remove(phone);
        User user = users.get(phone);
        if (user == null) {
            user = new User(String.valueOf(nextCustomerId++), phone);
            users.put(phone, user);
        }
        if (user.token != null) {
            tokens.remove(user.token);
        }
        user.token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        tokens.put(user.token, user);
        return userBean(user);
    }

    /** token, username: the user of a known token; -100 otherwise. */
    private synchronized Object relogin(AppServer.Call call) {
        User user = tokens.get(call.param("token"));
        if (user == null || !user.phone.equals(call.param("username"))) {
            return AppServer.answer(TOKEN_INVALID, "登录已失效，请重新登录");
        }
        return userBean(user);
    }

    private synchronized Object logout(AppServer.Call call) {
        User user = tokens.remove(call.param("token"));
        if (user != null) {
            user.token = null;
        }
        return AppServer.ok();
    }

    /** uid = "c" + phone + the phone's last five digits: a PNG of a new 4-digit code. */
    private synchronized Object captchaImage(AppServer.Call call) throws IOException {
        String uid = call.param("uid");
        String phone = uid.length() >= 12 ? uid.substring(1, 12) : uid;
        String text = String.format("%04d", random.nextInt(10000));
        captchas.put(phone, text);
        return png(text);
    }

    /** phone, code: the text of the last image passes, once. */
    private synchronized Object captchaCheck(AppServer.Call call) {
        String phone = call.param("phone");
        String shown = captchas.get(phone);
        JsonObject o = new JsonObject();
        if (shown != null && shown.equalsIgnoreCase(call.param("code"))) {
            captchas.remove(phone);
            captchaPassed.add(phone);
            o.addProperty("returnCode", "0");
            o.addProperty("msg", "验证成功");
        } else {
            o.addProperty("returnCode", "1");
            o.addProperty("msg", "图片验证码错误");
        }
        return o;
    }

    /** The fields of UserBean; the long connection is the server's SocketPeer. */
    private JsonObject userBean(User user) {
        JsonObject o = AppServer.answer(0, "成功");
        o.addProperty("customerId", user.customerId);
        o.addProperty("userName", user.phone);
        o.addProperty("token", user.token);
        o.addProperty("name", user.name);
        o.addProperty("sex", user.sex);
        o.addProperty("birthday", user.birthday);
        o.addProperty("idNumber", user.idNumber);
        String business = server.business.employee(user.phone) == null ? "0" : "1";
        o.addProperty("isBussUsable", business);
        o.addProperty("isBizAuth", business);
        o.addProperty("doorman", 0);
        o.addProperty("pushStatus", 1);
        o.addProperty("authFlag", server.business.isApprover(user.phone) ? 1 : 0);
        JsonArray sockets = new JsonArray();
        JsonObject socket = new JsonObject();
        socket.addProperty("host", server.socket.getHost());
        socket.addProperty("port", server.socket.getPort());
        sockets.add(socket);
        o.add("socketInfoList", sockets);
        return o;
    }

    /** Four digits drawn as seven-segment figures (no fonts needed), black on white. */
    static byte[] png(String digits) throws IOException {
        // segments a b c d e f g of 0-9
        int[] masks = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        BufferedImage img = new BufferedImage(24 * digits.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(java.awt.Color.BLACK);
        for (int i = 0; i < digits.length(); i++) {
            int m = masks[digits.charAt(i) - '0'];
            int x = 6 + i * 24, y = 6, w = 14, h = 13, t = 3;
            if ((m & 1) != 0) g.fillRect(x, y, w, t);
            if ((m & 2) != 0) g.fillRect(x + w - t, y, t, h);
            if ((m & 4) != 0) g.fillRect(x + w - t, y + h, t, h);
            if ((m & 8) != 0) g.fillRect(x, y + 2 * h - t, w, t);
            if ((m & 16) != 0) g.fillRect(x, y + h, t, h);
            if ((m & 32) != 0) g.fillRect(x, y, t, h);
            if ((m & 64) != 0) g.fillRect(x, y + h - 1, w, t);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The user a token was handed to (a parameter or the "car-token" header), or null. */
    public synchronized User byToken(AppServer.Call call) {
        return tokens.get(call.token());
    }
}
