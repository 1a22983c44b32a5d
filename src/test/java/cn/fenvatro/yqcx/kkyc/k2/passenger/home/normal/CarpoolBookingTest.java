package cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.CurrentTripActivty;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.PaxSelectorActivity;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;
import stub.server.AppServer;
import stub.server.BookingRoutes;
import stub.server.TripRoutes;

/** Job B2: on the car tab the user swipes to the carpool car, chooses the seats and books; the
 * carpool order is placed, dispatched on the new dispatch screen and opens the current trip. A
 * carpool is refused with the pay method that choosing the destination sets (1) until the rider
 * choice sets the user's own pay method. */
@RunWith(RobolectricTestRunner.class)
public class CarpoolBookingTest {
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

    /** Taps the order button and picks the number of seats in the chooser it opens. */
    private void seats(View commit, int n) throws InterruptedException {
        Thread.sleep(1100);   // the order button takes one tap a second
        d.tap(commit);
        NormalFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof NormalFragment) {
                tab = (NormalFragment) f;
            }
        }
        assertNotNull(tab);
        FragmentManager tabFragments = tab.getChildFragmentManager();
        assertTrue("no seat chooser", d.waitUntil(() -> tabFragments.findFragmentByTag("PersonNumDialog") != null, 5000));
        View chooser = tabFragments.findFragmentByTag("PersonNumDialog").getView();
        ((WheelPicker) chooser.findViewById(R.id.person_num_picker_select)).setSelectedItemPosition(n - 1);
        d.tap(((TopBarView) chooser.findViewById(R.id.person_num_picker_topbar)).getRightView());
    }

    @Test
    public void booksCarpoolSeats() throws Exception {
        BookingSteps.toGuomao(d, main);
        ViewPager cars = main.findViewById(R.id.viewpager_selectCar);
        // a swipe that comes to rest on the carpool car
        cars.setCurrentItem(3, false);
        cars.beginFakeDrag();
        cars.endFakeDrag();
        TextView commit = main.findViewById(R.id.home_normal_commit_order);
        String carpoolText = d.app.getString(R.string.home_submit_carpool_text_now);
        assertTrue("not the carpool car: " + commit.getText(), d.waitUntil(() -> carpoolText.contentEquals(commit.getText()), 10000));

        // the order button asks for the seats first and books when they are chosen; the pay
        // method set with the destination (1) is refused for a carpool
        seats(commit, 2);
        assertTrue(d.newToasts().contains(d.app.getString(R.string.home_carpool_select_pay_hint)));
        assertTrue(d.server.calls(BookingRoutes.CARPOOL_ORDER).isEmpty());

        // choosing the rider (the user, first in the rider list) sets the pay method again
        d.tap(main.findViewById(R.id.order_detail_passenger));
        PaxSelectorActivity pax = d.followTo(PaxSelectorActivity.class, 10000);
        assertNotNull("no rider screen", pax);
        RecyclerView riders = pax.findViewById(R.id.all_contacts);
        assertTrue(d.waitUntil(() -> riders.getChildCount() > 0, 10000));
        d.tap(riders.getChildAt(0).findViewById(R.id.content));
        BookingSteps.returnResult(d, main, pax);

        seats(commit, 2);
        assertTrue("no order sent", d.waitUntil(() -> !d.server.calls(BookingRoutes.CARPOOL_ORDER).isEmpty(), 10000));
        AppServer.Call order = d.server.calls(BookingRoutes.CARPOOL_ORDER).get(0);
        assertEquals("国贸", order.param("bookingEndShortAddr"));
        assertEquals("2", order.param("seats"));
        assertEquals("9", order.param("groupIds"));
        CurrentTripActivty trip = d.followTo(CurrentTripActivty.class, 15000);
        assertNotNull("no current trip after dispatch", trip);
        String orderNo = d.server.calls(BookingRoutes.CARPOOL_STATUS).get(0).param("orderNo");
        TripRoutes.Order placed = d.server.trip.order(orderNo);
        assertEquals(20, placed.status);
        assertEquals("国贸", placed.endAddr);
    }
}
