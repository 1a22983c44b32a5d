/*
 * Books an accessible car end to end. It signs in, opens the tab and waits for both the pick-up
 * and the lead-time request, then accepts the time picker's offer. Next it sets the destination
 * through TransferSteps, waits for the estimate, commits, and reads the stored order back from the
 * server by its number. The time check depends on the order of steps: the clock is read only after
 * the lead-time request was made, so the booked time can be bounded from both sides.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.barrierfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.TransferSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.CurrentTripActivty;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;
import stub.server.BookingRoutes;
import stub.server.TransferRoutes;
import stub.server.TripRoutes;

/** Job B13: on the barrier-free tab the user takes the earliest time the server's lead time
 * allows, picks the destination, sees the estimate and books; the accessible-car order (service
 * 37) is placed for that time and goes through dispatch to the current trip. */
@RunWith(RobolectricTestRunner.class)
public class BarrierFreeBookingTest {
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
    public void booksAccessibleCarAheadOfTime() throws Exception {
        MainActivity main = BookingSteps.login(d);
        BarrierFreeFragment page = TransferSteps.openTab(d, main, "无障碍用车", BarrierFreeFragment.class);
        View screen = page.getView();
        assertTrue("no pick-up", d.waitUntil(() -> BookingSteps.shows(screen, "天安门")
                && !d.server.calls(TransferRoutes.WELCAB_APPOINTMENT).isEmpty(), 10000));
        // Taken after the lead-time request, so the lower bound in the final check is no earlier
        // than the moment the app could have known the lead time.
        long asked = System.currentTimeMillis();

        d.tap(screen.findViewById(R.id.home_normal_order_choose_time));
        DialogFragment time = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("dataPicker");
        assertNotNull("no time picker", time);
        // Confirming through the title bar's right button without moving the wheel keeps the time
        // the picker first offers.
        d.tap(((TopBarView) time.getView().findViewById(R.id.date_picker_title)).getRightView());
        TransferSteps.toGuomao(d, main, screen.findViewById(R.id.home_normal_end_address_layout));
        assertTrue("no estimate", d.waitUntil(() -> BookingSteps.shows(screen, "预估价")
                && d.server.calls(BookingRoutes.ESTIMATE).size() > 0, 10000));
        d.tap(screen.findViewById(R.id.home_normal_commit_order));
        assertNotNull("no current trip after dispatch", d.followTo(CurrentTripActivty.class, 15000));

        // The order number is read from the first car-selection call the server recorded.
        String orderNo = d.server.calls(BookingRoutes.SELECT_CAR).get(0).param("orderNo");
        TripRoutes.Order order = d.server.trip.order(orderNo);
        assertEquals(37, order.serviceType);
        assertEquals("天安门", order.startAddr);
        assertEquals("国贸", order.endAddr);
        // the earliest time offered: the lead time (and the app's five minutes) from now
        long lead = (TransferRoutes.WELCAB_LEAD_MINUTES + 5) * 60000L;
        // The window runs from asked plus the lead minus one minute up to now plus the lead plus
        // five minutes. With a lead of 30 minutes, lead is 35 × 60000 = 2,100,000 ms, so
        // bookingDate must fall between asked + 2,040,000 and now + 2,400,000.
        assertTrue(order.bookingDate >= asked + lead - 60000 && order.bookingDate <= System.currentTimeMillis() + lead + 300000);
    }
}
