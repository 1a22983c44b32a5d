/*
 * Drives the booking flow with no driver nearby, so the order stays on the dispatch screen, then
 * cancels it there and checks what the stub server recorded. setUp books through BookingSteps,
 * waits for the dispatch activity and for the first poll request, and takes the order number from
 * that poll. The test uses this number to read the order's status and the cancel type the booking
 * route stored. Each test gets a fresh AppDriver, which tearDown closes.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import stub.server.BookingRoutes;
import stub.server.TripRoutes;

/** Job B6: after booking, the dispatch screen waits for a driver. With no driver near, the user
 * cancels while it waits. */
@RunWith(RobolectricTestRunner.class)
public class DispatchOrderTest {
    private AppDriver d;
    private MainActivity main;
    private DispatchOrderActivity dispatch;
    private String orderNo;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
        // Without nearby drivers the order is never assigned, so the screen stays in its waiting
        // state long enough for the cancel.
        d.server.booking.setDriversNearby(false);
        main = BookingSteps.homeWithPickup(d);
        BookingSteps.book(d, main);
        dispatch = d.followTo(DispatchOrderActivity.class, 10000);
        assertNotNull("no dispatch screen", dispatch);
        // The order number is read from the first poll request, so setup waits until the server
        // has recorded one.
        assertTrue("no poll", d.waitUntil(() -> !d.server.calls(BookingRoutes.POLL).isEmpty(), 10000));
        orderNo = d.server.calls(BookingRoutes.POLL).get(0).param("orderNo");
        assertEquals(TripDataStatus.RESERVE, d.server.trip.order(orderNo).status);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void userCancelsWhileWaiting() throws Exception {
        d.tap(dispatch.findViewById(R.id.dispatch_order_cancel_btn));
        BookingSteps.tapInDialog(d, d.app.getString(R.string.home_dispatch_confirm_cancel));
        assertTrue("the dispatch screen stayed", d.waitUntil(dispatch::isFinishing, 10000));
        TripRoutes.Order order = d.server.trip.order(orderNo);
        assertEquals(TripDataStatus.CANCELED, order.status);
        assertEquals("12", d.server.booking.placed(orderNo).cancelType);
    }
}
