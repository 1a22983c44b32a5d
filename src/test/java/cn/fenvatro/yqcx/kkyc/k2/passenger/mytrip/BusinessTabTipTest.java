/*
 * Checks the tip shown to a user without a company who switches to the business tab. It first
 * selects the own-trips tab and waits for the seeded trip, then selects the business tab, which
 * raises the tip dialog. After the tip is confirmed, the test checks that both the tab bar and the
 * listed content are back on own trips. The tall screen qualifier gives the list room to lay out
 * its rows.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;

/** Job H1: a user of no company who taps the business tab is told there are no business trips,
 * and after the tip both the tab bar and the page are on the own trips again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BusinessTabTipTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
        // Logs in before every test, so the list loads that user's trips.
        TripSteps.login(d);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void tipLeadsBackToOwnTrips() throws Exception {
        d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.START, "西单商场", "首都机场T3");

        MyTripListActivity.start(d.app);   // what the drawer's "my trips" calls
        MyTripListActivity list = d.followTo(MyTripListActivity.class, 10000);
        View screen = list.getWindow().getDecorView();
        TabLayout tabs = list.findViewById(R.id.car_trip_list_tayLayout);
        // Tab index 1 is the own-trips tab; it is selected first so there is a state to come back
        // to.
        tabs.getTabAt(1).select();
        assertTrue(d.waitUntil(() -> TripSteps.shows(screen, "西单商场"), 10000));

        // Index 0 is the business tab; for this user, selecting it raises the tip instead of a
        // list.
        tabs.getTabAt(0).select();
        assertTrue("no tip", d.waitUntil(() -> AppDriver.dialog() != null, 10000));
        TripSteps.tapInDialog(d, list.getString(R.string.app_ok));
        d.idle();
        // Index 1 means the tab bar moved back to own trips, not just the page.
        assertEquals("tab bar left on business", 1, tabs.getSelectedTabPosition());
        assertTrue(TripSteps.shows(screen, "西单商场"));
    }
}
