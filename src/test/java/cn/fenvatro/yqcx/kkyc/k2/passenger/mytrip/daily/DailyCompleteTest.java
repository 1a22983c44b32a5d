/*
 * Drives a day charter from booking to its finished page. The test logs in, adds a paid recharge,
 * books a whole day, pays the 600.00 package, and lets the stub server end the charter. After
 * backing out to the main screen it opens My trips from the drawer. There it finds the order
 * waiting for its evaluation, taps the button and checks the finished page's driver, plate,
 * amount, booker's phone, start and status.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.daily;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.BusinessSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.CharterSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.MyTripListActivity;
import stub.server.CharterRoutes;
import stub.server.TripRoutes;

/** Job H8: once the driver has ended a day charter whose package was paid ahead, the drawer's My
 * trips lists it waiting for its evaluation; its 评价 button opens the finished charter's page with
 * the amount paid, the booker, the start and the car with its driver. */
@RunWith(RobolectricTestRunner.class)
public class DailyCompleteTest {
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
    public void opensTheFinishedCharterFromMyTrips() throws Exception {
        MainActivity main = BookingSteps.login(d);
        // Adds a recharge of 1000 for the user and marks it paid before booking, so the account
        // has funds when the package is paid.
        d.server.account.markPaid(d.server.account.addRecharge(AppDriver.PHONE, 1000, "1"));
        DailyOrderingActivity ordering = CharterSteps.bookWholeDay(d, main);
        assertTrue(d.waitUntil(() -> AppDriver.hasText(ordering, "600.00"), 10000));
        d.tap(ordering.findViewById(R.id.daily_ordering_pay_order));
        assertNotNull("not paid", d.followTo(DailypayedDetailActivity.class, 10000));
        // The order number comes from the first ACCEPT call the app sent to the stub server. It is
        // then used both to look up the order the server holds and to end the charter there.
        String orderNo = d.server.calls(CharterRoutes.ACCEPT).get(0).param("mainOrderNo");
        TripRoutes.Order order = d.server.charter.charter(orderNo).order;
        d.server.charter.finish(orderNo);
        // Presses back on whichever screen is on top until the main screen is current again,
        // idling after each press so the screen change is applied before d.current() is read
        // again.
        for (Activity top = d.current(); top != main; top = d.current()) {
            top.onBackPressed();
            d.idle();
        }

        BusinessSteps.drawer(d, main, R.id.btn_mytrip);
        MyTripListActivity list = d.followTo(MyTripListActivity.class, 10000);
        assertNotNull(list);
        // Selects the tab at index 1, where the finished charter is expected to be listed.
        list.<TabLayout>findViewById(R.id.car_trip_list_tayLayout).getTabAt(1).select();
        View trips = list.getWindow().getDecorView();
        assertTrue("not waiting for its evaluation", d.waitUntil(() -> BookingSteps.shows(trips, "待评价"), 10000));
        TextView evaluate = BookingSteps.find(trips, "评价");
        assertNotNull("no evaluate button", evaluate);
        d.tap(evaluate);

        DailyCompleteActivity done = d.followTo(DailyCompleteActivity.class, 10000);
        assertNotNull("the finished charter did not open", done);
        View page = done.getWindow().getDecorView();
        // Waits for the driver's name because the page fills in after it loads; the remaining
        // checks run once that text appears.
        assertTrue("no car", d.waitUntil(() -> BookingSteps.shows(page, order.driverName), 10000));
        assertTrue(BookingSteps.shows(page, order.licensePlates));
        assertTrue(BookingSteps.shows(page, "600.00"));
        // The booker is shown as the user's phone in parentheses.
        assertTrue(BookingSteps.shows(page, "(" + AppDriver.PHONE + ")"));
        assertTrue(BookingSteps.shows(page, order.startAddr));
        assertTrue(BookingSteps.shows(page, "待评价"));
    }
}
