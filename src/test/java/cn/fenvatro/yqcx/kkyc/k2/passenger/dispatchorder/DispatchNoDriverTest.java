/*
 * Books an instant order while d.server reports no drivers nearby, then follows the dispatch
 * screen through a car-group change, its own give-up and a pooled order. setUp takes the order
 * number from the first poll and checks that the server holds the order as reserved. The test
 * moves the main looper's clock forward by hand, so the dispatch screen's timers fire without real
 * waiting, and after each step it waits briefly for the work that step starts. After each step it
 * checks the server's record of each order, its cancel type and the requests the app sent.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.orderpool.OrderPoolActivity;
import stub.server.AppServer;
import stub.server.BookingRoutes;

/** Job B6: after booking, the dispatch screen waits for a driver. With no driver near it offers
 * the city's other car group, which the user takes (the order is placed again in that group, at
 * its fare); still with no driver near, the screen cancels by itself and says no car is near. A
 * next order while another still waits for a driver queues in the order pool, where the user
 * cancels it. */
@RunWith(RobolectricTestRunner.class)
public class DispatchNoDriverTest {
    private AppDriver d;
    private MainActivity main;
    private DispatchOrderActivity dispatch;
    private String orderNo;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
        // Set before booking, so every poll for this order finds no driver.
        d.server.booking.setDriversNearby(false);
        main = BookingSteps.homeWithPickup(d);
        BookingSteps.book(d, main);
        dispatch = d.followTo(DispatchOrderActivity.class, 10000);
        assertNotNull("no dispatch screen", dispatch);
        assertTrue("no poll", d.waitUntil(() -> !d.server.calls(BookingRoutes.POLL).isEmpty(), 10000));
        // The app's poll carries the order number, which the test then uses for every server
        // lookup.
        orderNo = d.server.calls(BookingRoutes.POLL).get(0).param("orderNo");
        assertEquals(TripDataStatus.RESERVE, d.server.trip.order(orderNo).status);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void changesCarGroupThenGivesUpThenQueues() throws Exception {
        // second by second the wait goes on; 10 s in, the screen offers the city's other car group
        for (int s = 0; s < 12 && AppDriver.dialog() == null; s++) {
            // Advances the main looper's clock by one second, firing any timer that is due by
            // then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // A short wait lets the work the timer started reach the dialog; the loop stops as
            // soon as the dialog shows, at most 12 seconds in.
            d.waitUntil(() -> AppDriver.dialog() != null, 100);
        }
        assertTrue("no change offer", AppDriver.dialog() != null
                && BookingSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "改派舒适型"));
        // The dialog's text is kept before the tap closes it.
        String offer = String.join(" ", AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()));
        BookingSteps.tapInDialog(d, "改派舒适型");
        // A second select-car call means the order was placed again in the other group.
        assertTrue("no changed order", d.waitUntil(() -> d.server.calls(BookingRoutes.SELECT_CAR).size() > 1, 10000));
        assertEquals(TripDataStatus.CANCELED, d.server.trip.order(orderNo).status);
        // The change cancels the first order, and the server records the cancel type the app sent
        // with it.
        assertEquals("15", d.server.booking.placed(orderNo).cancelType);
        AppServer.Call changed = d.server.calls(BookingRoutes.INSTANT_ORDER).get(1);
        assertEquals("3", changed.param("groupIds"));
        // The fare offered in the dialog equals the estimate sent with the new order.
        assertTrue(offer, offer.contains("预估" + changed.param("estimatedAmount") + "元"));
        String changedNo = d.server.calls(BookingRoutes.SELECT_CAR).get(1).param("orderNo");
        // The server's new order keeps that estimate as its amount.
        assertEquals(Double.parseDouble(changed.param("estimatedAmount")), d.server.trip.order(changedNo).amount, 0.001);

        // still no driver near: the screen gives up 15 s after the server said so
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        // idleFor ran the give-up timer; the wait covers the work that timer started.
        assertTrue("the dispatch screen stayed", d.waitUntil(dispatch::isFinishing, 10000));
        assertEquals(TripDataStatus.CANCELED, d.server.trip.order(changedNo).status);
        // This cancel is the screen's own, and it carries a different cancel type from the change.
        assertEquals("19", d.server.booking.placed(changedNo).cancelType);
        assertTrue(d.toast(d.app.getString(R.string.home_dispatch_order_fail_no_driver_nearby)));

        // while an earlier order (another user's) still waits for a driver, the next order queues
        // in the order pool, which shows it and lets the user cancel it
        d.server.trip.addOrder("13900000000", 1, TripDataStatus.RESERVE, "西单", "王府井");
        // Committed from the same home screen; because another order is still waiting, the app
        // goes to the pool instead of dispatch.
        BookingSteps.commit(d, main, BookingRoutes.INSTANT_ORDER);
        OrderPoolActivity pool = d.followTo(OrderPoolActivity.class, 10000);
        assertNotNull("no order pool", pool);
        View page = pool.getWindow().getDecorView();
        assertTrue("the queued order not shown", d.waitUntil(() -> BookingSteps.shows(page, "排队中"), 10000));
        // The pooled order is identified from the pool request and must carry the booking's
        // destination.
        String queuedNo = d.server.calls(BookingRoutes.POOL_ORDER).get(0).param("orderNo");
        assertEquals("国贸", d.server.trip.order(queuedNo).endAddr);
        // The pool's notice dialog is dismissed first; then cancel is tapped and the dialog that
        // follows is answered.
        BookingSteps.tapInDialog(d, d.app.getString(R.string.order_pool_i_know));
        d.tapText(page, d.app.getString(R.string.home_booking_cancel_text));
        BookingSteps.tapInDialog(d, d.app.getString(R.string.order_cancel_pool_retain_booking));
        assertTrue("the pool stayed", d.waitUntil(pool::isFinishing, 10000));
        assertEquals(TripDataStatus.CANCELED, d.server.trip.order(queuedNo).status);
        // The pooled order's cancel carries a cancel type of its own.
        assertEquals("600", d.server.booking.placed(queuedNo).cancelType);
    }
}
