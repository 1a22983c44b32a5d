/*
 * Checks the member level shown in the home drawer and the page it opens. Two completed orders and
 * a cancelled one are seeded before login. The drawer must show 白银会员. Tapping the level item must
 * open UserLevelWebViewActivity, whose WebView loads the stub server's LEVEL_PAGE with the
 * logged-in user's token.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.webview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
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

/** Job K2: the drawer shows the member level the user's finished trips earned; its item opens the
 * level page for this user. */
@RunWith(RobolectricTestRunner.class)
public class UserLevelTest {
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
    public void drawerLevelOpensTheUsersLevelPage() throws Exception {
        // Only the two completed orders, 80 and 40, are meant to earn the level; the cancelled
        // order carries 400.
        d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.COMPLETE, "中关村", "五道口").amount = 80;
        d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.COMPLETE, "西单商场", "国贸").amount = 40;
        d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.CANCELED, "国贸", "首都机场T3").amount = 400;   // cancelled
        MainActivity main = BookingSteps.login(d);
        TextView level = main.findViewById(R.id.user_info_text_level);   // in the drawer
        assertTrue("level not shown", d.waitUntil(() -> "白银会员".contentEquals(level.getText()), 10000));

        d.tap(main.findViewById(R.id.level_layout));
        UserLevelWebViewActivity page = d.followTo(UserLevelWebViewActivity.class, 10000);
        assertNotNull("level page not opened", page);
        // The WebView is found inside the page's view tree by the helper from WebViewJsBridgeTest.
        WebView web = WebViewJsBridgeTest.webView(page.getWindow().getDecorView());
        assertNotNull(web);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL must start with the server base, the level path and the current token; anything
        // after it is allowed.
        assertTrue(url, url.startsWith(d.server.getUrl() + HomeRoutes.LEVEL_PAGE + "?token=" + LoginManager.getToken()));
    }
}
