/*
 * Rates the driver of a paid trip from the trip history and checks the rating on the stub server
 * and in the UI. The test seeds an order for the logged-in phone and marks it paid. It then opens
 * the completed trip page and follows its rate button to the rating page. There it picks the fifth
 * star and a tag and submits, then reopens the trip to see the rate button gone. The server-side
 * state is read from the order object that addOrder returned.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.normal.CompleteOrderDetailNewActivity;
import stub.server.TripRoutes;

/** Job H6: after a paid trip the user opens it from the trip history and rates the driver: five
 * stars and a tag; the server keeps the rating, the page thanks the user and closes, and the trip
 * no longer offers a rating. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")   // a tall screen: every row of the list laid out
public class DriverRateTest {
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
    public void ratesTheDriverWithStarsAndATag() throws Exception {
        TripRoutes.Order order = d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.WAITACCOUNT, "中关村", "五道口");
        d.server.trip.markPaid(order.orderNo);

        // the completed, unrated trip offers the rating
        CompleteOrderDetailNewActivity done = TripSteps.openCompletedTrip(d, "中关村", order.driverName);
        View button = done.findViewById(R.id.complete_order_pay_comments_tv);
        assertTrue("no rate button", d.waitUntil(button::isShown, 5000));
        d.tap(button);
        DriverRateNewActivity rate = d.followTo(DriverRateNewActivity.class, 10000);
        assertNotNull(rate);
        // A recorded tag request only means the server saw it; idle below lets the app handle the
        // answer before the stars are tapped.
        assertTrue(d.waitUntil(() -> !d.server.calls(TripRoutes.RATE_TAGS).isEmpty(), 10000));
        d.idle();

        ViewGroup stars = rate.findViewById(R.id.driver_rate_ll_container);
        View tags = rate.findViewById(R.id.driver_rate_gv);
        // Child 4 is the fifth star; the tap is repeated until the tag list shows the tag, because
        // the tags must match the five-star choice.
        assertTrue("no tags for five stars", d.tapUntil(stars.getChildAt(4), () -> TripSteps.shows(tags, "车内整洁"), 5000));
        d.tapText(tags, "车内整洁");
        d.newToasts();
        d.tap(rate.findViewById(R.id.driver_rate_submit_tv));

        // The server-side order changes asynchronously, so the test waits for any stars before
        // asserting exactly 5.
        assertTrue("rating not kept", d.waitUntil(() -> order.stars > 0, 10000));
        assertEquals(5, order.stars);
        assertTrue(order.rateTags, order.rateTags.contains("车内整洁"));
        assertTrue(d.waitUntil(rate::isFinishing, 5000));
        assertTrue(d.toast(rate.getString(R.string.driver_rate_thank_for_rating)));

        // the rated trip no longer offers it
        done.finish();
        assertTrue(TripSteps.openCompletedTrip(d, "中关村", order.driverName).findViewById(R.id.complete_order_pay_comments_tv).getVisibility() != View.VISIBLE);
    }
}
