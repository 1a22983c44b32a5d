/*
 * Books a carpool ride for two seats from the home car tab. It checks the order request and the
 * fare shown, and that dispatch opens the current trip. setUp builds a fresh AppDriver and reaches
 * the home screen with a located pickup through BookingSteps. The test picks the 国贸 destination,
 * settles the car pager on the carpool page and taps the order button. It chooses two seats in the
 * seat dialog held by the NormalFragment, then reads the stub server's recorded calls and trip
 * store.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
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
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;
import stub.server.AppServer;
import stub.server.BookingRoutes;
import stub.server.TripRoutes;

/** Job B2: on the car tab the user swipes to the carpool car, taps the order button, chooses two
 * seats and the carpool is booked at once, at the two seats' fare the screen then shows; it is
 * dispatched on the new dispatch screen and opens the current trip. */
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

    @Test
    public void booksTwoCarpoolSeatsAtTheirFare() throws Exception {
        BookingSteps.toGuomao(d, main);
        ViewPager cars = main.findViewById(R.id.viewpager_selectCar);
        // a swipe that comes to rest on the carpool car
        cars.setCurrentItem(3, false);
        // A fake drag that moves nothing ends a drag on page 3 set just above. The pager settles
        // there through its drag path, not only through the programmatic jump.
        cars.beginFakeDrag();
        cars.endFakeDrag();
        TextView commit = main.findViewById(R.id.home_normal_commit_order);
        String carpoolText = d.app.getString(R.string.home_submit_carpool_text_now);
        // The commit button's text turns into the carpool wording only once the carpool car is the
        // selected one. waitUntil polls for up to 10 s, and the message shows the text actually
        // seen.
        assertTrue("not the carpool car: " + commit.getText(), d.waitUntil(() -> carpoolText.contentEquals(commit.getText()), 10000));
        TextView fare = main.findViewById(R.id.order_detail_est_fee_text);
        assertTrue(d.waitUntil(() -> fare.length() > 0, 5000));
        // The one-seat fare text is kept so the check after ordering can tell when the screen has
        // switched to the two-seat fare.
        String oneSeat = fare.getText().toString();

        // the order button asks for the seats and books when they are chosen
        d.tap(commit);
        // The NormalFragment is searched among the child fragments of the first fragment in main's
        // manager. The seat dialog is shown in that tab's own child manager, so it would not be
        // found in the activity's manager.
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
        ((WheelPicker) chooser.findViewById(R.id.person_num_picker_select)).setSelectedItemPosition(1);
        d.tap(((TopBarView) chooser.findViewById(R.id.person_num_picker_topbar)).getRightView());

        assertTrue("no order sent", d.waitUntil(() -> !d.server.calls(BookingRoutes.CARPOOL_ORDER).isEmpty(), 10000));
        // Only the first carpool order call is read; 国贸 comes from BookingSteps.toGuomao above.
        AppServer.Call order = d.server.calls(BookingRoutes.CARPOOL_ORDER).get(0);
        assertEquals("国贸", order.param("bookingEndShortAddr"));
        assertEquals("2", order.param("seats"));
        assertEquals("9", order.param("groupIds"));
        // The fare text must first change away from the one-seat value. It is then compared with
        // the order's estimatedAmount as numbers within 0.001, so "24" and "24.0" count as equal.
        assertTrue("the two seats' fare not shown", d.waitUntil(() -> !oneSeat.contentEquals(fare.getText()), 5000));
        assertEquals(Double.parseDouble(fare.getText().toString()), Double.parseDouble(order.param("estimatedAmount")), 0.001);

        CurrentTripActivty trip = d.followTo(CurrentTripActivty.class, 15000);
        assertNotNull("no current trip after dispatch", trip);
        // The order number is taken from the first CARPOOL_STATUS call and looked up in the stub
        // trip store, which must hold it as started, ending at 国贸.
        TripRoutes.Order placed = d.server.trip.order(d.server.calls(BookingRoutes.CARPOOL_STATUS).get(0).param("orderNo"));
        assertEquals(TripDataStatus.START, placed.status);
        assertEquals("国贸", placed.endAddr);
    }
}
