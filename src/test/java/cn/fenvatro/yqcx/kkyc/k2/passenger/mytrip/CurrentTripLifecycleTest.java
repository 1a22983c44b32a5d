/*
 * Checks that the current-trip screen fetches its order again on each return to the front, and not
 * while it is covered. The test opens the trip from the list and records how many current-order
 * calls the stub server has seen. It covers the screen with a plain activity and checks that the
 * count holds. It then closes the cover and checks for a new call carrying the same order number.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.TripRoutes;

/**
 * AbsPresenter's lifecycle handling through a screen that acts on resume: the current
 * trip screen's presenter asks the server for the order each time the screen comes back to the
 * front, and not while another screen covers it.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrentTripLifecycleTest {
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
    public void orderIsFetchedAgainWhenTheTripScreenComesBack() throws Exception {
        // A started order, so tapping its row opens the current-trip screen.
        TripRoutes.Order order = d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.START, "西单商场", "首都机场T3");
        MyTripListActivity.start(d.app);
        MyTripListActivity list = d.followTo(MyTripListActivity.class, 10000);
        list.<android.support.design.widget.TabLayout>findViewById(R.id.car_trip_list_tayLayout).getTabAt(1).select();
        View screen = list.getWindow().getDecorView();
        assertTrue(d.waitUntil(() -> TripSteps.shows(screen, "西单商场"), 10000));
        d.tapText(screen, "西单商场");
        CurrentTripActivty trip = d.followTo(CurrentTripActivty.class, 10000);
        assertNotNull(trip);
        // Seeing the driver's name means the first fetch has already come back.
        assertTrue(d.waitUntil(() -> TripSteps.shows(trip.getWindow().getDecorView(), order.driverName), 10000));

        // The baseline count; every later check compares against it.
        int fetched = d.server.calls(TripRoutes.CURRENT_ORDER).size();
        // A bare activity pushed on top is enough to take the trip screen out of the foreground.
        Activity cover = d.start(new Intent(d.app, Activity.class));
        // Gives any fetch one full second to happen; the condition is never true.
        d.waitUntil(() -> false, 1000);
        assertEquals("covered: no fetch", fetched, d.server.calls(TripRoutes.CURRENT_ORDER).size());

        // Closing the cover brings the trip screen back, and the idle lets the resume run.
        cover.finish();
        d.idle();
        assertTrue("resumed: fetched again",
                d.waitUntil(() -> d.server.calls(TripRoutes.CURRENT_ORDER).size() > fetched, 10000));
        // The call at index `fetched` is the first one after the baseline: if the baseline was 1,
        // that is the second call, and it must carry this order's number.
        assertEquals(order.orderNo, d.server.calls(TripRoutes.CURRENT_ORDER).get(fetched).param("orderNo"));
    }
}
