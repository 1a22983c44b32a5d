/*
 * Books a tour on the 周边游 tab and follows it to the dispatch screen. The test waits for the first
 * route and the located pickup, then starts booking. It confirms the time picker's default and
 * moves the drop-off wheel one step down. Once the estimate enables commit, it books. The order
 * found through the first POLL call is then checked in the stub trip and tour stores.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround;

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
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;
import stub.server.BookingRoutes;
import stub.server.TourRoutes;
import stub.server.TripRoutes;

/** Job B14: on the tour tab the user takes the city's first route (the Great Wall, there and
 * back), starts booking, takes the earliest time and the second drop-off point, sees the estimate
 * and books; the tour order is placed on that route and the dispatch screen polls it. */
@RunWith(RobolectricTestRunner.class)
public class TravelAroundBookingTest {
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
    public void booksTourRouteAndWaitsForDispatch() throws Exception {
        MainActivity main = BookingSteps.login(d);
        TravelAroundFragment page = TransferSteps.openTab(d, main, "周边游", TravelAroundFragment.class);
        View screen = page.getView();
        View start = screen.findViewById(R.id.btn_start_bespeak);
        // the button waits for a route and the located pick-up
        assertTrue("no route or pick-up", d.waitUntil(() -> start.isEnabled() && BookingSteps.shows(screen, "长城一日游"), 10000));
        d.tap(start);

        d.tap(screen.findViewById(R.id.ll_use_car_time));
        // The time picker is found by tag in the tour page's child manager. Confirming without
        // turning a wheel keeps the earliest time offered.
        View time = ((DialogFragment) page.getChildFragmentManager().findFragmentByTag("dataPicker")).getView();
        d.tap(((TopBarView) time.findViewById(R.id.date_picker_title)).getRightView());
        d.tap(screen.findViewById(R.id.ll_select_get_off));
        View dropOffs = ((DialogFragment) page.getChildFragmentManager().findFragmentByTag("line_type_data_dialog")).getView();
        // tapBelowMiddle moves the wheel one entry below the centre, the second drop-off point,
        // shown afterwards as 居庸关长城.
        TransferSteps.tapBelowMiddle(d, (WheelPicker) dropOffs.findViewById(R.id.air_line_picker_date_dialog_day));
        d.tap(dropOffs.findViewById(R.id.tv_right_btn));
        View commit = screen.findViewById(R.id.btn_commit_order);
        assertTrue("no estimate", d.waitUntil(() -> commit.isEnabled() && BookingSteps.shows(screen, "居庸关长城"), 10000));
        d.tap(commit);
        assertNotNull("no dispatch screen", d.followTo(DispatchTravelAroundActivity.class, 10000));
        assertTrue("not polled", d.waitUntil(() -> !d.server.calls(BookingRoutes.POLL).isEmpty(), 10000));

        // The order number from the first dispatch poll keys the trip and tour stores; its route
        // must be "1", the city's first route.
        String orderNo = d.server.calls(BookingRoutes.POLL).get(0).param("orderNo");
        TripRoutes.Order order = d.server.trip.order(orderNo);
        assertEquals(47, order.serviceType);
        assertEquals("1", d.server.tour.routeOf(orderNo));
        assertEquals("天安门", order.startAddr);
        assertEquals("居庸关长城", order.endAddr);
        // The lead is LEAD_MINUTES plus 5 minutes, in milliseconds, less 2 minutes of slack. For
        // example, if LEAD_MINUTES were 30, the booking would have to lie more than 33 minutes
        // ahead.
        long lead = (TourRoutes.LEAD_MINUTES + 5) * 60000L;
        assertTrue(order.bookingDate > System.currentTimeMillis() + lead - 120000);
        assertEquals(TripDataStatus.RESERVE, order.status);
    }
}
