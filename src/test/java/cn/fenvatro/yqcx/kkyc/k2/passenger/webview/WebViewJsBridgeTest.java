package cn.fenvatro.yqcx.kkyc.k2.passenger.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import android.support.v4.app.DialogFragment;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.coupon.CouponActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.BusinessSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.HomeRoutes;
import stub.server.TripRoutes;

/** Job K10: a promotion page opened from the home screen's popup ad talks to the app through the
 * JS bridge: it gets the user's token, opens an app page by its link path, hands over an order it
 * placed, and closes itself; the drawer shows the city's ad, which opens its page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewJsBridgeTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    public static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void pageGetsTokenOpensCouponsAndCloses() throws Exception {
        String url = d.server.getUrl() + "/h5/activity.html";
        d.server.home.popupAds.add(new HomeRoutes.Ad("春节出行", url));
        String drawerUrl = d.server.getUrl() + "/h5/invite.html";
        d.server.home.drawerAds.put("44", new HomeRoutes.Ad("邀请有礼", drawerUrl));   // 北京
        MainActivity main = BookingSteps.login(d);
        assertTrue("no popup ad", d.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("ADAlert") != null, 10000));
        DialogFragment ad = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ADAlert");
        ViewGroup pager = ad.getDialog().findViewById(R.id.dialog_ads_viewpager);
        assertTrue(d.waitUntil(() -> pager.getChildCount() > 0, 10000));
        d.tap(pager.getChildAt(0));
        WebViewActivity page = d.followTo(WebViewActivity.class, 10000);
        assertNotNull(page);
        WebView web = webView(page.getWindow().getDecorView());
        assertNotNull(web);
        assertTrue(shadowOf(web).getLastLoadedUrl(),   // the page gets the user's session with its link
                shadowOf(web).getLastLoadedUrl().startsWith(url + "?token=" + LoginManager.getToken()));
        // what the page's script reaches as window.MutualAppH5DTO
        WebViewJsBridge bridge = (WebViewJsBridge) shadowOf(web).getJavascriptInterface("MutualAppH5DTO");
        assertNotNull("no bridge", bridge);

        // the page opened is the first in the web view's history (the shadow keeps it when told)
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        bridge.getToken();
        d.idle();
        assertEquals("javascript:getTokenCallBack('" + LoginManager.getToken() + "')",
                shadowOf(web).getLastEvaluatedJavascript());
        // a page elsewhere that the user went on to does not get the token
        shadowOf(web).pushEntryToHistory("https://elsewhere.example/page.html");
        web.evaluateJavascript("javascript:void(0)", null);
        bridge.getToken();
        d.idle();
        assertEquals("javascript:void(0)", shadowOf(web).getLastEvaluatedJavascript());

        bridge.redirectAppPage("coupon");
        d.idle();
        CouponActivity coupons = d.followTo(CouponActivity.class, 10000);
        assertNotNull("coupon page not opened", coupons);
        coupons.finish();
        d.idle();

        // the page hands over an order it placed, without a service type: the dispatch screen opens
        // (with no driver near, so that it stays open and does not go on to the trip at once)
        d.server.booking.setDriversNearby(false);
        TripRoutes.Order placed = d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.RESERVE, "天安门", "首都机场T3");
        bridge.getLoading(placed.orderNo, placed.orderId, "116.397", "39.909", "", "");
        d.idle();
        DispatchOrderActivity dispatch = d.followTo(DispatchOrderActivity.class, 10000);
        assertNotNull("dispatch screen not opened", dispatch);
        dispatch.finish();
        d.idle();

        bridge.closeWebView();
        d.idle();
        assertTrue(page.isFinishing());

        // the drawer shows Beijing's drawer ad, and a tap opens its link
        BusinessSteps.drawer(d, main, R.id.menu_ads);
        WebViewActivity drawerPage = d.followTo(WebViewActivity.class, 10000);
        assertNotNull("the drawer ad opens nothing", drawerPage);
        String loaded = shadowOf(webView(drawerPage.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(drawerUrl));
    }
}
