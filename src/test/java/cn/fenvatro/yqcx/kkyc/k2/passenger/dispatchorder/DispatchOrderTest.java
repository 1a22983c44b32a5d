package cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
import stub.server.AppServer;
import stub.server.BookingRoutes;
import stub.server.TripRoutes;

/** Job B6: after booking, the dispatch screen waits for a driver. With no driver near it offers
 * the city's other car group; the user takes it (the order is placed again in that group, at its
 * fare) and then cancels while it waits. */
@RunWith(RobolectricTestRunner.class)
public class DispatchOrderTest {
    private AppDriver d;
    private MainActivity main;
    private DispatchOrderActivity dispatch;
    private String orderNo;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
        d.server.booking.setDriversNearby(false);
        main = BookingSteps.homeWithPickup(d);
        BookingSteps.book(d, main);
        dispatch = d.followTo(DispatchOrderActivity.class, 10000);
        assertNotNull("no dispatch screen", dispatch);
        assertTrue("no poll", d.waitUntil(() -> !d.server.calls(BookingRoutes.POLL).isEmpty(), 10000));
        orderNo = d.server.calls(BookingRoutes.POLL).get(0).param("orderNo");
        assertEquals(10, d.server.trip.order(orderNo).status);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void changesCarGroupThenCancelsWhileWaiting() throws Exception {
        // 10 s into the wait the screen offers the city's other car group at its fare
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue("no change offer: " + d.server.calls(BookingRoutes.CHANGE_CAR_GROUP), d.waitUntil(() -> AppDriver.dialog() != null
                && BookingSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "改派舒适型"), 5000));
        String offer = String.join(" ", AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()));
        BookingSteps.tapInDialog(d, "改派舒适型");
        assertTrue("no changed order", d.waitUntil(() -> d.server.calls(BookingRoutes.SELECT_CAR).size() > 1, 10000));
        assertEquals(60, d.server.trip.order(orderNo).status);
        assertEquals("15", d.server.booking.placed(orderNo).cancelType);
        AppServer.Call changed = d.server.calls(BookingRoutes.INSTANT_ORDER).get(1);
        assertEquals("3", changed.param("groupIds"));
        assertTrue(offer, offer.contains("预估" + changed.param("estimatedAmount") + "元"));
        String changedNo = d.server.calls(BookingRoutes.SELECT_CAR).get(1).param("orderNo");
        assertEquals(Double.parseDouble(changed.param("estimatedAmount")), d.server.trip.order(changedNo).amount, 0.001);

        // the user cancels the changed order while it waits
        d.tap(dispatch.findViewById(R.id.dispatch_order_cancel_btn));
        BookingSteps.tapInDialog(d, d.app.getString(R.string.home_dispatch_confirm_cancel));
        assertTrue("the dispatch screen stayed", d.waitUntil(dispatch::isFinishing, 10000));
        TripRoutes.Order order = d.server.trip.order(changedNo);
        assertEquals(60, order.status);
        assertEquals("12", d.server.booking.placed(changedNo).cancelType);
    }
}
