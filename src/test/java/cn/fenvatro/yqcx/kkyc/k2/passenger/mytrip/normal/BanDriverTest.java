/*
 * Checks banning a completed trip's driver and what the ban changes elsewhere. The test opens a
 * paid, completed trip and picks the ban item from its top-bar popup menu. It confirms the dialog
 * and checks that the server's banned list holds just that driver, then finds the driver on the
 * settings blacklist. Reopening the trip, the menu offers to take the ban back. The `menu` helper
 * opens the popup and waits for the named item before the test taps it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.setting.SettingActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.setting.blacklist.BlackListActivity;
import stub.server.TripRoutes;

/** Job H5: from a completed trip's menu the user bans its driver: the driver joins the user's
 * blacklist in the settings, and the trip, opened again, offers to take the ban back. */
@RunWith(RobolectricTestRunner.class)
public class BanDriverTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
        // Logs in before every test, so the trip list belongs to this user.
        TripSteps.login(d);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    /** Taps the trip's menu and waits for it to offer the item. */
    private View menu(CompleteOrderDetailNewActivity done, String item) {
        // The menu is opened by the right view of the screen's top bar.
        d.tap(BookingSteps.topBar(done.getWindow().getDecorView()).getRightView());
        // The menu is a popup window, so it is read from the application's latest popup rather
        // than from the activity's views.
        View menu = shadowOf(d.app).getLatestPopupWindow().getContentView();
        assertTrue("no " + item + " in the menu", d.waitUntil(() -> TripSteps.shows(menu, item), 5000));
        return menu;
    }

    @Test
    public void bansTheTripsDriver() throws Exception {
        // A trip waiting for settlement, then marked paid, counts as completed and opens the
        // completed-trip screen.
        TripRoutes.Order order = d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.WAITACCOUNT, "中关村", "五道口");
        d.server.trip.markPaid(order.orderNo);

        CompleteOrderDetailNewActivity done = TripSteps.openCompletedTrip(d, "中关村", order.driverName);
        d.tapText(menu(done, "拉黑司机"), "拉黑司机");
        assertTrue("not banned", d.waitUntil(() -> AppDriver.dialog() != null
                && TripSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "已拉黑该司机"), 10000));
        TripSteps.tapInDialog(d, done.getString(R.string.app_ok));
        // Exactly one entry, the trip's driver id, so the ban is recorded once and for this driver
        // only.
        assertEquals(Collections.singletonList(order.driverId), d.server.setting.banned(AppDriver.PHONE));

        // the driver is on the settings' blacklist
        SettingActivity.start(d.app, false);
        // Settings are opened as a separate screen through its own `start` call.
        SettingActivity setting = d.followTo(SettingActivity.class, 10000);
        d.tap(setting.findViewById(R.id.setting_ll_black_list));
        BlackListActivity black = d.followTo(BlackListActivity.class, 10000);
        assertNotNull(black);
        View screen = black.getWindow().getDecorView();
        // The blacklist row shows both the driver's name and the car's plate.
        assertTrue("banned driver not listed", d.waitUntil(() -> TripSteps.shows(screen, order.driverName)
                && TripSteps.shows(screen, order.licensePlates), 10000));

        // the trip opened again offers to take the ban back
        menu(TripSteps.openCompletedTrip(d, "中关村", order.driverName), "取消拉黑");
    }
}
