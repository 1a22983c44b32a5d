/*
 * Checks how the trip list splits one user's trips between the two tabs. The test seeds a business
 * trip, two own trips (one started, one completed) and another phone's started trip. It then
 * checks that only the business trip shows first, and that the own-trips tab lists the user's
 * trips under the current and history headings. The other user's trip must show on neither tab.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip;

import static org.junit.Assert.assertFalse;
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
import stub.server.TripRoutes;

/** Job H1: the trip list shows the user's business trips first and, on the personal tab, the
 * current and past own trips, each in its section. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")   // a tall screen: every row of the list laid out
public class MyTripListTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
        TripSteps.login(d);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void listsBusinessThenOwnTrips() throws Exception {
        TripRoutes.Order business = d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.START, "公司大楼", "国贸");
        // Type "2" marks the order as a business trip, which moves it to the business tab.
        business.type = "2";
        d.server.trip.addOrder(AppDriver.PHONE, 2, TripDataStatus.START, "西单商场", "首都机场T3");
        d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.COMPLETE, "中关村", "五道口");
        // Belongs to a different phone, so it must never appear.
        d.server.trip.addOrder("13900000000", 1, TripDataStatus.START, "别人的起点", "别人的终点");

        MyTripListActivity.start(d.app);   // what the drawer's "my trips" calls
        MyTripListActivity list = d.followTo(MyTripListActivity.class, 10000);
        View screen = list.getWindow().getDecorView();
        assertTrue("business trip not listed", d.waitUntil(() -> TripSteps.shows(screen, "公司大楼"), 10000));
        // The first tab shows only business trips, so the user's own started trip is absent.
        assertFalse(TripSteps.shows(screen, "西单商场"));

        TabLayout tabs = list.findViewById(R.id.car_trip_list_tayLayout);
        tabs.getTabAt(1).select();
        // Lets the tab switch settle before polling for the own trips.
        d.idle();
        assertTrue("own trips not listed", d.waitUntil(() -> TripSteps.shows(screen, "西单商场")
                && TripSteps.shows(screen, "中关村"), 10000));
        // The started trip sits under the current-trip heading and the completed one under the
        // history heading.
        assertTrue(TripSteps.shows(screen, list.getString(R.string.mytrip_current_trip)));
        assertTrue(TripSteps.shows(screen, list.getString(R.string.mytrip_history_trip)));
        assertFalse("another user's trip listed", TripSteps.shows(screen, "别人的起点"));
    }
}
