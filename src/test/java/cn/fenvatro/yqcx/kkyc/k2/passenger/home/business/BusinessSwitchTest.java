/*
 * Drives one signed-in employee, registered without an approver, through the home screen's use
 * switch and then the drawer. Each tap on the switch must swap the tab set and flip the stored
 * "business" flag. The drawer's enterprise item must open a web page addressed at the stub server.
 * A new AppDriver is made before the test and closed after it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewJsBridgeTest;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import stub.server.BusinessRoutes;

/** Job G1: a business user's home screen switches between the company's business tabs and the
 * personal ones, and the choice is kept for the submit paths; the drawer's enterprise item opens
 * the company page, which shows the user's company. */
@RunWith(RobolectricTestRunner.class)
public class BusinessSwitchTest {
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
    public void switchesBetweenBusinessAndPersonalTabs() throws Exception {
        // Unlike BusinessSteps.businessHome, no approver is set here; nothing in this test files
        // an application.
        d.server.business.addEmployee("张伟", AppDriver.PHONE, "销售经理", "销售部");
        MainActivity main = BusinessSteps.home(d, AppDriver.PHONE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_view).getVisibility());
        assertTrue(AppDriver.hasText(main, "多日包车"));
        BankCardChecker prefs = new BankCardChecker(d.app);
        // The flag starts false, so the home screen opens in personal use with 多日包车 among its
        // tabs.
        assertFalse(prefs.getBoolean("business"));

        BusinessSteps.useFor(d, main, 0);
        // 多日包车 vanishing is the sign that tab 0 swapped in the business tabs; only after that is
        // the flag checked.
        assertTrue("business tabs not shown", d.waitUntil(() -> !AppDriver.hasText(main, "多日包车"), 10000));
        assertTrue(AppDriver.hasText(main, "日租") && AppDriver.hasText(main, "接送机"));
        assertTrue(prefs.getBoolean("business"));

        BusinessSteps.useFor(d, main, 1);
        assertTrue("personal tabs not back", d.waitUntil(() -> AppDriver.hasText(main, "多日包车"), 10000));
        assertFalse(prefs.getBoolean("business"));

        BusinessSteps.drawer(d, main, R.id.biz_open);
        WebViewActivity page = d.followTo(WebViewActivity.class, 10000);
        assertNotNull(page);
        // The address arrives as the intent's "url" extra and must be the stub server's base URL
        // followed by the company-page path.
        assertEquals(d.server.getUrl() + BusinessRoutes.COMPANY_PAGE, page.getIntent().getExtras().getString("url"));
        assertTrue(TripSteps.loadedPage(d, WebViewJsBridgeTest.webView(page.getWindow().getDecorView()))   // what the page shows
                .contains(BusinessRoutes.COMPANY + "已为您开通企业用车"));
    }
}
