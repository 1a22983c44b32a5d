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
import stub.server.BookingRoutes;

/** Job B6: after booking, the dispatch screen waits for a driver. With no driver near and the
 * user waiting, the screen cancels by itself and says no car is near. */
@RunWith(RobolectricTestRunner.class)
public class DispatchNoDriverTest {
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
    public void noDriverNearCancelsByItself() throws Exception {
        // the screen gives up 15 s after the server said no driver is near
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue("the dispatch screen stayed", d.waitUntil(dispatch::isFinishing, 10000));
        assertEquals(60, d.server.trip.order(orderNo).status);
        assertEquals("19", d.server.booking.placed(orderNo).cancelType);
        assertTrue(d.newToasts().contains(d.app.getString(R.string.home_dispatch_order_fail_no_driver_nearby)));
    }
}
