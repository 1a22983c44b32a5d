/*
 * Books a whole-day charter through CharterSteps and checks what the stub server recorded for
 * placing and accepting it. The order is found by the mainOrderNo of the first accept call. The
 * clock reading taken before booking sets a lower bound on the order's booking date.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.daily.DailyOrderingActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import stub.server.AppServer;
import stub.server.CharterRoutes;
import stub.server.TripRoutes;

/** Job B10: from the home screen's 日租 tab the user books a whole-day charter of the default car
 * group from the located start at the first time offered; the server stores it at the package
 * price, a driver pulls it, the app accepts it and opens the charter in progress. */
@RunWith(RobolectricTestRunner.class)
public class DailyBookingTest {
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
    public void booksWholeDayCharterAndAcceptsThePulledCar() throws Exception {
        long booked = System.currentTimeMillis();
        DailyOrderingActivity ordering = CharterSteps.bookWholeDay(d, BookingSteps.login(d));

        AppServer.Call placed = d.server.calls(CharterRoutes.PLACE).get(0);
        assertEquals("6", placed.param("serviceTypeId"));
        // The place request is checked for the exact service type and groups strings it sent.
        assertEquals("2:1", placed.param("groups"));
        TripRoutes.Order order = d.server.trip.order(d.server.calls(CharterRoutes.ACCEPT).get(0).param("mainOrderNo"));
        assertEquals(6, order.serviceType);
        assertEquals(TripDataStatus.START, order.status);
        assertEquals("天安门", order.startAddr);
        assertEquals(CharterRoutes.WHOLE_DAY_PRICE, order.amount, 0.001);
        // The booking date must be at least LEAD_HOURS after the start, less one minute of slack.
        // For example, with a lead of 2 hours and a booking at t, that is t + 7,200,000 − 60,000
        // ms. The product is cast to long, so a fractional lead still gives whole milliseconds.
        assertTrue("booked inside the lead time", order.bookingDate >= booked + (long) (CharterRoutes.LEAD_HOURS * 3600000) - 60000);
        assertEquals("经济型", d.server.charter.charter(order.orderNo).groupName);
        assertTrue(d.waitUntil(() -> AppDriver.hasText(ordering, "经济型 × 1辆"), 10000));
    }
}
