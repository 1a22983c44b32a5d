/*
 * Covers two drawer entries after login. Online service must open a web screen whose web view
 * loads the service page URL with the user's phone, and the HTML fetched from that URL must
 * mention online service and the phone. Feedback must toast and send nothing when empty. With text
 * it must send exactly one entry, show a thank-you dialog, and finish the screen once the dialog
 * is confirmed.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.BusinessSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewJsBridgeTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import stub.server.SettingRoutes;

/** Job K7: customer support from the drawer: online service opens the service page served for the
 * user's phone; feedback refuses an empty text, and a written one reaches the server and is
 * thanked. */
@RunWith(RobolectricTestRunner.class)
public class CustomerFeedBackTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void opensOnlineServiceAndSendsWrittenFeedbackOnly() throws Exception {
        MainActivity main = BookingSteps.login(d);
        BusinessSteps.drawer(d, main, R.id.service_online);
        WebViewActivity service = d.followTo(WebViewActivity.class, 10000);
        assertNotNull("online service not opened", service);
        // The web view appears only after the screen is created, so the test waits for it before
        // reading it.
        assertTrue("no web view", d.waitUntil(() -> WebViewJsBridgeTest.webView(service.getWindow().getDecorView()) != null, 10000));
        WebView web = WebViewJsBridgeTest.webView(service.getWindow().getDecorView());
        // Matched as a prefix below, so further query parameters after the phone do not fail the
        // check.
        String url = d.server.getUrl() + SettingRoutes.SERVICE_PAGE + "?phone=" + AppDriver.PHONE;
        // String.valueOf turns a not-yet-loaded null URL into "null", which simply fails
        // startsWith until a load happens.
        assertTrue("no service page", d.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(url), 10000));
        // Fetches the loaded URL again to inspect the HTML the server returns.
        String served = TripSteps.loadedPage(d, web);
        assertTrue(served, served.contains("在线客服") && served.contains(AppDriver.PHONE));
        service.finish();
        d.idle();

        BusinessSteps.drawer(d, main, R.id.biz_rl_suggestion);
        CustomerFeedBackActivity page = d.followTo(CustomerFeedBackActivity.class, 10000);
        assertNotNull(page);
        // Clears earlier toasts so that only the empty-feedback toast is checked.
        d.newToasts();
        d.tap(page.findViewById(R.id.feed_back_btn_confirm));
        assertTrue(d.toast("请输入反馈内容"));
        assertTrue(d.server.setting.feedback().isEmpty());

        d.type((EditText) page.findViewById(R.id.feed_back_edit_input), "司机服务很好");
        d.tap(page.findViewById(R.id.feed_back_btn_confirm));
        assertTrue("not thanked", d.waitUntil(() -> AppDriver.dialog() != null
                && TripSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "感谢您的反馈"), 10000));
        assertEquals(1, d.server.setting.feedback().size());
        // Each feedback entry is an array whose second element holds the text.
        assertEquals("司机服务很好", d.server.setting.feedback().get(0)[1]);
        TripSteps.tapInDialog(d, "确定");
        // Confirming the thank-you dialog finishes the feedback screen.
        assertTrue(page.isFinishing());
    }
}
