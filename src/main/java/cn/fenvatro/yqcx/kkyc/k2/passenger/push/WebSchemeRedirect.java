/*
 * Routes app-link URIs to screens. A static UriMatcher is filled from the UriDefine enum, with
 * each route's path stored under the enum's ordinal. judgeNoneType asks whether a URI matches no
 * route. handleWebClick maps a URI to a target activity, filling the Bundle with web addresses
 * read from the database or from preferences where the target needs them. If nothing matches, it
 * can fall back to opening the URI in WebViewActivity. isAppWebAddr lets callers tell the app's
 * own http/https hosts apart from outside pages.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.coupon.CouponActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.CreditCardAddStepOneActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.GreenDaoManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.data.UserLevel;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.MyAccountActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.MyTripListActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.uservipinfo.UserInfoActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.UserLevelWebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.xuhao.android.lib.NoProguard;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>简述: Web Scheme 跳转/解析 类</p>
 */
public class WebSchemeRedirect implements NoProguard {


    public static String PATHPREFIX = "app://links.example/";

    /**
     * 走向标定
     */
    private enum UriDefine {
        /**
         * NONE is never registered; it stands for any URI the matcher rejects. Every other
         * constant's ordinal is the code URI_MATCHER returns for it, and values()[code] maps back.
         */
        NONE(null),
        ACCOUNT("/account"),
        CREDITCARD("/creditCard"),
        MYTRIP("/mytrip"),
        COUPON("/coupon"),
        MEMBERLEVEL("/memberLevel"),//会员等级
        MESSAGECENTER("/messageCenter"),//消息中心
        USERINFO("/customerSetting");//个人中心



        final String path;
        final String authority;

        /**
         * OPENURL_AUTHORITY is a compile-time constant, so the enum constructor can use it even
         * though it is declared further down.
         */
        UriDefine(String path) {
            this.path = path;
            this.authority = OPENURL_AUTHORITY;
        }

        UriDefine(String path, String authority) {
            this.path = path;
            this.authority = authority;
        }

    }

    private static final Pattern ID_PATTERN = Pattern.compile("/(\\d+)");
    /**
     * Returns NO_MATCH (-1) for any URI whose authority and path match no route; UriMatcher
     * ignores the scheme.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String OPENURL_AUTHORITY = "links.example";

    static {
        // This block must stay below URI_MATCHER's declaration, otherwise the matcher would still
        // be null when routes are added.
        for (UriDefine define : UriDefine.values()) {
            if (define != UriDefine.NONE)
                addURICompatible(define.authority, define.path, define.ordinal());
        }
    }

    /**
     * 兼容不规范地址，以'/'开头时 简单的处理
     *
     * @param authority 授权域
     * @param path      路由路径
     * @param code      返回代码
     */
    private static void addURICompatible(String authority,
                                         @Nullable String path,
                                         int code) {
        String p = path;
        // UriMatcher compares path segments without a leading slash, so "/mytrip" is stored as
        // "mytrip".
        if (p != null && p.charAt(0) == '/') {//如果包含'/'，则转化为类似于CP的规则进行查询标定
            p = p.substring(1);
        }
        URI_MATCHER.addURI(authority, p, code);
    }

    private WebSchemeRedirect() {
    }

    /**
     * 解析URL是否未定义
     *
     * @param url Uri地址
     * @return 是否未定义
     */
    public static boolean judgeNoneType(@NonNull Uri url) {
        //将相对地址作为在标定的地址模式中查询到的跳转规则作为 GOTO目标内容
        int code = URI_MATCHER.match(url);
        // Only codes that index into values() are mapped; -1 from NO_MATCH falls through to true.
        if (code >= 0 && code < UriDefine.values().length) {
            return UriDefine.values()[code] == UriDefine.NONE;
        }
        return true;
    }


    /**
     * 生成跳转
     *
     * @param context   上下文
     * @param url       Url地址
     * @param bundle    额外信息
     * @param doWebAddr 未匹配时是否按网页地址打开
     * @return 是否跳转
     */
    public static boolean handleWebClick(@NonNull Activity context,
                                         @NonNull Uri url,
                                         @Nullable Bundle bundle,
                                         boolean doWebAddr) {
        // A Bundle is always supplied, so the branches below can put URL extras into it.
        if (bundle == null) {
            bundle = new Bundle();
        }
        Intent intent = new Intent();
        intent.setData(url);
        //将相对地址作为在标定的地址模式中查询到的跳转规则作为 GOTO目标内容
        UriDefine define = UriDefine.NONE;//匹配跳转点缺省值需要为 NONE，为跳转失败，或是加载Web做准备
        int code = URI_MATCHER.match(url);
        if (code >= 0 && code < UriDefine.values().length) {
            define = UriDefine.values()[code];
        }
        Logger.error("onReceiver", "define=" + define);
        switch (define) {
            case ACCOUNT:
                open(context, MyAccountActivity.class, false, bundle);
                break;
            case CREDITCARD:
                open(context, CreditCardAddStepOneActivity.class, false, bundle);
                break;
            case MYTRIP:
                open(context, MyTripListActivity.class, false, bundle);
                break;
            case COUPON:
                open(context, CouponActivity.class, false, bundle);
                break;
            case USERINFO:
                // This is the only route that also finishes the calling activity.
                open(context, UserInfoActivity.class, true, bundle);
                break;
            case MEMBERLEVEL:
                // All three addresses must be non-empty, or nothing opens. The method still
                // returns true because the route matched.
                UserLevel userLevel = getMemberLevelUrl();
                if (userLevel != null) {
                    String classUrl = userLevel.getCustomerClassUrl();
                    String detailUrl = userLevel.getClassDetailUrl();
                    String ruleUrl = userLevel.getClassRuleUrl();
                    if (!TextUtils.isEmpty(classUrl) && !TextUtils.isEmpty(detailUrl) && !TextUtils.isEmpty(ruleUrl)) {
                        bundle.putString("url", classUrl);
                        bundle.putString("detailUrl", detailUrl);
                        bundle.putString("ruleUrl", ruleUrl);
                        open(context, UserLevelWebViewActivity.class, false, bundle);
                    }
                }
                break;
            case MESSAGECENTER:
                // As with MEMBERLEVEL, a missing address opens nothing, yet the method still
                // returns true.
                String messageUrl = getMessageCenterUrl();
                if (!TextUtils.isEmpty(messageUrl)) {
                    bundle.putString("url", messageUrl);
                    open(context, WebViewActivity.class, false, bundle);
                }
                break;
            default:
                // Unmatched URIs are only opened as web pages when the caller asks for it. The
                // java.net.URL parse rejects strings without a known protocol, and in that case
                // the method returns false.
                if (doWebAddr) {//做网页兼容处理
                    try {
                        String webaddr = url.toString();
                        new URL(webaddr);
                        bundle.putString("url", webaddr);
                        open(context, WebViewActivity.class, false, bundle);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        return false;
                    }
                } else {
                    return false;
                }
                break;
        }
        // True means the URI matched a route or was opened as a web page, not that an activity was
        // always started.
        return true;
    }

    /**
     * 是否为应用自己服务器的网页地址：http/https，主机为乘客服务器或H5服务器的主机
     *
     * @param webaddr 网页地址
     * @return 是否为应用自己的网页
     */
    public static boolean isAppWebAddr(@Nullable String webaddr) {
        Uri uri = TextUtils.isEmpty(webaddr) ? null : Uri.parse(webaddr);
        if (uri == null || !"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())
                || uri.getHost() == null || uri.getUserInfo() != null) {
            return false;
        }
        // Hosts are compared case-insensitively against the hosts of the two configured base URLs;
        // ports and paths are ignored.
        for (String appUrl : new String[]{ApiUrls.carRestBaseUrl(), ApiUrls.designatedDriverCostDetailUrl()}) {
            if (uri.getHost().equalsIgnoreCase(Uri.parse(appUrl).getHost())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取WEB页面的ID
     *
     * @param webRouteUrl WEB页面地址
     * @return ID，没有则为 null
     */
    private static String getIdFromPath(@NonNull Uri webRouteUrl) {
        Matcher m = ID_PATTERN.matcher(webRouteUrl.getPath());
        return m.find() ? m.group(1) : null;
    }

    /**
     * 打开界面
     *
     * @param context     上下文
     * @param cl          打开目标
     * @param finalCurrent 是否关闭当前
     */
    private static void open(Context context, Class<?> cl, boolean finalCurrent, Bundle bundle) {
        int requestCode = -1;
        // A "REQUEST_CODE" int in the bundle switches to a launch-for-result with that code;
        // otherwise a plain launch is used.
        if (bundle != null && bundle.containsKey("REQUEST_CODE")) {
            requestCode = bundle.getInt("REQUEST_CODE");
            ActivityLauncher.launchForResult(context, cl, finalCurrent, bundle, requestCode);
        } else {
            ActivityLauncher.launch(context, cl, finalCurrent, bundle);
        }
    }

    /**
     * 获取数据库中的会员等级
     */
    private static UserLevel getMemberLevelUrl() {
        UserLevel userLevel = null;
        try {
            // Expects at most one stored UserLevel row. Any exception raised by the query is
            // swallowed and yields null, which handleWebClick treats as having nothing to open.
            userLevel = GreenDaoManager.getInstance()
                    .getSession().getUserLevelDao().queryBuilder().build().unique();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return userLevel;
    }

    /**
     * 获取消息中心地址
     */
    private static String getMessageCenterUrl() {
        return PaxApplication.preferences.getMessageCenterUrl();
    }


}
