package cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.CurrentTripActivty;
import stub.server.BookingRoutes;
import stub.server.TripRoutes;

/** Job B1: from the car tab the user picks a destination, sees the estimate and books an
 * immediate ride, which is placed, dispatched and opens the current trip. */
@RunWith(RobolectricTestRunner.class)
public class NormalBookingTest {
    private AppDriver d;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
        main = BookingSteps.homeWithPickup(d);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void booksImmediateRideAndGetsDriver() throws Exception {
        BookingSteps.book(d, main);
        CurrentTripActivty trip = d.followTo(CurrentTripActivty.class, 15000);
        assertNotNull("no current trip after dispatch", trip);

        // the dispatch screen selected a car and polled the order the server stored
        String orderNo = d.server.calls(BookingRoutes.SELECT_CAR).get(0).param("orderNo");
        assertEquals(orderNo, d.server.calls(BookingRoutes.POLL).get(0).param("orderNo"));
        TripRoutes.Order order = d.server.trip.order(orderNo);
        assertEquals(20, order.status);
        assertEquals(AppDriver.PHONE, order.phone);
        assertEquals("国贸", order.endAddr);
        assertEquals("2", d.server.booking.placed(orderNo).groupIds);
    }
}
