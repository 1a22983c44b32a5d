/*
 * Wraps one named preference store, "passenger_config", behind typed getters and setters for app
 * settings, values received from the server and per-user flags. The constructor initializes the
 * shared PreferenceManager singleton with that store name, and every accessor below reads and
 * writes through the same singleton. Each getter supplies its own default for a missing key. Most
 * fall back to an empty string, but the city id and city-list version fall back to "0" and several
 * flags to true. Apart from the preferences, a static list of integers lives only in memory and is
 * shared by every instance.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.api;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.xuhao.android.lib.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.ListIterator;

public class PassengerConfig {
    /**
     * Holds the context exactly as passed in, while the preference store itself is initialized
     * with the application context.
     */
    private Context mContext;
    /**
     * These strings are the stored key names; renaming one makes its getter miss values saved
     * under the old name and return its default instead.
     */
    private final static String VERSION_CODE = "version_code";
    private final static String BACKGROUND_MILLS = "background_mills";

    /**
     * Public so other code can use the key directly; within this class the key is only written,
     * through setRealName.
     */
    public final static String IS_REAL_NAME = "is_real_name";

    private final static String VERSION_NAME = "version_name";
    private final static String CITY_ID = "city_id";
    private final static String CITY_NAME = "city_name";
    private final static String DISCOUNT_MESSAGE = "discount_message";
    private final static String DISCOUNT_RATE = "discount_rate";
    private final static String DISCOUNT_SWITCH = "discount_switch";
    private final static String IMEI = "imei";
    private final static String IMSI = "imsi";
    private final static String DIJIATOKEN_ANDROID = "dijiatoken_android";
    private final static String IS_FIRST_TIME_LAUNCH = "is_first_time_launch";
    private final static String FIRST_SHOW_PAY_HINT = "FIRST_SHOW_PAY_HINT";
    private final static String E_LOGOUT = "logout";//是否退出登录 ture为退出，false为未退出
    /**
     * Kept in memory only and never written to preferences; being static, it is the same list for
     * every PassengerConfig and is lost when the process ends. Elements are read back as int, so
     * it must hold Integer values only.
     */
    private static ArrayList intList = new ArrayList<>();
    private final static String E_REPLACE_DRIVER_TOKEN = "e_replace_driver_token";//替驾的token
    private final static String E_AMYMORE_SHOW_DIALOG = "e_amymore_show_dialog";//替驾的dialog
    public final static String PAY_TYPE_DESCRIBE = "pay_type_describe";//支付方式描述
    public static final String UN_ORDER_NO = "un_order_no";//未支付的订单号
    public static final String JD_ORDER_NO = "jd_order_no";
    public static final String RENT_CAR_SWITCH = "rent_car_switch";// 租车开关
    public static final String RENT_CAR_HOME_PAGE = "rent_car_home_page"; // 租车首页地址
    public static final String RENT_CAR_TRIP_PAGE = "rent_car_trip_page"; // 租车接单状态页地址
    public static final String CITY_LIST_VERSION = "city_list_version";
    public static final String AD_URL = "ad_url";
    public static final String AD_TITLE = "ad_title";
    public static final String CUSTOM_MAP_CONFIG_PATH = "custom_map_config_path";
    public static final String MACAO_LA = "macao_la";//澳门中心点的纬度
    public static final String MACAO_LO = "macao_lo";//澳门中心点的经度
    public static final String HONGKONG_LA = "hongkong_la";//香港点的纬度
    public static final String HONGKONG_LO = "hongkong_lo";//香港中心点的经度
    public static final String UNSUPPORTED_TYPE = "unsupported_type";//不支持的城市区域
    public static final String E_DIALOG_TIME = "E_dialog_time";//代驾弹窗时间
    private final static String NEED_SHOW_ORDER_DETAIL = "need_show_order_detail";
    public static final String MESSAGE_CENTER_URL = "message_center_url";
    public static final String NAVIGATION_WEB_URL = "navigation_web_url";
    public static final String PAY_CHANNEL = "pay_channel";

    /**
     * Uses the application context for the store so that an Activity passed here is not held by
     * the singleton; every getter and setter depends on this init having run.
     */
    public PassengerConfig(@NonNull Context context) {
        mContext = context;
        PreferenceManager.getInstance().init(context.getApplicationContext(), "passenger_config");
    }

    public void setVersionCode(int versionCode) {
        PreferenceManager.getInstance().putInt(VERSION_CODE, versionCode);
    }

    /**
     * Returns 0 until setVersionCode has stored a value.
     */
    public int getVersionCode() {
        return PreferenceManager.getInstance().get(VERSION_CODE, 0);
    }

    public void setBackgroundMills(long mills) {
        PreferenceManager.getInstance().putLong(BACKGROUND_MILLS, mills);
    }

    /**
     * Returns 0 until a time has been stored; the unit is whatever the caller passed to
     * setBackgroundMills.
     */
    public long getBackgroundMills() {
        return PreferenceManager.getInstance().getLong(BACKGROUND_MILLS, 0);
    }

    public void setRealName(boolean isRealName) {
        PreferenceManager.getInstance().putBoolean(IS_REAL_NAME, isRealName);
    }

    /**
     * Defaults to true, so with nothing stored this reports a first launch until
     * setFirstTimeLaunch(false) is saved.
     */
    public boolean isFirstTimeLaunch() {
        return PreferenceManager.getInstance().get(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setFirstTimeLaunch(boolean isFirst) {
        PreferenceManager.getInstance().putBoolean(IS_FIRST_TIME_LAUNCH, isFirst);
    }

    /**
     * Same rule as the launch flag: true until setFirstShowPayHint(false) is stored.
     */
    public boolean isFirstShowPayHint() {
        return PreferenceManager.getInstance().get(FIRST_SHOW_PAY_HINT, true);
    }

    public void setFirstShowPayHint(boolean isFirst) {
        PreferenceManager.getInstance().putBoolean(FIRST_SHOW_PAY_HINT, isFirst);
    }

    public String getPayTypeDescribe() {
        return PreferenceManager.getInstance().getString(PAY_TYPE_DESCRIBE, "");
    }

    public void setPayTypeDescribe(String payTypeDescribe) {
        PreferenceManager.getInstance().putString(PAY_TYPE_DESCRIBE, payTypeDescribe);
    }

    public void setVersionName(String versionName) {
        PreferenceManager.getInstance().putString(VERSION_NAME, versionName);
    }

    public String getVersionName() {
        return PreferenceManager.getInstance().getString(VERSION_NAME, "");
    }

    public void setCityId(String cityId) {
        PreferenceManager.getInstance().putString(CITY_ID, cityId);
    }

    /**
     * Falls back to the string "0", not an empty string, when no city has been saved.
     */
    public String getCityId() {
        return PreferenceManager.getInstance().getString(CITY_ID, "0");
    }

    public void setCityName(String name) {
        PreferenceManager.getInstance().putString(CITY_NAME, name);
    }

    public String getCityName() {
        return PreferenceManager.getInstance().getString(CITY_NAME, "");
    }

    public void setDiscountMessage(String message) {
        PreferenceManager.getInstance().putString(DISCOUNT_MESSAGE, message);
    }

    public String getDiscountMessage() {
        return PreferenceManager.getInstance().getString(DISCOUNT_MESSAGE, "");
    }

    public void setDiscountRate(String rate) {
        PreferenceManager.getInstance().putString(DISCOUNT_RATE, rate);
    }

    public String getDiscountRate() {
        return PreferenceManager.getInstance().getString(DISCOUNT_RATE, "");
    }

    /**
     * The int is turned into a boolean before storing: only 1 switches it on, so 0, 2 or -1 are
     * all saved as false.
     */
    public void setDiscountSwitch(int discountSwitch) {
        PreferenceManager.getInstance().putBoolean(DISCOUNT_SWITCH, discountSwitch == 1);
    }

    /**
     * Reads false when setDiscountSwitch has never run.
     */
    public boolean isDiscountSwitch() {
        return PreferenceManager.getInstance().get(DISCOUNT_SWITCH, false);
    }

    public void setUnOrderNo(String orderNo) {
        PreferenceManager.getInstance().putString(UN_ORDER_NO, orderNo);
    }

    public String getUnOrderNo() {
        return PreferenceManager.getInstance().getString(UN_ORDER_NO, "");
    }

    public void setJdOrderNo(String orderNo) {
        PreferenceManager.getInstance().putString(JD_ORDER_NO, orderNo);
    }

    public String getJdOrderNo() {
        return PreferenceManager.getInstance().getString(JD_ORDER_NO, "");
    }

    public void setImei(String imei) {
        PreferenceManager.getInstance().putString(IMEI, imei);
    }

    public String getImei() {
        return PreferenceManager.getInstance().getString(IMEI, "");
    }

    public void setImsi(String imsi) {
        PreferenceManager.getInstance().putString(IMSI, imsi);
    }

    public String getAdTitle() {
        return PreferenceManager.getInstance().getString(AD_TITLE, "");
    }

    public void setAdTitle(String adTitle) {
        PreferenceManager.getInstance().putString(AD_TITLE, adTitle);
    }

    public String getAdUrl() {
        return PreferenceManager.getInstance().getString(AD_URL, "");
    }

    public void setAdUrl(String adUrl) {
        PreferenceManager.getInstance().putString(AD_URL, adUrl);
    }

    public void setRentCarSwitch(String rentCarSwitch) {
        PreferenceManager.getInstance().putString(RENT_CAR_SWITCH, rentCarSwitch);
    }

    public String getRentCarHomePage() {
        return PreferenceManager.getInstance().getString(RENT_CAR_HOME_PAGE, "");
    }

    public void setRentCarHomePage(String url) {
        PreferenceManager.getInstance().putString(RENT_CAR_HOME_PAGE, url);
    }

    public String getRentCarTripPage() {
        return PreferenceManager.getInstance().getString(RENT_CAR_TRIP_PAGE, "");
    }

    public void setRentCarTripPage(String url) {
        PreferenceManager.getInstance().putString(RENT_CAR_TRIP_PAGE, url);
    }

    /**
     * Defaults to "0" like the city id, so a city list that was never saved reports version "0".
     */
    public String getCityListVersion() {
        return PreferenceManager.getInstance().getString(CITY_LIST_VERSION, "0");
    }

    public void setCityListVersion(String version) {
        PreferenceManager.getInstance().putString(CITY_LIST_VERSION, version);
    }

    public String getCustomMapConfigPath() {
        return PreferenceManager.getInstance().getString(CUSTOM_MAP_CONFIG_PATH, "");
    }

    public void setCustomMapConfigPath(String path) {
        PreferenceManager.getInstance().putString(CUSTOM_MAP_CONFIG_PATH, path);
    }

    /**
     * Coordinates are kept as strings and default to empty, so callers have to parse them and
     * handle the empty case before using them as numbers.
     */
    public String getMacaoLa() {
        return PreferenceManager.getInstance().getString(MACAO_LA, "");
    }

    public void setMacaoLa(String macaoLa) {
        PreferenceManager.getInstance().putString(MACAO_LA, macaoLa);
    }

    public String getMacaoLo() {
        return PreferenceManager.getInstance().getString(MACAO_LO, "");
    }

    public void setMacaoLo(String macaoLo) {
        PreferenceManager.getInstance().putString(MACAO_LO, macaoLo);
    }

    public String getHongkongLa() {
        return PreferenceManager.getInstance().getString(HONGKONG_LA, "");
    }

    public void setHongkongLa(String hongkongLa) {
        PreferenceManager.getInstance().putString(HONGKONG_LA, hongkongLa);
    }

    public String getHongkongLo() {
        return PreferenceManager.getInstance().getString(HONGKONG_LO, "");
    }

    public void setHongkongLo(String hongkongLo) {
        PreferenceManager.getInstance().putString(HONGKONG_LO, hongkongLo);
    }

    public void setUnsupportedType(String unsupportedType) {
        PreferenceManager.getInstance().putString(UNSUPPORTED_TYPE, unsupportedType);
    }

    public String getUnsupportedType() {
        return PreferenceManager.getInstance().getString(UNSUPPORTED_TYPE, "");
    }

    /**
     * Returns a boxed Boolean that defaults to true, so with nothing stored the flag reads as
     * logged out.
     */
    public Boolean isLogout() {
        return PreferenceManager.getInstance().get(E_LOGOUT,true);
    }

    public void setLogout(boolean e_logout) {
        // Stores the given flag; passing false records a logged-in state.
        PreferenceManager.getInstance().putBoolean(E_LOGOUT,e_logout);
    }
    /**
     * Defaults to false until setEAmymoreShowDialog stores true.
     */
    public Boolean isEAmymoreShowDialog() {
        return PreferenceManager.getInstance().get(E_AMYMORE_SHOW_DIALOG,false);
    }
    public void setEAmymoreShowDialog(boolean showDialog) {
        PreferenceManager.getInstance().putBoolean(E_AMYMORE_SHOW_DIALOG,showDialog);
    }

    public String getEDialogTime() {
        return PreferenceManager.getInstance().getString(E_DIALOG_TIME,"");
    }
    public void setEDialogTime(String time) {
        PreferenceManager.getInstance().putString(E_DIALOG_TIME,time);
    }
    /**
     * Returns the key name constant itself; nothing is read from preferences.
     */
    public String getDijiaTokenType(){
        return DIJIATOKEN_ANDROID;
    }
    /**
     * Only written in this class; no getter for this key appears here.
     */
    public void setEReplaceDriverToken(String eReplaceDriverToken) {
        PreferenceManager.getInstance().putString(E_REPLACE_DRIVER_TOKEN,eReplaceDriverToken);
    }

    /**
     * The signed-in user's token, which the designated-driver and cancel requests send.
     */
    public String getToken() {
        // Read from LoginManager rather than from this preference store.
        return LoginManager.getToken();
    }

    /**
     * Defaults to true, so the order detail shows until setNeedShowOrderDetail(false) is stored.
     */
    public boolean isNeedShowOrderDetail() {
        return PreferenceManager.getInstance().get(NEED_SHOW_ORDER_DETAIL, true);
    }

    public void setNeedShowOrderDetail(boolean needShow) {
        PreferenceManager.getInstance().putBoolean(NEED_SHOW_ORDER_DETAIL, needShow);
    }

    /**
     * No setter for this key or the two below appears here; until a value is stored under it the
     * getter returns an empty string.
     */
    public String getMessageCenterUrl() {
        return PreferenceManager.getInstance().getString(MESSAGE_CENTER_URL, "");
    }

    public String getNavigationWebUrl() {
        return PreferenceManager.getInstance().getString(NAVIGATION_WEB_URL, "");
    }

    public String getPayChannel() {
        return PreferenceManager.getInstance().getString(PAY_CHANNEL, "");
    }

    /**
     * Hands out the shared static list itself, not a copy, so a caller's changes are seen by every
     * instance; the null check recreates it if the field has been set to null.
     */
    public ArrayList getIntList() {
        if (intList==null){
            intList = new ArrayList<>();
        }
        return intList;
    }
    /**
     * Removes every element equal to orderState, not just the first, using the iterator so removal
     * during the walk is allowed. An absent value leaves the list unchanged. Example: [3, 5, 3]
     * with 3 leaves [5].
     */
    public void removeFromIntList(int orderState){
        if (intList==null){
            intList = new ArrayList<>();
        }
        ListIterator iterator = intList.listIterator();
        while (iterator.hasNext()){
            // Each element is cast and unboxed here, which is why the list must contain only
            // Integer values.
            int n = (int) iterator.next();
            if (n == orderState){
                iterator.remove();
            }
        }
    }
}
