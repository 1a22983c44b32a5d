package cn.fenvatro.yqcx.kkyc.k2.replacedriver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.home.ReplaceDriverBookingTest;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.RpDriverCompleteOrderDetailActivity;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.RpDriverCurrentTripActivty;
import stub.server.DriverRoutes;

/** Steps the designated-driver jobs share: a booking of the test's own from the tab, and the ride
 * of the driver the stand-in assigns, to its end. */
public class RpDriverSteps {

    /** Books a driver to 国贸 from the designated-driver tab; returns the waiting screen. */
    public static DispatchOrderActivity book(AppDriver d) throws Exception {
        d.tap(ReplaceDriverBookingTest.toEstimate(d).findViewById(R.id.home_normal_commit_order));
        DispatchOrderActivity dispatch = d.followTo(DispatchOrderActivity.class, 10000);
        assertNotNull("no waiting screen", dispatch);
        return dispatch;
    }

    /** The user's newest order at the stand-in. */
    public static DriverRoutes.Order order(AppDriver d) {
        List<DriverRoutes.Order> orders = d.server.driver.orders(AppDriver.PHONE);
        return orders.get(orders.size() - 1);
    }

    /** A driver takes the newest order; follows the trip (driver shown, then driving) to the
     * finished order's detail. */
    public static RpDriverCompleteOrderDetailActivity ride(AppDriver d) throws Exception {
        d.server.driver.accept(order(d).bookingId);
        RpDriverCurrentTripActivty trip = d.followTo(RpDriverCurrentTripActivty.class, 20000);
        assertNotNull("the taken order did not open its trip", trip);
        String driving = d.app.getString(R.string.mytrip_current_trip_in_service);
        assertTrue("no driving shown", d.waitUntil(() -> AppDriver.hasText(trip, order(d).driverName)
                && driving.contentEquals(trip.getTitle()), 40000));
        RpDriverCompleteOrderDetailActivity done = d.followTo(RpDriverCompleteOrderDetailActivity.class, 40000);
        assertNotNull("the finished trip did not open its detail", done);
        return done;
    }
}
